/*
 * Binds StartFragment's view fields to views of its inflated layout and later clears them. The
 * constructor looks up each id in source and assigns the result straight to the matching
 * package-private field of target, casting where a concrete type is needed; the quoted field name
 * is used in the error raised when a required view is missing. unbind drops the stored target and
 * nulls every field the constructor set, and a second unbind throws because the target is already
 * gone.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaIconTextView;
import ir.veldelor.passenger.widgets.ChistaMarker;
import ir.veldelor.passenger.widgets.ChistaTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class StartFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private StartFragment target;

  @UiThread
  public StartFragment_ViewBinding(StartFragment target, View source) {
    this.target = target;

    // The typed lookups also check the view's class, so a layout view of another type fails here
    // rather than at first use.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.start_progress_bar, "field 'progressBar'", MaterialProgressBar.class);
    target.vContentFooterFab = Utils.findRequiredView(source, R.id.start_content_footer, "field 'vContentFooterFab'");
    target.vContentFooterOfficeFab = Utils.findRequiredView(source, R.id.start_content_office_fab, "field 'vContentFooterOfficeFab'");
    target.vContentFooterHomeFab = Utils.findRequiredView(source, R.id.start_content_home_fab, "field 'vContentFooterHomeFab'");
    target.vContentFooterMoreFab = Utils.findRequiredView(source, R.id.start_content_more_fab, "field 'vContentFooterMoreFab'");
    target.vContentFooterAddFab = Utils.findRequiredView(source, R.id.start_content_add_fab, "field 'vContentFooterAddFab'");
    target.tvFavoriteOffice = Utils.findRequiredViewAsType(source, R.id.start_tv_office, "field 'tvFavoriteOffice'", TextView.class);
    target.tvFavoriteHome = Utils.findRequiredViewAsType(source, R.id.start_tv_home, "field 'tvFavoriteHome'", TextView.class);
    target.tvFavoriteMore = Utils.findRequiredViewAsType(source, R.id.start_tv_more, "field 'tvFavoriteMore'", TextView.class);
    target.fabTraffic = Utils.findRequiredViewAsType(source, R.id.start_fab_traffic, "field 'fabTraffic'", FloatingActionButton.class);
    target.fabLocation = Utils.findRequiredViewAsType(source, R.id.start_fab_location, "field 'fabLocation'", FloatingActionButton.class);
    target.fabMore = Utils.findRequiredViewAsType(source, R.id.start_fab_more, "field 'fabMore'", FloatingActionButton.class);
    target.fabHome = Utils.findRequiredViewAsType(source, R.id.start_fab_home, "field 'fabHome'", FloatingActionButton.class);
    target.fabOffice = Utils.findRequiredViewAsType(source, R.id.start_fab_office, "field 'fabOffice'", FloatingActionButton.class);
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.start_fab_add, "field 'fabAdd'", FloatingActionButton.class);
    // R.id.bottom_sheet1 is the same id onClick matches for a click on the campaign sheet.
    target.vContentCampaign = Utils.findRequiredView(source, R.id.bottom_sheet1, "field 'vContentCampaign'");
    target.vCampaignImage = Utils.findRequiredViewAsType(source, R.id.campaign_iv_photo, "field 'vCampaignImage'", ImageView.class);
    target.tvCampTitle = Utils.findRequiredViewAsType(source, R.id.campaign_tv_title, "field 'tvCampTitle'", TextView.class);
    target.vContentMessage = Utils.findRequiredView(source, R.id.bottom_sheet_message, "field 'vContentMessage'");
    target.chistaMarker = Utils.findRequiredViewAsType(source, R.id.start_marker_pin, "field 'chistaMarker'", ChistaMarker.class);
    target.vToolbarDes = Utils.findRequiredViewAsType(source, R.id.start_ctv_select_destination, "field 'vToolbarDes'", ChistaTextView.class);
    target.vToolbarFromTo = Utils.findRequiredViewAsType(source, R.id.start_ctv_select_hint, "field 'vToolbarFromTo'", ChistaTextView.class);
    target.vToolbarSearch = Utils.findRequiredView(source, R.id.start_toolbar_iv_search, "field 'vToolbarSearch'");
    target.vToolbarRlFake = Utils.findRequiredView(source, R.id.rl_fake, "field 'vToolbarRlFake'");
    target.vToolbarDis = Utils.findRequiredView(source, R.id.start_cv_select_destination, "field 'vToolbarDis'");
    target.vToolbarMic = Utils.findRequiredView(source, R.id.start_v_speech, "field 'vToolbarMic'");
    target.vMenuDrawable = Utils.findRequiredViewAsType(source, R.id.start_v_menu, "field 'vMenuDrawable'", ChistaIconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes the guard above reject any later call with
    // IllegalStateException.
    this.target = null;

    target.progressBar = null;
    target.vContentFooterFab = null;
    target.vContentFooterOfficeFab = null;
    target.vContentFooterHomeFab = null;
    target.vContentFooterMoreFab = null;
    target.vContentFooterAddFab = null;
    target.tvFavoriteOffice = null;
    target.tvFavoriteHome = null;
    target.tvFavoriteMore = null;
    target.fabTraffic = null;
    target.fabLocation = null;
    target.fabMore = null;
    target.fabHome = null;
    target.fabOffice = null;
    target.fabAdd = null;
    target.vContentCampaign = null;
    target.vCampaignImage = null;
    target.tvCampTitle = null;
    target.vContentMessage = null;
    target.chistaMarker = null;
    target.vToolbarDes = null;
    target.vToolbarFromTo = null;
    target.vToolbarSearch = null;
    target.vToolbarRlFake = null;
    target.vToolbarDis = null;
    target.vToolbarMic = null;
    target.vMenuDrawable = null;
  }
}
