/*
 * Polls a payment-result API for each pending item in the shared list that G.DATA_FIELD returns,
 * every 20 seconds, until the item's loop time passes or an answer arrives. onStartCommand posts a
 * Runnable on a Handler, and each run queries the items that are still within their time and drops
 * the expired ones. A successful response opens PaymentResultActivity with the response as JSON,
 * and a handled payment error shows a toast. In both cases the item leaves the list, or the
 * service stops itself if it was the last one. onDestroy posts a destroy event on the bus, clears
 * the list, removes the scheduled poll and cancels the pending request.
 */
package ir.veldelor.passenger.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.activities.PaymentResultActivity;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.JiringServiceApiItem;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BankNameEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class JiringService extends Service {

    /**
     * One request helper for the life of the service, shared by every poll so that onDestroy can
     * cancel the payment-result call through it.
     */
    private HandleHttpRequest httpRequest;
    /**
     * Kept in fields so that onDestroy can remove the poll that is scheduled next.
     */
    private Handler handler;
    private Runnable runnable;

    public JiringService() {
        httpRequest = new HandleHttpRequest();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Matched by the unregister call in onDestroy.
        G.getBus().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Created on the thread that delivers onStartCommand, so every poll and reschedule runs on
        // that thread.
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {

                ArrayList<JiringServiceApiItem> jiringServiceApiItems = G.DATA_FIELD.getJiringServiceApiItems();
                if (jiringServiceApiItems.size() > 0) {
                    boolean hasPending = false;
                    // Iterates over a copy because items are removed from the shared list during
                    // the loop, both here and in response callbacks.
                    for (final JiringServiceApiItem jiringServiceApiItem : new ArrayList<>(jiringServiceApiItems)) {
                        // loopTime is an absolute deadline in epoch milliseconds. For example, an
                        // item whose deadline is 60 s away is polled at roughly 0, 20 and 40 s and
                        // treated as expired after that.
                        if (System.currentTimeMillis() < jiringServiceApiItem.getLoopTime()) {
                            hasPending = true;
                            setupJiringPaymentResultApi(jiringServiceApiItem);
                        } else {
                            // The size is read from the live list, which shrinks as expired items
                            // are removed. When the expired item is the last one, the service
                            // stops instead, and onDestroy then clears it.
                            if (jiringServiceApiItems.size() < 2) {
                                stopSelf();
                            } else {
                                G.DATA_FIELD.getJiringServiceApiItems().remove(jiringServiceApiItem);
                            }
                        }
                    }
                    // The poll is rescheduled only while at least one item is still within its
                    // deadline.
                    if (hasPending) {
                        handler.postDelayed(runnable, 20 * 1000);
                    }
                } else {
                    stopSelf();
                }

            }
        };
        handler.post(runnable);

        // START_STICKY asks the system to recreate the service if it is killed. The intent is not
        // read here.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        G.getBus().post(new OttoToken(BusActionEnum.JIRING_SERVICE_DESTROY, true));

        G.getBus().unregister(this);
        // Emptied so that a later start begins with no stale items.
        G.DATA_FIELD.getJiringServiceApiItems().clear();
        handler.removeCallbacks(runnable);
        httpRequest.cancelJiringPaymentResult();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends one payment-result request for the item's transaction id. A successful reply and each
     * handled payment-status error both retire the item.
     */
    private void setupJiringPaymentResultApi(final JiringServiceApiItem jiringServiceApiItem) {
        httpRequest.jiringPaymentResult(jiringServiceApiItem.getJiringTransactionId(),
                BankNameEnum.BANK_JIRING.getValue(), new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        if (object instanceof PaymentByCreditResponse) {
                            PaymentByCreditResponse paymentByCreditResponse = (PaymentByCreditResponse) object;
                            // Re-serialised so the response can travel to the activity as a single
                            // Bundle string.
                            String response = new Gson().toJson(paymentByCreditResponse);
                            Intent paymentDetailsIntent = new Intent(getApplicationContext(), PaymentResultActivity.class);
                            // Needed to start an activity from a Service context, which has no
                            // task of its own.
                            paymentDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), response);
                            paymentDetailsIntent.putExtras(bundle);
                            startActivity(paymentDetailsIntent);
                        }
                        // Reached for every successful callback, even when the object is not a
                        // PaymentByCreditResponse.
                        if (G.DATA_FIELD.getJiringServiceApiItems().size() > 1) {
                            G.DATA_FIELD.getJiringServiceApiItems().remove(jiringServiceApiItem);
                        } else {
                            stopSelf();
                        }
                    }

                    @Override
                    public void receiveError(Throwable error) {
                        new HandleError(error, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {

                            }

                            @Override
                            public void onPaymentNotDone(String message) {
                                super.onPaymentNotDone(message);
                                setupErrorPayment(jiringServiceApiItem, message);
                            }

                            @Override
                            public void onPaymentWasDone(String message) {
                                super.onPaymentWasDone(message);
                                setupErrorPayment(jiringServiceApiItem, message);
                            }

                            @Override
                            public void onPaymentExpired(String message) {
                                super.onPaymentExpired(message);
                                setupErrorPayment(jiringServiceApiItem, message);
                            }
                        });
                    }
                });
    }

    /**
     * Retires the item the same way as the success path, then shows the server's message as a
     * toast.
     */
    private void setupErrorPayment(JiringServiceApiItem jiringServiceApiItem, String message) {
        if (G.DATA_FIELD.getJiringServiceApiItems().size() > 1) {
            G.DATA_FIELD.getJiringServiceApiItems().remove(jiringServiceApiItem);
        } else {
            stopSelf();
        }

        ViewUtils viewUtils = new ViewUtils();
        viewUtils.showToast(getApplicationContext(), message);
    }


}
