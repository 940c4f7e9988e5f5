package com.cyvirel.sdk.base.verification;

import android.os.Bundle;

import com.cyvirel.sdk.base.security.CryptoUtils;
import com.cyvirel.sdk.base.security.HostVerificationException;

/**
 * Checks security data from the host. A bundle carrying KEY_REGISTERED_TOKEN is a registration
 * check (the token must be the one the user registered with); any other bundle must carry host
 * data whose signature verifies with the host security token (CryptoUtils.sign).
 */
public final class HostVerifier {
    public static final String KEY_TOKEN = "host_security_token";
    public static final String KEY_REGISTERED_TOKEN = "registered_token";
    public static final String KEY_HOST_DATA = "host_data";
    public static final String KEY_HOST_DATA_SIGN = "host_data_sign";

    private HostVerifier() {
    }

    public static void verify(Bundle data) throws HostVerificationException {
        String token = data.getString(KEY_TOKEN);
        if (token == null || token.isEmpty()) {
            throw new HostVerificationException("host security token is missing", false);
        }
        if (data.containsKey(KEY_REGISTERED_TOKEN)) {
            String registered = data.getString(KEY_REGISTERED_TOKEN);
            if (registered == null) {
                throw new HostVerificationException("user is not registered", true);
            }
            if (!registered.equals(token)) {
                throw new HostVerificationException("host security token changed since registration", false);
            }
            return;
        }
        if (!CryptoUtils.verify(token, data.getString(KEY_HOST_DATA), data.getString(KEY_HOST_DATA_SIGN))) {
            throw new HostVerificationException("host data signature does not match", false);
        }
    }
}
