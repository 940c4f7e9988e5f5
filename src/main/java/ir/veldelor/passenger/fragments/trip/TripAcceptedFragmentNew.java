/*
 * Shows the driver, vehicle, fare, payment button and route map for a trip that a driver has
 * accepted, and keeps them in step with trip events. All trip data comes from the shared
 * JApplication.TRIP_FIELD, and other components drive the screen by posting OttoToken actions on
 * the Otto bus. The fragment subscribes in onResume and unsubscribes in onPause. stateOver records
 * which overlay, if any, covers the screen. While one is open, completion and cancellation are
 * parked in isCompleteTrip and isCancelTrip and are replayed when FRAGMENT_OVER_CLOSED arrives.
 * Most refreshes go through onChangeStatus, which draws or fetches the route and then updates the
 * UI 200 ms later.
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
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;

public class TripAcceptedFragmentNew extends BaseFragment implements View.OnClickListener {

    /**
     * Checked through isCurrentFragment in onCreateView, onResume and FRAGMENT_OVER_CLOSED, so
     * view binding, bus registration and overlay handling happen only while this fragment is the
     * recorded current one.
     */
    public static final String TAG_FRAGMENT = "TripAcceptedFragment";
    /**
     * Static, so its value survives a new instance. It is set on FRAGMENT_TRIP_OPTION_ACCEPT and
     * cleared by MQTT_RES_EDIT, MQTT_RES_TRIP_NOT_EDITED and MAP_MARKER_END_CLICKED. While it is
     * true, reInitFragment requests an edit instead of drawing, and setupMarkerOnMap refetches the
     * route.
     */
    public static boolean isEditTrip = false;
    /**
     * Which overlay covers this screen; NONE means the trip view is in front. Button taps set a
     * specific value before they open an overlay, and FRAGMENT_OVER_OPENED falls back to MENU only
     * when nothing was recorded.
     */
    private enum STATE_OVER {
        NONE, OPTION_TRIP, CHAT, INFO, PAYEMENT, MENU
    }
    /**
     * Local mirror of the three in-progress trip statuses, filled by initTripAcceptedState and
     * read by setTripAcceptedUX.
     */
    private enum StateAccept {
        ACCEPT, ARRIVE, START
    }

    View vFragment;
    @BindView(R.id.accepted_content_body)
    View vAcceptedBody;
    @BindView(R.id.accepted_content_resize)
    View vAcceptedResize;

    @BindView(R.id.rl_view)
    View rlView;
    @BindView(R.id.accept_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.fl_top_shadow)
    View mapShadow;

    @BindView(R.id.accepted_tv_value)
    ChistaTextView tvAcceptedValue;
    @BindView(R.id.accepted_tv_btn_text)
    ChistaTextView tvBtnText;

    @BindView(R.id.accepted_iv_menu)
    ImageView ivMenu;
    @BindView(R.id.accepted_iv_cancel)
    View ivCancel;
    @BindView(R.id.accepted_iv_share_trip)
    View ivShare;
    @BindView(R.id.accepted_fab_location)
    FloatingActionButton fabLocation;

    @BindView(R.id.accepted_iv_photo_user)
    ImageView ivUser;
    @BindView(R.id.accepted_tv_driver_name)
    ChistaTextView tvName;
    @BindView(R.id.accepted_tv_driver_car)
    ChistaTextView tvCarInfo;

    @BindView(R.id.accepted_tv_price)
    ChistaTextView tvPriceTrip;

    @BindView(R.id.accepted_ll_content_change_value)
    View llChangeValue;

    @BindView(R.id.accepted_iv_call_passenger)
    ImageView ivCall;
    @BindView(R.id.accepted_iv_chat)
    ImageView ivChat;
    @BindView(R.id.accepted_iv_info)
    ImageView ivInfo;
    @BindView(R.id.chat_rl_count)
    View rlChatCount;
    /**
     * Snapshot of TRIP_FIELD's trip response, taken in onCreateView and again in checkTripState.
     * The share dialog reads its link from here.
     */
    TripResultResponse currentTrip;
    StateAccept currentStateAccepted;
    private LatLng positionStartAddress, positionEndAddress;
    private boolean isOnChangeValue = false;

    /**
     * Reset to NONE whenever FRAGMENT_OVER_CLOSED is handled for this fragment, after its old
     * value is copied for the payment check.
     */
    STATE_OVER stateOver = STATE_OVER.NONE;
    /**
     * isClearMap is true while the map has no drawn route (after creation or an end-marker click)
     * and turns false once setupMarkerOnMap draws. The other two flags hold a cancel or completion
     * that arrived while an overlay was open.
     */
    private boolean isClearMap = false, isCancelTrip = false, isCompleteTrip = false;
    MapUtils mapUtils;

    /**
     * Set only when routing fails with a lost connection; NETWORK_CONNECTED then retries
     * getRouting first.
     */
    boolean isErrorRouting;
    boolean isWorkRouting;
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    boolean isLockAction = false;
    boolean isWorkingThradRouting = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout is always inflated, but views are bound and initialized only when this is the
        // current fragment; otherwise the bound fields stay unset.
        vFragment = inflater.inflate(R.layout.fragment_trip_accepted_new_new, container, false);
        if (isCurrentFragment(TAG_FRAGMENT)) {
            ButterKnife.bind(this, vFragment);
            // Marks the map as not yet drawn, so network events and MQTT_RES_EDIT know they still
            // have to render the route.
            isClearMap = true;
            currentTrip = JApplication.TRIP_FIELD.getTripResultResponse();
            // Asks the host to collapse the bottom sheet when it is in any other state, so the
            // accepted-trip body starts collapsed.
            if (JApplication.TRIP_FIELD.getSheetState() != BottomSheetStateEnum.STATE_COLLAPSED) {
                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
            }

            initFragment();

        }
        return vFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration happens only in onResume when this is the current fragment, so unregister
        // can find nothing registered; Otto throws in that case, and the catch absorbs it.
        try {
            JApplication.getBus().unregister(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentFragment(TAG_FRAGMENT)) {
            JApplication.getBus().register(this);
            // reInitFragment needs mapUtils, which initFragment creates in onCreateView under the
            // same current-fragment check.
            reInitFragment();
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
                // A fresh MapUtils is used here rather than the mapUtils field, to move the camera
                // back onto the route.
                new MapUtils().animateCameraOnRoute(true);
                break;

            case R.id.accepted_ll_content_change_value:
                // The option screen is opened through the G bus. Its confirmation comes back as
                // FRAGMENT_TRIP_OPTION_ACCEPT, which starts an edit request.
                stateOver = STATE_OVER.OPTION_TRIP;
                G.getBus().post(AppOperation.tripOption);
                break;
            case R.id.accepted_tv_btn_text:
                // Payment is reachable only over a live MQTT connection. Tapping opens the payment
                // overlay when the trip is not yet paid.
                if (JApplication.TRIP_FIELD.isConnectMqtt()) {
                    if (!JApplication.TRIP_FIELD.isTripPaymentSuccess()) {
                        stateOver = STATE_OVER.PAYEMENT;
                        // When this overlay closes, FRAGMENT_OVER_CLOSED sees PAYEMENT as the
                        // closed overlay and calls onChangeStatus to refresh the fare and button.
                        new PaymentFragment().commitFragmentOver(getActivity());
                    }
                } else {
                    showNetworkError(true);
                }
                break;
            case R.id.accepted_iv_chat:
                stateOver = STATE_OVER.CHAT;
                // Hides the unread badge. MQTT_RES_CHAT shows it again only when the chat overlay
                // is not the one open.
                rlChatCount.setVisibility(View.INVISIBLE);
                new NewTripChatFragment().commitFragmentOver(getActivity());
                break;
            case R.id.accepted_iv_call_passenger:
                // ACTION_DIAL only opens the dialer with the driver's number filled in; the user
                // still places the call, so no call permission is involved.
                showDialogCall(JApplication.TRIP_FIELD.getDriverMobile());
                break;
            case R.id.accepted_iv_info:
                goToTripInfo();
                break;
            default:
                break;
        }
    }

    private void goToTripInfo() {
        stateOver = STATE_OVER.INFO;
        new TripInfoFragment().commitFragmentOver(getActivity());
    }


    /**
     * Sends currentTrip's share link as plain text through a system chooser with a fixed subject;
     * currentTrip must already be loaded.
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
     * Shows progress and fetches the user's info by the stored mobile number. On success it only
     * calls onChangeStatus, which hides the progress after its 200 ms delay. The error path also
     * calls onChangeStatus and hides the progress at once.
     */
    private void apiGetUserInfo() {
        setProgressBar(true);
        log("call apiGetUserInfo");
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("call apiGetUserInfo::: receiveResult");
                onChangeStatus();
            }

            @Override
            public void receiveError(Throwable throwable) {
                new HandleError(throwable, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        ;
                    }
                });

                onChangeStatus();
                setProgressBar(false);
            }
        });
    }

    /**
     * Used on resume and after reconnecting. It clears the map, then either resends a pending edit
     * over MQTT, whose MQTT_RES_EDIT reply redraws, or draws from the cached route, fetching one
     * if none is cached.
     */
    private void reInitFragment() {
        mapUtils.clearMap();
        if (isEditTrip) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_EDIT_TRIP, null));
            setProgressBar(true);
        } else {
            setupMarkerOnMap("reInitFragment", false);
        }
    }

    /**
     * One-time setup after binding. It wires all nine click targets to onClick, hides the map GPS
     * control, fills the driver and vehicle fields and the fare, loads the driver photo with a
     * profile icon as fallback, and then runs the first onChangeStatus.
     */
    private void initFragment() {

        mapUtils = new MapUtils();

        ivCancel.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        tvBtnText.setOnClickListener(this);
        fabLocation.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        llChangeValue.setOnClickListener(this);

        JApplication.getBus().post(new OttoToken(BusActionEnum.MAP_GPS_HIDE, null));

        String color = JApplication.TRIP_FIELD.getVehicleColor();
        // The color is appended after a Persian comma only when present. Brand "X" with color "Y"
        // gives "X، Y"; an empty color leaves just "X".
        if (TextUtils.isEmpty(color)) color = "";
        else color = "، " + color;

        tvName.setText("" + JApplication.TRIP_FIELD.getDriverName());
        tvCarInfo.setText(JApplication.TRIP_FIELD.getVehicleBrandName() + color);
        // Initial fare line only; setTripAcceptedUX rewrites it after the delay and uses the paid
        // wording when the remaining fare is zero.
        tvPriceTrip.setText("کرایه: " + JbjHelper.getCurrencySeprated(JApplication.TRIP_FIELD.getTripRemainedFare()) + " تومان");

        ViewUtils.loadImage(getContext(), JApplication.TRIP_FIELD.getDriverPhoto(), ivUser, R.drawable.icon_profile);
        onChangeStatus();
    }

    /**
     * Reloads the latest trip from the server into TRIP_FIELD, refreshes the status UI, and forces
     * a new route fetch with isNew set to true. It is run when the user dismisses a rejected-edit
     * alert. Errors go only to HandleError.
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
            public void receiveError(Throwable throwable) {
                new HandleError(throwable, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                    }
                });
            }
        });
    }

    /**
     * Resolves the trip outcome on resume and on MQTT_RES_ON_TRIP. It first checks the server
     * status string, then the status enum in TRIP_FIELD. With the string, cancel or complete acts
     * at once unless the MENU overlay is open, in which case it is deferred. With the enum, it is
     * deferred whenever any overlay is open. Any other status just refreshes through
     * onChangeStatus.
     */
    private void checkTripState() {
        currentTrip = JApplication.TRIP_FIELD.getTripResultResponse();
        if (currentTrip != null) {
            switch (currentTrip.getStatus()) {
                case "TS_CANCELED":
                    /* لغو سفر */
                    if (stateOver.equals(STATE_OVER.NONE)) {
                        // Cleared so the cancellation is not shown again when an overlay later
                        // closes.
                        isCancelTrip = false;
                        showCancelMessage();
                    } else {
                        if (!stateOver.equals(STATE_OVER.MENU)) {
                            showCancelMessage();
                        } else {
                            isCancelTrip = true;
                        }
                    }
                    break;
                case "TS_COMPLETE":
                    /* اتمام سفر */
                    if (stateOver.equals(STATE_OVER.NONE)) {
                        goToRateFragment();
                    } else {
                        if (!stateOver.equals(STATE_OVER.MENU)) {
                            // With a non-menu overlay open there is no sheet animation; the
                            // overlay and this fragment are both removed and the rating screen is
                            // committed directly.
                            goToRateForceFragment();
                        } else {
                            isCompleteTrip = true;
                        }
                    }
                    break;
                default:
                    // Fallback for when the status string is not a final one but the locally
                    // tracked enum already is; any open overlay defers the action.
                    if (JApplication.TRIP_FIELD.getTripStatus() == TripStatusIdEnum.TS_CANCELED) {
                        if (stateOver.equals(STATE_OVER.NONE)) {
                            isCancelTrip = false;
                            showCancelMessage();
                        } else {
                            isCancelTrip = true;
                        }

                    } else if (JApplication.TRIP_FIELD.getTripStatus() == TripStatusIdEnum.TS_COMPLETE) {
                        if (stateOver.equals(STATE_OVER.NONE)) {
                            goToRateFragment();
                        } else {
                            isCompleteTrip = true;
                        }
                    } else {
                        onChangeStatus();
                    }
                    break;
            }
        }
    }

    /**
     * Besides the spinner, every call posts VIEW_LOCK or VIEW_UN_LOCK so other views block input
     * while work is pending. Each show therefore needs a matching hide.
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
     * Copies TS_ACCEPT, TS_ARRIVE or TS_START into currentStateAccepted. A null or other status
     * leaves the previous value, and false is returned on every path.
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


    private void showCancelMessage() {
        // TRIP_FIELD's cancel-shown flag is set only when the user accepts the alert. After that,
        // further cancel triggers from MQTT, checkTripState or overlay close show nothing.
        if (!JApplication.TRIP_FIELD.isCancelShowed()) {
            LogUtils.d("dev", "showCancelMessage");
            new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), "سفر شما توسط سفیر یا اپراتور لغو شد.", new OnResultCallback() {
                @Override
                public void onAccept() {
                    JApplication.TRIP_FIELD.setCancelShowed(true);
                    // Leaves the trip screen once the cancel is acknowledged, by the immediate or
                    // the animated path depending on stateOver.
                    goToBackFragment();
                }

                @Override
                public void onReject() {
                }
            });
        }
    }

    /**
     * Full-screen, transparent, non-dismissable confirmation. Its close icon just dismisses it.
     * Confirming posts MQTT_REQ_CANCEL_TRIP and dismisses, and any outcome arrives later as a bus
     * event rather than here.
     */
    private void showDialogTripCancel() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_trip_cancel);
        // The window attributes are copied and widened to fill the screen in both directions, then
        // applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        View rlAcceptCancelTrip = dialog.findViewById(R.id.rl_accept_cancel_trip);
        View tvIcClose = dialog.findViewById(R.id.tv_ic_close);

        tvIcClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlAcceptCancelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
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
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(i);
    }

    /**
     * First half of the animated exit. It hides the content, clears the map, returns the camera to
     * the user, and asks the sheet to close; the trip data is cleared only when SHEET_CLOSED
     * reaches fragmentClosed.
     */
    private void fragmentClose() {
        isLockAction = true;
        forceHideContent(rlView);
        mapUtils.clearMap();
        mapUtils.animateToUserLocation();
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
    }

    /**
     * Second half of the animated exit. It wipes the shared trip, resets origin to null and
     * destinations to an empty list, records NewStartFragment as current, and removes this
     * fragment, plus a second removeFragment when an overlay was recorded.
     */
    private void fragmentClosed() {
        JApplication.TRIP_FIELD.clearTripData();
        JApplication.TRIP_FIELD.setFromAddress(null);
        JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
        JApplication.getSizeZero();
        JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
        removeFragment(getActivity());
        if (!stateOver.equals(STATE_OVER.NONE))
            removeFragment(getActivity());
    }

    /**
     * Chooses the exit path: with an overlay recorded it tears everything down at once; otherwise
     * it waits for the sheet animation.
     */
    private void goToBackFragment() {
        if (!stateOver.equals(STATE_OVER.NONE)) {
            forceClose();
        } else {
            fragmentClose();
        }
    }

    /**
     * Does both exit halves in one step without waiting for SHEET_CLOSED. It force-closes the
     * sheet, announces FRAGMENT_OVER_CLOSED, clears the trip data, and removes two fragments, this
     * one and the overlay above it.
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
     * Runs only while attached and posts the work to the main looper, because onChangeStatus calls
     * it from a delayed handler. START hides the cancel icon and shows the share icon. The pay
     * button is disabled with a paid caption when TRIP_FIELD reports the trip paid, and enabled
     * with a pay caption otherwise.
     */
    private void setTripAcceptedUX() {
        if (isAdded()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mapUtils.notifyMarker();

                    // currentStateAccepted stays null until initTripAcceptedState sees one of the
                    // three statuses; in that case the text color and icon changes are skipped.
                    if (currentStateAccepted != null) {
                        switch (currentStateAccepted) {
                            case ACCEPT:
                                tvAcceptedValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                break;
                            case ARRIVE:
                                tvAcceptedValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                break;
                            case START:
                                tvAcceptedValue.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                ivCancel.setVisibility(View.GONE);
                                ivShare.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    final String title;
                    if (JApplication.TRIP_FIELD.isTripPayed()) {
                        tvBtnText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorButtonDisable));
                        tvBtnText.setEnabled(false);
                        title = "کرایه شما پرداخت شده است";
                    } else {
                        AppPreferences.getUserInfo();
                        long remainedFare = JApplication.TRIP_FIELD.getTripRemainedFare();
                        title = "پرداخت";
                        tvBtnText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorButton));
                        tvBtnText.setEnabled(true);
                    }
                    tvBtnText.setText(title);
                    int amount = JApplication.TRIP_FIELD.getTripRemainedFare();
                    String strAmount = "کرایه: ";
                    // A remaining fare of 0 shows the paid wording. Any other amount, for example
                    // 15000, is passed through getCurrencySeprated and followed by the toman unit.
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
     * Common refresh path. It shows progress, draws or fetches the route, and after 200 ms maps
     * the status, hides progress and redraws the labels. The route call may itself start a network
     * fetch, which finishes independently of the delay.
     */
    private void onChangeStatus() {
        setProgressBar(true);
        // A positive remaining fare means the trip is not settled, so the payment-success flag is
        // cleared; the pay button tests that flag before it opens PaymentFragment.
        if (JApplication.TRIP_FIELD.getTripRemainedFare() > 0) {
            JApplication.TRIP_FIELD.setTripPaymentSuccess(false);
        }
        setupMarkerOnMap("onChangeStatus", false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TripAcceptedFragmentNew.this.initTripAcceptedState();
                TripAcceptedFragmentNew.this.setProgressBar(false);
                TripAcceptedFragmentNew.this.setTripAcceptedUX();
            }
        }, 200);
    }

    /**
     * Only flags completion, hides content and expands the sheet. SHEET_EXPANDED then swaps in
     * TripRateFragment if no overlay is open by then.
     */
    private void goToRateFragment() {
        isCompleteTrip = true;
        forceHideContent(rlView);
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
    }

    /**
     * Used when a non-menu overlay is open. It removes two fragments, the overlay and this one,
     * and commits the rating screen without waiting for the sheet.
     */
    private void goToRateForceFragment() {
        mapUtils.clearMap();
        removeFragment(getActivity());
        removeFragment(getActivity());
        new TripRateFragment().commitFragment(getActivity());
    }

    /**
     * Shows the server's reason for a rejected edit with a single confirm button. Confirming
     * reloads the last trip, so the screen reflects the unedited trip.
     */
    private void showAlertEdit(String message) {
        new ViewUtils().showDialogAlarm(getActivity(), "خطا", message, "باشه", false, new OnResultCallback() {
            @Override
            public void onAccept() {
                listenerGetLastTrip();
            }

            @Override
            public void onReject() {
            }
        });
    }

    /**
     * Requests a route from the origin to the final destination through the middle points. On
     * success the cache is replaced by a one-element list and the route is drawn.
     */
    private void getRouting() {
        httpRequest.getRouteJbj(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                log("listenerGetRouting:: receiveResult: " + new Gson().toJson(object));
                JApplication.TRIP_FIELD.setRoutingResponse(new ArrayList<RoutingResponse>());
                JApplication.TRIP_FIELD.getRoutingResponse().add((RoutingResponse) object);
                // Passing "getRouting" as the caller keeps setupMarkerOnMap from fetching again
                // while isEditTrip is still true, which would otherwise repeat the request.
                setupMarkerOnMap("getRouting", false);
                isErrorRouting = false;

            }

            @Override
            public void receiveError(Throwable throwable) {
                new HandleError(throwable, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Only a lost connection marks routing as failed and shows the error;
                        // other errors leave isErrorRouting unchanged.
                        isErrorRouting = true;
                        showNetworkError(false);
                    }
                });
            }
        }, JApplication.TRIP_FIELD.getFromAddress().getLatLng(), JApplication.TRIP_FIELD.getFinalToAddressFromToAddress().getLatLng(), JApplication.TRIP_FIELD.getMiddleLatLongFromToAddress());
    }

    private void setupMarkerOnMap(String callFrom, boolean isNew) {
        LogUtils.d("setupMarkerOnMap", callFrom);
        // The route is fetched when there is no cache, the caller asks for a new one, or an edit
        // is pending and the route was not just fetched. Otherwise the cached route is drawn.
        if (JApplication.TRIP_FIELD.getRoutingResponse() == null || isNew || (isEditTrip && !"getRouting".equals(callFrom))) {
            getRouting();
        } else {
            LatLng toAddressLatLng = null;
            mapUtils.clearMap();
            ArrayList<LatLng> latLngArrayList = new ArrayList<>();

            // The break at i == 0 means only the first routing response is drawn, and the
            // destination becomes the last decoded point of that polyline.
            for (int i = 0; i < JApplication.TRIP_FIELD.getRoutingResponse().size(); i++) {
                mapUtils.addPolyLine(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry());
                latLngArrayList.addAll(MapUtils.getPolyLineLatLng(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry()));
                if (i == 0) {
                    toAddressLatLng = latLngArrayList.get(latLngArrayList.size() - 1);
                    break;
                }
            }
            // Snaps the stored origin and last destination onto the route's end points. For a
            // polyline running A…B, the origin becomes A and the last destination becomes B.
            if (latLngArrayList.size() > 0) {
                JApplication.TRIP_FIELD.getFromAddress().setLatLng(latLngArrayList.get(0));
                JApplication.TRIP_FIELD.getToAddress().get(JApplication.TRIP_FIELD.getToAddress().size() - 1).setLatLng(toAddressLatLng);
            }
            mapUtils.addStartMarker();
            mapUtils.addEndMarker();
            mapUtils.addMiddleMarker();
            // Sets the camera bounds and driver marker before the address markers and the route
            // camera are applied.
            updateDriverOnMap();
            mapUtils.addAddressMarker(latLngArrayList.get(0), toAddressLatLng);
            mapUtils.setCameraOnRoute(latLngArrayList, true);
            // Once the route is drawn, NETWORK_CONNECTED and NETWORK_NOT_CONNECTED stop
            // re-rendering, and MQTT_RES_EDIT no longer forces a fresh fetch.
            isClearMap = false;
            log("call setupMarkerOnMap::: getDriverLatLng > " + JApplication.TRIP_FIELD.getDriverLatLng() + " getFromAddress > " + JApplication.TRIP_FIELD.getFromAddress().getLatLng() + " getToAddress > " + JApplication.TRIP_FIELD.getToAddress().get(0).getLatLng());
        }
    }

    /**
     * Runs on every MQTT_RES_DRIVER_GEO and after each route draw. It recomputes bounds, moves the
     * driver marker, and makes sure the location button is visible.
     */
    private void updateDriverOnMap() {
        setupMapViewBounding();
        mapUtils.updateDriverGeo();
        fabLocation.show();
    }

    /**
     * Bounds start as every route point. For ACCEPT or ARRIVE they are replaced by driver and
     * pickup, or by pickup and first destination while no driver position is known. START keeps
     * the route and adds the driver when known, plus pickup and first destination. Other statuses
     * use the route alone.
     */
    private void setupMapViewBounding() {
        ArrayList<LatLng> latLngArrayList = new ArrayList<>();
        for (int i = 0; i < JApplication.TRIP_FIELD.getRoutingResponse().size(); i++) {
            latLngArrayList.addAll(MapUtils.getPolyLineLatLng(JApplication.TRIP_FIELD.getRoutingResponse().get(i).getDecodedRoutGeometry()));
        }
        switch (JApplication.TRIP_FIELD.getTripStatus()) {
            case TS_ACCEPT:
            case TS_ARRIVE:
                latLngArrayList = new ArrayList<>();
                // A latitude of exactly 0 is treated as "no driver position received yet".
                if (JApplication.TRIP_FIELD.getDriverLatLng().latitude == 0) {
                    latLngArrayList.add(JApplication.TRIP_FIELD.getFromAddress().getLatLng());
                    latLngArrayList.add(JApplication.TRIP_FIELD.getToAddress().get(0).getLatLng());
                } else {
                    latLngArrayList.add(JApplication.TRIP_FIELD.getDriverLatLng());
                    latLngArrayList.add(JApplication.TRIP_FIELD.getFromAddress().getLatLng());
                }
                break;
            case TS_START:
                if (JApplication.TRIP_FIELD.getDriverLatLng().latitude != 0)
                    latLngArrayList.add(JApplication.TRIP_FIELD.getDriverLatLng());
                latLngArrayList.add(JApplication.TRIP_FIELD.getFromAddress().getLatLng());
                latLngArrayList.add(JApplication.TRIP_FIELD.getToAddress().get(0).getLatLng());
                break;
        }
        mapUtils.setupBoundsPoint(latLngArrayList);
    }

    /**
     * Set by an end-marker tap so that the following SHEET_EXPANDED opens address confirmation in
     * edit mode.
     */
    boolean isMarkerClick = false;

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                // Priority after reconnecting: retry a failed route, else render a map that was
                // never drawn, else resend a pending edit.
                if (isErrorRouting) {
                    getRouting();
                } else if (isClearMap) {
                    reInitFragment();
                } else  if (isEditTrip) {
                    setProgressBar(true);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_EDIT_TRIP, null));
                }
                break;
            case MQTT_RES_NETWORK_ERROR:
                setProgressBar(false);
                showNetworkError(true);
                break;
            case NETWORK_NOT_CONNECTED:
                // Still tries to draw when offline. With no cached route, setupMarkerOnMap falls
                // through to getRouting.
                if (isClearMap) setupMarkerOnMap("NETWORK_NOT_CONNECTED", false);
                break;
            case MQTT_RES_CHAT:
                if (!stateOver.equals(STATE_OVER.CHAT))
                    rlChatCount.setVisibility(View.VISIBLE);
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
            case MQTT_RES_ARRIVE:
            case MQTT_RES_START:
                // Status changes refresh immediately only when nothing covers the screen.
                // Otherwise a flag is set, and closing the overlay leads to a refresh through
                // apiGetUserInfo.
                if (stateOver.equals(STATE_OVER.NONE)) {
                    onChangeStatus();
                } else {
                    isOnChangeValue = true;
                }
                break;
            case MQTT_RES_COMPLETE:
                if (stateOver.equals(STATE_OVER.NONE)) {
                    goToRateFragment();
                } else {
                    isCompleteTrip = true;
                }
                break;
            case MQTT_RES_CANCEL:
                //* نمایش پیام لغو سفر - سفر لغو شد
                showCancelMessage();
                break;
            case MQTT_RES_CANCEL_BY_RIDER:
                // Handles a rider-side cancel, including the one confirmed in
                // showDialogTripCancel, by leaving the screen.
                goToBackFragment();
                break;

            case MQTT_RES_ON_TRIP:
                isOnChangeValue = true;
                checkTripState();
                break;
            case FRAGMENT_OVER_OPENED:
                // Any overlay opened by another component counts as MENU unless a button here
                // already recorded a more specific one.
                if (stateOver.equals(STATE_OVER.NONE))
                    stateOver = STATE_OVER.MENU;
                forceHideContent(rlView);
                break;
            case FRAGMENT_OVER_CLOSED:
                if (isCurrentFragment(TAG_FRAGMENT)) {
                    forceShowContent(rlView);
                    // The old value is kept because stateOver is reset on the next line, and the
                    // payment check needs to know which overlay just closed.
                    STATE_OVER closedOver = stateOver;
                    stateOver = STATE_OVER.NONE;

                    // Replay order: a deferred completion wins over a deferred cancel, which wins
                    // over the post-payment refresh. Otherwise the user info is reloaded, which
                    // then refreshes the status.
                    if (isCompleteTrip)/* سفر کامل شده */ {
                        isCompleteTrip = false;
                        goToRateFragment();
                    } else if (isCancelTrip) /* سفر کنسل شد */ {
                        isCancelTrip = false;
                        showCancelMessage();
                    } else if (closedOver.equals(STATE_OVER.PAYEMENT)) /* زمانی که باز میگردیم از پرداخت */ {
                        onChangeStatus();
                    } else if (stateOver.equals(STATE_OVER.NONE)) {
                        /*سفر ادامه دارد*/
                        isOnChangeValue = false;
                        apiGetUserInfo();
                    } else {
                        checkTripState();
                    }

                }
                break;
            case FRAGMENT_TRIP_OPTION_ACCEPT:
                // The option overlay has closed with a confirmation. The edit is marked pending
                // and requested over MQTT, with progress shown until MQTT_RES_EDIT or
                // MQTT_RES_TRIP_NOT_EDITED arrives.
                stateOver = STATE_OVER.NONE;
                isEditTrip = true;
                setProgressBar(true);
                JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_EDIT_TRIP, null));
                break;
            case MQTT_RES_EDIT:
                // isEditTrip is cleared before the redraw calls, so the setupMarkerOnMap inside
                // onChangeStatus uses the cache rather than fetching again.
                isEditTrip = false;
                setProgressBar(false);
                if (isClearMap) {
                    setupMarkerOnMap("MQTT_RES_EDIT", true);
                }
                onChangeStatus();
                break;
            case MQTT_RES_DRIVER_GEO:
                updateDriverOnMap();
                break;
            case MAP_MARKER_END_CLICKED:
                isEditTrip = false;
                // For a trip that is not complete, tapping the destination marker clears the map,
                // hides the content and expands the sheet; address confirmation opens on
                // SHEET_EXPANDED.
                if (JApplication.TRIP_FIELD.getTripStatus() != TripStatusIdEnum.TS_COMPLETE) {
                    mapUtils.clearMap();
                    isClearMap = true;
                    isMarkerClick = true;
                    forceHideContent(rlView);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
                }
                break;
            case MQTT_RES_TRIP_NOT_EDITED:
                // The edit is dropped, and the alert's confirm action reloads the trip from the
                // server.
                isEditTrip = false;
                showAlertEdit((String) event.getObject());
                break;
            case SHEET_CLOSED:
                // The sheet close started by fragmentClose has finished, so the trip state is
                // wiped and the fragment removed.
                fragmentClosed();
                break;
            case SHEET_EXPANDED:
                // A completion pending with no overlay takes precedence over an end-marker tap. It
                // replaces this fragment with the rating screen.
                if (isCompleteTrip && stateOver.equals(STATE_OVER.NONE)) {
                    removeFragment(getActivity());
                    new TripRateFragment().commitFragment(getActivity());
                } else if (isMarkerClick) {
                    isMarkerClick = false;
                    // Opens address confirmation with edit and on-trip flags set, and records
                    // ConfirmAddressFragment as the current fragment.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit", true);
                    bundle.putBoolean("isOnTrip", true);
                    JApplication.TRIP_FIELD.setCurrentFragment("ConfirmAddressFragment");
                    new ConfirmAddressFragmentNew().commitFragment(getActivity(), bundle);
                    isMarkerClick = false;
                }
                break;
        }
    }

}
