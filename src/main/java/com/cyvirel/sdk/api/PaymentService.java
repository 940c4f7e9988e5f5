package com.cyvirel.sdk.api;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.cyvirel.sdk.base.SdkPreferences;
import com.cyvirel.sdk.base.security.HostVerificationException;
import com.cyvirel.sdk.base.verification.HostVerifier;
import com.cyvirel.sdk.base.webservice.UserResponse;
import com.cyvirel.sdk.payment.PaymentPreferences;
import com.cyvirel.sdk.payment.manager.RequestKeys;
import com.cyvirel.sdk.payment.manager.ResultHelper;
import com.cyvirel.sdk.payment.payment.PaymentActivity;
import com.cyvirel.sdk.payment.request.RegisterRequest;

import java.util.Locale;

/**
 * Bound service of the SDK. Hosts bind it in their own process and talk to it through
 * IPaymentService.
 */
public class PaymentService extends Service {

    private final IPaymentService.Stub binder = new IPaymentService.Stub() {
        @Override
        public Bundle registerUser(Bundle request) {
            return PaymentService.this.registerUser(request);
        }

        @Override
        public Bundle getPaymentIntent(Bundle request) {
            return PaymentService.this.getPaymentIntent(request);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Checks the host data signature with the given security token, registers the user at the SDK
     * server and, on success, stores the registration (host id, mobile, token).
     */
    Bundle registerUser(Bundle request) {
        try {
            HostVerifier.verify(request);
        } catch (HostVerificationException e) {
            return ResultHelper.createInvalidRequestResult(this);
        }
        int hostId = request.getInt("host_id");
        String mobile = request.getString("client_mobile_no");
        SdkPreferences.setHostId(this, hostId);

        RegisterRequest register = new RegisterRequest();
        register.setMobile(mobile);
        register.setImei(request.getString("client_imei"));
        register.setDeviceData(request.getString("client_wifi_mac"));
        register.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
        register.setLocale(Locale.getDefault().toString());
        register.setClientId(String.valueOf(hostId));
        register.setReference(request.getString("host_data"));
        UserResponse response = register.executeUser(this);

        if (response.getStatusCode() == ResultHelper.STATUS_SUCCESS) {
            SdkPreferences.saveRegistration(this, mobile, request.getString("host_security_token"));
        }
        return ResultHelper.createResult(response.getStatusCode(), response.getMessage());
    }

    /**
     * Keeps the payment request for the payment screen's checks and returns a PendingIntent that
     * opens PaymentActivity with it.
     */
    Bundle getPaymentIntent(Bundle request) {
        PaymentPreferences.saveRequest(this, request);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(RequestKeys.REQUEST_BUNDLE, new Bundle(request));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, request.getInt("host_tran_id"),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bundle result = ResultHelper.createResult(ResultHelper.STATUS_SUCCESS, null);
        result.putParcelable("payment_intent", pendingIntent);
        return result;
    }
}
