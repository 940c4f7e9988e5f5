package ir.veldelor.passenger.api.models.map;

import com.google.gson.annotations.SerializedName;

/**
 * The reverse-geocoded place stored with an address: its id, name and address block. Keys as in
 * api.models.trip.GeoReverseResponse.GeoReverseResult.
 */
public class NamaReverseModel {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("address_info")
    private NamaAddressInfoModel addressInfo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public NamaAddressInfoModel getAddressInfo() {
        return addressInfo;
    }
}
