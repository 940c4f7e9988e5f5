/*
 * Butter Knife binding for ChistaLoginMobileInput. The constructor looks up each of the six child
 * views by id inside the source view and assigns it to the target's field. unbind nulls the same
 * fields.
 */
package ir.veldelor.passenger.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class ChistaLoginMobileInput_ViewBinding implements Unbinder {
  private ChistaLoginMobileInput target;

  @UiThread
  public ChistaLoginMobileInput_ViewBinding(ChistaLoginMobileInput target) {
    this(target, target);
  }

  @UiThread
  public ChistaLoginMobileInput_ViewBinding(ChistaLoginMobileInput target, View source) {
    this.target = target;

    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", ChistaEditText.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", ChistaTextView.class);
    target.flLineNormal = Utils.findRequiredView(source, R.id.fl_line_normal, "field 'flLineNormal'");
    target.flLineError = Utils.findRequiredView(source, R.id.fl_line_error, "field 'flLineError'");
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", ChistaTextView.class);
    target.rlInput = Utils.findRequiredView(source, R.id.rl_mobile, "field 'rlInput'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChistaLoginMobileInput target = this.target;
    // The target reference is cleared first, so a second unbind throws instead of silently nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobile = null;
    target.tvHint = null;
    target.flLineNormal = null;
    target.flLineError = null;
    target.tvError = null;
    target.rlInput = null;
  }
}
