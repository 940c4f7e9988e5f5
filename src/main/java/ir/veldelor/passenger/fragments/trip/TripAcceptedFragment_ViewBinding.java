/*
 * Binds the full accepted-trip screen to TripAcceptedFragment. The constructor resolves each id
 * under the root view into a fragment field, and unbind later nulls those fields. Compared with
 * TripAcceptedFragmentNew_ViewBinding, it also binds the car photo and plate, and enabled and
 * disabled chat containers. It binds call and info containers and a trip-detail view as well. It
 * does not bind ivChat, ivCall or ivInfo. The root must therefore come from a layout containing
 * all 27 ids here. The constructor runs on the UI thread, and unbind is allowed once.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaIconTextView;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class TripAcceptedFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what makes a repeated unbind throw.
   */
  private TripAcceptedFragment target;

  @UiThread
  public TripAcceptedFragment_ViewBinding(TripAcceptedFragment target, View source) {
    this.target = target;

    // Any id missing from source makes findRequiredView throw IllegalStateException quoting the
    // field name. Lookups after the failing one never run.
    target.vAcceptedResize = Utils.findRequiredView(source, R.id.accepted_content_resize, "field 'vAcceptedResize'");
    target.vAcceptedBody = Utils.findRequiredView(source, R.id.accepted_content_body, "field 'vAcceptedBody'");
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.accepted_iv_menu, "field 'ivMenu'", ImageView.class);
    target.ivCancel = Utils.findRequiredView(source, R.id.accepted_iv_cancel, "field 'ivCancel'");
    target.ivShare = Utils.findRequiredView(source, R.id.accepted_iv_share_trip, "field 'ivShare'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.accept_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.fabLocation = Utils.findRequiredViewAsType(source, R.id.accepted_fab_location, "field 'fabLocation'", FloatingActionButton.class);
    target.mapShadow = Utils.findRequiredView(source, R.id.fl_top_shadow, "field 'mapShadow'");
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.accepted_iv_photo_user, "field 'ivUser'", ImageView.class);
    // ivCar is bound only in this binder, so the layout for this fragment must contain
    // accepted_iv_photo_car as an ImageView.
    target.ivCar = Utils.findRequiredViewAsType(source, R.id.accepted_iv_photo_car, "field 'ivCar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.accepted_tv_driver_name, "field 'tvName'", ChistaTextView.class);
    target.tvCarInfo = Utils.findRequiredViewAsType(source, R.id.accepted_tv_driver_car, "field 'tvCarInfo'", ChistaTextView.class);
    // The two plate fields come from separate ids and both must be ChistaTextView instances, or
    // the typed lookup throws.
    target.tvAcceptedCarPlate = Utils.findRequiredViewAsType(source, R.id.accepted_tv_driver_car_plate, "field 'tvAcceptedCarPlate'", ChistaTextView.class);
    target.tvAcceptedCarPlateCode = Utils.findRequiredViewAsType(source, R.id.accepted_tv_car_code, "field 'tvAcceptedCarPlateCode'", ChistaTextView.class);
    target.tvPriceTrip = Utils.findRequiredViewAsType(source, R.id.accepted_tv_price, "field 'tvPriceTrip'", ChistaTextView.class);
    target.tvBtnText = Utils.findRequiredViewAsType(source, R.id.accepted_tv_btn_text, "field 'tvBtnText'", ChistaTextView.class);
    // The chat area is bound as a container plus separate enable and disable layouts. All three
    // are plain Views, so their widget types may change freely as long as the ids stay.
    target.rlChat = Utils.findRequiredView(source, R.id.accepted_rl_chat, "field 'rlChat'");
    target.llChatEnable = Utils.findRequiredView(source, R.id.ll_chat_enable, "field 'llChatEnable'");
    target.llChatDisable = Utils.findRequiredView(source, R.id.ll_chat_disable, "field 'llChatDisable'");
    target.rlChatCount = Utils.findRequiredView(source, R.id.chat_rl_count, "field 'rlChatCount'");
    target.rlCall = Utils.findRequiredView(source, R.id.accepted_rl_call_passenger, "field 'rlCall'");
    target.llChangeValue = Utils.findRequiredView(source, R.id.accepted_ll_content_change_value, "field 'llChangeValue'");
    // This is the only field typed as ChistaIconTextView; the view at accepted_v_change_value must
    // be that class.
    target.icAcceptedChangeValue = Utils.findRequiredViewAsType(source, R.id.accepted_v_change_value, "field 'icAcceptedChangeValue'", ChistaIconTextView.class);
    target.tvAcceptedValue = Utils.findRequiredViewAsType(source, R.id.accepted_tv_value, "field 'tvAcceptedValue'", ChistaTextView.class);
    target.rlView = Utils.findRequiredView(source, R.id.rl_view, "field 'rlView'");
    // The field rlTripDetail is filled from the id accepted_tv_driver_info, so a rename in the
    // layout must update this id, not the field name.
    target.rlTripDetail = Utils.findRequiredView(source, R.id.accepted_tv_driver_info, "field 'rlTripDetail'");
    target.rlInfo = Utils.findRequiredView(source, R.id.accepted_rl_info, "field 'rlInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TripAcceptedFragment target = this.target;
    // Throws on a second unbind, after this.target has already been set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor's assignments field for field, so that no view outlives the unbind
    // through the fragment.
    target.vAcceptedResize = null;
    target.vAcceptedBody = null;
    target.ivMenu = null;
    target.ivCancel = null;
    target.ivShare = null;
    target.progressBar = null;
    target.fabLocation = null;
    target.mapShadow = null;
    target.ivUser = null;
    target.ivCar = null;
    target.tvName = null;
    target.tvCarInfo = null;
    target.tvAcceptedCarPlate = null;
    target.tvAcceptedCarPlateCode = null;
    target.tvPriceTrip = null;
    target.tvBtnText = null;
    target.rlChat = null;
    target.llChatEnable = null;
    target.llChatDisable = null;
    target.rlChatCount = null;
    target.rlCall = null;
    target.llChangeValue = null;
    target.icAcceptedChangeValue = null;
    target.tvAcceptedValue = null;
    target.rlView = null;
    target.rlTripDetail = null;
    target.rlInfo = null;
  }
}
