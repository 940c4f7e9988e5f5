package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * An id with its display name (amounts, violations, chat phrases).
 */
public class IdName {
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
