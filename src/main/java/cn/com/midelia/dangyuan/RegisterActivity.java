/*
 * Runs a registration screen that takes a phone number and a verification code and submits them
 * through the shared ManageConfig client. The phone field is filled and locked from the
 * "testloginname" preference, and the code field from ManageConfig's SMS_KEY. Pressing register
 * saves the device's Android ID as "testloginpass" and sends a ConfigRegistProtocol. The screen
 * then waits for the "cn.com.midelia.receive.configregist" broadcast, which opens MainActivity and
 * closes this screen. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistProtocol;
import cn.com.midelia.dangyuan.utils.Util;

/**
 * 用于接收验证码
 */
public class RegisterActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// An empty default means no stored login name. The nested check also treats a
		// whitespace-only value as absent, so the field stays editable.
		String mobile = getSharedPreferences("loginFile",
				MODE_PRIVATE).getString("testloginname", "");
		_edit_mobile = (EditText) findViewById(R.id.editText_mobile);
		if (!mobile.equals("")) {
			if (mobile.trim().length() > 0) {
				_edit_mobile.setText(mobile);
				_edit_mobile.setEnabled(false);
			}
		}
		
		_edit_test = (EditText) findViewById(R.id.editText_test);
		// When SMS_KEY is already set, the field is filled and locked, so the user submits that
		// key unchanged.
		if (ManageConfig.getInstance().SMS_KEY != null) {
			_edit_test.setText(ManageConfig.getInstance().SMS_KEY);
			_edit_test.setEnabled(false);
		}
		
		Button _register = (Button) findViewById(R.id.button_register);
		_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (_edit_test.getText().toString() == null
						|| _edit_test.getText().toString().trim().length() == 0) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(RegisterActivity.this, "验证码不能为空", 
							0).show();
				} else {
					Util.startProgressDialog(RegisterActivity.this, false, true, null);
					ConfigRegistProtocol crp = new ConfigRegistProtocol();
					crp.setMobile(_edit_mobile.getText().toString());
					String android_id = Settings.System.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);
					// commit() writes synchronously, so the ID is stored before the request is
					// sent.
					SharedPreferences sp = getSharedPreferences("loginFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("testloginpass", android_id);
					editor.commit();
					
					crp.setSimi(android_id);
					crp.setKey(_edit_test.getText().toString());
					// No result is returned here; the reply arrives as the broadcast handled by
					// ConfigRegistReceiver.
					ManageConfig.getInstance().client.configWitCityRegist(crp);
				}
			}
		});
		
		RegistConfigRegistReceive();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ReleaseRegistConfigRegistReceive();
	}
	
	
	/**
	 * 验证手机号码和验证码的结果
	 */
	private class ConfigRegistReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent){
			// Any broadcast with this action counts as completion, because the intent's extras are
			// never read.
			Util.SystemToPrintln(Tag, "ConfigRegistReceiver", 2);
			Intent loginIntent = new Intent(RegisterActivity.this, MainActivity.class);
			startActivity(loginIntent);
			// Finishing removes the registration screen from the back stack once MainActivity
			// opens.
			finish();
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
	
	private static final String Tag = "RegisterActivity";
	/**
	 * The receiver is created with the instance, so the same object is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private ConfigRegistReceiver configRegistReceiver = new ConfigRegistReceiver();
	private EditText _edit_mobile;
	private EditText _edit_test;
}
