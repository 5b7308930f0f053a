/*
 * Runs the login screen. It fills the name and password fields from the "loginFile" preferences,
 * checks the input, saves the credentials and sends a LoginProtocol through a newly created
 * IMClient while a progress dialog shows. The outcome comes back as a broadcast.
 * LoginResultReceiver reads the cached result from that client, stores city and user ids in
 * ManageConfig, and either opens Main or shows the error. SocketTimeOutReceiver shows a timeout
 * dialog instead. The shared isLogin flag lets only one of the two receivers act on each attempt;
 * both receivers are registered in onCreate and unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

import org.apache.commons.lang.StringUtils;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {
	public final static String Tag = "LoginActivity";
	private EditText _EditTextName;
	private EditText _EditTextPass;
	private Button _ButtonLogin;
	/**
	 * Set to 2 once a request has been sent, so that the back key then closes the progress dialog
	 * and resets this to 1 instead of starting the exit sequence.
	 */
	int loginState = 1;//登录监听状态 1 闲置，2为正在登录中
	private TextView register;
	private CheckBox checkBox_password;//密码复选框
	private SharedPreferences sharedPreferences;//sharedPreferences
	private SharedPreferences.Editor editor;
	private boolean Register;//表示是否是点击立即注册的页面跳转到登录界面
	/**
	 * Set by initTest and tiyan just before sending; whichever receiver sees it first clears it,
	 * so a later result or timeout broadcast for the same attempt is ignored.
	 */
	private boolean isLogin = false;
	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();
	private SocketTimeOutReceiver socketTimeOutReceiver = new SocketTimeOutReceiver();
	
	/**
	 * Shows msg.obj as a short toast, for validation prompts and server error text; msg.obj must
	 * be non-null because toString is called on it.
	 */
	private Handler _Handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.newlogin);
		ApplicationEx.getInstance().addActivity(this);
		System.out.println("开始----------LoginActivity-------》onCreate");
		Util.releaseNoti(this, 1234);
		init();
		// Both receivers are registered once here, before any login can start, and unregistered in
		// onDestroy; Android throws IllegalArgumentException if a receiver is unregistered without
		// being registered.
		registerLoginResultReceiver();
		registerSocketTimeOutReceiver();
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(getIntent()!=null)
		{
			// onStart runs on every return to the foreground, so a Register extra clears the
			// fields again even after a restart; saved values are loaded only once, in init.
			this.Register=getIntent().getBooleanExtra("Register", false);
			if(Register)
			{
				// 用户重新注册后，登陆界面姓名和密码清空为空
				_EditTextName.setText("");
				_EditTextPass.setText("");
			}
		}
		
	}
	
	protected void onResume() {
		super.onResume();
        // Every time the screen resumes without a network, Network.setNetWorkMethod is called
        // again.
        if(!Network.checkNetWork(this)){
			
			Network.setNetWorkMethod(this);
			
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationEx.getInstance().removeActivity(this);
		Log.i("loging", "============  onDestroy    =====");
		RelaseRegisterLoginResultReceiver();
		releaseRegisterSocketTimeOutReceiver();
	}
	
	private void init()
	{
		// Uses the same preference file and keys ("testloginname", "testpasswords", "boolean_")
		// that initTest writes.
		sharedPreferences = this.getSharedPreferences("loginFile",Context.MODE_PRIVATE);
		_EditTextName = (EditText)this.findViewById(R.id.ET_name);
		_EditTextPass = (EditText)this.findViewById(R.id.ET_password);
		
		register = (TextView) this.findViewById(R.id.register);
		if (this.getIntent() != null)
		{
			Register = this.getIntent().getBooleanExtra("Register", false);
			if(Register)
			{
				// 用户重新注册后，登陆界面姓名和密码清空为空
				_EditTextName.setText("");
				_EditTextPass.setText("");
			}else
			{
				// 否则填入已保存的用户名和密码
				_EditTextName.setText(sharedPreferences.getString("testloginname",""));
				_EditTextPass.setText(sharedPreferences.getString("testpasswords",""));
				
			}	
		}
		// 立即注册按钮单击事件
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivityTwo.class));
			}
		});
		
		_ButtonLogin = (Button)this.findViewById(R.id.bt_commit);
		
		//有IMSI时恢复保存的复选框状态，否则默认勾选
		checkBox_password=(CheckBox)this.findViewById(R.id.checkBox_password);
		// With no IMSI (null or ""), the checkbox starts checked. Otherwise it takes the saved
		// "boolean_" state, which defaults to false.
		String imsi=Util.getIMSI(this);
		if(imsi==null||imsi.equals("")){
			checkBox_password.setChecked(true);
		}else{
			checkBox_password.setChecked(sharedPreferences.getBoolean("boolean_", false));
		}
		
		
		
		TextView tv_ban_ben = (TextView) findViewById(R.id.tv_ban_ben);
		tv_ban_ben.setVisibility(View.GONE);
		
		ImageView iv_ti_yan = (ImageView) findViewById(R.id.iv_ti_yan);
		iv_ti_yan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tiyan();
			}
		});
		
		/**
		 * 登陆按钮
		 */
		_ButtonLogin.setTag(new LoginProtocol());
		_ButtonLogin.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				// The button stays unfocusable while an attempt is pending. It becomes focusable
				// again here if validation fails, or later in either receiver.
				v.setFocusable(false);
				if(inValidate())
				{
					initTest();
				}else{
					v.setFocusable(true);
				}
			}
		});
		
		_EditTextName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the password tied to the saved name. With "abc" saved, typing "ab" clears
				// the password, and completing "abc" fills the saved one back in. Changing the
				// password field does not fire this watcher, which is attached only to the name
				// field.
				String login_name =LoginActivity.this._EditTextName.getText().toString();
				if(!login_name.equals(sharedPreferences.getString("testloginname",""))){
					_EditTextPass.setText("");
				}else{
					_EditTextPass.setText(sharedPreferences.getString("testpasswords",""));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				
			}

		});
		
		Util.releaseNoti(this, 1234);
	}
	
	
	/**
	 * 校验用户名和密码是否已填写
	 * @return
	 */
	private boolean inValidate()
	{
		// Checks the name first and the password only if the name passes, so one click shows at
		// most one toast. StringUtils.isBlank treats null, empty and whitespace-only text as
		// missing.
		boolean bool = false;
		String name = _EditTextName.getText().toString();
		if(StringUtils.isBlank(name))
		{
			Message _Message = Message.obtain();
			_Message.obj = getResources().getString(R.string.login_toast_name);
			_Handler.sendMessage(_Message);
			
			_EditTextName.setFocusable(true);
			_EditTextName.setFocusableInTouchMode(true);
			_EditTextName.requestFocus();
		}else{
			String pass = _EditTextPass.getText().toString();
			if(StringUtils.isBlank(pass))
			{
				Message _Message = Message.obtain();
				_Message.obj = getResources().getString(R.string.login_toast_pass);
				_Handler.sendMessage(_Message);
				
				_EditTextPass.setFocusable(true);
				_EditTextPass.setFocusableInTouchMode(true);
				_EditTextPass.requestFocus();
			}else{
				bool = true;
			}
		}
		return bool;
	}
	
	private void initTest() 
	{
		// The flag is raised before the request goes out so that the receivers accept the response
		// to this attempt.
		isLogin = true;
		ManageConfig.activity = LoginActivity.this;
		// Each attempt replaces the client held by the ManageConfig singleton; LoginResultReceiver
		// later reads its result cache from this same instance.
		ManageConfig.getInstance().client =new IMClient(ManageConfig.getInstance(), this);
		// The name is always saved and the checkbox state is always stored. The password is stored
		// only when the box is checked and is overwritten with "" otherwise. commit writes
		// synchronously before the request is sent.
		editor = this.getSharedPreferences("loginFile",Context.MODE_PRIVATE).edit();
		// SharedPreferences保存登录名
		editor.putString("testloginname", _EditTextName.getText().toString());
				
		if(checkBox_password.isChecked())
		{
			Log.i("check", "勾选后将要保存的状态是" + checkBox_password.isChecked());
			editor.putBoolean("boolean_", checkBox_password.isChecked());
			// SharedPreferences保存密码
			editor.putString("testpasswords", _EditTextPass.getText().toString());
		}else
		{
			editor.putBoolean("boolean_", checkBox_password.isChecked());
			// SharedPreferences保存密码
			editor.putString("testpasswords", "");		
		}
		editor.commit();
		
		LoginProtocol loginProtocol = new LoginProtocol();
		loginProtocol.setLoginName(_EditTextName.getText().toString());
		loginProtocol.setPassword(_EditTextPass.getText().toString());
		loginProtocol.setImsi(Util.getIMSI(this));
		loginProtocol.setLoginType(1);
		ManageConfig.getInstance().client.login(loginProtocol);
		Util.startProgressDialog(LoginActivity.this, false, false, null);
		loginState=2;
	}
	
	private void registerLoginResultReceiver(){
		IntentFilter filter = new IntentFilter();
	    filter.addAction("cn.com.midelia.login.result");
	    registerReceiver(loginResultReceiver, filter);
	}
	
	private void RelaseRegisterLoginResultReceiver(){
		unregisterReceiver(loginResultReceiver);
	}
	
	
	private class LoginResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A result broadcast with no pending attempt does nothing, and the flag is cleared
			// before any other work so that a repeat broadcast is dropped.
			if(isLogin){//保证登录后只被调用一次
				isLogin = false;
				if(_ButtonLogin != null){
					_ButtonLogin.setFocusable(true);
				}
				// The result comes from the client's cache, not from the intent extras. The cityId
				// and userId copied into ManageConfig are static-style shared state for later
				// screens.
				LoginResultProtocol loginResultProtocol = ManageConfig.getInstance().client.getCacheData().getLoginResultProtocol();
				if(loginResultProtocol != null){
					ManageConfig.getInstance().cityId = loginResultProtocol.getCityId();
				}

				// The dialog closes even when the cached result is null; in that case the screen
				// just stays open with the button usable again.
				Util.closeProgressDialog();
				if(loginResultProtocol != null && loginResultProtocol.getMeUserInfoProtocol() != null){
					ManageConfig.userId = loginResultProtocol.getMeUserInfoProtocol().getUserId();
				}
				
				
				if(loginResultProtocol != null)
				{
					Log.i("login", "login=["+loginResultProtocol.getMainType()+"]");
					// A nonzero errorID shows the server's error text and leaves the screen open
					// for a retry. A zero errorID broadcasts the main city, opens Main and
					// finishes this activity.
					if(loginResultProtocol.getResultProtocol().getErrorID() != 0){
						Message _Message = Message.obtain();
						_Message.obj = loginResultProtocol.getResultProtocol().getError();
						_Handler.sendMessage(_Message);
					}else{
						initText();
						System.out.println("MainType===>"+loginResultProtocol.getMainType());
						// Every branch, cases 1, 2 and 5 and the default, starts Main, so MainType
						// is only logged here.
						switch(loginResultProtocol.getMainType()){
						case 1:
							startActivity(new Intent(LoginActivity.this, Main.class));
							break;
						case 2:
							startActivity(new Intent(LoginActivity.this, Main.class));
							break;
						case 5:
							startActivity(new Intent(LoginActivity.this, Main.class));
							break;
						default://进入主界面
							startActivity(new Intent(LoginActivity.this, Main.class));
							break;
						}
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * 发送主城市结果广播
	 */
	public void initText(){
		SendReceiver.broadcastMainCityResult();
	}
	
	
	/**
	 * 记录上次按返回键的时间
	 */
	private long exitTime = 0;
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		
	    // Only the first back event of a press counts. During a login, back closes the dialog.
	    // Otherwise, two presses within 2000 ms ask for confirmation: a press at t=0 records the
	    // time (exitTime starts at 0), a press at t=1500 opens the dialog, and a press at t=2500
	    // would only record the time again.
	    if((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0)
	    {
	    	if(loginState==2){
	    		Util.closeProgressDialog();
	    		loginState=1;
	    	}else{
	    	
	    	
	    		if((System.currentTimeMillis()-exitTime) > 2000){
	    			exitTime = System.currentTimeMillis();  
	    		}else{
		    		new AlertDialog.Builder(this)
		    		.setTitle("提示信息")
		    		.setCancelable(false)
		    		.setMessage("您是否要退出程序？")
		    		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
		    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming closes the activities tracked by ApplicationEx, which
							// this screen joins in onCreate and leaves in onDestroy.
							ApplicationEx.getInstance().exitActivity();
						}
					}).show();
	    		}
	    	}
	    }else{
	    	result=super.onKeyDown(keyCode, event);
	    }
	    
	    return result;
	  
	}
	
	/**
	 * Follows the same steps as initTest, but with a fixed name and password set in code and
	 * without writing preferences. The result goes through the same receivers.
	 */
	private void tiyan() {
		isLogin = true;
		ManageConfig.activity = LoginActivity.this;
		ManageConfig.getInstance().client =new IMClient(ManageConfig.getInstance(), this);

		LoginProtocol loginProtocol = new LoginProtocol();

		loginProtocol.setLoginName("10000");
		loginProtocol.setPassword("10000");
		loginProtocol.setImsi(Util.getIMSI(this));
		loginProtocol.setLoginType(1);
		ManageConfig.getInstance().client.login(loginProtocol);
		
		Util.startProgressDialog(LoginActivity.this, false, false, null);
		loginState=2;
	}
	
	//注册socket连接超时时的广播接收者
		private void registerSocketTimeOutReceiver()
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.midelia.httpsockettimeout.receiver");
			registerReceiver(socketTimeOutReceiver, filter);
		}
		//释放注册socket连接超时时的广播接收者
		private void releaseRegisterSocketTimeOutReceiver()
		{
			unregisterReceiver(socketTimeOutReceiver);
		}
		
		private class SocketTimeOutReceiver extends BroadcastReceiver
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// A timeout is handled only while an attempt is pending, and clearing the flag
				// stops a later login result from opening Main.
				if(isLogin){
					isLogin = false;
					if(_ButtonLogin != null){
						_ButtonLogin.setFocusable(true);
					}
					messageShowHandler.sendEmptyMessage(1);//socket超时
				}
			}
		}
		
		private Handler messageShowHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what){
				// Closes the progress dialog and shows a non-cancelable alert; its only button
				// finishes the activity, so the user has to reopen the login screen.
				case 1://提示socket超时
					Util.closeProgressDialog();
					
					new AlertDialog.Builder(LoginActivity.this)
		    		.setTitle("提示信息")
		    		.setCancelable(false)
		    		.setMessage("网络连接超时, 请稍候再试...")
		    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginActivity.this.finish();
						}
					}).show();
					break;
				default:break;
				}
			}
		};
}
