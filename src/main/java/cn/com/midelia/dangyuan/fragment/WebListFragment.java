/*
 * Shows a paged list of apply items for one menu and city, loading pages from the client and
 * receiving the results by broadcast. onCreate retains the instance, reads the city and registers
 * two receivers on the application context; onCreateView builds the list and requests the first
 * page only if no items are loaded yet. requestServices sends the request, and ApplyReceiver
 * appends each returned item to data, which the adapter shows. A page of exactly 20 items enables
 * load-more, whose callback asks for the page after the last item's id. onDestroy unregisters both
 * receivers.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyResourcesAdapter;
import cn.com.midelia.dangyuan.entity.ApplyItem;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class WebListFragment extends BaseFragmentSnd {
	private Context context;// 上下文对象
	private XListView listView;

	private MyResourcesAdapter adapter;
	/**
	 * Shared by the adapter and ApplyReceiver; because the instance is retained, it survives view
	 * re-creation and lets onCreateView skip the first request.
	 */
	private List<ApplyItem> data = new ArrayList<ApplyItem>();// list数据
	/**
	 * Stays -1 when built with the name-only or no-argument constructor, unless a saved state
	 * supplies a value.
	 */
	private int menuId = -1;
	private int cityId = -1;// 地市ID

	private ApplyReceiver recommendReceiver = new ApplyReceiver();// 广播接受对象
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();// 广播接受对象

	private String menuName;

	public WebListFragment() {
	}

	public WebListFragment(int menuId, String menuName) {
		this.menuId = menuId;
		this.menuName = menuName;
	}

	public WebListFragment(String menuName) {
		this.menuName = menuName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apply, null);
		TextView title_text = (TextView)view.findViewById(R.id.tv_version_title);
		title_text.setText(menuName);
		TextView back_icon = (TextView)view.findViewById(R.id.back);
		back_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		initUI(view);
		// The first batch is requested only while no items are loaded.
		if (data.isEmpty()) {
			requestData();
		} else {
			// On a rebuilt view, load-more follows whether the count is a whole number of pages:
			// 40 items gives 40 % 20 == 0 and enables it, while 35 items disables it.
			listView.setPullLoadEnable(data.size() % 20 == 0);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so menu id and name survive when the fragment is re-created from
		// saved state.
		outState.putInt("menuId", menuId);
		outState.putString("menuName", menuName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current field value is the default when a key is absent.
			menuId = savedInstanceState.getInt("menuId", menuId);
			menuName = savedInstanceState.getString("menuName", menuName);
		}
		// A retained instance keeps data, adapter and the registered receivers across activity
		// re-creation, so onCreate and onDestroy do not run again on a configuration change.
		setRetainInstance(true);
		context = getActivity();
		cityId = ManageConfig.getInstance().cityId;
		registerApplyReceiver();
		registerApplyChangeReceiver();
	}

	private void requestData() {
		// Detailed type 1 with id -1 asks for the first page; onLoadMore uses type 2 with the last
		// item's id.
		requestServices(1, -1);
	}

	private void requestServices(int detailedType, int id) {
		MenuDetailedProtocol mdProtocol = new MenuDetailedProtocol();
		mdProtocol.setCityId(cityId);
		mdProtocol.setMenuId(menuId);
		mdProtocol.setDetailedType(detailedType);
		mdProtocol.setDetailedId(id);
		// Nothing is returned here; the result arrives as the "cn.com.midelia.apply.result"
		// broadcast handled by ApplyReceiver.
		ManageConfig.getInstance().client.getApply(mdProtocol);
	}

	public void initUI(View view) {
		listView = (XListView) view.findViewById(R.id.listview_resources);
		// Pull-to-refresh is never used; load-more stays off until a full page of 20 arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		listView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// The next page is keyed on the last loaded item's id, so an empty list cannot
				// request one.
				if (data.size() > 0) {
					// load the page after the last item shown
					requestServices(
							2,
							data.get(data.size() - 1).getId());

				}
			}
		});
		adapter = new MyResourcesAdapter(context, data, R.layout.item_resources);
		listView.setAdapter(adapter);
	}

	private class ApplyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// While the fragment is hidden the broadcast is ignored, and its items are not added
			// to data.
			if (!isHidden()) {
				ApplyResultProtocol result = (ApplyResultProtocol) intent
						.getSerializableExtra("applyresult");
				if (result != null) {
					ApplyItemProtocol[] items = result.getApplyItemProtocols();
					if (items != null) {
						// Exactly 20 items counts as a full page with possibly more to load; 20
						// enables load-more, 7 disables it.
						if (items.length == 20) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						for (int i = 0; i < items.length; i++) {
							ApplyItemProtocol itemP = items[i];
							
							// Each item's icon URL is passed through UrlUtil.checkUrl before it is
							// stored.
							ApplyItem item = new ApplyItem(
									itemP.getApplyType(), itemP.getApplyPackage(),
									itemP.getApplyUrl(), UrlUtil.checkUrl(itemP.getDetailedIcon()),
									itemP.getDetailedName(),
									itemP.getDetailedContent(),
									itemP.getDetailedId(), itemP.isCache());
							data.add(item);
						}
					}
				}
				// Runs even when the result or its items are null, so the list redraws with
				// whatever it already holds.
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void registerApplyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.result");
		// Registered on the application context, which outlives the activities that a retained
		// instance passes through. It is unregistered in onDestroy with the same context.
		context.getApplicationContext().registerReceiver(recommendReceiver, filter);
	}

	private void releaseRegisterApplyReceiver() {
		context.getApplicationContext().unregisterReceiver(recommendReceiver);
	}

	private class ApplyChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the existing rows; data is left unchanged.
			if (!isHidden()) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void registerApplyChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.change");
		context.getApplicationContext().registerReceiver(applyChangeReceiver, filter);
	}

	private void releaseRegisterApplyChangeReceiver() {
		context.getApplicationContext().unregisterReceiver(applyChangeReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The registrations made in onCreate are undone with the same application context.
		try {
			releaseRegisterApplyReceiver();
			releaseRegisterApplyChangeReceiver();
			data = null;
			adapter = null;
			listView = null;
		} catch (Exception e) {
			// Any exception, for example from unregistering a receiver that is not registered,
			// ends the method quietly; the finally block still runs.
			return;
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * 返回按钮事件
	 * 
	 * @return 返回true表示事件消费掉，不再被activity响应； 返回false表示事件未被fragment处理，会被activity的onBackPressed()处理
	 */
	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press to the activity's onBackPressed().
		return false;
	}
}
