/*
 * Logs the user in and opens the Main screen. The name field is prefilled from the "loginFile"
 * preferences, and the saved password reappears whenever the typed name matches the saved one. On
 * a click both fields are checked for blanks. initTest then installs a new IMClient in
 * ManageConfig, saves the credentials, sends a login request and shows a progress dialog. Two
 * broadcast receivers, one for the login result and one for a socket timeout, handle the outcome.
 * isLogin lets only the first of them act on each request.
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
import android.widget.EditText;
import android.widget.Toast;

import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.IMClient;

import org.apache.commons.lang.StringUtils;

public class NewLoginActivity extends Activity {
	public static final String Tag = "LoginActivity";
	private Button _ButtonLogin;
	private EditText _EditTextName;
	private EditText _EditTextPass;
	private SharedPreferences sharedPreferences;
	/**
	 * Set to 2 by initTest and back to 1 only by the Back key. While it is 2, Back closes the
	 * progress dialog instead of finishing.
	 */
	int m = 1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlogin);
		Util.releaseNoti(NewLoginActivity.this, 1234);
		init();
		registerLoginResultReceiver();
		registerSocketTimeOutReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While offline, Network.setNetWorkMethod is invoked on every resume, not just the first.
		if (!Network.checkNetWork(this)) {
			Network.setNetWorkMethod(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The two receivers registered in onCreate are released here; both must be registered, or
		// unregisterReceiver throws.
		RelaseRegisterLoginResultReceiver();
		releaseRegisterSocketTimeOutReceiver();
	}

	private void init() {
		sharedPreferences = getSharedPreferences("loginFile",
				MODE_PRIVATE);
		_EditTextName = (EditText) findViewById(R.id.ET_name);
		_EditTextName.setText(sharedPreferences.getString("testloginname", ""));

		_EditTextPass = (EditText) findViewById(R.id.ET_password);
		_ButtonLogin = (Button) findViewById(R.id.bt_commit);

		_ButtonLogin.setTag(new LoginProtocol());
		_ButtonLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays unfocusable while a request is pending. Failed validation or
				// either receiver makes it focusable again.
				v.setFocusable(false);
				if (inValidate()) {
					initTest();
				} else {
					v.setFocusable(true);
				}
			}
		});
		_EditTextName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change that makes the name differ from the saved one clears the password.
				// Example: with "abc" saved, typing "ab" clears it, and typing "abc" again refills
				// the saved password.
				String login_name = _EditTextName.getText().toString();
				if (!login_name.equals(sharedPreferences.getString("testloginname", ""))) {
					_EditTextPass.setText("");
				} else {
					_EditTextPass.setText(sharedPreferences.getString("testpasswords", ""));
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
		Util.releaseNoti(NewLoginActivity.this, 1234);
	}

	/**
	 * Shows msg.obj as a toast. It is used for validation prompts and for server error text.
	 */
	private Handler _Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(NewLoginActivity.this, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns true only when both fields are non-blank; whitespace-only text such as "  " counts
	 * as blank. The name is checked first, so at most one prompt appears, and focus moves to the
	 * empty field.
	 */
	private boolean inValidate() {
		boolean validate = false;
		String name = _EditTextName.getText().toString();
		if (StringUtils.isBlank(name)) {
			Message _Message = Message.obtain();
			_Message.obj = getResources().getString(R.string.login_toast_name);
			_Handler.sendMessage(_Message);
			_EditTextName.setFocusable(true);
			_EditTextName.setFocusableInTouchMode(true);
			_EditTextName.requestFocus();
		} else {
			String pass = _EditTextPass.getText().toString();
			if (StringUtils.isBlank(pass)) {
				Message _Message = Message.obtain();
				_Message.obj = getResources().getString(R.string.login_toast_pass);
				_Handler.sendMessage(_Message);
				_EditTextPass.setFocusable(true);
				_EditTextPass.setFocusableInTouchMode(true);
				_EditTextPass.requestFocus();
			} else {
				validate = true;
			}
		}
		return validate;
	}

	/**
	 * Set when a request is sent. The first login-result or timeout broadcast clears it, so the
	 * other is dropped, as is any broadcast with no request pending.
	 */
	private boolean isLogin = false;

	private void initTest() {
		isLogin = true;
		ManageConfig.activity = this;
		// Each attempt replaces the shared client with a fresh IMClient bound to this activity.
		ManageConfig.getInstance().client = new IMClient(
				ManageConfig.getInstance(), this);
		SharedPreferences.Editor mEditor = getSharedPreferences("loginFile",
				MODE_PRIVATE).edit();
		// The credentials are saved before the server answers, so even a rejected login is
		// prefilled next time. commit() writes synchronously.
		mEditor.putString("testloginname", _EditTextName.getText().toString());
		mEditor.putString("testpasswords", _EditTextPass.getText().toString());
		mEditor.commit();
		LoginProtocol loginProtocol = new LoginProtocol();
		loginProtocol.setLoginName(_EditTextName.getText().toString());
		loginProtocol.setPassword(_EditTextPass.getText().toString());
		loginProtocol.setImsi(Util.getIMSI(this));
		loginProtocol.setLoginType(1);
		ManageConfig.getInstance().client.login(loginProtocol);
		Util.startProgressDialog(NewLoginActivity.this, false, false, null);
		m=2;
	}

	private void registerLoginResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.login.result");
		registerReceiver(loginResultReceiver, filter);
	}

	private void RelaseRegisterLoginResultReceiver() {
		unregisterReceiver(loginResultReceiver);
	}

	private class LoginResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores results when no request of this screen is pending.
			if (!isLogin) {
				return;
			}
			isLogin = false;
			if (_ButtonLogin != null) {
				_ButtonLogin.setFocusable(true);
			}
			// The result is read from the client's cache, not from the intent. A null result
			// closes the dialog and returns without any message.
			LoginResultProtocol loginResultProtocol = ManageConfig
					.getInstance().client.getCacheData()
					.getLoginResultProtocol();
			Util.closeProgressDialog();
			if (loginResultProtocol == null) {
				return;
			}
			Log.i("login", "login=[" + loginResultProtocol.getMainType() + "]");

			// A non-zero error id shows the server's error text and keeps this screen open for a
			// retry.
			if (loginResultProtocol.getResultProtocol().getErrorID() != 0) {
				Message _Message = Message.obtain();
				_Message.obj = loginResultProtocol.getResultProtocol()
						.getError();
				_Handler.sendMessage(_Message);
			} else {
				Log.i("login", "login=[" + loginResultProtocol.getMainType()
						+ "]");
				// Every main type currently opens Main. finish() then removes the login screen
				// from the back stack.
				switch (loginResultProtocol.getMainType()) {
				case 1:
					startActivity(new Intent(NewLoginActivity.this, Main.class));
					break;
				case 2:
					startActivity(new Intent(NewLoginActivity.this, Main.class));
					break;
				default:
					startActivity(new Intent(NewLoginActivity.this, Main.class));
					break;
				}
				finish();
			}
		}
	}

	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();

	private void registerSocketTimeOutReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.httpsockettimeout.receiver");
		registerReceiver(socketTimeOutReceiver, filter);
	}

	private void releaseRegisterSocketTimeOutReceiver() {
		unregisterReceiver(socketTimeOutReceiver);
	}

	/**
	 * Handles a socket timeout for a pending request by posting what=1 to messageShowHandler.
	 */
	private class SocketTimeOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isLogin) {
				return;
			}
			isLogin = false;
			if (_ButtonLogin != null) {
				_ButtonLogin.setFocusable(true);
			}
			NewLoginActivity.this
					.messageShowHandler
					.sendEmptyMessage(1);
		}

	}

	private SocketTimeOutReceiver socketTimeOutReceiver = new SocketTimeOutReceiver();

	/**
	 * 展示消息的handler
	 * */
	private Handler messageShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what=1 closes the progress dialog and shows a non-cancelable alert whose OK button
			// finishes the activity.
			switch (msg.what) {
			case 1:
				Util.closeProgressDialog();
				new AlertDialog.Builder(NewLoginActivity.this)
						.setTitle("提示信息")
						.setCancelable(false)
						.setMessage("网络连接超时, 请稍候再试...")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event (repeat count 0) is handled: with a request pending it only
		// closes the dialog, otherwise it finishes. The event is consumed either way, and held-key
		// repeats fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (m == 2) {
				Util.closeProgressDialog();
				m = 1;
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
