/*
 * Finds each IntroduceFragment view field by id inside the given source view and clears them all
 * on unbind. A missing id, or a view of the wrong class for rlContent or etCode, throws at once
 * and names the field. unbind clears its target before the fields, so only the first call succeeds
 * and later calls throw.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaEditTextWithError;
import ir.veldelor.passenger.widgets.ChistaRelativeLayout;

public class IntroduceFragment_ViewBinding implements Unbinder {
  private IntroduceFragment target;

  @UiThread
  public IntroduceFragment_ViewBinding(IntroduceFragment target, View source) {
    this.target = target;

    // Typed lookups are used where the fragment calls subclass methods, such as the keyboard
    // listener on rlContent and getEditText on etCode.
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", ChistaRelativeLayout.class);
    target.ivIcon = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.tvMsg = Utils.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvClose = Utils.findRequiredView(source, R.id.introduce_tv_close, "field 'tvClose'");
    target.tvSubmit = Utils.findRequiredView(source, R.id.introduce_tv_submit, "field 'tvSubmit'");
    target.tvTitle = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.etCode = Utils.findRequiredViewAsType(source, R.id.introduce_et_code, "field 'etCode'", ChistaEditTextWithError.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceFragment target = this.target;
    // A second unbind throws here, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContent = null;
    target.ivIcon = null;
    target.tvMsg = null;
    target.tvClose = null;
    target.tvSubmit = null;
    target.tvTitle = null;
    target.etCode = null;
  }
}
