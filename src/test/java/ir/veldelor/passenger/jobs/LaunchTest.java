package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: launch. The splash asks for its permissions and opens MainActivity, whose splash leads to sign-in; without Play services, their download. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesSignIn() throws Exception {
        Stands.start();
        Phone phone = new Phone(true).launch();
        assertTrue(phone.screen(), phone.screenTexts().contains("android.permission.RECORD_AUDIO"));
        phone.deny().deny().deny().waitMs(3000);   // refused, the app goes on without them
        assertEquals("MainActivity", phone.foreground().getClass().getSimpleName());
        assertTrue(phone.screen(), phone.screen().contains("LoginFragment"));
    }

    @Test
    public void withoutPlayServicesOffersTheirDownload() throws Exception {
        Phone phone = Stands.start().phone(false).launch().waitMs(2000);
        assertEquals("PlayServiceActivity", phone.foreground().getClass().getSimpleName());
        phone.tap("rl_update").allow().tap("rl_update").waitMs(3000);   // the screen asks for storage first
        Intent asked = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, asked.getAction());
        assertEquals("application/vnd.android.package-archive", asked.getType());
        assertTrue("the downloaded APK: " + asked.getData(), new java.io.File(asked.getData().getPath()).length() > 0);
    }
}
