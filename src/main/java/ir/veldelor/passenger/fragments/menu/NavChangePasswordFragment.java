/*
 * Shows a change-password form with three masked fields, checks what was typed, and sends the old
 * and new passwords with the stored mobile number to the server. onCreateView binds the views and
 * calls initFragment, which wires the clicks and text watchers and posts MENU_LOCK on the bus. It
 * also fades in the scroll view 200 ms after the open animation ends. The submit button turns
 * active only while all three fields hold text, and doChangePassword runs only when canSubmitInfo
 * is true and no request is pending (isLock). On success the new password is stored locally and
 * the fragment is removed. The back button, or a bus BACK event received while resumed, plays the
 * close animation, removes the fragment and posts MENU_UN_LOCK.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.login.LoginChangePasswordBody;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

public class NavChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.nav_change_password_et_new_pass)
    EditText etNewPass;
    @BindView(R.id.nav_change_password_et_new_pass_again)
    EditText etNewPassAgain;
    @BindView(R.id.nav_change_password_et_old_pass)
    EditText etOldPass;
    @BindView(R.id.rl_submit_change_pass)
    RelativeLayout rlButton;
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    /**
     * Holds the root returned by setViewContent; ButterKnife binds against it and onCreateView
     * returns it.
     */
    View myFragmentView;
    /**
     * Set when back is pressed so that every later click on either button is ignored while the
     * close animation runs; nothing in this class resets it.
     */
    boolean isLockAction = false;
    /**
     * Kept by checkCanChange: true only while the old, new and repeated password fields are all
     * non-empty.
     */
    boolean canSubmitInfo = false;
    /**
     * True while a change request is in flight, set through lockLayout, so a second submit or a
     * NETWORK_CONNECTED event cannot send a duplicate request.
     */
    boolean isLock = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Resizes the window for the soft keyboard so the form fields stay reachable; onPause
        // switches back to ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_nav_change_password, container, false));
        // Binding must come after inflation and before initFragment, which uses the bound fields.
        ButterKnife.bind(this, myFragmentView);
        this.initFragment();
        return myFragmentView;
    }

    private void initFragment() {
        rlButton.setOnClickListener(this);
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();
        setTitleText(getString(R.string.fragment_title_change_password));
        // Asks bus subscribers to lock the menu while this screen is open; the close path posts
        // MENU_UN_LOCK to release it.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        // Each watcher re-runs checkCanChange after every edit, so the button colour and
        // canSubmitInfo follow the fields' current text.
        addTextWhatcher(etNewPass);
        addTextWhatcher(etNewPassAgain);
        addTextWhatcher(etOldPass);
        etNewPass.setTransformationMethod(new PasswordTransformationMethod());
        etNewPassAgain.setTransformationMethod(new PasswordTransformationMethod());
        etOldPass.setTransformationMethod(new PasswordTransformationMethod());
        openFragmentAnimate(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The form becomes visible 200 ms after the open animation has finished, through
                // loadView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadView();
                    }
                }, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void loadView() {
        // Makes the scroll view visible and then fades it in with the fade_in animation.
        Animation animationDown = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
        scrollview.setVisibility(View.VISIBLE);
        scrollview.startAnimation(animationDown);
    }

    /***
     * @param v The clicked view.
     */
    @Override
    public void onClick(View v) {
        // Once isLockAction is set, clicks on both the back and the submit button are dropped.
        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    closeFragmentAnimate(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The fragment is removed first, and then the menu is unlocked through
                            // the bus.
                            removeFragment(getActivity());
                            G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case R.id.rl_submit_change_pass:
                    // Clicks are not filtered by the button colour; doChangePassword's own
                    // canSubmitInfo and isLock guard decides whether anything happens.
                    doChangePassword();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events reach answerAvailable only between this call and the unregister call in
        // onPause.
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the soft input mode and asks for the keyboard to be hidden before the fragment
        // stops receiving bus events.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        G.getBus().unregister(this);
    }

    /**
     * Example: typing the first character into an empty field switches its gravity from RIGHT to
     * LEFT. If the other two fields already hold text, the submit button becomes active. Clearing
     * the field reverses both changes.
     */
    public void addTextWhatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().toString().isEmpty()) {
                    editText.setGravity(Gravity.RIGHT);
                } else {
                    editText.setGravity(Gravity.LEFT);
                }
                checkCanChange();
            }
        });
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        // BACK goes through the header button's click, so it gets the same isLockAction guard.
        // NETWORK_CONNECTED retries the submit, which sends only if the form is complete and
        // nothing is pending. Other actions are ignored.
        switch (event.getAction()) {
            case BACK:
                getRightButton().performClick();
                break;

            case NETWORK_CONNECTED:
                doChangePassword();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Sets the button colour and canSubmitInfo together, so the visual state and the submit guard
     * always agree.
     */
    private void checkCanChange() {
        LogUtils.d("pass", "check change");
        if (etOldPass.getText().toString().isEmpty() || etNewPass.getText().toString().isEmpty() ||
                etNewPassAgain.getText().toString().isEmpty()) {
            LogUtils.d("pass", "Not Active");
            rlButton.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
            canSubmitInfo = false;
        } else {
            LogUtils.d("pass", "Active");
            rlButton.setBackgroundColor(getResources().getColor(R.color.colorButton));
            canSubmitInfo = true;
        }
    }

    @UiThread
    private void lockLayout(final boolean isLoad) {
        // When the fragment is no longer attached, for example when a response arrives after
        // removal, the method returns without touching isLock or the progress view.
        if (!isAdded())
            return;
        isLock = isLoad;

        if (isLoad) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    private void doChangePassword() {
        if (canSubmitInfo && !isLock) {
            lockLayout(true);
            // All checks run instead of stopping at the first one, so each failing field gets its
            // own error. etOldPass and etNewPassAgain can each fail two checks; the later setError
            // replaces the earlier message.
            boolean isError = false;
            if (etOldPass.getText().toString().equals("")) {
                etOldPass.setError("رمز عبور فعلی را وارد نمایید");
                isError = true;
            }
            // The old password is compared with the value held in AppPreferences before any
            // request is made, so a wrong old password never reaches the server.
            if (!AppPreferences.isPassword(etOldPass.getText().toString())) {
                etOldPass.setError("رمز عبور فعلی اشتباه است");
                isError = true;
            }
            if (etNewPass.getText().toString().equals("")) {
                etNewPass.setError("رمز عبور جدید را وارد نمایید");
                isError = true;
            }
            if (etNewPassAgain.getText().toString().equals("")) {
                etNewPassAgain.setError("تکرار رمز عبور را وارد نمایید");
                isError = true;
            }
            // Example: "abc" and "abd" differ, so the error is put on the repeat field even when
            // both fields are non-empty.
            if (!etNewPass.getText().toString().equals(etNewPassAgain.getText().toString())) {
                etNewPassAgain.setError("تکرار رمز عبور یکسان نمی باشد");
                isError = true;
            }
            if (isError) {
                // Releases the lock so the user can correct the fields and submit again.
                lockLayout(false);
            } else {

                LoginChangePasswordBody changePasswordModel = new LoginChangePasswordBody(
                        AppPreferences.getMobileNumber(), etOldPass.getText().toString(), etNewPass.getText().toString());
                new HandleHttpRequest().changePassword(changePasswordModel, new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        lockLayout(false);
                        // Saves the new password locally only after the server accepts it, so
                        // later isPassword checks compare against the new value.
                        AppPreferences.setPassword(etNewPass.getText().toString());
                        ViewUtils.showToast(getContext(), "رمز عبور تغییر یافت");
                        removeFragment(getActivity());
                    }

                    @Override
                    public void receiveError(Throwable e) {
                        lockLayout(false);
                        // Only connection loss is handled here, by showing the network error. A
                        // later NETWORK_CONNECTED event re-enters doChangePassword through
                        // answerAvailable.
                        new HandleError(e, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                baseShowNetworkError(true);
                            }

                        });
                    }
                });
            }
        }

    }
}
