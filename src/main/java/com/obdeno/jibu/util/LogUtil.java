/*
 * Writes debug and info lines under one tag, the one AppLauncher waits on.
 */
package com.obdeno.jibu.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "jibu";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
