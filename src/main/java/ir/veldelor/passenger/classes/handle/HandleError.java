/*
 * Turns a Throwable from a network call into calls on an OnHandleErrorCallback, and all of this
 * work runs inside the first constructor. Network failures go to onConnectionLost. A Retrofit
 * HttpException is checked first for status 401 or 502, then its error body is parsed as
 * LoginErrorResponse, and the server error code chooses one or more listener methods, with a
 * captcha check at the end. Any other throwable is only logged. The second constructor only stores
 * an OnActivityCallback.
 */
package ir.veldelor.passenger.classes.handle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.callback.OnActivityCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class HandleError {

    /**
     * Set only by the one-argument constructor; the error-handling constructor leaves it null.
     */
    OnActivityCallback activityCallback;

    public HandleError(Throwable e, OnHandleErrorCallback listener) {
        log("HandleError x::::: " + e.getMessage());

        // UnknownHostException is a subclass of IOException, so the second test already covers it;
        // the message test catches host-resolution failures that arrive as other exception types.
        if (e instanceof UnknownHostException || e instanceof IOException || (e != null && e.getMessage() != null && e.getMessage().contains("Unable to resolve host"))) {
            log("HandleError::::: " + e.getMessage());
            listener.onConnectionLost();
        } else if (e instanceof HttpException) {
            try {
                // A 401 calls needLogin but does not return, so the body is still parsed and its
                // error code can call further listener methods.
                if (((HttpException) e).response().code() == 401)
                    listener.needLogin();
                else if (((HttpException) e).response().code() == 502) {
                    // A 502 is treated as a lost connection and ends handling here, so its body is
                    // never read.
                    listener.onConnectionLost();
                    return;
                }

                // A missing error body or a failed read throws here, lands in the outer catch, and
                // is only logged, with no listener call.
                String errString = ((HttpException) e).response().errorBody().string().toString();
                Gson gson = new Gson();
                // An empty body gives null from Gson and malformed JSON throws. Both report
                // onBadError, except after needLogin.
                LoginErrorResponse response = null;
                try {
                    response = gson.fromJson(errString, LoginErrorResponse.class);
                } catch (JsonSyntaxException exception) {
                    logError("HandleError::::: body > " + exception.getMessage());
                }
                if (response == null) {
                    if (((HttpException) e).response().code() != 401)
                        listener.onBadError(e.getMessage());
                    return;
                }

                log("HandleError::::: ErrorCode: " + response.getErrorCode() + "   ==> " + ((HttpException) e).response().code() + "\nMessage: " + response.getMessage() + "\nCAPTCHA: " + response.isCaptcha());

                // Cleared only by code 4004, so that code never leads to onCaptchaNeeded even when
                // the response sets the captcha flag.
                boolean isCaptchaNeeded = true;

                // Several codes share one case; for example, 1018 and 4029 both go to
                // onCaptchaInvalid, and 5002 and 5003 both go to onMapError.
                switch (response.getErrorCode()) {
                    case 1018:
                    case 4029:
                        listener.onCaptchaInvalid(response.getMessage());
                        break;
                    case 1021:
                    case 1023:
                        listener.onUserExist(response.getMessage());
                        break;
                    case 1042:
                        listener.onDuplicated(response.getMessage());
                        break;
                    case 3011:
                        listener.onUserDeactivate(response.getMessage());
                        break;
                    case 3021:
                        listener.onPaymentNotExist(response.getMessage());
                        break;
                    // Calls two methods in order: onUserNotExist, then notFound with the server
                    // message.
                    case 4004:
                        isCaptchaNeeded = false;
                        listener.onUserNotExist();
                        listener.notFound(response.getMessage());
                        break;
                    // Shows the message as a toast, then reports it through onBadError and
                    // onUserDeactivate.
                    case 4005:
                        new ViewUtils().showToast(G.context, response.getMessage());
                        listener.onBadError(response.getMessage());
                        listener.onUserDeactivate(response.getMessage());
                        break;
                    // Uses the notFound overload that takes no message.
                    case 4007:
                        listener.notFound();
                        break;
                    case 4010:
                    case 4022:
                        listener.onDisableServiceArea(response.getMessage());
                        break;
                    case 4016:
                        listener.onTrip(response.getMessage());
                        break;
                    case 4028:
                        listener.onPasswordNotVerified(response.getMessage());
                        break;
                    case 4032:
                        listener.onPaymentWasDone(response.getMessage());
                        break;
                    case 4034:
                        listener.onRated(response.getMessage());
                        break;
                    case 4041:
                        listener.onCallDriverAgain(response.getMessage());
                        break;
                    case 4042:
                        listener.onDuplicateLogin(response.getMessage());
                        break;
                    case 4043:
                        listener.onFetchDriverNotExist(response.getMessage());
                        break;
                    case 4044:
                        listener.onTripKeyExpired(response.getMessage());
                        break;
                    case 4053:
                        listener.onCampaignNotExist(response.getMessage());
                        break;
                    case 4112:
                        listener.onPaymentNotDone(response.getMessage());
                        break;
                    case 4113:
                        listener.onPaymentExpired(response.getMessage());
                        break;
                    case 5002:
                    case 5003:
                        listener.onMapError(response.getMessage());
                        break;
                    case 9001:
                        listener.onSsoError(response.getMessage());
                        break;
                    case 9003:
                        listener.onNotLogin(response.getMessage());
                        break;
                    // Shows the message as a toast, calls onNotPermission and then onNotLogin, and
                    // finally posts FORCE_LOGIN on the app bus so that bus subscribers also
                    // receive it.
                    case 9004:
                        ViewUtils.showToast(G.context, response.getMessage());
                        listener.onNotPermission(response.getMessage());
                        listener.onNotLogin(response.getMessage());
                        G.getBus().post(new OttoToken(BusActionEnum.FORCE_LOGIN, null));
                        break;
                    case 9006:
                        listener.onAccountDeactivate(response.getMessage());
                        break;
                    // Any code not listed above goes to onBadError, posts KEYBOARD_HIDE on the
                    // bus, and shows an alarm dialog with the server message, so the user sees the
                    // message whatever the listener does.
                    default:
                        listener.onBadError(response.getMessage());
                        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        new ViewUtils().showDialogAlarm(G.context,
                                G.context.getString(R.string.title_alarm),
                                response.getMessage(),
                                null);
                        break;
                }
                // Runs after every case, so the captcha flag adds onCaptchaNeeded after the
                // code-specific call; for example, code 1042 with the flag set calls onDuplicated
                // and then onCaptchaNeeded.
                if (response.isCaptcha() && isCaptchaNeeded)
                    listener.onCaptchaNeeded(response.getMessage());
            } catch (Exception exception) {
                // Any exception in the HTTP branch, including one thrown by a listener method, is
                // logged and swallowed, and the listener gets no further callback.
                logError("HandleError::::: catch > " + exception.getMessage());
            }
        } else {
            // A throwable that is neither a network error nor an HttpException reaches no listener
            // method.
            logError("HandleError::::: else > " + e.getMessage());
        }
    }

    /**
     * Only stores the callback; no error handling runs through this constructor.
     */
    public HandleError(OnActivityCallback callback) {
        this.activityCallback = callback;
    }

    /**
     * Both log helpers write under the tag "login"; this one logs at debug level and logError logs
     * at error level.
     */
    private void log(String strLog) {
        LogUtils.d("login", strLog);
    }

    private void logError(String strLog) {
        LogUtils.e("login", strLog);
    }
}
