/*
 * Drives the trip suggestion screen shown in a bottom sheet. Once the sheet is collapsed, it asks
 * the server for a pre-call quote, draws the trip route on the map and fills a horizontally paged
 * list of vehicle classes from that quote. Choosing a class stores its id in the shared
 * JApplication.TRIP_FIELD, fetches nearby drivers for that class and updates the markers, camera,
 * driver count and request button. The request button calls a driver with the quote key and class
 * id, then opens the car list status screen. Server replies, retries and sheet or map changes
 * arrive as Otto bus events handled in answerAvailable, and most state lives in TRIP_FIELD, where
 * other screens share it.
 */
package ir.veldelor.passenger.fragments.trip;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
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
import ir.veldelor.passenger.classes.fields.ItemTypePagerField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.address.ConfirmAddressFragmentNew;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.taptargetview.TapTarget;
import ir.veldelor.passenger.widgets.taptargetview.TapTargetSequence;

import java.util.ArrayList;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Clicks on every bound control go to this fragment's onClick, which switches on the view id.
 */
public class TripSuggestFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG_FRAGMENT = "TripSuggestFragment";


    @BindView(R.id.suggest_v_close)
    View vSuggestClose;
    @BindView(R.id.suggest_fab_location)
    FloatingActionButton fabLocation;
    @BindView(R.id.suggest_tv_btn_text)
    TextView tvSuggestBtn;
    @BindView(R.id.suggest_rl_option)
    View vSuggestRlOption;
    @BindView(R.id.service_tv_title)
    View vServiceBackBtn;

    /**
     * Paged horizontal list of vehicle classes. It is configured in setupAdapter, and the page it
     * settles on drives the class selection callback.
     */
    @BindView(R.id.suggest_rv_item_machine)
    RecyclerView recyclerView;

    @BindView(R.id.ready_ll_content_next)
    View vReadyContentItemNext;
    @BindView(R.id.ready_ll_content_back)
    View vReadyContentItemBack;
    @BindView(R.id.ready_tv_type_next)
    TextView tvReadyTypeNext;
    @BindView(R.id.ready_tv_type_back)
    TextView tvReadyTypeBack;
    @BindView(R.id.ready_tv_title)
    TextView tvReadyTypeCurrent;

    /**
     * Shown by setupDisableServiceAreaView in place of the suggestion body when the server reports
     * a disabled service area or a map error.
     */
    @BindView(R.id.include_disable_service_area)
    View vDisableServiceAreaBody;

    @BindView(R.id.ll_change_value)
    View vReadyContentChangeValue;
    @BindView(R.id.ready_ll_find_driver)
    View vReadyContentFindDriver;
    @BindView(R.id.ready_content_header)
    View vSuggestTabBody;
    @BindView(R.id.ready_tv_ic_find_driver)
    View vReadyIconFindDriver;
    @BindView(R.id.ready_tv_find_driver)
    TextView tvReadyCount;
    @BindView(R.id.suggest_progress_bar)
    MaterialProgressBar pbSuggestWait;
    @BindView(R.id.suggest_content_resize)
    View vSuggestContentResize;
    @BindView(R.id.suggest_content_body)
    View vSuggestContentBody;

    /**
     * Calculating panel. It is visible while a pre-call request is pending and is hidden again
     * when the adapter is built.
     */
    @BindView(R.id.include_calculating)
    View vContentCalculating;

    @BindView(R.id.service_tv_message)
    ChistaTextView tvServiceMessage;

    @BindView(R.id.fl_top_shadow)
    View flShadow;

    @BindView(R.id.trip_suggest_rl_view)
    View rlView;

    private View vFragment;
    private MapUtils mapUtils;
    private SelectCarRecyclerAdapter carRecyclerAdapter;
    /**
     * Latest pre-call reply, or null until one arrives. Its result carries the trip key that
     * apiFetchDrivers and apiCallDriver send, and the categorized class map that the list shows.
     */
    private PreCallDriversResponse mPreCallDriversResponse = null;
    /**
     * Class entry picked in onItemSelected. Its name and count feed the request button, so it must
     * be set before setupDriversCountAndSuggestBtnViews runs with isLoading false.
     */
    private PreCallResultMap currentClassTypes;

    /**
     * True while another screen is shown over this one. BACK events are ignored while it is set,
     * and FRAGMENT_OVER_CLOSED clears it.
     */
    private boolean isFragmentOverShow = Boolean.FALSE;
    /**
     * Chooses whether setupAdapter scrolls to the server's preselected class or to the page and
     * index saved in TRIP_FIELD. It is set in onCreateView and cleared after the first adapter
     * setup.
     */
    private boolean isFirstRun = Boolean.TRUE;
    /**
     * Guards against rebuilding the list. Pre-call results, the retry task and MQTT fare updates
     * only call setupAdapter while this is false.
     */
    private boolean isSetupAdapter = Boolean.FALSE;
    /**
     * Set by setupFragment so that a later SHEET_COLLAPSED event does not run the setup a second
     * time.
     */
    private boolean isSetupFragment = Boolean.FALSE;
    /**
     * Static, so it is shared by every instance of this fragment; it is reset to false each time
     * the view is created.
     */
    public static boolean isEditTrip = Boolean.FALSE;

    /**
     * Each net-error flag is set when its request fails with a lost connection and cleared when
     * that request is sent again. On NETWORK_CONNECTED or MQTT_RES_CONNECT, every request whose
     * flag is set is repeated.
     */
    private boolean isNetErrorCallDriver = Boolean.FALSE;
    private boolean isNetErrorPreCall = Boolean.FALSE;
    private boolean isNetErrorRouting = Boolean.FALSE;
    private boolean isNetErrorFetchDriver = Boolean.FALSE;

    /**
     * Counts the delayed pre-call retries made while the fare is not yet calculated; apiPreCall
     * and AsyncTaskRunner use it to cap the retries.
     */
    private int countApiPreCall = 0;

    @Override
    public Fragment getFragment() {
        return TripSuggestFragment.this;
    }


    /**
     * Inflates and binds the layout. It then either sets up at once, when the sheet is already
     * collapsed, or asks for a collapse and waits for SHEET_COLLAPSED. Binding must come before
     * any bound view field is used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFragment = inflater.inflate(R.layout.fragment_trip_suggest, container, false);

        JApplication.getSizeMiddle();

        isSetupAdapter = Boolean.FALSE;

        // The car-list-selected flag is consumed here. If it was set, the list returns to the
        // saved page and index instead of the server's default, and clearing it makes the next
        // creation start from the default.
        isFirstRun = !JApplication.TRIP_FIELD.isCarlistSelected();
        JApplication.TRIP_FIELD.setCarlistSelected(false);

        ButterKnife.bind(this, vFragment);
        vContentCalculating.setVisibility(View.GONE);

        if (JApplication.TRIP_FIELD.getSheetState() == BottomSheetStateEnum.STATE_COLLAPSED) {
            setupFragment();
        } else {
            // Setup is deferred here. answerAvailable runs setupFragment when SHEET_COLLAPSED
            // arrives, which can only be delivered once onResume has registered this fragment on
            // the bus.
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE, null));
        }

        isEditTrip = Boolean.FALSE;
        return vFragment;
    }

    /**
     * Subscribes to the bus only while the fragment is resumed, so events posted while it is
     * paused never reach answerAvailable. It also posts a menu lock and hides the GPS button for
     * this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        JApplication.getBus().register(this);

        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.MAP_GPS_HIDE, null));
    }

    @Override
    public void onPause() {
        super.onPause();
        JApplication.getBus().unregister(this);
    }

    /**
     * Prepares the map and click listeners and starts the pre-call request. It can run from
     * onCreateView, SHEET_COLLAPSED or FRAGMENT_TRIP_OPTION_ACCEPT, and each run creates a fresh
     * MapUtils and sends a new pre-call.
     */
    private void setupFragment() {
        isSetupFragment = Boolean.TRUE;

        //sheet behavior tmp resize
        vSuggestContentResize.setVisibility(View.VISIBLE);
        flShadow.setVisibility(View.VISIBLE);

        this.mapUtils = new MapUtils();
        mapUtils.clearMap(); //clear route
        mapUtils.denyMoveMap();

        vSuggestClose.setOnClickListener(this);
        fabLocation.setOnClickListener(this);
        tvSuggestBtn.setOnClickListener(this);
        vServiceBackBtn.setOnClickListener(this);

        vReadyContentItemNext.setOnClickListener(this);
        vReadyContentItemBack.setOnClickListener(this);
        vReadyContentChangeValue.setOnClickListener(this);
        vReadyContentFindDriver.setOnClickListener(this);

        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_SERVICE_START, null));

        JApplication.getSizeMiddle();

        apiPreCall();
    }

    /**
     * Builds the vehicle class pager from the pre-call reply and the configured class list,
     * restores the selection and shows the suggestion panels. It does nothing while no reply is
     * stored, and it sets isSetupAdapter so that callers skip later rebuilds.
     */
    private void setupAdapter() {
        if (mPreCallDriversResponse != null) {
            vContentCalculating.setVisibility(View.GONE);
            isSetupAdapter = Boolean.TRUE;
            log("call setupAdapter");

            // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
            // listener. The listener left by an earlier setup is therefore cleared before the new
            // helper is attached below.
            recyclerView.setOnFlingListener(null);

            final ItemTypePagerField typePagerField = new ItemTypePagerField(mPreCallDriversResponse.getResult().getMapCategorized(), JApplication.TRIP_FIELD.getConfigResponse().getListClass());

            recyclerView.setHasFixedSize(true);

            // reverseLayout is true, so item 0 is laid out at the end side of the horizontal list
            // and later items follow toward the start.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            recyclerView.setLayoutManager(mLayoutManager);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // Runs when the pager settles on a class page and index. It saves both in TRIP_FIELD,
            // updates the next and previous titles, picks the class entry and refreshes the
            // drivers for it.
            carRecyclerAdapter = new SelectCarRecyclerAdapter(getActivity(), recyclerView, new OnCarSelectedCallback() {
                @Override
                public void onItemSelected(int posOfVehicle, int indexSelected) {
                    log("call configureOneViewHolder:::: onItemSelected - posOfVehicle > " + posOfVehicle + " indexSelected > " + indexSelected);

                    JApplication.TRIP_FIELD.setCarListPagedIndex(posOfVehicle);
                    JApplication.TRIP_FIELD.setCarListSelectedIndex(indexSelected);

                    if (typePagerField != null) {

                        tvReadyTypeCurrent.setText(typePagerField.getVehicleTypesTitles().get(posOfVehicle).getName().trim());

                        // The next label hides on the last page and the back label on the first.
                        // With four pages, page 3 shows only back with page 2's title, and page 0
                        // shows only next with page 1's title.
                        if (posOfVehicle == (carRecyclerAdapter.getItemCount() - 1)) {
                            vReadyContentItemNext.setVisibility(View.GONE);
                        } else {
                            tvReadyTypeNext.setText(typePagerField.getVehicleTypesTitles().get(posOfVehicle + 1).getName().trim());
                            vReadyContentItemNext.setVisibility(View.VISIBLE);
                        }
                        if (posOfVehicle == 0) {
                            vReadyContentItemBack.setVisibility(View.GONE);
                        } else {
                            tvReadyTypeBack.setText(typePagerField.getVehicleTypesTitles().get(posOfVehicle - 1).getName().trim());
                            vReadyContentItemBack.setVisibility(View.VISIBLE);
                        }

                        // Outer map entries are taken in iteration order, so page n maps to the
                        // n-th category.
                        Map<Long, PreCallResultMap> currentMap = getPositionFromMapCategorized(typePagerField.getMapCategorized(), posOfVehicle);
                        log("MapClassType:::: currentMap > " + currentMap);


                        /**************Select Car********************/

                        int i = 0;
                        if (currentMap != null) {
                            try {
                                // indexSelected counts keys in iteration order: with keys 10, 12
                                // and 15 and indexSelected 1, the class id becomes 12. If the
                                // index passes the last key, currentClassTypes keeps its earlier
                                // value.
                                for (Long key : currentMap.keySet()) {
                                    if (i++ == indexSelected) {
                                        currentClassTypes = currentMap.get(key);
                                        JApplication.TRIP_FIELD.setClassId(key);
                                        break;
                                    }
                                }
                            } catch (NullPointerException e) {
                                log(e.getMessage());
                                return;
                            }
                        }

                        /**************Select Car********************/

                        log("MapClassType:::: initTripReady > " + JApplication.TRIP_FIELD.getClassId());


                        // The count arrives as a string and is parsed here. A positive count loads
                        // the drivers for this class, while zero clears the car markers and refits
                        // the camera to the stored data.
                        int count = Integer.parseInt(currentClassTypes.getCount());
                        setupDriversCountAndSuggestBtnViews(false, count);

                        if (count > 0) {
                            apiFetchDrivers();
                        } else {
                            mapUtils.removeCarMarkers();
                            setupMapCamera();
                        }

                        if (vSuggestContentBody.getVisibility() == View.INVISIBLE) {
                            setupProgressView(false);
                            vSuggestContentBody.setVisibility(View.VISIBLE);
                        }

                    }

                }

            });
            recyclerView.setAdapter(carRecyclerAdapter);

            // Items are added only when the reply carries a categorized map.
            if (typePagerField.getMapCategorized() != null) {
                carRecyclerAdapter.addItems(typePagerField);
            }

            // The first run starts at the page and index that the pager field marks as selected.
            // Later runs restore the page and index saved by onItemSelected.
            if (isFirstRun) {
                carRecyclerAdapter.scrollToPageAndIndexSelected(typePagerField.getSelectedPage(), typePagerField.getSelectedIndex());
            } else {
                carRecyclerAdapter.scrollToPageAndIndexSelected(JApplication.TRIP_FIELD.getCarListPagedIndex(), JApplication.TRIP_FIELD.getCarListSelectedIndex());
            }


            isFirstRun = Boolean.FALSE;

            // Snapping makes each fling stop on a single class page.
            PagerSnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(recyclerView);

            vSuggestTabBody.setVisibility(View.VISIBLE);
            vSuggestRlOption.setVisibility(View.VISIBLE);
            vSuggestContentBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Abandons the suggestion. It hides the screen, moves the map back to the user's position,
     * wipes trip data and addresses, and asks the sheet to close. The fragment itself is removed
     * later, when SHEET_CLOSED arrives.
     */
    private void setupBackPressed() {
        rlView.setVisibility(View.GONE);
        this.mapUtils.clearMap();
        this.mapUtils.animateToUserLocation();

        JApplication.TRIP_FIELD.clearTripData();
        JApplication.TRIP_FIELD.setFromAddress(null);
        JApplication.TRIP_FIELD.setToAddress(new ArrayList<>());

        JApplication.getSizeZero();

        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
    }

    /**
     * Returns true when at least one fetched driver is stored. Otherwise it shows an alert and
     * returns false; accepting the alert fetches drivers again, and rejecting it does nothing.
     */
    private boolean isExistDriver() {
        if (JApplication.TRIP_FIELD.getFetchDriversResponse() == null || JApplication.TRIP_FIELD.getFetchDriversResponse().size() == 0) {
            new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), "برای درخواست وسیله نقلیه ای وجود ندارد.", new OnResultCallback() {
                @Override
                public void onAccept() {
                    apiFetchDrivers();
                }

                @Override
                public void onReject() {

                }
            });

            return false;
        }
        return true;
    }

    /**
     * Returns the inner map of the pos-th entry in the outer map's iteration order. It returns
     * null for a null map or a position past the end: with three categories, pos 2 yields the
     * third and pos 3 yields null.
     */
    private Map<Long, PreCallResultMap> getPositionFromMapCategorized(Map<Long, Map<Long, PreCallResultMap>> mItemType, int pos) {
        int i = 0;
        if (mItemType != null) {
            for (Map.Entry<Long, Map<Long, PreCallResultMap>> entry : mItemType.entrySet()) {
                if (pos == i++) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Draws the stored route and markers and fits the camera to them. When no route is stored it
     * requests one, and the routing reply calls back into this method; callFrom is only logged.
     */
    private void setupMapRouting(String callFrom) {
        log("setupMapRouting + " + callFrom);

        if (JApplication.TRIP_FIELD.getRoutingResponse() != null) {

            mapUtils.clearRoute();
            ArrayList<LatLng> polyLineSum = new ArrayList<>();
            LatLng endPoint = null;
            for (int i = 0; i < JApplication.TRIP_FIELD.getRoutingResponse().size(); i++) {
                /*Add polyLine to Map*/
                mapUtils.addPolyLine(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry());

                /*Create Polyline Sum and Save to real time*/
                polyLineSum.addAll(MapUtils.getPolyLineLatLng(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry()));

                // only the first route is drawn
                if (i == 0) {
                    endPoint = polyLineSum.get(polyLineSum.size() - 1);
                    break;
                }
            }

            // The first decoded point becomes the origin's position and the last point of the
            // first route becomes the final destination's. The markers added next therefore sit on
            // the drawn line.
            if (polyLineSum.size() > 0) {
                JApplication.TRIP_FIELD.getFromAddress().setLatLng(polyLineSum.get(0));
                JApplication.TRIP_FIELD.getToAddress().get(JApplication.TRIP_FIELD.getToAddress().size() - 1).setLatLng(endPoint);
            }

            /*Add Marker to Map*/
            mapUtils.addStartMarker();
            mapUtils.addEndMarker();
            mapUtils.addMiddleMarker();
            mapUtils.addAddressMarker(polyLineSum.get(0),endPoint);


            /*--------------Set Location Center Map----------------------*/
            mapUtils.setCameraOnRoute(polyLineSum, Boolean.FALSE);
            /*------------------------------------------------------------*/

        } else {
            apiGetRouting();
        }
    }


    /**
     * Fits the camera to every fetched driver position plus every stored route point. It does
     * nothing unless both the routes and the driver list are stored. An empty driver list, such as
     * the one apiPreCall stores, fits the route alone, while a null list leaves the camera as it
     * is.
     */
    private void setupMapCamera() {
        log("setupMapCamera");
        if (JApplication.TRIP_FIELD.getRoutingResponse() != null && JApplication.TRIP_FIELD.getFetchDriversResponse() != null) {
            ArrayList<LatLng> polyLineSum = new ArrayList<>();

            for (FetchDriversResponse car : JApplication.TRIP_FIELD.getFetchDriversResponse()) {
                polyLineSum.add(new LatLng(car.getLat(), car.getLon()));
            }

            for (int i = 0; i < JApplication.TRIP_FIELD.getRoutingResponse().size(); i++) {
                /*Create Polyline Sum and Save to real time*/
                polyLineSum.addAll(MapUtils.getPolyLineLatLng(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry()));
            }

            /*--------------Set Location Center Map----------------------*/
            mapUtils.setCameraOnRoute(polyLineSum, Boolean.FALSE);
            /*------------------------------------------------------------*/
        }
    }

    /**
     * Each show posts VIEW_LOCK and each hide posts VIEW_UN_LOCK, so a call with true needs a
     * matching call with false to release the lock.
     */
    private void setupProgressView(boolean isRun) { //false close, true show
        if (isRun) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.VIEW_LOCK, null));
            pbSuggestWait.setVisibility(View.VISIBLE);
        } else {
            pbSuggestWait.setVisibility(View.GONE);
            JApplication.getBus().post(new OttoToken(BusActionEnum.VIEW_UN_LOCK, null));
        }
    }

    /**
     * Replaces the suggestion body with the disabled-area panel carrying the server's message.
     */
    private void setupDisableServiceAreaView(String message) {
        log("setupDisableServiceAreaView");
        tvServiceMessage.setText(message);
        vSuggestContentBody.setVisibility(View.GONE);
        new ViewUtils().showLayout(vDisableServiceAreaBody);
    }

    /**
     * Sets the request button's text, background and enabled state, and the driver count label.
     * While loading, the button shows the calculating text and is disabled, and the count label
     * and find-driver row are left untouched. Otherwise, zero disables both the button and the
     * row, and a positive count enables them; this path reads currentClassTypes's name.
     */
    private void setupDriversCountAndSuggestBtnViews(boolean isLoading, int count) {
        String sBtnText;
        String sFindCount;
        int sBtnBackground;
        boolean sBtnEnable;

        int sdk = Build.VERSION.SDK_INT;

        if (isLoading) {
            sBtnText = getString(R.string.payment_calculating);
            sBtnBackground = R.drawable.bg_swipe_button_disable;
            sBtnEnable = Boolean.FALSE;
        } else {
            if (count == 0) {
                vReadyContentFindDriver.setEnabled(false);
                vReadyIconFindDriver.setVisibility(View.GONE);
                // Both texts are fixed user messages; the button text embeds the selected class
                // name.
                sFindCount = "موردی یافت نشد";
                sBtnText = currentClassTypes.getName().trim() + " در حوالی مبدا یافت نشد";
                sBtnBackground = R.drawable.bg_swipe_button_disable;
                sBtnEnable = Boolean.FALSE;

            } else {
                vReadyContentFindDriver.setEnabled(true);
                vReadyIconFindDriver.setVisibility(View.VISIBLE);
                sFindCount = (count + " مورد یافت شد");
                sBtnText = "درخواست " + currentClassTypes.getName().trim();
                sBtnBackground = R.drawable.bg_swipe_button;
                sBtnEnable = Boolean.TRUE;
            }
            tvReadyCount.setText(sFindCount);
        }

        tvSuggestBtn.setText(sBtnText);
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (sdk < 16) {
            tvSuggestBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), sBtnBackground));
        } else {
            tvSuggestBtn.setBackground(ContextCompat.getDrawable(getActivity(), sBtnBackground));
        }
        tvSuggestBtn.setEnabled(sBtnEnable);
    }


    /**
     * Requests a fare quote for the trip body stored in TRIP_FIELD. It draws the route and builds
     * the class list once the quote reports its fare as calculated.
     */
    private void apiPreCall() {
        mPreCallDriversResponse = JApplication.TRIP_FIELD.getPreCallDriversResponse();
        mPreCallDriversResponse = null;

        if (mPreCallDriversResponse != null) {
            log("apiPreCall catch");
            setupMapRouting("apiPreCall catch");
            setupAdapter();

            vContentCalculating.setVisibility(View.GONE);
        } else {
            // Clears any drivers from an earlier quote, so isExistDriver and setupMapCamera see an
            // empty list until new drivers are fetched.
            JApplication.TRIP_FIELD.setFetchDriversResponse(new ArrayList<>());
            isNetErrorPreCall = Boolean.FALSE;
            log("apiPreCall");
            // Locks the view and puts the request button into its calculating state while the
            // quote is pending.
            setupProgressView(true);
            isSetupAdapter = Boolean.FALSE;

            vContentCalculating.setVisibility(View.VISIBLE);
            setupDriversCountAndSuggestBtnViews(true, -1);

            new HandleHttpRequest().postPreCallDrivers(
                    new ApiResponseCallback() {
                        @Override
                        public void receiveResult(Object object) {
                            log("apiPreCall:: receiveResult");
                            mPreCallDriversResponse = (PreCallDriversResponse) object;
                            // The reply is kept in TRIP_FIELD as well, which is where
                            // MQTT_RES_UPDATE_FARE reads the quote back from.
                            JApplication.TRIP_FIELD.setPreCallDriversResponse(mPreCallDriversResponse);

                            setupMapRouting("apiPreCall");

                            // When the fare is not calculated yet, AsyncTaskRunner retries five
                            // seconds later. Starting from 0, the first such reply schedules a
                            // retry that raises the counter to 1, and replies at 1 and 2 schedule
                            // more. The reply seen at 3 resets the counter to 0 and stops, so at
                            // most three retries follow the first request.
                            if (mPreCallDriversResponse.getResult().isFareCalculated()) {
                                if (!isSetupAdapter) {
                                    setupAdapter();
                                }
                            } else {
                                isSetupAdapter = Boolean.FALSE;
                                if (countApiPreCall < 3) {
                                    new AsyncTaskRunner().execute();
                                } else {
                                    countApiPreCall = 0;
                                }
                            }
                            // The hint sequence is offered after every successful reply.
                            tapTarget();
                        }

                        @Override
                        public void receiveError(Throwable e) {
                            log("apiPreCall:: receiveError ");
                            log("apiPreCall:: receiveError " + e.getMessage());

                            isSetupAdapter = Boolean.FALSE;

                            // A lost connection marks the pre-call for repeating on reconnect. A
                            // disabled service area shows its message and still requests the route
                            // so the trip is drawn, and the other handled cases show a toast or
                            // the area panel.
                            new HandleError(e, new OnHandleErrorCallback() {

                                @Override
                                public void onConnectionLost() {
                                    isNetErrorPreCall = Boolean.TRUE;
                                    TripSuggestFragment.this.showNetworkError(Boolean.TRUE);
                                }

                                @Override
                                public void onDisableServiceArea(String message) {
                                    super.onDisableServiceArea(message);
                                    setupDisableServiceAreaView(message);
                                    apiGetRouting();
                                }

                                @Override
                                public void onNotPermission(String message) {
                                    super.onNotPermission(message);
                                    ViewUtils.showToast(getContext(), message);
                                }

                                @Override
                                public void onMapError(String message) {
                                    super.onMapError(message);
                                    setupDisableServiceAreaView(message);
                                }
                            });

                            // The progress lock taken before the request is released whichever
                            // error case ran.
                            setupProgressView(false);
                        }

                    }
                    , JApplication.TRIP_FIELD.getPreCallDriversBody()
            );
        }
    }


    /**
     * Requests a route from the origin to the final destination through the middle points stored
     * in TRIP_FIELD. Only a lost connection is handled here, by marking the routing request for
     * repeating on reconnect.
     */
    private void apiGetRouting() {
        log("call apiGetRouting");
        isNetErrorRouting = Boolean.FALSE;

        new HandleHttpRequest().getRouteJbj(
                new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        log("listenerGetRouting:: receiveResult: " + new Gson().toJson(object));

                        RoutingResponse response = (RoutingResponse) object;
                        // The result is appended to the stored routes (a new list when none is
                        // stored), and setupMapRouting draws only the first of them.
                        if (JApplication.TRIP_FIELD.getRoutingResponse() == null)
                            JApplication.TRIP_FIELD.setRoutingResponse(new ArrayList<RoutingResponse>());
                        JApplication.TRIP_FIELD.getRoutingResponse().add(response);
                        setupMapRouting("apiGetRouting");
                    }

                    @Override
                    public void receiveError(Throwable e) {
                        new HandleError(e, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                isNetErrorRouting = Boolean.TRUE;
                                TripSuggestFragment.this.showNetworkError(Boolean.TRUE);
                            }
                        });
                    }
                }
                , JApplication.TRIP_FIELD.getFromAddress().getLatLng()
                , JApplication.TRIP_FIELD.getFinalToAddressFromToAddress().getLatLng(),
                JApplication.TRIP_FIELD.getMiddleLatLongFromToAddress());
    }

    /**
     * Loads the drivers near the trip for the selected class, sending the quote key and the class
     * id as a string. It does nothing before a quote with a result is stored.
     */
    private void apiFetchDrivers() {
        if (mPreCallDriversResponse != null && mPreCallDriversResponse.getResult() != null) {
            isNetErrorFetchDriver = Boolean.FALSE;
            log("call apiFetchDrivers");

            new HandleHttpRequest().getFetchDrivers(
                    new ApiResponseCallback() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void receiveResult(Object object) {
                            log("call apiFetchDrivers::: receiveResult");

                            ArrayList<FetchDriversResponse> fetchDriversResponses = (ArrayList<FetchDriversResponse>) object;

                            // The list is stored before the markers are redrawn, so setupMapCamera
                            // and isExistDriver see the new drivers.
                            JApplication.TRIP_FIELD.setFetchDriversResponse(fetchDriversResponses);

                            // Old car markers are removed first, so each reply replaces the
                            // markers instead of adding to them.
                            mapUtils.removeCarMarkers();
                            if (fetchDriversResponses != null) {
                                for (FetchDriversResponse fetch : fetchDriversResponses) {
                                    mapUtils.addCarMarkerByUrl(new LatLng(fetch.getLat(), fetch.getLon()), fetch.getBear(), fetch.getIcon());
                                }
                            }

                            setupMapCamera();
                            setupDriversCountAndSuggestBtnViews(false, fetchDriversResponses.size());
                        }

                        @Override
                        public void receiveError(Throwable e) {
                            new HandleError(e, new OnHandleErrorCallback() {
                                @Override
                                public void onConnectionLost() {
                                    isNetErrorFetchDriver = Boolean.TRUE;
                                    TripSuggestFragment.this.showNetworkError(Boolean.TRUE);
                                }

                                @Override
                                public void onFetchDriverNotExist(String message) {
                                    super.onFetchDriverNotExist(message);

                                    // With no drivers, the stored list becomes null. isExistDriver
                                    // then blocks a request, and setupMapCamera leaves the camera
                                    // alone.
                                    JApplication.TRIP_FIELD.setFetchDriversResponse(null);

                                    mapUtils.removeCarMarkers();

                                    setupDriversCountAndSuggestBtnViews(false, 0);

                                    setupMapCamera();
                                }

                                @Override
                                public void onTripKeyExpired(String message) {
                                    // An expired trip key is renewed by running the pre-call
                                    // again. That resets isSetupAdapter, so the class list is
                                    // rebuilt from the new quote once its fare is calculated.
                                    super.onTripKeyExpired(message);
                                    apiPreCall();
                                }
                            });

                        }

                    }
                    , mPreCallDriversResponse.getResult().getKey(), JApplication.TRIP_FIELD.getClassId() + "");
        }
    }


    /**
     * Sends the driver call for the selected class with the current quote key, locking the view
     * until the reply comes. A stored quote with a result is a precondition, because its key is
     * read without a check.
     */
    private void apiCallDriver() {
        isNetErrorCallDriver = Boolean.FALSE;
        setupProgressView(true);

        JApplication.TRIP_FIELD.setMqttNoDriver(Boolean.FALSE);

        log("apiCallDriver:: searchKey: " + mPreCallDriversResponse.getResult().getKey() + " ClassId: " + JApplication.TRIP_FIELD.getClassId());

        new HandleHttpRequest().postCallDriver(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                CallDriversResponse callDriversResponse = (CallDriversResponse) object;

                log("receiveResult: " + callDriversResponse.getStatus());

                JApplication.TRIP_FIELD.setCallDriversResponse(callDriversResponse);

                setupProgressView(false);

                // Passing true makes the status screen receive STATUS_REQUEST as false.
                gotoSearchFragment(Boolean.TRUE);
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        isNetErrorCallDriver = Boolean.TRUE;
                        TripSuggestFragment.this.showNetworkError(Boolean.TRUE);
                    }

                    // As in apiFetchDrivers, an expired key triggers a new pre-call to obtain a
                    // fresh key.
                    @Override
                    public void onTripKeyExpired(String message) {
                        super.onTripKeyExpired(message);
                        apiPreCall();
                    }
                });

                setupProgressView(false);
            }
        }, mPreCallDriversResponse.getResult().getKey(), JApplication.TRIP_FIELD.getClassId() + "");


    }


    /**
     * Shows hint bubbles for the class title (id 6) and the change-value row (id 7). Each is added
     * only while TapTargetPreferences does not mark it as seen, and each step marks its hint
     * through setTargetVisible, so a later call skips it.
     */
    private void tapTarget() {
        if (getActivity() != null) {
            TapTargetSequence tapTargetSequence = new TapTargetSequence(getActivity());

            if (!TapTargetPreferences.isTargetVisible("targetSix")) {
                tapTargetSequence.target(TapTarget.forView(tvReadyTypeCurrent, getString(R.string.taptarget_six))
                        .id(6));
            }

            if (!TapTargetPreferences.isTargetVisible("targetSeven")) {
                tapTargetSequence.target(TapTarget.forView(vReadyContentChangeValue, getString(R.string.taptarget_seven))
                        .id(7));
            }

            tapTargetSequence.listener(new TapTargetSequence.Listener() {

                @Override
                public void onSequenceFinish() {
                }


                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    switch (lastTarget.id()) {
                        case 6:
                            TapTargetPreferences.setTargetVisible("targetSix");
                            break;
                        case 7:
                            TapTargetPreferences.setTargetVisible("targetSeven");
                            break;
                    }
                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {

                }
            });

            // continueOnCancel lets the sequence move on to the next hint when one is dismissed.
            // considerOuterCircleCanceled counts a tap outside the outer circle as such a
            // dismissal.
            tapTargetSequence.continueOnCancel(true);
            tapTargetSequence.considerOuterCircleCanceled(true);

            tapTargetSequence.start();

        }
    }

    /**
     * Waits five seconds on a background thread, then, on the main thread, raises the retry
     * counter. It repeats the pre-call only if the stored quote still has no calculated fare and
     * the list has not been built meanwhile, for example by an MQTT fare update.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            log("call AsyncTaskRunner");
            try {
                // An interrupted sleep simply returns early, and any exception is ignored.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            log("call AsyncTaskRunner:::: onPostExecute - countApiPreCall > " + countApiPreCall);
            countApiPreCall++;
            if (!mPreCallDriversResponse.getResult().isFareCalculated() && !isSetupAdapter) {
                apiPreCall();
            }
        }

    }


    /**
     * Leaves for the address confirmation screen in edit mode, after a start or end marker is
     * tapped. It clears the map, the quote and the temp address, hides the content, removes this
     * fragment and commits the confirm screen with isEdit true and isOnTrip false.
     */
    private void gotoConfirmFragment() {
        mapUtils.clearMap();
        JApplication.TRIP_FIELD.clearPreCallDriver();
        JApplication.TRIP_FIELD.setTempAddress(null);
        super.forceHideContent(rlView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", true);
        bundle.putBoolean("isOnTrip", false);

        removeFragment(getActivity());
        new ConfirmAddressFragmentNew().commitFragment(getActivity(), bundle);

    }

    /**
     * Opens the car list status screen over this one and marks it as shown, so BACK is ignored
     * until FRAGMENT_OVER_CLOSED. STATUS_REQUEST is the inverse of isRequest: the find-driver row
     * passes false and stores true, and the completed driver call passes true and stores false.
     */
    private void gotoSearchFragment(boolean isRequest) {
        isFragmentOverShow = Boolean.TRUE;
        Bundle b = new Bundle();
        b.putBoolean(BundleKeyEnum.FROM_TRIP_SUGGEST.getValue(), true);
        b.putBoolean(BundleKeyEnum.STATUS_REQUEST.getValue(), !isRequest);
        new CarListStatusFragment().commitFragment(getActivity(), b);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.suggest_v_close:
                setupBackPressed();
                break;
            case R.id.suggest_fab_location:
                mapUtils.animateCameraOnRoute(Boolean.FALSE);
                break;
            case R.id.service_tv_title:
                setupBackPressed();
                break;
            // Next and back scroll the pager one page from the adapter's current position.
            case R.id.ready_ll_content_next:
                if (carRecyclerAdapter.getItemCount() > carRecyclerAdapter.getPositionView()) {
                    recyclerView.smoothScrollToPosition(carRecyclerAdapter.getPositionView() + 1);
                }
                break;
            case R.id.ready_ll_content_back:
                if (carRecyclerAdapter.getPositionView() > 0) {
                    recyclerView.smoothScrollToPosition(carRecyclerAdapter.getPositionView() - 1);
                }
                break;
            case R.id.ll_change_value:
                // Change value acts only when a class is chosen, that is, when the class id is not
                // -1. It drops the quote, detaches the adapter's scroll listener and marks an
                // overlay as shown, so BACK is ignored.
                if (JApplication.TRIP_FIELD.getClassId() != -1) {
                    JApplication.TRIP_FIELD.clearPreCallDriver();
                    carRecyclerAdapter.removeOnScrollListener();
                    isFragmentOverShow = Boolean.TRUE;
                }
                break;
            case R.id.ready_ll_find_driver:
                if (isExistDriver()) {
                    gotoSearchFragment(Boolean.FALSE);
                }

                break;
            case R.id.suggest_tv_btn_text:
                // A driver call needs a live MQTT connection. Without one, a network error is
                // shown and a reconnect is requested, and the tap has to be repeated after
                // connecting.
                if (JApplication.TRIP_FIELD.isConnectMqtt()) {
                    if (isExistDriver()) {
                        apiCallDriver();
                    }
                } else {
                    showNetworkError(Boolean.TRUE);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CONNECT, null));
                }
                break;
        }
    }


    /**
     * Receives bus events only between onResume and onPause and dispatches on the action; actions
     * not listed are ignored.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case MAP_REVERSE:
                LatLng latLng = (LatLng) event.getObject();
                log("latLng:::" + latLng.latitude);
                mapUtils.onCameraChange(latLng);
                break;
            case FAB_HIDE:
                fabLocation.hide();
                setupProgressView(Boolean.FALSE);
                break;
            case FAB_SHOW:
                fabLocation.show();
                break;
            case FRAGMENT_OVER_CLOSED:
                isFragmentOverShow = Boolean.FALSE;
                break;
            case MAP_MARKER_START_CLICKED:
            case MAP_MARKER_END_CLICKED:
                gotoConfirmFragment();
                break;
            // A fare pushed over MQTT is read back from TRIP_FIELD. If the list is not built yet,
            // it is built now and the progress lock taken in apiPreCall is released.
            case MQTT_RES_UPDATE_FARE:
                mPreCallDriversResponse = JApplication.TRIP_FIELD.getPreCallDriversResponse();

                if (!isSetupAdapter) {
                    setupAdapter();
                    setupProgressView(Boolean.FALSE);
                }

                break;
            case FRAGMENT_TRIP_OPTION_ACCEPT:
                setupFragment();
                break;
            // Runs the setup deferred in onCreateView at most once.
            case SHEET_COLLAPSED:
                if (!isSetupFragment) {
                    setupFragment();
                }
                break;
            // Completes setupBackPressed: once the sheet reports closed, the current fragment name
            // is switched and this fragment is removed.
            case SHEET_CLOSED:
                JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
                removeFragment(getActivity());
                break;
            // Repeats each request whose last attempt failed with a lost connection. Each of these
            // requests clears its own flag again when it is sent.
            case NETWORK_CONNECTED:
            case MQTT_RES_CONNECT:
                if (isNetErrorPreCall) apiPreCall();
                if (isNetErrorRouting) apiGetRouting();
                if (isNetErrorFetchDriver) apiFetchDrivers();
                if (isNetErrorCallDriver) apiCallDriver();
                break;
            // BACK abandons the suggestion only while no other screen is shown over this one.
            case BACK:
                if (!isFragmentOverShow) {
                    setupBackPressed();
                }
                break;
            default:
        }
    }

}
