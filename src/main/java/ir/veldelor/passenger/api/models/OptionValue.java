package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a list-type trip option: the id sent back to the server and its display name.
 */
public class OptionValue {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
