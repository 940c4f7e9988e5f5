/*
 * Binds the views of TripRateFragment by assigning each view found by id in the inflated root to
 * the matching package-visible field. ButterKnife.bind(this, view) in onCreateView creates it, so
 * the fields are set before the fragment uses them. unbind nulls every field once; a second call
 * throws.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaEditText;

public class TripRateFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, which sets it to null so a later call is detected as already cleared.
     */
    private TripRateFragment target;

    @UiThread
    public TripRateFragment_ViewBinding(TripRateFragment target, View source) {
        this.target = target;

        // findRequiredView fails with an exception whose message names the field when the layout
        // lacks the id, so a renamed or removed id shows up at bind time. Plain View fields need
        // no cast.
        target.llContainer = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
        target.scrollview = Utils.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
        target.progressBar = Utils.findRequiredView(source, R.id.base_progress, "field 'progressBar'");
        target.tvSubmit = Utils.findRequiredView(source, R.id.fragment_rate_tv_submit, "field 'tvSubmit'");
        target.rlStarVeryBadRate = Utils.findRequiredView(source, R.id.rate_rl_star_verybad, "field 'rlStarVeryBadRate'");
        target.rlStarBadRate = Utils.findRequiredView(source, R.id.rate_rl_star_bad, "field 'rlStarBadRate'");
        target.rlStarMidRate = Utils.findRequiredView(source, R.id.rate_rl_star_mid, "field 'rlStarMidRate'");
        target.rlStarGoodRate = Utils.findRequiredView(source, R.id.rate_rl_star_good, "field 'rlStarGoodRate'");
        target.rlStarVeryGoodRate = Utils.findRequiredView(source, R.id.rate_rl_star_verygood, "field 'rlStarVeryGoodRate'");
        // The AsType lookups also check that the found view is the declared class, so an ImageView
        // id pointing at another widget type fails with the field named.
        target.icStarVeryBadRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_verybad, "field 'icStarVeryBadRate'", ImageView.class);
        target.icStarBadRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_bad, "field 'icStarBadRate'", ImageView.class);
        target.icStarMidRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_mid, "field 'icStarMidRate'", ImageView.class);
        target.icStarGoodRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_good, "field 'icStarGoodRate'", ImageView.class);
        target.icStarVeryGoodRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_star_verygood, "field 'icStarVeryGoodRate'", ImageView.class);
        // The comment field is bound as ChistaEditText, so the layout must use that widget at this
        // id.
        target.etCommentRate = Utils.findRequiredViewAsType(source, R.id.rate_et_comment, "field 'etCommentRate'", ChistaEditText.class);
        target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.rate_et_comment_count, "field 'tvCommentCount'", TextView.class);
        target.ivProfileRate = Utils.findRequiredViewAsType(source, R.id.rate_iv_profile, "field 'ivProfileRate'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.rate_tv_name, "field 'tvName'", TextView.class);
        target.tvDriverInfo1 = Utils.findRequiredViewAsType(source, R.id.rate_tv_driver_info1, "field 'tvDriverInfo1'", TextView.class);
        target.tvDriverInfo2 = Utils.findRequiredViewAsType(source, R.id.rate_tv_driver_info2, "field 'tvDriverInfo2'", TextView.class);
        target.tvDriverInfo3 = Utils.findRequiredViewAsType(source, R.id.rate_tv_driver_info3, "field 'tvDriverInfo3'", TextView.class);
        // The layout must use a RatingBar at this id, since the fragment calls setRating on it in
        // pLoadData.
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rate_bar, "field 'ratingBar'", RatingBar.class);
        target.tvRateValue = Utils.findRequiredViewAsType(source, R.id.rate_value, "field 'tvRateValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local, checking it and clearing this.target before touching any field makes
        // a repeated unbind throw instead of running twice.
        TripRateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field releases the views from the fragment, and any later use of a field
        // hits null.
        target.llContainer = null;
        target.scrollview = null;
        target.progressBar = null;
        target.tvSubmit = null;
        target.rlStarVeryBadRate = null;
        target.rlStarBadRate = null;
        target.rlStarMidRate = null;
        target.rlStarGoodRate = null;
        target.rlStarVeryGoodRate = null;
        target.icStarVeryBadRate = null;
        target.icStarBadRate = null;
        target.icStarMidRate = null;
        target.icStarGoodRate = null;
        target.icStarVeryGoodRate = null;
        target.etCommentRate = null;
        target.tvCommentCount = null;
        target.ivProfileRate = null;
        target.tvName = null;
        target.tvDriverInfo1 = null;
        target.tvDriverInfo2 = null;
        target.tvDriverInfo3 = null;
        target.ratingBar = null;
        target.tvRateValue = null;
    }
}
