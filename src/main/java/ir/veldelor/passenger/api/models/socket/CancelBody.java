/*
 * Builds a cancellation message for a trip, which Gson serializes into the keys named on its
 * fields. The constructor fills the token and five ids, while cancellationId and description are
 * left to the setters. Those two must therefore be set before serialization if the receiver is to
 * see them.
 */
package ir.veldelor.passenger.api.models.socket;

import com.google.gson.annotations.SerializedName;

public class CancelBody {

    /**
     * The constructor never sets this field, so it stays 0 until setCancellationId is called, and
     * a primitive 0 is still written to the JSON.
     */
    @SerializedName("cancellationId")
    private long cancellationId;
    /**
     * Stays null unless set; Gson omits null fields by default, so the description key is then
     * absent from the output.
     */
    @SerializedName("description")
    private String description;
    @SerializedName("token")
    private String token;
    @SerializedName("driverId")
    private long driverId;
    @SerializedName("riderId")
    private long riderId;
    @SerializedName("tripId")
    private long tripId;
    @SerializedName("tripStatusId")
    private long tripStatusId;
    @SerializedName("ownerId")
    private long ownerId;

    /**
     * driverId, riderId, tripId, tripStatusId and ownerId are consecutive longs, so a call that
     * passes them in the wrong order still compiles.
     */
    public CancelBody(String token, long driverId, long riderId, long tripId, long tripStatusId, long ownerId) {
        this.token = token;
        this.driverId = driverId;
        this.riderId = riderId;
        this.tripId = tripId;
        this.tripStatusId = tripStatusId;
        this.ownerId = ownerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCancellationId() {
        return cancellationId;
    }

    public void setCancellationId(long cancellationId) {
        this.cancellationId = cancellationId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public long getRiderId() {
        return riderId;
    }

    public void setRiderId(long riderId) {
        this.riderId = riderId;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public long getTripStatusId() {
        return tripStatusId;
    }

    public void setTripStatusId(long tripStatusId) {
        this.tripStatusId = tripStatusId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

}
