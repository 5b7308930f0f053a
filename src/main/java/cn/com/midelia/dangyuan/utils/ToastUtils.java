package cn.com.midelia.dangyuan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Static front for ToastInstance. Calls from other threads are posted to the main thread.
 */
public class ToastUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShortToast(Context context, String message) {
        showShort(context, message);
    }

    /**
     * resId is a string resource.
     */
    public static void showShortToast(Context context, int resId) {
        showShort(context, Integer.valueOf(resId));
    }

    public static void showLongToast(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastInstance.getInstance().showLongToast(context, message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastInstance.getInstance().showLongToast(context, message);
                }
            });
        }
    }

    private static void showShort(final Context context, final Object message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastInstance.getInstance().showShortToast(context, message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastInstance.getInstance().showShortToast(context, message);
                }
            });
        }
    }
}
