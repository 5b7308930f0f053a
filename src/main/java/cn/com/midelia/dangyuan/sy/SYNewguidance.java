/*
 * Online help menu with ten rows. A tap on any row, when the network is up, opens BrowserActivity
 * on a help page whose URL getUrl builds from a page name. The message button instead returns to
 * MainActivity with "main" set to "5" and finishes this screen. The screen also keeps
 * applicationEx.runnableFlag2 true while it is resumed or touched and false after pause, and each
 * finished touch resets applicationEx.checked to 0.
 */
package cn.com.midelia.dangyuan.sy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.midelia.dangyuan.MainActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.utils.Network;

import org.apache.commons.lang.StringUtils;

/**
 * 在线帮助导航界面：点击各项打开对应的帮助页面
 */

public class SYNewguidance extends SyBaseActivity {

	private RelativeLayout homeLayout = null;// 首页布局控件
	private RelativeLayout newLayout = null;// 新闻布局控件
	private RelativeLayout videoLayout = null; // 视频布局控件
	private RelativeLayout newbaoLayout = null;// 新闻包布局控件
	private RelativeLayout expertsLayout = null;// 专题布局控件
	private RelativeLayout newdaoLayout = null;// 新导布局控件
	private RelativeLayout shangwuLayout = null;// 农村商务布局控件
	private RelativeLayout ziyuanLayout = null;// 农业资源布局控件
	private RelativeLayout diaochaLayout = null;// 在线调查布局控件
	private RelativeLayout setLayout = null;// 系统设置布局控件

	private ApplicationEx applicationEx = null;// 跨类的工具变量
	MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();// 目录协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sy_newguidance);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initial();

		// 为按钮设置事件监听
		View view = findViewById(R.id.message_radioButton);
		// The layout may not contain this button, so the listener is attached only when the view
		// is found.
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SYNewguidance.this,
							MainActivity.class);
					// The value is passed as the string "5", not as an int.
					intent.putExtra("main", "5");
					startActivity(intent);
					finish();
				}
			});
		}

	}

	/**
	 * 控件实例化
	 */
	public void initial() {
		applicationEx = (ApplicationEx) getApplication();
		homeLayout = (RelativeLayout) findViewById(R.id.guidance_home);
		newLayout = (RelativeLayout) findViewById(R.id.guidance_new);
		videoLayout = (RelativeLayout) findViewById(R.id.guidance_video);
		newbaoLayout = (RelativeLayout) findViewById(R.id.guidance_newbao);
		shangwuLayout = (RelativeLayout) findViewById(R.id.guidance_shangwu);
		ziyuanLayout = (RelativeLayout) findViewById(R.id.guidance_ziyuan);
		diaochaLayout = (RelativeLayout) findViewById(R.id.guidance_tongji);
		newdaoLayout = (RelativeLayout) findViewById(R.id.guidance_newdao);
		expertsLayout = (RelativeLayout) findViewById(R.id.guidance_expents);
		setLayout = (RelativeLayout) findViewById(R.id.guidance_set);

		// A single listener serves all ten rows and picks the page by the clicked view's id.
		onClickListener onClickListener = new onClickListener();
		homeLayout.setOnClickListener(onClickListener);
		newLayout.setOnClickListener(onClickListener);
		videoLayout.setOnClickListener(onClickListener);
		newbaoLayout.setOnClickListener(onClickListener);
		shangwuLayout.setOnClickListener(onClickListener);
		ziyuanLayout.setOnClickListener(onClickListener);
		diaochaLayout.setOnClickListener(onClickListener);
		newdaoLayout.setOnClickListener(onClickListener);
		expertsLayout.setOnClickListener(onClickListener);
		setLayout.setOnClickListener(onClickListener);
	}

	private class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The network is checked before any intent is built; when offline, only a toast is
			// shown and no page opens.
			if (!Network.checkNetWork(SYNewguidance.this)) {
				Toast.makeText(SYNewguidance.this, "网络已断开,请检查网络连接！", Toast.LENGTH_SHORT).show();
			} else {

				Intent intent = new Intent();
				switch (id) {
				case R.id.guidance_home: // 首页
					intent.putExtra("url", getUrl("home_html"));
					break;
				case R.id.guidance_new: // 新闻
					intent.putExtra("url", getUrl("new_html"));
					break;
				case R.id.guidance_video: // 视频
					intent.putExtra("url", getUrl("video_html"));
					break;
				case R.id.guidance_newbao: // 新闻包
					intent.putExtra("url", getUrl("new_bao_html"));
					break;
				case R.id.guidance_expents: // 专题
					intent.putExtra("url", getUrl("expents_html"));
					break;
				case R.id.guidance_newdao: // 新导
					intent.putExtra("url", getUrl("new_navigation"));
					break;
				case R.id.guidance_shangwu: // 农村商务
					intent.putExtra("url", getUrl("ruralbusiness_html"));
					break;
				case R.id.guidance_ziyuan: // 农业资源
					intent.putExtra("url", getUrl("agricultural_html"));
					break;
				case R.id.guidance_tongji: // 在线统计
					intent.putExtra("url", getUrl("vote_html"));
					break;
				case R.id.guidance_set: // 系统设置
					intent.putExtra("url", getUrl("set_html"));
					break;
				// Any other id falls back to the home help page, so every click reaching this
				// switch sets a URL.
				default:
					intent.putExtra("url", getUrl("home_html"));
					break;
				}
				if (intent != null) {
					// The browser screen receives a fixed menu title along with the URL.
					intent.putExtra("menuname", "在线帮助");
					intent.setClass(SYNewguidance.this, cn.com.midelia.dangyuan.BrowserActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on pause and set again in onResume, so the flag is true only while this screen
		// is in the foreground.
		applicationEx.runnableFlag2 = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		applicationEx.runnableFlag2 = true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		// ACTION_UP falls through into default, which only breaks, so there is no further effect.
		case MotionEvent.ACTION_UP:
			applicationEx.checked = 0;
			if (!applicationEx.runnableFlag2) {
				// Sets the flag to true whenever it was false, the same state onResume sets.
				applicationEx.runnableFlag2 = !applicationEx.runnableFlag2;
			}
		default:
			break;
		}
		// Returning true consumes every touch event that reaches the activity, including ones it
		// does nothing with.
		return true;
	}

	// -------------------辅助程序--------------------------
	/**
	 * 根据html作为链接的拼接地址生成完整地址加时间戳
	 * 
	 * @param html
	 * @return
	 */
	private String getUrl(String html) {
		// The current time is appended as the query string, so each request for the same page gets
		// a distinct URL.
		long timeMillis = System.currentTimeMillis();
		String urlString = "http://203.0.113.12:8110/dyext-mng/";
		// A configured httpUrl that is not blank replaces the built-in base. For "new_html" the
		// result is base + "download/help/1/new_html.html?" followed by the millisecond timestamp.
		String url = ManageConfig.getInstance().httpUrl;
		if (StringUtils.isNotBlank(url)) {
			urlString = url;
		}
		return urlString + "download/help/1/" + html + ".html?" + timeMillis;
	}
}
