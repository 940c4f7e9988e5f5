/*
 * Connects NewTripInfoFragment to its layout: the constructor finds each bound view in the source
 * view by id, casting it where a type is given, and stores it in the matching fragment field.
 * unbind clears every field and forgets the target, so each instance can be unbound once.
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

public class NewTripInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; becomes null after unbind.
   */
  private NewTripInfoFragment target;

  @UiThread
  public NewTripInfoFragment_ViewBinding(NewTripInfoFragment target, View source) {
    this.target = target;

    target.ivMap = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_iv_map, "field 'ivMap'", ImageView.class);
    // Fields declared as plain View are found without a cast; the others are checked against the
    // class passed in.
    target.ivMapLoading = Utils.findRequiredView(source, R.id.row_report_trip_info_ll_map_loading, "field 'ivMapLoading'");
    target.vContentFragment = Utils.findRequiredView(source, R.id.ll_container, "field 'vContentFragment'");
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
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_time_accept, "field 'tvTimeStart'", ChistaTextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_time_complete, "field 'tvTimeEnd'", ChistaTextView.class);
    target.tvFareFull = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_fare, "field 'tvFareFull'", ChistaTextView.class);
    target.tvOffer = Utils.findRequiredViewAsType(source, R.id.row_report_trip_info_tv_offer, "field 'tvOffer'", ChistaTextView.class);
    target.llOffer = Utils.findRequiredView(source, R.id.row_report_trip_info_rl_offer, "field 'llOffer'");
    target.vBtnFactor = Utils.findRequiredView(source, R.id.row_report_trip_info_factor_tv_btn, "field 'vBtnFactor'");
    target.vContentFactor = Utils.findRequiredView(source, R.id.row_report_trip_info_factor_content, "field 'vContentFactor'");
    // The location container must be a LinearLayout, because the fragment adds stop rows to it.
    target.vLocationView = Utils.findRequiredViewAsType(source, R.id.location_view, "field 'vLocationView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTripInfoFragment target = this.target;
    // A second call to unbind finds target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields makes any later call fail at the check above.
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the fragment no longer holds its
    // views after unbinding.
    target.ivMap = null;
    target.ivMapLoading = null;
    target.vContentFragment = null;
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
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.tvFareFull = null;
    target.tvOffer = null;
    target.llOffer = null;
    target.vBtnFactor = null;
    target.vContentFactor = null;
    target.vLocationView = null;
  }
}
