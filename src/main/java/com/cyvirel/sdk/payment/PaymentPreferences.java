package com.cyvirel.sdk.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cyvirel.sdk.base.verification.HostVerifier;

/**
 * The payment module's store: host data and signature of the last payment request handed out by
 * PaymentService. The host security token of the running request is held in memory only.
 */
public final class PaymentPreferences {
    private static final String NAME = "cyvirel_payment";

    private static String hostSecurityToken;

    private PaymentPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setHostSecurityToken(String token) {
        hostSecurityToken = token;
    }

    public static void saveRequest(Context context, Bundle request) {
        prefs(context).edit()
                .putString(HostVerifier.KEY_HOST_DATA, request.getString(HostVerifier.KEY_HOST_DATA))
                .putString(HostVerifier.KEY_HOST_DATA_SIGN, request.getString(HostVerifier.KEY_HOST_DATA_SIGN))
                .apply();
    }

    public static String getHostData(Context context) {
        return prefs(context).getString(HostVerifier.KEY_HOST_DATA, null);
    }

    /**
     * The stored host data and signature with the current token, for HostVerifier's signature
     * check.
     */
    public static Bundle getSecurityData(Context context) {
        Bundle data = new Bundle();
        data.putString(HostVerifier.KEY_TOKEN, hostSecurityToken);
        data.putString(HostVerifier.KEY_HOST_DATA, getHostData(context));
        data.putString(HostVerifier.KEY_HOST_DATA_SIGN, prefs(context).getString(HostVerifier.KEY_HOST_DATA_SIGN, null));
        return data;
    }
}
