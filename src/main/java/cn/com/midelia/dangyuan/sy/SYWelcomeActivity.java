/*
 * Welcome screen that waits for a network connection, then logs in automatically and opens either
 * the main screen or the login screen. onCreate reads saved credentials from the "loginFile"
 * preferences, creates a new IMClient and registers the login-result and socket-timeout receivers.
 * Two seconds after each resume, a posted task starts a polling thread once and shows a
 * network-settings dialog if offline. When the polling thread sees a connection, loginMain runs on
 * a new thread and sends a login request. The shared islo flag marks a request in flight, so only
 * the first result or timeout broadcast after it is acted on.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.com.midelia.dangyuan.LoginActivity;
import cn.com.midelia.dangyuan.Main;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 欢迎页
 */

public class SYWelcomeActivity extends Activity {
	private String loginName;
	private String password;
	private boolean rememberPasswords;
	SharedPreferences sharedPreferences;
	/**
	 * Set true when a login request is sent; whichever receiver handles the result or the timeout
	 * first clears it, so the other ignores its broadcast.
	 */
	boolean islo = false;
	/**
	 * Lets _Handler open the login screen only once, however many error messages arrive.
	 */
	boolean isLogin = true;
	private boolean flag = true;

	public static final String Tag = "SYWelcomeActivity";

	private String name = "";
	private String pwd = "";
	/**
	 * Keeps CheckRunnable polling; cleared when a connection is found or in onDestroy.
	 */
	private boolean flagtt = true;
	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();
	private SocketTimeOutReceiver socketTimeOutReceiver = new SocketTimeOutReceiver();
	/**
	 * Only what == 1 is handled, sent by SocketTimeOutReceiver; the dialog cannot be cancelled, so
	 * its button, which finishes the activity, is the only way out.
	 */
	private Handler messageShowHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Util.closeProgressDialog();
				new AlertDialog.Builder(mainContext)
						.setTitle("提示信息")
						.setCancelable(false)
						.setMessage("系统暂时无法访问，请稍后重试！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mainContext.finish();
									}
								}).show();
				break;
			}
		}
	};

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sharedPreferences = getSharedPreferences("loginFile",
				Activity.MODE_PRIVATE);
		// Auto-login with saved credentials needs this flag stored as true; when it is missing,
		// the default false sends the user to the login screen unless an IMSI is available.
		rememberPasswords = sharedPreferences.getBoolean("boolean_", false);
		loginName = sharedPreferences.getString("testloginname", "");
		password = sharedPreferences.getString("testpasswords", "");
		// Must come before setContentView, or the framework rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_welcome);
		mainContext = this;
		// A new IMClient is built on every create, and loginMain and both receivers read the
		// client stored here.
		ManageConfig.activity = this;
		ManageConfig.getInstance().client = new IMClient(ManageConfig
				.getInstance(), this);
		// Both receivers stay registered until onDestroy, so broadcasts arrive even while paused.
		registerLoginResultReceiver();
		registerSocketTimeOutReceiver();
	}

	/**
	 * 页面被是从隐藏后重现，重现后开始执行
	 */
	protected void onResume() {
		super.onResume();
		Util.SystemToPrintln(Tag, "onResume", Log.VERBOSE);
		// Tagged with _dialogToken so onPause can cancel it if the user leaves within the 2000 ms
		// delay, measured from uptimeMillis at resume.
		_Handler.postAtTime(new Runnable() {
			public void run() {
				if (_checkThread == null) {
					_checkThread = new CheckRunnable();
				}
				// 线程只能启动一次，重新回到页面时不再重复启动
				if (_checkThread.getState() == Thread.State.NEW) {
					_checkThread.start();
				}

				// Checked here on the main thread, separately from the polling thread, so the
				// dialog appears when the connection is missing at the moment the delayed task
				// runs.
				if (!Network.checkNetWork(mainContext)) {
					_dialog = new Dialog(mainContext,
									R.style.MyDialogStyle);
					View _View = getLayoutInflater().inflate(
							R.layout.networksettings, null);
					Button _button = (Button) _View
							.findViewById(R.id.focu_main_tab_settings_clear_determine);
					_button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Dismissed before leaving, because on return onResume posts the check
							// again and builds a fresh dialog if still offline.
							_dialog.dismiss();
							Intent intent;
							// On API 11 and later the general settings screen opens; older
							// versions open the wireless settings component directly.
							if (Build.VERSION.SDK_INT > 10) {
								intent = new Intent(
										android.provider.Settings.ACTION_SETTINGS);
							} else {
								intent = new Intent();
								ComponentName comp = new ComponentName(
										"com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(comp);
								intent.setAction("android.intent.action.VIEW");
							}
							mainContext.startActivity(intent);
						}
					});
					Button _buttonCancel = (Button) _View
							.findViewById(R.id.focu_main_tab_settings_clear_cancel);
					_buttonCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mainContext.finish();
						}
					});
					_dialog.setContentView(_View);
					// Consumes the back key, so the dialog closes only through its settings or
					// cancel button.
					_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								return true;
							} else {
								return false;
							}
						}
					});
					_dialog.show();
				}
			}
		}, _dialogToken, SystemClock.uptimeMillis() + 2000);
	}

	private final Object _dialogToken = new Object();

	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts the check again, and the dialog is rebuilt if still offline.
		_Handler.removeCallbacksAndMessages(_dialogToken);
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}

	/**
	 * Runs on the worker thread _Thread. A non-blank IMSI wins and is sent alone. With a blank
	 * IMSI, saved credentials are sent only if rememberPasswords is true and both name and
	 * password are non-blank. For example, remember true with name "a" and an empty password opens
	 * LoginActivity.
	 */
	private void loginMain() {
		String imsi = Util.getIMSI(mainContext);
		if (StringUtils.isBlank(imsi)) {
			if (rememberPasswords && StringUtils.isNotBlank(loginName)
					&& StringUtils.isNotBlank(password)) {
				LoginProtocol loginProtocol = new LoginProtocol();
				loginProtocol.setLoginName(loginName);
				loginProtocol.setPassword(password);
				ManageConfig.getInstance().client.login(loginProtocol);
				// Set after the request is sent so the login-result or timeout receiver reacts to
				// the reply.
				islo = true;
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				mainContext.finish();
			}
		} else {
			LoginProtocol loginProtocol = new LoginProtocol();
			loginProtocol.setImsi(imsi);
			ManageConfig.getInstance().client.login(loginProtocol);
			islo = true;
		}
	}

	/**
	 * Polls the network once a second until a connection appears, closes any offline dialog,
	 * starts the login thread and then exits.
	 */
	private class CheckRunnable extends Thread {
		public void run() {
			while (flagtt) {
				boolean test = Network.checkNetWork(mainContext);
				if (test) {
					flagtt = false;
					if (_dialog != null) {
						_dialog.dismiss();
					}
					// Login runs on its own thread, so this polling thread can end straight after.
					_Thread = new Thread(new MyRunnable());
					_Thread.start();
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class MyRunnable implements Runnable {
		public void run() {
			loginMain();
		}
	}

	/**
	 * Reads the login result from the client's cache, not from the broadcast intent, and acts only
	 * while islo is set. A non-zero error ID goes to _Handler, which opens the login screen.
	 * Otherwise each main type opens Main and this screen finishes.
	 */
	private class LoginResultReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			LoginResultProtocol loginResultProtocol = ManageConfig
					.getInstance().client.getCacheData()
					.getLoginResultProtocol();
			if (loginResultProtocol != null && islo == true) {

				islo = false;
				if (loginResultProtocol.getResultProtocol().getErrorID() != 0) {
					Message _Message = Message.obtain();
					_Message.obj = loginResultProtocol.getResultProtocol()
							.getError();
					_Handler.sendMessage(_Message);
				} else {
					switch (loginResultProtocol.getMainType()) {
					case 1:
						startActivity(new Intent(mainContext, Main.class));
						break;
					case 2:
						startActivity(new Intent(mainContext, Main.class));
						break;
					default:
						startActivity(new Intent(mainContext, Main.class));
						break;
					}
					mainContext.finish();

				}
			}
		}
	}

	/**
	 * Any message reaching this handler replaces the welcome screen with the login screen; the
	 * message content is not read.
	 */
	private Handler _Handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isLogin) { // 防止刷新多次弹出对话框覆盖问题
				isLogin = false;
				startActivity(new Intent(mainContext, LoginActivity.class));
				mainContext.finish();
			}
			super.handleMessage(msg);
		}
	};

	private void registerLoginResultReceiver() {
		try {
			this.registerReceiver(loginResultReceiver, new IntentFilter(
					"cn.com.midelia.login.result"));
		} catch (Exception e) {
		}
	}

	private void RelaseRegisterLoginResultReceiver() {
		try {
			unregisterReceiver(loginResultReceiver);
		} catch (Exception e) {
		}
	}

	private Activity mainContext;
	CheckRunnable _checkThread;
	Thread _Thread;
	/**
	 * 网络失败提示
	 */
	Handler runableHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
			builder.setCancelable(false);
			builder.setTitle("网络连接提示")
					.setMessage("当前网络无Internet访问!")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mainContext.finish();
								}
							}).show();
		}
	};

	/**
	 * SIM卡检测
	 */
	Handler simHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
			builder.setCancelable(false);
			builder.setTitle("登录提示").setMessage("请插入手机卡后再尝试重新登录")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mainContext.finish();
								}
							}).show();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RelaseRegisterLoginResultReceiver();
		releaseRegisterSocketTimeOutReceiver();
		// Ends the CheckRunnable loop at its next test of the flag.
		flagtt = false;
		if (_checkThread != null) {
			try {
				_checkThread.stop();
			} catch (Exception e) {
			}
		}
		if (_Thread != null) {
			try {
				_Thread.stop();
			} catch (Exception e) {
			}
		}
	}

	Dialog _dialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void registerSocketTimeOutReceiver() {
		try {
			this.registerReceiver(socketTimeOutReceiver, new IntentFilter(
					"cn.com.midelia.httpsockettimeout.receiver"));
		} catch (Exception e) {
		}
	}

	private void releaseRegisterSocketTimeOutReceiver() {
		try {
			this.unregisterReceiver(socketTimeOutReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Reacts only while a login request is pending, so a timeout arriving after a login result was
	 * handled does nothing.
	 */
	private class SocketTimeOutReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (islo) {
				islo = false;
				Log.i("网络超时", "超时广播起反应了。。");
				messageShowHandler.sendEmptyMessage(1);
			}
		}
	}
}
