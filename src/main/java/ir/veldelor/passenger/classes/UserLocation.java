package ir.veldelor.passenger.classes;

import com.google.gson.annotations.SerializedName;

/**
 * The user's last known position (degrees) and bearing (whole degrees); saved as JSON in the
 * preferences.
 */
public class UserLocation {
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("bearing")
    private int bearing;

    public UserLocation(double latitude, double longitude, int bearing) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.bearing = bearing;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getBearing() {
        return bearing;
    }
}
