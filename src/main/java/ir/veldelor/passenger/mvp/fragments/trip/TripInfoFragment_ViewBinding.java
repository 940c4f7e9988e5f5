/*
 * Connects each annotated field of TripInfoFragment to its view in the inflated layout, and
 * releases them again. The constructor looks up every id in the source view through ButterKnife's
 * required helpers, which fail with an error naming the field when an id is absent. Typed lookups
 * also cast to the declared class. unbind nulls every field and may be called once; a second call
 * throws.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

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
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private TripInfoFragment target;

  /**
   * Must run on the UI thread, with source being the root view returned by the fragment's
   * inflation.
   */
  @UiThread
  public TripInfoFragment_ViewBinding(TripInfoFragment target, View source) {
    this.target = target;

    // Plain findRequiredView is used where the field is declared only as View, so no cast is
    // needed.
    target.llContainer = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    // The class argument makes the lookup cast the found view, failing if the layout's view is of
    // another type.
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
    target.vBtnFactor = Utils.findRequiredView(source, R.id.row_report_trip_info_factor_tv_btn, "field 'vBtnFactor'");
    // The location container is typed as LinearLayout because pLoadData appends child rows to it.
    target.vLocationView = Utils.findRequiredViewAsType(source, R.id.location_view, "field 'vLocationView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is set to null.
    TripInfoFragment target = this.target;
    // Calling unbind twice reaches this check with null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to views of a layout that is being
    // released.
    target.llContainer = null;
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
    target.vBtnFactor = null;
    target.vLocationView = null;
  }
}
