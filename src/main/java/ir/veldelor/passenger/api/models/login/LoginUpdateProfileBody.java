/*
 * Holds profile fields (email, first and last name, image) plus a captcha pair, mapped to JSON
 * keys by Gson. The constructor sets all six, and the setters change them one at a time.
 */
package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

public class LoginUpdateProfileBody {

    @SerializedName("email")
    private String email;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("imageProfile")
    private String imageProfile;
    @SerializedName("lastName")
    private String lastName;
    /**
     * The Java name captchaRand differs from its JSON key captchaCode. Renaming the field keeps
     * the JSON unchanged, but editing the annotation changes the key in the JSON.
     */
    @SerializedName("captchaCode")
    private String captchaRand = "";
    @SerializedName("captchaText")
    private String captchaText = "";

    /**
     * The parameter order is email, firstName, lastName, imageProfile, which differs from the
     * field order, and all are String, so a mixed-up call compiles. The empty-string captcha
     * defaults are overwritten here, including with null.
     */
    public LoginUpdateProfileBody(String email, String firstName, String lastName, String imageProfile, String captchaRand, String captchaText) {
        this.email = email;
        this.firstName = firstName;
        this.imageProfile = imageProfile;
        this.lastName = lastName;
        this.captchaRand = captchaRand;
        this.captchaText = captchaText;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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
