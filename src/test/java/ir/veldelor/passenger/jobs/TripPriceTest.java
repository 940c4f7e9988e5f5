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

        // From Niavaran Palace no Plus car is near: the request button is off, and a tap on it calls no one.
        phone.tap("suggest_fab_edit").waitMs(1500).tap("txt_edit#1").waitMs(1500);
        phone.moveMap(35.8155, 51.4710).waitMs(1500).tap("chista_marker_rl_content").waitMs(2500).tap("پلاس").waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("پلاس در حوالی مبدا یافت نشد  [suggest_tv_btn_text]"));
        phone.tap("suggest_tv_btn_text").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("SuggestFragment"));
    }

    @Test
    public void classChosenWhileOfflineLoadsWhenTheConnectionReturns() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.suggest(stands, "09121010102");
        stands.server.reachable(false);
        try {
            phone.tap("پلاس").waitMs(3000);
        } finally {
            stands.server.reachable(true);
        }
        phone.waitMs(3000);
        assertTrue(phone.screen(), phone.screenTexts().contains("2 مورد یافت شد"));
    }
}
