package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: pay for an accepted trip by the in-app SDK, a USSD code, the web bank and credit. */
@RunWith(RobolectricTestRunner.class)
public class TripPaymentTest {

    @Test
    public void payForAcceptedTrip() throws Exception {
        Stands stands = Stands.start();
        String mobile = "09130111001";
        stands.server.callTrip(mobile, 0, 2);
        stands.drivers().accept();
        stands.server.credit(mobile, 100000);
        Phone phone = stands.phone(true).signIn(mobile);
        phone.tap("accepted_tv_btn_text").waitMs(2000);
        phone.tap("cbi_payment_ap").tap("rl_payment").waitMs(3000);
        assertEquals("PaymentActivity", phone.foreground().getClass().getSimpleName());
        phone.type("شماره کارت", "6037991234567890").type("CVV2", "123").type("تاریخ انقضا (سال و ماه، مانند 0312)", "0312")
                .type("رمز دوم", "12345").tap("پرداخت").waitMs(2000);
        assertEquals("خطا در پرداخت", phone.toast());
        // The pay button is off for 5 s after the server answered the in-app payment: a user waits until it is on again.
        for (int n = 0; n < 50 && !phone.find("rl_payment").isEnabled(); n++) phone.waitMs(200);
        phone.tap("cbi_payment_jiring").tap("rl_payment").waitMs(2000);
        assertTrue(phone.outside.get(phone.outside.size() - 1).getData().getSchemeSpecificPart().startsWith("*780*"));
        phone.returnToApp().waitMs(2000);
        assertEquals("پرداخت انجام نشده است", phone.toast());
        phone.tap("cbi_payment_saman").tap("rl_payment").waitMs(1000);
        assertTrue(phone.page, phone.page.contains("NOT PAID"));
        phone.openLink(phone.page.replaceAll("(?s).*href='([^']*)'.*", "$1")).waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("PaymentResultActivity") && phone.screen().contains("پرداخت نشده"));
        phone.tap("payment_result_rl_close").waitMs(2000);
        // credit: refused when it fell short in the meantime, then paid
        phone.tap("payment_switch_credit");
        stands.server.credit(mobile, 1000);
        phone.tap("rl_payment").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("اعتبار شما کافی نیست"));
        phone.tap("alarm_content_btn");
        stands.server.credit(mobile, 100000);
        phone.tap("rl_payment").waitMs(3000);
        assertTrue(phone.screen(), phone.screen().contains("PaymentResultActivity") && phone.screen().contains("پرداخت شده"));
    }
}
