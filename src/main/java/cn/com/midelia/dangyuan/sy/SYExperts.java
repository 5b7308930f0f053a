/*
 * Runs the expert consultation screen, a ViewPager of tab pages: expert profiles, a question form,
 * expert replies, the user's own questions or questions related to an expert, and published expert
 * policies. Every list loads asynchronously: a method builds a request protocol and hands it to
 * ManageConfig's client, and a BroadcastReceiver registered in onCreate takes the result, appends
 * it to the shared data list and notifies the adapter. Filters picked in dialogs live in fields
 * that later load-more requests reuse, so each clear method must empty its list before a new
 * filter query. Pictures and voice recordings go through upLoadService first, and their returned
 * URLs are attached to the consultation that is finally sent. onDestroy sets isExit, which makes
 * every receiver ignore late results, and then unregisters them.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.ExpertsReplyAdapter;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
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
import cn.com.midelia.dangyuan.sy.adapter.SYExpertsAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYExpertsPolicyAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYExpertsReplyAdapter;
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
 * All page views, filters and data lists are fields, so the receivers, dialogs and load-more
 * listeners created inside the view builders read and write one shared state.
 */
public class SYExperts extends SyBaseActivity {

	public static final String IMAGE = "image";
	/**
	 * Page size sent with every list request. A result with exactly this many items keeps
	 * pull-to-load-more enabled, and any shorter result turns it off. For example, 20 items enable
	 * it and 19 disable it.
	 */
	private static final int PAGE_NUMBER = 20;
	private SharedPreferences preferences;
	/**
	 * Read from the "user_isexperts" preference in onCreate. It decides whether the "related to
	 * me" page or the "my questions" page is built, and whether related questions are requested at
	 * start.
	 */
	private boolean isExperts;
	private int currIndex = 0;
	private Context context = null;
	private int menuId = -1;

	private TextView BeiZiXunZhuanJia;

	//// 头标
	// 1．			专家简介
	// 2．			我要咨询
	// 3．			专家回复状态
	// 4．			我的提问
	// 5．			与我有关
	private TextView _Button01, _Button02, _Button03, _Button04, _Button05;

	// 拍照上传
	private String[] provinces = new String[] { "拍照上传", "手机图片上传" };
	// 界面
	private ViewPager tabViewPager;
	// 标题
	private TextView[] tabViews;
	// 滑动标题
	private HorizontalScrollView _ScrollView;

	/******************************** [-拍照上传-] ************************************/
	// 问题名称编辑框
	private EditText problemNameEditText;
	// 问题编辑框
	private EditText problemEditText;
	// 浏览
	private Button localButton;
	// 拍照
	private Button photographButton;
	// 提交
	private Button submitButton;

	// 图片浏览
	private GalleryView gallery;

	/**
	 * Backs the picture gallery. Index 0 is always the add-image tile created by initData, and
	 * previewBitmap appends each chosen picture after it. Every entry is a one-key map holding its
	 * bitmap under IMAGE.
	 */
	private LinkedList<Map<String, Bitmap>> m_list;

	//专家列表
	private List<ExpertItemProtocol> expertsDatas = new ArrayList<ExpertItemProtocol>();

	private XListView _ExpertsList;
	private boolean isLoadMoreExperts = true;
	/**
	 * While true, an empty result for the profile list posts the "no more data" toast through
	 * messageHandler.
	 */
	private boolean isExpertsCheck = true;

	// 专家回复
	private XListView _QuestionList;
	// 我的提问
	private XListView _MyquestionList;
	// 与我有关
	private XListView _RelevantList;
	// 专家政策发布
	private XListView _PolicyListView;

	private RelativeLayout _QuestionExpertsTypeCheckLayout;

	private RelativeLayout _QuestionCityCheckLayout;

	private Button _QuestionMoreSearch;

	private TextView _QuestionExpertsTypeCheck;

	private TextView _QuestionCityCheck;

	private LinearLayout _QuestionLayout;

	private LinearLayout _QuestionSearchLayout;

	private RelativeLayout _QuestionSearchExpertsTypeCheckLayout;

	private RelativeLayout _QuestionSearchCityCheckLayout;

	private Button _QuestionSearchButton;

	private EditText _QuestionSearchKeywordsEdit;

	private Button _Back;

	private TextView _QuestionSearchExpertsTypeCheck;

	private TextView _QuestionSearchCityCheck;

	/**
	 * An empty expert-reply result posts the "no more data" toast only while this is true.
	 * Otherwise the empty result goes through the normal append path and only refreshes the
	 * adapter.
	 */
	private boolean isQuestionCheck = false;

	private ArrayList<ExpertPolicyItemProtocol> expertPolicyDatas = new ArrayList<ExpertPolicyItemProtocol>() ;
	private boolean isLoadMorePolicy = true;

	/**
	 * Set by pull-to-refresh on the policy page. The next policy result then clears
	 * expertPolicyDatas before appending, so the old items stay visible until fresh ones arrive.
	 * ExpertPolicyReceiver resets it.
	 */
	private boolean isRefresh = false;

	private List<QuestionItemProtocol> questionDatas = new ArrayList<QuestionItemProtocol>();

	private boolean isLoadMoreQuestion = true;
	private List<QuestionItemProtocol> myquestionDatas = new ArrayList<QuestionItemProtocol>();
	private boolean isLoadMoreMyquestion = true;
	private List<QuestionItemProtocol> relevantDatas = new ArrayList<QuestionItemProtocol>();
	private boolean isLoadMoreRelevant = true;

	private SYExpertsAdapter syexpertsDetailAdapter;
	private SYExpertsReplyAdapter expertsReplyAdapter;

	//专家政策发布
    private SYExpertsPolicyAdapter expertsPolicyAdapter;
	private SYExpertsReplyAdapter myquestionListAdapter;
	private ExpertsReplyAdapter relevantAdapter;
	private ArrayAdapter<DataItem> cityAdapter;
	// 问题类别
	private MyArrayAdapter expertTypeAdapter;
	private ArrayAdapter<String> adpterrelease;
	private ArrayAdapter<String> adpterrelease_two;
	private ArrayList<DataItem> cityNameList = new ArrayList<DataItem>();
	private List<DataItem> expertsTypeList1 = new ArrayList<DataItem>();
	/**
	 * Category names without the "所有" entry. Only the consultation page's category picker uses
	 * this list, so a question can never be filed under "all".
	 */
	private List<String> expertsTypeList2 = new ArrayList<String>();	
	/**
	 * Names of the experts who can be consulted, refilled by ExpertsListReceiver for each ask
	 * result. Index i matches index i of expertsTypeList3_1.
	 */
	private List<String> expertsTypeList3 = new ArrayList<String>();	
	/**
	 * Ids that run parallel to expertsTypeList3. The expert picker reads both lists with the same
	 * dialog index.
	 */
	private List<Integer> expertsTypeList3_1 = new ArrayList<Integer>();
	/**
	 * Maps a category name to its id, including "所有" mapped to -1. newname and lei_bie are turned
	 * back into ids through this map, so they must be names it contains.
	 */
	private Map<String, Integer> expertsMap = new HashMap<String, Integer>();
	
	private TextView _QuetsionType;
	
	// 全局实时城市ID和name
	private int cityId = -1;
	private String cityName = "";
	// 专家界面-专家种类
	private int expertsType1 = -1, expertsTypeAsk = -1;
	// 咨询界面查询关键字
	private String keywords = "";
	// 专家回复界面-专家种类
	private int expertsTypeCheck = -1;
	// 专家回复界面-城市
	private int cityCheck = -99;
	// 更多查询界面-专家种类
	private int searchExpertsTypeCheck = -1;
	// 更多查询界面-城市
	private int searchCityCheck = -99;
	// 我的提问界面-城市
	private int myCityCheck = -1;
	// 我的提问界面-专家种类
	private int myExpertsTypeCheck = -1;
	/**
	 * Holds the last upload service intent started by upfileHhandler, so that onDestroy can stop
	 * that service.
	 */
	private Intent intent;

	/**
	 * Set outside this class. When onStart finds it true, it restores the expert chosen elsewhere
	 * from preferences and clears it again, so the restore happens only once per setting.
	 */
	public static boolean action;
	public static String cityNametwo;
	/**
	 * onCreate resets this to -1. initView compares it against 274 to decide whether the policy
	 * tab is added, and view3 uses it to preset the reply page's city label.
	 */
	public static int cityIdTwo = -1;
	// 被咨询的专家
	private String zhuan_jia_name = "";
	private int zhuan_jia_id = -1;
	private String lei_bie;
	// 当前选择的问题类别名称
	private String newname;
	/**
	 * Set first in onDestroy. Every receiver checks it, so broadcasts that arrive after teardown
	 * never touch views or lists that have been nulled.
	 */
	private boolean isExit = false;
	/**
	 * True when the "is_test" preference equals 2. In that mode only the profiles, replies and
	 * (optionally) policy tabs exist, and "my questions" is never requested.
	 */
	private boolean isTest = false;
	/**
	 * True after a more-search query. Load-more on the reply list then continues with the search
	 * filters and keywords instead of the bar filters.
	 */
	private boolean moreSearch = false;
	private final int item_simple = android.R.layout.simple_list_item_1;
	private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item;
	/**
	 * Target file for the camera intent. It is remembered here because the capture result is read
	 * back from this path in onActivityResult case 2.
	 */
	private String camera_picture_path = "";
	private final int pressedColor = Color.parseColor("#F8F9FA");
	private final int normalColor = Color.parseColor("#666666");
	/**
	 * 与我有关的城市
	 */
	private int relevantCityId = -1;
	/**
	 * 与我有关的专家类别
	 */
	private int relevantExpertsTypeId = -1;
	private String title = "";
	/**
	 * Timestamps taken when the talk button goes down and up. stopVoice derives the recording
	 * length from them and requires both to be non-zero.
	 */
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Set only for an accepted recording of three seconds or more. sendAudioRecord refuses to
	 * submit while this is blank, and a successful submit clears it.
	 */
	private String audioFileName = null;
	private MediaRecorder mRecorder = null;
	/**
	 * Path of the recording in progress. stopVoice either promotes it to audioFileName or deletes
	 * the file and nulls this field.
	 */
	private String tempAudioFileName = null;
	/**
	 * 1 means a text question and 2 means a voice question. It is switched by the two mode labels
	 * in view2, and the submit button branches on it.
	 */
	private int dataType = 1;
	/**
	 * 处理ScrollView横向滚动
	 */
	private android.os.Handler horizontalHandler = new android.os.Handler() {
		// Message 1 scrolls the tab strip horizontally by the amount in obj. Message 0 only reads
		// the strip's visible rectangle. scroll() posts both after short delays so the layout has
		// settled first.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Rect localRect = new Rect();
				_ScrollView.getLocalVisibleRect(localRect);
				break;
			case 1:
				// The scroll amount travels as a String in msg.obj, so it is parsed back here. For
				// example, scroll() may send "-330" to move the strip left by 330 pixels.
				_ScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("kc", "==========onStart==>>>>");

		// Restores an expert chosen on another screen. It jumps to tab index 1, which is the
		// consultation page unless isTest is set, and fills the category and expert labels from
		// the "zhuan_jia_*" and "lei_bie_" preferences.
		if (action) {
			action = false;
			zhuan_jia_id = preferences.getInt("zhuan_jia_id_", -1);
			zhuan_jia_name = preferences.getString("zhuan_jia_name_", "");
			lei_bie = preferences.getString("lei_bie_", "");
			Log.i("kc", "onRestart===action==zhuan_jia_name==lei_bie=>>>>" + zhuan_jia_name + "/n" + lei_bie);

			newname = lei_bie;
			tabViewPager.setCurrentItem(1);
			_QuetsionType.setText(lei_bie);
			BeiZiXunZhuanJia.setText(zhuan_jia_name);
			// lei_bie must be a category name present in expertsMap. An unknown name returns null,
			// and the unboxing into the int field throws.
			expertsTypeAsk = expertsMap.get(lei_bie);

		}
		// Runs on every start. It refreshes the expert picker for the current consultation
		// category in the app's configured city, and the ask result replaces expertsTypeList3
		// rather than appending to it.
		loadMoreExperts(true);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("kc", "==========onResume==>>>>");
	
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("kc", "==========onPause==>>>>");
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("kc", "==========onStop==>>>>");
	
	}
	/**
	 * onCreate builds the city and category lists first, because the view builders in initView
	 * bind adapters over them. It registers every receiver before the first requests go out, so no
	 * result can arrive unheard.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		cityId = -1;
		cityIdTwo = -1;
		cityCheck = -1;
		// The keyboard is kept hidden at start, because the consultation page contains edit fields
		// that would otherwise grab focus.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 输入法始终隐藏
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.sy_experts);
		action = false;
		Log.i("kc", "SYExperts=======onCreate=====");

		if (this.getIntent() != null) {
			// menuid selects the category dictionary and the expert list. It stays -1 when the
			// extra is missing.
			menuId = this.getIntent().getIntExtra("menuid", -1);
			title = this.getIntent().getStringExtra("othercitygo");
		}

		preferences = getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		isTest = preferences.getInt("is_test", 0) == 2;
		isExperts = PreferencesUtils.getBoolean(context, "user_isexperts");
		relevantExpertsTypeId = PreferencesUtils.getInt(context, "user_expertstypeid", -1);
		relevantCityId = PreferencesUtils.getInt(context, "user_cityid", -1);

		/**
		 * 初始化城市列表
		 */
		cityNameList.clear();
		// The city choices always start with "所有" (id -1), followed by every city from the local
		// database. cityName is taken from the entry whose id equals cityIdTwo.
		cityNameList.add(new DataItem(-1, "所有"));
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);
		if (cityResultProtocol != null) {
			CityItemProtocol[] cityItemProtocols = cityResultProtocol.getCityItemProtocols();
			for (int i = 0; i < cityItemProtocols.length; i++) {
				cityNameList.add(new DataItem(cityItemProtocols[i].getCityId(), cityItemProtocols[i].getCityName()));
				if (cityIdTwo == cityItemProtocols[i].getCityId()) {
					cityName = cityItemProtocols[i].getCityName();
				}
			}
		}
		
		// Dialogs read DataItem objects back through cityAdapter.getItem, so the dialog index maps
		// directly into cityNameList.
		cityAdapter = new MyArrayAdapter(context, item_simple, cityNameList);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


		/**
		 * 初始化专家类型列表
		 */
		expertsTypeList1.clear();
		expertsMap.clear();
		expertsTypeList2.clear();
		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol = null;
		
		// Categories are looked up for the app's configured city and this menu. A null result
		// becomes an empty array, which leaves only the "所有" choice.
		ClassificationDataDictionaryResultProtocol resultProtocl = DB.getInstance().getMenuSification(ManageConfig.getInstance().cityId, menuId);
		if (resultProtocl != null) {
			
			classificationDataDictionaryProtocol = resultProtocl.getClassificationDataDictionary();
		} else {
			classificationDataDictionaryProtocol = new ClassificationDataDictionaryProtocol[0];
		}
		// "所有" is added to the picker list and the map, but not to expertsTypeList2. The filter
		// pickers can therefore select -1, while the consultation page cannot.
		expertsTypeList1.add(new DataItem(-1, "所有"));
		expertsMap.put("所有", -1);
		// 类别名称到类别id的映射
		for (int i = 0; i < classificationDataDictionaryProtocol.length; i++) {
			int id = classificationDataDictionaryProtocol[i].getId();
			String name = classificationDataDictionaryProtocol[i].getClassification();
			expertsTypeList1.add(new DataItem(id, name));
			expertsTypeList2.add(name);
			expertsMap.put(name, id);
		}

		expertTypeAdapter = new MyArrayAdapter(context, item_simple, expertsTypeList1);
		expertTypeAdapter.setDropDownViewResource(dropdown_simple);

		Button btn1 = (Button) this.findViewById(R.id.backButton);
		btn1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SYExperts.this.finish();
			}
		});

		// initView must run after both adapters exist, because view1, view4 and view5 attach
		// expertTypeAdapter and cityAdapter to their dialogs.
		initView();

		registerExpertsReceiver();
		registerExpertReplyReceiver();
		registerUpFileResultReceiver();
		registerQuestionrelevantReceiver();
		registerConsultationResultReceiver();
		registerExpertPolicyReceiver();

		// Both expert category filters start at -1, and the profile list starts empty. As a
		// result, loadMoreExperts(false) sends detailedId -1 and fetches the first page.
		expertsType1 = -1;
		expertsTypeAsk = -1;
		expertsDatas.clear();		
		loadMoreExperts(false);

		if (!isTest) {
			// Requests the user's own questions even when isExperts skips building that page.
			// ExpertsReplyReceiver null-checks _MyquestionList and still fills myquestionDatas.
			QuestionList(true, -1, -1, -1, "", -1);// 我的提问
		}
		// The public reply list starts unfiltered by category, with type -1 for a fresh load. The
		// city is used only when one above 0 is already set.
		if (cityId > 0) {
			QuestionList(false, -1, cityId, -1, "", -1);
		} else {
			QuestionList(false, -1, -1, -1, "", -1);
		}

		if (isExperts) {
			getRelevantQuestionData(-1, -1);
		}
		//专家政策发布
		getExpertPolicyList(-1, -1);
	}

	/**
	 * 获取专家政策发布 列表数据
	 * @param direction
	 * @param detailedId
	 */
	private void getExpertPolicyList(int direction, int detailedId) {
		// A direction of -1 with id -1 asks for the first page. Load-more sends 2 with the last
		// loaded item's detailed id. The city always comes from the "user_cityid" preference.
		ExpertPolicyListProtocol requestProtocol = new ExpertPolicyListProtocol();
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setDetailedType(direction);
		requestProtocol.setCityId(relevantCityId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		ManageConfig.getInstance().client.getExpertsPolicyList(requestProtocol);
	}

	/**
	 * 获取与我有关专家回复列表数据
	 * 
	 * @param direction
	 * @param detailedId
	 */
	private void getRelevantQuestionData(int direction, int detailedId) {
		// Asks for questions as an expert (setExperts true) across all cities, filtered by
		// relevantExpertsTypeId. The paging arguments follow the same -1/-1 or 2/last-id
		// convention as the other lists.
		QuestionListProtocol requestProtocol = new QuestionListProtocol();
		requestProtocol.setDetailedType(direction);
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setCityId(-1);
		requestProtocol.setQuestionType(relevantExpertsTypeId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		requestProtocol.setExperts(true);
		ManageConfig.getInstance().client.getQuestion(requestProtocol);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {

		// The tab strip scrollbars are hidden and the strip starts at its left edge. Later
		// movement is done only by scroll() through horizontalHandler.
		_ScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		_ScrollView.setVerticalScrollBarEnabled(false);
		_ScrollView.setHorizontalScrollBarEnabled(false);
		_ScrollView.scrollTo(0, 0);

		LayoutInflater inflater = LayoutInflater.from(context);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;

		// 存放布局
		final ArrayList<View> pageViews = new ArrayList<View>();
		// Titles and pages are added in pairs, so index i of _TempTextViews and of pageViews
		// always describe the same tab. That index becomes the title's tag and the ViewPager
		// position.
		ArrayList<String> _TempTextViews = new ArrayList<String>();

		_TempTextViews.add("专家简介");
		pageViews.add(view1(inflater));

		
		// Test mode gives profiles and replies. Otherwise the tabs are profiles, consult, replies,
		// and then "my questions" for ordinary users or "related to me" for experts. For example,
		// a non-test ordinary user gets five tabs when the policy tab is added.
		if (isTest) {			
			_TempTextViews.add("专家回复");
			pageViews.add(view3(inflater));
			
		} else {
			_TempTextViews.add("我要咨询");
			pageViews.add(view2(inflater));
			_TempTextViews.add("专家回复");
			pageViews.add(view3(inflater));

			if (!isExperts) {
				_TempTextViews.add("我的提问");
				pageViews.add(view4(inflater));
			}
			if (isExperts) {
				_TempTextViews.add("与我有关");
				pageViews.add(view5(inflater));
			}
		}
		// The policy tab is appended last whenever cityIdTwo differs from 274.
		if (cityIdTwo != 274) {
			_TempTextViews.add("专家政策发布");
			pageViews.add(view6(inflater));
		}

		// ----------------------------------------
		LinearLayout _TabLinearLayout = (LinearLayout) findViewById(R.id.tablinearlayout);
		LinearLayout.LayoutParams _LayoutParams;
		int buttonWidth = 0;

		// For one or three tabs, each title gets a third of the screen, so a 720 px screen gives
		// 240 px each. The default branch sets a quarter width and adds a touch listener that
		// posts message 0 500 ms after the finger lifts.
		switch (_TempTextViews.size()) {
		case 1:
		case 3:
			buttonWidth = screenW / 3;
			break;
		case 2:
			buttonWidth = screenW >> 1;
		default:
			buttonWidth = screenW >> 2;
			_ScrollView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (v != null) {
							horizontalHandler.sendEmptyMessageDelayed(0, 500);
						}
						break;
					}
					return false;
				}
			});
			break;
		}
		// One LayoutParams instance is shared by every title. The margins and gravity set inside
		// the loop are the same on each pass.
		_LayoutParams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT);
		tabViews = new TextView[_TempTextViews.size()];
		for (int i = 0; i < _TempTextViews.size(); i++) {
			TextView _TextView = (TextView) inflater.inflate(R.layout.fragment_textview, null);
			_TextView.setTag(i);
			_TextView.setText(_TempTextViews.get(i));
			_TextView.setPadding(5, 5, 5, 5);
			tabViews[i] = _TextView;
			// Only the first title starts highlighted because the pager opens on page 0. After
			// that, onPageSelected repaints all titles.
			if (i == 0) {
				tabViews[0].setBackgroundResource(R.drawable.sonfontbg1);
				tabViews[0].setTextColor(pressedColor);
			}
			_TextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View _TextView) {
					// The tag stored at creation is the tab index as an Integer, so a tap jumps
					// the pager straight to the matching page.
					int _TempIndex = (Integer) _TextView.getTag();
					scroll(_TextView);
					if (tabViewPager != null) {
						tabViewPager.setCurrentItem(_TempIndex);
					}
				}

			});
			_LayoutParams.setMargins(5, 0, 5, 0);
			_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
			_TabLinearLayout.addView(_TextView, _LayoutParams);
		}

		tabViewPager = (ViewPager) findViewById(R.id.tabpager);
		// On each page change, the selected title is scrolled toward the centre and highlighted
		// with the pressed color and background. Every other title is reset, so exactly one title
		// is highlighted.
		tabViewPager.setOnPageChangeListener(new FocuOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (tabViews.length > arg0) {
					scroll(tabViews[arg0]);
				}
				// 高亮当前标题，其余恢复默认
				for (int i = 0; i < tabViews.length; i++) {
					if (i == arg0) {
						tabViews[i].setBackgroundResource(R.drawable.sonfontbg1);
						tabViews[i].setTextColor(pressedColor);
					} else {
						tabViews[i].setBackgroundResource(0);
						tabViews[i].setTextColor(normalColor);
					}
				}
			}
		});

		// All pages are built once and kept in pageViews. instantiateItem attaches the prebuilt
		// view and returns it as the key, which is why isViewFromObject is a plain identity check.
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
				// Only detaches the page from the pager. The view stays in pageViews and is
				// reattached unchanged when the user pages back.
				ViewPager pViewPager = (ViewPager) container;
				pViewPager.removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				ViewPager pViewPager = ((ViewPager) container);
				pViewPager.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});
	}

	//专家政策发布
	private View view6(LayoutInflater inflater) {
		// The policy list supports pull-to-refresh from the start. Load-more stays off until
		// ExpertPolicyReceiver sees a full page of 20.
		View view = inflater.inflate(R.layout.expertsconsult_policy, null);
		_PolicyListView = (XListView) view.findViewById(R.id.policylistview);
		_PolicyListView.setPullLoadEnable(false);
		_PolicyListView.setPullRefreshEnable(true);
		expertPolicyDatas.clear();
		expertsPolicyAdapter = new SYExpertsPolicyAdapter(expertPolicyDatas, context);
		_PolicyListView.setAdapter(expertsPolicyAdapter);
		_PolicyListView.setXListViewListener(new ListViewListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				getExpertPolicyList(-1, -1);
			}

			@Override
			public void onLoadMore() {
				// Load-more needs both the flag and at least one loaded item, because the last
				// item's detailed id is what the request continues from.
				if (isLoadMorePolicy) {
					if (expertPolicyDatas != null && expertPolicyDatas.size() > 0) {
						int detailedId = expertPolicyDatas.get(expertPolicyDatas.size() - 1).getDetailedId();
						getExpertPolicyList(2, detailedId);
					}
				}
			}
		});
		return view;
	}

	/**
	 * Called after each policy result so that the refresh and load-more indicators stop spinning.
	 */
	private void onloadExpertPolicy() {
		if (_PolicyListView != null) {
			_PolicyListView.stopRefresh();
			_PolicyListView.stopLoadMore();
		}
	}

	private void onloadRelevantQuestion() {
		if (_RelevantList != null) {
			_RelevantList.stopRefresh();
			_RelevantList.stopLoadMore();
		}
	}
	
	/**
	 * 与我有关
	 * 
	 * @param inflater
	 * @return
	 */
	private View view5(LayoutInflater inflater) {
		// Both pull gestures start disabled. QuestionRelevantReceiver enables load-more only after
		// a full page arrives.
		View view = inflater.inflate(R.layout.expertsconsult_relevant, null);
		_RelevantList = (XListView) view.findViewById(R.id.relevant_listview);
		_RelevantList.setPullRefreshEnable(false);
		_RelevantList.setPullLoadEnable(false);
		relevantAdapter = new ExpertsReplyAdapter(context, relevantDatas, false, true);
		_RelevantList.setAdapter(relevantAdapter);
		_RelevantList.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				if (isLoadMoreRelevant) {
					if (relevantDatas != null && relevantDatas.size() > 0) {
						int detailedId = relevantDatas.get(relevantDatas.size() - 1).getDetailedId();
						getRelevantQuestionData(2, detailedId);
					}
				}
			}
		});

		// 专家种类
		final TextView _ExpertsTypeCheck = (TextView) view.findViewById(R.id.expents_genre_all);

		// Presets the category label from the saved "user_expertstypeid". With -1 the layout's own
		// default text stays.
		if (relevantExpertsTypeId != -1) {
			for (int i = 0; i < expertsTypeList1.size(); i++) {
				DataItem item = expertsTypeList1.get(i);
				if (item != null && item.id == relevantExpertsTypeId) {
					_ExpertsTypeCheck.setText(item.name);
					break;
				}
			}
		}

		RelativeLayout _TypeCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_genre_relative);
		_TypeCheckLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						// Empties the related list before the new request. The receiver only
						// appends, so without this the new filter's results would mix with the old
						// ones.
						clearRelevant();
						DataItem item = (DataItem) expertTypeAdapter.getItem(id);
						_ExpertsTypeCheck.setText(item.name);
						relevantExpertsTypeId = item.id;

						getRelevantQuestionData(-1, -1);
					}
				}).setNegativeButton("", null).show();
			}
		});

		return view;
	}

	/**
	 * 我的提问
	 * 
	 * @param inflater
	 * @return
	 */
	private View view4(LayoutInflater inflater) {
		// The "my questions" page is built only for ordinary users. Its list starts with both pull
		// gestures disabled.
		View view = inflater.inflate(R.layout.myexpertslist, null);
		_MyquestionList = (XListView) view.findViewById(R.id.my_listview_experts_list);

		_MyquestionList.setPullRefreshEnable(false);
		_MyquestionList.setPullLoadEnable(false);
		myquestionListAdapter = new SYExpertsReplyAdapter(context, myquestionDatas, true, false);
		_MyquestionList.setAdapter(myquestionListAdapter);
		_MyquestionList.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// Continues paging with the current city and category filters and type 2.
				// QuestionList takes the continuation id from the last item of myquestionDatas.
				QuestionList(true, myExpertsTypeCheck, myCityCheck, -1, "", 2);
			}
		});

		// At build time the list is normally still empty, so it starts hidden.
		// ExpertsReplyReceiver toggles visibility after each result.
		if (myquestionDatas.size() <= 0) {//无数据时隐藏列表
			_MyquestionList.setVisibility(View.GONE);
		} else {
			_MyquestionList.setVisibility(View.VISIBLE);
		}

		// 市
		final TextView _MyquestionCityCheck = (TextView) view.findViewById(R.id.myexperts_city_textview);
		RelativeLayout _CityCheckLayout = (RelativeLayout) view.findViewById(R.id.myexperts_city);
		_CityCheckLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择市州").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						clearMyquestion();
						DataItem item = (DataItem) cityAdapter.getItem(id);
						_MyquestionCityCheck.setText(item.name);
						myCityCheck = item.id;
						QuestionList(true, myExpertsTypeCheck, myCityCheck, -1, "", -1);
					}
				}).setNegativeButton("", null).show();
			}
		});

		// 专家种类
		final TextView _MyquestionExpertsTypeCheck = (TextView) view.findViewById(R.id.myexpents_genre_all);
		RelativeLayout _ExpertsTypeLayout = (RelativeLayout) view.findViewById(R.id.myexperts_relative);
		_ExpertsTypeLayout.setOnClickListener(new OnClickListener() {
			private AlertDialog alertDialog;

			public void onClick(View v) {
				// The dialog is remembered so that a second tap while it is still showing does not
				// open another one.
				if (alertDialog == null || !alertDialog.isShowing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("请选择类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface, int id) {
							clearMyquestion();
							DataItem item = (DataItem) expertTypeAdapter.getItem(id);
							_MyquestionExpertsTypeCheck.setText(item.name);
							myExpertsTypeCheck = item.id;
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

	private void onloadMyquestion() {
		if (_MyquestionList != null) {
			_MyquestionList.stopRefresh();
			_MyquestionList.stopLoadMore();
		}
	}

	/**
	 * 专家回复
	 */

	private View view3(LayoutInflater inflater) {
		
		// The reply page has two panels in one layout: a filter bar above the list, and a
		// more-search panel with keywords. Visibility swaps between them.
		final View view = inflater.inflate(R.layout.expertsconsult_reply, null);
		_QuestionList = (XListView) view.findViewById(R.id.listview_experts_reply);
		_QuestionList.setPullRefreshEnable(false);
        _QuestionList.setPullLoadEnable(false);
		
		expertsReplyAdapter = new SYExpertsReplyAdapter(context, questionDatas, false, false);
		_QuestionList.setAdapter(expertsReplyAdapter);
		_QuestionList.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// The same filter set that produced the current list is reused, so the next page
				// continues that query. For example, after a keyword search the keywords are sent
				// again with type 2.
				if (moreSearch) {
					QuestionList(false, searchExpertsTypeCheck, searchCityCheck, -1, keywords, 2);
				} else {
					QuestionList(false, expertsTypeCheck, cityCheck, -1, "", 2);
				}
			}
		});

		// 专家类别
		_QuestionExpertsTypeCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_genre);
		// 查询城市
		_QuestionCityCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_region);
		// 专家类别选择文本框
		_QuestionExpertsTypeCheck = (TextView) view.findViewById(R.id.expentsconsult_reply_genre1);
		// 城市选择文本框
		_QuestionCityCheck = (TextView) view.findViewById(R.id.expentsconsult_reply_region1);
		// 更多查询按钮
		_QuestionMoreSearch = (Button) view.findViewById(R.id.expentsconsult_reply_search);
		
		// Sets the city label to the entry matching cityIdTwo. Any exception while doing so is
		// swallowed and leaves the layout's text.
		try {
			if(cityIdTwo != -1){
				for(int i=0; i<cityNameList.size(); i++){
					DataItem item = cityNameList.get(i);
					if(item.id==cityIdTwo){
						_QuestionCityCheck.setText(item.name);
						break;
					}
				}
			}
		} catch (Exception e1) {
		}
		// 专家回复界面
		_QuestionLayout = (LinearLayout) view.findViewById(R.id.expentsconsult_reply_linear);
		// 专家回复更多查询界面
		_QuestionSearchLayout = (LinearLayout) view.findViewById(R.id.expentsconsult_reply_search_linear);

		// The page opens on the filter bar and list, with the more-search panel hidden.
		_QuestionLayout.setVisibility(View.VISIBLE);
		_QuestionSearchLayout.setVisibility(View.GONE);

		// 选择城市
		_QuestionSearchCityCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_search_xian);
		// 选择专家类别
		_QuestionSearchExpertsTypeCheckLayout = (RelativeLayout) view.findViewById(R.id.expentsconsult_reply_search_genre);
		// 更多查询界面查询按钮
		_QuestionSearchButton = (Button) view.findViewById(R.id.expentsconsult_reply_search_search);
		// 输入关键字
		_QuestionSearchKeywordsEdit = (EditText) view.findViewById(R.id.expentsconsult_reply_search_guanjian);

		_Back = (Button) view.findViewById(R.id.expentsconsult_reply_back);

		// 更多查询界面的选择框文字
		_QuestionSearchExpertsTypeCheck = (TextView) view.findViewById(R.id.expentsconsult_reply_search_genre_text);
		_QuestionSearchCityCheck = (TextView) view.findViewById(R.id.expentsconsult_reply_search_xian_text);
		
		// One listener serves all seven controls and dispatches on the view id.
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

	/**
	 * Called after each reply result so that the list's refresh and load-more indicators stop.
	 */
	private void onloadQuestion() {
		if (_QuestionList != null) {
			_QuestionList.stopRefresh();
			_QuestionList.stopLoadMore();
		}
	}

	/**
	 * 我要咨询
	 * 
	 * @param inflater
	 * @return
	 */
	private View view2(LayoutInflater inflater) {
		// Builds the question form: a category picker, an expert picker, title and body fields, a
		// picture gallery, and a push-to-talk recorder. Text and voice modes are selected by two
		// labels.
		View view = inflater.inflate(R.layout.expertsconsult_consult, null);
		_QuetsionType = (TextView) view.findViewById(R.id.genre);
		BeiZiXunZhuanJia = (TextView) view.findViewById(R.id.genre_two); 
		adpterrelease = new ArrayAdapter<String>(context, item_simple, expertsTypeList2);
		adpterrelease_two = new ArrayAdapter<String>(context, item_simple, expertsTypeList3);
		adpterrelease.setDropDownViewResource(dropdown_simple);
		// The form defaults to the first real category, and its id comes from expertsMap. With no
		// categories the label keeps the layout text and expertsTypeAsk stays -1.
		if (adpterrelease.getCount() > 0) {
			String tempType = adpterrelease.getItem(0);
			newname = tempType;
			_QuetsionType.setText(tempType);
			expertsTypeAsk = expertsMap.get(newname);// 根据类别名称取类别id
		}

		problemNameEditText = (EditText) view.findViewById(R.id.problem_name);
		problemEditText = (EditText) view.findViewById(R.id.problem);
		localButton = (Button) view.findViewById(R.id.local);
		photographButton = (Button) view.findViewById(R.id.photograph);
		submitButton = (Button) view.findViewById(R.id.submit);

		// initData must run before the gallery adapter is set, because the adapter reads m_list
		// for its count and bitmaps.
		initData();

		gallery = (GalleryView)view.findViewById(R.id.experts_myGallery);

		gallery.setAdapter(new MyInternetGalleryAdapter(this));

		gallery.setSelection(0);

		_QuetsionType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择类别").setAdapter(adpterrelease, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int id) {
						newname = expertsTypeList2.get(id).toString();
						_QuetsionType.setText(newname);

						// 类别改变时清空已选的被咨询专家
						int tempexpertsTypeAsk = expertsMap.get(newname);
						// A previously chosen expert is dropped only when the category actually
						// changes. Picking the same category again keeps the selection.
						if (tempexpertsTypeAsk != expertsTypeAsk) {
							expertsTypeAsk = tempexpertsTypeAsk;

							BeiZiXunZhuanJia.setText("");
							zhuan_jia_name = "";
							zhuan_jia_id = -1;
						}
						
						// Reloads the expert picker for the chosen category. The ask result
						// replaces expertsTypeList3 and expertsTypeList3_1.
						loadMoreExperts(true);// 按类别加载被咨询专家列表
					}
				}).setNegativeButton("", null).show();
			}
		});
		BeiZiXunZhuanJia.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择被咨询专家").setAdapter(adpterrelease_two, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int id) {
						// The dialog index reads the parallel name and id lists together, so both
						// must have been filled by the same ask result.
						String name = expertsTypeList3.get(id);
						
						BeiZiXunZhuanJia.setText(name);
						zhuan_jia_name = name;
						zhuan_jia_id = expertsTypeList3_1.get(id);
					}
				}).setNegativeButton("", null).show();
			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add tile counts as one entry. With six pictures the list holds seven, which
				// is over six, so a seventh picture is refused.
				if (m_list.size() > 6) {
					Toast.makeText(context, "您最多可上传六张图片", Toast.LENGTH_LONG).show();
				} else {
					// Only the add tile at position 0 opens the source chooser. Tapping a preview
					// does nothing.
					if (position == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("添加图片").setItems(provinces, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:// 拍照
									// The camera writes the photo to the file passed as
									// EXTRA_OUTPUT, so its path is kept for onActivityResult.
									// Request code 2 marks the camera and 1 marks the image
									// picker.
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
								case 1:// 本地浏览
									Intent intentlocal = new Intent(Intent.ACTION_GET_CONTENT);
									intentlocal.setType("image/*");
									startActivityForResult(intentlocal, 1);
									break;
								default:
									break;
								}
							}
						});

						builder.show();
					}
				}
			}
		});
		TextView _TextView2 = (TextView) view.findViewById(R.id.textView2);
		TextView _TextView3 = (TextView) view.findViewById(R.id.textView3);
		final View view2 = view.findViewById(R.id.imageView2);
		final View view3 = view.findViewById(R.id.imageView3);
		final View layout2 = view.findViewById(R.id.relativelayout2);
		final View layout3 = view.findViewById(R.id.linearlayout3);
		Button _AudioButton = (Button) view.findViewById(R.id.speek);
        // Press-to-talk: pressing records the start time and starts the recorder, and lifting or
        // cancelling records the end time and stops it. Returning false lets the button keep its
        // normal touch handling.
        _AudioButton.setOnTouchListener(new OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN://按下
					((Button)v).setText("松开结束");
					startTime=System.currentTimeMillis();
					startVoice();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((Button)v).setText("按住说话");
					endTime=System.currentTimeMillis();
					stopVoice();
					break;
				}
				
				return false;
			}
		});
        _AudioLinearLayout = (LinearLayout) view.findViewById(R.id.audiolineralayout);
        // The form starts in text mode, with no recording row, and with dataType set to 1.
        _AudioLinearLayout.removeAllViews();
        view2.setVisibility(View.VISIBLE);
		view3.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.GONE);
		dataType = 1;
		_TextView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching happens only when the other mode is hidden, so tapping the active
				// mode's label changes nothing.
				if (view2.getVisibility() == View.GONE) {
					view2.setVisibility(View.VISIBLE);
					view3.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					layout3.setVisibility(View.GONE);
					dataType = 1;
				}
			}
		});
		_TextView3.setOnClickListener(new OnClickListener() {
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

		// One listener serves the browse, camera and submit buttons and dispatches on the view id.
		BntClickListener bntlistener = new BntClickListener();
		localButton.setOnClickListener(bntlistener);
		photographButton.setOnClickListener(bntlistener);
		submitButton.setOnClickListener(bntlistener);

		return view;
	}
	private LinearLayout _AudioLinearLayout;
	/**
	 * Starts a new recording. On any failure, mRecorder is left null, so the matching stopVoice
	 * returns early.
	 */
	private void startVoice() {
		// Each recording gets a random UUID file name under PATH, so a new recording never
		// overwrites the previous file.
		tempAudioFileName = PATH + UUID.randomUUID().toString() + ".3gp";
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			ToastUtils.showShortToast(this, "未获取到SD卡...");
		}else {
			File parent = new File(tempAudioFileName).getParentFile();
			// Stops with a toast when the folder is missing and cannot be created, so the recorder
			// never points at an unwritable path.
			if(!parent.exists() && !parent.mkdirs()){
				ToastUtils.showShortToast(this, "创建录音文件失败..");
			}else {
				mRecorder = new MediaRecorder();  
		        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
		        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  
		        mRecorder.setOutputFile(tempAudioFileName);  
		        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);  
		        try {  
		            mRecorder.prepare();  
		            mRecorder.start(); 
		        } catch (Exception e) {  
		            // If prepare or start throws, the recorder is released and nulled. The stop
		            // path then has nothing to stop.
		            Log.e(LOG_TAG, "prepare() failed");  
		            mRecorder.release();
		            mRecorder = null;
		        }  
			}
		}
	}
	/**
	 * Ends a recording and either keeps it, showing a playback row, or deletes the file with a
	 * toast. It returns at once when startVoice never got a recorder going.
	 */
	private void stopVoice() {
		if (mRecorder == null) {
			return;
		}
		// MediaRecorder.stop throws RuntimeException when no valid audio was captured, which
		// happens for example with a very short press. That case deletes the file and reports "too
		// short".
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
			new File(tempAudioFileName).delete();
			tempAudioFileName = null;
			ToastUtils.showShortToast(context, "录音时间太短");
			return;
		}
        mRecorder.release();  
        mRecorder = null; 
		if(startTime!=0 && endTime!=0){
			// Whole seconds come from integer division. A 2,900 ms press gives 2 and is discarded
			// as under 3, while 3,100 ms gives 3 and is kept.
			int second=(int) ((endTime-startTime)/1000);
			if(second<3){//时间太短 
				new File(tempAudioFileName).delete();
				tempAudioFileName = null;
				ToastUtils.showShortToast(context, "录音时间太短");
			}else {
				// Only accepted recordings become audioFileName. The container is cleared first,
				// so only one recording row is ever shown.
				audioFileName = tempAudioFileName;
				final String fileName = audioFileName;
				if(fileName != null){
					_AudioLinearLayout.removeAllViews();
					View _AudioItem = LayoutInflater.from(this).inflate(R.layout.item_aduio, null);
					Button _Button1 = (Button) _AudioItem.findViewById(R.id.button1);
					Button _Button2 = (Button) _AudioItem.findViewById(R.id.button2);
					final SeekBar _SeekBar = (SeekBar) _AudioItem.findViewById(R.id.seekBar1);
					// The SeekBar carries the file name as its tag, and the FocuPlayer is bound to
					// this bar.
					_SeekBar.setTag(fileName);
					focuPlayer = new FocuPlayer(_SeekBar);
					_SeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						// Holds the target position in milliseconds. onProgressChanged converts
						// the bar value as duration × progress / max. For example, 12,000 ms at 50
						// of 100 gives 6,000, and releasing the bar seeks there.
						int progress;
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							try {
								if(focuPlayer!=null&&focuPlayer.mediaPlayer!=null){
									focuPlayer.mediaPlayer.seekTo(progress);
								}
							} catch (IllegalStateException e) {
								ToastUtils.showShortToast(SYExperts.this, "进度跳转失败..");
								if(focuPlayer!=null){
									focuPlayer.stop();
									focuPlayer = null;
								}
								// After a failed seek, the old player is stopped and a fresh
								// FocuPlayer is bound to the same bar, so the next play starts
								// clean.
								focuPlayer = new FocuPlayer(_SeekBar);
							}
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							try {
								if(focuPlayer!=null && focuPlayer.mediaPlayer!=null){
									this.progress = focuPlayer.mediaPlayer.getDuration()*progress/seekBar.getMax();
								}
							} catch (Exception e) {
							}
						}
					});
					_Button1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {					
							try {
								if(focuPlayer!=null)
									focuPlayer.playUrl(fileName);
							} catch (IOException e) {
								ToastUtils.showShortToast(SYExperts.this, "播放失败..");
							} catch (IllegalAccessException e) {
								ToastUtils.showShortToast(SYExperts.this, "播放失败...");
							} catch (IllegalStateException e) {
								ToastUtils.showShortToast(SYExperts.this, "播放失败...");
								if(focuPlayer!=null){
									focuPlayer.stop();
									focuPlayer = null;
								}
								// An IllegalStateException during playback also rebuilds the
								// player on the same SeekBar. The other failures only show a
								// toast.
								focuPlayer = new FocuPlayer(_SeekBar);
							}
						}
					});
					_Button2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(focuPlayer!=null){
								focuPlayer.stop();
							}
						}
					});
					_AudioLinearLayout.addView(_AudioItem);
				}
			}			
		}else {
			// Reached when either timestamp is zero. The recording is discarded and "recording
			// failed" is shown.
			new File(tempAudioFileName).delete();
			tempAudioFileName = null;
			ToastUtils.showShortToast(context, "录音失败...");
		}
	}
	private static final String LOG_TAG = "AudioRecord";  
    /**
     * Evaluated once when the activity instance is created. It is the storage folder for every
     * recording file.
     */
    private final String PATH = Environment.getExternalStorageDirectory() + "/DangYuanRes/soundfile/";  
	private FocuPlayer focuPlayer;
	
	/**
	 * 专家简介
	 * 
	 * @param inflater
	 * @return
	 */
	private View view1(LayoutInflater inflater) {
		// The profile list continues paging through loadMoreExperts(false). Its category and city
		// dialogs clear the list and reload from the first page.
		View view = inflater.inflate(R.layout.expertsconsult_introduction, null);
		_ExpertsList = (XListView) view.findViewById(R.id.listview_experts_introduction);
		_ExpertsList.setPullRefreshEnable(false);
		_ExpertsList.setPullLoadEnable(false);
		syexpertsDetailAdapter = new SYExpertsAdapter(context, expertsDatas);
		_ExpertsList.setAdapter(syexpertsDetailAdapter);
		_ExpertsList.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				if (isLoadMoreExperts) {
					loadMoreExperts(false);
				}
			}
		});

		// 地区
		final TextView _cityCheck = (TextView) view.findViewById(R.id.experts_city_textview);
		// The city label changes only for a real city id above 0. Otherwise the layout's default
		// text stays.
		if (cityId > 0) {
			_cityCheck.setText(cityName);
		}

		// 专家种类
		final TextView _ExpertsTypeCheck = (TextView) view.findViewById(R.id.expents_genre_all);
		RelativeLayout _TypeCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_genre_relative);
		_TypeCheckLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						// Clearing first empties expertsDatas, so loadMoreExperts sends detailedId
						// -1 and fetches the first page for the new category. Without it, the new
						// filter would continue after an old item.
						clearExperts();
						DataItem item = (DataItem) expertTypeAdapter.getItem(id);
						_ExpertsTypeCheck.setText(item.name);
						expertsType1 = item.id;
						loadMoreExperts(false);
					}
				}).setNegativeButton("", null).show();
			}
		});

		// 城市
		RelativeLayout _CityCheckLayout = (RelativeLayout) view.findViewById(R.id.experts_city);
		_CityCheckLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						clearExperts();
						DataItem item = (DataItem) cityAdapter.getItem(id);
						_cityCheck.setText(item.name);
						cityId = item.id;
						loadMoreExperts(false);
					}
				}).setNegativeButton("", null).show();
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

	/**
	 * 加载列表
	 * 
	 * @param ask
	 */
	private void loadMoreExperts(boolean ask) {
		// One request type serves two consumers. With ask true it fills the consultation expert
		// picker using the app city and expertsTypeAsk. With ask false it pages the profile list
		// using cityId and expertsType1. The receiver routes on the result's isAsk.
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		if (ask) {
			menuDetailedProtocol.setCityId(ManageConfig.getInstance().cityId);
			menuDetailedProtocol.setGenreId(expertsTypeAsk);
		} else {
			menuDetailedProtocol.setCityId(cityId);
			menuDetailedProtocol.setGenreId(expertsType1);
		}
		// Picker requests always ask for the first page. Profile requests continue from the last
		// loaded expert, or use -1 when the list is empty.
		int detailedId = -1;
		if (!ask) {
			if (expertsDatas != null && expertsDatas.size() > 0) {
				detailedId = expertsDatas.get(expertsDatas.size() - 1).getDetailedId();
			}
		}
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setPageNumber(PAGE_NUMBER);
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setAsk(ask);
		ManageConfig.getInstance().client.getExpertList(menuDetailedProtocol);
	}

	private void initData() {

		// Replaces m_list with a new list that holds only the add-image tile, decoded from the
		// add_image drawable. Any previews held before are dropped.
		m_list = new LinkedList<Map<String, Bitmap>>();
		InputStream is = this.getResources().openRawResource(R.drawable.add_image);
		Bitmap mBitmap = BitmapFactory.decodeStream(is);
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, mBitmap);
		m_list.add(map);
	}

	/**
	 * Shared by the public reply list (isSelf false) and the user's own questions (isSelf true).
	 * isSelf picks which list supplies the continuation id. Callers that change filters clear that
	 * list first, so the id falls back to -1.
	 */
	private synchronized void QuestionList(boolean isSelf, int genreId, int cityId, int countrysideId, String keywords, int type) {
		QuestionListProtocol myQuestionListProtocol = new QuestionListProtocol();
		myQuestionListProtocol.setSelf(isSelf);
		myQuestionListProtocol.setPageNumber(PAGE_NUMBER);
		myQuestionListProtocol.setDetailedType(type);
		int detailedId = -1;
		if (isSelf) {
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

		ManageConfig.getInstance().client.getQuestion(myQuestionListProtocol);
	}

	/**
	 * ScrollView自动滚动
	 * 
	 * @param view
	 */
	private void scroll(View view) {
		// Computes how far to scroll the tab strip to centre the given title. For a 720 px screen
		// and a 180 px title, a title showing from left 60 gives -((720-180)/2+60) = -330. A fully
		// visible title at x 600 gives 600+90-360 = 330.
		if (view != null) {
			Rect rect = new Rect();
			view.getLocalVisibleRect(rect);
			int[] hScreen = new int[2];
			view.getLocationOnScreen(hScreen);
			DisplayMetrics tempMetrics = getResources().getDisplayMetrics();
			int tempScreenW = tempMetrics.widthPixels;
			int viewW = view.getWidth();
			int scrollValue = 0;
			if (rect.left > 0 && rect.right == viewW) {
				scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
			} else if ((rect.left == 0 && rect.right == viewW) || (rect.left == 0 && rect.right < viewW)) {
				scrollValue = (hScreen[0] + viewW / 2 - tempScreenW / 2);
			}
			Message message = new Message();
			message.what = 1;
			message.obj = String.valueOf(scrollValue);
			// The scroll is posted after 300 ms and the visible-rectangle read after 500 ms, so
			// both run after the strip has laid out the new selection.
			horizontalHandler.sendMessageDelayed(message, 300);
			horizontalHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	private ExpertsListReceiver expertsListReceiver = new ExpertsListReceiver();

	/**
	 * 注册广播接收
	 */
	private void registerExpertsReceiver() {
		// The client's expert-list results arrive as broadcasts with this action. Registration
		// must happen before loadMoreExperts is first called in onCreate.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.expertslist.result");
		this.registerReceiver(expertsListReceiver, intentFilter);
	}

	private void unregisterExpertsReceiver() {
		this.unregisterReceiver(expertsListReceiver);
	}

	/**
	 * Any message shows the "no more data" toast. The context check keeps a message that is
	 * handled after onDestroy from showing it.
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

	/**
	 * 专家列表
	 */
	private class ExpertsListReceiver extends BroadcastReceiver {

		/**
		 * Routes expert-list results. A profile result is appended after its icon URL is
		 * normalised. An ask result replaces the picker's parallel name and id lists. In both
		 * cases the loading indicators stop.
		 */
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				if (intent != null) {
					Serializable serializable = intent.getSerializableExtra("expertslistesult");
					if (serializable != null && serializable instanceof ExpertListResultProtocol) {
						ExpertListResultProtocol resultProtocol = (ExpertListResultProtocol) serializable;
						if (resultProtocol != null) {
							ExpertItemProtocol[] items = resultProtocol.getExpertItemProtocols();
							int dataCount = items.length;

							if (!resultProtocol.isAsk()) {
								// A full page of 20 keeps load-more enabled. For example, 7
								// experts disable it, and a result with 0 experts also shows the
								// toast while isExpertsCheck is true.
								isLoadMoreExperts = (dataCount == PAGE_NUMBER);
								_ExpertsList.setPullLoadEnable(isLoadMoreExperts);
								if (dataCount == 0 && isExpertsCheck) {
									messageHandler.obtainMessage().sendToTarget();
								}
								for (int i = 0; i < dataCount; i++) {
									ExpertItemProtocol expertItem = items[i];
									// Each icon URL goes through UrlUtil.checkUrl before the item
									// is stored, so the adapter only sees the normalised form.
									expertItem.setDetailedIcon(UrlUtil.checkUrl(expertItem.getDetailedIcon()));
									expertsDatas.add(expertItem);
								}
							} else {
								// 被咨询专家的名称和id
								expertsTypeList3.clear();
								// The ask branch replaces the picker's contents instead of
								// appending to them, so the list always reflects the most recently
								// requested category.
								expertsTypeList3_1.clear();
								for (int i = 0; i < dataCount; i++) {
									ExpertItemProtocol expertItem = items[i];
									String name = expertItem.getDetailedName();
									expertsTypeList3.add(name);
									expertsTypeList3_1.add(expertItem.getDetailedId());
								}
							}
						}
						syexpertsDetailAdapter.notifyDataSetChanged();
					}
				}
				// The indicators are stopped even when the extra is missing or of the wrong type,
				// so the list never stays stuck in a loading state.
				onLoadExperts();
			}
		}
	}

	private ExpertsReplyReceiver expertsReplyReceiver = new ExpertsReplyReceiver();

	/**
	 * 注册广播接收
	 */
	private void registerExpertReplyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.expertreply.result");
		this.registerReceiver(expertsReplyReceiver, intentFilter);
	}

	private void unregisterExpertReplyReceiver() {
		this.unregisterReceiver(expertsReplyReceiver);
	}

	/**
	 * 专家回复与我的提问
	 */
	private class ExpertsReplyReceiver extends BroadcastReceiver {

		/**
		 * Handles results for both question lists and routes on isSelf. A null item array counts
		 * as zero items, so an empty reply still updates the paging state.
		 */
		public void onReceive(Context context, Intent intent) {
			if (!isExit && intent != null) {
				Serializable serializable = intent.getSerializableExtra("expertresultsult");
				if (serializable != null && serializable instanceof QuestionListResultProtocol) {
					QuestionListResultProtocol resultProtocol = (QuestionListResultProtocol) serializable;
					if (resultProtocol != null) {
						QuestionItemProtocol[] itemProtocols = resultProtocol.getQuestionItemProtocols();
						int itemCount = (itemProtocols == null) ? 0 : itemProtocols.length;
						if (resultProtocol.isSelf()) {
							// 我的提问
							if (_MyquestionList != null) {
								isLoadMoreMyquestion = (itemCount == PAGE_NUMBER);
								_MyquestionList.setPullLoadEnable(isLoadMoreMyquestion);
							}
							for (int i = 0; i < itemCount; i++) {
								myquestionDatas.add(itemProtocols[i]);
								// Own questions are marked with question type id 2 and replies
								// with 1 before the adapters display them.
								itemProtocols[i].setQuestionTypeId(2);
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
							onloadMyquestion();
						} else {
							// 专家回复
							isLoadMoreQuestion = (itemCount == PAGE_NUMBER);
							_QuestionList.setPullLoadEnable(isLoadMoreQuestion);
							// An empty reply page normally falls through to the append path and
							// adds nothing. Only while isQuestionCheck is true does it show the
							// toast instead.
							if (itemCount != 0 || !isQuestionCheck) {
								List<QuestionItemProtocol> question = new ArrayList<QuestionItemProtocol>();
								for (int i = 0; i < itemCount; i++) {
									question.add(itemProtocols[i]);
									question.get(i).setQuestionTypeId(1);
								}
								questionDatas.addAll(question);
								expertsReplyAdapter.notifyDataSetChanged();
							} else {
								messageHandler.obtainMessage().sendToTarget();
							}
							onloadQuestion();
						}
					}
				}
			}
		}
	}

	/**
	 * Submits a voice question in two stages. This method checks the title and starts
	 * upLoadService with uptype 2. UpFileResultReceiver sends the consultation once the audio URL
	 * comes back, and ConsultationResultReceiver closes the progress dialog.
	 */
	private void sendAudioRecord(){
		 ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
		 String problemName = problemNameEditText.getText().toString();
		 Log.i("kc", "===2==problemName====>>>>>>>" +problemName);
		 // A title of 3 to 15 characters passes. For example, "ab" (2) and a 16-character title
		 // both get the red "3-15字" error on the title field.
		 if(problemName.length() >= 3 && problemName.length() <= 15){
			 if(StringUtils.isBlank(audioFileName)){
				 ToastUtils.showShortToast(this, "您还没有进行录音..");
			 }else {
				 /**
				  * 开启上传Service
				  */
				 Util.startProgressDialog(context, false, true, null);//加缓冲
				 // The upload service receives the local recording path. The question body field
				 // is not checked for voice questions.
				 String filepath = audioFileName;
				 Log.i("kc", "==4===filepath====>>>>>>>" +filepath);
				 
				 Intent uploadIntent = new Intent(this, upLoadService.class);
				 uploadIntent.putExtra("uploadfilepath", filepath);
				 uploadIntent.putExtra("uptype", 2);
				 if (context != null) {
					context.startService(uploadIntent);
				 }
				 
				 Log.i("kc", "==4.5===context====>>>>>>>" +context);
			 }
			 
		 }else{
			 String eString = "3-15字";
			 SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(eString);
			 spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			 problemNameEditText.setError(spannableStringBuilder);
			 
			 Log.i("kc", "==3===problemName.length() < 3===> 15   =>>>>>>>" );
		 }
		 
	}
	/**
	 * Validates the text form. The title must be 3 to 15 characters and the body must be
	 * non-empty. The first failing field gets a red error and false is returned, so the submit
	 * path sends nothing.
	 */
	public boolean addUser() {
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);//设置字体颜色 
		String problemName = problemNameEditText.getText().toString();

		if (problemName.length() < 3 || problemName.length() > 15) {
			String eString = "3-15字";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((CharSequence) eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			problemNameEditText.setError(spannableStringBuilder);
			return false;
		}

		if (problemEditText.getText().toString().length() <= 0) {
			String eString = "请输入咨询问题";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((CharSequence) eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			problemEditText.setError(spannableStringBuilder);
			return false;
		}

		return true;
	}

	/***
	 * 按钮的监听事件
	 */
	private class BntClickListener implements OnClickListener {
		/**
		 * Browse and camera start the same activities as the gallery's add tile. Submit checks the
		 * network and the category label, then takes the voice path or the text path according to
		 * dataType.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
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
			case R.id.submit:// 提交数据
				if (!Network.checkNetWork(SYExperts.this)) {
					Toast.makeText(SYExperts.this, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
				} else {
					
					// "请选择" is the label ConsultationResultReceiver puts back after a successful
					// submit, so a new category must be picked before the next question.
					if (!_QuetsionType.getText().equals("请选择")) {
						if(dataType == 2){
							Log.i("kc", "=======1===============dataType=>>>>>>>" +dataType);
							sendAudioRecord();
						}else{
							if (addUser()) {
								Util.startProgressDialog(context, false, true, null);//加缓冲

								ExpertConsultationProtocol expertConsultationProtocol = new ExpertConsultationProtocol();//协议对象

								String title = problemNameEditText.getText().toString();

								expertConsultationProtocol.setConsulTitle(title);
								// The category id is looked up from newname, so newname must be a
								// name in expertsMap.
								expertConsultationProtocol.setConsulType(expertsMap.get(newname));
								expertConsultationProtocol.setConsulDate(newDate());
								expertConsultationProtocol.setConsulContent(problemEditText.getText().toString());

								expertConsultationProtocol.setExpertsId(zhuan_jia_id);
								expertConsultationProtocol.setExpertsName(zhuan_jia_name);

								// Only pictures whose uploads have already reported a URL are
								// attached. A picture still uploading when submit is pressed is
								// not included.
								String[] pictures = new String[pictureList.size()];
								for (int j = 0; j < pictureList.size(); j++) {
									pictures[j] = pictureList.get(j);
								}
								expertConsultationProtocol.setConsulPictures(pictures);// 已上传的图片

								ManageConfig.getInstance().client.sendConsultation(expertConsultationProtocol);// 提交咨询
							}
						}
					} else {
						Toast.makeText(context, "请选择 问题所属类别！", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	}

	/**
	 * Serves the gallery from m_list. Every call creates a new 96×96 ImageView stretched with
	 * FIT_XY. getItem and getItemId simply return the position.
	 */
	private class MyInternetGalleryAdapter extends BaseAdapter {

		/** The parent context */
		private Context myContext;

		/** Simple Constructor saving the 'parent' context. */
		public MyInternetGalleryAdapter(Context c) {
			this.myContext = c;
		}

		// 返回gallery显示图片的数目
		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 根据position，返回所对应的view对象
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(myContext);
			Bitmap mBitmap = m_list.get(position).get(IMAGE);
			imageView.setImageBitmap(mBitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}

		// 定义gallery中图片的边框背景
		/** backgroud id used by the parent activity. */
		private int mGalleryItemBackground;
	}

	/**
	 * HorizontalScrollView 移动
	 */
	private class MyOnClickListener implements OnClickListener {

		int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		public void onClick(View v) {

			scroll(v);

			tabViewPager.setCurrentItem(this.index);
		}
	}

	public class myOnPageChangeListener extends FocuOnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			isQuestionCheck = false;
			isExpertsCheck = false;

			switch (arg0) {
			case 0:
				isExpertsCheck = true;
				_Button01.setBackgroundResource(R.drawable.sonfontbg1);
				_Button01.setTextColor(pressedColor);

				scroll(_Button01);
				if (isTest || isExperts) {
					if (currIndex == 1) {
						_Button03.setBackgroundResource(0);
						_Button03.setTextColor(normalColor);
					} else if (currIndex == 2) {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(normalColor);
					}
				} else {
					if (currIndex == 1) {
						_Button02.setBackgroundResource(0);
						_Button02.setTextColor(normalColor);
					} else if (currIndex == 2) {
						_Button03.setBackgroundResource(0);
						_Button03.setTextColor(normalColor);
					} else if (currIndex == 3) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(normalColor);
					} else if (currIndex == 4) {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(normalColor);
					}
				}
				break;
			case 1:
				if (!isTest && !isExperts) {
					scroll(_Button02);
					_Button02.setBackgroundResource(R.drawable.sonfontbg1);
					_Button02.setTextColor(pressedColor);
					if (currIndex == 0) {
						_Button01.setTextColor(normalColor);
						_Button01.setBackgroundResource(0);
					} else if (currIndex == 2) {
						_Button03.setTextColor(normalColor);
						_Button03.setBackgroundResource(0);
					} else if (currIndex == 3) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(normalColor);
					} else if (currIndex == 4) {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(normalColor);
					}
				} else {
					isQuestionCheck = true;
					scroll(_Button03);
					_Button03.setBackgroundResource(R.drawable.sonfontbg1);
					_Button03.setTextColor(pressedColor);
					if (currIndex == 0) {
						_Button01.setBackgroundResource(0);
						_Button01.setTextColor(normalColor);
					} else if (currIndex == 2) {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(normalColor);
					}
				}
				break;
			case 2:
				if (isExperts) {
					scroll(_Button05);
					_Button05.setBackgroundResource(R.drawable.sonfontbg1);
					_Button05.setTextColor(pressedColor);
					if (currIndex == 0) {
						_Button01.setBackgroundResource(0);
						_Button01.setTextColor(normalColor);
					} else if (currIndex == 1) {
						_Button03.setBackgroundResource(0);
						_Button03.setTextColor(normalColor);
					}
				} else {
					// 专家回复
					isQuestionCheck = true;
					scroll(_Button03);
					_Button03.setBackgroundResource(R.drawable.sonfontbg1);
					_Button03.setTextColor(pressedColor);

					if (currIndex == 0) {
						_Button01.setBackgroundResource(0);
						_Button01.setTextColor(normalColor);
					} else if (currIndex == 1) {
						_Button02.setBackgroundResource(0);
						_Button02.setTextColor(normalColor);
					} else if (currIndex == 3) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(normalColor);
					} else if (currIndex == 4) {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(normalColor);
					}

				}
				break;
			case 3:
				scroll(_Button04);
				_Button04.setBackgroundResource(R.drawable.sonfontbg1);
				_Button04.setTextColor(pressedColor);

				if (currIndex == 0) {
					_Button01.setBackgroundResource(0);
					_Button01.setTextColor(normalColor);
				} else if (currIndex == 1) {
					_Button02.setBackgroundResource(0);
					_Button02.setTextColor(normalColor);
				} else if (currIndex == 2) {
					_Button03.setBackgroundResource(0);
					_Button03.setTextColor(normalColor);
				} else if (currIndex == 4) {
					_Button05.setBackgroundResource(0);
					_Button05.setTextColor(normalColor);
				}
				break;
			case 4:
				scroll(_Button05);
				_Button05.setBackgroundResource(R.drawable.sonfontbg1);
				_Button05.setTextColor(pressedColor);

				if (currIndex == 0) {
					_Button01.setBackgroundResource(0);
					_Button01.setTextColor(normalColor);
				} else if (currIndex == 1) {
					_Button02.setBackgroundResource(0);
					_Button02.setTextColor(normalColor);
				} else if (currIndex == 2) {
					_Button03.setBackgroundResource(0);
					_Button03.setTextColor(normalColor);
				} else if (currIndex == 3) {
					_Button04.setBackgroundResource(0);
					_Button04.setTextColor(normalColor);
				}
				break;

			}
			currIndex = arg0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("kc", "SYExperts=======onDestroy=====");
		// Set before anything else is torn down, so broadcasts delivered during teardown are
		// ignored by every receiver.
		isExit = true;
		if (focuPlayer != null) {
			focuPlayer.stop();
			focuPlayer = null;
		}
		// stop may throw when nothing was recorded. That is ignored, and the recorder is still
		// released.
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
			}
			mRecorder.release();
			mRecorder = null;
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. One try block covers all six, so a failure skips the remaining unregister
		// calls.
		try {
			unregisterExpertsReceiver();
			unregisterExpertReplyReceiver();
			unregisterUpFileResultReceiver();
			unregisterQuestionrelevantReceiver();
			unregisterConsultationResultReceiver();
			unregisterExpertPolicyReceiver();
		} catch (Exception e) {
		}

		try {
			// Only the most recently started upload service intent is stopped.
			if (intent != null) {
				this.stopService(intent);
			}

			tabViewPager = null;
			currIndex = 0;
			_Button01 = null;
			_Button02 = null;
			_Button03 = null;
			_Button04 = null;
			context = null;
			menuId = -1;
			problemEditText = null;
			problemNameEditText = null;
			localButton = null;
			photographButton = null;
			submitButton = null;
			gallery = null;
			m_list = null;
			expertsDatas = null;
			_QuestionList = null;
			_MyquestionList = null;
			_QuestionExpertsTypeCheckLayout = null;
			_QuestionCityCheckLayout = null;
			_QuestionMoreSearch = null;
			_QuestionExpertsTypeCheck = null;
			_QuestionCityCheck = null;
			_QuestionLayout = null;
			_QuestionSearchLayout = null;
			_QuestionSearchExpertsTypeCheckLayout = null;
			_QuestionSearchCityCheckLayout = null;
			_QuestionSearchButton = null;
			_QuestionSearchKeywordsEdit = null;
			_Back = null;
			_QuestionSearchExpertsTypeCheck = null;
			_QuestionSearchCityCheck = null;
			if (cityNameList != null) {
				cityNameList = null;
			}

			if (myquestionDatas != null) {
				myquestionDatas = null;
			}
			if (questionDatas != null) {
				questionDatas = null;
			}
			if (_Handler != null) {
				_Handler = null;
			}
			expertsReplyAdapter = null;
			myquestionListAdapter = null;
			keywords = "";

			if (pictureList != null) {
				pictureList = null;
			}

			if (upfileHhandler != null) {
				upfileHhandler = null;
			}
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 comes from the image picker and request 2 from the camera. Each chosen picture
		// is previewed, written as a PNG with a random name in DangYuanRes, and handed to
		// upfileHhandler with arg1 1 to start its upload.
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		Bitmap bm = null;

		switch (requestCode) {
		case 1:// 浏览
			try {
				// 获得图片的uri
				Uri originalUri = data.getData();
				bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				cursor = getContentResolver().query(originalUri, null, null, null, null);
				cursor.moveToFirst();
				// The file path comes from the MediaStore DATA column of the picked content.
				// ImageUtils.getimage then reloads the bitmap from that path, replacing the one
				// obtained from the resolver.
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				bm = ImageUtils.getimage(path);
				// 生成压缩的图片
				previewBitmap(bm);

				File file_temp = null;

				FileUtils fileUtils = new FileUtils();
				fileUtils.creatSDDir("DangYuanRes");
				try {
					file_temp = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", "DangYuanRes");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (file_temp != null) {
					try {
						FileOutputStream out = new FileOutputStream(file_temp);
						// PNG is lossless, so the quality value of 100 has no effect. The stream
						// is flushed and closed only when compress reports success.
						if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							out.flush();
							out.close();
						}

						// The upload is started through the handler with the saved file's absolute
						// path in obj and upload type 1 in arg1.
						Message msg = Message.obtain();
						msg.obj = file_temp.getAbsolutePath();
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
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 2:// 拍照
			// The camera result is used only on RESULT_OK, when the remembered target path is not
			// blank.
			if (resultCode == RESULT_OK) {
				if (null != camera_picture_path && !camera_picture_path.trim().equals("")) {

					bm = ImageUtils.getimage(camera_picture_path);

					// 生成压缩的图片
					previewBitmap(bm);

					File file_temp = null;

					FileUtils fileUtils = new FileUtils();
					fileUtils.creatSDDir("DangYuanRes");
					try {
						file_temp = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", "DangYuanRes");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					if (file_temp != null) {
						try {
							FileOutputStream out = new FileOutputStream(file_temp);
							if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
								out.flush();
								out.close();
							}
							Message msg = Message.obtain();
							msg.obj = file_temp.getAbsolutePath();
							msg.arg1 = 1;
							upfileHhandler.sendMessage(msg);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The path is cleared after use, so a later cancelled capture cannot re-upload
					// the same photo.
					camera_picture_path = null;
				}
			}
			// The camera button is made clickable again whatever the camera result was.
			photographButton.setClickable(true);
			break;
		}
	}

	/***
	 * 预览图片
	 * 
	 */
	private void previewBitmap(Bitmap bmp) {

		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, bmp);
		// New pictures go after the add tile, which stays at index 0. A new adapter is set so the
		// gallery redraws with the added entry.
		m_list.addLast(map);
		gallery.setAdapter(new MyInternetGalleryAdapter(context));
	}

	/** 设置日期 **/
	public String newDate() {
		Date nowTime = new Date(); // SimpleDateFormat就是日期格式化的类
		// The consultation date is sent as year-month-day, formatted with the device's default
		// locale.
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		String temp = SDF.format(nowTime);
		return temp;
	}

	/**
	 * 注册广播接收
	 */
	private QuestionRelevantReceiver relevantReceiver = new QuestionRelevantReceiver();

	/**
	 * Related-question results arrive under their own action. Registration happens in onCreate
	 * before getRelevantQuestionData is first called.
	 */
	private void registerQuestionrelevantReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.questionrelevant.result");
		this.registerReceiver(relevantReceiver, intentFilter);
	}

	private void unregisterQuestionrelevantReceiver() {
		this.unregisterReceiver(relevantReceiver);
	}

	/**
	 * 与我有关数据
	 */
	private class QuestionRelevantReceiver extends BroadcastReceiver {
		/**
		 * Appends related questions and never clears them itself. clearRelevant does that before a
		 * filter change. A full page of 20 enables load-more.
		 */
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Serializable object = intent.getSerializableExtra("resultprotocol");
				if (object != null && object instanceof QuestionListResultProtocol) {
					QuestionListResultProtocol resultProtocol = (QuestionListResultProtocol) object;
					QuestionItemProtocol[] itemProtocols = resultProtocol.getQuestionItemProtocols();
					int count = itemProtocols.length;
					if (_RelevantList != null) {
						isLoadMoreRelevant = (count == PAGE_NUMBER);
						_RelevantList.setPullLoadEnable(isLoadMoreRelevant);
					}
					for (int i = 0; i < count; i++) {
						relevantDatas.add(itemProtocols[i]);
					}
					if (relevantAdapter != null) {
						relevantAdapter.notifyDataSetChanged();
					}
					onloadRelevantQuestion();
				}
			}
		}
	}

	/**
	 * 注册广播接收 专家政策发布
	 */
	private ExpertPolicyReceiver expertPolicyReceiver = new ExpertPolicyReceiver();

	private void registerExpertPolicyReceiver() {
		// This receiver is registered through the saved context inside a try, so a registration
		// failure is silently ignored.
		try {
			context.registerReceiver(expertPolicyReceiver, new IntentFilter("cn.com.midelia.expertspolicy.result"));
		} catch (Exception e) {
		}
	}

	private void unregisterExpertPolicyReceiver() {
		try {
			context.unregisterReceiver(expertPolicyReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * 专家政策发布回复
	 */
	private class ExpertPolicyReceiver extends BroadcastReceiver {

		/**
		 * Policy results are appended after an optional clear when isRefresh was set. Load-more is
		 * enabled only for a full page, and the list's indicators are stopped.
		 */
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Serializable objects = intent.getSerializableExtra("expertpolicylistresultprotocol");
				if (objects != null && objects instanceof ExpertPolicyListResultProtocol) {
					ExpertPolicyListResultProtocol resultProtocol = (ExpertPolicyListResultProtocol) objects;
					ExpertPolicyItemProtocol[] itemProtocols = resultProtocol.getPolicyItemProtocols();
					int count = itemProtocols.length;
					if (_PolicyListView != null) {
						isLoadMorePolicy = (count == PAGE_NUMBER);
						_PolicyListView.setPullLoadEnable(isLoadMorePolicy);
					}
					if (isRefresh) {
						isRefresh = false;
						expertPolicyDatas.clear();
					}
					
					for (int i = 0; i < itemProtocols.length; i++) {
						expertPolicyDatas.add(itemProtocols[i]);
					} 
					
					if (expertsPolicyAdapter != null) {
						expertsPolicyAdapter.notifyDataSetChanged();
					}
					
					onloadExpertPolicy();
				}
			}
		}
	}

	private ConsultationResultReceiver consultationResultReceiver = new ConsultationResultReceiver();

	private void registerConsultationResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.consultation.result");
		this.registerReceiver(consultationResultReceiver, intentFilter);
	}

	private void unregisterConsultationResultReceiver() {
		this.unregisterReceiver(consultationResultReceiver);
	}

	/**
	 * Shows the text in msg.obj as a short toast. Receivers post their outcome messages through
	 * this handler.
	 */
	private Handler _Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (context != null && StringUtils.isNotBlank(msg.obj.toString())) {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Handles the server's answer to a submitted consultation. It always closes the progress
	 * dialog. An error id of 0 resets the form, pictures and recording and reloads both question
	 * lists. Any other id shows a failure toast and keeps the form.
	 */
	private class ConsultationResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Util.closeProgressDialog();
				ExpertConsultationResultProtocol expertConsultationResultProtocol = (ExpertConsultationResultProtocol) intent.getSerializableExtra("expertconsultationresultprotocol");
				if (expertConsultationResultProtocol.getErrorId() == 0) {
					Message _Message = Message.obtain();
					_Message.obj = "提交咨询成功";
					_Handler.sendMessage(_Message);
					if (_QuetsionType != null) {
						_QuetsionType.setText("请选择");
					}

					if (BeiZiXunZhuanJia != null) {
						BeiZiXunZhuanJia.setText("不限");
					}
					// The chosen expert is reset along with the labels, so the next question is
					// not sent to the same expert by accident.
					zhuan_jia_id = -1;
					zhuan_jia_name = "";
					if (problemEditText != null) {
						problemEditText.setText("");
					}
					if (problemNameEditText != null) {
						problemNameEditText.setText("");
					}
					// initData swaps in a fresh list holding only the add tile. The gallery then
					// gets a new adapter so the old previews disappear.
					if (gallery != null) {
						m_list.remove();
						initData();
						gallery.setAdapter(new MyInternetGalleryAdapter(context));
					}
					pictureList.clear();
					if(audioFileName!=null){
						audioFileName = null;
					}
					if(_AudioLinearLayout!=null)
					_AudioLinearLayout.removeAllViews();
					clearQuestion();
					clearMyquestion();
					if (!isTest) {
						QuestionList(true, -1, -1, -1, "", -1);
					}
					// The public reply list is reloaded unfiltered, with the city passed as -99.
					QuestionList(false, -1, -99, -1, "", -1);
				} else {
					Message _Message = Message.obtain();
					_Message.obj = "提交问题失败,请稍后重试";
					_Handler.sendMessage(_Message);
				}
			}
		}
	}

	/**
	 * Holds server URLs of uploaded pictures in the order their uploads finished. Both submit
	 * paths copy it into the consultation, and a successful submit empties it.
	 */
	private ArrayList<String> pictureList = new ArrayList<String>();

	// 上传文件的处理器
	private Handler upfileHhandler = new Handler() {
		// Starts upLoadService with the local path and upload type from the message. The intent is
		// stored in a field so onDestroy can stop the service.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			intent = new Intent(SYExperts.this, upLoadService.class);
			intent.putExtra("uploadfilepath", msg.obj.toString());
			intent.putExtra("uptype", msg.arg1);
			startService(intent);
		}
	};

	/**
	 * 注册广播接收
	 */
	private UpFileResultReceiver upFileResultReceiver = new UpFileResultReceiver();

	/**
	 * Upload results arrive with this action and carry the upload type and resulting URL.
	 */
	private void registerUpFileResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.upfile.result");
		this.registerReceiver(upFileResultReceiver, intentFilter);
	}

	private void unregisterUpFileResultReceiver() {
		this.unregisterReceiver(upFileResultReceiver);
	}

	/**
	 * 文件上传回调
	 */
	private class UpFileResultReceiver extends BroadcastReceiver {

		/**
		 * Type 1 results add a picture URL. A type 2 result is the uploaded recording and
		 * immediately triggers a voice consultation. A blank URL is ignored for both types.
		 */
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				if (intent != null) {
					int upType = intent.getIntExtra("uptype", -1);
					String resultUrl = intent.getStringExtra("resulturl");
					if (StringUtils.isNotBlank(resultUrl)) {
						if (upType == 1) {
							pictureList.add(resultUrl);
						} else if (upType == 2) {// 音频
							// Built from the form's current title, category, chosen expert and
							// uploaded pictures, with data type 2 and the voice URL. The title and
							// category must not change between submit and this result.
							ExpertConsultationProtocol expertConsultationProtocol = new ExpertConsultationProtocol();// 提交咨询
							expertConsultationProtocol.setConsulTitle(problemNameEditText.getText().toString());
							expertConsultationProtocol.setConsulType(expertsMap.get(newname));
							expertConsultationProtocol.setConsulDate(newDate());
							expertConsultationProtocol.setDataType(2);

							String[] pictures = new String[pictureList.size()];
							for (int j = 0; j < pictureList.size(); j++) {
								pictures[j] = pictureList.get(j);
							}
							expertConsultationProtocol.setConsulPictures(pictures);

							expertConsultationProtocol.setVoiceUrl(resultUrl);

							expertConsultationProtocol.setExpertsId(zhuan_jia_id);
							expertConsultationProtocol.setExpertsName(zhuan_jia_name);

							ManageConfig.getInstance().client.sendConsultation(expertConsultationProtocol);
						}
					}
				}
			}
		}
	}

	/**
	 * The four clear methods share a pattern: they empty the data list, refresh its adapter, and
	 * disable load-more until a full page arrives again. They must run before any request with new
	 * filters, because the receivers only append.
	 */
	private void clearQuestion() {
		if (questionDatas != null) {
			questionDatas.clear();
		}
		if (expertsReplyAdapter != null) {
			expertsReplyAdapter.notifyDataSetChanged();
		}
		if (_QuestionList != null) {
			_QuestionList.setPullLoadEnable(false);
		}
	}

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

	private void clearExperts() {
		if (expertsDatas != null) {
			expertsDatas.clear();
		}
		if (syexpertsDetailAdapter != null) {
			syexpertsDetailAdapter.notifyDataSetChanged();
		}
		if (_ExpertsList != null) {
			_ExpertsList.setPullLoadEnable(false);
		}
	}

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

	/**
	 * 专家回复界面
	 * 
	 */
	private class QuestionOnClickListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.expentsconsult_reply_search:
				_QuestionLayout.setVisibility(View.GONE);
				_QuestionSearchLayout.setVisibility(View.VISIBLE);
				// Opening the more-search panel resets both search filters to -1, so earlier
				// selections do not carry over.
				searchCityCheck = -1;
				searchExpertsTypeCheck = -1;
				break;
			// Leaving the panel resets the search filters, the two labels and the keyword field,
			// so the panel always reopens blank.
			case R.id.expentsconsult_reply_back:// 清理更多查询信息
				_QuestionLayout.setVisibility(View.VISIBLE);
				_QuestionSearchLayout.setVisibility(View.GONE);
				searchExpertsTypeCheck = -1;
				searchCityCheck = -1;
				_QuestionSearchExpertsTypeCheck.setText("不限");
				_QuestionSearchCityCheck.setText("不限");
				_QuestionSearchKeywordsEdit.setText("");
				break;
			case R.id.expentsconsult_reply_genre:
				new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int id) {
						// A filter change on the bar ends more-search mode and reloads from the
						// first page with the bar's category and city.
						clearQuestion();
						moreSearch = false;
						DataItem item = (DataItem) expertTypeAdapter.getItem(id);
						_QuestionExpertsTypeCheck.setText(item.name);
						expertsTypeCheck = item.id;
						QuestionList(false, expertsTypeCheck, cityCheck, -1, "", -1);
					}
				}).setNegativeButton("", null).show();
				break;
			case R.id.expentsconsult_reply_region:
				new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int id) {
						clearQuestion();
						moreSearch = false;
						DataItem item = (DataItem) cityAdapter.getItem(id);
						_QuestionCityCheck.setText(item.name);
						cityCheck = item.id;

						QuestionList(false, expertsTypeCheck, cityCheck, -1, "", -1);
					}
				}).setNegativeButton("", null).show();
				break;
			// Picking in the search panel only stores the choice. Nothing is requested until the
			// search button is pressed.
			case R.id.expentsconsult_reply_search_genre:
				new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int id) {
						DataItem item = (DataItem) expertTypeAdapter.getItem(id);
						_QuestionSearchExpertsTypeCheck.setText(item.name);
						searchExpertsTypeCheck = item.id;
					}
				}).setNegativeButton("", null).show();
				break;
			case R.id.expentsconsult_reply_search_xian:
				new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int id) {
						// Reads cityNameList directly. That is the list behind cityAdapter, so the
						// dialog index matches.
						DataItem item = (DataItem) cityNameList.get(id);
						_QuestionSearchCityCheck.setText(item.name);
						searchCityCheck = item.id;
					}
				}).setNegativeButton("", null).show();
				break;
			// Runs the keyword search from the first page, copies the chosen labels onto the
			// filter bar, and resets the panel. It then copies the search filters into the bar
			// filters so that later bar changes start from this query.
			case R.id.expentsconsult_reply_search_search:// 确认查询
				if (!Network.checkNetWork(context)) {
					Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
				} else {
					clearQuestion();
					moreSearch = true;
					_QuestionLayout.setVisibility(View.VISIBLE);
					_QuestionSearchLayout.setVisibility(View.GONE);
					keywords = _QuestionSearchKeywordsEdit.getText().toString();
					QuestionList(false, searchExpertsTypeCheck, searchCityCheck, -1, keywords, -1);
					String tempText;
					tempText = _QuestionSearchCityCheck.getText().toString();
					// "不限" in the panel maps to "所有" on the bar's city label, and to the plain
					// "专家类别" caption on its category label.
					if ("不限".equals(tempText)) {
						_QuestionCityCheck.setText("所有");
					} else {
						_QuestionCityCheck.setText(tempText);
					}
					
					// 如果选择了专家类别,直接显示选择专家类别
					tempText = _QuestionSearchExpertsTypeCheck.getText().toString();
					if ("不限".equals(tempText)) {
						_QuestionExpertsTypeCheck.setText("专家类别");
					} else {
						_QuestionExpertsTypeCheck.setText(tempText);
					}

					_QuestionSearchExpertsTypeCheck.setText("不限");
					_QuestionSearchCityCheck.setText("不限");
					_QuestionSearchKeywordsEdit.setText("");

					expertsTypeCheck = searchExpertsTypeCheck;
					cityCheck = searchCityCheck;
				}
				break;
			}
		}

	}

	/**
	 * Back first closes an open more-search panel, since 0 and 8 are VISIBLE and GONE. Otherwise
	 * it finishes the activity only when Util.closeProgressDialog returns false. The key is
	 * consumed in both cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			int moresearchVisibi = _QuestionSearchLayout.getVisibility();
			if (moresearchVisibi == 0) {
				_QuestionLayout.setVisibility(0);
				_QuestionSearchLayout.setVisibility(8);
				searchExpertsTypeCheck = -1;
				searchCityCheck = -1;
				_QuestionSearchExpertsTypeCheck.setText("不限");
				_QuestionSearchCityCheck.setText("不限");
				_QuestionSearchKeywordsEdit.setText("");
			} else {
				if (!Util.closeProgressDialog()) {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
