/*
 * Home screen of the passenger app, shown when no other trip screen is active. On resume, when it
 * is the current fragment, it clears the map, registers on the Otto bus, wires its buttons and, on
 * first run, starts a chain of requests: getConfig, then either the update screen or getUserInfo,
 * then getFavoriteAddress, then getLastTrip, whose handleStateTrip opens the search, accepted-trip
 * or rating screen, or resets to start. Results are shared through JApplication.TRIP_FIELD
 * (config, favorites, campaigns, trip result, route). readyCompleteSplash posts SPLASH_COMPLETE
 * once both the config and last-trip flags are set. Later bus events in answerAvailable refresh
 * nearby cars and campaigns, run the first-use hints or GPS prompt, and handle back presses.
 */
package ir.veldelor.passenger.fragments.newfragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.PlayServiceActivity;
import ir.veldelor.passenger.activities.UpdateActivity;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.api.models.RadiusDetailResponse;
import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.fields.CaptchaField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.address.ConfirmAddressFragmentNew;
import ir.veldelor.passenger.fragments.address.FavoriteLocationListFragment;
import ir.veldelor.passenger.fragments.trip.CarListStatusFragment;
import ir.veldelor.passenger.fragments.trip.TripAcceptedFragmentNew;
import ir.veldelor.passenger.fragments.trip.TripRateFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.JbjHelper;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.taptargetview.TapTarget;
import ir.veldelor.passenger.widgets.taptargetview.TapTargetSequence;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewStartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag checked by isCurrentFragment before binding views, registering on the bus or refreshing
     * the campaign banner, and also used as the log tag.
     */
    public static final String TAG_FRAGMENT = "NewStartFragment";
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    private static final int REQUEST_CODE = 10;
    boolean isOnCreate = false;
    /**
     * Views below are injected by ButterKnife in onCreateView, and only when this fragment is the
     * current one; otherwise they stay null.
     */
    @BindView(R.id.start_cv_select_destination)
    View vTollbarDis;
    @BindView(R.id.start_v_speech)
    View vTollbarMic;
    @BindView(R.id.start_fab_location)
    FloatingActionButton fabLocation;
    @BindView(R.id.start_fab_traffic)
    FloatingActionButton fabTraffic;
    @BindView(R.id.start_ctv_select_destination)
    ChistaTextView vToolbarDes;
    @BindView(R.id.start_v_menu)
    View vMenuDrawable;
    @BindView(R.id.start_progress_bar)
    MaterialProgressBar progressBar;
    @BindView(R.id.start_fab_more)
    FloatingActionButton fabMore;
    @BindView(R.id.start_fab_home)
    FloatingActionButton fabHome;
    @BindView(R.id.start_fab_office)
    FloatingActionButton fabOffice;
    @BindView(R.id.campaign_tv_title)
    TextView tvCampTitle;
    @BindView(R.id.start_tv_home)
    TextView tvFavoriteHome;
    @BindView(R.id.start_tv_office)
    TextView tvFavoriteOffice;
    @BindView(R.id.start_tv_more)
    TextView tvFavoriteMore;
    @BindView(R.id.bottom_sheet1)
    View vContentCampaign;
    @BindView(R.id.start_content_home_fab)
    View vContentFooterHomeFab;
    @BindView(R.id.start_content_office_fab)
    View vContentFooterOfficeFab;
    @BindView(R.id.start_content_more_fab)
    View vContentFooterMoreFab;
    @BindView(R.id.start_content_footer)
    View vContentFooterFab;
    @BindView(R.id.rl_view)
    View rlView;
    /**
     * Root view inflated in onCreateView; goToSearch hides it as a whole.
     */
    View vFragment;
    /**
     * Read in onPause to decide whether to unregister from the bus; the check in initFragment uses
     * the method of the same name, not this field.
     */
    private boolean isValidPlayServices = true;
    /**
     * Set while the first-run request chain is in flight so that repeated initFragment calls
     * (resume, NETWORK_CONNECTED, FRAGMENT_OVER_CLOSED) do not start it twice. Each branch that
     * ends the chain resets it: an error in any step, the update screen, or a last-trip response.
     */
    private boolean isTryingLoadData = false;
    /**
     * Set when the update screen is launched; the next first-run initFragment then skips getConfig
     * and continues with getUserInfo.
     */
    boolean isUpdateShow = false;
    /**
     * Shared request helper for config, user info, favorites, last trip and routing; campaign
     * lists use a fresh helper each time.
     */
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    /**
     * True when a non-empty campaign list is held in TRIP_FIELD. It decides whether the banner is
     * shown and whether campaigns are requested again after location updates.
     */
    boolean isCampin = false;
    boolean isCampinGeted = false;
    /**
     * Replaced by the object carried with FRAGMENT_CAPTCHA_CLOSED.
     */
    CaptchaField captchaField = new CaptchaField();
    MapUtils mapUtils = new MapUtils();
    boolean isGoingToSuggest = false;
    /**
     * Set by MQTT_RES_ACCEPT_EXPIRE; in the TS_CALL state onTripState then resets to start instead
     * of opening the search screen.
     */
    boolean isExpireSearch = false;
    /**
     * Together with isGetLastTrip this gates readyCompleteSplash. Both are set by config or radius
     * responses and by last-trip or MQTT trip events, and are cleared again once the splash
     * completion is posted.
     */
    boolean isGetConfig = false;
    boolean isGetLastTrip = false;
    boolean isMapReady = false;

    /**
     * Armed by the first BACK event and disarmed by a 2000 ms delayed runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Favorites chosen by displayFab for the office and home buttons. They are read by the button
     * clicks, and getAddressFavorite skips them when looking for ELSE entries.
     */
    AddressFavoriteModel favoriteModelOffice, favoriteModelHome;

    /**
     * Debug log helper that writes the method name and message under this fragment's tag.
     */
    public void addLog(String Method, String strLog) {
        LogUtils.d(TAG_FRAGMENT, " ::::: " + Method + "======>" + strLog);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        log("onCreate");
        super.onCreate(savedInstanceState);
        isOnCreate = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFragment = inflater.inflate(R.layout.fragment_start, container, false);
        if (isCurrentFragment(TAG_FRAGMENT)) {
            ButterKnife.bind(this, vFragment);
            vToolbarDes.setOnClickListener(this);
        }
        return vFragment;


    }

    @Override
    public void onResume() {

        super.onResume();
        if (isCurrentFragment(TAG_FRAGMENT)) {
            // Removes route or marker leftovers from other screens before showing the home map.
            if (mapUtils.getMap() != null) {
                mapUtils.clearMap();
            }
            // After the first run the camera goes straight to the user; on first run the camera
            // move waits for SPLASH_COMPLETED.
            if (!JApplication.TRIP_FIELD.isAppFirstRun()) {
                mapUtils.animateToUserLocation();
            }

            // Registering here pairs with the unregister in onPause, so bus events reach
            // answerAvailable only while the fragment is resumed.
            JApplication.getBus().register(this);
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
            // Content may have been hidden by goToSearch or gotoCarSelectFragment before leaving
            // this screen, so it is forced visible again.
            if (rlView.getVisibility() != View.VISIBLE) {
                forceShowContent(rlView);
            }

            JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
            // initFragment runs last, after the bus registration, the sheet close and the menu
            // unlock.
            initFragment();

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (isValidPlayServices)
                JApplication.getBus().unregister(this);
        } catch (Exception ignored) {
        }


    }

    /**
     * Entry point for setting up the screen, called from onResume and from the NETWORK_CONNECTED
     * and FRAGMENT_OVER_CLOSED events. If Play Services are missing the host activity is finished
     * and nothing else runs. Otherwise the buttons are wired, the FABs are hidden so that
     * displayFab can show only the ones with a favorite, and on first run the request chain
     * starts.
     */
    private void initFragment() {
        log("initFragment");
        if (isValidPlayServices()) {

            JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
            JApplication.getBus().post(new OttoToken(BusActionEnum.MAP_GPS_SHOW, null));
            // The favorites footer starts hidden; displayFab shows it again when favorites exist.
            vContentFooterFab.setVisibility(View.GONE);
            vTollbarDis.setOnClickListener(this);
            vTollbarMic.setOnClickListener(this);
            fabLocation.setOnClickListener(this);
            fabTraffic.setOnClickListener(this);
            fabMore.setOnClickListener(this);
            fabHome.setOnClickListener(this);
            fabOffice.setOnClickListener(this);
            vMenuDrawable.setOnClickListener(this);
            vContentCampaign.setOnClickListener(this);
            fabLocation.hide();
            fabMore.hide();
            fabHome.hide();
            fabOffice.hide();
            setupFabTraffic();

            LogUtils.d("FragmentResume", " isTryingLoadData : " + isTryingLoadData);
            LogUtils.d("FragmentResume", " isAppFirstRun : " + JApplication.TRIP_FIELD.isAppFirstRun());
            LogUtils.d("FragmentResume", " isUpdateShow : " + isUpdateShow);
            if (!isTryingLoadData) {
                isTryingLoadData = true;
                // A campaign list already cached in TRIP_FIELD counts as an active campaign, so
                // initCampaign will not request a new one.
                if (JApplication.TRIP_FIELD.getCampaignList() != null && JApplication.TRIP_FIELD.getCampaignList().size() > 0) {
                    isCampin = true;
                }
                // The first-run chain starts with getConfig and the current user location. If the
                // update screen was shown before, the config step is skipped and the chain resumes
                // at getUserInfo.
                if (JApplication.TRIP_FIELD.isAppFirstRun()) {
                    if (isUpdateShow) {
                        getUserInfo();
                    } else
                        getConfig(mapUtils.getUserLatLng());
                } else {
                    // When this is not the first run nothing is requested, so the guard is
                    // released at once.
                    isTryingLoadData = false;
                }
                // Both run with whatever is cached now; the favorites response calls displayFab
                // again, and the campaign response calls initCampaign again, once newer data
                // arrives.
                initCampaign();
                displayFab();
            }
        }
    }

    /**
     * Opens UpdateActivity with the version URL and the force flag from the stored config. The
     * flag set here makes the next first-run initFragment skip the config request.
     */
    private void gotoUpdateApp() {
        isUpdateShow = true;
        Intent intent = new Intent(getActivity(), UpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", JApplication.TRIP_FIELD.getConfigResponse().getUrlVersion());
        bundle.putBoolean("isForce", JApplication.TRIP_FIELD.getConfigResponse().isForceUpdate());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Any result other than SUCCESS from the Play Services check opens PlayServiceActivity and
     * finishes the host activity before false is returned. Callers must therefore stop touching
     * views when false comes back.
     */
    protected boolean isValidPlayServices() {
        boolean isValidPlayServices = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            isValidPlayServices = false;
            Intent myIntent = new Intent(getActivity(), PlayServiceActivity.class);
            getActivity().startActivity(myIntent);
            getActivity().finish();
        }
        return isValidPlayServices;
    }

    /**
     * Requests the user's info for the stored mobile number. The result is only logged and leads
     * on to the favorites; an error releases the load guard and goes through handleError.
     */
    private void getUserInfo() {
        log("listenerGetUserInfo");
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("receiveResult > " + new Gson().toJson(object));
                getFavoriteAddress();
            }

            @Override
            public void receiveError(Throwable throwable) {
                log("access denied listenerGetUserInfo");
                isTryingLoadData = false;
                handleError(throwable);
            }
        });
    }

    /**
     * Stores the favorites list in TRIP_FIELD and then starts getLastTrip. The campaign request
     * and displayFab run right after, without waiting for the last-trip response.
     */
    private void getFavoriteAddress() {
        log("call getFavoriteAddress riderId > " + AppPreferences.getUserId());
        httpRequest.getAddressFavorite(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("receiveResult > " + new Gson().toJson(object));
                ArrayList<AddressFavoriteModel> tmp = (ArrayList<AddressFavoriteModel>) object;
                JApplication.TRIP_FIELD.setAddressFavorite(tmp);
                getLastTrip();
                // Campaigns are requested only when none are shown, the user position is known
                // with a non-zero latitude, and at least 60000 ms have passed since the stored
                // last location update. Example: an update 45 s ago gives 45000 < 60000, so the
                // request is skipped.
                if (!isCampin && mapUtils.getUserLatLng() != null && mapUtils.getUserLatLng().latitude != 0.0 && new Date().getTime() - JApplication.TRIP_FIELD.getLastUpdateMyLocation() >= 60000L)
                    apiGetCampaignList(mapUtils.getUserLatLng());
                displayFab();
            }

            @Override
            public void receiveError(Throwable throwable) {
                log("access denied getFavoriteAddress");
                isTryingLoadData = false;
                handleError(throwable);
            }
        });
    }

    /**
     * Last step of the first-run chain. The stored trip result decides, in handleStateTrip, which
     * screen follows. Both outcomes set isGetLastTrip and release the load guard, so an error does
     * not block the splash completion.
     */
    private void getLastTrip() {
        log("call listenerGetLastTrip");
        LogUtils.d("FragmentResume", " getLastTrip : " + isUpdateShow);

        httpRequest.getLastTrip(false, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                isGetLastTrip = true;
                isTryingLoadData = false;
                LogUtils.d("FragmentResume", " getLastTrip : " + new Gson().toJson(object));
                log("call listenerGetLastTrip:::receiveResult > " + new Gson().toJson(object));
                TripResultResponse resultResponse = (TripResultResponse) object;
                JApplication.TRIP_FIELD.setTripResultResponse(resultResponse);
                handleStateTrip();
                // The campaign list is refreshed under the same one-minute rule, without the
                // isCampin or latitude checks used after the favorites step.
                if (new Date().getTime() - JApplication.TRIP_FIELD.getLastUpdateMyLocation() >= 60000L)
                    apiGetCampaignList(mapUtils.getUserLatLng());
            }

            @Override
            public void receiveError(Throwable throwable) {
                isGetLastTrip = true;
                isTryingLoadData = false;
                // Same error mapping as handleError: a lost connection shows the network error,
                // every login or account problem posts FORCE_LOGIN (duplicate login and captcha
                // also show the server message), and not-found resets to start.
                new HandleError(throwable, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        goToNetworkError();
                    }

                    @Override
                    public void onPasswordNotVerified(String message) {
                        super.onPasswordNotVerified(message);
                        goToLogin();
                    }

                    @Override
                    public void needLogin() {
                        checkAutoLogin();
                    }

                    @Override
                    public void onUserDeactivate(String message) {
                        super.onUserDeactivate(message);
                        goToLogin();
                    }

                    @Override
                    public void onSsoError(String message) {
                        super.onSsoError(message);
                        goToLogin();

                    }

                    @Override
                    public void onDuplicateLogin(String message) {
                        super.onDuplicateLogin(message);
                        new ViewUtils().showToast(getContext(), message);
                        goToLogin();
                    }

                    @Override
                    public void onNotLogin(String message) {
                        super.onNotLogin(message);
                        goToLogin();
                    }

                    @Override
                    public void onCaptchaNeeded(String message) {
                        super.onCaptchaNeeded(message);

                        new ViewUtils().showToast(getContext(), message);
                        goToLogin();
                    }

                    @Override
                    public void notFound() {
                        super.notFound();
                        goToStart();
                    }
                });
            }
        });
    }

    /**
     * Sets the traffic button icon to match the map's current traffic layer; nothing happens while
     * the map is not yet available.
     */
    private void setupFabTraffic() {
        if (mapUtils.getMap() != null) {
            if (!mapUtils.getMap().isTrafficEnabled()) {
                fabTraffic.setImageResource(R.drawable.ic_traffic);
            } else {
                fabTraffic.setImageResource(R.drawable.ic_traffic_enable);
            }
        }
    }


    /**
     * Routes the app from the status of the last trip. A null status leaves the home screen as it
     * is. Call, accept, arrive and start first request the MQTT connection and then go to
     * onTripState. A completed trip opens rating only if the rider has not rated it, and otherwise
     * resets to start.
     */
    private void handleStateTrip() {
        TripStatusIdEnum tripStatusId = JApplication.TRIP_FIELD.getTripStatus();
        log("handleStateTrip::: TripStatusIdEnum: " + tripStatusId);
        if (tripStatusId == null)
            return;
        switch (tripStatusId) {
            case TS_CALL:
            case TS_ACCEPT:
            case TS_ARRIVE:
            case TS_START:
                JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CONNECT, null));
                onTripState();
                break;
            case TS_COMPLETE:
                // With no stored trip result, a completed status does nothing.
                if (JApplication.TRIP_FIELD.getTripResultResponse() != null)
                    if (!JApplication.TRIP_FIELD.getTripResultResponse().isRatedByRider()) {
                        goToRate();
                    } else {
                        goToStart();
                    }
                break;
            case TS_CANCELED:
                // The cancel alert appears only when it has not been shown yet, the driver
                // cancelled, and the result reports the cancel as seen. Only accepting the alert
                // marks it shown and resets to start; rejecting leaves everything as it is. Any
                // other cancel is marked shown and reset silently.
                if (!JApplication.TRIP_FIELD.isCancelShowed() && JApplication.TRIP_FIELD.getTripResultResponse().isCancelFromDriver() && JApplication.TRIP_FIELD.getTripResultResponse().isCancelSeen())
                    new ViewUtils().showDialogAlarm(getActivity(), getString(R.string.title_alarm), "سفر توسط سفیر لغو شده است", new OnResultCallback() {
                        @Override
                        public void onAccept() {
                            JApplication.TRIP_FIELD.setCancelShowed(true);
                            goToStart();
                        }

                        @Override
                        public void onReject() {

                        }
                    });
                else {
                    JApplication.TRIP_FIELD.setCancelShowed(true);
                    goToStart();
                }
                break;
        }
    }

    /**
     * Also called for MQTT_RES_ON_TRIP. The call state defers its work by 1 ms through a Handler,
     * so it runs after the current message: it opens the search screen, or resets to start once
     * the search has expired. Accept, arrive and start open the accepted-trip screen; other
     * statuses are ignored.
     */
    private void onTripState() {
        LogUtils.d(TAG_FRAGMENT, "Start Fragment OnTripState:  onTripState " + JApplication.TRIP_FIELD.getTripStatus());

        switch (JApplication.TRIP_FIELD.getTripStatus()) {
            case TS_CALL:
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!isExpireSearch) {

                            goToSearch();
                        } else {
                            goToStart();
                        }
                    }
                }, 1L);
                break;
            case TS_ACCEPT:
            case TS_ARRIVE:
            case TS_START:
                goToTripAccept();
                break;
        }

    }


    /**
     * Shows the banner with the first campaign's title, which relies on isCampin only being true
     * for a non-empty list. When no campaign is held it hides the banner and asks for one, but
     * only when a position with a non-zero latitude is known.
     */
    private void initCampaign() {
        if (isCampin) {
            vContentCampaign.setVisibility(View.VISIBLE);
            tvCampTitle.setText(JApplication.TRIP_FIELD.getCampaignList().get(0).getTitle());
        } else {
            vContentCampaign.setVisibility(View.GONE);
            if (mapUtils.getUserLatLng() != null && mapUtils.getUserLatLng().latitude != 0.0 && !isCampinGeted) {
                apiGetCampaignList(mapUtils.getUserLatLng());
            }
        }
    }


    /**
     * Full-screen, non-cancelable prompt asking the user to turn on GPS. The layout params are
     * copied from the window and applied after show, so the match-parent size takes effect on the
     * shown window.
     */
    public void showDialogGps() {
        final Dialog gpsDialog = new Dialog(getActivity());
        gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gpsDialog.setCancelable(false);
        gpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gpsDialog.setContentView(R.layout.dialog_gps_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(gpsDialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        View btnSetting = gpsDialog.findViewById(R.id.dialog_gps_tv_setting);
        View btnCancel = gpsDialog.findViewById(R.id.dialog_gps_tv_cancel);

        // Cancel closes the prompt and opens address selection with isGps true, so the user picks
        // an origin by hand.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpsDialog.dismiss();
                goToSelectAddressFragment(true);
            }
        });

        // Settings only opens the system location settings and leaves the prompt open; the polling
        // below closes it.
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        gpsDialog.show();
        gpsDialog.getWindow().setAttributes(lp);
        // Poll every second and close the dialog once GPS is turned on
        final Handler handleGps = new Handler();
        handleGps.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polling stops as soon as the dialog is no longer showing, so a dismissed dialog
                // is not dismissed again in a loop; failures of the final dismiss are ignored.
                if (gpsDialog.isShowing() && !mapUtils.IsEnabledHardWareGPS(false))
                    handleGps.postDelayed(this, 1000);
                else {
                    try {
                        gpsDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
            }
        }, 1000);
    }


    /**
     * Fills the favorites footer. Office is the first OFFICE entry, or else the first unused ELSE
     * entry; home is the first HOME entry, or else an ELSE entry not already taken. Example: with
     * [ELSE A, ELSE B], office becomes A and home becomes B. The more button appears only with
     * more than two favorites, for example three.
     */
    private void displayFab() {

        tvFavoriteHome.setText("");
        tvFavoriteOffice.setText("");
        ArrayList<AddressFavoriteModel> favoriteList = JApplication.TRIP_FIELD.getAddressFavorite();
        // With no favorites the whole footer is hidden and the fields keep their earlier values.
        if (favoriteList == null || favoriteList.size() == 0) {
            vContentFooterFab.setVisibility(View.GONE);
        } else {
            favoriteModelOffice = getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE);
            favoriteModelHome = getAddressFavorite(AddressFavoriteModel.TYPE.HOME);

            // The office fallback runs before the home one, so in the ELSE-only case office takes
            // the first ELSE entry.
            if (favoriteModelOffice == null)
                favoriteModelOffice = getAddressFavorite(AddressFavoriteModel.TYPE.ELSE);
            if (favoriteModelOffice != null) {
                vContentFooterOfficeFab.setVisibility(View.VISIBLE);
                tvFavoriteOffice.setText(favoriteModelOffice.getTitle());
                fabOffice.show();
            } else {
                vContentFooterOfficeFab.setVisibility(View.GONE);
            }

            // At this point favoriteModelOffice is already set, so getAddressFavorite skips it and
            // home gets a different ELSE entry, or none.
            if (favoriteModelHome == null)
                favoriteModelHome = getAddressFavorite(AddressFavoriteModel.TYPE.ELSE);
            if (favoriteModelHome != null) {
                vContentFooterHomeFab.setVisibility(View.VISIBLE);
                tvFavoriteHome.setText(favoriteModelHome.getTitle());
                fabHome.show();
            } else {
                vContentFooterHomeFab.setVisibility(View.GONE);
            }
            if (JApplication.TRIP_FIELD.getAddressFavorite().size() > 2) {
                vContentFooterMoreFab.setVisibility(View.VISIBLE);
                tvFavoriteMore.setText("بیشتر");
                fabMore.show();
            } else {
                vContentFooterMoreFab.setVisibility(View.GONE);
            }

            vContentFooterFab.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Linear scan that returns the first favorite whose type name equals the requested one, or
     * null. The list must be non-null; displayFab checks this before calling. For ELSE, entries
     * that are the same object as the current home or office pick are skipped, so one entry is
     * never used for both buttons.
     */
    private AddressFavoriteModel getAddressFavorite(AddressFavoriteModel.TYPE type) {
        ArrayList<AddressFavoriteModel> favoriteList = JApplication.TRIP_FIELD.getAddressFavorite();
        AddressFavoriteModel model;
        for (int i = 0; i < favoriteList.size(); i++) {
            model = favoriteList.get(i);
            if (type == AddressFavoriteModel.TYPE.ELSE) {
                // skip ELSE entries already used as home or office
                if (model.getType().name().equals(type.name()) && model != favoriteModelHome && model != favoriteModelOffice) {
                    return model;
                }
            } else {
                if (model.getType().name().equals(type.name())) {
                    return model;

                }
            }
        }
        return null;
    }

    /**
     * First step of the first-run chain. Draws a car marker for each nearby car of each vehicle
     * type known to the config, using that type's map icon; unknown type ids are skipped. Markers
     * are added without removing old ones.
     */
    private void getConfig(LatLng latLng) {
        log("call getConfig ::: LatLng " + latLng);
        LogUtils.d("FragmentResume", "call getConfig ::: LatLng " + latLng);
        httpRequest.getConfigAndRadius(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                LogUtils.d("FragmentResume", "call getConfig ::: LatLng " + new Gson().toJson(JApplication.TRIP_FIELD.getConfigResponse()));
                log("call getConfig:::receiveResult config > " + new Gson().toJson(JApplication.TRIP_FIELD.getConfigResponse()));
                isGetConfig = true;

                // A result that is not a map draws no cars; the update check below still runs.
                if (object instanceof Map) {
                    Map<Long, ArrayList<RadiusDetailResponse>> rediusResponse = (Map<Long, ArrayList<RadiusDetailResponse>>) object;
                    for (long id : rediusResponse.keySet()) {
                        if (JbjHelper.getConfigVehicleTypeById(id) != null) {
                            String iconMap = JbjHelper.getConfigVehicleTypeById(id).getIconMapLowTmb();
                            ArrayList<RadiusDetailResponse> carList = rediusResponse.get(id);
                            for (RadiusDetailResponse car : carList) {
                                log("startdrivergetConfig");
                                mapUtils.addCarMarkerByUrl(new LatLng(car.getGeoPoint().getLatitude(), car.getGeoPoint().getLongitude()), car.getBearing(), iconMap);
                            }
                        }
                    }
                }


                // The update decision reads the config held in TRIP_FIELD, not the callback
                // object. Any non-empty update URL (version, Bazaar or store) opens the update
                // screen and ends the chain; otherwise the chain continues with getUserInfo.
                if (!TextUtils.isEmpty(JApplication.TRIP_FIELD.getConfigResponse().getUrlVersion()) || !TextUtils.isEmpty(JApplication.TRIP_FIELD.getConfigResponse().getUrlBazar()) || !TextUtils.isEmpty(JApplication.TRIP_FIELD.getConfigResponse().getUrlStore())) {
                    isTryingLoadData = false;
                    gotoUpdateApp();
                    LogUtils.d("FragmentResume", "call getConfig ::: receiveResult : gotoUpdateApp");

                } else {
                    LogUtils.d("FragmentResume", "call getConfig ::: receiveResult : getUserInfo");
                    getUserInfo();
                }
            }

            @Override
            public void receiveError(Throwable throwable) {
                isTryingLoadData = false;
                handleError(throwable);
            }
        }, latLng);
    }

    /**
     * Refreshes nearby cars for a new position. Old car markers are removed first so that repeated
     * location updates do not pile up markers. Success and error both set isGetConfig and call
     * readyCompleteSplash, so a failed refresh does not block the splash.
     */
    private void apiConfigRadius(final LatLng latLng) {

        log("call apiConfigRadius ::: LatLng " + latLng);
        log("call apiConfigRadius");
        httpRequest.getConfigAndRadius(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("receiveResult > " + new Gson().toJson(object));
                isGetConfig = true;
                mapUtils.removeCarMarkers();
                if (object instanceof Map) {
                    Map<Long, ArrayList<RadiusDetailResponse>> rediusResponse = (Map<Long, ArrayList<RadiusDetailResponse>>) object;
                    for (long id : rediusResponse.keySet()) {
                        if (JbjHelper.getConfigVehicleTypeById(id) != null) {
                            String iconMap = JbjHelper.getConfigVehicleTypeById(id).getIconMapLowTmb();
                            ArrayList<RadiusDetailResponse> carList = rediusResponse.get(id);
                            for (RadiusDetailResponse car : carList) {
                                log("startdriverapiConfigRadius");
                                mapUtils.addCarMarkerByUrl(new LatLng(car.getGeoPoint().getLatitude(), car.getGeoPoint().getLongitude()), car.getBearing(), iconMap);
                            }
                        }
                    }

                }
                readyCompleteSplash();
            }

            @Override
            public void receiveError(Throwable throwable) {
                handleError(throwable);
                isGetConfig = true;
                readyCompleteSplash();
            }
        }, latLng);
    }

    /**
     * Uses a new request helper. isCampin follows the size of the returned list, the list replaces
     * the cached one, and the banner is redrawn only while this is the current fragment, because
     * its views may not be bound otherwise.
     */
    private void apiGetCampaignList(LatLng latLng) {
        log("call apiGetCampaignList");
        new HandleHttpRequest().getCampingList(latLng, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("receiveResult > " + new Gson().toJson(object));
                ArrayList<CampingModel> campingList = (ArrayList<CampingModel>) object;
                if (campingList.size() == 0) {
                    isCampin = false;
                } else {
                    isCampin = true;
                }
                JApplication.TRIP_FIELD.setCampaignList(campingList);
                if (isCurrentFragment(TAG_FRAGMENT)) {
                    initCampaign();
                }
            }

            @Override
            public void receiveError(Throwable throwable) {
                // A failed request clears isCampin, so the next location update or initCampaign
                // tries again; a lost connection shows nothing here.
                isCampin = false;
                new HandleError(throwable, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                    }
                });
            }
        });
    }


    private void listenerReverseGeoAddress(LatLng selectedLocation) {
        log("call listenerReverseGeoAddress");
        httpRequest.getReverse(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object response) {
                log("listenerReverseGeoAddress: receiveResult: " + response);
                if (response instanceof GeoReverseResponse) {
                    GeoReverseResponse reverseResponse = (GeoReverseResponse) response;
                    GeoReverseResponse.GeoReverseResult reverseResult = reverseResponse.getResult().get(0);
                    JApplication.TRIP_FIELD.setGeoReverseCurrentResult(reverseResult);
                }
            }

            @Override
            public void receiveError(Throwable throwable) {
                handleError(throwable);
            }

        }, selectedLocation);
    }

    /**
     * Sets the trip origin to the user's own location only when GPS is on and that address is
     * filled; otherwise the origin is cleared so the next screen must choose one. The map is
     * cleared before NewAddressSelectFragment is committed with the isGps flag.
     */
    private void goToSelectAddressFragment(boolean isGps) {
        if (mapUtils.IsEnabledHardWareGPS(false) && JApplication.TRIP_FIELD.getAddressMyLocation().isFill()) {
            JApplication.TRIP_FIELD.setFromAddress(JApplication.TRIP_FIELD.getAddressMyLocation());
        } else {
            JApplication.TRIP_FIELD.setFromAddress(null);
        }


        Bundle bundle = new Bundle();
        bundle.putBoolean("isGps", isGps);

        JApplication.TRIP_FIELD.setCurrentFragment("NewAddressSelectFragment");

        mapUtils.clearMap();
        new NewAddressSelectFragment().commitFragment(getActivity(), bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_v_menu:
                JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_OPEN, null));
                break;
            case R.id.start_cv_select_destination:
            case R.id.start_ctv_select_destination:
                goToSelectAddressFragment(false);
                break;
            case R.id.start_v_speech:
                JApplication.getBus().post(new OttoToken(BusActionEnum.SPEECH_REQ, null));
                break;

            case R.id.start_fab_location:
                if (mapUtils.IsEnabledHardWareGPS(true))
                    new MapUtils().animateToUserLocation();
                break;
            case R.id.start_fab_traffic:
                // Toggling traffic requires a network connection; offline, only the network error
                // is shown and the icon stays the same.
                if (Connectivity.isConnected(getContext())) {
                    if (mapUtils.getMap().isTrafficEnabled()) {
                        mapUtils.getMap().setTrafficEnabled(false);
                    } else
                        mapUtils.getMap().setTrafficEnabled(true);
                    setupFabTraffic();
                } else {
                    showNetworkError(true);
                }

                break;
            case R.id.start_fab_more:
                new FavoriteLocationListFragment().commitFragment(getActivity());
                break;
            case R.id.start_fab_home:
                // The home and office buttons use the favorites last chosen by displayFab; a null
                // choice makes gotoCarSelectFragment do nothing.
                gotoCarSelectFragment(favoriteModelHome);
                break;
            case R.id.start_fab_office:
                gotoCarSelectFragment(favoriteModelOffice);
                break;
        }
    }


    /**
     * Always sends the user to login and returns false; callers here ignore the return value.
     */
    private boolean checkAutoLogin() {
        goToLogin();
        return false;
    }

    /**
     * Draws the stored route. With no route yet it fetches one, and apiGetRouting calls back into
     * this method. Otherwise every route leg is drawn as a polyline and all points are collected.
     * The origin is moved to the first point and the last destination to the last point. Address
     * markers and the camera fit only happen when the collected list has at least one point.
     */
    private void setupMarkerOnMap(final boolean isSearchMode) {
        if (JApplication.TRIP_FIELD.getRoutingResponse() == null) {
            apiGetRouting(isSearchMode);
        } else {
            mapUtils.clearMap();
            ArrayList<LatLng> latLngArrayList = new ArrayList();
            for (int i = 0; i < JApplication.TRIP_FIELD.getRoutingResponse().size(); i++) {
                mapUtils.addPolyLine(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry());
                latLngArrayList.addAll(MapUtils.getPolyLineLatLng(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry()));
            }

            if (latLngArrayList.size() > 0) {
                if (latLngArrayList.get(0) != null) {
                    JApplication.TRIP_FIELD.getFromAddress().setLatLng(latLngArrayList.get(0));
                }
                if (latLngArrayList.get(latLngArrayList.size() - 1) != null) {
                    JApplication.TRIP_FIELD.getToAddress().get(JApplication.TRIP_FIELD.getToAddress().size() - 1).setLatLng(latLngArrayList.get(latLngArrayList.size() - 1));
                }
            }

            mapUtils.addStartMarker();
            mapUtils.addEndMarker();
            mapUtils.addMiddleMarker();
            if (latLngArrayList.size() > 0) {
                mapUtils.addAddressMarker(latLngArrayList.get(0), latLngArrayList.get(latLngArrayList.size() - 1));
                mapUtils.setCameraOnRoute(latLngArrayList, isSearchMode);
            }
        }
    }

    /**
     * Requests a route from the origin to the final destination through the middle stops. The
     * response is appended to the stored list, which is created first when absent, and
     * setupMarkerOnMap is called again. The list is then non-null, so the second call draws
     * instead of fetching again.
     */
    private void apiGetRouting(final boolean isSearchMode) {
        log("call apiGetRouting");
        httpRequest.getRouteJbj(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("apiGetRouting:: receiveResult: " + new Gson().toJson(object));
                if (JApplication.TRIP_FIELD.getRoutingResponse() == null)
                    JApplication.TRIP_FIELD.setRoutingResponse(new ArrayList<RoutingResponse>());
                JApplication.TRIP_FIELD.getRoutingResponse().add((RoutingResponse) object);
                setupMarkerOnMap(isSearchMode);
            }

            @Override
            public void receiveError(Throwable throwable) {
                handleError(throwable);
            }
        }, JApplication.TRIP_FIELD.getFromAddress().getLatLng(), JApplication.TRIP_FIELD.getFinalToAddressFromToAddress().getLatLng(), JApplication.TRIP_FIELD.getMiddleLatLongFromToAddress());

    }

    /**
     * Posts SPLASH_COMPLETE only when both isGetConfig and isGetLastTrip are set and this is still
     * the first run. Both flags are then cleared, so each pair of results triggers it at most
     * once. It is called from every exit of the startup routing, so whichever response arrives
     * last completes the splash.
     */
    private void readyCompleteSplash() {
        LogUtils.d("FragmentResume", "readyCompleteSplash::::: isGetConfig > " + isGetConfig + " isGetLastTrip > " + isGetLastTrip + " IS_MAP_READY > " + JApplication.TRIP_FIELD.isMapReady() + "  ::   Is First Fun" + JApplication.TRIP_FIELD.isAppFirstRun());

        log("readyCompleteSplash::::: isGetConfig > " + isGetConfig + " isGetLastTrip > " + isGetLastTrip + " IS_MAP_READY > " + JApplication.TRIP_FIELD.isMapReady());
        if (isGetConfig && isGetLastTrip && JApplication.TRIP_FIELD.isAppFirstRun()) {
            JApplication.TRIP_FIELD.setSplashAnimateNeed(true);
            JApplication.getBus().post(new OttoToken(BusActionEnum.SPLASH_COMPLETE, null));
            isGetConfig = false;
            isGetLastTrip = false;
        }
    }

    /**
     * Two-step entry into the search screen. If the bottom sheet is not expanded, only a full
     * expand is requested; the SHEET_EXPANDED event calls this again in the TS_CALL state. Once
     * expanded, the cached driver lists are restored from preferences, the MQTT service is started
     * and CarListStatusFragment opens with both flags false.
     */
    private void goToSearch() {
        log("call goToSearch");
        forceHideContent(vFragment);
        readyCompleteSplash();
        if (!JApplication.TRIP_FIELD.getSheetState().equals(BottomSheetStateEnum.STATE_EXPANDED)) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
        } else {
            JApplication.TRIP_FIELD.setFetchDriversResponse(AppPreferences.getFetchDriversResponses());
            JApplication.TRIP_FIELD.setPreCallDriversResponse(AppPreferences.getPreCallDriver());
            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_SERVICE_START, null));
            Bundle b = new Bundle();
            b.putBoolean(BundleKeyEnum.FROM_TRIP_SUGGEST.getValue(), false);
            b.putBoolean(BundleKeyEnum.STATUS_REQUEST.getValue(), false);
            new CarListStatusFragment().commitFragment(getActivity(), b);
        }
    }

    /**
     * Starts the MQTT service and draws the trip route (which may fetch it first), then records
     * the current fragment, clears the map and opens the accepted-trip screen.
     */
    private void goToTripAccept() {
        log("call goToTripAccept");
        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_SERVICE_START, null));
        setupMarkerOnMap(false);
        JApplication.TRIP_FIELD.setCurrentFragment("TripAcceptedFragment");
        mapUtils.clearMap();
        new TripAcceptedFragmentNew().commitFragment(getActivity());
        readyCompleteSplash();
    }

    /**
     * Opens the rating screen and then gives the splash a chance to complete.
     */
    private void goToRate() {
        log("call goToRate");
        new TripRateFragment().commitFragment(getActivity());
        readyCompleteSplash();
    }

    /**
     * Login is handled by whoever listens for FORCE_LOGIN on the bus.
     */
    private void goToLogin() {
        log("call goToLogin");
        JApplication.getBus().post(new OttoToken(BusActionEnum.FORCE_LOGIN, null));
    }

    /**
     * Stops the MQTT service and replaces the stored trip result with a new empty
     * TripResultResponse, so the home screen stays in place.
     */
    private void goToStart() {
        log("call goToStart");
        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_SERVICE_STOP, null));
        JApplication.TRIP_FIELD.setTripResultResponse(new TripResultResponse());
        readyCompleteSplash();

        LogUtils.d("FragmentResume", " goToStart : ");

    }

    /**
     * Passes true only after the first run.
     */
    private void goToNetworkError() {
        LogUtils.d("goNetwork", "First Run : " + JApplication.TRIP_FIELD.isAppFirstRun());
        showNetworkError(!JApplication.TRIP_FIELD.isAppFirstRun());
    }

    /**
     * Error mapping shared by most requests here: a lost connection shows the network error, login
     * and account failures post FORCE_LOGIN (duplicate login and captcha toasts show the server
     * message first), and not-found resets to start.
     */
    private void handleError(Throwable throwable) {
        new HandleError(throwable, new OnHandleErrorCallback() {
            @Override
            public void onConnectionLost() {
                goToNetworkError();
            }

            @Override
            public void onPasswordNotVerified(String message) {
                super.onPasswordNotVerified(message);
                goToLogin();
            }

            @Override
            public void needLogin() {
                checkAutoLogin();
            }

            @Override
            public void onUserDeactivate(String message) {
                super.onUserDeactivate(message);
                goToLogin();
            }

            @Override
            public void onSsoError(String message) {
                super.onSsoError(message);
                goToLogin();

            }

            @Override
            public void onDuplicateLogin(String message) {
                super.onDuplicateLogin(message);
                new ViewUtils().showToast(getContext(), message);
                goToLogin();
            }

            @Override
            public void onNotLogin(String message) {
                super.onNotLogin(message);
                goToLogin();
            }

            @Override
            public void onCaptchaNeeded(String message) {
                super.onCaptchaNeeded(message);
                new ViewUtils().showToast(getContext(), message);
                goToLogin();
            }

            @Override
            public void notFound() {
                super.notFound();
                goToStart();
            }
        });
    }

    /**
     * Starts a trip to a saved favorite; a null favorite does nothing. The favorite is copied into
     * an AddressField and added as a destination. The user's location becomes the origin when GPS
     * is on and that address is filled. With an origin that has coordinates, the content is hidden
     * and the confirm screen opens; otherwise address selection opens so an origin can be picked.
     */
    private void gotoCarSelectFragment(AddressFavoriteModel favorite) {
        if (favorite != null) {
            AddressField addressField = new AddressField(favorite.getId(), favorite.getAddress(), favorite.getSuggestAddress(),
                    favorite.getMapAddress(), favorite.getConfirmAddress(), favorite.getFullAddress(), favorite.getPlaque(),
                    favorite.getUnit(), favorite.getProvince(), favorite.getCity(), favorite.getName(), favorite.getDescription(),
                    new LatLng(favorite.getLatitude(), favorite.getLongitude()));
            JApplication.TRIP_FIELD.addToAddress(addressField);
            if (mapUtils.IsEnabledHardWareGPS(false) && JApplication.TRIP_FIELD.getAddressMyLocation().isFill()) {
                JApplication.TRIP_FIELD.setFromAddress(JApplication.TRIP_FIELD.getAddressMyLocation());
            }
            if (JApplication.TRIP_FIELD.getFromAddress() != null && JApplication.TRIP_FIELD.getFromAddress().getLatLng() != null) {

                forceHideContent(rlView);
                gotoConfirmFragment();
            } else {
                goToSelectAddressFragment(false);
            }
        }
    }

    /**
     * Records the confirm screen as current before committing it.
     */
    private void gotoConfirmFragment() {
        JApplication.TRIP_FIELD.setCurrentFragment("ConfirmAddressFragment");
        new ConfirmAddressFragmentNew().commitFragment(getActivity());

    }

    /**
     * First-use hints for the destination field and the microphone. Only targets not yet marked as
     * seen are added. Ids 1 and 2 map to the preference keys that mark them seen. Finishing posts
     * SPLASH_COMPLETED again, which then takes the GPS or location branch because both hints are
     * marked. Cancelling an outer tap still moves the sequence on.
     */
    private void tapTarget() {
        if (getActivity() != null) {
            TapTargetSequence tapTargetSequence = new TapTargetSequence(getActivity());
            if (!TapTargetPreferences.isTargetVisible("targetOne"))
                tapTargetSequence.target(TapTarget.forView(vToolbarDes, getString(R.string.taptarget_one)).id(1));
            if (!TapTargetPreferences.isTargetVisible("targetTwo"))
                tapTargetSequence.target(TapTarget.forView(vTollbarMic, getString(R.string.taptarget_two)).id(2));

            tapTargetSequence.listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SPLASH_COMPLETED, null));
                }

                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    switch (lastTarget.id()) {
                        case 1:
                            TapTargetPreferences.setTargetVisible("targetOne");
                            break;
                        case 2:
                            TapTargetPreferences.setTargetVisible("targetTwo");
                            break;

                    }
                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {

                }
            });
            tapTargetSequence.continueOnCancel(true);
            tapTargetSequence.considerOuterCircleCanceled(true);
            tapTargetSequence.start();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            // A restored connection reruns the setup; the load guard keeps a running request chain
            // from starting twice.
            case NETWORK_CONNECTED:
                initFragment();
                break;
            case SPEECH_RES:
                // Recognized speech is stored for the address screen, which opens next.
                JApplication.TRIP_FIELD.setSpeechText(((String) event.getObject()));
                goToSelectAddressFragment(false);
                break;
            case BACK:
                // a second back press within two seconds closes the app
                if (doubleBackToExitPressedOnce) {
                    getActivity().finish();
                } else {
                    this.doubleBackToExitPressedOnce = true;
                    ViewUtils.showToast(getContext(), "جهت خروج دوباره بازگشت را فشار دهید");

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
                break;
            // Completes the second step of goToSearch once the sheet reports expanded during an
            // active call.
            case SHEET_EXPANDED:
                if (JApplication.TRIP_FIELD.getTripStatus() != null) {
                    switch (JApplication.TRIP_FIELD.getTripStatus()) {
                        case TS_CALL:
                            goToSearch();
                            break;
                    }
                }
                break;
            case FAB_HIDE:
                fabLocation.hide();
                break;
            case FAB_SHOW:
                fabLocation.show();
                break;
            case MAP_REVERSE:
                if (!JApplication.TRIP_FIELD.isAppFirstRun()) {
                    LatLng reverseLatLng = (LatLng) event.getObject();

                    break;
                }

                break;
            // After the first run each new position refreshes the nearby car markers, and asks for
            // campaigns while none are shown.
            case MAP_UPDATE_LOCATION:
                if (!JApplication.TRIP_FIELD.isAppFirstRun()) {
                    if (event.getObject() instanceof LatLng) {
                        LatLng latLng = (LatLng) event.getObject();
                        apiConfigRadius(latLng);
                        if (!isCampin) {

                            apiGetCampaignList(latLng);
                        }
                    }
                    break;
                }


                break;
            // A live trip reported over MQTT counts as the last-trip result for the splash gate
            // before the state routing runs.
            case MQTT_RES_ON_TRIP:
                isGetLastTrip = true;
                onTripState();
                break;

            // Read later by onTripState to choose start instead of search.
            case MQTT_RES_ACCEPT_EXPIRE:
                isExpireSearch = true;
                break;
            case FRAGMENT_CAPTCHA_CLOSED:
                captchaField = (CaptchaField) event.getObject();
                break;
            case FRAGMENT_OVER_CLOSED:
                initFragment();
                break;
            // After a 500 ms delay, and only if this is still the current fragment, unseen hints
            // run first. Otherwise a GPS that is off shows the location button and the GPS prompt.
            // With GPS on, the camera moves to the user and nearby cars load when a position is
            // known.
            case SPLASH_COMPLETED:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrentFragment(TAG_FRAGMENT)) {
                            if (!TapTargetPreferences.isTargetVisible("targetOne") || !TapTargetPreferences.isTargetVisible("targetTwo"))
                                tapTarget();
                            else {
                                if (!mapUtils.IsEnabledHardWareGPS(false)) {
                                    fabLocation.show();
                                    showDialogGps();
                                } else {
                                    mapUtils.animateToUserLocation();
                                    if (mapUtils.getUserLatLng() != null)
                                        apiConfigRadius(mapUtils.getUserLatLng());
                                }
                            }
                        }
                    }
                }, 500);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
