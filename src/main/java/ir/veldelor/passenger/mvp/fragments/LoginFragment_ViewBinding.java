/*
 * Binds the login screen's views to the fields of a LoginFragment and later clears them. The
 * constructor looks up each view by resource id in the given root view and stores it in the
 * fragment. unbind nulls the same fields, so the fragment stops holding views from a layout it no
 * longer shows. The order is fixed: construct once with the inflated layout, then call unbind once
 * afterwards.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaLoginMobileInput;
import ir.veldelor.passenger.widgets.ChistaPinEntryEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields get filled. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private LoginFragment target;

  /**
   * Must run on the UI thread with the inflated login layout as source. Every lookup is required,
   * so an id missing from source fails the constructor at once with a message naming the field,
   * rather than leaving that field null.
   */
  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // The AsType lookups also cast to the given class, so the layout element for that id must be
    // that widget type or a subclass. The plain lookups store a bare View.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ic_splash_logo, "field 'ivLogo'", ImageView.class);
    target.progressbar = Utils.findRequiredView(source, R.id.login_progress_bar, "field 'progressbar'");
    target.vMobileInput = Utils.findRequiredViewAsType(source, R.id.login_widget_enter_mobile, "field 'vMobileInput'", ChistaLoginMobileInput.class);
    target.vEnterMobileShaow = Utils.findRequiredView(source, R.id.login_enter_mobile_fl_shadow, "field 'vEnterMobileShaow'");
    target.vLoginMobile = Utils.findRequiredView(source, R.id.login_view_rl_mobile, "field 'vLoginMobile'");
    target.ivBack = Utils.findRequiredView(source, R.id.login_enter_mobile_iv_back, "field 'ivBack'");
    target.fabMobile = Utils.findRequiredView(source, R.id.login_fab_mobile_next, "field 'fabMobile'");
    target.vSms = Utils.findRequiredView(source, R.id.login_view_rl_sms, "field 'vSms'");
    target.vSmsFab = Utils.findRequiredView(source, R.id.login_fab_sms_next, "field 'vSmsFab'");
    target.vSmsBottom = Utils.findRequiredView(source, R.id.login_rl_sms, "field 'vSmsBottom'");
    target.vSmsTvTitle = Utils.findRequiredViewAsType(source, R.id.login_sms_tv_title, "field 'vSmsTvTitle'", TextView.class);
    target.vSmsCodeInput = Utils.findRequiredViewAsType(source, R.id.login_sms_code_input, "field 'vSmsCodeInput'", ChistaPinEntryEditText.class);
    target.vSmsCodeError = Utils.findRequiredViewAsType(source, R.id.login_sms_code_input_error, "field 'vSmsCodeError'", TextView.class);
    target.vSmsTvTimer = Utils.findRequiredViewAsType(source, R.id.login_sms_tv_timer, "field 'vSmsTvTimer'", TextView.class);
    target.vSmsTvCodeRequest = Utils.findRequiredViewAsType(source, R.id.login_sms_tv_code, "field 'vSmsTvCodeRequest'", TextView.class);
    target.cSmsllTimer = Utils.findRequiredView(source, R.id.login_sms_ll_timer, "field 'cSmsllTimer'");
    target.vSmsTvCallRequest = Utils.findRequiredViewAsType(source, R.id.login_sms_tv_call, "field 'vSmsTvCallRequest'", TextView.class);
    target.cSmsllTimerCall = Utils.findRequiredView(source, R.id.login_call_ll_timer, "field 'cSmsllTimerCall'");
    target.vSmsTvTimerCall = Utils.findRequiredViewAsType(source, R.id.login_call_tv_timer, "field 'vSmsTvTimerCall'", TextView.class);
    target.vCaptcha = Utils.findRequiredView(source, R.id.login_view_rl_captcha, "field 'vCaptcha'");
    target.vCaptchaBottom = Utils.findRequiredView(source, R.id.login_rl_captcha, "field 'vCaptchaBottom'");
    target.vCaptchaRefresh = Utils.findRequiredView(source, R.id.login_captcha_tv_refresh, "field 'vCaptchaRefresh'");
    target.vCaptchaImage = Utils.findRequiredViewAsType(source, R.id.login_captcha_iv_captcha, "field 'vCaptchaImage'", ImageView.class);
    target.vCaptchaInput = Utils.findRequiredViewAsType(source, R.id.login_captcha_et_captcha, "field 'vCaptchaInput'", ChistaLoginMobileInput.class);
    target.vCaptchaFab = Utils.findRequiredView(source, R.id.login_captcha_fab_next, "field 'vCaptchaFab'");
  }

  /**
   * Because of the annotation, overrides must call this implementation, which is what actually
   * clears the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A binding can be cleared only once. A repeat call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding itself no longer
    // points at the fragment either.
    this.target = null;

    // Nulls exactly the fields the constructor set. This lets the old view tree be collected while
    // the fragment instance stays alive.
    target.ivLogo = null;
    target.progressbar = null;
    target.vMobileInput = null;
    target.vEnterMobileShaow = null;
    target.vLoginMobile = null;
    target.ivBack = null;
    target.fabMobile = null;
    target.vSms = null;
    target.vSmsFab = null;
    target.vSmsBottom = null;
    target.vSmsTvTitle = null;
    target.vSmsCodeInput = null;
    target.vSmsCodeError = null;
    target.vSmsTvTimer = null;
    target.vSmsTvCodeRequest = null;
    target.cSmsllTimer = null;
    target.vSmsTvCallRequest = null;
    target.cSmsllTimerCall = null;
    target.vSmsTvTimerCall = null;
    target.vCaptcha = null;
    target.vCaptchaBottom = null;
    target.vCaptchaRefresh = null;
    target.vCaptchaImage = null;
    target.vCaptchaInput = null;
    target.vCaptchaFab = null;
  }
}
