/*
 * Opens the share screen from the drawer, reads the rider's invite code and taps both share
 * targets, each time checking the last intent sent outside the app. The messenger intent must be
 * addressed to the Telegram package with the code in EXTRA_TEXT, and the messaging intent carries
 * it in the sms_body extra.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: invite friends: the invite text sent to the chosen app (a messenger or the SMS app) carries the rider's code. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    @Test
    public void inviteTextCarriesCode() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09121313003");
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_share").waitMs(2000);
        String code = ((TextView) phone.find("fragment_share_tv_code")).getText().toString();
        // matches needs the whole string to fit, so the code must be exactly VD followed by
        // digits, such as VD123.
        assertTrue(code, code.matches("VD\\d+"));

        phone.tap("messenger");
        Intent sent = phone.outside.get(phone.outside.size() - 1);
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        phone.tap("messaging");
        sent = phone.outside.get(phone.outside.size() - 1);
        assertTrue(sent.getStringExtra("sms_body"), sent.getStringExtra("sms_body").contains(code));
    }
}
