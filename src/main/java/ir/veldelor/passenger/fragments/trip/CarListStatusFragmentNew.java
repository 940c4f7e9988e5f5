/*
 * Shows the candidate drivers for a trip request in an expanded bottom sheet, lets the rider send
 * a call-driver request, and animates each driver's status as the request moves down the list. The
 * screen is built in onCreateView only if the sheet is already expanded; otherwise it asks for
 * expansion and waits for SHEET_EXPANDED on the Otto bus. After a successful call request,
 * updateStatusCar chains delayed runnables on the main looper that mark drivers SENT or REJECT
 * from their callFrom/callTo windows, then fetches the last trip and routes on its status. Bus
 * events (MQTT replies, network, sheet state) share the flags isRequestSend, isCancel and
 * isTimeFinish and lead to the accept, suggest or rate screen. A fake-drag swipe control in a
 * ViewPager lets the rider cancel the search.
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
import ir.veldelor.passenger.adapters.CarListRecyclerAdapterNew;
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

/**
 * Implements View.OnClickListener so one onClick handles both the header's left button and the
 * confirm button, which setupFragment wires to this instance.
 */
public class CarListStatusFragmentNew extends BaseFragment implements View.OnClickListener {

    /**
     * Confirm button; its text and role switch between confirming, sending the request (isRequest)
     * and searching again, and onClick reads isRequest to choose.
     */
    @BindView(R.id.fragment_car_list_tv_accept)
    ChistaTextView tvBtn;
    @BindView(R.id.driver_rv_cars_info)
    RecyclerView rvCarList;
    @BindView(R.id.ll_container)
    View vContent;
    /**
     * Panel shown by setupAcceptBtn(false) when the search ends without an accepted trip.
     */
    @BindView(R.id.status_content_no_accept)
    View vContentNoAccept;
    /**
     * Inflated root view, kept so setupSwiperBtn can find the stop views that sit outside the
     * swipe page.
     */
    View vFragment;

    //::: Swiper>
    @BindView(R.id.view_pager_swiper)
    ChistaViewPager viewPager;
    /**
     * Label shown once a swipe has completed and its action is being carried out.
     */
    @BindView(R.id.swiper_tv_waiting)
    ChistaTextView tvWating;
    @BindView(R.id.rl_content_swiper_pager)
    View vContentSwiper;
    private SwipePagerAdapter pagerAdapter;
    /**
     * Which side of the swipe control the rider pressed; onPageScrolled reads it to apply accept
     * or reject thresholds and resets it to NONE when a swipe commits or snaps back.
     */
    private enum TouchAction {NONE, ACCEPT, REJECT}
    private TouchAction currentTouchAction = TouchAction.NONE;
    //::: <Swiper
    long sumPostDelay;
    /**
     * Handler and runnable of the driver status chain; both are kept so removeCarStatusRunnable
     * can cancel a pending run.
     */
    Handler handlerStatus;
    Runnable runnableStatus;
    /**
     * Shared request helper used by apiGetLastTrip and apiFetchDrivers.
     */
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    /**
     * True when the confirm button should send a call request instead of leaving; read from
     * arguments and forced to true by setupAcceptBtn(true).
     */
    boolean isRequest = false;
    boolean isFromTripSuggest = false;
    /**
     * True while a call request is pending; BACK is ignored and MQTT reconnects trigger a
     * last-trip check while it is set.
     */
    boolean isRequestSend = false;
    /**
     * Index of the next wait to take from the delay list in updateStatusCar.
     */
    int delayIndex = 0;
    /**
     * Set when the status chain has run out of waits; onResume and setupStateTrip use it to decide
     * whether to show the no-accept panel.
     */
    boolean isTimeFinish = false;
    /**
     * Set only when the last-trip lookup failed by lost connection, so onResume and
     * NETWORK_CONNECTED know to retry it.
     */
    boolean isNetErrorLastTrip = false;
    /**
     * Guard so at most one last-trip request is pending; cleared on success or error.
     */
    boolean isTryGetLastTrip = false;
    ArrayList<FetchDriversResponse> driversResponses;
    CarListRecyclerAdapterNew adapter;
    /**
     * Set when the rider cancels; while set, status replies of accept, arrive, start or call
     * re-send the cancel request instead of moving on.
     */
    boolean isCancel = false;
    /**
     * Read by closeFragment to choose the accepted-trip screen instead of the suggest screen.
     */
    boolean isTripAccepted;


    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * The reject button only collapses the sheet toward the suggest screen; it sends no cancel
     * request.
     */
    @OnClick(R.id.fragment_car_list_tv_reject)
    void onClicked() {
        goToTripSuggest();
    }

    /**
     * The bus is registered only in onResume, so when the sheet is not yet expanded this method
     * posts SHEET_EXPAND_FULL and setupFragment runs later from the SHEET_EXPANDED event.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        vFragment = setViewContent(inflater.inflate(R.layout.fragment_car_list_status_new, container, false));
        ButterKnife.bind(this, vFragment);
        setTitleText(getString(R.string.title_car_list));
        getRightButton().setVisibility(View.GONE);
        getLeftButton().setVisibility(View.VISIBLE);
        setLeftIcon(R.string.ic_material_close);
        // Marks in the shared trip state that the car list is showing.
        JApplication.TRIP_FIELD.setCarlistSelected(true);
        getArgumentValue();
        if (JApplication.TRIP_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            setupFragment();
        } else {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
        }
        return vFragment;
    }

    /**
     * Unregisters from the bus, pairing with the register in onResume, so bus events are handled
     * only while resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        JApplication.getBus().unregister(this);
    }

    /**
     * When the status chain finished while the fragment was away, either retries a last-trip
     * lookup that failed for lack of connection or routes again on the cached trip status.
     */
    @Override
    public void onResume() {
        super.onResume();
        JApplication.getBus().register(this);
        if (isTimeFinish && isNetErrorLastTrip) {
            apiGetLastTrip();
        }else if(isTimeFinish && !isNetErrorLastTrip){
            setupStateTrip();
        }
    }

    /**
     * Announces that the overlay closed and cancels any pending status runnable so it cannot
     * update the adapter after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JApplication.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
        removeCarStatusRunnable();
    }

    /**
     * Builds the visible screen and may run more than once, from onCreateView or from each
     * SHEET_EXPANDED event; the menu stays locked until closeFragment posts MENU_UN_LOCK.
     */
    public void setupFragment() {
        showHeader();
        tvBtn.setText("تایید");
        tvBtn.setOnClickListener(this);
        vContentNoAccept.setVisibility(View.GONE);
        getLeftButton().setOnClickListener(this);
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        getArgumentValue();
        setupSwiperBtn();
        setupAdapter();
        // If MQTT already reported no driver before this screen was built, an alarm is shown and
        // the flag is cleared only when the rider accepts it.
        if (JApplication.TRIP_FIELD.isMqttNoDriver()) {
            new ViewUtils().showDialogAlarm(getActivity(), "پیغام", "متاسفانه سفیری در محدوده شما وجود ندارد.", new OnResultCallback() {
                @Override
                public void onAccept() {
                    JApplication.TRIP_FIELD.setMqttNoDriver(false);
                    goToTripSuggest();
                }

                @Override
                public void onReject() {

                }
            });
        }
    }

    /**
     * Missing bundle or missing keys leave isRequest and isFromTripSuggest unchanged, which is
     * false unless set earlier.
     */
    private void getArgumentValue() {
        if (getArguments() != null) {
            if (getArguments().containsKey(BundleKeyEnum.STATUS_REQUEST.getValue()))
                isRequest = getArguments().getBoolean(BundleKeyEnum.STATUS_REQUEST.getValue());
            if (getArguments().containsKey(BundleKeyEnum.FROM_TRIP_SUGGEST.getValue()))
                isFromTripSuggest = getArguments().getBoolean(BundleKeyEnum.FROM_TRIP_SUGGEST.getValue());
        }
    }

    /**
     * Rebuilds the list from the driver list in the shared trip state; in request mode it only
     * shows the send button, otherwise it starts the status chain and hides the close button.
     */
    private void setupAdapter() {
        driversResponses = JApplication.TRIP_FIELD.getFetchDriversResponse();
        JApplication.TRIP_FIELD.setFetchDriversStatus();
        log("call setupAdapter - driversResponses > " + new Gson().toJson(driversResponses));
        // The list keeps a fixed size; status changes are pushed with notifyItemChanged at adapter
        // position index + 1.
        rvCarList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvCarList.setLayoutManager(llm);
        adapter = new CarListRecyclerAdapterNew(getActivity(), driversResponses);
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
     * Runs on SHEET_COLLAPSED and picks the next screen from isTripAccepted: the accept screen
     * (removing one more fragment when opened from the suggest screen), a new suggest screen when
     * not opened from it, or no new screen otherwise.
     */
    private void closeFragment() {
        JApplication.TRIP_FIELD.setCurrentFragment("TripSuggestFragment");
        removeFragment(getActivity());
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
        if (isTripAccepted) {
            if (isFromTripSuggest)
                removeFragment(getActivity());
            new MapUtils().clearMap();
            JApplication.DATA_FIELD.setAddressFieldTemp(null);
            JApplication.TRIP_FIELD.setCurrentFragment("TripAcceptedFragment");
            new TripAcceptedFragmentNew().commitFragment(getActivity());
        } else if (!isFromTripSuggest) {
            JApplication.TRIP_FIELD.setCurrentFragment("TripSuggestFragment");
            new TripSuggestFragment().commitFragment(getActivity());
        }
    }

    /**
     * Acts only while the trip status is TS_CALL; turns each active driver's call window into a
     * list of waits and steps through them. Example: windows [0,10000] and [10000,20000] sort to
     * 0,10000,10000,20000, become waits 10000,0,12000; runs at 0 (first SENT), 10000 (first
     * REJECT, second SENT), 10000 again, and 22000 (second REJECT), then the last trip is fetched.
     */
    private void updateStatusCar() {
        log("call UpdateStatusCar");
        // Cancels any earlier chain and resets its counters before a new one is built.
        removeCarStatusRunnable();
        if (JApplication.TRIP_FIELD.getTripStatus() != null && (JApplication.TRIP_FIELD.getTripStatus().equals(TripStatusIdEnum.TS_CALL))) {
            isRequestSend = true;
            setupAcceptBtn(true);
            ArrayList<Long> timeDelayList = new ArrayList<>();
            int t = 0;
            // Each active driver adds its callFrom and callTo, so the list holds two entries per
            // active driver and stays empty when none is active.
            for (FetchDriversResponse driversResponse : driversResponses) {
                driversResponses.set(t++, driversResponse);
                if (driversResponse.isActive()) {
                    timeDelayList.add(driversResponse.getCallFrom());
                    timeDelayList.add(driversResponse.getCallTo());
                }
            }
            Collections.sort(timeDelayList, new Comparator<Long>() {
                @Override
                public int compare(Long o1, Long o2) {
                    return o1.compareTo(o2);
                }
            });
            // In place, entry i becomes the gap to the next sorted value; the last entry is left
            // as is and dropped just below.
            for (int i = 0; i < timeDelayList.size() - 1; i++) {
                timeDelayList.set(i, Math.abs(timeDelayList.get(i + 1) - timeDelayList.get(i)));
            }
            // Drops the leftover last value and adds 2000 ms to the final gap so the last run
            // falls past the end of every window.
            if (timeDelayList.size() > 1) {
                timeDelayList.remove(timeDelayList.size() - 1);
                timeDelayList.set(timeDelayList.size() - 1, timeDelayList.get(timeDelayList.size() - 1) + 2000);
            }
            // With one active driver, e.g. [0,15000], the list is [17000] here, so a 0 is put in
            // front: runs at 0 (SENT), 0 again, then 17000 (REJECT).
            if (timeDelayList.size() == 1)
                timeDelayList.add(0, Long.valueOf(0));
            log("updateStatusCar::: timeDelayList > " + new Gson().toJson(timeDelayList));
            sumPostDelay = 0l;
            delayIndex = 0;
            // Main-looper handler so the runnable can change the adapter and views.
            handlerStatus = new Handler(Looper.getMainLooper());
            runnableStatus = new Runnable() {
                @Override
                public void run() {
                    log("TimeChangeDriverStatus");
                    isTimeFinish = false;
                    log("updateStatusCar > sumPostDelay: " + sumPostDelay + " t: " + delayIndex + " - timeDelayList.size > " + timeDelayList.size());
                    for (int i = 0; i < driversResponses.size(); i++) {
                        FetchDriversResponse driversResponse = driversResponses.get(i);
                        // A window is half-open: SENT while callFrom <= now < callTo, REJECT once
                        // callTo <= now; inactive drivers, including those rejected over MQTT, are
                        // left alone.
                        if (driversResponse.getCallFrom() <= sumPostDelay && driversResponse.getCallTo() > sumPostDelay && driversResponse.isActive()) {
                            driversResponse.setFetchDriverStatus(FetchDriverStatus.SENT);
                            log("updateStatusCar - setFetchDriverStatus > " + driversResponse.getFetchDriverStatus());
                            driversResponses.set(i, driversResponse);
                            log("TimeChangeDriverStatus:  notify" + i + "  status:" + driversResponse.getFetchDriverStatus().name());
                            adapter.notifyItemChanged(i + 1);
                        } else if (driversResponse.getCallTo() <= sumPostDelay && driversResponse.isActive()) {
                            driversResponse.setFetchDriverStatus(FetchDriverStatus.REJECT);
                            driversResponse.setActive(false);
                            log("updateStatusCar - setFetchDriverStatus > " + driversResponse.getFetchDriverStatus());
                            driversResponses.set(i, driversResponse);
                            log("TimeChangeDriverStatus:  notify" + i + "  status:" + driversResponse.getFetchDriverStatus().name());
                            adapter.notifyItemChanged(i + 1);
                        }
                    }
                    // sumPostDelay is advanced before posting, so on the next run it equals the
                    // total scheduled time; with no active drivers the first run finds the list
                    // empty and goes straight to the last-trip lookup.
                    if (delayIndex < timeDelayList.size()) {
                        long postDelay = timeDelayList.get(delayIndex++);
                        sumPostDelay += postDelay;
                        handlerStatus.postDelayed(this, postDelay);
                    } else {
                        log("for call apiGetLastTrip");
                        isTimeFinish = true;
                        apiGetLastTrip();
                    }
                }
            };

            // The first run is posted with sumPostDelay just reset to 0, so it runs on the next
            // pass of the main loop.
            handlerStatus.postDelayed(runnableStatus, sumPostDelay);

        }
    }

    /**
     * Applies an MQTT status to the first driver with a matching id and marks it inactive so the
     * timed chain no longer changes it; an unknown id changes nothing.
     */
    private void onChangeDriverStatus(long driverId, FetchDriverStatus fetchDriverStatus) {
        log("onChangeDriverStatus");
        for (int i = 0; i < driversResponses.size(); i++) {
            FetchDriversResponse driver = driversResponses.get(i);
            if (driver.getDriverId() == driverId) {
                driver.setActive(false);
                driver.setFetchDriverStatus(fetchDriverStatus);
                driversResponses.set(i, driver);
                log("onChangeDriverStatus:  notify" + i + "  status:" + fetchDriverStatus.name());
                adapter.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * handlerStatus is null until the first chain is built, hence the check; counters are reset so
     * a new chain starts at time 0.
     */
    private void removeCarStatusRunnable() {
        log("call removeCarStatusRunnable");
        if (handlerStatus != null)
            handlerStatus.removeCallbacks(runnableStatus);
        sumPostDelay = 0l;
        delayIndex = 0;
    }

    /**
     * Remembers the cancel so that later trip-status replies re-send it, then asks for the cancel
     * over MQTT through the bus.
     */
    private void cancelTrip(){
        isCancel = true;
        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CANCEL_TRIP, null));
    }

    /**
     * Routes on the cached trip status; with no status it fetches the last trip, whose reply calls
     * back here only once a status exists.
     */
    private void setupStateTrip() {
        if (JApplication.TRIP_FIELD.getTripStatus() != null) {
            TripStatusIdEnum tripStatusIdEnum = JApplication.TRIP_FIELD.getTripStatus();
            log("setupStateTrip::: TripStatusIdEnum: " + tripStatusIdEnum + " - isTimeFinish > " + isTimeFinish + " isCancel > " + isCancel);
            switch (tripStatusIdEnum) {
                case TS_CANCELED:
                    // The alarm is shown only when the cancel came from the driver and is flagged
                    // as seen; other cancels fall back to the no-accept panel.
                    if (JApplication.TRIP_FIELD.getTripResultResponse().isCancelFromDriver() && JApplication.TRIP_FIELD.getTripResultResponse().isCancelSeen()) {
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
                case TS_ACCEPT:
                case TS_ARRIVE:
                case TS_START:
                    // A cancel the rider asked for still wins when the trip turns accepted,
                    // arrived or started.
                    if(!isCancel)
                        goToTripAccept();
                    else
                        cancelTrip();
                    break;
                case TS_COMPLETE:
                    // Goes to rating only when a result exists and the rider has not rated it.
                    if (JApplication.TRIP_FIELD.getTripResultResponse() != null && !JApplication.TRIP_FIELD.getTripResultResponse().isRatedByRider())
                        goToRate();
                    break;
                case TS_CALL:
                    // Still calling after the chain ended means no driver took the trip, so the
                    // no-accept panel is shown.
                    if (isTimeFinish)
                        setupAcceptBtn(false);
                    if(isCancel)
                        cancelTrip();
                    break;
            }
        } else apiGetLastTrip();

    }

    /**
     * Lighter routing used for MQTT_RES_ON_TRIP: it ignores isCancel and handles only cancelled
     * and accepted-type statuses.
     */
    private void setupTripStatus() {
        TripStatusIdEnum tripStatusId = JApplication.TRIP_FIELD.getTripStatus();
        log("call setupTripStatus::: tripStatusId > " + tripStatusId + " isTimeFinish > " + isTimeFinish +" isCancel > " + isCancel);
        if (tripStatusId != null) {
            switch (tripStatusId) {
                case TS_CANCELED:
                    setupAcceptBtn(false);
                    break;
                case TS_ACCEPT:
                case TS_ARRIVE:
                case TS_START:
                    goToTripAccept();
                    break;
            }
        }
    }

    /**
     * isRequestSend and the swiper are set before the reply so BACK is ignored while pending.
     * setupAcceptBtn(true) forces isRequest to true, so setupAdapter on success takes the request
     * branch and updateStatusCar is called explicitly afterward.
     */
    private void apiCallDriver() {
        isRequestSend = true;
        setupProgressBar(true);
        setupAcceptBtn(true);
        log("apiCallDriver:: searchKey: " + JApplication.TRIP_FIELD.getTripSearchKey() + " ClassId: " + JApplication.TRIP_FIELD.getClassId());
        new HandleHttpRequest().postCallDriver(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                setupAdapter();
                CallDriversResponse callDriversResponse = (CallDriversResponse) object;
                JApplication.TRIP_FIELD.setCallDriversResponse(callDriversResponse);
                log("receiveResult: " + callDriversResponse.getStatus());
                setupProgressBar(false);
                updateStatusCar();
                setupAcceptBtn(true);
                isRequestSend = true;
            }

            @Override
            public void receiveError(Throwable throwable) {
                // Any failure returns to the no-accept panel; an expired trip key or no available
                // driver also shows a dialog that leads out through the close button.
                setupAcceptBtn(false);
                new HandleError(throwable, new OnHandleErrorCallback() {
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
        }, JApplication.TRIP_FIELD.getTripSearchKey(), "" + JApplication.TRIP_FIELD.getClassId());

    }

    /**
     * The isTryGetLastTrip guard drops calls while a request is pending; isNetErrorLastTrip is
     * cleared at the start and set again only on lost connection.
     */
    private void apiGetLastTrip() {
        log("call apiGetLastTrip - isTimeFinish > " + isTimeFinish +" - isTryGetLastTrip > " + isTryGetLastTrip);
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
                    // The result is stored in the shared trip state before its status is read back
                    // from there.
                    JApplication.TRIP_FIELD.setTripResultResponse(tripResultResponse);
                    // setupStateTrip calls back into apiGetLastTrip when the status is still null,
                    // so a reply without a status is not acted on here.
                    if (JApplication.TRIP_FIELD.getTripStatus() != null)
                        setupStateTrip();
                }

                @Override
                public void receiveError(Throwable throwable) {
                    isTryGetLastTrip = false;
                    new HandleError(throwable, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            isNetErrorLastTrip = true;
                            showNetworkError(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the driver list for the current search key and class, stores it in the shared trip
     * state and rebuilds the list from it.
     */
    private void apiFetchDrivers() {
        log("call apiFetchDrivers");
        showProgress();
        httpRequest.getFetchDrivers(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("receiveResult > " + new Gson().toJson(object));
                // The cast is unchecked: only the ArrayList type is checked at runtime, not its
                // element type.
                ArrayList<FetchDriversResponse> fetchDriversResponses = (ArrayList<FetchDriversResponse>) object;
                JApplication.TRIP_FIELD.setFetchDriversResponse(fetchDriversResponses);
                setupAdapter();
                hideProgress();
            }

            @Override
            public void receiveError(Throwable throwable) {
                new HandleError(throwable, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                    }

                    @Override
                    public void onFetchDriverNotExist(String message) {
                        super.onFetchDriverNotExist(message);
                        // With no driver, the stored list is cleared before the rider is sent back
                        // to the suggest screen.
                        JApplication.TRIP_FIELD.setFetchDriversResponse(null);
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
        }, JApplication.TRIP_FIELD.getTripSearchKey(), "" + JApplication.TRIP_FIELD.getClassId());

    }

    /**
     * Accepting the dialog clicks the header's left button, so whatever listener it holds runs;
     * setupFragment sets that listener to this fragment.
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
     * true shows the swiper, hides the confirm and close buttons and sets isRequest so a later
     * confirm sends a new request; false stops the status chain, clears the request flag and map,
     * and shows the no-accept panel with the confirm button.
     */
    private void setupAcceptBtn(boolean isSwiper) {
        log("call setupAcceptBtn - isSwiper > " + isSwiper);
        if (isSwiper) {
            vContentSwiper.setVisibility(View.VISIBLE);
            tvBtn.setVisibility(View.GONE);
            getLeftButton().setVisibility(View.GONE);
            isRequest = true;
            // The swipe control is rebuilt so any earlier drag state and page set are reset.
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
     * The pager starts with only vMain; pressing a handle rebuilds the pages so dragging vMain
     * away reveals the accept or reject page, and onPageScrolled decides from the offset whether
     * the swipe commits.
     */
    private void setupSwiperBtn() {

        tvWating.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final LinearLayout vMain = (LinearLayout) inflater.inflate(R.layout.view_swipe_main, null);
        final LinearLayout vSwipeAccept = (LinearLayout) inflater.inflate(R.layout.view_swipe_accept, null);
        final LinearLayout vSwipeReject = (LinearLayout) inflater.inflate(R.layout.view_swipe_reject, null);
        // One-element array so the anonymous listeners below can share a mutable flag for whether
        // a finger is down.
        final boolean[] isTouch = {false};
        pagerAdapter = new SwipePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        ArrayList<View> views = new ArrayList<>();
        views.add(vMain);
        pagerAdapter.onSwipePager(viewPager, views);
        setViewpagerCurrentPage(vMain);
        final View llContentSwipeReject = (View) vMain.findViewById(R.id.ll_content_swipe_reject);
        final View llContentSwipeAccept = (View) vMain.findViewById(R.id.ll_content_swipe_accept);
        final View llSwipeReject = (View) vMain.findViewById(R.id.ll_swipe_reject);
        final View llSwipeAccept = (View) vMain.findViewById(R.id.ll_swipe_accept);
        final ChistaTextView tvAccept = (ChistaTextView) vMain.findViewById(R.id.tv_accept);
        final ChistaTextView tvReject = (ChistaTextView) vMain.findViewById(R.id.tv_reject);

        final ChistaTextView tvCenter = (ChistaTextView) vMain.findViewById(R.id.tv_center);
        // The stop views live in the fragment layout, not in the swipe page, so they are looked up
        // from vFragment.
        final View vContentAcceptStop = (View) vFragment.findViewById(R.id.ll_swipe_accept_stop);
        final View vContentRejectStop = (View) vFragment.findViewById(R.id.ll_swipe_reject_stop);
        vContentAcceptStop.setVisibility(View.GONE);
        vContentRejectStop.setVisibility(View.GONE);
        llContentSwipeReject.setVisibility(View.VISIBLE);
        tvAccept.setVisibility(View.VISIBLE);
        llContentSwipeAccept.setVisibility(View.GONE);
        tvCenter.setVisibility(View.INVISIBLE);
        tvCenter.setText("لغو جستجو");
        // تنظیم کننده تاچ
        llSwipeReject.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer-index bits before comparing the
                // action.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    currentTouchAction = TouchAction.REJECT;
                    isTouch[0] = true;
                    if (viewPager.isFakeDragging()) {
                        viewPager.endFakeDrag();
                    }
                    // Pages become [vMain, reject] with vMain kept current at index 0, so dragging
                    // toward index 1 brings the reject page in.
                    ArrayList<View> views = new ArrayList<>();
                    views.add(vMain);
                    views.add(vSwipeReject);
                    pagerAdapter.onSwipePager(viewPager, views);
                    setViewpagerCurrentPage(vMain);

                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    isTouch[0] = false;
                }
                // Returns true so the handle consumes its own touch events.
                return true;

            }
        });

        llSwipeAccept.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    currentTouchAction = TouchAction.ACCEPT;
                    isTouch[0] = true;
                    if (viewPager.isFakeDragging()) {
                        viewPager.endFakeDrag();
                    }
                    // Pages become [accept, vMain] with vMain current at index 1, so dragging back
                    // toward index 0 brings the accept page in.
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

        // Only tracks whether a finger is down; returns false so the ViewPager still handles the
        // drag.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
                    isTouch[0] = true;
                else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                    isTouch[0] = false;
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Whether the current drag has passed the commit threshold; kept across scroll
            // callbacks.
            boolean isForward = false;
            float lastPosition = 0.000f;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                tvWating.setVisibility(View.GONE);
                if (isTouch[0]) {
                    switch (currentTouchAction) {
                        case ACCEPT:
                            // For ACCEPT, offset is how far the view sits toward vMain: below
                            // 0.400 more than 60% of the accept page is visible and the drag
                            // counts as forward; at or below 0.137 the stop view replaces the
                            // handle. E.g. 0.3 is forward with the handle shown, 0.1 shows the
                            // stop view.
                            if (position == 0 && positionOffset < 0.400) {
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
                            // For REJECT the pages are reversed, so the mirrored thresholds apply:
                            // above 0.600 is forward and at or above 0.858 the stop view replaces
                            // the handle.
                            if (position == 0 && positionOffset > 0.600) {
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

                        case NONE:
                            isForward = false;
                            break;
                    }
                }
                // A pixel offset of 0 means the pager rests exactly on a page, where the centre
                // label is shown and the side labels hidden.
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
                // After the finger lifts, a forward drag is animated to the action page (index 0
                // for accept, 1 for reject); otherwise it snaps back to vMain and the action is
                // cleared.
                if (!isTouch[0]) {
                    switch (currentTouchAction) {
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

                // Settled on a page after a forward drag with an action pending: shows the waiting
                // label, runs the action once and clears it so the next scroll callback cannot
                // repeat it.
                if (positionOffsetPixels == 0) {
                    if (isForward) {
                        if (currentTouchAction != TouchAction.NONE) {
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
                    }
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

            // A completed reject swipe sends the trip cancel request.
            private void rejected() {
                cancelTrip();
            }
        });
    }

    // navigate to particular page, e.g. second page
    public void setViewpagerCurrentPage(View pageToShow) {
        // The position comes from the adapter's getItemPosition for the given view, and the move
        // is animated.
        viewPager.setCurrentItem(pagerAdapter.getItemPosition(pageToShow), true);
    }

    private void setupProgressBar(boolean isRun) {
        if (isRun)
            showProgress();
        else
            hideProgress();
    }

    /**
     * Hides the list and header and asks the sheet to collapse; the later SHEET_COLLAPSED event
     * runs closeFragment, which picks the next screen from isTripAccepted.
     */
    private void setupGotoTripSuggestOrAcceptFragment(boolean isAccept) {
        rvCarList.setVisibility(View.GONE);
        vContentNoAccept.setVisibility(View.GONE);
        hideHeader();
        if (isAccept)
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
        else
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));
    }

    private void goToTripSuggest() {
        setupProgressBar(false);
        setupGotoTripSuggestOrAcceptFragment(false);
    }

    /**
     * isTripAccepted is set before the collapse request so closeFragment opens the accepted-trip
     * screen.
     */
    private void goToTripAccept() {
        isTripAccepted = true;
        setupGotoTripSuggestOrAcceptFragment(true);
    }

    private void goToRate() {
        log("call goToRate");
        new TripRateFragment().commitFragment(getActivity());
    }

    /**
     * The bundle key here is the enum's name(), while getArgumentValue reads keys through
     * getValue().
     */
    private void goToTripInfo() {
        new MapUtils().clearMap();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BundleKeyEnum.ACCEPT_EXIST.name(), true);
        TripInfoFragment tripInfoFragment = new TripInfoFragment();
        tripInfoFragment.commitFragmentOver(getActivity(), bundle);
    }

    /**
     * In request mode the confirm button sends the call request only while MQTT is connected;
     * otherwise it shows a network error and asks the bus for an MQTT connect. Outside request
     * mode it just leaves toward the suggest screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left_iv_button:
                goToTripSuggest();
                break;

            case R.id.fragment_car_list_tv_accept:
                log("call onClick - isRequest > " + isRequest + " mqtt connection > " + JApplication.TRIP_FIELD.isConnectMqtt());
                if (isRequest) {
                    if (JApplication.TRIP_FIELD.isConnectMqtt()) {
                        apiCallDriver();
                    } else {
                        showNetworkError(true);
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CONNECT, null));
                    }
                } else
                    goToTripSuggest();
                break;
        }
    }

    /**
     * Otto bus handler, active only between onResume and onPause.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                // BACK is ignored while a call request is pending.
                if (!isRequestSend)
                    getLeftButton().performClick();
                break;
            case NETWORK_CONNECTED:
                // Retries the last-trip lookup only if the previous one failed for lack of
                // connection and the screen is in request mode.
                if (isNetErrorLastTrip && isRequest)
                    apiGetLastTrip();
                break;
            case MQTT_RES_DRIVER_REJECTED:
                SampleResponse sampleResponse = (SampleResponse) event.getObject();
                onChangeDriverStatus(sampleResponse.getDriverId(), FetchDriverStatus.REJECT);
                break;
            case MQTT_RES_CANCEL:
                // A cancel from driver or operator ends any pending rider cancel before the alarm
                // is shown.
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
            case MQTT_RES_TRIP_NOT_FOUND:
            case MQTT_RES_CANCEL_BY_RIDER:
                // Both events clear the pending cancel and request flags before leaving toward the
                // suggest screen.
                isCancel = false;
                isRequestSend = false;
                goToTripSuggest();
                break;
            case MQTT_RES_ON_TRIP:
                setupTripStatus();
                break;
            case MQTT_RES_ACCEPT:
                goToTripAccept();
                break;
            case MQTT_RES_ACCEPT_EXPIRE:
                // The trip ids are only logged; the no-accept panel is shown whichever trip the
                // expiry refers to.
                SampleResponse response = (SampleResponse) event.getObject();
                log("current tripId > " + JApplication.TRIP_FIELD.getTripId() + " MQTT tripId > " + response.getTripId());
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
            case SHEET_EXPANDED:
                setupFragment();
                break;
            case SHEET_COLLAPSED:
                closeFragment();
                break;
            case MQTT_RES_DISCONNECT:
                showNetworkError(true);
                break;
            case MQTT_RES_CONNECT:
                // After an MQTT reconnect with a request pending, the last trip is fetched to
                // catch up on any missed status.
                if (isRequestSend)
                    apiGetLastTrip();
                break;
        }
    }
}
