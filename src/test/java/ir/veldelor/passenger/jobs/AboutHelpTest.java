package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the drawer's about and help items open their web pages in the browser, and the drawer is closed on coming back. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

    @Test
    public void aboutAndHelpOpenPages() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09121313006");
        for (String item : new String[]{"nav_rl_about", "nav_rl_help"}) {
            phone.tap("start_v_menu").waitMs(500).tap(item);
            Intent page = phone.outside.get(phone.outside.size() - 1);
            assertEquals(item, Intent.ACTION_VIEW, page.getAction());
            assertEquals(item, "http://taxi-app.example/intro/", page.getDataString());
            phone.returnToApp().waitMs(1000);
            assertFalse(phone.screen(), phone.screen().contains("nav_rl_logout"));
        }
    }
}
