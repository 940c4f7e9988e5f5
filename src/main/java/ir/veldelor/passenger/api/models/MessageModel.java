/*
 * Gson fills both fields. With no setters or constructor, a key missing from the JSON leaves
 * createdTime at 0 or text null.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the message list.
 */
public class MessageModel {
    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("text")
    private String text;

    public long getCreatedTime() {
        return createdTime;
    }

    public String getText() {
        return text;
    }
}
