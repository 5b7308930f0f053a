/*
 * Shows a paged list of survey statistics entries for the current city and county. onCreate resets
 * the shared Util.parentId to 0, builds the list with a loading footer, and registers the result
 * receiver before it sends the first request, so the receiver is ready for the first reply. Each
 * later page is requested with the detailedId of the last loaded item as a cursor. Replies are
 * appended to data, which the adapter reads directly, and an empty reply clears isCount so that
 * scrolling stops asking for more.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MySurveyAdapter;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.census.CensusItemProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListResultProtocol;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Survey statistics list. The first page is requested on create, and further pages load when the
 * list is scrolled to its footer. Results arrive only through the "cn.com.midelia.censuslist.result"
 * broadcast, which is appended to data.
 */
public class SurveystatisticsActivity extends BaseActivity {

	
	private static String TAG = "SurveystatisticsActivity";
	
	/**
	 * Opened from the "loginFile" preferences in onCreate and read on each first-page request for
	 * the county id, which defaults to 0.
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so each
	 * registration has exactly one release.
	 */
	private CensuslitReceiver censuslitReceiver = new CensuslitReceiver();
	
	private ListView listView;

	
	private LinearLayout linearLayout;
	
	private Button loadMoreButton;

	/**
	 * Footer row inflated from the loadmore layout; linearLayout is its progress area and
	 * loadMoreButton stays hidden, so paging is driven only by scrolling.
	 */
	private View loadMoreView;
	
	private MySurveyAdapter adapter;

	/**
	 * Backing list shared with the adapter; the receiver appends to it in place and then notifies
	 * the adapter, so it must not be swapped for a new list.
	 */
	private List<CensusItemProtocol> data;
	
	private TextView messageTextView;
	
	private RadioGroup radioGroup;
	
	/**
	 * True while more pages may exist; an empty reply sets it false, which stops load-more
	 * requests at the list bottom, and any non-empty reply sets it true again.
	 */
	private boolean isCount = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(VersionTools.getIdByName(this, "surveystatistics", "layout"));
		// Reset before the receiver is registered, because the receiver drops replies unless it is
		// 0 and both requests send it as the parent id.
		Util.parentId = 0;
		sharedPreferences = getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		initUI();
		registerCensuslitReceiver();
		requestData();
	}
	
	private void requestData() 
	{
		CensusListProtocol censusListProtocol = new CensusListProtocol();
		
		censusListProtocol.setParentId(Util.parentId);
		// The client's city id is used unless it is -1, in which case the city id held directly on
		// ManageConfig is used.
		int cityId = ManageConfig.getInstance().client.cityId;
		if( cityId == -1)
		{
			cityId = ManageConfig.getInstance().cityId;
		}
		censusListProtocol.setCityId(cityId);
		int countyseatid = sharedPreferences.getInt("countyseatid", 0);
		censusListProtocol.setCountySeatId(countyseatid);
		// First page: detailed type 1, detailedId -1 and a page size of 20. Later pages use type 2
		// with a cursor and set no city or county.
		censusListProtocol.setDetailedType(1);
		censusListProtocol.setPageNumber(20);
		censusListProtocol.setDetailedId(-1);
		ManageConfig.getInstance().client.getCensusLiset(censusListProtocol);
	}

	public void initUI() 
	{
		
		messageTextView = (TextView) findViewById(R.id.message_number);
		// The unread badge copies MainActivity.count once at creation and is hidden when it is 0.
		// Nothing here refreshes it afterwards.
		messageTextView.setText(MainActivity.count+"");
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if(MainActivity.count == 0)
		{
			messageTextView.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.listview_survey);
		((TextView) findViewById(R.id.weather_title_name)).setText("调查统计");
		
		OnCheckedChange onCheckedChange = new OnCheckedChange(this);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(onCheckedChange);
		
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		linearLayout = (LinearLayout) loadMoreView.findViewById(R.id.loadmore);
		loadMoreButton= (Button) loadMoreView.findViewById(R.id.add);
		
		// The progress area starts visible because the first request is already under way when the
		// list appears.
		linearLayout.setVisibility(View.VISIBLE);
		loadMoreButton.setVisibility(View.GONE);
		data = new ArrayList<CensusItemProtocol>();
		adapter = new MySurveyAdapter(SurveystatisticsActivity.this, data);
		
		listView.setAdapter(adapter);
		// With the footer added, view.getCount() is one more than data.size(), and the bottom
		// check below relies on that.
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int lastItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Util.SystemToPrintln(TAG, "已经停止：SCROLL_STATE_IDLE",Log.VERBOSE);
					Util.SystemToPrintln(TAG, (lastItem == view.getCount() - 1) + "最底部",Log.VERBOSE);
					// Loads more only when scrolling stops with the footer as the last visible
					// row. Example: 20 items plus the footer give getCount() 21; firstVisibleItem
					// 12 with 9 visible rows gives lastItem 20, which equals 21 - 1, so the next
					// page is requested. In any other case the progress area is hidden.
					if (isCount && lastItem == view.getCount() - 1) {
						linearLayout.setVisibility(View.VISIBLE);
						loadMoreDateList();
					}
					else {
						linearLayout.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Util.SystemToPrintln(TAG, "正在滚动：SCROLL_STATE_TOUCH_SCROLL",Log.VERBOSE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Util.SystemToPrintln(TAG, "开始滚动：SCROLL_STATE_FLING",Log.VERBOSE);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included, kept for the idle check because
				// onScrollStateChanged receives no positions.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		BackMain backMain = new BackMain();
		
		View messageRadioButtonView = findViewById(R.id.message_radioButton);
		RadioButton  radioButtonMessage =(RadioButton)findViewById(R.id.message);
		
		if (messageRadioButtonView != null) {
			messageRadioButtonView.setOnClickListener(backMain);
		}
		if(radioButtonMessage !=null)
		{
			radioButtonMessage.setOnClickListener(backMain);
		}
	}
	/**
	 * Shared click handler for both message controls: it opens MainActivity with extra "main" set
	 * to "5" and finishes this screen.
	 */
	private class BackMain implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent cout = new Intent(SurveystatisticsActivity.this, MainActivity.class);
			
			cout.putExtra("main", "5");
			startActivity(cout);
			finish();
		}
		
	}
	public void loadMoreDateList() {
		
		CensusListProtocol censusListProtocol = new CensusListProtocol();
		
		if(data != null && data.size() > 0)
		{
			// The next page's cursor is the detailedId of the last item already shown. With
			// nothing loaded it falls back to -1, as the first request does.
			censusListProtocol.setDetailedId(data.get(data.size()-1).getDetailedId());
		}
		else
		{
			censusListProtocol.setDetailedId(-1);
		}
		
		censusListProtocol.setParentId(Util.parentId);
		censusListProtocol.setDetailedType(2);
		censusListProtocol.setPageNumber(20);
		
		ManageConfig.getInstance().client.getCensusLiset(censusListProtocol);
	}
	
	private void registerCensuslitReceiver(){
		IntentFilter filter = new IntentFilter();                        
        filter.addAction("cn.com.midelia.censuslist.result");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(censuslitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(censuslitReceiver, filter);
        }
	}
	
	private void releaseCensuslitReceiver(){
        unregisterReceiver(censuslitReceiver);
	}
	
	private class CensuslitReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Util.parentId == 0) 
			{
				CensusListResultProtocol censusListResultProtocol = (CensusListResultProtocol) intent.getSerializableExtra("censuslist");
				if (censusListResultProtocol != null) {
					CensusItemProtocol[] censusItemProtocols = censusListResultProtocol.getCensusItemProtocols();
							
					// An empty page marks the end of the list: a short toast is shown and isCount
					// is cleared so the scroll listener stops requesting.
					if(censusItemProtocols.length == 0)
					{
						ToastUtils.showShortToast(SurveystatisticsActivity.this,"暂无更多数据");
						isCount = false;
					}
					else
					{
						isCount = true;
					}
					
					// Items are appended in reply order after the existing ones, so the last
					// element remains the cursor for the next page.
					for (int i = 0; i < censusItemProtocols.length; i++) {
						data.add(censusItemProtocols[i]);
					}
					adapter.notifyDataSetChanged();

				}
			}
		}

	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the registration made in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		releaseCensuslitReceiver();
	}
	
	@Override 
	public void onPause()  
    {  
    super.onPause();  
    } 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
