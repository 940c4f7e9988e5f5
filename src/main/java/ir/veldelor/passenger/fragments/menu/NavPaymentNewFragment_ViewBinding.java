/*
 * Fills the fragment's five @BindView fields from the inflated view and clears them again. The
 * constructor looks up each id in source and requires a view of the declared type. unbind nulls
 * the fields and drops the target, and a second unbind throws IllegalStateException.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaBankIcon;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class NavPaymentNewFragment_ViewBinding implements Unbinder {
  private NavPaymentNewFragment target;

  @UiThread
  public NavPaymentNewFragment_ViewBinding(NavPaymentNewFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.cbiAp = Utils.findRequiredViewAsType(source, R.id.cbi_nav_payment_ap, "field 'cbiAp'", ChistaBankIcon.class);
    target.cbiSaman = Utils.findRequiredViewAsType(source, R.id.cbi_nav_payment_saman, "field 'cbiSaman'", ChistaBankIcon.class);
    target.cbiJiring = Utils.findRequiredViewAsType(source, R.id.cbi_nav_payment_jiring, "field 'cbiJiring'", ChistaBankIcon.class);
    target.txtPay = Utils.findRequiredViewAsType(source, R.id.txt_nav_payment_pay, "field 'txtPay'", ChistaTextView.class);
    target.npAmount = Utils.findRequiredViewAsType(source, R.id.np_nav_payment_amount, "field 'npAmount'", ChistaNumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavPaymentNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes a later unbind fail the check above.
    this.target = null;

    target.cbiAp = null;
    target.cbiSaman = null;
    target.cbiJiring = null;
    target.txtPay = null;
    target.npAmount = null;
  }
}
