/*
 * Starts a web payment with the saman option, pulls the return link out of the bank page held in
 * phone.page and opens it. The receipt must show the unpaid state and the transaction id. Closing
 * it returns to MainActivity, and an unknown id gives only a toast.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the receipt a web payment's return link opens (transaction/getFactor), and closing it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentResultTest {

    @Test
    public void receiptFromReturnLink() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09130111003");
        phone.tap("start_v_menu").waitMs(1000).tap("nav_rl_credit").waitMs(2000).tap("fragment_nav_payment_add").waitMs(2000);
        phone.tap("cbi_nav_payment_saman").tap("txt_nav_payment_pay");
        // The leading .* is greedy, so this keeps the last single-quoted href on the page.
        String link = phone.page.replaceAll("(?s).*href='([^']*)'.*", "$1");
        assertTrue(link, link.startsWith("veldelor://payment?transactionId="));
        String screen = phone.openLink(link).waitMs(2000).screen();
        assertTrue(screen, screen.contains("PaymentResultActivity") && screen.contains("پرداخت نشده")
                && screen.contains("10,000") && screen.contains(link.replaceAll(".*=", "") + "  [pay_factor_code]"));
        assertTrue(phone.find("pay_factor_img_success") == null && phone.find("pay_factor_img_fail") != null);
        phone.tap("payment_result_rl_close").waitMs(1000);
        assertEquals("MainActivity", phone.foreground().getClass().getSimpleName());
        phone.openLink("veldelor://payment?transactionId=1").waitMs(2000);
        assertEquals("تراکنش یافت نشد", phone.toast());
    }
}
