/*
 * Binds seven view fields of CarListStatusFragmentNew from its layout and routes clicks on the
 * back view to the fragment's onClicked. The back view is kept in this object so that unbind can
 * detach the listener as well as null the fields. unbind must run at most once, and only after the
 * constructor.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.ChistaViewPager;

public class CarListStatusFragmentNew_ViewBinding implements Unbinder {
  private CarListStatusFragmentNew target;

  /**
   * Kept only so unbind can remove the click listener; the fragment itself has no field for this
   * view.
   */
  private View statusTvBackView;

  @UiThread
  public CarListStatusFragmentNew_ViewBinding(final CarListStatusFragmentNew target, View source) {
    this.target = target;

    target.vContent = Utils.findRequiredView(source, R.id.ll_container, "field 'vContent'");
    target.rvCarList = Utils.findRequiredViewAsType(source, R.id.driver_rv_cars_info, "field 'rvCarList'", RecyclerView.class);
    target.vContentNoAccept = Utils.findRequiredView(source, R.id.status_content_no_accept, "field 'vContentNoAccept'");
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.fragment_car_list_tv_accept, "field 'tvBtn'", ChistaTextView.class);
    target.vContentSwiper = Utils.findRequiredView(source, R.id.rl_content_swiper_pager, "field 'vContentSwiper'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_swiper, "field 'viewPager'", ChistaViewPager.class);
    target.tvWating = Utils.findRequiredViewAsType(source, R.id.swiper_tv_waiting, "field 'tvWating'", ChistaTextView.class);
    // The description names the method, because this view is looked up for its click handler
    // rather than for a field.
    View view = Utils.findRequiredView(source, R.id.status_tv_back, "method 'onClicked'");
    statusTvBackView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap calls onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarListStatusFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vContent = null;
    target.rvCarList = null;
    target.vContentNoAccept = null;
    target.tvBtn = null;
    target.vContentSwiper = null;
    target.viewPager = null;
    target.tvWating = null;

    // Removing the listener drops the anonymous class's reference to the fragment, which would
    // otherwise stay reachable through the view.
    statusTvBackView.setOnClickListener(null);
    statusTvBackView = null;
  }
}
