/*
 * Holds the status flags of a single trip, mapped to JSON by Gson: whether it was accepted,
 * completed or canceled, whether a cancel notice should show, whether it was edited by the user or
 * the server, and an update time. Each field's JSON key is fixed by @SerializedName, so renaming a
 * Java field leaves the JSON shape unchanged. Callers change state through the setters and reset
 * it in one step with clear().
 */
package ir.veldelor.passenger.classes.fields;

import com.google.gson.annotations.SerializedName;

public class TripStateField {

    /**
     * The key string in the annotation, not the field name, is what Gson reads and writes, so this
     * string must stay stable for existing JSON to keep parsing.
     */
    @SerializedName("tripId")
    private long tripId;

    /**
     * Every flag starts false, and Gson leaves a field at this starting value when its key is
     * missing from the JSON.
     */
    @SerializedName("isTripAccept")
    private boolean isTripAccept = false;
    @SerializedName("isTripComplete")
    private boolean isTripComplete = false;
    @SerializedName("isTripCanceled")
    private boolean isTripCanceled = false;
    @SerializedName("isNeedShowCancel")
    private boolean isNeedShowCancel = false;
    @SerializedName("isEditedByUser")
    private boolean isEditedByUser = false;
    @SerializedName("isEditByServer")
    private boolean isEditByServer = false;
    /**
     * Starts at 0, and clear() puts it back to 0; the class does not fix a unit for it.
     */
    @SerializedName("timeUpdateTrip")
    private long timeUpdateTrip = 0;

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public boolean isTripComplete() {
        return isTripComplete;
    }

    public void setTripComplete(boolean tripComplete) {
        isTripComplete = tripComplete;
    }

    public boolean isTripCanceled() {
        return isTripCanceled;
    }

    public void setTripCanceled(boolean tripCanceled) {
        isTripCanceled = tripCanceled;
    }

    public boolean isNeedShowCancel() {
        return isNeedShowCancel;
    }

    public void setNeedShowCancel(boolean needShowCancel) {
        isNeedShowCancel = needShowCancel;
    }

    public boolean isEditedByUser() {
        return isEditedByUser;
    }

    public void setEditedByUser(boolean editedByUser) {
        isEditedByUser = editedByUser;
    }

    public boolean isEditByServer() {
        return isEditByServer;
    }

    public void setEditByServer(boolean editByServer) {
        isEditByServer = editByServer;
    }

    public long getTimeUpdateTrip() {
        return timeUpdateTrip;
    }

    public void setTimeUpdateTrip(long timeUpdateTrip) {
        this.timeUpdateTrip = timeUpdateTrip;
    }

    public boolean isTripAccept() {
        return isTripAccept;
    }

    public void setTripAccept(boolean tripAccept) {
        isTripAccept = tripAccept;
    }

    /**
     * Sets all six flags to false and the update time to 0 but leaves tripId untouched, so the
     * object still refers to the same trip after a clear.
     */
    public void clear() {
        setTripComplete(false);
        setTripCanceled(false);
        setNeedShowCancel(false);
        setEditByServer(false);
        setEditedByUser(false);
        setTripAccept(false);
        setTimeUpdateTrip(0);
    }
}
