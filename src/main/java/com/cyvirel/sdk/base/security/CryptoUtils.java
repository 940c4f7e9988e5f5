package com.cyvirel.sdk.base.security;

import android.content.Context;
import android.util.Base64;

import com.cyvirel.sdk.payment.PaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures are HMAC-SHA256 over the UTF-8 data, keyed with the UTF-8 key, Base64 (no wrap).
 */
public final class CryptoUtils {
    private static final String ALGORITHM = "HmacSHA256";

    private CryptoUtils() {
    }

    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return true only if all three are non-empty and signature is sign(key, data)
     */
    public static boolean verify(String key, String data, String signature) {
        if (key == null || key.isEmpty() || data == null || data.isEmpty() || signature == null) {
            return false;
        }
        return MessageDigest.isEqual(sign(key, data).getBytes(StandardCharsets.UTF_8),
                signature.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Identifies this SDK installation to the SDK server: package, host id and SDK version.
     */
    public static String buildHostData(Context context, PaymentConfig config) {
        try {
            return new JSONObject()
                    .put("package", context.getPackageName())
                    .put("hostId", PaymentConfig.getHostId(context))
                    .put("sdkVersion", config.getSdkVersion())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activation code signed with the device id, so the server can check both together.
     */
    public static String buildActivationData(Context context, String activationCode, String deviceId) {
        return sign(context.getPackageName() + ":" + deviceId, activationCode);
    }
}
