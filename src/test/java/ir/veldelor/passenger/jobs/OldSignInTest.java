package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ir.veldelor.passenger.activities.LoginActivity;
import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the older sign-in screen, started directly: the network screen while offline, then the old map host with the rider loaded; a profile save shows in the profile and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class OldSignInTest {

    @Test
    public void oldSignInOpensMapActivity() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).waitMs(3000);
        phone.tap("tv_hint").waitMs(1000).type("et_mobile", "09128806001");
        stands.server.reachable(false);
        try {
            phone.tap("login_fab_mobile_next").waitMs(1000);
            assertEquals("NetworkActivity", phone.foreground().getClass().getSimpleName());
        } finally {
            stands.server.reachable(true);
        }
        phone.waitMs(2000);
        assertEquals("LoginActivity", phone.foreground().getClass().getSimpleName());
        phone.tap("login_fab_mobile_next").waitMs(3000);
        // The code from the SMS is in the field (sent by itself unless it came before the server's answer).
        if (phone.find("login_fab_sms_next") != null) phone.tap("login_fab_sms_next").waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("MapActivity  fragment: NewStartFragment"));
        // The start loads the rider: the drawer shows the credit, and the profile opens on the rider's number.
        phone.waitMs(3000).tap("start_v_menu").waitMs(1000);
        assertEquals("0", ((android.widget.TextView) phone.find("nav_tv_credit_value")).getText().toString());
        phone.tap("nav_rl_profile").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("NavProfileFragment") && phone.screen().contains("09128806001"));
        // A saved name shows in the profile at once and in the drawer.
        phone.tap("nav_profile_btn_edit").type("nav_profile_et_firstname", "Sara").type("nav_profile_et_lastname", "Karimi")
                .tap("nav_profile_btn_edit_submit").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("Sara Karimi  [nav_profile_name]"));
        phone.back().waitMs(1000).tap("start_v_menu").waitMs(1000);
        assertTrue(phone.screen(), phone.screen().contains("Sara Karimi  [nav_tv_name]"));
    }
}
