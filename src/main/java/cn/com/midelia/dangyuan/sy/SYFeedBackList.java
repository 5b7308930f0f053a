/*
 * Shows a paged list of feedback entries for one menu, fetched through the shared client and
 * delivered back by broadcast. onCreate reads the menu id and name from the launching intent,
 * binds the list to an adapter over resourceList, registers the receiver and asks for page 1 with
 * isRefresh set. requestData only sends a MenuDetailedProtocol and returns; FeedBackReceiver later
 * clears the list if isRefresh is set, appends the returned items and enables load-more only after
 * a full page. onLoadMore advances selectPage and requests again, so pages pile up in the one list
 * the adapter reads directly.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.FeedbackActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.FeedBackItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackItemProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackListResultProtocol;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class SYFeedBackList extends SyBaseActivity implements XListView.IXListViewListener{
	/**
	 * Only compared against in onActivityResult; results carrying any other request code are
	 * ignored there.
	 */
	private final int REQUEST_CODE = 23;
	private Activity context;

	/**
	 * The same list object is handed to FeedBackAdapter, so items the receiver adds or clears
	 * appear once notifyDataSetChanged is called, with no copying.
	 */
	private ArrayList<FeedBackItem> resourceList = new ArrayList<FeedBackItem>();
	private FeedBackAdapter resourceAdapter;
	
	private FeedBackReceiver feedBackReceiver = new FeedBackReceiver();
	
	private XListView _XListView;
	/**
	 * Stays -1 when the intent has no "menuid" extra, and is then sent as is in every request.
	 */
	private int menuId = -1;
	/**
	 * Number of items in the most recent reply page; compared with pageNumber to decide whether
	 * another page may exist.
	 */
	private int dataCount = 0;//列表数量
	
	/**
	 * One-based page index: reset to 1 for a refresh and increased by one on each load-more.
	 */
	private int selectPage = 1;//当前请求页面
	private int pageNumber = 20;//每页的结果数
	
	/**
	 * Set before a page-1 request so the reply replaces the list instead of appending; the
	 * receiver clears it after handling that reply.
	 */
	private boolean isRefresh = false;//是否刷新
	private String menuName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_feedbacklist);
		context = this;

		if(getIntent()!=null){
			menuId = getIntent().getIntExtra("menuid", -1);
			menuName = getIntent().getStringExtra("menuname");
		}
		
		resourceAdapter = new FeedBackAdapter(context, resourceList);
		_XListView = (XListView)findViewById(R.id.feedback_list);
		_XListView.setAdapter(resourceAdapter);
		// Both pull gestures start off; load-more is switched on by the receiver only once a full
		// page has arrived.
		_XListView.setPullLoadEnable(false);
		_XListView.setPullRefreshEnable(false);
		_XListView.setXListViewListener(this);
		
		TextView _titleTextView = (TextView) findViewById(R.id.new_main_weather_myhome_city);
		// The title is replaced only when a non-blank menu name was passed; otherwise the layout's
		// own text stays.
		if(_titleTextView!=null&&StringUtils.isNotBlank(menuName)){
			_titleTextView.setText(menuName);
		}
		
		View _feedBackView = findViewById(R.id.feedback_button);
		if(_feedBackView!=null){
			// The button starts hidden, but its listener is attached anyway, so making it visible
			// is enough to open the feedback screen.
			_feedBackView.setVisibility(View.GONE);
			_feedBackView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("title",getString(R.string.feedback_title_hint2));
					
					
					// Passes this list's menu id so the feedback screen posts to the same menu,
					// and "showlist" switches that screen to its message wording.
					intent.putExtra("menuid", menuId);
					intent.putExtra("showlist", true);
					
					intent.setClass(context, FeedbackActivity.class);
					startActivity(intent);					
				}
			});
		}
		
	
		// Registered before the first request so the reply broadcast already has a receiver when
		// it arrives.
		registerFeedBackReceiver();
		
		isRefresh = true;
		selectPage = 1;
		requestData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 only when the result is OK and the returned intent has "refresh" set
		// to true; any other result leaves the list as it is.
		if(requestCode==REQUEST_CODE&&resultCode==Activity.RESULT_OK){
			if(data!=null){
				boolean flag = data.getBooleanExtra("refresh", false);
				if(flag){
					isRefresh = true;
					selectPage = 1;
					requestData();//刷新
				}
			}
		}
	}
	
	/**
	 * Sends the request and returns at once; the page arrives later as a
	 * "cn.com.midelia.feedbacklist.result" broadcast handled by FeedBackReceiver, using the
	 * current selectPage and menuId.
	 */
	private void requestData(){
		MenuDetailedProtocol requestProtocol = new MenuDetailedProtocol();
		requestProtocol.setCityId(ManageConfig.getInstance().cityId);
		requestProtocol.setMenuId(menuId);
		requestProtocol.setPageIndex(selectPage);
		requestProtocol.setPageNumber(pageNumber);
		requestProtocol.setDetailedType(1);
		ManageConfig.getInstance().client.getFeedBackList(requestProtocol);
	}
	
	private class FeedBackAdapter extends BaseAdapter{
		private LayoutInflater	layoutInflater;
		private Context			context;
		private ArrayList<FeedBackItem> resourceList;
		
		public FeedBackAdapter(Context context, ArrayList<FeedBackItem> resourceList) {
			this.context = context;
			this.resourceList = resourceList;
			layoutInflater = LayoutInflater.from(this.context);
		}

		private boolean resourceNull(){
			return resourceList==null;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the list view shows no rows instead of failing.
			return resourceNull()?0:resourceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null rather than throwing for a position past the end, e.g. position 5 when
			// the list holds 5 items.
			return resourceNull()||getCount()<=position?null:resourceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever the list is cleared and
			// refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeedBackItem item = (FeedBackItem)getItem(position);
			if(item==null){
				return null;
			}
			// Even positions (0, 2, 4…) get the fixed colour and odd ones the drawable, which
			// gives alternating row backgrounds.
			boolean isJiShu = position%2 == 0?true:false;
			ViewHolder viewHolder = null;
			// A new row is inflated when there is no view to reuse or its tag is not a ViewHolder;
			// otherwise the cached child lookups are reused.
			if(convertView==null||!(convertView.getTag() instanceof ViewHolder)){
				int resourceId = ResourceUtils.getLayoutId(context, "item_feedback");
				convertView = layoutInflater.inflate(resourceId, null);
				viewHolder = new ViewHolder();
				viewHolder._content = (TextView)convertView.findViewById(R.id.content_text);
				viewHolder._city = (TextView)convertView.findViewById(R.id.city_text);
				viewHolder._name = (TextView)convertView.findViewById(R.id.name_text);
				viewHolder._createDate = (TextView)convertView.findViewById(R.id.createdate_text);
				viewHolder._replyContent = (TextView)convertView.findViewById(R.id.replycontent_text);
				viewHolder._replyUserName = (TextView)convertView.findViewById(R.id.replyusername_text);
				viewHolder._replyLinear = convertView.findViewById(R.id.reply_linear);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			if(isJiShu){
				convertView.setBackgroundColor(Color.parseColor("#F5F2EB"));
			}else{
				convertView.setBackgroundResource(R.drawable.listview_bg);
			}
			
			viewHolder._city.setText(item.city);
			viewHolder._content.setText(item.content);
			viewHolder._name.setText(item.name);
			viewHolder._createDate.setText(item.createDate);
			
			//组装回复部分
			if(StringUtils.isNotBlank(item.replyContent)){
				viewHolder._replyContent.setVisibility(View.VISIBLE);
				viewHolder._replyLinear.setVisibility(View.VISIBLE);
				viewHolder._replyContent.setText(item.replyContent);
				viewHolder._replyUserName.setText(item.replyUserName);
			}else{
				// Rows are recycled, so the reply views must be hidden explicitly, or a reply
				// shown for an earlier item would stay visible on this one.
				viewHolder._replyContent.setVisibility(View.GONE);
				viewHolder._replyLinear.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Kept in the row's tag so each inflated row runs findViewById only once.
		 */
		private class ViewHolder{
			public TextView _city;
			public TextView _name;
			public TextView _content;
			public TextView _createDate;
			public TextView _replyContent;
			public TextView _replyUserName;
			public View _replyLinear;
		}
		
	}
	
	
	/**
	 * Handles one page of results: refresh handling, the load-more switch, then conversion into
	 * FeedBackItem rows.
	 */
	private class FeedBackReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null){
				return;
			}
			FeedBackListResultProtocol feedResultProtocol = (FeedBackListResultProtocol)intent.getSerializableExtra("feedbacklistresultprotocol");
			if(feedResultProtocol==null){
				return;
			}
			FeedBackItemProtocol[] feedBackItemProtocols = feedResultProtocol.getFeedBackItemProtocols();
			
			// On a refresh reply the old rows are dropped first; clearing the flag makes later
			// pages append.
			if(isRefresh){//刷新
				resourceList.clear();
				isRefresh = false;
			}
			dataCount = feedBackItemProtocols.length;
			_XListView.stopLoadMore();
			// A full page means more may follow: with pageNumber 20, a reply of 20 items enables
			// load-more and a reply of 7 disables it.
			_XListView.setPullLoadEnable(dataCount==pageNumber?true:false);

			// An empty page only shows a toast; after a refresh the list has still been cleared.
			if(dataCount==0){
				ToastUtils.showShortToast(context, "暂无更多数据");
			}else{
				FeedBackItemProtocol itemProtocol;
				FeedBackItem item;
				for (int i = 0; i < dataCount; i++) {
					itemProtocol = feedBackItemProtocols[i];
					item = new FeedBackItem(itemProtocol.getId(), itemProtocol.getContent(), itemProtocol.getUserName(), itemProtocol.getAddress(), itemProtocol.getReply(), itemProtocol.getReplyUserName(), itemProtocol.getCreateDate());
					resourceList.add(item);
				}
			}
			// Runs even for an empty page, so a refresh that cleared the list also redraws it as
			// empty.
			resourceAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// isRefresh is false here, so the receiver appends the next page below the rows already
		// shown.
		selectPage++;
		requestData();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Inside try so an exception from unregistering, such as a receiver that is not
		// registered, does not escape onDestroy.
		try {
			unregisterFeedBackReceiver();
		} catch (Exception e) {
		}finally{
			Runtime.getRuntime().gc();
		}
	}
	
	private void registerFeedBackReceiver(){
		IntentFilter	filter	= new IntentFilter();
		// Only this action is received; its intent carries the FeedBackListResultProtocol that
		// FeedBackReceiver reads.
		filter.addAction("cn.com.midelia.feedbacklist.result");
		registerReceiver(feedBackReceiver, filter);
	}
	
	private void unregisterFeedBackReceiver(){
		unregisterReceiver(feedBackReceiver);
	}

	
}
