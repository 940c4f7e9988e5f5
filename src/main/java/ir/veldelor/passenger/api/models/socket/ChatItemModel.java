/*
 * Represents one chat message read from JSON, with Gson binding each field to its annotated key
 * and plain getters and setters on top.
 */
package ir.veldelor.passenger.api.models.socket;

import com.google.gson.annotations.SerializedName;

public class ChatItemModel {

    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("id")
    private int id;
    @SerializedName("message")
    private String message;
    /**
     * Primitive long, so a message whose JSON lacks seenTime holds 0; createdTime also becomes 0
     * when its key is missing.
     */
    @SerializedName("seenTime")
    private long seenTime;
    @SerializedName("forYou")
    private boolean forYou;

    /**
     * id is an int, unlike the long ids in the socket bodies, so a JSON id above 2147483647 cannot
     * be read into it.
     */
    public ChatItemModel(long createdTime, int id, String message, long seenTime, boolean forYou) {
        this.createdTime = createdTime;
        this.id = id;
        this.message = message;
        this.seenTime = seenTime;
        this.forYou = forYou;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getSeenTime() {
        return seenTime;
    }

    public void setSeenTime(long seenTime) {
        this.seenTime = seenTime;
    }

    public boolean isForYou() {
        return forYou;
    }

    public void setForYou(boolean forYou) {
        this.forYou = forYou;
    }

}
