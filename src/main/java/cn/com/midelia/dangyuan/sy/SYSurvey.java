/*
 * Shows a census list that grows page by page as the user scrolls. onCreate resets the static
 * Util.parentId to 0, builds the list and its footer, registers a broadcast receiver, then sends
 * the first-page request. Each result broadcast is appended to data, which the adapter shares.
 * When scrolling stops on the footer and more data is still expected, another request is sent,
 * keyed by the last item's detailed id. isCount links the two sides: an empty page stops further
 * automatic loads.
 */
package cn.com.midelia.dangyuan.sy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MySurveyAdapter;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.census.CensusItemProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SYSurvey extends SyBaseActivity {

	private static String TAG = "SurveystatisticsActivity";

	private RadioGroup radioGroup;

	private ListView listView;

	// 加载更多控件
	private View loadMoreView;
	// 加载更多按钮
	private Button loadMoreButton;
	// 加载更多线性布局
	private LinearLayout linearLayout;

	private MySurveyAdapter adapter;

	private List<CensusItemProtocol> data;

	private boolean isCount = true;

	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_survey);
		// The receiver only accepts results while this static value is 0, so it is reset before
		// anything is requested.
		Util.parentId = 0;
		sharedPreferences = getSharedPreferences(
				"loginFile", Context.MODE_PRIVATE);
		// initUI must run before the receiver is registered and data is requested, because
		// onReceive writes into data and adapter, which are created there.
		initUI();
		registerCensuslitReceiver();
		requestData();
	}

	private CensuslitReceiver censuslitReceiver = new CensuslitReceiver();

	/**
	 * 请求数据
	 */
	private void requestData() {
		CensusListProtocol protocol = new CensusListProtocol();
		protocol.setParentId(Util.parentId);

		// A client cityId of -1 means none is set, so the config-level cityId is used instead.
		int cityId = ManageConfig.getInstance().client.cityId;
		if (cityId == -1) {
			cityId = ManageConfig.getInstance().cityId;
		}

		protocol.setCityId(cityId);
		// Defaults to 0 when loginFile holds no countyseatid.
		int countyseatid = sharedPreferences.getInt("countyseatid", 0);
		protocol.setCountySeatId(countyseatid);

		// The first page uses detailed type 1 with id -1, while loadMoreDateList uses type 2 with
		// the last item's id as a cursor.
		protocol.setDetailedType(1);
		protocol.setPageNumber(20);
		protocol.setDetailedId(-1);
		ManageConfig.getInstance().client.getCensusLiset(protocol);

	}

	public void initUI() {
		listView = (ListView) findViewById(R.id.listview_survey);

		// 加载更多按钮初始化
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		linearLayout = (LinearLayout) loadMoreView.findViewById(R.id.loadmore);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.add);

		// 滚动加载更多
		linearLayout.setVisibility(View.VISIBLE);
		loadMoreButton.setVisibility(View.GONE);

		data = new ArrayList<CensusItemProtocol>();

		adapter = new MySurveyAdapter(SYSurvey.this, data);
		listView.setAdapter(adapter);

		// 为listview添加了一个页脚布局文件
		listView.addFooterView(loadMoreView);
		// 为listview添加滚动监听事件OnScrollListener()方法
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚到列表的最后一个元素值(也就是加载更多想要显示的位置的值)
			int lastItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/*
				 * 用switch语句判断lisview是处于滚动还是停止状态
				 */

				switch (scrollState) {

				/*
				 * 当lisview停止滚动时
				 */
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Util.SystemToPrintln(TAG, "已经停止：SCROLL_STATE_IDLE",
							2);
					// getCount includes the footer view. With 20 items plus the footer, the count
					// is 21, so a lastItem of 20 means the footer is showing.
					Util.SystemToPrintln(TAG, (lastItem == (view.getCount() - 1))
							+ "最底部", 2);

					// isCount is false after an empty page, so the footer stays hidden and no
					// further request is sent.
					if (isCount) {
						if (lastItem == (view.getCount() - 1)) {
							linearLayout.setVisibility(View.VISIBLE);
							// 当滑到底部时自动加载
							loadMoreDateList();
						} else {
							linearLayout.setVisibility(View.GONE);
						}
					} else {
						linearLayout.setVisibility(View.GONE);
					}
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					Util.SystemToPrintln(TAG, "正在滚动：SCROLL_STATE_TOUCH_SCROLL",
							2);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					Util.SystemToPrintln(TAG, "开始滚动：SCROLL_STATE_FLING",
							2);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/*
				 * 计算最后一个可见视图在适配器中的索引值
				 */
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/****
	 * 加载更多数据请求
	 */
	public void loadMoreDateList() {
		CensusListProtocol protocol = new CensusListProtocol();

		// Continues after the newest loaded item. An empty list falls back to -1, the same id as
		// the first request.
		if (data != null && data.size() > 0) {
			protocol.setDetailedId(data.get(data.size() - 1).getDetailedId());
		} else {
			protocol.setDetailedId(-1);
		}

		protocol.setParentId(Util.parentId);

		protocol.setDetailedType(2);
		protocol.setPageNumber(20);
		ManageConfig.getInstance().client.getCensusLiset(protocol);

	}

	// 区域普查列表
	private void registerCensuslitReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.censuslist.result");
		// The flag overload of registerReceiver exists from API 33. RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(censuslitReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(censuslitReceiver, filter);
		}
	}

	private void releaseCensuslitReceiver() {
		unregisterReceiver(censuslitReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the single registration in onCreate. Unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		releaseCensuslitReceiver();
	}

	private class CensuslitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Results that arrive while Util.parentId is nonzero are ignored.
			if (Util.parentId == 0) {
				Serializable serializableExtra = intent
						.getSerializableExtra("censuslist");
				if (serializableExtra != null) {
					CensusListResultProtocol result = (CensusListResultProtocol) serializableExtra;
					CensusItemProtocol[] censusItemProtocols = result
							.getCensusItemProtocols();
					// An empty page shows a toast and disables auto-loading, and any non-empty
					// page re-enables it. Items are appended, never replaced.
					if (censusItemProtocols.length == 0) {
						ToastUtils.showShortToast(SYSurvey.this, "暂无更多数据");
						isCount = false;
					} else {
						isCount = true;
					}
					for (int i = 0; i < censusItemProtocols.length; i++) {
						data.add(censusItemProtocols[i]);
					}
					adapter.notifyDataSetChanged();
					// Hides the loading footer once a result has been handled.
					if (linearLayout != null
							&& linearLayout.getVisibility() != View.GONE) {
						linearLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
