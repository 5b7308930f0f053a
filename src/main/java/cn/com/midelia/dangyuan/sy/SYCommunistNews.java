/*
 * Shows a paged list of news items for the menu id passed in the Intent, filling it first from the
 * local database and then from network replies. The network client answers by broadcast, so
 * onCreate registers NewsReceiver and PlayNumberReceiver before initial() sends the first request.
 * NewsReceiver merges each reply into the shared data list, which the adapter displays after
 * notifyDataSetChanged. Pull-to-refresh asks for items newer than the first row and inserts them
 * at the top. Load-more asks for items older than the last row and appends them, or shows a toast
 * once the server has signalled the last page. PlayNumberReceiver updates the count of a single
 * row in place.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.MainActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyCommunistAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.MyListView;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:党建动态
 * 
 */
public class SYCommunistNews extends SyBaseActivity {

	private MyListView listView;
	class MyOnRefreshListener implements MyListView.OnUpdateListListener {

		@Override
		public void onRefresh() {
			
			// Runs on a worker thread and only sends the request. The reply arrives later through
			// NewsReceiver, so onPostExecute only redraws whatever data already holds.
			new AsyncTask<Void, Void, Void>() {
				
				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					// type = 1 makes NewsReceiver insert the reply at the top, and pageIndex
					// restarts at 1 for the next load-more.
					isRefresh = true;
					type = 1;
					pageIndex = 1;
					LoadNews(1);
					return null;
				}

				protected void onPostExecute(Void result) {
					if (adapter == null || listView == null) {
						return;
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					
				};
			}.execute();
		}

		@Override
		public void onLoadMore() {
			
			new AsyncTask<Void, Void, Void>() {
				
				@Override
				protected Void doInBackground(Void... arg0) {
					// Runs off the main thread, which is why loadMoreDate posts to handler for its
					// toast instead of showing it directly.
					loadMoreDate();
					return null;
				}

				protected void onPostExecute(Void result) {
					adapter.notifyDataSetChanged();
				};
			}.execute();
			
		}
	}

	public static final String TAG = "CommunistpartyNewsActivity";

	private int menuId;
	/**
	 * Owned by this activity and shared by reference with the adapter, so changes made by the
	 * receivers appear after notifyDataSetChanged.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	private Handler listviewHandler;
	private MyCommunistAdapter adapter;
	/**
	 * False while data holds cached database rows; the first network reply clears them and sets it
	 * back to true.
	 */
	private boolean isboolean = true;
	/**
	 * Page size sent with every request; NewsReceiver also compares reply length against the
	 * literal 20.
	 */
	private static final int pageNumber = 20;
	int selectPosition = -1;
	public int isLastisNext = 0;
	private HorizontalScrollView horizontalScrollView;
	LinearLayout linearLayout;
	private Button[] buttons;
	private Activity activityContext;
	private NewsReceiver newsReceiver =new NewsReceiver();//接受消息动态的广播
	/**
	 * Becomes true once a reply is shorter than a page, and then load-more stops requesting.
	 */
	private boolean isCount = false;
	private boolean isRefresh = false;
	/**
	 * Set to 1 only by refresh; NewsReceiver resets it to -1 after every reply.
	 */
	private int type = -1;
	/**
	 * Starts at 0, so the first load-more requests page 1; refresh resets it to 1.
	 */
	private int pageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sy_communist);

		TextView tv = (TextView) findViewById(R.id.message_number);
		if(tv != null){
			
			// Unread-message badge showing MainActivity.count, hidden when the count is zero.
			tv.setText(new StringBuilder().append(MainActivity.count).toString());
			tv.setBackgroundResource(R.drawable.message_number);
			if (MainActivity.count == 0) {
				tv.setVisibility(View.GONE);
			}
		}

		// Registered first: initial() already sends the first request.
		registerNewsReceiver();
		registerPlayNumberReceiver();
		initial();
		
		listviewHandler = new Handler();
		// Created after initial() has already filled data from the cache, so the first draw shows
		// cached rows.
		adapter = new MyCommunistAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new MyOnRefreshListener());
	}

	/*
	 * @功能 初始化：网络数据和本地数据的对比；
	 */
	public void initial() {
		// Defaults to -1 when the extra is missing, and that value is sent as is.
		menuId = getIntent().getIntExtra("menuid", -1);
		//异步获取网络数据
			MenuDetailedProtocol mdp = new MenuDetailedProtocol();
			mdp.setMenuId(menuId);
			mdp.setPageNumber(pageNumber);
			// The same genre value 92 is used for network requests and for cache reads and
			// deletes.
			mdp.setGenreId(92);
			// Asynchronous: the result comes back through the "cn.com.midelia.dangyuan.news.list"
			// broadcast.
			ManageConfig.getInstance().client.getNews(mdp);

		listView = (MyListView) findViewById(R.id.listview_new);
		listView.setVisibility(View.VISIBLE);
		XListView listv = (XListView)findViewById(ResourceUtils.getId(activityContext, "news_xlistview"));
		listv.setVisibility(View.GONE);
		horizontalScrollView=(HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		horizontalScrollView.setVisibility(View.GONE);
		linearLayout=(LinearLayout) findViewById(R.id.newconsu_linearlayout);
		linearLayout.setVisibility(View.GONE);
		//利用数据库查询数据，加载到界面上
		ArrayList<NewsItemProtocol> list = DB.getInstance().getNewsList(-1, menuId, 92,
				"0,20");
		
		if (list.size() > 0) {
			
			// The id of the last cached row is the cutoff passed to deleteNews, together with the
			// configured cityId.
			int newsid= list.get(list.size()-1).getDetailedId();//获取最后一条的id
			DB.getInstance().deleteNews(ManageConfig.getInstance().cityId, 92,newsid);//剔除旧的数据
			
			for (int i = 0; i < list.size(); i++) {
				
				NewsItemProtocol itemProtocol = list.get(i);
				itemProtocol.setDetailedIcon(UrlUtil.checkUrl(itemProtocol
						.getDetailedIcon()));
				NewsVideoItem newsVideoItem = new NewsVideoItem(
						itemProtocol.getDetailedIcon(),
						itemProtocol.getDetailedName(),
						itemProtocol.getDetailedContent(),
						itemProtocol.getNewsPlayNumber(),
						itemProtocol.getNewsSource(),
						itemProtocol.getDetailedId(),
						"",
						3,
						1,
						itemProtocol.getVersion());
				// data is still empty at this point, so add(i, ...) keeps the database order.
				data.add(i, newsVideoItem);
			}
			isboolean = false;
			listView.setInt(1);
		}
		
		
	}
	//释放资源
	@Override
	protected void onDestroy() {
		// Both receivers are unregistered here, matching the two registrations in onCreate.
		super.onDestroy();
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
		}finally{
			Runtime.getRuntime().gc();
		}
	}
	//********************注册消息动态的广播监听*******************************
		private void registerNewsReceiver(){
			//设定广播接受者类型
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("cn.com.midelia.dangyuan.news.list");//添加消息动态类型
			//注册广播
			registerReceiver(newsReceiver, myIntentFilter);
		}
		//*********************注册消息动态的广播监听==end*************************
		//********************释放消息动态的广播监听*******************************
			private void releaseRegisterNewsReceiver(){
				unregisterReceiver(newsReceiver);
			}
			//*********************释放消息动态的广播监听==end*************************
	// 从网络端获取更多数据
	public void loadMoreDate() {
			// Marks this as a load-more, so an empty reply sets isCount in NewsReceiver.
			isRefresh = false;
			if (isCount) {
				handler.sendEmptyMessage(0);
			}else{
				// The page number is bumped only when a request is actually sent.
				pageIndex++;// 改变页码
				LoadNews(2);
			}
	}

	/*
	 * @功能 向网络端发送请求，更新listview数据
	 */
	private void LoadNews(int estimate) {
		// Stays -1 when the list is empty, so the request carries no reference item.
		int detailedId = -1;
		switch (estimate) {
		// Example: with data ids [50, …, 31], refresh sends 50 with type 1 and load-more sends 31
		// with type 2.
		case 1:
			//发送数据因为消息动态发送的条数有限，采用展示新数据发送将最上面校数据id，并采用服务器返回数据是否为20条
			if (data != null && data.size() > 0) {
				NewsVideoItem newsVideoItem = data.get(0);
				detailedId = newsVideoItem.getId();
			}
			break;

		case 2:
			if (data != null && data.size()>0) {
				NewsVideoItem newsVideoItem = data.get(data.size()-1);
				detailedId = newsVideoItem.getId();
	
			}
			break;
		}
		MenuDetailedProtocol mdp2 = new MenuDetailedProtocol();
		mdp2.setMenuId(menuId);
		mdp2.setDetailedId(detailedId);
		// The estimate value doubles as detailedType, so the server can tell newer-than requests
		// from older-than requests.
		mdp2.setDetailedType(estimate);
		mdp2.setPageIndex(pageIndex);
		mdp2.setGenreId(92);
		mdp2.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getNews(mdp2);
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread even
	 * when it is triggered from doInBackground.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// **********去掉底部已加载完成
			if (listView != null) {
				listView.setInt(1);
			}
			
			if (activityContext != null) {
				ToastUtils.showShortToast(activityContext, "暂无更多数据");
			}

			// **********去掉底部已加载完成end

		}

	};

	private class NewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			NewsResultProtocol newsResultProtocol = (NewsResultProtocol) intent.getSerializableExtra("newsresult");
			if (newsResultProtocol != null) {
					// The first reply after a cache load replaces the cached rows instead of
					// mixing with them.
					if (!isboolean) {
						data.clear();
						isboolean = true;
						listView.setInt(1);
					}
					NewsItemProtocol[] newsItemProtocols =newsResultProtocol.getNewsItemProtocols();
					// Example: a 20-item reply leaves isCount false; a 7-item or empty reply sets
					// it true.
					if (!isRefresh && newsItemProtocols.length == 0) {
						//没值表示已经到了最后一页
						isCount = true;
					}
					else 
						if (newsItemProtocols.length < 20) {
							isCount = true;
						}else{
							isCount = false;
						}
					// Top insertion uses index i to keep reply order: reply [A, B] over data [C,
					// D] gives [A, B, C, D].
					boolean isAddFirst = false;
					if (type == 1) {
						isAddFirst = true;
					}
					for (int i=0;i<newsItemProtocols.length;i++) {
						
						NewsItemProtocol itemProtocol = newsItemProtocols[i];
						itemProtocol.setDetailedIcon(UrlUtil.checkUrl(itemProtocol.getDetailedIcon()));
						NewsVideoItem newsVideoItem=new NewsVideoItem(itemProtocol.getDetailedIcon(), itemProtocol.getDetailedName(),itemProtocol.getDetailedContent(),itemProtocol.getNewsPlayNumber(), itemProtocol.getNewsSource(), itemProtocol.getDetailedId(), "", 3, 1,itemProtocol.getVersion());
						if (isAddFirst) {
							data.add(i, newsVideoItem);
						}else{
							
							data.add(newsVideoItem);
						}
					}
					// Cleared so that later load-more replies are appended.
					type = -1;
					listView.setInt(1);
			}
			// Runs even when the extra is null, so the list is redrawn either way.
			adapter.notifyDataSetChanged();
		}

	}
	//********************************点亮点赞start*******************************
	//注册
	private void  registerPlayNumberReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// Action of the broadcast that carries play-count results.
		myIntentFilter.addAction("cn.com.midelia.playnumber.result");//播放量结果广播
		//注册广播
		registerReceiver(playNumberReceiver, myIntentFilter);
	}
	//释放
	private void releaseRegisterPlayNumberReceiver(){
		unregisterReceiver(playNumberReceiver);
	}
	
	//结果广播
	private PlayNumberReceiver playNumberReceiver  = new PlayNumberReceiver();
	private class PlayNumberReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			//获取点赞的结果
			
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent.getSerializableExtra("playnumberresultprotocol");
			if (playNumberResultProtocol != null) {
				int errorid = playNumberResultProtocol.getErrorId();
				// Only successful results whose type is not 2 change the list.
				if (errorid == 0) {
					if (playNumberResultProtocol.getPlayNumberType() != 2) {
						
						int id = playNumberResultProtocol.getPlayNumberId();
						int playNno = playNumberResultProtocol.getPlayNumberCount();
						for (int i = 0; data != null && i < data.size(); i++) {
							if (data.get(i).getId() == id) {
								NewsVideoItem newVideItem = data.get(i);
								// A count below 1 means no count came back, so the local count is
								// incremented instead; putnum 5 becomes 6.
								if (playNno < 1) {
									playNno = data.get(i).getPutnum()+1;
								}
								newVideItem.setPutnum(playNno);
								// Only the first row with a matching id is updated.
								break;
							}
						}
						
						adapter.notifyDataSetChanged();
					}
					
				}
			}
			
		}
		
	}

	//********************************点亮点赞end*******************************
}
