package com.cyvirel.sdk.base.utils;

import com.cyvirel.sdk.payment.PaymentConfig;

public final class EnvironmentUtils {

    private EnvironmentUtils() {
    }

    /**
     * True when the test environment is in use, i.e. the SDK server address was changed from
     * PaymentConfig's default. Sent to the server as the environment flag.
     */
    public static boolean isEnabled() {
        return !PaymentConfig.DEFAULT_SERVER_URL.equals(PaymentConfig.getServerUrl());
    }
}
