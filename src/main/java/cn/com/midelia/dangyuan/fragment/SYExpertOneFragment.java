/*
 * Shows a paged list of experts that the user can filter by city and by expert category, each
 * chosen from a dialog. Every request goes through the shared ManageConfig client and carries the
 * city, menu id, category, page size and the detailed id of the last expert already held. Replies
 * arrive later as a broadcast, and ExpertsListReceiver appends them to expertsDatas, the list
 * handed to the adapter. The receiver is registered in onCreate and unregistered in onDestroy, and
 * isExit makes any broadcast that arrives after destruction a no-op. Choosing a filter empties the
 * list first, so the next request starts again from anchor -1.
 */
package cn.com.midelia.dangyuan.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertListResultProtocol;
import cn.com.midelia.dangyuan.sy.adapter.SYExpertsAdapter;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家简介页签
 * 
 */
public class SYExpertOneFragment extends BaseFragmentSnd {
	/**
	 * Holds the context passed to the constructor, or the attached activity when the fragment is
	 * re-created by the system; dialogs, adapters and toasts use it.
	 */
	private Context context;
	private View view;

	private XListView _ExpertsList;
	private SYExpertsAdapter syexpertsDetailAdapter;
	private ArrayAdapter<DataItem> cityAdapter;
	private MyArrayAdapter expertTypeAdapter;
	/**
	 * Page size sent with each request and compared with each reply's length to decide whether
	 * another page may exist: a reply of 20 items enables load-more, a reply of 7 disables it.
	 */
	private static final int PAGE_NUMBER = 20;

	// 专家字段
	private int menuId = -1;
	/**
	 * Category id sent as the genre id; -1 matches the "所有" entry and is the starting value.
	 */
	private int expertsType = -1;
	/**
	 * City id sent with each request; -1 matches the "所有" entry placed first in cityNameList.
	 */
	private int cityId = -1;
	/**
	 * Filled only by the receiver and emptied by clearExperts and view1; its last element supplies
	 * the paging anchor in loadMoreExperts.
	 */
	private List<ExpertItemProtocol> expertsDatas = new ArrayList<ExpertItemProtocol>();

	// 标志符
	private boolean isLoadMoreExperts = true; // 加载更多
	/**
	 * Gates the "暂无更多数据" toast for an empty reply; the shown code only ever reads it as true.
	 */
	private boolean isExpertsCheck = true; // 搜索
	private final int item_simple = android.R.layout.simple_list_item_1;
	private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item; // 下拉框
	private final int pressedColor = Color.parseColor("#F8F9FA");// 恢复选择器-按下
	private final int normalColor = Color.parseColor("#666666");// 恢复选择器-正常

	private ArrayList<DataItem> cityNameList = new ArrayList<DataItem>();
	private List<DataItem> expertsTypeList1 = new ArrayList<DataItem>();

	/**
	 * Set in onDestroy so the receiver ignores any result broadcast that is still delivered
	 * afterwards.
	 */
	private boolean isExit = false;

	private ExpertsListReceiver expertsListReceiver = new ExpertsListReceiver(); // 专家列表的接收者
	private List<String> expertsTypeList2 = new ArrayList<String>();
	/**
	 * Maps each category name to its id, with "所有" mapped to -1; if two categories share a name,
	 * the later id wins.
	 */
	private Map<String, Integer> expertsMap = new HashMap<String, Integer>();

	/**
	 * Shows the "no more data" toast for a message posted by the receiver, and skips it while
	 * context is null.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (context != null) {
				ToastUtils.showShortToast(context, "暂无更多数据");
			}
		}
	};

	/**
	 * No-argument constructor used when the system re-creates the fragment; context then comes
	 * from the activity in onCreate and menuId from the saved state.
	 */
	public SYExpertOneFragment() {
	}

	public SYExpertOneFragment(Context context) {
		this.context = context;
	}

	public SYExpertOneFragment(Context context, int menuId) {
		this.context = context;
		this.menuId = menuId;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			// Keeps the current menuId as the default when the bundle has no "menuId" entry.
			menuId = savedInstanceState.getInt("menuId", menuId);
		}
		// Registered before onCreateView sends the first request, so the reply to that first
		// request has a receiver waiting for it.
		registerExpertsReceiver();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("menuId", menuId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 下拉框-专家
		expertTypeAdapter = new MyArrayAdapter(context, item_simple, expertsTypeList1);
		// Built around cityNameList before the list is filled below; the dialog later reads
		// whatever the list holds by then.
		cityAdapter = new MyArrayAdapter(context, item_simple, cityNameList);
		cityAdapter.setDropDownViewResource(dropdown_simple);
		// 给视图赋值
		view = view1(inflater);

		// 获取城市列表
		cityNameList.clear();
		// "所有" with id -1 is always the first entry, so picking dialog row 0 removes the city
		// filter.
		cityNameList.add(new DataItem(-1, "所有"));
		// If the lookup returns null, the city list holds only "所有".
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);
		if (cityResultProtocol != null) {
			CityItemProtocol[] cityItemProtocols = cityResultProtocol.getCityItemProtocols();
			for (int i = 0; i < cityItemProtocols.length; i++) {
				cityNameList.add(new DataItem(cityItemProtocols[i].getCityId(), cityItemProtocols[i].getCityName()));
			}
		}
		// 专家类别列表值
		expertsTypeList1.clear();
		expertsMap.clear();
		expertsTypeList2.clear();
		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol;
		
		// Categories are looked up with the app-wide city id from ManageConfig and this fragment's
		// menuId, not with the city chosen in the dialog.
		ClassificationDataDictionaryResultProtocol resultProtocl = DB.getInstance().getMenuSification(
				ManageConfig.getInstance().cityId, menuId);
		if(resultProtocl != null) {
			classificationDataDictionaryProtocol = resultProtocl.getClassificationDataDictionary();
		} else {
			// An empty array lets the loop below add nothing, leaving only "所有" in the category
			// choices.
			classificationDataDictionaryProtocol = new ClassificationDataDictionaryProtocol[0];
		}
		
		expertsTypeList1.add(new DataItem(-1, "所有"));
		expertsMap.put("所有", -1);
		for (int i = 0; i < classificationDataDictionaryProtocol.length; i++) {
			int id = classificationDataDictionaryProtocol[i].getId();
			String name = classificationDataDictionaryProtocol[i].getClassification();
			expertsTypeList1.add(new DataItem(id, name));
			expertsTypeList2.add(name);
			expertsMap.put(name, id);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before unregistering, so a broadcast handled in between still returns early.
		isExit = true;
		unregisterExpertsReceiver();
	}

	// 专家简介视图
	private View view1(LayoutInflater inflater) {
		// Requests the first page before the list view exists. expertsDatas is emptied first, so
		// the anchor is -1. The reply arrives later through ExpertsListReceiver.
		expertsDatas.clear();
		loadMoreExperts();
		final View view = inflater.inflate(R.layout.expertsconsult_introduction, null);
		TextView title = (TextView)view.findViewById(R.id.tv_version_title_);
		title.setText("专家简介");
		_ExpertsList = (XListView) view.findViewById(R.id.listview_experts_introduction);
		// Pull-to-refresh stays off; load-more starts off and is turned on only by a reply that
		// fills a whole page.
		_ExpertsList.setPullRefreshEnable(false);
		_ExpertsList.setPullLoadEnable(false);
		syexpertsDetailAdapter = new SYExpertsAdapter(context, expertsDatas);
		_ExpertsList.setAdapter(syexpertsDetailAdapter);
		_ExpertsList.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				// isLoadMoreExperts holds the result of the last reply, so no request is sent once
				// a short page has come back.
				if (isLoadMoreExperts) {
					loadMoreExperts();
				}
			}
		});

		final TextView _cityCheck = (TextView) view.findViewById(R.id.experts_city_textview);
		final TextView _ExpertsTypeCheck = (TextView) view.findViewById(R.id.expents_genre_all);

		// 专家类别
		RelativeLayout _TypeCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_genre_relative);
		_TypeCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("请选择专家类别")
				.setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing first makes loadMoreExperts see an empty list and send anchor
						// -1, so the new filter starts from its first page instead of continuing
						// after the old results.
						clearExperts();

						DataItem item = expertTypeAdapter.getItem(which);
						_ExpertsTypeCheck.setText(item.name);
						expertsType = item.id;
						loadMoreExperts();
					}
				}).setNegativeButton("", null).show();
			}
		});

		// 城市
		RelativeLayout _CityCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_city);
		_CityCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same order as the category dialog: clear, store the new cityId, then
						// request from anchor -1.
						clearExperts();

						DataItem item = cityAdapter.getItem(which);
						_cityCheck.setText(item.name);
						cityId = item.id;
						loadMoreExperts();
					}
				}).setNegativeButton("", null).show();
			}
		});
		return view;
	}

	// 加载更多专家
	private void loadMoreExperts() {
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setPageNumber(PAGE_NUMBER);
		int detailedId = -1;
		// For example, with 20 experts held the anchor is the 20th expert's detailed id; with an
		// empty list it stays -1.
		if (expertsDatas != null && expertsDatas.size() > 0) {
			detailedId = expertsDatas.get(expertsDatas.size() - 1).getDetailedId();

		}
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setGenreId(expertsType);

		// Returns without data. Results come back as the "cn.com.midelia.expertslist.result"
		// broadcast and are appended in onReceive.
		ManageConfig.getInstance().client.getExpertList(menuDetailedProtocol);
	}
	
	// 清除数据
	private void clearExperts() {
		if (expertsDatas != null) {
			expertsDatas.clear();
		}
		if (syexpertsDetailAdapter != null) {
			syexpertsDetailAdapter.notifyDataSetChanged();
		}
		if (_ExpertsList != null) {
			// Keeps load-more off until the reply for the new filter reports a full page again.
			_ExpertsList.setPullLoadEnable(false);
		}
	}
	
	// 注册专家列表的广播
	private void registerExpertsReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.expertslist.result");
		// On API 33 and above the receiver is registered as not exported, so it gets only
		// broadcasts from inside the app; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(expertsListReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(expertsListReceiver, intentFilter);
		}
		Log.i("syExpert", "注册专家列表广播registerExpertsReceiver");
	}

	// 解除专家列表的广播
	private void unregisterExpertsReceiver() {
		// Needs the fragment to still have its activity when onDestroy runs, because getActivity()
		// provides the context that owns the registration.
		getActivity().unregisterReceiver(expertsListReceiver);
	}
	
	/**
	 * Ends the list's refresh and load-more indicators; the receiver calls it after every
	 * broadcast, even when the payload is missing or of the wrong type.
	 */
	private void onLoadExperts() {
		// 停止刷新
		if (_ExpertsList != null) {
			_ExpertsList.stopRefresh();
			_ExpertsList.stopLoadMore();
		}
	}

	// 专家接收器
	private class ExpertsListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("syExpert", "开始onReceive");
			if (isExit) {
				return;
			}

			if (intent != null) {
				Serializable serializable = intent.getSerializableExtra("expertslistesult");

				if (serializable != null && serializable instanceof ExpertListResultProtocol) {
					ExpertListResultProtocol resultProtocol = (ExpertListResultProtocol) serializable;

					if (resultProtocol != null) {
						ExpertItemProtocol[] items = resultProtocol.getExpertItemProtocols();

						int dataCount = items.length;
						// With a last page of exactly 20 items, load-more stays on, the next
						// request returns 0 items, and that empty reply then shows the toast and
						// turns load-more off.
						isLoadMoreExperts = (dataCount == PAGE_NUMBER);
						_ExpertsList.setPullLoadEnable(isLoadMoreExperts);
						if ((dataCount == 0) && isExpertsCheck) {
							// The toast goes through messageHandler rather than being shown
							// directly here.
							messageHandler.obtainMessage().sendToTarget();
						}

						for (int i1 = 0; i1 < dataCount; i1++) {
							ExpertItemProtocol expertItem = items[i1];
							// 检查专家的头像地址
							String expertUrl = UrlUtil.checkUrl(expertItem.getDetailedIcon());
							expertItem.setDetailedIcon(expertUrl);
							expertsDatas.add(expertItem);
						}
					}
					// Also runs when the result is not null but holds no items, so a list emptied
					// by a filter change is redrawn.
					syexpertsDetailAdapter.notifyDataSetChanged();
				}
			}
			onLoadExperts();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns false, so this fragment never handles the back press itself.
		return false;
	}
}
