/*
 * Base activity that fills a shared header with the menu title and today's weather each time it
 * comes to the foreground, and logs Home-key presses through the close-system-dialogs broadcast.
 * The weather comes from the local database for the city in ManageConfig, or from the "cityid"
 * preference when none is set. Every header view is looked up by ID and may be absent from the
 * layout; a missing weather view skips the weather part.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.WeatherActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.weather.WeatherItemProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.utils.VersionTools;

import org.apache.commons.lang.StringUtils;

/**
 * 描述：基础界面
 */

public class SyBaseActivity extends Activity {
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("loginFile",
				Activity.MODE_PRIVATE);
		Log.i("SyBaseActivity", "开始onCreate");
		Log.i("SyBaseActivity", "准备bindService");
		Log.i("SyBaseActivity", "绑定完成bindService");
		// Registered in onCreate and unregistered in onDestroy, so the pair must stay together.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * 生命周期函数：activity处于前台时被调用。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the title and weather are rebuilt each time the activity
		// returns to the foreground.
		initWeather();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("SyBaseActivity", "开始onDestroy");
		unregisterReceiver(mHomeKeyEventReceiver);
	}

	/**
	 * 天气初始化
	 */
	protected void initWeather() {
		//获取tag名称
		String title_name = getIntent().getStringExtra("menuname");
		//初始化头部
		//标题
		TextView _titleTextView = (TextView) this
				.findViewById(R.id.new_main_weather_myhome_city);
		if (_titleTextView != null) {
			// Cleared first so the title is blank when the intent has no non-blank "menuname"
			// extra.
			_titleTextView.setText("");
		}
		//显示时间部分
		View _TitleView = this.findViewById(R.id.linearLayout1);
		if (_TitleView != null && _TitleView.getVisibility() != View.VISIBLE) {
			_TitleView.setVisibility(View.VISIBLE);
		}
		//有tag设置标题
		if (StringUtils.isNotBlank(title_name) && _titleTextView != null) {
			_titleTextView.setText(title_name);
		}

		//初始化子头部
		View view = this.findViewById(R.id.new_main_weather_linearlayout);
		if (view != null) {
			// Tapping the weather bar opens WeatherActivity; any failure to start it is ignored.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent _Intent = new Intent(SyBaseActivity.this,
								WeatherActivity.class);
						SyBaseActivity.this
								.startActivity(_Intent);
					} catch (Exception e) {
					}
				}
			});
		}
		//子头部各控件的设置
		TextView _temperatureTextView = (TextView) this
				.findViewById(R.id.new_main_weather_temperature);
		TextView _greaorianTextView = (TextView) this
				.findViewById(R.id.new_main_weather_gregorian);
		TextView _lunarTextView = (TextView) this
				.findViewById(R.id.new_main_weather_lunar);
		ImageView _weatherImageView = (ImageView) this
				.findViewById(R.id.new_main_weather_weather);
		// All four weather views must exist, or the weather part is skipped and the header keeps
		// only the title.
		if (_temperatureTextView == null || null == _greaorianTextView
				|| _lunarTextView == null || _weatherImageView == null) {
			return;
		}
		WeatherResultProtocol weatherResultProtocol;
		try {
			// A cityId of -1 in ManageConfig falls back to the saved "cityid" preference, default
			// 101. A null result or any exception leaves the views unchanged.
			if(ManageConfig.getInstance().cityId==-1){
				int cityid = preferences.getInt("cityid", 101);	
				weatherResultProtocol = DB.getInstance().getWeatherCity(cityid);
			}else{
				weatherResultProtocol = DB.getInstance().getWeatherCity(
						ManageConfig.getInstance().cityId);
			}
			if (weatherResultProtocol == null) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		//设置内容
		WeatherItemProtocol[] weatherItemProtocols = weatherResultProtocol
				.getWeatherItems();
		// Only the first forecast item is shown; a null or empty array leaves the views as they
		// are.
		if (weatherItemProtocols != null && weatherItemProtocols.length > 0) {
			WeatherItemProtocol weatherItemProtocol = weatherItemProtocols[0];
			_temperatureTextView.setText(weatherItemProtocol.getTemperature());
			_greaorianTextView.setText(weatherItemProtocol
					.getGregorianCalendar());
			_lunarTextView.setText(weatherItemProtocol.getLunarCalendar());
			// The icon drawable is looked up by name, built from "w" and the icon ID, so icon ID 3
			// resolves to "w3".
			_weatherImageView.setImageResource(VersionTools.getIdByName(
					SyBaseActivity.this, "w"
							+ weatherItemProtocol.getIconId(), "drawable"));
		}
	}

	//监听 Home 键按下事件系统Dialog方式
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Values of the "reason" extra: "homekey" for a Home press and "recentapps" for a long
		// press or the recent-apps key.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only logs the event; the app takes no action on either Home press.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 短按Home键            
					Log.i("stopService", "按了home键,程序到了后台");
					Log.i("stopService", "停止了向服务器发送时间服务");
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 长按Home键 或者 activity切换键    
					Log.i("stopService", "长按home键,显示最近使用的程序列表  ");
				}
			}
		}
	};
}
