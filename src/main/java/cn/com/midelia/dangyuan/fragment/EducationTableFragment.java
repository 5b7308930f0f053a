/*
 * Shows a paged list of apply items for one menu. onCreate restores menuId and menuName, retains
 * the instance, reads the city id from ManageConfig, and registers two receivers on the
 * application context. Requests go out through ManageConfig's client. Their results come back as
 * the "cn.com.midelia.apply.result" broadcast, which appends to data and refreshes the adapter,
 * while "cn.com.midelia.apply.change" only refreshes it. Loading more asks for the page after the
 * last item's id, and onDestroy unregisters both receivers.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/**
 * 教育   不同类型Fragment
 */
public class EducationTableFragment extends Fragment {
	/**
	 * The adapter holds this list and ApplyReceiver appends to it. Because the instance is
	 * retained, the list survives view recreation.
	 */
	private List<ApplyItem> data = new ArrayList<ApplyItem>();
	/**
	 * Stays -1 unless the two-argument constructor set it (or saved state restored it). It is
	 * sent as the menu id in every request.
	 */
	private int menuId = -1;
	/**
	 * Read once in onCreate from ManageConfig and then sent with every request.
	 */
	private int cityId = -1;
	private Context context;
	private MyResourcesAdapter adapter;
	private XListView listView;
	/**
	 * Both receivers live as long as the fragment. They are registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private ApplyReceiver recommendReceiver = new ApplyReceiver();
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();
	private String menuName;
	public EducationTableFragment(){
	}
	public EducationTableFragment(String menuName){
		this.menuName = menuName;
	}
	public EducationTableFragment(int menuId,String menuName){
		this.menuId = menuId;
		this.menuName = menuName;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		View contentView = inflater.inflate(R.layout.fragment_apply, null);
		TextView   title = (TextView)contentView.findViewById(R.id.tv_version_title);
		title.setText(menuName);
		TextView back = (TextView) contentView.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		initUI(contentView);
		// The first page is requested only while no items are loaded. Results arrive later
		// through the "cn.com.midelia.apply.result" broadcast.
		if (data.isEmpty()) {
			requestData();
		} else {
			// A retained instance that is rebuilding its view re-enables loading more only when
			// the count is a whole number of 20-item pages. For example, 40 items enables it,
			// while 45 means the last page was short.
			listView.setPullLoadEnable(data.size() % 20 == 0);
		}
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore them if the instance is recreated.
		outState.putInt("menuId", menuId);
		outState.putString("menuName", menuName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current field values serve as defaults when a key is absent.
			menuId = savedInstanceState.getInt("menuId", menuId);
			menuName = savedInstanceState.getString("menuName", menuName);
		}
		// Since the instance is retained, onCreate and onDestroy do not rerun on a configuration
		// change, so the data and the receiver registrations persist.
		setRetainInstance(true);
		// Set here because the receivers registered just below need a context before onCreateView
		// runs.
		context = getActivity();
		cityId = ManageConfig.getInstance().cityId;
		registerApplyReceiver();
		registerApplyChangeReceiver();
	}

	private void requestData() {
		// The first page is type 1 with no anchor id (-1).
		requestServices(1, -1);
	}

	private void requestServices(int detailedType, int detailedId) {
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		System.out.println("cityId_____表___:"+cityId);
		System.out.println("menuId____表____:"+menuId);
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedType(detailedType);
		menuDetailedProtocol.setDetailedId(detailedId);
		// Nothing is returned here. The result arrives later as a broadcast that ApplyReceiver
		// handles.
		ManageConfig.getInstance().client.getApply(menuDetailedProtocol);
	}

	public void initUI(View contentView) {
		listView = (XListView) contentView.findViewById(R.id.listview_resources);
		// Pull-to-refresh stays off. Loading more stays off until ApplyReceiver sees a full page.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// The guard skips an empty list. Otherwise the next page is type 2, anchored on
				// the last item's id; for example, if the last id is 857 the call is
				// requestServices(2, 857).
				if (data.size() > 0) {
					requestServices(2, data.get(data.size() - 1).getId());
				}
			}
		});

		// The adapter wraps data itself, so appending to data and then notifying is enough to
		// update the list.
		adapter = new MyResourcesAdapter(context, data, R.layout.item_resources);
		listView.setAdapter(adapter);
	}

	private void registerApplyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.result");
		// Registration uses the application context, which is not tied to the activity's lifetime.
		context.getApplicationContext().registerReceiver(recommendReceiver, filter);
	}

	private void releaseRegisterApplyReceiver() {
		context.getApplicationContext().unregisterReceiver(recommendReceiver);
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
		// Any exception from unregistering or clearing is ignored, so the gc request in finally
		// still runs.
		try {
			releaseRegisterApplyReceiver();
			releaseRegisterApplyChangeReceiver();
			data = null;
			adapter = null;
			listView = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private class ApplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A hidden fragment drops the result instead of holding it for later.
			if (isHidden()) {
				return;
			}
			ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) intent.getSerializableExtra("applyresult");
			if (applyResultProtocol != null) {
				ApplyItemProtocol[] applyItemProtocols = applyResultProtocol.getApplyItemProtocols();
				if (applyItemProtocols != null) {
					// 满一页(20条)时才允许继续加载更多
					listView.setPullLoadEnable(applyItemProtocols.length == 20);
					for (int i = 0; i < applyItemProtocols.length; i++) {
						ApplyItemProtocol applyItemProtocol = applyItemProtocols[i];
						ApplyItem applyItem = new ApplyItem(applyItemProtocol.getApplyType(), applyItemProtocol.getApplyPackage(), applyItemProtocol.getApplyUrl(),
								UrlUtil.checkUrl(applyItemProtocol.getDetailedIcon()), applyItemProtocol.getDetailedName(), applyItemProtocol.getDetailedContent(), applyItemProtocol.getDetailedId(), applyItemProtocol.isCache());
						data.add(applyItem);
					}
				}
			}
			// The adapter is notified even when the broadcast carried no items.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * This is not an override here, and it always reports that back is not intercepted.
	 */
	public boolean onBackPressed() {
		return false;
	}

	private class ApplyChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter is null after onDestroy, so a late broadcast is ignored.
			if (isHidden() || adapter == null) {
				return;
			}
			adapter.notifyDataSetChanged();
		}
	}
}
