package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the trip ends, the rider rates it, and is back on the map screen. */
@RunWith(RobolectricTestRunner.class)
public class TripRateTest {

    @Test
    public void rateWhenTheTripEnds() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.accepted(stands, "09121010801");
        stands.drivers().start();
        phone.waitMs(1000);
        stands.drivers().end();
        phone.waitMs(3000);
        assertTrue(phone.screen(), phone.screenTexts().contains("Hamid، Peugeot 405  [rate_tv_name]"));
        phone.tap("rate_rl_star_verygood").tap("fragment_rate_tv_submit").waitMs(4000);
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));
    }
}
