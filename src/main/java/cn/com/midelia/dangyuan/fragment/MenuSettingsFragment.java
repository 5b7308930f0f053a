/*
 * Builds the settings screen: it inflates one layout, wires its rows to expand/collapse toggles,
 * preference writes and launches of other activities, and fills labels from the "loginFile"
 * preferences. A one-second handler loop reads the year, month and total usage minutes from the
 * local DB and renders them through getTimes. A broadcast receiver is registered in onCreateView
 * and unregistered in onDestroy. It handles the reply to the version check that a tap on the
 * update row sends through the shared client. The main list and the about, push and personal
 * panels swap visibility under the selete flag, and the back button restores the main list.
 */
package cn.com.midelia.dangyuan.fragment;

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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.NewMysettingVersion;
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
import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.SettingsPassword;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;

import org.apache.commons.lang.StringUtils;

/**
 * All listeners are inner or anonymous classes that read this fragment's fields directly, so init
 * must have assigned every view before any click or handler tick arrives.
 */
public class MenuSettingsFragment extends Fragment {

	private View view;
	private TextView year_time_month_;
	private LinearLayout _linear;
	private LinearLayout _linear_about ;
	private LinearLayout push_information_lin;
	private LinearLayout personal_information_lin;
	private TextView varsion_number;
	private TextView total_time;
	private TextView year_time;
	private RelativeLayout	rs_viedeo_info;
	private LinearLayout rs_viedeo_info_ll;
	private ImageView rs_video_img;
	private RelativeLayout rs_video_personinfo_rl;
	private RelativeLayout personal_information;
	private RelativeLayout push_information;
	private RelativeLayout software_share;
	private RelativeLayout software_share_two;
	private RelativeLayout download_manager;
	private RelativeLayout about;
	private View change_password;
	private RelativeLayout share;
	private RelativeLayout version_update;
	private RelativeLayout integral_message;
	private TextView loginUser_people_name;
	private TextView loginUser_people_address;
	private TextView loginUser_people_enterpeise;
	private SharedPreferences sharedPreferences;
	private ImageView	iv_share;
	private TextView 	 information_time;
	private ImageView 	open_close;
	private ImageView 	open_close_voice;
	/**
	 * Set to 1 when the personal or push panel replaces the main list; the back button acts only
	 * while it is above 0 and puts it back to 0.
	 */
	private int 		selete = 0;//标识返回按钮状态，默认0不可用
	private View 		_BackView;
	private RelativeLayout leam_time;
	private RelativeLayout adress_set_rl;
	private ImageView iv_leam_time;
	private LinearLayout		leam_time_item;
	private LinearLayout    leam_time_two;
	private LinearLayout    leam_time_month;
	private RelativeLayout about_item_about;
	private RelativeLayout about_item_upgrade;
	private RelativeLayout adress_set_rl_;
	private TextView diyu_set;
	private ImageView	help_item_arrow;
	private LinearLayout		about_item;
	/**
	 * One counter shared by every expand/collapse row (video info, learn time, share, about): an
	 * even value expands the tapped row and an odd value collapses it, and every tap adds one.
	 * Starting at 2, a first tap on any of these rows expands it (count becomes 3), and the next
	 * tap on any of them collapses.
	 */
	private int count = 2;
	private String userName;
	private String userAddress;
	private String userenterprise;
	/**
	 * 定时刷新为推送时间
	 */
	private int time;
	/**
	 * Labels for the interval dialog; their order must match the index switch in the dialog
	 * listener (0→30 s, 1→60 s, 2→120 s, 3→300 s) and the label switch in init.
	 */
	private String[] information_ = {"30秒","1分钟","2分钟","5分钟"};
	private Context context = getActivity();
	
	/**
	 * Reused on every resume; its employ date is reset to 0 before each send.
	 */
	EmployDateProtocol employDateProtocol = new EmployDateProtocol();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		this.view = inflater.inflate(R.layout.fragment_settings, container,
				false);
		// Private preference file read for the user profile, the two toggles, the push interval
		// and the share link; the toggles, the interval dialog and the update row also write to
		// it.
		sharedPreferences =getActivity().getSharedPreferences("loginFile",
				Context.MODE_PRIVATE);
		
		// init runs first because the receiver and the refresh loop both touch views that init
		// looks up.
		init(view);
		registerVersionResultReceiver();
		// The first refresh fires after one second; dataRunnable then reposts itself, so the
		// refresh repeats every second until onDestroy removes it.
		dataHandler.postDelayed(dataRunnable, 1 * 1000);
		return view;
	}
	
	private void init(View view) {
		_BackView = view.findViewById(R.id.backButton);
		_BackView.setVisibility(View.GONE);
		if( _BackView!=null ){
			_BackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only while a sub-panel is showing: it restores the main list, hides
					// both sub-panels and the back button, and clears selete.
					if( selete>0 ){
						_linear.setVisibility(View.VISIBLE);
						_linear_about.setVisibility(View.GONE);
						push_information_lin.setVisibility(View.GONE);
						personal_information_lin.setVisibility(View.GONE);
						selete = 0;
						_BackView.setVisibility(View.GONE);
					}
				}
			});
		}
		TextView _TitleTextView = (TextView)view.findViewById(R.id.titleTextView);
		if( _TitleTextView!=null ){
			_TitleTextView.setText("设置");
		}
		
		_linear = (LinearLayout) view.findViewById(R.id.mysettings_linear);
		_linear_about= (LinearLayout) view.findViewById(R.id.mysettings_linear_about);
		push_information_lin = (LinearLayout) view.findViewById(R.id.push_information_lin);
		personal_information_lin = (LinearLayout) view.findViewById(R.id.personal_information_lin);
		varsion_number = (TextView) view.findViewById(R.id.varsion_number);
		total_time = (TextView) view.findViewById(R.id.total_time);
		year_time=(TextView) view.findViewById(R.id.year_time);
		year_time_month_=(TextView) view.findViewById(R.id.year_time_month_);
		personal_information = (RelativeLayout) view.findViewById(R.id.personal_information);
		rs_viedeo_info_ll = (LinearLayout) view.findViewById(R.id.rs_viedeo_info_ll);
		rs_video_img = (ImageView) view.findViewById(R.id.rs_video_img);
		rs_video_personinfo_rl=(RelativeLayout)view.findViewById(R.id.rs_video_personinfo_rl);
		
		help_item_arrow=(ImageView)view.findViewById(R.id.help_item_arrow);
		about_item=(LinearLayout)view.findViewById(R.id.about_item);
		adress_set_rl = (RelativeLayout) view.findViewById(R.id.adress_set_rl);
		// This row and adress_set_rl_ below both open DiyuSetActivity, as the diyu_set case in
		// setClick does.
		adress_set_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MenuSettingsFragment.this.getActivity(),DiyuSetActivity.class);
				MenuSettingsFragment.this.getActivity().startActivity(intent);
			}
		});
		adress_set_rl_= (RelativeLayout) view.findViewById(R.id.adress_set_rl_);
		adress_set_rl_.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MenuSettingsFragment.this.getActivity(),DiyuSetActivity.class);
				MenuSettingsFragment.this.getActivity().startActivity(intent);
			}
		});
		integral_message = (RelativeLayout) view.findViewById(R.id.integral_message);
		integral_message.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String url_ = ApplicationEx.local("http://203.0.113.10:8110/dyext-mng/doLoginMobile.action?account=10000000000&password=PASSWORD_PLACEHOLDER&flag=1");
				// The extras go onto the host activity's own starting intent, which is then
				// retargeted to BrowserActivity and started, so any extras it already carried are
				// sent along too.
				Intent intent_ = MenuSettingsFragment.this.getActivity().getIntent();
				intent_.putExtra("url", url_);
				intent_.putExtra("type", 1);
				intent_.putExtra("cache", false);
				intent_.putExtra("menuname", "积分查询");
				intent_.setClass(MenuSettingsFragment.this.getActivity(), BrowserActivity.class);
				startActivity(intent_);
			}
		});
		rs_viedeo_info = (RelativeLayout) view.findViewById(R.id.rs_viedeo_info);
		
		rs_viedeo_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Even count: show the video info list with the down arrow; odd: hide it with the
				// side arrow.
				if( count%2==0 ){
					rs_video_img.setImageResource(R.drawable.bg_arrow_down);
					rs_viedeo_info_ll.setVisibility(View.VISIBLE);
				}else{
					rs_video_img.setImageResource(R.drawable.bg_arrow);
					rs_viedeo_info_ll.setVisibility(View.GONE);
				}
				count++;
			}
		});
		rs_video_personinfo_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				Intent intent = new Intent(MenuSettingsFragment.this.getActivity(),RSPersonInfoActivity.class);
				MenuSettingsFragment.this.getActivity().startActivity(intent);
			}
		});
		
		change_password= view.findViewById(R.id.change_password);
		change_password.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent_password = new Intent(MenuSettingsFragment.this.getActivity(),SettingsPassword.class);
				intent_password.setAction("0");
				startActivity(intent_password);
			}
		});
		loginUser_people_name = (TextView) view.findViewById(R.id.login_people_name);
		loginUser_people_address = (TextView) view.findViewById(R.id.login_people_address);
		loginUser_people_enterpeise=(TextView) view.findViewById(R.id.login_people_enterpeise);
		push_information = (RelativeLayout) view.findViewById(R.id.push_information);
		software_share = (RelativeLayout) view.findViewById(R.id.software_share);
		software_share_two = (RelativeLayout) view.findViewById(R.id.software_share_two);
		download_manager = (RelativeLayout) view.findViewById(R.id.download_manager);
		iv_leam_time=(ImageView) view.findViewById(R.id.iv_leam_time);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		about = (RelativeLayout) view.findViewById(R.id.about);
		about_item_about = (RelativeLayout) view.findViewById(R.id.about_item_about);
		about_item_upgrade =  (RelativeLayout) view.findViewById(R.id.about_item_upgrade);
		leam_time=(RelativeLayout) view.findViewById(R.id.leam_time);
		leam_time_item=(LinearLayout)view.findViewById(R.id.leam_time_item);
		leam_time_two = (LinearLayout) view.findViewById(R.id.leam_time_two);
		leam_time_month=(LinearLayout) view.findViewById(R.id.leam_time_month_);
		share = (RelativeLayout) view.findViewById(R.id.share);
		version_update = (RelativeLayout) view.findViewById(R.id.version_update);
		information_time = (TextView) view.findViewById(R.id.information_time);
		open_close = (ImageView) view.findViewById(R.id.open_close);
		open_close_voice = (ImageView) view.findViewById(R.id.open_close_voice);
		// Start on the main list with every sub-panel hidden, matching selete's initial 0.
		_linear.setVisibility(View.VISIBLE);
		_linear_about.setVisibility(View.GONE);
		push_information_lin.setVisibility(View.GONE);
		personal_information_lin.setVisibility(View.GONE);
		// One listener instance serves all these rows and dispatches on the clicked view's id.
		setClick click = new setClick();
		version_update.setOnClickListener(click);
		about.setOnClickListener(click);
		about_item_about.setOnClickListener(click);
		about_item_upgrade.setOnClickListener(click);
		leam_time.setOnClickListener(click);
		share.setOnClickListener(click);
		open_close.setOnClickListener(click);
		open_close_voice.setOnClickListener(click);
		information_time.setOnClickListener(click);
		personal_information.setOnClickListener(click);
		push_information.setOnClickListener(click);
		software_share.setOnClickListener(click);
		software_share_two.setOnClickListener(click);
		download_manager.setOnClickListener(click);
		
		diyu_set = (TextView) view.findViewById(R.id.diyu_set);
		diyu_set.setOnClickListener(click);
		
		varsion_number.setText("当前版本    "+Util.getVersionName(getActivity()));
		// A missing name key yields a placeholder text, while a stored empty string fails the
		// length check and shows the "no such user" text; for the enterprise, isNotBlank also
		// treats whitespace-only values as unset.
		userName = sharedPreferences.getString("username", "未注册");
		userAddress = sharedPreferences.getString("useraddress", "");
		userenterprise = sharedPreferences.getString("userenterprise", "未登记");
		if( userName.length()>0 ){
			loginUser_people_name.setText(userName);
		}else{
			loginUser_people_name.setText("无此用户信息");
		}
		loginUser_people_address.setText(userAddress);
		if(StringUtils.isNotBlank(userenterprise)){
			loginUser_people_enterpeise.setText(userenterprise);
		}else{
			loginUser_people_enterpeise.setText("未登记");
		}
		// The interval is stored in milliseconds with a default of 30000; the switch maps the four
		// known values to labels, and any other stored value shows the 30-second label without
		// rewriting the preference.
		time = sharedPreferences.getInt("time", 30 * 1000);
		
		// Both toggles count as on when their key has never been written.
		boolean isOffline=sharedPreferences.getBoolean("config_offline", true);
		open_close.setImageResource(isOffline? R.drawable.open:R.drawable.close);
		boolean isVoice = sharedPreferences.getBoolean("config_voice", true);
		open_close_voice.setImageResource(isVoice ? R.drawable.open : R.drawable.close);
		switch(time){
			 case (30 * 1000):
				 information_time.setText("30秒");
				 break;     
			case (60 * 1000):
				 information_time.setText("1分钟");
				 break;
			case (120 * 1000):
				information_time.setText("2分钟");
				break;
			case (300 * 1000):
				information_time.setText("5分钟");
				break;
			default:
				 information_time.setText("30秒");
		 }
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment becomes visible, an employ-date request carrying 0 is sent
		// through the shared client; this class reads the totals it shows only from the DB in the
		// refresh loop.
		employDateProtocol.setEmployDate(0);
		ManageConfig.getInstance().client.sendEmployDate(employDateProtocol);
	}
	
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending refresh runnable is removed before the receiver is unregistered and the view
		// fields are cleared; any exception in this teardown is ignored, and the finally block
		// still requests a GC.
		try {
			if (dataHandler != null && dataRunnable != null)
				dataHandler.removeCallbacks(dataRunnable);
			
			RelaseRegisterVersionResultReceiver();
			
			if(information_!=null){
				information_ = null;
			}
			userName = "";
			userAddress = "";
			userenterprise = "";
			sharedPreferences = null;
			_linear = null;
			_linear_about = null;
			push_information_lin = null;
			personal_information_lin  = null;
			varsion_number = null;
			total_time = null;
			year_time = null;
			year_time_month_= null;
			personal_information = null;
			loginUser_people_name = null;
			loginUser_people_address = null;
			loginUser_people_enterpeise=null;
			push_information = null;
			software_share = null;
			software_share_two =null;
			download_manager = null;
			about = null;
			version_update = null;
			information_time = null;
			open_close = null;
			open_close_voice = null;
			
		
		} catch (Exception ex) {
			
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * The receiver is registered on the host activity for the version-result action and must be
	 * unregistered from that same activity, which onDestroy does.
	 */
	private void registerVersionResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.version.result");
		getActivity().registerReceiver(versionResultReceiver, intentFilter);
	}
	private void RelaseRegisterVersionResultReceiver() {
		getActivity().unregisterReceiver(versionResultReceiver);
	}

	private VersionResultReceiver versionResultReceiver = new VersionResultReceiver();
	private int version = 100;
	private String url = "";
	/**
	 * Set to true only by a tap on the update row, so the "already latest" toast appears only for
	 * a check the user started, and at most once per tap.
	 */
	private boolean isReuqest = false;

	private class VersionResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the reported version number and download URL; the toast shows only when the
			// installed version from Util.getVersion is at least the reported one and a request is
			// pending. Example: installed 12 and reported 12 shows the toast and clears the flag,
			// while reported 13 shows nothing and leaves the flag set.
			VersionResultProtocol versionResult = (VersionResultProtocol) intent
					.getSerializableExtra("version");
			if (versionResult != null) {
				version = versionResult.getVersionNumber();
				url = versionResult.getDownLoadUrl();
				if (Util.getVersion(getActivity()) >= version && isReuqest) {
					isReuqest = false;
					ToastUtils.showLongToast(getActivity(),"已经是最新版");
				} 
			}
		}
	}
	
	
	private class setClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//change menu
			
			switch (v.getId()) {
		
			
			// Swap the main list for the personal panel and show the back button; setting selete
			// to 1 lets the back button undo this.
			case R.id.personal_information:
				selete = 1;
				_BackView.setVisibility(View.VISIBLE);
				_linear.setVisibility(View.GONE);
				_linear_about.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.VISIBLE);
				break;
			// Same swap as above, but for the push panel.
			case R.id.push_information:
				selete = 1;
				_BackView.setVisibility(View.VISIBLE);
				_linear.setVisibility(View.GONE);
				_linear_about.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.VISIBLE);
				personal_information_lin.setVisibility(View.GONE);
				break;
			// Uses the shared count parity to show or hide all three usage rows together, with a
			// matching arrow.
			case R.id.leam_time:
				if( count%2==0 ){
					iv_leam_time.setImageResource(R.drawable.bg_arrow_down);
					leam_time_item.setVisibility(View.VISIBLE);
					leam_time_two.setVisibility(View.VISIBLE);
					leam_time_month.setVisibility(View.VISIBLE);
				}else{
					iv_leam_time.setImageResource(R.drawable.bg_arrow);
					leam_time_item.setVisibility(View.GONE);
					leam_time_two.setVisibility(View.GONE);
					leam_time_month.setVisibility(View.GONE);
				}
				count++;
				break;
			// Shows or hides the two share options, which are also registered on this listener as
			// their own cases below.
			case R.id.share:
				if( count%2==0 ){
					iv_share.setImageResource(R.drawable.bg_arrow_down);
					software_share.setVisibility(View.VISIBLE);
					software_share_two.setVisibility(View.VISIBLE);
				}else{
					iv_share.setImageResource(R.drawable.bg_arrow);
					software_share.setVisibility(View.GONE);
					software_share_two.setVisibility(View.GONE);
				}
				count++;
				break;
				
			case R.id.software_share:
				// The SMS text combines the user name with the stored download link, which is
				// empty if no link was saved; the recipient is passed as an empty string.
				String appdownload = sharedPreferences.getString("appdownload", "");
				Util.callSMS(MenuSettingsFragment.this.getActivity(),"",userName+"已使用分享功能，邀请你使用党员E信通，请点击:  "+appdownload+"  下载安装。");
				break;
				
			case R.id.software_share_two:
				Intent intent_ = new Intent();
				intent_.setClass(MenuSettingsFragment.this.getActivity(), ShareActivity.class);
				startActivity(intent_);
				break;
			case R.id.download_manager:
				Intent intent = new Intent();
				intent.setClass(MenuSettingsFragment.this.getActivity(), MessageDownloadActivity.class);
				startActivity(intent);
				break;
			case R.id.version_update:
				// Writes 0 to "version_update" and sets isReuqest before sending the request, so
				// the receiver recognises the reply as user-initiated.
				SharedPreferences.Editor vupdate=sharedPreferences.edit();
				vupdate.putInt("version_update", 0);
				vupdate.commit();
				isReuqest = true;
				VersionProtocol versionProtocol = new VersionProtocol();
				ManageConfig.getInstance().client.getVersion(versionProtocol);
				break;
			case R.id.about:
				if( count%2==0 ){
					help_item_arrow.setImageResource(R.drawable.bg_arrow_down);
					about_item.setVisibility(View.VISIBLE);
				}else{
					help_item_arrow.setImageResource(R.drawable.bg_arrow);
					about_item.setVisibility(View.GONE);
				}
				count++;
				break;
			case R.id.about_item_upgrade:				
				// The current time in milliseconds is appended as a query value, so each request
				// URL differs; together with cache false, the browser loads a fresh page.
				String url = ApplicationEx.local("http://203.0.113.10:8110/dyext-mng/download/update.html?t="+System.currentTimeMillis());
				Intent _Intent = new Intent(getActivity(), BrowserActivity.class);
				_Intent.putExtra("url", url);
				_Intent.putExtra("type", 1);
				_Intent.putExtra("cache", false);
				_Intent.putExtra("menuname", "升级说明");
				getActivity().startActivity(_Intent);
				break;
			case R.id.about_item_about:
				MenuSettingsFragment.this.startActivity(new Intent().setClass(MenuSettingsFragment.this.getActivity(), NewMysettingVersion.class));
				break;
			case R.id.open_close:
				// The icon is set to the state after the flip, and then the negation is stored.
				// Example: stored true shows the close icon and writes false.
				boolean isOffline=sharedPreferences.getBoolean("config_offline", true);
				open_close.setImageResource(!isOffline? R.drawable.open:R.drawable.close);
				isOffline= isOffline? false:true;
				sharedPreferences.edit().putBoolean("config_offline", isOffline).commit();
				break;
			case R.id.open_close_voice:
				// Same flip as the offline toggle, on the config_voice key.
				boolean isVoice = sharedPreferences.getBoolean("config_voice", true);
				open_close_voice.setImageResource(!isVoice ? R.drawable.open : R.drawable.close);
				isVoice = isVoice ? false:true;
				sharedPreferences.edit().putBoolean("config_voice", isVoice).commit();
				break;
			case R.id.information_time:
				new AlertDialog.Builder(MenuSettingsFragment.this.getActivity()).setTitle("请选择推送信息间隔时间")
				.setItems(information_, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The label updates at once; which selects the interval in milliseconds,
						// and the preference is written only when time ends up non-zero, that is
						// for indexes 0 to 3.
						information_time.setText(information_[which]);
						int time = 0;
						switch (which) {
						case 0:
							time = 30 * 1000;
							break;
						case 1:
							time = 60 * 1000;
							break;
						case 2:
							time = 120 * 1000;
							break;
						case 3:
							time = 300 * 1000;
							break;
						default:
							break;
						}
						if (time != 0) {
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putInt("time", time);
							editor.commit();
						}
					}
				}).setNegativeButton("", null).show();
				break;
			case R.id.diyu_set:
				Intent intent2 = new Intent(MenuSettingsFragment.this.getActivity(),DiyuSetActivity.class);
				MenuSettingsFragment.this.getActivity().startActivity(intent2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新任务
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1, sent by dataRunnable, is handled: each tick reloads the Setup row
			// from the DB and formats its year, total and month minute counts with getTimes.
			if (msg.what == 1) {
				Setup setup = DB.getInstance().getSetup();
				
				int yearTime = setup.getYearsEmployDate();
				int sumTime = setup.getSumEmployDate();
				int mothsTime = setup.getMonthsEmployDate();
				year_time.setText(getTimes(yearTime));
				total_time.setText(getTimes(sumTime));
				year_time_month_.setText(getTimes(mothsTime));
			}
			super.handleMessage(msg);
		}
	};

	private Runnable dataRunnable = new Runnable() {
		@Override
		public void run() {
			// Post the refresh message first, then schedule this runnable again one second later,
			// which keeps the loop going.
			dataHandler.obtainMessage(1).sendToTarget();
			dataHandler.postDelayed(this, 1 * 1000);
		}
	};

	
	// time 以分钟为单位
	public static String getTimes(int time) {
		// Splits the minute count by repeated division and remainder into years (60*24*365
		// minutes), days (60*24), hours and minutes. Example: 1500 gives 1 day, with 60 left,
		// which is 1 hour and 0 minutes, so the result is "1天1时0分"; 525661 gives "1年0天1时1分". For
		// zero or negative input every guard is skipped and the value falls straight through to
		// the minutes, so -5 gives "-5分".
		long mins = time;
		int year = 0, day = 0, hour = 0, min = 0;
		if (mins > 0) {
			year = (int) (mins / (60 * 24 * 365));
			mins = mins % (60 * 24 * 365);
		}
		if (mins > 0) {
			day = (int) (mins / (60 * 24));
			mins = mins % (60 * 24);
		}
		if (mins > 0) {
			hour = (int) (mins / (60));
			mins = mins % (60);
		}
		min = (int) (mins);
		StringBuffer buffer = new StringBuffer();
		if(year >0){
			buffer.append(year);buffer.append("年");
		}
		// A unit is printed whenever it or any larger unit is non-zero, so a zero day count still
		// appears between years and hours.
		if(day >0 || year>0){
			buffer.append(day);buffer.append("天");
		}
		if(hour >0 || day >0||year>0){
			buffer.append(hour);buffer.append("时");
		}

		// Minutes are always appended, so an input of 0 yields "0分".
		buffer.append(min);buffer.append("分");
		return buffer.toString();
	}
}
