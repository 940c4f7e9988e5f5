/*
 * Sends RegisterRequest's fields under the re-verification op code, reusing its builder that adds
 * the mobile number but with a shorter eleven-entry params array.
 */
package com.cyvirel.sdk.payment.request;

import com.cyvirel.sdk.base.utils.EnvironmentUtils;
import com.cyvirel.sdk.base.webservice.OpCode;

import org.json.JSONObject;

/**
 * Re-verification request
 */
public class ReVerificationRequest extends RegisterRequest {

    public ReVerificationRequest() {
        super(OpCode.RE_VERIFICATION_APPLICATION);
    }

    @Override
    public JSONObject buildJsonBody() {
        return super.buildJsonBody();
    }

    @Override
    public String[] buildParams() {
        // Unlike RegisterRequest, the header is always "3;" and the second slot is empty whatever
        // the serial number or push token. The message, software data, SDK version and blank slots
        // are also left out.
        return new String[]{
                "3;",
                "",
                getAttempts() + "",
                "1",
                getLocale(),
                isRemember() ? "2" : "1",
                getDeviceModel(),
                getImei(),
                getPostalCode(),
                getCity(),
                EnvironmentUtils.isEnabled() ? "1" : "0"
        };
    }
}
