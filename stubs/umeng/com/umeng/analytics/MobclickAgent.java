/*
 * Stand-in for Umeng's analytics SDK, which is not served: analytics is a service this project does
 * not rebuild. It only logs each event that the app reports.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }
}
