/*
 * Relaunches a signed-in rider's app while the server offers an update and checks the update
 * screen. The restart helper, also used by LogoutTest, finishes the foreground activity, settles
 * and launches again. An optional update can be closed, after which the start screen loads and
 * shows the invite entry; a forced update survives a back press and has no close button. Both
 * tests clear the update in a finally block, so later launches see none.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: a signed-in rider starts the app again: the startup load, with the update prompt when a newer version is out. */
@RunWith(RobolectricTestRunner.class)
public class StartupLoadTest {

    /** The app is closed and started again from the launcher. */
    static Phone restart(Phone phone) {
        phone.foreground().finish();
        // The four-second wait covers the startup load, so callers can read the screen right
        // after.
        return phone.settle().launch().waitMs(4000);
    }

    @Test
    public void updateOfferedThenLaterLoadsTheMap() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).signIn("09128801001");
        stands.server.setUpdate(stands.server.root() + "app.apk", false);
        try {
            restart(phone);
            assertTrue(phone.screen(), phone.screen().contains("UpdateFragment"));
            phone.tap("update_tv_update");
            Intent store = phone.outside.get(phone.outside.size() - 1);
            // The update button opens the store page for the app's own package id, not the APK
            // address passed to setUpdate.
            assertEquals("market://details?id=ir.veldelor.passenger", store.getDataString());
            phone.tap("update_tv_close").waitMs(4000);
        } finally {
            stands.server.setUpdate(null, false);
        }
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));
        assertTrue(phone.screen(), phone.waitFor("دعوت از دوستان", 2000));
    }

    @Test
    public void forcedUpdateCannotBeLeft() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).signIn("09128801002");
        stands.server.setUpdate(stands.server.root() + "app.apk", true);
        try {
            restart(phone).back().waitMs(2000);
            assertTrue(phone.screen(), phone.screen().contains("UpdateFragment"));
            assertNull(phone.find("update_tv_close"));
        } finally {
            stands.server.setUpdate(null, false);
        }
    }
}
