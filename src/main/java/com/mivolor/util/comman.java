package com.mivolor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Common helpers for bitmaps, the network and the install source.
 */
public class comman {

    /**
     * Decodes an image from the app's assets; null when it can't be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * Scales to the screen's width when full, else to a third of it (a cell of a 3-column grid),
     * keeping the aspect ratio.
     */
    public static Bitmap getResizeBitmap(Bitmap bitmap, Activity activity, Context context, boolean full) {
        if (bitmap == null) {
            return null;
        }
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int width = full ? size.x : size.x / 3;
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String encodeTobase64(Bitmap image) {
        if (image == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The reverse of encodeTobase64; null for "".
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null || input.equals("")) {
            return null;
        }
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Shows the bitmap in the view, tinted to color.
     */
    public static void changeBitmapColor(Bitmap bitmap, ImageView view, int color) {
        view.setImageBitmap(bitmap);
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True only when the Play Store installed the app.
     */
    public static boolean isStoreVersion(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }
}
