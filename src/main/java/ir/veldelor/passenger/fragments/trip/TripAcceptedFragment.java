/*
 * Shows a trip after a driver has accepted it: driver and vehicle details, the fare and pay
 * button, cancel, share, chat and call actions, and the route with its markers on the map. Trip
 * data is read from and written to the shared JApplication.TRIP_FIELD, and the fragment talks to
 * the sheet, the map, overlay screens and the MQTT layer only through Otto bus tokens, which
 * arrive in answerAvailable. onCreateView binds and fills the views, onResume registers on the
 * bus, redraws the map and re-checks the status, and onPause unregisters. stateOver records
 * whether an overlay covers this screen, so completion or cancel events arriving meanwhile are
 * deferred through flags or handled by a forced close. A route is fetched from the server only
 * when none is cached or a new or edited trip needs one; otherwise it is redrawn from the cache.
 */
package ir.veldelor.passenger.fragments.trip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.address.ConfirmAddressFragmentNew;
import ir.veldelor.passenger.fragments.other.PaymentFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.JbjHelper;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaIconTextView;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself, so initFragment registers this single listener on every
 * clickable view and onClick dispatches by view id.
 */
public class TripAcceptedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Compared by isCurrentFragment in onCreateView, onResume and fragmentOverClosed; those steps
     * do nothing unless this name is the current fragment.
     */
    public static final String TAG_FRAGMENT = "TripAcceptedFragment";
    /**
     * Static, so it outlives this instance. While it is true, reInitFragment requests an edit
     * instead of drawing, and setupMarkerOnMap always fetches a new route. It is cleared by a
     * routing success, MQTT_RES_EDIT, MQTT_RES_TRIP_NOT_EDITED and an end-marker click.
     */
    public static boolean isEditTrip = false;
    @BindView(R.id.accepted_iv_cancel)
    View ivCancel;
    @BindView(R.id.accepted_iv_share_trip)
    View ivShare;
    @BindView(R.id.accepted_iv_menu)
    ImageView ivMenu;
    @BindView(R.id.ll_chat_enable)
    View llChatEnable;
    @BindView(R.id.ll_chat_disable)
    View llChatDisable;
    @BindView(R.id.accepted_iv_photo_user)
    ImageView ivUser;
    @BindView(R.id.chat_rl_count)
    View rlChatCount;
    @BindView(R.id.accepted_iv_photo_car)
    ImageView ivCar;
    @BindView(R.id.accepted_tv_car_code)
    ChistaTextView tvAcceptedCarPlateCode;
    @BindView(R.id.accepted_v_change_value)
    ChistaIconTextView icAcceptedChangeValue;
    @BindView(R.id.accepted_tv_value)
    ChistaTextView tvAcceptedValue;
    @BindView(R.id.accepted_tv_btn_text)
    ChistaTextView tvBtnText;
    @BindView(R.id.accepted_fab_location)
    FloatingActionButton fabLocation;
    @BindView(R.id.accepted_tv_driver_name)
    ChistaTextView tvName;
    @BindView(R.id.accepted_tv_driver_car)
    ChistaTextView tvCarInfo;
    @BindView(R.id.accepted_tv_price)
    ChistaTextView tvPriceTrip;
    @BindView(R.id.accepted_tv_driver_car_plate)
    ChistaTextView tvAcceptedCarPlate;
    @BindView(R.id.accepted_content_body)
    View vAcceptedBody;
    @BindView(R.id.accepted_content_resize)
    View vAcceptedResize;
    @BindView(R.id.accepted_rl_call_passenger)
    View rlCall;
    @BindView(R.id.accepted_rl_chat)
    View rlChat;
    @BindView(R.id.accepted_rl_info)
    View rlInfo;
    @BindView(R.id.accepted_tv_driver_info)
    View rlTripDetail;
    @BindView(R.id.accepted_ll_content_change_value)
    View llChangeValue;
    @BindView(R.id.accept_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rl_view)
    View rlView;
    @BindView(R.id.fl_top_shadow)
    View mapShadow;
    /**
     * Snapshot of TRIP_FIELD's trip result, refreshed in onCreateView and checkTripState; the
     * share action reads its link.
     */
    TripResultResponse currentTrip;
    View vFragment;
    HandleHttpRequest httpRequest;
    /**
     * Stays null until initTripAcceptedState sees ACCEPT, ARRIVE or START; any other status leaves
     * the previous value in place.
     */
    StateAccept currentStateAccepted;
    MapUtils mapUtils;
    /**
     * Set when a routing request loses the connection, so the next NETWORK_CONNECTED retries
     * getRouting before anything else.
     */
    boolean isErrorRouting;
    boolean isWorkRouting;
    /**
     * NONE means this screen is in front. MENU means an overlay opened from elsewhere. The other
     * values name the overlay this screen opened itself.
     */
    STATE_OVER stateOver = STATE_OVER.NONE;
    private boolean isOnChangeValue = false;
    /**
     * True from creation, or after an end-marker click, until setupMarkerOnMap draws the cached
     * route; the network and edit handlers use it to decide whether the map must be redrawn.
     */
    private boolean isClearMap = false;
    private boolean isCancelTrip = false;
    /**
     * Records a completed trip. When SHEET_EXPANDED arrives while stateOver is NONE, this flag
     * makes the handler open the rate screen.
     */
    private boolean isCompleteTrip = false;
    private LatLng positionStartAddress;
    private LatLng positionEndAddress;


    boolean isLockAction = false;
    boolean isWorkingThradRouting = false;
    /**
     * Marks a sheet expansion that an end-marker click requested, so SHEET_EXPANDED opens the
     * address edit screen instead of the rate screen.
     */
    boolean isMarkerClick = false;

    public TripAcceptedFragment() {
        // One request helper per instance, shared by every API call in this fragment.
        httpRequest = new HandleHttpRequest();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFragment = inflater.inflate(R.layout.fragment_trip_accepted_new, container, false);
        // The layout is always inflated, but binding and setup happen only when this is the
        // current fragment; otherwise the view comes back unbound and the bound fields stay unset.
        if (isCurrentFragment(TAG_FRAGMENT)) {
            ButterKnife.bind(this, vFragment);
            // Marks the map as not yet drawn, so later network or edit events redraw the route.
            isClearMap = true;
            currentTrip = JApplication.TRIP_FIELD.getTripResultResponse();
            // Asks for the bottom sheet to collapse, but only when it is not already collapsed.
            if (JApplication.TRIP_FIELD.getSheetState() != BottomSheetStateEnum.STATE_COLLAPSED)
                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
            initFragment();
        }
        return vFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Otto throws when unregistering an object that was never registered, which happens
            // when onResume skipped registration for a non-current fragment.
            JApplication.getBus().unregister(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentFragment(TAG_FRAGMENT)) {
            // Registration comes before reInitFragment, so the reply to an edit request it may
            // post can reach answerAvailable.
            JApplication.getBus().register(this);
            reInitFragment();
            // Picks up any status change that happened while the fragment was paused, such as a
            // completion or cancel.
            checkTripState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accepted_iv_menu:
                JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_OPEN, null));
                break;
            case R.id.accepted_iv_cancel:
                showDialogTripCancel();
                break;
            case R.id.accepted_iv_share_trip:
                showDialogShareTrip();
                break;
            case R.id.accepted_fab_location:
                // Animates the camera to fit the drawn route.
                new MapUtils().animateCameraOnRoute(true);
                break;
            case R.id.accepted_tv_driver_info:
            case R.id.accepted_rl_info:
                goToTripInfo();
                break;
            case R.id.accepted_ll_content_change_value:
                // The overlay is recorded before the option screen is requested;
                // FRAGMENT_TRIP_OPTION_ACCEPT later resets it to NONE.
                stateOver = STATE_OVER.OPTION_TRIP;
                G.getBus().post(AppOperation.tripOption);
                break;
            case R.id.accepted_tv_btn_text:
                // The pay button opens the payment overlay (PAYEMENT) when MQTT is connected and
                // payment has not yet succeeded. Without a connection it shows the network error.
                if (JApplication.TRIP_FIELD.isConnectMqtt()) {
                    if (!JApplication.TRIP_FIELD.isTripPaymentSuccess()) {
                        stateOver = STATE_OVER.PAYEMENT;
                        new PaymentFragment().commitFragmentOver(getActivity());
                    }
                } else
                    showNetworkError(true);
                break;
            case R.id.accepted_rl_call_passenger:
                showDialogCall(JApplication.TRIP_FIELD.getDriverMobile());
                break;
            case R.id.accepted_rl_chat:
                // While CHAT is set, MQTT_RES_CHAT does not show the unread badge, and the badge
                // is hidden as the chat opens.
                stateOver = STATE_OVER.CHAT;
                rlChatCount.setVisibility(View.INVISIBLE);
                new NewTripChatFragment().commitFragmentOver(getActivity());
                break;
            default:
                break;
        }
    }

    private void goToTripInfo() {
        // INFO marks the info screen as covering this one, so completion or cancel events take the
        // forced paths.
        stateOver = STATE_OVER.INFO;
        new TripInfoFragment().commitFragmentOver(getActivity());
    }

    /**
     * Sends the trip's share link as plain text through the system chooser; currentTrip must
     * already be set.
     */
    private void showDialogShareTrip() {
        String shareBody = currentTrip.getShareLink();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "اشتراک سفر");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
    }

    /**
     * Shows progress and loads the user info for the stored mobile number. Success and error both
     * hide progress and re-run onChangeStatus, and the returned object is not read here.
     */
    private void apiGetUserInfo() {
        setProgressBar(true);
        log("call apiGetUserInfo");
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("call apiGetUserInfo::: receiveResult");
                setProgressBar(false);
                onChangeStatus();
            }

            @Override
            public void receiveError(Throwable e) {
                // Errors are passed to HandleError with a no-op connection-lost callback, so no
                // network message is shown from here.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() { /*ignored*/ }
                });
                onChangeStatus();
                setProgressBar(false);
            }
        });
    }

    /**
     * Clears the map first. A pending edit is sent again over MQTT, and progress stays on until
     * MQTT_RES_EDIT answers; otherwise the route is drawn.
     */
    private void reInitFragment() {
        mapUtils.clearMap();
        if (isEditTrip) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_EDIT_TRIP, null));
            setProgressBar(true);
        } else
            setupMarkerOnMap("reInitFragment", false);
    }

    /**
     * Sets the click listeners, hides the map GPS button, fills the driver, vehicle, fare and
     * plate texts, loads both photos, then applies the status-dependent UI.
     */
    private void initFragment() {
        mapUtils = new MapUtils();
        ivCancel.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        tvBtnText.setOnClickListener(this);
        fabLocation.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        rlCall.setOnClickListener(this);
        rlChat.setOnClickListener(this);
        rlTripDetail.setOnClickListener(this);
        llChangeValue.setOnClickListener(this);
        JApplication.getBus().post(new OttoToken(BusActionEnum.MAP_GPS_HIDE, null));

        // An empty or null colour adds nothing, so no separator dangles after the brand; otherwise
        // a separator precedes the colour, so brand "X" with colour "white" becomes "X، white".
        String color = JApplication.TRIP_FIELD.getVehicleColor();
        if (TextUtils.isEmpty(color))
            color = "";
        else
            color = "، " + color;


        tvName.setText(JApplication.TRIP_FIELD.getDriverName() + "");
        tvCarInfo.setText(JApplication.TRIP_FIELD.getVehicleBrandName() + color);
        // The remaining fare is formatted by JbjHelper.getCurrencySeprated; setTripAcceptedUX
        // later rewrites this text with a paid label when the amount is zero.
        tvPriceTrip.setText("کرایه: " + JbjHelper.getCurrencySeprated(JApplication.TRIP_FIELD.getTripRemainedFare()) + " تومان");
        tvAcceptedCarPlate.setText("ایران " + JApplication.TRIP_FIELD.getVehicleLicensePlateCode() + " _ " + JApplication.TRIP_FIELD.getVehicleLicensePlate());

        // Each image falls back to its placeholder drawable.
        ViewUtils.loadImage(getContext(), JApplication.TRIP_FIELD.getDriverPhoto(), ivUser, R.drawable.icon_profile);
        ViewUtils.loadImage(getContext(), JApplication.TRIP_FIELD.getVehicleImage(), ivCar, R.drawable.car_place_holder);

        onChangeStatus();
    }

    /**
     * Loads the latest trip from the server, stores it in TRIP_FIELD, refreshes the UI and forces
     * a new route with isNew true. showAlertEdit uses it to restore the trip after an edit is
     * refused.
     */
    private void listenerGetLastTrip() {
        log("call listenerGetLastTrip");
        httpRequest.getLastTrip(false, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("receiveResult > " + new Gson().toJson(object));
                TripResultResponse resultResponse = (TripResultResponse) object;
                JApplication.TRIP_FIELD.setTripResultResponse(resultResponse);
                onChangeStatus();
                setupMarkerOnMap("listenerGetLastTrip", true);
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() { /*ignored*/ }
                });
            }
        });
    }

    /**
     * Completed: in front, the sheet expands toward the rate screen; under a MENU overlay, only
     * isCompleteTrip is set; under an overlay opened here, the rate screen replaces both
     * fragments. Canceled: a flag is recorded and the cancel message is shown. Any other status
     * refreshes the UI.
     */
    private void checkTripState() {
        currentTrip = JApplication.TRIP_FIELD.getTripResultResponse();
        if (currentTrip != null) {
            switch (JApplication.TRIP_FIELD.getTripStatus()) {
                case TS_COMPLETE:
                    if (stateOver.equals(STATE_OVER.NONE)) {
                        goToRateFragment();
                    } else if (stateOver.equals(STATE_OVER.MENU)) {
                        isCompleteTrip = true;
                    } else {
                        goToRateForceFragment();
                    }
                    break;
                case TS_CANCELED:
                    if (stateOver.equals(STATE_OVER.NONE)) {
                        isCancelTrip = false;
                    } else if (stateOver.equals(STATE_OVER.MENU)) {
                        isCancelTrip = true;
                    }
                    // Shown whatever stateOver is; showCancelMessage itself shows the dialog at
                    // most once per trip.
                    showCancelMessage();
                    break;
                default:
                    if (JApplication.TRIP_FIELD.getTripStatus() == TripStatusIdEnum.TS_CANCELED) {
                        if (stateOver.equals(STATE_OVER.NONE)) {
                            isCancelTrip = false;
                            showCancelMessage();
                        } else isCancelTrip = true;
                    } else if (JApplication.TRIP_FIELD.getTripStatus() == TripStatusIdEnum.TS_COMPLETE) {
                        if (stateOver.equals(STATE_OVER.NONE)) {
                            goToRateFragment();
                        } else isCompleteTrip = true;
                    } else
                        onChangeStatus();
                    break;
            }
        }
    }

    /**
     * Same three-way choice as the completed case of checkTripState, but it does not read the
     * status, because MQTT_RES_COMPLETE already implies it.
     */
    private void checkRateAction() {
        if (stateOver.equals(STATE_OVER.NONE)) {
            goToRateFragment();
        } else if (!stateOver.equals(STATE_OVER.MENU)) {
            goToRateForceFragment();
        } else isCompleteTrip = true;
    }

    /**
     * Posts VIEW_LOCK when showing and VIEW_UN_LOCK when hiding, so each show must be followed by
     * a hide, or the lock token stays the last one posted.
     */
    private void setProgressBar(boolean isShow) {
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
            JApplication.getBus().post(new OttoToken(BusActionEnum.VIEW_LOCK, null));
        } else {
            progressBar.setVisibility(View.GONE);
            JApplication.getBus().post(new OttoToken(BusActionEnum.VIEW_UN_LOCK, null));
        }
        progressBar.setIndeterminate(isShow);
    }

    /**
     * Maps only the three in-progress statuses; completed, canceled and null statuses leave
     * currentStateAccepted unchanged.
     */
    private boolean initTripAcceptedState() {
        TripStatusIdEnum tripStatusId = JApplication.TRIP_FIELD.getTripStatus();
        if (tripStatusId != null) {
            switch (tripStatusId) {
                case TS_ACCEPT:
                    currentStateAccepted = StateAccept.ACCEPT;
                    break;
                case TS_ARRIVE:
                    currentStateAccepted = StateAccept.ARRIVE;
                    break;
                case TS_START:
                    currentStateAccepted = StateAccept.START;
                    break;
            }
        }
        return false;
    }

    /**
     * Guarded by TRIP_FIELD.isCancelShowed. Accepting sets that flag and leaves the screen through
     * goToBackFragment; rejecting sets nothing, so the message can appear again.
     */
    private void showCancelMessage() {
        if (!JApplication.TRIP_FIELD.isCancelShowed()) {
            LogUtils.d("CANCEL_DEBUG", "showCancelMessage");
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), "سفر شما توسط سفیر یا اپراتور لغو شد.", new OnResultCallback() {
                @Override
                public void onAccept() {
                    JApplication.TRIP_FIELD.setCancelShowed(true);
                    goToBackFragment();
                }

                @Override
                public void onReject() { /*ignored*/ }
            });
        }
    }

    /**
     * Builds a full-screen, transparent, non-cancelable dialog. Only the close icon or the confirm
     * area dismisses it, and confirming posts MQTT_REQ_CANCEL_TRIP; the outcome arrives later as a
     * bus event.
     */
    private void showDialogTripCancel() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_trip_cancel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes and widens them to full width and height, then
        // applies them once the dialog is shown.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        View rlAcceptCancelTrip = (View) dialog.findViewById(R.id.rl_accept_cancel_trip);
        View tvIcClose = (View) dialog.findViewById(R.id.tv_ic_close);

        tvIcClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlAcceptCancelTrip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log("showDialogTripCancel::::: onClickEdit");
                JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CANCEL_TRIP, null));
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void showDialogCall(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        final Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(i);
    }

    /**
     * First half of the animated close: it hides the content, clears the map, recenters on the
     * user and asks the sheet to close. The SHEET_CLOSED reply then runs fragmentClosed.
     */
    private void fragmentClose() {
        isLockAction = true;
        forceHideContent(rlView);
        mapUtils.clearMap();
        mapUtils.animateToUserLocation();
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
    }

    /**
     * Second half of the animated close. It wipes trip data and addresses, marks NewStartFragment
     * as current and removes this fragment, plus one more fragment when stateOver records an
     * overlay.
     */
    private void fragmentClosed() {
        JApplication.TRIP_FIELD.clearTripData();
        JApplication.TRIP_FIELD.setFromAddress(null);
        JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
        JApplication.getSizeZero();
        JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
        removeFragment(getActivity());
        if (!stateOver.equals(STATE_OVER.NONE)) {
            removeFragment(getActivity());
        }
    }

    /**
     * In front it takes the animated close; under an overlay opened here it closes at once. Under
     * MENU it does nothing, and fragmentOverClosed calls it again after resetting stateOver to
     * NONE.
     */
    private void goToBackFragment() {
        LogUtils.d("TRIP_DEBUG", "state : " + stateOver.name());
        if (stateOver.equals(STATE_OVER.NONE)) {
            fragmentClose();
        } else if (!stateOver.equals(STATE_OVER.MENU)) {
            forceClose();
        }
    }

    /**
     * Closes at once without waiting for the sheet. It forces the sheet closed, announces the
     * overlay as closed, wipes trip data and removes two fragments, the overlay and this one.
     */
    private void forceClose() {
        JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
        mapUtils.clearMap();
        isLockAction = true;
        mapUtils.animateToUserLocation();
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
        JApplication.TRIP_FIELD.clearTripData();
        JApplication.TRIP_FIELD.setFromAddress(null);
        JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
        JApplication.getSizeZero();
        removeFragment(getActivity());
        removeFragment(getActivity());
        mapUtils.clearMap();
    }

    /**
     * Skipped when the fragment is not attached, because the runnable uses getResources and
     * getContext. The work is posted to the main looper, which also lets callers run it from any
     * thread.
     */
    private void setTripAcceptedUX() {
        if (isAdded()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    mapUtils.notifyMarker();
                    // All three states colour the value views and enable chat the same way; START
                    // also swaps the cancel button for the share button.
                    if (currentStateAccepted != null) {
                        switch (currentStateAccepted) {
                            case ACCEPT:
                                icAcceptedChangeValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                tvAcceptedValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                rlChat.setEnabled(true);
                                llChatEnable.setVisibility(View.VISIBLE);
                                llChatDisable.setVisibility(View.GONE);
                                break;
                            case ARRIVE:
                                icAcceptedChangeValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                tvAcceptedValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                rlChat.setEnabled(true);
                                llChatEnable.setVisibility(View.VISIBLE);
                                llChatDisable.setVisibility(View.GONE);
                                break;
                            case START:
                                icAcceptedChangeValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                tvAcceptedValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                ivCancel.setVisibility(View.GONE);
                                ivShare.setVisibility(View.VISIBLE);
                                rlChat.setEnabled(true);
                                llChatEnable.setVisibility(View.VISIBLE);
                                llChatDisable.setVisibility(View.GONE);
                                break;
                        }
                    }

                    String title;
                    // A paid trip disables the pay button and shows a paid label; otherwise the
                    // button is enabled with the payment colour.
                    if (JApplication.TRIP_FIELD.isTripPayed()) {
                        tvBtnText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorButtonDisable));
                        tvBtnText.setEnabled(false);
                        title = "کرایه شما پرداخت شده است";
                    } else {
                        AppPreferences.getUserInfo();
                        long l = JApplication.TRIP_FIELD.getTripRemainedFare();
                        title = "پرداخت";
                        tvBtnText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorButton));
                        tvBtnText.setEnabled(true);
                    }
                    tvBtnText.setText(title);

                    int amount = JApplication.TRIP_FIELD.getTripRemainedFare();
                    String strAmount = "کرایه: ";
                    // Zero remaining fare shows a paid label; for example, 12000 shows the amount
                    // formatted by getCurrencySeprated followed by the currency.
                    if (amount == 0) {
                        strAmount += "پرداخت شده";
                    } else {
                        strAmount += JbjHelper.getCurrencySeprated(JApplication.TRIP_FIELD.getTripRemainedFare()) + " تومان";
                    }
                    tvPriceTrip.setText(strAmount);
                }
            });
        }
    }

    /**
     * Any remaining fare resets the payment-success flag, so the pay button opens PaymentFragment
     * again. For example, a fare of 5000 sets it false. The route is redrawn now, and after 200 ms
     * the status is mapped, progress is hidden and the UI is updated.
     */
    private void onChangeStatus() {
        setProgressBar(true);
        if (JApplication.TRIP_FIELD.getTripRemainedFare() > 0) {
            JApplication.TRIP_FIELD.setTripPaymentSuccess(false);
        }

        setupMarkerOnMap("onChangeStatus", false);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initTripAcceptedState();
                setProgressBar(false);
                setTripAcceptedUX();
            }
        }, 200);
    }

    /**
     * Does not open the rate screen itself: it hides the content and expands the sheet, and the
     * SHEET_EXPANDED handler opens TripRateFragment while isCompleteTrip is set and stateOver is
     * NONE.
     */
    private void goToRateFragment() {
        isCompleteTrip = true;
        forceHideContent(rlView);
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
    }

    /**
     * Used while an overlay opened here covers the screen: it removes that overlay and this
     * fragment, then commits TripRateFragment directly.
     */
    private void goToRateForceFragment() {
        mapUtils.clearMap();
        removeFragment(getActivity());
        removeFragment(getActivity());
        new TripRateFragment().commitFragment(getActivity());
    }

    /**
     * Shows the server's refusal message in a non-cancelable dialog; confirming reloads the last
     * trip, so the unedited trip and its route come back.
     */
    private void showAlertEdit(String message) {
        new ViewUtils().showDialogAlarm(getActivity(), "خطا", message, "باشه", false, new OnResultCallback() {
            @Override
            public void onAccept() {
                listenerGetLastTrip();
            }

            @Override
            public void onReject() { /*ignored*/ }
        });
    }

    /**
     * Requests a route from the origin to the final destination through the middle points. On
     * success the cache is replaced by that single response and the route is drawn. A lost
     * connection sets isErrorRouting so NETWORK_CONNECTED retries.
     */
    private void getRouting() {
        httpRequest.getRouteJbj(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("listenerGetRouting:: receiveResult: " + new Gson().toJson(object));
                JApplication.TRIP_FIELD.setRoutingResponse(new ArrayList<RoutingResponse>());
                JApplication.TRIP_FIELD.getRoutingResponse().add((RoutingResponse) object);
                // Must be cleared before setupMarkerOnMap runs; while isEditTrip is true, that
                // method would call getRouting again instead of drawing.
                isEditTrip = false;
                setupMarkerOnMap("getRouting", false);
                isErrorRouting = false;
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        isErrorRouting = true;
                        showNetworkError(false);
                    }
                });
            }
        }, JApplication.TRIP_FIELD.getFromAddress().getLatLng(),
                JApplication.TRIP_FIELD.getFinalToAddressFromToAddress().getLatLng(),
                JApplication.TRIP_FIELD.getMiddleLatLongFromToAddress());
    }

    /**
     * callFrom only feeds the debug log. The route is fetched when nothing is cached, isNew is set
     * or an edit is pending; otherwise the cached route is drawn with its markers, the driver and
     * the camera.
     */
    private void setupMarkerOnMap(String callFrom, boolean isNew) {
        LogUtils.d("setupMarkerOnMap", callFrom);
        if (JApplication.TRIP_FIELD.getRoutingResponse() == null || isNew || isEditTrip) {
            getRouting();
        } else {
            mapUtils.clearMap();
            LatLng toAddressLatLng = null;

            ArrayList<LatLng> latLngArrayList = new ArrayList<>();

            // only the first route is drawn; its last point is the destination
            for (int i = 0; i < JApplication.TRIP_FIELD.getRoutingResponse().size(); i++) {
                mapUtils.addPolyLine(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry());
                latLngArrayList.addAll(mapUtils.getPolyLineLatLng(
                        JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry()));
                if (i == 0) {
                    toAddressLatLng = latLngArrayList.get(latLngArrayList.size() - 1);
                    break;
                }
            }

            // Snaps the origin and the last destination to the ends of the drawn route, so a route
            // [A, B, C] sets the origin to A and the final destination to C.
            if (latLngArrayList.size() > 0) {
                JApplication.TRIP_FIELD.getFromAddress().setLatLng(latLngArrayList.get(0));
                JApplication.TRIP_FIELD.getToAddress().
                        get(JApplication.TRIP_FIELD.getToAddress().size() - 1).
                        setLatLng(toAddressLatLng);
            }
            mapUtils.addStartMarker();
            mapUtils.addEndMarker();
            mapUtils.addMiddleMarker();
            updateDriverOnMap();
            mapUtils.addAddressMarker(latLngArrayList.get(0), toAddressLatLng);
            mapUtils.setCameraOnRoute(latLngArrayList, true);
            // The route is now drawn, so network and edit events no longer need to redraw it.
            isClearMap = false;

            log("call setupMarkerOnMap::: getDriverLatLng > " + JApplication.TRIP_FIELD.getDriverLatLng()
                    + " getFromAddress > " + JApplication.TRIP_FIELD.getFromAddress().getLatLng()
                    + " getToAddress > " + JApplication.TRIP_FIELD.getToAddress().get(0).getLatLng());
        }
    }

    /**
     * Bounds are set before the driver marker moves, then the locate button is shown again.
     */
    private void updateDriverOnMap() {
        setupMapViewBounding();
        mapUtils.updateDriverGeo();
        fabLocation.show();
    }

    /**
     * Starts from every route point. ACCEPT and ARRIVE replace them with driver and pickup, or
     * with pickup and first destination while the driver latitude is 0. START adds the known
     * driver, pickup and first destination to the route points. Other statuses keep only the route
     * points.
     */
    private void setupMapViewBounding() {
        ArrayList<LatLng> latLngArrayList = new ArrayList<>();
        for (int i = 0; i < JApplication.TRIP_FIELD.getRoutingResponse().size(); i++) {
            latLngArrayList.addAll(mapUtils.getPolyLineLatLng(
                    JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry()));
        }

        switch (JApplication.TRIP_FIELD.getTripStatus()) {
            case TS_ACCEPT:
            case TS_ARRIVE:
                latLngArrayList = new ArrayList<>();
                if (JApplication.TRIP_FIELD.getDriverLatLng().latitude == 0) {
                    latLngArrayList.add(JApplication.TRIP_FIELD.getFromAddress().getLatLng());
                    latLngArrayList.add(JApplication.TRIP_FIELD.getToAddress().get(0).getLatLng());
                } else {
                    latLngArrayList.add(JApplication.TRIP_FIELD.getDriverLatLng());
                    latLngArrayList.add(JApplication.TRIP_FIELD.getFromAddress().getLatLng());
                }
                break;
            case TS_START:
                if (JApplication.TRIP_FIELD.getDriverLatLng().latitude != 0) {
                    latLngArrayList.add(JApplication.TRIP_FIELD.getDriverLatLng());
                }
                latLngArrayList.add(JApplication.TRIP_FIELD.getFromAddress().getLatLng());
                latLngArrayList.add(JApplication.TRIP_FIELD.getToAddress().get(0).getLatLng());
                break;
            default:
                break;
        }

        mapUtils.setupBoundsPoint(latLngArrayList);
    }

    /**
     * Otto delivers events here only while registered, between onResume and onPause of the current
     * fragment.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        LogUtils.d("TRIP_DEBUG", "answerAvailable :: " + event.getAction().name());
        switch (event.getAction()) {
            case MQTT_RES_NETWORK_ERROR:
                setProgressBar(false);
                showNetworkError(true);
                break;
            case NETWORK_CONNECTED:
                // When the network returns, a failed route is retried first; otherwise an undrawn
                // map is redrawn, or a pending edit is sent again.
                if (isErrorRouting) {
                    getRouting();
                } else if (isClearMap) {
                    reInitFragment();
                } else {
                    if (isEditTrip) {
                        setProgressBar(true);
                        JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_EDIT_TRIP, null));
                    }
                }
                break;
            case NETWORK_NOT_CONNECTED:
                // Offline, an undrawn map is drawn from the cached route when one exists.
                if (isClearMap) {
                    setupMarkerOnMap("NETWORK_NOT_CONNECTED", false);
                }
                break;
            case MQTT_RES_CHAT:
                if (!stateOver.equals(STATE_OVER.CHAT)) {
                    rlChatCount.setVisibility(View.VISIBLE);
                }
                break;
            case FAB_HIDE:
                fabLocation.hide();
                break;
            case FAB_SHOW:
                fabLocation.show();
                break;
            case MAP_REVERSE:
                mapUtils.onCameraChange((LatLng) event.getObject());
                break;
            case MQTT_RES_ON_TRIP:
                isOnChangeValue = true;
                // Re-reads the status from TRIP_FIELD and takes the completion, cancel or refresh
                // path it calls for.
                checkTripState();
                break;
            case MQTT_RES_ARRIVE:
            case MQTT_RES_START:
                // Refreshes only when in front; under an overlay it records the change, and the UI
                // is refreshed after the overlay closes.
                if (stateOver.equals(STATE_OVER.NONE)) {
                    onChangeStatus();
                } else {
                    isOnChangeValue = true;
                }
                break;
            case MQTT_RES_COMPLETE:
                checkRateAction();
                break;
            case MQTT_RES_CANCEL:
                showCancelMessage();
                break;
            case MQTT_RES_CANCEL_BY_RIDER:
                goToBackFragment();
                break;
            case FRAGMENT_OVER_OPENED:
                // MENU is set only when no overlay opened from here is recorded, so CHAT, INFO and
                // similar values survive.
                if (stateOver.equals(STATE_OVER.NONE)) {
                    stateOver = STATE_OVER.MENU;
                }
                forceHideContent(rlView);
                break;
            case FRAGMENT_OVER_CLOSED:
                fragmentOverClosed();
                break;
            case FRAGMENT_TRIP_OPTION_ACCEPT:
                // The option overlay is gone, so stateOver returns to NONE; the edit stays pending
                // and progress stays on until an edit reply arrives.
                stateOver = STATE_OVER.NONE;
                isEditTrip = true;
                setProgressBar(true);
                JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_EDIT_TRIP, null));
                break;
            case MQTT_RES_EDIT:
                isEditTrip = false;
                setProgressBar(false);
                // A map cleared by an end-marker click needs a new route; onChangeStatus then
                // redraws from the cache, since isEditTrip is already false.
                if (isClearMap)
                    setupMarkerOnMap("MQTT_RES_EDIT", true);
                onChangeStatus();
                break;
            case MQTT_RES_DRIVER_GEO:
                updateDriverOnMap();
                break;
            case MAP_MARKER_END_CLICKED:
                isEditTrip = false;
                // Ignored on a completed trip. Otherwise it clears the map, marks the click and
                // expands the sheet, and SHEET_EXPANDED opens ConfirmAddressFragmentNew in edit
                // mode.
                if (JApplication.TRIP_FIELD.getTripStatus() != TripStatusIdEnum.TS_COMPLETE) {
                    mapUtils.clearMap();
                    isClearMap = true;
                    isMarkerClick = true;
                    forceHideContent(rlView);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
                }
                break;
            case MQTT_RES_TRIP_NOT_EDITED:
                isEditTrip = false;
                showAlertEdit((String) event.getObject());
                break;
            case SHEET_CLOSED:
                // Completes the close that fragmentClose started.
                fragmentClosed();
                break;
            case SHEET_EXPANDED:
                // A completed trip in front goes to the rate screen; otherwise an end-marker click
                // opens address editing for the ongoing trip.
                if (isCompleteTrip && stateOver.equals(STATE_OVER.NONE)) {
                    removeFragment(getActivity());
                    new TripRateFragment().commitFragment(getActivity());
                } else if (isMarkerClick) {
                    isMarkerClick = false;
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("isEdit", true);
                    bundle1.putBoolean("isOnTrip", true);
                    JApplication.TRIP_FIELD.setCurrentFragment("ConfirmAddressFragment");
                    new ConfirmAddressFragmentNew().commitFragment(getActivity(), bundle1);
                    isMarkerClick = false;
                }
                break;
        }
    }

    /**
     * stateOver is reset to NONE before the checks, so the rate and back paths take their in-front
     * branches, and a trip that is neither completed nor canceled goes to apiGetUserInfo.
     */
    private void fragmentOverClosed() {
        LogUtils.d("TRIP_DEBUG", "fragmentOverClosed :: ");
        if (isCurrentFragment(TAG_FRAGMENT)) {
            stateOver = STATE_OVER.NONE;
            forceShowContent(rlView);
            if (JApplication.TRIP_FIELD.getTripStatus() == TripStatusIdEnum.TS_COMPLETE) {
                LogUtils.d("TRIP_DEBUG", "goToRateFragment :: ");
                // goToRateFragment sets the flag again, so SHEET_EXPANDED will open the rate
                // screen.
                isCompleteTrip = false;
                goToRateFragment();
            } else if (JApplication.TRIP_FIELD.getTripStatus() == TripStatusIdEnum.TS_CANCELED) {
                isCancelTrip = false;
                // If the cancel message was already accepted, the screen closes now; otherwise the
                // message is shown, and accepting it closes the screen.
                if (JApplication.TRIP_FIELD.isCancelShowed()) {
                    goToBackFragment();
                    LogUtils.d("TRIP_DEBUG", "fragmentOverClosed :: goToBackFragment");
                } else {
                    LogUtils.d("TRIP_DEBUG", "fragmentOverClosed :: showCancelMessage");
                    showCancelMessage();
                }
                LogUtils.d("TRIP_DEBUG", "showCancelMessage :: TS_CANCELED");
            } else if (stateOver.equals(STATE_OVER.NONE)) {
                isOnChangeValue = false;
                apiGetUserInfo();
            } else if (stateOver.equals(STATE_OVER.PAYEMENT)) {
                onChangeStatus();
                LogUtils.d("TRIP_DEBUG", "onChangeStatus :: PAYEMENT");
            } else {
                LogUtils.d("TRIP_DEBUG", "checkTripState :: ");
                checkTripState();
            }
        }
    }

    /**
     * The three in-progress statuses that setTripAcceptedUX renders.
     */
    private enum StateAccept {ACCEPT, ARRIVE, START}

    /**
     * NONE means this screen is in front, MENU means an overlay opened elsewhere, and each other
     * value names an overlay opened from this screen.
     */
    private enum STATE_OVER {NONE, OPTION_TRIP, CHAT, INFO, PAYEMENT, MENU}
}
