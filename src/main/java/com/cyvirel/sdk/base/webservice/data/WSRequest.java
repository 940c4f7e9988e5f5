/*
 * Holds the fields of one SDK server call, serializes them to JSON and POSTs them, retrying on
 * failure. create and fill set the op code, host data, host id and device info; callers then set
 * optional fields before execute. execute calls toJson once per attempt, so fields set before
 * execute is called are included. Every outcome comes back as a JSON object carrying "status".
 */
package com.cyvirel.sdk.base.webservice.data;

import android.content.Context;

import com.cyvirel.sdk.base.security.CryptoUtils;
import com.cyvirel.sdk.base.utils.DeviceUtils;
import com.cyvirel.sdk.payment.PaymentConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One call to the SDK server: POSTed as a JSON object to PaymentConfig.getServerUrl(); the
 * answer is a JSON object with at least "status" (int, 0 = ok) and "message".
 */
public class WSRequest {
    /** Status reported when the server could not be reached or gave no readable answer. */
    public static final int STATUS_CONNECTION_ERROR = 1001;

    private int opCode;
    private String mobileNumber;
    private String hostData;
    private int hostId;
    private String activationData;
    private String deviceInfo;
    /**
     * Extra attempts after the first: 0 sends once, 2 allows up to three tries.
     */
    private int retryCount;
    private String extraData;
    private JSONObject jsonBody;
    /**
     * Positional string values, sent as the "params" array.
     */
    private String[] params;

    /**
     * A request for the op code with the host data, host id and device info of this installation.
     */
    public static WSRequest create(Context context, PaymentConfig config, int opCode) {
        return fill(new WSRequest(), context, config, opCode);
    }

    /**
     * Generic so that WSSyncRequest.create can fill its own subclass instance and keep its type.
     */
    static <T extends WSRequest> T fill(T request, Context context, PaymentConfig config, int opCode) {
        request.setOpCode(opCode);
        request.setHostData(CryptoUtils.buildHostData(context, config));
        request.setHostId(PaymentConfig.getHostId(context));
        request.setDeviceInfo(DeviceUtils.getDeviceInfo(context));
        return request;
    }

    /**
     * org.json's put drops a key whose value is null, so unset string fields such as mobile are
     * absent from the body rather than null.
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("op", opCode);
        json.put("hostId", hostId);
        json.put("hostData", hostData);
        json.put("mobile", mobileNumber);
        json.put("activationData", activationData);
        json.put("deviceInfo", deviceInfo);
        json.put("extraData", extraData);
        // body is always an object, empty when none was set.
        json.put("body", jsonBody != null ? jsonBody : new JSONObject());
        JSONArray array = new JSONArray();
        if (params != null) {
            for (String param : params) {
                // Null entries become empty strings so every entry keeps its index.
                array.put(param == null ? "" : param);
            }
        }
        json.put("params", array);
        return json;
    }

    /**
     * Sends the request (blocking; not on the main thread), trying again up to the retry count
     * when the connection fails. Never throws: failures come back as STATUS_CONNECTION_ERROR.
     */
    public JSONObject execute() {
        // Keeps the last failure's text; it becomes the message if every attempt fails.
        String failure = "no answer";
        // With retryCount 2 the loop runs attempts 0, 1 and 2, stopping at the first answer that
        // post accepts.
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                return post(toJson().toString());
            } catch (IOException | JSONException e) {
                failure = e.toString();
            }
        }
        // Same shape as a server answer, so callers parse a failure like any reply.
        JSONObject result = new JSONObject();
        try {
            result.put("status", STATUS_CONNECTION_ERROR).put("message", failure);
        } catch (JSONException ignored) {
        }
        return result;
    }

    private static JSONObject post(String body) throws IOException, JSONException {
        // The address is read on every attempt, so a changed system property or serverUrl applies
        // to the next call.
        HttpURLConnection connection = (HttpURLConnection) new URL(PaymentConfig.getServerUrl()).openConnection();
        try {
            // 15 s to connect and 30 s per read; a timeout raises an IOException and counts as a
            // failed attempt.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so a server error with a
            // JSON body is still returned as the answer.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                byte[] chunk = new byte[4096];
                int read;
                while ((read = stream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
            }
            // A body that is not a JSON object throws JSONException, which execute treats like a
            // connection failure.
            JSONObject answer = new JSONObject(buffer.toString("UTF-8"));
            // Answers without "status" are rejected, so every object post returns has one.
            if (!answer.has("status")) {
                throw new IOException("HTTP " + code + " without status");
            }
            return answer;
        } finally {
            // Runs on success and on every exception path.
            connection.disconnect();
        }
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setHostData(String hostData) {
        this.hostData = hostData;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setActivationData(String activationData) {
        this.activationData = activationData;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
