/*
 * Searches places from the start screen by typed text and by speech, taps a suggestion by its
 * title and confirms the map pin. Also checks what the search page shows when the search is
 * cleared or matches nothing.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: search the origin by text and the destination by voice; a cleared or unmatched search shows the saved places. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    @Test
    public void searchByTextAndVoice() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09129090102").location(35.7580, 51.4100).waitMs(1500);
        // tips is given the hint views right_hint and geo_suggest_fab_voice before the search
        // field is typed into.
        phone.tap("start_cv_select_destination").tips("right_hint", "geo_suggest_fab_voice").type("et_location_main_part", "Milad").waitMs(2500);
        phone.tap("برج میلاد").waitMs(1500);
        assertTrue(phone.screen(), phone.screenTexts().contains("تهران، برج میلاد  [start_ctv_select_destination]"));
        phone.tap("chista_marker_rl_content").waitMs(1500);

        phone.tap("start_v_speech").speak("Tajrish").waitMs(2500);
        assertTrue(phone.screen(), phone.screenTexts().contains("تهران، میدان تجریش  [tv_detail]"));
        phone.tap("clear").waitMs(500);
        // Clearing shows the saved-places block and drops the suggestion rows.
        assertTrue(phone.screen(), phone.find("edit_content_favorite_location").isShown() && phone.find("tv_detail") == null);
        phone.type("et_location_main_part", "nowhere").waitMs(2500);
        // An unmatched text shows the not-found block.
        assertTrue(phone.screen(), phone.find("ll_content_suggest_not_find") != null);

        phone.type("et_location_main_part", "Tajrish").waitMs(2500).tap("میدان تجریش").waitMs(1500);
        // The chosen place shows after its "به : " label.
        assertTrue(phone.screen(), phone.screenTexts().contains("به : ") && phone.screenTexts().contains("تهران، میدان تجریش"));
    }
}
