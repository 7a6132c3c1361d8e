/*
 * Covers choosing a four-digit PIN on SetPasswordActivity and entering one on
 * CheckPasswordActivity before settings open. Keys are pressed through the base class's press
 * helper. Progress is read from the prompt text, from how many dots are filled, and from whether
 * the dot row was given a shake animation.
 */
package com.mivolor.piplockscreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Setting a password, and Settings behind it; the four-digit entry rules. */
public class PasswordTest extends AppTestCase {

    private static String prompt(View screen) {
        return ((TextView) screen.findViewById(R.id.txt_enter_pwd)).getText().toString();
    }

    /** How many of the four dots show filled. */
    private static int filledDots(View screen) {
        // A dot counts as filled when its bitmap matches pwd_fill pixel for pixel.
        Bitmap fill = BitmapFactory.decodeResource(app().getResources(), R.drawable.pwd_fill);
        int filled = 0;
        for (int dot : new int[]{R.id.img_dot_1, R.id.img_dot_2, R.id.img_dot_3, R.id.img_dot_4}) {
            if (((BitmapDrawable) ((ImageView) screen.findViewById(dot)).getDrawable()).getBitmap().sameAs(fill)) {
                filled++;
            }
        }
        return filled;
    }

    /** Presses a last digit and tells whether the dots started shaking. */
    static boolean shakes(View screen, char digit) {
        // Unlike press, this does not idle the main looper before reading the dot row's animation.
        screen.findViewById(KEYS[digit - '0']).performClick();
        return screen.findViewById(R.id.ll_pwd_dots).getAnimation() != null;
    }

    @Test
    public void matchingPinTwiceStoresItAndTurnsThePasswordOn() {
        settings().setIsWallpaper(true);
        SetPasswordActivity activity = launch(SetPasswordActivity.class);
        View screen = activity.getWindow().getDecorView();
        // Four digits end the first entry. The same four again store the PIN, turn the password on
        // and close the screen.
        press(screen, "1234");
        assertEquals("Re Enter Your Password", prompt(screen));
        press(screen, "1234");
        assertEquals("1234", settings().getLockscreenPassword());
        assertTrue(settings().getIsPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheLastDigitAndAMismatchShakesAndStartsOver() {
        settings().setIsWallpaper(true);
        SetPasswordActivity activity = launch(SetPasswordActivity.class);
        View screen = activity.getWindow().getDecorView();
        // Trace: "12" then x leaves "1", and "345" completes 1345 as the first entry. "135x6"
        // leaves 136, three dots. 7 makes 1367, which differs from 1345, so the dots shake, the
        // prompt asks again, the dots empty and nothing is stored.
        press(screen, "12");
        assertEquals(2, filledDots(screen));
        press(screen, "x");
        assertEquals(1, filledDots(screen));
        press(screen, "345");
        press(screen, "135x6");
        assertEquals(3, filledDots(screen));
        assertTrue(shakes(screen, '7'));
        assertEquals("Sorry, please try again.", prompt(screen));
        assertEquals(0, filledDots(screen));
        assertEquals("", settings().getLockscreenPassword());
        assertFalse(activity.isFinishing());

        // After a mismatch the whole entry starts over: the PIN must be given twice more before
        // 1345 is stored.
        press(screen, "13451345");
        assertEquals("1345", settings().getLockscreenPassword());
    }

    @Test
    public void settingsOpenOnlyAfterTheRightPin() {
        settings().setIsFirst(false);
        settings().setIsWallpaper(true);
        settings().setIsPassword(true);
        settings().setLockscreenPassword("2580");
        MainActivity main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.btn_setting);
        CheckPasswordActivity check = launch(started(main, CheckPasswordActivity.class));
        View screen = check.getWindow().getDecorView();
        // 1111 is wrong, so the dots shake and the screen stays open. Then "25x580" deletes the
        // second 5 and types it again, giving 2580, which closes the check and opens
        // SettingActivity.
        press(screen, "111");
        assertTrue(shakes(screen, '1'));
        assertEquals("Sorry, please try again.", prompt(screen));
        assertFalse(check.isFinishing());
        press(screen, "25x580");
        assertTrue(check.isFinishing());
        started(check, SettingActivity.class);
    }
}
