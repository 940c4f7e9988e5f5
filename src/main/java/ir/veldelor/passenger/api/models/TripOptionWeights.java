/*
 * Pairs a trip option type with an integer priority and an id, each bound to a JSON key by Gson
 * annotations, with plain getters and setters that perform no checks.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

public class TripOptionWeights {

    @SerializedName("id")
    private long id;
    @SerializedName("tripOptionType")
    private TripOptionType tripOptionType;
    /**
     * priority is a plain int with no range check, and this class does not sort or compare entries
     * by it.
     */
    @SerializedName("priority")
    private int priority;

    public TripOptionWeights(long id, TripOptionType tripOptionType, int priority) {
        this.id = id;
        this.tripOptionType = tripOptionType;
        this.priority = priority;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TripOptionType getTripOptionType() {
        return tripOptionType;
    }

    public void setTripOptionType(TripOptionType tripOptionType) {
        this.tripOptionType = tripOptionType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
