/*
 * Runs the screen shown once a driver has accepted the trip. It fills the view from the stored
 * trip result and draws the route, markers and driver on the map, then keeps them current from
 * MQTT events that arrive on the bus. Events are handled only while the app state is
 * TRIP_ACCEPTED, and content is built in initFragment once the bottom sheet is collapsed. Route
 * points are cached in G.DATA_FIELD and fetched again through apiGetRouting when missing or after
 * an edit; apiGetLastTrip reloads the whole trip after an edit is refused. Failed calls set
 * isErrorRouting or isErrorTrip so networkConnect can repeat them, and a small state machine
 * handles cancel, start and completion.
 */
package ir.veldelor.passenger.mvp.presenters.trip;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class TripAcceptPresenter extends BasePresenter {

    private Context mContext;

    private boolean isResume = false;
    /**
     * Captured when the presenter is built; share and call use this object even after
     * apiGetLastTrip stores a newer response in G.DATA_FIELD.
     */
    private TripResultResponse trip = G.DATA_FIELD.getTripResultResponse();
    AcceptView view;
    private MapUtils mapUtils = new MapUtils();

    public TripAcceptPresenter(AcceptView view, Context context) {
        this.view = view;
        mContext = context;
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(getClass().getSimpleName(), "  :::  " + strMethod + " ==> " + strLog);
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Outside TRIP_ACCEPTED nothing happens. A collapsed sheet loads now; otherwise the
        // collapse request leads to SHEET_COLLAPSED in answerAvailable, which calls initFragment.
        if (isAppState(AppStateEnum.TRIP_ACCEPTED)) {
            isResume = true;

            if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_COLLAPSED)
                initFragment();
            else
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));

        }
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void backPressed() {

    }

    @Override
    public void networkConnect() {
        // Each call is repeated only if its last attempt ended in a lost connection, and both may
        // run.
        if (isErrorRouting)
            apiGetRouting();
        if (isErrorTrip)
            apiGetLastTrip();
    }

    private void initFragment() {

        view.pLoadData(G.DATA_FIELD.getTripResultResponse());

        // A positive remaining fare marks the trip payment as not yet successful.
        if (G.DATA_FIELD.getTripResultResponse() != null && G.DATA_FIELD.getTripResultResponse().getRemainedFare() > 0)
            G.DATA_FIELD.setTripPaymentSuccess(false);

        mapUtils.notifyMarker();
        view.pHideProgress();
        view.pSetViewVisibility(true);

        // There are three cases: the user edited the trip, the server edited it, or nothing
        // changed. The first two force a fresh route; the last reuses the cached route when one
        // exists.
        if (G.DATA_FIELD.getTripStateField().isEditedByUser()) {

            // The edit is sent as MQTT_REQ_EDIT_TRIP; the stored edit state is cleared first only
            // when the MQTT connection is up.
            if (G.DATA_FIELD.isConnectMqtt())
                G.DATA_FIELD.getTripStateField().clear();
            view.pHideProgress();
            G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_EDIT_TRIP, null));
            setupMarkerOnMap(true);

        } else if (G.DATA_FIELD.getTripStateField().isEditByServer()) {
            loadAddressFromLastTrip();
            setupMarkerOnMap(true);
            // The server-edit flag is reset so that a later initFragment takes the plain branch.
            G.DATA_FIELD.getTripStateField().setEditByServer(false);
        } else {

            setupMarkerOnMap(false);

        }
    }

    private void showAlertEdit(String message) {

        new ViewUtils().showDialogAlarm(mContext, "خطا", message, "باشه", false, new OnResultCallback() {
            @Override
            public void onAccept() {
                // Accepting the alert clears the map and reloads the trip from the server, which
                // redraws everything.
                mapUtils.clearMap();
                apiGetLastTrip();

            }

            @Override
            public void onReject() {
            }
        });

    }

    public void shareClicked() {
        view.pShareTrip(trip.getShareLink());
    }

    public void callClicked() {
        view.pCallPhone(trip.getDriverMobileNumber());
    }

    public void editClicked() {
        // Addresses are refreshed from the trip before the address editor is opened.
        loadAddressFromLastTrip();
        G.getBus().post(AppOperation.editAddress);
    }

    private void setupMarkerOnMap(boolean isNew) {

        // A cancelled trip only clears the map; no route or markers are drawn.
        if (G.DATA_FIELD.getTripResultResponse().getStatus().equals("TS_CANCELED")) {
            addLog("setupMarkerOnMap", " TS_CANCELED");
            mapUtils.clearMap();
        } else {

            addLog("setupMarkerOnMap", " isNew : " + isNew);

            // A new route is fetched when there are no cached points, when the caller asks for a
            // new one, or when the user has edited the trip. Otherwise the cached points are drawn
            // below.
            if (G.DATA_FIELD.getRoutingPoints() == null || G.DATA_FIELD.getRoutingPoints().size() == 0 || isNew || G.DATA_FIELD.getTripStateField().isEditedByUser()) {
                apiGetRouting();
                addLog("setupMarkerOnMap", " apiGetRouting");
            } else {

                mapUtils.clearMap();
                addLog("setupMarkerOnMap", " clearMap");

                ArrayList<LatLng> latLngArrayList = new ArrayList<>();

                mapUtils.addPolyLine(G.DATA_FIELD.getRoutingPoints());
                latLngArrayList.addAll(MapUtils.getPolyLineLatLng(G.DATA_FIELD.getRoutingPoints()));

                // The last route point is taken as the final destination and the first as the
                // pickup; both overwrite the stored address coordinates.
                LatLng toAddressLatLng = latLngArrayList.get(latLngArrayList.size() - 1);

                if (latLngArrayList.size() > 0) {
                    G.DATA_FIELD.getFromAddress().setLatLng(latLngArrayList.get(0));
                    G.DATA_FIELD.getToAddress().get(G.DATA_FIELD.getToAddress().size() - 1).setLatLng(toAddressLatLng);
                }

                // Start, end and middle markers are placed from the addresses just updated.
                mapUtils.addStartMarker();
                mapUtils.addEndMarker();
                mapUtils.addMiddleMarker();
                updateDriverOnMap();

                mapUtils.addAddressMarker(latLngArrayList.get(0), toAddressLatLng);

                addLog("setupMarkerOnMap", " setCameraOnRoute : " + latLngArrayList.size());

                // Before the trip starts, only the pickup point and the driver matter for the camera
                if (G.DATA_FIELD.getTripStatus() == TripStatusIdEnum.TS_ACCEPT || G.DATA_FIELD.getTripStatus() == TripStatusIdEnum.TS_ARRIVE) {

                    // Example: with a 120-point route in TS_ARRIVE, the camera list shrinks to the
                    // pickup point and then gets the driver, so it frames 2 points. In TS_START it
                    // frames all 120 plus the driver.
                    LatLng fromLat = latLngArrayList.get(0);
                    latLngArrayList = new ArrayList<>();
                    latLngArrayList.add(fromLat);
                }

                // The driver position here comes from the trip result, not from the live driver
                // field that setupMapViewBounding uses.
                latLngArrayList.add(new LatLng(G.DATA_FIELD.getTripResultResponse().getDriverLat(), G.DATA_FIELD.getTripResultResponse().getDriverLon()));

                mapUtils.setCameraOnRoute(latLngArrayList, false);

            }
        }
    }

    /**
     * Set when routing failed with a lost connection; networkConnect retries while it is true.
     */
    boolean isErrorRouting = false;

    private void apiGetRouting() {
        // Reset before each attempt, so only the latest failure counts.
        isErrorRouting = false;

        view.pShowProgress();

        new HandleHttpRequest().getRouteJbj(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addLog("apiGetRouting", " receiveResult : ");

                view.pHideProgress();
                // The cached points are replaced by a fresh list, then the map is redrawn with
                // isNew false so the cached branch draws them.
                G.DATA_FIELD.setRoutingPoints(new ArrayList<>());
                G.DATA_FIELD.getRoutingPoints().addAll(((RoutingResponse) object).getRoutingPoints());
                setupMarkerOnMap(false);

                isErrorRouting = false;
            }

            @Override
            public void receiveError(Throwable e) {
                view.pHideProgress();

                addLog("apiGetRouting", " receiveError : ");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Remembered for networkConnect, and the network error is shown.
                        isErrorRouting = true;

                        view.pShowNetworkError(true);
                    }
                });

            }
        }, G.DATA_FIELD.getFromAddress().getLatLng(), G.DATA_FIELD.getFinalToAddressFromToAddress().getLatLng(), G.DATA_FIELD.getMiddleLatLongFromToAddress());

        // These logs run as soon as the request is issued, before any response.
        addLog("apiGetRouting", " FROM : " + G.DATA_FIELD.getFromAddress().getLatLng());
        addLog("apiGetRouting", " TO : " + G.DATA_FIELD.getFinalToAddressFromToAddress().getLatLng());

    }

    private void updateDriverOnMap() {

        // The driver marker is moved first, then the map bounds are recomputed to include it.
        mapUtils.updateDriverGeo();

        setupMapViewBounding();

    }

    private void setupMapViewBounding() {

        ArrayList<LatLng> latLngArrayList = new ArrayList<>();
        latLngArrayList.addAll(MapUtils.getPolyLineLatLng(G.DATA_FIELD.getRoutingPoints()));

        // The starting list holds every route point. Before the trip starts it is replaced by two
        // points, and during the trip more points are appended; any other status keeps the route
        // points only.
        switch (G.DATA_FIELD.getTripStatus()) {

            case TS_ACCEPT:
            case TS_ARRIVE:

                latLngArrayList = new ArrayList<>();
                // A latitude of 0 is taken as no driver position yet, so the bounds fall back to
                // the pickup and the first destination.
                if (G.DATA_FIELD.getDriverLatLng().latitude == 0) {
                    latLngArrayList.add(G.DATA_FIELD.getFromAddress().getLatLng());
                    latLngArrayList.add(G.DATA_FIELD.getToAddress().get(0).getLatLng());
                } else {

                    latLngArrayList.add(G.DATA_FIELD.getDriverLatLng());
                    latLngArrayList.add(G.DATA_FIELD.getFromAddress().getLatLng());

                }


                break;

            case TS_START:

                // Once started, the bounds cover the route, the driver when known, the pickup and
                // the first destination.
                if (G.DATA_FIELD.getDriverLatLng().latitude != 0)
                    latLngArrayList.add(G.DATA_FIELD.getDriverLatLng());
                latLngArrayList.add(G.DATA_FIELD.getFromAddress().getLatLng());
                latLngArrayList.add(G.DATA_FIELD.getToAddress().get(0).getLatLng());
                break;

        }

        mapUtils.setupBoundsPoint(latLngArrayList);
    }


    /**
     * Set when reloading the trip failed with a lost connection; networkConnect retries while it
     * is true.
     */
    boolean isErrorTrip = false;

    private void apiGetLastTrip() {
        isErrorTrip = false;
        view.pShowProgress();

        new HandleHttpRequest().getLastTrip(false, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {

                view.pHideProgress();

                TripResultResponse resultResponse = (TripResultResponse) object;

                // The new response replaces the stored one before addresses are read, so
                // loadAddressFromLastTrip and the map work from it.
                G.DATA_FIELD.setTripResultResponse(resultResponse);
                loadAddressFromLastTrip();
                // With isNew true a new route is fetched; initFragment then refreshes the view and
                // runs its own marker setup according to the edit flags.
                setupMarkerOnMap(true);

                initFragment();
            }

            @Override
            public void receiveError(Throwable e) {
                view.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                        isErrorTrip = true;
                        view.pShowNetworkError(true);

                    }
                });
            }
        });
    }

    /////////////////////// StateMachine ///////////////////////
    private enum AcceptState {
        ACCEPT,
        ARRIVE,
        START,
        COMPLETE,
        CANCELED_BY_USER,
        CANCELED_BY_DRIVER,
    }

    private enum AcceptOperation {
        accept,
        arrive,
        start,
        complete,
        canceledByUser,
        canceledByDriver,
    }


    /**
     * Starts at ACCEPT, and only canceledByUser changes it; it is read when the sheet closes.
     */
    private AcceptState currentState = AcceptState.ACCEPT;

    /**
     * Operations without a case here, such as accept, arrive or canceledByDriver, do nothing.
     */
    private void setStateMachine(AcceptOperation operation) {
        switch (operation) {
            case canceledByUser:
                currentState = AcceptState.CANCELED_BY_USER;
                view.pSetViewVisibility(false);
                mapUtils.clearMap();
                // Closing the sheet leads to SHEET_CLOSED, where the CANCELED_BY_USER state
                // finishes the cancellation.
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
                break;

            case start:
                view.pShareEnable(true);
                break;
            case complete:
                view.pSetViewVisibility(false);
                // Completion hides the view and hands over to the rating flow.
                G.getBus().post(AppOperation.tripRate);
                break;
        }
    }

    public interface AcceptView extends BaseView {

        void pFabLocationVisibility(boolean isLocationVisible);

        void pLoadData(TripResultResponse trip);

        void pCloseRiderCancelDialog();

        void pChatReceive(boolean isVisible);

        void pShareTrip(String tripCode);

        void pSetViewVisibility(boolean visible);

        void pCallPhone(String phoneNumber);

        void pShareEnable(boolean enable);
    }

    public void answerAvailable(OttoToken event) {
        // Every event is ignored unless the app is in TRIP_ACCEPTED.
        if (isAppState(AppStateEnum.TRIP_ACCEPTED)) {

            switch (event.getAction()) {

                case MAP_MOVE_REVERSE:
                case MAP_MOVE_REVERSE_FAIL:
                    // The camera's current target is passed on, so the map helper reacts to where
                    // the camera now points.
                    LatLng latLng = mapUtils.getMap().getCameraPosition().target;
                    mapUtils.onCameraChange(latLng);
                    break;
                case FAB_HIDE:
                    view.pFabLocationVisibility(false);
                    view.pHideProgress();
                    break;
                // A refused edit is treated as a server edit, so the next initFragment reloads the
                // addresses; the event's message is shown in an alert.
                case MQTT_RES_TRIP_NOT_EDITED:
                    (G.DATA_FIELD.getTripStateField()).setEditByServer(true);
                    G.DATA_FIELD.getTripStateField().setEditedByUser(false);
                    showAlertEdit(((String) event.getObject()));
                    break;
                case SHEET_COLLAPSED:
                    initFragment();
                    break;
                case SHEET_CLOSED:
                    switch (currentState) {
                        case CANCELED_BY_DRIVER:
                        case CANCELED_BY_USER:
                            (G.DATA_FIELD.getTripStateField()).setTripCanceled(false);
                            (G.DATA_FIELD.getTripStateField()).setNeedShowCancel(false);
                            // Reached after a cancellation handled by setStateMachine; the cancel
                            // flags are reset before the app moves to its cancelled flow.
                            mapUtils.clearMap();
                            G.getBus().post(AppOperation.tripCanceled);
                            break;
                    }
                    break;
                case MQTT_RES_CHAT:
                    view.pChatReceive(true);
                    break;
                case MQTT_RES_CANCEL_BY_RIDER:
                    setStateMachine(AcceptOperation.canceledByUser);
                    break;
                case MQTT_RES_CANCEL:
                    view.pCloseRiderCancelDialog();
                    break;
                // Reloads the view from the stored trip and redraws, reusing the cached route when
                // there is one.
                case MQTT_RES_ON_TRIP:
                    view.pLoadData(G.DATA_FIELD.getTripResultResponse());
                    setupMarkerOnMap(false);
                    break;
                case MAP_MARKER_START_CLICKED:
                case MAP_MARKER_END_CLICKED:
                    editClicked();
                    break;
                case MQTT_RES_DRIVER_GEO:
                    updateDriverOnMap();
                    break;
                case MQTT_RES_ARRIVE:
                    // Arrival redraws from the cached route and refreshes the markers.
                    setupMarkerOnMap(false);
                    mapUtils.notifyMarker();
                    break;
                case MQTT_RES_START:
                    // Start refreshes the markers, enables sharing and rebuilds the screen.
                    mapUtils.notifyMarker();

                    setStateMachine(AcceptOperation.start);
                    initFragment();
                    break;
                case MQTT_RES_COMPLETE:
                    setStateMachine(AcceptOperation.complete);
                    break;
                case MQTT_RES_CONNECT:
                case NETWORK_CONNECTED:
                    networkConnect();
                    break;
                case MQTT_RES_DISCONNECT:
                // A dropped broker and a network error both show the network error; retries wait
                // for a connect event.
                case MQTT_RES_NETWORK_ERROR:
                    view.pShowNetworkError(true);
                    break;
                case MQTT_RES_EDIT:

                    // A server edit sets the flag that makes initFragment reload the addresses and
                    // fetch a new route.
                    G.DATA_FIELD.getTripStateField().setEditByServer(true);
                    initFragment();

                    break;
            }
        }
    }
}
