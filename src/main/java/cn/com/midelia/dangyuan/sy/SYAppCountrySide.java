/*
 * Shows a list of apply items for one menu and a fixed city. onCreate reads the menu id, sets up
 * the XListView over a shared data list, registers two receivers and asks the client for the first
 * results. Results come back as broadcasts: ApplyReceiver keeps only those whose city and menu ids
 * match, appends them to data and refreshes the adapter. Scrolling to the end requests more after
 * the last item's id. onDestroy unregisters both receivers and clears the fields.
 */
package cn.com.midelia.dangyuan.sy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class SYAppCountrySide extends SyBaseActivity {

	private XListView listView;
	private MyResourcesAdapter adapter;
	private TextView messageTextView;
	private RelativeLayout myRelayout;
	/**
	 * Backs the adapter directly, so appending here and then calling notifyDataSetChanged is what
	 * updates the list.
	 */
	private List<ApplyItem> data = new ArrayList<ApplyItem>();
	private int menuId = -1;
	private int cityId = -1;

	private ApplyReceiver recommendReceiver = new ApplyReceiver();
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sy_appcountryside);
		menuId = getIntent().getIntExtra("menuid", -1);
		Log.i("lihua", "获取的menuId是"+menuId);
		// The city id is set here rather than taken from the intent, and incoming results must
		// carry this same value to be shown.
		cityId = 274;
		Button btnback = (Button) findViewById(R.id.backButton);
		btnback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		init();
		registerApplyReceiver();
		registerApplyChangeReceiver();
		requestData();
	}
	private void requestData() {
		// The initial request uses type 1 and -1 as the item id; load-more requests use type 2.
		requestServices(1, -1);
	}
	private void requestServices(int type, int dataId) {
		final MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedType(type);
		menuDetailedProtocol.setDetailedId(dataId);
		ManageConfig.getInstance().client.getApply(menuDetailedProtocol);
	}
	
	
	
	public void init() {
        myRelayout = (RelativeLayout)findViewById(R.id.sy_topLayout);
        myRelayout.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.listview_resources);
		// Load-more stays off until ApplyReceiver sees a result of exactly 20 items.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListViewListener() {
			public void onLoadMore() {
				// With an empty list there is no last id, so no request is made. Otherwise the
				// last item's id is sent with type 2; for example, a list ending at id 57 requests
				// type 2, id 57.
				if (data.size() > 0) {
					requestServices(2, data.get(data.size() - 1).getId());
				}
			}
		});
		adapter = new MyResourcesAdapter(this, data, R.layout.item_resources);
		listView.setAdapter(adapter);
	}
	private void registerApplyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.result");
		registerReceiver(recommendReceiver, filter);
	}

	private void releaseRegisterApplyReceiver() {
		unregisterReceiver(recommendReceiver);
	}

	private void registerApplyChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.change");
		registerReceiver(applyChangeReceiver, filter);
	}

	private void releaseRegisterApplyChangeReceiver() {
		unregisterReceiver(applyChangeReceiver);
	}

	private class ApplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) intent.getSerializableExtra("applyresult");
			if (applyResultProtocol != null) {
				if (applyResultProtocol.getCityId() == cityId && applyResultProtocol.getMenuId() == menuId) {
					ApplyItemProtocol[] applyItemProtocols = applyResultProtocol.getApplyItemProtocols();
					if (applyItemProtocols != null) {
						// Exactly 20 items enables load-more and any other count disables it; for
						// example, 20 items keep paging on and 7 items turn it off.
						listView.setPullLoadEnable(applyItemProtocols.length == 20);
						for (int i = 0; i < applyItemProtocols.length; i ++) {
							ApplyItemProtocol applyItemProtocol =  applyItemProtocols[i];
							applyItemProtocol.setDetailedIcon(UrlUtil.checkUrl(applyItemProtocol.getDetailedIcon()));
							ApplyItem applyItem = new ApplyItem(applyItemProtocol.getApplyType(), applyItemProtocol.getApplyPackage(), applyItemProtocol.getApplyUrl(), applyItemProtocol.getDetailedIcon()
									, applyItemProtocol.getDetailedName(), applyItemProtocol.getDetailedContent(), applyItemProtocol.getDetailedId(), applyItemProtocol.isCache());
							data.add(applyItem);
						}
					}
				}
			}
			// Notifies even when the broadcast is null or belongs to another city or menu.
			adapter.notifyDataSetChanged();
		}
	}


	private class ApplyChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws existing rows; no data is fetched or changed here.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered before the fields are nulled, so no later broadcast
		// reaches a null adapter or list.
		releaseRegisterApplyReceiver();
		releaseRegisterApplyChangeReceiver();
		try {
			data = null;
			adapter = null;
			listView = null;
			messageTextView = null;
			menuId = -1;
			cityId = -1;
		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();
		}
		
	}

}
