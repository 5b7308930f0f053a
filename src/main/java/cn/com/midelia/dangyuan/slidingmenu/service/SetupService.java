/*
 * Runs a repeating task every 30 seconds on a Handler. Once ManageConfig's client has a context,
 * the task registers a ScreenBroadcastReceiver. After that, while the screen is not flagged locked
 * and the app's process is in the foreground, each run sends an EmployDateProtocol with value 1
 * through the client. onCreate starts the loop, each run reschedules itself, and onDestroy removes
 * the pending run and unregisters the receiver. The receiver field is the state shared between the
 * runnable and onDestroy.
 */
package cn.com.midelia.dangyuan.slidingmenu.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateProtocol;

import java.util.List;

public class SetupService extends Service {
	private ScreenBroadcastReceiver screenBroadcastReceiver;
	private Handler setupHandler = new Handler();
	private SetupRunnable setRunnable = new SetupRunnable();
	/**
	 * Delay between runs: 1000 * 30 ms, that is 30 seconds.
	 */
	private static final int time = 1000 * 30;

	@Override
	public IBinder onBind(Intent intent) {
        Log.i("sendtime", "通用版执行onBind");
		return null;
	}

	@Override
	public void onCreate() {
        Log.i("sendtime", "通用版开始oncreate！");
		// The first run happens 30 seconds after creation, not immediately.
		setupHandler.postDelayed(setRunnable, time);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
        Log.i("sendtime", "通用版结束onDestroy！");
		if (screenBroadcastReceiver != null) {
			unregisterReceiver(screenBroadcastReceiver);
		}
		screenBroadcastReceiver = null;
		if (setupHandler != null && setRunnable != null) {
			// Removing the pending run ends the self-rescheduling loop; without it the runnable
			// would keep posting itself after the service is gone.
			setupHandler.removeCallbacks(setRunnable);
		}

		if(ManageConfig.getInstance().client != null) {
			EmployDateProtocol boEmployDateProtocol = new EmployDateProtocol();
			boEmployDateProtocol.setEmployDate(1);
			super.onDestroy();
		}
	}

	/**
	 * True only if some running process is named exactly as this package and has foreground
	 * importance; a null process list counts as background.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	private class SetupRunnable implements Runnable {
		@Override
		public void run() {
			if(ManageConfig.getInstance().client != null) {
				if(ManageConfig.getInstance().client.getContext() != null) {
					// Registered once, on this service, and only when the client and its
					// context exist. Until then, runs send nothing but keep rescheduling.
					if (screenBroadcastReceiver == null) { //实例化过滤广播
						screenBroadcastReceiver = new ScreenBroadcastReceiver();
						// 实例化过滤器并设置要过滤的广播
						IntentFilter filter = new IntentFilter();
						filter.addAction(Intent.ACTION_SCREEN_ON);
						filter.addAction(Intent.ACTION_SCREEN_OFF);
						filter.addAction(Intent.ACTION_USER_PRESENT);
						registerReceiver(screenBroadcastReceiver, filter);
					}
				}
			}

			// Runs before registration skip the send. Because the flag starts from the keyguard
			// state, a device that is locked at registration sends nothing until the user unlocks.
			if (screenBroadcastReceiver != null) {
				if (!screenBroadcastReceiver.isLockScreen()) { //判断屏幕是亮灭
					getSharedPreferences("loginFile", 0);
					if (isAppOnForeground() && ManageConfig.getInstance().client != null) {
						EmployDateProtocol employDateProtocol = new EmployDateProtocol();
						employDateProtocol.setEmployDate(1);
						ManageConfig.getInstance().client.sendEmployDate(employDateProtocol);
					}
				}
			}
			setupHandler.postDelayed(setRunnable, time);
		}
	}
}
