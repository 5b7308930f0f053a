/*
 * Runs a password-change screen: three text fields are checked as focus moves and again when the
 * confirm button is pressed, then the old and new passwords go to ManageConfig's client. The
 * result comes back later as a broadcast handled by ChangePasswordReceiver, which is registered in
 * onCreate and unregistered in onDestroy, so results are handled only while this screen exists.
 * The progress dialog opened on confirm is closed in every local validation failure and in each
 * branch of the receiver. On success, the action string of the intent that launched this activity
 * decides whether the user is sent to LoginActivity or WelcomeActivity.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.LoginActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.WelcomeActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.settings.ChangePasswordProtocol;
import cn.com.midelia.dangyuan.protocol.settings.ChangePasswordResultProtocol;
import cn.com.midelia.dangyuan.utils.Util;

public class SettingsPassword extends Activity {
	private TextView titleTextView;
	private Button backButton;
	private Button button_queren;
	// 旧密码
	private EditText old_password;
	// 新密码
	private EditText news_password;
	// 确认新密码
	private EditText ET_cofirm_password;

	/**
	 * These three strings are filled only when the confirm button is clicked; the receiver never
	 * reads them.
	 */
	String oldPassword;
	String newsPassword;
	String ConfirmNewPassword;

	/**
	 * 修改密码广播接收者
	 */
	private ChangePasswordReceiver changePasswordReceiver = new ChangePasswordReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_change_password);
		init();
		listener();
		// Registration here pairs with the single unregisterReceiver call in onDestroy; moving one
		// without the other would make unregisterReceiver throw IllegalArgumentException for a
		// receiver that is not registered.
		RegisterChangePasswordReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RelaseChangePasswordReceiver();
	}

	private void init() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("修改密码");
		button_queren = (Button) findViewById(R.id.mima_queren);
		backButton = (Button) findViewById(R.id.backButton);
		old_password = (EditText) findViewById(R.id.old_password);//原密码
		news_password = (EditText) findViewById(R.id.news_passwrod);//新密码
		ET_cofirm_password = (EditText) findViewById(R.id.ET_cofirm_password);//确认新密码
	}

	private void listener() {

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 新密码的焦点监听
		news_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only a hint: entering the new-password field with an empty old password shows a
				// dialog whose OK button moves focus back, but typing itself is never blocked.
				if (hasFocus) {
					String st = old_password.getText().toString().trim();
					if (st.equals("")) {
						new AlertDialog.Builder(SettingsPassword.this)
								.setMessage("请先输入原密码！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												old_password.requestFocus();
											}
										}).show();
					}
				}
			}
		});
		// 新密码 输入监听
		news_password.addTextChangedListener(new TextWatcher() {// edittext监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 达到最大长度时提示
				if (news_password.getText().length() == 12)
				{
					// The test is == 12 after every edit, so the toast appears each time an edit
					// leaves exactly twelve characters, for example when typing the twelfth one;
					// this code itself does not stop a thirteenth.
					Toast.makeText(getApplication(), "您最多只能输入12位字符！",
							Toast.LENGTH_SHORT).show();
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
		// 确认新密码的焦点监听
		ET_cofirm_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The old password is checked first; only when it is non-empty is the new password
				// compared with it, so an empty new field against a non-empty old one raises no
				// dialog.
				if (hasFocus) {
					String st = old_password.getText().toString().trim();
					if (!st.equals("")) {
						String news = news_password.getText().toString().trim();
						String old = old_password.getText().toString().trim();
						if (news.equals(old)) {
							// 新密码与旧密码一致
							new AlertDialog.Builder(SettingsPassword.this)
									.setMessage("您输入的新密码不能和原密码相同！")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Clearing both new fields and refocusing
													// news_password triggers that field's focus
													// listener, but since the old password is non-empty
													// here, no second dialog follows.
													news_password.setText("");
													ET_cofirm_password
															.setText("");
													news_password
															.requestFocus();
												}
											}).show();
						}
					} else {
						new AlertDialog.Builder(SettingsPassword.this)
								.setMessage("请先输入原密码！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												old_password.requestFocus();
											}
										}).show();
					}
				}
			}
		});
		// 确认新密码的输入监听
		ET_cofirm_password.addTextChangedListener(new TextWatcher() {// edittext监听
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// 达到最大长度时提示
						if (ET_cofirm_password.getText().length() == 12)
						{
							Toast.makeText(getApplication(), "您最多只能输入12位字符！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		button_queren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("onReceive", "==========开始监听按钮================");
				oldPassword = old_password.getText().toString().trim();// 旧密码
				newsPassword = news_password.getText().toString().trim();// 新密码
				ConfirmNewPassword = ET_cofirm_password//确认新密码
						.getText().toString().trim();

				// The progress dialog opens before any validation, so each failing branch below
				// must call closeProgressDialog itself; a new branch that skips it would leave the
				// dialog showing.
				Util.startProgressDialog(SettingsPassword.this, false, false, null);
				// Only the lower bound is tested: trimmed lengths must both be at least 8, so
				// "abcdefg" (7) fails and "abcdefgh" (8) passes; leading and trailing spaces are
				// dropped before both the check and the send.
				if (newsPassword.length() > 7
						&& ConfirmNewPassword.length() > 7) {

					if (newsPassword.equals(ConfirmNewPassword)) {
						// At this point the confirm value equals the new one, so this is in effect
						// a new-versus-old comparison.
						if (!(ConfirmNewPassword.equals(oldPassword))) {
							//把原密码和新密码放入修改密码协议中，跟服务器交互
							ChangePasswordProtocol	loginProtocol = new ChangePasswordProtocol();
							loginProtocol.setOldPassword(oldPassword);
							loginProtocol.setNewPassword(newsPassword);
							// Only the request is sent here; closing the progress dialog and
							// reacting to the outcome are left to ChangePasswordReceiver.
							ManageConfig
							.getInstance().client.changePassword(loginProtocol);
						} else {
							Util.closeProgressDialog();
							new AlertDialog.Builder(SettingsPassword.this)
									.setTitle("提示信息").setMessage("您输入的新密码不能和原密码相同！")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Unlike the focus check, this path clears all three
													// fields and restarts at the old password.
													old_password.setText("");
													news_password.setText("");
													ET_cofirm_password
															.setText("");
													old_password
															.requestFocus();
												}
											}).show();
						}
					} else {
						Util.closeProgressDialog();
						new AlertDialog.Builder(SettingsPassword.this)
								.setMessage("您输入密码不一致，请重新输入！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												news_password.setText("");
												ET_cofirm_password.setText("");
												news_password.requestFocus();
											}
										}).show();
					}
				} else {
					// Reached when either new field is shorter than 8 characters after trimming;
					// the old password is kept and only the new fields are cleared.
					Util.closeProgressDialog();
					new AlertDialog.Builder(SettingsPassword.this)
							.setTitle("提示信息")
							.setMessage("您输入的密码有误，请输入8到12位字符密码！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											news_password.setText("");
											ET_cofirm_password.setText("");
											news_password.requestFocus();
										}
									}).show();
				}
			}
		});

	}
	
	/**
	 * 注册修改密码的广播
	 */
	private void RegisterChangePasswordReceiver() {
		// The action must match the one used by whatever sends the change-password result, or
		// onReceive is never called.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.editpassword.result");
		// From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED so only broadcasts
		// from this app reach it; older versions use the two-argument overload, which takes no
		// export flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(changePasswordReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(changePasswordReceiver, filter);
		}
	}

	/**
	 * 释放修改密码的广播
	 */
	private void RelaseChangePasswordReceiver() {
		unregisterReceiver(changePasswordReceiver);
	}
//****************************************内部类**********************************************
	
	private class ChangePasswordReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("onReceive", "==========ChangePasswordReceiver================");
			// The result travels as a Serializable extra under this key; when it is absent the
			// method returns early without closing the progress dialog.
			ChangePasswordResultProtocol	changePasswordResultProtocol = (ChangePasswordResultProtocol) intent
					.getSerializableExtra("changePasswordResultProtocol");
			if (changePasswordResultProtocol == null) {
				return;
			}
			// Status codes as handled below: 1 success, 2 failure, 3 wrong old password, any other
			// value is reported as a network error.
			int protocolma = changePasswordResultProtocol.getStatus();
			Log.i("onReceive", "**protocolma**值为："+protocolma);
				// 收到状态码，根据状态码匹配业务逻辑
			switch (protocolma) {
			// 客户端收到状态码为1的时候，说明密码修改成功
			case 1:
				Util.closeProgressDialog();
				// getIntent returns the intent that started this activity, and its action string
				// is used as a mode flag; any value other than "0" or "1" closes the progress
				// dialog but shows nothing further.
				Intent intent_value = getIntent();// 通过getIntent方法接收它的内容
				String name = intent_value.getAction();// 用getAction方法把它放到一个字符串中
				// 根据此条字符串的值决定返回的界面
				if (name.equals("0")) {
					new AlertDialog.Builder(SettingsPassword.this)
							.setTitle("提示信息")
							.setCancelable(false)
							.setMessage("密码修改成功，点击确定返回到登陆界面！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													SettingsPassword.this,
													LoginActivity.class);
											// For the "0" path the saved password in loginFile is
											// blanked and boolean_ set to false; commit writes
											// synchronously, so LoginActivity sees the cleared
											// values when it starts.
											SharedPreferences sharedPreferences = getSharedPreferences(
													"loginFile",
													Activity.MODE_PRIVATE);
											SharedPreferences.Editor editor = sharedPreferences.edit();
											editor.putString("testpasswords", "");
											editor.putBoolean("boolean_", false);// 记住密码
											editor.commit();
											startActivity(intent);
											finish();
										}
									}).show();

				} else if (name.equals("1")) {
					new AlertDialog.Builder(SettingsPassword.this)
							.setTitle("提示信息")
							.setCancelable(false)
							.setMessage("密码修改成功，点击确定返回登陆界面！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// For the "1" path stored preferences are left alone
											// and WelcomeActivity gets RememberPassword=true;
											// FLAG_ACTIVITY_CLEAR_TOP removes activities above an
											// existing WelcomeActivity, which is why finish is not
											// called here.
											Intent intent = new Intent(
													SettingsPassword.this,
													WelcomeActivity.class);
											intent.putExtra("RememberPassword",
													true);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);

										}
									}).show();
				}
				break;
			case 2:// 修改失败
				Util.closeProgressDialog();
				// The toast uses the receiver's context argument rather than the application
				// context used by the length toasts.
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:// 原密码错误
				Util.closeProgressDialog();
				new AlertDialog.Builder(SettingsPassword.this).setTitle("提示信息")
						.setMessage("原密码输入有误！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// A wrong old password clears every field, since the new
										// values must be retyped along with the corrected old one.
										old_password.setText("");
										news_password.setText("");
										ET_cofirm_password.setText("");
										old_password.requestFocus();

									}
								}).show();
				break;
			default:
				// Any status besides 1, 2 and 3 ends up here, including 0 or negative values.
				Util.closeProgressDialog();
				Toast.makeText(context, "修改失败网络连接异常！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back finishes the activity directly; every key, back included, returns false without
		// calling super, so the activity's default key handling never runs.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			finish();
		}
		return false;
	}
}
