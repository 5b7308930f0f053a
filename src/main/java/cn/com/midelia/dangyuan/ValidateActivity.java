/*
 * Takes a mobile number and asks the server, through a newly created IMClient, to send a
 * registration code. A click shows a progress dialog, sends the request, saves the number under
 * "testloginname" in "loginFile" and starts a 30-second timer. If an SMS-result broadcast arrives
 * first, it closes the dialog, cancels the timer and opens RegisterActivity. If the timer fires
 * first, ManageConfig.keySuccessStatus decides whether RegisterActivity opens or an error toast
 * appears. A config-registration broadcast closes the screen, and BootService runs from onCreate
 * until onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class ValidateActivity extends BaseActivity {

	private final static String Tag = "LoginTestActivity";

	/**
	 * Delay in milliseconds before the outcome is checked: 30000 ms is 30 seconds.
	 */
	private int iTime = 30000;

	private Timer timer;

	/**
	 * Built on the main thread when the activity is constructed, so it shows toasts there for the
	 * timer thread, which must not touch views directly.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String content = msg.getData().getString("msg");
            Toast.makeText(ValidateActivity.this, content, Toast.LENGTH_SHORT).show();
		}
	};

	private ConfigRegistReceiver configRegistReceiver = new ConfigRegistReceiver();

	private SmsResultReceive smsResultReceive = new SmsResultReceive();

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate);
		final EditText mobileEditText = (EditText)findViewById(R.id.editText3);
		Button registButton = (Button)findViewById(R.id.button0001);
		registButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each click replaces the activity and the client stored on ManageConfig, so the
				// request below goes through this new client.
				ManageConfig.getInstance().activity = ValidateActivity.this;
				ManageConfig.getInstance().client = new IMClient(ManageConfig.getInstance(),ValidateActivity.this);
				
				Util.startProgressDialog(ValidateActivity.this,false,false,null);
				SendRegistProtocol sendRegistProtocol = new SendRegistProtocol();
				sendRegistProtocol.setMobile(mobileEditText.getText().toString());
				ManageConfig.getInstance().client.sendWitCityRegist(sendRegistProtocol);
				
				SharedPreferences mSharePreferences = getSharedPreferences("loginFile",MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharePreferences.edit();
				editor.putString("testloginname", mobileEditText.getText().toString());
				// commit() writes synchronously, so the number is stored before the timer starts.
				editor.commit();
				
				timer = new Timer();

				TimerTask registTask = new TimerTask() {

					@Override
					public void run() {
						Util.closeProgressDialog();
						// Read only when the timer fires, 30 s after the click: 0 opens
						// RegisterActivity, 1 means the number is already registered, and any
						// other value is reported as a failure to get the code.
						if (ManageConfig.getInstance().keySuccessStatus == 0) {
							Intent registIntent = new Intent(ValidateActivity.this,RegisterActivity.class);
							startActivity(registIntent);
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

				// The Timer's own thread runs the task once after iTime unless the SMS receiver
				// cancels it first.
				timer.schedule(registTask, iTime);

				
				
			}
		});
		
		// Started here and stopped in onDestroy, so the service runs only while this screen
		// exists.
		Intent bootIntent = new Intent(ValidateActivity.this, BootService.class);
		startService(bootIntent);
		RegistConfigRegistReceive();
		registerSmsResultReceive();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Util.SystemToPrintln(Tag, "onDestroy", Log.VERBOSE);

		Intent bootIntent = new Intent(ValidateActivity.this, BootService.class);
		stopService(bootIntent);
		ReleaseRegisterSmsResultReceive();
		ReleaseRegistConfigRegistReceive();
	}

	private void RegistConfigRegistReceive(){
		Util.SystemToPrintln(Tag, "RegistConfigRegistReceive", Log.VERBOSE);
		IntentFilter filter = new IntentFilter();                        
        filter.addAction("cn.com.midelia.receive.configregist");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(configRegistReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(configRegistReceiver, filter);
        }
	}

	private void ReleaseRegistConfigRegistReceive(){
		Util.SystemToPrintln(Tag, "ReleaseRegistConfigRegistReceive", Log.VERBOSE);
		unregisterReceiver(configRegistReceiver);
	}


	/**
	 * Any "cn.com.midelia.receive.configregist" broadcast closes this screen.
	 */
	private class ConfigRegistReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Util.SystemToPrintln(Tag, "ConfigRegistReceiver", Log.VERBOSE);
			finish();
		}
	}
	
	private void registerSmsResultReceive(){
		/** 注册broadcast */
		IntentFilter filter = new IntentFilter();                        
        filter.addAction("cn.com.midelia.sms.result");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsResultReceive, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(smsResultReceive, filter);
        }
	}
	
	private void ReleaseRegisterSmsResultReceive(){
		unregisterReceiver(smsResultReceive);
	}

	private class SmsResultReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Util.closeProgressDialog();
			// timer stays null until the first click, so a broadcast before any click only closes
			// the dialog and opens RegisterActivity.
			if(timer != null)
			{
				timer.cancel();
			}
			Intent registIntent = new Intent(ValidateActivity.this,RegisterActivity.class);
			startActivity(registIntent);
		}
	}
}
