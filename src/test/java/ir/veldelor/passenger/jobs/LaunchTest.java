package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: launch. The launcher opens MainActivity, whose splash leads to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesSignIn() throws Exception {
        Stands.start();
        Phone phone = new Phone(true).launch().waitMs(3000);
        System.out.println(phone.screen());
        assertEquals("MainActivity", phone.foreground().getClass().getSimpleName());
        assertTrue(phone.screen(), phone.screen().contains("LoginFragment"));
    }
}
