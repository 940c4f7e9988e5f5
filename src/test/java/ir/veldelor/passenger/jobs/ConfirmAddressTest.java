/*
 * Sets the origin and destination by moving the map and confirming its pin, then opens the address
 * list from the price screen. There it replaces the destination, adds a second one and submits,
 * then checks the destinations in G.DATA_FIELD.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: from the price screen, change the destination on the map, add a stop and send the list. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAddressTest {

    @Test
    public void editDestinationAndAddStop() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09129090103").location(35.7580, 51.4100).waitMs(1500);
        // The first confirm sets the origin and the second the destination, which the list shows
        // as برج میلاد.
        phone.moveMap(35.7585, 51.4105).waitMs(1500).tap("chista_marker_rl_content").waitMs(1500);
        phone.moveMap(35.7448, 51.3753).waitMs(1500).tap("chista_marker_rl_content").waitMs(2500);
        TripSteps.tips(phone).tap("suggest_fab_edit").waitMs(1500);
        assertTrue(phone.screen(), phone.screen().contains("ConfirmAddressFragment") && phone.screenTexts().contains("تهران، برج میلاد"));

        // "#2" picks the second edit button, the destination row.
        phone.tap("txt_edit#2").waitMs(1500);
        phone.moveMap(35.8040, 51.4337).waitMs(1500).tap("chista_marker_rl_content").waitMs(2500);
        phone.tap("suggest_fab_edit").waitMs(1500);
        // The edited destination replaces the old one instead of adding a row.
        assertTrue(phone.screen(), phone.screenTexts().contains("تهران، میدان تجریش") && !phone.screenTexts().contains("تهران، برج میلاد"));

        // The add button lies below the list, so the list is scrolled first.
        phone.scrollDown("address_confirm_recycler").tap("img_add_dest").waitMs(1500);
        phone.moveMap(35.7009, 51.3912).waitMs(1500).tap("chista_marker_rl_content").waitMs(2500);
        phone.tap("suggest_fab_edit").waitMs(1500).tap("edit_tv_btn_text").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("SuggestFragment"));
        assertEquals(2, G.DATA_FIELD.getToAddress().size());
        assertEquals("میدان انقلاب", G.DATA_FIELD.getToAddress().get(1).getMapAddress());
    }
}
