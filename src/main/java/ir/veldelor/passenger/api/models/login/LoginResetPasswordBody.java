/*
 * Holds a captcha code, captcha text and mobile number under fixed Gson keys, set together by the
 * constructor and changed one at a time by the setters.
 */
package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

public class LoginResetPasswordBody {

    @SerializedName("captchaCode")
    private String captchaCode;
    @SerializedName("captchaText")
    private String captchaText;
    @SerializedName("mobileNumber")
    private String mobileNumber;

    /**
     * The mobile number comes last here but first in the other captcha bodies. All three
     * parameters are String, so arguments passed in the other order compile and silently swap
     * fields.
     */
    public LoginResetPasswordBody(String captchaCode, String captchaText, String mobileNumber) {
        this.captchaCode = captchaCode;
        this.captchaText = captchaText;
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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
