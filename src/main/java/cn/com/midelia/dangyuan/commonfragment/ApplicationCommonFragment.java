/*
 * Shows the apply items of one menu and pages them in from the server. onCreate sends the first
 * request through ManageConfig's client and registers two broadcast receivers on the activity
 * context; the result receiver turns each matching reply into ApplyItem rows appended to data, and
 * the change receiver only redraws. initUI binds that list to an XListView with MyResourcesAdapter
 * and asks for the next page from the last row's id on load-more. onDestroy unregisters both
 * receivers before dropping the list and adapter.
 */
package cn.com.midelia.dangyuan.commonfragment;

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
import cn.com.midelia.dangyuan.fragment.BaseFragmentSnd;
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
 * 应用程序列表界面（资源列表）
 */
public class ApplicationCommonFragment extends BaseFragmentSnd {

	private View mView;
	/**
	 * Stays -1 with the name-only constructor, so requests then go out with menu id -1 and only
	 * replies carrying menu id -1 are accepted.
	 */
	private int menuId = -1;
	private Context context;
	private XListView listView;
	private List<ApplyItem> data = new ArrayList<ApplyItem>();
	private MyResourcesAdapter adapter; // 自定义适配器
	/**
	 * Static, so every instance shares it: the three-argument constructor sets the city for all
	 * later requests, including those of fragments built with the other constructors.
	 */
	public static int cityId=-1;
	private ApplyReceiver recommendReceiver = new ApplyReceiver(); // 应用程序广播接收者
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();;
	private String menuName;
	public ApplicationCommonFragment(int menuId,String menuName) {
		this.menuId = menuId;
		this.menuName=menuName;
	}
	public ApplicationCommonFragment(int menuId,String menuName,int cityId) {
		this.menuId = menuId;
		this.menuName=menuName;
		this.cityId=cityId;
		System.out.println("cityId---------"+cityId);
	}

	public ApplicationCommonFragment(String menuName) {
		this.menuName=menuName;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_apply, null);
		TextView title=(TextView) mView.findViewById(R.id.tv_version_title_);
		title.setText(menuName);
		TextView backTv=(TextView) mView.findViewById(R.id.back);
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back removes this screen by popping the activity's fragment back stack.
				getActivity().getSupportFragmentManager().popBackStack();
				
			}
		});
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The request and the receivers are made once per fragment; both receivers are unregistered in
	 * onDestroy. The reply comes after initUI, which the result receiver writes into.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		requestData(); //发送网络请求
		registerApplyReceiver(); //注册广播接收者
		registerApplyChangeReceiver();
	}

	/**
	 * Runs each time the view is rebuilt, as when coming back from the back stack: the new list shows
	 * the rows already received.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI(); //初始化UI
	}

	@Override
	public boolean onBackPressed() {
		
		return false;
	}
	/**
	 * 释放资源
	 */
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Receivers are unregistered before data is cleared so no late broadcast writes into a
			// null list; any exception ends the method early, and a garbage collection is
			// requested either way.
			releaseRegisterApplyReceiver();
			releaseRegisterApplyChangeReceiver();
			data = null;
			adapter = null;
			listView = null;
        } catch(Exception e){
            return;
        }finally{
        	Runtime.getRuntime().gc();
        }
	}
	public void initUI() {

		listView = (XListView) getView().findViewById(
				R.id.listview_resources);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// An empty list gives no cursor, so nothing is requested; otherwise detail type 2
				// asks for items after the last row's id.
				if (data.size() > 0) {
					requestServices(2, data.get(data.size() - 1).getId());
				}
			}
		});
		// The adapter wraps the same list the receiver appends to, so notifyDataSetChanged is
		// enough to show new rows.
		adapter = new MyResourcesAdapter(context, data, R.layout.item_resources);
		listView.setAdapter(adapter);
	}

	private void requestData() {

		// Detail type 1 with id -1 asks for the first page.
		requestServices(1, -1);
	}
	private void requestServices(int detailType, int dataId) {

		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		System.out.println("cityId_____表___:"+cityId);
		System.out.println("menuId____表____:"+menuId);
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedType(detailType);
		menuDetailedProtocol.setDetailedId(dataId);
		ManageConfig.getInstance().client.getApply(menuDetailedProtocol);
	}

	/**
	 * 注册应用程序广播接收者
	 */
	private void registerApplyReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.result");
		context.registerReceiver(recommendReceiver, filter);
	}

	/**
	 * 注销应用程序广播
	 */
	private void releaseRegisterApplyReceiver() {

		context.unregisterReceiver(recommendReceiver);
	}

	/**
	 * 注册应用程序状态变化广播
	 */
	private void registerApplyChangeReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.change");
		context.registerReceiver(applyChangeReceiver, filter);
	}

	/**
	 * 释放应用程序状态变化广播
	 */
	private void releaseRegisterApplyChangeReceiver() {

		context.unregisterReceiver(applyChangeReceiver);
	}

	/**
	 * 广播接收者监听应用程序请求结果
	 */
	private class ApplyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Replies arriving while the fragment is hidden are dropped, not queued, so their rows
			// are never added.
			if (!ApplicationCommonFragment.this.isHidden()) {
				ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) intent
						.getSerializableExtra("applyresult");
				// The result action is shared, so replies for another menu's list are ignored.
				if (applyResultProtocol != null && applyResultProtocol.getMenuId() == menuId) {
					ApplyItemProtocol[] applyItemProtocols = applyResultProtocol
							.getApplyItemProtocols();
					if (applyItemProtocols != null) {
						// Load-more stays on only after a full page: a reply of 20 items enables
						// it, one of 7 turns it off as the last page.
						listView.setPullLoadEnable(applyItemProtocols.length == 20);
						for (int i = 0; i < applyItemProtocols.length; ++i) {
							ApplyItemProtocol applyItemProtocol = applyItemProtocols[i];
							ApplyItem applyItem = new ApplyItem(
									applyItemProtocol.getApplyType(),
									applyItemProtocol.getApplyPackage(),
									applyItemProtocol.getApplyUrl(),
									UrlUtil.checkUrl(applyItemProtocol
											.getDetailedIcon()),
									applyItemProtocol.getDetailedName(),
									applyItemProtocol.getDetailedContent(),
									applyItemProtocol.getDetailedId(),
									applyItemProtocol.isCache());
							data.add(applyItem);
						}
					}
				}
				// The redraw runs for every reply seen while visible, including one for another
				// menu or with no items.
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class ApplyChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The null check covers a change broadcast that arrives after registration in onCreate
			// but before initUI has built the adapter.
			if (!ApplicationCommonFragment.this.isHidden() && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
