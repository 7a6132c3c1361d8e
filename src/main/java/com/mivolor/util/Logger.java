package com.mivolor.util;

import android.util.Log;

/**
 * Writes the app's messages and caught exceptions to the Android log.
 */
public class Logger {

    private static final String TAG = "PIPLockScreen";

    public static void logger(String message) {
        Log.d(TAG, message);
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
