/*
 * Wires the views of a trip report layout into a TripInfoFragment's fields and clears them again
 * later. The constructor takes the fragment and the root view inflated for it, looks up each
 * required view by resource id and stores it on the fragment. unbind reverses this by nulling
 * every one of those fields. Binding runs on the UI thread once the layout exists, and unbind may
 * be called only once per binding.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class TripInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound, set by the constructor and cleared by unbind, so null here means the
   * bindings are already gone.
   */
  private TripInfoFragment target;

  @UiThread
  public TripInfoFragment_ViewBinding(TripInfoFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source, so a
    // layout change that drops or renames one of these ids breaks binding at construction rather
    // than later inside the fragment. Plain findRequiredView returns a bare View, while the AsType
    // form also casts to the given class, so ivMap must be an ImageView and the text rows
    // ChistaTextView.
    target.vContentFragment = Utils.findRequiredView(source, R.id.ll_container, "field 'vContentFragment'");
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_iv_map, "field 'ivMap'", ImageView.class);
    target.ivMapLoading = Utils.findRequiredView(source, R.id.row_report_trip_info_ll_map_loading, "field 'ivMapLoading'");
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_date, "field 'tvDate'", ChistaTextView.class);
    target.tvFare = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_fare_user, "field 'tvFare'", ChistaTextView.class);
    target.tvCar = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_car, "field 'tvCar'", ChistaTextView.class);
    target.tvCarCode = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_car_code, "field 'tvCarCode'", ChistaTextView.class);
    target.tvCarPlate = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_car_plate, "field 'tvCarPlate'", ChistaTextView.class);
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_option, "field 'tvOption'", ChistaTextView.class);
    target.llOptopn = Utils.findRequiredView(source, R.id.row_report_trip_info_ll_option, "field 'llOptopn'");
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_iv_profile, "field 'ivProfile'", ImageView.class);
    target.tvProfile = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_profile, "field 'tvProfile'", ChistaTextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_distance, "field 'tvDistance'", ChistaTextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_duration, "field 'tvDuration'", ChistaTextView.class);
    target.tvDurationTitle = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_duration_title, "field 'tvDurationTitle'", ChistaTextView.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_time_accept, "field 'tvTimeStart'", ChistaTextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_time_complete, "field 'tvTimeEnd'", ChistaTextView.class);
    target.tvFareFull = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_fare, "field 'tvFareFull'", ChistaTextView.class);
    target.tvOffer = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_offer, "field 'tvOffer'", ChistaTextView.class);
    target.llOffer = Utils.findRequiredView(source, R.id.row_report_trip_info_rl_offer, "field 'llOffer'");
    target.rlMap = Utils.findRequiredView(source, R.id.row_report_trip_info_rl_map, "field 'rlMap'");
    target.vContentFactor = Utils.findRequiredView(source, R.id.row_report_trip_info_factor_content, "field 'vContentFactor'");
    // vLocationView is cast to LinearLayout, so the view with id location_view must be one or
    // extend it.
    target.vLocationView = Utils.findRequiredViewAsType(source, R.id.location_view, "field 'vLocationView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripInfoFragment target = this.target;
    // A second unbind throws here instead of quietly repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later unbind hits the check
    // above even though the fragment still exists.
    this.target = null;

    // After this the fragment holds no references into the old view tree, and any of its code that
    // runs afterwards sees these fields as null.
    target.vContentFragment = null;
    target.ivMap = null;
    target.ivMapLoading = null;
    target.tvDate = null;
    target.tvFare = null;
    target.tvCar = null;
    target.tvCarCode = null;
    target.tvCarPlate = null;
    target.tvOption = null;
    target.llOptopn = null;
    target.ivProfile = null;
    target.tvProfile = null;
    target.tvDistance = null;
    target.tvDuration = null;
    target.tvDurationTitle = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.tvFareFull = null;
    target.tvOffer = null;
    target.llOffer = null;
    target.rlMap = null;
    target.vContentFactor = null;
    target.vLocationView = null;
  }
}
