/*
 * Shows a paged list of survey entries loaded through the shared client. onCreate resets the
 * static Util.parentId to 0, registers the result receiver and sends the first request. The
 * receiver appends each result page only while Util.parentId is still 0. Load-more continues from
 * the last item's id, and pull-to-load is enabled only after a response of exactly 20 entries.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MySurveyAdapter;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.census.CensusItemProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SurveyFragment extends BaseFragment {

	private Context context;
	private XListView _XListView;
	private MySurveyAdapter adapter;
	/**
	 * Shared with MySurveyAdapter, so appending here and notifying updates the list.
	 */
	private List<CensusItemProtocol> data = new ArrayList<CensusItemProtocol>();
	private SharedPreferences sharedPreferences;
	/**
	 * True only when the latest response held a full page of 20; onLoadMore reads it to choose
	 * between requesting and showing a toast.
	 */
	private boolean isLoadMore = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_survey, null);
		initUI(contentView);
		return contentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Static state shared with other code; the receiver acts only while it is 0, so it is
		// reset before the first request.
		Util.parentId = 0;
		context =  getActivity();
		sharedPreferences = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		registerCensuslitReceiver();
		requestData();
	}
	
	private void requestData(){
		
		CensusListProtocol censusListProtocol = new CensusListProtocol();
		censusListProtocol.setParentId(Util.parentId);
		
		// The client's city id is used unless it is -1, in which case the configured city is sent.
		int cityId = ManageConfig.getInstance().client.cityId;
		if ( cityId == -1 ){
			cityId = ManageConfig.getInstance().cityId;
		}
		censusListProtocol.setCityId(cityId);
		// The county seat id saved in "loginFile" preferences, or 0 if none is saved.
		int countyseatid = sharedPreferences.getInt("countyseatid", 0);
		censusListProtocol.setCountySeatId(countyseatid);
		
		// Type 1 with id -1 requests the first page of 20.
		censusListProtocol.setDetailedType(1);
		censusListProtocol.setPageNumber(20);
		censusListProtocol.setDetailedId(-1);
		
		ManageConfig.getInstance().client.getCensusLiset(censusListProtocol);
	}
	
	public void initUI(View contentView){
		
		_XListView = (XListView)contentView.findViewById(R.id.surveylistview);
		// Pull-to-refresh stays off, and pull-to-load waits until the receiver sees a full page.
		_XListView.setPullRefreshEnable(false);
		_XListView.setPullLoadEnable(false);
		adapter = new MySurveyAdapter(context, data);
		_XListView.setAdapter(adapter);
		
		_XListView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				if ( isLoadMore ){
					loadMoreDateList();
				}else {
					ToastUtils.showShortToast(context, "暂无更多数据...");
					resetListview();
				}
			}
		});
	}
	
	private void resetListview(){
		
		if ( _XListView != null ){
			
			_XListView.stopRefresh();
			_XListView.stopLoadMore();
		}
	}
	
	public void loadMoreDateList(){
		
		CensusListProtocol censusListProtocol = new CensusListProtocol();
		// Continues after the last loaded entry's id with type 2; an empty list falls back to -1.
		// City and county seat are not set here, unlike in requestData.
		if ( data != null && data.size() > 0 ){
			censusListProtocol.setDetailedId(data.get(data.size() - 1).getDetailedId());
		}else {
			censusListProtocol.setDetailedId(-1);
		}
		censusListProtocol.setParentId(Util.parentId);
		censusListProtocol.setDetailedType(2);
		censusListProtocol.setPageNumber(20);

		ManageConfig.getInstance().client.getCensusLiset(censusListProtocol);
	}
	
	private BroadcastReceiver censuslitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(Util.parentId == 0){
				CensusListResultProtocol censusListResultProtocol = (CensusListResultProtocol)intent.getSerializableExtra("censuslist");
				if(censusListResultProtocol != null){
					CensusItemProtocol[] censusItemProtocols = censusListResultProtocol.getCensusItemProtocols();
					// Exactly 20 enables further loading; e.g. 13 entries end paging.
					isLoadMore = censusItemProtocols.length == 20;
					_XListView.setPullLoadEnable(isLoadMore);
					if( censusItemProtocols.length == 0 ){
						ToastUtils.showShortToast(context, "暂无更多数据");
					}
					// Results are always appended, never cleared, since each page follows the
					// previous one.
					for (int i = 0; i < censusItemProtocols.length; i++) {
						data.add(censusItemProtocols[i]);
					}
					adapter.notifyDataSetChanged();
					resetListview();
				}
			}
		}
	};

	private void registerCensuslitReceiver(){
		
		try{
			IntentFilter filter = new IntentFilter("cn.com.midelia.censuslist.result");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(censuslitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(censuslitReceiver, filter);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Unregister errors are ignored, e.g. when the earlier registration had failed silently.
	 */
	private void releaseCensuslitReceiver(){
		try{
			context.unregisterReceiver(censuslitReceiver);
		}catch(Exception e){}
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		releaseCensuslitReceiver();
	}

}
