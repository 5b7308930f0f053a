/*
 * Shows one menu's feedback messages as a paged list and opens the feedback form from a hidden
 * header button. onCreate reads the menu id and name from the launching intent, wires the bottom
 * tabs, registers FeedBackReceiver and asks for page 1. requestData only sends a request through
 * the shared client and returns no rows; the list changes only when a result broadcast reaches
 * FeedBackReceiver. That receiver and the adapter share one ArrayList, so every change is made
 * there and then shown with notifyDataSetChanged. isRefresh and selectPage carry paging state
 * between a request and the broadcast that answers it.
 */
package cn.com.midelia.dangyuan;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.entity.FeedBackItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackItemProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackListResultProtocol;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 留言列表Activity
 * 
 *
 */
public class FeedBackListActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Only matched against incoming results in onActivityResult.
	 */
	private final int REQUEST_CODE = 23;
	private XListView _XListView;
	private FeedBackAdapter resourceAdapter;
	/**
	 * The adapter holds this same list object, so the receiver's clear and add calls show up in
	 * the list.
	 */
	private ArrayList<FeedBackItem> resourceList = new ArrayList<FeedBackItem>();
	private Activity context;
	private int menuId = -1;
	private int dataCount = 0;
	private int selectPage = 1;
	/**
	 * Page size, and also the test for whether another page may exist: a full page of 20 turns
	 * load-more on.
	 */
	private int pageNumber = 20;
	private boolean isRefresh = false;
	private String menuName = "";
	private FeedBackReceiver feedBackReceiver = new FeedBackReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbacklist);
		context = this;

		if (getIntent() != null) {
			menuId = getIntent().getIntExtra("menuid", -1);
			// Null when the extra is missing; the title is only set for non-blank names.
			menuName = getIntent().getStringExtra("menuname");
		}
		resourceAdapter = new FeedBackAdapter(context, resourceList);
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChange(context));
		RadioButton radioButtonMessage = (RadioButton) this.findViewById(R.id.message);
		TextView messageTextView = (TextView) findViewById(R.id.message_number);
		// Unread-message badge from MainActivity.count, hidden when it is zero.
		messageTextView.setText(new StringBuilder(String.valueOf((MainActivity.count))).toString());
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if (MainActivity.count == 0) {
			messageTextView.setVisibility(View.GONE);
		}
		_XListView = (XListView) this.findViewById(R.id.feedback_list);
		_XListView.setAdapter(resourceAdapter);
		// Load-more stays off until a result of a full page arrives; pull-to-refresh stays off.
		_XListView.setPullLoadEnable(false);
		_XListView.setPullRefreshEnable(false);
		_XListView.setXListViewListener(this);

		TextView _titleTextView = (TextView) findViewById(R.id.title_text);
		if (_titleTextView != null && StringUtils.isNotBlank(menuName)) {
			_titleTextView.setText(menuName);
		}

		View _feedBackView = findViewById(R.id.feedback_button);
		if (_feedBackView != null) {
			// The button starts hidden, so its listener only runs if the view is made visible
			// again.
			_feedBackView.setVisibility(View.GONE);
			_feedBackView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("title", getString(R.string.feedback_title_hint2));
					intent.putExtra("menuid", menuId);
					intent.putExtra("showlist", true);
					intent.setClass(context, FeedbackActivity.class);
					startActivity(intent);
				}
			});
		}
		BackMainListener backMain = new BackMainListener(context);
		// Both the message tab and the extra message view return to the main screen through one
		// listener.
		radioButtonMessage.setOnClickListener(backMain);
		View _View = findViewById(R.id.message_radioButton);
		if (_View != null) {
			_View.setOnClickListener(backMain);
		}

		// Registered before the first request, so a result sent back right away still reaches the
		// receiver.
		registerFeedBackReceiver();

		// Marks the next result as a fresh first page, so the receiver clears the old rows before
		// adding new ones.
		isRefresh = true;
		selectPage = 1;
		requestData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 only when the returning screen sets its "refresh" extra to true.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			boolean flag = data.getBooleanExtra("refresh", false);
			if (flag) {
				isRefresh = true;
				selectPage = 1;
				requestData();
			}
		}
	}

	/**
	 * Builds the request from the current selectPage and pageNumber, so callers set these before
	 * calling; detail type 1 is passed as it stands.
	 */
	private void requestData() {
		MenuDetailedProtocol requestProtocol = new MenuDetailedProtocol();
		requestProtocol.setCityId(ManageConfig.getInstance().cityId);
		requestProtocol.setMenuId(menuId);
		requestProtocol.setPageIndex(selectPage);
		requestProtocol.setPageNumber(pageNumber);
		requestProtocol.setDetailedType(1);
		ManageConfig.getInstance().client.getFeedBackList(requestProtocol);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before asking, so after page 1 the first load-more asks for page
		// 2.
		selectPage++;
		requestData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed, so onDestroy always finishes.
		try {
			unregisterFeedBackReceiver();
		} catch (Exception exception) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private void registerFeedBackReceiver() {
		this.registerReceiver(feedBackReceiver, new IntentFilter("cn.com.midelia.feedbacklist.result"));
	}

	private void unregisterFeedBackReceiver() {
		this.unregisterReceiver(feedBackReceiver);
	}

	/**
	 * Turns a list result into rows: clears old rows once after a refresh, then appends this page.
	 */
	private class FeedBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				FeedBackListResultProtocol feedBackListResultProtocol = (FeedBackListResultProtocol) intent
						.getSerializableExtra("feedbacklistresultprotocol");
				if (feedBackListResultProtocol != null) {
					FeedBackItemProtocol[] itemProtocols = feedBackListResultProtocol.getFeedBackItemProtocols();
					if (isRefresh) {
						resourceList.clear();
						// Reset here, so later load-more pages are appended instead of replacing
						// the list.
						isRefresh = false;
					}
					// Assumes the result carries a non-null array.
					dataCount = itemProtocols.length;
					_XListView.stopLoadMore();
					// A page of 20 turns load-more on; a page of, say, 7 turns it off as the last
					// page.
					_XListView.setPullLoadEnable((dataCount == pageNumber) ? true : false);
					if (dataCount == 0) {
						// An empty page still ends the load-more spinner and redraws the list; it
						// only adds a toast.
						ToastUtils.showShortToast(context, "暂无更多数据");
					} else {
						for (int i = 0; i < dataCount; i++) {
							FeedBackItemProtocol itemProtocol = itemProtocols[i];
							FeedBackItem feedBackItem = new FeedBackItem(itemProtocol.getId(), itemProtocol.getContent(),
									itemProtocol.getUserName(), itemProtocol.getAddress(), itemProtocol.getReply(),
									itemProtocol.getReplyUserName(), itemProtocol.getCreateDate());
							resourceList.add(feedBackItem);
						}
					}
					// Called even for an empty page, so a cleared list after a refresh is redrawn
					// as empty.
					resourceAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 
	 * 留言列表Adapter
	 * 
	 * 
	 */
	private class FeedBackAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		private ArrayList<FeedBackItem> resourceList;

		public FeedBackAdapter(Context context, ArrayList<FeedBackItem> resourceList) {
			this.context = context;
			this.resourceList = resourceList;
			layoutInflater = LayoutInflater.from(this.context);
		}

		private boolean resourceNull() {
			return resourceList == null;
		}

		@Override
		public int getCount() {
			return resourceNull() ? 0 : resourceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null, which getView turns into a null row view.
			return !resourceNull() && getCount() > position ? resourceList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			FeedBackItem item = (FeedBackItem) getItem(position);
			ViewHolder viewHolder;
			// Even rows get a solid color and odd rows a drawable, so positions 0 and 2 match and
			// 1 differs.
			boolean back = position % 2 == 0 ? true : false;
			if (item != null) {
				// A recycled view is reused only if its tag is a ViewHolder; otherwise the row is
				// inflated by name and its views are cached on it.
				if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
					int layoutId = ResourceUtils.getLayoutId(context, "item_feedback");
					convertView = layoutInflater.inflate(layoutId, null);
					viewHolder = new ViewHolder();
					viewHolder._content = (TextView) convertView.findViewById(R.id.content_text);
					viewHolder._city = (TextView) convertView.findViewById(R.id.city_text);
					viewHolder._name = (TextView) convertView.findViewById(R.id.name_text);
					viewHolder._createDate = (TextView) convertView.findViewById(R.id.createdate_text);
					viewHolder._replyContent = (TextView) convertView.findViewById(R.id.replycontent_text);
					viewHolder._replyUserName = (TextView) convertView.findViewById(R.id.replyusername_text);
					viewHolder._replyLinear = convertView.findViewById(R.id.reply_linear);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Both branches set a background, because a recycled view keeps the previous row's
				// one.
				if (back) {
					convertView.setBackgroundColor(Color.parseColor("#F5F2EB"));
				} else {
					convertView.setBackgroundResource(R.drawable.listview_bg);
				}
				viewHolder._city.setText(item.city);
				viewHolder._content.setText(item.content);
				viewHolder._name.setText(item.name);
				viewHolder._createDate.setText(item.createDate);
				// The reply block is shown only for non-blank replies, and hidden in the other
				// branch so a recycled row never shows an old reply.
				if (StringUtils.isNotBlank(item.replyContent)) {
					viewHolder._replyContent.setVisibility(View.VISIBLE);
					viewHolder._replyLinear.setVisibility(View.VISIBLE);
					viewHolder._replyContent.setText(item.replyContent);
					viewHolder._replyUserName.setText(item.replyUserName);
				} else {
					viewHolder._replyContent.setVisibility(View.GONE);
					viewHolder._replyLinear.setVisibility(View.GONE);
				}
				view = convertView;
			}
			return view;
		}

		private class ViewHolder {
			public TextView _content;
			/**
			 * Shown from the item's name.
			 */
			public TextView _name;// 留言人
			/**
			 * Shown from the item's city, filled from the protocol's address.
			 */
			public TextView _city;// 留言人市
			public TextView _createDate;// 留言日期
			public TextView _replyContent;// 回复内容
			public View _replyLinear;
			public TextView _replyUserName;// 回复人
		}
	}
}
