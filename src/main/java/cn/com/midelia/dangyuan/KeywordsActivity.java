/*
 * Searches news or videos by keyword and shows the results in a paged XListView. The search button
 * resets the list and the offset, then sends a SearchKeywordsProtocol through the shared IMClient.
 * The reply comes back as a broadcast, which ResultReceiver turns into NewsVideoItem rows.
 * Load-more raises the offset by one page and sends the same request again, and each reply enables
 * load-more only when it returned a full page. The receiver is registered in onCreate and
 * unregistered in onDestroy, and isExit drops any reply that still arrives once onDestroy has run.
 */
package cn.com.midelia.dangyuan;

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
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyHomeAdapter;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsItemProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class KeywordsActivity extends BaseActivity
{
	private Activity context;
	private XListView _DataListView;
	private MyHomeAdapter dataAdapter;
	/**
	 * Shared with the adapter; cleared on each new search and appended to by each reply.
	 */
	private List<NewsVideoItem> items = new ArrayList<NewsVideoItem>();
	// 判断是否退出
	private boolean isExit = false;
	
	/**
	 * 每页请求数量
	 */
	private final int pageNumber = 20;
	
	/**
	 * 页数
	 */
	private int pageNo = 0;
	
	/**
	 * 请求信息类型
	 */
	private int checkType = 0;
	
	/**
	 * 关键词信息
	 */
	private String keyWords = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(ResourceUtils.getLayoutId(context, "activity_searchkeywords"));
		int type = 0;
		if(getIntent() != null)
		{
			// This value is sent as checkType in every request; it is 0 when the starting intent
			// has no such extra.
			type = getIntent().getIntExtra("type", 0);
		}
		checkType = type;
		final EditText _KeywordsEdit = (EditText)findViewById(ResourceUtils.getId(context, "search_edittext"));
		Button _SearchButton = (Button)findViewById(ResourceUtils.getId(context, "search_button"));
		_DataListView = (XListView)findViewById(ResourceUtils.getId(context, "search_listview"));
		// Both pull gestures start disabled; only a full page of results turns load-more on.
		_DataListView.setPullLoadEnable(false);
		_DataListView.setPullRefreshEnable(false);
		dataAdapter = new MyHomeAdapter(context, items,0);
		_DataListView.setAdapter(dataAdapter);
		_DataListView.setXListViewListener(new ListViewListener()
		{
			@Override
			public void onLoadMore()
			{
				// pageNo is an item offset, not a page index: with 20 per page, successive loads
				// request offsets 20, 40, 60.
				pageNo = pageNo + pageNumber;
				requestData();
			}
		});
		
		_SearchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String keywords = _KeywordsEdit.getText().toString();
				// A blank entry shows the hint text and sends nothing.
				if(StringUtils.isBlank(keywords))
				{
					Toast.makeText(context, ResourceUtils.getStringId(context, "search_edit_hint"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Clearing before the new request keeps rows from an earlier keyword out of the
				// list. pageNo returns to 0 so that the first page is requested.
				clearData();
				Util.startProgressDialog(context, false, true, null);
				pageNo = 0;
				keyWords = keywords;
				requestData();
			}
		});
		registerResultReceiver();
	}
	
	private void onloadData()
	{
		if (_DataListView != null)
		{
			_DataListView.stopRefresh();
			_DataListView.stopLoadMore();
		}
	}
	
	private void clearData()
	{
		if(items != null)
		{
			items.clear();
		}
		if(dataAdapter != null)
		{
			dataAdapter.notifyDataSetChanged();
		}
		if(_DataListView != null)
		{
			_DataListView.setPullLoadEnable(false);
		}
	}
	
	/**
	 * 请求关键词列表信息
	 */
	private void requestData()
	{
		SearchKeywordsProtocol requestProtocol = new SearchKeywordsProtocol();
		requestProtocol.setKeywords(keyWords);
		requestProtocol.setType(checkType);
		requestProtocol.setPageNo(pageNo);
		requestProtocol.setPageNumber(pageNumber);
		// The reply is not returned here; it arrives later through ResultReceiver.
		ManageConfig.getInstance().client.getSearchKeywords(requestProtocol);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Once set, ResultReceiver ignores any reply delivered after this point.
			isExit = true;
			unregisterResultReceiver();
		} finally
		{
			Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * 注册返回关键词搜索结果的接收器
	 */
	private void registerResultReceiver()
	{
		IntentFilter _IntentFilter = new IntentFilter();
		_IntentFilter.addAction("cn.com.midelia.searchkeywords.result");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, _IntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, _IntentFilter);
		}
	}
	
	/**
	 * 释放关键词搜索结果接收器
	 */
	private void unregisterResultReceiver()
	{
		unregisterReceiver(receiver);
	}
	
	private ResultReceiver receiver = new ResultReceiver();
	
	private class ResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context receiverContext, Intent intent)
		{
			if(intent == null || isExit)
			{
				return;
			}
			Util.closeProgressDialog();
			Serializable serializable = intent.getSerializableExtra("resultprotocol");
			if (serializable != null && serializable instanceof SearchKeywordsResultProtocol)
			{
				SearchKeywordsResultProtocol resultProtocol = (SearchKeywordsResultProtocol)serializable;
				SearchKeywordsItemProtocol itemProtocol = resultProtocol.getItemProtocol();
				// The branch follows the type given in the reply, not checkType. Type 1 builds
				// news rows, type 2 builds video rows carrying a video URL, and any other type
				// adds nothing.
				switch(resultProtocol.getType())
				{
					case 1:
						NewsItemProtocol[] newsItemProtocols = itemProtocol.getNewsItemProtocols();
						int newsLength = newsItemProtocols.length;
						if(newsLength == 0)
						{
							Toast.makeText(KeywordsActivity.this, "未搜索到相关结果...", Toast.LENGTH_SHORT).show();
						}
						if(_DataListView != null)
						{
							// Exactly 20 items means more may follow. For example, a reply of 13
							// items marks the last page and disables load-more.
							_DataListView.setPullLoadEnable((newsLength == pageNumber)?true:false);
						}
						for(int i = 0 ; i < newsLength ; i ++)
						{
							NewsItemProtocol newsItem = newsItemProtocols[i];
							NewsVideoItem item = new NewsVideoItem(UrlUtil.checkUrl(newsItem.getDetailedIcon()),newsItem.getDetailedName(),
									newsItem.getDetailedContent(), newsItem.getNewsPlayNumber(), newsItem.getNewsSource(), newsItem.getDetailedId(),
									"", 2, 1, 0);
							items.add(item);
						}
					break;
					case 2:
						VideoItemProtocol[] videoItemProtocols =  itemProtocol.getVideoItemProtocols();
						int videosLength = videoItemProtocols.length;
						if(videosLength == 0)
						{
							Toast.makeText(KeywordsActivity.this, "未搜索到相关结果...", Toast.LENGTH_SHORT).show();
						}
						if(_DataListView != null)
						{
							_DataListView.setPullLoadEnable((videosLength == pageNumber)?true:false);
						}
						for(int i = 0 ; i < videosLength ; i ++)
						{
							VideoItemProtocol videoItem = videoItemProtocols[i];
							NewsVideoItem item = new NewsVideoItem(UrlUtil.checkUrl(videoItem.getDetailedIcon()),videoItem.getDetailedName(),
									videoItem.getDetailedContent(), videoItem.getVideoPlayNumber(), videoItem.getVideoSource(), videoItem.getDetailedId(),
									videoItem.getVideoUrl(), 2, 2, 0);
							items.add(item);
						}
					break;
				}
				
				// Rows are appended, so load-more extends the list; onloadData then stops the
				// refresh and load-more indicators.
				dataAdapter.notifyDataSetChanged();
				onloadData();
			}
		}
	}

}
