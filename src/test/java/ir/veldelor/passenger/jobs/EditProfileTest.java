/*
 * Edits the profile on a signed-in phone: a generated PNG is picked and cropped as the photo, then
 * the name and email are changed. The checks read the stored photo path, the email error, the
 * drawer, and the profile after a relaunch; NATIVE graphics mode lets the bitmaps hold real pixels
 * for these reads.
 */
package ir.veldelor.passenger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job: edit the profile (name, email: an invalid one is refused) and its photo, picked and cropped; the drawer shows them, and the profile shows the photo after a new start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    @Test
    public void editNameEmailAndPhoto() throws Exception {
        Phone phone = Stands.start().phone(true).signIn("09121313004");
        phone.tap("start_v_menu").waitMs(500).tap("nav_rl_profile").waitMs(1000);
        // A solid 60x40 image in 0xff3366cc; its blue byte 0xcc is what the pixel checks look for.
        File png = File.createTempFile("face", ".png");
        Bitmap face = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // pickImage hands the file to the picker, and OK confirms the crop.
        phone.tap("nav_profile_rl_image").waitMs(300).pickImage(png).tap("OK").waitMs(2000);
        String photo = G.DATA_FIELD.getUserInfo().getImageProfile();
        assertTrue(photo, photo.startsWith("img/profile/"));

        // "#1" is the name's edit button and "#3" the email's.
        phone.tap("tv_edit#1").waitMs(300).type("et_text", "Sara").tap("nav_profile_btn_edit_submit").waitMs(1500);
        // "sara@" has no domain, so it is refused with a shown error before the valid address is
        // typed.
        phone.tap("tv_edit#3").waitMs(300).type("et_text", "sara@").tap("nav_profile_btn_edit_submit").waitMs(1000);
        assertTrue(phone.screen(), phone.screen().contains("پست الکترونیکی وارد شده معتبر نمی باشد"));
        phone.type("et_text", "sara@example.com").tap("nav_profile_btn_edit_submit").waitMs(1500);
        assertTrue(phone.screen(), phone.screen().contains("sara@example.com  [tv_text]"));
        assertEquals("a name edit keeps the photo", photo, G.DATA_FIELD.getUserInfo().getImageProfile());

        phone.back().waitMs(1000).tap("start_v_menu").waitMs(1500);
        assertTrue(phone.screen(), phone.screen().contains("Sara   [nav_tv_name]"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) phone.find("nav_iv_profile")).getDrawable()).getBitmap();
        // & 0xff keeps the blue byte of the ARGB pixel, and a centre pixel above 0x80 matches the
        // photo's 0xcc.
        assertTrue("the drawer shows the saved photo", (shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xff) > 0x80);
        // Started again, the app shows its saved copy of the photo.
        phone.launch().waitMs(5000).tap("start_v_menu").waitMs(500).tap("nav_rl_profile").waitMs(1000);
        shown = ((BitmapDrawable) ((ImageView) phone.find("nav_profile_iv_image")).getDrawable()).getBitmap();
        assertTrue("the profile shows the photo from disk", (shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xff) > 0x80);
    }
}
