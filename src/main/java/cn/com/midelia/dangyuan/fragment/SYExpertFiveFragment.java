/*
 * Shows a paged, pull-to-refresh list of expert policy items for the user's city. Requests go out
 * through the shared ManageConfig client and return nothing directly. Results arrive later as a
 * broadcast that ExpertPolicyReceiver handles. The receiver is registered in onCreate and
 * unregistered in onDestroy. It appends or replaces items in expertPolicyDatas, the list the
 * adapter draws. The isRefresh and isLoadMorePolicy flags carry state between the list listener
 * that starts a request and the receiver that applies the reply.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListResultProtocol;
import cn.com.midelia.dangyuan.sy.adapter.SYExpertsPolicyAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;

public class SYExpertFiveFragment extends BaseFragmentSnd {
	private XListView _PolicyListView;
	private ArrayList<ExpertPolicyItemProtocol> expertPolicyDatas = new ArrayList<ExpertPolicyItemProtocol>();
	private SYExpertsPolicyAdapter expertsPolicyAdapter;
	private Context context;
	/**
	 * True while the last reply filled a whole page; it gates both load-more requests and the
	 * pull-up control.
	 */
	private boolean isLoadMorePolicy = true;
	/**
	 * Set by pull-to-refresh so the next reply replaces the list instead of being appended to it.
	 */
	private boolean isRefresh = false;
	/**
	 * Page size sent with every request, and also the test for whether another page may exist.
	 */
	private static final int PAGE_NUMBER = 20;
	/**
	 * Stays -1 until the view is built and the stored city id is read.
	 */
	private int relevantCityId = -1;
	private int relevantExpertsTypeId = -1;
	/**
	 * Set in onDestroy so broadcasts that arrive late are ignored.
	 */
	private boolean isExit = false;
	private boolean isTest = false;
	private boolean moreSearch = false;
	private ExpertPolicyReceiver expertPolicyReceiver = new ExpertPolicyReceiver();
	private int menuId;

	public SYExpertFiveFragment() {
	}

	public SYExpertFiveFragment(Context context, int id) {
		super();
		this.context = context;
		this.menuId = id;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("menuId", menuId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the host activity when the empty constructor was used.
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			menuId = savedInstanceState.getInt("menuId", menuId);
		}
		// Registered before any view exists, which is why the receiver checks _PolicyListView and
		// the adapter for null.
		registerExpertPolicyReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = createPolicyView(inflater);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before unregistering, so a broadcast already being delivered still returns early.
		isExit = true;
		unregisterExpertPolicyReceiver();
	}

	private View createPolicyView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.expertsconsult_policy, null);
		// 标题
		TextView title = (TextView) view.findViewById(R.id.tv_version_title_);
		title.setText("专家政策发布");

		// Read each time the view is built; -1 when no city id has been stored.
		relevantCityId = PreferencesUtils.getInt(context, "user_cityid", -1);

		_PolicyListView = (XListView) view.findViewById(R.id.policylistview);
		// Pull-up stays off until a reply shows a full page.
		_PolicyListView.setPullLoadEnable(false);
		_PolicyListView.setPullRefreshEnable(true);

		// A rebuilt view starts from an empty list; the first request below then fills it by
		// appending.
		expertPolicyDatas.clear();
		expertsPolicyAdapter = new SYExpertsPolicyAdapter(expertPolicyDatas, context);
		_PolicyListView.setAdapter(expertsPolicyAdapter);
		_PolicyListView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				if (isLoadMorePolicy && expertPolicyDatas != null && expertPolicyDatas.size() > 0) {
					// Uses the last item as the cursor: if its detailedId is 857, the request
					// (type 2, id 857) asks for the next 20 items.
					int detailedId = expertPolicyDatas.get(expertPolicyDatas.size() - 1).getDetailedId();
					int detailedType = 2;
					getExpertPolicyList(detailedType, detailedId);
				}
			}

			@Override
			public void onRefresh() {
				isRefresh = true;
				// The values -1 and -1 ask for the first page, as the initial load does.
				getExpertPolicyList(-1, -1);
			}
		});
		// isRefresh is false here, so the reply is appended to the list that was just cleared.
		getExpertPolicyList(-1, -1);
		return view;
	}

	/**
	 * 请求专家政策条目列表信息接口
	 * 
	 * @param detailedType
	 * @param detailedId
	 */
	private void getExpertPolicyList(int detailedType, int detailedId) {
		ExpertPolicyListProtocol requestProtocol = new ExpertPolicyListProtocol();
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setDetailedType(detailedType);
		requestProtocol.setCityId(relevantCityId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		ManageConfig.getInstance().client.getExpertsPolicyList(requestProtocol);
	}

	/**
	 * 注册专家政策受政
	 */
	private void registerExpertPolicyReceiver() {
		try {
			IntentFilter policyIntentFilter = new IntentFilter(
					"cn.com.midelia.expertspolicy.result");
			context.registerReceiver(expertPolicyReceiver, policyIntentFilter);
		} catch (Exception e) {

		}
		Log.i("Five", "注册registerExpertPolicyReceiver>>>>>>>>>>>>");
	}

	/**
	 * 反注册专家政策受政
	 */
	private void unregisterExpertPolicyReceiver() {
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is swallowed here.
			context.unregisterReceiver(expertPolicyReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * 专家政策停止刷新
	 */
	private void onloadExpertPolicy() {
		if (_PolicyListView != null) {
			// Both indicators are stopped because the reply does not say whether a refresh or a
			// load-more started it.
			_PolicyListView.stopRefresh();
			_PolicyListView.stopLoadMore();
		}
	}

	/**
	 * 专家政策条目列表信息 返回
	 */
	private class ExpertPolicyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			Log.i("Five", "onReceive==========");
			if (isExit) {
				return;
			}

			Serializable objects = intent.getSerializableExtra("expertpolicylistresultprotocol");

			Log.i("Five", "objects等不等于空==" + objects);
			// A missing or wrongly typed extra returns before onloadExpertPolicy, so the
			// indicators keep spinning.
			if (objects == null || !(objects instanceof ExpertPolicyListResultProtocol)) {
				return;
			}
			ExpertPolicyListResultProtocol resultProtocol = (ExpertPolicyListResultProtocol) objects;
			Log.i("Five", "resultProtocol==" + resultProtocol);
			ExpertPolicyItemProtocol[] itemProtocols = resultProtocol.getPolicyItemProtocols();
			Log.i("Five", "itemProtocols.length==" + itemProtocols.length);
			int count = itemProtocols.length;
			if (_PolicyListView != null) {
				// 20 items means another page may exist and pull-up is enabled; 13 items marks the
				// last page and disables it.
				isLoadMorePolicy = (count == PAGE_NUMBER);
				_PolicyListView.setPullLoadEnable(isLoadMorePolicy);
			}
			// A refresh drops the old items first, so the new first page is not appended after
			// them.
			if (isRefresh) {
				isRefresh = false;
				expertPolicyDatas.clear();
			}
			for (int i = 0; i < itemProtocols.length; i++) {
				expertPolicyDatas.add(itemProtocols[i]);
				Log.i("Five", "itemProtocols[i]==" + itemProtocols[i]);
			}
			if (expertsPolicyAdapter != null) {
				expertsPolicyAdapter.notifyDataSetChanged();
			}

			onloadExpertPolicy();
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
