/*
 * Sets up process-wide state when the app starts: it publishes itself as the shared instance, lets
 * system properties override the server host and port, installs the crash handler, configures the
 * image loader and seeds two preference flags. Every image download passes through local(), which
 * reroutes certain fixed URLs to the overridden host. Activities register through addActivity and
 * removeActivity so that exitActivity can finish all of them at once. The database master and
 * session are opened lazily and kept in static fields, so all callers share one connection.
 */
package cn.com.midelia.dangyuan.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.com.midelia.dangyuan.databases.DaoMaster;
import cn.com.midelia.dangyuan.databases.DaoSession;
import cn.com.midelia.dangyuan.context.Contexts;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.receiver.PushMessageReceiver;
import cn.com.midelia.dangyuan.utils.MyCrashHandler;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.FocuClientHttp;

import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

public class ApplicationEx extends Application {

    /**
     * Set in onCreate. getInstance only builds its own object if it is called before onCreate has
     * run.
     */
    private static ApplicationEx applicationEx = null;
    /**
     * Kept in insertion order. addActivity and removeActivity maintain it, and exitActivity
     * empties it.
     */
    private List<Activity> activitiyList = new LinkedList<Activity>();
    public boolean runnableFlag1 = true;
    public boolean runnableFlag2 = true;
    public int checked = 0;
    public int runnablechecked2 = 0;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static ApplicationEx getInstance() {
        if (applicationEx == null) {
            applicationEx = new ApplicationEx();
        }
        return applicationEx;
    }

    public void onCreate() {
        super.onCreate();
        // Assigned before the later setup steps, so any getInstance call made during them returns
        // this live instance.
        applicationEx = this;
        ManageConfig.activity = this;
        // 服务器地址: -Ddangyuan.host / -Ddangyuan.port 指向本机
        FocuClientHttp.host = System.getProperty("dangyuan.host", FocuClientHttp.host);
        // Integer.getInteger falls back to the current port when the property is missing or is not
        // a valid integer.
        FocuClientHttp.port = Integer.getInteger("dangyuan.port", FocuClientHttp.port);

        // 创建error日志
        MyCrashHandler crashHandler = MyCrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
        // 设为默认的未捕获异常处理器
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        initImageLoader();
        initData();
        // 隐式广播不再送达清单里的接收器: 运行时注册
        registerReceiver(new PushMessageReceiver(), new IntentFilter(Contexts.PUSH_MESSAGE_RECEIVER));
    }

    /**
     * Each flag is written only when its key is absent, so a value the user saved later survives
     * restarts. The default comes from the older int keys: a stored 1, or a missing key (which
     * reads as 1), gives true; for example iseditor = 0 gives config_offline = false.
     */
    private void initData() {
        SharedPreferences shared = getSharedPreferences("loginFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        boolean config_offline = shared.contains("config_offline");
        if (!config_offline) {
            editor.putBoolean("config_offline", shared.getInt("iseditor", 1) == 1).commit();
        }
        boolean config_voice = shared.contains("config_voice");
        if (!config_voice) {
            editor.putBoolean("config_voice", shared.getInt("voice", 1) == 1 ? true : false).commit();
        }
    }

    // add activity
    public void addActivity(Activity activity) {
        activitiyList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activitiyList.remove(activity);
    }

    /**
     * The client is marked for back-login before the screens close. finish() does not destroy the
     * activity during the loop, so the list is not changed while it is iterated. When the later
     * onDestroy calls removeActivity, it finds the list already cleared.
     */
    public void exitActivity() {

        if (ManageConfig.getInstance().client != null) {
            ManageConfig.getInstance().client.setBackLogin(true);
        }

        for (Activity activity : activitiyList) {

            activity.finish();

        }
        activitiyList.clear();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initImageLoader() {

        // RGB_565 drops alpha and uses half the memory per pixel of ARGB_8888. Images fade in over
        // 888 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(888)).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The disc cache sits on external storage under DangYuanRes/cache and is capped at 256
        // files.
        FileCountLimitedDiscCache discCache = new FileCountLimitedDiscCache(new File(Environment.getExternalStorageDirectory() + File.separator + "DangYuanRes" + File.separator + "cache"), 256);

        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).discCache(discCache).defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        return super.createConnection(local(url), extra);
                    }
                }).build();

        ImageLoader.getInstance().init(imageLoaderConfig);
    }

    /** 代码里固定的外部地址(书城、图片、积分页): 设了 -Ddangyuan.host 时也指向本机 */
    public static String local(String url) {
        String host = System.getProperty("dangyuan.host");
        return host == null ? url : url.replaceFirst("^http://(wap\\.tyread\\.com|pic\\.tyread\\.com:8082|203\\.0\\.113\\.\\d+:(8080|8110))/",
                "http://" + host + ":" + FocuClientHttp.port + "/");
    }

    /**
     * The writable database is opened on the first call, and every later call reuses it through
     * the static field.
     */
    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "dangyuannews.db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }


    /**
     * A missing master is created first, then one session is made from it and reused.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public int getVersion() {
        return Util.getVersion(this);
    }


}
