/*
 * Runs the app's five-tab main screen and keeps its bottom buttons, message badge and stored
 * launch flags in step. onCreate resets flags in the "loginFile" preferences, adds the tabs in the
 * order home, favorite, message, set, quit, and registers three broadcast receivers. It then picks
 * the starting tab from the launching intent. Later intents reach onNewIntent, which maps the
 * "main" extra to a tab, and clicks go through one shared listener; each path selects a tab and
 * gives one button its "_now" background. onDestroy unregisters the same three receivers, so
 * registration and release must stay paired.
 */
package cn.com.midelia.dangyuan;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateResultProtocol;
import cn.com.midelia.dangyuan.utils.FileUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends TabActivity {
	private static final String Tag = "MainActivity"; 
	private TabHost tabHost;
	private TabHost.TabSpec tabSpec;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RadioButton radioButton5;
	/**
	 * Static, so every instance of this class shares the badge count; PushListReceiver sets it and
	 * onDestroy resets it to 0.
	 */
	public static int count = 0;
	private TextView messageTextView;
	boolean isopen=false;
	private View _View;
	/**
	 * Each receiver is created once per activity, so the instance passed to registerReceiver in
	 * onCreate is the same one unregistered in onDestroy.
	 */
	private SetupReceiver setupReceiver = new SetupReceiver();
	BaseActivity baseActivity = new BaseActivity();
	private PushListReceiver pushListReceiver = new PushListReceiver();
	private PushListNumberReceiver pushListNumberReceiver = new PushListNumberReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ApplicationEx.getInstance().addActivity(this);
		DB.getInstance();
		Util.SystemToPrintln(Tag, "onCreate", 2);
		setContentView(VersionTools.getIdByName(this, "main", "layout"));

		// Mode 0 is Context.MODE_PRIVATE. The flags below are reset every time this screen is
		// created, whatever the previous session left.
		SharedPreferences shared = getSharedPreferences("loginFile", 0);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("loginone", false);
		editor.commit();
		final int time = shared.getInt("time", 0);
		int msgid = shared.getInt("msgid", 0);
		final int pushid = shared.getInt("pushid", -1);

		editor.putInt("ispush", 0);
		editor.putInt("version_update", 0);
		editor.putInt("islogin", 0);
		editor.commit();
		// A missing or zero interval becomes 30000, and a pushid of 0 becomes -1. Only the pushid
		// write is governed by its if; msgid is written back with its stored value every time, and
		// the commit below saves all three.
		if (time == 0)
			editor.putInt("time", 30000);
		if (pushid == 0)
			editor.putInt("pushid", -1);
			editor.putInt("msgid", msgid);
		editor.commit();
		Intent intent = getIntent();
		String string = intent.getStringExtra("main");
		int number = intent.getIntExtra("number", 0);
		if ("5".equals(string))
		{
		
		}
		// This broadcast is sent before this activity registers its receivers, and none of its
		// three filters uses this action.
		Intent inte = new Intent();
		inte.putExtra("boolean", false);
		inte.setAction("cn.com.midelia.push.boolean.receiver");
		sendBroadcast(inte);
		registerSetupReceiver();
		registerPushListNumberReceiver();
		messageTextView = (TextView) findViewById(R.id.message_number);
		radioButton1 = (RadioButton) findViewById(R.id.home);
		radioButton2 = (RadioButton) findViewById(R.id.favorite);
		radioButton3 = (RadioButton) findViewById(R.id.set);
		radioButton4 = (RadioButton) findViewById(R.id.quit);
		radioButton5 = (RadioButton) findViewById(R.id.message);
		_View = findViewById(R.id.message_radioButton);

		tabHost = getTabHost();
		// The starting backgrounds highlight home, matching tab 0, which the TabHost shows first.
		radioButton1.setBackgroundResource(R.drawable.home_now);
		radioButton2.setBackgroundResource(R.drawable.favorite);
		radioButton3.setBackgroundResource(R.drawable.set);
		radioButton4.setBackgroundResource(R.drawable.quit);
		_View.setBackgroundResource(R.drawable.message);
		int index = intent.getIntExtra("index", 0);

		// When the launcher passed a CityItem, its cityId is forwarded to the home tab as
		// "changecityid"; otherwise home starts without that extra.
		Intent myhomeIntent = new Intent(this, MyHomeActivity.class);
		if(intent != null)
		{
			if(intent.hasExtra("cityitem"))
			{
				CityItem cityItem = (CityItem)intent.getSerializableExtra("cityitem");
				if(cityItem != null)
				{
					myhomeIntent.putExtra("changecityid", cityItem.cityId);
				}
			}
		}
		// The order of addTab sets the indexes used by setCurrentTab: 0 home, 1 favorite, 2
		// message, 3 set, 4 quit.
		tabHost.addTab(tabHost.newTabSpec("TAB_HOME").setIndicator("Home")
				.setContent(myhomeIntent));
		tabHost.addTab(tabHost.newTabSpec("TAB_FAVORITE").setIndicator("Favorite")
				.setContent(new Intent(this, MyCollectActivity.class)));

		Intent intentw = new Intent(this, cn.com.midelia.dangyuan.slidingmenu.activity.PushMessageActivity.class);
		intentw.putExtra("type", 1);
		registerPushListReceiver();
		tabHost.addTab(tabHost.newTabSpec("TAB_MESSAGE").setIndicator("Message")
				.setContent(intentw));

		tabHost.addTab(tabHost.newTabSpec("TAB_SET").setIndicator("Set")
				.setContent(new Intent(this, MySettingsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("TAB_QUIT").setIndicator("Quit")
				.setContent(new Intent(this, ExitActivity.class)));
		
		// Any non-null "main" extra opens the message tab, whatever its value. For example, "main"
		// = "1" with number 3 shows tab 2 with the badge "3", while a number of 0 or no number
		// hides the badge.
		if (string != null) {
			radioButton1.setBackgroundResource(R.drawable.home);
			_View.setBackgroundResource(R.drawable.message_now);
			tabHost.setCurrentTab(2);
			if (number != 0) {
				messageTextView.setText(number+"");
				messageTextView.setBackgroundResource(R.drawable.message_number);
				messageTextView.setVisibility(View.VISIBLE);
			} else {
				messageTextView.setVisibility(View.GONE);
			}
		}
		// One listener serves all five buttons and the message container view, and it tells them
		// apart by view id.
		OnClickListenerRedioButton buttonListener = new OnClickListenerRedioButton();
		radioButton5.setOnClickListener(buttonListener);
		radioButton1.setOnClickListener(buttonListener);
		radioButton2.setOnClickListener(buttonListener);
		radioButton3.setOnClickListener(buttonListener);
		radioButton4.setOnClickListener(buttonListener);
		ManageConfig.getInstance().ANDROID_STATUS = 0;
		_View.setOnClickListener(buttonListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String string = intent.getStringExtra("main");
			int index = intent.getIntExtra("index", 0);
			if (!StringUtils.isBlank(string)) {
				
				Util.releaseNoti(this, index);
				
				
				switch (Integer.parseInt(string)) {
				case 1:

					radioButton1.setBackgroundResource(R.drawable.home_now);
					radioButton2.setBackgroundResource(R.drawable.favorite);
					radioButton3.setBackgroundResource(R.drawable.set);
					radioButton4.setBackgroundResource(R.drawable.quit);
					_View.setBackgroundResource(R.drawable.message);
					tabHost.setCurrentTab(0);
					break;
				case 2:
					radioButton1.setBackgroundResource(R.drawable.home);
					radioButton2.setBackgroundResource(R.drawable.favorite_now);
					radioButton3.setBackgroundResource(R.drawable.set);
					radioButton4.setBackgroundResource(R.drawable.quit);
					_View.setBackgroundResource(R.drawable.message);
					tabHost.setCurrentTab(1);
					break;
				case 3:
					radioButton1.setBackgroundResource(R.drawable.home);
					radioButton2.setBackgroundResource(R.drawable.favorite);
					radioButton3.setBackgroundResource(R.drawable.set_now);
					radioButton4.setBackgroundResource(R.drawable.quit);
					_View.setBackgroundResource(R.drawable.message);
					tabHost.setCurrentTab(3);
					break;
				case 4:
					radioButton1.setBackgroundResource(R.drawable.home);
					radioButton2.setBackgroundResource(R.drawable.favorite);
					radioButton3.setBackgroundResource(R.drawable.set);
					radioButton4.setBackgroundResource(R.drawable.quit_now);
					_View.setBackgroundResource(R.drawable.message);
					tabHost.setCurrentTab(4);
					break;
				case 5:
					radioButton1.setBackgroundResource(R.drawable.home);
					radioButton2.setBackgroundResource(R.drawable.favorite);
					radioButton3.setBackgroundResource(R.drawable.set);
					radioButton4.setBackgroundResource(R.drawable.quit);
					_View.setBackgroundResource(R.drawable.message_now);
					tabHost.setCurrentTab(2);
					// Case 5 passes the same index to Util.releaseNoti a second time.
					Util.releaseNoti(this, index);
					break;
				}
			}
		}
	}

	/**
	 * Every click sets ANDROID_STATUS to 0 before the switch; ids not listed fall to default and
	 * change nothing else.
	 */
	private class OnClickListenerRedioButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ManageConfig.getInstance().ANDROID_STATUS = 0;
			switch (v.getId()) {
			case R.id.home:
				radioButton1.setBackgroundResource(R.drawable.home_now);
				radioButton2.setBackgroundResource(R.drawable.favorite);
				radioButton3.setBackgroundResource(R.drawable.set);
				radioButton4.setBackgroundResource(R.drawable.quit);
				_View.setBackgroundResource(R.drawable.message);
				tabHost.setCurrentTabByTag("TAB_HOME");
				
				
				isopen=true;
				break;
			case R.id.favorite:
				radioButton1.setBackgroundResource(R.drawable.home);
				radioButton2.setBackgroundResource(R.drawable.favorite_now);
				radioButton3.setBackgroundResource(R.drawable.set);
				radioButton4.setBackgroundResource(R.drawable.quit);
				_View.setBackgroundResource(R.drawable.message);
				tabHost.setCurrentTabByTag("TAB_FAVORITE");
				break;
			case R.id.set:
				radioButton1.setBackgroundResource(R.drawable.home);
				radioButton2.setBackgroundResource(R.drawable.favorite);
				radioButton3.setBackgroundResource(R.drawable.set_now);
				radioButton4.setBackgroundResource(R.drawable.quit);
				_View.setBackgroundResource(R.drawable.message);
				tabHost.setCurrentTabByTag("TAB_SET");
				break;
			case R.id.quit:
				radioButton1.setBackgroundResource(R.drawable.home);
				radioButton2.setBackgroundResource(R.drawable.favorite);
				radioButton3.setBackgroundResource(R.drawable.set);
				radioButton4.setBackgroundResource(R.drawable.quit_now);
				_View.setBackgroundResource(R.drawable.message);
				tabHost.setCurrentTabByTag("TAB_QUIT");
				// The quit tab is already selected when the confirmation dialog appears.
				new AlertDialog.Builder(MainActivity.this)
						.setTitle("退出")
						.setMessage("您确定退出吗?")
						.setPositiveButton(VersionTools.getIdByName(MainActivity.this, "ok", "string"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Confirming deletes DangYuanRes/cachefiles under
										// fileUtils.SDCardRoot, finishes this activity and ends
										// the process with System.exit(0).
										FileUtils fileUtils = new FileUtils();
										FileUtils.deleteDirectory(fileUtils.SDCardRoot
												+ "DangYuanRes"
												+ File.separator
												+ "cachefiles"
												+ File.separator);
										MainActivity.this.finish();
										System.exit(0); // 退出程序
									}
								})
						.setNegativeButton(VersionTools.getIdByName(MainActivity.this, "cancel", "string"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Cancelling only changes checked states, leaving home as
										// the checked button.
										radioButton1.setChecked(true);
										radioButton2.setChecked(false);
										radioButton3.setChecked(false);
										radioButton4.setChecked(false);
									}
								}).show();
				break;
			case R.id.message: {
				radioButton1.setBackgroundResource(R.drawable.home);
				radioButton2.setBackgroundResource(R.drawable.favorite);
				radioButton3.setBackgroundResource(R.drawable.set);
				radioButton4.setBackgroundResource(R.drawable.quit);
				_View.setBackgroundResource(R.drawable.message_now);
				tabHost.setCurrentTabByTag("TAB_MESSAGE");
			}
				break;
			// The container view around the message button gets the same handling as the button
			// itself.
			case R.id.message_radioButton: {
				radioButton1.setBackgroundResource(R.drawable.home);
				radioButton2.setBackgroundResource(R.drawable.favorite);
				radioButton3.setBackgroundResource(R.drawable.set);
				radioButton4.setBackgroundResource(R.drawable.quit);
				_View.setBackgroundResource(R.drawable.message_now);
				tabHost.setCurrentTabByTag("TAB_MESSAGE");
			}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The three release calls match the registrations in onCreate; unregisterReceiver throws
		// if a receiver was never registered.
		ApplicationEx.getInstance().removeActivity(this);
		releaseRegisterSetupReceiver();
		releasePushListReceiver();
		releasePushListNumberReceiver();
		// If sendEmpDateChange throws, the exception is swallowed and the field clearing after it
		// is skipped, including the reset of count. super.onDestroy still runs.
		try {
			ManageConfig.getInstance().client.sendEmpDateChange();
			tabHost = null;
			tabSpec = null;
			radioGroup = null;
			radioButton1 = null;
			radioButton2 = null;
			radioButton3 = null;
			radioButton4 = null;
			radioButton5 = null;
			count = 0;
			messageTextView = null;
			
		} catch (Exception e) {
		} finally {
		
			// Runtime.gc only suggests a collection, and the finally block makes the request
			// whether or not the try body completed.
			Runtime.getRuntime().gc();
		}
		super.onDestroy();
		Log.i(Tag, Tag + ".onDestroy");
	}

	/**
	 * Copies the validity period and the total and yearly employment dates from the "setupresult"
	 * extra into a new Setup and passes it to DB.updateSort. The extra must be present, because it
	 * is dereferenced without a check.
	 */
	private class SetupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EmployDateResultProtocol employDateResultProtocol = (EmployDateResultProtocol) intent
					.getSerializableExtra("setupresult");
			Setup setup = new Setup();
			setup.setPeriodOfValidity(employDateResultProtocol
					.getPeriodOfValidity());
			setup.setSumEmployDate(employDateResultProtocol
					.getSumEmployDate());
			setup.setYearsEmployDate(employDateResultProtocol
					.getYearsEmployDate());
			DB.getInstance().updateSort(setup);
		}
	}

	private void registerSetupReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.setup.result");// 设置
		registerReceiver(setupReceiver, intentFilter);
	}

	private void releaseRegisterSetupReceiver() {
		unregisterReceiver(setupReceiver);
	}

	/**
	 * Ignores lists whose push type is 1. For any other type, the badge shows the number of items
	 * in the list, and the receiver returns early once messageTextView has been set to null.
	 */
	private class PushListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("PushListReceiver.onReceive");
			if (intent != null) {
				PushListResultProtocol pushListResultProtocol = (PushListResultProtocol) intent
						.getSerializableExtra("pushlist");
				if (pushListResultProtocol != null) {

					if (pushListResultProtocol.getPushType() == 1) {
					} else {
						if (messageTextView == null) {
							return;
						}
						// A list of 4 items sets count to 4 and shows "4"; an empty array sets 0
						// and hides the badge.
						count = pushListResultProtocol.getPushItemProtocols().length;
						messageTextView.setText(count+"");
						if (count > 0) {
							messageTextView
									.setBackgroundResource(R.drawable.message_number);
							messageTextView.setVisibility(View.VISIBLE);
						} else {
							messageTextView.setVisibility(View.GONE);
						}
					}

				}
			}
		}
	}

	private void registerPushListReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.pushlist.result");
		registerReceiver(pushListReceiver, intentFilter);
	}

	private void releasePushListReceiver() {
		unregisterReceiver(pushListReceiver);
	}

	/**
	 * Sets the badge directly from the "number" extra, where a missing key reads as 0 and hides
	 * it. Unlike PushListReceiver, it leaves count unchanged.
	 */
	private class PushListNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int number = intent.getExtras().getInt("number");
			if (number != 0) {
				messageTextView.setText(number+"");
				messageTextView.setBackgroundResource(R.drawable.message_number);
				messageTextView.setVisibility(View.VISIBLE);
			} else {
				messageTextView.setVisibility(View.GONE);
			}
		}
	}

	private void registerPushListNumberReceiver() {//推送数量
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.messagenumber.result");
		registerReceiver(pushListNumberReceiver, intentFilter);
	}

	private void releasePushListNumberReceiver() {
		unregisterReceiver(pushListNumberReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(Tag, Tag + ".onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isopen=true;
		ManageConfig.getInstance().ANDROID_STATUS = 1;
		Log.i(Tag, Tag + ".onResume");
	}

}
