/*
 * Shows a portrait help screen whose tappable rows each open a server-hosted help page in
 * BrowserActivity, along with the bottom radio bar and unread-message badge used by other screens.
 * onCreate inflates the layout by name, then initial() binds every row to one shared listener. A
 * tap checks connectivity, maps the row id to a page name, builds the address with getUrl and
 * starts the browser. The application object's runnableFlag2 is cleared on pause and set again on
 * resume or on a finger lift, and its checked field is reset on each lift, so other code reading
 * these fields sees this screen's state.
 */
package cn.com.midelia.dangyuan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.VersionTools;

import org.apache.commons.lang.StringUtils;

public class NewguidanceActivity extends BaseActivity{

	private RadioGroup radioGroup;

	private RadioButton radioButtonMessage;

	/** 首页view */
	private RelativeLayout homeLayout = null;

	/** 选项新闻 */
	private RelativeLayout newLayout = null;

	/** 选项视屏 */
	private RelativeLayout videoLayout = null;

	private RelativeLayout newbaoLayout = null;
	
	/** 三农专家 */
	private RelativeLayout expertsLayout = null;
	
	/** 任务导航 */
	private RelativeLayout newdaoLayout = null;

	private RelativeLayout shangwuLayout = null;

	private RelativeLayout ziyuanLayout = null;

	private RelativeLayout diaochaLayout = null;
	
	private RelativeLayout setLayout = null;

	private ApplicationEx applicationEx = null;

	MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        // The layout is looked up by its resource name through VersionTools rather than by a
        // generated id.
        setContentView(VersionTools.getIdByName(NewguidanceActivity.this,
				"newguidance", "layout"));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// initial() must run after setContentView, because it looks up the row views in the
		// inflated layout and would otherwise get nulls and fail when binding listeners.
		initial();
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButtonMessage = (RadioButton) findViewById(R.id.message);
		OnCheckedChange onCheckedChange=new OnCheckedChange(NewguidanceActivity.this);
		radioGroup.setOnCheckedChangeListener(onCheckedChange);
		TextView titleName = (TextView) findViewById(R.id.weather_title_name);
		titleName.setText("在线帮助");
		TextView messageTextView = (TextView) findViewById(R.id.message_number);
		// The badge shows MainActivity's static count and is hidden entirely at zero, so a count
		// of 3 shows "3" while 0 shows nothing.
		messageTextView.setText(MainActivity.count + "");
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if (MainActivity.count == 0) {
			messageTextView.setVisibility(View.GONE);
		}
		// Both the message button and the optional message_radioButton view go back to
		// MainActivity with extra main set to "5" and finish this screen, so it does not stay on
		// the back stack; the second view may be absent from the layout, hence the null check.
		radioButtonMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewguidanceActivity.this,
						MainActivity.class);
				intent.putExtra("main", "5");
				startActivity(intent);
				finish();
			}
		});
		View _View = findViewById(R.id.message_radioButton);
		if (_View != null) {
			_View.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(NewguidanceActivity.this,
							MainActivity.class);
					intent.putExtra("main", "5");
					startActivity(intent);
					finish();
				}
			});
		}
	}

	public void initial() {
		applicationEx = (ApplicationEx) getApplication();
		homeLayout = (RelativeLayout) this.findViewById(R.id.guidance_home);
		newLayout = (RelativeLayout) this.findViewById(R.id.guidance_new);
		videoLayout = (RelativeLayout) this.findViewById(R.id.guidance_video);
		newbaoLayout = (RelativeLayout) this.findViewById(R.id.guidance_newbao);
		shangwuLayout = (RelativeLayout) this
				.findViewById(R.id.guidance_shangwu);
		ziyuanLayout = (RelativeLayout) this
				.findViewById(R.id.guidance_ziyuan);
		diaochaLayout = (RelativeLayout) this
				.findViewById(R.id.guidance_tongji);
		newdaoLayout = (RelativeLayout) this
				.findViewById(R.id.guidance_newdao);
		expertsLayout = (RelativeLayout) this.findViewById(R.id.guidance_expents);
		setLayout = (RelativeLayout) this.findViewById(R.id.guidance_set);

		// One listener instance serves all ten rows and tells them apart by view id in onClick.
		onClickListener clickListener = new onClickListener();
		homeLayout.setOnClickListener(clickListener);
		newLayout.setOnClickListener(clickListener);
		videoLayout.setOnClickListener(clickListener);
		newbaoLayout.setOnClickListener(clickListener);
		shangwuLayout.setOnClickListener(clickListener);
		ziyuanLayout.setOnClickListener(clickListener);
		diaochaLayout.setOnClickListener(clickListener);
		newdaoLayout.setOnClickListener(clickListener);
		expertsLayout.setOnClickListener(clickListener);
		setLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		applicationEx.runnableFlag2 = false;
	}

	protected void onResume() {
		super.onResume();
		applicationEx.runnableFlag2 = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a finger lift the shared checked field is reset to 0 and runnableFlag2 is forced back
		// to true; other actions change nothing, yet returning true consumes every touch that
		// reaches the activity.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			applicationEx.checked = 0;

			if (applicationEx.runnableFlag2 == false) {
				applicationEx.runnableFlag2 = !applicationEx.runnableFlag2;
			}
			break;
		}
		return true;
	}

	private class onClickListener implements View.OnClickListener {

		public void onClick(View v) {

			int id = v.getId();
			// Without a connection only a toast is shown and no page opens.
			if (!Network.checkNetWork(NewguidanceActivity.this)) {
				Toast.makeText(NewguidanceActivity.this, "网络已断开,请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// Each row id picks a page name for getUrl; an unlisted id falls back to the home
				// page, so the browser always receives a url extra.
				switch (id) {
				case R.id.guidance_home:
					intent.putExtra("url", getUrl("home_html"));
					break;

				case R.id.guidance_new:
					intent.putExtra("url", getUrl("new_html"));
					break;

				case R.id.guidance_video:
					intent.putExtra("url", getUrl("video_html"));
					break;

				case R.id.guidance_newbao:
					intent.putExtra("url", getUrl("new_bao_html"));
					break;

					case R.id.guidance_expents:
						intent.putExtra("url", getUrl("expents_html"));
						break;

				case R.id.guidance_newdao:
					intent.putExtra("url", getUrl("new_navigation"));
					break;

				case R.id.guidance_shangwu:
					intent.putExtra("url", getUrl("ruralbusiness_html"));
					break;

				case R.id.guidance_ziyuan:
					intent.putExtra("url", getUrl("agricultural_html"));
					break;

				case R.id.guidance_tongji:
					intent.putExtra("url", getUrl("vote_html"));
					break;

					case R.id.guidance_set:
						intent.putExtra("url", getUrl("set_html"));
						break;

				default:
					intent.putExtra("url", getUrl("home_html"));
					break;

				}
				if (intent != null) {
					intent.setClass(NewguidanceActivity.this,
							BrowserActivity.class);
					NewguidanceActivity.this.startActivity(intent);
				}

			}
		}

	}

	/**
	 * Builds the help-page address from a base, then download/help/1/, the page name, .html and
	 * the current time in milliseconds as the query. The base is ManageConfig's httpUrl when that
	 * is non-blank, otherwise the default below. No separator is added, so the base must end with
	 * a slash: base B with "set_html" at time 1000 gives B + "download/help/1/set_html.html?1000".
	 * The time makes every address distinct, so a cached copy is not reused.
	 */
	private String getUrl(String html) {
		long time = System.currentTimeMillis();
		String url = "http://203.0.113.10:8110/dyext-mng/";

		String value = ManageConfig.getInstance().httpUrl;
		if (StringUtils.isNotBlank(value))// 新的url管理
		{
			url = value;
		}
		url = url + "download/help/1/" 
		+ html + ".html" + "?" + time;// 服务器静态文件
		return url;
	}

}
