package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * One campaign row. invite and message are set by the app for the rows it builds from the
 * campaign header; server rows leave both false.
 */
public class CampingModel {
    @SerializedName("title")
    private String title;
    @SerializedName("detail")
    private String detail;
    @SerializedName("imgUrl")
    private String imgUrl;
    private boolean invite;
    private boolean message;

    public CampingModel(String title, String detail, String imgUrl) {
        this.title = title;
        this.detail = detail;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public boolean isMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }
}
