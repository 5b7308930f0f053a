/*
 * Searches news or videos by keyword, for the type given in the launching intent, and shows the
 * results in a list that grows page by page. A search click clears the list, resets the offset,
 * stores the keyword and calls getSearchKeywords; the reply comes as a broadcast to
 * ResultReceiver, which maps news or video items into NewsVideoItem, appends them to items (shared
 * with MyHomeAdapter) and enables load-more only after a full page. onLoadMore moves the offset
 * forward by one page and requests again with the stored keyword. onDestroy sets isExit and
 * unregisters, so late replies are ignored.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyHomeAdapter;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsItemProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SYKeywordsActivity extends SyBaseActivity {

	private XListView _DataListView;

	private Activity context;

	private List<NewsVideoItem> items = new ArrayList<NewsVideoItem>();
	private MyHomeAdapter dataAdapter;

	/**
	 * Set in onDestroy; the receiver returns at once while it is true.
	 */
	private boolean	isExit	= false;
	
	private final int pageNumber = 20;
	/**
	 * An item offset, not a page index: requests ask from 0, then 20, then 40.
	 */
	private int pageNo = 0;

	/**
	 * Sent with every search; 0 when the intent has no "type" extra.
	 */
	private int checkType = 0;
	/**
	 * Set only by a search click, so load-more reuses the last submitted keyword even if the text
	 * box has changed since.
	 */
	private String keyWords = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysearchkeywords);
		context = this;
		TextView _TitleTextView = (TextView) findViewById(R.id.new_main_weather_myhome_city);
		if(_TitleTextView!=null){
			_TitleTextView.setText(getIntent().getStringExtra("menuname"));
		}
		
		if(getIntent()!=null){
			checkType = getIntent().getIntExtra("type", 0);
		}

		final EditText _KeywordsEdit = (EditText) findViewById(R.id.search_edittext);
		_DataListView = (XListView) findViewById(R.id.search_listview);
		_DataListView.setPullLoadEnable(false);
		_DataListView.setPullRefreshEnable(false);
		dataAdapter = new MyHomeAdapter(context, items, 2);
		_DataListView.setAdapter(dataAdapter);
		
		_DataListView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// 按条数偏移请求下一页
				pageNo += pageNumber;
				// Uses the stored keyWords and checkType, so the next page matches the search that
				// produced the current rows.
				requestData();
			}
		});

		View.OnClickListener searchClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keywords = _KeywordsEdit.getText().toString();
				if(StringUtils.isBlank(keywords)){
					Toast.makeText(context, R.string.search_edit_hint, Toast.LENGTH_SHORT).show();
				}else{
					// Clearing first keeps the results of a new keyword from being appended to the
					// old ones, and turns load-more off until the reply arrives.
					clearData();
					// The dialog is closed by ResultReceiver when a reply arrives.
					Util.startProgressDialog(context, false, true, null);
					pageNo = 0;
					keyWords = keywords;
					requestData();
				}
			}
		};
		
		// 搜索按钮
		Button _SearchButton22 = (Button) findViewById(R.id.search_button22);
		if(_SearchButton22!=null){
			_SearchButton22.setOnClickListener(searchClick);
		}

		//接收返回事件
		Button btn1 = (Button) this.findViewById(R.id.backButton);
		btn1.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
		});
		
		
		registerResultReceiver();
	
	}

	/**
	 * Ends both pull indicators after a reply so the list can trigger the next load-more.
	 */
	private void onloadData() {
		if (_DataListView != null) {
			_DataListView.stopRefresh();
			_DataListView.stopLoadMore();
		}
	}
	
	private void clearData(){
		if(items!=null){
			items.clear();
		}
		if(dataAdapter!=null){
			dataAdapter.notifyDataSetChanged();
		}
		if(_DataListView!=null){
			_DataListView.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Sends and returns at once; results arrive as a "cn.com.midelia.searchkeywords.result"
	 * broadcast handled by ResultReceiver.
	 */
	private void requestData() {
		SearchKeywordsProtocol requestProtocol = new SearchKeywordsProtocol();
		requestProtocol.setKeywords(keyWords);
		requestProtocol.setType(checkType);
		requestProtocol.setPageNo(pageNo);
		requestProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getSearchKeywords(requestProtocol);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			isExit = true;
			unregisterResultReceiver();
		} finally {
			Runtime.getRuntime().gc();// 垃圾回收器
		}
	}
	
	private ResultReceiver receiver = new ResultReceiver();
	
	private class ResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null||isExit){
				return;
			}
			// Closed before the payload checks, so a missing or wrong-type payload still dismisses
			// the dialog.
			Util.closeProgressDialog();
			
			Serializable serializable = intent.getSerializableExtra("resultprotocol");
			if(serializable==null){
				return;
			}
			if(!(serializable instanceof SearchKeywordsResultProtocol)){
				return;
			}
			SearchKeywordsResultProtocol resultProtocol = (SearchKeywordsResultProtocol)serializable;
			SearchKeywordsItemProtocol itemProtocol = resultProtocol.getItemProtocol();
			
			NewsVideoItem item;//共用一个
			int dataLength;
			// Only reply types 1 (news) and 2 (video) add rows; any other type adds nothing, but
			// the adapter is still notified and the indicators stopped.
			switch(resultProtocol.getType()){
			case 1:
				NewsItemProtocol[] newsItemProtocols = itemProtocol.getNewsItemProtocols();
				dataLength = newsItemProtocols.length;
				if(dataLength==0){
					Toast.makeText(SYKeywordsActivity.this, "未搜索到相关结果...", Toast.LENGTH_SHORT).show();
				}
				if(_DataListView!=null){
					// A reply of exactly 20 items enables load-more; fewer means it was the last
					// page, e.g. 13 disables it.
					_DataListView.setPullLoadEnable(dataLength==pageNumber?true:false);
				}
				
				for(int i=0; i<dataLength; i++){
					NewsItemProtocol newsItem = newsItemProtocols[i];
					// News rows get an empty video URL, while video rows below carry
					// getVideoUrl().
					item = new NewsVideoItem(UrlUtil.checkUrl(newsItem.getDetailedIcon()), newsItem.getDetailedName(), newsItem.getDetailedContent(), newsItem.getNewsPlayNumber(), newsItem.getNewsSource(), newsItem.getDetailedId(), "", 2, 1, 0);
					items.add(item);
				}
				break;
			case 2:
				VideoItemProtocol[] videoItemProtocols = itemProtocol.getVideoItemProtocols();
				dataLength = videoItemProtocols.length;
				if(dataLength==0){
					Toast.makeText(SYKeywordsActivity.this, "未搜索到相关结果...", Toast.LENGTH_SHORT).show();
				}
				if(_DataListView!=null){
					_DataListView.setPullLoadEnable(dataLength==pageNumber?true:false);
				}
				for(int i=0; i<dataLength; i++){
					VideoItemProtocol videoItem = videoItemProtocols[i];
					item = new NewsVideoItem(UrlUtil.checkUrl(videoItem.getDetailedIcon()), videoItem.getDetailedName(), videoItem.getDetailedContent(), videoItem.getVideoPlayNumber(), videoItem.getVideoSource(), videoItem.getDetailedId(), videoItem.getVideoUrl(), 2, 2, 0);
					items.add(item);
				}
				break;
			}
			dataAdapter.notifyDataSetChanged();
			
			onloadData();
		}
		
	}
	
	private void registerResultReceiver(){
		IntentFilter	filter	= new IntentFilter();
		filter.addAction("cn.com.midelia.searchkeywords.result");
		// From API 33 on, a receiver registered at runtime must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	private void unregisterResultReceiver(){
		unregisterReceiver(receiver);
	}
	
}
