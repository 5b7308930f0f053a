/*
 * Shows a news list for one menu, with a strip of category buttons built from locally stored
 * classification data. Requests go out through the shared client in LoadNews, and replies come
 * back as broadcasts: NewsReceiver merges them into the data list behind the adapter, and
 * PlayNumberReceiver updates play counts in place. The fields checkId, pageIndex, isRefresh and
 * isLoadMore are shared by button clicks, pull-to-refresh, load-more and the receivers, and
 * together decide which category, page and insertion point a reply belongs to. Both receivers are
 * registered in onCreate before initial() sends the first request, and unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.midelia.dangyuan.base.BaseActivity;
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
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CommunistpartyActivity extends BaseActivity {

	public static final String TAG = "CommunistpartyActivity";
	private Activity context;
	/**
	 * Starts true so the first load-more is allowed; NewsReceiver sets it false once a non-refresh
	 * reply holds fewer than pageNumber items.
	 */
	private boolean isLoadMore = true;
	/**
	 * When true, items from the next accepted reply are inserted at the head of data instead of
	 * appended; NewsReceiver resets it after each accepted reply.
	 */
	private boolean isRefresh = false;// 是否是刷新数据
	/**
	 * Page size sent with every request, also compared with the reply length to decide whether
	 * more pages exist.
	 */
	private static final int pageNumber = 20;
	/**
	 * One-based page number; reset to 1 on a category change or refresh and incremented by
	 * loadMoreDate.
	 */
	private int pageIndex = 0;
	private List<NewsVideoItem> data;// 数据源
	private MyNewsAdapter adapter;
	private ArrayAdapter<String> adpterexpentsList;
	private Handler listviewHandler;
	private LinearLayout _LinearLayout;// Button_Group加载按钮的父类布局
	private Button[] buttons;// Button_Group
	/**
	 * Id of the selected category; sent as the genre id and used by NewsReceiver to discard
	 * replies for any other category.
	 */
	private int checkId;
	private ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocols;
	private int menuId;
	private HorizontalScrollView horizontalScrollView;// 上面水平ButtoGroup标签
	private MyListView listView;

	/**
	 * On finger-up, schedules message 0 after 500 ms; returning false leaves the scroll view to
	 * handle the gesture itself.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
				if (view != null)
					horizontalHandler.sendEmptyMessageDelayed(0, 500);
				break;
			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Created during field initialisation on the main thread, so its messages run there. Message 1
	 * scrolls the strip by the pixel amount in obj, which is a String from scroll() or an Integer
	 * from getButton, hence the toString before parsing.
	 */
	private Handler horizontalHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Rect localRect = new Rect();
				horizontalScrollView.getLocalVisibleRect(localRect);
				break;
			case 1:
				horizontalScrollView.smoothScrollBy(
						Integer.parseInt(msg.obj.toString()), 0);
				break;
			}
			super.handleMessage(msg);
		};
	};
	public int isLastisNext = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// 初始化activity布局
		setContentView(VersionTools.getIdByName(this, "newconsulting", "layout"));

		// menuId stays -1 when the extra is missing, and that value is then used both for the
		// local lookup and in every request.
		if (getIntent() != null) {
			// 获取MenuId
			menuId = getIntent().getIntExtra("menuid", -1);
		}

		// 注册广播接收者, 新闻列表 (initial() already sends the first request)
		registerNewsReceiver();

		// 注册广播接受者, 新闻播放次数
		registerPlayNumberReceiver();

		// 初始化所需控件
		initial();

		listviewHandler = new Handler();
		// data is created only after initial(), so the first LoadNews call from getButton sees
		// null data: detailedId stays -1 and the clear is skipped by its null check.
		data = new ArrayList<NewsVideoItem>();
		// 初始化listView
		adapter = new MyNewsAdapter(this, data);
		listView.setAdapterNew(adapter, listviewHandler);
		listView.setonRefreshListener(new MyOnRefreshListener());
		
		// 主页面监听器
		BackMainListener backMain = new BackMainListener(this);
		RadioButton messageRadioButton = (RadioButton) findViewById(R.id.message);
		if (messageRadioButton != null)
			messageRadioButton.setOnClickListener(backMain);

		View messageRadioButton_parent = findViewById(R.id.message_radioButton);
		if (messageRadioButton_parent != null)
			messageRadioButton_parent.setOnClickListener(backMain);

	}

	/**
	 * 初始化所需控件
	 */
	public void initial() {

		// RadioGroup监听器
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		OnCheckedChange onCheckedChange = new OnCheckedChange(this);
		radioGroup.setOnCheckedChangeListener(onCheckedChange);

		// 获取本地ButtonGroup标签
		ClassificationDataDictionaryResultProtocol resultProtocol = DB
				.getInstance().getMenuSification(
						ManageConfig.getInstance().cityId, menuId);

		// A missing result or array gives length 0, so no buttons are added and no initial request
		// is sent.
		ClassificationDataDictionaryProtocol[] classificationProtocols = resultProtocol == null ? null : resultProtocol.getClassificationDataDictionary();

		int length = classificationProtocols == null ? 0
				: classificationProtocols.length;
		
		String[] strings = {};
		if (length > 0) {
			strings = new String[length];
			for (int i = 0; i < length; i++)
				strings[i] = classificationProtocols[i]
						.getClassification();
		}

		// 设置spinner适配器
		adpterexpentsList = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, strings);
		adpterexpentsList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// MyListView
		listView = (MyListView) findViewById(R.id.listview_new);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.scrollTo(0, 0);
		horizontalScrollView.setVisibility(View.GONE);

		_LinearLayout = (LinearLayout) findViewById(R.id.newconsu_linearlayout);
		_LinearLayout.setVisibility(View.GONE);

		getButton(_LinearLayout, classificationProtocols);

	}

	/** 控制大于3个以上时水平滚动条的滚动效果 */
	private void scroll(View view) {
		Rect rect = new Rect();
		// 获取控件的可见区域
		view.getLocalVisibleRect(rect);
		// 得到View在屏幕上的位置
		int[] hScreen = new int[2];
		view.getLocationOnScreen(hScreen);

		int tempScreenW = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度

		// 计算控件的中心坐标，以便让控件滚动到屏幕中心位置
		int viewW = view.getWidth();
		int scrollValue = 0;
		// Left branch is for a button clipped on its left edge, the other for one fully shown or
		// clipped on the right. Example: screen 1080, width 200, rect.left 50 gives -(880/2 + 50)
		// = -490; a button at screen x 900 gives 900 + 100 - 540 = 460. Any other case scrolls by
		// 0.
		if (rect.left > 0 && rect.right == viewW) // 左端
			scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
		else if (rect.left == 0 && rect.right == viewW
				|| rect.left == 0 && rect.right < viewW)
			// 中间以及右端
			scrollValue = hScreen[0] + viewW / 2 - tempScreenW / 2;

		// The scroll is delayed 300 ms so it runs after the click has been handled.
		Message message = new Message();
		message.what = 1;
		message.obj = String.valueOf(scrollValue);
		horizontalHandler.sendMessageDelayed(message, 300);
		horizontalHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 根据分类数据生成 Button_Group
	 * 
	 * @param _LinearLayout
	 *            : 水平布局LinearLayout，放置button标签
	 * @param classificationProtocl
	 *            ：标签分类数据
	 */
	private void getButton(LinearLayout _LinearLayout,
			ClassificationDataDictionaryProtocol[] classificationProtocl) {
		if (classificationProtocl != null) {

			int buttonWidth;
			int length = classificationProtocl.length;
			int mScreenW = getResources().getDisplayMetrics().widthPixels; // 获取屏幕宽度
			// One to three buttons share the screen width (one and three get a third, two get
			// half); any other count, including 0, uses the fixed dimension and enables the touch
			// listener, since the strip may then be wider than the screen.
			switch (length) {
			case 1:
				buttonWidth = mScreenW / 3;
				break;
			case 2:
				buttonWidth = mScreenW >> 1;
				break;
			case 3:
				buttonWidth = mScreenW / 3;
				break;
			default:
				buttonWidth = (int) getResources().getDimension(
						R.dimen.button_width);
				horizontalScrollView.setOnTouchListener(onTouchListener);
				break;
			}

			// A single LayoutParams instance is shared by every button, so all buttons get the
			// same width and margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 添加标签
			buttons = new Button[length];
			if (length > 0) {
				// Selecting the first category starts again from page 1 with an empty list.
				pageIndex = 1; // 加载数据第几页数据
				checkId = classificationProtocl[0].getId(); // 初始标签
				if (data != null)
					data.clear();
				LoadNews(1);
			}

			for (int i = 0; i < length; i++) {
				// Button控件
				Button button = new Button(this);
				button.setTag(classificationProtocl[i]);
				button.setText(classificationProtocl[i].getClassification());
				button.setTextColor(Color.parseColor("#666666"));
				button.setBackgroundColor(Color.parseColor("#00000000"));
				button.setPadding(5, 5, 5, 5);

				buttons[i] = (Button) button;
				// The first button is highlighted to match checkId, which was just set to the
				// first category's id.
				if (i == 0) {
					buttons[0].setBackgroundResource(R.drawable.sonfontbg1);
					buttons[0].setTextColor(Color.parseColor("#F8F9FA"));
				}

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ClassificationDataDictionaryProtocol dataDictionaryProtocol = (ClassificationDataDictionaryProtocol) v.getTag();
						int newId = dataDictionaryProtocol.getId();
						// Tapping the already selected category does nothing, so no duplicate
						// request is sent.
						if (checkId == newId)
							return;
						pageIndex = 1;
						checkId = newId;
						if (data != null)
							data.clear();
						LoadNews(1);

						// Every button is reset to the unselected style before the tapped one is
						// highlighted.
						for (int j = 0; j < buttons.length; j++) {
							buttons[j].setBackgroundResource(0);
							buttons[j].setTextColor(Color.parseColor("#666666"));
						}

						((Button) v)
								.setBackgroundResource(R.drawable.sonfontbg1);
						((Button) v).setTextColor(Color.parseColor("#F8F9FA"));
						// With three or fewer buttons they fit on screen, so no centring scroll is
						// needed.
						if (length > 3)
							scroll(v);
						return;

					}
				});
				layoutParams.setMargins(5, 0, 5, 0);
				_LinearLayout.addView(button, layoutParams);
			}
			_LinearLayout.invalidate();

			if (length > 3) {
				int selectPosition = 0;
				// Centres the first button: with buttonWidth 200 and screen 1080, (0 + 0.5) * 200
				// - 540 = -440.
				int templnitScrollValue = (int) ((selectPosition + 0.5)
						* buttonWidth) - mScreenW / 2;
				final Message msgInit = horizontalHandler.obtainMessage(1,
						Integer.valueOf(templnitScrollValue));
				horizontalHandler.sendMessageDelayed(msgInit, 300);
			}

		}
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// 取消注册新闻广播接受者
		releaseRegisterNewsReceiver();
		
		// 取消注册播放次数广播接受者
		releaseRegisterPlayNumberReceiver();
		// Pending scroll messages are dropped before horizontalScrollView is nulled below, since
		// handleMessage dereferences it.
		horizontalHandler.removeCallbacksAndMessages(null);
		
		try {
			horizontalScrollView = null;
			listView = null;
			buttons = null;
			_LinearLayout = null;
			classificationDataDictionaryProtocols = null;

			data = null;
			listviewHandler = null;
			adapter = null;
			adpterexpentsList = null;
		}catch (Exception e){
			return;
		} finally {
			Runtime.getRuntime().gc();
		}
	
	}

	// 新闻广播接受者
	private NewsReceiver newsReceiver = new NewsReceiver();

	// 注册广播接受者
	private void registerNewsReceiver() {
		// Must match the action under which news replies are broadcast, or NewsReceiver never
		// fires.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.dangyuan.news.list");
		registerReceiver(newsReceiver, intentFilter);
	}

	// 取消注册广播接受者
	private void releaseRegisterNewsReceiver() {
		unregisterReceiver(newsReceiver);
	}

	// 下拉刷新与加载更多
	class MyOnRefreshListener implements MyListView.OnUpdateListListener {

		@Override
		public void onRefresh() {
			// Runs on a background thread: waits one second, then marks the next reply as a
			// refresh and re-requests page 1 anchored on the newest item.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isRefresh = true;
					pageIndex = 1;
					LoadNews(1);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Fields may already be nulled by onDestroy when this runs on the main thread.
					if (adapter == null || listView == null)
						return;
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}.execute();
		}

		@Override
		public void onLoadMore() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					loadMoreDate();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					adapter.notifyDataSetChanged();
				}
			}.execute();
		}

	}

	// 加载更多数据
	public void loadMoreDate() {
		// Load-more replies must be appended, so any pending refresh flag is cleared here.
		isRefresh = false;
		if (!isLoadMore) {
			// Called from a background thread, so the toast is posted through the main-thread
			// handler. Example: after a reply of 13 items with pageNumber 20, isLoadMore is false
			// and this branch runs.
			handler.sendEmptyMessage(0);
		} else {
			pageIndex++;
			LoadNews(2);
		}
	}

	// 加载新闻列表数据
	private void LoadNews(int newsType) {
		// Anchor item id sent with the request; stays -1 when the list is empty.
		int detailedId = -1;

		switch (newsType) {
		case 1:
			// Type 1 (first load or refresh) anchors on the first item, type 2 (load more) on the
			// last.
			if (data != null && data.size() > 0)
				detailedId = data.get(0).getId();
			break;
		case 2:
			if (data != null && data.size() > 0)
				detailedId = data.get(data.size() - 1).getId();
			break;
		}

		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setGenreId(checkId);
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setDetailedType(newsType);
		menuDetailedProtocol.setPageIndex(pageIndex);
		menuDetailedProtocol.setPageNumber(pageNumber);
		// No result is returned here; the reply arrives later through the news broadcast.
		ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
	}

	// 新闻广播接受者
	private class NewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NewsResultProtocol newsResultProtocol = (NewsResultProtocol) intent
					.getSerializableExtra("newsresult");
			// A reply for a category that is no longer selected is dropped.
			if (newsResultProtocol != null && newsResultProtocol.getGenreId() == checkId) {
				NewsItemProtocol[] newsItemProtocols = newsResultProtocol
						.getNewsItemProtocols();
				// A refresh reply does not change isLoadMore, so a short refresh page cannot block
				// later paging.
				if (!isRefresh)
					isLoadMore = newsItemProtocols.length == pageNumber;

				// 把新闻数据添加到data
				boolean flag = isRefresh;
				for (int i = 0; i < newsItemProtocols.length; i++) {
					NewsItemProtocol itemProtocol = newsItemProtocols[i];
					itemProtocol.setDetailedIcon(UrlUtil
							.checkUrl(itemProtocol.getDetailedIcon()));

					NewsVideoItem newsVideoItem = new NewsVideoItem(
							itemProtocol.getDetailedIcon(),
							itemProtocol.getDetailedName(),
							itemProtocol.getDetailedContent(),
							itemProtocol.getNewsPlayNumber(),
							itemProtocol.getNewsSource(),
							itemProtocol.getDetailedId(), "", 3,
							1, itemProtocol.getVersion());

					// On refresh, items go to indexes 0, 1, 2… so three new items keep their order
					// ahead of the existing list; otherwise they are appended.
					if (flag)
						data.add(i, newsVideoItem);
					else
						data.add(newsVideoItem);
				}

				// 将isRefresh重置
				isRefresh = false;
				listView.setInt(1);
			}
			// Runs even when the reply was dropped or missing.
			adapter.notifyDataSetChanged();
		}
	}

	// 播放个数广播接受者实例
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

	// 播放个数广播接受者
	private class PlayNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent
					.getSerializableExtra("playnumberresultprotocol");
			int errorid = 0;
			if (playNumberResultProtocol != null) {
				errorid = playNumberResultProtocol.getErrorId();
				if (errorid == 0
						&& playNumberResultProtocol.getPlayNumberType() != 2) {
					int id = playNumberResultProtocol.getPlayNumberId();
					int count = playNumberResultProtocol.getPlayNumberCount();
					int i = 0;
					// Only the first item with a matching id is updated.
					while (data != null && i < data.size()) {
						if (data.get(i).getId() == id) {

							NewsVideoItem item = data.get(i);
							// A count below 1 means the existing count is incremented instead: a
							// stored 7 with count 0 becomes 8.
							if (count < 1)
								count = data.get(i).getPutnum() + 1;
							item.setPutnum(count);

							break;
						}
						i++;
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 注册播放个数接受者
	private void registerPlayNumberReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action under which play-count replies are broadcast.
		intentFilter.addAction("cn.com.midelia.playnumber.result");
		registerReceiver(playNumberReceiver, intentFilter);
	}

	// 取消注册播放个数接受者
	private void releaseRegisterPlayNumberReceiver() {
		unregisterReceiver(playNumberReceiver);
	}

	// 没有加载更多数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (listView != null)
				listView.setInt(1);
			ToastUtils.showShortToast(CommunistpartyActivity.this, "暂无更多数据");
		}
	};
}
