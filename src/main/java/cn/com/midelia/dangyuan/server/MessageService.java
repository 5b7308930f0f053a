package cn.com.midelia.dangyuan.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.os.Vibrator;

import cn.com.midelia.dangyuan.Main;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.PushMessageActivity;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

import java.io.IOException;

public class MessageService extends Service {

	private boolean falg = true;
	private MyThread myThread;
	private Thread pollThread;
	private PushCountResultReceiver pushCountResultReceiver = new PushCountResultReceiver();
	private MessageResultReceiver messageResultReceiver = new MessageResultReceiver();
	private SharedPreferences sharedPreferences;
	public static boolean havePushMessage = false;
	public int islogin;
	public static int MESSAGEID = 4343;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void loginMain() {
		String name = sharedPreferences.getString("testloginname", "");
		String pwd = sharedPreferences.getString("testpasswords", "");
		String imsi = Util.getIMSI(getApplicationContext());
		LoginProtocol loginProtocol = new LoginProtocol();
		loginProtocol.setLoginName(name);
		loginProtocol.setPassword(pwd);
		loginProtocol.setImsi(imsi);
		loginProtocol.setLoginType(2);
		ManageConfig.getInstance().client.login(loginProtocol);
	}

	@Override
	public void onCreate() {
		sharedPreferences = this.getSharedPreferences("loginFile",
				Context.MODE_PRIVATE);
		registerPushCountReceiver();
		registerMessageResultReceiver();
	}

	@Override
	public void onDestroy() {
		if (pollThread != null) {
			pollThread.interrupt();
		}
		releasePushCountReceiver();
		RelaseRegisterMessageResultReceiver();
		super.onDestroy();
	}

	private void registerPushCountReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.push.count.receiver");
		registerReceiver(pushCountResultReceiver, intentFilter);
	}

	private void releasePushCountReceiver() {
		unregisterReceiver(pushCountResultReceiver);
	}

	private void notifi(int id, int pushCount) {
		NotificationManager notif = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence from = "发来" + pushCount + "条信息";
		PreferencesUtils.getInt(getApplicationContext(), "config_maintype");
		Intent notIntent;
		if (ManageConfig.getInstance().client.isBackLogin()) {
			notIntent = new Intent(getApplicationContext(), Main.class);
		} else {
			notIntent = new Intent(getApplicationContext(), PushMessageActivity.class);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notIntent, 0);
		Notification notification = new Notification(R.drawable.icon, from,
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, "党员E信通", from, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notif.notify(id, notification);
	}

	private void registerMessageResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.push.boolean.receiver");
		registerReceiver(messageResultReceiver, intentFilter);
	}

	private void RelaseRegisterMessageResultReceiver() {
		unregisterReceiver(messageResultReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean isOffline = sharedPreferences.getBoolean(
				"config_offline", true);
		if (isOffline) {
			ManageConfig.activity = getApplicationContext();
			if (ManageConfig.getInstance().client == null) {
				ManageConfig.getInstance().client = new IMClient(
						ManageConfig.getInstance(), getApplicationContext());
				loginMain();
			}
		}
		if (myThread == null) {
			myThread = new MyThread();
			pollThread = new Thread(myThread);
			pollThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class PushCountResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (falg) {
				PushCountResultProtocol result = (PushCountResultProtocol) intent
						.getSerializableExtra("pushcount");
				if (result != null) {
					int number = result.getPushCount();
					if (number > 0) {
						havePushMessage = true;
					} else {
						havePushMessage = false;
					}

					boolean isVoice = sharedPreferences.getBoolean(
							"config_voice", true);
					if (isVoice) {
						int msgid = sharedPreferences.getInt("msgid", 0);
						if (number > 0
								&& msgid != result.getLastPushId()) {
							SharedPreferences.Editor edit = sharedPreferences.edit();
							edit.remove("msgid");
							edit.commit();
							edit.putInt("msgid", result.getLastPushId());
							edit.commit();
							Util.releaseNoti(MessageService.this, MESSAGEID);
							AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
							switch (audioManager.getRingerMode()) {
							case AudioManager.RINGER_MODE_VIBRATE: {
								// 震动
								Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
								long[] pattern = { 100, 400, 100, 400 }; // 停止
																			// 开启
																			// 停止
																			// 开启
								vibrator.vibrate(pattern, -1); // -1 表示不重复
								break;
							}
							case AudioManager.RINGER_MODE_NORMAL: {
								// 普通，播放失败时忽略
								try {
									MediaPlayer mp = new MediaPlayer();
									mp.reset();
									mp.setDataSource(context,
											RingtoneManager
													.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
									mp.prepare();
									mp.start();
								} catch (IllegalArgumentException e) {
								} catch (SecurityException e) {
								} catch (IllegalStateException e) {
								} catch (IOException e) {
								}
								break;
							}
							case AudioManager.RINGER_MODE_SILENT:
								// 安静
								break;
							}
							notifi(MESSAGEID, number);
						}
					}
				}
			}
		}
	}

	private class MyThread implements Runnable {
		public void run() {
			long lastTime = System.currentTimeMillis();
			while (!Thread.currentThread().isInterrupted()) {
				boolean isOffline = sharedPreferences.getBoolean(
						"config_offline", true);
				int time = sharedPreferences.getInt("time", 30000);
				if (ManageConfig.getInstance().client != null) {
					if (ManageConfig.getInstance().client.isLogined()) {
						if (System.currentTimeMillis() - lastTime > time) {
							if (Network
									.checkNetWork(getApplicationContext())) {
								PushCountProtocol protocol = new PushCountProtocol();
								int pushid = sharedPreferences.getInt("pushid", 0);
								protocol.setPushId(pushid);
								ManageConfig.getInstance().client.getPushCount(protocol);
								lastTime = System.currentTimeMillis();
							}
						}
					} else {
						if (isOffline) {
							if (Network
									.checkNetWork(getApplicationContext())) {
								loginMain();
							}
						}
					}
				}
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private class MessageResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			falg = intent.getBooleanExtra("boolean", true);
		}
	}
}
