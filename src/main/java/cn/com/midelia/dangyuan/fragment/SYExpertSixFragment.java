/*
 * Shows a paged list of questions linked to the current user, which can be filtered by expert
 * category. The starting city and category come from saved preferences. Requests go through the
 * shared ManageConfig client with a direction, an anchor id, the city, the category, the page size
 * and an experts flag. Replies arrive as a broadcast that QuestionRelevantReceiver appends to
 * relevantDatas, the list given to the adapter. The receiver lives from onCreate to onDestroy.
 * Changing the category clears the list and requests again with direction -1 and anchor -1, while
 * load-more sends direction 2 with the last question's detailed id.
 */
package cn.com.midelia.dangyuan.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.ExpertsReplyAdapter;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与我有关页签
 * 
 */
public class SYExpertSixFragment extends BaseFragmentSnd {
	/**
	 * Holds the context passed to the constructor, or the activity when the system re-creates the
	 * fragment; preferences, dialogs and adapters use it.
	 */
	private Context context;
	private View view;

	private ExpertsReplyAdapter relevantAdapter;
	private XListView _RelevantList;
	private List<QuestionItemProtocol> relevantDatas = new ArrayList<QuestionItemProtocol>();
	
	private MyArrayAdapter expertTypeAdapter;
	/**
	 * Page size sent with each request; a reply of exactly 20 items keeps load-more on, and any
	 * shorter reply turns it off.
	 */
	private static final int PAGE_NUMBER = 20;

	// 与我有关的
	private boolean isExit = false;
	private boolean isLoadMoreRelevant = true; // 与我相关的加载更多
	/**
	 * Read from preferences in view5 and sent with every request; nothing in this fragment lets
	 * the user change it.
	 */
	private int relevantCityId = -1; // 与我相关的城市id
	/**
	 * Starts from the saved preference and is replaced by the category chosen in the dialog; -1
	 * means "所有".
	 */
	private int relevantExpertsTypeId = -1; // 与我相关的专家类型id
	private List<DataItem> expertsTypeList1 = new ArrayList<DataItem>();
	private Map<String, Integer> expertsMap = new HashMap<String, Integer>();
	private List<String> expertsTypeList2 = new ArrayList<String>();
	/**
	 * Set by the two-argument constructor and restored in onCreate; it is used for the category
	 * lookup.
	 */
	private int menuId;
	
	// 标志符
	private final int item_simple = android.R.layout.simple_list_item_1;
	private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item; // 下拉框
	private final int pressedColor = Color.parseColor("#F8F9FA");// 恢复选择器-按下
	private final int normalColor = Color.parseColor("#666666");// 恢复选择器-正常

	private QuestionRelevantReceiver relevantReceiver = new QuestionRelevantReceiver();

	public SYExpertSixFragment(Context context, int menuId) {
		this.context = context;
		this.menuId = menuId;
	}

	/**
	 * No-argument constructor used on re-creation; context and menuId are then restored in
	 * onCreate.
	 */
	public SYExpertSixFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("menuId", menuId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			menuId = savedInstanceState.getInt("menuId", menuId);
		}
		// Registered before view5 sends the first request, so the first reply is caught.
		registerQuestionrelevantReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 给视图赋值
		view = view5(inflater);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before unregistering, so a broadcast handled in between returns early.
		isExit = true;
		unregisterQuestionrelevantReceiver();
	}
	
	// 与我有关视图
	private View view5(LayoutInflater inflater) {
		final View view = inflater.inflate(	R.layout.expertsconsult_relevant, null);
		TextView title = (TextView)view.findViewById(R.id.tv_version_title_);
		title.setText("与我有关");
		// Both reads default to -1, the "all" value, when no preference has been saved.
		relevantExpertsTypeId = PreferencesUtils.getInt(context, "user_expertstypeid", -1);
		relevantCityId = PreferencesUtils.getInt(context, "user_cityid", -1);

		relevantDatas.clear();
		// First page uses direction -1 and anchor -1 and is sent before the list view exists; the
		// reply is appended when it arrives.
		getRelevantQuestionData(-1,-1);
		// 专家类别下拉框值
		expertsTypeList1.clear();
		expertsMap.clear();
		expertsTypeList2.clear();
		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol;
		
		// The lookup passes a constant as its first argument instead of relevantCityId; a null
		// result leaves only "所有" in the dialog.
		ClassificationDataDictionaryResultProtocol resultProtocl = DB.getInstance().getMenuSification(
				274, menuId);
		if(resultProtocl != null) {
			classificationDataDictionaryProtocol = resultProtocl.getClassificationDataDictionary();
		} else {
			classificationDataDictionaryProtocol = new ClassificationDataDictionaryProtocol[0];
		}
		
		expertsTypeList1.add(new DataItem(-1, "所有"));
		expertsMap.put("所有", -1);
		for (int i = 0; i < classificationDataDictionaryProtocol.length; i++) {
			int id = classificationDataDictionaryProtocol[i].getId();
			String name = classificationDataDictionaryProtocol[i].getClassification();
			expertsTypeList1.add(new DataItem(id, name));
			expertsTypeList2.add(name);
			expertsMap.put(name, id);
		}
		// 专家咨询类别加载
		expertTypeAdapter = new MyArrayAdapter(context, item_simple, expertsTypeList1);
		expertTypeAdapter.setDropDownViewResource(dropdown_simple);
		
		_RelevantList = (XListView) view.findViewById(R.id.relevant_listview);
		_RelevantList.setPullRefreshEnable(false);
		_RelevantList.setPullLoadEnable(false);
		relevantAdapter = new ExpertsReplyAdapter(context, relevantDatas, false, true);
		_RelevantList.setAdapter(relevantAdapter); //适配器加载
		_RelevantList.setXListViewListener(new ListViewListener() { //数据监听
			@Override
			public void onLoadMore() {
				// Requires at least one question, because the anchor is the last question's
				// detailed id; direction 2 asks for the page after that anchor.
				if (isLoadMoreRelevant && relevantDatas != null && relevantDatas.size()>0) {
					int detailedId = relevantDatas.get(relevantDatas.size() - 1).getDetailedId();
					// 加载更多与我有关的
					getRelevantQuestionData(2, detailedId);
				}
			}
		});
		
		final TextView _ExpertsTypeCheck = (TextView) view.findViewById(R.id.expents_genre_all);
		// Shows the saved category's name on the label; if no entry matches that id, the label
		// keeps its layout text while the filter id stays as saved.
		if(relevantExpertsTypeId != -1) {
			for(int i=0;i<expertsTypeList1.size();i++){
				DataItem item =  expertsTypeList1.get(i);
				if(item!=null && item.id == relevantExpertsTypeId){
					_ExpertsTypeCheck.setText(item.name);
					break;
				}
			}
		}
		// 专家咨询类别点击
		RelativeLayout _TypeCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_genre_relative);
		_TypeCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("请选择专家类别")
						.setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing before the new request drops the old category's
								// questions and keeps load-more off until the new reply arrives.
								clearRelevant();
								DataItem item = expertTypeAdapter.getItem(which);
								_ExpertsTypeCheck.setText(item.name);
								relevantExpertsTypeId = item.id;
								// Restarts from the first page with the newly chosen category id.
								getRelevantQuestionData(-1,-1);
							}
						}).setNegativeButton("", null).show();
			}
		});
		return view;
	}

	// 点击专家类别清除数据
	private void clearRelevant() {
		if (relevantDatas != null) {
			relevantDatas.clear();
		}

		if (relevantAdapter != null) {
			relevantAdapter.notifyDataSetChanged();
		}

		if (_RelevantList != null) {
			_RelevantList.setPullLoadEnable(false);
		}
	}

	// 获取与我有关的数据
	private void getRelevantQuestionData(int direction, int detailedId) {
		QuestionListProtocol requestProtocol = new QuestionListProtocol();
		requestProtocol.setDetailedType(direction);
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setCityId(relevantCityId);
		requestProtocol.setQuestionType(relevantExpertsTypeId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		requestProtocol.setExperts(true);

		// Returns without data; the result comes back as the
		// "cn.com.midelia.questionrelevant.result" broadcast.
		ManageConfig.getInstance().client.getQuestion(requestProtocol);
	}

	// 注册与我有关的的广播
	private void registerQuestionrelevantReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.questionrelevant.result");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and above the receiver is not exported and gets only broadcasts from
			// inside the app; older versions use the two-argument call.
			getActivity().registerReceiver(relevantReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(relevantReceiver, intentFilter);
		}
	}

	// 解除与我有关的的广播
	private void unregisterQuestionrelevantReceiver() {
		// Relies on the activity still being attached in onDestroy, since the registration was
		// made on it.
		getActivity().unregisterReceiver(relevantReceiver);
	}

	// 停止刷新
	private void onloadRelevantQuestion() {
		if (_RelevantList != null) {
			_RelevantList.stopRefresh();
			_RelevantList.stopLoadMore();
		}
	}

	// 与我有关的接收者
	private class QuestionRelevantReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit) {
				return;
			}
			// A missing payload or one of another type returns before onloadRelevantQuestion, so
			// the list's loading indicators are not stopped for that broadcast.
			Serializable objects = intent.getSerializableExtra("resultprotocol");
			if (objects == null || !(objects instanceof QuestionListResultProtocol)) {
				return;
			}
			QuestionListResultProtocol resultProtocol = (QuestionListResultProtocol) objects;
			QuestionItemProtocol[] itemProtocols = resultProtocol.getQuestionItemProtocols();
			int len = itemProtocols.length;
			if (_RelevantList != null) {
				// Load-more is recomputed only while the list view exists; 20 items enables it,
				// and fewer, including 0, disables it.
				isLoadMoreRelevant = (len == PAGE_NUMBER);
				_RelevantList.setPullLoadEnable(isLoadMoreRelevant);
			}
			for (int i = 0; i < len; i++) {
				relevantDatas.add(itemProtocols[i]);
			}
			if (relevantAdapter != null) {
				relevantAdapter.notifyDataSetChanged();
			}
			// Stops the refresh and load-more indicators once a valid reply has been appended.
			onloadRelevantQuestion();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns false, so this fragment never handles the back press itself.
		return false;
	}
}
