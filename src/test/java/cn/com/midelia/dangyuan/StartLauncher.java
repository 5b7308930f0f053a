package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts stubs/app-server, launches the LAUNCHER activity under Robolectric,
 * follows the activities that the app starts and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer(Integer.getInteger("port", 8110));
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(FocuStartActivity.class).setup().get();
        print(screen);
        for (int i = 0; i < 10; i++) {
            Intent next = AppTestSupport.awaitStarted(15000);
            if (next == null) {
                if (screen instanceof LoginActivity && System.getProperty("user") != null) {
                    ((EditText) screen.findViewById(R.id.ET_name)).setText(System.getProperty("user"));
                    ((EditText) screen.findViewById(R.id.ET_password)).setText(System.getProperty("password", ""));
                    screen.findViewById(R.id.bt_commit).performClick();
                    System.setProperty("user", "");
                    System.clearProperty("user");
                    continue;
                }
                break;
            }
            screen = AppTestSupport.open(next);
            print(screen);
        }
    }

    private static void print(Activity activity) {
        AppTestSupport.idle(1500);
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
