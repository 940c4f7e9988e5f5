package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Invite campaign reply: the user's invite code, the message shown with it and the text shared.
 */
public class CampaignResponse {
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;
    @SerializedName("shareMessage")
    private String shareMessage;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getShareMessage() {
        return shareMessage;
    }
}
