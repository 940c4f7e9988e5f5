/*
 * Holds one driver position parsed by Gson: coordinates, a bearing, an icon string, driver, owner
 * and rider ids and a traffic flag, with an all-field constructor and plain accessors.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

public class DriverGeoResponse {
    /**
     * The bearing is kept as a float, while the coordinates below use double.
     */
    @SerializedName("bear")
    private float bear;
    @SerializedName("driverId")
    private long driverId;
    @SerializedName("icon")
    private String icon;
    /**
     * Latitude and longitude arrive as two separate doubles under the JSON keys lat and lon.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;
    /**
     * ownerId and riderId are longs separate from driverId; when a key is missing from the JSON,
     * Gson leaves the primitive at 0.
     */
    @SerializedName("ownerId")
    private long ownerId;
    @SerializedName("riderId")
    private long riderId;
    /**
     * Read from the JSON key traffic; when the key is missing, the primitive stays false.
     */
    @SerializedName("traffic")
    private boolean traffic;

    /**
     * Assigns every field in parameter order; Gson does not call this constructor when it parses
     * JSON.
     */
    public DriverGeoResponse(float bear, long driverId, String icon, double lat, double lon, long ownerId, long riderId, boolean traffic) {
        this.bear = bear;
        this.driverId = driverId;
        this.icon = icon;
        this.lat = lat;
        this.lon = lon;
        this.ownerId = ownerId;
        this.riderId = riderId;
        this.traffic = traffic;
    }

    public float getBear() {
        return bear;
    }

    public void setBear(float bear) {
        this.bear = bear;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getRiderId() {
        return riderId;
    }

    public void setRiderId(long riderId) {
        this.riderId = riderId;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
    }
}
