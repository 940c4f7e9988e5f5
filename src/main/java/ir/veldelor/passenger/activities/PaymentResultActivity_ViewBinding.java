/*
 * Binds and releases PaymentResultActivity's views through ButterKnife's Unbinder contract. Its
 * constructor looks up each view by ID in the given root and assigns it to the matching field.
 * unbind clears those fields so the activity no longer holds them.
 */
package ir.veldelor.passenger.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class PaymentResultActivity_ViewBinding implements Unbinder {
  private PaymentResultActivity target;

  @UiThread
  public PaymentResultActivity_ViewBinding(PaymentResultActivity target) {
    // With no root given, the lookup runs over the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentResultActivity_ViewBinding(PaymentResultActivity target, View source) {
    this.target = target;

    // The findRequiredView helpers throw if an ID is absent, naming the field in the message, so a
    // layout without one of these views fails at bind time rather than later.
    target.rlClose = Utils.findRequiredView(source, R.id.payment_result_rl_close, "field 'rlClose'");
    target.ivSuccess = Utils.findRequiredView(source, R.id.pay_factor_img_success, "field 'ivSuccess'");
    target.ivFail = Utils.findRequiredView(source, R.id.pay_factor_img_fail, "field 'ivFail'");
    // The typed lookup also checks that the view is a ChistaTextView.
    target.tvFactorCode = Utils.findRequiredViewAsType(source, R.id.pay_factor_code, "field 'tvFactorCode'", ChistaTextView.class);
    target.tvTitleFactorCode = Utils.findRequiredViewAsType(source, R.id.pay_title_factor_code, "field 'tvTitleFactorCode'", ChistaTextView.class);
    target.tvFactorDate = Utils.findRequiredViewAsType(source, R.id.pay_factor_date, "field 'tvFactorDate'", ChistaTextView.class);
    target.tvFactorDescription = Utils.findRequiredViewAsType(source, R.id.pay_factor_description, "field 'tvFactorDescription'", ChistaTextView.class);
    target.tvFactorAmount = Utils.findRequiredViewAsType(source, R.id.pay_factor_price, "field 'tvFactorAmount'", ChistaTextView.class);
    target.tvFactorMessage = Utils.findRequiredViewAsType(source, R.id.pay_factor_message, "field 'tvFactorMessage'", ChistaTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentResultActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlClose = null;
    target.ivSuccess = null;
    target.ivFail = null;
    target.tvFactorCode = null;
    target.tvTitleFactorCode = null;
    target.tvFactorDate = null;
    target.tvFactorDescription = null;
    target.tvFactorAmount = null;
    target.tvFactorMessage = null;
  }
}
