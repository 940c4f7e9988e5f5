/*
 * Links NavMessageFragment's list and no-result fields to views found by id under the given root,
 * and clears them again on unbind.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class NavMessageFragment_ViewBinding implements Unbinder {
  private NavMessageFragment target;

  @UiThread
  public NavMessageFragment_ViewBinding(NavMessageFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nav_message_rv_list, "field 'recyclerView'", RecyclerView.class);
    // The no-result field is typed as a plain View, so the lookup needs no type check or cast.
    target.rlMessageNoResult = Utils.findRequiredView(source, R.id.rl_message, "field 'rlMessageNoResult'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavMessageFragment target = this.target;
    // A second unbind throws because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rlMessageNoResult = null;
  }
}
