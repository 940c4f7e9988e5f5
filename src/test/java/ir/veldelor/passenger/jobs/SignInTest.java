package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: sign in by mobile number, with the code read from the SMS, then the map screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInWithSmsCode() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09121110001");
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));
    }
}
