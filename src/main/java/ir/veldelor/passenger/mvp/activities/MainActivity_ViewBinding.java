/*
 * Binds the MainActivity view fields to views found by resource id, and clears them again on
 * unbind. The one-argument constructor searches from the window's decor view, so the activity's
 * content must be set before it runs. The two-argument constructor does the lookups in order and
 * throws as soon as a required id is missing or has the wrong type. unbind clears the target
 * reference first, so a second call fails instead of repeating.
 */
package ir.veldelor.passenger.mvp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so lookups reach views in the drawer and in
    // included layouts alike.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // absent. The typed variant also throws when the view is not of the given class, so a layout
    // change shows up here rather than as a later NullPointerException.
    target.nvDrawer = Utils.findRequiredViewAsType(source, R.id.nvView, "field 'nvDrawer'", NavigationView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    // Untyped lookups return a plain View, so these fields are used only through View methods such
    // as visibility or click listeners.
    target.mNavigationDrawerLayout = Utils.findRequiredView(source, R.id.includeNavigationDrawer, "field 'mNavigationDrawerLayout'");
    target.rlLogout = Utils.findRequiredView(source, R.id.nav_rl_logout, "field 'rlLogout'");
    target.navIvProfile = Utils.findRequiredViewAsType(source, R.id.nav_iv_profile, "field 'navIvProfile'", ImageView.class);
    target.navTvName = Utils.findRequiredViewAsType(source, R.id.nav_tv_name, "field 'navTvName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.vLogo = Utils.findRequiredView(source, R.id.ic_splash_logo, "field 'vLogo'");
    target.vNavProfile = Utils.findRequiredView(source, R.id.nav_rl_profile, "field 'vNavProfile'");
    target.rlNavPaymentHistory = Utils.findRequiredView(source, R.id.nav_rl_credit, "field 'rlNavPaymentHistory'");
    target.vNavAbout = Utils.findRequiredView(source, R.id.nav_rl_about, "field 'vNavAbout'");
    target.vNavHelp = Utils.findRequiredView(source, R.id.nav_rl_help, "field 'vNavHelp'");
    target.rlNavShare = Utils.findRequiredView(source, R.id.nav_rl_share, "field 'rlNavShare'");
    target.rlNavCampign = Utils.findRequiredView(source, R.id.nav_rl_campign, "field 'rlNavCampign'");
    target.rlNavTrips = Utils.findRequiredView(source, R.id.nav_rl_my_trip, "field 'rlNavTrips'");
    target.rlNavMyAddress = Utils.findRequiredView(source, R.id.nav_rl_my_address, "field 'rlNavMyAddress'");
    target.viewNetwork = Utils.findRequiredView(source, R.id.content_network, "field 'viewNetwork'");
    target.vNetworkClose = Utils.findRequiredView(source, R.id.network_v_close, "field 'vNetworkClose'");
    target.vNetworkCall = Utils.findRequiredView(source, R.id.network_v_call, "field 'vNetworkCall'");
    target.vBottomSheetHeader = Utils.findRequiredView(source, R.id.fl_header_height, "field 'vBottomSheetHeader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Only one unbind is allowed per binding; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nvDrawer = null;
    target.mDrawer = null;
    target.mNavigationDrawerLayout = null;
    target.rlLogout = null;
    target.navIvProfile = null;
    target.navTvName = null;
    target.tvVersion = null;
    target.vLogo = null;
    target.vNavProfile = null;
    target.rlNavPaymentHistory = null;
    target.vNavAbout = null;
    target.vNavHelp = null;
    target.rlNavShare = null;
    target.rlNavCampign = null;
    target.rlNavTrips = null;
    target.rlNavMyAddress = null;
    target.viewNetwork = null;
    target.vNetworkClose = null;
    target.vNetworkCall = null;
    target.vBottomSheetHeader = null;
  }
}
