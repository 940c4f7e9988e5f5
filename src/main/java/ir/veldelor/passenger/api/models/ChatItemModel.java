/*
 * Holds one chat message that Gson builds from its JSON fields, and derives which side the message
 * is shown on from forYou: true maps to OTHER and false to ME. When Gson builds the object the
 * constructor does not run, so getItemEnum fills the side from forYou on first read and keeps it
 * afterwards.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.enums.ChatItemEnum;

public class ChatItemModel {
    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("id")
    private int id;
    @SerializedName("message")
    private String message;
    @SerializedName("seenTime")
    private long seenTime;
    @SerializedName("forYou")
    private boolean forYou;

    /**
     * setForYou does not refresh this value, so once it is set, changing forYou leaves the side
     * unchanged.
     */
    ChatItemEnum itemEnum;



    public ChatItemModel(long createdTime, int id, String message, long seenTime, boolean forYou) {
        this.createdTime = createdTime;
        this.id = id;
        this.message = message;
        this.seenTime = seenTime;
        this.forYou = forYou;
        if (forYou)
            itemEnum = ChatItemEnum.OTHER;
        else
            itemEnum = ChatItemEnum.ME;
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

    public ChatItemEnum getItemEnum() {
        // The inner if/else has no braces and runs only while itemEnum is null, and the return
        // always runs; for example, forYou true with a null itemEnum yields OTHER, which is then
        // kept.
        if (itemEnum==null)
        if (forYou)
            itemEnum=ChatItemEnum.OTHER;
        else
            itemEnum=ChatItemEnum.ME;
        return itemEnum;
    }

    /**
     * Overrides the derived side; getItemEnum returns this value for as long as it is not null.
     */
    public void setItemEnum(ChatItemEnum itemEnum) {
        this.itemEnum = itemEnum;
    }
}
