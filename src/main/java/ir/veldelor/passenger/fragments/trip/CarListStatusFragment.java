/*
 * Shows the drivers offered for a trip request in a list, sends the call-drivers request, and
 * plays each driver's status over time from its callFrom/callTo window using a main-thread
 * Handler. When that schedule runs out, it fetches the last trip from the server. It then routes,
 * through setupStateTrip, to the accepted, suggest or rate screen or to a no-accept panel. Otto
 * bus events, received between onResume and onPause, carry MQTT replies and bottom-sheet state.
 * Leaving takes two steps: a goTo method posts a sheet-collapse request, and closeFragment
 * switches screens when SHEET_COLLAPSED arrives. A ViewPager-based swipe control lets the
 * passenger cancel the search, while trip state lives in the static TRIP_FIELD, read and written
 * throughout.
 */
package ir.veldelor.passenger.fragments.trip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.CarListRecyclerAdapter;
import ir.veldelor.passenger.adapters.SwipePagerAdapter;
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
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.FetchDriverStatus;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.ChistaViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import static ir.veldelor.passenger.JApplication.DATA_FIELD;
import static ir.veldelor.passenger.JApplication.TRIP_FIELD;
import static ir.veldelor.passenger.JApplication.getBus;
import static ir.veldelor.passenger.enums.BundleKeyEnum.FROM_TRIP_SUGGEST;
import static ir.veldelor.passenger.enums.BundleKeyEnum.STATUS_REQUEST;
import static ir.veldelor.passenger.enums.TripStatusIdEnum.TS_ACCEPT;
import static ir.veldelor.passenger.enums.TripStatusIdEnum.TS_ARRIVE;
import static ir.veldelor.passenger.enums.TripStatusIdEnum.TS_CALL;
import static ir.veldelor.passenger.enums.TripStatusIdEnum.TS_START;

/**
 * The bus registration is made in onResume and dropped in onPause, so the Subscribe handler below
 * sees events only while the fragment is resumed. The fragment is also the click listener for the
 * left header button and the main action button.
 */
public class CarListStatusFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.driver_rv_cars_info)
    RecyclerView rvCarList;
    @BindView(R.id.view_pager_swiper)
    ChistaViewPager viewPager;
    @BindView(R.id.fragment_car_list_tv_accept)
    ChistaTextView tvBtn;
    @BindView(R.id.swiper_tv_waiting)
    ChistaTextView tvWating;
    @BindView(R.id.rl_content_swiper_pager)
    View vContentSwiper;
    @BindView(R.id.ll_container)
    View vContent;
    CarListRecyclerAdapter adapter;
    /**
     * Shared by apiGetLastTrip and apiFetchDrivers; apiCallDriver builds a fresh instance for each
     * call.
     */
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    /**
     * True when the main button should send a call request rather than return to the suggest
     * screen. It is read from the arguments and forced to true by setupAcceptBtn(true), so after
     * one search the button sends again.
     */
    boolean isRequest = false;
    boolean isFromTripSuggest = false;
    /**
     * Marks that a call request is outstanding. While true, the BACK event is ignored and
     * MQTT_RES_CONNECT re-reads the last trip. It is cleared by setupAcceptBtn(false),
     * MQTT_RES_ACCEPT_EXPIRE, MQTT_RES_NO_DRIVER and the rider-cancel and trip-not-found events.
     */
    boolean isRequestSend = false;
    /**
     * Taken from TRIP_FIELD in setupAdapter and handed to the adapter; the indexes passed to
     * notifyItemChanged are positions in this list.
     */
    ArrayList<FetchDriversResponse> driversResponses;
    Handler handlerStatus;
    Runnable runnableStatus;
    /**
     * Schedule clock in milliseconds: the sum of the waits posted so far, compared against each
     * driver's callFrom and callTo.
     */
    long sumPostDelay;
    /**
     * Index of the next wait to take from the list built in updateStatusCar.
     */
    int timeDelayIndex = 0;
    private SwipePagerAdapter pagerAdapter;
    /**
     * Set when the status schedule has run out; onResume uses it to repeat the final step if the
     * fragment was paused at that moment.
     */
    boolean isTimeFinish = false;
    private TouchAction currentTouchAction = TouchAction.NONE;
    @BindView(R.id.status_content_no_accept)
    View vContentNoAccept;
    View vFragment;
    /**
     * Set when the last-trip request failed with a lost connection; it makes onResume and
     * NETWORK_CONNECTED retry the request.
     */
    boolean isNetErrorLastTrip = false;
    /**
     * Keeps apiGetLastTrip to one request in flight; it is cleared in both the result and the
     * error callback.
     */
    boolean isTryGetLastTrip = false;
    /**
     * Set by cancelTrip and kept until a cancel-related bus event clears it. While it is set,
     * setupStateTrip sends the cancel again if the server still reports a calling or accepted
     * trip.
     */
    boolean isCancel = false;
    /**
     * Set by goToTripAccept before the sheet collapses; closeFragment reads it to choose the next
     * screen.
     */
    boolean isTripAccepted;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        vFragment = inflater.inflate(R.layout.fragment_car_list_status, container, false);
        // Binding and all later lookups use the view returned by setViewContent, which replaces
        // the inflated one in vFragment.
        vFragment = setViewContent(vFragment);
        ButterKnife.bind(this, vFragment);
        setTitleText(getString(R.string.title_car_list));
        getRightButton().setVisibility(View.GONE);
        getLeftButton().setVisibility(View.VISIBLE);
        setLeftIcon(R.string.ic_material_close);
        TRIP_FIELD.setCarlistSelected(true);
        // Read here so isRequest and isFromTripSuggest are known even when setupFragment is
        // deferred.
        getArgumentValue();
        // When the sheet is not yet expanded, setup is deferred: the expand request is posted and
        // setupFragment runs later from the SHEET_EXPANDED event in answerAvailable.
        if (TRIP_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            setupFragment();
        } else {
            getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
        }

        return vFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBus().register(this);
        // An accepted, arriving or started trip sends the user on to the accepted screen.
        // Otherwise, if the schedule finished while paused, the last-trip request is repeated when
        // it had failed for lack of connection, or the stored status is acted on again.
        if (TRIP_FIELD.getTripStatus() == TS_ACCEPT || TRIP_FIELD.getTripStatus() == TS_ARRIVE || TRIP_FIELD.getTripStatus() == TS_START) {
            goToTripAccept();
        } else {
            if (isTimeFinish && isNetErrorLastTrip) {
                apiGetLastTrip();
            } else if (isTimeFinish && !isNetErrorLastTrip) {
                setupStateTrip();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
        // Stopping the schedule keeps the pending runnable from touching the adapter and views
        // after the fragment is gone.
        removeCarStatusRunnable();
    }

    /**
     * Builds the list and controls once the bottom sheet is expanded, either directly from
     * onCreateView or on SHEET_EXPANDED. It can run more than once, and each run rebuilds the
     * swipe control and the adapter.
     */
    public void setupFragment() {
        showHeader();
        tvBtn.setText("تایید");
        tvBtn.setOnClickListener(this);
        vContentNoAccept.setVisibility(View.GONE);
        getLeftButton().setOnClickListener(this);
        // The side menu stays locked until closeFragment posts MENU_UN_LOCK.
        getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        getArgumentValue();
        setupSwiperBtn();
        setupAdapter();
        // A pending no-driver flag in TRIP_FIELD is shown as a dialog; accepting it clears the
        // flag and heads back to the suggest screen.
        if (TRIP_FIELD.isMqttNoDriver()) {
            new ViewUtils().showDialogAlarm(getActivity(), "پیغام", "متاسفانه سفیری در محدوده شما وجود ندارد.", new OnResultCallback() {
                @Override
                public void onAccept() {
                    TRIP_FIELD.setMqttNoDriver(false);
                    goToTripSuggest();
                }

                @Override
                public void onReject() {

                }
            });
        }
    }

    /**
     * Absent keys leave the current field values as they are, so calling this again never resets a
     * flag that was already set.
     */
    private void getArgumentValue() {
        if (getArguments() != null) {
            if (getArguments().containsKey(STATUS_REQUEST.getValue())) {
                isRequest = getArguments().getBoolean(STATUS_REQUEST.getValue());
            }
            if (getArguments().containsKey(FROM_TRIP_SUGGEST.getValue())) {
                isFromTripSuggest = getArguments().getBoolean(FROM_TRIP_SUGGEST.getValue());
            }
        }
    }

    /**
     * Rebuilds the adapter from the list held in TRIP_FIELD each time it is called. In request
     * mode the button offers to send a request. Otherwise it confirms, the back button is hidden,
     * and the status schedule is started for a call already under way.
     */
    private void setupAdapter() {
        driversResponses = TRIP_FIELD.getFetchDriversResponse();
        TRIP_FIELD.setFetchDriversStatus();
        log("call setupAdapter - driversResponses > " + new Gson().toJson(driversResponses));
        rvCarList.setHasFixedSize(true);
        rvCarList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarListRecyclerAdapter(getActivity(), driversResponses);
        rvCarList.setAdapter(adapter);
        rvCarList.setVisibility(View.VISIBLE);
        if (isRequest) {
            getLeftButton().setVisibility(View.VISIBLE);
            tvBtn.setText(R.string.send_request);
        } else {
            tvBtn.setText("تایید");
            updateStatusCar();
            getLeftButton().setVisibility(View.GONE);
        }
        vContent.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on SHEET_COLLAPSED, after a goTo method asked the sheet to collapse. It removes this
     * fragment and unlocks the menu. For an accepted trip, it also removes one more fragment when
     * opened from the suggest screen, then opens the accepted screen. For a trip not accepted, it
     * opens a new suggest screen only when this one was not opened from there.
     */
    private void closeFragment() {
        TRIP_FIELD.setCurrentFragment("TripSuggestFragment");
        removeFragment(getActivity());
        getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
        if (isTripAccepted) {
            if (isFromTripSuggest) {
                removeFragment(getActivity());
            }
            new MapUtils().clearMap();
            DATA_FIELD.setAddressFieldTemp(null);
            TRIP_FIELD.setCurrentFragment("TripAcceptedFragment");
            new TripAcceptedFragmentNew().commitFragment(getActivity());
        } else if (!isFromTripSuggest) {
            TRIP_FIELD.setCurrentFragment("TripSuggestFragment");
            new TripSuggestFragment().commitFragment(getActivity());
        }
    }

    /**
     * Each active driver is shown as SENT while the schedule clock lies in [callFrom, callTo) and
     * as REJECT once callTo is reached. The window boundaries are sorted into a list of waits. One
     * runnable re-posts itself with each wait in turn, re-checking every driver on each run, and
     * after the last wait it asks the server for the trip.
     */
    private void updateStatusCar() {
        log("call UpdateStatusCar");
        // Cancels any earlier schedule and zeroes the clock, so two runnables never advance the
        // same counters.
        removeCarStatusRunnable();
        // Nothing is scheduled unless the stored trip status is TS_CALL.
        if (TRIP_FIELD.getTripStatus() != null && TRIP_FIELD.getTripStatus().equals(TS_CALL)) {
            isRequestSend = true;
            setupAcceptBtn(true);
            ArrayList<Long> timeDelayList = new ArrayList<>();
            int i = 0;
            // Collects both boundaries of each active driver; inactive drivers add nothing.
            for (FetchDriversResponse drf : driversResponses) {
                log("drf1A:" + driversResponses.get(i).getBrand());
                driversResponses.set(i++, drf);
                log("drf1C:" + driversResponses.get(i - 1).getBrand());
                if (drf.isActive()) {
                    timeDelayList.add(drf.getCallFrom());
                    timeDelayList.add(drf.getCallTo());
                }
            }
            // sort
            Collections.sort(timeDelayList, new Comparator<Long>() {
                @Override
                public int compare(Long o1, Long o2) {
                    return o1.compareTo(o2);
                }
            });
            // Turns the sorted boundaries into gaps between neighbours. Example with windows
            // [0,10000) and [10000,20000): the sorted list [0,10000,10000,20000] becomes
            // [10000,0,10000,20000], where the last element is still a raw boundary.
            for (int j = 0; j < timeDelayList.size() - 1; j++)
                timeDelayList.set(j, Math.abs(timeDelayList.get(j + 1) - timeDelayList.get(j)));
            // The leftover boundary is dropped and 2000 ms is added to the final gap, giving
            // [10000,0,12000] in the example. The last run then happens at clock 22000, after the
            // final callTo of 20000.
            if (timeDelayList.size() > 1) {
                timeDelayList.remove(timeDelayList.size() - 1);
                timeDelayList.set(timeDelayList.size() - 1, timeDelayList.get(timeDelayList.size() - 1) + 2000);
            }
            // A single active driver with window [0,15000] gives [17000], and a leading 0 makes it
            // [0,17000], so a re-check runs at once before the long wait. With no active drivers
            // the list stays empty, and the first run goes straight to apiGetLastTrip.
            if (timeDelayList.size() == 1) {
                timeDelayList.add(0, 0L);
            }
            log("updateStatusCar::: timeDelayList > " + new Gson().toJson(timeDelayList));
            sumPostDelay = 0;
            timeDelayIndex = 0;
            // The handler is on the main looper, so the runnable may update the adapter and views.
            handlerStatus = new Handler(Looper.getMainLooper());
            runnableStatus = new Runnable() {
                @Override
                public void run() {
                    // With the example list, runs happen at clock 0 (first driver SENT), 10000
                    // (first REJECT, second SENT), 10000 again after the zero wait, and 22000
                    // (second REJECT). After that run the list is exhausted.
                    isTimeFinish = false;
                    log("updateStatusCar > sumPostDelay: " + sumPostDelay + " t: " + timeDelayIndex + " - timeDelayList.size > " + timeDelayList.size());
                    // The counter i follows drf's position so notifyItemChanged refreshes the
                    // right row; every branch advances it by one.
                    int i = 0;
                    for (FetchDriversResponse drf : driversResponses) {
                        // Inactive drivers fall through to the last branch, including those
                        // already rejected here or over MQTT, so their status is not changed
                        // again.
                        if (drf.getCallFrom() <= sumPostDelay && drf.getCallTo() > sumPostDelay && drf.isActive()) {
                            drf.setFetchDriverStatus(FetchDriverStatus.SENT);
                            log("updateStatusCar - setFetchDriverStatus > " + drf.getFetchDriverStatus());
                            log("drf2A:" + driversResponses.get(i).getBrand());
                            driversResponses.set(i++, drf);
                            log("drf2C:" + driversResponses.get(i - 1).getBrand());
                            adapter.notifyItemChanged(i - 1);
                        } else if (drf.getCallTo() <= sumPostDelay && drf.isActive()) {
                            drf.setFetchDriverStatus(FetchDriverStatus.REJECT);
                            drf.setActive(false);
                            log("updateStatusCar - setFetchDriverStatus > " + drf.getFetchDriverStatus());
                            log("drf3A:" + driversResponses.get(i).getBrand());
                            driversResponses.set(i++, drf);
                            log("drf3C:" + driversResponses.get(i - 1).getBrand());
                            adapter.notifyItemChanged(i - 1);
                        } else {
                            i++;
                        }
                        log("updateStatusCar > sumPostDelay else > " + sumPostDelay + " driver.getCallFrom > " + drf.getCallFrom() + " driver.getCallTo > " + drf.getCallTo() + " driverId > " + drf.getDriverId());
                    }
                    // The wait is added to the clock before posting, so the next run sees the
                    // clock value it was scheduled for.
                    if (timeDelayIndex < timeDelayList.size()) {
                        long rand = timeDelayList.get(timeDelayIndex++);
                        sumPostDelay = sumPostDelay + rand;
                        handlerStatus.postDelayed(this, rand);
                    } else {
                        log("for call apiGetLastTrip");
                        // isTimeFinish is set before the request, so that setupStateTrip turns a
                        // TS_CALL reply into the no-accept panel.
                        isTimeFinish = true;
                        apiGetLastTrip();
                    }
                }
            };
            // The first run is posted with the zeroed clock, so it happens at once.
            handlerStatus.postDelayed(runnableStatus, sumPostDelay);
        }
    }

    /**
     * Marks the first driver with the given id inactive with the given status and refreshes its
     * row. Scheduled runs skip inactive drivers, so the schedule no longer changes it. An unknown
     * id changes nothing.
     */
    private void onChangeDriverStatus(long driverId, FetchDriverStatus status) {
        int i = 0;
        for (FetchDriversResponse drf : driversResponses) {
            if (drf.getDriverId() == driverId) {
                drf.setActive(false);
                drf.setFetchDriverStatus(status);
                log("drf4A:" + driversResponses.get(i).getBrand());
                driversResponses.set(i, drf);
                log("drf4C:" + driversResponses.get(i).getBrand());
                adapter.notifyItemChanged(i);
                break;
            }
            i++;
        }
    }

    /**
     * Leaves isTimeFinish as it is, so a finished schedule still counts as finished.
     */
    private void removeCarStatusRunnable() {
        log("call removeCarStatusRunnable");
        if (handlerStatus != null)
            handlerStatus.removeCallbacks(runnableStatus);
        sumPostDelay = 0;
        timeDelayIndex = 0;
    }

    /**
     * Sends the cancel request over the bus. isCancel stays set until MQTT_RES_CANCEL,
     * MQTT_RES_CANCEL_BY_RIDER or MQTT_RES_TRIP_NOT_FOUND clears it.
     */
    private void cancelTrip() {
        isCancel = true;
        getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CANCEL_TRIP, null));
    }

    /**
     * Acts on the stored trip status after a last-trip reply or on resume, and a null status
     * triggers a new last-trip request. apiGetLastTrip calls back here only when the reply carries
     * a status, so the two cannot loop on a null status.
     */
    private void setupStateTrip() {
        if (TRIP_FIELD.getTripStatus() != null) {
            TripStatusIdEnum tripStatusId = TRIP_FIELD.getTripStatus();
            log("setupStateTrip::: TripStatusIdEnum: " + tripStatusId + " - isTimeFinish > " + isTimeFinish + " isCancel > " + isCancel);
            switch (tripStatusId) {
                case TS_CANCELED:
                    // A driver cancellation marked as seen gets a dialog leading back to the
                    // suggest screen; any other cancellation shows the no-accept panel.
                    if (TRIP_FIELD.getTripResultResponse().isCancelFromDriver() && TRIP_FIELD.getTripResultResponse().isCancelSeen()) {
                        new ViewUtils().showDialogAlarm(getActivity(), getString(R.string.title_alarm), "سفر توسط سفیر لغو شده است", new OnResultCallback() {
                            @Override
                            public void onAccept() {
                                goToTripSuggest();
                            }

                            @Override
                            public void onReject() {

                            }
                        });
                    } else {
                        setupAcceptBtn(false);
                    }
                    break;
                case TS_COMPLETE:
                    // Opens the rating screen when the completed trip has not been rated by the
                    // rider; a null trip result is skipped.
                    if (TRIP_FIELD.getTripResultResponse() != null && !TRIP_FIELD.getTripResultResponse().isRatedByRider())
                        goToRate();
                    break;
                case TS_CALL:
                    // A call still open after the schedule ran out shows the no-accept panel, and
                    // a pending cancel is sent again.
                    if (isTimeFinish)
                        setupAcceptBtn(false);
                    if (isCancel)
                        cancelTrip();
                    break;
                case TS_ACCEPT:
                case TS_ARRIVE:
                case TS_START:
                    if (!isCancel) {
                        goToTripAccept();
                    } else {
                        cancelTrip();
                    }
                    break;
            }
        } else {
            apiGetLastTrip();
        }
    }

    /**
     * Used for MQTT_RES_ON_TRIP. Unlike setupStateTrip it ignores isCancel, leaves calling and
     * completed trips alone, and does nothing on a null status.
     */
    private void setupTripStatus() {
        if (TRIP_FIELD.getTripStatus() != null) {
            TripStatusIdEnum tripStatusId = TRIP_FIELD.getTripStatus();
            log("call setupTripStatus::: tripStatusId > " + tripStatusId + " isTimeFinish > " + isTimeFinish + " isCancel > " + isCancel);
            switch (tripStatusId) {
                case TS_ACCEPT:
                case TS_ARRIVE:
                case TS_START:
                    goToTripAccept();
                    break;
                case TS_CANCELED:
                    setupAcceptBtn(false);
                    break;
            }
        }
    }

    /**
     * Sends the call request for the current search key and class id. The screen switches to
     * searching mode first, and setupAcceptBtn(true) also sets isRequest to true.
     */
    private void apiCallDriver() {
        isRequestSend = true;
        setupProgressBar(true);
        setupAcceptBtn(true);

        log("apiCallDriver:: searchKey: " + TRIP_FIELD.getTripSearchKey() + " ClassId: " + TRIP_FIELD.getClassId());
        new HandleHttpRequest().postCallDriver(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // The list is rebuilt, then the schedule is started here, because with isRequest
                // now true setupAdapter does not start it. The later setupAcceptBtn(true) hides
                // again the back button that setupAdapter's request branch made visible.
                setupAdapter();
                CallDriversResponse callDriversResponse = (CallDriversResponse) object;
                TRIP_FIELD.setCallDriversResponse(callDriversResponse);
                log("receiveResult: " + callDriversResponse.getStatus());
                setupProgressBar(false);
                updateStatusCar();
                setupAcceptBtn(true);
                isRequestSend = true;
            }

            @Override
            public void receiveError(Throwable error) {
                // The no-accept panel is shown, which also clears isRequestSend. An expired trip
                // key or a missing driver shows a dialog that leads back through the left button.
                setupAcceptBtn(false);
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        showNetworkError(false);
                    }

                    @Override
                    public void onTripKeyExpired(String message) {
                        super.onTripKeyExpired(message);
                        showBackDialog(message);
                    }

                    @Override
                    public void onFetchDriverNotExist(String message) {
                        super.onFetchDriverNotExist(message);
                        showBackDialog(message);
                    }
                });
                setupProgressBar(false);
            }
        }, TRIP_FIELD.getTripSearchKey(), TRIP_FIELD.getClassId() + "");
    }

    private void apiGetLastTrip() {
        log("call apiGetLastTrip - isTimeFinish > " + isTimeFinish + " - isTryGetLastTrip > " + isTryGetLastTrip);
        // The error flag is reset before each attempt and set again only when the connection is
        // lost; the in-flight flag is cleared in both callbacks so a later call can retry.
        if (!isTryGetLastTrip) {
            isTryGetLastTrip = true;
            isNetErrorLastTrip = false;
            httpRequest.getLastTrip(false, new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    isTryGetLastTrip = false;
                    log("call apiGetLastTrip::: receiveResult > " + new Gson().toJson(object));
                    TripResultResponse tripResultResponse = (TripResultResponse) object;
                    log("call apiGetLastTrip::: receiveResult -  getTripId > " + tripResultResponse.getTripId());
                    TRIP_FIELD.setTripResultResponse(tripResultResponse);
                    // The fetched trip is stored first, so that setupStateTrip reads the new
                    // status. A reply without a status is not acted on here.
                    if (TRIP_FIELD.getTripStatus() != null)
                        setupStateTrip();
                }

                @Override
                public void receiveError(Throwable error) {
                    isTryGetLastTrip = false;
                    new HandleError(error, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            // Only a lost connection marks the request for retry; other errors are
                            // left to HandleError's default handling.
                            isNetErrorLastTrip = true;
                            showNetworkError(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the driver list, stores it in TRIP_FIELD and rebuilds the adapter from it. When the
     * server reports no driver, the stored list is cleared and a dialog leads back to the suggest
     * screen. A lost connection is ignored here.
     */
    private void apiFetchDrivers() {
        log("call apiFetchDrivers");
        showProgress();
        httpRequest.getFetchDrivers(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("receiveResult > " + new Gson().toJson(object));
                ArrayList<FetchDriversResponse> driversResponses = (ArrayList<FetchDriversResponse>) object;
                TRIP_FIELD.setFetchDriversResponse(driversResponses);
                setupAdapter();
                hideProgress();
            }

            @Override
            public void receiveError(Throwable error) {
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                    }

                    @Override
                    public void onFetchDriverNotExist(String message) {
                        super.onFetchDriverNotExist(message);
                        TRIP_FIELD.setFetchDriversResponse(null);
                        new ViewUtils().showDialogAlarm(getActivity(), "پیغام", message, new OnResultCallback() {
                            @Override
                            public void onAccept() {
                                goToTripSuggest();
                            }

                            @Override
                            public void onReject() {

                            }
                        });
                    }

                    @Override
                    public void onCallDriverAgain(String message) {
                        super.onCallDriverAgain(message);
                        log("onCallDriverAgain: " + message);
                    }
                });
                hideProgress();
            }
        }, TRIP_FIELD.getTripSearchKey(), TRIP_FIELD.getClassId() + "");
    }

    /**
     * Accepting clicks the left header button, whose listener is set to this fragment in
     * setupFragment, so the user goes through goToTripSuggest.
     */
    private void showBackDialog(String message) {
        new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), message, new OnResultCallback() {
            @Override
            public void onAccept() {
                getLeftButton().performClick();
            }

            @Override
            public void onReject() {

            }
        });
    }

    /**
     * true means searching: the swipe control is shown, the main and back buttons are hidden, and
     * isRequest is set with the button given the search_again text. false means the search is
     * over: the schedule stops, the request flag and map are cleared, and the no-accept panel and
     * main button replace the list. Since isRequest stays true, that button then calls
     * apiCallDriver again.
     */
    private void setupAcceptBtn(boolean isSwiper) {
        log("call setupAcceptBtn - isSwiper > " + isSwiper);
        if (isSwiper) {
            vContentSwiper.setVisibility(View.VISIBLE);
            tvBtn.setVisibility(View.GONE);
            getLeftButton().setVisibility(View.GONE);
            isRequest = true;
            setupSwiperBtn();
            tvBtn.setText(R.string.search_again);
            vContentNoAccept.setVisibility(View.GONE);
        } else {
            removeCarStatusRunnable();
            isRequestSend = false;
            new MapUtils().clearMap();
            tvBtn.setVisibility(View.VISIBLE);
            rvCarList.setVisibility(View.GONE);
            vContentSwiper.setVisibility(View.GONE);
            vContentNoAccept.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Touching the reject handle makes the pages [main, reject], and touching the accept handle
     * makes them [accept, main], each time showing the main page. A reject swipe therefore scrolls
     * forward from page 0, and an accept swipe scrolls back toward page 0.
     */
    private void setupSwiperBtn() {
        tvWating.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        final LinearLayout vMain = (LinearLayout) layoutInflater.inflate(R.layout.view_swipe_main, null);
        final LinearLayout vSwipeAccept = (LinearLayout) layoutInflater.inflate(R.layout.view_swipe_accept, null);
        final LinearLayout vSwipeReject = (LinearLayout) layoutInflater.inflate(R.layout.view_swipe_reject, null);

        // One-element array so the anonymous listeners can share and change the same touch flag.
        final boolean[] isTouch = {false};

        pagerAdapter = new SwipePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        //set default view
        ArrayList<View> views = new ArrayList<>();
        views.add(vMain);
        pagerAdapter.onSwipePager(viewPager, views);

        setViewpagerCurrentPage(vMain);

        final View llContentSwipeReject = vMain.findViewById(R.id.ll_content_swipe_reject);
        final View llContentSwipeAccept = vMain.findViewById(R.id.ll_content_swipe_accept);
        final View llSwipeReject = vMain.findViewById(R.id.ll_swipe_reject);
        final View llSwipeAccept = vMain.findViewById(R.id.ll_swipe_accept);
        final ChistaTextView tvAccept = (ChistaTextView) vMain.findViewById(R.id.tv_accept);
        final ChistaTextView tvReject = (ChistaTextView) vMain.findViewById(R.id.tv_reject);
        final ChistaTextView tvCenter = (ChistaTextView) vMain.findViewById(R.id.tv_center);
        final View vContentAcceptStop = vFragment.findViewById(R.id.ll_swipe_accept_stop);
        final View vContentRejectStop = vFragment.findViewById(R.id.ll_swipe_reject_stop);

        //set swipe default state
        vContentAcceptStop.setVisibility(View.GONE);
        vContentRejectStop.setVisibility(View.GONE);
        llContentSwipeReject.setVisibility(View.VISIBLE);
        tvAccept.setVisibility(View.VISIBLE);
        llContentSwipeAccept.setVisibility(View.GONE);
        tvCenter.setVisibility(View.INVISIBLE);
        tvCenter.setText("لغو جستجو");

        llSwipeReject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer index bits before the action is compared.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    currentTouchAction = TouchAction.REJECT;
                    isTouch[0] = true;
                    // Any fake drag still running is ended before the pager's pages are replaced.
                    if (viewPager.isFakeDragging()) viewPager.endFakeDrag();
                    ArrayList<View> views = new ArrayList<>();
                    views.add(vMain);
                    views.add(vSwipeReject);
                    pagerAdapter.onSwipePager(viewPager, views);

                    setViewpagerCurrentPage(vMain);
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    isTouch[0] = false;
                }
                // Returning true consumes the gesture on the handle.
                return true;
            }
        });

        llSwipeAccept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    currentTouchAction = TouchAction.ACCEPT;
                    isTouch[0] = true;
                    if (viewPager.isFakeDragging()) viewPager.endFakeDrag();
                    ArrayList<View> views = new ArrayList<>();
                    views.add(vSwipeAccept);
                    views.add(vMain);
                    pagerAdapter.onSwipePager(viewPager, views);

                    setViewpagerCurrentPage(vMain);
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    isTouch[0] = false;
                }
                return true;
            }
        });

        // Only records finger down and up; returning false lets the ViewPager handle the drag
        // itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    isTouch[0] = true;
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    isTouch[0] = false;
                }
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Records whether the current drag has passed its commit point.
            boolean isForward = false;
            float lastPosition = 0f;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                tvWating.setVisibility(View.GONE);

                // While the finger is down, the offset decides whether the swipe counts. Accept
                // needs position 0 with offset below 0.40, more than 60% of the way back to page
                // 0, and reject needs offset above 0.60. Near the end, at offset 0.137 or less, or
                // 0.858 or more, the stop view replaces the handle.
                if (isTouch[0]) {
                    switch (currentTouchAction) {
                        case NONE:
                            isForward = false;
                            break;
                        case ACCEPT:
                            // Example: an accept drag reported as position 0, offset 0.30 sets
                            // isForward, and at offset 0.10 the accept stop view is shown as well.
                            if (position == 0 && positionOffset < 0.40) {
                                if (positionOffset <= 0.137) {
                                    vContentAcceptStop.setVisibility(View.VISIBLE);
                                    llSwipeAccept.setVisibility(View.GONE);
                                } else {
                                    vContentAcceptStop.setVisibility(View.GONE);
                                    llSwipeAccept.setVisibility(View.VISIBLE);
                                }
                                isForward = true;
                            } else {
                                if (positionOffset > 0.137) {
                                    vContentAcceptStop.setVisibility(View.GONE);
                                    llSwipeAccept.setVisibility(View.VISIBLE);
                                }
                                isForward = false;
                            }
                            break;
                        case REJECT:
                            // Example: a reject drag at position 0, offset 0.70 sets isForward,
                            // and at 0.90 the reject stop view replaces the handle.
                            if (position == 0 && positionOffset > 0.60) {

                                if (positionOffset >= 0.858) {
                                    vContentRejectStop.setVisibility(View.VISIBLE);
                                    llSwipeReject.setVisibility(View.GONE);
                                } else {
                                    vContentRejectStop.setVisibility(View.GONE);
                                    llSwipeReject.setVisibility(View.VISIBLE);
                                }
                                isForward = true;
                            } else {
                                if (positionOffset < 0.858) {
                                    vContentRejectStop.setVisibility(View.GONE);
                                    llSwipeReject.setVisibility(View.VISIBLE);
                                }
                                isForward = false;
                            }
                            break;
                    }
                }


                // A pager at rest, with no pixel offset, shows the centre label and hides the side
                // labels; any movement hides the centre label.
                if (positionOffsetPixels == 0) {
                    llContentSwipeReject.setVisibility(View.VISIBLE);
                    tvAccept.setVisibility(View.GONE);
                    tvReject.setVisibility(View.GONE);
                    llContentSwipeAccept.setVisibility(View.GONE);
                    tvCenter.setVisibility(View.VISIBLE);
                    tvCenter.setText("لغو جستجو");
                } else {
                    tvCenter.setVisibility(View.INVISIBLE);
                    tvCenter.setText("لغو جستجو");
                }

                // After release, a committed swipe is animated on to its target page, 0 for accept
                // and 1 for reject. Otherwise the pager returns to the main page and the action is
                // reset to NONE.
                if (!isTouch[0]) {
                    switch (currentTouchAction) {
                        case NONE:
                            break;
                        case ACCEPT:
                            if (isForward) {
                                viewPager.setCurrentItem(0, true);
                                if (positionOffset <= 0.137) {
                                    vContentAcceptStop.setVisibility(View.VISIBLE);
                                    llSwipeAccept.setVisibility(View.GONE);
                                } else {
                                    vContentAcceptStop.setVisibility(View.GONE);
                                    llSwipeAccept.setVisibility(View.VISIBLE);
                                }
                            } else {
                                viewPager.setCurrentItem(1, true);
                                if (positionOffset > 0.137) {
                                    vContentAcceptStop.setVisibility(View.GONE);
                                    llSwipeAccept.setVisibility(View.VISIBLE);
                                }
                                currentTouchAction = TouchAction.NONE;
                            }
                            break;
                        case REJECT:
                            if (isForward) {
                                viewPager.setCurrentItem(1, true);
                                if (positionOffset >= 0.858) {
                                    vContentRejectStop.setVisibility(View.VISIBLE);
                                    llSwipeReject.setVisibility(View.GONE);
                                } else if (position == 0) {
                                    vContentRejectStop.setVisibility(View.GONE);
                                    llSwipeReject.setVisibility(View.VISIBLE);
                                }
                            } else {
                                viewPager.setCurrentItem(0, true);
                                if (positionOffset < 0.858) {
                                    vContentRejectStop.setVisibility(View.GONE);
                                    llSwipeReject.setVisibility(View.VISIBLE);
                                }
                                currentTouchAction = TouchAction.NONE;
                            }
                            break;
                    }
                }


                // When the pager comes to rest after a committed swipe, the action fires once.
                // isForward and currentTouchAction are reset, so later scroll callbacks do not
                // fire it again.
                if (positionOffsetPixels == 0 && isForward && currentTouchAction != TouchAction.NONE) {
                    tvWating.setVisibility(View.VISIBLE);
                    vContentAcceptStop.setVisibility(View.GONE);
                    vContentRejectStop.setVisibility(View.GONE);
                    isForward = false;

                    viewPager.setPagingEnabled(false);
                    switch (currentTouchAction) {
                        case ACCEPT:
                            accepted();
                            break;
                        case REJECT:
                            rejected();
                            break;
                    }
                    currentTouchAction = TouchAction.NONE;
                }
                viewPager.setPagingEnabled(true);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void accepted() {
            }

            // Rejecting the search sends the cancel request.
            private void rejected() {
                cancelTrip();

            }
        });
    }

    /**
     * Scrolls smoothly to the position the pager adapter reports for the given page view.
     */
    public void setViewpagerCurrentPage(View pageToShow) {
        viewPager.setCurrentItem(pagerAdapter.getItemPosition(pageToShow), true);
    }

    private void setupProgressBar(boolean isRun) {
        if (isRun)
            showProgress();
        else
            hideProgress();
    }

    /**
     * The back image in the layout leads to the suggest screen, like the left header button.
     */
    @OnClick(R.id.imv_back)
    void onClicked() {
        goToTripSuggest();
    }

    /**
     * First half of leaving the screen: it hides the list, the no-accept panel and the header,
     * then asks the sheet to collapse. The screen switch itself happens in closeFragment when
     * SHEET_COLLAPSED arrives.
     */
    private void setupGotoTripSuggestOrAcceptFragment(boolean isAccept) {
        rvCarList.setVisibility(View.GONE);
        vContentNoAccept.setVisibility(View.GONE);
        hideHeader();

        if (isAccept)
            getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
        else
            getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));
    }

    private void goToTripSuggest() {
        setupProgressBar(false);
        setupGotoTripSuggestOrAcceptFragment(false);
    }

    private void goToTripAccept() {
        // Must be set before the collapse request, because closeFragment reads it once the sheet
        // reports collapsed.
        isTripAccepted = true;
        setupGotoTripSuggestOrAcceptFragment(true);
    }


    private void goToRate() {
        log("call goToRate");
        new TripRateFragment().commitFragment(getActivity());
    }

    /**
     * Clears the map, then opens the trip info screen over this one with ACCEPT_EXIST set to true.
     */
    private void goToTripInfo() {
        new MapUtils().clearMap();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BundleKeyEnum.ACCEPT_EXIST.name(), true);
        new TripInfoFragment().commitFragmentOver(getActivity(), bundle);
    }

    @Override
    public void onClick(View v) {
        // The left header button leads to the suggest screen. In request mode the main button
        // sends a call request when MQTT is connected. Otherwise it shows the network error and
        // asks for a connection without sending, so the user has to press again.
        switch (v.getId()) {
            case R.id.base_left_iv_button:
                goToTripSuggest();
                break;
            case R.id.fragment_car_list_tv_accept:
                log("call onClick - isRequest > " + isRequest + " mqtt connection > " + TRIP_FIELD.isConnectMqtt());
                if (isRequest) {
                    if (TRIP_FIELD.isConnectMqtt()) {
                        apiCallDriver();
                    } else {
                        showNetworkError(true);
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CONNECT, null));
                    }
                } else {
                    goToTripSuggest();
                }
                break;
        }
    }

    @Subscribe
    public void answerAvailable(OttoToken busResponseToken) {
        switch (busResponseToken.getAction()) {
            // Back is ignored while a request is outstanding; otherwise it acts like the left
            // header button.
            case BACK:
                if (!isRequestSend)
                    getLeftButton().performClick();
                break;
            case MQTT_RES_ACCEPT:
                goToTripAccept();
                break;
            case MQTT_RES_ON_TRIP:
                setupTripStatus();
                break;
            case MQTT_RES_DISCONNECT:
                showNetworkError(true);
                break;
            case MQTT_RES_CONNECT:
                // After MQTT reconnects during a request, the last trip is re-read so the screen
                // follows the server's status.
                if (isRequestSend)
                    apiGetLastTrip();
                break;
            case MQTT_RES_DRIVER_REJECTED:
                // The rejected driver's id comes from the event's SampleResponse; the row is
                // marked rejected and dropped from the schedule.
                SampleResponse responseRejected = (SampleResponse) busResponseToken.getObject();
                onChangeDriverStatus(responseRejected.getDriverId(), FetchDriverStatus.REJECT);
                break;
            case NETWORK_CONNECTED:
                // Retries the last-trip request only when it last failed for lack of connection
                // and the screen is in request mode.
                if (isNetErrorLastTrip && isRequest)
                    apiGetLastTrip();
                break;
            case MQTT_RES_ACCEPT_EXPIRE:
                // The two trip ids are only logged and not compared, so any expiry event ends the
                // search.
                log("current tripId > " + TRIP_FIELD.getTripId() + " MQTT tripId > " + ((SampleResponse) busResponseToken.getObject()).getTripId());
                setupAcceptBtn(false);
                isRequestSend = false;
                break;
            case MQTT_RES_NO_DRIVER:
                isRequestSend = false;
                new ViewUtils().showDialogAlarm(getActivity(), "پیغام", "متاسفانه سفیری در محدوده شما وجود ندارد.", new OnResultCallback() {
                    @Override
                    public void onAccept() {
                        goToTripSuggest();
                    }

                    @Override
                    public void onReject() {

                    }
                });
                break;
            case MQTT_RES_CANCEL:
                isCancel = false;
                new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), "سفر شما توسط سفیر یا اپراتور لغو شد.", new OnResultCallback() {
                    @Override
                    public void onAccept() {
                        goToTripSuggest();
                    }

                    @Override
                    public void onReject() {

                    }
                });
                break;
            case SHEET_EXPANDED:
                // Completes the setup deferred in onCreateView, and runs again on every later
                // SHEET_EXPANDED event.
                setupFragment();
                break;
            case SHEET_COLLAPSED:
                // Second half of leaving the screen, after setupGotoTripSuggestOrAcceptFragment
                // asked for the collapse.
                closeFragment();
                break;
            case MQTT_RES_CANCEL_BY_RIDER:
            case MQTT_RES_TRIP_NOT_FOUND:
                // A rider's own cancel or a missing trip clears the flags and heads back to the
                // suggest screen without a dialog.
                TRIP_FIELD.setCancelShowed(true);
                isCancel = false;
                isRequestSend = false;
                goToTripSuggest();
                break;
        }
    }

    /**
     * Which swipe handle was pressed; NONE when no swipe is in progress or after one completes or
     * is abandoned.
     */
    private enum TouchAction {
        NONE, ACCEPT, REJECT
    }
}
