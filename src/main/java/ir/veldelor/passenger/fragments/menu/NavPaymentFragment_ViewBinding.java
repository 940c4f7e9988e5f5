/*
 * Looks up the payment screen's views in the inflated layout and stores them in the fragment's
 * fields. It also wires a click on the button view to the fragment's nextBtn method. unbind
 * reverses both steps and may run only once.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;

public class NavPaymentFragment_ViewBinding implements Unbinder {
  private NavPaymentFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was attached to.
   */
  private View nextBtnView;

  @UiThread
  public NavPaymentFragment_ViewBinding(final NavPaymentFragment target, View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_price, "field 'radioGroup'", RadioGroup.class);
    target.switchPay = Utils.findRequiredViewAsType(source, R.id.payment_switch, "field 'switchPay'", SwitchCompat.class);
    target.tvWeb = Utils.findRequiredViewAsType(source, R.id.payment_tv_web, "field 'tvWeb'", TextView.class);
    target.tvLib = Utils.findRequiredViewAsType(source, R.id.payment_tv_lib, "field 'tvLib'", TextView.class);
    target.picker = Utils.findRequiredViewAsType(source, R.id.nav_pay_np_amount, "field 'picker'", ChistaNumberPicker.class);
    // The lookup throws if the layout lacks this id, so a missing button fails at bind time rather
    // than on first use.
    view = Utils.findRequiredView(source, R.id.nav_pay_tv_btn, "method 'nextBtn'");
    nextBtnView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not call nextBtn
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavPaymentFragment target = this.target;
    // The first call clears target, so any later call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.switchPay = null;
    target.tvWeb = null;
    target.tvLib = null;
    target.picker = null;

    // Removing the listener stops the anonymous listener, which holds the fragment, from being
    // kept alive through the view.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
