package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.com.midelia.appserver.AppServer;

import java.net.InetAddress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stub and drives the app's own threads and broadcasts under Robolectric. */
public class AppTestSupport {

    public static int startServer(int port) throws Exception {
        int actual = AppServer.start(port);
        System.setProperty("dangyuan.host", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("dangyuan.port", String.valueOf(actual));
        return actual;
    }

    /** Runs the main looper for a while, so replies from the network threads are delivered. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    /** The next activity that the app starts, or null when none is started in time. */
    public static Intent awaitStarted(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
