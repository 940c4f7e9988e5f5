/*
 * Opens the payment page from the drawer's credit item and pays twice. The in-app SDK form is
 * refused by the stand with an error toast; the USSD option leaves the app with a dial intent and
 * reports no payment on return.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: increase credit from the drawer's credit item, by the in-app SDK and by a USSD code. */
@RunWith(RobolectricTestRunner.class)
public class CreditIncreaseTest {

    @Test
    public void increaseCredit() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09130111002");
        phone.tap("start_v_menu").waitMs(1000).tap("nav_rl_credit").waitMs(2000).tap("fragment_nav_payment_add").waitMs(2000);
        // The picker's first choice is 10,000 toman, written with a thousands comma.
        assertEquals("10,000 تومان", ((NumberPicker) phone.find("np_nav_payment_amount")).getDisplayedValues()[0]);
        phone.tap("cbi_nav_payment_ap").tap("txt_nav_payment_pay").waitMs(3000);
        assertEquals("PaymentActivity", phone.foreground().getClass().getSimpleName());
        // The SDK form's fields are found by their hint texts.
        phone.type("شماره کارت", "6037991234567890").type("CVV2", "123").type("تاریخ انقضا (سال و ماه، مانند 0312)", "0312")
                .type("رمز دوم", "12345").tap("پرداخت").waitMs(2000);
        assertEquals("خطا در پرداخت", phone.toast());
        phone.pick("np_nav_payment_amount", "20,000 تومان").tap("cbi_nav_payment_jiring").tap("txt_nav_payment_pay").waitMs(2000);
        // For 20,000 the dialled code ends in *20000#, the amount without its comma.
        assertTrue(phone.outside.get(phone.outside.size() - 1).getData().getSchemeSpecificPart().endsWith("*20000#"));
        phone.returnToApp().waitMs(2000);
        assertEquals("پرداخت انجام نشده است", phone.toast());
    }
}
