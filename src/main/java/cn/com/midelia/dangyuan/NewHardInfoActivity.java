/*
 * Shows the detail page of one news item and keeps it in step with the server. onCreate reads the
 * item's id, a display flag and the item itself from the intent, then builds the views and the
 * "more" popup. It then registers two broadcast receivers and sends a news-version request through
 * the shared ManageConfig client. When the version reply arrives, the cached DB record is rendered
 * if it is at least as new; otherwise the full info is requested, and the info receiver renders it
 * from the DB. isExit, set in onDestroy, makes both receivers ignore broadcasts that arrive during
 * teardown.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

public class NewHardInfoActivity extends BaseActivity {
	private final static String Tag = "NewHardInfoActivity";
	private Activity context;
	private ImageButton collection;
	/**
	 * Read from the "id" extra, defaulting to 1. It keys the collect lookups, the cached news
	 * record and both server requests.
	 */
	public int newId;
	/**
	 * Serialized item passed by the caller. It is used only to build a collect entry; when it is
	 * null, tapping collect on an uncollected item does nothing.
	 */
	private NewsVideoItem newViewoItem;
	private TextView titleTV;
	private TextView sourceTV;
	private TextView timeTV;
	private WebView webView;
	private PopupWindow popup;
	private RelativeLayout popupwindow_ne;
	/**
	 * Read from the "panduan" extra, defaulting to 1. The value 11 hides every toolbar button and
	 * the popup layout in initial().
	 */
	public int panduan = 0;
	public static int TopBackGroundColorDay;
	public static int TopBackGroundColorNight;
	/**
	 * Both receivers check this flag, so a reply that lands after onDestroy never touches the
	 * released views.
	 */
	private boolean isExit = false;
	/**
	 * Gates the text-size button: a tap opens the dialog only while this is true, and then clears
	 * it. Picking a size sets it back to true. A tap while it is false only re-arms it.
	 */
	boolean play = true;
	/**
	 * Index of the entry checked when the text-size dialog opens; showDialog derives it from the
	 * current WebView text size.
	 */
	int dialog = 0;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout id is resolved by its resource name at runtime rather than through a
		// generated R constant.
		setContentView(VersionTools.getIdByName(this, "news_body", "layout"));
		Intent intent = this.getIntent();
		newId = intent.getIntExtra("id", 1);
		panduan = intent.getIntExtra("panduan", 1);
		newViewoItem = (NewsVideoItem) intent
				.getSerializableExtra("newsitemprotocol");
		// initial() must run before the receivers are registered, because their handlers write to
		// the views it looks up.
		initial();
		initPopupWindow();
		// The receivers are registered before the version request goes out, so its reply cannot
		// arrive unheard.
		registerNewInfoReceiver();
		registerNewsVersionReceiver();
		NewsVersionProtocol requestProtocol = new NewsVersionProtocol();
		requestProtocol.setId(newId);
		ManageConfig.getInstance().client.getNewsVersion(requestProtocol);

		// Whichever receiver finally renders the page closes this dialog with
		// Util.closeProgressDialog.
		Util.startProgressDialog(context, false, true, null);
	}

	public void initial() {
		TopBackGroundColorDay = Color.TRANSPARENT;
		TopBackGroundColorNight = Color.alpha(191);
		titleTV = (TextView) findViewById(R.id.new_body_title);
		sourceTV = (TextView) findViewById(R.id.new_body_source);
		timeTV = (TextView) findViewById(R.id.new_body_time);
		webView = (WebView) findViewById(R.id.new_info);

		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);// 这句话改变排版方式。
		// Starting at NORMAL means the size dialog first opens with the middle entry (index 1)
		// checked.
		webSettings.setTextSize(TextSize.NORMAL);

		ImageButton home = (ImageButton) findViewById(R.id.pop_home);
		collection = (ImageButton) findViewById(R.id.pop_collection);
		ImageButton more = (ImageButton) findViewById(R.id.pop_more);
		ImageButton textsize = (ImageButton) findViewById(R.id.pop_textsize);
		popupwindow_ne = (RelativeLayout) findViewById(R.id.popupwindow_ne);
		// Only this branch hides the toolbar; for any other panduan value the buttons stay
		// visible.
		if (panduan == 11) {
			home.setVisibility(View.GONE);
			collection.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			textsize.setVisibility(View.GONE);
			popupwindow_ne.setVisibility(View.GONE);
		}
		// The icon shows whether a collect record exists for (newId, 1): shoucang2 when collected,
		// shoucang1 otherwise. The click handler flips it the same way.
		if (DB.getInstance().existsCollect(newId, 1)) {
			collection.setBackgroundResource(R.drawable.shoucang2);
		} else {
			collection.setBackgroundResource(R.drawable.shoucang1);
		}
		BntClickListenerCity bnt = new BntClickListenerCity();
		home.setOnClickListener(bnt);
		collection.setOnClickListener(bnt);
		more.setOnClickListener(bnt);
		textsize.setOnClickListener(bnt);
	}

	/**
	 * Maps the current text size to a radio index, the reverse of the listener below: LARGER→0,
	 * NORMAL→1, SMALLER→2. Any other size leaves dialog at its previous value.
	 */
	public void showDialog() {
		if (webSettings.getTextSize() == TextSize.SMALLER) {
			dialog = 2;
		} else if (webSettings.getTextSize() == TextSize.NORMAL) {
			dialog = 1;
		} else if (webSettings.getTextSize() == TextSize.LARGER) {
			dialog = 0;
		}

		// 获得AlertDialog.Builder对象：
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框的标题
		builder.setTitle("字体大小");
		// 设置对话框的图标
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// 定义一个数组用于储存单选列表中的条目
		final String[] arrayFruit = new String[] { "大", "中", "小" };
		// 设置一个单项选择下拉框
		/**
		 * 第一个参数指定我们要显示的一组下拉单选框的数据集合 第二个参数代表索引，指定默认哪一个单选框被勾选上 第三个参数给每一个单选项绑定一个监听器
		 */
		builder.setSingleChoiceItems(arrayFruit, dialog,
				new DialogInterface.OnClickListener() {
					// Applies the picked index, for example which=2 sets SMALLER. It then re-arms
					// the text-size button, redraws the WebView and closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							webSettings.setTextSize(TextSize.LARGER);
							break;
						case 1:
							webSettings.setTextSize(TextSize.NORMAL);
							break;
						case 2:
							webSettings.setTextSize(TextSize.SMALLER);
							break;
						default:
							break;
						}
						play = true;
						webView.invalidate();
						dialog.dismiss(); // 关闭对话框
					}
				});
		// Cancel passes no listener, so play stays false and the next button tap only re-arms it.
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * A single listener serves all four toolbar buttons and dispatches on the clicked view's id.
	 */
	class BntClickListenerCity implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int j = v.getId();
			switch (j) {
			// Opens MainActivity and finishes this page, so Back does not return here.
			case R.id.pop_home:
				Intent intent = new Intent(NewHardInfoActivity.this,
						MainActivity.class);
				NewHardInfoActivity.this.startActivity(intent);
				NewHardInfoActivity.this.finish();
				break;
			case R.id.pop_collection:
				// Toggles the collect state. An existing record for (newId, 1) is deleted.
				// Otherwise a record is built from the intent item's icon, id, intro and title.
				if (DB.getInstance().existsCollect(newId, 1)) {
					DB.getInstance().deleteCollect(newId, 1);
					collection.setBackgroundResource(R.drawable.shoucang1);
					Toast.makeText(NewHardInfoActivity.this, "收藏已取消！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (newViewoItem != null) {
						CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
						NewsItemProtocol newsItemProtocol = new NewsItemProtocol();
						newsItemProtocol.setDetailedIcon(newViewoItem.getIcon());
						newsItemProtocol.setDetailedId(newViewoItem.getId());
						newsItemProtocol.setDetailedContent(newViewoItem
								.getIntro());
						newsItemProtocol.setDetailedName(newViewoItem
								.getTitle());
						collectItemProtocol.setNewsItemProtocol(newsItemProtocol);
						DB.getInstance().saveCollect(collectItemProtocol);
						Toast.makeText(NewHardInfoActivity.this, "已添加到收藏列表！",
								Toast.LENGTH_SHORT).show();
						collection.setBackgroundResource(R.drawable.shoucang2);
					}
				}
				break;
			case R.id.pop_more:
				// initPopupWindow() must already have run, because popup is dereferenced here. A
				// tap while the popup is showing does nothing.
				if (!popup.isShowing()) {
					popup.showAtLocation((View) findViewById(R.id.popup_s),
							Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.pop_textsize:
				if (play) {
					showDialog();
					play = false;
				} else {
					play = true;
				}
				break;
			}
		}
	}

	/**
	 * Inflates news_popup_dn into a full-width, content-height popup that is touchable and
	 * focusable. It is shown only from the "more" button.
	 */
	private void initPopupWindow() {
		this.getResources();
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View weatherlayout = layoutInflater.inflate(
				R.layout.news_popup_dn, null);
		popup = new PopupWindow(weatherlayout,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		weatherlayout.setFocusableInTouchMode(true);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.PopupAnimation);

		popup.update();
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	private void registerNewInfoReceiver() {
		System.out.println("registerNewInfoReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.newsinfo.result");
		registerReceiver(newInfoReceiver, filter);
	}

	/**
	 * unregisterReceiver throws if the receiver is not registered. onDestroy catches that.
	 */
	private void releaseRegisterNewInfoReceiver() {
		System.out.println("ReleaseRegisterNewInfoReceiver()");
		unregisterReceiver(newInfoReceiver);
	}

	/**
	 * Handles the news-info reply by reading the record from the DB, not from the intent. The
	 * progress dialog is closed even when no record is found, which leaves the views unchanged.
	 */
	private class NewInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Util.closeProgressDialog();
				NewsInfoResultProtocol newsInfoResultProtocol = DB
						.getInstance().getNewsInfo(newId);
				if (newsInfoResultProtocol != null) {
					titleTV.setText(newsInfoResultProtocol.getDetailedName());
					timeTV.setText(newsInfoResultProtocol.getNewsData());
					sourceTV.setText(newsInfoResultProtocol.getNewsSource());
					// The stored content is treated as an HTML fragment: a trailing <br> is added
					// and it is loaded as UTF-8 HTML with no base URL.
					String info = newsInfoResultProtocol.getDetailedContent()
							+ "<br>";
					webView.loadDataWithBaseURL(null, info, "text/html",
							"utf-8", null);
					webView.invalidate();
				}
			}
		}
	}

	private NewInfoReceiver newInfoReceiver = new NewInfoReceiver();

	private void registerNewsVersionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.newsversion.result");
		registerReceiver(newsVersionReceiver, filter);
	}

	private void releaseRegisterNewsVersionReceiver() {
		unregisterReceiver(newsVersionReceiver);
	}

	/**
	 * Decides between the cached copy and a fresh fetch by comparing the DB version with the
	 * server's version for newId.
	 */
	private class NewsVersionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && !isExit) {
				Object object = intent.getSerializableExtra("resultprotocol");
				if (object != null && object instanceof NewsVersionResultProtocol && !isExit) {
					NewsVersionResultProtocol resultProtocol = (NewsVersionResultProtocol) object;
					NewsInfoResultProtocol newsInfoResultProtocol = DB
							.getInstance().getNewsInfo(newId);
					// Example: cached version 3 against server 3 renders the cache; against server
					// 4 it fetches. A missing cached record also fetches.
					if (newsInfoResultProtocol != null
							&& newsInfoResultProtocol.getVersion() >= resultProtocol
									.getVersion()) {
						titleTV.setText(newsInfoResultProtocol
								.getDetailedName());
						timeTV.setText(newsInfoResultProtocol.getNewsData());
						sourceTV.setText(newsInfoResultProtocol.getNewsSource());
						String info = newsInfoResultProtocol
								.getDetailedContent() + "<br>";
						webView.loadDataWithBaseURL(null, info, "text/html",
								"utf-8", null);
						webView.invalidate();
						Util.closeProgressDialog();
					} else {
						// With no network the page cannot be filled, so a toast is shown and the
						// activity finishes.
						if (!Network.checkNetWork(NewHardInfoActivity.this)) {
							Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
							NewHardInfoActivity.this.finish();
						} else {
							// The reply to this request is handled by NewInfoReceiver, which reads
							// the refreshed record from the DB.
							DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
							detailedInfoProtocol.setDetailedId(newId);
							ManageConfig.getInstance().client
									.getNewsInfo(detailedInfoProtocol);
						}
					}
				}
			}
		}
	}

	private NewsVersionReceiver newsVersionReceiver = new NewsVersionReceiver();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(Tag, "NewHardInfoActivity.onDestroy");
		// Set before unregistering, so any broadcast still being delivered is ignored. Exceptions
		// from unregistering are swallowed.
		isExit = true;
		try {
			releaseRegisterNewInfoReceiver();
			releaseRegisterNewsVersionReceiver();
		} catch (Exception e) {
		}finally{
			Runtime.getRuntime().gc();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
