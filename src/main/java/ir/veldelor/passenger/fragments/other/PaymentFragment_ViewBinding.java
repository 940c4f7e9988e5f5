/*
 * Fills eleven view fields of a PaymentFragment from its layout root and empties them again on
 * unbind. The lookups happen once, in the constructor, in the order written. None of the views
 * gets a listener here, so unbind only has to null the fields.
 */
package ir.veldelor.passenger.fragments.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

import ir.veldelor.passenger.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null check in unbind relies on this.
   */
  private PaymentFragment target;

  @UiThread
  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.payment_tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    // switchPay uses the support-library SwitchCompat while switchCredit below uses the
    // third-party SwitchButton, so each view in the layout must match its own class or the cast
    // check throws.
    target.switchPay = Utils.findRequiredViewAsType(source, R.id.payment_switch, "field 'switchPay'", SwitchCompat.class);
    target.tvWeb = Utils.findRequiredViewAsType(source, R.id.payment_tv_web, "field 'tvWeb'", TextView.class);
    target.tvLib = Utils.findRequiredViewAsType(source, R.id.payment_tv_lib, "field 'tvLib'", TextView.class);
    target.switchCredit = Utils.findRequiredViewAsType(source, R.id.payment_switch_credit, "field 'switchCredit'", SwitchButton.class);
    target.tvAmountPay = Utils.findRequiredViewAsType(source, R.id.payment_tv_amount_pay, "field 'tvAmountPay'", TextView.class);
    target.tvCreditValue = Utils.findRequiredViewAsType(source, R.id.payment_tv_credit_value, "field 'tvCreditValue'", TextView.class);
    target.tvTitlePay = Utils.findRequiredViewAsType(source, R.id.payment_tv_title_pay, "field 'tvTitlePay'", TextView.class);
    // Plain findRequiredView does no type check, so rlPayment, vMain and vContentBody accept any
    // View subclass.
    target.rlPayment = Utils.findRequiredView(source, R.id.rl_payment, "field 'rlPayment'");
    target.vMain = Utils.findRequiredView(source, R.id.rl_main, "field 'vMain'");
    target.vContentBody = Utils.findRequiredView(source, R.id.payment_content_body, "field 'vContentBody'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFragment target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalAmount = null;
    target.switchPay = null;
    target.tvWeb = null;
    target.tvLib = null;
    target.switchCredit = null;
    target.tvAmountPay = null;
    target.tvCreditValue = null;
    target.tvTitlePay = null;
    target.rlPayment = null;
    target.vMain = null;
    target.vContentBody = null;
  }
}
