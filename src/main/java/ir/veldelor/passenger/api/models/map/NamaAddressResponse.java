/*
 * Maps one address result through Gson: a point with weight, latitude, longitude, description,
 * plaque, unit, and a nested reverse model holding address details. getFullAddress builds the
 * display text from these parts. It takes an administrative prefix from getAddressAD, appends the
 * reverse model's local address, then adds plaque and description suffixes when they are present.
 * Unit and weight are not part of that text.
 */
package ir.veldelor.passenger.api.models.map;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.utils.LogUtils;

public class NamaAddressResponse {

    /*response reverse namaysh */


    @SerializedName("weight")
    int weight;

    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    @SerializedName("description")
    String description;


    @SerializedName("plaque")
    String plaque;


    @SerializedName("unit")
    String unit;

    @SerializedName("reverse")
    NamaReverseModel reverse;


    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaque() {
        return plaque;
    }

    public void setPlaque(String plaque) {
        this.plaque = plaque;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public NamaReverseModel getReverse() {
        return reverse;
    }

    public void setReverse(NamaReverseModel reverse) {
        this.reverse = reverse;
    }


    // Builds the administrative-division prefix (province, county, district, village) of the address
    private String getAddressAD() {

        // Throws if reverse or its address info is null. getFullAddress checks for that case
        // before calling it.
        NamaAddressInfoModel addressInfoModel = getReverse().getAddressInfo();

        String ostan = addressInfoModel.getOstan();
        String shahrestan = addressInfoModel.getShahrestan();
        String bakhsh = addressInfoModel.getBakhsh();
        String village = addressInfoModel.getVillage();
        String city = addressInfoModel.getCity();
        String name = addressInfoModel.getName();

        LogUtils.d("getAddressAD", "ostan : " + ostan);
        LogUtils.d("getAddressAD", "shahrestan : " + shahrestan);
        LogUtils.d("getAddressAD", "bakhsh : " + bakhsh);
        LogUtils.d("getAddressAD", "village : " + village);
        LogUtils.d("getAddressAD", "city : " + city);

        String retValue = "";
        String subAddress = "";
        // The first else pairs with the inner if, which gives these cases. With city and ostan
        // both set, the result is city alone when they are equal, otherwise "ostan، city". Only
        // city gives city. Only ostan gives "ostan، shahrestan", or ostan alone when shahrestan is
        // empty. Neither leaves it empty. Example: ostan P and city C give "P، C".
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(ostan)) if (city.equals(ostan)) subAddress += city;
        else subAddress += ostan + "، " + city;
        else if ((!TextUtils.isEmpty(city) && TextUtils.isEmpty(ostan))) subAddress += city;
        else if ((TextUtils.isEmpty(city) && !TextUtils.isEmpty(ostan)))
            subAddress = (!TextUtils.isEmpty(shahrestan)) ? ostan + "، " + shahrestan : TextUtils.isEmpty(shahrestan) ? ostan : "";
        LogUtils.d("getAddressAD", "Address 1  : " + subAddress);

        // A bakhsh is added only when both city and village are empty.
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(village) && !TextUtils.isEmpty(bakhsh)) subAddress += "، " + bakhsh;
        LogUtils.d("getAddressAD", "Address 2  : " + subAddress);

        // A village is added only when shahrestan is also set. For example, ostan P, shahrestan S,
        // village V and no city give "P، S، V".
        if (!TextUtils.isEmpty(shahrestan) && !TextUtils.isEmpty(village)) subAddress += "، " + village;
        LogUtils.d("getAddressAD", "Address 3  : " + subAddress);

        if (!TextUtils.isEmpty(subAddress.trim())) retValue = subAddress.trim();
        else retValue = "";

        // A non-empty prefix ends with the "، " separator so getFullAddress can append the local
        // address directly; an empty prefix adds nothing.
        if (!retValue.equals("")) retValue += "، ";
        else LogUtils.d("getAddressAD", "Address 4  : " + subAddress);

        return retValue;
    }

    /**
     * Returns the getAddressAD prefix, or "" when that prefix already contains both ostan and
     * shahrestan as substrings. It calls getReverse() without a null check and calls getAddressAD
     * unconditionally, so reverse and its address info must both be non-null.
     */
    private String getAddressAdFinal() {
        String ostan = "";
        String shahrestan = "";
        if (getReverse().getAddressInfo() != null) {
            if (!TextUtils.isEmpty(getReverse().getAddressInfo().getOstan()))
                ostan = getReverse().getAddressInfo().getOstan();
            if (!TextUtils.isEmpty(getReverse().getAddressInfo().getShahrestan()))
                shahrestan = getReverse().getAddressInfo().getShahrestan();
        }
        String adress = getAddressAD();
        if (!TextUtils.isEmpty(ostan)
                && !TextUtils.isEmpty(shahrestan)
                && getAddressAD().contains(ostan)
                && getAddressAD().contains(shahrestan)) {
            adress = "";
        }

        return adress;
    }

    /**
     * If reverse or its address info is null, the prefix and local address are left out and the
     * plaque and description are still returned.
     */
    public String getFullAddress() {
        String plaque = "", description = "", fullAddress = "";
        try {
            // Any exception inside this block is swallowed, and the method returns fullAddress as
            // it was assigned up to that point.
            if (getReverse() == null || getReverse().getAddressInfo() == null) fullAddress = "";
            else fullAddress = getAddressAD() + getReverse().getAddressInfo().getLocalAddress();

            // A null or empty plaque adds nothing. Otherwise a comma and the plaque label come
            // before the value, so plaque 12 gives ", پلاک 12".
            if (getPlaque() != null && !getPlaque().equals("")) plaque = ", پلاک " + getPlaque();
            if (getDescription() != null && !getDescription().equals(""))
                description = " - اطلاعات بیشتر : " + getDescription();

            fullAddress = fullAddress + plaque + description;
        } catch (Exception ignored) {
        }
        return fullAddress;
    }


}
