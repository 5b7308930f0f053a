/*
 * Shows a paged news list for one menu column, optionally split into category tabs in a
 * horizontally scrolling strip. Requests go out through the shared client's getNews. Results come
 * back as broadcasts, which NewsReceiver merges into the data list that the adapter displays. Rows
 * cached in DB are shown first, and the isClear flag makes the first network result replace them.
 * The fields pageIndex, checkId, isRefresh and isLoadMore are shared by the pull callbacks, the
 * tab click handler and the receiver, so they must be set before LoadNews reads them. Play-count
 * broadcasts update matching rows in place.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyCommunistAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.adapter.NewsAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * XListView calls onRefresh and onLoadMore through the IXListViewListener interface.
 */
public class NewsActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * 菜单栏目的id
	 */
	private int menuId = 1;
	/**
	 * 分页请求数据数量
	 */
	private final static int pageNumber = 20;
	/**
	 * 内容上下文
	 */
	private Activity context;
	/**
	 * 是否有搜索 默认没有
	 */
	private boolean showSearch;
	
	/**
	 * 新闻列表
	 */
	private XListView _DataListView;
	/**
	 * Holds the category tab strip; it is scrolled only through horizontalHandler messages.
	 */
	private HorizontalScrollView horizontalScrollView;
    /**
     * Either MyCommunistAdapter (single category) or NewsAdapter (tabs); both wrap the same data
     * list, so every change to data needs notifyDataSetChanged afterwards.
     */
    private BaseAdapter dataAdapter;
    /**
     * Screen width in pixels, set in getButton and used to size the tabs and the initial scroll
     * offset.
     */
    private int mScreenW;
    /**
     * Id of the selected category, sent as the genre id by LoadNews and used by requestData's
     * cache query; it stays 0 if no category is found.
     */
    private int checkId;
    
    /**
     * One tab per category, in dictionary order; the click handler resets every entry before
     * highlighting the clicked tab.
     */
    private TextView[] textViews;
	/**
	 * 视频列表集合
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	/** 是否清空数据 */
	private boolean isClear = false;
	/** 是否还有下一页 */
	private boolean isLoadMore = true;
	/** 主要用于判断是刷新还是加载更多 true刷新 false是加载更多 */
	private boolean isRefresh = false;
	/**
	 * 用于判断界面是否退出，退出后不再处理广播
	 * 默认页面不退出
	 */
	private boolean isExit = false;
	/**
     * 子栏目的名称
     */
    private String title;
	/**
	 * 请求数据页码
	 */
	private int pageIndex = 0;
	/**
	 * 滚动效果
	 */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the scroll view itself; only a finger lift posts
			// message 0 after 500 ms.
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				if(v != null){
					horizontalHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			}
			return false;
		}
	};
    /**
     * Message 1 scrolls the strip by the pixel offset carried as a decimal string in msg.obj, so
     * obj must parse as an int; message 0 only reads the strip's visible rect.
     */
    private Handler horizontalHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case 0:
				Rect localRect = new Rect();
				horizontalScrollView.getLocalVisibleRect(localRect);
				break;
			case 1:
				// For example obj "-440" scrolls the strip 440 px to the left.
				horizontalScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
				break;
			default:
				break;
			}
    		super.handleMessage(msg);
    	};
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.fragment_news);
		if (getIntent() != null) {
			// Without extras, menuId keeps 1 and title stays null, so the title view keeps its
			// layout text.
			menuId = getIntent().getIntExtra("menuid", menuId);
			showSearch = getIntent().getBooleanExtra("showsearch", false);
			title = getIntent().getStringExtra("menuname");
		}
		// Registered first: initUI() already sends the first request.
		registerNewsReceiver();
		registerPlayNumberReceiver();
		initUI();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 绑定视图
	 */
	public void initUI() {
		// The back button is optional in the layout, hence the null check.
		View _BackView = findViewById(R.id.backButton);
		if (_BackView != null) {
			_BackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		TextView _TitleTextView = (TextView) findViewById(R.id.titleTextView);
		if (_TitleTextView != null && StringUtils.isNotBlank(title)) {
			_TitleTextView.setText(title);
		}
		_DataListView = (XListView) findViewById(ResourceUtils.getId(context,
				"news_xlistview"));
		_DataListView.setXListViewListener(this);
		// Load more stays off until NewsReceiver sees a full page on a non-refresh result.
		_DataListView.setPullLoadEnable(false);
		_DataListView.setPullRefreshEnable(true);
		// The last refresh time is stored per menu under the key "news" plus menuId, which
		// onRefresh writes.
		_DataListView.setRefreshTime(PreferencesUtils.getString(context,"news"+ menuId));
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView_new);
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.scrollTo(0, 0);
		LinearLayout _LinearLayout = (LinearLayout) findViewById(R.id.newconsu_linearlayout);
		
		// The category dictionary for this data source and menu decides the layout: exactly one
		// category hides the strip, and anything else, null included, goes to getButton.
		ClassificationDataDictionaryResultProtocol _fenlei = DB.getInstance()
				.getMenuSification(ManageConfig.getInstance().dataSourceId, menuId);
		
		if(_fenlei != null && _fenlei.getClassificationDataDictionary().length == 1){//只有一个分类时按该分类进行请求，不显示分类按钮
			int genrenId = _fenlei.getClassificationDataDictionary()[0].getId();
			horizontalScrollView.setVisibility(View.GONE);
			_LinearLayout.setVisibility(View.GONE);
			checkId = genrenId;
			/**
			 * 第一次加载数据先从本地数据库中拿数据
			 */
			ArrayList<NewsItemProtocol> newsItems = DB.getInstance().getNewsList(-1,menuId,genrenId,"0,20");
			// When cached rows exist, the last cached row's detailed id is passed to deleteNews.
			// isClear is then set so the first network result replaces these rows instead of being
			// appended.
			if(newsItems.size() > 0){
				int newsid = newsItems.get(newsItems.size()-1).getDetailedId();
				DB.getInstance().deleteNews(ManageConfig.getInstance().cityId, genrenId, newsid);
				for(int i = 0;i < newsItems.size();i++){
					NewsItemProtocol itemProtocol = newsItems.get(i);
					NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(itemProtocol.getDetailedIcon()), itemProtocol.getDetailedName(), 
							itemProtocol.getDetailedContent(), itemProtocol.getNewsPlayNumber(), itemProtocol.getNewsSource(), itemProtocol.getDetailedId(),
								"", 3, 1, itemProtocol.getVersion());
					// data is empty here, so inserting at index i keeps the cached order.
					data.add(i,newsVideoItem);
				}
				isClear = true;
			}
			dataAdapter = new MyCommunistAdapter(context, data);
			_DataListView.setAdapter(dataAdapter);
			// 初始化获取新闻数据
			pageIndex = 1;
			// Same request LoadNews(3) would build with checkId equal to genrenId: detailed id -1,
			// type 3, page 1.
			MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
			menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
			menuDetailedProtocol.setMenuId(menuId);
			menuDetailedProtocol.setPageNumber(pageNumber);
			menuDetailedProtocol.setGenreId(genrenId);
			menuDetailedProtocol.setDetailedId(-1);
			menuDetailedProtocol.setDetailedType(3);
			menuDetailedProtocol.setPageIndex(pageIndex);
			ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
		}else{
			// getButton fills data and sends the first request itself. With a null dictionary it
			// does nothing, leaving the list empty and unrequested.
			getButton(_fenlei, _LinearLayout);
			dataAdapter = new NewsAdapter(context, data, title);
			_DataListView.setAdapter(dataAdapter);
		}
		
	}
	/**
	 * 新闻刷新
	 */
	@Override
	public void onRefresh() {
		_DataListView.setRefreshTime("刚刚");
		PreferencesUtils.putString(context, "news"+ menuId, TimeDateUtil.getDate());
		// isRefresh makes the receiver prepend the result and skip the load-more check.
		isRefresh = true;
		pageIndex = 1;
		// Sends the newest row's id as anchor, after pageIndex is reset to 1.
		LoadNews(1);
	}
	
	/**
	 * 新闻加载更多
	 */
	@Override
	public void onLoadMore() {
		isRefresh = false;
		// When the last page is known, only a toast is posted; otherwise the page advances and the
		// oldest row's id is sent.
		if (!isLoadMore) {
			handler.sendEmptyMessage(0);
		} else {
			pageIndex+=1;
			LoadNews(2);
		}
	}

	/**
	 * 刷新停止和加载更多停止
	 */
	private void onLoad() {
		// Called after every broadcast result so both pull indicators stop.
		_DataListView.stopRefresh();
		_DataListView.stopLoadMore();
	}
	/**
	 * 滚动效果
	 * @param view
	 */
	private void scroll(View view){
		// Scrolls a tapped tab toward the screen centre after 300 ms. Example with a 1080 px
		// screen and a 200 px tab: clipped on the left by 50 px gives -(440+50) = -490. A tab
		// whose left edge is visible at screen x 900 gives 900+100-540 = 460. Any other case
		// scrolls by 0.
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);
		int[] hScreen = new int[2];
		view.getLocationOnScreen(hScreen);
		int tempScreenW = this.getResources().getDisplayMetrics().widthPixels;
		int viewW = view.getWidth();
		int scrollValue = 0;
		if(rect.left > 0 && rect.right == viewW){//最后一个屏幕露出
			scrollValue = -((tempScreenW - viewW)/2+rect.left);
		}else if((rect.left == 0 && rect.right == viewW) || (rect.left == 0 && rect.right < viewW)){//第一个屏幕露出
			scrollValue = (hScreen[0]+viewW/2-tempScreenW/2);
		}
		Message message = new Message();
		message.what = 1;
		message.obj = String.valueOf(scrollValue);
		horizontalHandler.sendMessageDelayed(message, 300);
		horizontalHandler.sendEmptyMessageDelayed(0, 500);
	}
	/**
	 * 只请求数据不做初始化加载
	 * @return
	 */
	private boolean requestData(){
		// Loads cached rows of the selected category into data and reports whether any were found.
		// Rows are inserted from index 0, so both callers clear data first.
		boolean flag = false;
		ArrayList<NewsItemProtocol> newsItemProtocols = DB.getInstance().getNewsList(ManageConfig.getInstance().cityId,menuId,checkId,"0,20");
		if(newsItemProtocols.size() > 0){
			int newsid = newsItemProtocols.get(newsItemProtocols.size()-1).getDetailedId();
			DB.getInstance().deleteNews(ManageConfig.getInstance().cityId, checkId, newsid);
			for(int i = 0;i < newsItemProtocols.size();i++){
				NewsItemProtocol newsItemProtocol = newsItemProtocols.get(i);
				NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()), newsItemProtocol.getDetailedName(), 
						newsItemProtocol.getDetailedContent(), newsItemProtocol.getNewsPlayNumber(), newsItemProtocol.getNewsSource(), newsItemProtocol.getDetailedId(),
							"", 3, 1, newsItemProtocol.getVersion());
				data.add(i,newsVideoItem);
			}
			// Makes the next network result replace the cached rows.
			isClear = true;
			flag = true;
		}
		return flag;
	}
	/**
	 * Tab widths: two categories take half the screen each, one or three take a third, more use a
	 * fixed dimension and a scrollable strip. On 1080 px that is 540 or 360 px.
	 */
	private void getButton(ClassificationDataDictionaryResultProtocol _fenlei, LinearLayout _LinearLayout) {
		if(_fenlei != null){
			ClassificationDataDictionaryProtocol[] classProtocol = _fenlei.getClassificationDataDictionary();
			int selectPosition = 0;
			mScreenW = this.getResources().getDisplayMetrics().widthPixels;
			int buttonWidth;
			switch (classProtocol.length) {
				case 1:
					buttonWidth = mScreenW/3;
					break;
				case 2:
					buttonWidth = mScreenW>>1;
					break;
				case 3:
					buttonWidth = mScreenW/3;
					break;
				default:
					buttonWidth = (int) getResources().getDimension(R.dimen.button_width);
					horizontalScrollView.setOnTouchListener(onTouchListener);
					break;
			}
			LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
					buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViews = new TextView[classProtocol.length];
			// Selects the first category by default, shows its cached rows and sends a first-load
			// request.
			if(classProtocol.length > 0){//拿默认的第一个去请求
				pageIndex = 1;
				checkId = classProtocol[0].getId();
				if (data != null) {
					data.clear();
				}
				requestData();
				LoadNews(3);
			}
			for (int i = 0; i < classProtocol.length; i++) {
				TextView textView = (TextView) ((Activity) context)
						.getLayoutInflater().inflate(R.layout.fragment_textview,null);
				// The tag carries the dictionary entry so the click handler can read its id.
				textView.setTag(classProtocol[i]);
				textView.setText(classProtocol[i].getClassification());
				textView.setPadding(5, 5, 5, 5);// 内间距
				textViews[i] = textView;
				// Highlights the first tab to match the default checkId.
				if (i == 0) {
					textViews[0].setBackgroundResource(R.drawable.sonfontbg1);
					textViews[0].setTextColor(Color.parseColor("#F8F9FA"));
				}
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClassificationDataDictionaryProtocol dataDictionaryProtocol = (ClassificationDataDictionaryProtocol) v.getTag();
						int newId = dataDictionaryProtocol.getId();
						// Clicking the tab that is already selected does nothing.
						if(checkId != newId){
							// Load more stays off until the new category's first page arrives.
							_DataListView.setPullLoadEnable(false);
							pageIndex = 1;
							checkId = newId;
							if (data != null) {
								data.clear();
							}
							/**
							 * 切换分类时先从本地数据库中拿数据
							 */
							boolean isClear = requestData();
							// Shows the cleared or cached rows at once, before the network result
							// arrives.
							dataAdapter.notifyDataSetChanged();
							LoadNews(3);
							for (int j = 0; j < textViews.length; j++) {
								textViews[j].setBackgroundResource(0);
								textViews[j].setTextColor(Color.parseColor("#666666"));
							}
							((TextView) v)
									.setBackgroundResource(R.drawable.sonfontbg1);
							((TextView) v).setTextColor(Color
									.parseColor("#F8F9FA"));
							// Only strips with more than three tabs can scroll.
							if(classProtocol.length > 3){
								scroll(v);
							}
						}
					}
				});
				// One LayoutParams object is shared by all tabs.
				_LayoutParams.setMargins(5, 0, 5, 0);
				_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
				_LinearLayout.addView(textView, _LayoutParams);
			}
			_LinearLayout.invalidate();
			if(classProtocol.length > 3){
				// selectPosition is always 0, so the offset is buttonWidth/2 - mScreenW/2; for
				// example 200 px tabs on 1080 px give 100 - 540 = -440.
				int templnitScrollValue = (int)((selectPosition+0.5)*buttonWidth)-(mScreenW/2);
				Message message = new Message();
				message.what = 1;
				message.obj = String.valueOf(templnitScrollValue);
				horizontalHandler.sendMessageDelayed(message, 300);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers check isExit and ignore broadcasts arriving while the activity is torn down.
		// Both receivers were registered in onCreate.
		isExit = true;
		releaseRegisterNewsReceiver();
		releaseRegisterPlayNumberReceiver();
	}
	
	/********************************************* 广播处理问题 *****************************************************/
	/**
	 * 新闻列表广播
	 */
	private NewsReceiver newsReceiver = new NewsReceiver();
	/**
	 * 注册广播
	 */
	private void registerNewsReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.news.list");
		// The action must match the broadcast that carries the getNews result under the
		// "newsresult" extra.
		context.registerReceiver(newsReceiver, filter);
	}

	/**
	 * 释放广播
	 */
	private void releaseRegisterNewsReceiver() {
		context.unregisterReceiver(newsReceiver);
	}
	
	/**
	 * 新闻列表广播接收处理
	 */
	private class NewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) { // 广播
			if(isExit)return;
			NewsResultProtocol resultProtocol = (NewsResultProtocol) intent
					.getSerializableExtra("newsresult");
			if (resultProtocol != null) {
				// Replaces cached rows on the first result, then resets so later results append.
				if(isClear){
					data.clear();
					isClear=!isClear;
				}
				NewsItemProtocol[] itemProtocols = resultProtocol
						.getNewsItemProtocols();
				// A page of 20 items, the same as pageNumber, means more may follow; 13 items
				// turns load more off, and onLoadMore then only shows a toast.
				if (!isRefresh) {//非刷新时根据返回数量判断是否还有下一页
						isLoadMore = (itemProtocols.length == 20);
						_DataListView.setPullLoadEnable(isLoadMore);
				}
				// Refresh results go to the front in server order at indices 0..n-1; paging
				// results are appended.
				boolean isFrist = isRefresh;
				for(int i = 0;i < itemProtocols.length;i++){
					NewsItemProtocol itemProtocol = itemProtocols[i];
					NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(itemProtocol.getDetailedIcon()), itemProtocol.getDetailedName(), 
							itemProtocol.getDetailedContent(), itemProtocol.getNewsPlayNumber(), itemProtocol.getNewsSource(), itemProtocol.getDetailedId(), 
								"", 3, 1, itemProtocol.getVersion());
					if(isFrist){
						data.add(i,newsVideoItem);
					}else{
						data.add(newsVideoItem);
					}
				}
				// Resets the flag so the next result is treated as paging.
				isRefresh = false;
			}
			// Runs even when the result is null, so the indicators always stop.
			dataAdapter.notifyDataSetChanged();
			onLoad();
		}
	}
	
	/**
	 * 请求新闻数据
	 * @param newsType 1 刷新，2加载更多， 3第一次加载（读取本地之后执行的网络请求）
	 */
	private void LoadNews(int newsType) {
		// The anchor id is the newest row for refresh, the oldest for load more and -1 for first
		// load or empty data. newsType is also sent as the detailed type.
		int detailedId = -1;
		switch (newsType) {
		case 1:// 刷新
			if (data != null && data.size() > 0) {
				detailedId = data.get(0).getId();
			}
			break;
		case 2:// 加载更多
			if (data != null && data.size() > 0) {
				detailedId = data.get(data.size() - 1).getId();
			}
			break;
		case 3:
			detailedId = -1;
			break;
		default:
			break;
		}

		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setGenreId(checkId);
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setDetailedType(newsType);
		menuDetailedProtocol.setPageIndex(pageIndex);
		menuDetailedProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
	}
	
	/****************************************************** 视频播放量广播 ************************************************/
	/**
	 * 播放量更新
	 */
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

	/**
	 * 注册广播
	 */
	private void registerPlayNumberReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		// The result arrives under the "playnumberresultprotocol" extra.
		context.registerReceiver(playNumberReceiver, filter);
	}

	/**
	 * 释放广播
	 */
	private void releaseRegisterPlayNumberReceiver() {
		context.unregisterReceiver(playNumberReceiver);
	}
	
	private class PlayNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) { // 广播
			if(isExit)return;
			PlayNumberResultProtocol resultProtocol = (PlayNumberResultProtocol) intent.getSerializableExtra("playnumberresultprotocol");
			if (resultProtocol != null) {
				int errorid = resultProtocol.getErrorId();
				// Only results with errorId 0 and a type other than 2 change counts.
				if (errorid == 0 && resultProtocol.getPlayNumberType() != 2) {// 成功则更新播放次数
					int id = resultProtocol.getPlayNumberId();
					int count = resultProtocol.getPlayNumberCount();
					if(data != null){
						for (int i = 0; i < data.size(); i++) {
							NewsVideoItem item = (NewsVideoItem) data.get(i);
							if (item.getId() == id) {
								// A count below 1 bumps the local count instead, e.g. 7 becomes 8.
								if(count < 1){
									count = item.getPutnum()+1;
								}
								item.setPutnum(count);
								// Stops at the first matching id; the adapter is notified even
								// when nothing matched.
								break;
							}
						}
					}
					dataAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 加载更多处理
	 */
	private Handler handler = new Handler() {
		// Posted only by onLoadMore when no further page is expected.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (context != null)
				ToastUtils.showShortToast(NewsActivity.this, "暂无更多数据");
		}
	};
}
