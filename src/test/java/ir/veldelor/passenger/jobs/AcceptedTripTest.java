/*
 * Drives one accepted trip on the simulated phone. stands.drivers() pushes the driver's moves and
 * status changes, the waits give the app time to show them, and each check reads the rendered
 * screen or the last intent sent out of the app.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the accepted trip: driver and car, the driver's live position, arrived, started, call, share. */
@RunWith(RobolectricTestRunner.class)
public class AcceptedTripTest {

    @Test
    public void followTheDriverCallAndShare() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.accepted(stands, "09121010401");
        String s = phone.screenTexts();
        // screenTexts lists each text followed by its view id in brackets.
        assertTrue(s, s.contains("Hamid  [fragment_accept_tv_name]") && s.contains("Peugeot 405، white"));
        phone.tap("fragment_accept_rl_call").waitMs(500);
        // phone.outside collects the intents that leave the app; the call row dials the driver's
        // number.
        assertEquals("tel:09120000504", phone.outside.get(phone.outside.size() - 1).getDataString());
        phone.tap("fragment_accept_rl_info").waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("224ب38  [row_report_trip_info_tv_car_plate]"));
        phone.back().waitMs(2000);

        stands.drivers().move(35.7100, 51.4000);
        phone.waitMs(1500);
        // The driver's car on the map: its marker moved.
        assertTrue(phone.screen(), phone.screen().matches("(?s).*\nmarker: \\w+ 35\\.71000, 51\\.40000\n.*"));

        // The driver arrives and then starts, in that order. After the start, the cancel text (لغو
        // سفر) is no longer offered.
        stands.drivers().arrive();
        phone.waitMs(1500);
        stands.drivers().start();
        phone.waitMs(1500);
        assertTrue(phone.screen(), !phone.screenTexts().contains("لغو سفر"));
        phone.tap("fragment_accept_rl_chat").waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("راننده به مبدا رسید") && phone.screenTexts().contains("حرکت به سمت مقصد"));
        phone.back().waitMs(2000);
        phone.tap("accepted_iv_share_trip").waitMs(500);
        // Sharing goes through a chooser, so the text sits in the wrapped intent under
        // EXTRA_INTENT and holds a trip-info link whose key starts with T.
        Intent share = phone.outside.get(phone.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("tripinfo/?key=T"));
    }
}
