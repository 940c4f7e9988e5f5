package com.cyvirel.sdk.payment.manager;

public final class RequestKeys {
    /** Intent extra (Bundle) of PaymentActivity: the host's payment request. */
    public static final String REQUEST_BUNDLE = "request_bundle";

    private RequestKeys() {
    }
}
