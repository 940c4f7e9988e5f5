package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

/**
 * Change-password body: the user's mobile number, the current password and the new one.
 */
public class LoginChangePasswordBody {
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;

    public LoginChangePasswordBody(String mobileNumber, String oldPassword, String newPassword) {
        this.mobileNumber = mobileNumber;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
