/*
 * Keeps one process-wide session. start records a monotonic start time that isExpired compares
 * with the ten-minute timeout. pay builds the payment request off the main thread and hands the
 * result bundle back on the main thread.
 */
package com.cyvirel.sdk.payment.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cyvirel.sdk.base.SdkPreferences;
import com.cyvirel.sdk.base.webservice.OpCode;
import com.cyvirel.sdk.base.webservice.data.WSRequest;
import com.cyvirel.sdk.payment.PaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The running payment: when it started (for the timeout) and the payment call to the SDK server.
 */
public final class PaymentSession {
    /**
     * Created on the first getInstance call; the first caller's context is used.
     */
    private static PaymentSession instance;

    private final Context context;
    private long startedAt;

    private PaymentSession(Context context) {
        // Holding the application context keeps the singleton from pinning an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PaymentSession getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentSession(context);
        }
        return instance;
    }

    /**
     * Call start before relying on isExpired: with startedAt 0 the elapsed time counts from boot.
     */
    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public boolean isExpired() {
        // Example: started at 1,000 ms, the session expires once elapsedRealtime passes 601,000
        // ms.
        return SystemClock.elapsedRealtime() - startedAt > PaymentConfig.SESSION_TIMEOUT_MS;
    }

    /**
     * Sends the payment (host request plus card data) on a worker thread; the result bundle is
     * delivered on the main thread.
     */
    public void pay(final Bundle request, final ResultListener listener) {
        // Bound to the main looper, so the result is posted there.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bundle result;
            try {
                WSRequest ws = WSRequest.create(context, new PaymentConfig(), OpCode.PAYMENT.getCode());
                ws.setMobileNumber(SdkPreferences.getMobile(context));
                JSONObject body = new JSONObject();
                // A key absent from the request yields null, and put then leaves that key out of
                // the body.
                for (String key : new String[]{"host_data", "host_data_sign", "protocol_version", "pan", "cvv2", "expire_date", "pin2"}) {
                    body.put(key, request.getString(key));
                }
                // getInt gives 0 for a missing id.
                body.put("host_id", request.getInt("host_id"));
                body.put("host_tran_id", request.getInt("host_tran_id"));
                ws.setJsonBody(body);
                result = ResultHelper.createPaymentResult(ws.execute());
            } catch (JSONException e) {
                // A failure to build the JSON is reported with the connection-error status, so the
                // listener still gets a bundle.
                result = ResultHelper.createResult(WSRequest.STATUS_CONNECTION_ERROR, e.toString());
            }
            final Bundle delivered = result;
            mainHandler.post(() -> listener.onResult(delivered));
        }, "cyvirel-payment").start();
    }

    public interface ResultListener {
        void onResult(Bundle result);
    }
}
