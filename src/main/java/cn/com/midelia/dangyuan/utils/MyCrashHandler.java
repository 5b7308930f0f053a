package cn.com.midelia.dangyuan.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to crash/crash-&lt;time&gt;.log in the app's external files
 * directory (cache directory when there is none), then passes it on to the handler that was the
 * default before init.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MyCrashHandler";

    private static MyCrashHandler instance = new MyCrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // init may run again (a new Application); never chain to ourselves
        if (current != this) {
            mDefaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        FileWriter writer = null;
        try {
            StringWriter stack = new StringWriter();
            ex.printStackTrace(new PrintWriter(stack));
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());

            File dir = mContext.getExternalFilesDir("crash");
            if (dir == null) {
                dir = new File(mContext.getCacheDir(), "crash");
            }
            dir.mkdirs();
            writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
            writer.write("time=" + time + "\n");
            writer.write("versionName=" + Util.getVersionName(mContext) + "\n");
            writer.write("versionCode=" + Util.getVersion(mContext) + "\n");
            writer.write("model=" + Build.MODEL + "\n");
            writer.write("sdk=" + Build.VERSION.SDK_INT + "\n");
            writer.write("thread=" + thread.getName() + "\n\n");
            writer.write(stack.toString());
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfo", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
