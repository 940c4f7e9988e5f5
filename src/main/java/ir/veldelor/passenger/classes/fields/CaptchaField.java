/*
 * Gson-mapped pair of a captcha code and the captcha text, both defaulting to empty strings.
 */
package ir.veldelor.passenger.classes.fields;

import com.google.gson.annotations.SerializedName;

/**
 * Captcha Items User pass to this
 */

public class CaptchaField {
    /**
     * Serialized as captchaCode, although the field and its accessors use the name captchaRand.
     */
    @SerializedName("captchaCode")
    private String captchaRand = "";
    @SerializedName("captchaText")
    private String captchaText = "";

    /**
     * Repeats the field defaults, so neither value starts out null.
     */
    public CaptchaField() {
        this.captchaRand = "";
        this.captchaText = "";
    }

    /**
     * Stores both arguments as given, so null values are kept.
     */
    public CaptchaField(String captchaRand, String captchaText) {
        this.captchaRand = captchaRand;
        this.captchaText = captchaText;
    }

    public String getCaptchaRand() {
        return captchaRand;
    }

    public void setCaptchaRand(String captchaRand) {
        this.captchaRand = captchaRand;
    }

    public String getCaptchaText() {
        return captchaText;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
