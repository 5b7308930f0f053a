/*
 * Lists the surveys under one parent item and refreshes the list's markings after a vote. initUI
 * reads the parent id and name from the intent and attaches an adapter over data. onCreate then
 * publishes the id in Util.parentId and requests the survey list. CensuslitReceiver appends each
 * returned batch to data. SurveyInfoReceiver, fed by the vote broadcast from SurveyInfoActivity,
 * rebuilds the adapter with the voted survey's id.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MySurveySortAdapter;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.census.CensusItemProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.util.ArrayList;
import java.util.List;

public class SurveySortActivity extends BaseActivity {
	private static String TAG = "SurveySortActivity";
	private ListView listView;
	private MySurveySortAdapter adapter;
	private int detailedId;
	private List<CensusItemProtocol> data;
	/**
	 * Stays -1 until a vote broadcast supplies a survey id; it is passed to every adapter built
	 * here.
	 */
	private int censusId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VersionTools.getIdByName(this, "surveysort", "layout"));
		// Must run before the next lines, since initUI is what reads detailedId from the intent.
		initUI();
		registerCensuslitReceiver();
		registersurveyInfoReceiver();
		Util.parentId = detailedId;
		CensusListProtocol censusListProtocol = new CensusListProtocol();
		censusListProtocol.setParentId(detailedId);
		ManageConfig.getInstance().client.getCensusLiset(censusListProtocol);
		Util.SystemToPrintln(TAG, "onCreate", 2);
	}

	public void initUI() {
		listView = (ListView) findViewById(R.id.listview_survey_sort);
		TextView survey_sort = (TextView) findViewById(R.id.survey_sort);
		TextView titleName = (TextView) findViewById(R.id.weather_title_name);
		titleName.setText("调查列表");
		detailedId = getIntent().getIntExtra("id", -1);
		String parentName = getIntent().getStringExtra("name");
		survey_sort.setText(parentName);

		data = new ArrayList<CensusItemProtocol>();
		adapter = new MySurveySortAdapter(this, data, censusId);
		listView.setAdapter(adapter);
	}

	private CensuslitReceiver censuslitReceiver = new CensuslitReceiver();

	private class CensuslitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Util.parentId is 0 after onDestroy, so a list broadcast arriving then is ignored.
			if (Util.parentId != 0) {
				CensusListResultProtocol censusListResultProtocol = (CensusListResultProtocol) intent
						.getSerializableExtra("censuslist");
				if (censusListResultProtocol != null) {
					CensusItemProtocol[] censusItemProtocols = censusListResultProtocol
							.getCensusItemProtocols();
					if (censusItemProtocols.length != 0) {
						for (int i = 0; i < censusItemProtocols.length; i++) {
							// Items are appended, never replaced, so each list broadcast extends
							// what is shown; an empty batch only shows a toast.
							data.add(censusItemProtocols[i]);
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.showShortToast(SurveySortActivity.this,
								"暂无更多数据");
					}
				}

			}

		}
	}

	private void registerCensuslitReceiver() {
		IntentFilter censuslitFilter = new IntentFilter();
		censuslitFilter.addAction("cn.com.midelia.censuslist.result");
		registerReceiver(censuslitReceiver, censuslitFilter);
	}

	private void releaseCensuslitReceiver() {
		unregisterReceiver(censuslitReceiver);
	}

	private SurveyInfoReceiver surveyInfoReceiver = new SurveyInfoReceiver();

	private class SurveyInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				censusId = intent.getIntExtra("censusId", -1);
				// A new adapter is built because censusId is handed in only through the
				// constructor; it shares the same data list, so the loaded items are kept.
				adapter = new MySurveySortAdapter(
						SurveySortActivity.this, data, censusId);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	}

	private void registersurveyInfoReceiver() {
		IntentFilter surveyinfoFilter = new IntentFilter();
		surveyinfoFilter.addAction("cn.com.midelia.issurvey.result");
		registerReceiver(surveyInfoReceiver, surveyinfoFilter);
	}

	private void releasesurveyrReceiver() {
		unregisterReceiver(surveyInfoReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared before unregistering, so CensuslitReceiver skips any list broadcast still
		// delivered.
		Util.parentId = 0;
		try {
			releasesurveyrReceiver();
			releaseCensuslitReceiver();
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

}
