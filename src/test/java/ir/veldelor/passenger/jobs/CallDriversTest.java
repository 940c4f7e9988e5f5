/*
 * Calls drivers three times on one phone: first the rider swipes the reject button, then the stand
 * reports no driver, then the call expires and is requested again until a driver accepts. The
 * first two attempts end back on SuggestFragment, so TripSteps.call can start over.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: call drivers and wait: the rider cancels, no driver, the call runs out, a driver accepts. */
@RunWith(RobolectricTestRunner.class)
public class CallDriversTest {

    @Test
    public void cancelNoDriverExpireThenAccepted() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.call(TripSteps.suggest(stands, "09121010301"));
        assertTrue(phone.screen(), phone.screenTexts().contains("تقاضای جابه جایی شما برای 3 سفیر ارسال می گردد"));
        // A swipe of -2000 on the reject button cancels the waiting call.
        phone.swipe("rl_reject_swipe_button", -2000).waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("SuggestFragment"));

        TripSteps.call(phone);
        stands.drivers().noDriver();
        phone.waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("متاسفانه سفیری در محدوده شما وجود ندارد."));
        phone.tap("alarm_content_btn").waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("SuggestFragment"));

        TripSteps.call(phone);
        stands.drivers().expire();
        phone.waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("راننده‌ای پیدا نشد"));
        // The retry button sends the call again, so TripSteps.accept follows with no new
        // TripSteps.call.
        phone.tap("درخواست مجدد").waitMs(2000);
        TripSteps.accept(stands, phone);
        assertTrue(phone.screen(), phone.screen().contains("TripAcceptFragment"));
    }
}
