/*
 * Holds a mobile number and a captcha code and text under fixed JSON keys via Gson's
 * SerializedName. The constructor sets all three at once, and the setters change them one at a
 * time.
 */
package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

public class LoginActivationCodeBody {

    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("captchaCode")
    private String captchaCode = "";
    @SerializedName("captchaText")
    private String captchaText = "";

    /**
     * Constructor arguments replace the empty-string defaults, so a null argument leaves that
     * field null rather than empty.
     */
    public LoginActivationCodeBody(String mobileNumber, String captchaCode, String captchaText) {
        this.mobileNumber = mobileNumber;
        this.captchaCode = captchaCode;
        this.captchaText = captchaText;

    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public String getCaptchaText() {
        return captchaText;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
