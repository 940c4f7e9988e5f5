package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import ir.veldelor.passenger.activities.LoginActivity;
import ir.veldelor.passenger.activities.MapActivity;
import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMessenger;

/**
 * Job: the older screens (sign-in, map, drawer credit) pay by card through the card SDK: delete a
 * saved card, pick the other, pay; the gateway refuses it as unpaid and the app is told.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    @Test
    public void cardPaymentIsRefusedAsUnpaid() throws Exception {
        Stands stands = Stands.start();
        String mobile = "09121212001";
        stands.server.addCard(mobile, "6037991234567890");
        stands.server.addCard(mobile, "6104331234561111");
        Phone phone = stands.phone(true);
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).waitMs(3000);
        phone.tap("tv_hint").waitMs(1000).type("et_mobile", mobile);
        phone.tap("login_fab_mobile_next").waitMs(3000);
        // The app reads the SMS and sends its code; next is for a code it sent too early.
        if (phone.find("login_fab_sms_next") != null) phone.tap("login_fab_sms_next");
        phone.waitMs(4000);
        phone.tap("start_v_menu").waitMs(1000).tap("nav_rl_credit").waitMs(3000);
        phone.tap("nav_pay_tv_btn").waitMs(4000);
        // The SDK names the merchant by the app's installed package.
        assertTrue(phone.screen(), phone.screenTexts().contains("Veldelor Passenger  [_eticktxtAcceptor]"));

        phone.tap("_eticktxtCardNumber").waitMs(3000).tap("edit#2").tap("_etickcardview_icon_trash");
        phone.tap("_etickremove_OK").waitMs(2000);
        assertTrue(phone.screen(), !phone.screenTexts().contains("6104-33**-****-1111"));
        phone.back().tap("_eticktxtCardNumber").waitMs(3000).tap("6037-99**-****-7890");
        phone.type("_eticktxtPIN2", "123456").tap("_etickbtnSelectCardPay").waitMs(3000);
        String result = phone.screen();
        assertTrue(result, result.contains("پرداخت ناموفق") && result.contains("پرداخت انجام نشد")
                && result.contains("6037-99**-****-7890"));

        phone.tap("_etickbtnContinue").waitMs(1000);
        assertTrue(phone.foreground() instanceof MapActivity);
        Message told = ShadowMessenger.getLastMessageSent();
        assertEquals(2001, told.what);
        assertTrue(told.getData().getString("resdata"), told.getData().getString("resdata").contains("\"resCode\":\"51\""));

        phone.tap("nav_pay_tv_btn").waitMs(4000).tap("_etickbtnAddCard").type("_etickcardpan1", "6037991234567890").tap("_etickaddCard");
        phone.type("_eticktxtPIN2", "123456").tap("_etickbtnSelectCardPay").waitMs(3000);
        assertTrue(phone.screen(), phone.screenTexts().contains("6037-99**-****-7890"));
    }
}
