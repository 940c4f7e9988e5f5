/*
 * Plain holder for sign-up input: the mobile number, password, repeated password, captcha text and
 * captcha code, each with a getter and a setter.
 */
package ir.veldelor.passenger.classes.fields;

/**
 * Signup User Give Field for Confrim User
 */

public class SignUpField {
    private String strMobile;
    private String strPassword;
    private String strRePassword;
    private String strCaptcha;
    private String strRandCaptcha;

    /**
     * Stores every value as given; nothing here checks that the two passwords match or that any
     * value is non-empty.
     */
    public SignUpField(String strMobile, String strPassword, String strRePassword, String strCaptcha, String strRandCaptcha) {
        this.strMobile = strMobile;
        this.strPassword = strPassword;
        this.strRePassword = strRePassword;
        this.strCaptcha = strCaptcha;
        this.strRandCaptcha = strRandCaptcha;
    }

    public String getStrRandCaptcha() {
        return strRandCaptcha;
    }

    public void setStrRandCaptcha(String strRandCaptcha) {
        this.strRandCaptcha = strRandCaptcha;
    }

    public String getStrMobile() {
        return strMobile;
    }

    public void setStrMobile(String strMobile) {
        this.strMobile = strMobile;
    }

    public String getStrPassword() {
        return strPassword;
    }

    public void setStrPassword(String strPassword) {
        this.strPassword = strPassword;
    }

    public String getStrRePassword() {
        return strRePassword;
    }

    public void setStrRePassword(String strRePassword) {
        this.strRePassword = strRePassword;
    }

    public String getStrCaptcha() {
        return strCaptcha;
    }

    public void setStrCaptcha(String strCaptcha) {
        this.strCaptcha = strCaptcha;
    }
}
