/*
 * Drives the home screen, its first-run setup, the rate prompt, the rotating ad, and the exit
 * screen that lists the server's app catalogue. Each test launches MainActivity through the base
 * class, waits for background loading with waitFor, and checks the Settings it wrote or the
 * intents it started. Child screens are launched from those intents, and their results are handed
 * back to Main through receiveResult, as Android delivers them. The static catalogue list is
 * cleared before each test, so each test starts from an empty list.
 */
package com.mivolor.piplockscreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolor.util.Constant;
import com.mivolor.util.comman;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


import service.PIPService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch, home screen, rate prompt, app catalogue and exit screen. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void firstLaunchStoresTheDefaultLockPhotoAndStartsTheLock() {
        // On a fresh settings store with the lock off, opening Main must start PIPService, turn
        // the lock on, clear the first-run flag and store a photo with a blurred copy.
        settings().setIsLock(false);
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals(PIPService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        waitFor(() -> settings().getIsLock());
        assertFalse(settings().getIsFirst());
        assertTrue(settings().getIsWallpaper());
        Point screen = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(screen);
        Bitmap photo = comman.decodeBase64(settings().getCreatedPIPPhoto());
        Bitmap blur = comman.decodeBase64(settings().getCreatedPIPPhotoBlur());
        // The photo is scaled to the screen width. The blurred copy must have the same height but
        // different pixels.
        assertEquals(screen.x, photo.getWidth());
        assertEquals(photo.getHeight(), blur.getHeight());
        assertFalse(photo.sameAs(blur));
    }

    @Test
    public void homeShowsClockAndRotatingAdAndSendsItsIntents() {
        MainActivity main = launch(MainActivity.class);
        // The clock must read as two digits, a colon and two digits.
        assertTrue(((TextView) main.findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) main.findViewById(R.id.txt_day_date)).getText().length() > 0);
        ImageView ad = main.findViewById(R.id.img_ad);
        Object firstAd = ad.getDrawable();
        // The ad's tag holds the index of the ad shown, starting at 0. After 30 s of looper time
        // the drawable must have changed.
        assertEquals(0, ad.getTag());
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertNotSame(firstAd, ad.getDrawable());

        click(main.getWindow().getDecorView(), R.id.img_ad);
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store link is built from the index in the tag, so the ad showing at the time decides
        // the package.
        assertEquals("market://details?id=" + Constant.AD_URL[(Integer) ad.getTag()], store.getDataString());
        click(main.getWindow().getDecorView(), R.id.txt_privacy);
        assertEquals(main.getString(R.string.url_policy), shadowOf(main).getNextStartedActivity().getDataString());
        click(main.getWindow().getDecorView(), R.id.btn_rate);
        assertEquals("market://details?id=com.mivolor.piplockscreen", shadowOf(main).getNextStartedActivity().getDataString());
        click(main.getWindow().getDecorView(), R.id.btn_invite_frds);
        // Invite wraps a SEND intent in a chooser, and the shared text must end with this app's
        // store id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.mivolor.piplockscreen"));
    }

    /** Opens Main and answers its rate prompt, if one shows, with the given button. */
    private boolean openShowsRatePrompt(int answer) {
        // Resetting first means the latest dialog can only come from this launch.
        ShadowAlertDialog.reset();
        launch(MainActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog, or one already dismissed, counts as no prompt.
        if (prompt == null || !prompt.isShowing()) {
            return false;
        }
        prompt.getButton(answer).performClick();
        // Idling runs whatever the button's click posted to the main looper before the next
        // launch.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void ratePromptShowsAtOpenCountsZeroTwoFiveTenUntilAnswered() {
        // Counter at 0 and not first run: opens one to six give prompt, none, prompt, none, none,
        // prompt. So it shows at counts 0, 2 and 5 while the neutral answer keeps it coming back.
        settings().setIsFirst(false);
        settings().setAppOpenCounter(0);
        assertTrue(openShowsRatePrompt(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(openShowsRatePrompt(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(openShowsRatePrompt(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(openShowsRatePrompt(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(openShowsRatePrompt(DialogInterface.BUTTON_NEUTRAL));
        // The negative answer at count 5 ends the prompts: even at count 10 none shows.
        assertTrue(openShowsRatePrompt(DialogInterface.BUTTON_NEGATIVE));
        settings().setAppOpenCounter(10);
        assertFalse(openShowsRatePrompt(DialogInterface.BUTTON_NEUTRAL));

        // Clearing the no-thanks flag brings the prompt back. The positive answer sets the flag,
        // and the next open shows nothing.
        settings().setNoThanks(false);
        assertTrue(openShowsRatePrompt(DialogInterface.BUTTON_POSITIVE));
        assertTrue(settings().getNoThanks());
        assertFalse(openShowsRatePrompt(DialogInterface.BUTTON_NEUTRAL));
    }

    @Test
    public void catalogueLeavesOutThisApp() {
        launch(MainActivity.class);
        // The catalogue arrives in the background. Exactly two entries are expected, the photo app
        // before the collage app.
        waitFor(() -> MainActivity.list_app.size() == 2);
        assertEquals("com.example.housead.photo", MainActivity.list_app.get(0).getAppPackage());
        assertEquals("com.example.housead.collage", MainActivity.list_app.get(1).getAppPackage());
    }

    @Test
    public void exitScreenShowsTheCatalogueAndItsOkClosesMain() {
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> MainActivity.list_app.size() == 2);
        main.onBackPressed();
        Intent toExit = started(main, ExitActivity.class);
        ExitActivity exit = launch(toExit);
        // The first catalogue entry fills the exit screen's header, and the grid holds only the
        // other entry. Clicking either one opens that app's store page.
        assertEquals("Photo Studio", ((TextView) exit.findViewById(R.id.ad_main_app_name)).getText().toString());
        waitFor(() -> ((ImageView) exit.findViewById(R.id.ad_main_app_banner)).getDrawable() != null);
        GridView grid = exit.findViewById(R.id.ad_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        assertTrue(shadowOf(exit).getNextStartedActivity().getDataString().endsWith("id=com.example.housead.collage"));
        click(exit.getWindow().getDecorView(), R.id.ad_rl_main_app);
        assertTrue(shadowOf(exit).getNextStartedActivity().getDataString().endsWith("id=com.example.housead.photo"));

        // OK finishes the exit screen with a result, and handing that result to Main must make
        // Main finish too.
        click(exit.getWindow().getDecorView(), R.id.ad_okay);
        assertTrue(exit.isFinishing());
        shadowOf(main).receiveResult(toExit, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertTrue(main.isFinishing());
        ImageView ad = main.findViewById(R.id.img_ad);
        // The tag is cleared, then 31 s pass after destroy. The tag staying null shows that no ad
        // rotation wrote an index back into it.
        ad.setTag(null);
        destroyAndWait(main, main.findViewById(R.id.txt_time));
        assertNull(ad.getTag());
    }

    @Test
    public void exitScreenBackButtonReturnsToMain() {
        MainActivity main = launch(MainActivity.class);
        main.onBackPressed();
        Intent toExit = started(main, ExitActivity.class);
        ExitActivity exit = launch(toExit);
        click(exit.getWindow().getDecorView(), R.id.ad_back);
        assertTrue(exit.isFinishing());
        // Back also finishes the exit screen, but its result must leave Main open.
        shadowOf(main).receiveResult(toExit, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertFalse(main.isFinishing());
    }
}
