/*
 * Lists recommended news and short-video items for one city in a pull-to-refresh XListView.
 * onCreate seeds the list from cached DB recommendations, then registers two receivers and
 * requests the first page. Refresh and load-more send paged requests through the client, and
 * RecommendReceiver turns each broadcast result into NewsVideoItem rows, while PlayNumberReceiver
 * updates one row's play count in place. dataCount, the size of the last reply, decides whether
 * more pages may be requested, and isRefresh tells the receiver to replace rows rather than append
 * them.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.entity.RecommendItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.sy.adapter.SYRecommendAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SYRecommend extends SyBaseActivity implements XListView.IXListViewListener {

	public static final String TAG = "RecommendActivity";
	/**
	 * Static, so it holds the city id read when the class was first initialized, and every
	 * instance uses that value.
	 */
	public static int cityId_ =ManageConfig.getInstance().cityId;
	private XListView xListView;
	private boolean isRefresh = false;
	/**
	 * 1-based page index; it is reset to 1 on refresh and raised by one per load-more.
	 */
	private int selectPage = 1;

	/**
	 * Page size; a reply of exactly this many items is taken to mean more may exist.
	 */
	private int pageNumber = 20;
	private int dataCount = 0;

	private Activity context;

	/**
	 * Preferences key for the last refresh time, one per city, e.g. city 5 gives "recommend5".
	 */
	private String DATE_KEY = "";

	private List<NewsVideoItem> data;
	private SYRecommendAdapter adapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_recommend);
		context = this;
		int cityId = cityId_;
		System.out.println("cityId>>>>>>>>>>"+cityId_);
		DATE_KEY = "recommend" + cityId;
		
		data = new ArrayList<NewsVideoItem>();
		
		// Cached rows are shown at once while the network request runs; the last row's recommendId
		// is passed to deleteRecommend.
		ArrayList<RecommendItem> recommendItems = DB.getInstance().getRecommendCity(cityId, "0,20");
		if (recommendItems.size() > 0) {
			int last = recommendItems.get(recommendItems.size() - 1).recommendId;
			DB.getInstance().deleteRecommend(cityId, last);

			int itemType = 0;
			for (int i = 0; i < recommendItems.size(); i++) {
				RecommendItem item = recommendItems.get(i);
				itemType = item.recommendType;
				String url = item.recommendIcon;
				url = UrlUtil.checkUrl(url);
				item.recommendIcon = url;
				NewsVideoItem videoItem = null;
				// Only types 1 and 2 become rows; type 1 gets an empty url, type 2 keeps its
				// recommendUrl.
				if (itemType == 1||itemType == 2) {
					videoItem = new NewsVideoItem(item.recommendIcon, item.recommendTitle, item.recommendContent, item.recommendPlayNumber, item.recommendSource, item.recommendId, (itemType == 1) ? "" : item.recommendUrl,
					        2,itemType,0);
				}
				if (videoItem != null) {
					data.add(videoItem);
				}
			}
		}
		
		adapter = new SYRecommendAdapter(this, data);
		
		 Button btn = (Button) this.findViewById(R.id.backButton);
		 btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

		initUI();
		registerRecommendReceiver();
		registerPlayNumberReceiver();

		// The first load goes down the refresh path, so its reply replaces the cached rows.
		isRefresh = true;
		selectPage = 1;
		requestData(-1, 1);
	}
	
	private void initUI() {
		xListView = (XListView) findViewById(R.id.recommend_list);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		String refreshTime = PreferencesUtils.getString(context, DATE_KEY, "");
		xListView.setRefreshTime(refreshTime);
	}

	/**
	 * Stops both spinners and records now as the last refresh time, which initUI shows on the next
	 * visit.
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
		// A short last reply means the end was reached, e.g. 12 items against a page size of 20
		// shows the hint without a request.
		if (dataCount < pageNumber) {
			ToastUtils.showShortToast(context, "暂无更多数据");
			onLoad();
		} else {
			int dataId = -1;
			if (data.size() > 0) {
				// Load-more continues after the last row's id, or -1 when the list is empty.
				dataId = data.get(data.size() - 1).getId();
			}
			selectPage++;
			requestData(dataId, 2);
		}
	}

	/**
	 * Type 1 with id -1 asks for a fresh first page; type 2 continues after dataId at selectPage.
	 */
	private void requestData(int dataId, int type) {

		RecommendProtocol requestProtocol = new RecommendProtocol();
		requestProtocol.setCityId(cityId_);
		requestProtocol.setDetailedType(type);
		requestProtocol.setPageIndex(selectPage);
		requestProtocol.setPageNumber(pageNumber);
		requestProtocol.setDetailedId(dataId);

		ManageConfig.getInstance().client.getRecommend(requestProtocol);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		try {
			releaseRegisterRecommendReceiver();
			releaseRegisterPlayNumberReceiver();
		} catch (Exception e) {
			return;
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

	private void registerPlayNumberReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerReceiver(playNumberReceiver, filter);
	}

	private void releaseRegisterPlayNumberReceiver() {
		unregisterReceiver(playNumberReceiver);
	}

	private class PlayNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent
					.getSerializableExtra("playnumberresultprotocol");

			if (playNumberResultProtocol != null) {
				int errorid = playNumberResultProtocol.getErrorId();
				if (errorid != 0) {
					return;
				}

				// Updates the first row whose id matches; a count below 1 instead raises that
				// row's stored count by one, e.g. 7 becomes 8.
				int id = playNumberResultProtocol.getPlayNumberId();
				int count = playNumberResultProtocol.getPlayNumberCount();

				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						NewsVideoItem item = data.get(i);
						if (item.getId() == id) {
							if (count < 1) {
								count = item.getPutnum() + 1;
							}
							item.setPutnum(count);
							break;
						}
					}
				}
				// The adapter is refreshed even when no row matched.
				adapter.notifyDataSetChanged();
			}
		}
	}

	private RecommendReceiver recommendReceiver = new RecommendReceiver();

	private void registerRecommendReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.recommend.list");

		registerReceiver(recommendReceiver, filter);
	}

	private void releaseRegisterRecommendReceiver() {
		unregisterReceiver(recommendReceiver);
	}

	private class RecommendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent.getSerializableExtra("recommendresult");

			if (recommendResultProtocol != null) {

				RecommendItemProtocol[] items = recommendResultProtocol.getRecommendItemProtocols();
				// A pending refresh clears the list once, before the new page is added.
				if (isRefresh) {
					isRefresh = false;
					data.clear();
				}

				dataCount = items.length;
				// Load-more is offered only after a full page.
				xListView.setPullLoadEnable(dataCount == pageNumber);
				if (dataCount == 0) {
					ToastUtils.showShortToast(context, "暂无更多数据");
				} else {

					for (int i = 0; i < items.length; i++) {

						RecommendItemProtocol itemProtocol = items[i];

						NewsItemProtocol newsItem = itemProtocol.getNewsItemProtocol();
						VideoItemProtocol videoItem = itemProtocol.getVideoItemProtocol();

						String icon = "";
						String name = "";
						String content = "";
						String source = "";
						String url = "";
						int number = 0;
						int id = -1;
						int type = 0;

						// A news item takes precedence when both parts are present; entries with
						// neither part are skipped.
						if (newsItem != null) {

							icon = newsItem.getDetailedIcon();
							name = newsItem.getDetailedName();
							content = newsItem.getDetailedContent();
							number = newsItem.getNewsPlayNumber();
							source = newsItem.getNewsSource();
							id = newsItem.getDetailedId();
							type = 1; // 新闻
						} else if (videoItem != null) {
							icon = videoItem.getDetailedIcon();
							name = videoItem.getDetailedName();
							content = videoItem.getDetailedContent();
							source = videoItem.getVideoSource();
							url = videoItem.getVideoUrl();
							number = videoItem.getVideoPlayNumber();
							id = videoItem.getDetailedId();
							type = 2; // 短视频节目
						}

						if (type == 1 || type == 2) {
							// Blank icons are left as they are; all others pass through
							// UrlUtil.checkUrl.
							if (icon != null && !icon.trim().equals("")) {
								icon = UrlUtil.checkUrl(icon);
							}

							NewsVideoItem item = new NewsVideoItem(icon, name, content, number, source, id, url, 2, type, 0);
							data.add(item);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			// Runs even when the result extra is missing, so the list's spinners always stop.
			onLoad();
		}
	}
}
