/*
 * Lets a passenger pick a credit amount from a list sent by the server and pay it, either in the
 * app through a payment service or through a web payment intent, as chosen by a switch. Setup in
 * onCreateView loads the amount list into the picker. The next button takes the selected entry's
 * id as the amount and routes it. The in-app path gets signed payment data from the server and
 * then drives FennolinMpgService through a bind-then-send sequence kept in four boolean flags. A
 * second flow binds PaymentService through mServiceConnection, registers the user when needed, and
 * launches a PendingIntent whose result comes back in onActivityResult.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.IdRes;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cyvirel.sdk.api.IPaymentService;
import com.cyvirel.sdk.api.PaymentService;
import com.cyvirel.sdk.api.Response;
import com.squareup.otto.Subscribe;

import ir.fennolin.psp.fanapinapppayment.model.FennolinRequestPay;
import ir.fennolin.psp.fanapinapppayment.service.FennolinMpgService;
import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.PaymentResultActivity;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.payment.AsanPardakhtInfoResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentInfoResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentResultResponse;
import ir.veldelor.passenger.api.models.payment.MakeRequestPasargadBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.IntentMaker;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BankNameEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.ChistaRadioButton;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts as its own listener for the header back button, the price radio group and the payment-mode
 * switch.
 */
public class NavPaymentFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.nav_pay_np_amount)
  ChistaNumberPicker picker;

  @BindView(R.id.payment_switch)
  SwitchCompat switchPay;

  @BindView(R.id.payment_tv_lib)
  TextView tvLib;

  @BindView(R.id.payment_tv_web)
  TextView tvWeb;

  @BindView(R.id.radio_group_price)
  RadioGroup radioGroup;

  /**
   * Amount options from getCreditPriceType, in the same order as the picker. It stays null until
   * that call succeeds, which is why each payment entry point checks it first.
   */
  ArrayList<IdName> idNames;

  ChistaRadioButton lastRbtn;

  LayoutInflater mInflater;

  private ServiceConnection serviceConnection;
  private ResponseHandler responseHandler;
  private Messenger serviceMessenger;
  /**
   * Payment data that purchase saves while a bind is pending; the connect callback in
   * initPaymentData replays it.
   */
  private FennolinPaymentInfoResponse serverResultClick;
  /**
   * True while serviceMessenger holds a live connection to FennolinMpgService.
   */
  private boolean isConnectPayment = false;
  /**
   * True from the moment purchase starts a bind until the service connects or disconnects;
   * purchase ignores every call while it is set.
   */
  private boolean isConnectPaymentTrying = false;
  /**
   * Set only on disconnect and never cleared here. After a drop, purchase takes the
   * toast-and-rebind branch until a new connect sets isConnectPayment again.
   */
  private boolean isConnectPaymentTryingFail = false;
  /**
   * Set when the user starts an in-app payment and cleared just before a request is actually sent
   * to the service.
   */
  private boolean isPaymentClicked = false;


    /**
     * Connection for PaymentService, bound by bindAsanPardakhtService. On connect it asks the
     * server for payment data for the selected amount when preferences say the user is registered;
     * otherwise it runs RegisterUserInPayment first. Both paths need mIPaymentService, which is
     * assigned before either one runs.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mIPaymentService = IPaymentService.Stub.asInterface(iBinder);


            if (AppPreferences.isAsanPardakhtRegistered()) {
                if (Connectivity.isConnected(G.context)) {
                    if (idNames != null) {
                        // The picker value indexes idNames directly, because displayAmountList
                        // fills both in the same order.
                        amount = idNames.get(picker.getValue()).getId();

                        makeRequestPaymentAsanPardakht((int) amount);
                    }
                } else
                    G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, true));
              }
            else
                new RegisterUserInPayment().execute();


        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes setupAsanPardakhtPaymentIntent skip its remote call.
            mIPaymentService = null;
        }
    };

  /**
   * Reply target attached to every message that purchase sends; the service's answers arrive in
   * ResponseHandler.
   */
  private final Messenger mMessenger = new Messenger(new ResponseHandler());


  View myFragmentView;

  private IPaymentService mIPaymentService;

  /**
   * Request code passed to startIntentSenderForResult and matched again in onActivityResult.
   */
  public static final int ASAN_PARDAKHT_REQUEST_CODE = 10;

  private Context mContext;
  private AsanPardakhtInfoResponse mAsanPardakhtRegisterResponse;
  private AsanPardakhtInfoResponse mAsanPardakhtPaymentResponse;


  @Override
  public Fragment getFragment() {
    return this;
  }

  @Override
  public String getTagName() {
    return getTag();
  }

  /**
   * Acts only when there is a network and the amount list has loaded. It then passes the selected
   * option's id as the amount. While isTest is true the click does nothing.
   */
  @OnClick(R.id.nav_pay_btn_next)
  void nextBtn() {
    if (isTest) {

    } else {
      if (Connectivity.isConnected(G.context)) {

        if (idNames != null) {
          amount = idNames.get(picker.getValue()).getId();
          checkPaymentToBank(amount);

        }
      } else
        G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, true));


    }
  }

  private boolean isTest = false;

  /**
   * Read once when the fragment object is built, so a later change to the stored number is not
   * seen. It is sent both as the client mobile number and as the host security token.
   */
  private final String MOBILE = AppPreferences.getMobileNumber();


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    super.onCreateView(inflater, container, savedInstanceState);
    mInflater = inflater;
    myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_nav_payment, container, false));
    ButterKnife.bind(this, myFragmentView);
    mContext = getActivity();
    // Must run after ButterKnife.bind, since it sets listeners on the bound radio group and
    // switch.
    initNavMessage();


      return myFragmentView;
  }


  @Override
  public void onResume() {
    super.onResume();
    // Registered only while resumed, so BACK events posted while the fragment is paused are not
    // handled.
    G.getBus().register(this);
    apiGetUserInfo();
  }

  @Override
  public void onPause() {
    super.onPause();
    G.getBus().unregister(this);
  }

  @Override
  public void onDestroy() {
    unbindAsanPardakhtService();
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

  }

  /**
   * A BACK bus event is handled like a tap on the header back button, so it goes through the same
   * isLockAction guard.
   */
  @Subscribe
  public void answerAvailable(OttoToken event) {
    switch (event.getAction()) {
      case BACK:
        getRightButton().performClick();
        break;
    }
  }

  HandleHttpRequest httpRequest = new HandleHttpRequest();

  private void apiGetUserInfo() {
    // The result is ignored; only a lost connection gives visible feedback, through
    // baseShowNetworkError.
    httpRequest.getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {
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
   * A checked switch selects the in-app SDK path and an unchecked one the web intent;
   * initNavMessage checks the switch by default.
   */
  private void checkPaymentToBank(long pay) {
    if (switchPay.isChecked()) {

      // Marks the click so that the service connect callback can resume the purchase if a bind is
      // needed first.
      isPaymentClicked = true;
      listenerPaymentSdk((int) pay);

    } else {
      goPayWeb(pay);
    }
  }

  /**
   * Posts a bank result to the server; the runtime type of the reply decides whether a result
   * screen or an invoice dialog is shown.
   */
  private void apiSubmitBankResult(RequestBody responsePay, int bankTypeId) {
    httpRequest.sendPaymentResult(responsePay, bankTypeId, new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {

        String response = new Gson().toJson(object);

        // A credit response opens PaymentResultActivity with the JSON; any other object is cast to
        // FennolinPaymentResultResponse.
        if (object instanceof PaymentByCreditResponse) {
          String strJson = new Gson().toJson((PaymentByCreditResponse) object);

          Intent intent = new Intent(getActivity(), PaymentResultActivity.class);
          Bundle b = new Bundle();
          b.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), strJson);
          intent.putExtras(b);
          startActivity(intent);
        } else {
          new ViewUtils().showDialogAlarm(getActivity(), "فاکتور", ((FennolinPaymentResultResponse) object).getNoteVeldelor(), new OnResultCallback() {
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

  private void listenerPaymentSdk(int priceT) {

    // The amount is multiplied by ten and sent as text, so a selected id of 5000 becomes "50000".
    String priceText = "" + priceT * 10;

    // The empty second field and the fixed 522 are passed as given; makeRequestPaymentAsanPardakht
    // builds the same body with 523.
    MakeRequestPasargadBody body = new MakeRequestPasargadBody(priceText, "", 522);

    httpRequest.getPaymentInfo(body, new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {
        // A successful reply goes straight into the connection state machine in purchase.
        purchase((FennolinPaymentInfoResponse) object);

      }

      @Override
      public void receiveError(Throwable e) {
        new HandleError(e, new OnHandleErrorCallback() {
          @Override
          public void onConnectionLost() {
          }
        });
        // The toast appears for every error, in addition to whatever HandleError does.
        new ViewUtils().showToast(getContext(), "خطا در دریافت اطلاعات از سرور");
      }
    });

  }

  /**
   * Binds FennolinMpgService. On connect it clears the trying flag and resumes a purchase waiting on
   * isPaymentClicked. On disconnect it sets isConnectPaymentTryingFail, so the next purchase shows
   * the toast and rebinds.
   */
  private void initPaymentData() {
    responseHandler = new ResponseHandler();
    serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder binder) {
        serviceMessenger = new Messenger(binder);
        isConnectPayment = true;
        isConnectPaymentTrying = false;
        // Closes the progress indicator that purchase opened before it started binding.
        hideProgress();
        // continue the payment that was waiting for the connection
        if (isPaymentClicked) {
          purchase(serverResultClick);
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
        isConnectPayment = false;
        isConnectPaymentTrying = false;
        isConnectPaymentTryingFail = true;
        hideProgress();
      }
    };
    try {
      // BIND_AUTO_CREATE creates the service if it is not already running; exceptions from
      // bindService are discarded.
      getActivity().bindService(new Intent(getActivity(), FennolinMpgService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
    }
  }


  private void goPayWeb(long money) {

    // The amount goes as plain text, without the times-ten scaling of the in-app path. The mobile
    // number here comes from the stored user info, not from MOBILE.
    Intent intent = IntentMaker.getPaymentIntent(AppPreferences.getUserInfo().getMobileNumber(), "" + money, false, BankNameEnum.BANK_PASARGAD.getValue());
    startActivity(intent);
  }

  private void initNavMessage() {
    getRightButton().setOnClickListener(this);
    setRightIcon(R.string.ic_material_back);
    setTitleText(getString(R.string.add_payment));
    setDarkHeaderTheme();

    // Locks the side menu while this screen is open.
    G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));

    radioGroup.setOnCheckedChangeListener(this);
    switchPay.setOnCheckedChangeListener(this);
    // Called after the switch listener is set, so the change can colour the two labels for the
    // in-app mode.
    switchPay.setChecked(true);

      // Only prepares a connection object and handler; nothing is bound until a purchase needs it.
      initPaymentService();
      apiGetCreditPriceType();
  }

  private void apiGetCreditPriceType() {
    showProgress();
    httpRequest.getCreditPriceType(new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {
        // Unchecked cast: for this request the callback is expected to deliver an ArrayList of
        // IdName.
        idNames = (ArrayList<IdName>) object;
        displayAmountList(idNames);
        hideProgress();
      }

      @Override
      public void receiveError(Throwable e) {
        new HandleError(e, new OnHandleErrorCallback() {
          @Override
          public void onConnectionLost() {
          }
        });
        // Progress is hidden on both success and error, so a failed load does not leave the
        // spinner showing.
        hideProgress();
      }
    });
  }

  /**
   * Copies each name into the picker's displayed values, so picker index i stands for
   * names.get(i). The range runs from 0 to size minus one, and wrapping is off so scrolling stops
   * at both ends.
   */
  private void displayAmountList(ArrayList<IdName> names) {
    ArrayList<String> mylist = new ArrayList<>();
    for (IdName name : names) {
      mylist.add(name.getName());
    }

      String[] array = mylist.toArray(new String[0]);
      picker.setMinValue(0);
      picker.setMaxValue(array.length - 1);
      picker.setWrapSelectorWheel(false);
      picker.setDisplayedValues(array);

  }

  /**
   * Last selected amount, an IdName id; each payment entry point writes it just before using it.
   */
  long amount = 0;

  /**
   * Creates a handler and a ServiceConnection without binding them. initPaymentData replaces both
   * when a purchase actually binds. This version only toggles isConnectPayment.
   */
  private void initPaymentService() {
    responseHandler = new ResponseHandler();
    serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder binder) {
        serviceMessenger = new Messenger(binder);
        isConnectPayment = true;
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
        isConnectPayment = false;
      }
    };
  }


  @Override
  public void onClick(View v) {
    // isLockAction is set on the first back tap and is not reset here, so repeated taps cannot
    // remove the fragment twice.
    if (!isLockAction)
      switch (v.getId()) {
        case R.id.base_right_iv_button:
          isLockAction = true;
          removeFragment(getActivity());
          break;
      }
  }

  boolean isLockAction = false;

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
  }

  /**
   * Handles the payment service's replies to mMessenger. Each reply carries a JSON string under
   * the key resdata, which is parsed with Gson.
   */
  private class ResponseHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      String strResponsePay = msg.getData().getString("resdata");

      JSONObject object = new Gson().fromJson(strResponsePay, JSONObject.class);

    }
  }


  /**
   * Connection state machine for the Fennolin service. While a bind is in progress, calls are
   * ignored. If no connection was ever made, the request is stored, the service is bound, and the
   * connect callback calls back in. If the last connection dropped, a toast is shown and a rebind
   * starts. Otherwise the request is sent.
   */
  public void purchase(FennolinPaymentInfoResponse serverResult) {


    if (!isConnectPaymentTrying) {

      // This branch is reached only when no bind is in progress, so the test is true once a
      // connection has ever been made or has dropped.
      if (isConnectPaymentTrying || isConnectPaymentTryingFail || isConnectPayment) {

        // The connection dropped: warn the user and rebind. isPaymentClicked is still set, so the
        // connect callback replays serverResultClick.
        if (!isConnectPayment && isConnectPaymentTryingFail) {
          new ViewUtils().showToast(getContext(), "در حال حاضر ارتباط با درگاه بانک برقرار نمی باشد. لطفا مجدد بعدا تلاش نمایید");
          initPaymentData();
        } else {
          // Cleared before sending, so a later reconnect does not replay this request.
          isPaymentClicked = false;

          String callText = new Gson().toJson(serverResult);

          // Message code 2000, with replyTo set so the service can answer through ResponseHandler.
          final Message message = Message.obtain(null, 2000);
          message.replyTo = mMessenger;
          final Bundle bundle = new Bundle();

          // Copies the server-signed fields into the request object; the uuid is turned into a
          // string by concatenation.
          FennolinRequestPay fennolinRequestPay = new FennolinRequestPay();
          fennolinRequestPay.setUuid("" + serverResult.getUuid());
          fennolinRequestPay.setUserMobile(serverResult.getUserMobile());
          fennolinRequestPay.setAmount(serverResult.getAmount());
          fennolinRequestPay.setMerchantId(serverResult.getMerchantId());
          fennolinRequestPay.setTerminalId(serverResult.getTerminalId());
          fennolinRequestPay.setCompany(serverResult.getCompanyId());
          fennolinRequestPay.setSign(serverResult.getSign());

          String localObjectString = new Gson().toJson(fennolinRequestPay);


          bundle.putString("reqdata", localObjectString);

          bundle.putString("supportnumber", "5550");

          // Identifies this app to the service by its own package name.
          String packagename = G.context.getPackageName();

          bundle.putString("packagename", packagename);


          message.setData(bundle);
          try {
            serviceMessenger.send(message);
          } catch (Exception e) {
          }
        }
      } else {
        // First call with all flags false: show progress, keep the data, mark a bind as in
        // progress and bind. onServiceConnected then calls purchase again with isConnectPayment
        // true, which takes the send branch.
        showProgress();
        serverResultClick = serverResult;
        isConnectPaymentTrying = true;
        initPaymentData();
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // When checked, the in-app label turns red and the web label black; when unchecked, the
    // colours swap.
    if (isChecked) {
      tvLib.setTextColor(getResources().getColor(R.color.colorRed));
      tvWeb.setTextColor(getResources().getColor(R.color.colorBlack));
    } else {
      tvWeb.setTextColor(getResources().getColor(R.color.colorRed));
      tvLib.setTextColor(getResources().getColor(R.color.colorBlack));
    }
  }

    /**
     * Fetches registration data from the server and keeps it for RegisterUserInPayment, then binds
     * PaymentService. The connect callback decides between registering and paying.
     */
    private void makeRequestRegisterAsanPardakht() {

          showProgress();
          httpRequest.registerAsanPardakht(new ApiResponseCallback() {
              @Override
              public void receiveResult(Object object) {
                  hideProgress();
                  mAsanPardakhtRegisterResponse = (AsanPardakhtInfoResponse) object;
                  bindAsanPardakhtService();
              }

              @Override
              public void receiveError(Throwable e) {
                  hideProgress();
                  new HandleError(e, new OnHandleErrorCallback() {
                      @Override
                      public void onConnectionLost() {
                      }
                  });
                  new ViewUtils().showToast(getContext(), "خطا در دریافت اطلاعات از سرور");
              }
          });
      }

    private void makeRequestPaymentAsanPardakht(int priceT){
        showProgress();
        // Uses the same times-ten text scaling as listenerPaymentSdk, so 1000 becomes "10000".
        String priceText = "" + priceT * 10;

        MakeRequestPasargadBody body = new MakeRequestPasargadBody(priceText, "", 523);

        httpRequest.getPaymentInfoAsanPardakht(body, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                // Stored for setupAsanPardakhtPaymentIntent, which reads its host fields.
                mAsanPardakhtPaymentResponse = (AsanPardakhtInfoResponse) object;
                setupAsanPardakhtPaymentIntent();
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                new ViewUtils().showToast(getContext(), "خطا در دریافت اطلاعات از سرور");
            }
        });
    }


    private void bindAsanPardakhtService() {


        Intent intent = new Intent(mContext, PaymentService.class);
        // Drops any previous binding first, so that mServiceConnection is not bound twice.
        unbindAsanPardakhtService();

        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);


    }

    /**
     * Registers the user with the bound PaymentService off the main thread.
     * mAsanPardakhtRegisterResponse and mIPaymentService must both be set before it runs.
     */
    private class RegisterUserInPayment extends AsyncTask<Object, Void, Bundle> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

        }

        @Override
        protected Bundle doInBackground(Object... objects) {

            Bundle registerBundle = new Bundle();
            registerBundle.putInt("host_id", (int) mAsanPardakhtRegisterResponse.getHostId());
            registerBundle.putString("client_mobile_no", MOBILE);
            registerBundle.putString("client_imei", Utils.getIMEI(mContext));
            registerBundle.putString("client_wifi_mac", Utils.getMacAddress());
            // MOBILE is sent twice, as the client mobile number and as the host security token.
            registerBundle.putString("host_security_token", MOBILE);
            registerBundle.putString("protocol_version", mAsanPardakhtRegisterResponse.getVer());
            registerBundle.putString("host_data", mAsanPardakhtRegisterResponse.getHreq());
            registerBundle.putString("host_data_sign", mAsanPardakhtRegisterResponse.getHsign());

            Bundle bundle = null;
            // A RemoteException leaves the bundle null, and onPostExecute then does nothing beyond
            // hiding progress.
            try {
                bundle = mIPaymentService.registerUser(registerBundle);
            } catch (RemoteException e) {
            }

            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            hideProgress();

            if (bundle != null) {
                int status = bundle.getInt(Response.General.STATUS_CODE);
                String message = bundle.getString(Response.General.MESSAGE);
                // On status 0 the registration is saved, so the next connect skips it, and the
                // payment continues for the currently selected amount. Any other status only hides
                // the progress.
                if (status == 0) {
                    AppPreferences.setAsanPardakhtRegistered(true);

                    if (Connectivity.isConnected(G.context)) {
                        if (idNames != null) {
                            amount = idNames.get(picker.getValue()).getId();

                            makeRequestPaymentAsanPardakht((int) amount);
                        }
                    } else
                        G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, true));
                }


            }


        }
    }

    private void unbindAsanPardakhtService() {
        if (Utils.isServiceRunning(mContext, PaymentService.class)) {
            getActivity().unbindService(mServiceConnection);
        }
    }


    /**
     * Does nothing until mIPaymentService is bound. It sends the stored payment data to the
     * service, which returns a bundle with a PendingIntent under payment_intent. That intent is
     * launched through the activity with ASAN_PARDAKHT_REQUEST_CODE.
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

            Bundle paymentTransactionResponse;
            try {
                paymentTransactionResponse = mIPaymentService.getPaymentIntent(paymentTransaction);

                if (paymentTransactionResponse != null) {

                    PendingIntent pendingIntent = (PendingIntent) paymentTransactionResponse.getParcelable("payment_intent");

                    if (pendingIntent != null) {

                        getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), ASAN_PARDAKHT_REQUEST_CODE, null, 0, 0, 0);
                    }
                }

            } catch (RemoteException | IntentSender.SendIntentException e) {
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; cancelled results and results without data are ignored.
        if (resultCode == -1 && data != null) {
            if (requestCode == ASAN_PARDAKHT_REQUEST_CODE) {
                Bundle result = data.getBundleExtra(Response.BUNDLE_KEY);
                if (result != null) {
                    int hostResponseStatus = result.getInt(Response.General.STATUS_CODE);
                    switch (hostResponseStatus) {
                        // Status 0 is the success case of the payment service result.
                        case 0: {


                            JSONObject jsonObject = new JSONObject();

                        }
                        break;
                        // user is not registered at the payment service
                        case 1102:
                            AppPreferences.setAsanPardakhtRegistered(false);
                            // Clears the stored flag and registers again; if registration
                            // succeeds, RegisterUserInPayment restarts the payment for the
                            // selected amount.
                            new RegisterUserInPayment().execute();
                            break;
                        default:
                            // Every other status from the payment service shows an error toast.
                            new ViewUtils().showToast(getContext(), "\u062e\u0637\u0627 \u062f\u0631 \u200d\u200d\u0628\u0631\u062f\u0627\u062e\u062a");
                            break;
                    }
                }

            }
        }
    }


}
