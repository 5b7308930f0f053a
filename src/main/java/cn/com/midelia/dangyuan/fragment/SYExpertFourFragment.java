/*
 * Shows the signed-in user's own questions to experts as a paged list that can be filtered by city
 * and by expert category. view4 sends the first request through the shared client and builds both
 * pick lists from the local DB. Results come back later as a broadcast, and ExpertsReplyReceiver
 * appends them to myquestionDatas and refreshes the adapter. Paging sends the detailed id of the
 * last item held, so the list must be cleared before any request with a new filter. The receiver
 * is registered in onCreate and unregistered in onDestroy, and isExit makes it ignore late
 * broadcasts.
 */
package cn.com.midelia.dangyuan.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.sy.adapter.SYExpertsReplyAdapter;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**专家模块：四）我的提问
 */
public class SYExpertFourFragment extends BaseFragmentSnd {
	/**
	 * Page size sent with every request and compared with the size of each reply: a reply of
	 * exactly 20 items turns pull-up loading on, while 19 or fewer turns it off.
	 */
	private static final int PAGE_NUMBER = 20;
	private Context context;
	private XListView _MyquestionList;
	private XListView _QuestionList;
	private ArrayAdapter<DataItem> cityAdapter;
	private MyArrayAdapter expertTypeAdapter;
	private SYExpertsReplyAdapter expertsReplyAdapter;
	
	private SYExpertsReplyAdapter myquestionListAdapter;
	/**
	 * Accumulated pages shared with myquestionListAdapter; its last element supplies the paging
	 * cursor in QuestionList.
	 */
	private List<QuestionItemProtocol> myquestionDatas = new ArrayList<QuestionItemProtocol>();
	private boolean isLoadMoreMyquestion = true;
	/**
	 * Set in onDestroy so that a broadcast arriving after teardown does not touch views or lists.
	 */
	private boolean isExit = false;
	/**
	 * Selects the classification dictionary read in view4; it is saved in onSaveInstanceState
	 * because the no-arg constructor leaves it at -1 when the system recreates the fragment.
	 */
	private int menuId = -1;
	private boolean isTest = false;
	private boolean moreSearch = false;//判断是否搜索

	// 专家回复
	private boolean isLoadMoreQuestion = true;
	private boolean isQuestionCheck = false;
	private List<QuestionItemProtocol> questionDatas = new ArrayList<QuestionItemProtocol>();
	
	//我的提问
	private int myExpertsTypeCheck = -1;//我的提问和专家回复一样，数据字典选中的专家id，初始化为所有，id=-1
	private int myCityCheck = -1;//同上，城市选中的专家id
	
	//自定义配置
	private final int item_simple = android.R.layout.simple_list_item_1;
	private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item;
	
	private final int pressedColor = Color.parseColor("#F8F9FA");
	private final int normalColor = Color.parseColor("#666666");
	
	
	//公共数据集合
	private ArrayList<DataItem> cityNameList = new ArrayList<DataItem>();
	private List<DataItem> expertsTypeList1 = new ArrayList<DataItem>();
	/**
	 * Maps a category name to its id, with "所有" mapped to -1; if two categories share a name, the
	 * later id overwrites the earlier one.
	 */
	private Map<String,Integer> expertsMap = new HashMap<String,Integer>();
	private List<String> expertsTypeList2 = new ArrayList<String>();
	
	private ExpertsReplyReceiver expertsReplyReceiver = new ExpertsReplyReceiver();//专家回复分发接收器
	
	
	

	public SYExpertFourFragment() {
	}

	/**
	 * Values passed here are lost if the system recreates the fragment, which is why onCreate
	 * falls back to the activity and to the saved menuId.
	 */
	public SYExpertFourFragment(Context context, int menuId) {
		this.context = context;
		this.menuId = menuId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("menuId", menuId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is null when the fragment was built with the no-arg constructor.
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			menuId = savedInstanceState.getInt("menuId", menuId);
		}
		// Registered on the host activity, so the fragment must be attached; it is paired with the
		// unregister in onDestroy.
		registerExpertReplyReceiver();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = view4(inflater);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isExit = true;
		unregisterExpertReplyReceiver();
	}

	/**
	 * 页面显示
	 * 
	 * @param inflater
	 * @return
	 */
	private View view4(LayoutInflater inflater) {
		// 发送服务器请求
		myquestionDatas.clear();
		// The request goes out before the list view exists, so the reply handler null-checks every
		// view. With the list just cleared, the cursor is -1, meaning the first page; initial and
		// filter requests pass -1 as the detailed type, and load-more passes 2.
		QuestionList(true, myExpertsTypeCheck, myCityCheck, -1, "", -1);//!!这里数据字典默认选中的专家是所有，id=-1
		
		View view = inflater.inflate(R.layout.myexpertslist, null);
		_MyquestionList = (XListView) view.findViewById(R.id.my_listview_experts_list);
		// Load-more stays off until a reply brings a full page.
		_MyquestionList.setPullRefreshEnable(false);//设置不能刷新
		_MyquestionList.setPullLoadEnable(false);

		TextView title = (TextView) view.findViewById(R.id.tv_version_title_);
		title.setText("我的提问");
		
		final TextView _MyquestionCityCheck = (TextView) view.findViewById(R.id.myexperts_city_textview);
		final TextView _MyquestionExpertsTypeCheck = (TextView) view.findViewById(R.id.myexpents_genre_all);
		

		/**
		 * 城市选项下拉框初始化
		 */
		cityNameList.clear();
		// Index 0 is the "all" option with id -1, which matches the initial value of myCityCheck.
		cityNameList.add(new DataItem(-1,"所有"));
		
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);//获取所有城市数据
		if (cityResultProtocol != null) {//数据不为空
			CityItemProtocol[] cityItemProtocols = cityResultProtocol.getCityItemProtocols();
			for (int i = 0; i < cityItemProtocols.length; i++) {
				cityNameList.add(new DataItem(cityItemProtocols[i].getCityId(),cityItemProtocols[i].getCityName()));
			}
		}
		
		cityAdapter = new MyArrayAdapter(context,item_simple,cityNameList);
		cityAdapter.setDropDownViewResource(dropdown_simple);
		
		/**
		 * 专家类型选项下拉框初始化
		 */
		expertsTypeList1.clear();
		expertsMap.clear();
		expertsTypeList2.clear();
		
		// The dictionary is keyed by the city currently held in ManageConfig and by this
		// fragment's menuId.
		ClassificationDataDictionaryResultProtocol resultProtocl = DB.getInstance().getMenuSification(ManageConfig.getInstance().cityId, menuId);//获取我的提问对应的所有的分类数据字典
		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol = null;
		if (resultProtocl != null) {//数据不为空
			/** 分类对应的数据字典对象 */
			classificationDataDictionaryProtocol = resultProtocl.getClassificationDataDictionary();
		} else {
			// An empty array makes the loop below run zero times, so only the "所有" entry is
			// offered.
			classificationDataDictionaryProtocol = new ClassificationDataDictionaryProtocol[]{};
		}
		
		expertsTypeList1.add(new DataItem(-1, "所有"));//！！分类下拉框中，专家分类默认添加一个所有
		expertsMap.put("所有", -1);
		
		// expertsTypeList1 keeps "所有" at index 0, so a dialog position i maps straight to
		// expertTypeAdapter.getItem(i); expertsTypeList2 holds only the real names.
		for (int i = 0; i < classificationDataDictionaryProtocol.length; i++) {
			int id = classificationDataDictionaryProtocol[i].getId();
			String name = classificationDataDictionaryProtocol[i].getClassification();
			expertsTypeList1.add(new DataItem(id,name));
			
			expertsTypeList2.add(name);
			expertsMap.put(name, id);
		}
		
		expertTypeAdapter = new MyArrayAdapter(context,item_simple,expertsTypeList1);
		expertTypeAdapter.setDropDownViewResource(dropdown_simple);
		
		//我的提问数据适配器
		myquestionListAdapter = new SYExpertsReplyAdapter(context, myquestionDatas, true, false);
		_MyquestionList.setAdapter(myquestionListAdapter);
		_MyquestionList.setXListViewListener(new ListViewListener() {//上拉加载的事件
			
			@Override
			public void onLoadMore() {
				// 发送服务器请求
				QuestionList(true, myExpertsTypeCheck, myCityCheck, -1, "", 2);
			}
		});
		
		// Broadcasts are delivered on the main thread, so no reply can have arrived during this
		// call; the list normally starts hidden, and the receiver shows it once rows exist.
		if (myquestionDatas.size() <= 0) {//数据不足就不显示listview了
			_MyquestionList.setVisibility(View.GONE);
		} else {
			_MyquestionList.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 城市选项下拉框初始化
		 */
		final RelativeLayout _CityCheckLayout = (RelativeLayout) view.findViewById(R.id.myexperts_city);
		_CityCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new android.app.AlertDialog.Builder(context)
						.setTitle("请选择市州").setAdapter(cityAdapter,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									
									/**
									 * 点击下拉框的item事件
									 */
									clearMyquestion();
									DataItem dataItem = cityAdapter.getItem(i);
									_MyquestionCityCheck.setText(dataItem.name);
									// Choosing "所有" stores -1, the same value used for "no city
									// filter" at startup.
									myCityCheck = dataItem.id;
									
									QuestionList(true, myExpertsTypeCheck, myCityCheck, -1, "", -1);
								}
							}).setNegativeButton("", null).show();
			}
		});
		
		
		/**
		 * 专家选项下拉框初始化
		 */
		final RelativeLayout _ExpertsTypeLayout = (RelativeLayout) view.findViewById(R.id.myexperts_relative);
		_ExpertsTypeLayout.setOnClickListener(new View.OnClickListener() {
			// Kept across taps so a second tap while the dialog is showing does not open another
			// one; the city dialog has no such check.
			private AlertDialog alertDialog;

			@Override
			public void onClick(View v) {
				if (alertDialog == null || !alertDialog.isShowing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setTitle("请选择类别")
							.setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface,int i) {
											
											/**
											 * 点击下拉框的item事件
											 */
											clearMyquestion();
											DataItem dataItem = expertTypeAdapter.getItem(i);
											_MyquestionExpertsTypeCheck.setText(dataItem.name);
											myExpertsTypeCheck = dataItem.id;
											
											QuestionList(true, myExpertsTypeCheck, myCityCheck, -1, "", -1);
										}
									}).setNegativeButton("", null);

					alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});
		

		return view;
	}
	
	//清空我的提问数据
	private void clearMyquestion() {
		if (myquestionDatas != null) {
			myquestionDatas.clear();
		}

		if (myquestionListAdapter != null) {
			myquestionListAdapter.notifyDataSetChanged();
		}

		if (_MyquestionList != null) {
			_MyquestionList.setPullLoadEnable(false);
		}
	}
	

	/**
	 * 问题列表数据请求
	 * 
	 * @param isSelf
	 *            是否为我的提问
	 * @param genreId
	 *            问题类型
	 * @param cityId
	 *            城市编号
	 * @param countrysideId
	 *            区县编号
	 * @param keywords
	 *            关键字
	 * @param type
	 *            请求类型
	 */
	private synchronized void QuestionList(boolean isSelf, int genreId, int cityId, 
			int countrysideId, String keywords, int type) {
		/** 问题列表实体对象 */
		QuestionListProtocol myQuestionListProtocol = new QuestionListProtocol();
		myQuestionListProtocol.setSelf(isSelf);
		myQuestionListProtocol.setPageNumber(PAGE_NUMBER);
		myQuestionListProtocol.setDetailedType(type);

		// 分页请求数据判断
		int detailedId = -1;
		// The cursor comes from whichever list the request targets. For example, with 20 items
		// held, the last item's detailed id is sent; with an empty list, -1 is sent.
		if (isSelf) {//当前是我的提问
			if (myquestionDatas != null && myquestionDatas.size() > 0) {
				detailedId = myquestionDatas.get(myquestionDatas.size() - 1).getDetailedId();
			}
		} else {
			if (questionDatas != null && questionDatas.size() > 0) {
				detailedId = questionDatas.get(questionDatas.size() - 1).getDetailedId();
			}
		}
		myQuestionListProtocol.setDetailedId(detailedId);

		myQuestionListProtocol.setQuestionType(genreId);
		myQuestionListProtocol.setCityId(cityId);
		myQuestionListProtocol.setKeywords(keywords);

		// 请求服务器
		ManageConfig.getInstance().client.getQuestion(myQuestionListProtocol);
		
	}
	
	
	/*
	 * 数据结果处理
	 */
	/**专家回复接收器*/
	private class ExpertsReplyReceiver extends BroadcastReceiver {
		/**
		 * Replies are routed by the isSelf flag they carry, not by which request produced them;
		 * each one is appended to the matching list.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit) {
				return;
			}

			if (intent == null) {
				return;
			}

			// The extra key and the action registered below must match what the sender uses, or
			// every reply is dropped here.
			Serializable serializable = intent.getSerializableExtra("expertresultsult");
			if (serializable == null) {
				return;
			}

			if (!(serializable instanceof QuestionListResultProtocol)) {
				return;
			}

			//专家回复列表或者我的提问列表
			QuestionListResultProtocol resultProtocol = (QuestionListResultProtocol) serializable;
			if (resultProtocol == null) {//数据空直接返回
				return;
			}

			//请求的问题列表数据
			QuestionItemProtocol[] itemProtocols = resultProtocol.getQuestionItemProtocols();
			// A null item array counts as zero items, which also turns load-more off.
			int itemCount = itemProtocols == null ? 0 : itemProtocols.length;	//有数据，数据的长度
			
			//是否为我的提问
			if (resultProtocol.isSelf()) {
				if (_MyquestionList != null) {
					// Only a full page suggests more data exists, so a short page ends paging for
					// this filter.
					isLoadMoreMyquestion = (itemCount == PAGE_NUMBER);
					_MyquestionList.setPullLoadEnable(isLoadMoreMyquestion);
				}

				for (int i = 0; i <itemCount; i++) {
					myquestionDatas.add(itemProtocols[i]);
					itemProtocols[i].setQuestionTypeId(2);//我的提问的数据类型被设置为2
				}

				if (myquestionListAdapter != null) {
					myquestionListAdapter.notifyDataSetChanged();
				}

				if (_MyquestionList != null) {
					if (myquestionDatas.size() <= 0) {
						_MyquestionList.setVisibility(View.GONE);
					} else {
						_MyquestionList.setVisibility(View.VISIBLE);
					}
				}

				// Stops the refresh and load-more indicators whether or not any rows arrived.
				onloadMyquestion();//加载结束设置后面的footer的状态
				
				
			}else if (_QuestionList != null && expertsReplyAdapter != null) {//专家回复列表
				isLoadMoreQuestion = (itemCount == PAGE_NUMBER) ? true : false;
				_QuestionList.setPullLoadEnable(isLoadMoreQuestion);

				// An empty page while isQuestionCheck is set posts to messageHandler, which shows
				// a "no more data" toast instead of appending.
				if (itemCount == 0 && isQuestionCheck) {
					messageHandler.obtainMessage().sendToTarget();
				}else {
					List<QuestionItemProtocol> question = new ArrayList<QuestionItemProtocol>();
					for (int i = 0; i < itemCount; i++) {
						question.add(itemProtocols[i]);
						question.get(i).setQuestionTypeId(1);//专家回复列表的数据类型被设置为1
					}
					questionDatas.addAll(question);
					expertsReplyAdapter.notifyDataSetChanged();
					
				}
				
				onloadQuestion();//加载结束设置后面的footer的状态
			}
		}
	}
	
	// 注册接收
	private void registerExpertReplyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.expertreply.result");
		getActivity().registerReceiver(expertsReplyReceiver, filter);
	}
	
	// 注销接收器
	private void unregisterExpertReplyReceiver() {
		getActivity().unregisterReceiver(expertsReplyReceiver);
	}
	
	private void onloadMyquestion() {
		if (_MyquestionList != null) {//完成刷新和加载更多的动作
			_MyquestionList.stopRefresh();
			_MyquestionList.stopLoadMore();
		}
	}
	
	private void onloadQuestion() {
		if (_QuestionList != null) {
			_QuestionList.stopRefresh();
			_QuestionList.stopLoadMore();
		}
	}
	
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment; the toast is
	 * skipped if no context was ever set.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (context != null) {
				ToastUtils.showShortToast(context, "暂无更多数据");
			}
		}
	};
}
