/*
 * Drives the lock screen under Robolectric. PIPService and the boot broadcast start
 * CommanLockScreenActivity. The pager unlocks by a swipe without a PIN, or through the PIN page
 * with one. A theme's stored digits replace the default keys, and notifications posted to
 * NotificationService appear in the list. Options are set through settings() before lock() so they
 * are in place when the activity starts. The main looper is idled after broadcasts and drags so
 * queued work runs before the asserts.
 */
package com.mivolor.lockscreenclasses;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolor.notification.NotificationService;
import com.mivolor.piplockscreen.AppTestCase;
import com.mivolor.piplockscreen.MainActivity;
import com.mivolor.piplockscreen.R;
import com.mivolor.util.comman;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import service.PIPService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock service, the lock screen and its unlock rules, notifications on it. */
public class LockScreenTest extends AppTestCase {

    /**
     * Runs before every test: stores wallpaper_1, Base64-encoded, as the created photo and selects
     * wallpaper mode, which the theme test switches off.
     */
    @Before
    public void storePhoto() {
        settings().setCreatedPIPPhoto(comman.encodeTobase64(comman.getBitmapFromAsset(app(), "wallpaper/wallpaper_1.jpg")));
        settings().setIsWallpaper(true);
    }

    private static CommanLockScreenActivity lock() {
        CommanLockScreenActivity lock = launch(CommanLockScreenActivity.class);
        // Launching is not enough: the test waits for the hour view, so every test starts with the
        // clock layout in place.
        waitFor(() -> lock.view_screen.findViewById(R.id.txt_hour) != null);
        return lock;
    }

    private static void withPassword() {
        settings().setIsPassword(true);
        settings().setLockscreenPassword("1234");
    }

    /** Drags the pager from the clock page toward the other page by a fraction of its width. */
    private static void swipe(CommanLockScreenActivity lock, float fraction) {
        if (!lock.pager.isFakeDragging()) {
            // A fake drag is begun only once, so repeated calls add up: two calls of 0.3 move the
            // pager 0.6 of its width in total.
            lock.pager.beginFakeDrag();
        }
        lock.pager.fakeDragBy(lock.pager.getWidth() * fraction);
    }

    @Test
    public void screenOffWhileTheServiceRunsAndBootBringUpTheLockScreen() {
        ServiceController<PIPService> service = Robolectric.buildService(PIPService.class).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the queue, so each later check sees only starts made
        // since the one before.
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommanLockScreenActivity.class.getName(), shown.getComponent().getClassName());
        // The lock screen is started from a receiver, not from an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.destroy();
        // Once the service is destroyed its receiver is unregistered, so screen off no longer
        // starts anything.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // While locking is on, boot completed starts both the lock screen and PIPService; after
        // setIsLock(false) it starts neither.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommanLockScreenActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PIPService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        settings().setIsLock(false);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void withoutPasswordSwipingToTheOtherPageUnlocks() {
        settings().setIsTimeFormat12(false);
        CommanLockScreenActivity lock = lock();
        assertTrue(((TextView) lock.view_screen.findViewById(R.id.txt_hour)).getText().toString().matches("\\d\\d"));
        assertEquals(View.GONE, lock.view_screen.findViewById(R.id.txt_am_pm).getVisibility());
        assertTrue(lock.view.isAttachedToWindow());
        assertTrue(lock.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // 0.3 of the width stays below the unlock point; the second drag brings the total to 0.6,
        // which passes it.
        swipe(lock, 0.3f);
        assertFalse(lock.isFinishing());
        swipe(lock, 0.3f);
        assertTrue(lock.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.view_screen.isAttachedToWindow());
        assertFalse(lock.view.isAttachedToWindow());
        destroyAndWait(lock, lock.view_screen.findViewById(R.id.txt_hour));
    }

    @Test
    public void withPasswordThePinPageUnlocksOnTheRightPinOnly() {
        withPassword();
        settings().setIsTimeFormat12(true);
        CommanLockScreenActivity lock = lock();
        assertTrue(((TextView) lock.view_screen.findViewById(R.id.txt_am_pm)).getText().toString().matches("AM|PM"));
        swipe(lock, 0.6f);
        // The background's alpha follows the drag: at 0.6 of the width it is 0.6.
        assertEquals(0.6f, lock.img_background.getAlpha(), 0.01f);
        lock.pager.endFakeDrag();
        // A second of idle time lets the released pager settle on page 0, so with a password this
        // swipe does not unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, lock.pager.getCurrentItem());
        assertFalse(lock.isFinishing());

        // Entering 1235 is a wrong PIN: the dots row gets an animation and the prompt changes, but
        // the screen stays.
        press(lock.view_screen, "123");
        lock.view_screen.findViewById(R.id.img_five).performClick();
        assertTrue(lock.ll_img_dots.getAnimation() != null);
        assertEquals("Sorry, please try again.", ((TextView) lock.view_screen.findViewById(R.id.txt_enter_pwd)).getText().toString());
        assertFalse(lock.isFinishing());
        // An attempt after the failure still unlocks and detaches the screen, so a wrong PIN does
        // not block further tries.
        press(lock.view_screen, "12x234");
        assertTrue(lock.isFinishing());
        assertFalse(lock.view_screen.isAttachedToWindow());
    }

    @Test
    public void themeModePinPageShowsTheAppliedThemesDigits() {
        withPassword();
        Bitmap one = comman.getBitmapFromAsset(app(), "theme_1/number_1_deselected.png");
        Bitmap empty = comman.getBitmapFromAsset(app(), "theme_1/pwd_empty.png");
        // Theme mode with a shared selector: only digit 1's deselected image, the shared selected
        // image and the empty dot are stored, and those are what the asserts compare.
        settings().setIsWallpaper(false);
        settings().setIsCommanSelector("1");
        settings().setThemeNumSelected(comman.encodeTobase64(comman.getBitmapFromAsset(app(), "theme_1/number_selected.png")));
        settings().setThemeNum1Deselected(comman.encodeTobase64(one));
        settings().setThemePwdEmpty(comman.encodeTobase64(empty));
        CommanLockScreenActivity lock = lock();
        ImageView key = lock.view_screen.findViewById(R.id.img_one);
        // getCurrent() unwraps the key's drawable to the one shown now, which must equal the
        // stored digit 1 image pixel for pixel.
        assertTrue(((BitmapDrawable) key.getDrawable().getCurrent()).getBitmap().sameAs(one));
        ImageView dot = lock.view_screen.findViewById(R.id.img_dot_1);
        assertTrue(((BitmapDrawable) dot.getDrawable()).getBitmap().sameAs(empty));
    }

    @Test
    public void postedNotificationIsListedAndItsAppOpensAfterUnlocking() {
        withPassword();
        CommanLockScreenActivity lock = lock();
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        Notification notification = new Notification.Builder(app()).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Anna").setContentText("Lunch at one?").setLargeIcon(icon).build();
        // The notification comes from the app's own package, so opening its app resolves to
        // MainActivity after the unlock.
        String from = app().getPackageName();
        Robolectric.setupService(NotificationService.class).onNotificationPosted(new StatusBarNotification(
                from, from, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0));
        // LocalBroadcastManager delivers through the main looper, so the list only fills after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, lock.ll_notification.getVisibility());
        ListView list = lock.view_screen.findViewById(R.id.list_notification);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", ((TextView) row.findViewById(R.id.txt_notification_title)).getText().toString());
        assertEquals("Lunch at one?", ((TextView) row.findViewById(R.id.txt_notification_detail)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_notification)).getDrawable()).getBitmap();
        // The 8x8 red icon reaches the row as PNG bytes; a centre pixel that is still red shows
        // the round trip kept it.
        assertEquals(Color.RED, shown.getPixel(4, 4));

        Notification titleOnly = new Notification.Builder(app()).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Ben").build();
        Robolectric.setupService(NotificationService.class).onNotificationPosted(new StatusBarNotification(
                from, from, 2, null, 0, 0, titleOnly, Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View second = list.getAdapter().getView(1, null, list);
        // A notification with no text shows an empty detail, from the "" default in
        // NotificationService.
        assertEquals("", ((TextView) second.findViewById(R.id.txt_notification_detail)).getText().toString());

        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With a password the tapped notification leads to the PIN page, page 0, and its app opens
        // only after 1234 is entered.
        assertEquals(0, lock.pager.getCurrentItem());
        press(lock.view_screen, "1234");
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());

        destroyAndWait(lock, lock.view_screen.findViewById(R.id.txt_hour));
        Robolectric.setupService(NotificationService.class).onNotificationPosted(new StatusBarNotification(
                from, from, 3, null, 0, 0, titleOnly, Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy a third post is not added, so the list keeps two items because the
        // activity's receiver is gone.
        assertEquals(2, lock.modelList.size());
        TelephonyManager telephony = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
        // Destroying also leaves no phone state listener registered with TelephonyManager.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations")).isEmpty());
    }
}
