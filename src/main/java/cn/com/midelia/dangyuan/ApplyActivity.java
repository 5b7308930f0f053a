/*
 * Shows the apply list for the menu given by the "menuid" extra, together with a message-count
 * badge and radio-button navigation. onCreate builds the list, registers two broadcast receivers
 * and then sends the first-page request through the shared ManageConfig client.
 * "cn.com.midelia.apply.result" broadcasts carry the pages, and ApplyReceiver appends them to the
 * list the adapter draws. "cn.com.midelia.apply.change" broadcasts only redraw. onDestroy
 * unregisters both receivers and clears the fields.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyResourcesAdapter;
import cn.com.midelia.dangyuan.entity.ApplyItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ApplyActivity extends BaseActivity{

	private MyResourcesAdapter adapter;
	private XListView listView;
	private List<ApplyItem> data = new ArrayList<ApplyItem>();

	/**
	 * -1 is the default when the intent has no "menuid" extra; replies are compared with this
	 * value.
	 */
	private int menuId = -1;
	/**
	 * Filled from ManageConfig in onCreate and sent with every request.
	 */
	private int cityId = -1;
	
	private TextView messageTextView;
	
	private ApplyReceiver recommendReceiver = new ApplyReceiver();
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
		// The layout is looked up at runtime by its name, "resources", through VersionTools rather
		// than by a compiled id.
		setContentView(VersionTools.getIdByName(this,"resources","layout"));
		menuId = this.getIntent().getIntExtra("menuid", -1);
		cityId = ManageConfig.getInstance().cityId;
		init();
		// Both receivers are registered before requestData, so a reply cannot be sent before
		// anything is listening for it.
		registerApplyReceiver();
		registerApplyChangeReceiver();
		requestData();
	}

	private void requestData() {
		// type 1: first load
		requestServices(1,
				-1);
	}

	private void requestServices(int type, int dataId) {
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedType(type);
		menuDetailedProtocol.setDetailedId(dataId);

		ManageConfig.getInstance().client.getApply(menuDetailedProtocol);
	}

	public void init() {
		messageTextView = (TextView) findViewById(R.id.message_number);
		messageTextView.setBackgroundResource(R.drawable.message_number);
		// The badge shows MainActivity.count as read once here; it does not change while this
		// screen is open, and a count of 0 hides it.
		int message = MainActivity.count;
		messageTextView.setText(String.valueOf(message));
		if (message == 0)
			messageTextView.setVisibility(View.GONE);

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
					requestServices(
							2,
							data.get(data.size() - 1).getId());
				}
			}

		});

		adapter = new MyResourcesAdapter(this, data, R.layout.item_resources);
		listView.setAdapter(adapter);

		// Each navigation listener is attached only if its view exists in the loaded layout, since
		// the layout is picked by name.
		OnCheckedChange onCheckedChange = new OnCheckedChange(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.radiogroup);
		if (null != group) {
			group.setOnCheckedChangeListener(onCheckedChange);
		}
		// One BackMainListener handles clicks on both the message radio button and the
		// message_radioButton view.
		BackMainListener backMain = new BackMainListener(this);
		RadioButton radioButton = (RadioButton) findViewById(R.id.message);
		if (null != radioButton) {
			radioButton.setOnClickListener(backMain);
		}
		View _View = findViewById(R.id.message_radioButton);
		if (null != _View) {
			_View.setOnClickListener(backMain);
		}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The unregister calls sit outside the try, so a failure here is not swallowed by the
		// empty catch below.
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
				// A null array adds nothing and leaves load-more unchanged; a full page of 20
				// turns it on, and a shorter page such as 12 turns it off.
				if (applyItemProtocols != null) {
					// a full page of 20 means more may follow
					listView.setPullLoadEnable(applyItemProtocols.length == 20);
					for (int i = 0; i < applyItemProtocols.length; i++) {
						ApplyItemProtocol applyItemProtocol = applyItemProtocols[i];
						// The checked icon URL is written back into the protocol object before it
						// is copied into the new ApplyItem.
						applyItemProtocol
								.setDetailedIcon(UrlUtil
										.checkUrl(applyItemProtocol
												.getDetailedIcon()));
						ApplyItem applyItem = new ApplyItem(
								applyItemProtocol.getApplyType(),
								applyItemProtocol.getApplyPackage(),
								applyItemProtocol.getApplyUrl(),
								applyItemProtocol.getDetailedIcon(),
								applyItemProtocol.getDetailedName(),
								applyItemProtocol.getDetailedContent(),
								applyItemProtocol.getDetailedId(),applyItemProtocol.isCache());
						data.add(applyItem);
					}
				}
			}
			// Runs even when the reply was ignored, so every result broadcast redraws the list.
			adapter.notifyDataSetChanged();

		}

	}
}
