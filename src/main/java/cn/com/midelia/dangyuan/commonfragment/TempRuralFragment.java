/*
 * Shows a paged list of apply items for one menu. The request goes out through the ManageConfig
 * client, and the results come back as broadcasts. onCreateView builds the title bar and
 * onActivityCreated sets up the list. onActivityCreated then asks for the first page (type 1, id
 * -1) and registers two receivers. ApplyReceiver appends each page to the data list the adapter
 * reads. Load-more is turned on only after a page of exactly 20 items, and it asks for the page
 * after the last item's id (type 2). ApplyChangeReceiver only redraws, and onDestroy unregisters
 * both receivers.
 */
package cn.com.midelia.dangyuan.commonfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyResourcesAdapter;
import cn.com.midelia.dangyuan.context.Contexts;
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

public class TempRuralFragment extends BaseFragmentSnd {

	/**
	 * Public and static, so one value is shared by every instance of this fragment. This class
	 * only reads it, sending it with each request, and it stays -1 until something assigns it.
	 */
	public static int cityId = -1;
	/**
	 * Stays -1 when the no-arg or the name-only constructor is used, unless a saved state restores
	 * it.
	 */
	private int menuId = -1;
	private XListView listView;
	private MyResourcesAdapter adapter;
	
	
	private Context context;
	private View mView;
	/**
	 * The same list object is handed to the adapter, so appending here and then calling
	 * notifyDataSetChanged is enough to show new rows. onDestroy sets it to null.
	 */
	private List<ApplyItem> data = new ArrayList<ApplyItem>();
	/**
	 * Each receiver is created once per fragment, because unregisterReceiver must be given the
	 * same instance that was registered.
	 */
	private ApplyReceiver recommendReceiver = new ApplyReceiver();
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();
	private String menuName;
	/**
	 * A recreated fragment comes through here with menuId -1 and menuName null, and only
	 * onCreate's restore fills them back in.
	 */
	public TempRuralFragment() {
	}
	public TempRuralFragment(int menuId,String menuName) {
		this.menuId = menuId;
		this.menuName = menuName;
	}
	public TempRuralFragment(String menuName) {
		this.menuName = menuName;
	}
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// These two keys are read back in onCreate, so the names must stay in step.
			outState.putInt("menuId", menuId);
			outState.putString("menuName", menuName);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				// The current field is passed as the default, so a missing key keeps the value the
				// constructor set.
				menuId = savedInstanceState.getInt("menuId", menuId);
				menuName = savedInstanceState.getString("menuName", menuName);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with no parent, so the root's layout params are not resolved against the
			// container.
			mView  = inflater.inflate(R.layout.fragment_temp_rural, null);
			TextView title = (TextView) mView.findViewById(R.id.tv_version_title_);
			title.setText(menuName);
			TextView textView = (TextView) mView.findViewById(R.id.back);
			textView.setOnClickListener(new View.OnClickListener() {
			    
				@Override
				public void onClick(View v) {
					// Back goes to the previous back-stack entry rather than finishing the
					// activity.
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			return mView;
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The order matters here. The context must be set before initUI builds the adapter and
			// before the receivers are registered with it. initUI must also run before any
			// request, so listView and adapter exist when a result broadcast arrives.
			context = getActivity();
			initUI();
			requestData();
			registerApplyReceiver();
			registerApplyChangeReceiver();
		}
		
		
		@Override
		public boolean onBackPressed() {
			return false;
		}
		
		
	private class ApplyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A hidden fragment ignores the result completely, including the redraw, so that page
			// is never added.
			if(!isHidden())
			{
				// If the "applyresult" extra is missing, this is null; nothing is appended, but
				// the list is still redrawn.
				ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) arg1.getSerializableExtra("applyresult");
				if(applyResultProtocol != null)
				{
					ApplyItemProtocol[] applyItemProtocols = applyResultProtocol.getApplyItemProtocols();
					if(applyItemProtocols != null)
					{
						// Only a full page of 20 suggests more may exist. For example, 20 items
						// turn load-more on, while 13 items or an empty array turn it off.
						listView.setPullLoadEnable(applyItemProtocols.length == 20 ? true : false);
						for(int i =0 ;i < applyItemProtocols.length ; i++)
						{
							ApplyItemProtocol applyItemProtocol = applyItemProtocols[i];
							// Each protocol entry is copied into a new ApplyItem, with the icon
							// passed through UrlUtil.checkUrl. Items are appended, so pages build
							// up in the order they arrive.
							ApplyItem applyItem = new ApplyItem(applyItemProtocol.getApplyType(), applyItemProtocol.getApplyPackage(), applyItemProtocol.getApplyUrl(), UrlUtil.checkUrl(applyItemProtocol.getDetailedIcon()), applyItemProtocol.getDetailedName(), applyItemProtocol.getDetailedContent(), applyItemProtocol.getDetailedId(), applyItemProtocol.isCache());
							data.add(applyItem);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If the first unregister throws, the second is not attempted and the fields keep their
		// values, because the catch returns. The finally block still asks for a garbage
		// collection.
		try {
			releaseRegisterApplyReceiver();
			releaseRegisterApplyChangeReceiver();
			data = null;
			adapter = null;
			listView = null;
		} catch (Exception e) {
			return;
		}finally {
			Runtime.getRuntime().gc();
		}
	}
	
	
	public void initUI() {
		// getView() is non-null only after onCreateView, which is why this runs from
		// onActivityCreated.
		View contentView = getView();
		listView = (XListView) contentView.findViewById(R.id.listview_resources);
		// Pull-to-refresh stays off for good, and load-more stays off until ApplyReceiver sees a
		// full page.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				// With no items there is no last id to page from, so the request is skipped.
				if(data.size() > 0)
				{
					// type 2: load the page after the last item shown
					requestServices(2, data.get(data.size() - 1).getId());
				}
			}
		});
		// Shown by the list whenever the adapter has no rows, including before the first page
		// arrives.
		listView.setEmptyView(contentView.findViewById(R.id.data_empty_imageview));
		adapter = new MyResourcesAdapter(context,data,R.layout.item_resources);
		listView.setAdapter(adapter);
	}
	
	private void requestData() {
		// type 1: first load
		requestServices(1,-1);
	}
	
	/**
	 * Sends the request and returns nothing. This fragment takes in results only through
	 * ApplyReceiver, registered for Contexts.ReceiveApplyResult.
	 */
	private void requestServices(int detailedType,int detailedId)
	{
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		System.out.println("cityId_____表___:" +cityId);
		System.out.println("menuId____表____:" +menuId);
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedType(detailedType);
		menuDetailedProtocol.setDetailedId(detailedId);
		ManageConfig.getInstance().client.getApply(menuDetailedProtocol);
	}
	
	
	private void registerApplyReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contexts.ReceiveApplyResult);
		registerAppReceiver(recommendReceiver, filter);
	}
	
	/**
	 * From API 33 (TIRAMISU), a receiver registered at runtime must state whether it is exported.
	 * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, while older versions use
	 * the two-argument call.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	
	private void releaseRegisterApplyReceiver()
	{
		// This must be the same instance passed to registerAppReceiver; Android throws if the
		// receiver is not registered.
		context.unregisterReceiver(recommendReceiver);
	}
	
	
	/**
	 * Redraws the current rows without fetching anything, so any change must already be in the
	 * data list's items.
	 */
	private class ApplyChangeReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The adapter check covers broadcasts that arrive after onDestroy has cleared the
			// field.
			if(!isHidden() && adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	private void registerApplyChangeReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Contexts.ReceiveApplyChange);
		registerAppReceiver(applyChangeReceiver, filter);
	}
	
	private void releaseRegisterApplyChangeReceiver()
	{
		context.unregisterReceiver(applyChangeReceiver);
	}
}
