/*
 * Fills the history fragment's five view fields from the inflated layout; each lookup throws if
 * the id is missing or, for typed lookups, if the view has another type. unbind nulls the same
 * fields and throws if called a second time.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class NavPaymentHistoryFragment_ViewBinding implements Unbinder {
  private NavPaymentHistoryFragment target;

  @UiThread
  public NavPaymentHistoryFragment_ViewBinding(NavPaymentHistoryFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nav_payment_rv_list, "field 'recyclerView'", RecyclerView.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    target.tvCredit = Utils.findRequiredViewAsType(source, R.id.nav_payment_tv_credit, "field 'tvCredit'", TextView.class);
    // An untyped lookup is enough here because vContent is declared as a plain View.
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
    target.addFab = Utils.findRequiredViewAsType(source, R.id.nav_payment_tv_add_btn, "field 'addFab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavPaymentHistoryFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rlMessage = null;
    target.tvCredit = null;
    target.vContent = null;
    target.addFab = null;
  }
}
