package ir.veldelor.passenger.api.models.login;

import com.google.gson.annotations.SerializedName;

/**
 * Status body the server sends with errors and with plain replies (logout, delete, activation):
 * errorCode is the app-level code (see enums.ExceptionCodeEnum), responseCode the HTTP-like status
 * the server reports, captcha whether the next request needs a captcha.
 */
public class LoginErrorResponse {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("responseCode")
    private int responseCode;
    @SerializedName("message")
    private String message;
    @SerializedName("captcha")
    private boolean captcha;

    public int getErrorCode() {
        return errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCaptcha() {
        return captcha;
    }
}
