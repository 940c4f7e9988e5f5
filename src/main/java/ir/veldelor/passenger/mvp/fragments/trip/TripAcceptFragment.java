/*
 * Shows the accepted-trip screen: driver and vehicle details, fare and payment state, and buttons
 * to call, chat, share, edit, cancel or recentre the map. A TripAcceptPresenter is created in
 * onCreate(), before any view exists. It later pushes trip data and visibility changes through the
 * p-methods, and bus events reach it only while the fragment is resumed. Taps do one of three
 * things: call the presenter, post an AppOperation or OttoToken on the bus for other screens to
 * act on, or open the cancel dialog, whose confirm button posts the cancel request.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.trip.TripAcceptPresenter;
import ir.veldelor.passenger.utils.JbjHelper;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class TripAcceptFragment extends BaseFragment implements TripAcceptPresenter.AcceptView, View.OnClickListener {
    /**
     * One map helper per fragment instance, used only to recentre the camera on the route.
     */
    MapUtils mapUtils = new MapUtils();
    boolean isLock = false;
    TripAcceptPresenter presenter;
    View mFragmentView;
    @BindView(R.id.fragment_accept_rl_info)
    View rlInfo;
    @BindView(R.id.fragment_accept_rl_call)
    View rlCall;
    @BindView(R.id.fragment_accept_rl_chat)
    View rlChat;
    @BindView(R.id.fragment_accept_rl_chat_count)
    View rlChatCount;
    @BindView(R.id.rl_view)
    View rlView;
    @BindView(R.id.accepted_fab_edit)
    View fabEdit;
    @BindView(R.id.accepted_fab_location)
    View fabGps;
    @BindView(R.id.accepted_iv_share_trip)
    View ivShare;
    @BindView(R.id.accepted_iv_cancel)
    View tvCancel;
    @BindView(R.id.accepted_iv_menu)
    View ivMenu;
    @BindView(R.id.fragment_accept_tv_name)
    ChistaTextView tvDriverName;
    @BindView(R.id.fragment_accept_tv_car)
    ChistaTextView tvDriverCar;
    @BindView(R.id.accepted_ll_content_change_value)
    View tvOption;
    @BindView(R.id.accepted_tv_price)
    ChistaTextView tvPrice;
    @BindView(R.id.accepted_tv_btn_text)
    ChistaTextView tvPayment;
    @BindView(R.id.fragment_accept_iv_photo_car)
    CircleImageView ivPhotoCar;
    @BindView(R.id.fragment_accept_iv_photo_user)
    CircleImageView ivPhotoDriver;
    @BindView(R.id.accept_progress_bar)
    View progressBar;
    /**
     * A new dialog is built each time cancel is tapped and kept here so the presenter can close it
     * through pCloseRiderCancelDialog().
     */
    private Dialog tripCancelDialog;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here rather than in onCreateView(), so presenter.onCreate()
        // runs while the bound view fields are still null.
        presenter = new TripAcceptPresenter(this, getActivity());
        presenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_trip_accept, container, false);
        ButterKnife.bind(this, mFragmentView);

        // Every clickable view shares the single onClick() below, which dispatches by view id.
        tvOption.setOnClickListener(this);
        rlCall.setOnClickListener(this);
        rlChat.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        tvPayment.setOnClickListener(this);
        fabEdit.setOnClickListener(this);
        fabGps.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivMenu.setOnClickListener(this);

        return mFragmentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
        presenter.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    ////////   View Implementation  ////////////////////////////

    @Override
    public void pShowProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {

    }

    @Override
    public void pSetViewVisibility(boolean isVisible) {
        rlView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pFabLocationVisibility(boolean isVisible) {

    }

    @Override
    public void pShareEnable(boolean isVisible) {
        // Share and cancel take turns in the same place: enabling share hides cancel, and
        // disabling it brings cancel back.
        if (isVisible) {
            tvCancel.setVisibility(View.GONE);
            ivShare.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
        }
    }

    @Override
    public void pChatReceive(boolean isVisible) {
        rlChatCount.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pLoadData(TripResultResponse trip) {
        // Every exception is swallowed, so a failure part way through, such as a null status,
        // leaves the fields already set and the rest unchanged.
        try {

            String strColor = trip.getVehicleColor();
            // A null or empty color yields the brand name alone. Otherwise the color follows the
            // brand after a separator: a brand with color "white" shows the brand, the separator,
            // then "white".
            if (TextUtils.isEmpty(strColor)) {
                strColor = "";
            } else {
                strColor = "، " + strColor;
            }

            tvDriverName.setText(trip.getDriverName());
            tvDriverCar.setText(trip.getVehicleBrandName() + strColor);

            String strPayment;
            // A paid trip gets a disabled button in the disabled color with a paid notice. An
            // unpaid trip gets an enabled payment button in the normal button color.
            if (trip.isPayed()) {
                tvPayment.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorButtonDisable));
                tvPayment.setEnabled(false);
                strPayment = "کرایه شما پرداخت شده است";
            } else {
                strPayment = "پرداخت";
                tvPayment.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorButton));
                tvPayment.setEnabled(true);
            }

            tvPayment.setText(strPayment);

            int amount = trip.getRemainedFare();
            String strAmount = "کرایه: ";
            // A remaining fare of exactly 0 shows a paid label. Any other amount, negative
            // included, is formatted by JbjHelper.getCurrencySeprated() and followed by the
            // currency word.
            if (amount == 0) {
                strAmount += "پرداخت شده";

            } else {
                strAmount += JbjHelper.getCurrencySeprated(trip.getRemainedFare()) + " تومان";
            }
            tvPrice.setText(strAmount);

            // Only the TS_START status shows the share button, and every other status shows cancel
            // instead.
            if (trip.getStatus().equals("TS_START")) {
                pShareEnable(true);
            } else {
                pShareEnable(false);
            }

            // Each drawable is passed to ViewUtils.loadImage as the default image for that photo.
            ViewUtils.loadImage(getActivity(), trip.getDriverProfile(), ivPhotoDriver, R.drawable.icon_profile);
            ViewUtils.loadImage(getActivity(), trip.getVehicleImage(), ivPhotoCar, R.drawable.ic_car_default);

        } catch (Exception ignored) {

        }


    }


    @Override
    public void pCallPhone(String strMobile) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strMobile));
        startActivity(intent);
    }

    @Override
    public void pShareTrip(String strShare) {
        // A plain-text send intent wrapped in a chooser, so the user picks the target app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک سفر");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strShare);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

    }

    @Override
    public void pCloseRiderCancelDialog() {
        // The dialog exists only after cancel has been tapped, hence the null check. Dismissing
        // only while it is showing avoids acting on an already closed dialog.
        if (tripCancelDialog != null && tripCancelDialog.isShowing()) {
            tripCancelDialog.dismiss();
        }
    }

    private void showDialogTripCancel() {
        // A new dialog replaces the field on every call, so the close method above acts on the
        // latest one.
        tripCancelDialog = new Dialog(getActivity());
        // Removing the title must be requested before setContentView(), or Android throws.
        tripCancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable: back and outside taps do nothing, so only the close icon
        // or the confirm button can dismiss it.
        tripCancelDialog.setCancelable(false);
        // A transparent window background lets only the dialog layout's own drawing show.
        tripCancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tripCancelDialog.setContentView(R.layout.dialog_trip_cancel);

        // Copies the current window attributes and widens them to fill the screen; they are
        // applied after show() below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(tripCancelDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        final View rlAcceptCancelTrip = tripCancelDialog.findViewById(R.id.rl_accept_cancel_trip);
        final View tvIcClose = tripCancelDialog.findViewById(R.id.tv_ic_close);

        tvIcClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tripCancelDialog.dismiss();
            }
        });
        rlAcceptCancelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the cancel request with true as payload. Because this fragment is
                // registered while resumed, its own answerAvailable() also receives this token.
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CANCEL_TRIP, true));
                tripCancelDialog.dismiss();
            }
        });

        tripCancelDialog.show();
        // The size is set after show(), so the full-screen size applies to the window the dialog
        // now displays.
        tripCancelDialog.getWindow().setAttributes(lp);
    }

    ////////   Otto Implementation  ////////////////////////////

    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accepted_iv_menu:
                G.getBus().post(new OttoToken(BusActionEnum.MENU_OPEN, null));
                break;
            case R.id.accepted_iv_cancel:
                showDialogTripCancel();
                break;
            case R.id.accepted_iv_share_trip:
                presenter.shareClicked();
                break;
            case R.id.accepted_fab_location:
                // Recentres the map camera on the route directly, without going through the
                // presenter.
                mapUtils.animateCameraOnRoute(false);
                break;
            case R.id.accepted_fab_edit:
                presenter.editClicked();
                break;
            case R.id.fragment_accept_rl_call:
                presenter.callClicked();
                break;
            case R.id.fragment_accept_rl_info:
                G.getBus().post(AppOperation.tripInfo);
                break;
            case R.id.fragment_accept_rl_chat:
                G.getBus().post(AppOperation.tripChat);
                break;
            case R.id.accepted_ll_content_change_value:
                G.getBus().post(AppOperation.tripOption);
                break;
            case R.id.accepted_tv_btn_text:
                // Payment opens only while the MQTT connection flag is set. Otherwise a closable
                // network error is shown and nothing is posted.
                if (G.DATA_FIELD.isConnectMqtt()) {
                    G.getBus().post(AppOperation.tripPayment);
                } else {
                    baseShowNetworkError(true);
                }
                break;
            default:
                break;
        }
    }

}
