/*
 * Collects registration details through setters and turns them into a request. buildTask takes the
 * request built by BaseRequest and adds the mobile number. buildParams lays the fields out as a
 * fifteen-entry positional array headed by a login header derived from the serial number and push
 * token. The package-private constructor lets subclasses reuse all of this under another op code.
 */
package com.cyvirel.sdk.payment.request;

import android.content.Context;

import com.cyvirel.sdk.base.utils.EnvironmentUtils;
import com.cyvirel.sdk.base.utils.JsonUtils;
import com.cyvirel.sdk.base.utils.text.StringHelper;
import com.cyvirel.sdk.base.webservice.OpCode;
import com.cyvirel.sdk.base.webservice.RequestBuilder;
import com.cyvirel.sdk.base.webservice.data.WSRequest;
import com.cyvirel.sdk.payment.PaymentConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {
    private String mobile;
    private String email;
    private int attempts;
    private boolean remember;
    private String locale;
    private String deviceModel;
    private String imei;
    private String city;
    private String postalCode;
    private String serialNumber;
    private String pushToken;

    RegisterRequest(OpCode requestType) {
        super(requestType);
    }

    public RegisterRequest() {
        super(OpCode.REGISTER_APPLICATION);
    }

    // "1;<push token>" when serial number and push token are both present, otherwise "3;"
    private String buildLoginHeader() {
        // Example: serial "A" and token "T" give "1;T"; an empty serial or an empty token gives
        // "3;".
        if (StringHelper.isEmpty(serialNumber) || StringHelper.isEmpty(pushToken))
            return "3;";
        else
            return "1;" + pushToken;

    }


    @Override
    public RequestBuilder buildTask(final Context context) {
        return new RequestBuilder() {
            @Override
            public WSRequest build() {
                // Qualified super reaches BaseRequest's implementation rather than this override,
                // which would otherwise recurse. A fresh base builder is created on every build().
                WSRequest baseRequest = RegisterRequest.super.buildTask(context).build();
                baseRequest.setMobileNumber(mobile);
                return baseRequest;
            }
        };
    }


    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }


    @Override
    public JSONObject buildJsonBody() {
        return JsonUtils.toJson(new HashMap<>());
    }

    @Override
    public String[] buildParams() {
        // Fixed empty strings that fill slots 9 and 10 of the array.
        String softwareData = "";
        String message = "";
        // Slots are positional, so reordering changes what each position carries. For example,
        // attempts 3 with remember true gives "3" in slot 3 and "2" in slot 6.
        return new String[]{
                buildLoginHeader(),
                StringHelper.valueOf((Object) serialNumber),
                getAttempts() + "",
                "1",
                getLocale(),
                isRemember() ? "2" : "1",
                getDeviceModel(),
                getImei(),
                message,
                softwareData,
                new PaymentConfig().getSdkVersion(),
                getPostalCode(),
                getCity(),
                "",
                EnvironmentUtils.isEnabled() ? "1" : "0"
        };
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

}
