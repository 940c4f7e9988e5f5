/*
 * Holds a class id, a map of option weights, and a set of trip-status flags, each bound by Gson to
 * the JSON key named in its annotation. Every field starts with a default of -1, an empty map or
 * false. Because the class has an implicit no-argument constructor, Gson keeps these defaults for
 * keys that are missing from the JSON. The setters are plain assignments, except that
 * setOptionWeight also writes a debug log.
 */
package ir.veldelor.passenger.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PreCallFields {

    /**
     * -1 marks that no class has been chosen yet, because it is the value left when JSON omits the
     * key.
     */
    @SerializedName("classId")
    private long classId = -1;

    /**
     * Starts as an empty map rather than null, so getOptionWeight gives a usable map before any
     * JSON or setter supplies one.
     */
    @SerializedName("optionWeight")
    private Map<String, String> optionWeight = new HashMap<>();

    @SerializedName("isNoDriver")
    private boolean isNoDriver = false;

    @SerializedName("isAcceptExpire")
    private boolean isAcceptExpire = false;

    @SerializedName("isCancelByRider")
    private boolean isCancelByRider = false;

    @SerializedName("isAccept")
    private boolean isAccept = false;

    @SerializedName("isCancel")
    private boolean isCancel = false;

    @SerializedName("isComplete")
    private boolean isComplete = false;

    /**
     * The JSON key and the accessors use this exact spelling, so renaming any of them breaks the
     * mapping.
     */
    @SerializedName("isHashOnTrip")
    private boolean isHashOnTrip = false;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it also change this object.
     */
    public Map<String, String> getOptionWeight() {
        return optionWeight;
    }

    public void setOptionWeight(Map<String, String> optionWeight) {
        // Logs the whole incoming map at debug level on every call, then keeps the given reference
        // as the new map.
        Log.d(getClass().getSimpleName(), "setOptionWeight = " + optionWeight);
        this.optionWeight = optionWeight;
    }

    public boolean isNoDriver() {
        return isNoDriver;
    }

    public void setNoDriver(boolean noDriver) {
        isNoDriver = noDriver;
    }

    public boolean isAcceptExpire() {
        return isAcceptExpire;
    }

    public void setAcceptExpire(boolean acceptExpire) {
        isAcceptExpire = acceptExpire;
    }

    public boolean isCancelByRider() {
        return isCancelByRider;
    }

    public void setCancelByRider(boolean cancelByRider) {
        isCancelByRider = cancelByRider;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isHashOnTrip() {
        return isHashOnTrip;
    }

    public void setHashOnTrip(boolean hashOnTrip) {
        isHashOnTrip = hashOnTrip;
    }
}
