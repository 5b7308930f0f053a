/*
 * Shows a pull-to-refresh news list for one city, menu and genre. Taken from the launching intent
 * and shared config, these ids go into every request. loadNews only sends a request through the
 * shared client; results come back as broadcasts to NewsReceiver, which appends items to the
 * shared data list and refreshes the adapter. PlayNumberReceiver updates play counts in that same
 * list. Both receivers are registered in onCreate and unregistered in onDestroy, so they live
 * exactly as long as the activity.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.adapter.NewsAdapter;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity  extends Activity{
	/**
	 * Set in onDestroy and checked by PlayNumberReceiver so a late play-count broadcast is ignored
	 * once the activity is going away.
	 */
	private boolean isExit=false;
	/**
	 * Backing list handed to the adapter; every change to it is followed by notifyDataSetChanged
	 * so the list view stays in step.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();

	private NewsReceiver newsReceiver = new NewsReceiver();	
	/**
	 * Page size sent with every request; a reply holding exactly 20 items is what turns pull-up
	 * loading on.
	 */
	private static final int pageNumber = 20;
	
	/**
	 * Read once in onCreate and reused unchanged by every loadNews call.
	 */
	private int cityId, menuId, genreId;
	private XListView mXListView;
	private TextView titleTextView ;
	private String mTitle;
	private ImageView mWeihu;
	private NewsAdapter dataAdapter;
	private ImageView iv_image;
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	private NewsItemProtocol[] newsItemProtocols;
	private TextView idTextView;
	private TextView idTextView2;
	private TextView nameTextView;
	
	private ArrayList<NewsItemProtocol> newList=new ArrayList<NewsItemProtocol>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynews_test);
		Intent intent=getIntent();
		cityId=ManageConfig.getInstance().cityId;
		// Assumes the intent always carries extras; without them getExtras returns null and
		// onCreate fails here.
		menuId = intent.getExtras().getInt("menuid");
		genreId = intent.getExtras().getInt("genreid");
		mTitle = intent.getExtras().getString("genre_title");
		
		iv_image=(ImageView)findViewById(R.id.iv_image_);
		mXListView=(XListView)findViewById(R.id.news_xlistview);
		//上拉刷新
		mXListView.setPullLoadEnable(false);
					
		// 下拉拉新
		mXListView.setPullRefreshEnable(true);
					
		// 监听
		mXListView.setXListViewListener(new XListView.IXListViewListener() {	
			
			@Override
			public void onRefresh() {
				// Because the list is emptied first, the id check below finds no items, so a
				// refresh always requests with id -1 and type 1.
				data.clear();
				dataAdapter.notifyDataSetChanged();
				int detailedid = -1;
				if (data != null && data.size() > 0) {
					detailedid = data.get(0).getId();
				}
				loadNews(detailedid, 1);
			}
			
			@Override
			public void onLoadMore() {
				int detailedid = -1;
				if (data != null && data.size() > 0) {
					// Paging passes the id of the last shown item with type 2, e.g. last id 530
					// gives loadNews(530, 2), and NewsReceiver appends the reply after it.
					detailedid = data.get(data.size() - 1).getId();
				}
				loadNews(detailedid, 2);
			}
		});
		
		
		dataAdapter = new NewsAdapter(MyNewsActivity.this,data,mTitle);
		mXListView.setAdapter(dataAdapter);
		 titleTextView=(TextView)findViewById(R.id.titleTextView);
		TextView back=(TextView)findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
		titleTextView.setText(mTitle);
		// Registered before any loadNews call below, so the first reply broadcast already has a
		// receiver.
		registerNewsReceiver();// 注册广播接受者
		registerPlayNumberReceiver();// 注册点播数广播接受者
		mWeihu=(ImageView)findViewById(R.id.weihu_img);
		// For this fixed title only the weihu image is shown and no request is sent, so the list
		// stays empty.
		if("党教动态".equals(mTitle)){
			mWeihu.setVisibility(View.VISIBLE);
		}else{
			// menuid 1141情况下先读本地数据
			if(menuId==1141){
				// For menu 1141 cached rows are shown at once; the network is asked only when the
				// cache returns nothing.
				newList=DB.getInstance().getNewsList(ManageConfig.getInstance().cityId,menuId,genreId,"0,20");
                newsItemProtocols=newList.toArray(new NewsItemProtocol[newList.size()]);
                for (int i = 0; i < newsItemProtocols.length; i++) {
					NewsItemProtocol newsItemProtocol = newsItemProtocols[i];
						NewsVideoItem newsVideoItem = new NewsVideoItem( UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()),
								newsItemProtocol.getDetailedName(), 
								newsItemProtocol.getDetailedContent(), 
								newsItemProtocol.getNewsPlayNumber(), 
								newsItemProtocol.getNewsSource(),
								newsItemProtocol.getDetailedId(), "", 3 ,1, newsItemProtocol.getVersion());
						data.add(newsVideoItem);
						
				}
                dataAdapter.notifyDataSetChanged();
                if(data.size() <= 0){
                	 Toast.makeText(MyNewsActivity.this, "正在加载数据中,请稍等", Toast.LENGTH_LONG).show();
                	 loadNews(-1,1);
                }
				
			}else{
				//正常请求网络
				loadNews(-1, 1);
			}
		}
	}
	
	/**
	 * Fire-and-forget: nothing is returned, and the items arrive later through the news broadcast.
	 */
	private void loadNews(int detailedId, int detailedType) {
		MenuDetailedProtocol protocol = new MenuDetailedProtocol();
		protocol.setCityId(cityId);
		protocol.setMenuId(menuId);
		protocol.setGenreId(genreId);
		protocol.setDetailedId(detailedId);
		protocol.setDetailedType(detailedType);
		protocol.setPageNumber(pageNumber);
		
		ManageConfig.getInstance().client.getNews(protocol);
	}
	
	private void initNewData() {
	}
	
	//加载完成
		private void onLoad() { 
			mXListView.stopRefresh(); 
			mXListView.stopLoadMore();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			isExit=true;
			releaseRegisterPlayNumberReceiver();
			releaseRegisterNewsReceiver();
		}
		
		/**
		 * Only appends to data and never clears it; a refresh relies on onRefresh having emptied
		 * the list beforehand.
		 */
		private class NewsReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				NewsResultProtocol resultProtocol = (NewsResultProtocol) intent
						.getSerializableExtra("newsresult");
				// The progress dialog is closed before the null check, so it also closes when the
				// broadcast carries no result.
				Util.closeProgressDialog();
				if (resultProtocol != null) {
					NewsItemProtocol[] newsItemProtocols = resultProtocol.getNewsItemProtocols();
					for (int i = 0; i < newsItemProtocols.length; i++) {
						NewsItemProtocol newsItemProtocol = newsItemProtocols[i];
						NewsVideoItem newsVideoItem = new NewsVideoItem(
								UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()),
								newsItemProtocol.getDetailedName(), 
								newsItemProtocol.getDetailedContent(), 
								newsItemProtocol.getNewsPlayNumber(), 
								newsItemProtocol.getNewsSource(),
								newsItemProtocol.getDetailedId(), "", 3,1, newsItemProtocol.getVersion());
						data.add(newsVideoItem);
					}
					
					// A full page suggests more may follow: 20 items enables pull-up, while 7
					// disables it.
					mXListView.setPullLoadEnable(newsItemProtocols.length == 20);
					dataAdapter.notifyDataSetChanged();
					// Runs after appending, so the empty image appears only when the whole list is
					// empty, not when a later page is empty.
					if(data.size() <= 0){
						//没有数据
						Toast.makeText(MyNewsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						mXListView.setVisibility(View.GONE);
						iv_image.setVisibility(View.VISIBLE);
					}
				}
				// Runs even for a null result, so the indicators never stay spinning.
				onLoad();
			}
		}
		
		// 注册广播接收者
		private void registerNewsReceiver() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.com.midelia.dangyuan.news.list");
			registerReceiver(newsReceiver, intentFilter);
		}
		// 释放广播接受者
		private void releaseRegisterNewsReceiver() {
			unregisterReceiver(newsReceiver);
		}
		
		//注册点播接受者
		private void registerPlayNumberReceiver(){
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("cn.com.midelia.playnumber.result");
			registerReceiver(playNumberReceiver, intentFilter);
		}
		//释放广播接受者
		private void releaseRegisterPlayNumberReceiver(){
			unregisterReceiver(playNumberReceiver);
		}
		
		private class PlayNumberReceiver extends BroadcastReceiver {
			//接收点击后的点播数，更新数据
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("sycitynews", "在SYnewActivity中收到点播数更改广播");
				// Guards against updating the list after onDestroy has begun.
				if(!isExit){
					PlayNumberResultProtocol resultProtocol = (PlayNumberResultProtocol) intent
							.getSerializableExtra("playnumberresultprotocol");
					if (resultProtocol != null) {
						int errorId = resultProtocol.getErrorId();
						if(errorId == 0){
							//成功
							if(resultProtocol.getPlayNumberType() != 2){
								//成功，反回点播数
								int playNumberId = resultProtocol.getPlayNumberId();
								int playNumberCount = resultProtocol.getPlayNumberCount();
								Log.i("sycitynews", "在SYnewActivity中收到的count为"+playNumberCount);
								NewsVideoItem item = null;
							if (data != null) {
								for (int i = 0; i < data.size(); i++) {
									item = data.get(i);
									if (item.getId() == playNumberId) {
										// A count below 1 means the reply gave no usable total, so
										// the local count is bumped by one instead; putnum 5 with
										// count 0 becomes 6.
										if (playNumberCount  < 1) {
											playNumberCount  = item.getPutnum() + 1;
										
										}
										item.setPutnum(playNumberCount);
										// Ids are taken as unique, so only the first match is
										// updated.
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
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			Util.closeProgressDialog();
			// Back closes the dialog and finishes directly and consumes the key; other keys fall
			// through to the default handling.
			if((keyCode == KeyEvent.KEYCODE_BACK)){
				Util.closeProgressDialog();
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		
		}
}
