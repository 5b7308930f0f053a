package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.im.data.CacheData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stub and drives the app's own threads and broadcasts under Robolectric. */
public class AppTestSupport {

    public static final long WAIT = 15000;

    public static int startServer(int port) throws Exception {
        // A reply thread of a finished test can still broadcast into the torn-down app; MyCrashHandler then
        // hands the error on to the default handler, and with none (a device always has one) ends the JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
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

    /** Runs the main looper until the condition holds; false when it does not hold in time. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Starts an activity as the platform does: one that finishes in onCreate is not started or resumed. */
    public static <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /**
     * Each test gets a new Application, but these statics outlive it: ManageConfig's and DB's singletons
     * (client, services, cities; the DB helper of the first Application), CacheData's context and
     * ApplicationEx's greenDAO session. Call in @Before, after the Application is created.
     */
    public static void resetStatics() throws Exception {
        for (String name : new String[] {"daoMaster", "daoSession"}) {
            setStatic(ApplicationEx.class, name, null);
        }
        setStatic(CacheData.class, "cacheData", null);
        ManageConfig.userId = -1;
        renew(ManageConfig.getInstance());
        renew(DB.getInstance());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Gives a singleton the instance fields of a newly constructed one. */
    private static void renew(Object singleton) throws Exception {
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(singleton, field.get(fresh));
            }
        }
    }

    /** Logs in on LoginActivity and opens the home screen Main with its first page shown. */
    public static Main loginToMain(String name, String password) throws Exception {
        Intent next = loginIntent(name, password);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Main main = (Main) open(next);
        await(() -> shown(main) instanceof cn.com.midelia.dangyuan.fragment.MainFragmentTest);
        return main;
    }

    /** Logs in on LoginActivity and returns the screen it starts (Main after a good login). */
    public static Intent loginIntent(String name, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ET_name)).setText(name);
        ((EditText) login.findViewById(R.id.ET_password)).setText(password);
        login.findViewById(R.id.bt_commit).performClick();
        return awaitStarted(WAIT);
    }

    /** The fragment that Main shows in its frame. */
    public static Fragment shown(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Main's fragment as the system re-creates it: a new instance from the no-argument constructor, given the old one's saved state. */
    public static <T extends Fragment> T recreate(Main main, T old, T fresh) throws Exception {
        fresh.setInitialSavedState(main.getSupportFragmentManager().saveFragmentInstanceState(old));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fresh).commit();
        await(() -> shown(main) == fresh && fresh.getView() != null);
        return fresh;
    }

    /** Main's fragment shown again from the back stack, after another fragment was stacked above it. */
    public static void returnTo(Main main, Fragment fragment) throws Exception {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new Fragment()).addToBackStack(null).commit();
        await(() -> shown(main) != fragment);
        main.getSupportFragmentManager().popBackStack();
        await(() -> shown(main) == fragment && fragment.getView() != null);
    }

    /** Taps a row or cell as the user does. */
    public static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(50);
    }

    /** Whether the view or one of its children shows exactly this text. */
    public static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible texts of the activity's window, each followed by '|'. */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first visible view that shows exactly this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the visible view that shows this text as the user does: its nearest ancestor that takes clicks. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(50);
    }

    /** Writes a small PNG, as the camera or the gallery would hold it. */
    public static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The phone's gallery: one picture, whose file path is the cursor's second column as MediaStore's _data was. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
            cursor.addRow(new Object[] {1, picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper until the condition holds; fails the test when it does not hold in time. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
