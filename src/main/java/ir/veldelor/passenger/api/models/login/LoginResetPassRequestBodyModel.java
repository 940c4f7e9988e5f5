/*
 * Holds a mobile number and a captcha code and text, all set by the only constructor. It has no
 * SerializedName keys, so a reflective serializer such as Gson uses the Java field names as keys.
 */
package ir.veldelor.passenger.api.models.login;

@SuppressWarnings("ALL")
public class LoginResetPassRequestBodyModel {
    private String mobileNumber;
    private String captchaCode;

    public LoginResetPassRequestBodyModel(String mobileNumber, String captchaCode, String captchaText) {
        this.mobileNumber = mobileNumber;
        this.captchaCode = captchaCode;
        this.captchaText = captchaText;
    }

    /**
     * Declared after the constructor, which is legal; where a field sits in the source does not
     * change what the constructor assigns.
     */
    private String captchaText;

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
