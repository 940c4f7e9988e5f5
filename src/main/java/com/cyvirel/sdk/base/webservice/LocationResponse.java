/*
 * Reads the fields of one parsed answer once, at construction. send blocks in WSRequest.execute,
 * which reports failures as a JSON object instead of throwing.
 */
package com.cyvirel.sdk.base.webservice;

import com.cyvirel.sdk.base.webservice.data.WSRequest;

import org.json.JSONObject;

/**
 * Server answer with the location the server resolved for this device ("latitude",
 * "longitude", "city").
 */
public class LocationResponse {
    private final int statusCode;
    private final String message;
    private final double latitude;
    private final double longitude;
    private final String city;

    private LocationResponse(JSONObject json) {
        // A missing status counts as STATUS_CONNECTION_ERROR, the same code execute uses for
        // failed connections.
        statusCode = json.optInt("status", WSRequest.STATUS_CONNECTION_ERROR);
        message = json.optString("message", "");
        // Missing coordinates read as 0, so a 0/0 pair can also mean that no location came back.
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
        city = json.optString("city", "");
    }

    /** Blocking; run off the main thread. */
    public static LocationResponse send(WSRequest request) {
        return new LocationResponse(request.execute());
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
