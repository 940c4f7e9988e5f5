package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in body: the user name (mobile number), the password (null for the mobile check, then
 * left out of the JSON) and the captcha pair.
 */
public class LoginBodyModel {
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("captchaCode")
    private String captchaCode;
    @SerializedName("captchaText")
    private String captchaText;

    public LoginBodyModel(String username, String password, String captchaCode, String captchaText) {
        this.username = username;
        this.password = password;
        this.captchaCode = captchaCode;
        this.captchaText = captchaText;
    }
}
