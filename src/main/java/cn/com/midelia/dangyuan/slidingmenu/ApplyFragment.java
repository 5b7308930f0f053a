/*
 * Shows the apply items for one menu and city in an XListView. The first view requests page one
 * through the client's getApply; the answer arrives later as the "cn.com.midelia.apply.result"
 * broadcast, whose items are appended to data and shown through the adapter. A second broadcast,
 * "cn.com.midelia.apply.change", only redraws the existing rows. Both receivers are registered in
 * onCreate on the activity context and unregistered in onDestroy. The instance is retained, so
 * data survives view re-creation and is not fetched again.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * 办事模块
 * 
 * 
 */

@SuppressLint("ValidFragment")
public class ApplyFragment extends BaseFragment {

	private Context context;

	private XListView listView;

	private List<ApplyItem> data = new ArrayList<ApplyItem>();

	private MyResourcesAdapter adapter;

	/**
	 * Stays -1 when the no-argument constructor is used, and is sent as-is in every request.
	 */
	private int menuId = -1;

	private int cityId = -1;

	private ApplyReceiver recommendReceiver = new ApplyReceiver();

	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();

	public ApplyFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_apply, null);
		initUI(contentView);
		// Because the instance is retained, a recreated view reuses the loaded items instead of
		// requesting them again.
		if (data.isEmpty()) {
			requestData();
		}

		return contentView;
	}

	/**
	 * menuId is held only in this field, not in fragment arguments.
	 */
	public ApplyFragment(int menuId) {
		this.menuId = menuId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the instance retained, onCreate runs once, so each receiver is registered once.
		setRetainInstance(true);

		context = getActivity();

		// Read once at creation; a later change to the configured city is not reflected in
		// requests.
		cityId = ManageConfig.getInstance().cityId;

		registerApplyReceiver();

		registerApplyChangeReceiver();
	}

	private void requestData() {

		// Type 1 with id -1 asks for the first page.
		requestServices(1, -1);

	}

	/**
	 * Sends the request and returns at once; results come back only through ApplyReceiver. Type 1
	 * asks for the first page and type 2 for the page after dataId.
	 */
	private void requestServices(int type, int dataId) {

		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedType(type);

		menuDetailedProtocol.setDetailedId(dataId);

		ManageConfig.getInstance().client.getApply(menuDetailedProtocol);

	}

	public void initUI(View contentView) {

		listView = (XListView) contentView.findViewById(R.id.listview_resources);

		// Loading more stays off until a result page arrives with exactly 20 items.
		listView.setPullRefreshEnable(false);

		listView.setPullLoadEnable(false);

		listView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// The last item's id acts as the cursor: with 20 items whose last id is 57, this
				// requests type 2 after 57.
				if (data.size() > 0) {
					requestServices(2, data.get(data.size() - 1).getId());
				}
			}
		});

		adapter = new MyResourcesAdapter(context, data, R.layout.item_resources);

		listView.setAdapter(adapter);

	}

	private void registerApplyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.result");
		context.registerReceiver(recommendReceiver, filter);
	}

	private void releaseRegisterApplyReceiver() {
		context.unregisterReceiver(recommendReceiver);
	}

	private void registerApplyChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.change");
		context.registerReceiver(applyChangeReceiver, filter);
	}

	private void releaseRegisterApplyChangeReceiver() {
		context.unregisterReceiver(applyChangeReceiver);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; the empty catch swallows
		// that, and the fields are then left as they were.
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

	private class ApplyChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// While hidden, change notifications are dropped; the rows are redrawn at the next
			// notify.
			if (ApplyFragment.this.isHidden())
				return;
			
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	// 响应从后台过来的广播，刷新页面
	private class ApplyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A result page that arrives while the fragment is hidden is dropped, not queued.
			if (ApplyFragment.this.isHidden())
				return;
			// UI无界面不接收广播
			// 获取广播里传递过来的数据对象
			ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) intent
					.getSerializableExtra("applyresult");
			// 如果数据对象不为空
				if (applyResultProtocol != null) {
					ApplyItemProtocol[] applyItemProtocols = applyResultProtocol
							.getApplyItemProtocols();
						if (applyItemProtocols != null) {
							// 设置是否支持滚动刷新
							listView.setPullLoadEnable(applyItemProtocols.length == 20);
							for (int i = 0; i < applyItemProtocols.length; i++) {
								// 从广播接收者里获取对象
								ApplyItemProtocol applyItemProtocol = applyItemProtocols[i];
								// 为实体对象赋值
								ApplyItem applyItem = new ApplyItem(
										applyItemProtocol.getApplyType(),
										applyItemProtocol.getApplyPackage(),applyItemProtocol.getApplyUrl(),
										UrlUtil.checkUrl(applyItemProtocol
												.getDetailedIcon()),
										applyItemProtocol.getDetailedName(),
										applyItemProtocol.getDetailedContent(),
										applyItemProtocol.getDetailedId(),applyItemProtocol.isCache());
								// Items are only appended, never cleared, so successive pages
								// accumulate in order.
								data.add(applyItem);

							}
						}

				}
				// The adapter is notified even when the broadcast carried no result object.
				adapter.notifyDataSetChanged();
			
		}

	}
}
