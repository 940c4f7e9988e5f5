package com.cyvirel.sdk.base.webservice;

/**
 * Operations of the SDK server. Sync operations return user data and carry the client's
 * last-sync time (WSSyncRequest).
 */
public enum OpCode {
    REGISTER_APPLICATION(101, true),
    RE_VERIFICATION_APPLICATION(102, true),
    SEND_ACTIVATION_CODE(103, false),
    GET_TRUST_CODE(104, false),
    PAYMENT(201, false);

    private final int code;
    private final boolean sync;

    OpCode(int code, boolean sync) {
        this.code = code;
        this.sync = sync;
    }

    public int getCode() {
        return code;
    }

    public boolean needsSync() {
        return sync;
    }
}
