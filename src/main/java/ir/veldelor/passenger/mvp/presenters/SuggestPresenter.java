/*
 * Runs the trip-suggestion screen. When the app is in the trip-suggest state and the bottom sheet
 * is collapsed, it requests a pre-call quote, draws the route, fills a paged list of car classes
 * and shows nearby drivers for the chosen class on the map. A small state machine in
 * setSuggestState decides whether to build the list at once or to wait five seconds and send the
 * pre-call again until the fare is calculated. Callbacks share data through the global
 * G.DATA_FIELD, and bus events arrive through answerAvailable. Requests that fail from a lost
 * connection are recorded in apiErrorList and sent again by networkConnect.
 */
package ir.veldelor.passenger.mvp.presenters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.SelectCarRecyclerAdapter;
import ir.veldelor.passenger.api.models.PreCallDriversResponse;
import ir.veldelor.passenger.api.models.PreCallResultMap;
import ir.veldelor.passenger.api.models.trip.CallDriversResponse;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnCarSelectedCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.fields.ItemTypePagerField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.ApiNameEnum;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Presenter for the suggestion sheet; it talks to the screen only through SuggestView and to other
 * parts of the app through the event bus.
 */
public class SuggestPresenter  extends BasePresenter {

    private Context context;
    private SuggestView suggestView;

    /**
     * Replaced by a new instance each time setupFragment runs, so route, markers and camera calls
     * always use the current map helper.
     */
    private MapUtils mapUtils = new MapUtils();
    /**
     * APIs whose last attempt ended in a lost connection; each request method removes its own
     * entry when it starts, and networkConnect replays whatever is left.
     */
    private ArrayList<ApiNameEnum> apiErrorList = new ArrayList<>();
    private ArrayList<ApiNameEnum> apiWorkingList = new ArrayList<>();
    /**
     * Class entry the user picked in the list; it is passed along with every driver-count update,
     * including the ones from the fetch callbacks.
     */
    private PreCallResultMap currentClassTypes;
    /**
     * Latest pre-call reply, null until the first one arrives; apiFetchDrivers falls back to the
     * copy in AppPreferences while it is null.
     */
    private PreCallDriversResponse mPreCallDriversResponse = null;
    private RecyclerView recyclerView;
    private SelectCarRecyclerAdapter carRecyclerAdapter;
    /**
     * isFirstRun true scrolls the list to the server's default page and index; false restores the
     * position saved in G.DATA_FIELD.
     */
    private boolean isResume,isFirstRun = true;
    /**
     * Starts at DEFAULT, and only DEFAULT lets a preCall operation begin a fresh calculation
     * round.
     */
    private suggestState currentSuggestState = suggestState.DEFAULT;

    public SuggestPresenter(Context context, SuggestView suggestView) {
        this.context = context;
        this.suggestView = suggestView;
    }

    @Override
    public void addLog(String method, String log) {
        // Log tag is the runtime class name, and each message reads "method ==> text".
        LogUtils.d(getClass().getSimpleName() , " ::: " + method + " ==> " + log);
    }

    @Override
    public void onCreate() {
        if(isAppState(AppStateEnum.TRIP_SUGGEST)){
            // Returning from the car list with a selection keeps the saved list position instead
            // of the server default; the flag is then cleared so this happens only once.
            isFirstRun = !G.DATA_FIELD.isCarlistSelected();
            G.DATA_FIELD.setCarlistSelected(false);

            // Setup runs only on a collapsed sheet; otherwise the sheet is asked to collapse, and
            // the SHEET_COLLAPSED event in answerAvailable calls setupFragment later.
            if(G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_COLLAPSED){
                setupFragment();
            }else {
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));
            }
        }
    }

    @Override
    public void onResume() {
        isResume = true;
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Undoes the suggestion: restores addresses from the temp copy, clears the map and trip data,
     * then closes the sheet, whose SHEET_CLOSED event posts AppOperation.back.
     */
    @Override
    public void backPressed() {
        clearAddressData();
        fillAddressFromTemp();

        suggestView.pMainViewVisibility(false);
        mapUtils.clearMap();
        mapUtils.animateToUserLocation();

        G.DATA_FIELD.clearTripData();
        G.DATA_FIELD.setFromAddress(null);
        // The destination list is reset to an empty list rather than null.
        G.DATA_FIELD.setToAddress(new ArrayList<AddressField>());

        G.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
    }

    @Override
    public void networkConnect() {
        // Loops over a copy because every method called here starts with removeApiError, which
        // changes apiErrorList during the loop and would otherwise throw
        // ConcurrentModificationException.
        for (ApiNameEnum api : new ArrayList<>(apiErrorList)){
            switch (api){
                case API_PRE_CALL:
                    apiPreCall();
                    break;
                case API_ROUTING:
                    apiGetRouting();
                    break;
                case API_FETCH_DRIVER:
                    apiFetchDrivers();
                    break;
                case API_CALL_DRIVER:
                    apiCallDriver();
                    break;
            }
        }
    }

    /**
     * Checks the app state again, because this also runs from the bus when the sheet collapses.
     */
    private void setupFragment(){
        if(isAppState(AppStateEnum.TRIP_SUGGEST)) {
            mapUtils = new MapUtils();
            mapUtils.clearMap();
            // Locks the map so the user cannot pan it while the route is framed.
            mapUtils.denyMoveMap();
            setSuggestState(suggestOperation.preCall);
        }
    }

    /**
     * Sends the pre-call request built from G.DATA_FIELD's pre-call body; the reply drives the
     * state machine forward.
     */
    private void apiPreCall(){
        removeApiError(ApiNameEnum.API_PRE_CALL);
        addApiWorking(ApiNameEnum.API_PRE_CALL);

        new HandleHttpRequest().postPreCallDrivers(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // Stored both here and globally; MQTT_RES_UPDATE_FARE later reads the global copy
                // back into this field.
                mPreCallDriversResponse = (PreCallDriversResponse) object;
                G.DATA_FIELD.setPreCallDriversResponse(mPreCallDriversResponse);

                setSuggestState(suggestOperation.preCallComplete);
                suggestView.pShowTutorial();
            }

            @Override
            public void receiveError(Throwable error) {
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        addApiError(ApiNameEnum.API_PRE_CALL);
                        suggestView.pShowNetworkError(true);
                    }

                    // When the service area is disabled, the message is shown and the route is
                    // still drawn.
                    @Override
                    public void onDisableServiceArea(String message) {
                        super.onDisableServiceArea(message);
                        suggestView.pShowDisableServiceView(message);
                        apiGetRouting();
                    }

                    @Override
                    public void onNotPermission(String message) {
                        super.onNotPermission(message);
                        ViewUtils.showToast(context, message);
                    }

                    @Override
                    public void onMapError(String message) {
                        super.onMapError(message);
                        suggestView.pShowDisableServiceView(message);
                    }

                    // Another trip already exists, so the app is asked to load the last trip.
                    @Override
                    public void onTrip(String message) {
                        super.onTrip(message);
                        G.getBus().post(new OttoToken(BusActionEnum.GET_LAST_TRIP, null));
                    }
                });
            }
        }, G.DATA_FIELD.getPreCallDriversBody());
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Builds the paged car-class list from the categorized pre-call map and the configured class
     * list; it does nothing until a pre-call reply exists.
     */
    private void setupAdapter(){
        addLog("setAdapter", "1");
        if (mPreCallDriversResponse != null) {

            suggestView.pCalculatingViewVisibility(false);
            final ItemTypePagerField typePagerField = new ItemTypePagerField(mPreCallDriversResponse.getResult().getMapCategorized(), G.DATA_FIELD.getConfigResponse().getListClass());

            carRecyclerAdapter = new SelectCarRecyclerAdapter(context, recyclerView, new OnCarSelectedCallback() {
                @Override
                public void onItemSelected(int posOfVehicle, int indexSelected) {
                    G.DATA_FIELD.setCarListPagedIndex(posOfVehicle);
                    G.DATA_FIELD.setCarListSelectedIndex(indexSelected);

                    if (typePagerField != null) {
                        suggestView.pSuggestTabView(posOfVehicle, carRecyclerAdapter.getItemCount(), typePagerField);
                        int i = 0;
                        // Takes the page's class map by its position in the outer map's iteration
                        // order.
                        Map<Long, PreCallResultMap> currentMap = getPositionFromMapCategorized(typePagerField.getMapCategorized(), posOfVehicle);

                        if (currentMap != null) {
                            try {
                                // Walks the page's keys in iteration order and stops at position
                                // indexSelected; for example, indexSelected 2 picks the third key,
                                // which becomes the class id sent by fetch and call requests.
                                for (Long key : currentMap.keySet()) {
                                    if (i++ == indexSelected) {
                                        currentClassTypes = currentMap.get(key);
                                        G.DATA_FIELD.getPreCallFields().setClassId(key);
                                        addLog("setAdapter", "currentClassTypes Count = " + currentClassTypes.getCount());
                                        break;
                                    }
                                }
                            }catch (NullPointerException e) {
                                return;
                            }
                        }

                        // The count arrives as a string; for example "3" leads to a driver fetch,
                        // while "0" clears car markers and frames the route alone.
                        int count = Integer.parseInt(currentClassTypes.getCount());
                        suggestView.pDriversCountView(false, count, currentClassTypes);

                        if(count > 0) {
                            addLog("setAdapter", "2");
                            apiFetchDrivers();
                        }else {
                            addLog("setAdapter", "3");
                            mapUtils.removeCarMarkers();
                            setupMapCamera();
                        }

                        suggestView.pHideProgress();
                        suggestView.pSuggestContentViewVisibility(true);
                    }
                }
            });

            // The adapter is handed to the view before items are added and the list is scrolled.
            suggestView.pSetupAdapter(carRecyclerAdapter);

            if (typePagerField.getMapCategorized() != null) {
                carRecyclerAdapter.addItems(typePagerField);
            }
            // The scroll selects an item, which sets the class and may fetch drivers through the
            // callback above.
            if (isFirstRun) {
                carRecyclerAdapter.scrollToPageAndIndexSelected(typePagerField.getSelectedPage(), typePagerField.getSelectedIndex());
            } else {
                carRecyclerAdapter.scrollToPageAndIndexSelected(G.DATA_FIELD.getCarListPagedIndex(), G.DATA_FIELD.getCarListSelectedIndex());
            }
            isFirstRun = false;

            suggestView.pSuggestContentViewVisibility(true);
            suggestView.pSuggestRlOptionVisibility(true);
            suggestView.pSuggestTabVisibility(true);
        }
    }

    /**
     * Requests a road route from the origin to the final destination through the middle points;
     * the reply is drawn by setupMapRouting.
     */
    private void apiGetRouting() {

        removeApiError(ApiNameEnum.API_ROUTING);

        new HandleHttpRequest().getRouteJbj(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                addLog("apiGetRouting", "receiveResult");

                RoutingResponse response = (RoutingResponse) object;

                // Replaces the stored route with a fresh list so points from an earlier route are
                // not kept.
                G.DATA_FIELD.setRoutingPoints(new ArrayList<>());
                G.DATA_FIELD.getRoutingPoints().addAll(response.getRoutingPoints());

                setupMapRouting();
            }

            @Override
            public void receiveError(Throwable error) {
                addLog("apiGetRouting", "receiveError");
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        addApiError(ApiNameEnum.API_ROUTING);
                        suggestView.pShowNetworkError(true);
                    }
                });
            }
        }, G.DATA_FIELD.getFromAddress().getLatLng(),
                G.DATA_FIELD.getFinalToAddressFromToAddress().getLatLng(),
                G.DATA_FIELD.getMiddleLatLongFromToAddress());
    }

    /**
     * Loads the drivers of the chosen class using the pre-call key; without a reply or its result
     * no request is sent.
     */
    private void apiFetchDrivers(){
        if(mPreCallDriversResponse == null)
            mPreCallDriversResponse = AppPreferences.getPreCallDriver();

        if(mPreCallDriversResponse != null && mPreCallDriversResponse.getResult() != null){
            addLog("FetchDrivers", "call");
            removeApiError(ApiNameEnum.API_FETCH_DRIVER);

            new HandleHttpRequest().getFetchDrivers(new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    ArrayList<FetchDriversResponse> fetchDriversResponses = (ArrayList<FetchDriversResponse>) object;
                    G.DATA_FIELD.setFetchDriversResponse(fetchDriversResponses);
                    // Old car markers are removed before new ones are drawn, so the map shows only
                    // this reply's drivers.
                    mapUtils.removeCarMarkers();
                    if(fetchDriversResponses != null) {
                        for (FetchDriversResponse fetch : fetchDriversResponses) {
                            // Each driver marker uses its position, bearing and icon URL.
                            mapUtils.addCarMarkerByUrl(new LatLng(fetch.getLat(), fetch.getLon()), fetch.getBear(), fetch.getIcon());
                        }
                    }

                    setupMapCamera();
                    // The count shown is the reply's size, or 0 when the reply is null.
                    suggestView.pDriversCountView(false, fetchDriversResponses != null ? fetchDriversResponses.size() : 0, currentClassTypes);
                }

                @Override
                public void receiveError(Throwable error) {
                    new HandleError(error, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            addApiError(ApiNameEnum.API_FETCH_DRIVER);
                            suggestView.pShowNetworkError(true);
                        }

                        @Override
                        public void onFetchDriverNotExist(String message) {
                            super.onFetchDriverNotExist(message);
                            // Clearing the global driver list makes isExistDriver report no
                            // drivers.
                            G.DATA_FIELD.setFetchDriversResponse(null);
                            mapUtils.removeCarMarkers();
                            suggestView.pDriversCountView(false, 0, currentClassTypes);
                            setupMapCamera();
                        }

                        @Override
                        public void onTripKeyExpired(String message) {
                            // An expired trip key needs a new pre-call to get a fresh key.
                            super.onTripKeyExpired(message);
                            apiPreCall();
                        }
                    });
                }
            }, mPreCallDriversResponse.getResult().getKey(), ""+G.DATA_FIELD.getPreCallFields().getClassId());
        }
    }

    /**
     * Asks the server to call a driver with the current pre-call key and class id, showing
     * progress until a reply or an error arrives.
     */
    private void apiCallDriver(){
        removeApiError(ApiNameEnum.API_CALL_DRIVER);
        suggestView.pShowProgress();
        // Clears the flag for an earlier no-driver result before the new request.
        G.DATA_FIELD.setMqttNoDriver(false);
        new HandleHttpRequest().postCallDriver(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                CallDriversResponse response = (CallDriversResponse) object;
                G.DATA_FIELD.setCallDriversResponse(response);
                suggestView.pHideProgress();
            }

            @Override
            public void receiveError(Throwable error) {
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        addApiError(ApiNameEnum.API_CALL_DRIVER);
                        suggestView.pShowNetworkError(true);
                    }

                    @Override
                    public void onTripKeyExpired(String message) {
                        super.onTripKeyExpired(message);
                        apiPreCall();
                    }
                });

                // Progress is hidden after the error has been dispatched to HandleError, whatever
                // kind it is.
                suggestView.pHideProgress();
            }
        }, mPreCallDriversResponse.getResult().getKey(), ""+G.DATA_FIELD.getPreCallFields().getClassId());
    }

    /**
     * Frames the camera on the driver positions followed by the route points, but only when both
     * the route and the driver list are known.
     */
    private void setupMapCamera(){
        if(G.DATA_FIELD.getRoutingPoints() != null  &&  G.DATA_FIELD.getFetchDriversResponse() != null) {
            ArrayList<LatLng> latLngArrayList = new ArrayList<>();
            for (FetchDriversResponse car : G.DATA_FIELD.getFetchDriversResponse()) {
                latLngArrayList.add(new LatLng(car.getLat(), car.getLon()));
            }
            latLngArrayList.addAll(MapUtils.getPolyLineLatLng(G.DATA_FIELD.getRoutingPoints()));
            mapUtils.setCameraOnRoute(latLngArrayList, false);
        }
    }

    /**
     * Draws the stored route with its markers and frames it; with no stored points it requests the
     * route, and that reply comes back here.
     */
    private void setupMapRouting(){
        if(G.DATA_FIELD.getRoutingPoints() != null && G.DATA_FIELD.getRoutingPoints().size() != 0) {
            addLog("setupMapRouting", "set");
            // The old route is cleared first so a redraw does not stack polylines.
            mapUtils.clearRoute();

            ArrayList<LatLng> latLngArrayList = new ArrayList<>();
            mapUtils.addPolyLine(G.DATA_FIELD.getRoutingPoints());
            latLngArrayList.addAll(MapUtils.getPolyLineLatLng(G.DATA_FIELD.getRoutingPoints()));

            LatLng toAddressLatLng = latLngArrayList.get(latLngArrayList.size() - 1);
            if (latLngArrayList.size() > 0) {
                // The origin and the last destination are moved onto the route's first and last
                // points, so the markers drawn next sit on the route ends.
                G.DATA_FIELD.getFromAddress().setLatLng(latLngArrayList.get(0));
                G.DATA_FIELD.getToAddress().get(G.DATA_FIELD.getToAddress().size() - 1).setLatLng(toAddressLatLng);
            }

            mapUtils.addStartMarker();
            mapUtils.addEndMarker();
            mapUtils.addMiddleMarker();
            mapUtils.addAddressMarker(latLngArrayList.get(0), toAddressLatLng);

            mapUtils.setCameraOnRoute(latLngArrayList, false);
        }else {
            addLog("setupMapRouting", "api");
            apiGetRouting();
        }
    }

    public void animateCameraOnRoute(boolean isAcceptedMode){
        mapUtils.animateCameraOnRoute(isAcceptedMode);
    }

    /**
     * A class id of -1 means no class is chosen, and nothing happens.
     */
    public void gotoTripOptionFragment(){
        if(G.DATA_FIELD.getPreCallFields().getClassId() != -1) {
            // The chosen class's fare string is read from the full result map by class id and kept
            // before the pre-call data is cleared.
            G.DATA_FIELD.setPreCallFare(((PreCallResultMap) G.DATA_FIELD.getPreCallDriversResponse().getResult().getMap().get(G.DATA_FIELD.getPreCallFields().getClassId())).getFareStr());
            G.DATA_FIELD.clearPreCallDriver();
            // The list's scroll listener is removed before leaving for trip options.
            carRecyclerAdapter.removeOnScrollListener();
            G.getBus().post(AppOperation.tripOption);
        }
    }

    public void gotoSearchFragment(){
        // The car list opens only when drivers are known.
        if(isExistDriver())
            G.getBus().post(AppOperation.carList);
    }

    /**
     * Requesting needs a live MQTT connection; without one the error shows and a connect is
     * requested, and MQTT_RES_CONNECT later replays failed APIs.
     */
    public void requestDriver(){
        if(G.DATA_FIELD.isConnectMqtt()){
            if(isExistDriver())
                G.getBus().post(AppOperation.carListRequest);
        }else {
            suggestView.pShowNetworkError(true);
            G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CONNECT, null));
        }
    }

    /**
     * With no drivers it shows an alert whose accept button fetches drivers again, and returns
     * false at once without waiting for that fetch.
     */
    private boolean isExistDriver(){
        if( G.DATA_FIELD.getFetchDriversResponse() == null || G.DATA_FIELD.getFetchDriversResponse().size() == 0) {
            new ViewUtils().showDialogAlarm(context, context.getString(R.string.title_alarm), "\u0628\u0631\u0627\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u0633\u06cc\u0644\u0647 \u0646\u0642\u0644\u06cc\u0647 \u0627\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.", new OnResultCallback() {
                @Override
                public void onAccept() {
                    apiFetchDrivers();
                }

                @Override
                public void onReject() {

                }
            });
            return false;
        }else {
            return true;
        }
    }

    /**
     * Returns the inner map at position pos in iteration order; for example pos 1 gives the second
     * entry's value, and it returns null when the map is null or pos is past the end.
     */
    private Map<Long, PreCallResultMap> getPositionFromMapCategorized(Map<Long, Map<Long, PreCallResultMap>> mItemType, int pos){
        if(mItemType != null) {
            long position = 0;
            for (Map.Entry<Long, Map<Long, PreCallResultMap>> entry : mItemType.entrySet()) {
                Map<Long, PreCallResultMap> value = entry.getValue();
                if (pos == position) {
                    return value;
                }
                position++;
            }
            return null;
        }
        return null;
    }

    public void editAddressClick() {
        G.getBus().post(AppOperation.editAddress);
    }

    /**
     * Operations fed to setSuggestState; routing is accepted but changes nothing.
     */
    private enum suggestOperation{
        preCall,
        preCallComplete,
        routing;
    }

    private enum suggestState{
        DEFAULT,
        CALCULATING,
        PRE_CALL,
        PRE_CALL_NEED_FARE,
        NO_DRIVER
    }

    /**
     * Moves the state machine: each operation acts only in certain states and ignores the others.
     */
    private void setSuggestState(suggestOperation operation){
        switch (operation){
            case preCall:
                switch (currentSuggestState){
                    // First round: progress and the calculating view appear, the MQTT service is
                    // started and a pre-call is sent.
                    case DEFAULT:
                        suggestView.pShowProgress();
                        suggestView.pContentVisibility(true);
                        suggestView.pCalculatingViewVisibility(true);

                        currentSuggestState = suggestState.CALCULATING;

                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_SERVICE_START, null));
                        apiPreCall();
                        break;

                    // Polling round: another pre-call is sent only while the fare is still not
                    // calculated.
                    case PRE_CALL_NEED_FARE:
                        if(!mPreCallDriversResponse.getResult().isFareCalculated()) {
                            suggestView.pShowProgress();
                            apiPreCall();
                        }
                        break;

                }
                break;
            case preCallComplete:
                switch (currentSuggestState){
                    // First reply: with the fare ready the list is built at once; otherwise the
                    // state waits and a five-second timer asks again.
                    case CALCULATING:
                        if(mPreCallDriversResponse.getResult().isFareCalculated()){
                            suggestView.pHideProgress();
                            currentSuggestState = suggestState.PRE_CALL;

                            setupAdapter();
                        }else {
                            currentSuggestState = suggestState.PRE_CALL_NEED_FARE;
                            new AsyncTaskRunner().execute();
                        }
                        // The route is drawn only on this first completion; later polling replies
                        // skip it.
                        setupMapRouting();
                        break;
                    // Later replies repeat the fare check without redrawing the route.
                    case PRE_CALL_NEED_FARE:
                        if(mPreCallDriversResponse.getResult().isFareCalculated()){
                            suggestView.pHideProgress();
                            currentSuggestState = suggestState.PRE_CALL;

                            setupAdapter();
                        }else {
                            currentSuggestState = suggestState.PRE_CALL_NEED_FARE;
                            new AsyncTaskRunner().execute();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case routing:
                break;
        }
    }

    /**
     * Handles bus events for this screen; actions not listed are ignored.
     */
    public void answerAvailable(OttoToken event){
        switch (event.getAction()){
            case BACK_PRESSED:
                backPressed();
                break;

            case SHEET_CLOSED:
                G.getBus().post(AppOperation.back);
                break;

            case MAP_MOVE_REVERSE:
            // Both results redo the lookup from the current camera target.
            case MAP_MOVE_REVERSE_FAIL:
                LatLng latLng = mapUtils.getMap().getCameraPosition().target;
                mapUtils.onCameraChange(latLng);
                break;

            case FAB_SHOW:
                suggestView.pFabLocationVisibility(true);
                break;
            case FAB_HIDE:
                suggestView.pFabLocationVisibility(false);
                suggestView.pHideProgress();
                break;

            case MAP_MARKER_START_CLICKED:
            case MAP_MARKER_END_CLICKED:
                editAddressClick();
                break;

            // A fare update over MQTT takes the global pre-call reply and rebuilds the list with
            // it.
            case MQTT_RES_UPDATE_FARE:
                mPreCallDriversResponse = G.DATA_FIELD.getPreCallDriversResponse();
                setupAdapter();
                suggestView.pHideProgress();
                break;

            case MQTT_RES_CONNECT:
            case NETWORK_CONNECTED:
                networkConnect();
                break;
            case MQTT_RES_DISCONNECT:
            case MQTT_RES_NETWORK_ERROR:
                suggestView.pShowNetworkError(true);
                break;

            // Finishes the setup that onCreate put off until the sheet collapsed.
            case SHEET_COLLAPSED:
                if(isAppState(AppStateEnum.TRIP_SUGGEST)){
                    setupFragment();
                }
                break;
        }
    }

    private void addApiError(ApiNameEnum apiNameEnum){
        getApiErrorList().add(apiNameEnum);
    }

    /**
     * Removes one matching entry and does nothing if the API is not listed.
     */
    private void removeApiError(ApiNameEnum apiNameEnum){
        getApiErrorList().remove(apiNameEnum);
    }

    private void addApiWorking(ApiNameEnum apiNameEnum){
        getApiWorkingList().add(apiNameEnum);
    }

    private void removeApiWorking(ApiNameEnum apiNameEnum){
        getApiWorkingList().remove(apiNameEnum);
    }

    private ArrayList<ApiNameEnum> getApiErrorList() {
        return apiErrorList;
    }

    private ArrayList<ApiNameEnum> getApiWorkingList() {
        return apiWorkingList;
    }

    // Waits before asking for the fare again while it is still being calculated.
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * Sleeps five seconds on a background thread so the main thread stays free.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }catch (Exception e){

            }

            return null;
        }

        /**
         * Back on the main thread, a fare that is still missing triggers a preCall operation,
         * which in PRE_CALL_NEED_FARE sends another pre-call.
         */
        @Override
        protected void onPostExecute(String result) {
            if(!mPreCallDriversResponse.getResult().isFareCalculated())
                setSuggestState(suggestOperation.preCall);
        }
    }

    /**
     * Screen contract the presenter drives; every call above that shows, hides or fills a view
     * goes through these methods.
     */
    public interface SuggestView extends BaseView {
        void pSetupAdapter(SelectCarRecyclerAdapter mAdapter);
        void pContentVisibility(boolean visibility);
        void pMainViewVisibility(boolean visibility);
        void pFabLocationVisibility(boolean visibility);
        void pShowTutorial();
        void pShowDisableServiceView(String message);
        void pCalculatingViewVisibility(boolean visibility);
        void pSuggestTabVisibility(boolean visibility);
        void pSuggestContentViewVisibility(boolean visibility);
        void pSuggestTabView(int selectedCarModel, int mCount, ItemTypePagerField typePagerField);
        void pSuggestRlOptionVisibility(boolean visibility);
        void pDriversCountView(boolean show, int count, PreCallResultMap currentClassTypes);
    }
}
