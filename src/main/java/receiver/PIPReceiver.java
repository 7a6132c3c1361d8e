/*
 * Reacts to screen and boot broadcasts. Screen-off clears the static flag and opens the lock
 * screen activity. Screen-on sets the flag again. After boot, and only when the lock setting is
 * enabled, it starts the lock service and opens the lock screen.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.mivolor.lockscreenclasses.CommanLockScreenActivity;
import com.mivolor.util.Settings;

import service.PIPService;

/**
 * On screen off broadcast will be received by this class
 */
public class PIPReceiver extends BroadcastReceiver {
    WindowManager.LayoutParams params;
    WindowManager windowmanager;
    View view;
    /**
     * Static, so the value persists across broadcasts even when each one is handled by a separate
     * receiver instance.
     */
    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;
            Intent in = new Intent(context, CommanLockScreenActivity.class);
            // A receiver's context is not an activity, so starting an activity from it requires a
            // new task.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && Settings.getInstance(context).getIsLock()) {
            // After boot, restart the lock service and show the lock screen before any screen-off event arrives.
            context.startService(new Intent(context, PIPService.class));
            Intent in = new Intent(context, CommanLockScreenActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }
    }
}
