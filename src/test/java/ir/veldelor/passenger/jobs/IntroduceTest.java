package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: after the first sign-in, the referral code of another rider; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceTest {

    @Test
    public void referralCodeOfAnotherRider() throws Exception {
        Stands stands = Stands.start();
        Phone first = stands.phone(true).signIn("09128805001");
        first.foreground().finish();   // the first rider's app is closed: one app on the bus
        first.settle();
        Phone phone = SignInTest.enterMobile(stands.phone(true).launch().allowAll().waitMs(3000), "09128805002");
        assertTrue(phone.screen(), phone.waitFor("IntroduceFragment", 10000));
        phone.type("et_edittext", "NOCODE").tap("introduce_tv_submit").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("کد معرف یافت نشد"));
        phone.type("et_edittext", stands.server.referral("09128805001")).tap("introduce_tv_submit").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("کد با موفقیت ثبت شد") && phone.screen().contains("باشه  [alarm_tv_btn_title]"));
        phone.tap("alarm_content_btn").waitMs(4000);
        assertTrue(phone.screen(), phone.screen().contains("StartFragment"));
    }
}
