/*
 * Drives a tabbed expert-consultation screen whose pages are built once and held for a ViewPager:
 * expert profiles, asking a question, expert replies, the user's own questions, questions for the
 * user's own department (experts only) and policy notices. onCreate reads the user flags and
 * cached city and expert-type lists and registers six broadcast receivers; onCreateView then
 * builds the pages and fires the first request for each list through the shared client. Every list
 * pages with a cursor, the detailedId of its last loaded item, and results come back as broadcasts
 * that append to the matching data list. A question is sent by uploading pictures or a recording
 * through upLoadService first, then sending the consultation with the returned URLs. onDestroy
 * sets isExit so late broadcasts are ignored, unregisters the receivers and stops the last upload
 * service.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.ExpertsPolicyAdapter;
import cn.com.midelia.dangyuan.base.ExpertsReplyAdapter;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.base.MyExpertsListAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.server.upLoadService;
import cn.com.midelia.dangyuan.utils.FileUtils;
import cn.com.midelia.dangyuan.utils.ImageUtils;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.FocuPlayer;
import cn.com.midelia.dangyuan.widget.GalleryView;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * 专家咨询
 * 
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class ExpertsConsultFragment extends BaseFragment {

	private HorizontalScrollView _ScrollView;
	private Context context = null;
	// Read from preferences in onCreate; when true, initView adds the department tab and
	// onCreateView requests its first page.
	private boolean isExperts;// 判断该用户是否是专家
	// Replaced by upfileHhandler on every upload, so onDestroy can only stop the service started
	// by the most recent upload.
	private Intent intent;// 上传服务的Intent
	private ViewPager tabViewPager;// fragment vp
	private TextView[] tabViews; // tab标签
	private int menuId = -1; // 菜单编号
	// Gallery图片数据的键
	public static final String IMAGE = "image";
	private Button submitButton, photographButton, localButton;// 按钮
	private GalleryView gallery; // Gallery控件
	private EditText problemEditText, problemNameEditText;// 专家咨询问题
	private String[] provinces = { "拍照上传", "手机图片上传" }; // 图片上传方式
	// Entry 0 is always the add-image placeholder put in by initData, and the gallery treats
	// position 0 as the add button; previewBitmap appends one map per chosen picture after it.
	private LinkedList<Map<String, Bitmap>> m_list; // Gallery资源
	private XListView _ExpertsList; // 专家简介的listview
	private XListView _QuestionList; // 专家回复
	private XListView _MyquestionList; // 我的提问
	private List<ExpertItemProtocol> expertsDatas = new ArrayList<ExpertItemProtocol>();// 专家简介网络数据集合
	private MyExpertsListAdapter expertsListAdapter; // 专家简介Adapter
	private ExpertsReplyAdapter questionListAdapter;// 回复Adapter
	private List<QuestionItemProtocol> questionDatas = new ArrayList<QuestionItemProtocol>();// 回复数据集合
	private TextView _QuestionExpertsTypeCheck, _QuestionCityCheck; // 回复显示的专家类型，市区选择控件
	private TextView _QuestionSearchExpertsTypeCheck, _QuestionSearchCityCheck;// 回复搜索显示的专家类型，市区选择控件
	private RelativeLayout _QuestionExpertsTypeCheckLayout;// 回复选择专家类型布局
	private RelativeLayout _QuestionCityCheckLayout;// 回复选择市区布局
	private RelativeLayout _QuestionSearchExpertsTypeCheckLayout;// 回复搜索选择专家类型布局
	private RelativeLayout _QuestionSearchCityCheckLayout;// 回复搜索选择市区布局
	// Set by ExpertsListReceiver to true only when the last page came back with exactly
	// PAGE_NUMBER items; load-more is allowed only while it is true.
	private boolean isLoadMoreExperts = true, // 判断是否可以加载更多网络简介数据
			isExpertsCheck = true;// 专家简介无数据时弹出Toast提示
	// Because isQuestionCheck starts false, an empty reply page shows no toast and appends
	// nothing.
	private boolean isLoadMoreQuestion = true, // 判断是否可以加载更多网络回复数据
			isQuestionCheck = false;// 专家回复无数据时弹出Toast提示
	private boolean isLoadMoreMyquestion = true; // 判断是否可以加载更多我的提问数据
	private List<QuestionItemProtocol> myquestionDatas = new ArrayList<QuestionItemProtocol>(); // 我的提问数据
	// Page size sent with every list request; a reply of exactly this many items is taken to mean
	// more pages may follow, so 20 items enables load-more and 19 disables it.
	private static final int PAGE_NUMBER = 20;// 每页需要从网络的加载的数量
	// Holds only real type names, without the "所有" entry, so the question form never offers the
	// catch-all type.
	private List<String> expertsTypeList2 = new ArrayList<String>(); // 专家类型选择的List<String>
	// Maps each type name to its id, and "所有" to -1; the submit paths look up the chosen newname
	// here to get the type id they send.
	private Map<String, Integer> expertsMap = new HashMap<String, Integer>();// 专家类型key为name,value为ID
	// Set to the first type name when the question page is built and changed by the type dialog;
	// null if the cache holds no types.
	private String newname;// 选择发布问题的专家类型名称
	private Button _QuestionMoreSearch;// 回复更多搜索按钮
	private LinearLayout _QuestionLayout, _QuestionSearchLayout;// 定义要控制显示和隐藏的布局
	private Button _QuestionSearchButton;// 查询按钮
	private EditText _QuestionSearchKeywordsEdit;// 关键字
	private Button _Back;// 回复返回按钮
	private List<DataItem> expertsTypeList1 = new ArrayList<DataItem>(); // 专家类型列表
	private ArrayAdapter<DataItem> expertTypeAdapter; // 专家类型的适配器
	private ArrayAdapter<DataItem> cityAdapter;
	private ArrayAdapter<String> adpterrelease; // 发布问题会话框里面的 适配器
	private ArrayList<DataItem> cityNameList = new ArrayList<DataItem>();
	// -1 matches the id of the "所有" entry that onCreate puts first in both the city and type
	// lists.
	private int cityId = -1,
			expertsType = -1;// 专家简介选择的类型跟所在地区
	private String keywords = "";// 搜索关键字
	// cityCheck starts at -99, the same value the initial reply request in onCreateView sends;
	// opening or leaving the search form resets the search city to -1.
	private int expertsTypeCheck = -1, cityCheck = -99,searchExpertsTypeCheck=-1, searchCityCheck = -99,// 回复查询专家类型跟所在地区
			myCityCheck = -1, myExpertsTypeCheck = -1;// 我的提问刷新默认为-1
	private boolean isExit = false;
	private boolean isTest=false;//判断该用户是否是试用用户
	// True after a keyword search, so load-more on the reply list repeats the search filters and
	// keywords; picking a filter in the main bar sets it back to false.
	private boolean moreSearch=false;
	private final int item_simple = android.R.layout.simple_list_item_1;
	private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item;
	// Applied to the selected tab by onPageSelected, with normalColor applied to every other tab.
	private  int pressedColor=Color.parseColor("#F8F9FA");//选中的tab标签颜色
	private int normalColor=Color.parseColor("#666666");//tab标签没选中时的默认颜色
	// Loaded from preferences in onCreate; the department list always sends the city id, and the
	// policy list also uses it as its city.
	private int relevantCityId=-1,relevantExpertsTypeId=-1;//我的主管部门参数需要的城市跟专家类型ID
	
	// menuId is sent with the expert-profile request and used to load the expert types from the
	// cache.
	public ExpertsConsultFragment(int menuId) {
		this.menuId = menuId;
	}
	
	// Keeps menuId at -1, so profile requests and the type lookup run with -1.
	public ExpertsConsultFragment() {
	}

	
	/**
	 * 初始化布局找空间
	 * 
	 * @param view
	 */
	public void initView(View view) {
		
		// Called from onCreateView, after onCreate has filled the city and type lists and adapters
		// that the page builders read; scroll bars are hidden and the strip starts at its left
		// end.
		_ScrollView=(HorizontalScrollView) view.findViewById(R.id.horizontalScrollView_new);
		_ScrollView.setVerticalScrollBarEnabled(false);
		_ScrollView.setHorizontalScrollBarEnabled(false);
		_ScrollView.scrollTo(0, 0);
		LayoutInflater mInflater = LayoutInflater.from(context);
		int mobileWidth=getResources().getDisplayMetrics().widthPixels;
		TextView oneView;//定义标签变量
		ArrayList<String> tabArrays = new ArrayList<String>(); // 标签参数
		ArrayList<View> pageViews = new ArrayList<View>(); // 页视图
		// Tab titles and pages are added as pairs, so a tab's index is both its tag and its pager
		// page: test users get three tabs, other users five, and experts six.
		tabArrays.add("专家简介");
		pageViews.add(view1(mInflater));
		if(this.isTest){
			tabArrays.add("专家回复");
			pageViews.add(view3(mInflater));
		}else{
			tabArrays.add("我要咨询");
			pageViews.add(view2(mInflater));
			tabArrays.add("专家回复");
			pageViews.add(view3(mInflater));
			tabArrays.add("我的提问");
			pageViews.add(view4(mInflater));
			if(isExperts){
				tabArrays.add("与我有关");
				pageViews.add(view5(mInflater));
			}
		}
		tabArrays.add("专家政策发布");
		pageViews.add(view6(mInflater));
		
		LinearLayout _TabLinearLayout=(LinearLayout) view.findViewById(R.id.tablinearlayout);
		int buttonWidth = 0;
		// With one or three tabs each tab is a third of the screen wide; every other count ends in
		// the default branch, which gives each tab a quarter of the screen and a touch listener on
		// the strip. For example five tabs on a 720 px screen are 180 px each.
		switch (tabArrays.size()) {
		case 1:
		case 3:
				buttonWidth=mobileWidth/3;
			break;
		case 2:
			  buttonWidth=mobileWidth >> 1;
		default:
			 buttonWidth=mobileWidth >> 2;
			 // When the finger lifts from the strip, message 0 is posted to horizontalHandler
			 // after half a second.
			 _ScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (v != null) {
							horizontalHandler.sendEmptyMessageDelayed(0, 500);
						}
						break;
					default:

						break;
					}
					return false;
				}
			});
			break;
		}
		
		// One params object is shared by every tab, so all tabs get the same width, margins and
		// vertical centering.
		LinearLayout.LayoutParams _LayoutParams=new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		tabViews = new TextView[tabArrays.size()];
		for (int i = 0; i < tabArrays.size(); i++) {
			oneView = (TextView) mInflater.inflate(
					R.layout.fragment_textview, null);
			
			// The tag holds the tab's index, read back in onClick to pick the pager page.
			oneView.setTag(i);
			oneView.setText(tabArrays.get(i));
			oneView.setPadding(5, 5, 5, 5);
			
			tabViews[i] = oneView;
			// The pager starts on page 0 and onPageSelected does not run for that first page, so
			// the first tab is highlighted here by hand.
			if (i == 0) {
				tabViews[0].setBackgroundResource(R.drawable.sonfontbg1);
				tabViews[0].setTextColor(Color.parseColor("#F8F9FA"));
			}
			oneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scrolls the strip toward the tapped tab, then switches the page;
					// onPageSelected then recolors the tabs.
					int tagId = (Integer) v.getTag();
					scroll(v);
					if (tabViewPager != null) {
						tabViewPager.setCurrentItem(tagId);
					}
				}
			});
			_LayoutParams.setMargins(5, 0, 5, 0);
			_LayoutParams.gravity=Gravity.CENTER_VERTICAL;
			_TabLinearLayout.addView(oneView, _LayoutParams);
		}
		
		tabViewPager = (ViewPager) view.findViewById(R.id.tabpager);
		tabViewPager.setOnPageChangeListener(new FocuOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				// The bounds check keeps a page index past the end of tabViews from being read;
				// every tab is then recolored so only the selected one shows the pressed style.
				if (tabViews.length > position) {
					TextView textView = tabViews[position];
					scroll(textView);
				}
				
				for (int i = 0; i < tabViews.length; i++) {
					if (i == position) {
						tabViews[i]
								.setBackgroundResource(R.drawable.sonfontbg1);
						tabViews[i].setTextColor(pressedColor);
					} else {
						tabViews[i].setBackgroundResource(0);
						tabViews[i].setTextColor(normalColor);
					}
				}
			}
		});
		// The pages are built once and kept in pageViews, so instantiateItem adds the same view
		// again and the view itself serves as the page key that isViewFromObject compares.
		tabViewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});

	}
	
	// Hides the pull indicators after each policy result; the null check covers results that
	// arrive when the policy page was never built.
	private void onloadExpertPolicy() {
		if (_PolicyListView != null) {
			_PolicyListView.stopRefresh();
			_PolicyListView.stopLoadMore();
		}

	}
	
	
	/***
	 * 专家政策发布
	 * @param inflater
	 * @return
	 */
	private View view6(LayoutInflater inflater){
		// Builds the policy page; it is the only list with pull-to-refresh, and its data list is
		// cleared so a rebuilt page starts empty.
		View view = inflater.inflate(R.layout.expertsconsult_policy, null);
		_PolicyListView = (XListView) view.findViewById(R.id.policylistview);
		_PolicyListView.setPullLoadEnable(false);
		_PolicyListView.setPullRefreshEnable(true);
		expertPolicyDatas.clear();
		expertsPolicyAdapter = new ExpertsPolicyAdapter(expertPolicyDatas,context);
		_PolicyListView.setAdapter(expertsPolicyAdapter);
		_PolicyListView.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				// Load-more asks for the page after the last loaded item (direction 2) and only
				// when the previous page was full and the list is not empty.
				if (isLoadMorePolicy && expertPolicyDatas != null&& expertPolicyDatas.size() > 0) {
					int detailedId = expertPolicyDatas.get(expertPolicyDatas.size()-1).getDetailedId();
					getExpertPolicyList(2, detailedId);
				}
			}

			@Override
			public void onRefresh() {
				// Refresh asks for the first page again (-1, -1); isRefresh tells
				// ExpertPolicyReceiver to clear the old items before appending.
				isRefresh = true;
				getExpertPolicyList(-1, -1);
			}
		});
		return view;
	}
	/***
	 * 与我有关
	 * @param inflater
	 * @return
	 */
	private View view5(LayoutInflater inflater){
		// Builds the department page; pull-to-load stays off until QuestionRelevantReceiver sees a
		// full page.
		View view = inflater.inflate(R.layout.expertsconsult_relevant, null);
		_RelevantList=(XListView) view.findViewById(R.id.relevant_listview);
		_RelevantList.setPullRefreshEnable(false);
		_RelevantList.setPullLoadEnable(false);
		relevantAdapter=new ExpertsReplyAdapter(context,relevantDatas,false,true);
		_RelevantList.setAdapter(relevantAdapter);
		_RelevantList.setXListViewListener(new ListViewListener() {
			
			@Override
			public void onLoadMore() {
				// Pages after the last loaded item; the city and type come from the relevant
				// fields inside getRelevantQuestionData.
				if (isLoadMoreRelevant && relevantDatas != null&& relevantDatas.size() > 0) {
					int detailedId = relevantDatas.get(relevantDatas
							.size()-1).getDetailedId();
					getRelevantQuestionData(2, detailedId);
				}
			}
		});
		final TextView _ExpertsTypeCheck = (TextView) view.findViewById(R.id.expents_genre_all);// 选择专家类型的下拉列表
		// Shows the stored type's name in the selector by finding the entry with the same id; if
		// none matches the label keeps its layout text.
		if(relevantExpertsTypeId != -1){
			for(int n =0;n<expertsTypeList1.size();n++){
				DataItem it = expertsTypeList1.get(n);
					if(it!=null){
						if(it.id == relevantExpertsTypeId){
							_ExpertsTypeCheck.setText(it.name);
							break;
						}
					}
			}
		}
		RelativeLayout _TypeCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_genre_relative);	//选择专家类型布局
		_TypeCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder _Builder = new AlertDialog.Builder(context)
						.setTitle("请选择专家类别").setAdapter(expertTypeAdapter,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// The list is cleared before the new request because
										// QuestionRelevantReceiver only appends.
										clearRelevant();
										DataItem item = expertTypeAdapter
												.getItem(which);
										_ExpertsTypeCheck.setText(item.name);
										relevantExpertsTypeId = item.id;
										getRelevantQuestionData(-1, -1);
									}
								}).setNegativeButton("", null);
				_Builder.show();
			}
		});
		return view;
	}
	/**
	 * 我的提问
	 * @param inflater
	 * @return
	 */
	private View view4(LayoutInflater inflater){
		// Builds the page with the user's own questions; the list is hidden while it has no items
		// and QuestionList(true, ...) fills it.
		View view = inflater.inflate(R.layout.myexpertslist, null);
		_MyquestionList = (XListView) view.findViewById(R.id.my_listview_experts_list);
		_MyquestionList.setPullRefreshEnable(false);
		_MyquestionList.setPullLoadEnable(false);

		myquestionListAdapter = new ExpertsReplyAdapter(context,myquestionDatas,true,false);
		_MyquestionList.setAdapter(myquestionListAdapter);
		_MyquestionList.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				// Always asks for the next page; QuestionList takes the cursor from the last item
				// in myquestionDatas.
				QuestionList(true, myExpertsTypeCheck,myCityCheck, -1, "", 2);
			}
		});
		// The list is shown only when data already arrived before the page was built.
		if (myquestionDatas.size() <= 0) {
			_MyquestionList.setVisibility(View.GONE);
		} else {
			_MyquestionList.setVisibility(View.VISIBLE);
		}
		final TextView _MyquestionCityCheck =(TextView) view.findViewById(R.id.myexperts_city_textview);// 服务地区的下拉列表
		RelativeLayout _CityCheckLayout=(RelativeLayout) view.findViewById(R.id.myexperts_city);// 服务地区布局
		_CityCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder _Builder = new AlertDialog.Builder(context)
						.setTitle("请选择市州").setAdapter(cityAdapter,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// A new city replaces the list: clear first, then request
										// the first page (-1) with both of this page's filters.
										clearMyquestion();
										DataItem item = cityAdapter.getItem(which);
										_MyquestionCityCheck.setText(item.name);
										myCityCheck=item.id;
										QuestionList(true, myExpertsTypeCheck,myCityCheck, -1, "", -1);
									}
								}).setNegativeButton("", null);
				_Builder.show();
			}
		});
		final TextView _MyquestionExpertsTypeCheck=(TextView) view.findViewById(R.id.myexpents_genre_all);
		RelativeLayout _ExpertsTypeLayout=(RelativeLayout) view.findViewById(R.id.myexperts_relative);
		_ExpertsTypeLayout.setOnClickListener(new View.OnClickListener() {
			private AlertDialog alertDialog;

			public void onClick(View v) {
				// The dialog is kept in the listener so a second tap while it is showing does not
				// open another one.
				if (alertDialog == null || !alertDialog.isShowing()) {
					AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle("请选择类别").setAdapter(expertTypeAdapter,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							clearMyquestion();
							DataItem item = expertTypeAdapter.getItem(arg1);
							_MyquestionExpertsTypeCheck.setText(item.name);
							myExpertsTypeCheck=item.id;
							QuestionList(true, myExpertsTypeCheck,myCityCheck, -1, "", -1);
						}
					}).setNegativeButton("", null);
					
					alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});
		return view;
	}
	
	
	
	private void onloadMyquestion() {
		if (_MyquestionList != null) {
			_MyquestionList.stopRefresh();
			_MyquestionList.stopLoadMore();
		}
	}
	
	/**
	 * 专家回复
	 * 
	 * @param inflater
	 * @return
	 */
	private View view3(LayoutInflater inflater) {
		// Builds the reply page, with a filter bar and a search form that replace each other; both
		// share one click listener.
		View view = inflater.inflate(R.layout.expertsconsult_reply, null);
		_QuestionList = (XListView) view.findViewById(R.id.listview_experts_reply);
		_QuestionList.setPullRefreshEnable(false);
		_QuestionList.setPullLoadEnable(false);

		questionListAdapter = new ExpertsReplyAdapter(context,questionDatas,false,false);
		_QuestionList.setAdapter(questionListAdapter);
		_QuestionList.setXListViewListener(new ListViewListener() {
			
			@Override
			public void onLoadMore() {
				// After a keyword search load-more repeats the search filters and keywords,
				// otherwise it uses the main-bar filters without keywords.
				if (moreSearch) {
					QuestionList(false,searchExpertsTypeCheck,searchCityCheck, -1, keywords, 2);
				}else {
					QuestionList(false, expertsTypeCheck, cityCheck, -1, "", 2);
				}

				
			}

		});
		
		_QuestionExpertsTypeCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_genre);// 选择专家类型布局
		_QuestionCityCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_region);// 选择服务地区布局
		_QuestionExpertsTypeCheck=(TextView) view.findViewById(R.id.expentsconsult_reply_genre1);
		_QuestionCityCheck=(TextView) view.findViewById(R.id.expentsconsult_reply_region1);
		_QuestionMoreSearch = (Button) view.findViewById(R.id.expentsconsult_reply_search);
		// Only the city label is set from the client's cityId; any failure in reading it is
		// swallowed and the label keeps its layout text.
		try{
			int cityid= ManageConfig.getInstance().client.cityId;
			if (cityid!=-1) {
				for (int i = 0; i < cityNameList.size(); i++) {
					DataItem item =cityNameList.get(i);
					if (item.id==cityid) {
						_QuestionCityCheck.setText(item.name);
						break;
					}
				}
			}
		}catch(Exception e){
			
		}		
		_QuestionLayout = (LinearLayout) view.findViewById(R.id.expentsconsult_reply_linear);
		_QuestionSearchLayout = (LinearLayout) view.findViewById(R.id.expentsconsult_reply_search_linear);
		// The filter bar starts visible and the search form hidden; QuestionOnClickListener swaps
		// them.
		_QuestionLayout.setVisibility(View.VISIBLE);
		_QuestionSearchLayout.setVisibility(View.GONE);

		_QuestionSearchCityCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_search_xian);
		_QuestionSearchExpertsTypeCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_search_genre);
		_QuestionSearchButton = (Button) view.findViewById(R.id.expentsconsult_reply_search_search);
		_QuestionSearchKeywordsEdit = (EditText) view.findViewById(R.id.expentsconsult_reply_search_guanjian);
		_Back = (Button) view.findViewById(R.id.expentsconsult_reply_back);

		_QuestionSearchExpertsTypeCheck=(TextView) view.findViewById(R.id.expentsconsult_reply_search_genre_text);
		_QuestionSearchCityCheck=(TextView) view.findViewById(R.id.expentsconsult_reply_search_xian_text);

		// One listener serves all seven controls and tells them apart by view id.
		QuestionOnClickListener expertsBntClickListener = new QuestionOnClickListener();
		_QuestionMoreSearch.setOnClickListener(expertsBntClickListener);
		_QuestionExpertsTypeCheckLayout.setOnClickListener(expertsBntClickListener);
		_QuestionSearchExpertsTypeCheckLayout.setOnClickListener(expertsBntClickListener);
		_QuestionSearchButton.setOnClickListener(expertsBntClickListener);
		_QuestionSearchCityCheckLayout.setOnClickListener(expertsBntClickListener);
		_Back.setOnClickListener(expertsBntClickListener);
		_QuestionCityCheckLayout.setOnClickListener(expertsBntClickListener);
		return view;

	}
	
	
	private void onloadQuestion() {
		if (_QuestionList != null) {
			_QuestionList.stopRefresh();
			_QuestionList.stopLoadMore();
		}
	}
	

	
	private XListView _RelevantList;// 与我有关
	private ExpertsReplyAdapter myquestionListAdapter;

	
	private ExpertsReplyAdapter relevantAdapter;
	private boolean isLoadMoreRelevant = true;
	private List<QuestionItemProtocol> relevantDatas = new ArrayList<QuestionItemProtocol>();// 与我有关数据集合

	/**
	 * 专家咨询
	 * 
	 * @param inflater
	 * @return
	 */
	private View view2(LayoutInflater inflater) {
		// Builds the question form: type selector, title, text, a picture gallery and a
		// press-to-talk voice section, with dataType choosing between text and voice submission.
		View view = inflater.inflate(R.layout.expertsconsult_consult, null);

		final TextView _QuetsionType=(TextView) view.findViewById(R.id.genre);
		// The selector lists only real type names; the first one becomes the default newname so a
		// question can be sent without opening the dialog.
		adpterrelease = new ReleaseAdapter( context,android.R.layout.simple_list_item_1, expertsTypeList2 );
		adpterrelease.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
		if (adpterrelease.getCount()>0) {
			String tempType = adpterrelease.getItem(0);
			newname = tempType;
			_QuetsionType.setText(tempType);
		}
		problemNameEditText=(EditText) view.findViewById(R.id.problem_name);
		problemEditText = (EditText) view.findViewById(R.id.problem);
		localButton = (Button) view.findViewById(R.id.local);
		photographButton = (Button) view.findViewById(R.id.photograph);
		submitButton = (Button) view.findViewById(R.id.submit);
		// Must run before the gallery adapter is set, because the adapter reads m_list for its
		// count and bitmaps.
		initData();
		gallery = (GalleryView) view.findViewById(R.id.experts_myGallery);
		gallery.setAdapter(new MyInternetGalleryAdapter(context));
		gallery.setSelection(0);
		_QuetsionType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(context).setTitle("请选择类别").setAdapter(adpterrelease, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						newname = expertsTypeList2.get( which ).toString();
						_QuetsionType.setText(newname);
					}
				}).setNegativeButton("", null).show();
			}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// m_list counts the placeholder too, so seven entries mean six pictures have been
				// added and further taps only show the limit toast.
				if (m_list.size() > 6) {
					Toast.makeText(context, "您最多可上传六张图片", 1).show();
				} else {
					// Only the placeholder at position 0 opens the add-picture dialog; taps on
					// added pictures do nothing.
					if (position == 0) {
						new AlertDialog.Builder(context)
								.setTitle("添加图片")
								.setItems(provinces,
										new android.content.DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													Intent intentphotograph = new Intent(
															MediaStore.ACTION_IMAGE_CAPTURE);
													FileUtils utils = new FileUtils();
													try {
														// The camera writes its photo into this temp file;
														// its path is kept in camera_picture_path so
														// onActivityResult can read the photo back.
														File file = File
																.createTempFile(
																		"camera",
																		".jpg",
																		utils.creatSDDir("DangYuanRes"));
														camera_picture_path = file
																.getPath();
														intentphotograph
																.putExtra(
																		MediaStore.EXTRA_OUTPUT,
																		Uri
																				.fromFile(file));
														// Request code 2 marks a camera result and 1 a
														// picked image; onActivityResult switches on these
														// codes.
														startActivityForResult(
																intentphotograph,
																2);
													} catch (IOException e) {
														e.printStackTrace();
													}
													break;
												case 1:
													Intent intentlocal = new Intent(
															Intent.ACTION_GET_CONTENT);
													intentlocal
															.setType("image/*");
													startActivityForResult(
															intentlocal, 1);
													break;
												default:
													break;
												}
											}
										}).show();
					}
				}
			}

		});
		final TextView	_TextView2 = (TextView) view.findViewById(R.id.textView2);
		final TextView	_TextView3 = (TextView) view.findViewById(R.id.textView3);
		final View view2 = view.findViewById(R.id.imageView2);
		final View view3 = view.findViewById(R.id.imageView3);
		final View layout2 = view.findViewById(R.id.relativelayout2);
		final View layout3 = view.findViewById(R.id.linearlayout3);
		Button _AudioButton=(Button) view.findViewById(R.id.speek);// 语音的按钮
		// Pressing the button starts recording and releasing or cancelling stops it, with both
		// times stamped so stopVoice can measure the length.
		_AudioButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((Button)v).setText("松开结束");
					startTime = System.currentTimeMillis();
					startVoice();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((Button)v).setText("按住说话");
					endTime = System.currentTimeMillis();
					stopVoice();
					break;
				default:
					break;
				}
				// Returns false so the button still receives its normal touch handling.
				return false;
			}
		});
		// The audio area starts empty and the text mode is shown with dataType 1; the two tabs
		// below switch the icons, layouts and dataType together.
		_AudioLinearLayout=(LinearLayout) view.findViewById(R.id.audiolineralayout);
		_AudioLinearLayout.removeAllViews();
		view2.setVisibility(View.VISIBLE);
		view3.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.GONE);
		dataType = 1;
		_TextView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (view2.getVisibility() == View.GONE) {
					view2.setVisibility(View.VISIBLE);
					view3.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					layout3.setVisibility(View.GONE);
					dataType = 1;
				}
			}
		});

		_TextView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (view3.getVisibility() == View.GONE) {
					view2.setVisibility(View.GONE);
					view3.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.VISIBLE);
					dataType = 2;
				}
			}

		});
		// One listener handles the picture buttons and submit by view id.
		BntClickListener bntlistener = new BntClickListener();
		localButton.setOnClickListener(bntlistener);
		photographButton.setOnClickListener(bntlistener);
		submitButton.setOnClickListener(bntlistener);
		return view;
	}
	/**开始录音
	 * 
	 */
	private void startVoice(){
		// Each recording gets a fresh random name under PATH; it becomes the question's audio only
		// after stopVoice accepts it.
		tempAudioFileName = PATH + UUID.randomUUID().toString() + ".3gp";
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showShortToast(getActivity(), "未获取到SD卡...");
			return;
		}

		File directory = new File(tempAudioFileName).getParentFile();
		// The directory is created on demand; if it neither exists nor can be made, recording is
		// skipped and mRecorder stays null.
		if (!directory.exists() && !directory.mkdirs()) {
			ToastUtils.showShortToast(getActivity(), "创建录音文件失败..");
			return;
		}
		// MediaRecorder needs its source, format, output file and encoder set before prepare() and
		// start(), in this order.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(tempAudioFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		try {
			// On a failed prepare the recorder is released and set to null, so the later stopVoice
			// returns at once.
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
		
	}
	private  FocuPlayer focuPlayer;
	/**
	 * 停止录音
	 */
	private void stopVoice(){
		// 录音未能开始时没有录音器
		if (mRecorder == null) {
			return;
		}
		// stop() throws when the recorder captured nothing usable, as after a very short press;
		// the file is then deleted and the user told the recording is too short.
		try {
			mRecorder.stop();// 停止录音
		} catch (RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
			new File(tempAudioFileName).delete();
			tempAudioFileName = null;
			ToastUtils.showShortToast(context, "录音时间太短");
			return;
		}
		mRecorder.release();// 释放录音器
		mRecorder = null;
		// Both timestamps must be set by the touch listener; otherwise the file is deleted and a
		// failure toast shown.
		if(startTime != 0 && endTime != 0){
			// Integer division drops the fraction: 2900 ms gives 2 and is rejected as too short,
			// 3100 ms gives 3 and is kept as audioFileName.
			int second1 = (int) ((endTime - startTime) / 1000);// 获取录音的时间
			if (second1 >= 3) {
				audioFileName = tempAudioFileName;
				final String fileName = audioFileName;
				if (fileName != null) {
					// Only one recording is kept: the audio area is emptied, then a player row
					// with play, stop and a seek bar is added for the new file.
					_AudioLinearLayout.removeAllViews();
					View _AudioItem = LayoutInflater.from( getActivity()).inflate(R.layout.item_aduio, null);
					Button _Button1 = (Button) _AudioItem.findViewById(R.id.button1);// 播放
					Button _Button2 = (Button) _AudioItem.findViewById(R.id.button2);// 停止
					final SeekBar _SeekBar = (SeekBar) _AudioItem.findViewById(R.id.seekBar1);
					_SeekBar.setTag(fileName);	
					// The player is bound to the seek bar, which also carries the file path in its
					// tag.
					focuPlayer = new FocuPlayer(_SeekBar);
					_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						int progress;
	
						// Seeks to the position worked out in onProgressChanged; if the player is
						// in a bad state it is stopped and replaced by a new one on the same seek
						// bar.
						public void onStopTrackingTouch(SeekBar seekBar) {
							try {
								if(focuPlayer != null && focuPlayer.mediaPlayer != null){
									focuPlayer.mediaPlayer.seekTo(progress);
								}
							} catch (IllegalStateException e) {
								ToastUtils.showShortToast(getActivity(), "进度跳转失败..");
								if (focuPlayer != null) {
									focuPlayer.stop();
									focuPlayer = null;
								}
								focuPlayer = new FocuPlayer(_SeekBar);
							}
						}
						public void onStartTrackingTouch(SeekBar seekBar) {
						}
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							try {
								if(focuPlayer != null && focuPlayer.mediaPlayer !=null)
								{
									// Maps the bar position to milliseconds: a 60000 ms clip at
									// progress 50 of 100 gives 30000; errors, such as a player not
									// yet prepared, are ignored.
									this.progress = focuPlayer.mediaPlayer.getDuration() * progress/ seekBar.getMax();
								}
							} catch (Exception e) {
	
							}
						}
					});
					// Plays the accepted file; on an illegal state the player is rebuilt so the
					// next tap can play again.
					_Button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								if (focuPlayer != null) {
									focuPlayer.playUrl(fileName);
								}
							} catch (IOException e) {		
								ToastUtils.showShortToast(getActivity(), "播放失败..");
							} catch (IllegalAccessException e) {
								ToastUtils.showShortToast(getActivity(), "播放失败...");
							} catch (IllegalStateException e) {
								ToastUtils.showShortToast(getActivity(), "播放失败...");
								if (focuPlayer != null) {
									focuPlayer.stop();
									focuPlayer = null;
								}
								focuPlayer = new FocuPlayer(_SeekBar);
							}
						}
	
					});
					_Button2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (focuPlayer != null) {
								focuPlayer.stop();
							}
						}
					});
					_AudioLinearLayout.addView(_AudioItem);
				}
			} else {
				// Short recordings are deleted and forgotten, so audioFileName keeps any earlier
				// accepted recording.
				new File(tempAudioFileName).delete();
				tempAudioFileName = null;
				ToastUtils.showShortToast(context, "录音时间太短");
			}
		}else{
			new File(tempAudioFileName).delete();
			tempAudioFileName = null;
			ToastUtils.showShortToast(context, "录音失败...");
		
		}
	}
	
	/***
	 * 专家简介
	 * @param inflater
	 * @return
	 */
	private View view1(LayoutInflater inflater) {
		// Builds the expert-profile page; load-more stays off until ExpertsListReceiver sees a
		// full page.
		View view = inflater.inflate(R.layout.expertsconsult_introduction, null);
		_ExpertsList = (XListView) view.findViewById(R.id.listview_experts_introduction);
		_ExpertsList.setPullRefreshEnable(false);
		_ExpertsList.setPullLoadEnable(false);

		expertsListAdapter = new MyExpertsListAdapter(context, expertsDatas);
		_ExpertsList.setAdapter(expertsListAdapter);
		_ExpertsList.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				if (isLoadMoreExperts) {
					loadMoreExperts();
				}
			}
		});
		
		final TextView _ExpertsTypeCheck = (TextView) view.findViewById(R.id.expents_genre_all);// 选择专家类型的下拉列表
		RelativeLayout _TypeCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_genre_relative);	//选择专家类型布局
		_TypeCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder _Builder = new AlertDialog.Builder(context)
						.setTitle("请选择专家类别").setAdapter(expertTypeAdapter,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// The list is cleared first, so loadMoreExperts sends -1
										// as the cursor and starts again from the first page with
										// the new type.
										clearExperts();
										DataItem item = expertTypeAdapter
												.getItem(which);
										_ExpertsTypeCheck.setText(item.name);
										expertsType = item.id;
										loadMoreExperts();
									}
								}).setNegativeButton("", null);
				_Builder.show();
			}
		});
		RelativeLayout _CityCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_city);
		final TextView _cityCheck = (TextView) view.findViewById(R.id.experts_city_textview);// 服务地区的下拉列表
		_CityCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder _Builder = new AlertDialog.Builder(context)
						.setTitle("请选择地区").setAdapter(cityAdapter,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {

										// Same as the type filter: clear, store the city, request
										// the first page with both filters.
										clearExperts();
										DataItem item = cityAdapter	.getItem(which);
										_cityCheck.setText(item.name);
										cityId=item.id;
										loadMoreExperts();
									}
								}).setNegativeButton("", null);
				_Builder.show();
			}
		});

		return view;
	}

	private void onLoadExperts() {
		if (_ExpertsList != null) {
			_ExpertsList.stopRefresh();
			_ExpertsList.stopLoadMore();
		}

	}
	// Serves both the first page and later pages: the cursor is the last loaded item's detailedId,
	// or -1 when the list is empty, together with the current city, menu and type filters; the
	// result comes back through ExpertsListReceiver.
	private void loadMoreExperts(){
		MenuDetailedProtocol menuDetailedProtocol=new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setPageNumber(PAGE_NUMBER);
		int detailedId = -1;
		if(expertsDatas != null && expertsDatas.size() > 0){
			detailedId = expertsDatas.get(expertsDatas.size()-1).getDetailedId();
		}
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setGenreId(expertsType);
		ManageConfig.getInstance().client.getExpertList(menuDetailedProtocol);
	}

	private LinearLayout _AudioLinearLayout;// 音频内容布局
	
	private static final String LOG_TAG = "AudioRecord";
	private String audioFileName = null;
	private MediaRecorder mRecorder = null;
	private long startTime = 0, endTime = 0;
	// Built from the external storage directory when the fragment object is created; startVoice
	// puts the random file names under it.
	private final String PATH = Environment.getExternalStorageDirectory() + "/DangYuanRes/soundfile/";
	private String tempAudioFileName = null;// 临时录音文件

	private void initData() {
		// Builds a new list holding only the add-image placeholder, decoded from the drawable
		// resource each time it runs.
		m_list = new LinkedList<Map<String, Bitmap>>();
		InputStream is = getResources().openRawResource(R.drawable.add_image);
		Bitmap mBitmap = BitmapFactory.decodeStream(is);
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, mBitmap);
		m_list.add(map);
	}
	

	/**
	 * 专家回复数据的初始化
	 * @param isSelf
	 * @param genreId
	 * @param cityId
	 * @param countrysideId
	 * @param keywords
	 * @param type
	 * 2表示加载更多,-1表刷新
	 */
	private synchronized void QuestionList(boolean isSelf, int genreId, int cityId,int countrysideId, String keywords,int type) {
		
		// Builds one reply-list request; synchronized so calls from different listeners are not
		// interleaved, though the result arrives later through ExpertsReplyReceiver.
		QuestionListProtocol requestProtocol = new QuestionListProtocol();
		requestProtocol.setSelf(isSelf);//判断是否是返回我的提问列表
		requestProtocol.setPageNumber(PAGE_NUMBER);
		requestProtocol.setDetailedType(type);
		int detailedId = -1;
		// The cursor comes from whichever list the result will fill: own questions when isSelf is
		// true, replies otherwise; an empty list gives -1.
		if (isSelf) {
			if(myquestionDatas != null && myquestionDatas.size() > 0){
				detailedId = myquestionDatas.get(myquestionDatas.size()-1).getDetailedId();
			}
		}else{
			if(questionDatas != null && questionDatas.size() > 0){
				detailedId = questionDatas.get(questionDatas.size()-1).getDetailedId();
			}
		}
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setQuestionType(genreId);
		requestProtocol.setCityId(cityId);
		requestProtocol.setKeywords(keywords);
		ManageConfig.getInstance().client.getQuestion(requestProtocol);
	}

	/**
	 * 实现text滚动
	 * 
	 * @param view
	 */
	private void scroll(View view) {
		// Works out how far to slide the tab strip so the given tab ends up near the middle of the
		// screen, then posts the scroll after 300 ms and message 0 after 500 ms.
		if (view != null) {
			Rect rect = new Rect();
			view.getLocalVisibleRect(rect);
			int[] hScreen = new int[2];
			view.getLocationOnScreen(hScreen);
			int tempScreenW = getResources().getDisplayMetrics().widthPixels;
			int viewW = view.getWidth();

			int scrollValue = 0; // 表示滚动值需要填的参数
			// For example with a 720 px screen and a 180 px tab whose visible part starts at 40,
			// the value is -((720-180)/2+40) = -310; a tab at screen x 600 that shows fully from 0
			// gives 600+90-360 = 330. In any other case the value stays 0.
			if (rect.left > 0 && rect.right == viewW) { // 显示完整 向右挪正一点,
														// 滚动一点
				scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
			} else if (rect.left == 0 && rect.right == viewW) { // 左下角刚好在边缘
																// ,向左边滚动屏幕
				// 滚动值 = viewX + viewW/2 - screenW/2
				scrollValue = hScreen[0] + viewW / 2 - tempScreenW / 2;
			} else if (rect.left == 0 && rect.right < viewW) { // 右下角被切一部分,
																// 向左边滚动屏幕
				// 滚动值 = viewX + viewW/2 - screenW/2
				scrollValue = hScreen[0] + viewW / 2 - tempScreenW / 2;
			}
			// The amount travels as a string in obj and horizontalHandler parses it back to an
			// int.
			Message message = new Message();
			message.what = 1;
			message.obj = String.valueOf(scrollValue);
			horizontalHandler.sendMessageDelayed(message, 300);
			horizontalHandler.sendEmptyMessageDelayed(0, 500);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the user flags, builds the city and expert-type lists and their dialog adapters
		// from the local cache, then registers the six receivers on the activity context;
		// onCreateView must come after this, as its page builders read these lists.
		context=getActivity();
		/* 判断该用户是否是试用用户 */
		SharedPreferences share_login = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		int istest = share_login.getInt("is_test", 0);
		// Only the stored value 2 marks a test user; test users get no question, reply-history or
		// department tabs.
		isTest= (istest == 2) ? true:false;
		/*判断是否是专家用户**/
		this.isExperts = PreferencesUtils.getBoolean(context, "user_isexperts");
		relevantExpertsTypeId = PreferencesUtils.getInt(context, "user_expertstypeid", -1);
		this.relevantCityId = PreferencesUtils.getInt(context, "user_cityid",-1);
				
		//初始化所有专家简介，专家回复需要的地区，专家类型的List<datatime>
		this.cityNameList.clear();
		// The "所有" entry with id -1 is always first, so picking it sends -1 as the filter; the
		// cached cities follow if any are stored.
		cityNameList.add( new DataItem(-1,"所有"));
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);
		if(cityResultProtocol != null){
		    CityItemProtocol[] cityItemProtocols = cityResultProtocol.getCityItemProtocols();
		    
		    for (int j = 0; j < cityItemProtocols.length; j++) {
		    	cityNameList.add( new DataItem(cityItemProtocols[j].getCityId(),cityItemProtocols[j].getCityName()));
		    }
		}
		// 市州
		cityAdapter = new MyArrayAdapter( context, item_simple, cityNameList );
		cityAdapter.setDropDownViewResource(dropdown_simple);
		expertsTypeList1.clear();
		expertsMap.clear();
		expertsTypeList2.clear();
		//初始化专家类别的List<dataitem>集合
		ClassificationDataDictionaryResultProtocol resultProtocl = DB.getInstance().getMenuSification(ManageConfig.getInstance().cityId, menuId);
		ClassificationDataDictionaryProtocol[]classificationDataDictionaryProtocol=resultProtocl.getClassificationDataDictionary();
		expertsTypeList1.add(new DataItem(-1,"所有"));
		expertsMap.put("所有", -1);
		for(int i=0;i<classificationDataDictionaryProtocol.length;i++){
			int id = classificationDataDictionaryProtocol[i].getId();
			String name=classificationDataDictionaryProtocol[i].getClassification();
			expertsTypeList1.add(new DataItem(id,name));
			expertsTypeList2.add(name);
			expertsMap.put(name, id);
		}
		expertTypeAdapter = new MyArrayAdapter(context, item_simple, expertsTypeList1);
		expertTypeAdapter.setDropDownViewResource(dropdown_simple);
		//专家简介
		registerExpertsReceiver();
		//专家回复，我的提问
		registerExpertReplyReceiver();
		//上传图片，语音，接收地址
		registerUpFileResultReceiver();
		//与我有关
		registerQuestionrelevantReceiver();
		//插入上传提问信息后注册返回处理结果
		registerConsultationResultReceiver();
		//专家政策发布
		registerExpertPolicyReceiver();
	}
	
	/**
	 * 查询我的主管部门的数据
	 * @param direction
	 * @param detailedId
	 */
	private void getRelevantQuestionData(int direction,int detailedId){
		// Requests a page of questions for the user's department, using the stored city and the
		// chosen type; direction -1 asks for the first page and 2 for the page after detailedId.
		QuestionListProtocol requestProtocol = new QuestionListProtocol();
		requestProtocol.setDetailedType(direction);
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setCityId(relevantCityId);
		requestProtocol.setQuestionType(relevantExpertsTypeId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		requestProtocol.setExperts(true);
		ManageConfig.getInstance().client.getQuestion(requestProtocol);
	}
	
	/**
	 * 获取与专家相关的政策发布信息
	 * @param direction
	 * @param detailedId
	 */
	private void getExpertPolicyList(int direction,int detailedId){
		// Same paging scheme for policy notices, filtered only by the stored city.
		ExpertPolicyListProtocol requestProtocol = new ExpertPolicyListProtocol();
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setDetailedType(direction);
		requestProtocol.setCityId(relevantCityId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		ManageConfig.getInstance().client.getExpertsPolicyList(requestProtocol);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Builds every page, then starts one request per list: profiles, own questions unless a
		// test user, all replies with city -99, the department list for experts and the policy
		// list.
		View view = inflater.inflate(R.layout.fragment_expertsconsult, null);
		initView(view);
		titleGone(context,view);//加载文件进来的时候判断标题隐藏不隐藏
		//设置专家简介页面的初始化参数，试用用户不加载我的提问
		expertsType = -1;
		expertsDatas.clear();
		loadMoreExperts();
		if(!this.isTest){
			QuestionList(true, -1, -1, -1, "", -1);
		}
		QuestionList(false, -1, -99, -1, "", -1);
		if (this.isExperts) {
			getRelevantQuestionData(-1, -1);
		}
		getExpertPolicyList(-1,-1);
		return view;
	}
	
	//标签栏滚动
	private Handler horizontalHandler = new Handler() {

		// Message 1 carries a scroll amount in pixels from scroll() and slides the strip by it;
		// message 0 only reads the strip's visible rectangle into a local.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Rect localRect2 = new Rect();
				_ScrollView.getLocalVisibleRect(localRect2);
				break;
			case 1:
				_ScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private class ExpertsListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts after onDestroy are ignored; otherwise each profile in the page gets its
			// icon URL passed through UrlUtil.checkUrl and is appended, and the pull indicators
			// are stopped.
			if (!isExit) {
				if (intent != null) {
					Serializable serializable = intent.getSerializableExtra("expertslistesult");
					if (serializable != null && serializable instanceof ExpertListResultProtocol) {
						ExpertListResultProtocol resultProtocol = (ExpertListResultProtocol) serializable;
						if (resultProtocol != null) {
							ExpertItemProtocol[] items = resultProtocol.getExpertItemProtocols();
							int dataCount = items.length;
							// A full page of 20 enables load-more; any shorter page disables it.
							isLoadMoreExperts = dataCount == PAGE_NUMBER ? true : false;
							_ExpertsList.setPullLoadEnable(isLoadMoreExperts);
							// An empty page shows the no-more-data toast through messageHandler.
							if (dataCount == 0&&isExpertsCheck) {
								messageHandler.obtainMessage().sendToTarget();
							}
							for (int i = 0; i < dataCount; i++) {
								ExpertItemProtocol expertItem = items[i];
								expertItem.setDetailedIcon(UrlUtil.checkUrl(expertItem.getDetailedIcon()));
								expertsDatas.add(expertItem);
							}
						}
						expertsListAdapter.notifyDataSetChanged();
					}
				}
				onLoadExperts();
			}
		}
	}
	
	private ExpertsListReceiver expertsListReceiver = new ExpertsListReceiver();
	
	
	/**如果数据不够PAGE_NUMBER，则提示后面已经没有数据了**/
	private Handler messageHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(context!=null){
				ToastUtils.showShortToast(context, "暂无更多数据");
			}
		}
	};
	
	
	/***
	 * 注册广播,接收简介
	 */
	private void registerExpertsReceiver() {
		// Listens on the action that carries profile results; the receiver stays registered until
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.expertslist.result");
		context.registerReceiver(expertsListReceiver, intentFilter);
	}
	
	/**
	 * 注销广播
	 */
	private void unregisterExpertsReceiver() {
		context.unregisterReceiver(expertsListReceiver);
	}

	
	private class ExpertsReplyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both own-question and reply results arrive on this action; isSelf() on the result
			// decides which list they go to.
			if (!isExit&&intent!=null) {
				Serializable serializable= intent.getSerializableExtra("expertresultsult");
				if(serializable!=null&&serializable instanceof QuestionListResultProtocol){
					QuestionListResultProtocol resultProtocol=(QuestionListResultProtocol) serializable;
					if(resultProtocol!=null){
						QuestionItemProtocol[] itemProtocols=resultProtocol.getQuestionItemProtocols();
						boolean isNull=itemProtocols==null;
						int itemCount=isNull?0:itemProtocols.length;
						
						// Own questions are appended, the list is shown only when it holds items,
						// and its indicators are stopped.
						if (resultProtocol.isSelf()) {
							if (_MyquestionList != null) {
								isLoadMoreMyquestion = itemCount == PAGE_NUMBER ? true : false;
								_MyquestionList.setPullLoadEnable(isLoadMoreMyquestion);
							}
							for (int i = 0; i < itemCount; i++) {
								myquestionDatas.add(itemProtocols[i]);
							}
							if(myquestionListAdapter != null){
								myquestionListAdapter.notifyDataSetChanged();
							}
							if (_MyquestionList != null) {
								if (myquestionDatas.size()<= 0) {
									_MyquestionList.setVisibility(View.GONE);
								}else{
									_MyquestionList.setVisibility(View.VISIBLE);							
									
								}
							}
							onloadMyquestion();
						}else{
							// Replies are appended in received order; an empty page appends
							// nothing and the indicators are still stopped.
							isLoadMoreQuestion = itemCount == PAGE_NUMBER ? true : false;
							_QuestionList.setPullLoadEnable(isLoadMoreQuestion);
							if (itemCount==0&&isQuestionCheck) {
								messageHandler.obtainMessage().sendToTarget();
							}else{
								List<QuestionItemProtocol> question = new ArrayList<QuestionItemProtocol>() ;

								for (int i = 0; i < itemCount; i++) {
									//动态更新数据列表，添加到新的
									question.add(itemProtocols[i]);
								}

								questionDatas.addAll(question);
								questionListAdapter.notifyDataSetChanged();
							}
							
							onloadQuestion();
						}
					
					}
				}
			}
		}
		
	}
	
	private ExpertsReplyReceiver expertsReplyReceiver=new ExpertsReplyReceiver();
	
	/***
	 * 注册广播,接收回复
	 */
	private void registerExpertReplyReceiver(){
		IntentFilter mIntentFilter=new IntentFilter();
		mIntentFilter.addAction("cn.com.midelia.expertreply.result");
		context.registerReceiver(expertsReplyReceiver, mIntentFilter);
	}
	/**
	 * 注销该广播
	 */
	private void unregisterExpertReplyReceiver(){
		context.unregisterReceiver(expertsReplyReceiver);
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set first so every receiver ignores broadcasts that are still being delivered.
		isExit=true;
		if (focuPlayer != null) {
			focuPlayer.stop();
			focuPlayer = null;
		}
		// Unregistering is wrapped in one try, so if one call throws the remaining receivers in
		// this block are not unregistered.
		try {
			unregisterExpertsReceiver();
			unregisterExpertReplyReceiver();
			unregisterUpFileResultReceiver();
			unregisterQuestionrelevantReceiver();
			unregisterConsultationResultReceiver();
			unregisterExpertPolicyReceiver();
		} catch (Exception e) {
		}
		
		// The views, lists and handlers are dropped after stopping the last upload service; any
		// error here is swallowed and a garbage collection is requested.
		try {
			if(intent != null){
				context.stopService(intent);
			}
			tabViewPager = null;
			context=null;
			menuId=-1;
			problemEditText=null;
			problemNameEditText=null;
			localButton=null;
			photographButton=null;
			submitButton=null;
			gallery=null;
			m_list=null;
			expertsDatas = null;
			_QuestionList=null;
			_MyquestionList = null;
			_QuestionExpertsTypeCheckLayout=null;
			_QuestionCityCheckLayout=null;
			_QuestionMoreSearch=null;
			_QuestionExpertsTypeCheck=null;
			_QuestionCityCheck=null;
			_QuestionLayout=null;
			_QuestionSearchLayout=null;
			_QuestionSearchExpertsTypeCheckLayout=null;
			_QuestionSearchCityCheckLayout=null;
			_QuestionSearchButton=null;
			_QuestionSearchKeywordsEdit=null;
			_Back=null;
			_QuestionSearchExpertsTypeCheck=null;
			_QuestionSearchCityCheck=null;
			if(cityNameList != null){
				cityNameList = null;
			}
			if(myquestionDatas != null){
				myquestionDatas = null;
			}
			if (questionDatas != null) {
				questionDatas = null;
			}
			if(_Handler != null){
				_Handler = null;
			}
			questionListAdapter=null;
			myquestionListAdapter=null;
			keywords="";
			if(pictureList!=null){
				pictureList=null;
			}
			if (upfileHhandler != null) {
				upfileHhandler = null;
			}
		} catch (Exception e) {
		}finally{
			Runtime.getRuntime().gc();  
		}
	}
	
	/**
	 * 显示提示消息
	 */
	@SuppressLint("HandlerLeak")
	private   Handler  _Handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows msg.obj as a short toast when it is not blank and the fragment still has a
			// context.
			if(context!=null&&StringUtils.isNotBlank(msg.obj.toString())){
				Toast.makeText(context, msg.obj.toString(), 0).show();
			}
		}
	};
	@SuppressWarnings("unchecked")
	private void previewBitmap(Bitmap bmp) {
		// Appends the bitmap after the placeholder and sets a new adapter so the gallery shows the
		// added picture.
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, bmp);
		m_list.addLast(map);
		gallery.setAdapter(new MyInternetGalleryAdapter(context));
	}

	private class MyInternetGalleryAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context myContext;

		public MyInternetGalleryAdapter(Context c) {
			myContext = c;
		}

		/**
		 * The count follows m_list directly, so the placeholder is always item 0.
		 */
		public int getCount() {
			return m_list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a new 96 by 96 px image view for every position; mGalleryItemBackground is
			// never assigned, so it passes 0.
			ImageView imageView = new ImageView(myContext);
			Bitmap bitmap = m_list.get(position).get(IMAGE);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}
	private int dataType;// 1为文字咨询，2为语音咨询
	/**
	 * 按钮监听器
	 */
	private class BntClickListener implements View.OnClickListener {

		public void onClick(View v) {

			// Submit first checks the network, then sends by voice when dataType is 2, or by text
			// when addUser accepts the fields.
			switch (v.getId()) {
			case R.id.submit:
				if (!Network.checkNetWork( context )) {
					Toast.makeText( context, R.string.network_not_hint, Toast.LENGTH_SHORT ).show();
				} else if (dataType == 2) {
					sendAudioRecord();
				} else if (addUser()) {
					Util.startProgressDialog(context, false, true, null);
					ExpertConsultationProtocol expertConsultationProtocol = new ExpertConsultationProtocol();
					String title = problemNameEditText.getText().toString();
					expertConsultationProtocol.setConsulTitle(title);
					// The type id comes from expertsMap by the selected name.
					expertConsultationProtocol.setConsulType(expertsMap.get(newname));
					expertConsultationProtocol.setConsulDate(newDate());
					expertConsultationProtocol.setConsulContent(problemEditText.getText().toString());
					expertConsultationProtocol.setDataType(1);
					// Only pictures whose upload already returned a URL are included; uploads
					// still running are left out.
					String[] pictures = new String[pictureList.size()];
					for (int i = 0; i < pictureList.size(); i++) {
						pictures[i] = pictureList.get(i);
					}
					expertConsultationProtocol.setConsulPictures(pictures);
					ManageConfig.getInstance().client.sendConsultation(expertConsultationProtocol);

				}
				break;
			case R.id.local:
				Intent intentlocal = new Intent(Intent.ACTION_GET_CONTENT);
				intentlocal.setType("image/*");
				startActivityForResult(intentlocal, 1);
				break;
			case R.id.photograph:
				Intent intentphotograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				FileUtils utils = new FileUtils();
				try {
					File file = File.createTempFile("camera", ".jpg", utils.creatSDDir("DangYuanRes"));
					camera_picture_path = file.getPath();
					intentphotograph.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intentphotograph, 2);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	private void sendAudioRecord() {
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan( Color.RED );
		String problemName = problemNameEditText.getText().toString();
		// The title must be 3 to 15 characters, both ends included, and a recording must have been
		// accepted before the upload service is started with type 2.
		if (problemName.length()>=3&&problemName.length()<=15) {
			if (StringUtils.isBlank(audioFileName)) {
				ToastUtils.showShortToast(getActivity(), "您还没有进行录音..");
				return;
			}else{
				Util.startProgressDialog(context, false, true, null);
				String filepath = audioFileName;
				Intent uploadIntent = new Intent(getActivity(), upLoadService.class);
				uploadIntent.putExtra("uploadfilepath", filepath);
				uploadIntent.putExtra("uptype", 2);
				if(context != null){
					context.startService(uploadIntent);
				}
			}
		} else {
			String eString = "3-15字";
			SpannableStringBuilder builder = new SpannableStringBuilder(eString);
			builder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			problemNameEditText.setError(builder);
		}
	}
	
	public boolean addUser(){

		boolean isCreate=false;
		ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.RED);
		String problemName = problemNameEditText.getText().toString();
		// Returns true only when the title is 3 to 15 characters and the question text is not
		// empty; each failing field gets a red error message.
		if (problemName.length()>=3&&problemName.length()<=15) {
			String problem = problemEditText.getText().toString();
			if (problem.length() <=0) {
				String eString = "请输入咨询问题";
				SpannableStringBuilder builder = new SpannableStringBuilder(eString);
				builder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
				problemEditText.setError(builder);
			}else{
				isCreate=true;
			}
		} else {
			String eString = "3-15字";
			SpannableStringBuilder builder = new SpannableStringBuilder(eString);
			builder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			problemNameEditText.setError(builder);
		}


		return isCreate;

	}
	// Set before launching the camera and cleared after the photo is handled, so a later result
	// cannot reuse an old path.
	private String camera_picture_path="";
	// Filled by UpFileResultReceiver with the URLs of uploaded pictures and cleared after a
	// successful submission.
	private ArrayList<String> pictureList=new ArrayList<String>();

	/**
	 * 接收另一个activity返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		context.getContentResolver();
		// Code 1 handles a picked image, code 2 a camera photo; both decode the image, show it in
		// the gallery, save a PNG copy under DangYuanRes with a random name and hand the copy to
		// upfileHhandler for upload.
		switch (requestCode) {
		case 1:
			try {
				// The file path is read from the picked item's DATA column; any failure, including
				// a missing result intent, is caught by the outer catch and printed.
				Uri _Uri = data.getData();
				cursor = context.getContentResolver().query(_Uri, null, null, null, null);
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				Bitmap cameraBitmap = ImageUtils.getimage(path);
				previewBitmap(cameraBitmap);
				FileUtils fileUtils = new FileUtils();
				fileUtils.creatSDDir("DangYuanRes");
				File file1 = null;
				try {
					file1 = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png","DangYuanRes");
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				if (file1 != null) {
					try {
						FileOutputStream out = new FileOutputStream(file1);
						// PNG is lossless, so the quality argument 100 has no effect on the saved
						// file.
						if (cameraBitmap.compress(Bitmap.CompressFormat.PNG,
								100, out)) {
							out.flush();
							out.close();
						}
						// arg1 = 1 marks the upload as a picture, and the handler passes it on as
						// uptype.
						Message msg = Message.obtain();
						msg.obj = file1.getAbsolutePath();
						msg.arg1 = 1;
						upfileHhandler.sendMessage(msg);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
			break;
		case 2:
			// Only a confirmed camera result is read; the photo is at the path given to the
			// camera.
			if (resultCode == Activity.RESULT_OK) {
				if(camera_picture_path != null && !camera_picture_path.trim().equals("")){
					Bitmap cameraBitmap = ImageUtils.getimage(camera_picture_path);
					previewBitmap(cameraBitmap);
					FileUtils fileUtils = new FileUtils();
					fileUtils.creatSDDir("DangYuanRes");
					File file1 = null;
					try {
						file1 = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png","DangYuanRes");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					if (file1 != null) {
						try {
							FileOutputStream out = new FileOutputStream(file1);
							if (cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
								out.flush();
								out.close();
							}
							Message msg = Message.obtain();
							msg.obj = file1.getAbsolutePath();
							msg.arg1 = 1;
							upfileHhandler.sendMessage(msg);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					camera_picture_path=null;
				}
			}
			// Runs for every camera result, confirmed or not.
			photographButton.setClickable(true);
			break;
		}
	}
	private Handler upfileHhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Starts upLoadService with the file path and type from the message and keeps the
			// intent so onDestroy can stop the service.
			int uptype = msg.arg1;
			intent = new Intent( context, upLoadService.class );
			intent.putExtra("uploadfilepath", msg.obj.toString());
			intent.putExtra("uptype", uptype);
			context.startService(intent);
		}
	};
	
	public String newDate() {
		Date nowTime = new Date(); 
		// Gives the current day as a four-digit year, month and day joined by hyphens, sent as the
		// consultation date.
		SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
		String time = SDF.format(nowTime);  
		return time;
	}
	
	private ExpertsPolicyAdapter expertsPolicyAdapter;
	private ArrayList<ExpertPolicyItemProtocol> expertPolicyDatas = new ArrayList<ExpertPolicyItemProtocol>();// 政策发布数据集合
	private XListView _PolicyListView;
	private boolean isLoadMorePolicy = true;
	// Set only by the policy refresh gesture and cleared by the receiver once it has emptied the
	// list.
	private boolean isRefresh = false;
	private class ExpertPolicyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				// Takes the item count from the result's array and sets load-more from whether the
				// page was full before appending.
				Serializable sserializable = intent.getSerializableExtra("expertpolicylistresultprotocol");
				if (sserializable != null && sserializable instanceof ExpertPolicyListResultProtocol) {
					ExpertPolicyListResultProtocol resultProtocol = (ExpertPolicyListResultProtocol) sserializable;
					ExpertPolicyItemProtocol[] itemProtocols = resultProtocol.getPolicyItemProtocols();
					int len = itemProtocols.length;
					if(_PolicyListView != null){
						isLoadMorePolicy = len == PAGE_NUMBER ? true : false;
						_PolicyListView.setPullLoadEnable(isLoadMorePolicy);
					}
					if(isRefresh){
						isRefresh = false;
						expertPolicyDatas.clear();
					}
					for (int i = 0; i < itemProtocols.length; i++) {
						expertPolicyDatas.add(itemProtocols[i]);
					}
					if(expertsPolicyAdapter != null){
						expertsPolicyAdapter.notifyDataSetChanged();
					}
					onloadExpertPolicy();
				}
			}
		}
	}
	private ExpertPolicyReceiver expertPolicyReceiver = new ExpertPolicyReceiver();

	/**
	 * 注册广播接收专家政策发布
	 */
	private void registerExpertPolicyReceiver() {
		try {
			context.registerReceiver(expertPolicyReceiver, new IntentFilter("cn.com.midelia.expertspolicy.result"));
		} catch (Exception e) {
		}
	}
	
	/**
	 * 注销专家政策发布广播
	 */
	private void unregisterExpertPolicyReceiver() {
		try {
			context.unregisterReceiver(expertPolicyReceiver);
		} catch (Exception e) {
		}
	}

	private class ConsultationResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isExit){
				// The progress dialog opened at submit is closed first, whatever the outcome; an
				// error id of 0 means success.
				Util.closeProgressDialog();
				ExpertConsultationResultProtocol resultProtocol=(ExpertConsultationResultProtocol) intent.getSerializableExtra("expertconsultationresultprotocol");
				// On success the form is emptied, the gallery reset to the placeholder, pictures
				// and audio dropped, and both question lists cleared and reloaded from the first
				// page.
				if (resultProtocol.getErrorId()==0) {
					Message _Message=Message.obtain();
					_Message.obj="提交咨询成功";
					_Handler.sendMessage(_Message);
					
					if (problemEditText!=null) {
						problemEditText.setText("");
					}
					if (problemNameEditText!=null) {
						problemNameEditText.setText("");
					}
					if (gallery!=null) {
						m_list.remove();
						initData();
						gallery.setAdapter(new MyInternetGalleryAdapter(context));
					}
					pictureList.clear();
					if(audioFileName != null){
						audioFileName = null;
					}
					if (_AudioLinearLayout != null) {
						_AudioLinearLayout.removeAllViews();
					}
					clearQuestion();
					clearMyquestion();
					if(!isTest){
						QuestionList(true, -1, -1, -1, "", -1);
					}
					QuestionList(false, -1, -99, -1, "", -1);
				} else {
					Message _Message=Message.obtain();
					_Message.obj="提交问题失败,请稍后重试";
					_Handler.sendMessage(_Message);
				}
			}
		}
	}
	//插入上传提问信息后注册返回处理结果
	private ConsultationResultReceiver consultationResultReceiver=new ConsultationResultReceiver();
	private void registerConsultationResultReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("cn.com.midelia.consultation.result");
		context.registerReceiver(consultationResultReceiver, filter);
	}
	private void unregisterConsultationResultReceiver(){
		context.unregisterReceiver(consultationResultReceiver);
	}
	
	private class UpFileResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit&&intent!=null) {
				// uptype 1 is a picture URL, stored for the next submission; uptype 2 is the
				// recording's URL, which sends the voice consultation at once with the current
				// title, type, date and pictures.
				int uptype=intent.getIntExtra("uptype", -1);
				String resultUrl= intent.getStringExtra("resulturl");
				if(StringUtils.isNotBlank(resultUrl)){
					if (uptype==1) {
						pictureList.add(resultUrl);
					}else if (uptype==2) {
						ExpertConsultationProtocol expertConsultationProtocol = new ExpertConsultationProtocol();
						expertConsultationProtocol.setConsulTitle(problemNameEditText.getText().toString());
						expertConsultationProtocol.setConsulType(expertsMap.get(newname));
						expertConsultationProtocol.setConsulDate(newDate());
						expertConsultationProtocol.setDataType(2);
						String[] pictures = new String[pictureList.size()];
						for (int i = 0; i < pictureList.size(); i++) {
							pictures[i] = pictureList.get(i);
						}
						expertConsultationProtocol.setConsulPictures(pictures);
						expertConsultationProtocol.setVoiceUrl(resultUrl);
						ManageConfig.getInstance().client.sendConsultation(expertConsultationProtocol);

					}
				}
			}
		}
	}
	
	private UpFileResultReceiver upFileResultReceiver = new UpFileResultReceiver();
	
	/**
	 * 注册广播,接收图片、录音的上传结果
	 */
	private void registerUpFileResultReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.upfile.result");
		context.registerReceiver(upFileResultReceiver, intentFilter);
	}
	
	
	/**
	 * 注销广播
	 */
	private void unregisterUpFileResultReceiver(){
		context.unregisterReceiver(upFileResultReceiver);
	}
	
	/**
	 * 注册广播我与有关
	 */
	private void registerQuestionrelevantReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.questionrelevant.result");
		context.registerReceiver(relevantReceiver, filter);
	}
	/**
	 * 注销广播我与有关
	 */
	private void unregisterQuestionrelevantReceiver(){
		context.unregisterReceiver(relevantReceiver);
	}
	
	private class QuestionRelevantReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Appends the department questions, sets load-more from whether the page was full and
			// stops the indicators.
			if(!isExit){
				Serializable sserializable = intent.getSerializableExtra("resultprotocol");
				if(sserializable!=null&&sserializable instanceof QuestionListResultProtocol){
					QuestionListResultProtocol resultProtocol=(QuestionListResultProtocol) sserializable;
					QuestionItemProtocol[] itemProtocols=resultProtocol.getQuestionItemProtocols();
					int len=itemProtocols.length;
					if(_RelevantList != null){
						isLoadMoreRelevant = len == PAGE_NUMBER ? true : false;
						_RelevantList.setPullLoadEnable(isLoadMoreRelevant);
					}
					for (int i = 0; i < len; i++) {
						relevantDatas.add(itemProtocols[i]);
					}
					if(relevantAdapter != null){
						relevantAdapter.notifyDataSetChanged();
					}
					onloadRelevantQuestion();
				}
				
			}
		}
	}
	private QuestionRelevantReceiver relevantReceiver=new QuestionRelevantReceiver();

	private void onloadRelevantQuestion() {
		if (_RelevantList != null) {
			_RelevantList.stopRefresh();
			_RelevantList.stopLoadMore();
		}

	}
	
	private class QuestionOnClickListener implements View.OnClickListener {

		/**
		 * Handles the reply page's filter bar and search form by view id.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.expentsconsult_reply_search: // 专家回复搜索按钮
				_QuestionLayout.setVisibility(View.GONE);
				_QuestionSearchLayout.setVisibility(View.VISIBLE);
				// Opening the search form resets its city and type to -1.
				searchCityCheck=-1;
				searchExpertsTypeCheck=-1;
				break;
			case R.id.expentsconsult_reply_back:// 回复返回
				_QuestionLayout.setVisibility(View.VISIBLE);
				_QuestionSearchLayout.setVisibility(View.GONE);
				searchExpertsTypeCheck=-1;
				searchCityCheck=-1;
				// Leaving the form resets its filters and labels to "不限" and clears the keywords.
				_QuestionSearchExpertsTypeCheck.setText("不限");
				_QuestionSearchCityCheck.setText("不限");
				_QuestionSearchKeywordsEdit.setText("");
				break;
			case R.id.expentsconsult_reply_region: // 专家回复地区
				Builder _Builder1 = new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						clearQuestion();
						// A main-bar filter ends keyword search mode and reloads the first page
						// with the main-bar filters and no keywords.
						moreSearch = false;
						DataItem item = cityAdapter.getItem(which);
						_QuestionCityCheck.setText(item.name);
						cityCheck=item.id;
						QuestionList(false, expertsTypeCheck, cityCheck, -1, "", -1);
					}
				}).setNegativeButton("", null);
				_Builder1.show();				
				break;
			case R.id.expentsconsult_reply_genre: // 专家回复类别

				Builder _Builder3= new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						clearQuestion();
						moreSearch = false;
						DataItem item = expertTypeAdapter.getItem(which);
						_QuestionExpertsTypeCheck.setText(item.name);
						expertsTypeCheck=item.id;
						QuestionList(false, expertsTypeCheck, cityCheck, -1, "", -1);			
					}
				}).setNegativeButton("", null);
				_Builder3.show();
				break;

			case R.id.expentsconsult_reply_search_search:// 回复查询

				if (!Network.checkNetWork( context )) {
					Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
				}else{
					clearQuestion();
					moreSearch = true;
					_QuestionLayout.setVisibility(View.VISIBLE);
					_QuestionSearchLayout.setVisibility(View.GONE);
					// The search runs with the form's filters and keywords; its choices are then
					// shown in the main bar, with the default captions for "不限".
					keywords = _QuestionSearchKeywordsEdit.getText().toString();
					QuestionList(false, searchExpertsTypeCheck,searchCityCheck, -1, keywords, -1);
					String searchCity = _QuestionSearchCityCheck.getText().toString();
					if ("不限".equals(searchCity) ) {
						_QuestionCityCheck.setText("专家所在市州");
					}else{
						_QuestionCityCheck.setText(searchCity);
					}
					String searchExpertsType = _QuestionSearchExpertsTypeCheck.getText().toString();
					if ("不限".equals(searchExpertsType)) {
						_QuestionExpertsTypeCheck.setText("专家类别");
						
					}else{
						_QuestionExpertsTypeCheck.setText(searchExpertsType);
					}
					//清空选择框里的数据
					_QuestionSearchExpertsTypeCheck.setText("不限");
					_QuestionSearchCityCheck.setText("不限");
					_QuestionSearchKeywordsEdit.setText("");
					// The search filters become the main-bar filters, so a later main-bar choice
					// keeps the other searched filter.
					expertsTypeCheck=searchExpertsTypeCheck;
					cityCheck=searchCityCheck;
				}
				break;
			case R.id.expentsconsult_reply_search_xian:// 回复选择地区

				Builder _Builder5 = new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						
						// Only records the choice; nothing is requested until the search button is
						// pressed.
						DataItem item = cityNameList.get(which);
						_QuestionSearchCityCheck.setText(item.name);
						searchCityCheck=item.id;
						
					}
				}).setNegativeButton("", null);
				_Builder5.show();			
				break;
			case R.id.expentsconsult_reply_search_genre:// 回复搜索框里的专家类别
				Builder _Builder6 = new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						DataItem item = expertTypeAdapter.getItem(which);
						_QuestionSearchExpertsTypeCheck.setText(item.name);
						searchExpertsTypeCheck=item.id;
						
					}
				}).setNegativeButton("", null);
				_Builder6.show();
			
				break;

			}
		}

	}

	private class ReleaseAdapter extends ArrayAdapter<String> {
		public ReleaseAdapter(Context context, int res, List<String> strings) {
			super(context, res,strings);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a row view when given one; every row gets the dark background and shows the
			// type name at its position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate( R.layout.item_dialog, null );
			}
			convertView.setBackgroundColor(Color.parseColor("#282828"));
			TextView _TextView1 = (TextView) convertView.findViewById(R.id.textView1);// 标志性文字
			_TextView1.setText(getItem( position ));
			return convertView;
		}
	}

	/**
	 * 清空回复的所有数据
	 */
	private void clearQuestion() {
		// Empties the reply list and turns off load-more until a new result enables it again, so a
		// new filter can start from an empty list.
		if (questionDatas != null) {
			questionDatas.clear();
		}
		if (questionListAdapter != null) {
			questionListAdapter.notifyDataSetChanged();
		}
		
		if(_QuestionList!=null){
			_QuestionList.setPullLoadEnable(false);
		}
	}
	
	// Same reset for the user's own questions, used before a filter change and after a successful
	// submission.
	private void clearMyquestion() {
		if (myquestionDatas != null) {
			myquestionDatas.clear();
		}
		if (myquestionListAdapter != null) {
			myquestionListAdapter.notifyDataSetChanged();
		}
		if(_MyquestionList!=null){
			_MyquestionList.setPullLoadEnable(false);
		}
	}
	/**
	 * 清空专家简介
	 */
	private void clearExperts() {
		// Same reset for the profile list, used before a profile filter change.
		if (expertsDatas != null) {
			expertsDatas.clear();
		}
		if (expertsListAdapter != null) {
			expertsListAdapter.notifyDataSetChanged();
		}
		if(_ExpertsList!=null){
			_ExpertsList.setPullLoadEnable(false);
		}
		
	}
	
	/**
	 * 清空与我有关的数据
	 */
	private void clearRelevant() {
		// Same reset for the department list, used before a type change.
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

}
