/*
 * Runs a payment screen: it loads a list of price options, then starts a payment through one of
 * three bank paths chosen by setupPayment and reports the outcome. Every step goes through
 * setNavPeymentState, which maps a NavPaymentOperation to view calls, the next request and a new
 * NavPaymentState; networkConnect uses the FAILED states to repeat the step whose connection was
 * lost. The BANK_JIRING path fetches a code, opens the dialer and, when the screen resumes, queues
 * the payment id for JiringService; BANK_SAMAN only starts an activity. The BANK_ASAN path binds
 * PaymentService, registers the user once if needed, fetches signed request data, launches the
 * service's PendingIntent and sends the returned bundle to the server from onActivityResult. Call
 * order matters: onCreate builds the ServiceConnection that a later bind needs, and onResume both
 * finishes the dial step and refreshes user info after a trip payment.
 */
package ir.veldelor.passenger.mvp.presenters.nav;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.cyvirel.sdk.api.IPaymentService;
import com.cyvirel.sdk.api.PaymentService;
import com.cyvirel.sdk.api.Response;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.activities.PaymentResultActivity;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.payment.AsanPardakhtInfoResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentResultResponse;
import ir.veldelor.passenger.api.models.payment.IncreaseCreditBody;
import ir.veldelor.passenger.api.models.payment.JiringPaymentInfoResponse;
import ir.veldelor.passenger.api.models.payment.MakeRequestPasargadBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.IntentMaker;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.JiringServiceApiItem;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BankNameEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.services.JiringService;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class NavPaymentPresenter extends BasePresenter {

    public static final int JIRING_REQUEST_CODE = 11;
    /**
     * Price options from the last credit price request; set just before apiCreditPriceComplete
     * hands them to the view.
     */
    ArrayList<IdName> idNames;
    /**
     * Last recorded outcome. It starts at DEFAULT, so the price request in onCreate runs only
     * once, and its FAILED values tell networkConnect which request to repeat.
     */
    private NavPaymentState navPaymentState = NavPaymentState.DEFAULT;
    private HandleHttpRequest httpRequest = new HandleHttpRequest();

    /**
     * Used both as a Context for services and as the Activity that starts the dialer, the payment
     * screens and the IntentSender; results of startIntentSenderForResult arrive at this activity
     * and reach the presenter only through onActivityResult below.
     */
    private Activity mContext;
    private BankNameEnum bankNameEnum;
    /**
     * Amount chosen in setupPayment; narrowed to int for the BANK_JIRING and BANK_ASAN request
     * bodies and for the retry in networkConnect.
     */
    private long amount = 0;
    /**
     * Response from the code request: its name feeds the dialer, its id is queued for
     * JiringService, and a non-null value is one of the two conditions in setupJiringResult.
     */
    private JiringPaymentInfoResponse mJiringPaymentInfoResponse;
    //AsanPardakht
    private AsanPardakhtInfoResponse mAsanPardakhtPaymentResponse;
    /**
     * Signed host data from the register request, read by RegisterUserInPayment on a background
     * thread.
     */
    private AsanPardakhtInfoResponse mAsanPardakhtRegisterResponse;
    /**
     * Result bundle from the payment screen, kept so that a submit that lost its connection can be
     * resent unchanged.
     */
    private Bundle bankResult;
    private NavPaymentView navPaymentView;
    /**
     * Read once when the presenter is built; sent as the mobile number and also as
     * host_security_token in both PaymentService bundles.
     */
    private final String MOBILE = AppPreferences.getMobileNumber();
    private ServiceConnection mServiceConnection;
    /**
     * Binder proxy set in onServiceConnected and cleared on disconnect;
     * setupAsanPardakhtPaymentIntent does nothing while it is null.
     */
    private IPaymentService mIPaymentService;


    public NavPaymentPresenter(NavPaymentView navPaymentView, Activity mContext) {
        this.navPaymentView = navPaymentView;
        this.mContext = mContext;
    }

    @Override
    public void addLog(String strMethod, String strLog) {

    }

    @Override
    public void onCreate() {
        // The price request is sent only while the state is still DEFAULT; the next call only
        // builds the ServiceConnection object, and binding waits for a BANK_ASAN setupPayment.
        setNavPeymentState(NavPaymentOperation.apiCreditPrice);
        setNavPeymentState(NavPaymentOperation.apServiceConnection);
    }

    @Override
    public void onResume() {
        setupJiringResult();//When result come !

        // The flag stays set until apiGetUserInfo succeeds, so each resume repeats the refresh
        // until one works.
        if (G.DATA_FIELD.isTripPaymentSuccess())
            setNavPeymentState(NavPaymentOperation.apiUserInfo);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Unbinding is attempted only while PaymentService runs, and any exception it throws is
        // dropped.
        unbindAsanPardakhtService();
        // Stops the JiringService that setJiringResult may have started, if it is still running.
        if (Utils.isServiceRunning(mContext, JiringService.class))
            mContext.stopService(new Intent(mContext, JiringService.class));
    }

    @Override
    public void backPressed() {
        G.getBus().post(AppOperation.back);
    }

    @Override
    public void networkConnect() {
        // Repeats only the request whose connection was lost, chosen by the FAILED state; any
        // other state ignores the event. Each retry shows progress again because the error path
        // hid it.
        switch (navPaymentState) {
            case API_CREDITPRICE_FAILED:
                navPaymentView.pShowProgress();
                apiGetCreditPrice();
                break;
            case API_JIRINGCODE_FAILED:
                navPaymentView.pShowProgress();
                apiGetJiringCode();
                break;
            case API_AP_REGISTER_FAILED:
                navPaymentView.pShowProgress();
                apiRegisterAsanPardakht();
                break;
            case API_AP_PAYMENT_FAILED:
                navPaymentView.pShowProgress();
                // Uses the stored amount, narrowed to int as in the first attempt.
                apiPaymentAsanPardakht((int) amount);
                break;
            case API_SUBMIT_RESULT_FAILED:
                navPaymentView.pShowProgress();
                // Rebuilds the body from the kept bankResult; the bank id is BANK_ASAN, the only
                // path that reaches a submit.
                apiSubmitBankResult(Utils.getRequestBodyFromBundle(bankResult), BankNameEnum.BANK_ASAN.getValue());
                break;
            case API_USER_INFO_FAILED:
                navPaymentView.pShowProgress();
                apiGetUserInfo();
                break;
        }
    }

    public void answerAvailable(OttoToken event) {

        // Back, the end of JiringService (hiding the progress shown in setJiringResult) and both
        // connection events are handled; the two connection events retry through networkConnect
        // and any other action is ignored.
        switch (event.getAction()) {
            case BACK_PRESSED:
                backPressed();
                break;
            case JIRING_SERVICE_DESTROY:
                navPaymentView.pHideProgress();
                break;
            case MQTT_RES_CONNECT:
            case NETWORK_CONNECTED:
                networkConnect();
                break;

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data and request code 10, the code given to
        // startIntentSenderForResult, is handled; a cancel or missing data leaves the state
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 10:
                    bankResult = data.getBundleExtra(Response.BUNDLE_KEY);
                    if (bankResult != null) {
                        // getInt returns 0 when the key is absent, so a bundle without a status
                        // code takes the paid branch.
                        int hostResponseStatus = bankResult.getInt(Response.General.STATUS_CODE);
                        switch (hostResponseStatus) {
                            // paid: the result goes to the server as the bank result
                            case 0:
                                setNavPeymentState(NavPaymentOperation.apiSubmitBankResult);
                                break;
                            // user is not registered at the payment service
                            case 1102:
                                // Clearing the flag also makes the next bind register before
                                // paying.
                                AppPreferences.setAsanPardakhtRegistered(false);
                                setNavPeymentState(NavPaymentOperation.apiRegisterAsanPardakht);
                                break;
                            // Any other status shows the payment error message.
                            default:
                                setNavPeymentState(NavPaymentOperation.paymentAsanPardakhtResultFailed);
                                break;
                        }
                    }

                    break;
            }
        }
    }


    public void setupPayment(BankNameEnum bankNameEnum, long amount) {
        // Bank and amount are stored before dispatching because the BANK_JIRING request, the
        // BANK_ASAN payment request and the retries read these fields.
        this.bankNameEnum = bankNameEnum;
        this.amount = amount;
        // A null bank makes the enum switch throw NullPointerException; banks outside the three
        // handled cases do nothing.
        setNavPeymentState(NavPaymentOperation.setupPayment);
    }

    private void setupJiringIntent(String paymentCode) {
        String beautifyCode = Uri.encode("#");
        // Replaces the last character with an encoded "#", since a raw "#" in a tel: URI would
        // start the fragment; for example "*123*45#" becomes "*123*45%23". An empty code throws
        // StringIndexOutOfBoundsException.
        String resultCode = paymentCode.substring(0, paymentCode.length() - 1) + beautifyCode;

        // ACTION_DIAL only fills the dialer; the user places the call, and coming back to this
        // screen triggers setupJiringResult from onResume.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + resultCode));
        mContext.startActivity(intent);
    }

    private void setupJiringResult() {
        // True only after the dialer was started from apiJiringCodeComplete, so returning to the
        // screen is taken as the end of the USSD step. setJiringResult moves the state on, so this
        // runs once per dial.
        if (navPaymentState == NavPaymentState.GO_JIRING_PAYMENT && mJiringPaymentInfoResponse != null)
            setNavPeymentState(NavPaymentOperation.setJiringResult);
    }

    /**
     * Passes the mobile, the amount as text and the BANK_SAMAN id to an intent from IntentMaker;
     * nothing in this class follows that payment's outcome.
     */
    private void setupSamanIntent() {
        mContext.startActivity(IntentMaker.getPaymentIntent(MOBILE, amount + "",
                false, BankNameEnum.BANK_SAMAN.getValue()));
    }

    /*Step Of Setup Payment*/

    private void setupAsanPardakhtServiceConnection() {
        // On connect, the stored registration flag picks the next step: straight to the payment
        // request, or first registering through the server and PaymentService.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mIPaymentService = IPaymentService.Stub.asInterface(service);
                if (AppPreferences.isAsanPardakhtRegistered())
                    setNavPeymentState(NavPaymentOperation.apiPaymentAsanPardakht);
                else
                    setNavPeymentState(NavPaymentOperation.apiRegisterAsanPardakht);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With the proxy cleared, a later setupAsanPardakhtPaymentIntent skips the launch
                // instead of calling a disconnected binder.
                mIPaymentService = null;
            }
        };

    }

    //BANK_JIRING
    private void apiGetJiringCode() {
        IncreaseCreditBody increaseCreditBody =
                new IncreaseCreditBody((int) amount, MOBILE, "", "",
                        false, BankNameEnum.BANK_JIRING.getValue());

        // The response is stored before the state change because apiJiringCodeComplete reads it at
        // once.
        httpRequest.getPaymentInfoJiring(increaseCreditBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                mJiringPaymentInfoResponse = (JiringPaymentInfoResponse) object;
                setNavPeymentState(NavPaymentOperation.apiJiringCodeComplete);
            }

            @Override
            public void receiveError(Throwable e) {
                // Progress is hidden first; only a lost connection records a FAILED state for
                // networkConnect, and other errors get only HandleError's default handling.
                navPaymentView.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        setNavPeymentState(NavPaymentOperation.apiJiringCodeFailed);
                    }
                });
            }
        });
    }

    private void apiGetCreditPrice() {
        httpRequest.getCreditPriceType(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                idNames = (ArrayList<IdName>) object;
                // idNames is set first because apiCreditPriceComplete passes it straight to the
                // view.
                setNavPeymentState(NavPaymentOperation.apiCreditPriceComplete);
            }

            @Override
            public void receiveError(Throwable e) {
                navPaymentView.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        setNavPeymentState(NavPaymentOperation.apiCreditPriceFailed);
                    }
                });

            }
        });
    }

    private void apiRegisterAsanPardakht() {

        // Fetches the signed host data that RegisterUserInPayment passes to registerUser;
        // apiRegisterAsanPardakhtComplete starts that task.
        httpRequest.registerAsanPardakht(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                mAsanPardakhtRegisterResponse = (AsanPardakhtInfoResponse) object;
                setNavPeymentState(NavPaymentOperation.apiRegisterAsanPardakhtComplete);
            }

            @Override
            public void receiveError(Throwable e) {
                navPaymentView.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        setNavPeymentState(NavPaymentOperation.apiRegisterAsanPardakhtFailed);
                    }
                });

            }
        });
    }

    private void apiPaymentAsanPardakht(int priceT) {

        // The price goes as a decimal string, so an amount of 50000 is sent as "50000", together
        // with the BANK_ASAN id.
        MakeRequestPasargadBody body = new MakeRequestPasargadBody(priceT + "", "", BankNameEnum.BANK_ASAN.getValue());

        httpRequest.getPaymentInfoAsanPardakht(body, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                mAsanPardakhtPaymentResponse = (AsanPardakhtInfoResponse) object;
                setNavPeymentState(NavPaymentOperation.apiPaymentAsanPardakhtComplete);
            }

            @Override
            public void receiveError(Throwable e) {
                navPaymentView.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        setNavPeymentState(NavPaymentOperation.apiPaymentAsanPardakhtFailed);
                    }
                });

            }
        });
    }


    /*Step Of ApiPayment||ApiRegister AsanPardakht*/
    private void setupAsanPardakhtPaymentIntent() {
        // Copies the server's signed fields into the bundle the service reads; host_tran_id and
        // host_id are narrowed from long to int. A null bundle, a missing payment_intent and a
        // thrown RemoteException or SendIntentException all end in the same gateway error message.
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
                    PendingIntent pendingIntent = responsePaymentBundle
                            .getParcelable("payment_intent");
                    if (pendingIntent != null) {
                        // Request code 10 is the one onActivityResult checks.
                        mContext.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                10, null, 0, 0, 0);
                    } else
                        setNavPeymentState(NavPaymentOperation.paymentAsanPardakhtIntentFailed);
                } else
                    setNavPeymentState(NavPaymentOperation.paymentAsanPardakhtIntentFailed);
            } catch (RemoteException | IntentSender.SendIntentException e) {
                setNavPeymentState(NavPaymentOperation.paymentAsanPardakhtIntentFailed);
            }
        }
    }

    /**
     * Runs registerUser off the UI thread; a RemoteException is dropped and yields a null bundle,
     * which onPostExecute treats like a nonzero status.
     */
    private class RegisterUserInPayment extends AsyncTask<Object, Void, Bundle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            navPaymentView.pShowProgress();
        }

        @Override
        protected Bundle doInBackground(Object... params) {
            Bundle registerBundle = new Bundle();
            registerBundle.putInt("host_id", (int) mAsanPardakhtRegisterResponse.getHostId());
            registerBundle.putString("client_mobile_no", MOBILE);
            registerBundle.putString("client_imei", Utils.getIMEI(mContext));
            registerBundle.putString("client_wifi_mac", Utils.getMacAddress());
            registerBundle.putString("host_security_token", MOBILE);
            registerBundle.putString("protocol_version", mAsanPardakhtRegisterResponse.getVer());
            registerBundle.putString("host_data", mAsanPardakhtRegisterResponse.getHreq());
            registerBundle.putString("host_data_sign", mAsanPardakhtRegisterResponse.getHsign());
            Bundle bundle = null;
            try {
                bundle = mIPaymentService.registerUser(registerBundle);
            } catch (RemoteException ignored) {
            }
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            navPaymentView.pHideProgress();

            // Status 0 sets the stored flag so later binds skip registration, then goes on to the
            // payment request; any other result shows the gateway message and leaves the state at
            // API_AP_REGISTER_COMPLETE, so networkConnect does not retry it.
            if (bundle != null) {
                int status = bundle.getInt(Response.General.STATUS_CODE);
                if (status == 0) {
                    AppPreferences.setAsanPardakhtRegistered(true);//Register User is done just one time.
                    setNavPeymentState(NavPaymentOperation.apiPaymentAsanPardakht);
                } else {
                    setNavPeymentState(NavPaymentOperation.registerUserAsanPardakhtFailed);
                }
            } else {
                setNavPeymentState(NavPaymentOperation.registerUserAsanPardakhtFailed);
            }
        }
    }

    private void bindAsanPardakhtService() {
        Intent intent = new Intent(mContext, PaymentService.class);
        // Unbinding the earlier connection first means the new bind delivers onServiceConnected
        // again, which reruns the register-or-pay choice.
        unbindAsanPardakhtService();
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindAsanPardakhtService() {

        // unbindService throws IllegalArgumentException for a connection that is not bound; that
        // and any other exception is swallowed.
        if (Utils.isServiceRunning(mContext, PaymentService.class)) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e) {
            }
        }
    }

    /*End Step Of setup Bank*/

    private void apiSubmitBankResult(RequestBody responsePay, int bankId) {
        httpRequest.sendPaymentResult(responsePay, bankId, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // The state is set directly rather than through setNavPeymentState.
                navPaymentState = NavPaymentState.API_SUBMIT_RESULT_COMPLETE;
                navPaymentView.pHideProgress();
                // A PaymentByCreditResponse goes to PaymentResultActivity as JSON under
                // PAYMENT_RESULT. Any other result is cast to FennolinPaymentResultResponse and only
                // its note is shown.
                if (object instanceof PaymentByCreditResponse) {
                    // Gson turns the whole response into a JSON string, stored under the
                    // PAYMENT_RESULT key.
                    String strJson = new Gson().toJson(((PaymentByCreditResponse) object));
                    Intent intent = new Intent(mContext, PaymentResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), strJson);
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                } else
                    new ViewUtils().showDialogAlarm(mContext, "فاکتور", ((FennolinPaymentResultResponse) object).getNoteVeldelor()
                            , new OnResultCallback() {
                                @Override
                                public void onAccept() {
                                }

                                @Override
                                public void onReject() {
                                }
                            });
            }

            @Override
            public void receiveError(Throwable e) {
                // Unlike success, a failure is recorded through setNavPeymentState and only when
                // the connection was lost.
                navPaymentView.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        setNavPeymentState(NavPaymentOperation.apiSubmitBankResultFailed);
                    }
                });

            }
        });
    }


    private void apiGetUserInfo() {
        httpRequest.getUserInfo(MOBILE, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // The trip flag is cleared only on success, so onResume keeps retrying until a
                // refresh works; the bus event tells other listeners the user data changed.
                G.DATA_FIELD.setTripPaymentSuccess(false);
                G.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));
                setNavPeymentState(NavPaymentOperation.apiUserInfoComplete);

            }

            @Override
            public void receiveError(Throwable e) {
                navPaymentView.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        setNavPeymentState(NavPaymentOperation.apiUserInfoFailed);
                    }

                    @Override
                    public void needLogin() {
                        // The default needLogin runs first, then the app-wide login operation is
                        // posted.
                        super.needLogin();
                        G.getBus().post(AppOperation.login);
                    }
                });
            }
        });
    }

    /**
     * Last outcome of the flow: the FAILED values drive retries in networkConnect, DEFAULT gates
     * the first price request and GO_JIRING_PAYMENT marks a dial in progress, while the other
     * values are stored but not read in this class.
     */
    private enum NavPaymentState {
        DEFAULT,
        API_CREDITPRICE_FAILED,
        API_CREDITPRICE_COMPLETE,
        API_JIRINGCODE_FAILED,
        API_JIRINGCODE_COMPLETE,
        API_AP_REGISTER_FAILED,
        API_AP_REGISTER_COMPLETE,
        API_AP_PAYMENT_FAILED,
        API_AP_PAYMENT_COMPLETE,
        API_SUBMIT_RESULT_FAILED,
        API_SUBMIT_RESULT_COMPLETE,
        API_USER_INFO_FAILED,
        API_USER_INFO_COMPLETE,
        GO_JIRING_PAYMENT,
        SET_JIRING_RESULT,
    }

    /**
     * Events fed to setNavPeymentState: names ending in Complete or Failed report an outcome, and
     * the others start a step.
     */
    private enum NavPaymentOperation {
        apiCreditPrice,
        apiCreditPriceComplete,
        apiCreditPriceFailed,
        apiJiringCodeComplete,
        apiJiringCodeFailed,
        apiRegisterAsanPardakht,
        apiRegisterAsanPardakhtComplete,
        apiRegisterAsanPardakhtFailed,
        registerUserAsanPardakhtFailed,
        apiPaymentAsanPardakht,
        apiPaymentAsanPardakhtComplete,
        apiPaymentAsanPardakhtFailed,
        apiUserInfo,
        apiUserInfoComplete,
        apiUserInfoFailed,
        paymentAsanPardakhtIntentFailed,
        paymentAsanPardakhtResultFailed,
        apiSubmitBankResult,
        apiSubmitBankResultFailed,
        apServiceConnection, setupPayment, setJiringResult
    }

    /**
     * Single dispatcher for the flow: each case updates the view and may record a new state and
     * send the next request. Start cases leave the state as it was, so starting a retry does not
     * clear a FAILED value.
     */
    public void setNavPeymentState(NavPaymentOperation navPO) {
        switch (navPO) {
            case apiCreditPrice:
                switch (navPaymentState) {
                    // Only the first request runs; once any state is recorded, later
                    // apiCreditPrice events are ignored and retries come from networkConnect.
                    case DEFAULT:
                        navPaymentView.pShowProgress();
                        apiGetCreditPrice();
                        break;
                }
                break;
            case apiCreditPriceComplete:
                navPaymentState = NavPaymentState.API_CREDITPRICE_COMPLETE;
                navPaymentView.pHideProgress();
                navPaymentView.pSetAmountNpList(idNames);
                break;
            case apiCreditPriceFailed:
                navPaymentState = NavPaymentState.API_CREDITPRICE_FAILED;
                navPaymentView.pShowNetworkError(true);
                break;
            case apServiceConnection:
                setupAsanPardakhtServiceConnection();
                break;
            case setupPayment:
                switch (bankNameEnum) {
                    case BANK_JIRING:
                        navPaymentView.pShowProgress();
                        apiGetJiringCode();
                        break;
                    case BANK_SAMAN:
                        setupSamanIntent();
                        break;
                    case BANK_ASAN:
                        bindAsanPardakhtService();
                        break;
                }
                break;
            case apiJiringCodeComplete:
                navPaymentState = NavPaymentState.API_JIRINGCODE_COMPLETE;
                navPaymentView.pHideProgress();
                setupJiringIntent(mJiringPaymentInfoResponse.getName());
                // The COMPLETE state is replaced right after the dialer starts; GO_JIRING_PAYMENT
                // is what setupJiringResult waits for on the next onResume.
                navPaymentState = NavPaymentState.GO_JIRING_PAYMENT;
                break;
            case apiJiringCodeFailed:
                navPaymentState = NavPaymentState.API_JIRINGCODE_FAILED;
                navPaymentView.pShowNetworkError(true);
                break;
            case apiRegisterAsanPardakht:
                navPaymentView.pShowProgress();
                apiRegisterAsanPardakht();
                break;
            case apiRegisterAsanPardakhtComplete:
                navPaymentState = NavPaymentState.API_AP_REGISTER_COMPLETE;
                navPaymentView.pHideProgress();
                // Progress is hidden here and shown again by the task's onPreExecute while
                // registerUser runs.
                new RegisterUserInPayment().execute();
                break;
            case apiRegisterAsanPardakhtFailed:
                navPaymentState = NavPaymentState.API_AP_REGISTER_FAILED;
                navPaymentView.pShowNetworkError(true);
                break;
            case apiPaymentAsanPardakht:
                navPaymentView.pShowProgress();
                apiPaymentAsanPardakht((int) amount);
                break;
            case apiPaymentAsanPardakhtComplete:
                navPaymentState = NavPaymentState.API_AP_PAYMENT_COMPLETE;
                // A Handler tied to the calling thread's Looper hides progress after 5000 ms,
                // covering the launch of the payment screen; it hides it then whether or not the
                // launch worked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navPaymentView.pHideProgress();
                    }
                }, 5000);
                setupAsanPardakhtPaymentIntent();
                break;
            case apiPaymentAsanPardakhtFailed:
                navPaymentState = NavPaymentState.API_AP_PAYMENT_FAILED;
                navPaymentView.pShowNetworkError(true);
                break;
            // These three failures only show a message and record no state, so networkConnect will
            // not repeat them.
            case registerUserAsanPardakhtFailed:
                navPaymentView.pShowMessage("خطا در اتصال به درگاه بانک");
                break;
            case paymentAsanPardakhtIntentFailed:
                navPaymentView.pShowMessage("خطا در اتصال به درگاه بانک");
                break;
            case paymentAsanPardakhtResultFailed:
                navPaymentView.pShowMessage("خطا در پرداخت");
                break;
            case apiSubmitBankResult:
                navPaymentView.pShowProgress();
                // bankResult comes from onActivityResult; the request body is built from it here
                // and again on retry.
                apiSubmitBankResult(Utils.getRequestBodyFromBundle(bankResult), BankNameEnum.BANK_ASAN.getValue());
                break;
            case apiSubmitBankResultFailed:
                navPaymentState = NavPaymentState.API_SUBMIT_RESULT_FAILED;
                navPaymentView.pShowNetworkError(true);
                break;
            case apiUserInfo:
                navPaymentView.pShowProgress();
                apiGetUserInfo();
                break;
            case apiUserInfoComplete:
                navPaymentView.pHideProgress();
                navPaymentState = NavPaymentState.API_USER_INFO_COMPLETE;
                break;
            case apiUserInfoFailed:
                navPaymentView.pHideProgress();
                // Progress is hidden here as well because this outcome can arrive without the
                // receiveError path.
                navPaymentState = NavPaymentState.API_USER_INFO_FAILED;
                navPaymentView.pShowNetworkError(true);
                break;
            case setJiringResult:
                // Moving off GO_JIRING_PAYMENT keeps a later onResume from queuing the same
                // payment again.
                navPaymentState = NavPaymentState.SET_JIRING_RESULT;
                navPaymentView.pShowProgress();
                // The payment id is added with the current time to the shared list, and
                // JiringService is started only if it is not already running.
                G.DATA_FIELD.getJiringServiceApiItems().
                        add(new JiringServiceApiItem(mJiringPaymentInfoResponse.getId(), System.currentTimeMillis()));
                if (!Utils.isServiceRunning(mContext, JiringService.class))
                    mContext.startService(new Intent(mContext, JiringService.class));
                break;
        }
    }

    /**
     * View contract: beside the BaseView calls used above, it receives the price options loaded at
     * start.
     */
    public interface NavPaymentView extends BaseView {
        void pSetAmountNpList(ArrayList<IdName> list);
    }
}
