/*
 * Hosts every screen of the app in one activity and leaves the decisions to MainPresenter. Bus
 * events arrive through two subscriber methods: AppOperation values become state-machine steps,
 * and OttoToken events first pass through the bottom-sheet mapper and then reach the presenter.
 * Drawer rows close the menu through the presenter and post the next AppOperation on the bus, so
 * navigation loops back through operationAvailable(). The presenter answers by calling the
 * p-prefixed view methods, which commit a new fragment instance, change the drawer and window
 * modes, or show overlays and dialogs.
 */
package ir.veldelor.passenger.mvp.activities;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.menu.NavCampignFragment;
import ir.veldelor.passenger.fragments.menu.NavProfileNewFragment;
import ir.veldelor.passenger.fragments.menu.NavTripsFragment;
import ir.veldelor.passenger.fragments.newaddress.FavoriteDetailFragment;
import ir.veldelor.passenger.fragments.other.PaymentFragmentNew;
import ir.veldelor.passenger.fragments.trip.NewTripInfoFragment;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.fragments.ConfirmAddressFragment;
import ir.veldelor.passenger.mvp.fragments.IntroduceFragment;
import ir.veldelor.passenger.mvp.fragments.LoginFragment;
import ir.veldelor.passenger.mvp.fragments.SelectAddressFragment;
import ir.veldelor.passenger.mvp.fragments.SplashFragment;
import ir.veldelor.passenger.mvp.fragments.StartFragment;
import ir.veldelor.passenger.mvp.fragments.SuggestFragment;
import ir.veldelor.passenger.mvp.fragments.UpdateFragment;
import ir.veldelor.passenger.mvp.fragments.nav.NavPaymentFragment;
import ir.veldelor.passenger.mvp.fragments.nav.NavPaymentHistoryFragment;
import ir.veldelor.passenger.mvp.fragments.nav.NavShareFragment;
import ir.veldelor.passenger.mvp.fragments.trip.FavoriteFragment;
import ir.veldelor.passenger.mvp.fragments.trip.TripAcceptFragment;
import ir.veldelor.passenger.mvp.fragments.trip.TripCarListFragment;
import ir.veldelor.passenger.mvp.fragments.trip.TripChatFragment;
import ir.veldelor.passenger.mvp.fragments.trip.TripInfoFragment;
import ir.veldelor.passenger.mvp.fragments.trip.TripOptionFragment;
import ir.veldelor.passenger.mvp.fragments.trip.TripRateFragment;
import ir.veldelor.passenger.mvp.presenters.MainPresenter;
import ir.veldelor.passenger.services.ServerService;
import ir.veldelor.passenger.utils.IntentMaker;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The app's main host. MainPresenter drives it: the bus's AppOperation values and OttoToken
 * events go to the presenter, and the presenter asks this view to commit screens into
 * fragment_content, work the drawer, the network overlay, the dialogs and the trip service.
 */
public class MainActivity extends AppCompatActivity implements MainPresenter.MainView, View.OnClickListener {

    /**
     * Marks the speech recognizer's result in onActivityResult(). Every other request code is
     * handed to the fragment in fragment_content, so a fragment that used this same code would
     * never see its result.
     */
    private static final int SPEECH_REQUEST_CODE = 1020;
    /**
     * The number dialed by the network overlay's call button through IntentMaker.getCallIntent().
     */
    private static final String SUPPORT_NUMBER = "5550100";

    @BindView(R.id.nvView)
    NavigationView nvDrawer;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.includeNavigationDrawer)
    View mNavigationDrawerLayout;
    @BindView(R.id.nav_rl_logout)
    View rlLogout;
    @BindView(R.id.nav_iv_profile)
    ImageView navIvProfile;
    @BindView(R.id.nav_tv_name)
    TextView navTvName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ic_splash_logo)
    View vLogo;
    @BindView(R.id.nav_rl_profile)
    View vNavProfile;
    @BindView(R.id.nav_rl_credit)
    View rlNavPaymentHistory;
    @BindView(R.id.nav_rl_about)
    View vNavAbout;
    @BindView(R.id.nav_rl_help)
    View vNavHelp;
    @BindView(R.id.nav_rl_share)
    View rlNavShare;
    @BindView(R.id.nav_rl_campign)
    View rlNavCampign;
    @BindView(R.id.nav_rl_my_trip)
    View rlNavTrips;
    @BindView(R.id.nav_rl_my_address)
    View rlNavMyAddress;
    @BindView(R.id.content_network)
    View viewNetwork;
    @BindView(R.id.network_v_close)
    View vNetworkClose;
    @BindView(R.id.network_v_call)
    View vNetworkCall;
    @BindView(R.id.fl_header_height)
    View vBottomSheetHeader;

    /**
     * Created in onCreate() before the bus registration and used by every callback after it;
     * nothing in this class recreates it.
     */
    MainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView() so that the @BindView ids resolve, and must come
        // before pNavDrawerInit(), which attaches listeners to the bound views.
        ButterKnife.bind(this);
        // The drawer is MapActivity's too; this host hides the rows it has no screen for.
        for (int id : new int[]{R.id.nav_rl_message, R.id.nav_rl_change_password, R.id.nav_rl_telegram})
            findViewById(id).setVisibility(View.GONE);
        // The presenter must exist before register(), because Otto hands any producer's current
        // value to a new subscriber during registration and both subscriber methods call into the
        // presenter.
        presenter = new MainPresenter(this, this);
        G.getBus().register(this);
        pNavDrawerInit();
        // Runs last, after the drawer listeners are set, so anything the presenter triggers at
        // start already finds the views wired.
        presenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before presenter.onDestroy() so that no bus event reaches a
        // presenter that has already been torn down.
        G.getBus().unregister(this);
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never pops or finishes anything unless the
        // presenter calls a view method such as pRemoveFragment() or pShowExitDialog().
        presenter.backPressed();
    }

    @Subscribe
    public void operationAvailable(AppOperation operation) {
        // Receives every AppOperation on the bus, including those that navigate() posts from this
        // activity.
        presenter.setStateMachine(operation);
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        // The sheet mapping runs first, so its state change is queued before the presenter reacts,
        // and the presenter still receives every event, sheet requests included. The settled
        // actions that sheet() posts later also come back here, but they fall to its default
        // branch, so they do not loop.
        sheet(event.getAction());
        presenter.answerAvailable(event);
    }

    /**
     * The screens' bottom sheet: a request moves it, and once it has settled its state is kept in
     * DATA_FIELD and told on the bus (a forced close is silent).
     */
    private void sheet(BusActionEnum request) {
        // These are final so the Runnable below can capture them; every branch that does not
        // return assigns both.
        final BottomSheetStateEnum state;
        final BusActionEnum settled;
        switch (request) {
            // For example, SHEET_EXPAND_FULL maps to STATE_EXPANDED and, once the post runs,
            // announces SHEET_EXPANDED; full and normal expand are not told apart here.
            case SHEET_EXPAND:
            case SHEET_EXPAND_FULL:
                state = BottomSheetStateEnum.STATE_EXPANDED;
                settled = BusActionEnum.SHEET_EXPANDED;
                break;
            case SHEET_COLLAPSE:
            case SHEET_COLLAPSE_SUGGEST:
            case SHEET_COLLAPSE_ACCEPT:
                state = BottomSheetStateEnum.STATE_COLLAPSED;
                settled = BusActionEnum.SHEET_COLLAPSED;
                break;
            case SHEET_CLOSE:
                state = BottomSheetStateEnum.STATE_HIDDEN;
                settled = BusActionEnum.SHEET_CLOSED;
                break;
            // Sets the hidden state at once, with no runnable and no bus message, so subscribers
            // waiting for SHEET_CLOSED are not told.
            case SHEET_FORCE_CLOSE:
                G.DATA_FIELD.setSheetState(BottomSheetStateEnum.STATE_HIDDEN);
                return;
            default:
                // Any action that is not a sheet request leaves the sheet state alone.
                return;
        }
        // Posting through the header view delays both the stored state and the announcement until
        // the UI thread runs its queue, after the current bus delivery has finished.
        vBottomSheetHeader.post(new Runnable() {
            @Override
            public void run() {
                G.DATA_FIELD.setSheetState(state);
                G.getBus().post(new OttoToken(settled, null));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_REQUEST_CODE) {
            // A cancelled recognizer or a missing Intent leaves the speech text unchanged and
            // posts nothing.
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null && !results.isEmpty()) {
                    // Only the first transcript is kept. SPEECH_RES carries no object, so
                    // subscribers read the text from DATA_FIELD.
                    G.DATA_FIELD.setSpeechText(results.get(0));
                    G.getBus().post(new OttoToken(BusActionEnum.SPEECH_RES, null));
                }
            }
        } else {
            // Results of requests made by the screen's presenter with this activity (the payment
            // SDK's request 10) go to the screen on top.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_content);
            // If no fragment is in the container, the result is dropped.
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the eleven views given a listener in pNavDrawerInit() has a case here; any id
        // missing from this switch would be clicked with no effect.
        switch (v.getId()) {
            case R.id.nav_rl_profile:
                navigate(AppOperation.navProfile);
                break;
            case R.id.nav_rl_credit:
                navigate(AppOperation.navPaymentHistory);
                break;
            case R.id.nav_rl_share:
                navigate(AppOperation.navShare);
                break;
            case R.id.nav_rl_campign:
                navigate(AppOperation.navMessage);
                break;
            case R.id.nav_rl_my_trip:
                navigate(AppOperation.navTrips);
                break;
            case R.id.nav_rl_my_address:
                navigate(AppOperation.navFavoriteAddressList);
                break;
            case R.id.nav_rl_about:
                // About, help and logout close the menu by calling the presenter directly and post
                // no AppOperation, so other bus subscribers never see these MENU_CLOSE tokens.
                presenter.answerAvailable(new OttoToken(BusActionEnum.MENU_CLOSE, null));
                startActivity(IntentMaker.getAboutIntent());
                break;
            case R.id.nav_rl_help:
                presenter.answerAvailable(new OttoToken(BusActionEnum.MENU_CLOSE, null));
                startActivity(IntentMaker.getHelpIntent());
                break;
            case R.id.nav_rl_logout:
                presenter.answerAvailable(new OttoToken(BusActionEnum.MENU_CLOSE, null));
                presenter.logout();
                break;
            case R.id.network_v_close:
                pHideNetworkError();
                break;
            case R.id.network_v_call:
                startActivity(IntentMaker.getCallIntent(SUPPORT_NUMBER));
                break;
        }
    }

    /**
     * MENU_CLOSE goes straight to the presenter instead of the bus, so only the presenter sees it.
     * The operation is then posted and returns through operationAvailable() to
     * presenter.setStateMachine().
     */
    private void navigate(AppOperation operation) {
        presenter.answerAvailable(new OttoToken(BusActionEnum.MENU_CLOSE, null));
        G.getBus().post(operation);
    }

    private void commit(BaseFragment fragment) {
        // Each p-commit method passes a new fragment instance here; how the fragment is placed,
        // replaced or stacked is left to its commitFragment().
        fragment.commitFragment(this);
    }

    @Override
    public void hideStartView() {
        vLogo.setVisibility(View.GONE);
    }

    @Override
    public void pNavDrawerInit() {
        for (View item : new View[]{vNavProfile, rlNavPaymentHistory, vNavAbout, vNavHelp, rlNavShare,
                rlNavCampign, rlNavTrips, rlNavMyAddress, rlLogout, vNetworkClose, vNetworkCall}) {
            item.setOnClickListener(this);
        }
    }

    @Override
    public void pNavDrawerLoad() {
        // A failed package lookup is ignored and leaves the version text as the layout set it; the
        // user data below loads either way.
        try {
            tvVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }
        pNavDrawerLoadData(G.DATA_FIELD.getUserInfo());
    }

    @Override
    public void pNavDrawerLoadData(LoginFindUserResponse userInfo) {
        // With no stored user, the name and picture keep whatever they showed before.
        if (userInfo == null) return;
        navTvName.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
        ViewUtils.loadImage(this, userInfo.getImageProfile(), navIvProfile, R.drawable.icon_profile);
    }

    @Override
    public void pMainServiceStart() {
        // Starting a service that is already running only delivers another start to it, so
        // repeated calls do not create a second ServerService.
        startService(new Intent(this, ServerService.class));
    }

    @Override
    public void pMainServiceStop() {
        stopService(new Intent(this, ServerService.class));
    }

    @Override
    public void pNavDrawerLock() {
        // While the drawer is locked closed, the user cannot swipe it open until
        // pNavDrawerUnLock() runs.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void pNavDrawerUnLock() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void pNavDrawerOpen() {
        mDrawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void pNavDrawerClose() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void pWindowsNothing() {
        // Nothing and resize set how the window reacts to the soft keyboard, and each call
        // replaces the previous mode for the whole activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void pWindowsResize() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void pSpeechRecognition() {
        try {
            // Without an app that handles the speech intent this call throws; the toast below is
            // shown instead of any result, and SPEECH_RES is never posted.
            startActivityForResult(IntentMaker.getSpeechIntent(), SPEECH_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            ViewUtils.showToast(this, getString(R.string.speech_not_supported));
        }
    }

    @Override
    public void pCommitMap() {
        // Each call puts a new MapFragment into fragment_map, replacing any earlier one, and the
        // presenter gets the new GoogleMap once it is ready.
        MapFragment mapFragment = MapFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fragment_map, mapFragment).commit();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // getMapAsync calls back on the main thread, so the presenter may touch the map
                // and the views directly.
                presenter.mapReady(googleMap);
            }
        });
    }

    @Override
    public void pCommitSplash() {
        commit(new SplashFragment());
    }

    @Override
    public void pCommitStart() {
        commit(new StartFragment());
    }

    @Override
    public void pCommitUpdate() {
        commit(new UpdateFragment());
    }

    @Override
    public void pCommitLogin() {
        commit(new LoginFragment());
    }

    @Override
    public void pCommitIntroduce() {
        commit(new IntroduceFragment());
    }

    @Override
    public void pCommitSelectAddress() {
        commit(new SelectAddressFragment());
    }

    @Override
    public void pCommitTripAddress() {
        // Commits the same ConfirmAddressFragment as pCommitConfirmAddress(), so both operations
        // open the same screen.
        commit(new ConfirmAddressFragment());
    }

    @Override
    public void pCommitTripSuggest() {
        commit(new SuggestFragment());
    }

    @Override
    public void pCommitTripOption() {
        commit(new TripOptionFragment());
    }

    @Override
    public void pCommitCarList() {
        commit(new TripCarListFragment());
    }

    @Override
    public void pCommitTripAccept() {
        commit(new TripAcceptFragment());
    }

    @Override
    public void pCommitTripInfo() {
        commit(new TripInfoFragment());
    }

    @Override
    public void pCommitConfirmAddress() {
        commit(new ConfirmAddressFragment());
    }

    @Override
    public void pCommitTripChat() {
        commit(new TripChatFragment());
    }

    @Override
    public void pCommitTripPayment() {
        commit(new PaymentFragmentNew());
    }

    @Override
    public void pCommitTripRate() {
        commit(new TripRateFragment());
    }

    @Override
    public void pCommitNavPayment() {
        commit(new NavPaymentFragment());
    }

    @Override
    public void pCommitNavMessage() {
        commit(new NavCampignFragment());
    }

    @Override
    public void pCommitNavPaymentHistory() {
        commit(new NavPaymentHistoryFragment());
    }

    @Override
    public void pCommitNavShare() {
        commit(new NavShareFragment());
    }

    @Override
    public void pCommitNavProfile() {
        commit(new NavProfileNewFragment());
    }

    @Override
    public void pCommitNavTrips() {
        commit(new NavTripsFragment());
    }

    @Override
    public void pCommitNavTripInfo() {
        commit(new NewTripInfoFragment());
    }

    @Override
    public void pCommitNavFavoriteAddressList() {
        commit(new FavoriteFragment());
    }

    @Override
    public void pCommitNavFavoriteAddressDetail() {
        commit(new FavoriteDetailFragment());
    }

    @Override
    public void pShowExitDialog() {
        new ViewUtils().showDialogExit(this, new OnResultCallback() {
            @Override
            public void onAccept() {
                // Only accepting closes the activity; rejecting keeps the current screen.
                finish();
            }

            @Override
            public void onReject() {
            }
        });
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        // The presenter's flag is set before the overlay appears and cleared before it hides, so
        // these two methods keep the flag and the view in step.
        presenter.setNetworkErrorShow(true);
        // When canClose is false, the close button is gone and the overlay stays until the
        // presenter calls pHideNetworkError(); the call button stays available.
        vNetworkClose.setVisibility(canClose ? View.VISIBLE : View.GONE);
        viewNetwork.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideNetworkError() {
        presenter.setNetworkErrorShow(false);
        viewNetwork.setVisibility(View.GONE);
    }

    @Override
    public void pShowCancelMessage(final boolean canCloseStates) {
        new ViewUtils().showDialogAlarm(this, null, getString(R.string.trip_canceled_message), new OnResultCallback() {
            @Override
            public void onAccept() {
                // The presenter is told only if canCloseStates was true when the dialog was shown;
                // otherwise accepting just dismisses the dialog.
                if (canCloseStates) presenter.confirmCancelMessage();
            }

            @Override
            public void onReject() {
            }
        });
    }

    @Override
    public void pRemoveFragment() {
        // popBackStack() runs asynchronously and does nothing when the back stack is empty.
        getFragmentManager().popBackStack();
    }
}
