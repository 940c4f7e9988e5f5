/*
 * Wires each view field of a MapActivity to its view in the layout and clears those fields on
 * unbind. The bound views cover a splash overlay with a reveal container and logo, a navigation
 * drawer and its menu rows, a network-error panel with close and call views, fragment containers
 * and a version label. The constructors search under a root view, by default the window's decor
 * view, and assign each result directly to the activity field. unbind nulls the same fields and
 * the stored target, so a second call throws. Because every lookup is required, the activity's
 * layout must contain every id before binding.
 */
package ir.veldelor.passenger.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.codetail.widget.RevealFrameLayout;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class MapActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value is how a repeated unbind is detected.
   */
  private MapActivity target;

  /**
   * Delegates with the decor view as root, so the content view must already be set on the window.
   */
  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills fields in declaration order; the first missing id stops construction and leaves later
   * fields unset.
   */
  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    target.rlSplashIntro = Utils.findRequiredViewAsType(source, R.id.rl_intro_splash, "field 'rlSplashIntro'", RelativeLayout.class);
    // RevealFrameLayout comes from the io.codetail library, so the layout must declare that exact
    // class or the typed lookup fails.
    target.revealSplash = Utils.findRequiredViewAsType(source, R.id.reveal_splash, "field 'revealSplash'", RevealFrameLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_splash_logo, "field 'ivLogo'", ImageView.class);
    // The drawer and its NavigationView are found in the activity's own hierarchy, so the drawer
    // rows below must also be inflated into that hierarchy rather than added later.
    target.nvDrawer = Utils.findRequiredViewAsType(source, R.id.nvView, "field 'nvDrawer'", NavigationView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    // Menu rows are bound as plain View, so only click and visibility handling is possible without
    // a cast.
    target.rlNavProfile = Utils.findRequiredView(source, R.id.nav_rl_profile, "field 'rlNavProfile'");
    target.rlNavChangePass = Utils.findRequiredView(source, R.id.nav_rl_change_password, "field 'rlNavChangePass'");
    target.rllNavMessage = Utils.findRequiredView(source, R.id.nav_rl_message, "field 'rllNavMessage'");
    target.rllNavCredit = Utils.findRequiredView(source, R.id.nav_rl_credit, "field 'rllNavCredit'");
    target.rllNavCamping = Utils.findRequiredView(source, R.id.nav_rl_campign, "field 'rllNavCamping'");
    target.rlNavTrips = Utils.findRequiredView(source, R.id.nav_rl_my_trip, "field 'rlNavTrips'");
    target.rlNavMyAddress = Utils.findRequiredView(source, R.id.nav_rl_my_address, "field 'rlNavMyAddress'");
    target.rlLogout = Utils.findRequiredView(source, R.id.nav_rl_logout, "field 'rlLogout'");
    target.navIvProfile = Utils.findRequiredViewAsType(source, R.id.nav_iv_profile, "field 'navIvProfile'", ImageView.class);
    target.navTvName = Utils.findRequiredViewAsType(source, R.id.nav_tv_name, "field 'navTvName'", TextView.class);
    target.navTvCredit = Utils.findRequiredViewAsType(source, R.id.nav_tv_credit_value, "field 'navTvCredit'", TextView.class);
    target.rlNavShare = Utils.findRequiredView(source, R.id.nav_rl_share, "field 'rlNavShare'");
    target.rlNavTelegram = Utils.findRequiredView(source, R.id.nav_rl_telegram, "field 'rlNavTelegram'");
    target.rlNavHelp = Utils.findRequiredView(source, R.id.nav_rl_help, "field 'rlNavHelp'");
    target.rlNavAbout = Utils.findRequiredView(source, R.id.nav_rl_about, "field 'rlNavAbout'");
    // The network panel and its close and call views sit in the activity layout itself, beside the
    // fragment containers.
    target.vContentNetwork = Utils.findRequiredView(source, R.id.content_network, "field 'vContentNetwork'");
    target.vNetworkClose = Utils.findRequiredView(source, R.id.network_v_close, "field 'vNetworkClose'");
    target.vNetworkCall = Utils.findRequiredView(source, R.id.network_v_call, "field 'vNetworkCall'");
    // Two separate fragment containers, an overlay one and a content one, must both exist.
    target.vFragmentOver = Utils.findRequiredView(source, R.id.fragment_over, "field 'vFragmentOver'");
    target.vFragmentContent = Utils.findRequiredView(source, R.id.fragment_content, "field 'vFragmentContent'");
    target.vBottomSheetHeader = Utils.findRequiredView(source, R.id.fl_header_height, "field 'vBottomSheetHeader'");
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", ChistaTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy and nulling the field before the resets makes the null check reject any
    // later call.
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, releasing the views for garbage collection
    // once the activity is gone.
    target.rlSplash = null;
    target.rlSplashIntro = null;
    target.revealSplash = null;
    target.ivLogo = null;
    target.nvDrawer = null;
    target.mDrawer = null;
    target.rlNavProfile = null;
    target.rlNavChangePass = null;
    target.rllNavMessage = null;
    target.rllNavCredit = null;
    target.rllNavCamping = null;
    target.rlNavTrips = null;
    target.rlNavMyAddress = null;
    target.rlLogout = null;
    target.navIvProfile = null;
    target.navTvName = null;
    target.navTvCredit = null;
    target.rlNavShare = null;
    target.rlNavTelegram = null;
    target.rlNavHelp = null;
    target.rlNavAbout = null;
    target.vContentNetwork = null;
    target.vNetworkClose = null;
    target.vNetworkCall = null;
    target.vFragmentOver = null;
    target.vFragmentContent = null;
    target.vBottomSheetHeader = null;
    target.tvVersion = null;
  }
}
