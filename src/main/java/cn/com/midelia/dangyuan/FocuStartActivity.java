/*
 * Decides at launch whether the user can go straight to WelcomeActivity or must log in first.
 * onCreate reads the device IMSI: with no IMSI it looks for a remembered login name and password
 * in the "loginFile" preferences, and with an IMSI it looks for a stored IMSIData row; a hit on
 * either starts WelcomeActivity at once. Otherwise CheckRunnable polls until the network is up,
 * then loginMain sends a login request through the shared IMClient on its own thread.
 * LoginResultReceiver and SocketTimeOutReceiver handle the reply, and the isLoginresult flag makes
 * sure only the first of them acts. onDestroy unregisters both receivers and interrupts the poll.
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.IMSIData;
import cn.com.midelia.dangyuan.databases.IMSIDataDao;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 启动加载显示的界面
 *
 */
public class FocuStartActivity extends Activity
{
	/**
	 * Set to true only after loginMain sends a request; each receiver clears it before acting, so
	 * a late result or timeout after the first is ignored.
	 */
	private boolean isLoginresult = false;
	private Thread _Thread;
	/**
	 * Cleared on the first failed login so that repeated failure messages open LoginActivity only
	 * once.
	 */
	private boolean isLogin = true; // 是否需要登录
	private CheckRunnable _checkThread;
	private Dialog _dialog;
	/**
	 * Assigned only in the IMSI branch of onCreate that has no stored record; the handlers and
	 * LoginResultReceiver use it to start activities and to finish this one.
	 */
	private Activity mainContext;
	
	private IMSIDataDao imsiDataDao;
	
	
	/**
	 * Stays empty when Util.getIMSI returns nothing, which StringUtils.isBlank then treats as "no
	 * IMSI".
	 */
	private String imsi = "";
	
	/**
	 * 主接收器
	 */
	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();
	
	/**
	 * 网络请求超时接收器
	 */
	private SocketTimeOutReceiver socketTimeOutReceiver = new SocketTimeOutReceiver();
	
	/**
	 * 显示系统暂时无法访问的提示框
	 */
	private Handler messageShowHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				// Sent only by SocketTimeOutReceiver when a pending login times out.
				case 1:
					Util.closeProgressDialog();
					// Not cancelable, so the only way out is the OK button, which closes this
					// activity.
					new AlertDialog.Builder(mainContext)
					.setTitle("提示信息")
					.setCancelable(false)
					.setMessage("系统暂时无法访问，请稍后重试！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mainContext.finish();
						}
							}).show();
					break;
				default:
					
					break;
			}
		};
	};
	private String loginName;
	private String password;
	SharedPreferences sharedPreferences;
	private boolean rememberPasswords;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ApplicationEx.getInstance().addActivity(this);
		
		
		imsi = Util.getIMSI(this);
		sharedPreferences = getSharedPreferences("loginFile", Activity.MODE_PRIVATE); 
		//取得DAO对象  
        imsiDataDao = ((ApplicationEx)getApplication()).getDaoSession().getIMSIDataDao();
		Log.i("imsi", "获取到的imsi的值为："+"["+imsi+"]");
		//若无法获取到imsi时，进一步判断是否能从登陆工程中获取到用户名及密码
		if(StringUtils.isBlank(imsi)) {
			rememberPasswords = sharedPreferences.getBoolean("boolean_", false);
			//能获取到保存的用户名及密码时，直接启动主工程界面
			if(rememberPasswords) {
				loginName = sharedPreferences.getString("testloginname", "");
				password = sharedPreferences.getString("testpasswords", "");
				// Both values must be non-blank; a remembered flag with an empty name or password
				// falls through to the network poll.
				if(StringUtils.isNotBlank(loginName) && StringUtils.isNotBlank(password)) {
					Intent intent = new Intent(FocuStartActivity.this, WelcomeActivity.class);
					startActivity(intent);
					finish();
					return;
				}
			}
			//无法获取到用户名及密码时，等待网络可用后进入登陆流程
			if (_checkThread == null) 
			{
				_checkThread = new CheckRunnable();
				_checkThread.start();
			}
		}else {
			//从local数据库中详细查询是否存在该用户的登录信息，并取得当前主工程模块的设置信息
			List<IMSIData> imsiDatas = imsiDataDao.queryBuilder().where(IMSIDataDao.Properties.Imsi.eq(imsi)).list(); 
			IMSIData imsiData = null;
			if(imsiDatas != null && imsiDatas.size() > 0){
				imsiData = imsiDatas.get(0);
			}
			if(imsiData != null) {
				//启动主工程模块对应的设置信息并启动
				String data = imsiData.getData();
				// Both branches start WelcomeActivity, so any stored row, whatever its data value,
				// skips login.
				if(data.equals(String.valueOf(2))){
					Intent intent = new Intent(FocuStartActivity.this, WelcomeActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(FocuStartActivity.this, WelcomeActivity.class);
					startActivity(intent);
				}
				finish();
			}else {
				// No local record exists for this IMSI, so the client and receivers are set up
				// here for a network login.
				setContentView(R.layout.welcome);
				mainContext = this;
				ManageConfig.activity = this;
				 
				// The client must exist before loginMain calls login on it from the poll's worker
				// thread.
				ManageConfig.getInstance().client = new IMClient(ManageConfig.getInstance(), this);
			
				registerLoginResultReceiver();
				registerSocketTimeOutReceiver();
			}
			
		}
			
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume()
	{
		super.onResume();
		// Starts the poll when onCreate did not, such as on the IMSI path; the null check stops a
		// second poll on later resumes.
		if (_checkThread == null) 
		{
			_checkThread = new CheckRunnable();
			_checkThread.start();
		}
		// The dialog is rebuilt only when the network is down and no copy is already showing, so
		// repeated resumes do not stack dialogs.
		if (!Network.checkNetWork(FocuStartActivity.this) && (_dialog == null || !_dialog.isShowing())) 
		{
			_dialog = new Dialog(FocuStartActivity.this, R.style.MyDialogStyle);
			View _dialogView = this.getLayoutInflater().inflate(R.layout.networksettings, null);
			Button _button = (Button) _dialogView.findViewById(R.id.focu_main_tab_settings_clear_determine);
			_button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					_dialog.dismiss();
					Intent intent = null;
					// On API levels above 10 this opens the general Settings screen; on older ones
					// it targets the wireless settings component directly.
					if (android.os.Build.VERSION.SDK_INT > 10)
					{
						intent = new Intent(Settings.ACTION_SETTINGS);
					} else
					{
						intent = new Intent();
						ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}
					FocuStartActivity.this.startActivity(intent);
				}
			});
			Button _buttonCancel = (Button) _dialogView.findViewById(R.id.focu_main_tab_settings_clear_cancel);
			_buttonCancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FocuStartActivity.this.finish();
				}
			});
			_dialog.setContentView(_dialogView);
			_dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Back is consumed, so the dialog can be left only through its two buttons.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						return true;
					} else
					{
						return false;
					}
				}
			});
			_dialog.show();
		}	
	}
	
	private Handler _Handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (isLogin)
			{	
				isLogin = false;
				Intent intent = new Intent();
				intent.setClass(FocuStartActivity.this, LoginActivity.class);
				startActivity(intent);
				mainContext.finish();
			}
			super.handleMessage(msg);
		}
	};
	
	private class MyRunnable implements Runnable
	{
		@Override
		public void run()
		{
			loginMain();
			
		}
	}

	/**
	 * Checks the network once a second; when it is up, it dismisses the network dialog, starts
	 * MyRunnable to log in, and exits.
	 */
	private class CheckRunnable extends Thread
	{
		@Override
		public void run()
		{
			// onDestroy interrupts the poll, so it ends with the activity.
			while (!isInterrupted())
			{
				boolean test = Network.checkNetWork(FocuStartActivity.this.getApplicationContext());
				Log.i("imsi", "test布尔值:"+"    "+test);
				if (test)
				{
					if (_dialog != null)
					{
						_dialog.dismiss();
					}
					_Thread = new Thread(new MyRunnable());
					_Thread.start();
					break;
				}
				else
				{
					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
						// An interrupt during the sleep clears the interrupted flag, so the loop
						// is left by returning rather than by the loop test.
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 注册接收返回登陆信息的接收器
	 */
	private void registerLoginResultReceiver()
	{
		// Failures are swallowed, so a registration error leaves the activity running without that
		// receiver.
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.com.midelia.login.result");
			registerReceiver(loginResultReceiver, intentFilter);
		} catch (Exception e)
		{

		}
	}

	/**
	 * 释放登陆信息接收器
	 */
	private void relaseRegisterLoginResultReceiver()
	{
		try
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, which happens on every path that skips the registration in onCreate; the
			// catch absorbs it.
			unregisterReceiver(loginResultReceiver);
		} catch (Exception e)
		{

		}
	}

	/**
	 * 注册网络请求超时接收器
	 */
	private void registerSocketTimeOutReceiver()
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.com.midelia.httpsockettimeout.receiver");
			registerReceiver(socketTimeOutReceiver, intentFilter);
		} catch (Exception e)
		{

		}

	}
	
	/**
	 * 释放网络请求超时接收器
	 */
	private void releaseRegisterSocketTimeOutReceiver()
	{
		try
		{
			unregisterReceiver(socketTimeOutReceiver);
		} catch (Exception e)
		{

		}
	}
	
	/**
	 * 主登陆信息接收处理类
	 */
	private class LoginResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The broadcast carries no payload; the result is read from the client's cache, and it
			// is ignored unless a request is still pending.
			LoginResultProtocol loginResultProtocol = ManageConfig.getInstance().client.getCacheData().getLoginResultProtocol();
			if (loginResultProtocol != null && isLoginresult)
			{
				isLoginresult = false;
				// A non-zero error ID counts as failure; the error text travels in the message,
				// but _Handler only opens LoginActivity.
				if (loginResultProtocol.getResultProtocol().getErrorID() != 0) // 说明未成功
				{
					Message _Message = Message.obtain();
					_Message.obj = loginResultProtocol.getResultProtocol().getError();
					_Handler.sendMessage(_Message);
				} else
				{
					int mainType = loginResultProtocol.getMainType();
					//向local数据库中保存获取到的用户登陆信息
					if(imsiDataDao != null){
						IMSIData imsiData =  null;
						//取得DAO对象  
				        imsiDataDao = ((ApplicationEx)getApplication()).getDaoSession().getIMSIDataDao();
						List<IMSIData> imsiDatas = imsiDataDao.queryBuilder().where(IMSIDataDao.Properties.Imsi.eq(imsi)).list(); 
						if(imsiDatas != null && imsiDatas.size() > 0){
							imsiData = imsiDatas.get(0);
						}
						if(imsiData != null){
							imsiData.setData(String.valueOf(mainType));
							imsiDataDao.update(imsiData);
						}else {
							imsiDataDao.insert(new IMSIData(null, imsi, String.valueOf(mainType)));
						}
					}
					
					// Both branches start WelcomeActivity, so the login type only affects what is
					// stored.
					if(mainType==2){
						startActivity(new Intent(mainContext,WelcomeActivity.class));
					}else {
						startActivity(new Intent(mainContext,WelcomeActivity.class));
					}
					mainContext.finish();
					
				}
			}
		}
	}
	
	private void loginMain() {
		if(StringUtils.isBlank(imsi)) {
			// With no IMSI, remembered non-blank credentials are needed for a network login;
			// without them, LoginActivity is opened instead.
			if(rememberPasswords && StringUtils.isNotBlank(loginName) && StringUtils.isNotBlank(password)) {
				LoginProtocol mLoginProtocol = new LoginProtocol();
				mLoginProtocol.setLoginName(loginName);
		        mLoginProtocol.setPassword(password);
				ManageConfig.getInstance().client.login(mLoginProtocol);
				isLoginresult = true;
			}else {
				Intent intent = new Intent();
				intent.setClass(FocuStartActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}else {
			// When an IMSI is available, it is sent as the only login credential.
			LoginProtocol mLoginProtocol = new LoginProtocol();
			mLoginProtocol.setImsi(imsi);
			ManageConfig.getInstance().client.login(mLoginProtocol);
			isLoginresult = true;
		}	
	}
	
	/**
	 * 请求超时提示
	 * 
	 */
	private class SocketTimeOutReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Acts only while a login is pending, and clears the flag so a later result broadcast
			// is dropped.
			if (isLoginresult)
			{
				isLoginresult = false;
				messageShowHandler.sendEmptyMessage(1);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		ApplicationEx.getInstance().removeActivity(this);
		relaseRegisterLoginResultReceiver();
		releaseRegisterSocketTimeOutReceiver();
		if (_checkThread != null)
		{
			_checkThread.interrupt();
		}
	}
	
	
}
