package com.cyvirel.sdk.payment.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvirel.sdk.base.utils.text.StringHelper;
import com.cyvirel.sdk.base.webservice.LocationResponse;
import com.cyvirel.sdk.base.webservice.OpCode;
import com.cyvirel.sdk.base.webservice.RequestBuilder;
import com.cyvirel.sdk.base.webservice.UserResponse;
import com.cyvirel.sdk.base.webservice.data.WSRequest;
import com.cyvirel.sdk.base.webservice.data.WSSyncRequest;
import com.cyvirel.sdk.payment.PaymentConfig;
import com.cyvirel.sdk.payment.webservice.ExtraData;

import org.json.JSONObject;

/**
 * Base for SDK web-service requests. Subclasses supply the JSON body and the positional params.
 * The op code fixed at construction decides whether buildTask produces a sync or a plain request.
 */
public abstract class BaseRequest {
    private final OpCode requestType;
    private String deviceData;
    private String reference;
    private String token;
    private String clientId;
    private int retryCount;
    private String lastSyncTime;


    BaseRequest(OpCode requestType) {
        this.requestType = requestType;
    }

    /**
     * Return version name of this application
     *
     * @param context application environment context
     * @return version name of this application
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Any failure in the package lookup below leaves this "" instead of throwing.
        String version = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;

        } catch (Exception ignored) {
        }

        return version;
    }

    public RequestBuilder buildTask(final Context context) {
        // The version name is read once, when the builder is created. The other fields are read
        // inside build(), so setters called between buildTask and build still take effect for
        // them.
        final String appVersion = BaseRequest.getAppVersionName(context);
        // The choice follows the op code: sync ops get a WSSyncRequest carrying a last-sync time,
        // all others get a plain WSRequest.
        if (requestType.needsSync()) {
            return new RequestBuilder() {
                @Override
                public WSRequest build() {
                    return buildRequest();
                }

                public WSSyncRequest buildRequest() {

                    WSSyncRequest baseRequest = WSSyncRequest.create(context
                            , new PaymentConfig()
                            , requestType.getCode()
                            , 0L);

                    // The last-sync time is applied only when parseLong returns a value; otherwise
                    // the value passed to create stays.
                    Long lastSync = StringHelper.parseLong(lastSyncTime);
                    if (lastSync != null) {
                        baseRequest.setLastSyncTime(lastSync);
                    }

                    baseRequest.setRetryCount(retryCount);
                    // ExtraData order is device data, client id, reference, app version.
                    // ActivationCodeRequest builds the same object, so keep the two in step.
                    baseRequest.setExtraData(new ExtraData(getDeviceData(), getClientId(), getReference(), appVersion).serialize());
                    baseRequest.setJsonBody(buildJsonBody());
                    baseRequest.setParams(buildParams());

                    return baseRequest;
                }
            };
        } else {
            // Same steps as the sync branch, without the last-sync time.
            return new RequestBuilder() {
                @Override
                public WSRequest build() {
                    WSRequest baseRequest = WSRequest.create(context
                            , new PaymentConfig()
                            , requestType.getCode());

                    baseRequest.setRetryCount(retryCount);
                    baseRequest.setExtraData(new ExtraData(getDeviceData(), getClientId(), getReference(), appVersion).serialize());
                    baseRequest.setJsonBody(buildJsonBody());
                    baseRequest.setParams(buildParams());

                    return baseRequest;
                }
            };
        }

    }

    public String getReference() {
        return reference;
    }

    /**
     * Set number of retry count of request
     *
     * @param retryCount retry count of request
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Set reference of this request
     *
     * @param reference reference of request
     */
    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Build json body for send to server
     *
     * @return json body of request
     */
    public abstract JSONObject buildJsonBody();

    /**
     * Build params for send to server
     *
     * @return params of request
     */
    @Deprecated
    public abstract String[] buildParams();

    /**
     * Get device data for send to server
     *
     * @return device data
     */
    public String getDeviceData() {
        return deviceData;
    }

    /**
     * Set device data
     *
     * @param deviceData device data
     */
    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    /**
     * Send request to server and retrieve location data
     *
     * @param context application environment context
     * @return location data of current device
     */
    public final LocationResponse executeLocation(Context context) {
        // Each call builds a new request from the current field values.
        return LocationResponse.send(buildTask(context).build());
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Send request to server and retrieve user data
     *
     * @param context application environment context
     * @return user data of current user
     */
    public final UserResponse executeUser(Context context) {
        return UserResponse.send(buildTask(context).build());
    }

    /**
     * Set token of request
     *
     * @param token token of request
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Request type
     *
     * @return request type
     */
    public OpCode getRequestType() {
        return requestType;
    }

    /**
     * Number of retry count
     *
     * @return retry count
     */
    public int getRetryCount() {
        return retryCount;
    }
}
