/*
 * Drives sign-in from the launcher. enterMobile is the shared step that opens the number field,
 * types the number and submits it, and IntroduceTest reuses it. The tests cover a plain sign-in, a
 * malformed number that never reaches the code step, and a wrong code that leads to a captcha and
 * then to a code taken from a voice call.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: sign in by mobile number, with the code read from the SMS or heard in a voice call, then the map screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The number typed on the sign-in screen and sent. */
    static Phone enterMobile(Phone phone, String mobile) {
        // The three-second wait gives the server's answer time to arrive, so callers can read the
        // screen right away.
        return phone.tap("tv_hint").waitMs(1000).type("et_mobile", mobile).tap("login_fab_mobile_next").waitMs(3000);
    }

    @Test
    public void signInWithSmsCode() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09121110001");
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));
    }

    @Test
    public void numberTheAppRefusesIsNotSent() throws Exception {
        Phone phone = Stands.start().phone(true).launch().allowAll().waitMs(3000);
        assertNull(phone.find("login_enter_mobile_iv_back"));   // no way back from the first step
        // This number has ten digits, one fewer than the eleven in the valid numbers used here, so
        // it is refused and no code step appears.
        enterMobile(phone, "0912110002");
        assertTrue(phone.screen(), phone.screen().contains("تلفن همراه را به درستی وارد نمایید"));
        assertNull(phone.find("login_fab_sms_next"));
        // The back button shows only after the refusal; tapping it returns to the first step,
        // where it is hidden again.
        phone.tap("login_enter_mobile_iv_back").waitMs(500);
        assertNull(phone.find("login_enter_mobile_iv_back"));
    }

    @Test
    public void wrongCodeThenCaptchaThenCodeByVoiceCall() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true);
        stands.onSms = (from, body) -> { };   // the SMS never comes
        // With the captcha threshold at 1, the one wrong code below is enough to bring up the
        // captcha; the finally block sets it back to 3.
        stands.server.setCaptchaAfter(1);
        try {
            enterMobile(phone.launch().allowAll().waitMs(3000), "09128804001").type("login_sms_code_input", "0000").tap("login_fab_sms_next").waitMs(2000);
            assertTrue(phone.screen(), phone.screen().contains("کد فعال سازی درست نیست"));
            String captcha = stands.server.captchaText(stands.server.lastCaptchaKey());
            phone.type("login_captcha_et_captcha", captcha).tap("login_captcha_fab_next").waitMs(2000);
            phone.tap("login_sms_tv_call").waitMs(1000);
            phone.type("login_sms_code_input", stands.server.voiceCode("09128804001")).tap("login_fab_sms_next").waitMs(4000);
        } finally {
            stands.server.setCaptchaAfter(3);
        }
        assertTrue(phone.screen(), phone.screen().contains("IntroduceFragment"));
    }
}
