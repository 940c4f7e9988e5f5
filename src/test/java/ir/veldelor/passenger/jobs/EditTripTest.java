package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: change the destination during the trip; the server refuses one outside the city. */
@RunWith(RobolectricTestRunner.class)
public class EditTripTest {

    @Test
    public void refusedThenChangedDestination() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.accepted(stands, "09121010701");
        moveDestination(phone, 35.6892, 51.12);
        assertTrue(phone.screen(), phone.screenTexts().contains("مقصد جدید خارج از محدوده سرویس است  [alarm_tv_message]"));
        phone.tap("alarm_content_btn").waitMs(3000);
        assertTrue(phone.screen(), phone.screenTexts().contains("کرایه: 14,500 تومان"));

        moveDestination(phone, 35.8040, 51.4337);
        assertTrue(phone.screen(), phone.screenTexts().contains("کرایه: 40,000 تومان"));
    }

    /** Edit, then the destination's edit, then the map to the new place and confirm. */
    private static void moveDestination(Phone phone, double lat, double lon) {
        phone.tap("accepted_fab_edit").waitMs(3000);
        phone.tap("txt_edit").waitMs(3000);
        phone.moveMap(lat, lon).waitMs(2000);
        phone.tap("chista_marker_rl_content").waitMs(4000);
    }
}
