package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: change the password, from the older host's drawer (LoginActivity's sign-in, MapActivity).
 * A rider signed in by SMS has no password stored on the phone (""), so any typed old password is
 * refused on the phone and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Phone phone = Stands.start().phone(true).signInOld("09121313005");
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_change_password").waitMs(1500);
        phone.type("nav_change_password_et_old_pass", "1234").type("nav_change_password_et_new_pass", "abcd")
                .type("nav_change_password_et_new_pass_again", "abcd").tap("rl_submit_change_pass").waitMs(1000);
        assertEquals("رمز عبور فعلی اشتباه است", "" + ((EditText) phone.find("nav_change_password_et_old_pass")).getError());
    }
}
