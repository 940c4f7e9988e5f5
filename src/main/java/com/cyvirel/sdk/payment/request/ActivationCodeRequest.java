/*
 * Builds the send-activation-code request. Setters collect the phone number, device id, activation
 * code, app version and SMS flag. buildTask fills a WSRequest directly instead of using
 * BaseRequest's builder, adding host data, host id, activation data and device info on top of the
 * retry count, extra data, body and params. The JSON body is empty and the params are a five-entry
 * positional array.
 */
package com.cyvirel.sdk.payment.request;

import android.content.Context;
import android.os.Build;

import com.cyvirel.sdk.base.security.CryptoUtils;
import com.cyvirel.sdk.base.utils.DeviceUtils;
import com.cyvirel.sdk.base.webservice.OpCode;
import com.cyvirel.sdk.base.webservice.RequestBuilder;
import com.cyvirel.sdk.base.webservice.data.WSRequest;
import com.cyvirel.sdk.payment.PaymentConfig;
import com.cyvirel.sdk.payment.webservice.ExtraData;

import org.json.JSONObject;

public class ActivationCodeRequest extends BaseRequest {
    private String phoneNumber;
    private String deviceId;
    private String activationCode;
    private String appVersion;
    private boolean sendSms;

    public ActivationCodeRequest() {
        super(OpCode.SEND_ACTIVATION_CODE);
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    /**
     * Fields are read when build() runs, not when buildTask is called, so setters called in
     * between still take effect.
     */
    @Override
    public RequestBuilder buildTask(final Context context) {
        return new RequestBuilder() {
            @Override
            public WSRequest build() {

                WSRequest baseRequest = new WSRequest();
                baseRequest.setOpCode(getRequestType().getCode());
                baseRequest.setMobileNumber(phoneNumber);
                baseRequest.setHostData(CryptoUtils.buildHostData(context, new PaymentConfig()));
                baseRequest.setHostId(PaymentConfig.getHostId(context));
                baseRequest.setActivationData(CryptoUtils.buildActivationData(context, activationCode, deviceId));
                baseRequest.setDeviceInfo(DeviceUtils.getDeviceInfo(context));
                baseRequest.setRetryCount(getRetryCount());
                // The app version here comes from the package manager, not the appVersion field,
                // which is used only in buildParams.
                baseRequest.setExtraData(new ExtraData(
                        getDeviceData(),
                        getClientId(),
                        getReference(),
                        BaseRequest.getAppVersionName(context)
                ).serialize());
                baseRequest.setJsonBody(buildJsonBody());
                baseRequest.setParams(buildParams());

                return baseRequest;
            }
        };
    }

    @Override
    public JSONObject buildJsonBody() {
        return new JSONObject();
    }

    @Override
    public String[] buildParams() {
        // Positional order: a fixed "1", the OS release, "2" when sendSms is true and "1"
        // otherwise, appVersion as set by setAppVersion, then the SDK version.
        return new String[]{
                "1",
                Build.VERSION.RELEASE,
                sendSms ? "2" : "1",
                appVersion,
                new PaymentConfig().getSdkVersion()
        };
    }


    /**
     * set app version
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    /**
     * @param phoneNumber phone number of the account
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
