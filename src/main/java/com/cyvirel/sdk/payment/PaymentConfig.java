package com.cyvirel.sdk.payment;

import android.content.Context;

import com.cyvirel.sdk.base.SdkPreferences;

/**
 * SDK settings. The SDK server address is serverUrl, unless the system property
 * "cyvirel.sdk.server" is set (e.g. to a local test server).
 */
public class PaymentConfig {
    public static final String DEFAULT_SERVER_URL = "https://billing.cyvirel.example/ws";
    public static final String SERVER_URL_PROPERTY = "cyvirel.sdk.server";
    public static String serverUrl = DEFAULT_SERVER_URL;

    /** A payment screen left open longer than this is cancelled by the SDK. */
    public static final long SESSION_TIMEOUT_MS = 10 * 60 * 1000L;

    private static final String SDK_VERSION = "2.1.0";

    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, serverUrl);
    }

    public static int getHostId(Context context) {
        return SdkPreferences.getHostId(context);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * @param name stored theme name; "dark" gives the dark theme, anything else the light one
     */
    public Theme resolveTheme(String name) {
        return "dark".equals(name) ? Theme.DARK : Theme.LIGHT;
    }

    public enum Theme {
        LIGHT(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar),
        DARK(android.support.v7.appcompat.R.style.Theme_AppCompat_NoActionBar);

        private final int styleResId;

        Theme(int styleResId) {
            this.styleResId = styleResId;
        }

        public int getStyleResId() {
            return styleResId;
        }
    }
}
