/*
 * Runs a keyword search screen whose results arrive asynchronously. The search button clears the
 * list and sends a paged request through the shared client. A broadcast handled by ResultReceiver
 * then turns the news or video entries in the response into NewsVideoItem rows and appends them to
 * the list that backs the adapter. Load-more advances the offset and repeats the request with the
 * same keyword and type. The receiver is registered in onCreate and unregistered in onDestroy, and
 * the isExit flag makes it ignore any broadcast that arrives after destruction has begun.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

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

public class SearchActivity extends Activity {
	/**
	 * The receiver appends to this list and clearData empties it; both then notify the adapter
	 * that was built over it.
	 */
	private List<NewsVideoItem> items = new ArrayList<NewsVideoItem>();

	private Activity context;

	private boolean isExit = false;

	private XListView _DataListView;

	/**
	 * Page size sent with each request; the receiver enables pull-up loading only when a response
	 * holds exactly 20 entries, the value of this field.
	 */
	private final int pageNumber =20;
	/**
	 * An item offset rather than a page index: it goes 0, 20, 40 as more pages load.
	 */
	private int pageNo = 0;

	/**
	 * Search type taken from the launching intent's "type" extra, defaulting to 0, and sent
	 * unchanged with every request.
	 */
	private int checkType = 0;

	/* 查询关键字 */
	private String keyWords ="";

	/* 数据列表适配器 */
	private MyHomeAdapter dataAdapter;
	private ResultReceiver receiver = new ResultReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.fragment_searchkeywords);
		int type = 0;
		String title = "";
		if (getIntent() != null){
			type = getIntent().getIntExtra("type", 0);
			title = getIntent().getStringExtra("menuname");
		}
		checkType = type;
		
		View _BackView = findViewById(R.id.backButton);
		if (_BackView != null) {
			_BackView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}

			});
		}
		
		TextView _TitleTextView = (TextView) findViewById(R.id.titleTextView);
		if (_TitleTextView != null && StringUtils.isNotBlank(title)) {
			_TitleTextView.setText(title);
		}

		final EditText _KeywordsEdit = (EditText) findViewById(R.id.search_edittext);
		Button _SearchButton = (Button) findViewById(R.id.search_button);
		if (_SearchButton != null) {
			_SearchButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String keywords = _KeywordsEdit.getText().toString();
					if (StringUtils.isBlank(keywords)) {
						Toast.makeText(context, R.string.search_edit_hint, Toast.LENGTH_SHORT).show();
					} else {
						// The old results must be cleared and pageNo reset before requesting;
						// otherwise a new keyword's results would be appended after the previous
						// query's rows.
						clearData();
						// The receiver closes this dialog on every broadcast, so it stays open
						// until a response arrives.
						Util.startProgressDialog(context, false, true, null);
						pageNo = 0;
						keyWords = keywords;
						requestData();
					}
				}
			});
		}

		_DataListView = (XListView) findViewById(R.id.search_listview);
		// Load-more starts disabled; only a full page of results turns it on.
		_DataListView.setPullLoadEnable(false);
		_DataListView.setPullRefreshEnable(false);

		_DataListView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// Reuses the keyWords and checkType stored by the last search, so a later page
				// always belongs to the same query.
				pageNo = pageNo + pageNumber;
				requestData();
			}
		});

		dataAdapter = new MyHomeAdapter(context, items, 1);
		_DataListView.setAdapter(dataAdapter);

		// 注册广播接收器
		registerResultReceiver();
	}

	/**
	 * 加载完数据处理方法 
	 */
	private void onloadData() {
		if (_DataListView != null) {
			_DataListView.stopRefresh();
			_DataListView.stopLoadMore();
		}
	}

	/**
	 * 清除集合并刷新列表
	 */
	private void clearData() {
		if (items != null) {
			items.clear();
		}
		if (dataAdapter != null) {
			dataAdapter.notifyDataSetChanged();
		}
		// Disabling load-more here stops onLoadMore from requesting another page of the discarded
		// query.
		if (_DataListView != null) { // 设置上拉加载不可用
			_DataListView.setPullLoadEnable(false);
		}
	}

	/**
	 * 请求数据 
	 */
	private void requestData() {
		// Builds the request from the current fields; the response does not come back here but as
		// a broadcast to ResultReceiver.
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
			// The flag is set before unregistering so that onReceive ignores any broadcast
			// delivered during teardown.
			isExit = true;
			unregisterResultReceiver();
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * 注册请求响应的广播接收器 
	 */
	private void registerResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.searchkeywords.result");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
		// deliver this action to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销请求响应的广播接收器 
	 */
	private void unregisterResultReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * 请求响应的广播接收器
	 * 
	 */
	private class ResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (!isExit) {
					// The dialog is closed before the payload is checked, so a missing or
					// wrong-typed payload still dismisses it.
					Util.closeProgressDialog();
					Serializable serializable = intent.getSerializableExtra("resultprotocol");
					if (serializable != null && serializable instanceof SearchKeywordsResultProtocol) {
						SearchKeywordsResultProtocol resultProtocol = (SearchKeywordsResultProtocol) serializable;
						SearchKeywordsItemProtocol itemProtocol = (SearchKeywordsItemProtocol) resultProtocol.getItemProtocol();
						// Type 1 fills the list from news entries and type 2 from video entries;
						// any other type adds nothing but still notifies the adapter and stops the
						// list's loaders.
						switch (resultProtocol.getType()) {
							case 1:
								NewsItemProtocol[] newsItemProtocols = itemProtocol.getNewsItemProtocols();
								int newsLength = newsItemProtocols.length;
								if (newsLength == 0) {
									Toast.makeText(context, "未搜索到相关结果...", Toast.LENGTH_SHORT).show();
								}
								if (_DataListView != null) {
									// A full page suggests that more results may exist: 20 entries
									// keep load-more on, while 13 entries turn it off.
									_DataListView.setPullLoadEnable(newsLength == 20);
								}
								for (int i = 0; i < newsLength; i++) {
									NewsItemProtocol newsItem = newsItemProtocols[i];
									// News rows get an empty video URL; the middle of the three
									// trailing integers is 1 here and 2 in the video branch.
									NewsVideoItem item = new NewsVideoItem(
											UrlUtil.checkUrl(newsItem.getDetailedIcon()), 
											newsItem.getDetailedName(), 
											newsItem.getDetailedContent(), 
											newsItem.getNewsPlayNumber(), 
											newsItem.getNewsSource(), 
											newsItem.getDetailedId(), 
											"", 
											2, 
											1, 
											0);
									items.add(item);
								}
								break;
							case 2:
								VideoItemProtocol[] videoItemProtocols = itemProtocol.getVideoItemProtocols();
								int videosLength = videoItemProtocols.length;
								if (videosLength == 0) {
									Toast.makeText(context, "未搜索到相关结果...", Toast.LENGTH_SHORT).show();
								}
								if (_DataListView != null) {
									_DataListView.setPullLoadEnable(videosLength == 20);
								}
								for (int i = 0; i < videosLength; i++) {
									VideoItemProtocol videoItem = videoItemProtocols[i];
									NewsVideoItem item = new NewsVideoItem(
											UrlUtil.checkUrl(videoItem.getDetailedIcon()), 
											videoItem.getDetailedName(), 
											videoItem.getDetailedContent(), 
											videoItem.getVideoPlayNumber(), 
											videoItem.getVideoSource(), 
											videoItem.getDetailedId(), 
											videoItem.getVideoUrl(), 
											2, 
											2, 
											0);
									items.add(item);
								}
								break;
						}
						// Runs after either branch, so the list redraws and the refresh and
						// load-more indicators stop even when nothing was added.
						dataAdapter.notifyDataSetChanged();
						onloadData();
					}
				}
			}
		}

	}

}
