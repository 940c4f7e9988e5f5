package com.cyvirel.sdk.api;

/**
 * Keys of the bundles the SDK hands back: the payment result is put under BUNDLE_KEY in the
 * activity result intent; service calls return the General keys directly.
 */
public final class Response {
    public static final String BUNDLE_KEY = "response_bundle";

    private Response() {
    }

    public static final class General {
        /** int; 0 = success */
        public static final String STATUS_CODE = "status_code";
        public static final String MESSAGE = "message";
        /** String returned by the server for the host (to pass on to the host's backend) */
        public static final String HOST_RESPONSE = "host_response";
        public static final String HOST_RESPONSE_SIGN = "host_response_sign";

        private General() {
        }
    }

    public static final class Payment {
        /** long; the SDK server's unique transaction id */
        public static final String UNIQUE_TRAN_ID = "unique_tran_id";

        private Payment() {
        }
    }
}
