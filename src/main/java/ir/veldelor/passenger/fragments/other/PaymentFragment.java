/*
 * Shows a trip's fare, the user's credit and the amount still owed, and starts payment by credit,
 * through a bound in-app payment service, or through a web gateway. `onCreateView` locks the menu
 * and either calls `initFragment` at once or asks for the bottom sheet to expand and waits for
 * SHEET_EXPANDED on the bus. `initFragment` fetches the last trip, binds the payment service and
 * shows the content; a tap on the pay row runs `doPay`, which picks credit or bank, and
 * `checkPaymentToBank` picks service or web. Bus events arrive only between `onResume` and
 * `onPause`. Closing posts SHEET_COLLAPSE_ACCEPT, and removal happens when that event returns
 * through `answerAvailable`.
 */
package ir.veldelor.passenger.fragments.other;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import ir.fennolin.psp.fanapinapppayment.model.FennolinRequestPay;
import ir.fennolin.psp.fanapinapppayment.service.FennolinMpgService;
import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.PaymentResultActivity;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentInfoResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentResultResponse;
import ir.veldelor.passenger.api.models.payment.MakeRequestPasargadBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.IntentMaker;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BankNameEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  /**
   * Root of the inflated layout, returned from `onCreateView`.
   */
  View myFragmentView;

  @Override
  public Fragment getFragment() {
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    getActivity().getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // The inflated layout is passed through `setViewContent` and its result is what gets bound, so
    // binding must come after that call and before any `@BindView` field is used below.
    myFragmentView = inflater.inflate(R.layout.fragment_payment, container, false);
    myFragmentView = setViewContent(myFragmentView);
    ButterKnife.bind(this, myFragmentView);

    showHeader();
    // clear for first init view
    forceHideContent(vContentBody);
    // disable menu
    JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
    // set listener
    getLeftButton().setOnClickListener(this);
    setLeftIcon(R.string.ic_material_close);
    setTitleText(getString(R.string.fragment_title_payment));
    // expand sheet if needed
    if (JApplication.TRIP_FIELD.getSheetState() != BottomSheetStateEnum.STATE_EXPANDED) {
      JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
    } else {
      initFragment();
    }
    return myFragmentView;
  }

  /**
   * One request helper shared by all server calls of this fragment.
   */
  HandleHttpRequest httpRequest = new HandleHttpRequest();

  /**
   * Set by the first `initFragment`; `onResume` re-runs setup only once this is true.
   */
  boolean isInit = false;

  private void initFragment() {
    // Listeners are attached before the `setChecked` calls, so a call that changes a switch's
    // state goes through `onCheckedChanged` and updates the labels.
    isInit = true;
    switchCredit.setOnCheckedChangeListener(this);
    switchPay.setOnCheckedChangeListener(this);
    rlPayment.setOnClickListener(this);
    switchPay.setChecked(true);
    switchCredit.setChecked(false);

    // get trip result from server
    listenerGetLastTrip();
    initPaymentSdk();
    forceShowContent(vMain);


  }

  /**
   * These initializers read the stored user and trip state when the fragment object is built;
   * `updateUx` reads them again after the trip response arrives.
   */
  int remainPayMoney = 0;
  int credit = AppPreferences.getUserInfo().getCredit();
  int totalAmount = JApplication.TRIP_FIELD.getTripFare();
  /**
   * `payAmount` is the remaining fare, not the total, and is the amount `doPay` charges.
   */
  int payAmount = JApplication.TRIP_FIELD.getTripRemainedFare();

  /**
   * Must run after the trip response is stored in TRIP_FIELD, since every value here is read from
   * there or from preferences.
   */
  private void updateUx() {
    credit = AppPreferences.getUserInfo().getCredit();
    totalAmount = JApplication.TRIP_FIELD.getTripFare();
    payAmount = JApplication.TRIP_FIELD.getTripRemainedFare();
    remainPayMoney = JApplication.TRIP_FIELD.getTripRemainedFare();

    // set credit button current state
    if (credit > 0) {

      switchCredit.setEnabled(true);
    } else {
      switchCredit.setEnabled(false);
    }

    // Red marks the selected payment route; this matches `switchPay` being checked by
    // `initFragment`.
    tvLib.setTextColor(getResources().getColor(R.color.colorRed));
    // `Math.abs` drops the sign for display only, so a total of -2000 is formatted from 2000.
    tvTotalAmount.setText(Utils.getCurrencySeprated(Math.abs(totalAmount)) + " تومان");
    tvAmountPay.setText(Utils.getCurrencySeprated(Math.abs(payAmount)) + " تومان");
    tvCreditValue.setText(Utils.getCurrencySeprated(Math.abs(credit)) + " تومان");
  }

  @BindView(R.id.payment_content_body)
  View vContentBody;

  @BindView(R.id.rl_main)
  View vMain;

  @BindView(R.id.payment_tv_lib)
  TextView tvLib;

  @BindView(R.id.payment_tv_web)
  TextView tvWeb;

  @BindView(R.id.payment_switch)
  SwitchCompat switchPay;

  @BindView(R.id.payment_switch_credit)
  SwitchButton switchCredit;

  @BindView(R.id.payment_tv_total_amount)
  TextView tvTotalAmount;

  @BindView(R.id.payment_tv_amount_pay)
  TextView tvAmountPay;

  @BindView(R.id.payment_tv_credit_value)
  TextView tvCreditValue;

  @BindView(R.id.rl_payment)
  View rlPayment;

  @BindView(R.id.payment_tv_title_pay)
  TextView tvTitlePay;

  /**
   * Connection and messenger of the bound payment service; both are replaced each time the service
   * is bound.
   */
  private ServiceConnection serviceConnection;
  private Messenger serviceMessenger;
  private ResponseHandler responseHandler;

  /**
   * Unbinds first so that repeated calls, one per `initFragment`, do not stack bindings. Binding
   * is asynchronous: `isConnectPayment` turns true only when `onServiceConnected` runs later, and
   * `purchase` checks it.
   */
  private void initPaymentSdk() {
    unbindPaymentService();
    responseHandler = new ResponseHandler();
    serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        serviceMessenger = new Messenger(service);
        isConnectPayment = true;
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        isConnectPayment = false;
      }
    };

    getActivity().bindService(
        new Intent(getActivity(), FennolinMpgService.class),
        serviceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onCheckedChanged(CompoundButton btn, boolean b) {
    // `payment_switch` chooses the route, in-app when checked and bank gateway when not; the
    // chosen label turns red and the title text changes to match.
    switch (btn.getId()) {
      case R.id.payment_switch:
        if (b) {
          tvLib.setTextColor(getResources().getColor(R.color.colorRed));
          tvWeb.setTextColor(getResources().getColor(R.color.colorBlack));
          tvTitlePay.setText("قابل پرداخت از درون برنامه");
        } else {
          tvWeb.setTextColor(getResources().getColor(R.color.colorRed));
          tvLib.setTextColor(getResources().getColor(R.color.colorBlack));
          tvTitlePay.setText("قابل پرداخت از درگاه بانکی");
        }
        break;
      case R.id.payment_switch_credit:
        if (b) {
          // Display only, `doPay` computes the split again. With payAmount 5000 and credit 3000,
          // f1 shows 2000 still to pay and f2 shows 0 credit left; with credit 8000, f1 shows 0
          // and f2 shows 3000.
          if (credit > 0) {
            String f1 = credit >= payAmount ?
                "0 تومان" :
                Utils.getCurrencySeprated(payAmount - credit) + " تومان";
            String f2 = payAmount >= credit ?
                "0 تومان" :
                Utils.getCurrencySeprated(credit - payAmount) + " تومان";

            tvAmountPay.setText(f1);
            tvCreditValue.setText(f2);
          } else {
            tvAmountPay.setText(Utils.getCurrencySeprated(payAmount) + " تومان");
          }
        } else {
          tvCreditValue.setText(Utils.getCurrencySeprated(credit) + " تومان");
          tvAmountPay.setText(Utils.getCurrencySeprated(payAmount) + " تومان");
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sends a payment result to the server for the given bank id. A credit response opens
   * PaymentResultActivity with the response as JSON; any other result is shown in a dialog with
   * its note text.
   */
  private void listenerSubmitPayment(RequestBody responsePay, int bankId) {
    log("listenerSubmitPayment::: " + responsePay.toString());

    httpRequest.sendPaymentResult(responsePay, bankId, new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {
        String json = new Gson().toJson(object);
        log("receiveResult > " + json);

        // Any result that is not a PaymentByCreditResponse is handled as a
        // FennolinPaymentResultResponse.
        if (object instanceof PaymentByCreditResponse) {
          String strJson = new Gson().toJson((PaymentByCreditResponse) object);
          Intent intent = new Intent(getActivity(), PaymentResultActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), strJson);
          intent.putExtras(bundle);
          startActivity(intent);

          // Triggers the click handler of the base fragment's right button, the same step
          // `goPayWeb` takes after leaving for another activity.
          getRightButton().performClick();

        } else {
          new ViewUtils().showDialogAlarm(getActivity(), "فاکتور",
              ((FennolinPaymentResultResponse) object).getNoteVeldelor(),
              new OnResultCallback() {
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
      public void receiveError(Throwable throwable) {
        // The error is handed to HandleError; a lost connection needs no extra step here.
        HandleError error = new HandleError(throwable, new OnHandleErrorCallback() {
          @Override
          public void onConnectionLost() {

          }
        });
      }
    });
  }

  /**
   * Binds the payment service the same way as `initPaymentSdk`, with logging; `purchase` calls it
   * to reconnect when the service is not connected.
   */
  private void initPaymentData() {
    unbindPaymentService();

    responseHandler = new ResponseHandler();

    serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        serviceMessenger = new Messenger(service);
        isConnectPayment = true;

        log("initPaymentData  onServiceConnected");
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        isConnectPayment = false;
        log("initPaymentData  onServiceDisconnected");
      }
    };

    getActivity().bindService(
        new Intent(getActivity(), FennolinMpgService.class),
        serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Set to true when the payment-info request fails with a lost connection.
   */
  boolean isNetworkErrorPayByCredit;

  /**
   * The amount is multiplied by ten and sent as a string, e.g. 1500 becomes "15000"; `priceT` must
   * stay below `Integer.MAX_VALUE / 10` for the product to fit in an int. The server's payment
   * info is passed on to `purchase`.
   */
  private void listenerPaymentSdk(final int priceT) {
    log("call listenerPaymentSdk");
    String p = (priceT * 10) + "";
    String tripKey = JApplication.TRIP_FIELD.getTripKey();
    MakeRequestPasargadBody body = new MakeRequestPasargadBody(p, tripKey, 522);
    httpRequest.getPaymentInfo(body, new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {
        log("call listenerPaymentSdk - receiveResult > " + new Gson().toJson(object));
        purchase((FennolinPaymentInfoResponse) object);
      }

      @Override
      public void receiveError(Throwable throwable) {
        HandleError error = new HandleError(throwable, new OnHandleErrorCallback() {
          @Override
          public void onConnectionLost() {

            isNetworkErrorPayByCredit = true;
          }
        });
        // The toast is shown for any error, after HandleError has run.
        new ViewUtils().showToast(getContext(), "خطا در دریافت اطلاعات از سرور");
      }
    });

  }

  /**
   * True only between `onServiceConnected` and a disconnect or `unbindPaymentService`.
   */
  private boolean isConnectPayment = false;

  private void unbindPaymentService() {
    // The null check lets this run when nothing is bound, e.g. from `onDestroy` before any setup;
    // clearing the field keeps a later call from unbinding twice.
    if (serviceConnection != null) {
      getActivity().unbindService(serviceConnection);
      serviceConnection = null;
      isConnectPayment = false;
    }
  }


  public void purchase(FennolinPaymentInfoResponse serverResult) {

    // When the service is not connected, the user is told and the service is bound again; nothing
    // is sent, so the user has to tap pay again.
    if (!isConnectPayment) {
      new ViewUtils().showToast(getContext(), "در حال حاضر ارتباط با درگاه بانک برقرار نمی باشد. لطفا مجدد بعدا تلاش نمایید");
      initPaymentData();
    } else {

      Gson g = new Gson();
      String json = g.toJson(serverResult);

      // `replyTo` makes the service's answer arrive at `mMessenger` and so at a ResponseHandler.
      Message msg = Message.obtain(null, 2000);
      msg.replyTo = mMessenger;
      Bundle b = new Bundle();
      // Request fields are copied one by one from the server's payment info, serialized to JSON
      // and sent under "reqdata" along with the app's package name.
      FennolinRequestPay requestPay = new FennolinRequestPay();

      requestPay.setUuid("" + serverResult.getUuid());
      requestPay.setUserMobile(serverResult.getUserMobile());
      requestPay.setAmount(serverResult.getAmount());
      requestPay.setMerchantId(serverResult.getMerchantId());
      requestPay.setTerminalId(serverResult.getTerminalId());
      requestPay.setCompany(serverResult.getCompanyId());
      requestPay.setSign(serverResult.getSign());

      String req = new Gson().toJson(requestPay);

      b.putString("reqdata", req);
      b.putString("supportnumber", "5550");
      b.putString("packagename", JApplication.context.getPackageName());

      msg.setData(b);
      try {
        serviceMessenger.send(msg);
      } catch (Exception ex) {

      }
    }
  }

  /**
   * Handles replies from the payment service: it reads the "resdata" string from the message data
   * and parses it with Gson.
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
   * Built when the fragment is constructed; the no-argument Handler inside uses the Looper of the
   * thread that constructs the fragment.
   */
  private final Messenger mMessenger = new Messenger(new ResponseHandler());

  /**
   * Opens the bank web payment with the user's mobile number and the amount as a string, then
   * triggers the right button as the credit path does.
   */
  private void goPayWeb(int pay) {
    Intent intent = IntentMaker.getPaymentIntent(
        AppPreferences.getUserInfo().getMobileNumber(),
        pay + "",
        true,
        BankNameEnum.BANK_PASARGAD.getValue());
    startActivity(intent);
    getRightButton().performClick();
  }

  /**
   * Stores the response in TRIP_FIELD before `updateUx` so the labels show the new fare, and posts
   * UPDATE_USER_INFO so others refresh user data. On error the body is still shown, with the
   * values read earlier.
   */
  private void listenerGetLastTrip() {

    showProgress();

    log("call listenerGetLastTrip");
    httpRequest.getLastTrip(false, new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {
        log("receiveResult > " + new Gson().toJson(object));

        TripResultResponse resultResponse = (TripResultResponse) object;
        JApplication.TRIP_FIELD.setTripResultResponse(resultResponse);

        JApplication.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));

        hideProgress();
        updateUx();
        forceShowContent(vContentBody);
      }

      @Override
      public void receiveError(Throwable throwable) {
        HandleError error = new HandleError(throwable, new OnHandleErrorCallback() {
          @Override
          public void onConnectionLost() {

          }
        });

        hideProgress();
        forceShowContent(vContentBody);
      }
    });
  }

  /**
   * Pays the whole remaining fare from credit using only the trip key; success opens
   * PaymentResultActivity with the response as JSON.
   */
  private void listenerPayByCredit() {
    log("call listenerPayByCredit");

    showProgress();

    httpRequest.paymentByCredit(new PaymentByCreditBody(
        JApplication.TRIP_FIELD.getTripKey()), new ApiResponseCallback() {
      @Override
      public void receiveResult(Object object) {
        log("call listenerPayByCredit - receiveResult > " + new Gson().toJson(object));
        PaymentByCreditResponse response = (PaymentByCreditResponse) object;

        String strJson = new Gson().toJson((PaymentByCreditResponse) object);
        Intent intent = new Intent(getActivity(), PaymentResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), strJson);
        intent.putExtras(bundle);
        startActivity(intent);
      }

      @Override
      public void receiveError(Throwable throwable) {
        HandleError error = new HandleError(throwable, new OnHandleErrorCallback() {
          @Override
          public void onConnectionLost() {

          }
        });

        hideProgress();
      }
    });
  }

  /**
   * Route choice follows `switchPay`: checked uses the in-app service through
   * `listenerPaymentSdk`, unchecked the web gateway.
   */
  private void checkPaymentToBank(int pay) {
    if (switchPay.isChecked()) {
      listenerPaymentSdk(pay);

    } else {
      goPayWeb(pay);
    }
  }

  /**
   * With the credit switch on and payAmount 5000: credit 6000 pays all by credit, credit 3000
   * sends 2000 to the bank. With the switch off or credit 0 or below, the full 5000 goes to the
   * bank.
   */
  private void doPay() {
    if (switchCredit.isChecked() && credit > 0) {
      if (credit >= payAmount) {
        listenerPayByCredit();
      } else {
        checkPaymentToBank(payAmount - credit);
      }
    } else {
      checkPaymentToBank(payAmount);
    }
  }

  /**
   * Registering here pairs with the unregister in `onPause`. If the trip is already paid, for
   * example on return from the result activity, the fragment closes; otherwise a fragment set up
   * before refreshes its trip and service binding.
   */
  @Override
  public void onResume() {
    super.onResume();
    JApplication.getBus().register(this);

    if (JApplication.TRIP_FIELD.isTripPaymentSuccess()) {
      fragmentClose();

    } else if (isInit) {
      initFragment();
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    JApplication.getBus().unregister(this);
  }

  @Override
  public void onDestroy() {
    // The service is unbound before `super.onDestroy` so the activity is still available for
    // `unbindService`.
    unbindPaymentService();
    super.onDestroy();
  }

  /**
   * The left button closes the fragment; the pay row pays only when a network is connected, and
   * otherwise a network error is shown.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.base_left_iv_button:
        fragmentClose();
        break;

      case R.id.rl_payment:
        if (Connectivity.isConnected(getActivity())) {
          doPay();
        } else {
          showNetworkError(true);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Only hides the views and asks the sheet to collapse; the fragment is removed when
   * SHEET_COLLAPSE_ACCEPT or SHEET_CLOSED reaches `answerAvailable`.
   */
  private void fragmentClose() {
    hideHeader();
    forceHideContent(vMain);
    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
  }

  /**
   * clear stack or destroy safely
   */
  private void fragmentClosed() {
    removeFragment(getActivity());
    // Undoes the MENU_LOCK posted in `onCreateView`, then tells listeners this overlay fragment
    // has closed.
    JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
    JApplication.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
  }

  /**
   * BACK acts like the close button; SHEET_EXPANDED finishes the setup deferred by `onCreateView`;
   * either sheet-closing event removes the fragment.
   */
  @Subscribe
  public void answerAvailable(OttoToken event) {
    switch (event.getAction()) {
      case BACK:
        getLeftButton().performClick();
        break;
      case SHEET_EXPANDED:
        initFragment();
        break;
      case SHEET_COLLAPSE_ACCEPT:
      case SHEET_CLOSED:
        fragmentClosed();
        break;
      default:
        break;
    }
  }
}
