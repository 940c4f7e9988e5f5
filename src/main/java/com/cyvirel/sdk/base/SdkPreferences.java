/*
 * Persists the host id and the registered mobile and token in the private "cyvirel_sdk"
 * preferences file, and keeps the running request's host security token in a static field.
 * PaymentService stores the host id before calling the server, and stores the registration only
 * after a successful answer. getSecurityData then pairs both tokens for HostVerifier.
 */
package com.cyvirel.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cyvirel.sdk.base.verification.HostVerifier;

/**
 * The SDK's general store: the host id and the user registration. The host security token of the
 * running request is held in memory only.
 */
public final class SdkPreferences {
    private static final String NAME = "cyvirel_sdk";
    private static final String KEY_HOST_ID = "host_id";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_TOKEN = "registered_token";
    private static final String KEY_THEME = "theme";

    /**
     * Lives only as long as the process; null until setHostSecurityToken is called.
     */
    private static String hostSecurityToken;

    private SdkPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        // Resolving through the application context gives every caller the same file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setHostSecurityToken(String token) {
        hostSecurityToken = token;
    }

    public static void setHostId(Context context, int hostId) {
        prefs(context).edit().putInt(KEY_HOST_ID, hostId).apply();
    }

    public static int getHostId(Context context) {
        // 0 when no host id has been stored.
        return prefs(context).getInt(KEY_HOST_ID, 0);
    }

    public static void saveRegistration(Context context, String mobile, String token) {
        prefs(context).edit().putString(KEY_MOBILE, mobile).putString(KEY_TOKEN, token).apply();
    }

    public static boolean isRegistered(Context context) {
        // Depends on the token alone; the mobile is written in the same edit.
        return prefs(context).getString(KEY_TOKEN, null) != null;
    }

    public static String getMobile(Context context) {
        return prefs(context).getString(KEY_MOBILE, null);
    }

    public static String getTheme(Context context) {
        return prefs(context).getString(KEY_THEME, null);
    }

    /**
     * The current token and the token registered with (null when not registered), for
     * HostVerifier's registration check.
     */
    public static Bundle getSecurityData(Context context) {
        Bundle data = new Bundle();
        data.putString(HostVerifier.KEY_TOKEN, hostSecurityToken);
        // Put even when null: Bundle keeps the key, so HostVerifier takes the registration branch
        // and reports an unregistered user as ignorable.
        data.putString(HostVerifier.KEY_REGISTERED_TOKEN, prefs(context).getString(KEY_TOKEN, null));
        return data;
    }
}
