package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

/**
 * Activation body: the mobile number, the code the user received and the captcha pair (keys as
 * in LoginActivationCodeBody).
 */
public class LoginActivateBody {
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("activationCode")
    private String activationCode;
    @SerializedName("captchaCode")
    private String captchaCode;
    @SerializedName("captchaText")
    private String captchaText;

    public LoginActivateBody(String mobileNumber, String activationCode, String captchaCode, String captchaText) {
        this.mobileNumber = mobileNumber;
        this.activationCode = activationCode;
        this.captchaCode = captchaCode;
        this.captchaText = captchaText;
    }
}
