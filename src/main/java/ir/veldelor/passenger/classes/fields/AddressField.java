/*
 * Gson-mapped address record that keeps several variants of the address text, the location parts
 * and a coordinate, with getters that choose fallbacks. getAddress falls back to province and city
 * when the address text is empty, getMapAddress picks the first non-empty of map, confirm and full
 * address, and getLatLng treats a zero latitude or longitude as no location and clears the stored
 * point. isFill here and SelectAddressField.isFillAddressFrom both rely on that cleared point to
 * tell whether an address has a location.
 */
package ir.veldelor.passenger.classes.fields;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class AddressField {

    /**
     * Stays 0 unless set by the id constructor or by Gson.
     */
    @SerializedName("id")
    private long id = 0;
    @SerializedName("address")
    private String address;
    @SerializedName("suggestAddress")
    private String suggestAddress;
    @SerializedName("mapAddress")
    private String mapAddress;
    @SerializedName("confirmAddress")
    private String confirmAddress;
    @SerializedName("fullAddress")
    private String fullAddress;
    @SerializedName("plaque")
    private String plaque;
    @SerializedName("unit")
    private String unit;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("latLng")
    private LatLng latLng;

    /**
     * Leaves every field at its default: id 0 and all else null.
     */
    public AddressField(){};

    /**
     * Copies every argument into its field, including the id.
     */
    public AddressField(long id, String address, String suggestAddress, String mapAddress, String confirmAddress, String fullAddress, String plaque, String unit,
                        String province, String city, String name, String description, LatLng point) {
        this.address = address;
        this.suggestAddress = suggestAddress;
        this.mapAddress = mapAddress;
        this.confirmAddress = confirmAddress;
        this.fullAddress = fullAddress;
        this.plaque = plaque;
        this.unit = unit;
        this.province = province;
        this.city = city;
        this.name = name;
        this.description = description;
        this.latLng = point;
        this.id = id;
    }

    /**
     * Same as the other constructor but without an id, so id stays 0.
     */
    public AddressField(String address, String suggestAddress, String mapAddress, String confirmAddress, String fullAddress, String plaque, String unit,
                        String province, String city, String name, String description, LatLng point) {
        this.address = address;
        this.suggestAddress = suggestAddress;
        this.mapAddress = mapAddress;
        this.confirmAddress = confirmAddress;
        this.fullAddress = fullAddress;
        this.plaque = plaque;
        this.unit = unit;
        this.province = province;
        this.city = city;
        this.name = name;
        this.description = description;
        this.latLng = point;
    }

    public String getAddress() {
        String result;
        try {
            // Example: with an empty address, equal province and city return just the city, while
            // province P and city C return "P، C" joined by an Arabic comma. A null province
            // throws inside, and the catch returns the raw address instead.
            result = TextUtils.isEmpty(address) ? province.equals(city) ? city : province + "، " + city : address;
        } catch (Exception e) {
            return address;
        }
        return result;
    }

    private void getOstanCity() {
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuggestAddress() {
        return suggestAddress;
    }

    public String getMapAddress() {
        // Example: an empty map address with a confirm address of "A" returns "A"; if both are
        // empty, the full address is returned even when it is null or empty.
        return !TextUtils.isEmpty(mapAddress) ? mapAddress : !TextUtils.isEmpty(confirmAddress) ? confirmAddress : fullAddress;
    }

    public String getConfirmAddress() {
        return confirmAddress;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getPlaque() {
        return plaque;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public LatLng getLatLng() {
        // Side effect: a point with either component exactly 0 is dropped from the field, so only
        // setLatLng can give the address a location again.
        if (latLng != null && (latLng.longitude == 0. || latLng.latitude == 0.)) {
            latLng = null;
        }
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setPlaque(String plaque) {
        this.plaque = plaque;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public boolean isFill(){
        // getLatLng already nulls points with a zero component, so the latitude check only repeats
        // that test.
        return getLatLng()!=null && getLatLng().latitude!=0;
    }
}
