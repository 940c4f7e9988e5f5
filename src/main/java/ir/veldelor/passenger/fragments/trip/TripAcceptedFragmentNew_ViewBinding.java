/*
 * Binds the accepted-trip screen's views to TripAcceptedFragmentNew. The constructor looks up each
 * id under the given root and assigns the result to the matching fragment field. unbind nulls
 * those same fields and detaches this binder from the fragment. Construction must happen on the UI
 * thread once the layout is inflated, and unbind may be called only once. Fields bound here are
 * non-null between those two calls, so fragment code that runs outside that window has to check
 * for null. The set of ids is smaller than the one TripAcceptedFragment_ViewBinding uses for the
 * same layout prefix.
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
import ir.veldelor.passenger.widgets.ChistaTextView;

public class TripAcceptedFragmentNew_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are written. It is cleared in unbind so that a repeated unbind can
   * be detected.
   */
  private TripAcceptedFragmentNew target;

  @UiThread
  public TripAcceptedFragmentNew_ViewBinding(TripAcceptedFragmentNew target, View source) {
    this.target = target;

    // Lookups run in order, and the first missing id throws IllegalStateException with the quoted
    // field description. Fields assigned before that point stay set on the fragment even though
    // construction failed.
    target.vAcceptedResize = Utils.findRequiredView(source, R.id.accepted_content_resize, "field 'vAcceptedResize'");
    target.vAcceptedBody = Utils.findRequiredView(source, R.id.accepted_content_body, "field 'vAcceptedBody'");
    // findRequiredViewAsType checks the found view against ImageView.class, so replacing this
    // widget in the layout with a non-ImageView fails at bind time, not later.
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.accepted_iv_menu, "field 'ivMenu'", ImageView.class);
    target.ivCancel = Utils.findRequiredView(source, R.id.accepted_iv_cancel, "field 'ivCancel'");
    target.ivShare = Utils.findRequiredView(source, R.id.accepted_iv_share_trip, "field 'ivShare'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.accept_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.fabLocation = Utils.findRequiredViewAsType(source, R.id.accepted_fab_location, "field 'fabLocation'", FloatingActionButton.class);
    target.mapShadow = Utils.findRequiredView(source, R.id.fl_top_shadow, "field 'mapShadow'");
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.accepted_iv_photo_user, "field 'ivUser'", ImageView.class);
    // The text views are typed as the app's ChistaTextView, so the layout must use that widget, or
    // a subclass of it, for these ids.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.accepted_tv_driver_name, "field 'tvName'", ChistaTextView.class);
    target.tvCarInfo = Utils.findRequiredViewAsType(source, R.id.accepted_tv_driver_car, "field 'tvCarInfo'", ChistaTextView.class);
    target.tvPriceTrip = Utils.findRequiredViewAsType(source, R.id.accepted_tv_price, "field 'tvPriceTrip'", ChistaTextView.class);
    target.tvBtnText = Utils.findRequiredViewAsType(source, R.id.accepted_tv_btn_text, "field 'tvBtnText'", ChistaTextView.class);
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.accepted_iv_chat, "field 'ivChat'", ImageView.class);
    target.rlChatCount = Utils.findRequiredView(source, R.id.chat_rl_count, "field 'rlChatCount'");
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.accepted_iv_call_passenger, "field 'ivCall'", ImageView.class);
    target.llChangeValue = Utils.findRequiredView(source, R.id.accepted_ll_content_change_value, "field 'llChangeValue'");
    target.tvAcceptedValue = Utils.findRequiredViewAsType(source, R.id.accepted_tv_value, "field 'tvAcceptedValue'", ChistaTextView.class);
    // Plain findRequiredView returns an untyped View, so any widget type is accepted for this id.
    target.rlView = Utils.findRequiredView(source, R.id.rl_view, "field 'rlView'");
    target.ivInfo = Utils.findRequiredViewAsType(source, R.id.accepted_iv_info, "field 'ivInfo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripAcceptedFragmentNew target = this.target;
    // Unbinding twice throws, which exposes lifecycle code that tears down views more than once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here. A field added to one list must be
    // added to the other, or the fragment keeps a reference to a detached view.
    target.vAcceptedResize = null;
    target.vAcceptedBody = null;
    target.ivMenu = null;
    target.ivCancel = null;
    target.ivShare = null;
    target.progressBar = null;
    target.fabLocation = null;
    target.mapShadow = null;
    target.ivUser = null;
    target.tvName = null;
    target.tvCarInfo = null;
    target.tvPriceTrip = null;
    target.tvBtnText = null;
    target.ivChat = null;
    target.rlChatCount = null;
    target.ivCall = null;
    target.llChangeValue = null;
    target.tvAcceptedValue = null;
    target.rlView = null;
    target.ivInfo = null;
  }
}
