/*
 * Runs a phone-number login screen inside a bottom sheet as the view half of LoginPresenter,
 * moving between a mobile-number panel, an SMS-code panel and a captcha panel. The presenter is
 * built in onCreateView and gets the fragment's lifecycle calls. It drives the screen back through
 * the p-prefixed methods, which slide panels in and out, show progress and errors, and start the
 * resend countdowns. User clicks and bus events go the other way, through onClick and
 * answerAvailable, into presenter calls that carry the current input text. The sheet starts
 * hidden, is collapsed after the logo animation and expanded for number entry, and each settled
 * state is reported to the presenter.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.mvp.presenters.LoginPresenter;
import ir.veldelor.passenger.utils.AnimationUtils;
import ir.veldelor.passenger.widgets.ChistaLoginMobileInput;
import ir.veldelor.passenger.widgets.ChistaPinEntryEditText;

public class LoginFragment extends BaseFragment implements LoginPresenter.LoginView, View.OnClickListener {
    /**
     * Value returned by getTagName.
     */
    private final String FRAGMENT_TAG = "LoginFragment";
    @BindView(R.id.login_sms_tv_code)
    TextView vSmsTvCodeRequest;
    @BindView(R.id.login_sms_tv_call)
    TextView vSmsTvCallRequest;
    @BindView(R.id.login_sms_tv_timer)
    TextView vSmsTvTimer;
    @BindView(R.id.login_call_tv_timer)
    TextView vSmsTvTimerCall;
    @BindView(R.id.login_widget_enter_mobile)
    ChistaLoginMobileInput vMobileInput;
    @BindView(R.id.login_captcha_et_captcha)
    ChistaLoginMobileInput vCaptchaInput;
    @BindView(R.id.login_rl_sms)
    View vSmsBottom;
    @BindView(R.id.login_view_rl_sms)
    View vSms;
    @BindView(R.id.login_rl_captcha)
    View vCaptchaBottom;
    @BindView(R.id.login_view_rl_captcha)
    View vCaptcha;
    @BindView(R.id.login_sms_code_input)
    ChistaPinEntryEditText vSmsCodeInput;
    @BindView(R.id.login_sms_code_input_error)
    TextView vSmsCodeError;
    @BindView(R.id.login_view_rl_mobile)
    View vLoginMobile;
    @BindView(R.id.login_fab_sms_next)
    View vSmsFab;
    @BindView(R.id.login_captcha_fab_next)
    View vCaptchaFab;
    @BindView(R.id.login_enter_mobile_fl_shadow)
    View vEnterMobileShaow;
    @BindView(R.id.login_fab_mobile_next)
    View fabMobile;
    @BindView(R.id.login_enter_mobile_iv_back)
    View ivBack;
    @BindView(R.id.login_progress_bar)
    View progressbar;
    @BindView(R.id.login_sms_ll_timer)
    View cSmsllTimer;
    @BindView(R.id.login_call_ll_timer)
    View cSmsllTimerCall;
    @BindView(R.id.login_captcha_iv_captcha)
    ImageView vCaptchaImage;
    @BindView(R.id.ic_splash_logo)
    ImageView ivLogo;
    @BindView(R.id.login_sms_tv_title)
    TextView vSmsTvTitle;
    @BindView(R.id.login_captcha_tv_refresh)
    View vCaptchaRefresh;

    /**
     * Root of the inflated layout; initBottomSheet looks the coordinator up through it, so it must
     * be assigned first.
     */
    View mFragmentView;

    LoginPresenter loginPresenter;

    /**
     * One handler posts both countdown runnables on the main thread; onDestroy drops every pending
     * callback on it, so no tick touches views after the fragment is gone.
     */
    private final Handler timerHandler = new Handler();

    /**
     * True while the SMS error label is shown; the pin listener checks it so the error is cleared
     * on the first edit rather than reset on every keystroke.
     */
    private boolean isShowErrorSms = false;

    CoordinatorLayout coordinatorLayout;

    BottomSheetBehavior behavior;

    /**
     * Last settled sheet state, either expanded or collapsed, which the drag handler snaps back
     * to; it holds 0 until the first settle.
     */
    private int sheetState;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.fragment_login, container, false);

        // Binding must come before any @BindView field is touched below.
        ButterKnife.bind(this, mFragmentView);

        keyboardHide();
        // Sets up behavior before the presenter exists, because presenter callbacks such as
        // pStartAnim and pMobileState use it.
        initBottomSheet();

        vCaptchaInput.setGravity(Gravity.CENTER_HORIZONTAL);
        vCaptchaInput.setHint("           ");
        // The captcha field accepts at most 5 characters and does not raise the keyboard on its
        // own.
        vCaptchaInput.setMaxInput(5);
        vCaptchaInput.setShowKeyboard(false);
        vCaptchaInput.showInput(true);
        vCaptchaInput.setTouchClick();

        // Only the mobile panel starts visible; the SMS and captcha panels and their bottom bars
        // stay GONE until a transition shows them.
        vSmsBottom.setVisibility(View.GONE);
        vSms.setVisibility(View.GONE);
        vCaptcha.setVisibility(View.GONE);
        vCaptchaBottom.setVisibility(View.GONE);

        ivBack.setOnClickListener(this);
        fabMobile.setOnClickListener(this);
        vSmsFab.setOnClickListener(this);
        vCaptchaFab.setOnClickListener(this);
        vCaptchaRefresh.setOnClickListener(this);
        vSmsTvCallRequest.setOnClickListener(this);
        vSmsTvCodeRequest.setOnClickListener(this);

        vMobileInput.setIsMobile(true);

        // Fires on each change to the pin field; while an error is shown, pShowErrorSms("") hides
        // it and clears isShowErrorSms.
        vSmsCodeInput.setOnPinChangeListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                if (isShowErrorSms) {
                    pShowErrorSms("");
                }
            }
        });

        // Created after every view is bound and every listener set, since onCreate may call
        // straight back into the view methods.
        loginPresenter = new LoginPresenter(this, getActivity());
        loginPresenter.onCreate();
        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so answerAvailable receives bus events only while the
        // fragment is resumed.
        G.getBus().register(this);
        loginPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        loginPresenter.onPause();

    }

    @Override
    public void onDestroy() {
        // Cancels both running countdowns before teardown.
        timerHandler.removeCallbacksAndMessages(null);
        // An exception from the presenter's teardown is caught so that super.onDestroy still runs.
        try {
            loginPresenter.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loginPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void pStartAnim() {
        // Centres the logo in the space above the sheet's peek height. Example: SIZE_FULL 1920 and
        // a 600 px peek give centerTop (1920-600)/2 = 660, and the logo moves to y = 330, with
        // integer division throughout.
        int centerTop = G.context.getResources().getDimensionPixelSize(R.dimen.login_ui_bottom_sheet_middle);
        centerTop = (G.SIZE_FULL - centerTop) / 2;
        ObjectAnimator animY = ObjectAnimator.ofFloat(ivLogo, "y", centerTop / 2);
        AnimatorSet animSetXY = new AnimatorSet();
        // The one-second duration is set on the set and applies to its single animator.
        animSetXY.setDuration(1000L);
        animSetXY.playTogether(animY);
        animY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Collapsing when the logo settles fires the STATE_COLLAPSED callback, which calls
                // the presenter's onResume and sheetCollapsed.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSetXY.start();
    }

    @Override
    public void pShowProgress() {
        // Progress and layout lock go together; each pShowProgress must be followed by
        // pHideProgress to unlock the layout again.
        loginPresenter.setLockLayout(true);
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideProgress() {
        loginPresenter.setLockLayout(false);
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void pMobileState() {
        // Expanding fires the STATE_EXPANDED callback, which records the state and calls
        // loginPresenter.sheetExpanded.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void pMobileStateReady() {
        fabMobile.setVisibility(View.VISIBLE);
        vMobileInput.showInput(true);
        // The back arrow becomes visible only when its slide-in starts, so it is not seen in place
        // before the animation.
        AnimationUtils.slideInRight(ivBack, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                ivBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {

            }
        });
        // The shadow over the number field goes while the input is active; pBackStartFromMobile
        // shows it again.
        vEnterMobileShaow.setVisibility(View.GONE);
    }

    @Override
    public void pBackStartFromMobile() {
        keyboardHide();
        // Resets the mobile panel 100 ms after the keyboard-hide request, clearing both the number
        // and the SMS code, then collapses the sheet, which reaches the presenter through the
        // collapsed callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fabMobile.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.GONE);
                vEnterMobileShaow.setVisibility(View.VISIBLE);
                vMobileInput.showInput(false);
                vMobileInput.clearData();
                vSmsCodeInput.setText("");
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }, 100);
    }

    @Override
    public void pBackMobileFromSms() {
        // Clears the typed code so a later return to the SMS panel starts empty.
        vSmsCodeInput.setText("");
        // The SMS panel and its bar slide out to the left and become GONE when done, while the
        // mobile panel and its FAB slide back in from the right.
        AnimationUtils.slideOutLeft(vSms, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {
                vSms.setVisibility(View.GONE);
            }
        });
        AnimationUtils.slideOutLeft(vSmsBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {
                vSmsBottom.setVisibility(View.GONE);
            }
        });

        AnimationUtils.slideInRight(vLoginMobile, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {

            }
        });
        AnimationUtils.slideInRight(fabMobile, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                fabMobile.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {

            }
        });
    }

    @Override
    public void pGoCaptchaFromSms() {
        // The back arrow is hidden for the whole captcha step; it comes back only when the captcha
        // bar finishes sliding out in pBackMobileFromCaptcha or pBackSmsFromCaptcha.
        ivBack.setVisibility(View.GONE);
        AnimationUtils.slideOutLeft(vSmsBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {

            }
        });
        AnimationUtils.slideOutLeft(vSms, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {

            }
        });
        AnimationUtils.slideInRight(vCaptcha, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                vCaptcha.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {
                vCaptchaInput.requestFocus();
            }
        });
        // vSmsBottom is set GONE only after the captcha bar has fully slid in over it.
        AnimationUtils.slideInRight(vCaptchaBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                vCaptchaBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {
                vSmsBottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void pGoCaptchaFromMobile() {
        // Same slide sequence as pGoCaptchaFromSms, except that the mobile FAB, not the SMS bar,
        // is set GONE once the captcha bar is in.
        ivBack.setVisibility(View.GONE);
        AnimationUtils.slideOutLeft(vSmsBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {

            }
        });
        AnimationUtils.slideOutLeft(vSms, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {

            }
        });
        AnimationUtils.slideInRight(vCaptcha, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                vCaptcha.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {
                vCaptchaInput.requestFocus();
            }
        });
        AnimationUtils.slideInRight(vCaptchaBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                vCaptchaBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {
                fabMobile.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void pGoSmsFromMobile() {
        // Resets the call-request link colour and builds the panel title around the mobile number
        // just entered.
        vSmsTvCallRequest.setTextColor(getResources().getColor(R.color.colorLightBlue));
        vSmsTvTitle.setText("کد ارسال شده به " + vMobileInput.getText() + " را وارد نمایید");
        AnimationUtils.slideOutRight(fabMobile, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {
                fabMobile.setVisibility(View.GONE);
            }
        });
        AnimationUtils.slideOutRight(vLoginMobile, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {

            }
        });
        AnimationUtils.slideInLeft(vSms, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                vSms.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {

            }
        });
        // The SMS countdown starts and the code field takes focus only after the SMS bar finishes
        // sliding in.
        AnimationUtils.slideInLeft(vSmsBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                vSmsBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishAnimate() {
                handleTimerSms();
                vSmsCodeInput.requestFocus();
            }
        });
    }

    @Override
    public void pBackMobileFromCaptcha() {
        // The mobile FAB returns at once; the back arrow reappears only at the end of the captcha
        // bar's slide-out, when the bar becomes GONE.
        fabMobile.setVisibility(View.VISIBLE);
        AnimationUtils.slideOutRight(vCaptcha, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {
                vCaptcha.setVisibility(View.GONE);
                vMobileInput.requestFocus();
            }
        });
        AnimationUtils.slideOutRight(vCaptchaBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {
                ivBack.setVisibility(View.VISIBLE);
                vCaptchaBottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void pBackSmsFromCaptcha() {
        // The SMS bar is made visible before the captcha slides away so it is already in place
        // underneath.
        vSmsBottom.setVisibility(View.VISIBLE);
        AnimationUtils.slideOutRight(vCaptcha, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {
                vCaptcha.setVisibility(View.GONE);
                vSmsCodeInput.requestFocus();
            }
        });
        AnimationUtils.slideOutRight(vCaptchaBottom, getActivity(), new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {

            }

            @Override
            public void onFinishAnimate() {
                ivBack.setVisibility(View.VISIBLE);
                vCaptchaBottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void pResetSmsHandler() {
        // Resets both counters to the 60-second default, shows the SMS countdown row and the
        // call-request link. Neither running flag is touched, so a countdown already running goes
        // on from 60, because its runnable reads these fields on every tick.
        timeShow = timeShowDefault;
        vSmsTvTimer.setText("" + timeShowDefault);
        cSmsllTimer.setVisibility(View.VISIBLE);
        vSmsTvCodeRequest.setVisibility(View.GONE);


        timeShowCall = timeShowDefault;
        vSmsTvTimerCall.setText("" + timeShowDefault);
        vSmsTvCallRequest.setVisibility(View.VISIBLE);
        cSmsllTimerCall.setVisibility(View.GONE);
    }

    @Override
    public void pSmsHandlerCode() {
        // Starts the SMS countdown unless one is already running.
        handleTimerSms();
    }

    @Override
    public void pSmsHandlerCall() {
        // Starts the call countdown unless one is already running.
        handleCallTimer();
    }

    @Override
    public void pShowErrorSms(String error) {
        // Null or empty text hides the label and clears the flag; any other text shows it. The
        // text is set in both cases.
        if (TextUtils.isEmpty(error)) {
            isShowErrorSms = false;
            vSmsCodeError.setVisibility(View.GONE);
        } else {
            isShowErrorSms = true;
            vSmsCodeError.setVisibility(View.VISIBLE);
        }
        vSmsCodeError.setText(error);
    }

    @Override
    public void pSetRecieveSms(String strMessage) {
        // Fills the pin field with the string passed by the presenter, which fires the pin
        // listener like user input.
        vSmsCodeInput.setText(strMessage);
    }

    @Override
    public void pShowErrorMobile(String strMessage) {
        vMobileInput.setError(strMessage);
    }

    @Override
    public void pShowErrorCaptcha(String strMessage) {
        vCaptchaInput.setError(strMessage);
    }

    @Override
    public void pCaptchaClearData() {
        vCaptchaInput.clearData();
    }

    @Override
    public void pShowNetworkError() {
        baseShowNetworkError(true);
    }

    @Override
    public void pShowCaptchaImage(String url) {
        // Glide loads the captcha URL into the image view; with(this) ties the request to this
        // fragment's lifecycle.
        Glide.with(this).load(url).into(vCaptchaImage);
    }

    @Override
    public void pKeyboardShow() {

    }

    @Override
    public void pKeyboardHide() {
        keyboardHide();
    }

    @Override
    public void onClick(View view) {
        // Each case passes the current input text, or nothing, to the matching presenter call;
        // clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.login_fab_mobile_next:
                loginPresenter.checkMobileExist(vMobileInput.getText());
                break;
            case R.id.login_fab_sms_next:
                loginPresenter.apiSmsAccept(vSmsCodeInput.getText().toString());
                break;
            case R.id.login_sms_tv_code:
                loginPresenter.apiSmsCodeRequest();
                break;
            case R.id.login_sms_tv_call:
                loginPresenter.apiSmsCallRequest();
                break;
            case R.id.login_captcha_fab_next:
                loginPresenter.apiConfirmCaptcha(vCaptchaInput.getText().toString());
                break;
            case R.id.login_captcha_tv_refresh:
                loginPresenter.apiLoadCaptcha();
                break;
            case R.id.login_enter_mobile_iv_back:
                loginPresenter.backPressed();
                break;
        }
    }

    /**
     * Countdown state shared by the two timers: seconds left for SMS and call, the reset value,
     * and flags that stop a second runnable from starting while one is running.
     */
    int timeShow = 60;
    int timeShowCall = 60;
    int timeShowDefault = 60;
    boolean isHandleCallWorking = false;
    boolean isHandleSmsWorking = false;

    /**
     * The first tick runs at once and decrements, so 60 shows as 59, and each later tick comes
     * 1000 ms after the previous one, about 59 seconds in all. Single digits are padded, so 9
     * shows as "09". When the count reaches 0, or the flag is cleared, the counter goes back to
     * 60, the call link returns and the timer row hides.
     */
    private void handleCallTimer() {
        if (!isHandleCallWorking) {
            isHandleCallWorking = true;
            vSmsTvCallRequest.setVisibility(View.GONE);
            cSmsllTimerCall.setVisibility(View.VISIBLE);

            timerHandler.post(new Runnable() {
                @Override
                public void run() {
                    --timeShowCall;
                    String strTime = "" + timeShowCall;
                    if (strTime.length() == 1)
                        strTime = "0" + strTime;

                    if (timeShowCall > 0 && isHandleCallWorking) {
                        vSmsTvTimerCall.setText(strTime);
                        timerHandler.postDelayed(this, 1000);
                    } else {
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

    private void handleTimerSms() {
        // The flag is set before the first post, so repeated calls while counting, for example
        // from pGoSmsFromMobile and pSmsHandlerCode, do not stack runnables that would each
        // decrement timeShow.
        if (!isHandleSmsWorking) {
            isHandleSmsWorking = true;
            cSmsllTimer.setVisibility(View.VISIBLE);
            vSmsTvCodeRequest.setVisibility(View.GONE);

            timerHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The text is set before the stop check, so the final tick writes "00" just
                    // before the row is hidden and the code-request link is shown again.
                    --timeShow;
                    String strTime = "" + timeShow;
                    if (strTime.length() == 1)
                        strTime = "0" + strTime;
                    vSmsTvTimer.setText(strTime);
                    if (timeShow > 0 && isHandleSmsWorking) {
                        timerHandler.postDelayed(this, 1000);
                    } else {
                        isHandleSmsWorking = false;
                        timeShow = timeShowDefault;
                        cSmsllTimer.setVisibility(View.GONE);
                        vSmsTvCodeRequest.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    private void initBottomSheet() {
        // The coordinator must hold a bottom_sheet view whose layout params carry a
        // BottomSheetBehavior; BottomSheetBehavior.from throws IllegalArgumentException otherwise.
        coordinatorLayout = (CoordinatorLayout) mFragmentView.findViewById(R.id.coordinatorlayout);
        View bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);

        // The peek height uses the same dimension that pStartAnim uses to centre the logo above
        // the sheet.
        behavior.setPeekHeight(G.context.getResources().getDimensionPixelSize(R.dimen.login_ui_bottom_sheet_middle));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // loginPresenter is still null while initBottomSheet runs from onCreateView; the
                // try blocks keep a state callback fired at that point from propagating.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        try {
                            sheetState = BottomSheetBehavior.STATE_EXPANDED;
                            loginPresenter.sheetExpanded();
                        } catch (Exception e) {

                        }
                        break;
                    // Any drag is answered by forcing the sheet back to the last settled state, so
                    // the user cannot move it between states by hand.
                    case BottomSheetBehavior.STATE_DRAGGING:
                        try {
                            behavior.setState(sheetState);
                        } catch (Exception e) {

                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        try {
                            sheetState = BottomSheetBehavior.STATE_COLLAPSED;
                            // On collapse the presenter gets onResume first and then
                            // sheetCollapsed, in that order.
                            loginPresenter.onResume();
                            loginPresenter.sheetCollapsed();
                        } catch (Exception e) {

                        }
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Installs a touch listener on the sheet that returns false for ACTION_DOWN and
                // true for every other action, so move and up events on the sheet view are
                // consumed.
                bottomSheet.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = MotionEventCompat.getActionMasked(event);
                        boolean returnValue = true;
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                returnValue = false;
                                break;
                            default:
                                break;
                        }
                        return returnValue;
                    }
                });
            }
        });
        // The sheet starts hidden; pStartAnim later collapses it to the peek height.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Bus subscriber: LOGIN_MOBILE puts the presenter into its mobile state, BACK goes through the
     * same presenter call as the back arrow, and other actions are ignored.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case LOGIN_MOBILE:
                loginPresenter.setLoginState(LoginPresenter.LoginStateOperation.mobile);
                break;
            case BACK:
                loginPresenter.backPressed();
                break;
        }
    }
}
