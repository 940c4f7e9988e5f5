/*
 * Assigns the three bank icons, the pay button and the amount picker of NavPaymentFragment by
 * resource ID, each checked against its expected widget class, and nulls them all on unbind. A
 * missing or wrongly typed view makes the constructor throw with the field name in the message.
 */
package ir.veldelor.passenger.mvp.fragments.nav;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaBankIcon;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class NavPaymentFragment_ViewBinding implements Unbinder {
  private NavPaymentFragment target;

  @UiThread
  public NavPaymentFragment_ViewBinding(NavPaymentFragment target, View source) {
    this.target = target;

    target.cbiAp = Utils.findRequiredViewAsType(source, R.id.cbi_nav_payment_ap, "field 'cbiAp'", ChistaBankIcon.class);
    target.cbiSaman = Utils.findRequiredViewAsType(source, R.id.cbi_nav_payment_saman, "field 'cbiSaman'", ChistaBankIcon.class);
    target.cbiJiring = Utils.findRequiredViewAsType(source, R.id.cbi_nav_payment_jiring, "field 'cbiJiring'", ChistaBankIcon.class);
    target.txtPay = Utils.findRequiredViewAsType(source, R.id.txt_nav_payment_pay, "field 'txtPay'", ChistaTextView.class);
    target.npAmount = Utils.findRequiredViewAsType(source, R.id.np_nav_payment_amount, "field 'npAmount'", ChistaNumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.cbiAp = null;
    target.cbiSaman = null;
    target.cbiJiring = null;
    target.txtPay = null;
    target.npAmount = null;
  }
}
