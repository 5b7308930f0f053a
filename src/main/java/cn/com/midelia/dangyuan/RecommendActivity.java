/*
 * Shows a pull-to-refresh list of recommended news and video items for the configured city.
 * onCreate first fills the list from recommendations cached in DB, then registers two broadcast
 * receivers and asks ManageConfig's client for the first page. Replies arrive in
 * RecommendReceiver, which clears the list on a refresh, appends converted items and ends the list
 * animations. onLoadMore requests the next page after the last shown id, and PlayNumberReceiver
 * updates the play counts of shown items. The fields data, isRefresh, selectPage and dataCount are
 * the state shared between the request methods and the receivers.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyHomeAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.entity.RecommendItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements
		XListView.IXListViewListener {

	public static final String TAG = "RecommendActivity";

	private XListView xListView;

	private RadioGroup radioGroup;

	private RadioButton radioButtonMessage;

	private TextView messageTextView;

	private Activity context;

	private List<NewsVideoItem> data;

	private MyHomeAdapter adapter;

	/**
	 * Set before every page-1 request so the next reply replaces the list instead of appending to
	 * it; RecommendReceiver clears the flag once it handles that reply.
	 */
	private boolean isRefresh = false;

	/**
	 * One-based page index sent with each request; it is reset to 1 on refresh and incremented by
	 * onLoadMore.
	 */
	private int selectPage = 1;

	private int pageNumber = 20;

	/**
	 * Item count of the last received page; a count below pageNumber tells onLoadMore there is
	 * nothing more to fetch.
	 */
	private int dataCount = 0;
	
	/**
	 * Preferences key for the last refresh time, made per city in onCreate, so city 3 gives
	 * "recommend3".
	 */
	private String DATE_KEY = "";
	
	private RecommendReceiver recommendReceiver = new RecommendReceiver();
	
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);

		context = this;
		int city = ManageConfig.getInstance().cityId;
		
		DATE_KEY = "recommend" + city;

		data = new ArrayList<NewsVideoItem>();
		
		// The cached recommendations for this city, fetched with the "0,20" range argument, are
		// shown before any network reply so the screen is not empty while loading.
		ArrayList<RecommendItem> recommends = DB.getInstance().getRecommendCity(city, "0,20");
		if (recommends.size() > 0) {
			// deleteRecommend is called with the city and the recommendId of the last cached item
			// before the items are converted; the loaded list itself stays in memory and is still
			// shown.
			int id = recommends.get(recommends.size()-1).recommendId;
			
			DB.getInstance().deleteRecommend(city, id);
			for (int i = 0; i < recommends.size(); i++) {
				RecommendItem item = recommends.get(i);
				int receomType = item.recommendType;
				item.recommendIcon = UrlUtil.checkUrl(item.recommendIcon);
				NewsVideoItem newsVideoItem = null;
				// Only types 1 and 2 become list items and all other types are dropped; type 1
				// gets an empty url while type 2 keeps its recommendUrl.
				if (receomType == 1 || receomType == 2) {
					newsVideoItem = new NewsVideoItem(item.recommendIcon,
							item.recommendTitle, item.recommendContent, item.recommendPlayNumber,
							item.recommendSource, item.recommendId,
							receomType == 1 ? "" : item.recommendUrl, 2,
							receomType, 0);
				}
				if (newsVideoItem != null) {
					data.add(newsVideoItem);
				}
			}
		}
		
		adapter = new MyHomeAdapter(this, data, 0);

		initUI();
		// The receivers are registered before the first request so its reply broadcast is not
		// missed; the request uses id -1 and type 1, the same as a pull refresh.
		registerRecommendReceiver();
		registerPlayNumberReceiver();
		isRefresh = true;
		selectPage = 1;
		requestData(-1, 1);
	}

	private void initUI() {

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButtonMessage = (RadioButton) findViewById(R.id.message);

		radioGroup.setOnCheckedChangeListener(new OnCheckedChange(context));

		messageTextView = (TextView) findViewById(R.id.message_number);
		messageTextView.setText(MainActivity.count + "");
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if (MainActivity.count == 0) {
			messageTextView.setVisibility(View.GONE);
		}

		xListView = (XListView) findViewById(R.id.recommend_list);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		// Load-more stays off until a full page arrives.
		xListView.setPullLoadEnable(false);
		
		
		String time = PreferencesUtils.getString(context, DATE_KEY, "");
		xListView.setRefreshTime(time);

		BackMainListener backMain = new BackMainListener(context);
		radioButtonMessage.setOnClickListener(backMain);
		View _View = findViewById(R.id.message_radioButton);
		if (_View != null) {
			_View.setOnClickListener(backMain);
		}
	}

	/**
	 * Runs after every reply and after a refused load-more: it stops both list animations and
	 * stores the current date under DATE_KEY, which initUI shows the next time the screen opens.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		PreferencesUtils.putString(context, DATE_KEY, TimeDateUtil.getDate());
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		selectPage = 1;
		requestData(-1, 1);
	}

	@Override
	public void onLoadMore() {
		// A short last page means the server has no more items: a reply of 13 items with
		// pageNumber 20 stops here with a toast, while a reply of 20 allows the next request.
		if (dataCount < pageNumber) {
			ToastUtils.showShortToast(context, "暂无更多数据");
			onLoad();
			return;
		}
		// The next page is anchored on the id of the last shown item, or -1 when the list is
		// empty, and is sent with type 2; isRefresh stays false, so the reply is appended rather
		// than replacing the list.
		int id = -1;
		if (data.size() > 0) {
			id = data.get(data.size() - 1).getId();
		}
		selectPage++;
		requestData(id, 2);
	}

	/**
	 * 请求推荐消息
	 */
	private void requestData(int id, int type) {
		// Nothing is returned to the caller; the list changes only when RecommendReceiver handles
		// the reply.
		final RecommendProtocol requestProtocol = new RecommendProtocol();
		requestProtocol.setCityId(ManageConfig.getInstance().cityId);
		requestProtocol.setDetailedType(type);
		requestProtocol.setPageIndex(selectPage);
		requestProtocol.setPageNumber(pageNumber);
		requestProtocol.setDetailedId(id);
		
		ManageConfig.getInstance().client.getRecommend(requestProtocol);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered. An exception from the first call skips the second, any
		// exception is swallowed, and a garbage collection is requested in every case.
		try {
			releaseRegisterRecommendReceiver();
			releaseRegisterPlayNumberReceiver();
		} catch (Exception e) {
		} finally {
	         Runtime.getRuntime().gc();
	    }
	}
	
	/**
	 * 注册推荐消息广播
	 */
	private void registerRecommendReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.dangyuan.recommend.list");
		registerReceiver(recommendReceiver, intentFilter);
	}

	/**
	 * 释放注册推荐消息广播
	 */
	private void releaseRegisterRecommendReceiver() {
		unregisterReceiver(recommendReceiver);
	}

	/**
	 * 注册播放量上传广播
	 */
	private void registerPlayNumberReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.playnumber.result");
		registerReceiver(playNumberReceiver, intentFilter);
	}

	/**
	 * 释放注册播放量上传广播
	 */
	private void releaseRegisterPlayNumberReceiver() {
		unregisterReceiver(playNumberReceiver);
	}
	
	/**
	 * 接受上传播放量信息
	 */
	private class PlayNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent
					.getSerializableExtra("playnumberresultprotocol");
			// Only a result with errorId 0 changes anything.
			if (playNumberResultProtocol != null) {
				int errorid = playNumberResultProtocol.getErrorId();
				if (errorid == 0) {
					int id = playNumberResultProtocol.getPlayNumberId();
					int playNumber = playNumberResultProtocol.getPlayNumberCount();
					if (data != null) {
						for (int i = 0; i < data.size(); i++) {
							NewsVideoItem item = data.get(i);
							int newId = item.getId();
							if (newId == id) {
								// A reported count below 1 is replaced by the item's own count
								// plus one, so 0 with a shown count of 41 becomes 42. Only the
								// first item with a matching id is updated.
								if (playNumber < 1) {
									playNumber = item.getPutnum() + 1;
								}
								item.setPutnum(playNumber);
								break;
							}
						}
					}
					// The adapter is refreshed even when no shown item matched the id.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 接受推荐信息
	 */
	private class RecommendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent
					.getSerializableExtra("recommendresult");
			if (recommendResultProtocol != null) {
				RecommendItemProtocol[] recommendItemProtocols = recommendResultProtocol
						.getRecommendItemProtocols();
				// Only the first reply after a refresh clears the list, so later load-more replies
				// are appended to it.
				if (isRefresh) {
					isRefresh = false;
					data.clear();
				}
				dataCount = recommendItemProtocols.length;
				// Load-more is enabled only when exactly pageNumber items came back, that is 20.
				xListView.setPullLoadEnable(dataCount == pageNumber);
				if (dataCount == 0) {
					ToastUtils.showShortToast(context, "暂无更多数据");
				} else {
					for (int i = 0; i < recommendItemProtocols.length; i++) {
						RecommendItemProtocol recommendItemProtocol = recommendItemProtocols[i];
						NewsItemProtocol newsItemProtocol = recommendItemProtocol
								.getNewsItemProtocol();
						VideoItemProtocol videoItemProtocol = recommendItemProtocol
								.getVideoItemProtocol();
						String icon = "";
						String title = "";
						String content = "";
						String source = "";
						String url = "";
						int playNumber = 0;
						int id = -1;
						int type = 0;
						// An entry carrying news is taken as type 1 even if it also carries video;
						// an entry with neither keeps type 0 and is skipped.
						if (newsItemProtocol != null) {
							icon = newsItemProtocol.getDetailedIcon();
							title = newsItemProtocol.getDetailedName();
							content = newsItemProtocol.getDetailedContent();
							playNumber = newsItemProtocol.getNewsPlayNumber();
							source = newsItemProtocol.getNewsSource();
							id = newsItemProtocol.getDetailedId();
							type = 1;
						} else if (videoItemProtocol != null) {
							icon = videoItemProtocol.getDetailedIcon();
							title = videoItemProtocol.getDetailedName();
							content = videoItemProtocol.getDetailedContent();
							source = videoItemProtocol.getVideoSource();
							url = videoItemProtocol.getVideoUrl();
							playNumber = videoItemProtocol.getVideoPlayNumber();
							id = videoItemProtocol.getDetailedId();
							type = 2;
						}
						if (type == 1 || type == 2) {
							// Unlike the cached path in onCreate, the icon goes through
							// UrlUtil.checkUrl only when it is non-blank.
							if (icon != null && !icon.trim().equals("")) {
								icon = UrlUtil.checkUrl(icon);
							}
							NewsVideoItem newsVideoItem = new NewsVideoItem(
									icon, title, content, playNumber, source,
									id, url, 2, type, 0);
							data.add(newsVideoItem);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			// onLoad runs even when the broadcast carried no result, so the refresh and load-more
			// indicators always stop.
			onLoad();
		}
	}

}
