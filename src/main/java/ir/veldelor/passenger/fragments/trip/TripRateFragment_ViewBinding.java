/*
 * Connects a TripRateFragment to the widgets of its inflated layout. The constructor finds 27
 * views under the given source view by resource ID and writes each one directly into a field of
 * the fragment. unbind writes null back into the same 27 fields. One instance covers one view
 * lifetime: build it after the layout exists and call unbind once when the views go away, because
 * a second unbind throws.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaEditText;

/**
 * As the Unbinder, this object is the handle the owner keeps to release the view references later.
 */
public class TripRateFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until the first unbind, and unbind treats null as the sign
   * that it has already run.
   */
  private TripRateFragment target;

  @UiThread
  public TripRateFragment_ViewBinding(TripRateFragment target, View source) {
    // This is stored before any lookup. If a later lookup throws, this object still refers to the
    // target, and the fields assigned above the failing line stay filled.
    this.target = target;

    // findRequiredViewAsType finds the view with the given ID under source and casts it to the
    // given class. If the ID is absent, or the view has another type, ButterKnife throws an
    // IllegalStateException whose message carries the quoted field description. A layout that
    // drops or retypes one of these IDs therefore fails here at bind time.
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.rate_et_comment_count, "field 'tvCommentCount'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rate_bar, "field 'ratingBar'", RatingBar.class);
    target.tvRateValue = Utils.findRequiredViewAsType(source, R.id.rate_value, "field 'tvRateValue'", TextView.class);
    target.ivProfileRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_profile, "field 'ivProfileRate'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.rate_tv_name, "field 'tvName'", TextView.class);
    target.tvDriverInfo1 = Utils.findRequiredViewAsType(source, R.id.rate_tv_driver_info1, "field 'tvDriverInfo1'", TextView.class);
    target.tvDriverInfo2 = Utils.findRequiredViewAsType(source, R.id.rate_tv_driver_info2, "field 'tvDriverInfo2'", TextView.class);
    target.tvDriverInfo3 = Utils.findRequiredViewAsType(source, R.id.rate_tv_driver_info3, "field 'tvDriverInfo3'", TextView.class);
    // findRequiredView does the same lookup without a cast, so these five star containers are held
    // as plain View.
    target.rlStarVeryBadRate = Utils.findRequiredView(source, R.id.rate_rl_star_verybad, "field 'rlStarVeryBadRate'");
    target.rlStarBadRate = Utils.findRequiredView(source, R.id.rate_rl_star_bad, "field 'rlStarBadRate'");
    target.rlStarMidRate = Utils.findRequiredView(source, R.id.rate_rl_star_mid, "field 'rlStarMidRate'");
    target.rlStarGoodRate = Utils.findRequiredView(source, R.id.rate_rl_star_good, "field 'rlStarGoodRate'");
    target.rlStarVeryGoodRate = Utils.findRequiredView(source, R.id.rate_rl_star_verygood, "field 'rlStarVeryGoodRate'");
    target.llReasonBoxRate = Utils.findRequiredViewAsType(source, R.id.rate_ll_reason_box, "field 'llReasonBoxRate'", RelativeLayout.class);
    target.llRateGroup1Rate = Utils.findRequiredViewAsType(source, R.id.rate_ll_group2, "field 'llRateGroup1Rate'", LinearLayout.class);
    target.llRateGroup2Rate = Utils.findRequiredViewAsType(source, R.id.rate_ll_group1, "field 'llRateGroup2Rate'", LinearLayout.class);
    target.llRateGroups = Utils.findRequiredViewAsType(source, R.id.rate_ll_groups, "field 'llRateGroups'", LinearLayout.class);
    target.icStarVeryBadRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_verybad, "field 'icStarVeryBadRate'", ImageView.class);
    target.icStarBadRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_bad, "field 'icStarBadRate'", ImageView.class);
    target.icStarMidRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_mid, "field 'icStarMidRate'", ImageView.class);
    target.icStarGoodRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_good, "field 'icStarGoodRate'", ImageView.class);
    target.icStarVeryGoodRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_verygood, "field 'icStarVeryGoodRate'", ImageView.class);
    // The view with rate_et_comment must be the app's ChistaEditText widget or a subclass of it,
    // or the cast check throws.
    target.etCommentRate = Utils.findRequiredViewAsType(source, R.id.rate_et_comment, "field 'etCommentRate'", ChistaEditText.class);
    target.tvRateText = Utils.findRequiredViewAsType(source, R.id.tvRateText, "field 'tvRateText'", TextView.class);
    target.vRateBody = Utils.findRequiredView(source, R.id.ll_container, "field 'vRateBody'");
    target.rlAccept = Utils.findRequiredViewAsType(source, R.id.rate_rl_accept, "field 'rlAccept'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local so the member can be cleared before the assignments below,
    // which still reach the fragment through the local.
    TripRateFragment target = this.target;
    // A second call to unbind arrives here with null, because the first call cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the fragment from holding the old widgets after its view is
    // released. Fragment code that reads these fields afterwards gets null. The assignments are
    // independent, so their order does not matter.
    target.tvCommentCount = null;
    target.scrollview = null;
    target.rlAccept = null;
    target.ratingBar = null;
    target.tvRateValue = null;
    target.ivProfileRate = null;
    target.tvName = null;
    target.tvDriverInfo1 = null;
    target.tvDriverInfo2 = null;
    target.tvDriverInfo3 = null;
    target.rlStarVeryBadRate = null;
    target.rlStarBadRate = null;
    target.rlStarMidRate = null;
    target.rlStarGoodRate = null;
    target.rlStarVeryGoodRate = null;
    target.llReasonBoxRate = null;
    target.llRateGroup1Rate = null;
    target.llRateGroup2Rate = null;
    target.llRateGroups = null;
    target.icStarVeryBadRate = null;
    target.icStarBadRate = null;
    target.icStarMidRate = null;
    target.icStarGoodRate = null;
    target.icStarVeryGoodRate = null;
    target.etCommentRate = null;
    target.tvRateText = null;
    target.vRateBody = null;
  }
}
