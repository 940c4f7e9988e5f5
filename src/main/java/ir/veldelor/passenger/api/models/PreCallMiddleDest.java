/*
 * Carries one intermediate stop of a trip request: a weight, a location id, coordinates and
 * free-text fields, each mapped to a JSON key through Gson annotations. It has no getters, so
 * values are set only through the constructor and read back only through serialization.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

public class PreCallMiddleDest {

    @SerializedName("weight")
    private int weight;
    @SerializedName("latLonId")
    private long latLonId;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("description")
    private String description;
    @SerializedName("plaque")
    private String plaque;
    @SerializedName("unit")
    private String unit;

    public PreCallMiddleDest(int weight, long latLonId, double latitude, double longitude, String description, String plaque, String unit) {
        this.weight = weight;
        this.latLonId = latLonId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.plaque = plaque;
        this.unit = unit;
    }
}
