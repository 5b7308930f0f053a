/*
 * Shows one paged list, either market quotations or supply/demand commodity items, picked by the
 * menu name, and keeps it in step with pull-to-refresh and load-more gestures. Requests go out
 * through the shared client in ManageConfig, and answers arrive later as broadcasts. The two
 * receivers registered in onCreate turn those broadcasts into list changes, so requestData and the
 * receivers share the two lists, isRefresh and isLoadMore. A refresh sends the first row's dataId
 * with type 1 and puts the answer at the top; a load-more sends the last row's dataId with type 2
 * and appends the answer. Both receivers are unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.CommodityItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationResultProtocol;
import cn.com.midelia.dangyuan.sy.adapter.SYBusinessPriceAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYCommodityAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's own listener, so XListView calls onRefresh and onLoadMore here directly.
 */
public class MarketPriceFragement extends BaseFragmentSnd implements XListView.IXListViewListener {

	/*
	 *数据的每页条数
	 */
	private final static int pageNumber = 20;
	
	
	/**
	 * Set by the three-argument constructor; null after the no-argument one until onCreate falls
	 * back to the host activity, and used for every view, adapter and toast this class creates.
	 */
	private Context context;


	private View view;
	
	/*
	 * 行情数据集合
	 */
	private List<QuotationItemProtocol> quotationList = new ArrayList<QuotationItemProtocol>();
	/*
	 * 供求数据集合
	 */
	private List<CommodityItemProtocol> commodityList = new ArrayList<CommodityItemProtocol>();
	private XListView _DataListView;
	/**
	 * Either a SYBusinessPriceAdapter over quotationList or a SYCommodityAdapter over
	 * commodityList, chosen once in initView; onLoad refreshes whichever it is.
	 */
	private BaseAdapter adapter;
	/**
	 * Sent as genreId in every request and compared with each broadcast's genreId, so answers for
	 * another menu are dropped.
	 */
	private int menuId;//菜单分类
	/**
	 * Decides both the adapter and which request requestData builds; a name other than the three
	 * handled tab names sends no request at all.
	 */
	private String name;//菜单名字
	/**
	 * Changed only by answers that are not refreshes: a full page of 20 keeps it true, anything
	 * shorter makes it false and hides pull-load, after which onLoadMore just shows the toast.
	 */
	private boolean isLoadMore = true;
	/**
	 * While true, incoming items are put at the front of the list and the load-more state is left
	 * as it was. onRefresh sets it, onLoadMore clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Shows the no-more-data toast; reached from onLoadMore when isLoadMore is false and from
	 * either receiver when an answer holds no items. The no-argument Handler binds to the looper
	 * of the thread that builds the fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(context != null)
			{
				ToastUtils.showShortToast(context,"暂无更多数据");
			}
		}
	};

	public MarketPriceFragement(){
	}

	public MarketPriceFragement(Context context, int MenuItemId, String name){
		this.context = context;
		this.menuId = MenuItemId;
		this.name = name;
	}

	/**
	 * Only menuId and name are saved; context is not, which is why onCreate takes the activity
	 * when it is null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("menuId", menuId);
		outState.putString("name", name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			menuId = savedInstanceState.getInt("menuId", menuId);
			name = savedInstanceState.getString("name", name);
		}
		// Registering here rather than in onCreateView keeps the receivers for the whole fragment
		// lifetime, matched by the unregister calls in onDestroy.
		registerQuotationReceiver();
		registerCommodityReceiver();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.sy_business_countryside, null);
		TextView title_name = (TextView) view.findViewById(R.id.new_main_weather_myhome_city);
		title_name.setText(name);
		Button back = (Button) view.findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//返回上一页
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		initView(view);
		return view;
	}

	/*
	 * 初始化控件
	 */
	private void initView(View view) {
		_DataListView = (XListView) view.findViewById(ResourceUtils.getId(context, "news_xlistview"));
		_DataListView.setXListViewListener(this);
		// Pull-load stays off until an answer that is not a refresh brings a full page.
		_DataListView.setPullLoadEnable(false);//加载功能
		_DataListView.setPullRefreshEnable(true);//下拉功能
		// The preference key is "news" plus the menu id, for example menuId 7 reads "news7".
		_DataListView.setRefreshTime(PreferencesUtils.getString(context, "news" +menuId));
		// Only the quotations tab name gets the quotation adapter; every other name, including
		// both commodity tabs, gets the commodity adapter.
		adapter = "市场行情".equals(name) ? new SYBusinessPriceAdapter(context, quotationList)
				: new SYCommodityAdapter(context, commodityList);
		_DataListView.setAdapter(adapter);
		
		// First load: type 1 with detailedId -1 sends an anchor of -1. Because isRefresh starts
		// false, this answer is appended and sets isLoadMore.
		requestData(name, 1, -1);
	}

	public void onRefresh() {
		// Passing -99 makes requestData take the first row's dataId as the anchor.
		isRefresh = true;
		requestData(name, 1, -99);
	}

	public void onLoadMore() {
		isRefresh = false;
		// isRefresh is cleared before the check so that the next answer is appended and decides
		// isLoadMore again.
		if (!isLoadMore){
			handler.sendEmptyMessage(0);
		}else{
			requestData(name, 2, -99);
		}
	}

	/*
	 * 请求数据
	 */
	private void requestData(String tabName,int detailedType,int detailedId){
		// Each tab builds its own protocol, but the anchor rule is shared: with detailedId -99,
		// type 1 takes the first row's dataId and type 2 the last row's; any other detailedId, or
		// an empty list, leaves the anchor at -1. For example, rows with dataIds 50, 49, 31 give
		// 50 on refresh and 31 on load-more.
		if(tabName.equals("市场行情")){
			int tempId = -1;
			if(detailedId == -99){
				switch (detailedType) {
				case 1: if(quotationList != null && quotationList.size()>0){
					tempId = quotationList.get(0).getDataId();
				}

				break;
				case 2:	if(quotationList != null && quotationList.size()>0){
					tempId = quotationList.get(quotationList.size()-1).getDataId();
				}

				break;
				default:
					break;
				}
			}
			QuotationProtocol requestProtocol = new QuotationProtocol();
			requestProtocol.setGenreId(menuId);
			requestProtocol.setDetailedType(detailedType);
			requestProtocol.setDetailedId(tempId);
			requestProtocol.setPageNumber(pageNumber);
			// This only sends the request; the result comes back later as a broadcast handled by
			// QuotationReceiver.
			ManageConfig.getInstance().client.getQuotationList(requestProtocol);
		}else if(tabName.equals("最新供应")){
			
			int tempId = -1;
			if(detailedId == -99){
				switch (detailedType) {
				case 1: if(commodityList != null && commodityList.size()>0){
					tempId = commodityList.get(0).getDataId();
				}

				break;
				case 2:	if(commodityList != null && commodityList.size()>0){
					tempId = commodityList.get(commodityList.size()-1).getDataId();
				}

				break;
				default:
					break;
				}
			}
			
			
			CommodityProtocol requestProtocol = new CommodityProtocol();
			requestProtocol.setGenreId(menuId);
			// dataType is -1 for the supply tab and 1 for the demand tab below; otherwise the two
			// commodity requests match, and both answers land in commodityList.
			requestProtocol.setDataType(-1);
			requestProtocol.setDetailedType(detailedType);
			requestProtocol.setDetailedId(tempId);
			requestProtocol.setPageNumber(pageNumber);
			ManageConfig.getInstance().client.getCommodityList(requestProtocol);
		}else if(tabName.equals("最新求购")){
			int tempId = -1;
			if(detailedId == -99){
				switch (detailedType) {
				case 1: if(commodityList != null && commodityList.size()>0){
					tempId = commodityList.get(0).getDataId();
				}

				break;
				case 2:	if(commodityList != null && commodityList.size()>0){
					tempId = commodityList.get(commodityList.size()-1).getDataId();
				}

				break;
				default:
					break;
				}
			}
			CommodityProtocol requestProtocol = new CommodityProtocol();
			requestProtocol.setGenreId(menuId);
			requestProtocol.setDataType(1);
			requestProtocol.setDetailedType(detailedType);
			requestProtocol.setDetailedId(tempId);
			requestProtocol.setPageNumber(pageNumber);
			ManageConfig.getInstance().client.getCommodityList(requestProtocol);
		}
	}

	/*
	 * 供求数据接收
	 */
	private class CommodityReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				Serializable serializable = intent.getSerializableExtra("commodityresultprotocol");
				if(serializable != null && serializable instanceof CommodityResultProtocol){
					CommodityResultProtocol resultProtocol = (CommodityResultProtocol) serializable;
					// Answers whose genreId differs from menuId are ignored without stopping the
					// spinners.
					if(resultProtocol.getGenreId() == menuId){

						CommodityItemProtocol[] itemProtocols = resultProtocol.getItemProtocols();

						// Records which gesture caused this answer; a refresh leaves isLoadMore
						// and the pull-load state untouched.
						boolean isFrist = isRefresh;
						// 加载更多判断
						if (!isFrist) {
							// For example, 20 items keep load-more on, while 13 turn it off.
							isLoadMore = itemProtocols.length == pageNumber;
							_DataListView
							.setPullLoadEnable(isLoadMore);
						}

						if (itemProtocols.length > 0) {
							for (int i = 0; i < itemProtocols.length; i++) {
								if (isFrist){
									// Inserting at index i keeps the batch's own order at the top:
									// rows [A, B] plus batch [X, Y] become [X, Y, A, B].
									commodityList.add(i,	itemProtocols[i]);
								} else {
									commodityList.add(itemProtocols[i]);
								}
							}

						}else{
							// An empty batch, on refresh or load-more, only triggers the toast;
							// the list stays as it was.
							handler.obtainMessage().sendToTarget();
						}
						// Runs for every matching answer, empty or not, so the spinners stop in
						// both cases.
						onLoad();
					}
				}
			}
		}
	}

	/*
	 * 行情数据接收
	 */
	private class QuotationReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				Serializable serializable = intent.getSerializableExtra("quotationresultprotocol");
				if(serializable != null && serializable instanceof QuotationResultProtocol){
					QuotationResultProtocol resultProtocol = (QuotationResultProtocol) serializable;
					if(resultProtocol.getGenreId() == menuId ){
						QuotationItemProtocol[] itemProtocols = resultProtocol.getItemProtocols();
						boolean isFrist = isRefresh;
						// 加载更多判断
						if (!isFrist) {
							isLoadMore = itemProtocols.length == pageNumber;
							_DataListView.setPullLoadEnable(isLoadMore);
						}
						
						if (itemProtocols.length > 0) {
							for (int i = 0; i < itemProtocols.length; i++) {
								// Same placement rule as the commodity receiver: a refresh
								// prepends the batch in order, every other answer appends it.
								if (isFrist)
								{
									quotationList.add(i, itemProtocols[i]);
								} else {
									quotationList.add(itemProtocols[i]);
								}
							}
						}else{
							handler.obtainMessage().sendToTarget();
						}
						onLoad();
					}
				}

			}
		}
	}
	
	/**
	 * Created together with the fragment, so the same instances are later registered and
	 * unregistered.
	 */
	private QuotationReceiver quotationReceiver = new QuotationReceiver();
	private CommodityReceiver commodityReceiver = new CommodityReceiver();
	/**
	 * Listens for the commodity result action; an exception while registering is caught and
	 * dropped, and the fragment then gets no commodity answers.
	 */
	private void registerCommodityReceiver() {
		try {
			registerAppReceiver(commodityReceiver,new IntentFilter("cn.com.midelia.commoditylist.result"));
		} catch (Exception e) {
		}
	}
	private void unregisterCommodityReceiver() {
		try {
			// Unregisters through the current activity; exceptions, such as for a receiver that
			// was never registered, are caught and dropped.
			getActivity().unregisterReceiver(commodityReceiver);
		} catch (Exception e) {
		}
	}
	private void registerQuotationReceiver() {
		try {
			registerAppReceiver(quotationReceiver,new IntentFilter("cn.com.midelia.quotationlist.result"));
		} catch (Exception e) {
		}
	}
	private void unregisterQuotationReceiver() {
		try {
			getActivity().unregisterReceiver(quotationReceiver);
		} catch (Exception e) {
		}
	}
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 (API 33) a runtime receiver must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}
	/**
	 * Shared by both receivers: redraws the list from the adapter's backing list and ends
	 * whichever of the refresh and load-more spinners is running.
	 */
	private void onLoad(){
		adapter.notifyDataSetChanged();
		_DataListView.stopRefresh();
		_DataListView.stopLoadMore();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterQuotationReceiver();
		unregisterCommodityReceiver();
	}
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
}
