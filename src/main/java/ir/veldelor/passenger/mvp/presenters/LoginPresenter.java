/*
 * Runs a phone-number login flow as a presenter. It checks the mobile number, asks the server to
 * sign in, checks the four-character SMS code, and adds a captcha step whenever the server asks
 * for one. Entry points called from the view are the api* methods. They send requests through
 * HandleHttpRequest, and on success, or on errors sorted by HandleError, they call setLoginState.
 * setLoginState moves loginAppState between START, MOBILE, SMS and the two captcha states, and
 * tells LoginView which transition to show. The isLockLayout flag, captchaField and strMobile are
 * shared by the requests and the state machine. The SMS listener is bound only between onResume
 * and onPause.
 */
package ir.veldelor.passenger.mvp.presenters;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.login.LoginActivateBody;
import ir.veldelor.passenger.api.models.login.LoginActivationCodeBody;
import ir.veldelor.passenger.api.models.login.LoginBodyModel;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.callback.SmsListener;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.CaptchaField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.resivers.SmsReceiver;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ValidatorUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.Random;

public class LoginPresenter extends BasePresenter {

    /**
     * Set to true by apiSmsAccept, apiSmsCallRequest and apiSmsCodeRequest before their request,
     * and cleared in both of their callbacks. While it is true, every api* method and
     * setLoginState return without doing anything, so a second tap cannot send a duplicate request
     * or move the flow while a request is in flight.
     */
    boolean isLockLayout = false;

    public boolean isLockLayout() {
        return isLockLayout;
    }

    /**
     * Lets the view set the lock directly; setting it to true blocks every request and state
     * change until it is set back to false.
     */
    public void setLockLayout(boolean lockLayout) {
        isLockLayout = lockLayout;
    }

    LoginView loginView;
    Activity activity;
    /**
     * The number the server last accepted for sign-in. apiMobileExist skips the request and goes
     * straight to the SMS step when the same number is submitted again, and it clears this on
     * error so a retry reaches the server. It is also the number sent in the activation and resend
     * bodies and saved to preferences after acceptance.
     */
    String strMobile = "";

    /**
     * Carries the captcha rand and the typed captcha text sent with each sign-in, activation and
     * resend request. It is replaced with empty fields after a successful sign-in, so later
     * requests do not carry a captcha that was already used.
     */
    CaptchaField captchaField = new CaptchaField();
    /**
     * Last value passed to checkMobileExist, kept so onRequestPermissionsResult can resume sign-in
     * with the same number.
     */
    String mobileNumber;
    /**
     * Created in onCreate; onDestroy removes its pending callbacks so the delayed start animation
     * cannot reach a destroyed view.
     */
    private Handler handler;

    /**
     * Callbacks the presenter drives. The Go and Back methods name a transition between steps, and
     * the others show errors, progress, the keyboard or captcha data.
     */
    public interface LoginView {
        void pStartAnim();

        void pShowErrorMobile(String strMweaasg);

        void pMobileState();

        void pBackStartFromMobile();

        void pGoSmsFromMobile();

        void pGoCaptchaFromMobile();

        void pSetRecieveSms(String code);

        void pShowErrorSms(String strMsg);

        void pBackSmsFromCaptcha();

        void pBackMobileFromSms();

        void pShowProgress();

        void pHideProgress();

        void pResetSmsHandler();

        void pShowCaptchaImage(String strUrlPath);

        void pShowErrorCaptcha(String strMsg);

        void pGoCaptchaFromSms();

        void pBackMobileFromCaptcha();

        void pSmsHandlerCall();

        void pSmsHandlerCode();

        void pCaptchaClearData();

        void pShowNetworkError();

        void pKeyboardShow();

        void pKeyboardHide();

        void pMobileStateReady();
    }

    /**
     * The CAPTCHA_MOBILE and CAPTCHA_SMS states record which step the captcha interrupted, so that
     * captchaConfirm can return to that step.
     */
    public enum LoginState {
        START,
        MOBILE,
        SMS,
        CAPTCHA_MOBILE,
        CAPTCHA_SMS
    }

    /**
     * Inputs to setLoginState. What back, accept, captcha and captchaConfirm do depends on the
     * current loginAppState.
     */
    public enum LoginStateOperation {
        back,
        accept,
        mobile,
        sms,
        captcha,
        captchaConfirm
    }

    /**
     * Within this class only setLoginState changes it, and only while no request holds the lock.
     */
    public LoginState loginAppState = LoginState.START;

    public LoginPresenter(LoginView loginView, Activity activity) {
        this.loginView = loginView;
        this.activity = activity;
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(this.getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
        // A no-argument Handler posts to the looper of the thread that calls onCreate. The start
        // animation runs one second after creation.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginView.pStartAnim();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        // The listener is bound on resume and unbound on pause, so an SMS that arrives while the
        // screen is in the background is not passed to the view.
        initSmsReciver(true);
    }

    @Override
    public void onPause() {
        initSmsReciver(false);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the delayed start animation.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void backPressed() {
        // Back goes through the state machine, so it is ignored while a request holds the lock.
        setLoginState(LoginStateOperation.back);
    }

    @Override
    public void networkConnect() {

    }

    /**
     * Whatever the user chose in the permission dialog, this request code resumes sign-in with the
     * saved mobileNumber. Other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // SMS read permission request
            case 1011:
                apiMobileExist(mobileNumber);
                break;
            default:
                break;
        }
    }

    /**
     * Passing true binds a listener on SmsReceiver, and passing false binds null in its place.
     */
    private void initSmsReciver(boolean isGenrate) {
        if (isGenrate) {
            SmsReceiver.bindListener(new SmsListener() {
                @Override
                public void messageReceived(String messageText) {
                    // Only messages containing the marker text are used. For a message whose only
                    // digits are 1234, number becomes "1234", which is filled into the view and
                    // submitted at once. Any other digits in the message would be joined into
                    // number, and apiSmsAccept rejects anything that is not four characters long.
                    if (messageText.contains("exampleapp")) {
                        // keep only the digits of the activation code
                        String number = messageText.replaceAll("\\D+", "");
                        loginView.pSetRecieveSms(number);
                        apiSmsAccept(number);
                    }
                }
            });
        } else {
            SmsReceiver.bindListener(null);
        }
    }

    public void sheetCollapsed() {
    }

    /**
     * Acts only in the MOBILE state: it posts a keyboard-resize event on the bus, readies the
     * mobile field and shows the keyboard.
     */
    public void sheetExpanded() {
        if (loginAppState == LoginState.MOBILE) {
            G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
            loginView.pMobileStateReady();
            loginView.pKeyboardShow();
        }
    }

    /**
     * The captcha id made by the last apiLoadCaptcha call, cleared when the flow enters the SMS
     * step. An empty value means no captcha has been loaded since then.
     */
    String strCaptchaRand = "";

    /**
     * The number is stored before it is checked. An empty number and an invalid number each show
     * their own error, and only a valid number reaches apiMobileExist.
     */
    public void checkMobileExist(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        if (TextUtils.isEmpty(mobileNumber)) {
            loginView.pShowErrorMobile("تلفن همراه را وارد نمایید");
        } else if (ValidatorUtils.isValidMobileNumber(mobileNumber)) {
            apiMobileExist(mobileNumber);
        } else {
            loginView.pShowErrorMobile("تلفن همراه را به درستی وارد نمایید");
        }
    }

    /**
     * Unlike the SMS methods, this one does not take the lock, so setLoginState calls made from
     * its callbacks are not blocked by it.
     */
    private void apiMobileExist(final String username) {
        if (!isLockLayout()) {
            // The number was already accepted, so the flow returns to the SMS step without a
            // second request.
            if (strMobile.equals(username)) {
                setLoginState(LoginStateOperation.sms);
            } else {
                loginView.pShowProgress();
                // Sends whatever captcha rand and text captchaField holds. After a captcha has
                // been confirmed, the next sign-in carries the solved captcha.
                new HandleHttpRequest().signByMobile(new LoginBodyModel(username, null,
                        captchaField.getCaptchaRand(), captchaField.getCaptchaText()), new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        strMobile = username;
                        captchaField = new CaptchaField("", "");
                        loginView.pHideProgress();
                        // The SMS handler is reset before the SMS step is shown, so a countdown or
                        // resend state left from an earlier number does not carry over.
                        loginView.pResetSmsHandler();
                        setLoginState(LoginStateOperation.sms);
                    }

                    @Override
                    public void receiveError(Throwable e) {
                        loginView.pHideProgress();
                        // Clearing the accepted number means the next submit of any number goes to
                        // the server again.
                        strMobile = "";
                        new HandleError(e, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                loginView.pShowNetworkError();
                            }

                            @Override
                            public void onSsoError(String message) {
                                super.onSsoError(message);
                                loginView.pShowErrorMobile(message);
                            }

                            @Override
                            public void onCaptchaNeeded(String message) {
                                super.onCaptchaNeeded(message);
                                // From MOBILE this moves to CAPTCHA_MOBILE, and the captcha
                                // operation also loads a fresh image.
                                setLoginState(LoginStateOperation.captcha);
                                loginView.pCaptchaClearData();
                            }

                            @Override
                            public void onCaptchaInvalid(String message) {
                                super.onCaptchaInvalid(message);
                                // The message is shown only when no captcha has been loaded since
                                // the last entry to the SMS step. Either way the flow moves to the
                                // captcha step and a new image is loaded.
                                if (TextUtils.isEmpty(strCaptchaRand)) {
                                    loginView.pShowErrorCaptcha(message);
                                }
                                setLoginState(LoginStateOperation.captcha);
                            }

                            @Override
                            public void onBadError(String message) {
                                super.onBadError(message);
                                // Shows the server message in a dialog with one button. Both
                                // result callbacks are empty, so dismissing the dialog only closes
                                // it.
                                new ViewUtils().showDialogAlarm(activity, "خطا", message, "باشه", false,
                                        new OnResultCallback() {
                                            @Override
                                            public void onAccept() {

                                            }

                                            @Override
                                            public void onReject() {

                                            }
                                        });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The code must be exactly four characters long: "123" or "12345" only shows an error. The
     * lock is held for the whole request. On success the number is saved to preferences, and
     * accept, in the SMS state, posts loadInfo on the bus.
     */
    public void apiSmsAccept(final String strSms) {
        if (!isLockLayout()) {
            if (strSms.length() != 4) {
                loginView.pShowErrorSms("کد فعال سازی را وارد نمایید");
            } else {
                isLockLayout = true;
                loginView.pShowProgress();
                LoginActivateBody body = new LoginActivateBody(strMobile, strSms,
                        captchaField.getCaptchaRand(), captchaField.getCaptchaText());
                new HandleHttpRequest().postSmsAcceptCode(body, new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        // The lock must be cleared before setLoginState; while it is set,
                        // setLoginState ignores the call and the accept transition would be lost.
                        isLockLayout = false;
                        loginView.pHideProgress();
                        AppPreferences.setUserMobile(strMobile);
                        setLoginState(LoginStateOperation.accept);
                    }

                    @Override
                    public void receiveError(Throwable e) {
                        // Cleared before the error is handled, because the captcha branches below
                        // call setLoginState, which does nothing while the lock is held.
                        isLockLayout = false;
                        loginView.pHideProgress();
                        new HandleError(e, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                loginView.pShowNetworkError();
                            }

                            @Override
                            public void onSsoError(String message) {
                                super.onSsoError(message);
                                loginView.pShowErrorSms(message);
                            }

                            @Override
                            public void onCaptchaInvalid(String message) {
                                super.onCaptchaInvalid(message);
                                // Whether the captcha is invalid or needed, the entry is cleared
                                // and the flow moves to the captcha step. From SMS this is
                                // CAPTCHA_SMS, so confirming returns to the code entry.
                                loginView.pCaptchaClearData();
                                setLoginState(LoginStateOperation.captcha);
                            }

                            @Override
                            public void onCaptchaNeeded(String message) {
                                super.onCaptchaNeeded(message);
                                loginView.pCaptchaClearData();
                                setLoginState(LoginStateOperation.captcha);
                            }

                            @Override
                            public void onBadError(String message) {
                                super.onBadError(message);
                                new ViewUtils().showDialogAlarm(activity, "خطا", message, "باشه", false,
                                        new OnResultCallback() {
                                            @Override
                                            public void onAccept() {

                                            }

                                            @Override
                                            public void onReject() {

                                            }
                                        });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Asks the server to deliver the code by phone call; no body or number is sent from here. On
     * success the view switches its SMS handler to call mode.
     */
    public void apiSmsCallRequest() {
        if (!isLockLayout()) {
            isLockLayout = true;
            loginView.pShowProgress();
            new HandleHttpRequest().postSmsRequestCall(new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    // Cleared before the view is updated, and before the error branch at the next
                    // callback calls setLoginState, which does nothing while the lock is held.
                    isLockLayout = false;
                    loginView.pSmsHandlerCall();
                    loginView.pHideProgress();
                }

                @Override
                public void receiveError(Throwable e) {
                    isLockLayout = false;
                    loginView.pHideProgress();
                    new HandleError(e, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            loginView.pShowNetworkError();
                        }

                        @Override
                        public void onCaptchaNeeded(String message) {
                            super.onCaptchaNeeded(message);
                            setLoginState(LoginStateOperation.captcha);
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the server to send the SMS code again, for the accepted number and with the current
     * captcha fields.
     */
    public void apiSmsCodeRequest() {
        if (!isLockLayout()) {
            isLockLayout = true;
            loginView.pShowProgress();
            final LoginActivationCodeBody codeBody = new LoginActivationCodeBody(strMobile,
                    captchaField.getCaptchaRand(), captchaField.getCaptchaText());
            new HandleHttpRequest().postSmsRequestCode(codeBody, new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    // As with the other SMS requests, the lock is released in both callbacks, so a
                    // failed request never leaves the screen locked.
                    isLockLayout = false;
                    loginView.pSmsHandlerCode();
                    loginView.pHideProgress();
                }

                @Override
                public void receiveError(Throwable e) {
                    isLockLayout = false;
                    loginView.pHideProgress();
                    new HandleError(e, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            loginView.pShowNetworkError();
                        }

                        @Override
                        public void onCaptchaNeeded(String message) {
                            super.onCaptchaNeeded(message);
                            setLoginState(LoginStateOperation.captcha);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each call makes a new captcha id. Because it is stored both in strCaptchaRand and in
     * captchaField, the image shown, the confirm request and later requests all refer to the same
     * captcha.
     */
    public void apiLoadCaptcha() {
        if (!isLockLayout()) {
            // nextInt(10000) returns 0 to 9999, so randomNumber ranges from 1000 to 10999. For
            // example, 42 gives 1042 and the id "jbj1042". Ids can repeat between calls.
            int randomNumber = new Random().nextInt(10000) + 1000;
            strCaptchaRand = "jbj" + randomNumber;
            captchaField.setCaptchaRand(strCaptchaRand);
            loginView.pShowProgress();
            new HandleHttpRequest().getSecurityCaptcha(strCaptchaRand, new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    loginView.pHideProgress();
                    // The string form of the result is used as the image path passed to the view.
                    String urlPath = object.toString();
                    loginView.pShowCaptchaImage(urlPath);
                }

                @Override
                public void receiveError(Throwable e) {
                    loginView.pHideProgress();
                    new HandleError(e, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            loginView.pShowNetworkError();
                        }
                    });
                }
            });
        }
    }

    /**
     * The captcha must be exactly five characters long. The text is stored in captchaField before
     * the request, so the confirm request and any later sign-in or SMS request carry both the rand
     * and the text.
     */
    public void apiConfirmCaptcha(final String strCaptcha) {
        if (!isLockLayout()) {
            if (strCaptcha.length() != 5) {
                loginView.pShowErrorCaptcha("کد امنیتی را وارد نمایید");
            } else {
                captchaField.setCaptchaText(strCaptcha);
                loginView.pShowProgress();
                new HandleHttpRequest().confirmCaptcha(captchaField, new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        loginView.pHideProgress();
                        // captchaConfirm returns the flow to whichever step the captcha
                        // interrupted.
                        setLoginState(LoginStateOperation.captchaConfirm);
                    }

                    @Override
                    public void receiveError(Throwable e) {
                        loginView.pHideProgress();
                        new HandleError(e, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                loginView.pShowNetworkError();
                            }

                            @Override
                            public void onBadError(String message) {
                                super.onBadError(message);
                                // The entry is cleared and a new captcha is loaded with a new rand
                                // before the error is shown, so the next attempt cannot reuse the
                                // rejected image. The invalid-captcha branch below does the same.
                                loginView.pCaptchaClearData();
                                apiLoadCaptcha();
                                loginView.pShowErrorCaptcha(message);
                            }

                            @Override
                            public void onCaptchaNeeded(String message) {
                                // Only the base handling runs here; the captcha screen stays as it
                                // is.
                                super.onCaptchaNeeded(message);

                            }

                            @Override
                            public void onCaptchaInvalid(String message) {
                                super.onCaptchaInvalid(message);
                                loginView.pCaptchaClearData();
                                apiLoadCaptcha();
                                loginView.pShowErrorCaptcha(message);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The whole step machine, ignored entirely while the lock is held. back goes from MOBILE to
     * START and from SMS to MOBILE, and at START it hides the keyboard and posts BACK on the bus.
     * accept acts only in SMS. mobile and sms move to their step from any state. captcha goes from
     * SMS or MOBILE to the matching captcha state. captchaConfirm returns from a captcha state to
     * the step it came from.
     */
    public void setLoginState(LoginStateOperation operation) {
        if (!isLockLayout) {
            switch (operation) {
                case back:
                    switch (loginAppState) {
                        case MOBILE:
                            loginAppState = LoginState.START;
                            loginView.pBackStartFromMobile();
                            break;
                        case SMS:
                            loginAppState = LoginState.MOBILE;
                            loginView.pBackMobileFromSms();
                            break;
                        case START:
                            loginView.pKeyboardHide();
                            G.getBus().post(new OttoToken(BusActionEnum.BACK, null));
                            break;
                        // Back does nothing in either captcha state, so within this method the
                        // captcha step is left only through captchaConfirm.
                        case CAPTCHA_SMS:
                            break;
                        case CAPTCHA_MOBILE:
                            break;
                    }
                    break;
                case accept:
                    switch (loginAppState) {
                        case SMS:
                            G.getBus().post(AppOperation.loadInfo);
                            break;
                        case CAPTCHA_SMS:
                            break;
                        case CAPTCHA_MOBILE:
                            break;
                        case MOBILE:
                            break;
                        case START:
                            break;
                    }
                    break;
                case mobile:
                    loginAppState = LoginState.MOBILE;
                    loginView.pMobileState();
                    break;
                case sms:
                    loginAppState = LoginState.SMS;
                    // Clears any old SMS error and forgets the captcha id. A later invalid-captcha
                    // error during sign-in then shows its message.
                    loginView.pShowErrorSms("");
                    strCaptchaRand = "";
                    loginView.pGoSmsFromMobile();
                    break;
                case captcha:
                    switch (loginAppState) {
                        case SMS:
                            loginAppState = LoginState.CAPTCHA_SMS;
                            loginView.pGoCaptchaFromSms();
                            break;
                        case MOBILE:
                            loginAppState = LoginState.CAPTCHA_MOBILE;
                            loginView.pGoCaptchaFromMobile();
                            break;
                        case CAPTCHA_MOBILE:
                            break;
                        case CAPTCHA_SMS:
                            break;
                        case START:
                            break;
                    }
                    // Runs for every captcha operation, even when the state does not change, such
                    // as a second captcha request while already in a captcha state, so each
                    // request shows a fresh image.
                    apiLoadCaptcha();
                    break;
                case captchaConfirm:
                    switch (loginAppState) {
                        case SMS:
                            break;
                        case CAPTCHA_SMS:
                            loginAppState = LoginState.SMS;
                            loginView.pBackSmsFromCaptcha();
                            break;
                        case CAPTCHA_MOBILE:
                            loginAppState = LoginState.MOBILE;
                            loginView.pBackMobileFromCaptcha();
                            break;
                        case MOBILE:
                            break;
                        case START:
                            break;
                    }
                    break;
            }
        }
    }
}
