/*
 * Runs a settings screen that shows the stored user profile, two live usage-time counters, two
 * on/off preferences, a push-interval choice, a version check, SMS sharing and exit. onCreate
 * reads the "loginFile" preferences, and init binds the views and gives a single setClick listener
 * to every tappable row. One main panel and three sub-panels share the screen by visibility, and
 * the selete field records whether a sub-panel is open so the back key can return to the main
 * list. A self-reposting runnable redraws the counters from DB each second. A version check is
 * sent through the ManageConfig client, and its answer comes back as a broadcast to
 * VersionResultReceiver.
 */
package cn.com.midelia.dangyuan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.server.UpdataVersionService;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;

import org.apache.commons.lang.StringUtils;

public class MySettingsActivity extends BaseActivity {

	/**
	 * Preference store read in onCreate for the profile, toggles, interval, "ispush" and
	 * "appdownload"; it is set to null in onDestroy, so it is only usable between onCreate and
	 * onDestroy.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Main list panel; with the three LinearLayouts below, exactly one of the four is made visible
	 * by init, each panel click case and the back key.
	 */
	private LinearLayout _linear;
	private LinearLayout _linear_about;
	private LinearLayout push_information_lin;
	private LinearLayout personal_information_lin;

	private RelativeLayout personal_information;
	private RelativeLayout push_information;
	private RelativeLayout software_share;

	private RelativeLayout download_manager;

	private RelativeLayout about;
	private RelativeLayout version_update;

	private int iseditor;

	private TextView information_time;

	private ImageView open_close;

	private ImageView open_close_voice;

	/**
	 * Push interval in milliseconds from the "time" preference; init uses it only to choose the
	 * label shown.
	 */
	private int time;

	private int voice;

	private TextView loginUser_people_name;

	private TextView loginUser_people_address;

	private TextView loginUser_people_enterpeise;

	private TextView total_time;

	private TextView year_time;

	private TextView varsion_number;

	private String userName;

	private String userAddress;

	private String userenterprise;

	/**
	 * Dialog labels whose index order matches the dialog's switch: 0 is 30000 ms, 1 is 60000, 2 is
	 * 120000, 3 is 300000.
	 */
	private String[] information_ = { "30秒", "1分钟", "2分钟", "5分钟" };
	
	/**
	 * Reused for each send in onResume, with its employ date reset to 0 first.
	 */
	EmployDateProtocol employDateProtocol = new EmployDateProtocol();
	
	/**
	 * Set only by the version_update click; the receiver shows its "already latest" toast only
	 * while this is true, then clears it, so that toast appears only for checks the user started.
	 */
	private boolean isReuqest = false;

	/**
	 * Bottom popup menu built in initPopupWindow and shown from onMenuOpened instead of the system
	 * menu.
	 */
	PopupWindow mPopup;

	/**
	 * 定时刷新使用时长显示的handler
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The two Setup values are passed to getTimes, which treats them as minutes.
			if (msg.what == 1) {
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
	 * Reposts itself every 1000 ms once onCreate starts it, and keeps running until onDestroy
	 * removes it; onPause does not stop it, so the counters also refresh in the background.
	 */
	private Runnable dataRunnable = new Runnable() {
		public void run() {
			dataHandler.obtainMessage(1).sendToTarget();
			dataHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "mysettings"));
		sharedPreferences = getSharedPreferences("loginFile", 0);
		TextView titleView = (TextView) findViewById(R.id.weather_title_name);
		titleView.setText("设置");

		init();
		initPopupWindow();
		registerVersionResultReceiver();

		dataHandler.postDelayed(dataRunnable, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns to the front, the employ date is set to 0 and the protocol
		// is sent through the shared client.
		employDateProtocol.setEmployDate(0);
		ManageConfig.getInstance().client.sendEmployDate(employDateProtocol);
	}

	/**
	 * Binds every view, shows only the main panel, attaches one setClick instance to nine views,
	 * and fills the labels from preferences; an unset username shows "未注册" and an unset enterprise
	 * shows "未登记".
	 */
	public void init() {
		_linear = (LinearLayout) findViewById(R.id.mysettings_linear);
		_linear_about = (LinearLayout) findViewById(R.id.mysettings_linear_about);
		push_information_lin = (LinearLayout) findViewById(R.id.push_information_lin);
		personal_information_lin = (LinearLayout) findViewById(R.id.personal_information_lin);

		varsion_number = (TextView) findViewById(R.id.varsion_number);
		total_time = (TextView) findViewById(R.id.total_time);
		year_time = (TextView) findViewById(R.id.year_time);

		personal_information = (RelativeLayout) findViewById(R.id.personal_information);
		loginUser_people_name = (TextView) findViewById(R.id.login_people_name);
		loginUser_people_address = (TextView) findViewById(R.id.login_people_address);
		loginUser_people_enterpeise = (TextView) findViewById(R.id.login_people_enterpeise);
		push_information = (RelativeLayout) findViewById(R.id.push_information);
		software_share = (RelativeLayout) findViewById(R.id.software_share);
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
		download_manager.setOnClickListener(click);

		varsion_number.setText("当前版本    " + Util.getVersionName(this));
		userName = sharedPreferences.getString("username", "未注册");

		userAddress = sharedPreferences.getString("useraddress", "");

		userenterprise = sharedPreferences.getString("userenterprise", "未登记");

		// The username default is not empty, so the fallback text appears only when a zero-length
		// name was stored.
		if (userName.length() > 0)
			loginUser_people_name.setText(userName);
		else
			loginUser_people_name.setText("无此用户信息");

		loginUser_people_address.setText(userAddress);

		// isNotBlank also rejects a whitespace-only value, so that value falls back to "未登记" as
		// well.
		if (StringUtils.isNotBlank(userenterprise)) {
			loginUser_people_enterpeise.setText(userenterprise);
		} else {
			loginUser_people_enterpeise.setText("未登记");
		}

		// Only the four known intervals have their own labels; any other stored value shows "30秒"
		// and the preference itself is left unchanged.
		time = sharedPreferences.getInt("time", 30000);
		// Both toggles default to true when unset, and true shows the open image.
		boolean isOffline = sharedPreferences.getBoolean("config_offline", true);
		open_close
				.setImageResource(isOffline ? R.drawable.open : R.drawable.close);
		
		boolean isVoice = sharedPreferences.getBoolean("config_voice", true);
		open_close_voice.setImageResource(isVoice ? R.drawable.open : R.drawable.close);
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
	}

	/**
	 * Back with a sub-panel open returns to the main list. Otherwise two presses within 2000 ms
	 * exit: a press at 10000 ms shows the toast and stores exitTime, a second at 11500 (gap 1500)
	 * exits, and one at 12500 (gap 2500) shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (selete > 0) {
				_linear.setVisibility(View.VISIBLE);
				_linear_about.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.GONE);
				selete = 0;
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(MySettingsActivity.this.getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					// Marks "ispush" as 1 if it is still 0 before the app leaves.
					int pushInt = sharedPreferences.getInt("ispush", 0);
					if (pushInt == 0) {
						sharedPreferences.edit().putInt("ispush", 1)
								.commit();
					}
					// Clears notification 1234, stops the update service and sends the date
					// change; a failure of the send is only printed, so the exit still goes on.
					Util.releaseNoti(MySettingsActivity.this, 1234);
					stopService(new Intent(MySettingsActivity.this,
							UpdataVersionService.class));
					try {
						ManageConfig.getInstance().client
								.sendEmpDateChange();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ManageConfig.getInstance().ANDROID_STATUS = 0;
					finish();
					// System.exit ends the process right after finish.
					System.exit(0);
				}
			}

			// Back is consumed on both branches; every other key goes to the base class.
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;

	}

	/**
	 * Dispatches on view id. The panel cases set selete to 1 and show one sub-panel, which is what
	 * lets onKeyDown return to the main list.
	 */
	private class setClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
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
				// The message joins userName and the stored download link; if "appdownload" is
				// unset, an empty link is inserted.
				String appdownload = sharedPreferences.getString("appdownload", "");
				Util.callSMS(
						MySettingsActivity.this,
						"",
						userName
								+ "已使用分享功能，邀请你使用党员E信通，请点击:  "
								+ appdownload + "  下载安装。");
				break;
			case R.id.download_manager:
				Intent intent = new Intent();
				intent.setClass(MySettingsActivity.this, MessageDownloadActivity.class);
				MySettingsActivity.this.startActivity(intent);
				
				break;

			// Resets the "version_update" preference to 0, arms isReuqest and sends the request;
			// the answer arrives later as a broadcast, not as a return value.
			case R.id.version_update:

				Editor vupdate = sharedPreferences.edit();
				vupdate.putInt("version_update", 0);
				vupdate.commit();
				isReuqest = true;
				VersionProtocol versionProtocol = new VersionProtocol();
				ManageConfig.getInstance().client.getVersion(versionProtocol);
				break;
			case R.id.about:
				selete = 1;
				_linear.setVisibility(View.GONE);
				_linear_about.setVisibility(View.VISIBLE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.GONE);
				break;
			// The stored preference, not the image, is the source of truth: it is read with
			// default true, inverted, shown and committed.
			case R.id.open_close:
				boolean isOffline = sharedPreferences.getBoolean(
						"config_offline", true);
				isOffline = isOffline ? false : true;
				open_close
						.setImageResource(isOffline ? R.drawable.open : R.drawable.close);
				sharedPreferences.edit()
						.putBoolean("config_offline", isOffline).commit();
				break;
			case R.id.open_close_voice:
				boolean isVoice = sharedPreferences.getBoolean(
						"config_voice", true);
				isVoice = isVoice ? false : true;
				open_close_voice
						.setImageResource(isVoice ? R.drawable.open : R.drawable.close);
				sharedPreferences.edit()
						.putBoolean("config_voice", isVoice).commit();
				break;
			case R.id.information_time:
				// Picking an item updates the label first and then saves the mapped milliseconds.
				// For example, which 2 shows "2分钟" and saves 120000. time stays 0 only for an
				// index outside 0..3, and then nothing is saved.
				new AlertDialog.Builder(MySettingsActivity.this)
						.setTitle("请选择推送信息间隔时间")
						.setItems(information_,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginUserterface,
											int which) {
										information_time
												.setText(information_[which]);
										int time = 0;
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
										}
										if (time != 0) {
											Editor editor = sharedPreferences
													.edit();
											editor.putInt("time", time);
											editor.commit();
										}
									}
								}).setNegativeButton("", null).show();
				break;
			}
		}
	}

	// 退出时间
	private long exitTime = 0;
	/**
	 * 0 means the main list is showing and 1 means a sub-panel is open; onKeyDown reads it and
	 * resets it.
	 */
	private int selete = 0;
	
	
	private VersionResultReceiver versionResultReceiver =new VersionResultReceiver();
	
	/**
	 * Last version number and download URL taken from a received broadcast; the version starts at
	 * 100 until one arrives.
	 */
	private int version=100;
	
	private String url="";

	/**
	 * Registered once in onCreate and unregistered in onDestroy; unregistering a receiver that is
	 * not registered throws IllegalArgumentException.
	 */
	private void registerVersionResultReceiver() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("cn.com.midelia.version.result");
		registerReceiver(versionResultReceiver, filter);
	}

	private void RelaseRegisterVersionResultReceiver() {
		unregisterReceiver(versionResultReceiver);
	}

	/**
	 * Stops the refresh loop before the views are set to null, because a pending message would
	 * otherwise call setText on a null view. It then unregisters the receiver and drops
	 * references. Any exception is swallowed, and a GC is requested in finally.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (dataHandler != null && dataRunnable != null) {
				dataHandler.removeCallbacks(dataRunnable);
				dataHandler.removeMessages(1);
			}
			RelaseRegisterVersionResultReceiver();
			

			if(information_!=null){
				information_=null;
			}
			userName =  "";
			userAddress =  "";
			userenterprise =  "";
			
			sharedPreferences = null;
			
			_linear =  null;
			_linear_about =  null;
			push_information_lin =  null;
			personal_information_lin =  null;

			
			varsion_number =  null;
			total_time =  null;
			year_time =  null;
			
			personal_information = null;
			loginUser_people_name = null;
			loginUser_people_address = null;
			loginUser_people_enterpeise = null;
			
			push_information =  null;
			software_share =  null;
			download_manager =  null;
			

			about = null;
			version_update = null;
			
			information_time =  null;

			open_close = null;
			open_close_voice = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Turns minutes into years (525600 minutes, 365 days), days, hours and minutes. A unit is
	 * written once it or any larger unit is non-zero, and minutes are always written. For example,
	 * 1500 gives 1 day with 60 left over, then 1 hour, which is "1天1时0分". Zero gives "0分". A
	 * negative value skips every branch, so -5 gives "-5分".
	 */
	public static String getTimes(int time) {
		long minute = time;

		int year = 0;
		int day = 0;
		int hour = 0;
		if (minute > 0) {
			year = (int) (minute / (60l * 24 * 365));
			minute = minute % (60l * 24 * 365);
		}
		if (minute > 0) {
			day = (int) (minute / (60l * 24));
			minute = minute % (60l * 24);
		}
		if (minute > 0) {
			hour = (int) (minute / 60l);
			minute = minute % 60;
		}
		int min = (int) minute;

		StringBuffer sb = new StringBuffer();
		if (year > 0) {
			sb.append(year);
			sb.append("年");
		}
		if (day > 0 || year > 0) {
			sb.append(day);
			sb.append("天");
		}
		if (hour > 0 || day > 0 || year > 0) {
			sb.append(hour);
			sb.append("时");
		}
		sb.append(min);
		sb.append("分");

		return sb.toString();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.add("menu");// 必须创建一项
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows the popup at the bottom of mysettings_lin if it is not already showing; returning
	 * false keeps the system menu from opening.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (mPopup != null) {
			if (!mPopup.isShowing()) {
				mPopup.showAtLocation((View) findViewById(R.id.mysettings_lin),
						Gravity.BOTTOM, 0, 0);
			}
		}
		return false;
	}

	/**
	 * Inflates menu_popup at full width and content height. The view is focusable in touch mode
	 * and the popup is focusable so the key listener gets MENU and can close it. Any click on the
	 * popup view closes it and asks before exiting.
	 */
	private void initPopupWindow() {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.menu_popup, null);

		// 创建一个PopuWidow对象
		mPopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
		view.setFocusableInTouchMode(true);

		// 设置背景，这个没什么效果，不添加会报错
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		mPopup.setOutsideTouchable(true);
		// 设置动画效果
		mPopup.setAnimationStyle(R.style.PopupAnimation);
		mPopup.update();
		// 监听menu事件
		mPopup.setFocusable(true);

		// 监听menu里面的 按键和View点击了
		view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flge = false;
				if (keyCode == KeyEvent.KEYCODE_MENU) {// 菜单键被按下
					if (mPopup.isShowing()) {// 菜单正在显示
						mPopup.dismiss();// 取消显示
						flge = true;
					}

				}
				return flge;

			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消菜单显示
				mPopup.dismiss();

				// 创建提示对话框，并且写在菜单被关闭之后，否则会出现错误
				new AlertDialog.Builder(MySettingsActivity.this)
						.setTitle("提示")
						.setMessage("您确定退出吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										// Runs the same exit steps as the back key, and also
										// broadcasts "cn.com.midelia.time.receiver"; it ends with
										// finish only, without System.exit.
										int pushInt = sharedPreferences.getInt(
												"ispush", 0);
										if (pushInt == 0) {
											sharedPreferences.edit()
													.putInt("ispush", 1)
													.commit();
										}
										Util.releaseNoti(
												MySettingsActivity.this,
												1234);
										stopService(new Intent(
												MySettingsActivity.this,
												UpdataVersionService.class));
										try {
											ManageConfig.getInstance().client
													.sendEmpDateChange();
										} catch (Exception e) {
											e.printStackTrace();
										}

										Intent inte = new Intent();
										inte.setAction("cn.com.midelia.time.receiver");
										sendBroadcast(inte);
										ManageConfig.getInstance().ANDROID_STATUS = 0;
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();

			}
		});

		mPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}
	
	
	/**
	 * 
	 * 接收版本信息的广播
	 * 
	 * 
	 */
	private class VersionResultReceiver extends BroadcastReceiver {

		/**
		 * Reads the "version" extra as a VersionResultProtocol and ignores the broadcast if it is
		 * null. It stores the number and URL, then shows the toast only when the installed version
		 * is at least the received one and isReuqest is set. For example, installed 5 and received
		 * 6 gives no toast here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable serializable = intent.getSerializableExtra("version");
			VersionResultProtocol resultProtocol = (VersionResultProtocol) serializable;
			if (resultProtocol != null) {
				MySettingsActivity.this.version = resultProtocol.getVersionNumber();
				MySettingsActivity.this.url = resultProtocol.getDownLoadUrl();
				
				if (Util.getVersion(MySettingsActivity.this) >= version && isReuqest) {
					isReuqest = false;
					ToastUtils.showLongToast(MySettingsActivity.this, "已经是最新版");
				}
			}

		}
	}

}
