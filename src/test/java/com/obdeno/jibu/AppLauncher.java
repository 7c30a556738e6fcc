/*
 * Starts the main screen once and prints the app's log to standard output, ending once a line
 * under LogUtil's tag contains "Response =".
 */
package com.obdeno.jibu;

import com.obdeno.jibu.ui.activity.mine.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, against the server stand-in, and prints the app's log
 * until the main screen has its first answer. Run with: mvn -B test -Dtest=AppLauncher
 */
public class AppLauncher extends WithServer {

    @Test
    public void run() throws Exception {
        // Set before the screen starts, so its earliest log lines are printed too.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits on the jibu tag, so only lines written through LogUtil can end the run.
        idleUntil(() -> ShadowLog.getLogsForTag("jibu").stream().anyMatch(log -> log.msg.contains("Response =")));
    }
}
