/*
 * Immutable after construction, since there are no setters. Gson uses the short keys lat and lon,
 * while Java code calls the longer getters.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * A latitude/longitude pair in degrees.
 */
public class GeoPoint {
    @SerializedName("lat")
    private double latitude;
    @SerializedName("lon")
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
