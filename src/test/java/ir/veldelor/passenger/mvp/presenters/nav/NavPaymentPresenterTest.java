package ir.veldelor.passenger.mvp.presenters.nav;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.cyvirel.sdk.api.Response;
import com.cyvirel.sdk.payment.manager.ResultHelper;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's result when credit is increased: a paid one goes to the server and opens the receipt. */
@RunWith(RobolectricTestRunner.class)
public class NavPaymentPresenterTest {

    @Test
    public void paidSdkResultOpensReceipt() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09130111005");
        phone.tap("start_v_menu").waitMs(1000).tap("nav_rl_credit").waitMs(2000).tap("fragment_nav_payment_add").waitMs(2000);
        phone.tap("cbi_nav_payment_ap").tap("txt_nav_payment_pay").waitMs(3000);
        Bundle paid = ResultHelper.createResult(ResultHelper.STATUS_SUCCESS, "paid");
        ResultHelper.finishWithResult(phone.foreground(), paid);
        phone.waitMs(2000);
        assertEquals("PaymentResultActivity", phone.foreground().getClass().getSimpleName());
    }
}
