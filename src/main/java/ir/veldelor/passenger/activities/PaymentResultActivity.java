/*
 * Shows the outcome of a payment and records it in the shared G.DATA_FIELD state. The result comes
 * from one of two sources: a deep-link data URI, whose transactionId is sent to the server to
 * fetch the result, or a JSON extra already carrying it. Both paths store a
 * PaymentByCreditResponse in resultServerSdk and then call loadDataWeb. loadDataWeb fills the
 * receipt views, sets the trip payment flag and finally requests the last trip so that
 * G.DATA_FIELD holds fresh trip data. The close button goes back to MainActivity.
 */
package ir.veldelor.passenger.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.mvp.activities.MainActivity;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PaymentResultActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.payment_result_rl_close)
    View rlClose;
    @BindView(R.id.pay_factor_img_success)
    View ivSuccess;
    @BindView(R.id.pay_factor_img_fail)
    View ivFail;
    @BindView(R.id.pay_factor_code)
    ChistaTextView tvFactorCode;
    @BindView(R.id.pay_title_factor_code)
    ChistaTextView tvTitleFactorCode;
    @BindView(R.id.pay_factor_date)
    ChistaTextView tvFactorDate;
    @BindView(R.id.pay_factor_description)
    ChistaTextView tvFactorDescription;
    @BindView(R.id.pay_factor_price)
    ChistaTextView tvFactorAmount;
    @BindView(R.id.pay_factor_message)
    ChistaTextView tvFactorMessage;
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    /**
     * Payment result shown on screen. It must be non-null before loadDataWeb runs, because every
     * receipt field is read from it.
     */
    PaymentByCreditResponse resultServerSdk;

    /**
     * True when the activity was opened through a data URI, false when it was opened with the JSON
     * extra; it stays false if neither is present.
     */
    boolean isPayFromWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // A data URI wins over extras. If there is neither a URI nor extras, nothing is loaded and
        // the views keep their layout defaults, but the close button below still works.
        if (getIntent().getData() != null) {
            isPayFromWeb = true;
            initConfirmWebPayment();
        } else if (extras != null) {
            isPayFromWeb = false;
            String data = extras.getString(BundleKeyEnum.PAYMENT_RESULT.getValue());
            // The extra stored under the PAYMENT_RESULT key is expected to be the JSON form of a
            // PaymentByCreditResponse.
            resultServerSdk = new Gson().fromJson(data, PaymentByCreditResponse.class);
            loadDataWeb();
        }

        // The close listener is registered whichever branch ran, including when no result was
        // loaded.
        rlClose.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initConfirmWebPayment() {
        // The server reference is read from the transactionId query parameter of the launching
        // URI.
        String transactionId = getIntent().getData().getQueryParameter("transactionId");
        listenerSubmitWebResult(transactionId);
    }

    private void listenerSubmitWebResult(String webModel) {

        log("call listenerSubmitWebResult");

        httpRequest.sendWebPaymentResult(webModel, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object t) {
                log("call receiveResult > " + new Gson().toJson(t));
                // The cast assumes sendWebPaymentResult delivers a PaymentByCreditResponse; the
                // receipt is filled only after this reply arrives.
                resultServerSdk = (PaymentByCreditResponse) t;
                loadDataWeb();
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // On connection loss the failure icon and a fixed message are shown in
                        // place and repeated as a toast. A missing payment only toasts the
                        // server's message, and any other error kind is left to the
                        // OnHandleErrorCallback defaults.
                        ivFail.setVisibility(View.VISIBLE);
                        tvFactorMessage.setText("خطا در اتصال به اینترنت");
                        ViewUtils.showToast(PaymentResultActivity.this.getBaseContext(), "خطا در اتصال به اینترنت");
                    }

                    @Override
                    public void onPaymentNotExist(String message) {
                        super.onPaymentNotExist(message);
                        ViewUtils.showToast(PaymentResultActivity.this.getBaseContext(), message);
                    }

                });
            }
        });
    }

    private void listenerCreditPay() {
    }

    private void listenerGetLastTrip() {

        log("call listenerGetLastTrip");
        httpRequest.getLastTrip(false, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object t) {
                log("receiveResult > " + new Gson().toJson(t));
                TripResultResponse resultResponse = (TripResultResponse) t;
                // The latest trip goes into the shared G.DATA_FIELD for other screens to read; on
                // a connection loss it is simply left unchanged.
                G.DATA_FIELD.setTripResultResponse(resultResponse);
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                    }

                });

            }
        });
    }

    private void log(String strLog) {
        LogUtils.d("login", "PaymentResultActivity::::: " + strLog);
    }

    private void loadDataWeb() {
        // Fills the receipt from resultServerSdk, sets the icon and the shared payment flag, and
        // only then chains the last-trip request.
        tvFactorAmount.setText(resultServerSdk.getAmountTomanNoSignStr());

        // The label depends on whether a reference code exists. For example, an empty referenceId
        // with id 512 shows the transaction-number title and "512"; a non-empty referenceId is
        // shown under the tracking-code title instead.
        if (TextUtils.isEmpty(resultServerSdk.getReferenceId())) {
            tvTitleFactorCode.setText("شماره تراکنش:\u200c ");
            tvFactorCode.setText(resultServerSdk.getId() + "");
        } else {
            tvTitleFactorCode.setText("کد پیگیری: ");
            tvFactorCode.setText(resultServerSdk.getReferenceId());
        }
        tvFactorDate.setText(resultServerSdk.getInvoiceDateFa() + "");
        tvFactorDescription.setText(resultServerSdk.getNoteVeldelor());
        tvFactorMessage.setText(resultServerSdk.getResultStr());

        // Exactly one of the success or fail icons is made visible, and
        // G.DATA_FIELD.setTripPaymentSuccess mirrors that choice.
        if (resultServerSdk.isSuccess()) {
            ivSuccess.setVisibility(View.VISIBLE);
            G.DATA_FIELD.setTripPaymentSuccess(true);
        } else {
            ivFail.setVisibility(View.VISIBLE);
            G.DATA_FIELD.setTripPaymentSuccess(false);
        }
        listenerGetLastTrip();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_result_rl_close:
                // Starts MainActivity before finishing this screen, so closing always returns
                // there instead of to the previous activity.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
