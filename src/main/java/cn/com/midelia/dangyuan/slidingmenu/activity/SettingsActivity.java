/*
 * Builds the settings screen: it shows the logged-in user's name, address and enterprise from the
 * "loginFile" preferences, lets the user flip the offline and voice switches and pick a push
 * interval, and opens other screens. onCreate loads the preferences, wires every view in init,
 * registers the version-result receiver and starts a one-second loop. In that loop dataRunnable
 * posts message 1 to dataHandler, which reads the year and total employment minutes from the DB
 * Setup and formats them with getTimes. The field selete records whether a sub-panel covers the
 * main list, and both the title back button and the hardware back key use it. onDestroy stops the
 * loop and unregisters the receiver.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.DiyuSetActivity;
import cn.com.midelia.dangyuan.MessageDownloadActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.RSPersonInfoActivity;
import cn.com.midelia.dangyuan.ShareActivity;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;

import org.apache.commons.lang.StringUtils;

/**
 * Holds one main list (_linear) and three sub-panels (about, push, personal information), and
 * shows exactly one of them at a time by switching visibility.
 */
public class SettingsActivity extends Activity {

	private Context context;
	private TextView loginUser_people_name;
	private TextView loginUser_people_address;
	private TextView loginUser_people_enterpeise;
	private RelativeLayout rs_viedeo_info;
	private LinearLayout rs_viedeo_info_ll;
	private RelativeLayout rs_video_personinfo_rl;
	private RelativeLayout integral_message;
	private ImageView rs_video_img;
	private RelativeLayout adress_set_rl;
	private LinearLayout _linear;
	private LinearLayout _linear_about;
	private LinearLayout push_information_lin;
	private LinearLayout personal_information_lin;
	private TextView varsion_number;
	private TextView total_time;
	private TextView year_time;

	private RelativeLayout personal_information;
	private RelativeLayout push_information;
	private RelativeLayout software_share;
	private RelativeLayout software_share_two;
	private RelativeLayout download_manager;
	private RelativeLayout about;
	private RelativeLayout version_update;
	private TextView information_time;
	private ImageView open_close;
	private ImageView open_close_voice;
	private TextView diyu_set;
	private View change_password;
	/**
	 * Push interval in milliseconds as read from preferences in init; only used to pick the label
	 * shown in information_time.
	 */
	private int time;
	private String userName;
	private String userAddress;
	private String userenterprise;
	private SharedPreferences sharedPreferences;
	// 推送时间
	private String[] information_ = { "30秒", "1分钟", "2分钟", "5分钟" };
	/**
	 * Parity toggle for the video-info section: it starts at 2 (even), so the first click expands
	 * the section, the second collapses it, and so on.
	 */
	private int count = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SettingActivity", "开始onCreate");
		context = this;
		ApplicationEx.getInstance().addActivity(this);
		setContentView(ResourceUtils.getLayoutId(this, "fragment_settings"));
		Log.i("SettingActivity", "开始了startService");

		// Same preference file that the login flow is expected to fill; init and setClick read and
		// write username, time, config_offline, config_voice, appdownload and version_update here.
		sharedPreferences = this.getSharedPreferences("loginFile",
				MODE_PRIVATE);
		init();
		// The receiver must be registered before the user can tap version update, because the
		// reply comes back as a broadcast.
		registerVersionResultReceiver();
		// Starts the refresh loop one second after creation; dataRunnable then reschedules itself
		// every second until onDestroy removes it.
		dataHandler.postDelayed(dataRunnable, 1000);
	}

	private void onstrat() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i("SettingActivity", "开始onStop:  执行stopService(setupIntent);");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("SettingActivity",
				"开始onResume:  执行startService(setupIntent);");
		// 获得工作时长
		employDateProtocol.setEmployDate(0);
		ManageConfig.getInstance().client.sendEmployDate(
				employDateProtocol);
	}

	// 初始化

	public void init() {

		Log.i("SettingActivity", "开始init");
		View _BackView = this.findViewById(R.id.backButton);
		if (_BackView != null) {
			_BackView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// selete greater than 0 means a sub-panel is open, so back restores the main
					// list instead of finishing, matching onKeyDown.
					if (selete > 0) {
						_linear.setVisibility(View.VISIBLE);
						_linear_about.setVisibility(View.GONE);
						push_information_lin.setVisibility(View.GONE);
						personal_information_lin.setVisibility(View.GONE);
						selete = 0;
					} else {
						finish();
					}
				}
			});
		}
		TextView _TitleTextView = (TextView) this
				.findViewById(R.id.titleTextView);
		if (_TitleTextView != null) {
			_TitleTextView.setText("设置");
		}

		_linear = (LinearLayout) findViewById(R.id.mysettings_linear);
		_linear_about = (LinearLayout) findViewById(R.id.mysettings_linear_about);
		push_information_lin = (LinearLayout) findViewById(R.id.push_information_lin);
		personal_information_lin = (LinearLayout) findViewById(R.id.personal_information_lin);

		varsion_number = (TextView) findViewById(R.id.varsion_number);
		total_time = (TextView) findViewById(R.id.total_time);
		year_time = (TextView) findViewById(R.id.year_time);
		personal_information = (RelativeLayout) findViewById(R.id.personal_information);
		rs_viedeo_info_ll = (LinearLayout) findViewById(R.id.rs_viedeo_info_ll);

		rs_video_img = (ImageView) findViewById(R.id.rs_video_img);
		rs_video_personinfo_rl = (RelativeLayout) findViewById(R.id.rs_video_personinfo_rl);
		adress_set_rl = (RelativeLayout) findViewById(R.id.adress_set_rl);
		// This row and the diyu_set text both open DiyuSetActivity.
		adress_set_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						DiyuSetActivity.class);
				startActivity(intent);
			}
		});
		integral_message = (RelativeLayout) findViewById(R.id.integral_message);
		integral_message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is passed through ApplicationEx.local before use and handed to
				// BrowserActivity with caching off.
				String url_ = ApplicationEx.local("http://203.0.113.12:8110/dyext-mng/doLoginMobile.action?account=ACCOUNT_PLACEHOLDER&password=PASSWORD_PLACEHOLDER&flag=1");
				String name = "积分查询";

				// getIntent reuses this activity's own launch intent, so any extras it already
				// carries go to BrowserActivity together with url, type, cache and menuname.
				Intent intent_ = getIntent();
				intent_.putExtra("url", url_);
				intent_.putExtra("type", 1);
				intent_.putExtra("cache", false);
				intent_.putExtra("menuname", name);
				intent_.setClass(SettingsActivity.this, cn.com.midelia.dangyuan.BrowserActivity.class);
				startActivity(intent_);
			}
		});
		rs_viedeo_info = (RelativeLayout) findViewById(R.id.rs_viedeo_info);
		rs_viedeo_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With count starting at 2 the sequence is: click 1 (count 2, even) shows the
				// section with the down arrow, click 2 (count 3) hides it with the plain arrow.
				if (count % 2 == 0) {
					rs_video_img.setImageResource(R.drawable.bg_arrow_down);
					rs_viedeo_info_ll.setVisibility(View.VISIBLE);
				} else {
					rs_video_img.setImageResource(R.drawable.bg_arrow);
					rs_viedeo_info_ll.setVisibility(View.GONE);
				}
				count++;
			}
		});

		rs_video_personinfo_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						RSPersonInfoActivity.class);
				startActivity(intent);
			}
		});

		change_password = findViewById(R.id.change_password);
		change_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_password = new Intent(SettingsActivity.this,
						SettingsPassword.class);
				// The action string "0" is the only data passed to SettingsPassword; the receiving
				// screen decides what it means.
				intent_password.setAction("0");
				startActivity(intent_password);
			}
		});

		loginUser_people_name = (TextView) findViewById(R.id.login_people_name);
		loginUser_people_address = (TextView) findViewById(R.id.login_people_address);
		loginUser_people_enterpeise = (TextView) findViewById(R.id.login_people_enterpeise);
		push_information = (RelativeLayout) findViewById(R.id.push_information);
		software_share = (RelativeLayout) findViewById(R.id.software_share);
		software_share_two = (RelativeLayout) findViewById(R.id.software_share_two);
		download_manager = (RelativeLayout) findViewById(R.id.download_manager);
		about = (RelativeLayout) findViewById(R.id.about);
		version_update = (RelativeLayout) findViewById(R.id.version_update);
		information_time = (TextView) findViewById(R.id.information_time);
		open_close = (ImageView) findViewById(R.id.open_close);
		open_close_voice = (ImageView) findViewById(R.id.open_close_voice);
		_linear.setVisibility(View.VISIBLE);
		_linear_about.setVisibility(View.GONE);
		push_information_lin.setVisibility(View.GONE);
		personal_information_lin.setVisibility(View.GONE);
		setClick click = new setClick();
		version_update.setOnClickListener(click);
		about.setOnClickListener(click);
		open_close.setOnClickListener(click);
		open_close_voice.setOnClickListener(click);
		information_time.setOnClickListener(click);
		personal_information.setOnClickListener(click);
		push_information.setOnClickListener(click);
		software_share.setOnClickListener(click);
		software_share_two.setOnClickListener(click);
		download_manager.setOnClickListener(click);
		diyu_set = (TextView) findViewById(R.id.diyu_set);
		diyu_set.setOnClickListener(click);
		varsion_number
				.setText("当前版本    " + Util.getVersionName(context));
		// Missing keys fall back to "未注册", "" and "未登记", so the name is empty only when an empty
		// string was actually stored.
		userName = sharedPreferences.getString("username", "未注册");
		userAddress = sharedPreferences.getString("useraddress", "");
		userenterprise = sharedPreferences.getString("userenterprise", "未登记");
		if (userName.length() > 0) {
			loginUser_people_name.setText(userName);
		} else {
			loginUser_people_name.setText("无此用户信息");
		}
		loginUser_people_address.setText(userAddress);
		// isNotBlank also catches a stored value made only of spaces, which would otherwise show
		// as a blank label.
		if (StringUtils.isNotBlank(userenterprise)) {
			loginUser_people_enterpeise.setText(userenterprise);
		} else {
			loginUser_people_enterpeise.setText("未登记");
		}

		// Defaults to 30000 ms, the first entry of information_.
		time = sharedPreferences.getInt("time", 30000);
		// Both switches default to on (true) when the key has never been written.
		boolean isOffline = sharedPreferences.getBoolean("config_offline", true);
		open_close.setImageResource(isOffline ? R.drawable.open : R.drawable.close);

		boolean isVoice = sharedPreferences.getBoolean("config_voice", true);
		open_close_voice.setImageResource(isVoice ? R.drawable.open : R.drawable.close);
		// Any stored value other than the four dialog choices, for example 45000, falls to default
		// and is shown as "30秒"; the stored preference itself is left unchanged.
		switch (time) {
		case 30 * 1000:
			information_time.setText("30秒");
			break;
		case 60 * 1000:
			information_time.setText("1分钟");
			break;
		case 2 * 60 * 1000:
			information_time.setText("2分钟");
			break;
		case 5 * 60 * 1000:
			information_time.setText("5分钟");
			break;
		default:
			information_time.setText("30秒");
			break;
		}
		Log.i("SettingActivity", "开始init_初始化信息完毕");
	}

	/**
	 * 0 means the main list is shown; setClick sets it to 1 when a sub-panel opens, and both back
	 * handlers reset it to 0.
	 */
	private int selete = 0;

	/*
	 * 监听回退按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes back only while a sub-panel is open; otherwise the default handling finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (selete > 0) {
				_linear.setVisibility(View.VISIBLE);
				_linear_about.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.GONE);
				selete = 0;
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with the activity so it exists before registerVersionResultReceiver and
	 * RelaseRegisterVersionResultReceiver use it.
	 */
	private VersionResultReceiver versionResultReceiver = new VersionResultReceiver();
	/**
	 * Replaced by each received result; before any result arrives it holds 100, and url stays
	 * empty.
	 */
	private int version = 100;
	private String url = "";
	/**
	 * Set only by a user tap on version update, so results that arrive on their own show no toast.
	 */
	private boolean isReuqest = false; // 标准位，确定是否需要给出提示

	/**
	 * 版本更新结果反馈相应类
	 */
	private class VersionResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Results without a "version" extra are ignored; the installed version is compared
			// with the received number, and the toast shows only when the installed one is equal
			// or newer.
			VersionResultProtocol resultProtocol = (VersionResultProtocol) intent
					.getSerializableExtra("version");
			if (resultProtocol != null) {
				version = resultProtocol.getVersionNumber();
				url = resultProtocol.getDownLoadUrl();
				// When the server version is newer nothing further happens here and isReuqest
				// stays true, so a later up-to-date result would still show the toast.
				if (Util.getVersion(SettingsActivity.this) >= version) {
					if (isReuqest) {
						isReuqest = false;
						ToastUtils.showLongToast(SettingsActivity.this,
								"已经是最新版");
					}
				}

			}
		}

	}

	/**
	 * One listener shared by all main-list rows; it dispatches on the view id, and ids not listed
	 * do nothing.
	 */
	private class setClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			String smsstring;
			Log.i("SettingActivity", "开始setClick监听事件");
			switch (v.getId()) {
			case R.id.personal_information:
				selete = 1;
				_linear.setVisibility(View.GONE);
				_linear_about.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.VISIBLE);
				break;
			case R.id.push_information:
				selete = 1;
				_linear.setVisibility(View.GONE);
				_linear_about.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.VISIBLE);
				personal_information_lin.setVisibility(View.GONE);
				break;
			case R.id.software_share:
				String appdownload = sharedPreferences
						.getString("appdownload", "");
				// Uses the user name read in init and the download link from preferences; an empty
				// recipient is passed to Util.callSMS.
				smsstring = userName + "已使用分享功能，邀请你使用党员E信通，请点击:  "
						+ appdownload + "  下载安装。";
				Util.callSMS(context, "", smsstring);
				break;
			case R.id.software_share_two:
				Intent intent_ = new Intent();
				intent_.setClass(SettingsActivity.this, ShareActivity.class);
				startActivity(intent_);
				break;
			case R.id.download_manager:
				Intent intent = new Intent();
				intent.setClass(context, MessageDownloadActivity.class);
				startActivity(intent);
				break;
			case R.id.version_update:
				// Writes version_update as 0 before asking the server, then marks the request as
				// user-initiated so the receiver can report "已经是最新版".
				SharedPreferences.Editor vupdate = sharedPreferences.edit();
				vupdate.putInt("version_update", 0);
				vupdate.commit();
				isReuqest = true;
				VersionProtocol versionProtocol = new VersionProtocol();
				ManageConfig.getInstance().client.getVersion(
						versionProtocol);
				break;
			case R.id.about:
				selete = 1;
				_linear.setVisibility(View.GONE);
				_linear_about.setVisibility(View.VISIBLE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.GONE);
				break;
			case R.id.open_close:
				// Reads the current value back from preferences instead of keeping it in a field,
				// so the icon and stored value stay in step even across screens.
				boolean isOffline = sharedPreferences.getBoolean("config_offline", true);
				isOffline = (isOffline) ? false : true;
				open_close.setImageResource(isOffline ? R.drawable.open : R.drawable.close);
				sharedPreferences.edit().putBoolean("config_offline", isOffline).commit();
				break;
			
			case R.id.open_close_voice:
				boolean isVoice = sharedPreferences.getBoolean("config_voice", true);
				isVoice = (isVoice) ? false : true;
				open_close_voice.setImageResource(isVoice ? R.drawable.open : R.drawable.close);
				sharedPreferences.edit().putBoolean("config_voice", isVoice).commit();
				break;
			case R.id.information_time:
				// The list items are information_, so which is an index into that array: 0 to 3
				// map to 30 s, 1 min, 2 min and 5 min.
				Builder builder1 = new AlertDialog.Builder(context)
						.setTitle("请选择推送信息间隔时间").setItems(information_,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										information_time
												.setText(information_[which]);
										int time = 0;
										// For example which = 2 gives 2 * 60 * 1000 = 120000 ms,
										// the value init maps back to "2分钟".
										switch (which) {
										case 0:
											time = 30 * 1000;
											break;
										case 1:
											time = 60 * 1000;
											break;
										case 2:
											time = 2 * 60 * 1000;
											break;
										case 3:
											time = 5 * 60 * 1000;
											break;
										default:
											break;
										}
										// Any index outside 0 to 3 leaves time at 0 and nothing is
										// written, though the label was already updated from
										// information_.
										if (time != 0) {
											Editor e = sharedPreferences.edit();
											e.putInt("time", time);
											e.commit();
										}
									}
								});

				builder1.setNegativeButton("", null).show();
				break;

			case R.id.diyu_set:
				Intent intent2 = new Intent(SettingsActivity.this,
						DiyuSetActivity.class);
				startActivity(intent2);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationEx.getInstance().removeActivity(this);
		// Stops the one-second loop first so no message reaches handleMessage after the views
		// below are cleared.
		try {
			if (dataHandler != null && dataRunnable != null) {
				dataHandler.removeCallbacks(dataRunnable);
			}
			RelaseRegisterVersionResultReceiver();
			if (information_ != null) {
				information_ = null;
			}
			userName = "";
			userAddress = "";
			userenterprise = "";
			sharedPreferences = null;
			_linear = null;
			_linear_about = null;
			push_information_lin = null;
			personal_information_lin = null;
			varsion_number = null;
			total_time = null;
			year_time = null;
			personal_information = null;
			loginUser_people_name = null;
			loginUser_people_address = null;
			loginUser_people_enterpeise = null;
			push_information = null;
			software_share = null;
			software_share_two = null;
			download_manager = null;
			about = null;
			version_update = null;
			information_time = null;
			open_close = null;
			open_close_voice = null;
		} catch (Exception e) {

		} finally {

			// Runs whether or not the cleanup above threw, since any exception in the try block is
			// caught and ignored.
			Runtime.getRuntime().gc();
		}

	}

	/**
	 * Listens only for the "cn.com.midelia.version.result" action that VersionResultReceiver
	 * handles.
	 */
	private void registerVersionResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.version.result");
		registerReceiver(versionResultReceiver, filter);
	}

	/**
	 * Must be paired with registerVersionResultReceiver; onDestroy calls it once.
	 */
	private void RelaseRegisterVersionResultReceiver() {
		unregisterReceiver(versionResultReceiver);
	}

	/**
	 * 将分钟转换为XX年XX天XX时XX分
	 * 
	 * @param value 分钟数
	 * @return 格式化后的时长
	 */
	public static String getTimes(int value) {
		// Input is in minutes, with a year fixed at 365 * 1440 minutes and a day at 1440 minutes.
		int year = 0, day = 0, hour = 0;
		long z = value;

		// Each unit is split off only while minutes remain; zero or negative input skips all
		// three, so getTimes(0) gives "0分" and getTimes(-5) gives "-5分".
		if (z > 0) {
			year = (int) (z / (1440 * 365));
			z = z % (1440 * 365);

		}
		if (z > 0) {
			day = (int) (z / (1440));
			z = z % (1440);

		}
		if (z > 0) {
			hour = (int) (z / (60));
			z = z % 60;

		}
		// Example: 1500 gives 0 years, 1 day (60 left), 1 hour (0 left), so minute is 0 and the
		// result is "1天1时0分".
		int minute = (int) z;

		StringBuffer stringBuffer = new StringBuffer();
		if (year > 0) {
			stringBuffer.append(year);
			stringBuffer.append("年");
		}
		// A larger unit forces the smaller ones to print even when zero, so 525600 minutes becomes
		// "1年0天0时0分", while 90 becomes "1时30分".
		if (day > 0 || year > 0) {
			stringBuffer.append(day);
			stringBuffer.append("天");
		}
		if (hour > 0 || day > 0 || year > 0) {
			stringBuffer.append(hour);
			stringBuffer.append("时");
		}
		stringBuffer.append(minute);
		stringBuffer.append("分");
		return stringBuffer.toString();
	}

	/**
	 * Reused by onResume for every employ-date request.
	 */
	EmployDateProtocol employDateProtocol = new EmployDateProtocol();
	/**
	 * Created with the activity, so it handles messages on the thread that built it, the main
	 * thread, which lets handleMessage update the TextViews.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Shows the locally stored year and total minutes; the server reply to onResume's
				// request is expected to update this Setup, which the loop then picks up within a
				// second.
				Setup setup = DB.getInstance().getSetup();
				int yearTime = setup.getYearsEmployDate();
				int sumTime = setup.getSumEmployDate();
				year_time.setText(getTimes(yearTime));
				total_time.setText(getTimes(sumTime));
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Runs on dataHandler's thread every second: it sends message 1 and then schedules itself
	 * again.
	 */
	private Runnable dataRunnable = new Runnable() {

		public void run() {
			dataHandler.obtainMessage(1).sendToTarget();
			// Rescheduling after each run keeps the loop going until onDestroy calls
			// removeCallbacks.
			dataHandler.postDelayed(this, 1000);
		}
	};
}
