package com.obdeno.jibu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdeno.jibu.ui.activity.mine.MainActivity;
import com.obdeno.jibu.util.DeviceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(Paths.get("stubs/server"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** EventBus's default instance outlives a test: start each with a new one. */
    @Before
    public void newEventBus() throws Exception {
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    protected static void logIn() {
        DeviceUtil.setToken(server.login("test-code"));
    }

    /** Runs the main looper, letting its clock and the network threads go on, until done holds. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static int withdrawalPrice(MainActivity activity) {
        try {
            Field price = MainActivity.class.getDeclaredField("withdrawalPrice");
            price.setAccessible(true);
            return price.getInt(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
