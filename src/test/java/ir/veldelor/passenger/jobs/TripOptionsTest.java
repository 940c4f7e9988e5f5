/*
 * Takes a rider to the suggestion screen through TripSteps, opens the trip options and flips the
 * option switch, then checks the raised fare on both the option sheet and the chosen type. Once
 * the trip is called and accepted, the same switch on the accepted screen is flipped again, and
 * the fare shown on the trip must drop.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: trip options re-priced, before the call and on the accepted trip. */
@RunWith(RobolectricTestRunner.class)
public class TripOptionsTest {

    @Test
    public void roundTripRepricedBeforeAndDuringTheTrip() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.suggest(stands, "09121010201");
        phone.tap("ll_change_value").waitMs(2000);
        assertEquals("0-10 دقیقه", ((NumberPicker) phone.find("np_stop")).getDisplayedValues()[0]);
        phone.tap("optionSwitch").waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("24,500  [tv_option_fare]"));
        phone.tap("submit").waitMs(3000);
        assertTrue(phone.screen(), phone.screenTexts().contains("24,500  [type_tv_price]"));

        TripSteps.accept(stands, TripSteps.call(phone));
        assertTrue(phone.screen(), phone.screenTexts().contains("کرایه: 24,500 تومان"));
        phone.tap("accepted_ll_content_change_value").waitMs(2000);
        phone.tap("optionSwitch").waitMs(2000);
        // The second flip takes the fare from 24,500 down to 14,500, which is 10,000 less.
        assertTrue(phone.screen(), phone.screenTexts().contains("14,500 تومان  [tv_option_fare]"));
        phone.tap("submit").waitMs(4000);
        assertTrue(phone.screen(), phone.screenTexts().contains("کرایه: 14,500 تومان"));
    }
}
