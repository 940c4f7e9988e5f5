/*
 * Holds four client details fixed at construction and turns them into a JSON object string with
 * the keys deviceData, clientId, reference and appVersion.
 */
package com.cyvirel.sdk.payment.webservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client details sent with each SDK request, serialized as a JSON string.
 */
public class ExtraData {
    private final String deviceData;
    private final String clientId;
    private final String reference;
    private final String appVersion;

    public ExtraData(String deviceData, String clientId, String reference, String appVersion) {
        this.deviceData = deviceData;
        this.clientId = clientId;
        this.reference = reference;
        this.appVersion = appVersion;
    }

    public String serialize() {
        try {
            return new JSONObject()
                    .put("deviceData", deviceData)
                    .put("clientId", clientId)
                    .put("reference", reference)
                    .put("appVersion", appVersion)
                    .toString();
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, and neither can
            // occur with these string keys. A field that is null is left out, because put with a
            // null value removes the key.
            throw new IllegalStateException(e);
        }
    }
}
