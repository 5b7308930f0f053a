/*
 * Shows a paged news list for one menu and genre of the current city, with pull-to-refresh and
 * load-more. loadNews sends a request through ManageConfig's client, and the answer arrives as a
 * broadcast that NewsReceiver turns into NewsVideoItem rows appended to data. PlayNumberReceiver
 * updates a row's play count when a play-number broadcast arrives. Both receivers are registered
 * in onCreateView and unregistered in onDestroy. isExit makes the play-count receiver ignore
 * broadcasts once destruction has begun.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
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

public class MyNewsListFragment extends BaseFragmentSnd{
	private View mView;
	private XListView mXListView;
	/**
	 * Copied from ManageConfig in onCreateView and sent with every request.
	 */
	private int cityId;
	private TextView name;
	private NewsAdapter dataAdapter;
	/**
	 * Set in onDestroy; only PlayNumberReceiver reads it.
	 */
	private boolean isExit = false;
	/**
	 * The only list the adapter shows: NewsReceiver appends to it, a refresh clears it, and
	 * PlayNumberReceiver edits play counts in place.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	private NewsReceiver newsReceiver = new NewsReceiver();
	private ArrayList<NewsItemProtocol> newList=new ArrayList<NewsItemProtocol>();
	private NewsItemProtocol[] newsItemProtocols;
	private TextView id;
	private TextView id1;
	private TextView name1;
	private ImageView iv_image;
	private ImageView mWeihu;
	private int menuId;//菜单id
	private int genreId;//菜单分类id
	private String mTitle;
	/**
	 * 数据的每页条数
	 */
	private final static int pageNumber = 20;

	/**
	 * Leaves menuId and genreId at 0 and mTitle null, unless saved state restores them.
	 */
	public MyNewsListFragment() {
		super();
	}

	/**
	 * menuId, genreId and the title go into every request and into saved state; the title also
	 * labels the screen and is passed to the adapter.
	 */
	public MyNewsListFragment(int id,int genid,String title) {
		super();
		this.menuId = id;
		this.genreId = genid;
		this.mTitle = title;
	}

	/**
	 * Saves the three constructor values so that a recreated fragment, built with the no-argument
	 * constructor, still requests the same menu.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("menuId", menuId);
		outState.putInt("genreId", genreId);
		outState.putString("title", mTitle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			menuId = savedInstanceState.getInt("menuId", menuId);
			genreId = savedInstanceState.getInt("genreId", genreId);
			mTitle = savedInstanceState.getString("title", mTitle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mynews_test, null);
		Intent mIntent=getActivity().getIntent();
		this.cityId = ManageConfig.getInstance().cityId;
		iv_image = (ImageView) mView.findViewById(R.id.iv_image_);
		mXListView = (XListView) mView.findViewById(R.id.news_xlistview);
		// Pull-load starts off and is turned on only when an answer brings exactly 20 items.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// data is emptied before the anchor is read, so i is always -1 here and a refresh
				// reloads the first page from scratch.
				data.clear();
				dataAdapter.notifyDataSetChanged();
				int i = (data != null && data.size() > 0) ? data.get(0).getId() : -1;
				loadNews(i, 1);
			}
			@Override
			public void onLoadMore() {
				// Anchors load-more on the last row's id, or -1 when the list is empty.
				int i = (data != null && data.size() > 0) ? data.get(data.size() - 1).getId() : -1;
				loadNews(i, 2);
			}
		});
		/**
		 * sylist Adapter
		 */
		dataAdapter = new NewsAdapter(this.getActivity(),data,mTitle);
		mXListView.setAdapter(dataAdapter);
		
		name = (TextView) mView.findViewById(R.id.titleTextView);
		TextView back = (TextView)mView.findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//返回上一页
				getFragmentManager().popBackStack();
			}
		});
		System.out.println("MyNewsActivity menuId ===>"+menuId);
		name.setText(mTitle);
		// Registered here and released in onDestroy. The play-number receiver field is declared at
		// the bottom, but as a field initializer it is set before any method runs.
		registerNewsReceiver();
		registerPlayNumberReceiver();
		mWeihu = (ImageView) mView.findViewById(R.id.weihu_img);
		// For this title the maintenance image is shown and nothing is requested, so the list
		// stays empty.
		if("党教动态".equals(mTitle))
		{
			mWeihu.setVisibility(View.VISIBLE);
		}else{
			// The progress dialog opened here is closed by NewsReceiver on the next news
			// broadcast.
			Util.startProgressDialog(this.getActivity(), false, false, null);
			loadNews(-1,1);
		}
		return mView;
	}

	/**
	 * 加载数据
	 * 
	 * @param detaileId
	 */
	private void loadNews(int detaileId, int type) {
		// Type 1 with detailedId -1 asks for the first page; type 2 with a row id asks for the
		// page after that row. The result arrives at NewsReceiver.
		MenuDetailedProtocol requestDetailedProtocol = new MenuDetailedProtocol();
		requestDetailedProtocol.setCityId(this.cityId);
		requestDetailedProtocol.setMenuId(menuId);
		requestDetailedProtocol.setGenreId(genreId);
		requestDetailedProtocol.setDetailedId(detaileId);
		requestDetailedProtocol.setDetailedType(type);
		requestDetailedProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getNews(requestDetailedProtocol);
	}

	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isExit = true;
		releaseRegisterPlayNumberReceiver();
		releaseRegisterNewsReceiver();
	}

	private void registerNewsReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.dangyuan.news.list");
		registerAppReceiver(newsReceiver, intentFilter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	private void releaseRegisterNewsReceiver() {
		getActivity().unregisterReceiver(newsReceiver);
	}
	private void registerPlayNumberReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.playnumber.result");
		registerAppReceiver(playNumberReceiver, intentFilter);
	}

	private void releaseRegisterPlayNumberReceiver() {
		getActivity().unregisterReceiver(playNumberReceiver);
	}
	// 获取从服务器返回的消息
	private class NewsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, which skips the update but still stops the spinners.
			NewsResultProtocol resultProtocol = (NewsResultProtocol) intent
					.getSerializableExtra("newsresult");
			// Closed on every news broadcast, whether or not it carries a result.
			Util.closeProgressDialog();
			if (resultProtocol != null) {
				NewsItemProtocol[] itemProtocols = resultProtocol
						.getNewsItemProtocols();
				System.out.println("------------------------------");
				// Items are appended in arrival order for both refresh and load-more; a refresh
				// relies on data having been cleared beforehand.
				for (int i = 0; i < itemProtocols.length; i++) {
					NewsItemProtocol itemProtocol = itemProtocols[i];
					NewsVideoItem newsVideoItem = new NewsVideoItem(
							UrlUtil.checkUrl(itemProtocol.getDetailedIcon()),itemProtocol.getDetailedName(),
						itemProtocol.getDetailedContent(),itemProtocol.getNewsPlayNumber(),
						itemProtocol.getNewsSource(),itemProtocol.getDetailedId(),
						"", 3, 1,itemProtocol.getVersion());
					data.add(newsVideoItem);
				}

				// A full page of 20 keeps load-more on; a shorter page, for example 8 items, turns
				// it off.
				mXListView.setPullLoadEnable(itemProtocols.length == pageNumber);
				dataAdapter.notifyDataSetChanged();
				// When no rows exist at all, a toast is shown and the list is swapped for the
				// empty-state image; nothing in this class switches them back.
				if (data.size() <= 0)
				{
					Toast.makeText(MyNewsListFragment.this.getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
					mXListView.setVisibility(View.GONE);
					iv_image.setVisibility(View.VISIBLE);
				}
			}
			onLoad();
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 *  获取服务器返回的点播数   更改ui
	 *
	 */
	private class PlayNumberReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.i("sycitynews", "在SYnewActivity中收到点播数更改广播");
			if(isExit){
				return;
			}
			PlayNumberResultProtocol resultProtocol = (PlayNumberResultProtocol) intent.getSerializableExtra("playnumberresultprotocol");
			if(resultProtocol != null){
				int errorid = resultProtocol.getErrorId();
				// Only successful answers (errorId 0) whose play-number type is not 2 change
				// anything.
				if(errorid == 0){
					
					if(resultProtocol.getPlayNumberType() != 2){
						int id = resultProtocol.getPlayNumberId();
						int count = resultProtocol.getPlayNumberCount();
						Log.i("sycitynews", "在SYnewActivity中收到的count为"+count);
						
						if(data != null){
							// Updates the first row whose id matches; with no match the loop ends
							// without any change.
							for (int i = 0; i < data.size(); i++) {
								NewsVideoItem item = data.get(i);
								if(item.getId() == id){
									// A count below 1 is treated as one more play: a row at 41
									// receiving count 0 becomes 42.
									if(count < 1){
										count = item.getPutnum()+1;
									}
									item.setPutnum(count);
									break;
								}
							}
						}
						
						// Notified even when no row matched.
						dataAdapter.notifyDataSetChanged();
						
					}
				}
			}
		}
	}
	/**
	 * Declared after the methods, but field initializers run before the constructor body, so it
	 * exists before registerPlayNumberReceiver uses it.
	 */
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
}
