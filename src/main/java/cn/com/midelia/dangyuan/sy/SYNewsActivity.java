/*
 * Shows a news list for one menu, optionally split into category tabs, filling it first from the
 * local database and then from the server through broadcasts. onCreate reads the menu id, search
 * flag, title and mobile-news flag from the intent, registers two receivers and builds the UI, and
 * initUI either shows a single category directly or builds tab buttons through getButton. LoadNews
 * sends a request through the shared client, and the answer arrives later in NewsReceiver, which
 * merges items into the shared data list according to isRefresh and isClear and notifies the
 * adapter. PlayNumberReceiver updates the play count of a matching item. Both receivers live from
 * onCreate to onDestroy, where isExit makes late broadcasts be ignored.
 */
package cn.com.midelia.dangyuan.sy;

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
import android.widget.Button;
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
import cn.com.midelia.dangyuan.sy.adapter.SYNewsAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SYNewsActivity extends SyBaseActivity  implements XListView.IXListViewListener
{
	
	public static final String TAG = "NewConsultingActivity";
	private Activity context;
	private int menuId;
	private XListView _DataListView;
	private HashMap<Integer, List<NewsVideoItem>> dataMap = new HashMap<Integer, List<NewsVideoItem>>();
	/**
	 * The one list shared by the adapter, requestData and both receivers; it is changed in place
	 * and the adapter notified, so it must not be reassigned.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	private BaseAdapter dataAdapter;
	/**
	 * Set when data holds rows read from the database, so the next server answer clears them
	 * instead of appending; NewsReceiver resets it after clearing.
	 */
	private boolean isClear = false;
	/**
	 * The selected category; NewsReceiver drops answers whose genre id differs, such as late
	 * answers for a tab the user has left.
	 */
	private int checkGenreId;
	/**
	 * True only while the last non-refresh answer held exactly pageNumber items; onLoadMore checks
	 * it before requesting another page.
	 */
	private boolean isLoadMore = true;
	/**
	 * Set by onRefresh so the next answer is inserted at the front of the list rather than
	 * appended; cleared after every handled answer.
	 */
	private boolean isRefresh = false;
	private boolean isExit = false;
	private int pageIndex = 0;
	private int mScreenW;
	/**
	 * Page size sent with every request and compared with the answer length to decide whether more
	 * pages exist.
	 */
	private static final int pageNumber = 20;
	private Button[] buttons;
	private boolean showSearch = false;
	private boolean isMobileNews =false;
    
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.sy_newss);
		 Util.SystemToPrintln(TAG,"onCreate",2);
		 context = this;
		 // Default menu id when the intent carries no "menuid" extra.
		 menuId = 1;
		 if(getIntent()!= null ){
			 menuId = getIntent().getIntExtra("menuid",menuId);
			 showSearch = getIntent().getBooleanExtra("showsearch", false);
			 title = getIntent().getStringExtra("menuname");
			 isMobileNews = getIntent().getBooleanExtra("ismobilenews", false);
		 }
		 // Receivers are registered before initUI because initUI already sends requests whose
		 // answers come back as broadcasts.
		 registerNewsReceiver();
		 registerPlayNumberReceiver();
		 Button btn1 = (Button)findViewById(R.id.backButton);
		 btn1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		 });
		 
		 initUI();
	}
	 
	 private String title ="";
	 
	 
		/**
		 * After the finger lifts from the tab bar, posts message 0 to horizontalHandler after 500
		 * ms; returning false leaves the scroll gesture to the scroll view itself.
		 */
		private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					if (v != null) {
						horizontalHandler.sendEmptyMessageDelayed(0,
								500);
					}
					break;
				}
				default:
					break;
				}
				return false;
			}
		};
		private HorizontalScrollView horizontalScrollView;
		/**
		 * Message 1 scrolls the tab bar horizontally by the pixel count carried as a string in
		 * obj, so "-120" moves it 120 px to the left.
		 */
		private Handler horizontalHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					Rect localRect = new Rect();
					horizontalScrollView
							.getLocalVisibleRect(localRect);
					break;
				case 1:
					horizontalScrollView
							.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	 
	/**
	 * Sets the title and search button from the intent values, then chooses between the
	 * single-category path and the tab path; both paths attach an adapter over the shared data
	 * list.
	 */
	public void initUI(){
		 TextView _TitleTextView = (TextView)findViewById(ResourceUtils.getId(context,"new_main_weather_myhome_city"));
		 if(_TitleTextView != null && StringUtils.isNotBlank(title))
		 {
			 _TitleTextView.setText(title);
		 }
		 View _WeatherView = findViewById(R.id.new_main_weather_linearlayout);
		 Button _SearchButton = (Button)findViewById(ResourceUtils.getId(context,"search_button"));
		 
		 if(showSearch)
		 {
			 if(_WeatherView != null)
				 _WeatherView.setVisibility(View.GONE);
			 
			 if(_SearchButton != null)
			 {
				 _SearchButton.setVisibility(View.VISIBLE);
				 _SearchButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								SYKeywordsActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("menuname", "新闻搜索");
						startActivity(intent);
					}
				});
			 }
		 }
		 else
		 {
			 if(_SearchButton != null)
				 _SearchButton.setVisibility(View.GONE);
		 }
		  _DataListView = (XListView)findViewById(ResourceUtils.getId(context,"news_xlistview"));
		 _DataListView.setXListViewListener(this);
		 // Pull-to-load stays off until NewsReceiver sees a full page and turns it on.
		 _DataListView.setPullLoadEnable(false);
		 _DataListView.setPullRefreshEnable(true);
		 // The last refresh time is stored per menu under "news" plus the menu id, and onRefresh
		 // writes it.
		 _DataListView.setRefreshTime(PreferencesUtils.getString(context,"news"+menuId));
		 horizontalScrollView = (android.widget.HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		 horizontalScrollView.setVerticalScrollBarEnabled(false);
		 horizontalScrollView.setHorizontalScrollBarEnabled(false);
		 horizontalScrollView.scrollTo(0, 0);
		 LinearLayout _LinearLayout =(LinearLayout) findViewById(R.id.newconsu_linearlayout);
		 // Categories for the current city and menu come from the database; when this is null,
		 // getButton creates no tabs and sends no request.
		 ClassificationDataDictionaryResultProtocol _fenlei = DB.getInstance().getMenuSification(ManageConfig.getInstance().cityId,menuId);
			
		 // With a single category the tab bar is hidden and cached news are shown directly
		 if(_fenlei != null && _fenlei.getClassificationDataDictionary().length ==1)
		 {
			 ClassificationDataDictionaryProtocol _SubProtocol = _fenlei.getClassificationDataDictionary()[0];
			 int genrenId = _SubProtocol.getId();
			 horizontalScrollView.setVisibility(View.GONE);
			 _LinearLayout.setVisibility(View.GONE);
			 checkGenreId = genrenId;
			 ArrayList<NewsItemProtocol> newsItems = DB.getInstance().getNewsList(-1,menuId,genrenId,"0,20");
				
				if (newsItems.size() > 0) {
					int newsid = newsItems.get(newsItems.size() - 1).getDetailedId();
					DB.getInstance().deleteNews(274, genrenId, newsid);
					for (int i = 0; i < newsItems.size(); i++) {
						NewsItemProtocol itemProtocol = newsItems.get(i);
						NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil
								.checkUrl(itemProtocol.getDetailedIcon()),
								itemProtocol.getDetailedName(), itemProtocol
										.getDetailedContent(), itemProtocol.getNewsPlayNumber(),
								itemProtocol.getNewsSource(), itemProtocol
										.getDetailedId(), "",
								3, 1, itemProtocol.getVersion());
						data.add(i, newsVideoItem);
					}
					// Marks the cached rows so the first server answer replaces them.
					isClear = true;
				}
				
				dataAdapter = new MyCommunistAdapter(this, data);
				_DataListView.setAdapter(dataAdapter);
			 
			 MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
				menuDetailedProtocol.setMenuId(menuId);
				menuDetailedProtocol.setPageNumber(pageNumber);
				menuDetailedProtocol.setGenreId(genrenId);
				// Builds its own request instead of calling LoadNews, setting only menu, page size
				// and genre.
				ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
			 // Returning here skips getButton, so no tab buttons are built for a single category.
			 return;
		 }
		 getButton(_fenlei,_LinearLayout);
		 // Mobile news uses MyCommunistAdapter, other menus use SYNewsAdapter; both read the same
		 // data list.
		 if(isMobileNews){
			 dataAdapter = new MyCommunistAdapter(this, data);
		 }
		 else
		 {
			 dataAdapter = new SYNewsAdapter(this, data);
		 }
		_DataListView.setAdapter(dataAdapter);
	}
	
	@Override
	public void onRefresh() {
		_DataListView.setRefreshTime("刚刚");
		PreferencesUtils.putString(context,"news"+menuId, TimeDateUtil.getDate());
		isRefresh = true;
		pageIndex = 1;
		LoadNews(1);
	}
	
	@Override
	public void onLoadMore() {
		 isRefresh = false;
		if(!isLoadMore){
			handler.sendEmptyMessage(0);
		}else{
			pageIndex++;
			LoadNews(2);
			
		}
		 
	}
	
	/**
	 * Ends both pull indicators; NewsReceiver calls it after every handled answer.
	 */
	private void onLoad() {
		_DataListView.stopRefresh();
		_DataListView.stopLoadMore();
	}
	
	// Scrolls the tab bar so that the tapped button moves towards the screen centre
	private void scroll(View view) {
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);

		int[] hScreen = new int[2];
		view.getLocationOnScreen(hScreen);

		int tempScreenW = getResources().getDisplayMetrics().widthPixels;
		int viewW = view.getWidth();
		int lintScrollValue = 0;
		// Left edge clipped, for example screen 720, button 120, 30 px hidden: -((720 - 120) / 2 +
		// 30) = -330, scrolling left 330 px.
		if (rect.left > 0 && rect.right == viewW) {
			lintScrollValue = -((((tempScreenW - viewW) / 2) + rect.left));
		}
		else if ((rect.left == 0 && rect.right == viewW)
				|| (rect.left == 0 && rect.right < viewW)) {
			// Fully visible or clipped on the right, for example a 120 px button at screen x 500:
			// 500 + 60 - 360 = 200, scrolling right so the button centre lands at 360.
			lintScrollValue = hScreen[0] + viewW / 2 - tempScreenW / 2;
		}
		Message message = new Message();
		message.what = 1;
		message.obj = String.valueOf(lintScrollValue);
		// The scroll runs after 300 ms, and message 0 follows at 500 ms.
		horizontalHandler.sendMessageDelayed(message, 300);
		
		horizontalHandler.sendEmptyMessageDelayed(0,
				500);
	}

	 
		/**
		 * Clears data and refills it with cached items for the selected genre; returns true and
		 * sets isClear only when the database returned at least one row.
		 */
		private boolean requestData(){
			boolean flag=false;
			if(data != null)
			{
				data.clear();
				ArrayList<NewsItemProtocol> newsItemProtocols = DB.getInstance().getNewsList(274,menuId,checkGenreId,"0,"+20);
				if(newsItemProtocols.size() > 0)
				{
					int newsid = newsItemProtocols.get(newsItemProtocols.size()-1).getDetailedId();
					DB.getInstance().deleteNews(274,checkGenreId,newsid);
					for(int i=0;i<newsItemProtocols.size();i++)
					{
						NewsItemProtocol newsItemProtocol = newsItemProtocols.get(i);
						NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(
								newsItemProtocol.getDetailedIcon()), newsItemProtocol
								.getDetailedName(), newsItemProtocol
								.getDetailedContent(), newsItemProtocol.getNewsPlayNumber(),newsItemProtocol
								.getNewsSource(), newsItemProtocol.getDetailedId(), "", 3, 1,newsItemProtocol.getVersion());
						data.add(i, newsVideoItem);
					}
					isClear = true;
					flag=true;
				}
			}
			return flag;
		}

	/**
	 * Button width depends on the category count: one or three share a third of the screen each,
	 * two share half, and more use a fixed dimension and make the bar scrollable; for example 720
	 * px with three categories gives 240 px buttons.
	 */
	private void getButton(ClassificationDataDictionaryResultProtocol _fenlei,LinearLayout _LinearLayout) {
		if (_fenlei != null) {
			
			
			ClassificationDataDictionaryProtocol[] classProtocol = _fenlei
					.getClassificationDataDictionary();
			Button button;
			int selectPosition = 0;
			int temp = 0;
			int tempScreenW = 0;
			int tempnitScrollValue = 0;
			mScreenW = getResources().getDisplayMetrics().widthPixels;
			switch (classProtocol.length) {
			case 1:
			case 3:
				temp = mScreenW / 3;
				break;
			case 2:
				temp = mScreenW >> 1;
				break;
			default:
				temp = (int) getResources().getDimension(R.dimen.button_width);
				horizontalScrollView.setOnTouchListener(onTouchListener);
				break;
			}
			LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(temp, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttons = new Button[classProtocol.length];
			// The first category starts selected: its cached rows are shown and an initial request
			// of type 3 is sent for page 1.
			if(classProtocol.length > 0)
			{
				pageIndex = 1;
				checkGenreId = classProtocol[0].getId();
				requestData();
				LoadNews(3);
			}
			for (int i = 0; i < classProtocol.length; i++) {
					button = new Button(this);
					// The tag holds the category id, which the click handler reads back to switch
					// genres.
					button.setTag(classProtocol[i].getId());
					button.setText(classProtocol[i].getClassification());
					button.setTextColor(Color.parseColor("#666666"));
					button.setBackgroundColor(Color
							.parseColor("#00000000"));
					button.setPadding(5, 5, 5, 5);
					buttons[i] = button;
					if (i == 0) {
						buttons[0].setBackgroundResource(R.drawable.sonfontbg1);
						buttons[0].setTextColor(Color.parseColor("#F8F9FA"));
					}
					button.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int dataId = (Integer)v.getTag();
							// Tapping the tab already selected does nothing.
							if(checkGenreId != dataId){
								// Load-more is disabled until the answer for the new genre shows a
								// full page.
								_DataListView.setPullLoadEnable(false);
								pageIndex = 1;
								checkGenreId = dataId; 
								requestData();
								dataAdapter.notifyDataSetChanged();
								_DataListView.setSelection(0);
								LoadNews(3);
								// Every button is reset to the plain look before the tapped one is
								// highlighted.
								for(int i = 0;i < buttons.length;i++){
									buttons[i].setBackgroundResource(0);
									buttons[i].setTextColor(Color.parseColor("#666666"));
								}
								((Button)v).setBackgroundResource(R.drawable.sonfontbg1);
								((Button)v).setTextColor(Color.parseColor("#F8F9FA"));
								if (classProtocol.length > 3) {
									scroll(v);
								}
							}
					}
				});
				
				_LayoutParams.setMargins(5, 0, 5, 0);
				_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
				_LinearLayout.addView(button, _LayoutParams);
			}
			_LinearLayout.invalidate();
			// With selectPosition 0 the start offset is half a button minus half the screen, for
			// example 0.5 × 200 - 360 = -260.
			if (classProtocol.length > 3) {
				tempScreenW = mScreenW / 2;
				tempnitScrollValue = (int) ((selectPosition + 0.5) * temp)
						- tempScreenW;
				Message message = new Message();
				message.what = 1;
				message.obj = String.valueOf(tempnitScrollValue);
				horizontalHandler.sendMessageDelayed(message,
						300);
			}
		}
		
	}

	/**
	 * Shows the short "暂无更多数据" toast; used by onLoadMore and by NewsReceiver for empty answers.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (context != null) {
				ToastUtils.showShortToast(SYNewsActivity.this.context, "暂无更多数据");
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before unregistering so that broadcasts already queued are ignored by both
		// receivers.
		isExit = true;
		releaseRegisterNewsReceiver();
		releaseRegisterPlayNumberReceiver();
	}
	
	
	
	/**
	 * Handles a news answer for the selected genre, replacing cached rows if needed and then
	 * inserting or appending the items.
	 */
	private class NewsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isExit){
				return;
			}
			System.out.println("邵阳新闻广播 onReceive===============");
			final NewsResultProtocol resultProtocol = (NewsResultProtocol)intent.getSerializableExtra("newsresult");
			if(resultProtocol == null || checkGenreId != resultProtocol.getGenreId()){
				return;
			}
			if(isClear){
				data.clear();
				isClear = !isClear;
			}
			NewsItemProtocol[] itemProtocols = resultProtocol.getNewsItemProtocols();
			// An empty answer still continues below, so the indicators stop and the list is
			// refreshed.
			if(itemProtocols.length == 0){
				handler.obtainMessage().sendToTarget();
			}
			boolean isFrist = isRefresh;
			// For non-refresh answers, 20 items enables pull-load and, for example, 13 disables
			// it; a refresh leaves the flag as it was.
			if(!isFrist){
				isLoadMore = itemProtocols.length == pageNumber;
				_DataListView.setPullLoadEnable(isLoadMore);
			}
			for(int i=0 ;i < itemProtocols.length;i++){
				NewsItemProtocol itemProtocol = itemProtocols[i];
				NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(
						itemProtocol.getDetailedIcon()), itemProtocol
						.getDetailedName(), itemProtocol
						.getDetailedContent(), itemProtocol.getNewsPlayNumber(),itemProtocol
						.getNewsSource(), itemProtocol.getDetailedId(), "", 3, 1,itemProtocol.getVersion());
				// A refresh inserts at index i, so existing [A, B] with answer [X, Y] becomes [X,
				// Y, A, B]; other answers append at the end.
				if(isFrist){
					data.add(i, newsVideoItem);	
				}else{
					data.add(newsVideoItem);	
				}
				System.out.println("[" + itemProtocol.getDetailedIcon() +
						"," + itemProtocol.getDetailedName() +
						"," + itemProtocol.getDetailedName() +
						"," + itemProtocol.getDetailedContent() +
						"," +itemProtocol.getNewsPlayNumber() + 
						"," + itemProtocol.getNewsSource() + 
						"," + itemProtocol.getDetailedId() + "]");
			}
			isRefresh = false;
			dataAdapter.notifyDataSetChanged();
			onLoad();
		}
	}
	
	private void registerNewsReceiver(){
		System.out.println("注册邵阳新闻广播===============");
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.news.list");
		registerReceiver(newsReceiver, filter);
	}
	
	private void releaseRegisterNewsReceiver(){
		unregisterReceiver(newsReceiver);
	}
	
	// dataType: 1 refresh (newer than the first item), 2 load more (older than the last item), 3 initial load
	private void LoadNews(int dataType){
		// Stays -1 when the list is empty or for an initial load of type 3.
		int detailedId = -1;
		switch (dataType) {
		case 1:
			if(data != null && data.size() > 0){
				detailedId = data.get(0).getId();
			}
			break;
		case 2:
			if(data != null && data.size() > 0){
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
		// The city sent is the configured data source id, not the city id used to read categories.
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setGenreId(checkGenreId);
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setDetailedType(dataType);
		menuDetailedProtocol.setPageIndex(pageIndex);
		menuDetailedProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
	}
	private NewsReceiver newsReceiver = new NewsReceiver();
	
	/**
	 * Applies a play count answer to the item with the same id, ignoring answers with an error id
	 * or of play number type 2.
	 */
	private class PlayNumberReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(isExit){
				return;
			}
			PlayNumberResultProtocol resultProtocol = (PlayNumberResultProtocol)intent.getSerializableExtra("playnumberresultprotocol");
			if(resultProtocol == null){
				return;
			}
			int errorid = resultProtocol.getErrorId();
			if(errorid != 0 || resultProtocol.getPlayNumberType() == 2){
				return;
			}
			int id = resultProtocol.getPlayNumberId();
			int count =  resultProtocol.getPlayNumberCount();
			if(data != null)
			{
				for(int i=0 ;i < data.size();i++)
				{
					NewsVideoItem item = data.get(i);
					if(item.getId() == id){
						// A count below 1 means increment the stored value, so putnum 7 with count
						// 0 becomes 8.
						if(count < 1){
							count = item.getPutnum() + 1;
						}
						item.setPutnum(count);
						break;
					}
				}
			}
			// The adapter is notified even when no item matched the id.
			dataAdapter.notifyDataSetChanged();
		}
		
	}
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	
	
	private void registerPlayNumberReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerReceiver(playNumberReceiver, filter);
	}
	
	private void releaseRegisterPlayNumberReceiver(){
		unregisterReceiver(playNumberReceiver);
	}
}
