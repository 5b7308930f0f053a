package cn.com.midelia.dangyuan.utils;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.com.midelia.dangyuan.manage.ManageConfig;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    private static final String TAG = "Util";

    /**
     * 调查问卷的上级id, 0 表示顶层
     */
    public static int parentId = 0;

    private static ProgressDialog progressDialog;

    /**
     * Shows the one shared progress dialog, closing any earlier one first. The arguments are those
     * of ProgressDialog.show; cancelable is false where the wait must not be cut short (login).
     */
    public static void startProgressDialog(Context context, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        closeProgressDialog();
        progressDialog = ProgressDialog.show(context, null, "正在加载中...", indeterminate,
                cancelable, cancelListener);
    }

    /**
     * Returns true when a dialog was showing. May be called from any thread; Dialog.dismiss posts
     * itself to the dialog's thread.
     */
    public static boolean closeProgressDialog() {
        boolean showing = false;
        if (progressDialog != null) {
            showing = progressDialog.isShowing();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // the activity's window may already be gone (called from onDestroy)
                e.printStackTrace();
            }
            progressDialog = null;
        }
        return showing;
    }

    /**
     * level is a Log priority, e.g. 2 = Log.VERBOSE.
     */
    public static void SystemToPrintln(String tag, String msg, int level) {
        Log.println(level, tag, msg);
    }

    public static void releaseNoti(Context context, int id) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Returns "" when the subscriber id is unknown or the permission is missing.
     */
    public static String getIMSI(Context context) {
        String imsi = null;
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = manager.getSubscriberId();
        } catch (SecurityException e) {
            Log.w(TAG, "getIMSI: " + e.getMessage());
        }
        return imsi == null ? "" : imsi;
    }

    /**
     * Appends one time-stamped line to dangyuan_log.txt in the app's external files directory
     * (the cache directory when there is none). Errors are only logged.
     */
    public static synchronized void outPritlnFile(String msg) {
        FileWriter writer = null;
        try {
            Context context = ManageConfig.activity;
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getCacheDir();
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date());
            writer = new FileWriter(new File(dir, "dangyuan_log.txt"), true);
            writer.write(time + " " + msg + "\n");
        } catch (Exception e) {
            Log.w(TAG, "outPritlnFile: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the SMS editor for number (may be "") with body filled in.
     */
    public static void callSMS(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static boolean isApkInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * MIME type from the file's extension, or null when it is unknown.
     */
    public static String getContentType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String formatSize(long size) {
        return FileUtils.FormetFileSize(size);
    }

    /**
     * path is relative to the external storage root, e.g. "/DangYuanRes/x.apk".
     */
    public static void installApk(Context context, String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, "cn.com.midelia.dangyuan.files", file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
