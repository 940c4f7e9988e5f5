/*
 * Packs a trip edit into a JSON message. The token and five ids sit at the top level, and the edit
 * itself is a Gson JsonObject nested under the tripEdit key. The constructor builds the object
 * whole, and every field can be replaced through its setter.
 */
package ir.veldelor.passenger.api.models.socket;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class EditBody {

    @SerializedName("driverId")
    private long driverId;
    @SerializedName("ownerId")
    private long ownerId;
    @SerializedName("riderId")
    private long riderId;
    @SerializedName("token")
    private String token;
    /**
     * Stored by reference, so changes made to the passed JsonObject after construction still
     * appear when this body is serialized.
     */
    @SerializedName("tripEdit")
    private JsonObject tripEdit;
    @SerializedName("tripId")
    private long tripId;
    @SerializedName("tripStatusId")
    private long tripStatusId;

    /**
     * Parameter order differs from field order: token comes first and tripEdit last. The five long
     * ids in between are consecutive, so swapping two of them compiles without error.
     */
    public EditBody(String token, long driverId, long ownerId, long riderId, long tripId, long tripStatusId, JsonObject tripEdit) {
        this.driverId = driverId;
        this.ownerId = ownerId;
        this.riderId = riderId;
        this.token = token;
        this.tripEdit = tripEdit;
        this.tripId = tripId;
        this.tripStatusId = tripStatusId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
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

    public JsonObject getTripEdit() {
        return tripEdit;
    }

    public void setTripEdit(JsonObject tripEdit) {
        this.tripEdit = tripEdit;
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

}
