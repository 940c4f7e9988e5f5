package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertTrue;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;
import ir.veldelor.passenger.utils.JalaliCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: campaigns, opened from the start screen's banner (the campaigns near the rider), and the
 * messages, which only the older host's drawer (LoginActivity's sign-in, MapActivity) opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {

    @Test
    public void campaignsAndMessages() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09121313002").location(35.7580, 51.4100).waitMs(2000);
        phone.tap("campaign_tv_title").waitMs(2000).scrollDown("nav_message_rv_list");
        // One scroll reaches the end: the last campaign, past the first.
        String s = phone.screen();
        assertTrue(s, s.contains("NavCampignFragment") && s.contains("تخفیف سفر به میدان ولیعصر") && !s.contains("دعوت از دوستان"));

        phone = Stands.start().phone(true).signInOld("09121313002");
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_message").waitMs(2000);
        String today = JalaliCalendar.getDateDay(System.currentTimeMillis() / 1000);
        assertTrue(phone.screen(), phone.screen().contains("به سرویس خوش آمدید") && phone.screen().contains(today));
    }
}
