/*
 * Saves two favourite places for a rider on the server stand, signs in at a fixed location and
 * drags the map, then checks the address label and that the map holds markers. The traffic button
 * must switch the map's traffic layer on and off. Tapping the centre marker shows the home and
 * office buttons, and the home button leads to SuggestFragment, with the origin and first
 * destination read back from G.DATA_FIELD.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;
import ir.veldelor.passenger.utils.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: pick the origin on the map (its address, the cars near it, traffic), then a saved place as destination. */
@RunWith(RobolectricTestRunner.class)
public class MapPickTest {

    @Test
    public void originOnMapThenHomeButton() throws Exception {
        Stands stands = Stands.start();
        // The home entry's latitude, 35.8040, is what the last assertion expects as the first
        // destination's latitude.
        stands.server.saveFavorite("09129090101", "خانه", 35.8040, 51.4337);
        stands.server.saveFavorite("09129090101", "محل کار", 35.6997, 51.3380);
        Phone phone = stands.phone(true).signIn("09129090101").location(35.7580, 51.4100).waitMs(1500);
        phone.moveMap(35.7585, 51.4105).waitMs(1500);
        assertTrue(phone.screen(), phone.screenTexts().contains("میدان ونک  [start_ctv_select_destination]"));
        assertFalse(new MapUtils().getMap().getMarkers().isEmpty());

        phone.tap("start_fab_traffic");
        // Each tap flips the layer, so the second tap has to leave traffic off again.
        assertTrue(new MapUtils().getMap().isTrafficEnabled());
        phone.tap("start_fab_traffic");
        assertFalse(new MapUtils().getMap().isTrafficEnabled());

        phone.tap("chista_marker_rl_content").waitMs(1500);
        assertTrue(phone.screen(), phone.screenTexts().contains("خانه  [start_tv_home]"));
        assertTrue(phone.screen(), phone.screenTexts().contains("محل کار  [start_tv_office]"));
        phone.tap("start_fab_home").waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("SuggestFragment"));
        assertEquals("میدان ونک", G.DATA_FIELD.getFromAddress().getMapAddress());
        assertEquals(35.8040, G.DATA_FIELD.getToAddress().get(0).getLatLng().latitude, 1e-6);
    }
}
