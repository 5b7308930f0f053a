/*
 * Shows a list of apply items for one menu, picked by the "menuid_menuid" and "menuid_menuname"
 * intent extras. onCreate builds the list, sends a first-page request through the shared
 * ManageConfig client and registers two broadcast receivers. Replies arrive asynchronously as
 * "cn.com.midelia.apply.result" broadcasts, which ApplyReceiver appends to the same list the
 * adapter displays. "cn.com.midelia.apply.change" broadcasts only redraw the rows. Loading more
 * asks for the page after the last item's id, and onDestroy unregisters both receivers.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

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

public class ApplicationCommonActivity extends FragmentActivity{

	/**
	 * Static, so every instance shares one value; onCreate reads it again from ManageConfig so
	 * each launch uses the current city.
	 */
	public static int cityId = ManageConfig.getInstance().cityId;
	/**
	 * Stays -1 when the intent has no "menuid_menuid" extra, and replies are matched against this
	 * value.
	 */
	private int menuId=-1;
	private MyResourcesAdapter adapter;
	private XListView listView;

	/**
	 * The adapter is built on this same list object, so items that ApplyReceiver adds show up once
	 * notifyDataSetChanged runs.
	 */
	private List<ApplyItem> data = new ArrayList<ApplyItem>();
	private String menuName;

	private ApplyReceiver recommendReceiver = new ApplyReceiver();
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_apply);
		
		cityId = ManageConfig.getInstance().cityId;
		menuId=this.getIntent().getIntExtra("menuid_menuid", -1);
		menuName = this.getIntent().getStringExtra("menuid_menuname");
		
		TextView title = (TextView) this.findViewById(R.id.tv_version_title);
		title.setText(menuName);
		
		TextView back = (TextView) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApplicationCommonActivity.this.finish();
			}
		});

		// initUI runs before the receivers are registered because ApplyReceiver uses listView and
		// adapter.
		initUI();
		requestData();
		registerApplyReceiver();
		registerApplyChangeReceiver();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// An exception from unregistering is swallowed, and that skips nulling the fields after
		// it.
		try {
			releaseRegisterApplyReceiver();
			releaseRegisterApplyChangeReceiver();
			data=null;
			adapter=null;
			listView=null;
		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();
		}
		
	}

	public void initUI() {
		
		listView = (XListView) findViewById(R.id.listview_resources);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListViewListener() {
			
			@Override
			public void onLoadMore() {
				// An empty list has no last id to continue from; with a last item of id 57 this
				// sends requestServices(2, 57).
				if (data.size() > 0) {
					// type 2: load the page after the last loaded item
					requestServices(2,
							data.get(data.size() - 1).getId());
				}
			}
				
		});
				
		adapter = new MyResourcesAdapter(this, data,
				R.layout.item_resources);
		listView.setAdapter(adapter);
		
	}
	
	private void requestData(){
		// type 1: first load
		requestServices(1, -1);
	}
	
	/**
	 * Type 1 with id -1 asks for the first page, and type 2 with the last item's id asks for the
	 * next one; the reply comes back as a broadcast, not a return value.
	 */
	private void requestServices(int type, int dataId) {
		
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedType(type);
		menuDetailedProtocol.setDetailedId(dataId);

		ManageConfig.getInstance().client.getApply(menuDetailedProtocol);
	}
	
	private void registerApplyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.apply.result");
		registerReceiver(recommendReceiver, intentFilter);
	}

	private void releaseRegisterApplyReceiver() {
		unregisterReceiver(recommendReceiver);
	}
	
	private void registerApplyChangeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.apply.change");
		registerReceiver(applyChangeReceiver, intentFilter);
	}

	private void releaseRegisterApplyChangeReceiver() {
		unregisterReceiver(applyChangeReceiver);
	}

	private class ApplyChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	private class ApplyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) intent
					.getSerializableExtra("applyresult");

			// The result action is shared, so replies for another menu's list are ignored.
			if (applyResultProtocol != null && applyResultProtocol.getMenuId() == menuId) {
				
				ApplyItemProtocol[] applyItemProtocols = applyResultProtocol
						.getApplyItemProtocols();
				// A null array adds nothing and leaves the load-more setting unchanged; 20 items
				// turn load-more on, and 7 turn it off.
				if (applyItemProtocols != null) {
					// a full page of 20 means more may follow
					listView.setPullLoadEnable(applyItemProtocols.length == 20);
					
					for (int i = 0; i < applyItemProtocols.length; i++) {

						ApplyItemProtocol applyItemProtocol = applyItemProtocols[i];

						// The icon URL is passed through UrlUtil.checkUrl before it is stored in
						// the item.
						ApplyItem applyItem = new ApplyItem(
								applyItemProtocol.getApplyType(),
								applyItemProtocol.getApplyPackage(),
								applyItemProtocol.getApplyUrl(),
								UrlUtil.checkUrl(applyItemProtocol.getDetailedIcon()),
								applyItemProtocol.getDetailedName(),
								applyItemProtocol.getDetailedContent(),
								applyItemProtocol.getDetailedId(),applyItemProtocol.isCache());
						data.add(applyItem);
					}
					
				}
			}
			// Runs even when the reply was ignored, so the list is redrawn for every result
			// broadcast.
			adapter.notifyDataSetChanged();

		}
		
	}
}
