/*
 * Connects the views in the trip-accept screen's inflated layout to the fields of a
 * TripAcceptFragment and clears those fields again later. The constructor runs once on the UI
 * thread against the root view and assigns every field from its resource id. unbind() reverses
 * this and may be called only once per binding. Butter Knife's required lookups throw when an id
 * is absent from the layout, so a layout change that drops one of these ids fails as soon as the
 * binding is built.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class TripAcceptFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind(), which is what marks the binding as
   * cleared.
   */
  private TripAcceptFragment target;

  @UiThread
  public TripAcceptFragment_ViewBinding(TripAcceptFragment target, View source) {
    this.target = target;

    // Plain lookups like this one leave the field as a generic View; the message string names the
    // field in the exception thrown if the id is not found.
    target.rlView = Utils.findRequiredView(source, R.id.rl_view, "field 'rlView'");
    target.progressBar = Utils.findRequiredView(source, R.id.accept_progress_bar, "field 'progressBar'");
    target.ivMenu = Utils.findRequiredView(source, R.id.accepted_iv_menu, "field 'ivMenu'");
    target.tvCancel = Utils.findRequiredView(source, R.id.accepted_iv_cancel, "field 'tvCancel'");
    target.ivShare = Utils.findRequiredView(source, R.id.accepted_iv_share_trip, "field 'ivShare'");
    target.fabGps = Utils.findRequiredView(source, R.id.accepted_fab_location, "field 'fabGps'");
    target.fabEdit = Utils.findRequiredView(source, R.id.accepted_fab_edit, "field 'fabEdit'");
    target.rlCall = Utils.findRequiredView(source, R.id.fragment_accept_rl_call, "field 'rlCall'");
    target.rlInfo = Utils.findRequiredView(source, R.id.fragment_accept_rl_info, "field 'rlInfo'");
    target.rlChat = Utils.findRequiredView(source, R.id.fragment_accept_rl_chat, "field 'rlChat'");
    target.rlChatCount = Utils.findRequiredView(source, R.id.fragment_accept_rl_chat_count, "field 'rlChatCount'");
    // The AsType lookups also cast the found view, so the layout element for this id must really
    // be a CircleImageView or the lookup fails.
    target.ivPhotoDriver = Utils.findRequiredViewAsType(source, R.id.fragment_accept_iv_photo_user, "field 'ivPhotoDriver'", CircleImageView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.fragment_accept_tv_name, "field 'tvDriverName'", ChistaTextView.class);
    target.ivPhotoCar = Utils.findRequiredViewAsType(source, R.id.fragment_accept_iv_photo_car, "field 'ivPhotoCar'", CircleImageView.class);
    target.tvDriverCar = Utils.findRequiredViewAsType(source, R.id.fragment_accept_tv_car, "field 'tvDriverCar'", ChistaTextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.accepted_tv_price, "field 'tvPrice'", ChistaTextView.class);
    target.tvOption = Utils.findRequiredView(source, R.id.accepted_ll_content_change_value, "field 'tvOption'");
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.accepted_tv_btn_text, "field 'tvPayment'", ChistaTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripAcceptFragment target = this.target;
    // A second unbind() call finds target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment drop its references to the destroyed view hierarchy.
    target.rlView = null;
    target.progressBar = null;
    target.ivMenu = null;
    target.tvCancel = null;
    target.ivShare = null;
    target.fabGps = null;
    target.fabEdit = null;
    target.rlCall = null;
    target.rlInfo = null;
    target.rlChat = null;
    target.rlChatCount = null;
    target.ivPhotoDriver = null;
    target.tvDriverName = null;
    target.ivPhotoCar = null;
    target.tvDriverCar = null;
    target.tvPrice = null;
    target.tvOption = null;
    target.tvPayment = null;
  }
}
