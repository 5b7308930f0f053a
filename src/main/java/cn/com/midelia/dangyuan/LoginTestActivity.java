/*
 * Requests a verification code for the mobile number typed in, then decides where to go after a
 * fixed 30-second wait, unless an SMS result broadcast arrives first. The button creates a new
 * IMClient on ManageConfig, sends a SendRegistProtocol, saves the number as testloginname in
 * "loginFile" and schedules a TimerTask. That task reads ManageConfig.keySuccessStatus to choose
 * between opening RegisterActivity and toasting an error. BootService and the two receivers are
 * started in onCreate and released in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.register.SendRegistProtocol;
import cn.com.midelia.dangyuan.server.BootService;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

import java.util.Timer;
import java.util.TimerTask;

public class LoginTestActivity extends BaseActivity {

	private static final String Tag = "LoginTestActivity";
	private Timer timer;
	/**
	 * Delay in milliseconds before the registration check runs: 30 × 1000 = 30000.
	 */
	private int iTime = 30 * 1000;
	/**
	 * TimerTask runs on the Timer's own thread, so its toasts are posted here to run on the main
	 * thread. Each message must carry a "msg" string in its data Bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = msg.getData().getString("msg");
			Toast.makeText(LoginTestActivity.this, message, Toast.LENGTH_SHORT)
					.show();
		}
	};
	private ConfigRegistReceiver configRegistReceiver = new ConfigRegistReceiver();
	private SmsResultReceive smsResultReceive = new SmsResultReceive();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate);
		final EditText _eEditText3 = (EditText) this
				.findViewById(R.id.editText3);

		Button _Button = (Button) this.findViewById(R.id.button0001);
		_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManageConfig.getInstance().activity = LoginTestActivity.this;
				ManageConfig.getInstance().client = new IMClient(
						ManageConfig.getInstance(), LoginTestActivity.this);
				Util.startProgressDialog(LoginTestActivity.this, false, false,
						null);

				SendRegistProtocol sendRegistProtocol = new SendRegistProtocol();
				sendRegistProtocol.setMobile(_eEditText3.getText().toString());
				ManageConfig.getInstance().client
						.sendWitCityRegist(sendRegistProtocol);
				// 记录账户
				SharedPreferences.Editor editor = LoginTestActivity.this.getSharedPreferences(
						"loginFile", Context.MODE_PRIVATE).edit();
				editor.putString("testloginname", _eEditText3.getText()
						.toString());
				editor.commit();

				// Each click creates a new Timer and the field keeps only the latest one.
				// Cancelling in onDestroy or in the SMS receiver therefore stops only the most
				// recent task.
				timer = new Timer();
				TimerTask registTask = new TimerTask() {
					@Override
					public void run() {
						Util.closeProgressDialog();
						// Status 0 opens RegisterActivity, 1 means the number is already
						// registered, and any other value is reported as a failure to get the
						// code.
						if (ManageConfig.getInstance().keySuccessStatus == 0) {
							Intent intent = new Intent(LoginTestActivity.this,
									RegisterActivity.class);
							startActivity(intent);
						} else if (ManageConfig.getInstance().keySuccessStatus == 1) {
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putString("msg", "该手机号码已经注册,请输入新的注册手机号码");
							msg.setData(bundle);
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putString("msg", "获取验证码失败，请稍候重试");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				};
				timer.schedule(registTask, iTime);
			}
		});
		Intent intent = new Intent(this, BootService.class);
		startService(intent);
		RegistConfigRegistReceive();
		registerSmsResultReceive();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Util.SystemToPrintln(Tag, "onDestroy", 2);
		Intent intent = new Intent(this, BootService.class);
		stopService(intent);
		ReleaseRegisterSmsResultReceive();
		ReleaseRegistConfigRegistReceive();
		// timer is still null if the button was never pressed.
		if (timer != null) {
			timer.cancel();
		}

	}

	private void RegistConfigRegistReceive() {
		Util.SystemToPrintln(Tag, "RegistConfigRegistReceive", 2);

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.receive.configregist");
		registerReceiver(configRegistReceiver, filter);

	}

	private void ReleaseRegistConfigRegistReceive() {
		Util.SystemToPrintln(Tag, "ReleaseRegistConfigRegistReceive", 2);

		unregisterReceiver(configRegistReceiver);

	}

	private class ConfigRegistReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Util.SystemToPrintln(Tag, "ConfigRegistReceiver", 2);
			// A configregist broadcast closes this screen no matter what step it is at.
			LoginTestActivity.this.finish();
		}
	}

	private void registerSmsResultReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.sms.result");
		registerReceiver(smsResultReceive, filter);
	}

	private void ReleaseRegisterSmsResultReceive() {
		unregisterReceiver(smsResultReceive);
	}

	private class SmsResultReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Util.closeProgressDialog();
			// Cancelling stops the pending 30-second task, so it does not also open
			// RegisterActivity or toast an error.
			if (timer != null) {
				timer.cancel();
			}
			Intent intent2 = new Intent(LoginTestActivity.this,
					RegisterActivity.class);
			startActivity(intent2);
		}

	}
}
