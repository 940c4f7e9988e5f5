/*
 * Butter Knife view binding for NavTripsFragment: the constructor finds three required views in
 * the inflated layout and assigns them to the fragment's fields, and unbind sets those fields back
 * to null.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class NavTripsFragment_ViewBinding implements Unbinder {
  private NavTripsFragment target;

  @UiThread
  public NavTripsFragment_ViewBinding(NavTripsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nav_trip_rv_list, "field 'recyclerView'", RecyclerView.class);
    target.rlMessageNoResult = Utils.findRequiredView(source, R.id.rl_message, "field 'rlMessageNoResult'");
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavTripsFragment target = this.target;
    // Because target is cleared on the first call, a second unbind fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rlMessageNoResult = null;
    target.vContent = null;
  }
}
