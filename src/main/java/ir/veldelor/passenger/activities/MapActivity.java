/*
 * Hosts the older screens. On create it binds the views, registers on the shared Otto bus, stores
 * itself as BaseFragment's activity, hides the splash and commits NewStartFragment. Bus events
 * control the drawer lock, the keyboard and the network banner. Drawer rows commit screen
 * fragments or start intents. A back press goes to the open drawer first, then to the fragment
 * back stack, and finally out as a BACK event on the bus. Registering in onCreate is paired with
 * unregistering in onDestroy, so the bus holds no handlers of a destroyed activity.
 */
package ir.veldelor.passenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import io.codetail.widget.RevealFrameLayout;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.address.FavoriteLocationListFragment;
import ir.veldelor.passenger.fragments.menu.NavCampignFragment;
import ir.veldelor.passenger.fragments.menu.NavChangePasswordFragment;
import ir.veldelor.passenger.fragments.menu.NavMessageFragment;
import ir.veldelor.passenger.fragments.menu.NavPaymentFragment;
import ir.veldelor.passenger.fragments.menu.NavProfileFragment;
import ir.veldelor.passenger.fragments.menu.NavShareFragment;
import ir.veldelor.passenger.fragments.menu.NavTripsFragment;
import ir.veldelor.passenger.fragments.newfragments.NewStartFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.IntentMaker;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

/**
 * The host of the older screens, opened by LoginActivity after its sign-in. It starts them with
 * NewStartFragment, answers their bus events for the drawer, the keyboard and the network view, and
 * opens the drawer's screens.
 */
public class MapActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each id must exist in activity_map, because ButterKnife's bind fails on a required view it
     * cannot find.
     */
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.rl_intro_splash)
    RelativeLayout rlSplashIntro;
    @BindView(R.id.reveal_splash)
    RevealFrameLayout revealSplash;
    @BindView(R.id.iv_splash_logo)
    ImageView ivLogo;
    @BindView(R.id.nvView)
    NavigationView nvDrawer;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.nav_rl_profile)
    View rlNavProfile;
    @BindView(R.id.nav_rl_change_password)
    View rlNavChangePass;
    @BindView(R.id.nav_rl_message)
    View rllNavMessage;
    @BindView(R.id.nav_rl_credit)
    View rllNavCredit;
    @BindView(R.id.nav_rl_campign)
    View rllNavCamping;
    @BindView(R.id.nav_rl_my_trip)
    View rlNavTrips;
    @BindView(R.id.nav_rl_my_address)
    View rlNavMyAddress;
    @BindView(R.id.nav_rl_logout)
    View rlLogout;
    @BindView(R.id.nav_iv_profile)
    ImageView navIvProfile;
    @BindView(R.id.nav_tv_name)
    TextView navTvName;
    @BindView(R.id.nav_tv_credit_value)
    TextView navTvCredit;
    @BindView(R.id.nav_rl_share)
    View rlNavShare;
    @BindView(R.id.nav_rl_telegram)
    View rlNavTelegram;
    @BindView(R.id.nav_rl_help)
    View rlNavHelp;
    @BindView(R.id.nav_rl_about)
    View rlNavAbout;
    @BindView(R.id.content_network)
    View vContentNetwork;
    @BindView(R.id.network_v_close)
    View vNetworkClose;
    @BindView(R.id.network_v_call)
    View vNetworkCall;
    @BindView(R.id.fragment_over)
    View vFragmentOver;
    @BindView(R.id.fragment_content)
    View vFragmentContent;
    @BindView(R.id.fl_header_height)
    View vBottomSheetHeader;
    @BindView(R.id.tv_version)
    ChistaTextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        // Registered after bind, because the @Subscribe handlers use the bound views.
        JApplication.getBus().register(this);
        // A static field on BaseFragment, so it keeps pointing at this activity until something
        // else assigns it.
        BaseFragment.fragmentActivity = this;
        // Only the views in this array get click handling. A new drawer row needs an entry here
        // and a case in onClick.
        for (View item : new View[]{rlNavProfile, rlNavChangePass, rllNavMessage, rllNavCredit, rllNavCamping,
                rlNavTrips, rlNavMyAddress, rlLogout, rlNavShare, rlNavTelegram, rlNavHelp, rlNavAbout,
                vNetworkClose, vNetworkCall}) {
            item.setOnClickListener(this);
        }
        rlSplash.setVisibility(View.GONE);
        JApplication.TRIP_FIELD.setCurrentFragment(NewStartFragment.TAG_FRAGMENT);
        new NewStartFragment().commitFragment(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. Without it, the bus would keep delivering
        // events to this destroyed activity.
        JApplication.getBus().unregister(this);
        super.onDestroy();
    }

    /** Back closes the open drawer, then a drawer screen, else it goes to the older screens, which listen for BACK. */
    @Override
    public void onBackPressed() {
        // Only the framework FragmentManager's back stack is counted here, not the support one.
        // super is never called, so a back press never finishes this activity.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) mDrawer.closeDrawer(GravityCompat.START);
        else if (getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStack();
        else JApplication.getBus().post(new OttoToken(BusActionEnum.BACK, null));
    }

    /** The drawer's screens close themselves by posting AppOperation.back. */
    @Subscribe
    public void operationAvailable(AppOperation operation) {
        // Other AppOperation values are ignored. popBackStack runs asynchronously and does nothing
        // when the stack is empty.
        if (operation == AppOperation.back) getFragmentManager().popBackStack();
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        // Actions without a case here are ignored.
        switch (event.getAction()) {
            case MENU_OPEN:
                // The header is reloaded from DATA_FIELD each time the drawer opens, so it shows
                // the latest user info. When there is no user info, loadDrawer leaves the previous
                // text in place.
                loadDrawer(JApplication.DATA_FIELD.getUserInfo());
                mDrawer.openDrawer(GravityCompat.START);
                break;
            case MENU_LOCK:
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case MENU_UN_LOCK:
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case KEYBOARD_HIDE:
                ViewUtils.setKeyboardVisibility(false, this);
                break;
            case KEYBOARD_SHOW:
                ViewUtils.setKeyboardVisibility(true, this);
                break;
            case NETWORK_ERROR:
                // Only Boolean.TRUE shows the close button; null or any other object hides it. The
                // banner can then only be hidden by NETWORK_CONNECTED.
                vNetworkClose.setVisibility(Boolean.TRUE.equals(event.getObject()) ? View.VISIBLE : View.GONE);
                vContentNetwork.setVisibility(View.VISIBLE);
                break;
            case NETWORK_CONNECTED:
                vContentNetwork.setVisibility(View.GONE);
                break;
        }
    }

    private void loadDrawer(LoginFindUserResponse userInfo) {
        if (userInfo == null) return;
        navTvName.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
        navTvCredit.setText(String.valueOf(userInfo.getCredit()));
        ViewUtils.loadImage(this, userInfo.getImageProfile(), navIvProfile, R.drawable.icon_profile);
    }

    @Override
    public void onClick(View v) {
        // The drawer is closed first for every handled view, the network buttons included.
        mDrawer.closeDrawer(GravityCompat.START);
        switch (v.getId()) {
            case R.id.nav_rl_profile:
                new NavProfileFragment().commitFragment(this);
                break;
            case R.id.nav_rl_change_password:
                new NavChangePasswordFragment().commitFragment(this);
                break;
            case R.id.nav_rl_message:
                new NavMessageFragment().commitFragment(this);
                break;
            case R.id.nav_rl_credit:
                new NavPaymentFragment().commitFragment(this);
                break;
            case R.id.nav_rl_campign:
                new NavCampignFragment().commitFragment(this);
                break;
            case R.id.nav_rl_my_trip:
                new NavTripsFragment().commitFragment(this);
                break;
            case R.id.nav_rl_my_address:
                new FavoriteLocationListFragment().commitFragment(this);
                break;
            case R.id.nav_rl_share:
                new NavShareFragment().commitFragment(this);
                break;
            case R.id.nav_rl_telegram:
                startActivity(IntentMaker.getTelegramIntent());
                break;
            case R.id.nav_rl_help:
                startActivity(IntentMaker.getHelpIntent());
                break;
            case R.id.nav_rl_about:
                startActivity(IntentMaker.getAboutIntent());
                break;
            case R.id.nav_rl_logout:
                // Login is cleared before LoginActivity starts, and finish() removes this
                // activity, so Back cannot return to it.
                AppPreferences.setIsLogin(false);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.network_v_close:
                vContentNetwork.setVisibility(View.GONE);
                break;
            case R.id.network_v_call:
                startActivity(IntentMaker.getCallIntent("5550100"));
                break;
        }
    }
}
