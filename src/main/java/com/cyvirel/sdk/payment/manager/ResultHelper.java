/*
 * Builds the Bundles the SDK hands back to the host. Each one carries a status code and a message
 * under the Response.General keys, and a payment result also carries the server's host response,
 * its signature and the unique transaction id. finishWithResult wraps such a Bundle in an Intent
 * under Response.BUNDLE_KEY and ends the activity, so the host learns the outcome from the
 * bundle's status code. isRequestValid checks the launch request against the host data stored in
 * PaymentPreferences.
 */
package com.cyvirel.sdk.payment.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvirel.sdk.api.Response;
import com.cyvirel.sdk.base.webservice.data.WSRequest;
import com.cyvirel.sdk.payment.PaymentPreferences;

import org.json.JSONObject;

/**
 * Result bundles of the SDK (Response.General / Response.Payment keys) and their status codes.
 */
public final class ResultHelper {
    /**
     * 0 is the only success code; each fixed-message factory below returns one of the failure
     * codes.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_INVALID_HOST_DATA = 1100;
    public static final int STATUS_NOT_REGISTERED = 1102;
    public static final int STATUS_CANCELED_BY_USER = 2020;
    public static final int STATUS_CANCELED_BY_TIMEOUT = 2021;
    public static final int STATUS_SECURITY_ERROR = 2023;

    private ResultHelper() {
    }

    /**
     * Every factory in this class goes through here, so each result has both keys; a null message
     * is stored as null.
     */
    public static Bundle createResult(int statusCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(Response.General.STATUS_CODE, statusCode);
        bundle.putString(Response.General.MESSAGE, message);
        return bundle;
    }

    public static Bundle createCancelResult(Context context) {
        return createResult(STATUS_CANCELED_BY_USER, "Transaction canceled by user");
    }

    public static Bundle createTimeoutResult(Context context) {
        return createResult(STATUS_CANCELED_BY_TIMEOUT, "Transaction canceled by SDK (timeout)");
    }

    public static Bundle createSecurityErrorResult(Context context) {
        return createResult(STATUS_SECURITY_ERROR, "Host security token changed; register again");
    }

    public static Bundle createInvalidRequestResult(Context context) {
        return createResult(STATUS_INVALID_HOST_DATA, "Invalid host data");
    }

    public static Bundle createNotRegisteredResult(Context context) {
        return createResult(STATUS_NOT_REGISTERED, "User is not registered");
    }

    /**
     * Result of a payment call: the server's "status" and "message", and when present
     * "hostResponse", "hostResponseSign" and "uniqueTranId".
     */
    public static Bundle createPaymentResult(JSONObject answer) {
        // A missing "status" falls back to WSRequest.STATUS_CONNECTION_ERROR and a missing message
        // to empty text, so an answer without them reads as a connection failure.
        Bundle bundle = createResult(answer.optInt("status", WSRequest.STATUS_CONNECTION_ERROR),
                answer.optString("message", ""));
        // With a null fallback, the host response and its sign are stored as null when their keys
        // are absent; uniqueTranId becomes 0 in that case.
        bundle.putString(Response.General.HOST_RESPONSE, answer.optString("hostResponse", null));
        bundle.putString(Response.General.HOST_RESPONSE_SIGN, answer.optString("hostResponseSign", null));
        bundle.putLong(Response.Payment.UNIQUE_TRAN_ID, answer.optLong("uniqueTranId", 0));
        return bundle;
    }

    /**
     * The activity result is RESULT_OK even for failures; only the bundle's status code tells them
     * apart.
     */
    public static void finishWithResult(Activity activity, Bundle result) {
        Intent intent = new Intent();
        intent.putExtra(Response.BUNDLE_KEY, result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * The request must carry host data, signature, host id, transaction id and protocol version,
     * and its host data must be that of the request PaymentService handed out last.
     */
    public static boolean isRequestValid(Activity activity) {
        // A launch intent without the request bundle is invalid.
        Bundle request = activity.getIntent().getBundleExtra(RequestKeys.REQUEST_BUNDLE);
        if (request == null) {
            return false;
        }
        String hostData = request.getString("host_data");
        // Emptiness is tested before equals, so equals never runs on null. getInt gives 0 for an
        // absent key, so a missing host_id or host_tran_id fails its > 0 test.
        return !TextUtils.isEmpty(hostData)
                && hostData.equals(PaymentPreferences.getHostData(activity))
                && !TextUtils.isEmpty(request.getString("host_data_sign"))
                && !TextUtils.isEmpty(request.getString("protocol_version"))
                && request.getInt("host_id") > 0
                && request.getInt("host_tran_id") > 0;
    }
}
