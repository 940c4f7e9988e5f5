package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Campaign header sent with the campaign list: a message (title + message) and an invite
 * (invite + text). Either pair may be missing.
 */
public class CampaignInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("invite")
    private String invite;
    @SerializedName("text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getInvite() {
        return invite;
    }

    public String getText() {
        return text;
    }
}
