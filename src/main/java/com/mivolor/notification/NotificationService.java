/*
 * Turns each posted notification into a "Msg" Intent and sends it through LocalBroadcastManager,
 * so only receivers registered in this process get it. The large icon is drawn into a bitmap and
 * shipped as PNG bytes, because a Drawable is not Parcelable and cannot be put in an extra.
 */
package com.mivolor.notification;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;

/**
 * Sends each posted notification to the lock screen as a local "Msg" broadcast with its package,
 * title, text and, when it has one, its large icon as PNG bytes.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        Intent msg = new Intent("Msg");
        msg.putExtra("package", sbn.getPackageName());
        // A missing or null title or text becomes "", so toString never sees null and receivers
        // get an empty string.
        msg.putExtra("title", extras.getCharSequence(Notification.EXTRA_TITLE, "").toString());
        msg.putExtra("text", extras.getCharSequence(Notification.EXTRA_TEXT, "").toString());
        Icon largeIcon = notification.getLargeIcon();
        if (largeIcon != null) {
            Drawable drawable = largeIcon.loadDrawable(this);
            // Intrinsic size is -1 for drawables without one, so each side is raised to at least 1
            // pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            msg.putExtra("icon", out.toByteArray());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(msg);
    }
}
