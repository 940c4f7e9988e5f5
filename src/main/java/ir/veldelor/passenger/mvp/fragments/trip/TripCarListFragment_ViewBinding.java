/*
 * Binds the car-list layout's views to the fields of a TripCarListFragment and later clears them.
 * The constructor uses required lookups, so every id must be present in the inflated view. The
 * views that the fragment calls type-specific methods on are cast during lookup. unbind() nulls
 * everything and throws if it is called a second time.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaSwipeButton;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class TripCarListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while the binding is active; unbind() uses null as its already-cleared
   * marker.
   */
  private TripCarListFragment target;

  @UiThread
  public TripCarListFragment_ViewBinding(TripCarListFragment target, View source) {
    this.target = target;

    target.llContainer = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    // Cast to RecyclerView because the presenter gets this view through setRecyclerView.
    target.rvCarList = Utils.findRequiredViewAsType(source, R.id.driver_rv_cars_info, "field 'rvCarList'", RecyclerView.class);
    target.swipeButton = Utils.findRequiredViewAsType(source, R.id.fragment_car_list_swipe_button, "field 'swipeButton'", ChistaSwipeButton.class);
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.fragment_car_list_tv_accept, "field 'tvAccept'", ChistaTextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.base_progress, "field 'progressBar'");
    target.vContentNoAccept = Utils.findRequiredView(source, R.id.status_content_no_accept, "field 'vContentNoAccept'");
    target.vStatusTvBack = Utils.findRequiredView(source, R.id.status_tv_back, "field 'vStatusTvBack'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TripCarListFragment target = this.target;
    // Guards against a double unbind, which would otherwise be a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.rvCarList = null;
    target.swipeButton = null;
    target.tvAccept = null;
    target.progressBar = null;
    target.vContentNoAccept = null;
    target.vStatusTvBack = null;
  }
}
