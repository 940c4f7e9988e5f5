package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the trip's price per car class, its route and drivers, and choosing a class. */
@RunWith(RobolectricTestRunner.class)
public class TripPriceTest {

    @Test
    public void pricesPerClassAndChoosingOne() throws Exception {
        Phone phone = TripSteps.suggest(Stands.start(), "09121010101");
        String s = phone.screenTexts();
        // 3.27 km, 409 s: eco 5000 + 2500/km + 200/min, plus 7000 + 3500/km + 300/min, to 500
        assertTrue(s, s.contains("اکو  [type_tv_name]\n14,500  [type_tv_price]\nپلاس  [type_tv_name_two]\n20,500"));
        assertTrue(s, s.contains("درخواست اکو  [suggest_tv_btn_text]"));
        assertTrue(s, s.contains("3 مورد یافت شد"));

        phone.tap("پلاس").waitMs(2000);
        s = phone.screenTexts();
        assertTrue(s, s.contains("درخواست پلاس  [suggest_tv_btn_text]"));
        assertTrue(s, s.contains("2 مورد یافت شد"));
    }
}
