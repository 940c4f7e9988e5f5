/*
 * Signs a rider in, logs out from the drawer and checks for the sign-in fragment both right away
 * and after StartupLoadTest.restart, so logging out must hold across a closed and relaunched app.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: log out from the drawer, back to sign-in, also on the next start. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutLeadsToSignIn() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09128802001");
        phone.tap("start_v_menu").waitMs(1000);
        // The drawer must show none of the nav_rl_message, nav_rl_change_password or
        // nav_rl_telegram rows; the (?s) flag lets .* match across the screen dump's line breaks.
        assertTrue(phone.screen(), !phone.screen().matches("(?s).*nav_rl_(message|change_password|telegram).*"));
        phone.tap("nav_rl_logout").waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("LoginFragment"));
        StartupLoadTest.restart(phone);
        assertTrue(phone.screen(), phone.screen().contains("LoginFragment"));
    }
}
