/*
 * Shows one news article in a WebView, identified by the "id" intent extra. On creation it
 * registers two broadcast receivers, asks the client for the article's version and shows a
 * progress dialog. The version receiver renders the copy cached in DB when that copy's version is
 * at least the server's; otherwise it requests the full article, whose result broadcast makes the
 * info receiver render DB's copy. The last rendered result is kept in resultProtocol, which the
 * favourite button needs before it can save. A single-choice dialog changes the WebView text size,
 * and isExit, set in onDestroy, makes both receivers return early.
 */
package cn.com.midelia.dangyuan.sy;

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

import cn.com.midelia.dangyuan.R;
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
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.Serializable;

public class SYNewsInfoActivity extends Activity {

	/**
	 * Serialized item passed under "newsitemprotocol"; initial() reads its put count, so it must
	 * be present before initial() runs.
	 */
	private NewsVideoItem newViewoItem;
	private WebView webView;
	private WebSettings webSettings;
	private TextView titleTV;
	private TextView timeTV;
	private TextView sourceTV;
	/**
	 * Article id from the "id" extra, defaulting to 1; it keys every DB lookup, favourite toggle
	 * and network request here.
	 */
	public int newId;
	/**
	 * Mode flag from the "panduan" extra, defaulting to 1; the value 11 hides the favourite and
	 * text-size controls.
	 */
	public int panduan = 0;
	private AlertDialog.Builder fontBuilder;
	private AlertDialog fontsetDialog;
	private Activity context;
	/**
	 * Set in onDestroy so that broadcasts arriving afterwards return without updating views.
	 */
	private boolean isExit = false;
	private PopupWindow popup;
	public static int TopBackGroundColorDay;
	public static int TopBackGroundColorNight;

	/**
	 * Last article shown from DB; it stays null until a receiver renders one, and while null a
	 * favourite cannot be saved.
	 */
	private NewsInfoResultProtocol resultProtocol;

	private TextView tvnumber;

	private ImageButton collection;

	private RelativeLayout popupwindow_ne;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.sy_news_info);

		if (getIntent() != null) {
			newId = getIntent().getIntExtra("id", 1);
			panduan = getIntent().getIntExtra("panduan", 1);
			newViewoItem = (NewsVideoItem) getIntent().getSerializableExtra("newsitemprotocol");
			Log.i("54321", "newViewoItem======newViewoItem>>>>" + newViewoItem);
		}

		// Order matters: initial() binds the views and webSettings that the receivers and the
		// dialog use, so it runs before the receivers are registered and the request is sent.
		initial();
		initPopupWindow();
		registerNewInfoReceiver();
		registerNewsVersionReceiver();

		NewsVersionProtocol requestProtocol = new NewsVersionProtocol();
		requestProtocol.setId(newId);
		// Only the version is requested here; the full article is fetched later by
		// NewsVersionReceiver when the cached copy is older or missing.
		ManageConfig.getInstance().client.getNewsVersion(requestProtocol);
		// The dialog stays up until NewInfoReceiver, or the cache-hit path of NewsVersionReceiver,
		// closes it.
		Util.startProgressDialog(context, false, true, null);
	}

	public void initial() {
		TopBackGroundColorDay = Color.alpha(0);
		TopBackGroundColorNight = Color.alpha(191);

		titleTV = (TextView) this.findViewById(R.id.new_body_title);
		sourceTV = (TextView) this.findViewById(R.id.new_body_source);
		timeTV = (TextView) this.findViewById(R.id.new_body_time);
		webView = (WebView) this.findViewById(R.id.new_info);
		tvnumber = (TextView) this.findViewById(R.id.new_body_number);
		// Shows one more than the stored count, e.g. a put count of 41 shows "访问量：42".
		int size = newViewoItem.getPutnum() + 1;
		tvnumber.setText("访问量：" + size);

		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextSize(TextSize.NORMAL);

		collection = (ImageButton) this.findViewById(R.id.pop_collection);
		ImageButton textsize = (ImageButton) this.findViewById(R.id.pop_textsize);
		ImageButton back = (ImageButton) this.findViewById(R.id.pop_back);
		popupwindow_ne = (RelativeLayout) this.findViewById(R.id.popupwindow_ne);

		// In mode 11 only the back button stays usable.
		if (panduan == 11) {
			collection.setVisibility(View.GONE);
			textsize.setVisibility(View.GONE);
			popupwindow_ne.setVisibility(View.GONE);
		}

		// The icon reflects whether (newId, 1) already exists as a favourite, the same key the
		// click handler checks and deletes.
		boolean iscollect = DB.getInstance().existsCollect(newId, 1);
		if (iscollect) {
			collection.setBackgroundResource(R.drawable.shoucang2);
		} else {
			collection.setBackgroundResource(R.drawable.shoucang1);
		}

		BntClickListenerCity bnt = new BntClickListenerCity();
		collection.setOnClickListener(bnt);
		textsize.setOnClickListener(bnt);
		back.setOnClickListener(bnt);
	}

	private static final String[] fonts = new String[] { "大", "中", "小" };

	/**
	 * The index maps straight to fonts: 0 "大" is LARGER, 1 "中" is NORMAL and 2 "小" is SMALLER; the
	 * dialog closes after any pick.
	 */
	private DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (webSettings != null) {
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
			}

			if (webView != null) {
				webView.invalidate();
			}

			dialog.dismiss();
		}
	};

	public void showDialog() {
		// Does nothing while the dialog is already on screen, so repeated taps don't stack
		// dialogs.
		if (fontsetDialog == null || !fontsetDialog.isShowing()) {
			int fontSize = 0;
			// Maps the current size back to a list index for the preselected entry; any other
			// size, such as LARGEST, leaves index 0, so "大" is checked.
			TextSize textSize = webSettings.getTextSize();

			if (textSize == TextSize.SMALLER) {
				fontSize = 2;
			} else if (textSize == TextSize.NORMAL) {
				fontSize = 1;
			} else if (textSize == TextSize.LARGER) {
				fontSize = 0;
			}

			// The builder is made once and reused; its items are set again on each call so the
			// checked entry follows the current size.
			if (fontBuilder == null) {
				fontBuilder = new AlertDialog.Builder(this).setTitle("字体大小")
				        .setIcon(android.R.drawable.ic_dialog_info)
				        .setNegativeButton("取消", null);
			}

			fontBuilder.setSingleChoiceItems(fonts, fontSize, fontListener);

			fontsetDialog = fontBuilder.create();
			fontsetDialog.show();
		}
	}

	/**
	 * Builds a full-width popup from news_popup_dn that takes focus and can be dismissed by
	 * touching outside it.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.news_popup_dn, null);

		popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		view.setFocusableInTouchMode(true);

		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.update();
		popup.setTouchable(true);
		popup.setFocusable(true);
	}

	private NewInfoReceiver newInfoReceiver = new NewInfoReceiver();

	/**
	 * Listens for the article-info result that follows the request sent by NewsVersionReceiver.
	 */
	private void registerNewInfoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.newsinfo.result");
		registerReceiver(newInfoReceiver, filter);
	}

	private void releaseRegisterNewInfoReceiver() {
		unregisterReceiver(newInfoReceiver);
	}

	private NewsVersionReceiver newsVersionReceiver = new NewsVersionReceiver();

	/**
	 * Listens for the version result requested in onCreate.
	 */
	private void registerNewsVersionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.newsversion.result");
		registerReceiver(newsVersionReceiver, filter);
	}

	private void releaseRegisterNewsVersionReceiver() {
		unregisterReceiver(newsVersionReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// An exception from the first unregister skips the second; gc is still requested in
		// finally either way.
		try {
			isExit = true;
			releaseRegisterNewInfoReceiver();
			releaseRegisterNewsVersionReceiver();
		} catch (Exception e) {
			return;
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Handles the full-article result: the data is read back from DB by newId rather than from the
	 * intent, and nothing is shown if DB has no row.
	 */
	private class NewInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (isExit) {
				return;
			}
			Util.closeProgressDialog();

			NewsInfoResultProtocol newsInfoResultProtocol = DB.getInstance().getNewsInfo(newId);
			if (newsInfoResultProtocol != null) {
				resultProtocol = newsInfoResultProtocol;
				titleTV.setText(newsInfoResultProtocol.getDetailedName());
				timeTV.setText(newsInfoResultProtocol.getNewsData());
				sourceTV.setText(newsInfoResultProtocol.getNewsSource());

				// The body is loaded as HTML with a trailing line break, UTF-8 encoding and no
				// base URL.
				String info = newsInfoResultProtocol.getDetailedContent() + "<br>";
				webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
				webView.invalidate();
			}
		}
	}

	private class NewsVersionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (isExit) {
				return;
			}

			// Broadcasts whose "resultprotocol" extra is missing or of another type are ignored.
			Serializable resultprotocol = intent.getSerializableExtra("resultprotocol");
			if (resultprotocol == null) {
				return;
			}

			if (!(resultprotocol instanceof NewsVersionResultProtocol)) {
				return;
			}

			if (isExit) {
				return;
			}

			NewsVersionResultProtocol tempResultProtocol = (NewsVersionResultProtocol) resultprotocol;
			NewsInfoResultProtocol newsInfoResultProtocol = DB.getInstance().getNewsInfo(newId);
			// A cache hit needs the stored version to be equal or newer, e.g. stored 3 against
			// server 3 renders locally, while stored 2 against server 3, or no stored row, takes
			// the network path.
			if (newsInfoResultProtocol != null && newsInfoResultProtocol.getVersion() >= tempResultProtocol.getVersion()) {
				resultProtocol = newsInfoResultProtocol;
				titleTV.setText(newsInfoResultProtocol.getDetailedName());
				timeTV.setText(newsInfoResultProtocol.getNewsData());
				sourceTV.setText(newsInfoResultProtocol.getNewsSource());

				String info = newsInfoResultProtocol.getDetailedContent() + "<br>";
				webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
				webView.invalidate();
				Util.closeProgressDialog();
			} else {
				// Without a connection the screen closes with a hint, because no current copy
				// exists to show.
				boolean isNetWork = Network.checkNetWork(context);
				if (!isNetWork) {
					ToastUtils.showShortToast(context, R.string.network_not_hint);
					finish();
					return;
				}
				DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
				detailedInfoProtocol.setDetailedId(newId);
				// The reply arrives as the broadcast handled by NewInfoReceiver.
				ManageConfig.getInstance().client.getNewsInfo(detailedInfoProtocol);
			}
		}
	}

	private class BntClickListenerCity implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.pop_collection:
				// Toggles the favourite: an existing one is deleted; otherwise a new one is built
				// from resultProtocol's icon, id, content and name.
				boolean issuccess = DB.getInstance().existsCollect(newId, 1);
				if (issuccess) {
					DB.getInstance().deleteCollect(newId, 1);
					collection.setBackgroundResource(R.drawable.shoucang1);
					Toast.makeText(context, "收藏已取消！", Toast.LENGTH_SHORT).show();
				} else {
					// Saving needs a rendered article; before any result arrives the user only
					// gets a hint.
					if (resultProtocol != null) {
						CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
						NewsItemProtocol newsItemProtocol = new NewsItemProtocol();
						newsItemProtocol.setDetailedIcon(resultProtocol.getDetailedIcon());
						newsItemProtocol.setDetailedId(resultProtocol.getDetailedId());
						newsItemProtocol.setDetailedContent(resultProtocol.getDetailedContent());
						newsItemProtocol.setDetailedName(resultProtocol.getDetailedName());
						collectItemProtocol.setNewsItemProtocol(newsItemProtocol);

						DB.getInstance().saveCollect(collectItemProtocol);

						ToastUtils.showShortToast(context, "已添加到收藏列表！");
						collection.setBackgroundResource(R.drawable.shoucang2);
					} else {
						ToastUtils.showShortToast(context, "未获取到数据..");
					}

				}
				break;
			case R.id.pop_textsize:
				showDialog();
				break;
			case R.id.pop_back:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
