/*
 * Shows the welcome screen, creates the IM client and, once the network is reachable, logs in
 * automatically before moving on to the main screen or the login screen. onCreate reads saved
 * credentials, installs a new IMClient in ManageConfig and registers two app-only broadcast
 * receivers. onResume starts one polling thread that checks the network every 5 seconds and then
 * runs loginMain on a second thread. The login outcome arrives by broadcast. LoginResultReceiver
 * opens Main or shows the error and later LoginActivity, while SocketTimeOutReceiver shows an
 * alert that closes the screen. The shared islo flag ties a broadcast to a pending request.
 */
package cn.com.midelia.dangyuan;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

import org.apache.commons.lang.StringUtils;

public class WelcomeActivity extends Activity {

	public static final String Tag = "WelcomeActivity";

	Dialog _dialog;
	Thread _Thread;
	CheckRunnable _checkThread;
	/**
	 * Set to true only after loginMain sends a login request, and cleared by whichever receiver
	 * acts first, so each request is handled once and broadcasts with no pending request are
	 * ignored.
	 */
	boolean islo = false;
	boolean isLogin = true;
	// 创建一个用户名和密码变量
	private String loginName, password;
	// 创建一个是否记住密码
	private boolean rememberPasswords;
	// 创建一个SharedPreferences变量
	SharedPreferences sharedPreferences;
	private boolean flag = true;
	private String name = "";
	private String pwd = "";
	/**
	 * Keeps CheckRunnable polling; cleared when the network is found or in onDestroy, which ends
	 * the loop at its next check.
	 */
	private boolean flagtt = true;

	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();
	private SocketTimeOutReceiver socketTimeOutReceiver = new SocketTimeOutReceiver();

	/**
	 * Only what == 1 is handled, sent by SocketTimeOutReceiver; the alert cannot be cancelled, so
	 * its button, which finishes the activity, is the only way out.
	 */
	private Handler messageShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Util.closeProgressDialog();
				new AlertDialog.Builder(WelcomeActivity.this)
						.setTitle("提示信息")
						.setCancelable(false)
						.setMessage("系统暂时无法访问，请稍后重试！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 得到sharedPreferences对象
		sharedPreferences = getSharedPreferences("loginFile",
				Context.MODE_PRIVATE);

		// 转换为boolean类型
		rememberPasswords = sharedPreferences.getBoolean("boolean_", false);
		// 得到用户名和密码
		loginName = sharedPreferences.getString("testloginname", "");
		password = sharedPreferences.getString("testpasswords", "");

		// requestWindowFeature must run before setContentView, so the preferences are read first
		// and the window is configured ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.welcome);

		ManageConfig.activity = this;
		// A new client replaces the previous one in ManageConfig on each creation; loginMain and
		// LoginResultReceiver both reach it through ManageConfig.getInstance().
		ManageConfig.getInstance().client = new IMClient(ManageConfig
				.getInstance(), this);

		registerLoginResultReceiver();
		registerSocketTimeOutReceiver();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.SystemToPrintln(Tag, "onResume", 2);

		// The poller is created once per activity instance, so resuming again after a pause does
		// not start a second one.
		if (_checkThread == null) {
			_checkThread = new CheckRunnable();
			_checkThread.start();
		}

		// A settings dialog still showing from before the pause is kept, not shown twice.
		if (!Network.checkNetWork(this) && (_dialog == null || !_dialog.isShowing())) {

			_dialog = new Dialog(this, R.style.MyDialogStyle);
			View _dialogView = this.getLayoutInflater().inflate(
					R.layout.networksettings, null);
			Button _button = (Button) _dialogView
					.findViewById(R.id.focu_main_tab_settings_clear_determine);
			_button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					_dialog.dismiss();
					Intent intent = null;
					// API levels above 10 open the general settings screen; on 10 and below the
					// WirelessSettings component is named explicitly.
					if (android.os.Build.VERSION.SDK_INT > 10) {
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
					startActivity(intent);
				}
			});

			Button _buttonCancel = (Button) _dialogView
					.findViewById(R.id.focu_main_tab_settings_clear_cancel);
			_buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			_dialog.setContentView(_dialogView);
			_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true for Back consumes it, so the dialog can only be left through
					// the settings button or the cancel button, which finishes the activity.
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
			_dialog.show();
		}
	}

	// 登录的线程方法。
	private void loginMain() {

		// Runs on _Thread, not the UI thread. A non-blank IMSI always takes precedence; saved
		// credentials are used only when the IMSI is blank, the remember flag is set and both
		// strings are non-blank. Otherwise it goes to LoginActivity with no request sent.
		String imsi = Util.getIMSI(this);
		if(StringUtils.isBlank(imsi)){
			//imsi 为空，用保存的用户名和密码登录
			if (rememberPasswords && StringUtils.isNotBlank(loginName)
					&& StringUtils.isNotBlank(password)) {
				LoginProtocol loginProtocol = new LoginProtocol();
				loginProtocol.setLoginName(loginName);
				loginProtocol.setPassword(password);
				ManageConfig.getInstance().client.login(loginProtocol);
				islo = true;
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			
		}else{
			LoginProtocol loginProtocol = new LoginProtocol();
			loginProtocol.setImsi(imsi);
			ManageConfig.getInstance().client.login(loginProtocol);
			islo = true;
		}
	}

	private void registerLoginResultReceiver() {
		// Registration failures are swallowed, leaving the receiver simply not registered.
		try {
			registerAppReceiver(loginResultReceiver, new IntentFilter(
					"cn.com.midelia.login.result"));
		} catch (Exception e) {
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// From API 33 (TIRAMISU) the receiver is registered as not exported, so only broadcasts
		// from this app reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void RelaseRegisterLoginResultReceiver() {
		try {
			// Unregistering a receiver that was never registered throws, and that exception is
			// ignored here.
			unregisterReceiver(loginResultReceiver);
		} catch (Exception e) {
		}
	}

	private class LoginResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The result is read from the client's cached data, not from the intent, so the
			// broadcast only signals that the cache has something new.
			LoginResultProtocol loginResultProtocol = ManageConfig
					.getInstance().client.getCacheData()
					.getLoginResultProtocol();
			if (loginResultProtocol != null && islo) {
				islo = false;
				// A non-zero errorID means failure. The error text is toasted right away, and the
				// same message reaches _Handler 3000 ms later.
				if (loginResultProtocol.getResultProtocol().getErrorID() != 0) {
					Message _Message = Message.obtain();
					_Message.obj = loginResultProtocol.getResultProtocol()
							.getError();
					Toast.makeText(WelcomeActivity.this, (String) _Message.obj,
							Toast.LENGTH_LONG).show();
					_Handler.sendMessageDelayed(_Message, 3000);
				} else {
					// Every mainType value, including unknown ones, opens Main.
					switch (loginResultProtocol.getMainType()) {
					case 1:
						startActivity(new Intent(WelcomeActivity.this, Main.class));
						break;
					case 2:
						startActivity(new Intent(WelcomeActivity.this, Main.class));
						break;
					default:
						startActivity(new Intent(WelcomeActivity.this, Main.class));
						break;
					}
					finish();
				}
			}
		}
	}

	private Handler _Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// isLogin lets only the first error message open LoginActivity. The message is sent
			// 3 seconds after the error is shown.
			if (isLogin) {
				isLogin = false;
				startActivity(new Intent(WelcomeActivity.this,
						LoginActivity.class));

				finish();
			}
			super.handleMessage(msg);
		}
	};

	private class MyRunnable implements Runnable {

		public void run() {
			loginMain();

		}
	}

	private class CheckRunnable extends Thread {
		@Override
		public void run() {
			// Checks every 5000 ms. If the network comes up at 12 s, the checks at 0, 5 and 10 s
			// fail and the one at about 15 s succeeds, dismissing the settings dialog and starting
			// the login thread once.
			while (flagtt) {
				boolean test = Network.checkNetWork(WelcomeActivity.this);
				if (test) {
					flagtt = false;
					if (_dialog != null) {
						_dialog.dismiss();
					}

					_Thread = new Thread(new MyRunnable());
					_Thread.start();
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Shows a non-cancelable "no Internet" alert whose only button finishes the activity.
	 */
	Handler runableHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					WelcomeActivity.this);
			builder.setCancelable(false);
			builder.setTitle("网络连接提示").setMessage("当前网络无Internet访问!")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}

	};

	/**
	 * Shows a non-cancelable alert asking for a SIM card; its button finishes the activity.
	 */
	Handler simHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					WelcomeActivity.this);
			builder.setCancelable(false);
			builder.setTitle("登录提示").setMessage("请插入手机卡后再尝试重新登录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationEx.getInstance().removeActivity(this);
		RelaseRegisterLoginResultReceiver();
		releaseRegisterSocketTimeOutReceiver();
		// Clearing flagtt ends the poll loop at its next check regardless of what stop does.
		flagtt = false;

		if (_checkThread != null)
			try {
				// Exceptions from stopping either thread are caught and ignored, so teardown
				// continues.
				_checkThread.stop();
			} catch (Exception e) {
			}

		if (_Thread != null)
			try {
				_Thread.stop();
			} catch (Exception e) {
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Delegates unchanged, so Back keeps its default behaviour of finishing the activity.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册Socket超时广播接收方法
	 */
	private void registerSocketTimeOutReceiver() {
		try {
			registerAppReceiver(socketTimeOutReceiver, new IntentFilter(
					"cn.com.midelia.httpsockettimeout.receiver"));
		} catch (Exception e) {
		}
	}

	/**
	 * 销毁Socket超时广播接收方法
	 */
	private void releaseRegisterSocketTimeOutReceiver() {
		try {
			unregisterReceiver(socketTimeOutReceiver);
		} catch (Exception e) {
		}
	}

	private class SocketTimeOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while a request is pending; clearing islo first keeps a later login-result
			// broadcast from also opening Main.
			if (islo) {
				islo = false;
				messageShowHandler.sendEmptyMessage(1);

			}
		}
	}
}
