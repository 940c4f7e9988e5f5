/*
 * Connects a PaymentFragmentNew to the views of its inflated layout. The constructor looks up ten
 * views by resource id inside the given root and writes each one straight into a field of the
 * fragment, and unbind later clears those same fields. The constructor must run on the UI thread
 * once the layout exists, and unbind may be called only once.
 */
package ir.veldelor.passenger.fragments.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaBankIcon;

public class PaymentFragmentNew_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null here is how unbind detects a second call.
   */
  private PaymentFragmentNew target;

  @UiThread
  public PaymentFragmentNew_ViewBinding(PaymentFragmentNew target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or the view is not of the
    // requested class; the quoted text names the field in that error message.
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.payment_tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.switchCredit = Utils.findRequiredViewAsType(source, R.id.payment_switch_credit, "field 'switchCredit'", SwitchButton.class);
    target.tvAmountPay = Utils.findRequiredViewAsType(source, R.id.payment_tv_amount_pay, "field 'tvAmountPay'", TextView.class);
    target.tvCreditValue = Utils.findRequiredViewAsType(source, R.id.payment_tv_credit_value, "field 'tvCreditValue'", TextView.class);
    target.tvTitlePay = Utils.findRequiredViewAsType(source, R.id.payment_tv_title_pay, "field 'tvTitlePay'", TextView.class);
    target.rlPayment = Utils.findRequiredView(source, R.id.rl_payment, "field 'rlPayment'");
    target.vContentBody = Utils.findRequiredView(source, R.id.payment_content_body, "field 'vContentBody'");
    // The three bank icons are cast to the custom ChistaBankIcon type, so the layout must declare
    // them with that class or a subclass of it.
    target.cbiAp = Utils.findRequiredViewAsType(source, R.id.cbi_payment_ap, "field 'cbiAp'", ChistaBankIcon.class);
    target.cbiSaman = Utils.findRequiredViewAsType(source, R.id.cbi_payment_saman, "field 'cbiSaman'", ChistaBankIcon.class);
    target.cbiJiring = Utils.findRequiredViewAsType(source, R.id.cbi_payment_jiring, "field 'cbiJiring'", ChistaBankIcon.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any later unbind fail at once instead
    // of writing into a fragment it no longer belongs to.
    this.target = null;

    target.tvTotalAmount = null;
    target.switchCredit = null;
    target.tvAmountPay = null;
    target.tvCreditValue = null;
    target.tvTitlePay = null;
    target.rlPayment = null;
    target.vContentBody = null;
    target.cbiAp = null;
    target.cbiSaman = null;
    target.cbiJiring = null;
  }
}
