/*
 * Shows a recommended list of news and video items for the configured city: onCreate seeds the
 * list from the local database, and onCreateView then asks the shared client for fresh data.
 * Results come back as broadcasts: RecommendReceiver rebuilds or extends the list and the scroll
 * pager, and PlayNumberReceiver updates one item's play count. isRefresh, selectPage and dataCount
 * carry paging state from a request to the response that follows. Receivers are registered in
 * onCreate and released in onDestroy.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.entity.RecommendItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendScrollItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.adapter.MyHomeAdapter;
import cn.com.midelia.dangyuan.slidingmenu.entity.ViewPagerItem;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 */
public class RecommendFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Its adapter is attached in initUI, which needs adapter to exist already; onCreate runs
	 * before onCreateView, so it does.
	 */
	private XListView xListView;
	private MyHomeAdapter adapter;

	private Context context;
	/**
	 * Set before a first-page request and cleared by the next RecommendReceiver response, which
	 * then empties data and replaces the pager contents instead of appending.
	 */
	private boolean isRefresh = false;
	/**
	 * The same list instance is handed to MyHomeAdapter, so adding to or clearing it changes what
	 * the adapter shows once notifyDataSetChanged runs.
	 */
	private List<NewsVideoItem> data;

	private int selectPage = 1;
	/**
	 * Page size sent to the server; a response with exactly this many items is the only case that
	 * enables loading more.
	 */
	private int pageNumber = 26;
	/**
	 * Item count of the latest response, read by onLoadMore to decide whether a further page
	 * exists.
	 */
	private int dataCount = 0;
	/**
	 * Preferences key for the last refresh time, built per city, e.g. city 5 gives "recommend5".
	 */
	private String DATE_KEY = "";

	private RecommendReceiver recommendReceiver = new RecommendReceiver();
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.fragment_recommend, null);
		initUI(contentView);
		
	    // onCreateView can run again for a retained fragment, so each new view starts from page 1
	    // with a full refresh.
	    isRefresh = true;
	    selectPage =1;
		requestData(-1,1);
		
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so onCreate and onDestroy, and with
		// them receiver registration, do not repeat on each rotation.
		setRetainInstance(true);

		context = getActivity();

		registerRecommendReceiver();
		registerPlayNumberReceiver();
		int cityId = ManageConfig.getInstance().cityId;

		DATE_KEY = "recommend" + cityId;
		data = new ArrayList<NewsVideoItem>();

		ArrayList<RecommendItem> recommendItems = DB.getInstance().getRecommendCity(cityId, "0,20");
		if (recommendItems.size() > 0) {
			
			// The recommendId of the last cached row is passed to deleteRecommend before the rows
			// are copied into data.
			int last = recommendItems.get(recommendItems.size()-1).recommendId;
			DB.getInstance().deleteRecommend(cityId,last);
			for (int i = 0; i < recommendItems.size(); i++) {
				RecommendItem item = recommendItems.get(i);
				int itemType = item.recommendType;
				item.recommendIcon = UrlUtil.checkUrl(item.recommendIcon);
				NewsVideoItem videoItem = null;
				// Only types 1 and 2 are kept; type 1 gets an empty URL and type 2 keeps its
				// stored URL.
				if (itemType == 1 || itemType == 2) {
					videoItem = new NewsVideoItem(item.recommendIcon, item.recommendTitle, item.recommendContent,
							item.recommendPlayNumber, item.recommendSource, item.recommendId, itemType == 1 ? "" : item.recommendUrl, 2, itemType, 0);
				}
				if (videoItem != null) {
					data.add(videoItem);
				}
			}
		}

		// The pager starts empty; scroll items arrive only with a server response.
		ArrayList<ViewPagerItem> items = new ArrayList<ViewPagerItem>();

		adapter = new MyHomeAdapter(context, data);
		adapter.fillViewPagerData(items, true);
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}

	private void initUI(View contentView) {

		xListView = (XListView) contentView.findViewById(R.id.base_resources);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);

		// Shows the time saved by the last onLoad, or an empty string if none has been saved for
		// this city.
		String refreshTime = PreferencesUtils.getString(context, DATE_KEY, "");
		xListView.setRefreshTime(refreshTime);
	}

	/**
	 * Ends both pull gestures and records the current time as this city's last refresh.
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
		requestData(-1,1);
	}

	@Override
	public void onLoadMore() {
		
		// dataCount stays 0 until a response arrives, so a load-more before then only shows the
		// toast. E.g. a last response of 12 items is below 26 and ends paging, while 26 items
		// leads to requesting the next page.
		if ( dataCount < pageNumber ){
			ToastUtils.showShortToast(context, "暂无更多数据!");
			onLoad();
		}else {

			int dataId = -1;
			if (data.size() > 0) {
				// The id of the last shown item tells the server where the next page starts; -1 is
				// sent when the list is empty.
				dataId = data.get(data.size() - 1).getId();
			}
			selectPage ++;
			requestData(dataId,2);
		}
	}
	
	/**
	 * type 1 is a first-page request that also asks for the scroll pager and fixed news and video
	 * counts; type 2 continues after dataId. The reply arrives later as a broadcast, not as a
	 * return value.
	 */
	private void requestData(int dataId,int type) {

		RecommendProtocol requestProtocol = new RecommendProtocol();

		requestProtocol.setCityId(ManageConfig.getInstance().cityId);
		requestProtocol.setDetailedType(type);
		
		if ( type == 1 ){
			requestProtocol.setShowScroll(true);
			requestProtocol.setScrollCount(5);
			requestProtocol.setNewsCount(10);
			requestProtocol.setVideosCount(10);
		}
		requestProtocol.setPageIndex(selectPage);
		requestProtocol.setPageNumber(pageNumber);
		requestProtocol.setDetailedId(dataId);

		ManageConfig.getInstance().client.getRecommend(requestProtocol);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Exceptions from unregistering are swallowed so onDestroy always completes.
		try{
			releaseRegisterRecommendReceiver();
			releaseRegisterPlayNumberReceiver();
		}catch(Exception e) {}finally{
			
			Runtime.getRuntime().gc();
		}
	}

	private void registerRecommendReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.recommend.list");

		registerAppReceiver(recommendReceiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {

		// From API 33, registering with RECEIVER_NOT_EXPORTED keeps other apps from delivering to
		// these receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	private void releaseRegisterRecommendReceiver() {

		context.unregisterReceiver(recommendReceiver);
	}

	private void registerPlayNumberReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerAppReceiver(playNumberReceiver, filter);
	}

	private void releaseRegisterPlayNumberReceiver() {

		context.unregisterReceiver(playNumberReceiver);
	}

	/**
	 * Applies a play-count result to the first list item whose id matches. The adapter is
	 * refreshed even when no item matches.
	 */
	private class PlayNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent.getSerializableExtra("playnumberresultprotocol");
			if (playNumberResultProtocol != null) {

				int errorid = playNumberResultProtocol.getErrorId();
				if (errorid == 0) {

					int id = playNumberResultProtocol.getPlayNumberId();
					int count = playNumberResultProtocol.getPlayNumberCount();

					if (data != null) {

						for (int i = 0; i < data.size(); i++) {
							NewsVideoItem item = data.get(i);

							if (item.getId() == id) {
								// A count below 1 means the server sent no usable total, so the
								// local count is raised by one, e.g. 7 becomes 8.
								if (count < 1) {

									count = item.getPutnum() + 1;
								}
								item.setPutnum(count);
								break;
							}
						}
					}

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class RecommendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent.getSerializableExtra("recommendresult");

			if (recommendResultProtocol != null) {

				RecommendItemProtocol[] items = recommendResultProtocol.getRecommendItemProtocols();

				// Set only for the first response after a refresh; it decides whether the pager is
				// replaced and the placeholder row added.
				boolean isclearScroll = false;
				if (isRefresh) {
					isclearScroll = true;
					isRefresh = false;
					data.clear();
				}
				
				dataCount = items.length;
				// Pull-to-load is offered only after a full page, e.g. 26 of 26.
				xListView.setPullLoadEnable(dataCount == pageNumber);
				// The toast appears only when both the list part and the scroll part are empty.
				if (dataCount == 0 && recommendResultProtocol.getRecommendScrollItemProtocols().length == 0){
					ToastUtils.showShortToast(context, "暂无更多数据!");
				}else {
					for ( int i=0;i < items.length;i++ ) {
						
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
						// A news part takes precedence over a video part; an entry with neither
						// keeps type 0 and is skipped.
						if ( newsItem != null ){
							icon = newsItem.getDetailedIcon();
							name = newsItem.getDetailedName();
							content = newsItem.getDetailedContent();
							number = newsItem.getNewsPlayNumber();
							source = newsItem.getNewsSource();
							id = newsItem.getDetailedId();
							
							type = 1;
						}else if ( videoItem != null ){

							icon = videoItem.getDetailedIcon();
							name = videoItem.getDetailedName();
							content = videoItem.getDetailedContent();
							source = videoItem.getVideoSource();
							url = videoItem.getVideoUrl();
							number = videoItem.getVideoPlayNumber();
							id = videoItem.getDetailedId();
							
							type = 2;
						}
						if ( type == 1 || type == 2 ){
							
							// Blank icons and URLs are left as they are; only non-blank ones go
							// through checkUrl.
							if ( icon != null && !icon.trim().equals("")){
								icon = UrlUtil.checkUrl(icon);
							}
							
							if ( url != null && !url.trim().equals("")){
								url = UrlUtil.checkUrl(url);
							}
							NewsVideoItem item = new NewsVideoItem(icon,name,content,number,source,id,url,2,type,0);
							data.add(item);
						}
					}
				}

				RecommendScrollItemProtocol[] scrollItemProtocols = recommendResultProtocol.getRecommendScrollItemProtocols();
				ArrayList<ViewPagerItem> tempArrayList = new ArrayList<ViewPagerItem>();

				if (scrollItemProtocols.length > 0) {

					for (int i = 0; i < scrollItemProtocols.length; i++) {

						ViewPagerItem item = new ViewPagerItem();
						item.id = scrollItemProtocols[i].getDetailedId();
						item.title = scrollItemProtocols[i].getDetailedName();
						item.imageUrl = scrollItemProtocols[i].getPictureUrl();

						String url = "";
						int type = 0;
						String icon = scrollItemProtocols[i].getDetailedIcon();
						String name = scrollItemProtocols[i].getDetailedName();
						String content = scrollItemProtocols[i].getDetailedContent();
						int number = scrollItemProtocols[i].getNewsPlayNumber();
						String source = scrollItemProtocols[i].getNewsSource();
						int id = scrollItemProtocols[i].getDetailedId();
						
						// Each pager entry also carries a list-style item with type 0 and an empty
						// URL.
						NewsVideoItem newsItem = new NewsVideoItem(icon,name,content,number,source,id,url,2,type,0);
						item.newsItem = newsItem;
						tempArrayList.add(item);
					}

				}
				// placeholder row (id -987) at the top of the list for the scroll pager
				if (isclearScroll && tempArrayList.size() > 0) {
					data.add(0, new NewsVideoItem("", "", "", 0, "", -987, "", 0, 0, 0));
				}
				
				adapter.fillViewPagerData(tempArrayList, isclearScroll);
				adapter.notifyDataSetChanged();
			}

			// Runs even when the broadcast has no result, so the pull indicators always stop.
			onLoad();
		}
	}
}
