/*
 * Request body for saving a favorite. The constructor sets every field and there are no getters,
 * so the values leave the object only as JSON under the annotated keys.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Favorite address sent to favorite/upsert. latLonId is the id of the reverse-geocoded place, as
 * in PreCallMiddleDest.
 */
public class FavoriteBody {
    @SerializedName("latLonId")
    private long latLonId;
    @SerializedName("title")
    private String title;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * The reply model, AddressFavoriteModel, has no address key. It rebuilds its address lines
     * from the reverse-geocoded place instead.
     */
    @SerializedName("address")
    private String address;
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

    /**
     * The arguments are positional and mostly Strings, so swapping two of them, such as plaque and
     * unit, still compiles and sends values under the wrong keys.
     */
    public FavoriteBody(long latLonId, String title, double latitude, double longitude, String address, String plaque,
                        String unit, String province, String city, String name, String description) {
        this.latLonId = latLonId;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.plaque = plaque;
        this.unit = unit;
        this.province = province;
        this.city = city;
        this.name = name;
        this.description = description;
    }
}
