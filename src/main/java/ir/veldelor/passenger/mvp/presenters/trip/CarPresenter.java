/*
 * Runs the car-list step of a trip request: it shows the fetched drivers in a RecyclerView, sends
 * a call-driver request, then replays each driver's dispatch window on a main-thread timer before
 * asking the server for the last trip to decide the outcome. Every state change goes through
 * setCarStateMachine, which takes a CarOperation and updates currentState. Its inputs come from
 * button clicks, API callbacks, the status timer, and bus events routed through answerAvailable.
 * Trip data is shared through the global G.DATA_FIELD and persisted with AppPreferences, so it can
 * be restored. setRecyclerView must be called before the sheet is shown, because setupAdapter uses
 * rvCarList.
 */
package ir.veldelor.passenger.mvp.presenters.trip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.adapters.CarListRecyclerAdapterNew;
import ir.veldelor.passenger.api.models.socket.SampleResponse;
import ir.veldelor.passenger.api.models.trip.CallDriversResponse;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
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
import ir.veldelor.passenger.enums.FetchDriverStatus;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.models.PreCallFields;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CarPresenter extends BasePresenter {
    /**
     * Set by onResume and cleared by onPause; the back, tripAccept and tripSuggest operations only
     * hide views and collapse the sheet while this is true.
     */
    private boolean isResume = false;
    /**
     * Set once in onDestroy and never cleared. It stops the status timer from rescheduling itself
     * and makes setupStateTrip return at once.
     */
    private boolean isDestroy = false;
    /**
     * True from the moment a last-trip request is sent until it answers. Together with isDestroy,
     * it lets apiGetLastTrip skip new requests.
     */
    private boolean isTryGetLastTrip = false;
    /**
     * Set when the last-trip request fails for a lost connection, so that networkConnect sends it
     * again.
     */
    private boolean isNetErrorLastTrip = false;
    /**
     * Becomes true when the status timer has used up its delay list. setupStateTrip then treats a
     * trip still in TS_CALL as expired.
     */
    boolean isTimeFinish = false;
    /**
     * timeDelayIndex points at the next delay to use; sumPostDelay is the milliseconds scheduled
     * since the first tick, compared with each driver's callFrom/callTo.
     */
    int timeDelayIndex = 0;
    long sumPostDelay;
    CarView view;
    RecyclerView rvCarList;
    CarListRecyclerAdapterNew adapter;
    /**
     * Both are created anew on every updateStatusCar call; removeCarStatusRunnable cancels the
     * pending tick.
     */
    Handler handlerStatus;
    Runnable runnableStatus;
    boolean isRequestSend = false;
    /**
     * Set by cancelTrip. While true, networkConnect resends the cancel and MQTT_RES_CANCEL leads
     * to the suggestion state. removeCarStatusRunnable and the rider-cancel/not-found events clear
     * it.
     */
    boolean isCancelByUser = false;
    /**
     * Starts at DEFAULT; only setCarStateMachine assigns it.
     */
    private CarStateEnum currentState = CarStateEnum.DEFAULT;
    private Context mContext;
    /**
     * Set when a cancel is confirmed from WAITING_CANCEL and never cleared here. Once it is set,
     * every SHEET_COLLAPSED event posts AppOperation.back, whatever the state.
     */
    boolean isForceSuggest = false;

    public CarPresenter(CarView view, Context context) {
        this.view = view;
        mContext = context;
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        if (!strMethod.equals("updateStatusCar") && !strMethod.equals("onChangeDriverStatus"))
            LogUtils.d(getClass().getSimpleName(), " ::: " + strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
        G.DATA_FIELD.setCarlistSelected(true);
    }

    @Override
    public void onResume() {
        isResume = true;
        if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            initFragment();
        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        removeCarStatusRunnable();
    }

    @Override
    public void networkConnect() {
        if (isCancelByUser) {
            cancelTrip();
        } else if (isNetErrorLastTrip) {
            apiGetLastTrip();
        }
    }

    @Override
    public void backPressed() {
        view.pSetHeaderVisibility(false);
        view.pSetViewVisibility(false);
        G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));
    }

    /**
     * Must run before initFragment, because setupAdapter calls methods on rvCarList directly.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        rvCarList = recyclerView;
    }

    /**
     * Rebuilds the screen from G.DATA_FIELD, restores it from AppPreferences first when no
     * pre-call response is held in memory, then applies any pending pre-call result flags.
     */
    private void initFragment() {
        if (G.DATA_FIELD.getPreCallDriversResponse() == null) {
            G.DATA_FIELD.setPreCallDriversResponse(AppPreferences.getPreCallDriver());
            G.DATA_FIELD.setCallDriversResponse(AppPreferences.getCallDriver());
            if (AppPreferences.getFetchDriversResponses() != null) {
                G.DATA_FIELD.setFetchDriversResponse(AppPreferences.getFetchDriversResponses());
            }

            if (G.DATA_FIELD.getTripResultResponse() != null) {
                // Reuses the class id of the last trip result, so a resent call asks for the same
                // class.
                G.DATA_FIELD.getPreCallFields().setClassId(G.DATA_FIELD.getTripResultResponse().getClassId());
            }
            setupAdapter();
        }

        view.pSetViewVisibility(true);
        // In the TRIP_CAR_LIST app state the user must press the button. In any other app state, a
        // presenter still in DEFAULT sends the request at once through tripRequest.
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_CAR_LIST) {
            setupAdapter();
            view.pInitButton("ارسال درخواست", true);
        } else if (currentState == CarStateEnum.DEFAULT) {
            setupAdapter();
            setCarStateMachine(CarOperation.tripRequest);
        }

        // Runs on every call, so flags recorded while the screen was away are applied once the
        // list is visible.
        setupStateTripRequest();
    }

    /**
     * Acts only in CALLING_DRIVER. Flags are checked in a fixed order (no driver, accept, accept
     * expired, cancel by rider, cancel, complete, on trip), and only the first one set is applied
     * and cleared; any others wait for the next call. Cancel by rider and plain cancel both map to
     * tripCancel.
     */
    private void setupStateTripRequest() {
        addLog("setupStateTripRequest", "Check" + " :  " + currentState);
        if (currentState == CarStateEnum.CALLING_DRIVER) {
            PreCallFields preCallFields = G.DATA_FIELD.getPreCallFields();
            if (preCallFields.isNoDriver()) {
                addLog("setupStateTripRequest", "isNoDriver ");
                setCarStateMachine(CarOperation.noDriver);
                G.DATA_FIELD.getPreCallFields().setNoDriver(false);
            } else if (preCallFields.isAccept()) {
                addLog("setupStateTripRequest", "isAccept ");
                setCarStateMachine(CarOperation.tripAccept);
                G.DATA_FIELD.getPreCallFields().setAccept(false);
            } else if (preCallFields.isAcceptExpire()) {
                addLog("setupStateTripRequest", "isAcceptExpire ");
                setCarStateMachine(CarOperation.tripExpire);
                G.DATA_FIELD.getPreCallFields().setAcceptExpire(false);
            } else if (preCallFields.isCancelByRider()) {
                addLog("setupStateTripRequest", "isCancelByRider ");
                setCarStateMachine(CarOperation.tripCancel);
                G.DATA_FIELD.getPreCallFields().setCancelByRider(false);
            } else if (preCallFields.isCancel()) {
                addLog("setupStateTripRequest", "tripCancel ");
                setCarStateMachine(CarOperation.tripCancel);
                G.DATA_FIELD.getPreCallFields().setCancel(false);
            } else if (preCallFields.isComplete()) {
                addLog("setupStateTripRequest", "setComplete ");
                setCarStateMachine(CarOperation.tripComplete);
                G.DATA_FIELD.getPreCallFields().setComplete(false);
            } else if (preCallFields.isHashOnTrip()) {
                addLog("setupStateTripRequest", "setHashOnTrip ");
                setupStateTrip();
                G.DATA_FIELD.getPreCallFields().setHashOnTrip(false);
            }
        }
    }

    private void setupAdapter() {
        // Recomputes the driver statuses before the list is handed to a new adapter. Later
        // notifyDataSetChanged calls redraw from that list.
        G.DATA_FIELD.setFetchDriversStatus();
        adapter = new CarListRecyclerAdapterNew(mContext, G.DATA_FIELD.getFetchDriversResponse());
        rvCarList.setAdapter(adapter);
        rvCarList.setHasFixedSize(true);
        rvCarList.setLayoutManager(new LinearLayoutManager(mContext));
        view.pSetAdapter();
    }

    /**
     * Cancel during a search: from EXPIRE_REQUEST it returns to the suggestion screen; otherwise
     * it asks for the trip to be cancelled over the bus.
     */
    public void cancelSearch() {
        setCarStateMachine(CarOperation.tripReject);
    }

    public void buttonClicked() {
        // Same operation as the automatic first request; setCarStateMachine only acts on it from
        // DEFAULT or EXPIRE_REQUEST.
        setCarStateMachine(CarOperation.tripRequest);
    }

    public void backClicked() {
        setCarStateMachine(CarOperation.back);
    }

    /**
     * Acknowledging a message returns the flow to the trip suggestion state.
     */
    public void messageOkClicked() {
        setCarStateMachine(CarOperation.tripSuggest);
    }

    /**
     * Requires a non-null pre-call response, because its key is read as the request argument. If
     * the trip is already in TS_CALL, no request is sent and only the swipe button is shown.
     */
    private void apiCallDriver() {
        if (G.DATA_FIELD.getTripStatus() == TripStatusIdEnum.TS_CALL) {
            view.pInitSwipeButton();
        } else {
            view.pShowProgress();
            view.pInitButton("", false);
            new HandleHttpRequest().postCallDriver(new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    // On success, the previous trip state is cleared and the list rebuilt. The
                    // call, pre-call and driver responses are persisted so initFragment can
                    // restore them, and the new trip id is recorded before the status timer
                    // starts.
                    G.DATA_FIELD.getTripStateField().clear();
                    setupAdapter();
                    CallDriversResponse callDriversResponse = (CallDriversResponse) object;
                    AppPreferences.setCallDriver(callDriversResponse);
                    AppPreferences.setPreCallDriver(G.DATA_FIELD.getPreCallDriversResponse());
                    AppPreferences.setFetchDriver(G.DATA_FIELD.getFetchDriversResponse());
                    G.DATA_FIELD.setCallDriversResponse(callDriversResponse);
                    G.DATA_FIELD.getTripStateField().setTripId(callDriversResponse.getTripId());
                    view.pHideProgress();
                    updateStatusCar();
                    view.pInitSwipeButton();
                    G.getBus().post(AppOperation.carListRequest);
                    // Marks a cached trip result as TS_CALL when one exists.
                    if (G.DATA_FIELD.getTripResultResponse() != null)
                        G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CALL.name());
                }

                @Override
                public void receiveError(Throwable e) {
                    // The button is re-enabled before HandleError sends the failure to the
                    // specific handlers below.
                    view.pHideProgress();
                    view.pInitButton("ارسال درخواست", true);
                    new HandleError(e, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            // A lost connection returns the machine to DEFAULT, so the user can
                            // send the request again.
                            setCarStateMachine(CarOperation.reset);
                            view.pShowNetworkError(true);
                        }

                        @Override
                        public void onTripKeyExpired(String message) {
                            super.onTripKeyExpired(message);
                            view.pShowMessage(message);
                        }

                        @Override
                        public void onFetchDriverNotExist(String message) {
                            super.onFetchDriverNotExist(message);
                            view.pShowMessage(message);
                        }

                        @Override
                        public void onCallDriverAgain(String message) {
                            super.onCallDriverAgain(message);
                            // When the server asks for a new call, the flow goes back to the
                            // suggestion state.
                            setCarStateMachine(CarOperation.tripSuggest);

                        }
                    });
                }
            }, G.DATA_FIELD.getPreCallDriversResponse().getResult().getKey(), G.DATA_FIELD.getPreCallFields().getClassId() + "");
        }

    }

    /**
     * Animates dispatch progress locally. It only starts when the call response has a status and
     * its trip status is TS_CALL. Each active driver adds its callFrom and callTo times; the
     * sorted times become delays between ticks. At each tick, drivers inside their window are
     * shown as SENT and drivers past it as REJECT.
     */
    private void updateStatusCar() {
        addLog("updateStatusCar", "start");
        // Cancels any earlier timer and resets its counters before a new one is built.
        removeCarStatusRunnable();

        if (G.DATA_FIELD.getCallDriversResponse() != null && G.DATA_FIELD.getCallDriversResponse().getStatus() != null) {
            if (G.DATA_FIELD.getCallDriversResponse().getTripStatus() == TripStatusIdEnum.TS_CALL) {
                addLog("updateStatusCar", "TS_CALL");

                // Every driver starts as CHECK before the timeline marks any of them.
                for (int j = 0; j < G.DATA_FIELD.getFetchDriversResponse().size(); j++) {
                    G.DATA_FIELD.getFetchDriversResponse().get(j).setFetchDriverStatus(FetchDriverStatus.CHECK);
                }
                adapter.notifyDataSetChanged();
                isRequestSend = true;
                final ArrayList<Long> timeDelayList = new ArrayList<>();
                int i = 0;
                for (FetchDriversResponse fetchDriversResponse : G.DATA_FIELD.getFetchDriversResponse()) {
                    G.DATA_FIELD.getFetchDriversResponse().set(i++, fetchDriversResponse);
                    if (fetchDriversResponse.isActive()) {
                        addLog("updateStatusCar", "Driver From: " + fetchDriversResponse.getCallFrom() + "   To :" + fetchDriversResponse.getCallTo());
                        // Each active driver adds two boundary times, so the list size is twice
                        // the number of active drivers.
                        timeDelayList.add(fetchDriversResponse.getCallFrom());
                        timeDelayList.add(fetchDriversResponse.getCallTo());
                    }
                }

                Collections.sort(timeDelayList, new Comparator<Long>() {
                    @Override
                    public int compare(Long o1, Long o2) {
                        return o1.compareTo(o2);
                    }
                });
                addLog("updateStatusCar", "timeDelayList Sort > " + new Gson().toJson(timeDelayList));
                // Turn the sorted call times into the delays between successive checks
                for (int j = 0; j < timeDelayList.size() - 1; j++) {
                    // Example: active windows [0,10000] and [10000,20000] sort to
                    // [0,10000,10000,20000]. This loop turns them into [10000,0,10000,20000]; the
                    // last entry is left unchanged and is dropped below.
                    timeDelayList.set(j, Math.abs(timeDelayList.get(j + 1) - timeDelayList.get(j)));
                }

                // Continuing the example, this gives [10000,0,12000]. The stale last entry is
                // removed, and the last delay gets 2000 ms more, so the final check runs after the
                // last window has closed.
                if (timeDelayList.size() > 1) {
                    timeDelayList.remove(timeDelayList.size() - 1);
                    timeDelayList.set(timeDelayList.size() - 1, timeDelayList.get(timeDelayList.size() - 1) + 2000);
                }

                // Only reached with one active driver. Its window [0,15000] becomes [17000] above
                // and then [0,17000], giving a tick at 0, another at 0, and a final tick at 17000.
                // With no active drivers the list is empty, and the first tick ends the timer at
                // once.
                if (timeDelayList.size() == 1) {
                    timeDelayList.add(0, 0L);
                }

                addLog("updateStatusCar", "FetchDriversResponse ");
                addLog("updateStatusCar", "timeDelayList > " + new Gson().toJson(timeDelayList));
                // The first tick is posted with a delay of 0, so it runs as soon as the main
                // looper reaches it.
                sumPostDelay = 0;
                timeDelayIndex = 0;
                // Uses the main looper, so ticks run on the UI thread and can update the adapter
                // directly.
                handlerStatus = new Handler(Looper.getMainLooper());
                runnableStatus = new Runnable() {
                    @Override
                    public void run() {
                        addLog("updateStatusCar", "runnableStatus");
                        isTimeFinish = false;
                        int array_i_index = 0;
                        for (FetchDriversResponse fetchDriversResponse : G.DATA_FIELD.getFetchDriversResponse()) {
                            addLog("onChangeDriverStatus", "car driver : " + fetchDriversResponse.getDriverId() + "  state : " + fetchDriversResponse.getFetchDriverStatus().name());

                            // Windows are half-open, [callFrom, callTo). In the example, the tick
                            // at 10000 rejects the first driver and marks the second as SENT.
                            // REJECT is never overwritten with SENT.
                            if (fetchDriversResponse.getCallFrom() <= sumPostDelay && fetchDriversResponse.getCallTo() > sumPostDelay && fetchDriversResponse.isActive()) {
                                addLog("updateStatusCar", "FetchDriversResponse SENT");

                                addLog("updateStatusCar", "FetchDriverStatus " + fetchDriversResponse.getDriverId() + "  --> " + fetchDriversResponse.getFetchDriverStatus());
                                if (fetchDriversResponse.getFetchDriverStatus() != FetchDriverStatus.REJECT) {
                                    addLog("updateStatusCar", "FetchDriverStatus " + fetchDriversResponse.getDriverId() + "  ==> " + fetchDriversResponse.getFetchDriverStatus());
                                    fetchDriversResponse.setFetchDriverStatus(FetchDriverStatus.SENT);
                                    G.DATA_FIELD.getFetchDriversResponse().set(array_i_index, fetchDriversResponse);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (fetchDriversResponse.getCallTo() <= sumPostDelay && fetchDriversResponse.isActive()) {
                                addLog("updateStatusCar", "FetchDriversResponse REJECT");
                                fetchDriversResponse.setFetchDriverStatus(FetchDriverStatus.REJECT);
                                // Marking a driver inactive means later ticks skip it. Drivers
                                // rejected through the bus are already inactive, so neither branch
                                // touches them.
                                fetchDriversResponse.setActive(false);
                                G.DATA_FIELD.getFetchDriversResponse().set(array_i_index, fetchDriversResponse);

                                adapter.notifyDataSetChanged();
                            }
                            array_i_index++;
                        }
                        addLog("onChangeDriverStatus", "car driver : " + "---------------------------- ");

                        // Each tick takes the next delay and adds it to sumPostDelay. With the
                        // delays [10000,0,12000], ticks run at 0, 10000, 10000 and 22000. After
                        // that the list is used up, isTimeFinish is set and the last trip is
                        // fetched.
                        if (timeDelayIndex < timeDelayList.size()) {
                            long postDelay = timeDelayList.get(timeDelayIndex++);
                            sumPostDelay += postDelay;
                            addLog("updateStatusCar", "post Delay : " + postDelay);
                            if (!isDestroy)
                                handlerStatus.postDelayed(this, postDelay);
                        } else {
                            addLog("updateStatusCar", "post apiGetLastTrip");
                            isTimeFinish = true;
                            apiGetLastTrip();
                        }
                    }
                };
                handlerStatus.postDelayed(runnableStatus, sumPostDelay);
            }
        }
    }

    /**
     * Updates the first driver with a matching id and stops there; an unknown id changes nothing.
     * The driver becomes inactive, so the timer leaves it alone, and an existing REJECT is kept.
     */
    private void onChangeDriverStatus(long driverId, FetchDriverStatus fetchDriverStatus) {
        int index = 0;
        for (FetchDriversResponse fetchDriversResponse : G.DATA_FIELD.getFetchDriversResponse()) {
            if (fetchDriversResponse.getDriverId() == driverId) {
                fetchDriversResponse.setActive(false);
                if (fetchDriversResponse.getFetchDriverStatus() != FetchDriverStatus.REJECT)
                    fetchDriversResponse.setFetchDriverStatus(fetchDriverStatus);
                addLog("onChangeDriverStatus", " -> " + G.DATA_FIELD.getFetchDriversResponse().get(index).getBrand());
                G.DATA_FIELD.getFetchDriversResponse().set(index, fetchDriversResponse);
                adapter.notifyDataSetChanged();
                break;
            }
            index++;
        }
    }

    /**
     * Besides cancelling the pending tick, this also clears isRequestSend and isCancelByUser.
     * Calling it therefore drops any pending user cancel.
     */
    private void removeCarStatusRunnable() {
        addLog("removeCarStatusRunnable", " ");
        if (handlerStatus != null)
            handlerStatus.removeCallbacks(runnableStatus);
        sumPostDelay = 0;
        isTimeFinish = false;
        isRequestSend = false;
        isCancelByUser = false;
        timeDelayIndex = 0;
    }

    /**
     * A request is skipped only when one was already tried and the screen has been destroyed; an
     * outstanding request alone does not stop a second one. A result is stored and passed to
     * setupStateTrip. A lost connection is flagged so networkConnect can retry.
     */
    private void apiGetLastTrip() {
        addLog("apiGetLastTrip", "call apiGetLastTrip - isTimeFinish > " + isTimeFinish + " - isTryGetLastTrip > " + isTryGetLastTrip);

        if (isTryGetLastTrip && isDestroy) {
            return;
        } else {
            isTryGetLastTrip = true;
            isNetErrorLastTrip = false;
        }

        new HandleHttpRequest().getLastTrip(false, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                isTryGetLastTrip = false;

                TripResultResponse tripResultResponse = (TripResultResponse) object;
                G.DATA_FIELD.setTripResultResponse(tripResultResponse);
                setupStateTrip();
            }

            @Override
            public void receiveError(Throwable e) {
                isTryGetLastTrip = false;
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        isNetErrorLastTrip = true;
                        view.pShowNetworkError(false);
                    }
                });
            }
        });
    }

    /**
     * Acts only on a last-trip result whose id equals the current call response's trip id, and
     * reads that call response whenever a result is present. If the trip status is null, the trip
     * is fetched again.
     */
    private void setupStateTrip() {
        if (isDestroy) {
            return;
        }

        if (G.DATA_FIELD.getTripResultResponse() != null
                && G.DATA_FIELD.getTripResultResponse().getTripId()
                == G.DATA_FIELD.getCallDriversResponse().getTripId()) {
            if (G.DATA_FIELD.getTripStatus() != null) {
                TripStatusIdEnum tripStatusIdEnum = G.DATA_FIELD.getTripStatus();
                addLog("setupStateTrip", " Status : " + tripStatusIdEnum.name());
                switch (tripStatusIdEnum) {
                    case TS_CALL:
                        // A trip still in TS_CALL only counts as expired once the status timer has
                        // finished; before that, only a pending user cancel is resent.
                        if (isTimeFinish) {
                            setCarStateMachine(CarOperation.tripExpire);
                        }

                        if (isCancelByUser) {
                            cancelTrip();
                        }

                        break;
                    // Accepted, started and arrived trips all lead to the accepted state, unless a
                    // user cancel is pending; then the cancel is sent again.
                    case TS_ACCEPT:
                    case TS_START:
                    case TS_ARRIVE:
                        if (isCancelByUser) {
                            cancelTrip();
                        } else {
                            goToTripAccept();
                        }
                        break;
                    case TS_COMPLETE:
                        // A completed trip that the rider has not rated is marked complete and the
                        // rating screen is requested.
                        if (G.DATA_FIELD.getTripResultResponse() != null) {
                            if (!G.DATA_FIELD.getTripResultResponse().isRatedByRider()) {
                                G.DATA_FIELD.getTripStateField().setTripComplete(true);
                                G.getBus().post(AppOperation.tripRate);
                            }
                        }
                        break;
                    case TS_CANCELED:
                        // Both paths end in tripCancel; the nested check only returns early.
                        if (G.DATA_FIELD.getTripResultResponse().isCancelFromDriver()) {
                            if (G.DATA_FIELD.getTripResultResponse().isCancelSeen()) {
                                setCarStateMachine(CarOperation.tripCancel);
                                return;
                            }
                        }
                        setCarStateMachine(CarOperation.tripCancel);
                        break;
                }
            } else {
                apiGetLastTrip();
            }
        } else {
            addLog("setupStateTrip", " Status : " + "return");
        }
    }

    /**
     * Sets the flag before posting, so networkConnect and MQTT_RES_CANCEL treat the outcome as a
     * cancel by the user.
     */
    private void cancelTrip() {
        isCancelByUser = true;
        G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CANCEL_TRIP, false));
    }

    private void goToTripAccept() {
        setCarStateMachine(CarOperation.tripAccept);
    }

    /**
     * The only place currentState is assigned. back and tripRequest act only from the states
     * listed under them; the other operations apply in any state, and an operation with no case
     * changes nothing.
     */
    private void setCarStateMachine(CarOperation carOperation) {

        addLog("setCarStateMachine", " State : " + currentState.name());
        addLog("setCarStateMachine", " operation : " + carOperation.name());

        switch (carOperation) {
            // In CALLING_DRIVER, TRIP_SUGGEST and TRIP_ACCEPTED, back is ignored.
            case back:
                switch (currentState) {
                    case DEFAULT:
                    case EXPIRE_REQUEST:
                    case NO_DRIVER:
                    case WAITING_CANCEL:
                        currentState = CarStateEnum.TRIP_SUGGEST;
                        if (isResume) {
                            // Stored pre-call and driver data are cleared only while the screen is
                            // resumed, together with the collapse.
                            AppPreferences.clearPreCallAndFetchDriver();
                            view.pSetHeaderVisibility(false);
                            view.pSetViewVisibility(false);
                            G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, false));
                        }
                        break;
                }
                break;
            case reset:
                // Marks any cached trip as cancelled and returns to DEFAULT with the send button
                // enabled.
                if (G.DATA_FIELD.getTripResultResponse() != null) {
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CANCELED.name());
                }
                currentState = CarStateEnum.DEFAULT;
                view.pInitButton("ارسال درخواست", true);
                view.pSetCloseIconVisibility(true);
                break;
            case tripAccept:
                // The sheet collapse posted here is answered by SHEET_COLLAPSED, which in
                // TRIP_ACCEPTED posts AppOperation.tripAccept.
                G.DATA_FIELD.clearPrecallpData(true);
                currentState = CarStateEnum.TRIP_ACCEPTED;
                if (isResume) {
                    view.pSetHeaderVisibility(false);
                    view.pSetViewVisibility(false);
                    G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, false));
                }
                break;
            case noDriver:
                if (G.DATA_FIELD.getTripResultResponse() != null) {
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CANCELED.name());
                }
                currentState = CarStateEnum.NO_DRIVER;
                // The button stays disabled. Only the dialog's accept moves on to the suggestion
                // state; reject leaves the machine in NO_DRIVER.
                view.pInitButton("درحال دریافت اطلاعات", false);

                new ViewUtils().showDialogAlarm(mContext, "پیغام", "متاسفانه سفیری در محدوده شما وجود ندارد.", new OnResultCallback() {
                    @Override
                    public void onAccept() {
                        setCarStateMachine(CarOperation.tripSuggest);
                    }

                    @Override
                    public void onReject() {
                    }
                });
                break;
            case tripExpire:
                // Moves to EXPIRE_REQUEST with the retry button and the no-accept view, from which
                // tripRequest can call again.
                if (G.DATA_FIELD.getTripResultResponse() != null) {
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CANCELED.name());
                }
                currentState = CarStateEnum.EXPIRE_REQUEST;
                isRequestSend = false;
                G.getBus().post(AppOperation.carList);
                view.pInitButton("درخواست مجدد", true);
                view.pSetNoAcceptVisibility(true);
                break;
            case tripCancel:
                if (G.DATA_FIELD.getTripResultResponse() != null)
                    G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CANCELED.name());

                // Both checks read currentState before it is overwritten below, so their order
                // matters. The no-accept view is only shown when a search ended without a user
                // cancel.
                if (currentState == CarStateEnum.CALLING_DRIVER && !isCancelByUser) {
                    view.pSetNoAcceptVisibility(true);
                }

                G.getBus().post(AppOperation.carList);

                // From WAITING_CANCEL, the recursive tripSuggest starts the collapse but its state
                // is then overwritten with EXPIRE_REQUEST. isForceSuggest makes the later
                // SHEET_COLLAPSED post back anyway.
                if (currentState == CarStateEnum.WAITING_CANCEL) {
                    isForceSuggest = true;
                    setCarStateMachine(CarOperation.tripSuggest);
                }
                currentState = CarStateEnum.EXPIRE_REQUEST;

                view.pInitButton("درخواست مجدد", true);
                isRequestSend = false;
                break;

            case tripSuggest:
                currentState = CarStateEnum.TRIP_SUGGEST;
                if (isResume) {
                    view.pSetHeaderVisibility(false);
                    view.pSetViewVisibility(false);
                    G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, false));
                }
                break;

            case tripRequest:
                // EXPIRE_REQUEST first hides the no-accept view and then falls through into
                // DEFAULT. All pre-call flags are cleared before calling, so old results are not
                // applied to the new request; any other state ignores the request.
                switch (currentState) {
                    case EXPIRE_REQUEST:
                        view.pSetNoAcceptVisibility(false);
                    case DEFAULT:
                        currentState = CarStateEnum.CALLING_DRIVER;
                        view.pSetCloseIconVisibility(false);
                        G.DATA_FIELD.getPreCallFields().setNoDriver(false);
                        G.DATA_FIELD.getPreCallFields().setAccept(false);
                        G.DATA_FIELD.getPreCallFields().setAcceptExpire(false);
                        G.DATA_FIELD.getPreCallFields().setCancelByRider(false);
                        G.DATA_FIELD.getPreCallFields().setCancel(false);
                        G.DATA_FIELD.getPreCallFields().setComplete(false);
                        G.DATA_FIELD.getPreCallFields().setHashOnTrip(false);

                        apiCallDriver();
                        break;
                }
                break;
            case tripReject:
                // After an expired request, cancelling just goes back to the suggestion state.
                // Otherwise the machine waits in WAITING_CANCEL for the MQTT_RES_CANCEL answer to
                // the cancel posted here.
                if (currentState == CarStateEnum.EXPIRE_REQUEST) {
                    setCarStateMachine(CarOperation.tripSuggest);
                } else {
                    if (G.DATA_FIELD.getTripResultResponse() != null) {
                        G.DATA_FIELD.getTripResultResponse().setStatus(TripStatusIdEnum.TS_CANCELED.name());
                    }
                    currentState = CarStateEnum.WAITING_CANCEL;
                    try {
                        G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CANCEL_TRIP, false));
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Handles bus events for this screen; actions not listed are ignored.
     */
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                setCarStateMachine(CarOperation.back);
                break;
            case SHEET_EXPANDED:
                initFragment();
                break;
            case SHEET_COLLAPSED:
                // After a collapse, the app goes back from the suggestion state or when a
                // suggestion is forced, and moves to the accepted trip from TRIP_ACCEPTED; in
                // other states nothing is posted.
                if (isForceSuggest) {
                    G.getBus().post(AppOperation.back);
                } else {
                    switch (currentState) {
                        case TRIP_SUGGEST:
                            G.getBus().post(AppOperation.back);
                            break;
                        case TRIP_ACCEPTED:
                            G.getBus().post(AppOperation.tripAccept);
                            break;
                    }
                }
                break;
            case NETWORK_CONNECTED:
            case MQTT_RES_CONNECT:
                networkConnect();
                break;
            case MQTT_RES_ACCEPT:
                setCarStateMachine(CarOperation.tripAccept);
                break;
            case MQTT_RES_DRIVER_REJECTED:
                // The event object must be a SampleResponse carrying the id of the rejecting
                // driver.
                SampleResponse sampleResponse = (SampleResponse) event.getObject();
                onChangeDriverStatus(sampleResponse.getDriverId(), FetchDriverStatus.REJECT);
                break;
            case MQTT_RES_ACCEPT_EXPIRE:
                setCarStateMachine(CarOperation.tripExpire);
                break;
            case MQTT_RES_ON_TRIP:
                setupStateTrip();
                break;
            case MQTT_RES_CANCEL_BY_RIDER:
            case MQTT_RES_TRIP_NOT_FOUND:
                // Clears the request flags first, so a later reconnect does not resend a cancel.
                isCancelByUser = false;
                isRequestSend = false;
                setCarStateMachine(CarOperation.tripSuggest);
                break;
            case MQTT_RES_CANCEL:
                // A cancel the user asked for returns to the suggestion state; any other cancel
                // goes through tripCancel, which uses the current state.
                if (isCancelByUser) {
                    setCarStateMachine(CarOperation.tripSuggest);
                } else {
                    setCarStateMachine(CarOperation.tripCancel);
                }
                break;
            case MQTT_RES_NO_DRIVER:
                setCarStateMachine(CarOperation.noDriver);
                isRequestSend = false;
                break;
            case MQTT_RES_DISCONNECT:
                // The boolean passed to the error view depends only on whether a driver call is in
                // progress.
                if (currentState == CarStateEnum.CALLING_DRIVER) {
                    view.pShowNetworkError(false);
                } else {
                    view.pShowNetworkError(true);
                }
                break;
        }
    }

    /**
     * DEFAULT is the initial state; the machine reaches CALLING_DRIVER through tripRequest and
     * leaves it through the result operations.
     */
    private enum CarStateEnum {
        DEFAULT,
        CALLING_DRIVER, EXPIRE_REQUEST, NO_DRIVER, WAITING_SERVER, WAITING_CANCEL,
        TRIP_SUGGEST, TRIP_ACCEPTED
    }

    /**
     * Inputs to setCarStateMachine. They come from user actions, API results, the status timer and
     * bus events.
     */
    private enum CarOperation {
        back, reset, tripRequest, tripReject, tripAccept, tripCancel,
        tripExpire, tripComplete, tripSuggest, noDriver
    }

    /**
     * Callbacks the presenter uses to drive the screen. pInitButton takes a label and a flag, and
     * the visibility methods show or hide parts of the sheet.
     */
    public interface CarView extends BaseView {
        void pSetCloseButtonVisibility(boolean visible);

        void pSetViewVisibility(boolean visible);

        void pInitButton(String s, boolean status);

        void pInitSwipeButton();

        void pSetHeaderVisibility(boolean visible);

        void pSetCloseIconVisibility(boolean visible);

        void pSetNoAcceptVisibility(boolean visible);

        void pSetAdapter();
    }
}
