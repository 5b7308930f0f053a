/*
 * Runs the phone-number registration screen and then logs the device in. Tapping the get-code
 * label sends the number through the IMClient stored in ManageConfig and starts a 60-second
 * countdown. Tapping confirm sends the number, the typed code and the device IMSI. Replies arrive
 * as broadcasts on three receivers. A successful registration triggers an IMSI login through
 * loginMain, whose result opens Main, or opens LoginActivity after an error. The receivers are
 * registered in onCreate and released in onDestroy, and the islo flag links the login request to
 * its result.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.Util.TimeCountUtil;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistResultProtocol;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

public class RegisterActivityTwo extends Activity {
	// 电话号码输入框、验证码输入框
	private EditText PhoneCode, AuthCode;
	private TextView GetAuthCode ;
	
	// 确定按钮、返回按钮
	private Button  Confirm, Back;
	
	// 电话号码、验证码
	private String phoneCode_,  authCode_;
	/**
	 * Set true only when loginMain sends a login request; LoginResultReceiver ignores login
	 * results while it is false and clears it, so each request is acted on once.
	 */
	boolean islo=false;
	/**
	 * Guards the handler so LoginActivity is opened at most once, even if more than one delayed
	 * message is delivered.
	 */
	boolean isLogin=true;
	/**
	 * The message content is never read; any message that arrives opens the login screen and
	 * closes this one.
	 */
	private Handler _Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isLogin){
				isLogin=false;
				startActivity(new Intent(RegisterActivityTwo.this, LoginActivity.class));
				finish();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The client lives in the ManageConfig singleton and is created here only when absent, so
		// every request on this screen goes through that shared instance.
		if (ManageConfig.getInstance().client == null) {
			ManageConfig.getInstance().client = new IMClient(ManageConfig.getInstance(), this);
		}
		
		init();
		// Receivers are registered after init has found the views, because their callbacks write
		// to AuthCode and show toasts on this activity.
		RegistConfigRegistReceive();
		CodeRegistResultProtocol();
		registerLoginResultReceiver();
	}

	private void init() {
		PhoneCode = (EditText) findViewById(R.id.et_phone_code);
		PhoneCode.requestFocus();
		AuthCode = (EditText) findViewById(R.id.et_yanzheng_code);
		Confirm = (Button) findViewById(R.id.bt_confirm);
		GetAuthCode = (TextView) findViewById(R.id.tv_get_code);
		Back = (Button) findViewById(R.id.bt_back);
		
		// Read while the fields are still freshly inflated; the confirm handler reads both fields
		// again before sending, so these early values are not what gets sent.
		phoneCode_ = PhoneCode.getText().toString().trim();
		authCode_ = AuthCode.getText().toString();
		ClickListener();
	}

	private void ClickListener() {
		GetAuthCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the trimmed length is checked: an 11-character entry is accepted and sent;
				// anything shorter or longer shows the error toast and sends nothing.
				if(PhoneCode.getText().toString().trim().length()==11){
					// 编辑验证码所需的信息
					SendRegistProtocol srp=new SendRegistProtocol();
					srp.setMobile(PhoneCode.getText().toString().trim());
					
					// 发送取得验证码所需信息
					ManageConfig.getInstance().client.sendWitCityRegist(srp);
					
					SendRegistResultProtocol srrp=new SendRegistResultProtocol();
					// 等待获取注册反馈
					ManageConfig.getInstance().client.getPhoneState(srrp);
					
					// 60秒倒计时，每秒更新一次
					TimeCountUtil timeCount = new TimeCountUtil(RegisterActivityTwo.this, 60000, 1000, GetAuthCode);
					timeCount.start();
				}else{
					Toast.makeText(RegisterActivityTwo.this, "您输入的手机号有误！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty-code case is tested first, so an empty code with a wrong-length number
				// shows the empty-code message rather than the number message.
				if (PhoneCode.getText().toString().trim() == null
						|| AuthCode.getText().toString().length() == 0) {
					Toast.makeText(RegisterActivityTwo.this, "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
				}else if(PhoneCode.getText().toString().trim().length()!=11){
					Toast.makeText(RegisterActivityTwo.this, "您输入的手机号有误！", Toast.LENGTH_SHORT).show();
				}else{
					phoneCode_ = PhoneCode.getText().toString().trim();
					authCode_ = AuthCode.getText().toString();
					// This dialog is closed by ConfigRegistResultReceiver when the reply broadcast
					// arrives, or in onDestroy if the screen goes away first.
					Util.startProgressDialog(RegisterActivityTwo.this, false, true, null);
					ConfigRegistProtocol crp=new ConfigRegistProtocol();
					crp.setMobile(phoneCode_);
					crp.setKey(authCode_);
					// The IMSI sent with the registration is the same value loginMain later uses
					// as the login name.
					String android_id = Util.getIMSI(RegisterActivityTwo.this);
					crp.setSimi(android_id);
					ManageConfig.getInstance().client.configWitCityRegist(crp);
				}
			}
		});
		Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivityTwo.this.finish();
			}
		});
	}
	
	/***
	 * 注册接收广播
	 */
	private void RegistConfigRegistReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.configregister.result");
		registerReceiver(configRegistResultReceiver, filter);
	}
	/***
	 * 解除广播接收
	 */
	private void ReleaseRegistConfigRegistReceive() {
		unregisterReceiver(configRegistResultReceiver);
	}
	/**
	 * 接收返回的结果
	 */
	private class ConfigRegistResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closed before the null check so the dialog goes away even when the broadcast carries
			// no result object.
			Util.closeProgressDialog();
			ConfigRegistResultProtocol crrp = (ConfigRegistResultProtocol) intent
							.getSerializableExtra("ConfigRegister");
			if(crrp!=null){
				int ErrorCode = crrp.getErrorID(); 
				Log.i("weihu", "ErrorCode====="+ErrorCode);
				// Only 0 continues to login; 2 also empties the code field for retyping; the other
				// values only show a toast and leave the screen open for another try.
				switch(ErrorCode){
					case 0:
						//注册成功
						loginMain();
						break;
					case 1:
						Toast.makeText(RegisterActivityTwo.this, "该手机号已注册！", Toast.LENGTH_LONG).show();
						break;
					case 2:
						AuthCode.setText("");
						Toast.makeText(RegisterActivityTwo.this, "验证码有误,请重新输入！", Toast.LENGTH_LONG).show();
						break;
					case 3: 
						Toast.makeText(RegisterActivityTwo.this, "验证码已过期！", Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(RegisterActivityTwo.this, "注册失败，请稍候重试", Toast.LENGTH_LONG).show();
						break;
				}
			}
		}

	}
	/** 注册成功后用IMSI登录，取不到IMSI时转到登录页面 */
	private void loginMain() {
		String loginName = Util.getIMSI(this);
		Log.i("kc", "imsi=={"+loginName+"}");
			// A null or blank IMSI cannot serve as a login name, so the user is sent to the manual
			// login screen instead.
			if (loginName != null && !loginName.trim().equals("")) {
				LoginProtocol lp = new LoginProtocol();
				lp.setImsi(loginName);
				ManageConfig.getInstance().client.login(lp);
				// Raised only after the request is sent, which lets LoginResultReceiver react to
				// this login and ignore others.
				islo = true;
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
	}
	
	
	/**
	 * 接收手机发送验证码结果的广播
	 *
	 */
	private class CodeRegistResultProtocol extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SendRegistResultProtocol srrp = (SendRegistResultProtocol) intent
					.getSerializableExtra("CodeRegister");
			if(srrp!=null){
				int errorId=srrp.getErrorID();
				Log.i("weihu", "errorId=="+errorId);
				// 0 means the code was sent, 1 means the number is already registered, and every
				// other value is reported as a system error.
				switch(errorId){
					case 0:  
						Toast.makeText(RegisterActivityTwo.this, "已发送验证码！", Toast.LENGTH_LONG).show();
						break;
					case 1:
						Toast.makeText(RegisterActivityTwo.this, "该手机号已经注册！", Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(RegisterActivityTwo.this, "系统错误!", Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	/***
	 * 注册验证码发送结果广播
	 */
	private void CodeRegistResultProtocol() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.code.result");
		registerReceiver(codeRegistResultProtocol, filter);
	}
	/**
	 * 解除验证码发送结果广播
	 */
	private void ReleasRegistCodeRegistResultProtocol() {
		unregisterReceiver(codeRegistResultProtocol);
	}
	/***
	 * 登录监听
	 */
	private void registerLoginResultReceiver() {
		// Any exception here is ignored, so the screen still opens even if the login listener
		// could not be registered.
		try {
			registerReceiver(loginResultReceiver, new IntentFilter(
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
	/***
	 * 验证码发送结果广播
	 */
	private CodeRegistResultProtocol codeRegistResultProtocol = new CodeRegistResultProtocol();
	
	/***
	 * 注册广播
	 */
	private ConfigRegistResultReceiver configRegistResultReceiver = new ConfigRegistResultReceiver();
	/**
	 * 接收登录的结果
	 */
	private class LoginResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result is taken from the client's cached data, not from the intent's extras.
			LoginResultProtocol loginResultProtocol = ManageConfig.getInstance().client
					.getCacheData().getLoginResultProtocol();
			if(loginResultProtocol!=null&&islo){
				islo = false;
				Log.i("kc","getErrorID=={"+loginResultProtocol.getResultProtocol().getErrorID()+"}");
				if(loginResultProtocol.getResultProtocol().getErrorID()!=0 ){
		        	// The error text is carried in obj only to build the toast; the handler never
		        	// reads it.
		        	Message _Message = Message.obtain();
		        	_Message.obj = loginResultProtocol.getResultProtocol().getError();
		        	// The error shows for three seconds before the login screen opens.
		        	Toast.makeText(RegisterActivityTwo.this, (String) _Message.obj, Toast.LENGTH_LONG).show();
		        	_Handler.sendMessageDelayed(_Message, 3000);
				}else{
				//登录成功
					switch (loginResultProtocol.getMainType()) {
					case 1:
						startActivity(new Intent(RegisterActivityTwo.this, Main.class));
						break;
					case 2:
						startActivity(new Intent(RegisterActivityTwo.this, Main.class));
						break;
					default:
						startActivity(new Intent(RegisterActivityTwo.this, Main.class));
						break;
					}
				finish();
				}
			}
		}
	}
	/***
	 * 登录广播
	 */
	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();
	/***
	 * 销毁
	 */
	
	protected void onDestroy()
	{
		// Unregisters the three receivers that onCreate registered; only the login receiver's
		// release is wrapped in a try block.
		super.onDestroy();
		// 销毁Activity时，清除该Activity占用资源
		//销毁ProgressDialog的资源，防止内存泄漏
		Util.closeProgressDialog();
		ReleaseRegistConfigRegistReceive();
		ReleasRegistCodeRegistResultProtocol();
		RelaseRegisterLoginResultReceiver();
    }
}
