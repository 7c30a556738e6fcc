/*
 * Builds and fires an explicit intent for a screen class, adding extras when given.
 */
package com.obdeno.jibu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class IntentUtil {
    private IntentUtil() {
    }

    /**
     * Opens the screen; finishCurrent closes the calling screen. A context that is no screen (the
     * app's) needs a new task.
     */
    public static void startActivity(Context context, Class<?> cls, boolean finishCurrent, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android refuses to start a screen from a non-screen context without NEW_TASK; the
        // unknown-token test checks this flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Finishes after the start call, and ignores finishCurrent for a non-screen context.
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
