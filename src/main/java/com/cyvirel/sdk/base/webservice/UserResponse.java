package com.cyvirel.sdk.base.webservice;

import com.cyvirel.sdk.base.webservice.data.WSRequest;

import org.json.JSONObject;

/**
 * Server answer to a user operation (registration, re-verification): status and message.
 */
public class UserResponse {
    private final int statusCode;
    private final String message;

    private UserResponse(JSONObject json) {
        statusCode = json.optInt("status", WSRequest.STATUS_CONNECTION_ERROR);
        message = json.optString("message", "");
    }

    /** Blocking; run off the main thread. */
    public static UserResponse send(WSRequest request) {
        return new UserResponse(request.execute());
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
