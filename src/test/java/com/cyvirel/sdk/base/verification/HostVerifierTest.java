/*
 * Runs HostVerifier.verify under Robolectric on Bundles built key by key and reads each result
 * through a three-way helper. One test varies the signing key and the signed data, the other
 * varies the registered token.
 */
package com.cyvirel.sdk.base.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.cyvirel.sdk.base.security.CryptoUtils;
import com.cyvirel.sdk.base.security.HostVerificationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostVerifierTest {

    private static final String TOKEN = "09121234567", DATA = "{\"amount\":5000,\"tranId\":9001}";

    /**
     * Returns null when verify passes, otherwise the exception's isIgnorable flag, so each
     * assertion can tell a pass from an ignorable or a non-ignorable failure.
     */
    private static Boolean ignorable(Bundle b) {
        try {
            HostVerifier.verify(b);
            return null;
        } catch (HostVerificationException e) {
            return e.isIgnorable();
        }
    }

    @Test
    public void hostDataMustBeSignedWithTheToken() {
        Bundle b = new Bundle();
        b.putString(HostVerifier.KEY_TOKEN, TOKEN);
        b.putString(HostVerifier.KEY_HOST_DATA, DATA);
        b.putString(HostVerifier.KEY_HOST_DATA_SIGN, CryptoUtils.sign("09120000000", DATA));
        assertEquals(false, ignorable(b));
        b.putString(HostVerifier.KEY_HOST_DATA_SIGN, CryptoUtils.sign(TOKEN, DATA));
        assertEquals(null, ignorable(b));
        // Changing the amount after signing must fail non-ignorably, so the signature is expected
        // to cover the whole data string.
        b.putString(HostVerifier.KEY_HOST_DATA, DATA.replace("5000", "50"));
        assertEquals(false, ignorable(b));
    }

    @Test
    public void tokenMustBeTheRegisteredOne() {
        Bundle b = new Bundle();
        b.putString(HostVerifier.KEY_TOKEN, TOKEN);
        b.putString(HostVerifier.KEY_REGISTERED_TOKEN, null);
        // The registered-token key is present here but holds null, and this failure is expected to
        // be ignorable.
        assertEquals(true, ignorable(b));
        b.putString(HostVerifier.KEY_REGISTERED_TOKEN, "09120000000");
        assertEquals(false, ignorable(b));
        b.putString(HostVerifier.KEY_REGISTERED_TOKEN, TOKEN);
        assertEquals(null, ignorable(b));
    }
}
