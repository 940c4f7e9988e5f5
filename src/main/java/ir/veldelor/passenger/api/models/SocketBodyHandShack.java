/*
 * Holds the values of a socket handshake body: a token, an owner id, a driver flag, a traffic
 * flag, a position, a bearing and two stats markers, each under a Gson-mapped key. Callers create
 * it through the full constructor and may adjust single values with the setters before
 * serialization.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

public class SocketBodyHandShack {

    @SerializedName("token")
    private String token;
    @SerializedName("ownerId")
    private long ownerId;
    /**
     * The initial values on driver, bear, statsId and statsTime are replaced by the constructor,
     * which assigns all nine fields, so when that constructor is used, its arguments alone decide
     * these values.
     */
    @SerializedName("driver")
    private boolean driver = false;
    @SerializedName("traffic")
    private boolean traffic;
    /**
     * lat and lon are boxed Double so that a position can be absent; with Gson's default settings
     * a null value is left out of the JSON rather than written as null.
     */
    @SerializedName("lat")
    private Double lat;
    @SerializedName("lon")
    private Double lon;
    @SerializedName("bear")
    private float bear = 180f;

    @SerializedName("statsId")
    private int statsId = 0;

    @SerializedName("statsTime")
    private long statsTime = 0;

    public SocketBodyHandShack(String token, long ownerId, boolean driver, boolean traffic, Double lat, Double lon, float bear, int statsId, long statsTime) {
        this.token = token;
        this.ownerId = ownerId;
        this.driver = driver;
        this.traffic = traffic;
        this.lat = lat;
        this.lon = lon;
        this.bear = bear;
        this.statsId = statsId;
        this.statsTime = statsTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isDriver() {
        return driver;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public float getBear() {
        return bear;
    }

    public void setBear(float bear) {
        this.bear = bear;
    }

    public int getStatsId() {
        return statsId;
    }

    public void setStatsId(int statsId) {
        this.statsId = statsId;
    }

    public long getStatsTime() {
        return statsTime;
    }

    public void setStatsTime(long statsTime) {
        this.statsTime = statsTime;
    }
}
