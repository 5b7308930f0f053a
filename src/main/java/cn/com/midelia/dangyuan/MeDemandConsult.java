/*
 * Expert-consultation screen that builds a list of classification names for the current menu and
 * requests pages of experts for it. onCreate reads menuid, registers the expert-list receiver and
 * fills expertsTypeList2 from the database for ManageConfig's city and that menu. loadMoreExperts
 * sends a paged request through ManageConfig's client, and the reply comes back as a broadcast
 * that ExpertsListReceiver handles. isExit, together with the unregister in onDestroy, keeps late
 * broadcasts from acting on a destroyed screen.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertListResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeDemandConsult extends Activity {
	
	
	private int menuId = -1;
	private int cityId = -1;
	private int expertsType = -1;
	private List<String> expertsTypeList2 = new ArrayList<String>();
	private List<String> expertsTypeList3 = new ArrayList<String>();
	private boolean isExit = false;
	private ArrayAdapter<String> adpterrelease, adpterrelease_two;
	private  final int  item_simple = android.R.layout.simple_list_item_1;
	private boolean isLoadMoreExperts = true;
	private boolean isExpertsCheck = true;
	private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item;
	/**
	 * Page size of each request; a reply with exactly this many items means another page may
	 * exist.
	 */
	private static final int PAGE_NUMBER = 20;
	private final int pressedColor = Color.parseColor("#F8F9FA");
	private final int normalColor = Color.parseColor("#666666");
	private ExpertsListReceiver expertsListReceiver = new ExpertsListReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expertsconsult_consult);
		if(getIntent() != null)
			menuId = getIntent().getIntExtra("menuid",-1);
		// Registered before any request can be sent, so no reply is missed; onDestroy releases it.
		registerExpertsReceiver();
		expertsType = -1;
		expertsTypeList2.clear();
		// A null result from the database is treated as an empty classification array, which
		// leaves expertsTypeList2 empty.
		ClassificationDataDictionaryResultProtocol resultProtocl = DB.getInstance().getMenuSification(
				ManageConfig.getInstance().cityId, menuId);
		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol = null;
		if(resultProtocl != null)
		{
			classificationDataDictionaryProtocol = resultProtocl.getClassificationDataDictionary();
		}
		else
		{
			classificationDataDictionaryProtocol = new ClassificationDataDictionaryProtocol[0];
		}
		for(int i = 0; i < classificationDataDictionaryProtocol.length; i ++)
		{
			//classificationDataDictionaryProtocol获得ID
			int id = classificationDataDictionaryProtocol[i].getId();
			//classificationDataDictionaryProtocol获得classification
			String classification = classificationDataDictionaryProtocol[i].getClassification();
			// Only the classification names are kept, in the order the database returned them.
			expertsTypeList2.add(classification);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isExit is set so ExpertsListReceiver ignores any broadcast delivered later. The
		// unregister is wrapped so that a failure there still lets menuId be reset to -1.
		isExit = true;
		try
		{
			unregisterExpertsReceiver();
		}
		catch(Exception _Exception)
		{
		}
		finally
		{
			menuId = -1;
		}
	}
	
	private void loadMoreExperts()
	{
		// Builds a request for the next PAGE_NUMBER experts using this activity's cityId field
		// (not ManageConfig's cityId used in onCreate) and expertsType as the genre, with
		// detailedId -1. The result arrives later through ExpertsListReceiver.
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setPageNumber(PAGE_NUMBER);
		menuDetailedProtocol.setDetailedId(-1);
		menuDetailedProtocol.setGenreId(expertsType);
		ManageConfig.getInstance().client.getExpertList(menuDetailedProtocol);
	}
	
	/* 专家列表 */
	private class ExpertsListReceiver extends BroadcastReceiver {

		/**
		 * Ignores broadcasts after onDestroy and any extra that is not an
		 * ExpertListResultProtocol. isLoadMoreExperts is true only for a full page: 20 items keeps
		 * it true, while 13 makes it false. An empty page while isExpertsCheck is set posts to
		 * messageHandler, which shows the no-more-data toast.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isExit)
				return;
			if (intent != null) {
				Serializable object = intent.getSerializableExtra("expertslistesult");
				if(object != null && object instanceof ExpertListResultProtocol)
				{
					ExpertListResultProtocol _ExpertListResultProtocol = (ExpertListResultProtocol) object;
					if (_ExpertListResultProtocol != null) {
						ExpertItemProtocol[] items = _ExpertListResultProtocol.getExpertItemProtocols();
						
						int currLen = items.length;
						isLoadMoreExperts = currLen == PAGE_NUMBER;
						if(currLen == 0 && isExpertsCheck)
						{
							messageHandler.obtainMessage().sendToTarget();
						}
						for(int i = 0; i < items.length; i ++)
						{
							ExpertItemProtocol expertItemProtocol = items[i];
							// Each item's icon URL is rewritten in place through UrlUtil.checkUrl.
							expertItemProtocol.setDetailedIcon(UrlUtil.checkUrl(expertItemProtocol.getDetailedIcon()));
						}
					}
				}
			}
		}

	}
	
	private void registerExpertsReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.expertslist.result");// 专家列表注册
		registerReceiver(expertsListReceiver, intentFilter);
	}

	private void unregisterExpertsReceiver() {
		unregisterReceiver(expertsListReceiver);
	}
	
	
	/**
	 * The Handler binds to the looper of the thread that constructs the activity, so the toast is
	 * shown there. Any message, whatever its what value, triggers the toast.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(MeDemandConsult.this == null)
			{
				return;
			}
			ToastUtils.showShortToast(MeDemandConsult.this, "暂无更多数据");
		}
	};

}
