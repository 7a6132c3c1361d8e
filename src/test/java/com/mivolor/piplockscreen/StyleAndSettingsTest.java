/*
 * Checks the clock-style picker and each row of the settings screen through what they store in
 * Settings and show on screen. A style goes from the grid to a preview screen that applies it, and
 * the lock screen then uses it. Settings rows are clicked in turn, and their effects are read back
 * from Settings, from started or stopped services and from started activities. Icons are compared
 * with drawable resources pixel by pixel, and grid marks are read from newly built adapter views.
 */
package com.mivolor.piplockscreen;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolor.lockscreenclasses.CommanLockScreenActivity;
import com.mivolor.notification.NotificationService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import service.PIPService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clock styles and settings. */
public class StyleAndSettingsTest extends AppTestCase {

    private static boolean shows(ImageView view, int drawable) {
        // sameAs compares pixels, so the check holds whichever drawable object the view has.
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(app().getResources(), drawable));
    }

    private static boolean marked(GridView grid, int position) {
        // A new view is built for the position, so the mark shows the stored choice at the time of
        // the call rather than an old row.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_selected_icon).getVisibility() == View.VISIBLE;
    }

    @Test
    public void appliedStyleIsMarkedAndUsedByTheLockScreen() {
        MainActivity main = launch(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.btn_style);
        StyleActivity styles = launch(started(main, StyleActivity.class));
        GridView grid = styles.findViewById(R.id.grid_style);
        // Style 0 is marked at first. Clicking position 1 opens a preview that carries that
        // position.
        assertTrue(marked(grid, 0));
        assertFalse(marked(grid, 1));

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent preview = started(styles, StyleApplyActivity.class);
        assertEquals(1, preview.getIntExtra("position", -1));
        StyleApplyActivity apply = launch(preview);
        View applyButton = apply.findViewById(R.id.txt_apply_style);
        assertEquals(View.VISIBLE, applyButton.getVisibility());
        assertTrue(((TextView) apply.findViewById(R.id.txt_min)).getText().toString().matches("\\d\\d"));
        applyButton.performClick();
        // Apply stores the position and closes the preview. Destroying the preview must stop its
        // minute clock, and the grid then marks style 1.
        assertEquals(1, settings().getStyleSelected());
        assertTrue(apply.isFinishing());
        destroyAndWait(apply, apply.findViewById(R.id.txt_min));
        assertTrue(marked(grid, 1));

        CommanLockScreenActivity lock = launch(CommanLockScreenActivity.class);
        waitFor(() -> lock.view_screen.findViewById(R.id.txt_hour) != null);
        TextView hour = lock.view_screen.findViewById(R.id.txt_hour);
        // Position 1 must use the fragment_main_style_2 layout. The lock screen's hour text size
        // is compared with a fresh inflation of that layout to show which layout it chose.
        TextView style2Hour = View.inflate(app(), R.layout.fragment_main_style_2, null).findViewById(R.id.txt_hour);
        assertEquals(style2Hour.getTextSize(), hour.getTextSize(), 0f);
    }

    @Test
    public void settingsSwitchLockPasswordVibrateClockColourAndNotificationAccess() {
        settings().setTextColor(Color.RED);
        SettingActivity activity = launch(SettingActivity.class);
        View screen = activity.getWindow().getDecorView();
        // Opening settings with the lock on starts PIPService.
        assertEquals(PIPService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // Each click on the lock row flips the flag. Off stops the service and shows the off icon;
        // on starts the service again.
        click(screen, R.id.ll_lock_setting);
        assertFalse(settings().getIsLock());
        assertEquals(PIPService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(shows(activity.findViewById(R.id.btn_locker_on_off), R.drawable.off));
        click(screen, R.id.ll_lock_setting);
        assertTrue(settings().getIsLock());
        assertTrue(shadowOf(app()).getNextStartedService() != null);

        // With no PIN stored, the row opens SetPasswordActivity. Once a PIN exists, clicks turn
        // the password flag on and off instead.
        click(screen, R.id.ll_pwd_setting);
        started(activity, SetPasswordActivity.class);
        settings().setLockscreenPassword("1234");
        click(screen, R.id.ll_pwd_setting);
        assertTrue(settings().getIsPassword());
        assertTrue(shows(activity.findViewById(R.id.btn_pwd_on_off), R.drawable.on));
        click(screen, R.id.ll_pwd_setting);
        assertFalse(settings().getIsPassword());
        click(screen, R.id.ll_change_pwd_setting);
        started(activity, SetPasswordActivity.class);

        // One click turns vibration off.
        click(screen, R.id.ll_vibrate_setting);
        assertFalse(settings().getIsVibrate());

        click(screen, R.id.ll_date_format);
        // The negative button picks the 24-hour format. The test waits for the flag to change,
        // then checks the row's label.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !settings().getIsTimeFormat12());
        assertEquals("24 hours", ((TextView) activity.findViewById(R.id.txt_date_format)).getText().toString());

        click(screen, R.id.ll_text_color);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker without a change keeps the stored red, and the colour box shows
        // red.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, settings().getTextColor());
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) activity.findViewById(R.id.img_text_color_box)).getDrawable()).getColor());

        // Notification access shows off at first, and the row opens the system listener settings.
        // The icon turns on only after NotificationService is listed among running services and
        // the result comes back.
        ImageView access = activity.findViewById(R.id.btn_noti_on_off);
        assertTrue(shows(access, R.drawable.off));
        click(screen, R.id.ll_notifi_setting);
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", system.getAction());
        ActivityManager.RunningServiceInfo listener = new ActivityManager.RunningServiceInfo();
        listener.service = new ComponentName(app(), NotificationService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(listener));
        shadowOf(activity).receiveResult(system, android.app.Activity.RESULT_OK, null);
        assertTrue(shows(access, R.drawable.on));
    }
}
