/*
 * Requests a trust code with an empty JSON body and no params, relying entirely on BaseRequest's
 * builder.
 */
package com.cyvirel.sdk.payment.request;

import com.cyvirel.sdk.base.webservice.OpCode;

import org.json.JSONObject;

public class TrustCodeRequest extends BaseRequest {

    public TrustCodeRequest() {
        super(OpCode.GET_TRUST_CODE);
    }

    @Override
    public JSONObject buildJsonBody() {
        return new JSONObject();
    }

    @Override
    public String[] buildParams() {
        return new String[0];
    }
}
