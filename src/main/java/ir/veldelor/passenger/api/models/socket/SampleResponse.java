/*
 * Reads trip ids from JSON into boxed Long fields, each bound by Gson to its annotated key, with
 * getters and setters that pass the values through unchanged.
 */
package ir.veldelor.passenger.api.models.socket;

import com.google.gson.annotations.SerializedName;

public class SampleResponse {

    /**
     * Fields are Long rather than long, so a key absent from the JSON stays null. Assigning such a
     * getter result to a primitive long then throws NullPointerException.
     */
    @SerializedName("ownerId")
    private Long ownerId;
    @SerializedName("tripStatusId")
    private Long tripStatusId;
    @SerializedName("tripId")
    private Long tripId;
    @SerializedName("driverId")
    private Long driverId;
    @SerializedName("riderId")
    private Long riderId;
    /**
     * These six keys match the six id keys that CancelBody writes.
     */
    @SerializedName("cancellationId")
    private Long cancellationId;

    /**
     * All six parameters are Long and in field order. Any of them may be null, and a call that
     * passes them in the wrong order still compiles.
     */
    public SampleResponse(Long ownerId, Long tripStatusId, Long tripId, Long driverId, Long riderId, Long cancellationId) {
        this.ownerId = ownerId;
        this.tripStatusId = tripStatusId;
        this.tripId = tripId;
        this.driverId = driverId;
        this.riderId = riderId;
        this.cancellationId = cancellationId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getTripStatusId() {
        return tripStatusId;
    }

    public void setTripStatusId(Long tripStatusId) {
        this.tripStatusId = tripStatusId;
    }

    public Long getTripId() {
        return tripId;
    }

    public void setTripId(Long tripId) {
        this.tripId = tripId;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public Long getRiderId() {
        return riderId;
    }

    public void setRiderId(Long riderId) {
        this.riderId = riderId;
    }

    public Long getCancellationId() {
        return cancellationId;
    }

    public void setCancellationId(Long cancellationId) {
        this.cancellationId = cancellationId;
    }

}
