/*
 * Runs a phone-number login screen as a small state machine. A splash logo animates upward and the
 * bottom sheet then collapses into view. An event bus message expands the sheet into a
 * mobile-number form. Submitting a valid number calls the server and slides in an SMS code form
 * with resend and call-me countdowns. Server errors can divert either step to a captcha form, and
 * a confirmed captcha returns to the step it interrupted. The step is tracked in loginAppState,
 * mostly through setLoginState. Bus registration and the SMS listener follow onResume and onPause.
 * A successful activation stores the number and opens MapActivity.
 */
package ir.veldelor.passenger.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.login.LoginActivateBody;
import ir.veldelor.passenger.api.models.login.LoginActivationCodeBody;
import ir.veldelor.passenger.api.models.login.LoginBodyModel;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.callback.SmsListener;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.CaptchaField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.resivers.SmsReceiver;
import ir.veldelor.passenger.utils.AnimationUtils;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ValidatorUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaLoginMobileInput;
import ir.veldelor.passenger.widgets.ChistaPinEntryEditText;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.Random;

public class LoginActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * When true, onClick ignores every click. setProgressBar sets it for the length of each
     * request, and setLockLayout sets it around sheet expansion. onBackPressed does not check it.
     */
    boolean isLock = false;



    CoordinatorLayout coordinatorLayout;
    /**
     * Created from the bottom_sheet view in initBottomSheet. The sheet starts hidden, is collapsed
     * when the logo animation ends, and is expanded when the mobile step begins.
     */
    BottomSheetBehavior behavior;

    @BindView(R.id.ic_splash_logo) ImageView ivLogo;

    @BindView(R.id.login_widget_enter_mobile) ChistaLoginMobileInput vMobileInput;

    @BindView(R.id.login_view_rl_mobile) View vLoginMobile;
    @BindView(R.id.login_rl_sms) View vSmsBottom;
    @BindView(R.id.login_view_rl_sms) View vSms;
    @BindView(R.id.login_view_rl_captcha) View vCaptcha;
    @BindView(R.id.login_rl_captcha) View vCaptchaBottom;

    @BindView(R.id.login_captcha_et_captcha) ChistaLoginMobileInput vCaptchaInput;
    @BindView(R.id.login_captcha_iv_captcha) ImageView vCaptchaImage;
    @BindView(R.id.login_captcha_fab_next) View vCaptchaFab;
    @BindView(R.id.login_captcha_tv_refresh) View vCaptchaRefresh;

    @BindView(R.id.login_sms_tv_title) ChistaTextView vSmsTvTitle;
    @BindView(R.id.login_sms_tv_code) ChistaTextView vSmsTvCodeRequest;
    @BindView(R.id.login_sms_tv_call) ChistaTextView vSmsTvCallRequest;
    @BindView(R.id.login_sms_tv_timer) ChistaTextView vSmsTvTimer;
    @BindView(R.id.login_sms_ll_timer) View cSmsllTimer;
    @BindView(R.id.login_call_tv_timer) ChistaTextView vSmsTvTimerCall;
    @BindView(R.id.login_call_ll_timer) View cSmsllTimerCall;

    @BindView(R.id.login_sms_code_input) ChistaPinEntryEditText vSmsCodeInput;
    @BindView(R.id.login_sms_code_input_error) ChistaTextView vSmsCodeError;

    @BindView(R.id.login_progress_bar) View progressbar;

    @BindView(R.id.login_fab_mobile_next) View fabMobile;
    @BindView(R.id.login_fab_sms_next) View vSmsFab;

    @BindView(R.id.login_enter_mobile_fl_shadow) View vEnterMobileShaow;
    @BindView(R.id.login_enter_mobile_iv_back) View ivBack;

    /**
     * Last settled sheet state, either collapsed or expanded. It is restored whenever the user
     * starts a drag. The hidden state is never recorded here.
     */
    int sheetState = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Carries the captcha rand and the text the user typed. It is sent with signByMobile,
     * sendSmsCode and signActive. It is emptied after a successful signByMobile and rebuilt when a
     * captcha is submitted.
     */
    private CaptchaField captchaField;


    /**
     * Number last accepted by signByMobile. Submitting the same number again skips the request. It
     * is cleared when that request fails.
     */
    String strMobile;
    /**
     * Rand of the captcha image now shown. The mobile and sms operations clear it. onClick builds
     * the submitted CaptchaField from it. The captcha-invalid handlers put their message on the
     * input only while it is empty.
     */
    String strCaptchaRand;
    /**
     * Seconds left on the SMS resend and call countdowns. Each one returns to timeShowDefault when
     * its countdown ends or is reset.
     */
    int timeShow, timeShowCall;
    int timeShowDefault;
    /**
     * True while the call countdown loop runs. It stops a second loop from starting and blocks
     * further call-request clicks.
     */
    boolean isHandleCallWorking;

    /**
     * True while the SMS error text is visible, so that the pin listener can hide it on the next
     * edit.
     */
    boolean isShowErrorSms;
    /**
     * True while the SMS resend countdown loop runs. It stops handleTimer from starting a second
     * loop.
     */
    boolean isHandleSmsWorking;


    /**
     * Operations passed to setLoginState. Which transition an operation causes depends on the
     * current loginAppState.
     */
    public static enum LoginStateOperation
    {
        back,
        accept,
        mobile,
        sms,
        captcha,
        captchaConfirm
    }

    /**
     * Step currently shown. CAPTCHA_MOBILE and CAPTCHA_SMS record which step the captcha
     * interrupted, so captchaConfirm and backCaptcha can return to it.
     */
    public static enum LoginState
    {
        START,
        MOBILE,
        SMS,
        CAPTCHA_MOBILE,
        CAPTCHA_SMS
    }

    public LoginState loginAppState;


    // ================================================ LIFE CYCLE =================================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);



        // Initialization Variables
        captchaField = new CaptchaField();
        // No number has been accepted yet, so the first submit always calls the server.
        strMobile = "";
        strCaptchaRand = "";
        isShowErrorSms = false;
        // Both countdowns start at timeShowDefault seconds.
        timeShow = 60;
        timeShowCall = 60;
        timeShowDefault = 60;
        isHandleCallWorking = false;
        isHandleSmsWorking = false;
        loginAppState = LoginState.START;


        // Must run after setContentView and before any @BindView field is used. initBottomSheet
        // and the widget setup below depend on it.
        ButterKnife.bind(this);
        initBottomSheet();
        Glide.with(this).load(R.drawable.splash_logo).into(ivLogo);


        // set Captcha input configuration
        vCaptchaInput.setGravity(Gravity.CENTER_HORIZONTAL);
        vCaptchaInput.setHint("           ");
        // Five characters matches the onClick check, which submits the captcha only when exactly 5
        // characters are entered.
        vCaptchaInput.setMaxInput(5);
        vCaptchaInput.showInput(true);
        vCaptchaInput.setTouchClick();


        // hide sub layout
        vSmsBottom.setVisibility(View.GONE);
        // The SMS and captcha panels start GONE. goSmsFromMobile and goCaptcha make them visible
        // as they slide in.
        vSms.setVisibility(View.GONE);
        vCaptcha.setVisibility(View.GONE);
        vCaptchaBottom.setVisibility(View.GONE);



        // set On Click
        ivBack.setOnClickListener(this);
        // All of these clicks go through onClick, which drops them while isLock is set.
        fabMobile.setOnClickListener(this);
        vSmsFab.setOnClickListener(this);
        vCaptchaFab.setOnClickListener(this);
        vCaptchaRefresh.setOnClickListener(this);
        vSmsTvCallRequest.setOnClickListener(this);
        vSmsTvCodeRequest.setOnClickListener(this);



        // Initialize Forms
        vMobileInput.setIsMobile(true);

        // Typing a new pin hides an SMS error that is showing. showErrorSms("") also resets
        // isShowErrorSms.
        vSmsCodeInput.setOnPinChangeListener(new PinEntryEditText.OnPinEnteredListener()
        {
            @Override
            public void onPinEntered(CharSequence pin)
            {
                if (isShowErrorSms)
                {
                    showErrorSms("");
                }
            }
        });


        // hide keyboard
        ViewUtils.setKeyboardVisibility(false, this);




        // animate Logo
        Handler handler = new Handler();
        // Waits one second on the splash logo before it moves. Only when the move ends does the
        // sheet collapse.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                animateLogo();
            }
        }, 1000);
    }












    @Override
    protected void onPause()
    {
        super.onPause();
        // Otto delivers events only to registered subscribers, so answerAvailable receives nothing
        // while the activity is paused. This call pairs with the register call in onResume.
        JApplication.getBus().unregister(this);
        // Drops the SMS listener so that no auto-fill or activation request starts while the
        // activity is paused.
        initSmsReciver(false);
        overridePendingTransition(0, 0);
        ViewUtils.setKeyboardVisibility(false, this);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers the bus subscriber each time the activity resumes, so answerAvailable handles
        // sheet and login events.
        JApplication.getBus().register(this);
        // Binds a new SMS listener on every resume, replacing any one bound before.
        initSmsReciver(true);
    }
    @Override
    public void onBackPressed()
    {
        // System back goes into the state machine instead of finishing the activity. Only the
        // MOBILE and SMS states react, so back does nothing at the start or captcha steps.
        setLoginState(LoginStateOperation.back);
    }
    // ================================================ INIT BOTTOM SHEET ==========================
    private void initBottomSheet()
    {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        View bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet);

        behavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height uses the same dimension that animateLogo subtracts when it places the logo,
        // so the logo ends up above the collapsed sheet.
        behavior.setPeekHeight(JApplication.context.getResources().getDimensionPixelSize(R.dimen.login_ui_bottom_sheet_middle));

        // Turns settled sheet states into bus events, which answerAvailable handles to lock,
        // unlock and build the mobile form.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                switch (newState)
                {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // Stored so that a later drag snaps back to collapsed.
                        sheetState = BottomSheetBehavior.STATE_COLLAPSED;
                        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSED, null));
                        break;

                    // Hidden is not stored in sheetState, so a drag still snaps back to the last
                    // collapsed or expanded state.
                    case BottomSheetBehavior.STATE_HIDDEN:
                        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSED, null));
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        sheetState = BottomSheetBehavior.STATE_EXPANDED;
                        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPANDED, null));
                        break;

                    case BottomSheetBehavior.STATE_DRAGGING:
                        // dragging is not allowed, snap back to the last state
                        behavior.setState(sheetState);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {
                LogUtils.d("SLIDER", "FULL : " + JApplication.getSizeFull() + "    Offset : " + slideOffset);

                // Each slide callback installs a new touch listener on the sheet, replacing the
                // one before. ACTION_DOWN returns false so it is not consumed, and every other
                // action is consumed.
                bottomSheet.setOnTouchListener(new View.OnTouchListener()
                {
                    // consume every touch event except ACTION_DOWN
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        final int action = MotionEventCompat.getActionMasked(event);
                        boolean consumed;
                        switch (action)
                        {
                            case MotionEvent.ACTION_DOWN:
                                consumed = false;
                                break;

                            default:
                                consumed = true;
                                break;
                        }
                        return consumed;
                    }

                });
            }
        });


        // The sheet starts hidden. The end listener in animateLogo collapses it, which then posts
        // SHEET_COLLAPSED.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }













    // ================================================ UI SETTING =================================
    private void animateLogo()
    {
        int sheetTarget = JApplication.context.getResources().getDimensionPixelSize(R.dimen.login_ui_bottom_sheet_middle);
        // The free height above the collapsed sheet is halved. For example, getSizeFull() of 1920
        // and a dimension of 600 give (1920 - 600) / 2 = 660 in integer math.
        sheetTarget = (JApplication.getSizeFull() - sheetTarget) / 2;

        // The target is halved again, so in the example the logo moves to y = 330, a quarter of
        // the free height from the top.
        ObjectAnimator animY = ObjectAnimator.ofFloat(ivLogo, "y", sheetTarget / 2);

        AnimatorSet animSetXY = new AnimatorSet();
        // The set's duration applies to its child, so the logo move takes 1000 ms.
        animSetXY.setDuration(1000);
        animSetXY.playTogether(animY);

        animY.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // nothing
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Collapsing here fires STATE_COLLAPSED, which posts SHEET_COLLAPSED and clears
                // isLock through setLockLayout(false).
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // nothing
            }
        });
        animSetXY.start();

    }












    // ================================================ FUNCTIONS ==================================
    private void setLockLayout(boolean lock)
    {
        this.isLock = lock;
    }
    private void keyboardShow()
    {
        ViewUtils.setKeyboardVisibility(true, this);
    }
    private void keyboardHide()
    {
        ViewUtils.setKeyboardVisibility(false, this);
    }
    private void setProgressBar(Boolean isVisible)
    {
        // Ties the click lock to the spinner, so clicks are dropped while any request is pending
        // and allowed again when its callback hides the spinner.
        isLock = isVisible;
        if (isVisible)
        {
            progressbar.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE keeps the spinner's layout space, so hiding it does not shift the form.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }
    private void gotoNetworkActivity()
    {
        // Opens NetworkActivity on top of this one without finishing it, so the login state stays
        // as it was underneath.
        startActivity(new Intent(this, NetworkActivity.class));
    }







    // ================================================ API FUNCTIONS ==============================
    private void loadCaptcha()
    {
        // nextInt(10000) gives 0 to 9999, and adding 1000 gives 1000 to 10999. For example, 42
        // becomes 1042, so the rand is "jbj1042".
        int captchaNumber = (new Random().nextInt(10000)) + 1000;
        String randCaptcha = "jbj" + captchaNumber;
        // Writes the new rand into the existing captchaField, so the next request built from it
        // carries this rand.
        captchaField.setCaptchaRand(randCaptcha);
        apiGetCaptchaPhoto(randCaptcha);
    }
    private void apiGetCaptchaPhoto(String rand)
    {
        // Recorded here before the request, so onClick can pair the typed text with the image's
        // rand.
        strCaptchaRand = rand;
        setProgressBar(true);

        new HandleHttpRequest().getSecurityCaptcha(rand, new ApiResponseCallback()
        {
            @Override
            public void receiveResult(Object object)
            {
                setProgressBar(false);
                // The result's string form is used as the full image URL and loaded with a
                // transparent placeholder.
                String urlPath = object.toString();
                ViewUtils.loadImageFullUrl(getBaseContext(), urlPath, vCaptchaImage, R.drawable.transparent);
            }

            @Override
            public void receiveError(Throwable e)
            {
                setProgressBar(false);
                // The connection-lost handler is empty, so a failed captcha download leaves the
                // image unchanged and does not open NetworkActivity.
                new HandleError(e, new OnHandleErrorCallback()
                {
                    @Override
                    public void onConnectionLost()
                    {
                    }
                });
            }
        });
    }





    public void checkMobileExist(final String username)
    {
        log("SignInUsernamePresenterImp : checkMobileExist");
        // An empty input and a number that fails ValidatorUtils each set an error on the input.
        // Only a valid number reaches the server.
        if (TextUtils.isEmpty(username))
        {
            vMobileInput.setError("تلفن همراه را وارد نمایید");
        } else if (ValidatorUtils.isValidMobileNumber(username))
        {
            apiMobileExist(username);
        } else
        {
            vMobileInput.setError("تلفن همراه را به درستی وارد نمایید");
        }
    }

    private void apiMobileExist(final String username)
    {

        // Resubmitting the number already accepted moves straight to the SMS step without a
        // request. resetSmsHandler is not called, so the countdowns keep their current values.
        if (strMobile.equals(username))
        {
            setLoginState(LoginStateOperation.sms);

        } else
        {

            log("call apiMobileExist");
            setProgressBar(true);

            // Sends the number with a null second field and the current captcha rand and text.
            // Both captcha fields are empty unless a captcha was confirmed first.
            new HandleHttpRequest().signByMobile(new LoginBodyModel(username, null,
                    captchaField.getCaptchaRand(), captchaField.getCaptchaText()), new ApiResponseCallback()
            {
                @Override
                public void receiveResult(Object object)
                {
                    setProgressBar(false);
                    strMobile = username;
                    log("receiveResult");
                    // The captcha has been used, so later SMS requests send empty captcha fields.
                    captchaField = new CaptchaField("", "");

                    strMobile = username;
                    // Restores both countdowns to their start values before the slide.
                    // goSmsFromMobile then starts the SMS countdown when its bottom panel finishes
                    // sliding in.
                    resetSmsHandler();

                    setLoginState(LoginStateOperation.sms);
                }

                @Override
                public void receiveError(Throwable e)
                {
                    setProgressBar(false);
                    // Clearing the number forces the next submit to call the server again, even
                    // with the same input.
                    strMobile = "";
                    // HandleError picks which of the overridden callbacks runs for this failure.
                    new HandleError(e, new OnHandleErrorCallback()
                    {

                        @Override
                        public void onConnectionLost()
                        {
                            gotoNetworkActivity();
                        }

                        @Override
                        public void onSsoError(String message)
                        {
                            super.onSsoError(message);
                            vMobileInput.setError(message);
                        }


                        @Override
                        public void onCaptchaNeeded(String message)
                        {
                            super.onCaptchaNeeded(message);

                            // From MOBILE this becomes CAPTCHA_MOBILE, so a confirmed captcha
                            // later returns to the mobile form.
                            setLoginState(LoginStateOperation.captcha);
                            vCaptchaInput.clearData();
                        }

                        @Override
                        public void onCaptchaInvalid(String message)
                        {
                            super.onCaptchaInvalid(message);
                            vCaptchaInput.clearData();
                            // The message is put on the captcha input only when no captcha rand is
                            // recorded.
                            if (TextUtils.isEmpty(strCaptchaRand))
                            {
                                vCaptchaInput.setError(message);
                            }
                            setLoginState(LoginStateOperation.captcha);
                        }

                        @Override
                        public void onBadError(String message)
                        {
                            super.onBadError(message);
                            // Shows the server message in a single-button dialog. Both dialog
                            // callbacks are empty, so closing it leaves the form as it was.
                            new ViewUtils().showDialogAlarm(LoginActivity.this, "خطا", message,
                                    "باشه", false, new OnResultCallback()
                                    {
                                        @Override
                                        public void onAccept()
                                        {

                                        }

                                        @Override
                                        public void onReject()
                                        {
                                        }
                                    });
                        }
                    });
                }
            });
        }
    }




    // ================================================ SMS FUNCTIONS ==============================
    private void apiSmsCall()
    {
        // Locks clicks while the call request is pending.
        setProgressBar(true);

        new HandleHttpRequest().getCallCode(new ApiResponseCallback()
        {
            @Override
            public void receiveResult(Object object)
            {
                setProgressBar(false);
                // Starts the call countdown, which hides the call button until it reaches zero.
                handleCallTimer();
            }

            @Override
            public void receiveError(Throwable e)
            {
                // Clears the countdown flag so that the call button can be pressed again after a
                // failure.
                isHandleCallWorking = false;
                new HandleError(e, new OnHandleErrorCallback()
                {
                    @Override
                    public void onConnectionLost()
                    {
                        gotoNetworkActivity();
                    }

                    @Override
                    public void onCaptchaNeeded(String message)
                    {
                        super.onCaptchaNeeded(message);
                        setLoginState(LoginStateOperation.captcha);
                    }
                });
                setProgressBar(false);
            }
        });

    }
    private void apiSmsCode()
    {
        setProgressBar(true);


        // Built from the accepted number and whatever captcha values captchaField holds at this
        // moment.
        LoginActivationCodeBody codeBody = new LoginActivationCodeBody(
                this.strMobile,
                captchaField.getCaptchaRand(),
                captchaField.getCaptchaText());


        new HandleHttpRequest().sendSmsCode(codeBody, new ApiResponseCallback()
        {
            @Override
            public void receiveResult(Object object)
            {
                // handleTimer does nothing if the SMS countdown is already running, so a resend
                // never starts a second loop.
                handleTimer();
                setProgressBar(false);
            }

            @Override
            public void receiveError(Throwable e)
            {
                new HandleError(e, new OnHandleErrorCallback()
                {
                    @Override
                    public void onConnectionLost()
                    {
                        gotoNetworkActivity();
                    }

                    @Override
                    public void onBadError(String message)
                    {
                        super.onBadError(message);
                        // Server errors of this kind are shown as a short toast, and the SMS form
                        // stays as it is.
                        Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                });
                setProgressBar(false);
            }
        });
    }
    private void apiSmsAccept()
    {
        setProgressBar(true);


        // Uses the code now in the pin input, whether it was typed or filled in by the SMS
        // listener.
        LoginActivateBody codeBody = new LoginActivateBody(this.strMobile, vSmsCodeInput.getText().toString(),
                captchaField.getCaptchaRand(), captchaField.getCaptchaText());
        new HandleHttpRequest().signActive(codeBody, new ApiResponseCallback()
        {
            @Override
            public void receiveResult(Object object)
            {
                keyboardHide();
                // The activity finishes before the map opens, so back from the map does not return
                // to login.
                LoginActivity.this.finish();
                // Stores the number that was just activated.
                AppPreferences.setUserMobile(strMobile);
                Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                setProgressBar(false);

            }

            @Override
            public void receiveError(Throwable e)
            {
                new HandleError(e, new OnHandleErrorCallback()
                {

                    @Override
                    public void onConnectionLost()
                    {
                        gotoNetworkActivity();
                    }

                    @Override
                    public void onSsoError(String message)
                    {
                        super.onSsoError(message);
                        // Shows the server message under the code input. The pin listener hides it
                        // on the next edit.
                        showErrorSms(message);
                    }

                    @Override
                    public void onCaptchaNeeded(String message)
                    {
                        super.onCaptchaNeeded(message);

                        // From SMS this becomes CAPTCHA_SMS, so a confirmed captcha returns to the
                        // code form.
                        setLoginState(LoginStateOperation.captcha);
                        vCaptchaInput.clearData();
                    }

                    @Override
                    public void onCaptchaInvalid(String message)
                    {
                        super.onCaptchaInvalid(message);
                        vCaptchaInput.clearData();
                        if (TextUtils.isEmpty(strCaptchaRand))
                        {
                            vCaptchaInput.setError(message);
                        }
                        setLoginState(LoginStateOperation.captcha);
                    }
                });
                setProgressBar(false);
            }
        });

    }

    private void showErrorSms(String error)
    {
        // An empty string hides the error and clears the flag. Any other text shows it and sets
        // the flag. The text is set in both cases.
        if (TextUtils.isEmpty(error))
        {
            isShowErrorSms = false;
            vSmsCodeError.setVisibility(View.GONE);
        } else
        {
            isShowErrorSms = true;
            vSmsCodeError.setVisibility(View.VISIBLE);
        }

        vSmsCodeError.setText(error);
    }


    private void initSmsReciver(boolean isGenrate)
    {
        if (isGenrate)
        {
            LogUtils.d("sms", "init Reciver ");
            // Called from onResume, so each resume binds a fresh listener.
            SmsReceiver.bindListener(new SmsListener()
            {
                @Override
                public void messageReceived(String messageText)
                {
                    LogUtils.d("sms", "message received");
                    // Only messages containing "veldelor" are used. Every non-digit is removed, so
                    // all digits in the message are joined: "veldelor code: 1234" gives "1234".
                    if (messageText.contains("veldelor"))
                    {
                        LogUtils.d("sms", "start detct");
                        String number = messageText.replaceAll("\\D+", "");
                        LogUtils.d("sms", "number extracted");
                        vSmsCodeInput.setText(number);
                        // Sends the extracted digits at once, without the 4-digit length check the
                        // next button applies.
                        apiSmsAccept();
                    }
                }
            });
        } else
        {
            // Unbinding with null is called from onPause.
            SmsReceiver.bindListener(null);
        }
    }

    private void handleCallTimer()
    {
        // Nothing happens if a call countdown is already running, so two loops never run at once.
        if (!isHandleCallWorking)
        {
            isHandleCallWorking = true;

            vSmsTvCallRequest.setVisibility(View.GONE);
            cSmsllTimerCall.setVisibility(View.VISIBLE);
            final Handler timeHandler = new Handler();
            // The first tick runs at once and decrements, so the display shows 59 right away when
            // timeShowCall is 60.
            timeHandler.post(new Runnable()
            {
                public void run()
                {
                    timeShowCall--;
                    String strTime = timeShowCall + "";
                    // Pads one-digit values, so 5 is shown as "05".
                    if (strTime.length() == 1)
                    {
                        strTime = "0" + strTime;
                    }
                    // The loop stops at zero or once another callback clears the flag. It then
                    // resets the counter and brings back the call button. From 60, the last
                    // visible value is 01, about a minute later.
                    if (timeShowCall > 0 && isHandleCallWorking)
                    {
                        vSmsTvTimerCall.setText(strTime);
                        timeHandler.postDelayed(this, 1000);
                    } else
                    {
                        isHandleCallWorking = false;
                        timeShowCall = timeShowDefault;
                        vSmsTvCallRequest.setVisibility(View.VISIBLE);
                        cSmsllTimerCall.setVisibility(View.GONE);

                        vSmsTvTimerCall.setText(strTime);

                    }
                }
            });
        }
    }

    private void handleTimer()
    {


        // The same guard as the call countdown, driven by isHandleSmsWorking.
        if (!isHandleSmsWorking)
        {
            isHandleSmsWorking = true;
            cSmsllTimer.setVisibility(View.VISIBLE);
            vSmsTvCodeRequest.setVisibility(View.GONE);
            final Handler timeHandler = new Handler();
            timeHandler.post(new Runnable()
            {
                public void run()
                {
                    timeShow--;
                    String strTime = timeShow + "";
                    if (strTime.length() == 1)
                    {
                        strTime = "0" + strTime;
                    }
                    // Unlike the call countdown, the text is set on every tick, including the
                    // final "00", before the layout is hidden.
                    vSmsTvTimer.setText(strTime);

                    if (timeShow > 0 && isHandleSmsWorking)
                    {
                        timeHandler.postDelayed(this, 1000);
                    } else
                    {
                        // On finish, the counter goes back to the default and the code-request
                        // button is shown again.
                        isHandleSmsWorking = false;
                        timeShow = timeShowDefault;
                        cSmsllTimer.setVisibility(View.GONE);
                        vSmsTvCodeRequest.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    private void resetSmsHandler()
    {
        // Only the counters and views are reset. The working flags are left alone, so a countdown
        // already running keeps ticking from the restored value.
        timeShow = timeShowDefault;
        vSmsTvTimer.setText("" + timeShowDefault);
        cSmsllTimer.setVisibility(View.VISIBLE);
        // The SMS timer row is shown and the request button hidden, ready for handleTimer to start
        // counting.
        vSmsTvCodeRequest.setVisibility(View.GONE);


        timeShowCall = timeShowDefault;
        vSmsTvTimerCall.setText("" + timeShowDefault);
        // The call countdown is shown as idle, with its button visible and its timer row hidden.
        vSmsTvCallRequest.setVisibility(View.VISIBLE);
        cSmsllTimerCall.setVisibility(View.GONE);
    }

    private void log(String strLog)
    {
        LogUtils.d("NewLogin", strLog);
    }














    // ================================================ ANIMATION ==================================
    // ================================================ BACK FROM MOBILE TO START=====================
    private void backStartFromMobile()
    {
        keyboardHide();

        // The start layout is restored 100 ms after the keyboard hide call, not at once.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                fabMobile.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.GONE);
                vEnterMobileShaow.setVisibility(View.VISIBLE);
                vMobileInput.showInput(false);
                // Clears the typed number and any SMS code, so returning to the mobile step starts
                // empty.
                vMobileInput.clearData();
                vSmsCodeInput.setText("");
                // Collapsing fires SHEET_COLLAPSED, which clears isLock. A later LOGIN_MOBILE
                // event expands the sheet again.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                // change state
                loginAppState = LoginState.START;
            }
        }, 100);
    }

    // ================================================ GO TO SMS FROM MOBILE=======================
    private void goSmsFromMobile()
    {
        vSmsTvCallRequest.setTextColor(getResources().getColor(R.color.colorLightBlue));
        // The title embeds the number as it appears in the mobile input.
        vSmsTvTitle.setText("کد ارسال شده به "
                + vMobileInput.getText() + " را وارد نمایید");


        // animate mobile layout
        AnimationUtils.slideOutRight(fabMobile, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                //nothing
            }

            @Override
            public void onFinishAnimate()
            {
                // The mobile button is hidden once it is off screen, so it cannot be clicked
                // behind the SMS form.
                fabMobile.setVisibility(View.GONE);
            }
        });

        AnimationUtils.slideOutRight(vLoginMobile, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                //nothing
            }

            @Override
            public void onFinishAnimate()
            {
                //nothing
            }
        });

        // animate sms layout

        AnimationUtils.slideInLeft(vSms, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                vSms.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate()
            {
                // nothing
            }
        });
        AnimationUtils.slideInLeft(vSmsBottom, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                vSmsBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate()
            {
                // The SMS countdown starts only after the bottom panel finishes sliding in, and
                // the code input then takes focus.
                handleTimer();
                vSmsCodeInput.requestFocus();
            }
        });


    }

    // ================================================ BACK FROM SMS TO MOBILE=====================
    private void backMobileFromSms()
    {


        // Clears the code so that returning to the SMS step later starts empty. Any running
        // countdown keeps going.
        vSmsCodeInput.setText("");

        // animate sms layout

        AnimationUtils.slideOutLeft(vSms, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                //nothing
            }

            @Override
            public void onFinishAnimate()
            {
                vSms.setVisibility(View.GONE);
            }
        });

        AnimationUtils.slideOutLeft(vSmsBottom, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                //nothing
            }

            @Override
            public void onFinishAnimate()
            {
                vSmsBottom.setVisibility(View.GONE);
            }
        });

        // animate mobile layout

        AnimationUtils.slideInRight(vLoginMobile, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                //nothing
            }

            @Override
            public void onFinishAnimate()
            {
                // nothing
            }
        });

        AnimationUtils.slideInRight(fabMobile, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                // Made visible at animation start, because goSmsFromMobile left it GONE.
                fabMobile.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate()
            {
                // nothing
            }
        });


    }


    // ================================================ GO TO CAPTCHA================================
    private void goCaptcha()
    {
        // A fresh captcha image is requested before any panel moves. The request also locks clicks
        // until it answers.
        loadCaptcha();

        // setLoginState has already switched the state, so this branch picks which panels slide
        // out from the step being interrupted.
        if (loginAppState == LoginState.CAPTCHA_SMS)
        {
            AnimationUtils.slideOutLeft(vSmsBottom, this, new OnAnimationCallback()
            {
                @Override
                public void onStartAnimate()
                {
                    //nothing
                }

                @Override
                public void onFinishAnimate()
                {
                    // nothing
                }
            });

            AnimationUtils.slideOutLeft(vSms, this, new OnAnimationCallback()
            {
                @Override
                public void onStartAnimate()
                {
                    //nothing
                }

                @Override
                public void onFinishAnimate()
                {
                    // nothing
                }
            });

        } else
        {
            AnimationUtils.slideOutLeft(vLoginMobile, this, new OnAnimationCallback()
            {
                @Override
                public void onStartAnimate()
                {
                    //nothing
                }

                @Override
                public void onFinishAnimate()
                {
                    // nothing
                }
            });

            AnimationUtils.slideOutLeft(fabMobile, this, new OnAnimationCallback()
            {
                @Override
                public void onStartAnimate()
                {
                    //nothing
                }

                @Override
                public void onFinishAnimate()
                {
                    //nothing
                }
            });

        }

        // animate captcha layout
        AnimationUtils.slideInRight(vCaptcha, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                // The captcha panel starts GONE, so it is made visible as the slide-in begins.
                vCaptcha.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate()
            {
                vCaptchaInput.requestFocus();
            }
        });


        AnimationUtils.slideInRight(vCaptchaBottom, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                vCaptchaBottom.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFinishAnimate()
            {
                // Once the captcha panel is in place, the interrupted step's action view is
                // hidden. backCaptcha shows it again.
                if (loginAppState == LoginState.CAPTCHA_MOBILE)
                {
                    fabMobile.setVisibility(View.GONE);
                } else
                {
                    vSmsBottom.setVisibility(View.GONE);
                }
            }
        });


    }


    // ================================================ BACK FROM CAPTCHA============================
    private void backCaptcha()
    {


        // setLoginState has already set MOBILE or SMS before calling this, so the check sees the
        // step being returned to.
        if (loginAppState == LoginState.MOBILE)
        {
            fabMobile.setVisibility(View.VISIBLE);
        } else
        {
            vSmsBottom.setVisibility(View.VISIBLE);
        }


        // animate captcha layout
        AnimationUtils.slideOutRight(vCaptcha, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                // nothing
            }

            @Override
            public void onFinishAnimate()
            {
                vCaptcha.setVisibility(View.GONE);

                // Focus returns to the input of the restored step.
                if (loginAppState == LoginState.MOBILE)
                {
                    vMobileInput.requestFocus();
                } else
                {
                    vSmsCodeInput.requestFocus();
                }


            }
        });


        AnimationUtils.slideOutRight(vCaptchaBottom, this, new OnAnimationCallback()
        {
            @Override
            public void onStartAnimate()
            {
                // nothing
            }

            @Override
            public void onFinishAnimate()
            {
                // Brings back the back arrow that the captcha operation hid.
                ivBack.setVisibility(View.VISIBLE);
                vCaptchaBottom.setVisibility(View.GONE);
            }
        });


    }




















    // ================================================ SET STATE ==================================
    public void setLoginState(LoginStateOperation operation)
    {
        log("  STATE:::" + operation);
        // Transitions by operation and current state. back goes MOBILE to START or SMS to MOBILE.
        // mobile and sms set their state and move the UI. captcha marks which step is interrupted.
        // captchaConfirm returns to that step. Pairs with no case leave the state unchanged.
        switch (operation)
        {

            case back:
                // Other states have no case, so back is ignored at START and in both captcha
                // states.
                switch (loginAppState)
                {
                    case MOBILE:
                        loginAppState = LoginState.START;
                        backStartFromMobile();
                        break;

                    case SMS:
                        loginAppState = LoginState.MOBILE;
                        backMobileFromSms();
                        break;
                }
                break;

            case mobile:
                strCaptchaRand = "";
                loginAppState = LoginState.MOBILE;
                // Only the sheet is expanded here. The mobile form is shown when SHEET_EXPANDED
                // arrives in answerAvailable.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            case sms:
                showErrorSms("");
                // Clearing the rand means a later captcha-invalid message will be shown on the
                // input.
                strCaptchaRand = "";
                loginAppState = LoginState.SMS;
                goSmsFromMobile();
                break;

            case captcha:

                // The back arrow is hidden for the whole captcha step and shown again when
                // backCaptcha finishes.
                ivBack.setVisibility(View.GONE);
                // When already in a captcha state, the state stays the same and goCaptcha reloads
                // the image and reruns its animations.
                switch (loginAppState)
                {
                    case MOBILE:
                        loginAppState = LoginState.CAPTCHA_MOBILE;
                        break;

                    case SMS:
                        loginAppState = LoginState.CAPTCHA_SMS;
                        break;
                }
                goCaptcha();
                break;

            case captchaConfirm:
                // The state is switched before backCaptcha runs, because backCaptcha reads it to
                // decide which view to restore.
                switch (loginAppState)
                {
                    case CAPTCHA_MOBILE:
                        loginAppState = LoginState.MOBILE;
                        backCaptcha();
                        break;

                    case CAPTCHA_SMS:
                        loginAppState = LoginState.SMS;
                        backCaptcha();
                        break;

                }
                break;

        }
    }


    // ================================================ BUS ====================================
    @Subscribe
    public void answerAvailable(OttoToken event)
    {
        // Otto calls this for each OttoToken posted on the JApplication bus while this activity is
        // registered.
        LogUtils.d("BUSACTION", " ACTION : " + event.getAction());

        switch (event.getAction())
        {

            case LOGIN_MOBILE:
                // Clicks stay locked from here until the sheet reports expanded.
                setLockLayout(true);
                ivLogo.setVisibility(View.GONE);
                setLoginState(LoginStateOperation.mobile);
                break;

            case KEYBOARD_HIDE:
                keyboardHide();
                break;

            case KEYBOARD_SHOW:
                keyboardShow();
                break;

            case SHEET_COLLAPSED:
                setLockLayout(false);
                break;

            case SHEET_EXPANDED:

                // The mobile form is built only after the sheet is fully expanded, and only if the
                // mobile step is current.
                if (loginAppState == LoginState.MOBILE)
                {
                    fabMobile.setVisibility(View.VISIBLE);
                    vMobileInput.showInput(true);

                    AnimationUtils.slideInRight(ivBack, this, new OnAnimationCallback()
                    {
                        @Override
                        public void onStartAnimate()
                        {
                            ivBack.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinishAnimate()
                        {
                            // nothing
                        }
                    });

                    vEnterMobileShaow.setVisibility(View.GONE);
                }
                // Expansion clears the lock in every state, including when the mobile step is not
                // current.
                setLockLayout(false);
                break;
        }
    }


    // ================================================ ONCLICK ====================================
    @Override
    public void onClick(View v)
    {
        // All clicks are dropped while a request is pending or the sheet is expanding.
        if (!isLock)
        {
            switch (v.getId())
            {
                case R.id.login_fab_mobile_next:
                    checkMobileExist(vMobileInput.getText());
                    break;



                case R.id.login_fab_sms_next:
                    // The code must be exactly 4 characters long. Otherwise an error is shown
                    // under the input and nothing is sent.
                    if (vSmsCodeInput.getText().length() != 4)
                    {
                        showErrorSms("کد فعال سازی را وارد نمایید");
                    } else
                    {
                        apiSmsAccept();
                    }

                    break;

                case R.id.login_sms_tv_code:
                    apiSmsCode();
                    break;

                case R.id.login_sms_tv_call:
                    // The call button is skipped while its countdown runs. During the request
                    // itself, isLock blocks it.
                    if (!isHandleCallWorking)
                    {
                        apiSmsCall();
                    }
                    break;

                case R.id.login_captcha_fab_next:


                    // Exactly 5 characters are required. The text is paired with strCaptchaRand,
                    // the rand of the image currently shown.
                    if (vCaptchaInput.getText().length() == 5)
                    {
                        captchaField = new CaptchaField(strCaptchaRand, vCaptchaInput.getText().toString());
                        apiConfirmCaptcha();

                    } else
                    {
                        vCaptchaInput.setError("کد امنیتی را وارد نمایید");
                    }


                    break;

                case R.id.login_captcha_tv_refresh:
                    loadCaptcha();
                    break;


                case R.id.login_enter_mobile_iv_back:
                    // The on-screen back arrow follows the same state rules as the system back
                    // button.
                    onBackPressed();
                    break;
            }
        }
    }


    private void apiConfirmCaptcha()
    {

        setProgressBar(true);
        // Sends the rand and text together for checking. On success, the same captchaField is kept
        // and sent with the next mobile or SMS request.
        new HandleHttpRequest().confirmCaptcha(captchaField, new ApiResponseCallback()
        {
            @Override
            public void receiveResult(Object object)
            {
                setProgressBar(false);
                // Returns to the interrupted step. The user then has to press that step's button
                // again, and the retried request carries the confirmed captcha.
                setLoginState(LoginStateOperation.captchaConfirm);
            }

            @Override
            public void receiveError(Throwable e)
            {
                setProgressBar(false);
                new HandleError(e, new OnHandleErrorCallback()
                {


                    @Override
                    public void onConnectionLost()
                    {
                        gotoNetworkActivity();
                    }


                    @Override
                    public void onBadError(String message)
                    {
                        super.onBadError(message);

                        vCaptchaInput.clearData();
                        // A rejected captcha is cleared and replaced. loadCaptcha writes the new
                        // rand into captchaField and strCaptchaRand, so the next submit pairs with
                        // the new image.
                        loadCaptcha();
                        vCaptchaInput.setError(message);

                    }


                    @Override
                    public void onCaptchaNeeded(String message)
                    {
                        super.onCaptchaNeeded(message);
                    }

                    @Override
                    public void onCaptchaInvalid(String message)
                    {
                        super.onCaptchaInvalid(message);

                        // An invalid captcha gets the same treatment as a bad-request error: clear
                        // the input, load a new image, and show the message on the input.
                        vCaptchaInput.clearData();
                        loadCaptcha();
                        vCaptchaInput.setError(message);
                    }
                });
            }
        });

    }
}
