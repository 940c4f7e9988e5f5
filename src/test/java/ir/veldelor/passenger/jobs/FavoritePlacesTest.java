/*
 * Manages saved places from the drawer's list, the search page's home shortcut and the more list,
 * and checks both the screens and G.DATA_FIELD. Club, renamed from Gym, sits before the home
 * place; saving home also sets the origin, and picking Club sets the destination.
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

/** Job: saved places: add one from the menu, rename it, add home from the search screen, pick from the list, delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoritePlacesTest {

    @Test
    public void addEditPickDelete() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09129090104").location(35.7580, 51.4100).waitMs(1500);
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_my_address").waitMs(1500);
        phone.tap("fragment_favorite_add").waitMs(1000).moveMap(35.7448, 51.3753).waitMs(1500);
        // Confirming the pin opens the title form, where Gym is saved.
        phone.tap("chista_marker_rl_content").type("confirm_fav_et_title", "Gym").tap("confirm_fav_tv_submit").waitMs(1500);
        // content_setting opens the row's menu, whose edit renames Gym to Club.
        phone.tap("content_setting").tap("item_edit").type("confirm_fav_et_title", "Club").tap("confirm_fav_tv_submit").waitMs(1500);
        assertTrue(phone.screen(), phone.screenTexts().contains("Club  [tv_title]"));

        phone.back().tap("start_cv_select_destination").tips("right_hint", "geo_suggest_fab_voice").tap("edit_content_favorite_home").waitMs(1000);
        phone.moveMap(35.8040, 51.4337).waitMs(1500).tap("chista_marker_rl_content").tap("confirm_fav_tv_submit").waitMs(1500);
        // The home place, titled خانه, is stored after Club at index 1.
        assertEquals("خانه", G.DATA_FIELD.getAddressFavorite().get(1).getTitle());
        assertEquals(35.8040, G.DATA_FIELD.getFromAddress().getLatLng().latitude, 1e-6);

        // Tapping Club in the more list moves on to the price screen with Club's point as the
        // first destination.
        phone.tap("start_cv_select_destination").tap("edit_tv_more_office").waitMs(500).tap("Club").waitMs(2500);
        assertTrue(phone.screen(), phone.screen().contains("SuggestFragment"));
        assertEquals(35.7448, G.DATA_FIELD.getToAddress().get(0).getLatLng().latitude, 1e-6);

        TripSteps.tips(phone).back().waitMs(500).tap("start_v_menu").waitMs(500).tap("nav_rl_my_address").waitMs(1500);
        // The second row's menu deletes Club, leaving only خانه.
        phone.tap("content_setting#2").tap("item_delete").tap("بله").waitMs(1500);
        assertTrue(phone.screen(), phone.screenTexts().contains("خانه  [tv_title]") && !phone.screenTexts().contains("Club"));
        phone.tap("content_setting").tap("item_delete").tap("بله").waitMs(1500).back().waitMs(3000).tap("chista_marker_rl_content").waitMs(1500);
        // With no places left, the start screen offers the add button instead of the home one.
        assertTrue(phone.screen(), phone.find("start_content_home_fab") == null && phone.find("start_content_add_fab") != null);
    }
}
