/*
 * Binds the views of an inflated layout to the fields of a NewStartFragment, and later clears
 * them. The constructor looks up each view id in `source` and stores the result in the matching
 * field of `target`. `unbind` nulls every one of those fields and drops the stored target. The
 * constructor must run before `unbind`, and `unbind` may succeed only once per binding.
 */
package ir.veldelor.passenger.fragments.newfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Holds one fragment from construction until `unbind`; a null `target` marks the binding as
 * cleared.
 */
public class NewStartFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null by `unbind`, which uses it to reject a second
   * call.
   */
  private NewStartFragment target;

  @UiThread
  public NewStartFragment_ViewBinding(NewStartFragment target, View source) {
    this.target = target;

    // `findRequiredView` fails when the id is absent from `source`; the quoted text names the
    // field in that failure message.
    target.vTollbarDis = Utils.findRequiredView(source, R.id.start_cv_select_destination, "field 'vTollbarDis'");
    target.vMenuDrawable = Utils.findRequiredView(source, R.id.start_v_menu, "field 'vMenuDrawable'");
    target.vTollbarMic = Utils.findRequiredView(source, R.id.start_v_speech, "field 'vTollbarMic'");
    // The `AsType` variant also casts the found view to the given class, so a layout view of
    // another type fails here instead of later in the fragment.
    target.vToolbarDes = Utils.findRequiredViewAsType(source, R.id.start_ctv_select_destination, "field 'vToolbarDes'", ChistaTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.start_progress_bar, "field 'progressBar'", MaterialProgressBar.class);
    target.vContentFooterFab = Utils.findRequiredView(source, R.id.start_content_footer, "field 'vContentFooterFab'");
    target.vContentFooterOfficeFab = Utils.findRequiredView(source, R.id.start_content_office_fab, "field 'vContentFooterOfficeFab'");
    target.vContentFooterHomeFab = Utils.findRequiredView(source, R.id.start_content_home_fab, "field 'vContentFooterHomeFab'");
    target.vContentFooterMoreFab = Utils.findRequiredView(source, R.id.start_content_more_fab, "field 'vContentFooterMoreFab'");
    target.tvFavoriteOffice = Utils.findRequiredViewAsType(source, R.id.start_tv_office, "field 'tvFavoriteOffice'", TextView.class);
    target.tvFavoriteHome = Utils.findRequiredViewAsType(source, R.id.start_tv_home, "field 'tvFavoriteHome'", TextView.class);
    target.tvFavoriteMore = Utils.findRequiredViewAsType(source, R.id.start_tv_more, "field 'tvFavoriteMore'", TextView.class);
    target.fabTraffic = Utils.findRequiredViewAsType(source, R.id.start_fab_traffic, "field 'fabTraffic'", FloatingActionButton.class);
    target.fabLocation = Utils.findRequiredViewAsType(source, R.id.start_fab_location, "field 'fabLocation'", FloatingActionButton.class);
    target.fabMore = Utils.findRequiredViewAsType(source, R.id.start_fab_more, "field 'fabMore'", FloatingActionButton.class);
    target.fabHome = Utils.findRequiredViewAsType(source, R.id.start_fab_home, "field 'fabHome'", FloatingActionButton.class);
    target.fabOffice = Utils.findRequiredViewAsType(source, R.id.start_fab_office, "field 'fabOffice'", FloatingActionButton.class);
    // This field takes the view with id `bottom_sheet1`, whatever that view shows.
    target.vContentCampaign = Utils.findRequiredView(source, R.id.bottom_sheet1, "field 'vContentCampaign'");
    target.tvCampTitle = Utils.findRequiredViewAsType(source, R.id.campaign_tv_title, "field 'tvCampTitle'", TextView.class);
    target.rlView = Utils.findRequiredView(source, R.id.rl_view, "field 'rlView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second `unbind` finds
    // null and throws.
    NewStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the fragment's references to the views while the fragment object
    // itself may live on.
    target.vTollbarDis = null;
    target.vMenuDrawable = null;
    target.vTollbarMic = null;
    target.vToolbarDes = null;
    target.progressBar = null;
    target.vContentFooterFab = null;
    target.vContentFooterOfficeFab = null;
    target.vContentFooterHomeFab = null;
    target.vContentFooterMoreFab = null;
    target.tvFavoriteOffice = null;
    target.tvFavoriteHome = null;
    target.tvFavoriteMore = null;
    target.fabTraffic = null;
    target.fabLocation = null;
    target.fabMore = null;
    target.fabHome = null;
    target.fabOffice = null;
    target.vContentCampaign = null;
    target.tvCampTitle = null;
    target.rlView = null;
  }
}
