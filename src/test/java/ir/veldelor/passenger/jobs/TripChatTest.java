package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: chat with the driver: a line out and the driver's line in, each acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class TripChatTest {

    @Test
    public void lineOutAndLineIn() throws Exception {
        Stands stands = Stands.start();
        Phone phone = TripSteps.accepted(stands, "09121010501");
        phone.tap("fragment_accept_rl_chat").waitMs(2000);
        phone.type("custom_chat_et_message", "سلام، جلوی بانک هستم").tap("custom_chat_content_send").waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("سلام، جلوی بانک هستم  [tvText]"));
        assertTrue(phone.screen(), phone.screenTexts().contains("[iv_ic_check_read]"));

        stands.drivers().chat("تا دو دقیقه دیگر می رسم");
        phone.waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().contains("تا دو دقیقه دیگر می رسم  [tvText]"));
        assertTrue("the app acknowledged the driver's line", stands.drivers().chatSeen());

        // opened again, from the server's history: the rider's line keeps its ticks, the driver's has none
        phone.back().waitMs(1000).tap("fragment_accept_rl_chat").waitMs(2000);
        assertTrue(phone.screen(), phone.screenTexts().matches("(?s).*جلوی بانک هستم  \\[tvText]\n[^\n]*\\[tvTime]\n[^\n]*\\[iv_ic_check_read].*"));
        assertTrue(phone.screen(), phone.screenTexts().matches("(?s).*دیگر می رسم  \\[tvText]\n[^\n]*\\[tvTime]\n(?![^\n]*iv_ic_check).*"));
        // each line on its writer's side, both in one script: the rider's to the right of the driver's
        View mine = phone.find("سلام، جلوی بانک هستم"), theirs = phone.find("تا دو دقیقه دیگر می رسم");
        int[] at = new int[2], theirsAt = new int[2];
        mine.getLocationOnScreen(at);
        theirs.getLocationOnScreen(theirsAt);
        assertTrue(at[0] + " " + theirsAt[0], at[0] > theirsAt[0] && at[0] + mine.getWidth() > theirsAt[0] + theirs.getWidth());
    }
}
