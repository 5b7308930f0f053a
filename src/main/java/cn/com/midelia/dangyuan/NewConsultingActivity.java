/*
 * Shows a scrollable list of news items for one menu, optionally split into genre tabs. onCreate
 * reads the intent extras, registers two broadcast receivers and calls initUI. initUI shows cached
 * rows from DB at once and asks the client for fresh ones. Results come back only as broadcasts:
 * NewsReceiver merges them into the shared data list, and PlayNumberReceiver updates play counts
 * in it. The list, checkGenreId, pageIndex and the isClear/isRefresh/isLoadMore flags are shared
 * by the UI callbacks and the receivers, so requests and results must agree on the current genre.
 */
package cn.com.midelia.dangyuan;

import android.annotation.SuppressLint;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyCommunistAdapter;
import cn.com.midelia.dangyuan.base.MyNewsAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NewConsultingActivity extends BaseActivity implements XListView.IXListViewListener {
	
	public static final String TAG = "NewConsultingActivity";
	
	/**
	 * Set to this activity in onCreate, before initUI, because the listeners, the DB calls and the
	 * toast handler all use it.
	 */
	private Activity context;
	
	private XListView dataListView;
	private BaseAdapter dataAdapter;
	
	private HashMap<Integer, List<NewsVideoItem>> dataMap = new HashMap<Integer, List<NewsVideoItem>>();
	
	/**
	 * The one list backing the adapter. The adapter is built on this same instance, so the code
	 * always changes it in place and calls notifyDataSetChanged rather than replacing it.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	
	/**
	 * Set when cached rows were put into data, so that the next matching broadcast clears the list
	 * once before adding server rows; this keeps cached rows from being shown twice.
	 */
	private boolean isClear = false;
	
	/**
	 * True when the last non-refresh result held exactly 20 items; when false, onLoadMore shows a
	 * toast and sends no request.
	 */
	private boolean isLoadMore = true;
	
	/**
	 * Set by onRefresh so that the next matching broadcast inserts its items at the front and
	 * leaves isLoadMore alone; it is reset after every handled broadcast.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Defaults to 1 when the intent has no "menuid" extra; it also keys the stored refresh time.
	 */
	private int menuId;
	
	/** 退出标记*/
	private boolean isExit = false;
	
	/** 每页返回的数据*/
	private static final int pageNumber = 20;
	
	/** 要查询的页码*/
	private int pageIndex = 0;
	
	/** 是否显示搜索按钮*/
	private boolean showSearch = false;
	
	private TextView messageTextView;
	
	/** 是否是手机报*/
	private boolean isMobileNews = false; 
	
	private String title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VersionTools.getIdByName(this, "newconsulting", "layout"));
		Util.SystemToPrintln(TAG, "onCreate", 2);
		context = this;
		
		menuId = 1;
		if (getIntent() != null) {
			// Each read keeps its default when the extra is absent, but title may become null,
			// which initUI checks with isNotBlank.
			menuId = getIntent().getIntExtra("menuid", menuId);
			showSearch = getIntent().getBooleanExtra("showsearch", false);
			title = getIntent().getStringExtra("menuname");
			isMobileNews = getIntent().getBooleanExtra("ismobilenews", false);
		}
		
		// Registered before initUI, which already sends requests, so the receivers are in place
		// when results are broadcast.
		registerNewsReceiver();
		registerPlayNumberReceiver();
		
		initUI();
		
		// The same listener serves both the radio button and its container view, so a tap on
		// either area behaves alike.
		BackMainListener backMain=new BackMainListener(context);
		RadioButton messageradio=(RadioButton)findViewById(R.id.message);
		if(messageradio!=null){
			messageradio.setOnClickListener(backMain);
		}		
		
		View messageLinear=findViewById(R.id.message_radioButton);
		if(messageLinear!=null){
			messageLinear.setOnClickListener(backMain);
		}
	}
	
	/**
	 * One button per genre, in classification order; a click resets every entry before
	 * highlighting the tapped one.
	 */
	private  Button[] buttons ;
	
	/**
	 * The genre currently shown. It selects the DB rows, goes into every request, and filters
	 * broadcasts so that results for other genres are dropped.
	 */
	private int checkGenreId;
	
	private int mScreenW;
	
	private HorizontalScrollView horizontalScrollView;
	
	/**
	 * Picks the layout from the classification stored for the menu: exactly one genre gives a
	 * plain list with no tabs; otherwise getButton builds tabs and starts loading.
	 */
	public void initUI() {
		
		View includeView = findViewById(ResourceUtils.getId(context, "include_title"));
		View newsTitleView = findViewById(ResourceUtils.getId(context, "news_title"));
		// With showSearch the include_title header is hidden; otherwise the news_title header is
		// hidden, so only one of them is visible.
		if (showSearch && includeView != null) {
			includeView.setVisibility(View.GONE);
		}else if (newsTitleView != null) {
			newsTitleView.setVisibility(View.GONE);
		}
		
		TextView titleTextView = (TextView)findViewById(ResourceUtils.getId(context, "title_text"));
		if (titleTextView != null && StringUtils.isNotBlank(title)) {
			titleTextView.setText(title);
		}
		
		Button searchButton = (Button)findViewById(ResourceUtils.getId(context, "search_button"));
		if (searchButton != null) {
			searchButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent searchIntent = new Intent(context,KeywordsActivity.class);
					searchIntent.putExtra("type", 1);
					searchIntent.putExtra("menuname", "新闻搜索");
					startActivity(searchIntent);
				}
			});
		}
		
		//底部监听
		RadioGroup radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
		OnCheckedChange onCheckedChange=new OnCheckedChange(context);
		radioGroup.setOnCheckedChangeListener(onCheckedChange);
		messageTextView=(TextView)findViewById(R.id.message_number);
		// Badge showing MainActivity.count, hidden when the count is 0.
		messageTextView.setText(""+MainActivity.count);
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if(MainActivity.count==0){
			messageTextView.setVisibility(View.GONE);
		}
		
		dataListView = (XListView)findViewById(ResourceUtils.getId(context, "news_xlistview"));
		dataListView.setXListViewListener(this);
		// Load-more stays off until a broadcast with a full page turns it on.
		dataListView.setPullLoadEnable(false);
		dataListView.setPullRefreshEnable(true);
		// Shows the time that onRefresh last stored under the key "news" plus menuId.
		dataListView.setRefreshTime(PreferencesUtils.getString(context, "news"+menuId));
		
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView_new);
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.scrollTo(0, 0);
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.newconsu_linearlayout);
		
		//找数据
		ClassificationDataDictionaryResultProtocol classificationResult = DB.getInstance().getMenuSification(ManageConfig.getInstance().dataSourceId, menuId);
		// A single genre needs no tab strip, so both the scroll view and the button row are
		// hidden.
		if(classificationResult!=null && classificationResult.getClassificationDataDictionary().length==1){
			int genreId = classificationResult.getClassificationDataDictionary()[0].getId();
			horizontalScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			
			checkGenreId = genreId;
			// Reads the first cached page with -1 as the first argument, whereas requestData
			// passes cityId.
			ArrayList<NewsItemProtocol> newsItems = DB.getInstance().getNewsList(-1, menuId, genreId, "0,"+pageNumber);
			if(newsItems.size()>0){
				// The id of the last cached row goes to deleteNews together with cityId, before
				// the rows are copied into data.
				int newsid = newsItems.get(newsItems.size()-1).getDetailedId();
				DB.getInstance().deleteNews(ManageConfig.getInstance().cityId, genreId, newsid);
				for(int i=0;i<newsItems.size();i++){
					NewsItemProtocol newsItemProtocol = newsItems.get(i);
					NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()), newsItemProtocol.getDetailedName(), newsItemProtocol.getDetailedContent(), newsItemProtocol.getNewsPlayNumber(), newsItemProtocol.getNewsSource(), newsItemProtocol.getDetailedId(), "", 3, 1, newsItemProtocol.getVersion());
					data.add(i, newsVideoItem);
				}
				// Marks the cached rows for replacement by the first server result.
				isClear = true;
			}
			dataAdapter=new MyCommunistAdapter(this,data);
			dataListView.setAdapter(dataAdapter);
			
			MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
			menuDetailedProtocol.setMenuId(menuId);
			menuDetailedProtocol.setPageNumber(pageNumber);
			menuDetailedProtocol.setGenreId(genreId);
			// This request sets only menu, page size and genre, without the page index, detailed
			// id or type that LoadNews adds.
			ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
		}else{
			
			//操作数据
			getButton(classificationResult,linearLayout);
			if (isMobileNews) {
				dataAdapter=new MyCommunistAdapter(this,data);
			}else {
				dataAdapter=new MyNewsAdapter(this,data);
			}
			dataListView.setAdapter(dataAdapter);
		}
		
	}

	@Override
	public void onRefresh() {
		dataListView.setRefreshTime("刚刚");
		PreferencesUtils.putString(context, "news"+menuId, TimeDateUtil.getDate());
		isRefresh = true;
		pageIndex = 1;
		LoadNews(1);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		if (!isLoadMore) {
			handler.sendEmptyMessage(0);
		}else {
			pageIndex++;
			LoadNews(2);
		}
	}
	
	/**
	 * Stops both pull indicators; called after each handled news broadcast.
	 */
	private void onLoad(){
		dataListView.stopRefresh();
		dataListView.stopLoadMore();
	}

	/**
	 * After the finger lifts it posts message 0 with a 500 ms delay, and it returns false so the
	 * scroll view still gets the touch. Attached only when there are more than three tabs.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (v != null) {
					horizontalHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	@SuppressLint("HandlerLeak") 
	private Handler horizontalHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Rect localRect = new Rect();
				horizontalScrollView.getLocalVisibleRect(localRect);
				break;
			// Scrolls the tab strip sideways by the pixel amount carried as a string in msg.obj; a
			// negative value scrolls left.
			case 1:
				horizontalScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Works out a scroll offset that puts the tapped button in the middle of the screen. If the
	 * button is cut off on the left (screen 1080, width 200, rect.left 50), the offset is
	 * -((1080-200)/2+50) = -490. If it is fully visible or cut on the right (screen x 900), the
	 * offset is 900+100-540 = 460. Any other case gives 0.
	 */
	private void scroll(View view){
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int scrollvalue = 0;
		int tempScreenW = getResources().getDisplayMetrics().widthPixels;
		int viewW = view.getWidth();
		if (rect.left > 0 && rect.right == viewW) {
			scrollvalue = -((tempScreenW-viewW)/2+rect.left);
		}else if((rect.left == 0 && rect.right == viewW) || (rect.left == 0 && rect.right<viewW)) {
			scrollvalue = location[0]+viewW/2-tempScreenW/2;
		}
		
		Message message = new Message();
		message.what = 1;
		message.obj = String.valueOf(scrollvalue);
		// The scroll is posted 300 ms later and the check at 500 ms, so the scroll starts before
		// the visible area is read.
		horizontalHandler.sendMessageDelayed(message, 300);
		horizontalHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * Every message it gets shows the "no more data" toast, whatever its what value; the context
	 * check covers a null context.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (context != null) {
				ToastUtils.showShortToast(context, "暂无更多数据");
			}
		}
	};
	
	/**
	 * Button width depends on the genre count: 3 share a third of the screen each (360 px on
	 * 1080), 2 share half (540 px), and more use the fixed dimension in a scrollable strip with
	 * the touch listener.
	 */
	private void getButton(final ClassificationDataDictionaryResultProtocol classificationResult,final LinearLayout linearLayout){
		if (classificationResult != null) {
			final ClassificationDataDictionaryProtocol[] classProtocol = classificationResult.getClassificationDataDictionary();
			int selectPosition = 0;
			mScreenW = getResources().getDisplayMetrics().widthPixels;
			int buttonWidth;
			switch (classProtocol.length) {
				case 1:
				case 3:
					buttonWidth = mScreenW/3;
					break;
				case 2:
					buttonWidth = mScreenW >> 1;
					break;

				default:
					buttonWidth = (int)getResources().getDimension(R.dimen.button_width);
					horizontalScrollView.setOnTouchListener(onTouchListener);
					break;
			}
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttons = new Button[classProtocol.length];
			
			// Preselects the first genre: clears data, fills it from cache, then requests fresh
			// items as type 3.
			if (classProtocol.length > 0) {
				pageIndex = 1;
				checkGenreId = classProtocol[0].getId();
				if (data != null ) {
					data.clear();
				}
				// requestData runs before LoadNews so cached rows show while the request is
				// pending.
				requestData();
				LoadNews(3);
			}
			
			for (int i = 0; i < classProtocol.length; i++) {
				Button button = new Button(this);
				button.setTag(classProtocol[i].getId());
				button.setText(classProtocol[i].getClassification());
				button.setTextColor(Color.parseColor("#666666"));
				button.setBackgroundColor(Color.parseColor("#00000000"));
				button.setPadding(5, 5, 5, 5);
				buttons[i] = button;
				// Highlights button 0 to match checkGenreId being set to the first genre.
				if(i == 0){
					buttons[0].setBackgroundResource(R.drawable.sonfontbg1);
					buttons[0].setTextColor(Color.parseColor("#F8F9FA"));
				}
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tag holds the genre id boxed as an Integer, set a few lines above.
						int dataId = (Integer)v.getTag();
						// Tapping the tab that is already selected does nothing.
						if(checkGenreId != dataId){
							
							// Load-more is disabled until the new genre's first result decides
							// whether more pages exist.
							dataListView.setPullLoadEnable(false);
							
							pageIndex = 1;
							checkGenreId = dataId;
							if (data != null) {
								data.clear();
							}
							requestData();
							// Called after clearing and refilling data so the list does not show
							// the old genre's rows.
							dataAdapter.notifyDataSetChanged();
							LoadNews(3);
							
							for(int j = 0;j < buttons.length;j++){
								buttons[j].setBackgroundResource(0);
								buttons[j].setTextColor(Color.parseColor("#666666"));
							}
							((Button)v).setBackgroundResource(R.drawable.sonfontbg1);
							((Button)v).setTextColor(Color.parseColor("#F8F9FA"));
							// Re-centring is only needed when the strip can scroll, that is, with
							// more than three tabs.
							if (classProtocol.length > 3) {
								scroll(v);
							}
						}
					}
				});
				// One params object is reused for every addView call; its margins and gravity are
				// the same each time.
				layoutParams.setMargins(5, 0, 5, 0);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				linearLayout.addView(button,layoutParams);
			}
			linearLayout.invalidate();
			//初始化
			if (classProtocol.length > 3) {
				// With selectPosition 0 this is half a button minus half the screen, for example
				// 200*0.5-540 = -440, which scrolls left at the start.
				int initScrollValue = (int)(buttonWidth*(selectPosition+0.5))-mScreenW/2;
				Message message = new Message();
				message.what = 1;
				message.obj = String.valueOf(initScrollValue);
				horizontalHandler.sendMessageDelayed(message, 300);
			}
		}
	}
	
	/**
	 * Copies the first cached page for checkGenreId into data at positions 0 to n-1, passes the
	 * last row's id to deleteNews, and sets isClear. Returns true only when rows were found.
	 */
	private boolean requestData(){
		boolean flag = false;
		ArrayList<NewsItemProtocol> newsItemProtocols = DB.getInstance().getNewsList(ManageConfig.getInstance().cityId, menuId, checkGenreId, "0,"+pageNumber);
		if(newsItemProtocols.size()>0){
			int newsid = newsItemProtocols.get(newsItemProtocols.size()-1).getDetailedId();
			DB.getInstance().deleteNews(ManageConfig.getInstance().cityId, checkGenreId, newsid);
			
			for(int i=0;i<newsItemProtocols.size();i++){
				NewsItemProtocol newsItemProtocol = newsItemProtocols.get(i);
				NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()), newsItemProtocol.getDetailedName(), newsItemProtocol.getDetailedContent(), newsItemProtocol.getNewsPlayNumber(), newsItemProtocol.getNewsSource(), newsItemProtocol.getDetailedId(), "", 3, 1, newsItemProtocol.getVersion());
				data.add(i, newsVideoItem);
			}
			isClear = true;
			flag = true;
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isExit = true;
		releaseRegisterNewsReceiver();
		releaseRegisterPlayNumberReceiver();
	}
	
	//news广播Receiver
	private NewsReceiver newsReceiver = new NewsReceiver();
	
	private void registerNewsReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.news.list");
		registerReceiver(newsReceiver, filter);
	}
	
	private void releaseRegisterNewsReceiver(){
		unregisterReceiver(newsReceiver);
	}
	
	/**
	 * Builds one request. Type 1 (refresh) sends the first item's id, type 2 (load more) sends the
	 * last item's id, and type 3 (new genre) sends -1; an empty list also leaves -1. The city
	 * field is filled from dataSourceId.
	 */
	private void LoadNews(int newsType) {
		int detailedId = -1;
		switch (newsType) {
		case 1:
			if (data!=null && data.size()>0) {
				detailedId = data.get(0).getId();
			}
			break;
		case 2:
			if (data!=null && data.size()>0) {
				detailedId = data.get(data.size()-1).getId();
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
		menuDetailedProtocol.setGenreId(checkGenreId);
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setDetailedType(newsType);
		menuDetailedProtocol.setPageIndex(pageIndex);
		menuDetailedProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
	}
	
	private class NewsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit) {
				return;
			}
			NewsResultProtocol resultProtocol = (NewsResultProtocol)intent.getSerializableExtra("newsresult");
			// Results for a genre other than the one shown, such as late replies after a tab
			// switch, are dropped.
			if (resultProtocol != null && checkGenreId == resultProtocol.getGenreId()) {
				if (isClear) {
					data.clear();
					isClear = !isClear;
				}
				NewsItemProtocol[] itemProtocols = resultProtocol.getNewsItemProtocols();
				// An empty result shows the toast, but handling goes on so the indicators still
				// stop.
				if (itemProtocols.length == 0) {
					handler.obtainMessage().sendToTarget();
				}
				// The flag is saved here because isRefresh is reset after the loop.
				boolean isFirst = isRefresh;
				if (!isRefresh) {
					// A full page of 20 means more may exist; anything shorter turns load-more
					// off.
					isLoadMore = itemProtocols.length == 20 ? true : false;
					dataListView.setPullLoadEnable(isLoadMore);
				}
				
				for (int i = 0; i < itemProtocols.length; i++) {
					NewsItemProtocol itemProtocol = itemProtocols[i];
					NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(itemProtocol.getDetailedIcon()), itemProtocol.getDetailedName(), itemProtocol.getDetailedContent(), itemProtocol.getNewsPlayNumber(), itemProtocol.getNewsSource(), itemProtocol.getDetailedId(), "", 3, 1, itemProtocol.getVersion());
					// On refresh, inserting at index i keeps the new items in server order ahead
					// of the existing ones; otherwise they are appended.
					if (isFirst) {
						data.add(i, newsVideoItem);
					}else {
						data.add(newsVideoItem);
					}
				}
				isRefresh = false;
				dataAdapter.notifyDataSetChanged();
				onLoad();
			}
		}
		
	};
	
	//playNumber广播Receiver
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	
	private void registerPlayNumberReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerReceiver(playNumberReceiver, filter);
	}
	
	private void releaseRegisterPlayNumberReceiver(){
		unregisterReceiver(playNumberReceiver);
	}
	
	private class PlayNumberReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit) {
				return;
			}
			PlayNumberResultProtocol resultProtocol = (PlayNumberResultProtocol)intent.getSerializableExtra("playnumberresultprotocol");
			if (resultProtocol != null) {
				int errorid = resultProtocol.getErrorId();
				// Only successful results whose type is not 2 change the list.
				if (errorid == 0 && resultProtocol.getPlayNumberType() != 2) {
					int id = resultProtocol.getPlayNumberId();
					int count = resultProtocol.getPlayNumberCount();
					if (data != null) {
						for (int i = 0; i < data.size(); i++) {
							NewsVideoItem item = data.get(i);
							if (item.getId() == id) {
								// A count below 1 bumps the local value by one (7 becomes 8);
								// otherwise the server count is used. Only the first item with the
								// matching id is updated.
								count = (count < 1) ? (item.getPutnum() + 1) : count;
								item.setPutnum(count);
								break;
							}
						}
					}
					dataAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
