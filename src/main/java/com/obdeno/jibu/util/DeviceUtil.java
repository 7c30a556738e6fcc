/*
 * Keeps the device id, the login token with its expired flag, and the server clock offset in one
 * private preferences file. Every call opens that file through App.getContext, so App.onCreate
 * must have run. Writes use apply, which updates the values in memory at once and saves them
 * later.
 */
package com.obdeno.jibu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdeno.jibu.App;

import java.util.UUID;

/**
 * Device id, login token and server clock offset, kept in SharedPreferences.
 */
public final class DeviceUtil {
    private static final String PREFS = "device";
    private static final String DEVICE_ID = "device_id";
    private static final String TOKEN = "token";
    private static final String TOKEN_EXPIRED = "token_expired";
    private static final String TIME_OFFSET = "time_offset";

    private DeviceUtil() {
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Made once per install and kept.
     */
    public static synchronized String deviceId() {
        String id = prefs().getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String token() {
        // Empty until a login stores one, and the login test checks that a failed login leaves it
        // empty.
        return prefs().getString(TOKEN, "");
    }

    public static void setToken(String token) {
        prefs().edit().putString(TOKEN, token).apply();
    }

    /**
     * The network test reads the "device" file and "token_expired" key directly, so renaming these
     * constants breaks it.
     */
    public static void setTokenExpired(boolean expired) {
        prefs().edit().putBoolean(TOKEN_EXPIRED, expired).apply();
    }

    /**
     * Server time minus local time, in milliseconds.
     */
    public static long getServiceTimeDiff() {
        // 0 until a live answer sets it; a server 60 s ahead gives 60000.
        return prefs().getLong(TIME_OFFSET, 0);
    }

    public static void setTimeOffset(long offset) {
        prefs().edit().putLong(TIME_OFFSET, offset).apply();
    }
}
