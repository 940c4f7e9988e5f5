/*
 * Runs the trip-fare payment screen inside a bottom sheet. It reads the fare, the remaining fare
 * and the user credit from G.DATA_FIELD, and a switch lets the user set credit against the fare
 * before paying the rest through one of three bank icons. A tap on the pay row goes through
 * setupSwitchCredit: when credit covers the whole remainder, apiPayFromCredit chains into user
 * info and last trip before opening PaymentResultActivity; otherwise setupPayment starts the path
 * of the enabled icon. Otto bus events run setup after the sheet expands, retry failed calls on
 * reconnect and close the screen.
 */
package ir.veldelor.passenger.fragments.other;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.cyvirel.sdk.api.IPaymentService;
import com.cyvirel.sdk.api.PaymentService;
import com.cyvirel.sdk.api.Response;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.PaymentResultActivity;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.payment.AsanPardakhtInfoResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentResultResponse;
import ir.veldelor.passenger.api.models.payment.IncreaseCreditBody;
import ir.veldelor.passenger.api.models.payment.JiringPaymentInfoResponse;
import ir.veldelor.passenger.api.models.payment.MakeRequestPasargadBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.api.models.trip.GeoRadiusConfigResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.IntentMaker;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.JiringServiceApiItem;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.ApiNameEnum;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BankNameEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.services.JiringService;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaBankIcon;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * The fragment is its own click and switch listener, and onClick and onCheckedChanged branch on
 * the view id.
 */
public class PaymentFragmentNew extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int JIRING_REQUEST_CODE = 0x0b;
    /**
     * The three icons work as a single choice: setupEnabledBankIcon enables the tapped icon and
     * disables the other two, and setupPayment tests isEnable in the order cbiAp, cbiSaman,
     * cbiJiring.
     */
    @BindView(R.id.cbi_payment_ap)
    ChistaBankIcon cbiAp;
    @BindView(R.id.cbi_payment_jiring)
    ChistaBankIcon cbiJiring;
    @BindView(R.id.cbi_payment_saman)
    ChistaBankIcon cbiSaman;
    /**
     * The pay row is disabled and greyed by showProgres while a request runs, so it can't be
     * pressed again until hideProgres.
     */
    @BindView(R.id.rl_payment)
    View rlPayment;
    @BindView(R.id.payment_switch_credit)
    SwitchButton switchCredit;
    @BindView(R.id.payment_tv_credit_value)
    TextView tvCreditValue;
    @BindView(R.id.payment_tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.payment_tv_amount_pay)
    TextView tvAmountPay;
    @BindView(R.id.payment_tv_title_pay)
    TextView tvTitlePay;
    @BindView(R.id.payment_content_body)
    View vContentBody;
    View myFragmentView;
    /**
     * Holds the calls that failed because the connection was lost, and networkConnected retries
     * them; in this class only API_USER_INFO is ever added.
     */
    ArrayList<ApiNameEnum> apiErrorList = new ArrayList<>();
    /**
     * Set by setupFragment; onResume repeats setup only after this is true, so the first setup
     * waits for the sheet to expand.
     */
    private boolean isInit = false;
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    int remainPayMoney = 0;
    /**
     * These initializers read G.DATA_FIELD when the fragment is built, so user info and the trip
     * result must already be stored by then; setupUpdateUx reloads them later.
     */
    int credit = G.DATA_FIELD.getUserInfo().getCredit();
    int totalAmount = G.DATA_FIELD.getTripResultResponse().getFare();

    int payAmount = G.DATA_FIELD.getTripResultResponse().getRemainedFare();
    /**
     * Read once at construction and sent both as the mobile number and as host_security_token to
     * the payment service.
     */
    private final String MOBILE = AppPreferences.getMobileNumber();

    private IPaymentService mIPaymentService;
    /**
     * Set after the dialer opens and consumed once in setupJiringResult on the next onResume.
     */
    private boolean isGoJiringPayment = false;
    private ServiceConnection mServiceConnection;
    private JiringPaymentInfoResponse mJiringPaymentInfoResponse;
    private AsanPardakhtInfoResponse mAsanPardakhtPaymentResponse;
    private AsanPardakhtInfoResponse mAsanPardakhtRegisterResponse;
    /**
     * Amount charged through a bank, set by setupPayment; the service connection and
     * RegisterUserInPayment read it later and asynchronously, so it must be set before binding.
     */
    private long amount;
    /**
     * Keeps the credit-payment response until apiGetLastTrip serializes it for the result screen.
     */
    private Object paymentObject;
    /**
     * Tells apiGetUserInfo whether to follow with apiGetLastTrip; it is kept in a field so that a
     * retry after reconnecting repeats the same follow-up.
     */
    private boolean isRated = false;

    public PaymentFragmentNew() {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public final String FRAGMENT_TAG = "PaymentFragmentNew";

    @Override
    public String getTagName() {
        return FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_payment_new, container, false));
        // Binding must come after inflation and before any annotated view field is used.
        ButterKnife.bind(this, myFragmentView);
        showHeader();
        // Content stays hidden until setupFragment shows it.
        forceHideContent(vContentBody);

        // The menu is locked while this screen is open and unlocked again in fragmentClosed.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        setLeftIcon(R.string.ic_material_close);
        getRightButton().setVisibility(View.GONE);

        setTitleText(getString(R.string.fragment_title_payment));

        // When the sheet isn't expanded yet, it is asked to expand and setup waits for the
        // SHEET_EXPANDED event in answerAvailable; otherwise setup runs now.
        if (G.DATA_FIELD.getSheetState() != BottomSheetStateEnum.STATE_EXPANDED) {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
        } else {
            setupFragment();
        }
        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus is registered only between onResume and onPause, so events posted while paused
        // don't reach this fragment.
        G.getBus().register(this);
        // A pending Jiring dial is handed to JiringService before the paid check, so the dial is
        // queued even when the screen then closes.
        setupJiringResult();
        // If the trip was marked paid while the user was away, the screen closes instead of
        // refreshing.
        if (G.DATA_FIELD.isTripPaymentSuccess()) {
            fragmentClose();
        } else if (isInit) {
            setupFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        // On destroy, the payment-service binding is dropped and JiringService is stopped when it
        // runs.
        unbindAsanPardakhtService();
        if (Utils.isServiceRunning(getActivity(), JiringService.class)) {
            getActivity().stopService(new Intent(getActivity(), JiringService.class));
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10 is the request code used by setupAsanPardakhtPaymentIntent. Status 0 sends the
        // returned bundle to the server as a request body, 1102 clears the stored flag and
        // registers again (a successful registration then requests payment anew), and any other
        // status shows an error toast.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 10) {
            Bundle result = data.getBundleExtra(Response.BUNDLE_KEY);
            if (result != null) {
                int hostResponseStatus = result.getInt(Response.General.STATUS_CODE);

                switch (hostResponseStatus) {

                    case 0:
                        apiSubmitBankResult(Utils.getRequestBodyFromBundle(result), BankNameEnum.BANK_ASAN.getValue());
                        break;
                    case 1102:
                        // registration is no longer valid, register again
                        AppPreferences.setAsanPardakhtRegistered(false);
                        apiRegisterAsanPardakht();
                        break;
                    default:
                        ViewUtils utils = new ViewUtils();
                        utils.showToast(getActivity(), "خطا در پرداخت");
                        break;
                }
            }
        }

    }

    /**
     * Only ChistaBankIcon views change the selection, so taps on the pay row or close button leave
     * the chosen icon as it is; ids outside the three icons only enable the tapped view.
     */
    private void setupEnabledBankIcon(View enabeledIcon) {
        if (enabeledIcon instanceof ChistaBankIcon) {
            ((ChistaBankIcon) enabeledIcon).setEnable(true);
            switch (enabeledIcon.getId()) {
                case R.id.cbi_payment_jiring:
                    cbiAp.setEnable(false);
                    cbiSaman.setEnable(false);
                    break;
                case R.id.cbi_payment_saman:
                    cbiAp.setEnable(false);
                    cbiJiring.setEnable(false);
                    break;
                case R.id.cbi_payment_ap:
                    cbiSaman.setEnable(false);
                    cbiJiring.setEnable(false);
                    break;
            }
        }
    }

    /**
     * Besides the base progress indicator, this disables and greys the pay row; any exception from
     * these view calls is dropped, so it can be called from late callbacks without throwing.
     */
    void showProgres() {
        try {
            rlPayment.setEnabled(false);
            rlPayment.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
            showProgress();
        } catch (Exception c) {
        }
    }

    /**
     * Undoes showProgres: the pay row is enabled again and given its normal colour.
     */
    void hideProgres() {
        try {
            rlPayment.setEnabled(true);
            rlPayment.setBackgroundColor(getResources().getColor(R.color.colorButton));
            hideProgress();
        } catch (Exception c) {
        }
    }


    /**
     * User info is fetched asynchronously while amounts are shown at once from the stored data and
     * then shown again on response. The service connection object is created here, so
     * bindAsanPardakhtService depends on this having run.
     */
    private void setupFragment() {
        isInit = true;
        apiGetUserInfo(false);
        setupUpdateUx();

        forceShowContent(vContentBody);
        setupListener();
        setupAsanPardakhtServiceConnection();
    }

    /**
     * The call removes itself from apiErrorList before trying and adds itself back only on lost
     * connection, which lets networkConnected retry it.
     */
    private void apiGetUserInfo(boolean isRated) {
        this.isRated = isRated;
        apiErrorList.remove(ApiNameEnum.API_USER_INFO);
        showProgress();
        httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                // The user info is stored and its MQTT URL copied into the config, and a fresh
                // config is created when none exists yet.
                LoginFindUserResponse loginFindUserResponse = (LoginFindUserResponse) object;
                G.DATA_FIELD.setUserInfo(loginFindUserResponse);
                GeoRadiusConfigResponse.Name bufConfig = G.DATA_FIELD.getConfigResponse();
                if (bufConfig == null)
                    bufConfig = new GeoRadiusConfigResponse.Name();
                bufConfig.setMqtt(loginFindUserResponse.getMqttUrl());
                G.DATA_FIELD.setConfigResponse(bufConfig);
                G.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));
                setupUpdateUx();
                // This reads the method parameter captured by the callback, not the field, so a
                // later call can't change the follow-up of this one.
                if (isRated)
                    apiGetLastTrip();
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        apiErrorList.add(ApiNameEnum.API_USER_INFO);
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void needLogin() {
                        super.needLogin();
                        G.getBus().post(AppOperation.login);
                    }
                });
            }
        });
    }

    private void setupListener() {
        getLeftButton().setOnClickListener(this);
        switchCredit.setOnCheckedChangeListener(this);
        rlPayment.setOnClickListener(this);

        cbiAp.setOnClickListener(this);
        cbiSaman.setOnClickListener(this);
        cbiJiring.setOnClickListener(this);
    }

    /**
     * The switch is enabled only for positive credit. Amounts are shown as magnitudes, so a credit
     * of -5000 is displayed as 5000 formatted.
     */
    private void setupUpdateUx() {
        credit = G.DATA_FIELD.getUserInfo().getCredit();
        totalAmount = G.DATA_FIELD.getTripResultResponse().getFare();
        payAmount = G.DATA_FIELD.getTripResultResponse().getRemainedFare();
        remainPayMoney = G.DATA_FIELD.getTripResultResponse().getRemainedFare();

        if (credit > 0) {
            switchCredit.setEnabled(true);
        } else {
            switchCredit.setEnabled(false);
        }

        tvTotalAmount.setText(Utils.getCurrencySeprated(Math.abs(totalAmount)) + " تومان");
        tvAmountPay.setText(Utils.getCurrencySeprated(Math.abs(payAmount)) + " تومان");
        tvCreditValue.setText(Utils.getCurrencySeprated(Math.abs(credit)) + " تومان");
    }

    /**
     * The amount is recorded first because the bound-service path reads it later; when no icon is
     * enabled, nothing happens.
     */
    private void setupPayment(long amount) {
        this.amount = amount;
        if (cbiAp.isEnable()) {
            bindAsanPardakhtService();
        } else if (cbiSaman.isEnable()) {
            setupSamanIntent();
        } else if (cbiJiring.isEnable()) {
            apiGetJiringCode();
        }
    }

    /**
     * With payAmount 12000 and the switch on, credit 5000 sends 7000 to setupPayment, and credit
     * 15000 pays wholly from credit by trip key. With the switch off, 12000 goes to setupPayment.
     */
    private void setupSwitchCredit() {
        if (switchCredit.isChecked() && credit > 0) {
            if (credit >= payAmount) {
                apiPayFromCredit();
            } else {
                setupPayment(payAmount - credit);
            }
        } else {
            setupPayment(payAmount);
        }
    }

    private void setupSamanIntent() {
        // The amount is passed as a decimal string.
        startActivity(IntentMaker.getPaymentIntent(MOBILE, "" + amount, true, BankNameEnum.BANK_SAMAN.getValue()));
    }

    /**
     * The last character of the code is dropped and a percent-encoded '#' is appended, because a
     * bare '#' in a tel URI would be read as a fragment; "*1*2#" becomes "*1*2%23". An empty code
     * throws StringIndexOutOfBoundsException. ACTION_DIAL only opens the dialer and doesn't place
     * the call.
     */
    private void setupJiringIntent(String paymentCode) {
        String suffix = Uri.encode("#");
        String ussdCode = paymentCode.substring(0, paymentCode.length() - 1) + suffix;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + ussdCode));
        startActivity(intent);
        // The flag is set after the dialer starts, so the onResume that follows the user's return
        // picks it up.
        isGoJiringPayment = true;
    }


    /**
     * The payment id and the current time are queued in a shared list that JiringService reads,
     * and the service is started if it isn't running. Progress stays shown until
     * JIRING_SERVICE_DESTROY arrives.
     */
    private void setupJiringResult() {
        if (isGoJiringPayment && mJiringPaymentInfoResponse != null) {
            showProgres();
            isGoJiringPayment = false;
            G.DATA_FIELD.getJiringServiceApiItems().add(
                    new JiringServiceApiItem(
                            mJiringPaymentInfoResponse.getId(),
                            System.currentTimeMillis())
            );

            if (!Utils.isServiceRunning(getActivity(), JiringService.class)) {
                getActivity().startService(new Intent(getActivity(), JiringService.class));
            }
        }
    }

    private void apiGetJiringCode() {
        showProgres();

        // The long amount is narrowed to int for the request body.
        IncreaseCreditBody increaseCreditBody = new IncreaseCreditBody((int) amount, MOBILE, G.DATA_FIELD.getTripResultResponse().getTripKey(), "", false, BankNameEnum.BANK_JIRING.getValue());
        httpRequest.getPaymentInfoJiring(increaseCreditBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgres();

                mJiringPaymentInfoResponse = (JiringPaymentInfoResponse) object;
                // The response's name field carries the USSD code to dial.
                setupJiringIntent(mJiringPaymentInfoResponse.getName());

            }

            @Override
            public void receiveError(Throwable e) {
                hideProgres();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
            }
        });
    }

    /**
     * The bundle is filled with server-signed host data, with the host ids narrowed to int. The
     * bound service is asked for a PendingIntent, which is launched with request code 10 so that
     * onActivityResult handles the outcome. Nothing happens when the service isn't connected, and
     * remote or launch exceptions are dropped.
     */
    private void setupAsanPardakhtPaymentIntent() {
        if (mIPaymentService != null) {
            Bundle paymentTransaction = new Bundle();
            paymentTransaction.putString("host_data", mAsanPardakhtPaymentResponse.getHreq());
            paymentTransaction.putString("host_data_sign", mAsanPardakhtPaymentResponse.getHsign());

            paymentTransaction.putInt("host_tran_id", (int) mAsanPardakhtPaymentResponse.getHostTranId());
            paymentTransaction.putInt("host_id", (int) mAsanPardakhtPaymentResponse.getHostId());
            paymentTransaction.putString("protocol_version", mAsanPardakhtPaymentResponse.getVer());
            paymentTransaction.putString("host_security_token", MOBILE);
            try {
                Bundle responsePaymentBundle = mIPaymentService.getPaymentIntent(paymentTransaction);
                if (responsePaymentBundle != null) {
                    PendingIntent paymentIntent = responsePaymentBundle.getParcelable("payment_intent");
                    if (paymentIntent != null) {
                        try {
                            getActivity().startIntentSenderForResult(paymentIntent.getIntentSender(), 10, null, 0x0, 0x0, 0x0);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * On connect, the flag stored in AppPreferences decides between registering the device first
     * and requesting payment directly. Disconnect clears the reference, so
     * setupAsanPardakhtPaymentIntent skips until the next bind.
     */
    private void setupAsanPardakhtServiceConnection() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                mIPaymentService = IPaymentService.Stub.asInterface(binder);
                if (AppPreferences.isAsanPardakhtRegistered()) {
                    apiPaymentAsanPardakht((int) amount);
                } else {
                    apiRegisterAsanPardakht();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mIPaymentService = null;
            }
        };
    }

    /**
     * The server returns signed registration data, then RegisterUserInPayment hands it to the
     * bound service off the main thread.
     */
    private void apiRegisterAsanPardakht() {
        showProgres();

        httpRequest.registerAsanPardakht(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgres();
                mAsanPardakhtRegisterResponse = (AsanPardakhtInfoResponse) object;
                new RegisterUserInPayment().execute();
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgres();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
            }
        });
    }

    /**
     * doInBackground makes the binder call and returns null when it throws RemoteException. Only
     * status 0 stores the registered flag and continues to payment; other results only hide
     * progress. The bundle includes the device IMEI and Wi-Fi MAC address.
     */
    private class RegisterUserInPayment extends AsyncTask<Object, Void, Bundle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgres();
        }

        @Override
        protected Bundle doInBackground(Object... objects) {
            Bundle registerBundle = new Bundle();
            Bundle bundle = null;

            registerBundle.putInt("host_id", (int) mAsanPardakhtRegisterResponse.getHostId());
            registerBundle.putString("client_mobile_no", MOBILE);
            registerBundle.putString("client_imei", Utils.getIMEI(getActivity()));
            registerBundle.putString("client_wifi_mac", Utils.getMacAddress());
            registerBundle.putString("host_security_token", MOBILE);
            registerBundle.putString("protocol_version", mAsanPardakhtRegisterResponse.getVer());
            registerBundle.putString("host_data", mAsanPardakhtRegisterResponse.getHreq());
            registerBundle.putString("host_data_sign", mAsanPardakhtRegisterResponse.getHsign());
            try {
                bundle = mIPaymentService.registerUser(registerBundle);
            } catch (RemoteException e) {
            }
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            hideProgres();

            if (bundle != null) {
                int status = bundle.getInt(Response.General.STATUS_CODE);
                bundle.getString(Response.General.MESSAGE);
                LogUtils.d("ASANREG", "status : " + bundle);
                LogUtils.d("ASANREG", "status CODE: " + bundle.getInt(Response.General.STATUS_CODE));
                if (status == 0) {
                    AppPreferences.setAsanPardakhtRegistered(true);
                    apiPaymentAsanPardakht((int) amount);
                }
            }
        }
    }

    /**
     * On success, progress stays visible for 5000 ms while the payment screen launches, through a
     * Handler bound to the callback's looper. Errors are handled only while the fragment is still
     * attached.
     */
    private void apiPaymentAsanPardakht(int priceT) {
        showProgres();
        MakeRequestPasargadBody body = new MakeRequestPasargadBody("" + priceT, G.DATA_FIELD.getTripResultResponse().getTripKey(), BankNameEnum.BANK_ASAN.getValue());
        httpRequest.getPaymentInfoAsanPardakht(body, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgres();
                    }
                }, 5000);

                mAsanPardakhtPaymentResponse = (AsanPardakhtInfoResponse) object;
                setupAsanPardakhtPaymentIntent();

            }

            @Override
            public void receiveError(Throwable e) {
                if (isAdded()) {
                    hideProgres();
                    new HandleError(e, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            baseShowNetworkError(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Any earlier binding is dropped first, so repeated taps don't stack bindings.
     * BIND_AUTO_CREATE starts the service, and onServiceConnected then carries on the
     * register-or-pay chain.
     */
    private void bindAsanPardakhtService() {
        Intent intent = new Intent(getActivity(), PaymentService.class);
        unbindAsanPardakhtService();
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding is tried only while PaymentService runs, and exceptions, such as those for a
     * connection that isn't bound, are dropped.
     */
    private void unbindAsanPardakhtService() {
        if (Utils.isServiceRunning(getActivity(), PaymentService.class)) {
            try {
                getActivity().unbindService(mServiceConnection);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends the payment app's result, already converted to a request body, together with the bank
     * id. The server's answer decides between the result screen and a dialog.
     */
    private void apiSubmitBankResult(RequestBody responsePay, int bankId) {
        httpRequest.sendPaymentResult(responsePay, bankId, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {

                new Gson().toJson(object);
                // A PaymentByCreditResponse opens the result screen; any other response is cast to
                // FennolinPaymentResultResponse and its note is shown in a dialog.
                if (object instanceof PaymentByCreditResponse) {
                    String strJson = new Gson().toJson(object);
                    Intent intent = new Intent(getActivity(), PaymentResultActivity.class);
                    Bundle b = new Bundle();
                    // The result screen receives the response as JSON under the PAYMENT_RESULT
                    // key.
                    b.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), strJson);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    ViewUtils utils = new ViewUtils();
                    // Both dialog callbacks are empty, so closing the dialog has no other effect.
                    utils.showDialogAlarm(getActivity(), "فاکتور", ((FennolinPaymentResultResponse) object).getNoteVeldelor(), new OnResultCallback() {
                        @Override
                        public void onAccept() {
                        }

                        @Override
                        public void onReject() {
                        }
                    });
                }
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
            }
        });
    }

    /**
     * Pays the whole trip by trip key with no amount. On success the chain goes
     * apiGetUserInfo(true), then apiGetLastTrip, then the result screen; progress is hidden here
     * only on error, and on success the user-info callback hides it.
     */
    private void apiPayFromCredit() {
        showProgres();

        httpRequest.paymentByCredit(new PaymentByCreditBody(G.DATA_FIELD.getTripResultResponse().getTripKey()), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                paymentObject = object;
                PaymentByCreditResponse response = (PaymentByCreditResponse) object;
                apiGetUserInfo(true);

            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
                hideProgres();
            }
        });
    }

    /**
     * The stored trip result is replaced and UPDATE_USER_INFO is posted before the credit response
     * kept in paymentObject opens PaymentResultActivity. On error the content is shown again so
     * the user can retry.
     */
    private void apiGetLastTrip() {
        showProgress();
        httpRequest.getLastTrip(false, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                TripResultResponse resultResponse = (TripResultResponse) object;
                G.DATA_FIELD.setTripResultResponse(resultResponse);
                G.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));
                hideProgress();

                String strJson = new Gson().toJson(paymentObject);
                Intent intent = new Intent(getActivity(), PaymentResultActivity.class);
                Bundle b = new Bundle();
                b.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), strJson);
                intent.putExtras(b);
                startActivity(intent);
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
                hideProgress();
                forceShowContent(vContentBody);
            }
        });
    }

    /**
     * Only previews the split; the amounts actually charged are chosen in setupSwitchCredit at pay
     * time. With payAmount 12000: credit 5000 shows pay 7000 and credit 0, credit 15000 shows pay
     * 0 and credit 3000, and equal values show 0 for both.
     */
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        switch (btn.getId()) {
            case R.id.payment_switch_credit:
                if (isChecked) {
                    if (credit > 0) {
                        String textAmountPay = "";
                        String textCredit = "";
                        if (credit >= payAmount) {
                            textAmountPay = "0 تومان";
                        } else {
                            textAmountPay = Utils.getCurrencySeprated(payAmount - credit) + " تومان";
                        }

                        if (payAmount >= credit) {
                            textCredit = "0 تومان";
                        } else {
                            textCredit = Utils.getCurrencySeprated(credit - payAmount) + " تومان";
                        }
                        tvAmountPay.setText(textAmountPay);
                        tvCreditValue.setText(textCredit);
                    } else {
                        tvAmountPay.setText(Utils.getCurrencySeprated(payAmount) + " تومان");
                    }
                } else {
                    tvCreditValue.setText(Utils.getCurrencySeprated(credit) + " تومان");
                    tvAmountPay.setText(Utils.getCurrencySeprated(payAmount) + " تومان");
                }
                break;
        }
    }

    /**
     * Icon selection runs first for every click and ignores views that aren't icons; the close
     * button and the pay row are then handled by id.
     */
    @Override
    public void onClick(View v) {
        setupEnabledBankIcon(v);
        switch (v.getId()) {

            case R.id.base_left_iv_button:
                fragmentClose();
                break;
            case R.id.rl_payment:
                // Without a connection no payment starts and the network error is shown instead.
                if (Connectivity.isConnected(getActivity())) {
                    setupSwitchCredit();
                } else {
                    baseShowNetworkError(true);
                }
                break;
        }
    }

    /**
     * Otto delivers these only while registered in onResume. BACK_PRESSED goes through the close
     * button's click, and each SHEET_EXPANDED runs setup again, fetching user info again.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                getLeftButton().performClick();
                break;
            case NETWORK_CONNECTED:
            case MQTT_RES_CONNECT:
                networkConnected();
                break;
            case SHEET_EXPANDED:
                setupFragment();
                break;
            case SHEET_COLLAPSE_ACCEPT:
            case SHEET_CLOSED:
                fragmentClosed();
                break;
            case JIRING_SERVICE_DESTROY:
                hideProgres();
                break;
        }
    }

    private void networkConnected() {
        // iterate over a copy, the retried calls remove themselves from the list
        for (ApiNameEnum api : new ArrayList<>(apiErrorList)) {
            switch (api) {
                case API_USER_INFO:
                    // The stored isRated is reused, so a retry after a credit payment still goes
                    // on to the last trip and the result screen.
                    apiGetUserInfo(isRated);
                    break;
            }
        }
    }

    /**
     * Hides the screen and asks for the sheet to collapse. The SHEET_COLLAPSE_ACCEPT posted here
     * is also handled by answerAvailable while registered, which leads to fragmentClosed.
     */
    private void fragmentClose() {
        hideHeader();
        forceHideContent(vContentBody);
        G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
    }

    /**
     * Releases the menu lock taken in onCreateView, signals that the fragment closed, then posts a
     * back navigation.
     */
    private void fragmentClosed() {
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
        G.getBus().post(AppOperation.back);
    }
}
