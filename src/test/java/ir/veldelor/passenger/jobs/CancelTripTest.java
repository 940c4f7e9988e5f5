/*
 * Cancels from both sides on one phone. First the rider opens the cancel dialog and confirms; then
 * a new trip is picked, called and accepted, and the stand's driver cancels it. Each case ends on
 * StartFragment.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the rider cancels the accepted trip; then the driver cancels the next one. */
@RunWith(RobolectricTestRunner.class)
public class CancelTripTest {

    @Test
    public void riderCancelsThenDriverCancels() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.accepted(stands, "09121010601");
        // The first tap opens the confirmation and the second confirms it.
        phone.tap("accepted_iv_cancel").tap("rl_accept_cancel_trip").waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));

        // Back on the start screen, the next trip has to be picked, called and accepted again.
        TripSteps.accept(stands, TripSteps.call(TripSteps.pick(phone)));
        stands.drivers().cancelByDriver();
        phone.waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("سفر لغو شد  [alarm_tv_message]"));
        phone.tap("alarm_content_btn").waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));
    }
}
