/*
 * Checks that ValidatorUtils.isValidMobileNumber accepts one well-formed number and rejects null,
 * empty, too short, too long, zero-less, international, spaced and 08-prefixed input.
 */
package ir.veldelor.passenger.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mobile number the sign-in accepts: 09 and nine digits, nothing else. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorUtilsTest {

    @Test
    public void mobileNumber() {
        assertTrue(ValidatorUtils.isValidMobileNumber("09121234567"));
        // Each rejected value is also the failure message, so a failing case names itself.
        for (String wrong : new String[]{null, "", "9121234567", "0912123456", "091212345678", "+989121234567", "0912 123 4567", "08121234567"})
            assertFalse(wrong, ValidatorUtils.isValidMobileNumber(wrong));
    }
}
