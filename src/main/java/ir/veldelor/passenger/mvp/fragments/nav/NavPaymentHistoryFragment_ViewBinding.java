/*
 * Binds the payment-history fragment's view fields from an inflated layout and clears them again.
 * The constructor looks up each view by id in the source view and fails if one is missing.
 * unbind() nulls the same five fields, so the fragment holds no views between unbinding and the
 * next binding.
 */
package ir.veldelor.passenger.mvp.fragments.nav;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

    // The quoted description names the field in the error raised when this id is absent from the
    // layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nav_payment_rv_list, "field 'recyclerView'", RecyclerView.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    target.tvCredit = Utils.findRequiredViewAsType(source, R.id.nav_payment_tv_credit, "field 'tvCredit'", TextView.class);
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
    target.vAdd = Utils.findRequiredView(source, R.id.fragment_nav_payment_add, "field 'vAdd'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavPaymentHistoryFragment target = this.target;
    // A second unbind() fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rlMessage = null;
    target.tvCredit = null;
    target.vContent = null;
    target.vAdd = null;
  }
}
