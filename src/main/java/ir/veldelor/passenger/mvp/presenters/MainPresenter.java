/*
 * Runs the main screen of a trip-booking client as a presenter. It turns lifecycle calls, map
 * events, bus tokens and API results into calls on a MainView and into the current AppStateEnum
 * held in G.DATA_FIELD. Startup is a chain of requests: config, update check, user info, favorite
 * addresses, last trip and, optionally, campaigns. Each success starts the next request, and the
 * last one hands over to handleStateTrip, which picks the trip screen. A request that fails with a
 * lost connection records its ApiNameEnum so networkConnect can restart it when the network
 * returns. setStateMachine moves between screens: it reads the current state, removes or commits
 * fragments through the view and writes the new state.
 */
package ir.veldelor.passenger.mvp.presenters;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.PaymentResultActivity;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.CampaignInfo;
import ir.veldelor.passenger.api.models.CampingListResponse;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentResultResponse;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.api.models.trip.GeoRadiusConfigResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.NetworkCallBack;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.UserLocation;
import ir.veldelor.passenger.classes.fields.DataField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.ApiNameEnum;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Stack;

import okhttp3.RequestBody;

public class MainPresenter extends BasePresenter {

    /**
     * True only between onResume and onPause. It gates handleStateTrip (which is deferred
     * otherwise), connected(), and the one-second connectivity retry loop in checkInternet.
     */
    private boolean isResume = false;
    /**
     * Inside this class it becomes true only through showNetworkError while the state is SPLASH,
     * or through the public setter. Nothing here resets it to false, so once set it keeps the
     * retry loop armed whenever the activity is resumed and offline.
     */
    private boolean isNetworkErrorShow = false;

    MainView mainView;
    AppCompatActivity activity;
    MapUtils mapUtils;

    /**
     * Holds the calls that failed because the connection was lost. Each retryable method removes
     * its own entry as it starts and adds it back only on another connection loss, so an entry is
     * present exactly while that call waits for networkConnect to run it again.
     */
    ArrayList<ApiNameEnum> apiErrorList = new ArrayList<>();
    /**
     * Shared by most requests. getCampaignList and logout create their own HandleHttpRequest
     * instead.
     */
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    /**
     * Set by the MENU_OPEN and MENU_CLOSE tokens in answerAvailable. The back operation reads it
     * so that a first back press closes an open drawer before the exit dialog is offered.
     */
    private boolean isDrawerOpened = false;

    /**
     * connected() acts only on a change from false to true, so repeated "connected" reports do not
     * restart the failed calls twice. A disconnect report clears it again.
     */
    boolean isNetworkConnected = false;
    /**
     * Set when handleStateTrip runs while the activity is paused. onResume replays handleStateTrip
     * once and clears the flag, so a late API result still picks the right screen.
     */
    boolean isNeedHandleState = false;
    Stack<AppStateEnum> stateMachine = new Stack<>();

    /**
     * Set when tripAccept or tripRate is entered from a boot state (splash, introduce, update,
     * login), where the start screen was never committed. The next transition that returns to
     * START or START_EDIT commits the start fragment once and clears the flag.
     */
    boolean isNeedCommitStart = false;

    /**
     * Only stores the view and activity and creates MapUtils. The map itself is attached later in
     * mapReady, so map calls before that go to a MapUtils without a map.
     */
    public MainPresenter(AppCompatActivity activity, MainView mainView) {
        this.mainView = mainView;
        this.activity = activity;
        mapUtils = new MapUtils();
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        // For example, addLog("getUserInfo", "start Load") logs under the runtime class's simple
        // name with the text " ::: getUserInfo ==> start Load".
        LogUtils.d(getClass().getSimpleName(), " ::: " + strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
        // A fresh start runs the tap-target migration and shows the splash. A start with saved
        // instance data skips the splash, hides the start view and restarts the service only when
        // a trip is in progress.
        if (!G.DATA_FIELD.isOnSaveInstance()) {
            // One-time migration. A stored target version of 0 or 1 clears every saved tap-target
            // flag and records version 2, so later launches skip this block.
            if (TapTargetPreferences.getTargetVersion() < 2) {
                TapTargetPreferences.clear();
                TapTargetPreferences.setTargetVersion(2);
            }
            setStateMachine(AppOperation.splash);
        } else {
            if (isOnTrip()) mainView.pMainServiceStart();
            mainView.hideStartView();
        }
    }

    @Override
    public void onPause() {
        // The flag in G.DATA_FIELD mirrors isResume for code that reads the shared data. The
        // keyboard is hidden by calling answerAvailable directly, not through the bus.
        isResume = false;
        G.DATA_FIELD.setActivityResume(false);
        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
    }

    @Override
    public void onResume() {
        isResume = true;
        // Restarts the connectivity polling that checkInternet stops while paused. It runs only if
        // an error is being tracked and no connection has been seen since.
        if (isNetworkErrorShow && !isNetworkConnected) checkInternet();
        // Replays a state decision that arrived while paused. The flag is cleared first, so
        // handleStateTrip now running with isResume true cannot defer itself again.
        if (isNeedHandleState) {
            isNeedHandleState = false;
            handleStateTrip();
        }
        G.DATA_FIELD.setActivityResume(true);
        // Boot states are still running the startup chain, so a finished or cancelled trip is
        // checked only once the user is past them.
        switch (G.DATA_FIELD.getCurrentAppState()) {
            case SPLASH:
            case LOGIN:
            case INTRODUCE:
            case INTRODUCE_LOADING:
            case UPDATE:
                break;
            default:
                checkTripStatus();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Replaces the whole shared data object, so trip, user and state data do not survive into
        // a new activity instance unless it is rebuilt.
        G.DATA_FIELD = new DataField();
    }

    @Override
    public void networkConnect() {
        // Iterates over a copy because every method called here removes its own entry from
        // apiErrorList at once and may add it back on failure, which would shift indices in the
        // live list.
        ArrayList<ApiNameEnum> apiErrors = new ArrayList<>(apiErrorList);
        for (int i = 0; i < apiErrors.size(); i++) {
            ApiNameEnum apiError = apiErrors.get(i);
            switch (apiError) {
                case API_CONFIG:
                    getAppConfig();
                    break;
                case API_USER_INFO:
                    getUserInfo();
                    break;
                case API_LAST_TRIP:
                    getLastTrip();
                    break;
                case API_FAVORITE_LIST:
                    getFavoriteAddress();
                    break;
                case API_CAMPAIGN:
                    getCampaignList();
                    break;
                case API_SUBTMIT_PAYMENT:
                    // The payment result is resent with the body and bank id saved by the last
                    // apiSubmitBankResult call, because this retry has no arguments of its own.
                    apiSubmitBankResult(responsePayPub, bankId);
                    break;
            }
        }
    }

    @Override
    public void backPressed() {
        // Back presses are only forwarded as a token. Any exception from posting is swallowed, so
        // a back press never crashes the activity here.
        try {
            G.getBus().post(new OttoToken(BusActionEnum.BACK_PRESSED, null));
        } catch (Exception e) {
        }
    }

    public void mapReady(GoogleMap googleMap) {
        mapUtils.setMap(googleMap, activity);
        // Applies a JSON map style from a raw resource. Rotation and tilt are then disabled, so
        // the camera always stays north-up and flat.
        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(activity, R.raw.uber_style);
        googleMap.setMapStyle(mapStyleOptions);

        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapGpsVisibility(true);
        // Starts at a fixed coordinate at zoom level 6 until a user location moves the camera.
        mapUtils.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.8513546, 52.9725893), 6));
        // The camera, location and marker listeners are installed only after the map has finished
        // loading, so camera moves made during loading post no tokens.
        mapUtils.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initMapListener();
            }
        });
    }

    private void initMapListener() {
        mapUtils.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Every camera change posts one token from each of two pairs, depending on
                // MapUtils.canConfirmZoom and canRadius. Listeners therefore always get a pass or
                // fail answer for both checks, and then the raw CameraPosition.
                if (mapUtils.canConfirmZoom())
                    G.getBus().post(new OttoToken(BusActionEnum.MAP_MOVE_REVERSE, null));
                else
                    G.getBus().post(new OttoToken(BusActionEnum.MAP_MOVE_REVERSE_FAIL, null));
                if (mapUtils.canRadius()) {
                    G.getBus().post(new OttoToken(BusActionEnum.MAP_MOVE_RADIUS, null));
                } else {
                    G.getBus().post(new OttoToken(BusActionEnum.MAP_MOVE_RADIUS_FAIL, null));
                }
                // Posts the CameraPosition object itself rather than an OttoToken, so only
                // subscribers that accept that type receive it.
                G.getBus().post(cameraPosition);
            }
        });

        mapUtils.getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {
                // The bearing is truncated to an int, so 359.7 degrees becomes 359.
                UserLocation userLocation = new UserLocation(location.getLatitude(), location.getLongitude(),
                        (int) location.getBearing());
                // The location is stored before the token is posted, so subscribers reading
                // MAP_UPDATE_LOCATION's LatLng see the value just written.
                mapUtils.setUserLocation(userLocation, true);
                G.getBus().post(new OttoToken(BusActionEnum.MAP_UPDATE_LOCATION, mapUtils.getUserLatLng()));
            }
        });

        mapUtils.initMarkersClick();
    }

    private void mapGpsVisibility(boolean isShow) {
        // Either fine or coarse location permission is enough. With no map, or with neither
        // permission granted, the call does nothing.
        if (mapUtils.getMap() != null && (ActivityCompat
                .checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED || ActivityCompat
                .checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED)) {
            mapUtils.getMap().setMyLocationEnabled(isShow);
            // The built-in my-location button is always turned off, even when the my-location
            // layer is shown.
            mapUtils.getMap().getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * The last payment body and bank id, kept so networkConnect can resend them after a lost
     * connection. The body is cleared after a successful reply.
     */
    public RequestBody responsePayPub;
    int bankId;

    public void apiSubmitBankResult(RequestBody responsePay, int bankId) {
        responsePayPub = responsePay;
        this.bankId = bankId;
        // Removes a pending retry entry before sending, so a retried submit does not stay queued
        // while it is in flight.
        apiErrorList.remove(ApiNameEnum.API_SUBTMIT_PAYMENT);

        httpRequest.sendPaymentResult(responsePay, bankId, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                String res;
                res = new Gson().toJson(object);
                responsePayPub = null;
                // A credit payment result opens PaymentResultActivity with the response as JSON.
                // Every other result is cast to FennolinPaymentResultResponse and its note is shown
                // in an alert whose buttons do nothing.
                if (object instanceof PaymentByCreditResponse) {
                    String strJson = new Gson().toJson(object);
                    Intent intent = new Intent(activity, PaymentResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), strJson);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    String strMsg = ((FennolinPaymentResultResponse) object).getNoteVeldelor();
                    new ViewUtils().showDialogAlarm(activity, "فاکتور", strMsg, new OnResultCallback() {
                        @Override
                        public void onAccept() {

                        }

                        @Override
                        public void onReject() {

                        }
                    });
                }
                // Runs after either result branch. It refreshes the user info, which resets the
                // trip-payment flag and asks listeners to refresh the user display.
                apiUserInfoReload();
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Only connection loss queues a retry. The error dialog here can be
                        // closed, unlike the startup errors shown with showNetworkError(false).
                        apiErrorList.add(ApiNameEnum.API_SUBTMIT_PAYMENT);
                        mainView.pShowNetworkError(true);
                    }
                });
            }
        });
    }

    /**
     * Re-fetches user info after a payment but ignores the returned object. It only resets
     * tripPaymentSuccess and posts UPDATE_USER_INFO. There is no retry entry: a lost connection
     * just shows a closable error.
     */
    private void apiUserInfoReload() {
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                G.DATA_FIELD.setTripPaymentSuccess(false);
                G.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        mainView.pShowNetworkError(true);
                    }

                    // An expired session or an unknown user returns the app to the login screen
                    // after the default handling in HandleError's callback.
                    @Override
                    public void needLogin() {
                        super.needLogin();
                        setStateMachine(AppOperation.login);
                    }

                    @Override
                    public void onUserNotExist() {
                        super.onUserNotExist();
                        setStateMachine(AppOperation.login);
                    }
                });
            }
        });
    }


    /**
     * While resumed and isNetworkErrorShow is true, a failed check is repeated every 1000 ms on a
     * new Handler of the calling thread, and onResume starts it again. Otherwise a disconnect is
     * just recorded.
     */
    private void checkInternet() {
        addLog("checkInternet", "isViewResume > " + isResume);
        new Connectivity().internetAvailable(new NetworkCallBack() {
            @Override
            public void Connected() {
                addLog("checkInternet", "Connected");
                // Connected() is only forwarded. connected() decides whether anything changes.
                connected();
            }

            @Override
            public void DisConnect() {
                addLog("checkInternet", "DisConnect");
                // A disconnect always clears the flag, even when no retry is scheduled, so the
                // next successful check counts as a new connection.
                isNetworkConnected = false;
                if (isNetworkErrorShow && isResume) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkInternet();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Acts only while resumed and on a change from disconnected to connected. It hides the error,
     * tells listeners and restarts every call recorded in apiErrorList. A connection seen while
     * paused is ignored, and onResume's recheck picks it up.
     */
    private void connected() {
        if (isResume && !isNetworkConnected) {
            isNetworkConnected = true;
            G.getBus().post(new OttoToken(BusActionEnum.NETWORK_CONNECTED, true));
            mainView.pHideNetworkError();
            networkConnect();
        }
    }

    /**
     * In SPLASH no dialog is shown. The flag is set instead, which arms the retry loop in
     * checkInternet. In other states the dialog is shown and the flag is left as it is, so the
     * check runs once and repeats only if the flag was already set.
     */
    private void showNetworkError(boolean canClose) {
        if (G.DATA_FIELD.getCurrentAppState() != AppStateEnum.SPLASH) {
            mainView.pShowNetworkError(canClose);
        } else {
            setNetworkErrorShow(true);
        }
        checkInternet();
    }

    public boolean isNetworkErrorShow() {
        return isNetworkErrorShow;
    }

    public void setNetworkErrorShow(boolean networkErrorShow) {
        isNetworkErrorShow = networkErrorShow;
    }

    /**
     * Sends the three timing values from the stored config, or 1 for each when no config is stored
     * yet, as on the first launch.
     */
    private void getAppConfig() {
        addLog("getAppConfig", "start Load");
        apiErrorList.remove(ApiNameEnum.API_CONFIG);
        long timeChat = 1;
        long timeVio = 1;
        long timeClass = 1;
        GeoRadiusConfigResponse.Name configStored;
        configStored = G.DATA_FIELD.getConfigResponse();
        if (configStored != null) {
            timeChat = configStored.getTimeChat();
            timeVio = configStored.getTimeVio();
            timeClass = configStored.getTimeClass();
        }
        httpRequest.getConfig(timeChat, timeVio, timeClass, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addLog("getAppConfig", "receiveResult");
                // The response object is not read here. checkUpdate works from the config in
                // G.DATA_FIELD.
                checkUpdate();
            }

            @Override
            public void receiveError(Throwable e) {
                addLog("getAppConfig", "receiveError");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Queues the config call for networkConnect and shows a non-closable
                        // error, so startup halts until the connection returns.
                        apiErrorList.add(ApiNameEnum.API_CONFIG);
                        showNetworkError(false);
                    }

                    @Override
                    public void needLogin() {
                        super.needLogin();
                        setStateMachine(AppOperation.login);
                    }

                });
            }
        });
    }

    /**
     * Expects a config in G.DATA_FIELD. A forced update always shows the update screen. Otherwise
     * the optional update screen is shown only if it has not been shown this session, enough time
     * has passed, and at least one of the three update URLs is non-empty. Every other case
     * continues the startup chain with getUserInfo.
     */
    private void checkUpdate() {
        boolean isForce = G.DATA_FIELD.getConfigResponse().isForceUpdate();
        if (isForce) {
            setStateMachine(AppOperation.update);
        } else {
            boolean needShowUpdate = false;
            long timeUpdate = AppPreferences.getUpdateTime();
            // More than 3000 ms must have passed since the stored update time. For example, a
            // stored time of 0 always passes, while a time set 2000 ms ago does not.
            if (System.currentTimeMillis() - timeUpdate > 3000)
                needShowUpdate = true;
            if (!G.DATA_FIELD.isShowUpdate() && needShowUpdate && (!TextUtils.isEmpty(G.DATA_FIELD
                    .getConfigResponse().getUrlVersion()) || !TextUtils.isEmpty(G.DATA_FIELD
                    .getConfigResponse().getUrlBazar()) || !TextUtils.isEmpty(G.DATA_FIELD.getConfigResponse()
                    .getUrlStore())))
                setStateMachine(AppOperation.update);
            else getUserInfo();
        }

    }

    private void getUserInfo() {
        addLog("getUserInfo", "start Load");
        apiErrorList.remove(ApiNameEnum.API_USER_INFO);
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addLog("getUserInfo", "receiveResult");
                LoginFindUserResponse loginFindUserResponse = (LoginFindUserResponse) object;
                G.DATA_FIELD.setUserInfo(loginFindUserResponse);

                // Copies the MQTT URL from the user response into the stored config, creating an
                // empty config first if none exists, so later readers find it in one place.
                GeoRadiusConfigResponse.Name bufConfig = G.DATA_FIELD.getConfigResponse();
                if (bufConfig == null) bufConfig = new GeoRadiusConfigResponse.Name();
                bufConfig.setMqtt(loginFindUserResponse.getMqttUrl());
                G.DATA_FIELD.setConfigResponse(bufConfig);

                // Users whose introduce flag is false are sent to the introduce screen and the
                // chain stops there. Only users past it continue to favorite addresses and the
                // last trip.
                if (loginFindUserResponse.isIntroduceRegisterTry()) {
                    getFavoriteAddress();
                } else {
                    setStateMachine(AppOperation.introduce);
                }
                // The drawer gets the user data on both branches, introduce included.
                mainView.pNavDrawerLoadData(loginFindUserResponse);

            }

            @Override
            public void receiveError(Throwable e) {
                addLog("getUserInfo", "receiveError");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        apiErrorList.add(ApiNameEnum.API_USER_INFO);
                        showNetworkError(false);
                    }

                    @Override
                    public void needLogin() {
                        super.needLogin();
                        setStateMachine(AppOperation.login);
                    }

                    @Override
                    public void onUserNotExist() {
                        super.onUserNotExist();
                        setStateMachine(AppOperation.login);
                    }
                });
            }
        });
    }

    private void getFavoriteAddress() {
        addLog("getFavoriteAddress", "start Load");
        apiErrorList.remove(ApiNameEnum.API_FAVORITE_LIST);
        httpRequest.getAddressFavorite(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addLog("getFavoriteAddress", "receiveResult");
                // Unchecked cast: the callback hands back a plain Object, and the list type is not
                // checked at run time.
                ArrayList<AddressFavoriteModel> addressFavorites = (ArrayList<AddressFavoriteModel>) object;
                G.DATA_FIELD.setAddressFavorite(addressFavorites);
                // Favorites are stored before the last trip is fetched, so later screens read them
                // from G.DATA_FIELD.
                getLastTrip();
            }

            @Override
            public void receiveError(Throwable e) {
                addLog("getFavoriteAddress", "receiveError");
                new HandleError(e, new OnHandleErrorCallback() {

                    @Override
                    public void onConnectionLost() {
                        apiErrorList.add(ApiNameEnum.API_FAVORITE_LIST);
                        showNetworkError(false);
                    }

                    @Override
                    public void needLogin() {
                        super.needLogin();
                        setStateMachine(AppOperation.login);
                    }
                });
            }
        });
    }

    private void getLastTrip() {
        addLog("getLastTrip", "start Load");
        apiErrorList.remove(ApiNameEnum.API_LAST_TRIP);
        // The false argument is the normal fetch. setCancelSeenToServer calls the same request
        // with true.
        httpRequest.getLastTrip(false, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addLog("getLastTrip", "receiveResult");
                TripResultResponse resultResponse = (TripResultResponse) object;
                G.DATA_FIELD.setTripResultResponse(resultResponse);
                // Campaigns are fetched only when a user location is known and the trip is not in
                // TS_CALL. For example, a TS_CALL trip or a missing location goes straight to
                // handleStateTrip with no campaign list.
                if (mapUtils.isUserLocationUpdate() && G.DATA_FIELD.getTripStatus() != TripStatusIdEnum
                        .TS_CALL) {
                    getCampaignList();
                } else
                    handleStateTrip();
            }

            @Override
            public void receiveError(Throwable e) {
                addLog("getLastTrip", "receiveError");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        apiErrorList.add(ApiNameEnum.API_LAST_TRIP);
                        showNetworkError(false);
                    }

                    @Override
                    public void notFound() {
                        super.notFound();
                        if (mapUtils.isUserLocationUpdate()) getCampaignList();
                        else handleStateTrip();
                    }

                    @Override
                    public void needLogin() {
                        super.needLogin();
                        setStateMachine(AppOperation.login);
                    }
                });
            }
        });
    }

    /**
     * Requests campaigns for the current user position. Only connection loss is handled, so any
     * other error ends the startup chain without reaching handleStateTrip.
     */
    private void getCampaignList() {
        addLog("getCampaignList", "start Load");
        apiErrorList.remove(ApiNameEnum.API_CAMPAIGN);
        HandleHttpRequest handleHttpRequest = new HandleHttpRequest();
        handleHttpRequest.getCampingList(mapUtils.getUserLatLng(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addLog("getCampaignList", "receiveResult");
                CampingListResponse campingListResponse = (CampingListResponse) object;
                // The list is built in a fixed order: a message entry from info.title, then an
                // invite entry from info.invite, then the server's result list. For example, a
                // title "A" with no message adds CampingModel("A", "", "") marked as a message.
                ArrayList<CampingModel> campingList = new ArrayList<>();
                if (campingListResponse.getInfo() != null) {
                    CampaignInfo campaignInfo = campingListResponse.getInfo();
                    if (campaignInfo.getTitle() != null && !TextUtils.isEmpty(campaignInfo.getTitle())) {
                        CampingModel campingModel = new CampingModel(campaignInfo.getTitle(), (campaignInfo
                                .getMessage() != null && !TextUtils.isEmpty(campaignInfo.getMessage())) ? campaignInfo
                                .getMessage() : "", "");
                        campingModel.setMessage(true);
                        campingList.add(campingModel);
                    }
                    if (campaignInfo.getInvite() != null && !TextUtils.isEmpty(campaignInfo.getInvite())) {
                        CampingModel campingModel = new CampingModel(campaignInfo.getInvite(), (campaignInfo
                                .getText() != null && !TextUtils.isEmpty(campaignInfo.getText())) ? campaignInfo
                                .getText() : "", "");
                        campingModel.setInvite(true);
                        campingList.add(campingModel);
                    }
                }
                if (campingListResponse.getResult() != null && campingListResponse.getResult().size() > 0)
                    campingList.addAll(campingListResponse.getResult());
                // The list is stored and marked as fetched even when it is empty, and only then is
                // the trip state handled, so later screens can tell an empty list from one never
                // loaded.
                G.DATA_FIELD.setCampaignList(campingList);
                G.DATA_FIELD.setCampaignGet(true);
                handleStateTrip();
            }

            @Override
            public void receiveError(Throwable e) {
                addLog("getCampaignList", "receiveError");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        apiErrorList.add(ApiNameEnum.API_CAMPAIGN);
                        showNetworkError(false);
                    }
                });
            }
        });
    }

    /**
     * Sends the last-trip request with its flag set to true and discards both the result and any
     * error, so no state or UI changes here.
     */
    public void setCancelSeenToServer() {
        httpRequest.getLastTrip(true, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {

            }

            @Override
            public void receiveError(Throwable e) {

            }
        });
    }

    public void confirmCancelMessage() {
        // Clears the trip data and returns to START through the tripCanceled transition.
        setStateMachine(AppOperation.tripCanceled);
    }

    /**
     * Maps the stored trip status to a screen. TS_CALL reopens the car-list flow, an accepted,
     * arrived or started trip opens the accepted screen, a completed trip opens rating only if it
     * is still marked unrated, and a cancelled trip or no trip opens START. While paused it only
     * sets isNeedHandleState.
     */
    private void handleStateTrip() {
        if (!isResume) isNeedHandleState = true;
        else if (G.DATA_FIELD.getTripStatus() != null) {
            addLog("handleStateTrip", "TripStatus -> " + G.DATA_FIELD.getTripStatus().name());
            switch (G.DATA_FIELD.getTripStatus()) {
                case TS_CALL:
                    setStateMachine(AppOperation.tripCall);
                    break;
                case TS_ACCEPT:
                case TS_ARRIVE:
                case TS_START:
                    setStateMachine(AppOperation.tripAccept);
                    break;
                case TS_COMPLETE:
                    // The completion flag is cleared by the tripRate transition, so a trip already
                    // rated falls back to START.
                    if (G.DATA_FIELD.getTripStateField().isTripComplete())
                        setStateMachine(AppOperation.tripRate);
                    else setStateMachine(AppOperation.start);
                    break;
                case TS_CANCELED:
                    setStateMachine(AppOperation.start);
                    break;
            }
        } else {
            // No trip status is recorded, for example when the last-trip request returned
            // notFound, so the idle start screen is shown.
            setStateMachine(AppOperation.start);
        }
    }

    /**
     * Only a successful logout call clears the session through the login transition. On connection
     * loss a closable error is shown and the user stays logged in.
     */
    public void logout() {
        new HandleHttpRequest().logOut(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                setStateMachine(AppOperation.login);
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {

                    @Override
                    public void onConnectionLost() {
                        mainView.pShowNetworkError(true);
                    }
                });
            }
        });
    }

    /**
     * The two checks are independent. A completed trip opens rating, and a cancelled trip that
     * still needs its notice posts the tripCancel operation on the bus instead of calling
     * setStateMachine directly.
     */
    private void checkTripStatus() {
        if (G.DATA_FIELD.getTripStateField().isTripComplete())
            setStateMachine(AppOperation.tripRate);
        if (G.DATA_FIELD.getTripStateField().isTripCanceled() && G.DATA_FIELD.getTripStateField()
                .isNeedShowCancel())
            G.getBus().post(AppOperation.tripCancel);
    }

    /**
     * Moves between screens. Most cases read G.DATA_FIELD's current state, write the next state
     * and then remove or commit fragments through mainView. Several cases call setStateMachine
     * again (tripRate, tripCanceled, loadInfo), so transitions can chain within one call.
     */
    public void setStateMachine(AppOperation operation) {

        addLog("setStateMachine", "Current => " + G.DATA_FIELD.getCurrentAppState());
        addLog("setStateMachine", "Operation => " + operation.name());

        switch (operation) {
            // Back undoes one screen. Each state returns to the screen it was opened from and
            // removes the fragments added for it. States not listed here ignore back.
            case back:
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case SPLASH:
                    case LOGIN:
                    case START:
                        // On the root screens, the first back press closes an open drawer and the
                        // next one asks to exit.
                        if (isDrawerOpened) {
                            isDrawerOpened = false;
                            mainView.pNavDrawerClose();
                        } else
                            mainView.pShowExitDialog();
                        break;
                    case INTRODUCE:
                        // Only the state changes. No fragment is removed, and the introduce screen
                        // stays until startup moves on.
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.INTRODUCE_LOADING);
                        break;
                    case UPDATE:
                        // Leaving the update screen resumes startup from the config request, which
                        // also runs the update check again.
                        setStateMachine(AppOperation.loadInfo);
                        break;
                    case SELECT_ADDRESS:
                    case SELECT_ADDRESS_EDIT:
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                        switch (G.DATA_FIELD.getCurrentAppState()) {
                            case SELECT_ADDRESS:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                                break;
                            case SELECT_ADDRESS_EDIT:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.START_EDIT);
                                break;
                        }
                        mainView.pRemoveFragment();
                        break;
                    // Leaving the favorites list clears the temporary favorite and returns to the
                    // screen it came from. From the address variants the select-address fragment
                    // is committed again because it was removed on entry.
                    case FAVORITE_LIST_DETAIL_START:
                    case FAVORITE_LIST_DETAIL_START_EDIT:
                    case FAVORITE_LIST_DETAIL_ADDRESS:
                    case FAVORITE_LIST_DETAIL_ADDRESS_EDIT:
                        G.DATA_FIELD.setFavoriteAddressTemp(null);
                        switch (G.DATA_FIELD.getCurrentAppState()) {
                            case FAVORITE_LIST_DETAIL_START:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                                mainView.pRemoveFragment();
                                break;
                            case FAVORITE_LIST_DETAIL_START_EDIT:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.START_EDIT);
                                mainView.pRemoveFragment();
                                break;
                            case FAVORITE_LIST_DETAIL_ADDRESS:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.SELECT_ADDRESS);
                                mainView.pRemoveFragment();
                                mainView.pCommitSelectAddress();
                                break;
                            case FAVORITE_LIST_DETAIL_ADDRESS_EDIT:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.SELECT_ADDRESS_EDIT);
                                mainView.pRemoveFragment();
                                mainView.pCommitSelectAddress();
                                break;
                        }
                        // A trip that completed or was cancelled while the user was in a side
                        // screen is handled now, once back at the base screen. Completion wins
                        // when both are pending.
                        if (G.DATA_FIELD.getTripStateField().isTripComplete())
                            setStateMachine(AppOperation.tripRate);
                        else if (G.DATA_FIELD.isNeedCancelOperation())
                            setStateMachine(AppOperation.tripCanceled);
                        break;
                    // A favorite detail returns to its matching favorites list state, removing
                    // only the detail fragment.
                    case FAVORITE_DETAIL_START:
                    case FAVORITE_DETAIL_START_EDIT:
                    case FAVORITE_DETAIL_ADDRESS:
                    case FAVORITE_DETAIL_ADDRESS_EDIT:
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        switch (G.DATA_FIELD.getCurrentAppState()) {
                            case FAVORITE_DETAIL_START:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_START);
                                break;
                            case FAVORITE_DETAIL_START_EDIT:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_START_EDIT);
                                break;
                            case FAVORITE_DETAIL_ADDRESS:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_ADDRESS);
                                break;
                            case FAVORITE_DETAIL_ADDRESS_EDIT:
                                G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_ADDRESS_EDIT);
                                break;
                        }
                        mainView.pRemoveFragment();
                        if (G.DATA_FIELD.getTripStateField().isTripComplete())
                            setStateMachine(AppOperation.tripRate);
                        else if (G.DATA_FIELD.isNeedCancelOperation())
                            setStateMachine(AppOperation.tripCanceled);
                        break;
                    // The address confirm screen returns to the trip screen it was opened from.
                    // The in-trip test decides between accepted and suggest, and the drawer is
                    // unlocked only for an accepted trip.
                    case CONFIRM_ADDRESS:
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        if (isOnTrip()) {
                            G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                            mainView.pRemoveFragment();
                            mainView.pCommitTripAccept();
                            mainView.pNavDrawerUnLock();
                        } else {
                            G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_SUGGEST);
                            mainView.pRemoveFragment();
                            mainView.pCommitTripSuggest();
                            mainView.pNavDrawerLock();
                        }
                        break;
                    // Backing out of a suggested trip abandons it: the service stops, the map and
                    // address data are cleared and the app returns to START.
                    case TRIP_SUGGEST:
                        mainView.pMainServiceStop();
                        mapUtils.clearMap();
                        clearAddressData();
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                        mainView.pRemoveFragment();
                        break;
                    // Both car list states return to TRIP_SUGGEST, removing only the car list
                    // fragment, so the suggest screen beneath stays.
                    case TRIP_CAR_LIST_REQUEST:
                    case TRIP_CAR_LIST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_SUGGEST);
                        mainView.pRemoveFragment();
                        break;
                    case TRIP_OPTION_SUGGEST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_SUGGEST);
                        mainView.pRemoveFragment();
                        break;
                    case TRIP_CHAT:
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        // falls through
                    case TRIP_PAYMENT:
                    case TRIP_INFO:
                    case TRIP_OPTION_ACCEPTED:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                        mainView.pRemoveFragment();
                        break;
                    // Leaving the rating screen ends the trip on this device: the service stops,
                    // addresses are cleared and the state becomes START.
                    case TRIP_RATE:
                        mainView.pMainServiceStop();
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        clearAddressData();
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                        mainView.pRemoveFragment();
                        // If rating was entered from a boot state, no start fragment lies beneath
                        // it, so one is committed now, exactly once.
                        if (isNeedCommitStart) {
                            isNeedCommitStart = false;
                            mainView.pCommitStart();
                        }
                        break;
                    // Drawer screens return to the accepted trip if one is in progress, otherwise
                    // to START, and then handle any completion or cancellation that arrived
                    // meanwhile.
                    case NAV_PROFILE:
                    case NAV_SHARE:
                    case NAV_PAYMENT_HISTORY:
                    case NAV_MESSAGE:
                    case NAV_FAVORITE_ADDRESS_LIST:
                    case NAV_TRIPS:
                        if (isOnTrip()) G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                        else G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                        mainView.pRemoveFragment();
                        if (G.DATA_FIELD.getTripStateField().isTripComplete())
                            setStateMachine(AppOperation.tripRate);
                        else if (G.DATA_FIELD.isNeedCancelOperation())
                            setStateMachine(AppOperation.tripCanceled);
                        break;
                    // Trip info and payment under the drawer go back one level to their lists, not
                    // to the base screen.
                    case NAV_TRIP_INFO:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_TRIPS);
                        mainView.pRemoveFragment();
                        break;
                    case NAV_PAYMENT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_PAYMENT_HISTORY);
                        mainView.pRemoveFragment();
                        break;
                    case NAV_FAVORITE_ADDRESS_DETAIL:
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_FAVORITE_ADDRESS_LIST);
                        G.DATA_FIELD.setFavoriteAddressTemp(null);
                        mainView.pRemoveFragment();
                        break;
                    case FAVORITE_START:
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                        mainView.pRemoveFragment();
                        break;
                    case FAVORITE_START_EDIT:
                        mainView.pWindowsNothing();
                        answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.START_EDIT);
                        mainView.pRemoveFragment();
                        if (G.DATA_FIELD.getTripStateField().isTripComplete())
                            setStateMachine(AppOperation.tripRate);
                        else if (G.DATA_FIELD.isNeedCancelOperation())
                            setStateMachine(AppOperation.tripCanceled);
                        break;
                    case FAVORITE_ADDRESS:
                        mainView.pWindowsResize();
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.SELECT_ADDRESS);
                        mainView.pRemoveFragment();
                        mainView.pCommitSelectAddress();
                        break;
                    case FAVORITE_ADDRESS_EDIT:
                        mainView.pWindowsResize();
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.SELECT_ADDRESS_EDIT);
                        mainView.pRemoveFragment();
                        mainView.pCommitSelectAddress();
                        if (G.DATA_FIELD.getTripStateField().isTripComplete())
                            setStateMachine(AppOperation.tripRate);
                        else if (G.DATA_FIELD.isNeedCancelOperation())
                            setStateMachine(AppOperation.tripCanceled);
                        break;


                }
                break;
            case splash:
                // Shows the map and splash fragments with the drawer locked. setUserLocation is
                // called with the current location and false, unlike the location listener, which
                // passes true.
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.SPLASH);
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                mapUtils.setUserLocation(mapUtils.getUserLocation(), false);
                mainView.pCommitMap();
                mainView.pCommitSplash();
                mainView.pNavDrawerLock();
                mainView.hideStartView();
                break;
            // Any current fragment is removed before the introduce fragment is committed, and the
            // window is switched to resize for its inputs.
            case introduce:
                mainView.pRemoveFragment();
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.INTRODUCE);
                mainView.pWindowsResize();
                mainView.pCommitIntroduce();
                mainView.pNavDrawerLock();
                break;
            // Starts the startup chain from the config request and marks the user as logged in.
            // From INTRODUCE the state moves to INTRODUCE_LOADING first.
            case loadInfo:
                if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.INTRODUCE)
                    G.DATA_FIELD.setCurrentAppState(AppStateEnum.INTRODUCE_LOADING);
                AppPreferences.setIsLogin(true);
                getAppConfig();
                break;
            // Resets session data, clears the map and shows the login fragment with the drawer
            // locked. An accepted trip gets one extra fragment removal before the common one.
            case login:
                AppPreferences.setAsanPardakhtRegistered(false);
                G.DATA_FIELD.setShowUpdate(true);
                mapUtils.clearMap();
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case TRIP_ACCEPTED:
                        mainView.pRemoveFragment();
                        break;
                }
                mainView.pRemoveFragment();
                AppPreferences.setIsLogin(false);
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.LOGIN);
                G.DATA_FIELD = new DataField();
                mainView.pMainServiceStop();
                mainView.pWindowsNothing();
                mainView.pCommitLogin();
                mainView.pNavDrawerLock();
                break;
            case update:
                mainView.pWindowsNothing();
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.UPDATE);
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                mainView.pRemoveFragment();
                mainView.pCommitUpdate();
                break;
            // Does nothing when already on START, so repeated start requests from handleStateTrip
            // do not stack start fragments.
            case start:
                if (G.DATA_FIELD.getCurrentAppState() != AppStateEnum.START) {
                    answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                    mainView.pWindowsNothing();
                    G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                    G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                    answerAvailable(new OttoToken(BusActionEnum.INIT_NAVIGATION_DRAWER, null));
                    mainView.pMainServiceStop();
                    mainView.pRemoveFragment();
                    mainView.pCommitStart();
                    mapUtils.animateToUserLocation();
                    mainView.pNavDrawerUnLock();
                    // After the start screen is shown, a pending completion or cancellation is
                    // handled at once.
                    checkTripStatus();
                }
                break;
            case selectAddress:
                // Only START and START_EDIT change the state. Other states keep theirs but still
                // get the select-address fragment committed.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case START:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.SELECT_ADDRESS);
                        break;
                    case START_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.SELECT_ADDRESS_EDIT);
                        break;
                }
                mainView.pWindowsResize();
                mainView.pCommitSelectAddress();
                mainView.pNavDrawerLock();
                break;
            case addressConfirmFrom:
                // Returns to START by removing the current fragment, without the trip checks done
                // by addressConfirm.
                mainView.pWindowsNothing();
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                mainView.pRemoveFragment();
                break;
            // Confirms the chosen address. The fragment for the current address or favorite screen
            // is removed first, then any pending completion or cancellation takes priority.
            // Otherwise a new trip goes to suggest, and a trip in progress goes back to the
            // accepted screen marked as edited by the user.
            case addressConfirm:
                mainView.pMainServiceStart();
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                mainView.pNavDrawerUnLock();
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case SELECT_ADDRESS:
                    case SELECT_ADDRESS_EDIT:
                        mainView.pRemoveFragment();
                        break;
                    case FAVORITE_LIST_DETAIL_START:
                    case FAVORITE_LIST_DETAIL_START_EDIT:
                    case FAVORITE_LIST_DETAIL_ADDRESS:
                    case FAVORITE_LIST_DETAIL_ADDRESS_EDIT:
                        mainView.pRemoveFragment();
                        break;
                    case FAVORITE_DETAIL_START:
                    case FAVORITE_DETAIL_START_EDIT:
                    case FAVORITE_DETAIL_ADDRESS:
                    case FAVORITE_DETAIL_ADDRESS_EDIT:
                        mainView.pRemoveFragment();
                        break;
                    case FAVORITE_START:
                    case FAVORITE_START_EDIT:
                    case FAVORITE_ADDRESS:
                    case FAVORITE_ADDRESS_EDIT:
                        mainView.pRemoveFragment();
                        break;
                }
                if (G.DATA_FIELD.getTripStateField().isTripComplete())
                    setStateMachine(AppOperation.tripRate);
                else if (G.DATA_FIELD.isNeedCancelOperation())
                    setStateMachine(AppOperation.tripCanceled);
                else if (!isOnTrip()) {
                    mainView.pWindowsNothing();
                    fillAddressFromTemp();
                    G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_SUGGEST);
                    mainView.pCommitTripSuggest();
                    mainView.pNavDrawerLock();
                } else {
                    mainView.pWindowsNothing();
                    // Marks the trip as edited, so the next tripAccept keeps the trip fields
                    // instead of clearing them.
                    G.DATA_FIELD.getTripStateField().setEditedByUser(true);
                    fillAddressFromTemp();
                    G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                    mainView.pCommitTripAccept();
                    mainView.pNavDrawerUnLock();
                }
                break;
            // From CONFIRM_ADDRESS it goes back to START_EDIT. From a suggested or accepted trip
            // it opens CONFIRM_ADDRESS. Other states ignore this operation.
            case editAddress:
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case CONFIRM_ADDRESS:
                        mainView.pWindowsNothing();
                        G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.START_EDIT);
                        mainView.pRemoveFragment();
                        if (isNeedCommitStart) {
                            isNeedCommitStart = false;
                            mainView.pCommitStart();
                        }
                        break;
                    case TRIP_SUGGEST:
                    case TRIP_ACCEPTED:
                        mapUtils.clearMap();
                        mainView.pWindowsResize();
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.CONFIRM_ADDRESS);
                        mainView.pRemoveFragment();
                        mainView.pCommitConfirmAddress();
                        break;
                }

                break;
            case addAddress:
                // Same as the CONFIRM_ADDRESS branch of editAddress, but taken from any state.
                mainView.pWindowsNothing();
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.START_EDIT);
                mainView.pRemoveFragment();
                if (isNeedCommitStart) {
                    isNeedCommitStart = false;
                    mainView.pCommitStart();
                }
                break;
            case tripSuggest:
                // Starts the service and opens the suggest screen with the drawer locked,
                // replacing the current fragment.
                mainView.pWindowsNothing();
                mainView.pMainServiceStart();
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_SUGGEST);
                mainView.pRemoveFragment();
                mainView.pCommitTripSuggest();
                mainView.pNavDrawerLock();
                break;
            case tripOption:
                // The option state records whether it was opened from a suggested or an accepted
                // trip, so back can return to the right one.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case TRIP_SUGGEST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_OPTION_SUGGEST);
                        break;
                    case TRIP_ACCEPTED:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_OPTION_ACCEPTED);
                        break;
                }
                mainView.pWindowsNothing();
                mainView.pNavDrawerUnLock();
                mainView.pCommitTripOption();
                break;
            case carList:
                // From TRIP_SUGGEST the car list fragment is committed. Switching from
                // TRIP_CAR_LIST_REQUEST only changes the state, because the same fragment serves
                // both.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case TRIP_SUGGEST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_CAR_LIST);
                        mainView.pCommitCarList();
                        mainView.pNavDrawerLock();
                        break;
                    case TRIP_CAR_LIST_REQUEST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_CAR_LIST);
                        break;
                }
                break;
            case carListRequest:
                // Mirror of carList: the fragment is committed only when coming from TRIP_SUGGEST.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case TRIP_SUGGEST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_CAR_LIST_REQUEST);
                        mainView.pCommitCarList();
                        mainView.pNavDrawerLock();
                        break;
                    case TRIP_CAR_LIST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_CAR_LIST_REQUEST);
                        break;
                }
                break;
            case tripCall:
                // Rebuilds a trip request in progress by committing start, suggest and car list in
                // order. Back can then unwind it one layer at a time: car list to TRIP_SUGGEST,
                // then suggest to START.
                mainView.pWindowsNothing();
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_CAR_LIST_REQUEST);
                loadAddressFromLastTrip();
                mainView.pMainServiceStart();
                mainView.pRemoveFragment();
                mainView.pCommitStart();
                mainView.pCommitTripSuggest();
                mainView.pCommitCarList();
                mainView.pNavDrawerLock();
                break;
            // Needs a trip result in G.DATA_FIELD, since its trip id and cancel-seen flag are read
            // and written. Trip fields are cleared unless the user edited the trip, for example
            // through addressConfirm while on a trip.
            case tripAccept:
                if (!G.DATA_FIELD.getTripStateField().isEditedByUser())
                    G.DATA_FIELD.getTripStateField().clear();
                G.DATA_FIELD.getTripStateField().setTripAccept(true);
                G.DATA_FIELD.getTripStateField().setTripId(G.DATA_FIELD.getTripResultResponse()
                        .getTripId());
                mainView.pWindowsNothing();
                G.DATA_FIELD.getTripResultResponse().setCancelSeen(false);
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    // Entering from a boot state loads the trip addresses and starts the service.
                    // isNeedCommitStart is set because no start fragment lies beneath.
                    case SPLASH:
                    case LOGIN:
                    case INTRODUCE:
                    case INTRODUCE_LOADING:
                    case UPDATE:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                        loadAddressFromLastTrip();
                        mainView.pRemoveFragment();
                        mainView.pMainServiceStart();
                        isNeedCommitStart = true;
                        mainView.pCommitTripAccept();
                        break;
                    case CONFIRM_ADDRESS:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                        mainView.pRemoveFragment();
                        mainView.pCommitTripAccept();
                        break;
                    case TRIP_SUGGEST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                        loadAddressFromLastTrip();
                        mainView.pRemoveFragment();
                        mainView.pCommitTripAccept();
                        break;
                    // The car list sits over the suggest fragment, so two removals clear both
                    // before the accepted screen is committed.
                    case TRIP_CAR_LIST_REQUEST:
                    case TRIP_CAR_LIST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_ACCEPTED);
                        mainView.pRemoveFragment();
                        mainView.pRemoveFragment();
                        mainView.pCommitTripAccept();
                        break;
                }
                break;
            case tripInfo:
                // Trip info opens only from the accepted screen. Any other state ignores the
                // operation.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case TRIP_ACCEPTED:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_INFO);
                        mainView.pCommitTripInfo();
                        break;
                }
                break;
            case tripChat:
                mainView.pWindowsResize();
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_CHAT);
                mainView.pCommitTripChat();
                break;
            // Clears the chat and shows the cancel notice. The notice can be closed only in the
            // listed states. During a trip it also sets the pending-cancel flag that later
            // transitions check.
            case tripCancel:
                G.DATA_FIELD.setChatList(new ArrayList<>());
                boolean canCloseStates = false;
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case SELECT_ADDRESS_EDIT:
                    case FAVORITE_LIST_DETAIL_START_EDIT:
                    case FAVORITE_LIST_DETAIL_ADDRESS_EDIT:
                    case START:
                    case CONFIRM_ADDRESS:
                    case TRIP_CHAT:
                    case TRIP_PAYMENT:
                    case TRIP_INFO:
                    case TRIP_OPTION_ACCEPTED:
                    case TRIP_ACCEPTED:
                    case START_EDIT:
                        canCloseStates = true;
                        break;
                }
                if (isOnTrip()) G.DATA_FIELD.setNeedCancelOperation(true);
                mainView.pShowCancelMessage(canCloseStates);
                break;
            // Adding a favorite remembers whether it came from start or select-address, with or
            // without edit, so back can return there. From the select-address states that fragment
            // is removed first.
            case favoriteAdd:
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case SELECT_ADDRESS:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_ADDRESS);
                        mainView.pRemoveFragment();
                        break;
                    case SELECT_ADDRESS_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_ADDRESS_EDIT);
                        mainView.pRemoveFragment();
                        break;
                    case START:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_START);
                        break;
                    case START_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_START_EDIT);
                        break;
                }
                mainView.pCommitNavFavoriteAddressDetail();
                break;
            case favoriteAddHome:
            // Same mapping as favoriteAdd, but it also force-closes the sheet and resets the
            // window mode first.
            case favoriteAddOffice:
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                mainView.pWindowsNothing();
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case SELECT_ADDRESS:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_ADDRESS);
                        mainView.pRemoveFragment();
                        break;
                    case SELECT_ADDRESS_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_ADDRESS_EDIT);
                        mainView.pRemoveFragment();
                        break;
                    case START:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_START);
                        break;
                    case START_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_START_EDIT);
                        break;
                }
                mainView.pCommitNavFavoriteAddressDetail();
                break;
            case favoriteMore:
                // Opens the favorites list with a state that records its origin. Back from that
                // state uses it to restore the right screen.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case SELECT_ADDRESS:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_ADDRESS);
                        mainView.pRemoveFragment();
                        break;
                    case SELECT_ADDRESS_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_ADDRESS_EDIT);
                        mainView.pRemoveFragment();
                        break;
                    case START:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_START);
                        break;
                    case START_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_LIST_DETAIL_START_EDIT);
                        break;
                }
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                mainView.pWindowsNothing();
                mainView.pCommitNavFavoriteAddressList();
                break;
            // Finishes a cancelled trip: trip fields are cleared while the trip's last-update time
            // is kept, the pending flag is reset, and the map, addresses and service are reset.
            case tripCanceled:
                G.DATA_FIELD.getTripStateField().clear();
                G.DATA_FIELD.getTripStateField().setTimeUpdateTrip(G.DATA_FIELD.getTripResultResponse
                        ().getTimeLastUpdate());
                G.DATA_FIELD.setNeedCancelOperation(false);
                mainView.pWindowsNothing();
                clearAddressData();
                mapUtils.clearMap();
                mapUtils.animateToUserLocation();
                mapUtils.allowMoveMap();
                mainView.pMainServiceStop();
                answerAvailable(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

                // The number of removals matches the layers over the base screen. Trip side
                // screens sit over the accepted fragment, so they need two.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case SELECT_ADDRESS_EDIT:
                        mainView.pRemoveFragment();
                        break;
                    case FAVORITE_LIST_DETAIL_START_EDIT:
                    case FAVORITE_LIST_DETAIL_ADDRESS_EDIT:
                        mainView.pRemoveFragment();
                        break;
                    case CONFIRM_ADDRESS:
                    case TRIP_ACCEPTED:
                        mainView.pRemoveFragment();
                        break;
                    case TRIP_CHAT:
                    case TRIP_PAYMENT:
                    case TRIP_INFO:
                    case TRIP_OPTION_ACCEPTED:
                        mainView.pRemoveFragment();
                        mainView.pRemoveFragment();
                        break;
                    case START_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                        G.getBus().post(new OttoToken(BusActionEnum.STATE_CHANGE, null));
                        break;
                }
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                // All branches end on START, and the start fragment is committed if it was never
                // shown.
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.START);
                if (isNeedCommitStart) {
                    isNeedCommitStart = false;
                    mainView.pCommitStart();
                }
                break;
            // Opens rating only from the listed states. From TRIP_RATE, START, LOGIN or the drawer
            // screens nothing happens, and the completion flag stays set for a later check. For
            // example, on START checkTripStatus will not open rating until the state changes.
            case tripRate:
                boolean canRate = false;
                mainView.pWindowsNothing();
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    // Boot states have no start fragment beneath, so isNeedCommitStart is set for
                    // when rating is left.
                    case SPLASH:
                    case INTRODUCE:
                    case INTRODUCE_LOADING:
                    case UPDATE:
                        canRate = true;
                        mainView.pRemoveFragment();
                        isNeedCommitStart = true;
                        break;
                    case SELECT_ADDRESS_EDIT:
                        canRate = true;
                        mainView.pRemoveFragment();
                        break;
                    case FAVORITE_LIST_DETAIL_START:
                    case FAVORITE_LIST_DETAIL_START_EDIT:
                    case FAVORITE_LIST_DETAIL_ADDRESS:
                    case FAVORITE_LIST_DETAIL_ADDRESS_EDIT:
                        canRate = true;
                        mainView.pRemoveFragment();
                        break;
                    case CONFIRM_ADDRESS:
                    case TRIP_SUGGEST:
                        canRate = true;
                        mainView.pRemoveFragment();
                        break;
                    case TRIP_CAR_LIST_REQUEST:
                    case TRIP_CAR_LIST:
                        canRate = true;
                        mainView.pRemoveFragment();
                        mainView.pRemoveFragment();
                        break;
                    case TRIP_CHAT:
                    case TRIP_PAYMENT:
                    case TRIP_INFO:
                    case TRIP_OPTION_ACCEPTED:
                        canRate = true;
                        mainView.pRemoveFragment();
                        mainView.pRemoveFragment();
                        break;
                    case TRIP_RATE:
                        break;
                    case TRIP_ACCEPTED:
                        canRate = true;
                        mainView.pRemoveFragment();
                        break;
                    case START_EDIT:
                        canRate = true;
                        break;
                }
                if (canRate) {
                    G.DATA_FIELD.setChatList(new ArrayList<>());
                    G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_RATE);
                    mainView.pMainServiceStop();
                    mainView.pCommitTripRate();
                    // Clearing the flag makes later calls to checkTripStatus and handleStateTrip
                    // stop reopening the rating screen.
                    G.DATA_FIELD.getTripStateField().setTripComplete(false);
                }
                break;
            case tripPayment:
                // These drawer and trip side screens are committed over the current fragment
                // without removing it, so back removes exactly one fragment for each.
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.TRIP_PAYMENT);
                mainView.pCommitTripPayment();
                break;
            case navPayment:
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_PAYMENT);
                mainView.pCommitNavPayment();
                break;
            case navPaymentHistory:
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_PAYMENT_HISTORY);
                mainView.pCommitNavPaymentHistory();
                break;
            case navProfile:
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_PROFILE);
                mainView.pCommitNavProfile();
                break;
            case navMessage:
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_MESSAGE);
                mainView.pCommitNavMessage();
                break;
            case navTrips:
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_TRIPS);
                mainView.pCommitNavTrips();
                break;
            case navTripInfo:
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_TRIP_INFO);
                mainView.pCommitNavTripInfo();
                break;
            case navShare:
                // Share opened from messages replaces the message fragment, so back from share
                // goes straight to the base screen.
                if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.NAV_MESSAGE)
                    mainView.pRemoveFragment();
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_SHARE);
                mainView.pCommitNavShare();
                break;
            case navFavoriteAddressList:
                G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_FAVORITE_ADDRESS_LIST);
                mainView.pCommitNavFavoriteAddressList();
                break;
            case navFavoriteAddressDetail:
                // The detail state records which list it was opened from. Back from a favorite
                // detail maps it back to that list.
                mapUtils.clearMap();
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case FAVORITE_LIST_DETAIL_START:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_DETAIL_START);
                        break;
                    case FAVORITE_LIST_DETAIL_START_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_DETAIL_START_EDIT);
                        break;
                    case FAVORITE_LIST_DETAIL_ADDRESS:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_DETAIL_ADDRESS);
                        break;
                    case FAVORITE_LIST_DETAIL_ADDRESS_EDIT:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.FAVORITE_DETAIL_ADDRESS_EDIT);
                        break;
                    case NAV_FAVORITE_ADDRESS_LIST:
                        G.DATA_FIELD.setCurrentAppState(AppStateEnum.NAV_FAVORITE_ADDRESS_DETAIL);
                        break;
                }
                mainView.pCommitNavFavoriteAddressDetail();
                break;
        }
    }


    /**
     * Handles bus tokens and direct calls. Drawer, keyboard and window tokens go to the view.
     * Network tokens restart failed calls. Trip-related tokens recheck the trip status.
     */
    public void answerAvailable(OttoToken event) {
        addLog("answerAvailable", "OttoToken => " + event.getAction());

        switch (event.getAction()) {
            case INIT_NAVIGATION_DRAWER:
                mainView.pNavDrawerLoad();
                break;
            case MENU_LOCK:
                mainView.pNavDrawerLock();
                break;
            case MENU_UN_LOCK:
                mainView.pNavDrawerUnLock();
                break;
            case MENU_OPEN:
                isDrawerOpened = true;
                mainView.pNavDrawerOpen();
                break;
            case MENU_CLOSE:
                isDrawerOpened = false;
                mainView.pNavDrawerClose();
                break;
            case UPDATE_USER_INFO:
                mainView.pNavDrawerLoadData(G.DATA_FIELD.getUserInfo());
                break;
            case NETWORK_ERROR:
                // The token's object must be a Boolean. A null object fails when it is unboxed.
                boolean canCancel = ((Boolean) event.getObject());
                showNetworkError(canCancel);
                break;
            // Unlike connected(), this runs even while paused and even if a connection was already
            // recorded, so failed calls may be restarted again.
            case MQTT_RES_CONNECT:
            case NETWORK_CONNECTED:
                isNetworkConnected = true;
                networkConnect();
                mainView.pHideNetworkError();
                break;
            case KEYBOARD_RESIZE_ACTIVE:
                mainView.pWindowsResize();
                break;
            case KEYBOARD_RESIZE_DEACTIVE:
                mainView.pWindowsNothing();
                break;
            case KEYBOARD_HIDE:
                ViewUtils.setKeyboardVisibility(false, activity);
                break;
            case KEYBOARD_SHOW:
                ViewUtils.setKeyboardVisibility(true, activity);
                break;
            case SPEECH_REQ:
                mainView.pSpeechRecognition();
                break;
            case MQTT_RES_CANCEL:
            case MQTT_RES_COMPLETE:
            case MQTT_RES_ON_TRIP:
                // While the user is choosing a trip on the suggest screen, trip pushes do not
                // trigger the completion and cancel checks.
                if (G.DATA_FIELD.getCurrentAppState() != AppStateEnum.TRIP_SUGGEST) checkTripStatus();
                break;
            case GET_LAST_TRIP:
                // Lets another component re-run the last-trip step. It goes on to campaigns or
                // handleStateTrip as in startup.
                getLastTrip();
                break;
        }
    }

    /**
     * Implemented by the hosting screen. The presenter calls these to lock or open the drawer,
     * switch the window between resize and nothing, start or stop the service, and add (pCommit
     * methods) or remove fragments as states change.
     */
    public interface MainView {

        void hideStartView();
        void pNavDrawerInit();
        void pNavDrawerLoad();
        void pNavDrawerLoadData(LoginFindUserResponse userInfo);

        void pMainServiceStart();

        void pMainServiceStop();

        void pNavDrawerLock();

        void pNavDrawerUnLock();

        void pNavDrawerOpen();

        void pNavDrawerClose();

        void pWindowsNothing();

        void pWindowsResize();

        void pSpeechRecognition();

        void pCommitMap();

        void pCommitSplash();

        void pCommitStart();

        void pCommitUpdate();

        void pCommitLogin();

        void pCommitIntroduce();

        void pCommitSelectAddress();

        void pCommitTripAddress();

        void pCommitTripSuggest();

        void pCommitTripOption();

        void pCommitCarList();

        void pCommitTripAccept();

        void pCommitTripInfo();

        void pCommitConfirmAddress();

        void pCommitTripChat();

        void pCommitTripPayment();

        void pCommitTripRate();

        void pCommitNavPayment();

        void pCommitNavMessage();

        void pCommitNavPaymentHistory();

        void pCommitNavShare();

        void pCommitNavProfile();

        void pCommitNavTrips();

        void pCommitNavTripInfo();

        void pCommitNavFavoriteAddressList();

        void pCommitNavFavoriteAddressDetail();

        void pShowExitDialog();

        void pShowNetworkError(boolean canClose);

        void pHideNetworkError();

        void pShowCancelMessage(boolean canCloseStates);

        void pRemoveFragment();
    }


}
