/*
 * Makes the server stand unreachable in two situations. After sign-in, a map move must raise the
 * network overlay, whose call button sends a dial intent; on a relaunch of a signed-in rider, the
 * splash must stay up. Each outage is ended in a finally block, so a failed assertion still
 * reconnects the server. The waits after reconnecting check that the overlay goes away and that
 * the start screen loads.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: no connection: on the map screen the overlay with a call to support, at start the load waits; both go on when it returns. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Test
    public void overlayWhileTheServerIsUnreachable() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).signIn("09128803001").location(35.7000, 51.4000).waitMs(2000);
        stands.server.reachable(false);
        try {
            // The move comes after the server is cut off, so the overlay is checked against the
            // unreachable state.
            phone.moveMap(35.7010, 51.4010).waitMs(3000);
            assertNotNull(phone.screen(), phone.find("network_v_call"));
            phone.tap("network_v_call");
            assertEquals(Intent.ACTION_DIAL, phone.outside.get(phone.outside.size() - 1).getAction());
        } finally {
            stands.server.reachable(true);
        }
        phone.waitMs(3000);
        assertNull(phone.screen(), phone.find("network_v_call"));
    }

    @Test
    public void startupLoadWaitsForTheServer() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).signIn("09128803002");
        // Closing the signed-in app first means the launch below is a fresh start, whose load has
        // to reach the server.
        phone.foreground().finish();
        phone.settle();
        stands.server.reachable(false);
        try {
            phone.launch().waitMs(3000);
            assertTrue(phone.screen(), phone.screen().contains("SplashFragment"));
        } finally {
            stands.server.reachable(true);
        }
        phone.waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));
    }
}
