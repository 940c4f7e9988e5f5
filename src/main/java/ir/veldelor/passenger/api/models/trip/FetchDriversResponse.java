package ir.veldelor.passenger.api.models.trip;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.enums.FetchDriverStatus;

/**
 * One driver the trip request will be offered to. callFrom and callTo bound the time window (ms
 * after the call starts) in which this driver is asked. active and fetchDriverStatus are the app's
 * own state of the offer, set when the list is stored and while the call runs.
 */
public class FetchDriversResponse {
    @SerializedName("driverId")
    private long driverId;
    @SerializedName("brand")
    private String brand;
    @SerializedName("rate")
    private float rate;
    @SerializedName("dis")
    private int dis;
    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;
    @SerializedName("bear")
    private float bear;
    @SerializedName("icon")
    private String icon;
    @SerializedName("callFrom")
    private long callFrom;
    @SerializedName("callTo")
    private long callTo;

    private boolean active;
    private FetchDriverStatus fetchDriverStatus;

    public long getDriverId() {
        return driverId;
    }

    public String getBrand() {
        return brand;
    }

    public float getRate() {
        return rate;
    }

    public int getDis() {
        return dis;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public float getBear() {
        return bear;
    }

    public String getIcon() {
        return icon;
    }

    public long getCallFrom() {
        return callFrom;
    }

    public long getCallTo() {
        return callTo;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public FetchDriverStatus getFetchDriverStatus() {
        return fetchDriverStatus;
    }

    public void setFetchDriverStatus(FetchDriverStatus fetchDriverStatus) {
        this.fetchDriverStatus = fetchDriverStatus;
    }
}
