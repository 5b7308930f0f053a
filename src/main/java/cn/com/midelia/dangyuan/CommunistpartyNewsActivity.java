/*
 * Shows the news list for one menu (genre 92) in a MyListView, filling it first from the local DB
 * cache and then from network replies. Requests go out through the shared client. Results come
 * back later as "cn.com.midelia.dangyuan.news.list" broadcasts, which NewsReceiver merges into the
 * data list behind the adapter. Pull-to-refresh and load-more run on AsyncTask threads and call
 * LoadNews. They talk to the receiver only through the shared fields isRefresh, type, pageIndex
 * and isCount. A second receiver updates play counts in place. Both receivers are registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyCommunistAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.MyListView;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommunistpartyNewsActivity extends BaseActivity{
	public static final String TAG = "CommunistpartyNewsActivity";
	/**
	 * Page size sent with every request and also the threshold a load-more reply must reach for
	 * more pages to be assumed.
	 */
	private static final int pageNumber = 20;
	private Activity activityContext;
	private HorizontalScrollView horizontalScrollView;
	private MyListView listView;
	private Button[] buttons;
	private Handler listviewHandler;
	private MyCommunistAdapter adapter;
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	private int menuId;
	/**
	 * Becomes false only when initial showed cached rows, so the first network reply replaces
	 * those rows instead of adding to them.
	 */
	private boolean isboolean = true;
	LinearLayout linearLayout;
	int selectPosition = -1;
	public int isLastisNext = 0;
	private NewsReceiver newsReceiver = new NewsReceiver();
	/**
	 * Set by NewsReceiver after a short load-more reply; while true, loadMoreDate only posts to
	 * handler and sends no request.
	 */
	private boolean isCount = false;
	private boolean isRefresh = false;
	private int type = -1;
	private int pageIndex = 0;
	/**
	 * Runs when there is nothing more to load: resets the list footer state and shows a toast. The
	 * null checks matter because onDestroy clears these fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (listView != null) {
				listView.setInt(1);
			}
			if (activityContext != null) {
				ToastUtils.showShortToast(activityContext, "暂无更多数据");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(VersionTools.getIdByName(this, "newconsulting", "layout"));

		TextView textView = (TextView) findViewById(R.id.message_number);
		if(textView!=null){
			textView.setText(new StringBuilder(MainActivity.count+"").toString());
			textView.setBackgroundResource(R.drawable.message_number);
			// setVisibility(8) is View.GONE, so the badge is hidden when MainActivity.count is
			// zero.
			if(MainActivity.count==0){
				textView.setVisibility(8);
			}
		}
		
		// Must run before setAdapter, because it assigns listView and fills data from the cache.
		initial();
		listviewHandler = new Handler();
		adapter = new MyCommunistAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new MyOnRefreshListener());
		// Registered only after adapter and listView exist, since both receivers use them in
		// onReceive.
		registerNewsReceiver();
		registerPlayNumberReceiver();
		
		//----------底部栏点击事件-------
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		OnCheckedChange onCheckedChange = new OnCheckedChange(activityContext);
		if(radioGroup!=null && onCheckedChange!=null){
			radioGroup.setOnCheckedChangeListener(onCheckedChange);
		}
		
		BackMainListener backMain = new BackMainListener(activityContext);
		RadioButton radioButton = (RadioButton) findViewById(R.id.message);
		if(radioButton!=null){
			radioButton.setOnClickListener(backMain);
		}
		View view = findViewById(R.id.message_radioButton);
		if(view!=null){
			view.setOnClickListener(backMain);
		}
		
	}
	/*
	 * 刷新
	 */
	class MyOnRefreshListener implements MyListView.OnUpdateListListener {
		@Override
		public void onRefresh() {
			// The background step sleeps one second and then only sends the request, so the new
			// rows arrive later through NewsReceiver. onPostExecute just ends the refresh
			// animation.
			new AsyncTask<Void, Void, Void>() {
				protected void onPostExecute(Void result) {
					if (adapter == null || listView == null) {
						return;
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// These flags are read by NewsReceiver when the reply comes in. type 1 makes
					// it insert the items at the head of the list.
					isRefresh = true;
					type = 1;
					pageIndex = 1;
					LoadNews(1);
					return null;
				}
			}.execute();
		}

		@Override
		public void onLoadMore() {
			new AsyncTask<Void, Void, Void>() {
				protected void onPostExecute(Void result) {
					adapter.notifyDataSetChanged();
				}

				@Override
				protected Void doInBackground(Void... params) {
					loadMoreDate();
					return null;
				}
			}.execute();
		}
	}
	/**
	 * pageIndex grows by one per request, for example 1 becomes 2. LoadNews(2) anchors the request
	 * on the id of the last item in the list.
	 */
	public void loadMoreDate() {
		isRefresh = false;
		if (isCount) {
			handler.sendEmptyMessage(0);
		} else {
			pageIndex++;
			LoadNews(2);
		}
	}
	public void initial() {
		// Falls back to -1 when the starting intent has no "menuid" extra.
		menuId = getIntent().getIntExtra("menuid", -1);
		
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setPageNumber(pageNumber);
		menuDetailedProtocol.setGenreId(92);
		ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
		
		listView = (MyListView) findViewById(R.id.listview_new);
		listView.setVisibility(View.VISIBLE);
		XListView listView2 = (XListView) findViewById(ResourceUtils.getId(
				activityContext, "news_xlistview"));
		listView2.setVisibility(View.GONE);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		horizontalScrollView.setVisibility(View.GONE);
		linearLayout = (LinearLayout) findViewById(R.id.newconsu_linearlayout);
		linearLayout.setVisibility(View.GONE);
		
		//查数据库
		ArrayList<NewsItemProtocol> newsItemProtocols = DB.getInstance().getNewsList(-1, menuId,92,"0,"+pageNumber);
		if(newsItemProtocols.size()>0){
			// Passes the id of the last cached row, with the current cityId and genre 92, to
			// deleteNews before the rows are copied into data.
			int newsid = newsItemProtocols.get(newsItemProtocols.size()-1).getDetailedId();
			DB.getInstance().deleteNews(ManageConfig.getInstance().cityId,92, newsid);
			for (int i = 0; i < newsItemProtocols.size(); i++) {
				NewsItemProtocol newsItemProtocol = newsItemProtocols.get(i);
				newsItemProtocol.setDetailedIcon(UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()));
				NewsVideoItem newsItem = new NewsVideoItem(newsItemProtocol.getDetailedIcon(),newsItemProtocol.getDetailedName(),
						newsItemProtocol.getDetailedContent(),newsItemProtocol.getNewsPlayNumber(),newsItemProtocol.getNewsSource(),
						newsItemProtocol.getDetailedId(),"",3,1,newsItemProtocol.getVersion());
				// data is empty here, so inserting at i keeps the rows in DB order.
				data.add(i,newsItem);
			}
			isboolean = false;
			listView.setInt(1);
		}
	}
	
	private class NewsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			NewsResultProtocol newsResultProtocol = (NewsResultProtocol) intent.getSerializableExtra("newsresult");
			if(newsResultProtocol!=null){
				// The first reply after cached rows were shown clears them, so the two copies
				// never sit side by side.
				if(!isboolean){
					data.clear();
					isboolean = true;
					listView.setInt(1);
				}
				NewsItemProtocol[] newsItemProtocols = newsResultProtocol.getNewsItemProtocols();
				// A refresh reply only holds newer items, so it leaves isCount as it is. For
				// load-more, fewer than 20 items, including none, means there is nothing further
				// to load.
				if (isRefresh) {// 判断是否是下啦刷新
				} else {// 判断是否是上啦加载
					// Example: a load-more reply of 12 items is below pageNumber, so isCount
					// becomes true. A reply of exactly 20 keeps paging open.
					if (newsItemProtocols.length == 0) {
						isCount = true;
					} else if (newsItemProtocols.length < pageNumber) {
						isCount = true;
					} else {
						isCount = false;
					}
				}
				
				boolean isTop = false;
				// Example: with data [A,B] and a refresh reply [X,Y], inserting at i gives
				// [X,Y,A,B]. Otherwise the items are appended in reply order.
				if (type == 1) {
					isTop = true;
				} else {
					isTop = false;
				}
				for (int i = 0; i < newsItemProtocols.length; i++) {
					NewsItemProtocol newsItemProtocol = newsItemProtocols[i];
					newsItemProtocol.setDetailedIcon(UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()));
					NewsVideoItem newsItem = new NewsVideoItem(newsItemProtocol.getDetailedIcon(),newsItemProtocol.getDetailedName(),
							newsItemProtocol.getDetailedContent(),newsItemProtocol.getNewsPlayNumber(),newsItemProtocol.getNewsSource(),
							newsItemProtocol.getDetailedId(),"",3,1,newsItemProtocol.getVersion());
					if (isTop) {
						data.add(i, newsItem);
					} else {
						data.add(newsItem);
					}
				}
				
				// Reset here because onLoadMore never sets type, so a later load-more reply would
				// otherwise be inserted at the top.
				type = -1;
				listView.setInt(1);
			}
			// Runs even when the broadcast has no "newsresult" extra.
			adapter.notifyDataSetChanged();
		}
	}
	private void registerNewsReceiver() {
		/*
		 * 注册Action.
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.news.list");
		registerAppReceiver(newsReceiver, filter);
	}
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13, receivers registered at runtime must state whether they are exported.
		// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	private void releaseRegisterNewsReceiver() {
		unregisterReceiver(newsReceiver);
	}
	/**
	 * The parameter shadows the type field. 1 anchors on the newest item (index 0), 2 on the
	 * oldest (last index), and newsId stays -1 when data is empty. The same value is also sent as
	 * the detailed type.
	 */
	private void LoadNews(int type) {
		int newsId = -1;
		switch (type) {
		case 1:
			if (data != null && data.size() > 0) {
				newsId = data.get(0).getId();
			}
			break;
		case 2:
			if (data != null && data.size() > 0) {
				newsId = data.get(data.size() - 1).getId();
			}
			break;
		}
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedId(newsId);
		menuDetailedProtocol.setDetailedType(type);
		menuDetailedProtocol.setPageIndex(pageIndex);
		menuDetailedProtocol.setGenreId(92);
		menuDetailedProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
	}
	
	
	
	private class PlayNumberReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol)intent.getSerializableExtra("playnumberresultprotocol");
			if(playNumberResultProtocol!=null){
				int errorid = playNumberResultProtocol.getErrorId();
				// Only replies with errorId 0 are applied, and replies whose playNumberType is 2
				// are ignored.
				if(errorid==0&&playNumberResultProtocol.getPlayNumberType()!=2){
					int updateid = playNumberResultProtocol.getPlayNumberId();
					int updatePutNum = playNumberResultProtocol.getPlayNumberCount();
					for(int i=0;data!=null&&i<data.size();i++){
						if(data.get(i).getId()==updateid){
							NewsVideoItem item = data.get(i);
							// A count below 1 from the server falls back to the local count plus
							// one, for example 5 becomes 6.
							if(updatePutNum<1){
								updatePutNum = data.get(i).getPutnum()+1;
							}
							item.setPutnum(updatePutNum);
							// Only the first item with the matching id is updated.
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	private void registerPlayNumberReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerAppReceiver(playNumberReceiver, filter);
	}
	private void releaseRegisterPlayNumberReceiver(){
		unregisterReceiver(playNumberReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered here, matching the registration in onCreate. Clearing
		// the fields afterwards means late callbacks hit the null checks above.
		releaseRegisterNewsReceiver();
		releaseRegisterPlayNumberReceiver();
		try {
			
			horizontalScrollView = null;
			listView = null;
			buttons = null;
			linearLayout = null;
			data = null;
			listviewHandler = null;
			adapter = null;
			handler = null;
		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();
		}
	}
}
