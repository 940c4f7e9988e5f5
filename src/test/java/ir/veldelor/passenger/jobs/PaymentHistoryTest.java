package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: payment history from the drawer, empty for a new rider, then with a credit request. */
@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest {

    @Test
    public void paymentHistory() throws Exception {
        Stands stands = Stands.start();
        Phone phone = stands.phone(true).signIn("09130111004");
        phone.tap("start_v_menu").waitMs(1000).tap("nav_rl_credit").waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("NavPaymentHistoryFragment") && phone.screen().contains("تراکنشی یافت نشد"));
        phone.tap("fragment_nav_payment_add").waitMs(2000).tap("cbi_nav_payment_jiring").tap("txt_nav_payment_pay").waitMs(1000);
        phone.back().waitMs(2000);
        assertTrue(phone.screen(), phone.screen().contains("NavPaymentHistoryFragment") && phone.screen().contains("10,000"));

        // 32 in all: pages of 15, the third (after leaving the app and coming back) brings the 2 oldest
        for (int n = 1; n <= 31; n++) stands.server.creditRequest("09130111004", 1000 * n);
        phone.back().waitMs(1000).tap("start_v_menu").waitMs(1000).tap("nav_rl_credit").waitMs(2000);
        final int[] inserted = {0};   // the further pages come in as inserted rows
        ((RecyclerView) phone.find("nav_payment_rv_list")).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        phone.scrollDown("nav_payment_rv_list").waitMs(2000).returnToApp().scrollDown("nav_payment_rv_list").waitMs(2000);
        assertEquals(32, ((RecyclerView) phone.find("nav_payment_rv_list")).getAdapter().getItemCount());
        assertEquals(17, inserted[0]);
    }
}
