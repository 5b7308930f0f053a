/*
 * Builds the expert consultation screen: a swipeable row of tabs for expert profiles, asking a
 * question, expert replies, the user's own questions, questions related to an expert user, and
 * published expert policies. Which tabs exist depends on the test flag from the "loginFile"
 * preferences and on whether the user is an expert. Each list pages through results by sending the
 * last loaded item's detailedId as a cursor through the shared client. Results come back as
 * broadcasts that inner receivers append to the lists. Picture and voice attachments are uploaded
 * first through upLoadService, and their returned URLs are then put into the consultation request
 * that is sent.
 */
package cn.com.midelia.dangyuan;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.ExpertsPolicyAdapter;
import cn.com.midelia.dangyuan.base.ExpertsReplyAdapter;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.base.MyExpertsListAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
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
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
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
public class ExpertsConsultActivity extends BaseActivity{

	/**
	 * Pager whose pages are the views built by view1 to view6; initView creates it, and the tab
	 * labels switch it by index.
	 */
	private ViewPager tabViewPager;
	private int currIndex = 0;
	private TextView _Button01, _Button02, _Button03, _Button04, _Button05;
	
	private Context context=null;
	/**
	 * Menu id taken from the launching intent's "menuid" extra, or -1 if absent; it selects the
	 * expert-type dictionary and the expert list to request.
	 */
	private int menuId = -1;
	
	public static final String IMAGE = "image";
	/**
	 * Items of the add-image dialog: index 0 starts the camera (request code 2) and index 1 opens
	 * an image picker (request code 1).
	 */
	private String[] provinces={"拍照上传","手机图片上传"};
	private EditText problemNameEditText,problemEditText;// 问题的主题,问题
	private Button localButton,photographButton,submitButton;// 上传照片相关按钮
	private GalleryView gallery;//相册
	/**
	 * Gallery model; index 0 always holds the "add image" placeholder bitmap, and previews of
	 * chosen pictures are appended after it.
	 */
	private LinkedList<Map<String,Bitmap>> m_list;//相册添加图片
	
	/**
	 * Experts collected across pages; the detailedId of its last element is the cursor for the
	 * next page, so clearing it makes the next request fetch the first page.
	 */
	private List<ExpertItemProtocol> expertsDatas=new ArrayList<ExpertItemProtocol>();
	private MyExpertsListAdapter expertsListAdapter;
	private XListView _ExpertsList;
	/**
	 * True when the last experts page came back full (PAGE_NUMBER items), meaning another page may
	 * exist.
	 */
	private boolean isLoadMoreExperts=true;
	/**
	 * While true, an experts result with zero items shows the "no more data" toast.
	 */
	private boolean isExpertsCheck=true;
	
	private ArrayList<ExpertPolicyItemProtocol> expertPolicyDatas=new ArrayList<ExpertPolicyItemProtocol>();
	private XListView _PolicyListView;
	private ExpertsPolicyAdapter expertsPolicyAdapter;
	private boolean isLoadMorePolicy=true;
	
	/**
	 * Set by pull-to-refresh on the policy tab so that the next policy result replaces the list
	 * instead of being appended to it.
	 */
	private boolean isRefresh=false;
	
	private XListView _QuestionList,_MyquestionList,_RelevantList;
	private boolean isLoadMoreQuestion=true;
	private boolean isLoadMoreMyquestion=true;
	private boolean isLoadMoreRelevant=true;
	/**
	 * While true, an empty general-question page shows the "no more data" toast instead of
	 * updating the list.
	 */
	private boolean isQuestionCheck=false;
	private ExpertsReplyAdapter relevantAdapter;
	private ExpertsReplyAdapter myquestionListAdapter;
	private ExpertsReplyAdapter questionListAdapter;
	private List<QuestionItemProtocol> questionDatas=new ArrayList<QuestionItemProtocol>();
	private List<QuestionItemProtocol> myquestionDatas=new ArrayList<QuestionItemProtocol>();
	private List<QuestionItemProtocol> relevantDatas=new ArrayList<QuestionItemProtocol>();
	/**
	 * City choices shared by all city dialogs: index 0 is "所有" with id -1, and the cities from the
	 * local DB follow in DB order.
	 */
	private ArrayList<DataItem> cityNameList=new ArrayList<DataItem>();
	/**
	 * Expert types for the filter dialogs, with "所有" (id -1) first, so a dialog position maps
	 * straight to an item.
	 */
	private List<DataItem> expertsTypeList1=new ArrayList<DataItem>(); // 专家类型
	/**
	 * Type names only, without "所有", so the question form cannot pick the "all" entry as a
	 * question type.
	 */
	private List<String> expertsTypeList2=new ArrayList<String>(); // 专家类型
	/**
	 * Maps a type name back to its id, including "所有" to -1; the consultation request gets its
	 * type id from here by name.
	 */
	private Map<String,Integer> expertsMap=new HashMap<String,Integer>(); // 专家类型
	/**
	 * City filter of the experts tab; -1 is the "所有" entry.
	 */
	private int cityId=-1;
	/**
	 * Expert-type filter of the experts tab; -1 is the "所有" entry.
	 */
	private int expertsType=-1;
	private RelativeLayout _QuestionExpertsTypeCheckLayout,_QuestionCityCheckLayout,_QuestionSearchExpertsTypeCheckLayout,_QuestionSearchCityCheckLayout;
	private Button _QuestionMoreSearch,_QuestionSearchButton,_Back;
	private TextView _QuestionExpertsTypeCheck,_QuestionCityCheck,_QuestionSearchExpertsTypeCheck,_QuestionSearchCityCheck;
	private LinearLayout _QuestionLayout,_QuestionSearchLayout;
	private EditText _QuestionSearchKeywordsEdit;
	private String keywords="";
	private ExpertsReplyReceiver expertsReplyReceiver = new ExpertsReplyReceiver();
	private ExpertsListReceiver expertsListReceiver = new ExpertsListReceiver();
	private QuestionRelevantReceiver relevantReceiver = new QuestionRelevantReceiver();
	private ExpertPolicyReceiver expertPolicyReceiver = new ExpertPolicyReceiver();
	
	
	private ConsultationResultReceiver consultationResultReceiver = new ConsultationResultReceiver();
	private UpFileResultReceiver upFileResultReceiver = new UpFileResultReceiver();
	/**
	 * Filters of the expert-reply tab; cityCheck starts at -99, the same value the first general
	 * question request in onCreate sends.
	 */
	private int expertsTypeCheck=-1;
	private int cityCheck=-99;
	/**
	 * Filters picked in the reply tab's search panel; they only take effect when the search button
	 * copies them into the main filters.
	 */
	private int searchExpertsTypeCheck=-1;
	private int searchCityCheck=-99;
	/**
	 * Filters of the "my questions" tab, sent with every request for that tab.
	 */
	private int myCityCheck=-1;
	private int myExpertsTypeCheck=-1;
	private ArrayAdapter<String> adpterrelease;
	private ArrayAdapter<DataItem> cityAdapter;
	private MyArrayAdapter expertTypeAdapter;
	
	/**
	 * Name of the question type chosen in the consult form; expertsMap turns it into the id sent
	 * with the consultation.
	 */
	private String newname;
	/**
	 * Set in onDestroy; every receiver checks it and ignores broadcasts that arrive after the
	 * screen is gone.
	 */
	private boolean isExit=false;
	/**
	 * Test mode, read in onCreate; it drops the consult and "my questions" tabs and skips the
	 * request for the user's own questions.
	 */
	private boolean isTest=false;
	/**
	 * True after a keyword search, so load-more on the reply tab repeats the search filters and
	 * keywords rather than the plain filters.
	 */
	private boolean moreSearch=false;
	/**
	 * Page size sent with every list request; a result with exactly this many items enables
	 * load-more, any fewer disables it.
	 */
	private static final int PAGE_NUMBER = 20;
	
	private final int item_simple=android.R.layout.simple_list_item_1;
	private final int dropdown_simple=android.R.layout.simple_spinner_dropdown_item;
	private final  int pressedColor=Color.parseColor("#F8F9FA");
	private final  int normalColor=Color.parseColor("#666666");
	/**
	 * City and expert type used for the related-questions tab, read from preferences; the policy
	 * list also uses this city.
	 */
	private int relevantCityId=-1;
	private int relevantExpertsTypeId=-1;
	
	/**
	 * Whether the user is an expert, read from preferences; it adds the related-questions tab and
	 * its first request.
	 */
	private boolean isExperts;
	
	
	
	private LinearLayout _AudioLinearLayout;
	/**
	 * Press and release times of the record button, in milliseconds, used by stopVoice to reject
	 * short recordings.
	 */
	private long startTime=0;
	private long endTime=0;
	/**
	 * Path of the last accepted recording; it stays null until stopVoice keeps a recording, and
	 * sendAudioRecord refuses to submit without it.
	 */
	private String audioFileName=null;
	/**
	 * Folder on external storage where voice recordings are written.
	 */
	private final String PATH = Environment.getExternalStorageDirectory() + "/DangYuanRes/soundfile/";
	private static final String LOG_TAG = "AudioRecord";
	private MediaRecorder mRecorder = null;
	/**
	 * Path of the recording in progress; it is cleared and the file deleted when a recording is
	 * rejected.
	 */
	private String tempAudioFileName=null;
	/**
	 * Input mode of the consult form: 1 for a text question, 2 for a voice question. The submit
	 * button branches on it.
	 */
	private int dataType=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens, so the text fields of the consult
		// tab do not pop it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		context=this;
		// Layout is looked up by resource name through VersionTools instead of a compile-time id.
		setContentView(VersionTools.getIdByName(this, "expertsconsult",
				"layout"));
		// 接受menu点过来的menuid,进行相应节目的请求
		if (getIntent() != null) {
			menuId = getIntent().getIntExtra("menuid", -1);
		}
		SharedPreferences preferences = getSharedPreferences("loginFile", MODE_PRIVATE);
		// Test mode is on only when the stored "is_test" value is exactly 2; a missing value reads
		// as 0 and means normal mode.
		isTest=preferences.getInt("is_test", 0)==2;
		
		isExperts=PreferencesUtils.getBoolean(context, "user_isexperts");
		relevantExpertsTypeId=PreferencesUtils.getInt(context, "user_expertstypeid",-1);
		relevantCityId=PreferencesUtils.getInt(context, "user_cityid",-1);
		cityNameList.clear();
		// "所有" is inserted first so dialog position 0 always means "no city filter" (id -1).
		cityNameList.add(new DataItem(-1, "所有"));
		// A null city result from the DB leaves only the "所有" entry.
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);
		if (cityResultProtocol != null) {
			CityItemProtocol[] cityItemProtocols = cityResultProtocol
					.getCityItemProtocols();
			for (int i = 0; i < cityItemProtocols.length; i++) {
				cityNameList.add(new DataItem(cityItemProtocols[i]
						.getCityId(), cityItemProtocols[i]
						.getCityName()));
			}
		}
		cityAdapter=new MyArrayAdapter(context, item_simple, cityNameList);
		cityAdapter.setDropDownViewResource(dropdown_simple);
		
		expertsTypeList1.clear();
		expertsMap.clear();
		expertsTypeList2.clear();
		ClassificationDataDictionaryResultProtocol resultProtocl = DB
				.getInstance().getMenuSification(
						ManageConfig.getInstance().cityId, menuId);
		// A null dictionary result is replaced by an empty array, so the type lists hold only "所有"
		// and the consult form shows no default type.
		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol = resultProtocl == null ? new ClassificationDataDictionaryProtocol[0] : resultProtocl
				.getClassificationDataDictionary();
		expertsTypeList1.add(new DataItem(-1, "所有"));
		expertsMap.put("所有", -1);
		for (int i = 0; i < classificationDataDictionaryProtocol.length; i++) {
			int id=classificationDataDictionaryProtocol[i].getId();
			String name=classificationDataDictionaryProtocol[i]
					.getClassification();
			expertsTypeList1.add(new DataItem(  id ,
					name));
			expertsTypeList2.add(name);
			expertsMap.put(name, id);
		} 
		expertTypeAdapter=new MyArrayAdapter(context,item_simple, expertsTypeList1);
		expertTypeAdapter.setDropDownViewResource(dropdown_simple);
		
		// The city and type adapters must exist before initView, because the tab views attach them
		// to their filter dialogs.
		initView();
		
		// 注册广播
		registerExpertsReceiver();
		// Receivers are registered before any request is sent below, so results that arrive
		// quickly are not missed; onDestroy unregisters each of them.
		registerExpertReplyReceiver();
		registerUpFileResultReceiver();
		registerQuestionrelevantReceiver();
		registerConsultationResultReceiver();
		registerExpertPolicyReceiver();

		expertsType=-1;
		expertsDatas.clear();
		// expertsDatas is empty here, so loadMoreExperts sends detailedId -1 and gets the first
		// page.
		loadMoreExperts();
		if (!isTest) {
			// The user's own questions are requested only outside test mode, because their tab is
			// built only then; the general list is requested with city -99 and no keywords.
			QuestionList(true, -1, -1,-1, "", -1);
		} 
		QuestionList(false, -1, -99,-1, "", -1); 
		
		if (isExperts) {
			// Only experts request related questions; QuestionRelevantReceiver checks its list
			// view for null, so a result that arrives without that tab is still handled.
			getRelevantQuestionData(-1, -1);
		}
		
		// First policy page: direction -1 and detailedId -1, like the other first-page requests.
		getExpertPolicyList(-1, -1);
		
	}
	
	private void getExpertPolicyList(int direction,int detailedId){
		// Builds a policy page request; pass (-1, -1) for the first page, or 2 and the last loaded
		// item's detailedId for the next page. The city always comes from relevantCityId.
		ExpertPolicyListProtocol requestProtocol=new ExpertPolicyListProtocol();
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setDetailedType(direction);
		requestProtocol.setCityId(relevantCityId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		ManageConfig.getInstance().client.getExpertsPolicyList(requestProtocol);
	}
	
	private void getRelevantQuestionData(int direction,int detailedId){
		// Requests questions for the related tab with the experts flag set, filtered by
		// relevantCityId and relevantExpertsTypeId; direction and detailedId follow the same
		// paging rule as the policy list.
		QuestionListProtocol requestProtocol=new QuestionListProtocol();
		requestProtocol.setDetailedType(direction);
		requestProtocol.setDetailedId(detailedId);
		requestProtocol.setCityId(relevantCityId);
		requestProtocol.setQuestionType(relevantExpertsTypeId);
		requestProtocol.setPageNumber(PAGE_NUMBER);
		requestProtocol.setExperts(true);
		ManageConfig.getInstance().client.getQuestion(requestProtocol);
	}
	

	// 初始化titleView
	public void initView() {
		
		// Unread count badge shows MainActivity.count and is hidden when the count is zero.
		TextView messageTextView=(TextView) findViewById(R.id.message_number);
		messageTextView.setText(new StringBuilder().append(MainActivity.count).toString());
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if (MainActivity.count==0) {
			messageTextView.setVisibility(View.GONE);
		}
		// 设置主菜单的监听事件
		OnCheckedChange onCheckedChange = new OnCheckedChange(context);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		if (radioGroup != null)
			radioGroup.setOnCheckedChangeListener(onCheckedChange);

		// 设置返回主页面的监听事件
		BackMainListener backMain = new BackMainListener(context);
		RadioButton radioButtonMessage = (RadioButton) findViewById(R.id.message);
		if (radioButtonMessage != null)
			radioButtonMessage.setOnClickListener(backMain);
		View _View=findViewById(R.id.message_radioButton);
		if (_View!=null) {
			_View.setOnClickListener(backMain);
		}
		 
		// The horizontal strip that holds the tab labels; scroll() and horizontalHandler move it
		// so the selected label comes into view.
		_ScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		_ScrollView.setVerticalScrollBarEnabled(false);
		_ScrollView.setHorizontalScrollBarEnabled(false);
		_ScrollView.scrollTo(0, 0);

		LayoutInflater inflater = LayoutInflater.from(context);

		int mobileWidth = getResources().getDisplayMetrics().widthPixels;
		
		
		// Labels and pages are added in pairs, so label i, its tag and pager page i always refer
		// to the same tab; test mode gives 3 tabs, other users 5, or 6 for experts.
		final ArrayList<String> tabArrays = new ArrayList<String>();
		final ArrayList<View> pageViews = new ArrayList<View>();
		tabArrays.add("专家简介");
		pageViews.add(view1(inflater));
		if (isTest) {
			tabArrays.add("专家回复");
			pageViews.add(view3(inflater));
		} else {
			tabArrays.add("我要咨询");
			pageViews.add(view2(inflater));
			tabArrays.add("专家回复");
			pageViews.add(view3(inflater));
			
			tabArrays.add("我的提问");
			pageViews.add(view4(inflater));
			
			if (isExperts) {
				tabArrays.add("与我有关");
				pageViews.add(view5(inflater));
			}
		}
		
		
		tabArrays.add("专家政策发布");
		pageViews.add(view6(inflater));
		
		LinearLayout _TabLinearLayout = (LinearLayout) findViewById(R.id.tablinearlayout);
		// 标签个数
		int buttonWidth = 0;
		// Label width depends on the tab count: with three tabs each takes a third of the screen,
		// with more each takes a quarter (1080 px wide screen gives 270 px) and the strip scrolls.
		switch (tabArrays.size()) {
		case 1:
		case 3:
			// 如果标签是三个以内则各占三分之一
			buttonWidth = mobileWidth / 3;
			break;
		case 2:
			buttonWidth = mobileWidth >> 1;
		default:
			// 如果标签多于三个则显示四个标签各占一等份
			buttonWidth = mobileWidth >> 2;
			// Once the strip can scroll, lifting a finger queues horizontalHandler message 0 after
			// 500 ms.
			_ScrollView.setOnTouchListener(new View.OnTouchListener() {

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
		}
		LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(buttonWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 实例化标签
		tabViews = new TextView[tabArrays.size()];
		// Each label is inflated from the shared text view layout and sized by the width chosen
		// above.
		for (int i = 0; i < tabArrays.size(); i++) {
			// 得到标签的文字
			TextView textView = (TextView) inflater.inflate(
					R.layout.fragment_textview, null);
			// The tag stores the tab index, which the click handler reads to switch the pager to
			// the matching page.
			textView.setTag(i);
			textView.setText(tabArrays.get(i));
			textView.setPadding(5, 5, 5, 5);
			// 得到标签
			tabViews[i] = textView;
			// The first label is highlighted up front because the pager starts on page 0 and
			// onPageSelected does not fire for the initial page.
			if (i == 0) {
				// 初始化为第一个标签
				tabViews[0].setBackgroundResource(R.drawable.sonfontbg1);
				tabViews[0].setTextColor(Color.parseColor("#F8F9FA"));
			}
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tagId = (Integer) v.getTag();
					// 移动到点击标签的位置
					scroll(v);
					// 点击标签时切换界面
					if (tabViewPager != null) {
						tabViewPager.setCurrentItem(tagId);
					}
				}
			});
			_LayoutParams.setMargins(5, 0, 5, 0);
			_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
			// 添加标签
			_TabLinearLayout.addView(textView, _LayoutParams);
		}
		 
		// 设置滑动监听
		tabViewPager = (ViewPager) findViewById(R.id.tabpager);
		// On a page change the selected label scrolls into view and is highlighted, and all other
		// labels are reset to no background and the normal color.
		tabViewPager.setOnPageChangeListener(new FocuOnPageChangeListener() {
			public void onPageSelected(int position) {
				if (tabViews.length > position) {
					scroll(tabViews[position]);
				}
				for (int i = 0; i < tabViews.length; i++) {
					if (i == position) {
						// 选中的标签高亮
						tabViews[i].setBackgroundResource(R.drawable.sonfontbg1);
						tabViews[i].setTextColor(pressedColor);
					} else {
						tabViews[i].setBackgroundResource(0);
						tabViews[i].setTextColor(normalColor);
					}
				}
			} 

		});
		// 初始化为 tabViewPager
		tabViewPager.setAdapter(new PagerAdapter() {
			// Pages are the prebuilt views themselves, so identity is the key: instantiateItem
			// adds the stored view and returns it, and destroyItem removes that same view.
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
	 
	
	private View view6(LayoutInflater inflater) {
		// Builds the policy tab: pull-to-refresh is on from the start, and load-more is turned on
		// only when a full policy page arrives.
		View view = inflater.inflate(R.layout.expertsconsult_policy, null);
		_PolicyListView=(XListView) view.findViewById(R.id.policylistview);
		_PolicyListView.setPullLoadEnable(false);
		_PolicyListView.setPullRefreshEnable(true);
		
		expertPolicyDatas.clear();
		expertsPolicyAdapter=new ExpertsPolicyAdapter(expertPolicyDatas, context);
		_PolicyListView.setAdapter(expertsPolicyAdapter);
		_PolicyListView.setXListViewListener(new ListViewListener() {
			
			@Override
			public void onLoadMore() {
				// Load-more needs a previous full page and at least one item, because the last
				// item's detailedId is the cursor.
				if(!isLoadMorePolicy||expertPolicyDatas==null||expertPolicyDatas.size()<=0){
					return;
				}
				int detailedId=expertPolicyDatas.get(expertPolicyDatas.size()-1).getDetailedId();
				getExpertPolicyList(2, detailedId);
			}
			
			@Override
			public void onRefresh() {
				// Refresh asks for the first page again; isRefresh makes the receiver clear the
				// old items before adding the new ones.
				isRefresh=true;
				getExpertPolicyList(-1, -1);
			}
		});
		
		return view;
	}
	
 

	private void onloadExpertPolicy(){
		// Ends both the refresh and load-more indicators, since the result broadcast does not say
		// which of the two started the request.
		if (_PolicyListView!=null) {
			_PolicyListView.stopRefresh();
			_PolicyListView.stopLoadMore();
		}
	}
	

	private void onloadRelevantQuestion(){
		if (_RelevantList!=null) {
			_RelevantList.stopRefresh();
			_RelevantList.stopLoadMore();
		}
	}
 

	// 获取第五个标签简介
	private View view5(LayoutInflater inflater) {
		// Builds the related-questions tab for experts; load-more stays off until a full page
		// arrives, and pull-to-refresh is off.
		View view = inflater.inflate(R.layout.expertsconsult_relevant, null);
		_RelevantList=(XListView) view.findViewById(R.id.relevant_listview);
		_RelevantList.setPullRefreshEnable(false);
		_RelevantList.setPullLoadEnable(false);
		relevantAdapter=new ExpertsReplyAdapter(context, relevantDatas, false,true);
		_RelevantList.setAdapter(relevantAdapter);
		_RelevantList.setXListViewListener(new ListViewListener() {
			
			@Override
			public void onLoadMore() {
				if(!isLoadMoreRelevant||relevantDatas==null||relevantDatas.size()<=0){
					return;
				}
				int detailedId=relevantDatas.get(relevantDatas.size()-1).getDetailedId();
				getRelevantQuestionData(2, detailedId);
			}
		});
		 
		
		final  TextView _ExpertsTypeCheck = (TextView) view.findViewById(R.id.expents_genre_all);
		// When preferences hold a type, the label shows that type's name; ids with no match in the
		// list leave the label text from the layout.
		if (relevantExpertsTypeId!=-1) {
			for (int i = 0; i < expertsTypeList1.size(); i++) {
				DataItem item=expertsTypeList1.get(i);
				if (item!=null&&item.id==relevantExpertsTypeId) {
					_ExpertsTypeCheck.setText(item.name);
					break;
				}
			}
		}
		
		RelativeLayout _TypeCheckLayout = (RelativeLayout) view
				.findViewById(R.id.experts_genre_relative);
		_TypeCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("请选择专家类别")
						.setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								// The list is cleared before the new request, so the paging cursor
								// is back to -1 and the reply replaces the old results instead of
								// following them.
								clearRelevant();
								DataItem item=(DataItem) expertTypeAdapter.getItem(which);
								_ExpertsTypeCheck.setText(item.name);
								relevantExpertsTypeId = item.id;
								getRelevantQuestionData(-1, -1);
							}
						}).setNegativeButton("", null).show();
			}
		});

		return view;
	}

	// 获取第四个标签简介
	private View view4(LayoutInflater inflater) {
		// Builds the "my questions" tab; the list stays hidden while it has no items, and the
		// result receiver toggles it again.
		View view = inflater.inflate(R.layout.myexpertslist, null);
		_MyquestionList=(XListView) view.findViewById(R.id.my_listview_experts_list);
		_MyquestionList.setPullRefreshEnable(false);
		_MyquestionList.setPullLoadEnable(false);
		myquestionListAdapter=new ExpertsReplyAdapter(context, myquestionDatas, true,false);
		_MyquestionList.setAdapter(myquestionListAdapter);
		_MyquestionList.setXListViewListener(new ListViewListener() {
			
			// Load-more asks for the next page of the user's own questions with the current
			// filters; QuestionList takes the cursor from the last item of myquestionDatas.
			@Override
			public void onLoadMore() {
				//加载更多
				QuestionList(true, myExpertsTypeCheck, myCityCheck,-1, "", 2);
			}
		});
		if (myquestionDatas.size() <= 0) {
			_MyquestionList.setVisibility(View.GONE);
		} else {
			_MyquestionList.setVisibility(View.VISIBLE);
		}
		
		final  TextView _MyquestionCityCheck = (TextView) view
				.findViewById(R.id.myexperts_city_textview);
		RelativeLayout _CityCheckLayout = (RelativeLayout) view
				.findViewById(R.id.myexperts_city);
		_CityCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("请选择市州")
						.setAdapter(cityAdapter,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// Clearing first resets the cursor, so the request with
										// the new city returns the first page.
										clearMyquestion();
										DataItem item=cityAdapter.getItem(which);
										_MyquestionCityCheck.setText(item.name);
										myCityCheck = item.id;
										QuestionList(true, myExpertsTypeCheck, myCityCheck, -1,"",-1);
									}
								}).setNegativeButton("", null).show();
			}
		});

		final  TextView _MyquestionExpertsTypeCheck = (TextView) view
				.findViewById(R.id.myexpents_genre_all);
		RelativeLayout _ExpertsTypeLayout = (RelativeLayout) view
				.findViewById(R.id.myexperts_relative);
		_ExpertsTypeLayout.setOnClickListener(new View.OnClickListener() {
            // Kept across clicks so that a second tap does not open another dialog while one is
            // still showing.
            private AlertDialog alertDialog;
			@Override
			public void onClick(View v) {
				if (alertDialog==null||!alertDialog.isShowing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("请选择类别")
					.setAdapter(expertTypeAdapter,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface,
										int which) {
									clearMyquestion();
									DataItem item=(DataItem) expertTypeAdapter.getItem(which);
									_MyquestionExpertsTypeCheck.setText(item.name);
									myExpertsTypeCheck = item.id;
									QuestionList(true, myExpertsTypeCheck, myCityCheck,-1, "", -1);
								}
							}).setNegativeButton("", null);
					alertDialog = builder
							.create();
					
					alertDialog
							.show();
				}
			}
		});


		return view;
	}

	 
	
	private void onloadMyquestion(){
		if (_MyquestionList!=null) {
			_MyquestionList.stopRefresh();
			_MyquestionList.stopLoadMore();
		}
	}
	
	// 获取第三个标签信息
	private View view3(LayoutInflater inflater) {
		// Builds the expert-reply tab: the public question list, a filter bar and a search panel
		// that swaps with it.
		View view = inflater.inflate(R.layout.expertsconsult_reply, null);
		_QuestionList=(XListView) view.findViewById(R.id.listview_experts_reply);
		_QuestionList.setPullRefreshEnable(false);
		_QuestionList.setPullLoadEnable(false);
		questionListAdapter=new ExpertsReplyAdapter(context, questionDatas, false,false);
		_QuestionList.setAdapter(questionListAdapter);
		_QuestionList.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				//加载更多
				if (moreSearch) {
					// After a keyword search, more pages repeat the search filters and keywords;
					// otherwise the bar filters are used with no keywords.
					QuestionList(false, searchExpertsTypeCheck, searchCityCheck,-1, keywords, 2);
				}else{
					// 获取所有 市单位下所有的问题
					QuestionList(false, expertsTypeCheck, cityCheck,-1, "", 2);
				}
			}
		});
		
		_QuestionExpertsTypeCheckLayout = (RelativeLayout) view
				.findViewById(R.id.expentsconsult_reply_genre);
		_QuestionCityCheckLayout = (RelativeLayout) view
				.findViewById(R.id.expentsconsult_reply_region);

		_QuestionExpertsTypeCheck = (TextView) view
				.findViewById(R.id.expentsconsult_reply_genre1);
		_QuestionCityCheck = (TextView) view
				.findViewById(R.id.expentsconsult_reply_region1);

		_QuestionMoreSearch = (Button) view
				.findViewById(R.id.expentsconsult_reply_search);
		
		// Sets the region label to the client's current city when it is in the city list; any
		// exception just leaves the label text from the layout.
		try {
			int cityid =ManageConfig.getInstance().client.cityId;
			if (cityid!=-1) {
				for (int i = 0; i < cityNameList.size(); i++) {
					DataItem item=cityNameList.get(i);
					if (item.id==cityid) {
						_QuestionCityCheck.setText(item.name);
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		
		

		_QuestionLayout = (LinearLayout) view
				.findViewById(R.id.expentsconsult_reply_linear);
		_QuestionSearchLayout = (LinearLayout) view
				.findViewById(R.id.expentsconsult_reply_search_linear);

		// The filter bar starts visible and the search panel hidden; the search and back buttons,
		// and the back key, swap them.
		_QuestionLayout.setVisibility(View.VISIBLE);
		_QuestionSearchLayout.setVisibility(View.GONE);
		// 搜索显示布局隐藏
		// 初始化另一种布局
		_QuestionSearchCityCheckLayout = (RelativeLayout) view
				.findViewById(R.id.expentsconsult_reply_search_xian);
		_QuestionSearchExpertsTypeCheckLayout = (RelativeLayout) view
				.findViewById(R.id.expentsconsult_reply_search_genre);
		_QuestionSearchButton = (Button) view
				.findViewById(R.id.expentsconsult_reply_search_search);
		_QuestionSearchKeywordsEdit = (EditText) view
				.findViewById(R.id.expentsconsult_reply_search_guanjian);
		_Back = (Button) view.findViewById(R.id.expentsconsult_reply_back);
		_QuestionSearchExpertsTypeCheck = (TextView) view
				.findViewById(R.id.expentsconsult_reply_search_genre_text);
		_QuestionSearchCityCheck = (TextView) view
				.findViewById(R.id.expentsconsult_reply_search_xian_text);
		

		// One listener handles all filter and search controls of this tab and tells them apart by
		// view id.
		QuestionOnClickListener expertsBntClickListener = new QuestionOnClickListener();
		_QuestionMoreSearch.setOnClickListener(expertsBntClickListener);
		_QuestionExpertsTypeCheckLayout
				.setOnClickListener(expertsBntClickListener);
		_QuestionSearchExpertsTypeCheckLayout
				.setOnClickListener(expertsBntClickListener);
		_QuestionSearchButton.setOnClickListener(expertsBntClickListener);
		_QuestionSearchCityCheckLayout
				.setOnClickListener(expertsBntClickListener);
		_Back.setOnClickListener(expertsBntClickListener);
		_QuestionCityCheckLayout.setOnClickListener(expertsBntClickListener);

		return view;
	}
	 
	
	private void onloadQuestion(){
		if (_QuestionList!=null) {
			_QuestionList.stopRefresh();
			_QuestionList.stopLoadMore();
		}
	}

	// 获取第二个标签信息
	private View view2(LayoutInflater inflater) {
		// Builds the consult form: question type, title, content, picture gallery and a switch
		// between text and voice input.
		View view = inflater.inflate(R.layout.expertsconsult_consult, null);
		final TextView _QuetsionType= (TextView) view.findViewById(R.id.genre);
		
		adpterrelease=new ArrayAdapter<String>(context, item_simple,expertsTypeList2);
		adpterrelease.setDropDownViewResource(dropdown_simple);
    	// The first type name is the default, so a user who never opens the type dialog still
    	// sends a valid type.
    	if (adpterrelease.getCount()>0) {
    		String tempType=adpterrelease.getItem(0);
    		newname = tempType;
			_QuetsionType.setText(tempType);
		} 
		problemNameEditText = (EditText) view.findViewById(R.id.problem_name);
		problemEditText = (EditText) view.findViewById(R.id.problem);
		
		// 获取照片的gallary控件
		localButton = (Button) view.findViewById(R.id.local);
		photographButton = (Button) view.findViewById(R.id.photograph);
		submitButton = (Button) view.findViewById(R.id.submit);
		// initData must run before the gallery adapter is set, because the adapter reads m_list.
		initData();

		gallery = (GalleryView) view.findViewById(R.id.experts_myGallery);
		gallery.setAdapter(new MyInternetGalleryAdapter(this));
		// 显示第一张图片
		gallery.setSelection(0);
		_QuetsionType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("请选择类别")
				.setAdapter(adpterrelease, new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialogInterface,
							int which) {
						
						newname = expertsTypeList2.get(
								which).toString();
						_QuetsionType.setText(newname);
					}
				}).setNegativeButton("", null)
				.show();
			}
		});
		
		// 给gallary设置监听器
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// m_list always holds the placeholder, so a size above 6 means six pictures are
				// already there: with 5 pictures the size is 6 and one more may be added, with 6
				// it is 7 and the toast shows.
				if (m_list.size() > 6) {
					Toast.makeText(context, "您最多可上传六张图片",
							Toast.LENGTH_LONG).show();
				}
				// 添加图片

				else if (position == 0) {
					new AlertDialog.Builder(context)
					.setTitle("添加图片")
					.setItems(provinces, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							   Intent intentphotograph = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								FileUtils utils = new FileUtils();
								try {
									// The photo goes to a new temporary file in DangYuanRes; its
									// path is kept because the camera returns no data, and
									// onActivityResult case 2 reads the file from this path.
									File file = File.createTempFile("camera", ".jpg", utils.creatSDDir("DangYuanRes"));
							  	    camera_picture_path = file.getPath();
							  	    intentphotograph.putExtra(
							                MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							  	    ExpertsConsultActivity.this.startActivityForResult(intentphotograph, 2);
								} catch (IOException e) {
									e.printStackTrace();
								}

							break;
						case 1:
							Intent intentlocal = new Intent(
									Intent.ACTION_GET_CONTENT);
							// 开启Pictures画面Type设定为image
							intentlocal.setType("image/*");
							// 跳转选择图片界面
							startActivityForResult(intentlocal, 1);
							break;
						default:
							break;
						}
					}
				}).show();
				}

			}
		});
		
		//语音与文字问题输入切换
		
		final TextView _TextView2=(TextView) view.findViewById(R.id.textView2);
		final TextView _TextView3=(TextView) view.findViewById(R.id.textView3);
		
		final View view2=view.findViewById(R.id.imageView2);
		final View view3=view.findViewById(R.id.imageView3);
		
		final View layout2=view.findViewById(R.id.relativelayout2);
		final View layout3=view.findViewById(R.id.linearlayout3);
		
		Button _AudioButton=(Button) view.findViewById(R.id.speek);
		// Push-to-talk: pressing starts recording and releasing or cancelling stops it; both times
		// are saved for the length check in stopVoice.
		_AudioButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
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

				default:
					break;
				}
				// Returns false so the button still handles the touch itself, such as its pressed
				// state.
				return false;
			}
		});
		_AudioLinearLayout=(LinearLayout) view.findViewById(R.id.audiolineralayout);
		// The form opens in text mode with no recording shown, and dataType 1 matches that.
		_AudioLinearLayout.removeAllViews();
		view2.setVisibility(View.VISIBLE);
		view3.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.GONE);
		dataType=1;
		_TextView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each mode switch runs only when the other mode is showing, and it sets dataType
				// so submit takes the matching path.
				if (view2.getVisibility()==View.GONE) {
					view2.setVisibility(View.VISIBLE);
					view3.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					layout3.setVisibility(View.GONE);
					dataType=1;
				}
			}
		});
		
		_TextView3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (view3.getVisibility()==View.GONE) {
					view2.setVisibility(View.GONE);
					view3.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.VISIBLE);
					dataType=2;
				}
			}
		});
		
		// Buttons outside the gallery share BntClickListener, which starts picking, shooting or
		// submitting.
		BntClickListener bntlistener = new BntClickListener();
		localButton.setOnClickListener(bntlistener);
		photographButton.setOnClickListener(bntlistener);
		submitButton.setOnClickListener(bntlistener);

		return view;
	}
	
	
	private FocuPlayer focuPlayer;
	private void startVoice(){
		// Each recording gets a new UUID name, so earlier recordings are never overwritten.
		tempAudioFileName = PATH+UUID.randomUUID().toString()+".3gp";
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			ToastUtils.showShortToast(this, "未获取到SD卡...");
		}else{
		File file = new File(tempAudioFileName).getParentFile();
		// The folder is created when missing; if it cannot be created no recorder is made, and
		// stopVoice then returns at its null check.
		if(!file.exists()&&!file.mkdirs()){
			ToastUtils.showShortToast(this,"创建录音文件失败..");
		}else{
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(tempAudioFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			try {
				// If prepare fails the recorder is released and set to null, so the later
				// stopVoice returns early instead of stopping a recorder that never started.
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e(LOG_TAG, "prepare() failed");
				mRecorder.release();
				mRecorder = null;
				return;
			}
			mRecorder.start();
		}
		}
	}
	
	/**
	 * Ends a recording and decides whether to keep it; kept recordings get a play and stop row in
	 * the consult form.
	 */
	private void stopVoice(){
		// 录音未能开始时没有可停止的录音器
		if (mRecorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws a RuntimeException when no audio was captured, as with a
			// very short press; the file is then deleted and the user told it was too short.
			mRecorder.stop();
		} catch (RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
			new File(tempAudioFileName).delete();
			tempAudioFileName=null;
			ToastUtils.showShortToast(context, "录音时间太短");
			return;
		}
		mRecorder.release();
		mRecorder = null;
		// A zero start or end time means the press was not fully recorded, so the file is
		// discarded.
		if (startTime==0||endTime==0) {
			new File(tempAudioFileName).delete();
			tempAudioFileName=null;
			ToastUtils.showShortToast(context, "录音失败...");
			return;
		}
		// The length is counted in whole seconds by integer division, so 2999 ms gives 2 and is
		// rejected; the shortest kept recording is 3000 ms.
		long time=(endTime-startTime)/1000;
		if ((int)(time)<3) {
			new File(tempAudioFileName).delete();
			tempAudioFileName=null;
			ToastUtils.showShortToast(context, "录音时间太短");
			return;
		}
		// Only a recording that passed every check becomes audioFileName, which sendAudioRecord
		// uploads.
		audioFileName=tempAudioFileName;
		final String fileName = audioFileName;
	    if (fileName!=null) {
	    	// The row is rebuilt every time, so only the newest recording can be played.
	    	_AudioLinearLayout.removeAllViews();
	    	LayoutInflater _LayoutInflater=LayoutInflater.from(this);
	    	View _AudioItem =_LayoutInflater.inflate(R.layout.item_aduio, null);
	    	Button _Button1=(Button) _AudioItem.findViewById(R.id.button1);
			Button _Button2=(Button) _AudioItem.findViewById(R.id.button2);
			final SeekBar _SeekBar=(SeekBar) _AudioItem.findViewById(R.id.seekBar1);
			// The seek bar carries the file path in its tag and is given to FocuPlayer, which
			// drives it during playback.
			_SeekBar.setTag(fileName);
			focuPlayer=new FocuPlayer(_SeekBar);
			_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				 // Target position in milliseconds, worked out while dragging and applied once the
				 // finger lifts.
				 int progress;
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				 
					try {
						 if(focuPlayer!=null&&focuPlayer.mediaPlayer!=null){
							 focuPlayer.mediaPlayer.seekTo(progress);
						 }
					} catch (IllegalStateException e) {
						ToastUtils.showShortToast(ExpertsConsultActivity.this, "进度跳转失败..");
						if(focuPlayer!=null){
							focuPlayer.stop();
							focuPlayer=null;
						}
						// After a failed seek the player is replaced with a new one bound to the
						// same seek bar, so the next play starts with a fresh player.
						focuPlayer=new FocuPlayer(_SeekBar);
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					try {
						 if(focuPlayer!=null&&focuPlayer.mediaPlayer!=null){
							 // Scales the bar position to the track length: a duration of 8000 ms,
							 // max 100 and progress 25 gives 8000*25/100 = 2000 ms.
							 this.progress=focuPlayer.mediaPlayer.getDuration()*progress/seekBar.getMax();
						 }
					} catch (Exception e) {
					}
					
				}
			});

			_Button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (focuPlayer!=null) {
							focuPlayer.playUrl(fileName);
						}
					} catch (IOException e) {
						ToastUtils.showShortToast(ExpertsConsultActivity.this, "播放失败..");
					} catch (IllegalAccessException e) {
						ToastUtils.showShortToast(ExpertsConsultActivity.this, "播放失败...");
					} catch(IllegalStateException e){
						ToastUtils.showShortToast(ExpertsConsultActivity.this, "播放失败...");
						if(focuPlayer!=null){
							focuPlayer.stop();
							focuPlayer=null;
						}
						// Same recovery as for seeking: a player in an illegal state is stopped
						// and replaced.
						focuPlayer=new FocuPlayer(_SeekBar);
					}
				}
			});

			_Button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (focuPlayer!=null) {
						focuPlayer.stop();
					}
				}
			});
			_AudioLinearLayout.addView(_AudioItem);
	    }
	}
	

	// 获取第一个标签简介
	private View view1(LayoutInflater inflater) {
		// Builds the experts tab; load-more is turned on only after a full page arrives, and the
		// type and region dialogs restart the list.
		View view = inflater.inflate(R.layout.expertsconsult_introduction, null);
		_ExpertsList=(XListView) view.findViewById(R.id.listview_experts_introduction);
		_ExpertsList.setPullRefreshEnable(false);
		_ExpertsList.setPullLoadEnable(false);
		expertsListAdapter=new MyExpertsListAdapter(context, expertsDatas);
		_ExpertsList.setAdapter(expertsListAdapter);
		_ExpertsList.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// Load-more sends a request only when the last page was full.
				if(isLoadMoreExperts){
					loadMoreExperts();
				}
				
			}
		});
		
		final  TextView _cityCheck = (TextView) view
				.findViewById(R.id.experts_city_textview);
		final  TextView _ExpertsTypeCheck = (TextView) view
				.findViewById(R.id.expents_genre_all);
		
		RelativeLayout _TypeCheckLayout = (RelativeLayout) view
				.findViewById(R.id.experts_genre_relative);
		_TypeCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("请选择专家类别")
						.setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								// Clearing before loading resets the cursor to -1, so the new
								// filter starts on the first page.
								clearExperts();
								DataItem item=(DataItem) expertTypeAdapter.getItem(which);
								_ExpertsTypeCheck.setText(item.name);
								expertsType = item.id;
								loadMoreExperts();
							}
						}).setNegativeButton("", null).show();
			}
		});

		RelativeLayout _CityCheckLayout = (RelativeLayout) view
				.findViewById(R.id.experts_city);
		_CityCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("请选择地区")
						.setAdapter(cityAdapter,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										clearExperts();
										DataItem item=cityAdapter.getItem(which);
										_cityCheck.setText(item.name);
										cityId = item.id;
										loadMoreExperts();
									}
								}).setNegativeButton("", null).show();
			}
		});

		return view;
	}
	
	private void onLoadExperts(){
		if (_ExpertsList!=null) {
			_ExpertsList.stopRefresh();
			_ExpertsList.stopLoadMore();
		}
	}
	
	private void loadMoreExperts(){
		
		
		// Requests one experts page for menuId with the current city and type filters; the cursor
		// is the last loaded item's detailedId, or -1 when the list is empty.
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setPageNumber(PAGE_NUMBER);
		int detailedId=-1;
		if (expertsDatas!=null&&expertsDatas.size()>0) {
			detailedId=expertsDatas.get(expertsDatas.size()-1).getDetailedId();
		}
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setGenreId(expertsType);
		ManageConfig.getInstance().client.getExpertList(menuDetailedProtocol);
	}

	private void initData() {
		// Replaces m_list with a new list that holds only the placeholder, which is how the
		// gallery is reset after a successful submit.
		m_list = new LinkedList<Map<String,Bitmap>>();
		InputStream is = this.getResources().openRawResource(R.drawable.add_image); 
		Bitmap mBitmap = BitmapFactory.decodeStream(is);
        Map<String,Bitmap> map = new HashMap<String, Bitmap>();
        map.put(IMAGE, mBitmap);
        m_list.add(map);
	}

	// 获取专家咨询列表
	private synchronized void QuestionList(boolean isSelf,int genreId, int cityId,int countrysideId,
			String keywords,int type) {
		// Shared request for the public list (isSelf false) and the user's own list (isSelf true).
		// The cursor comes from the last item of the matching list, so callers clear that list
		// first to get page one, and pass type 2 to get the next page.
		QuestionListProtocol myQuestionListProtocol = new QuestionListProtocol();
		myQuestionListProtocol.setSelf(isSelf);
		myQuestionListProtocol.setPageNumber(PAGE_NUMBER);
		myQuestionListProtocol.setDetailedType(type);
		int detailedId=-1;
		if (isSelf) {
			if (myquestionDatas!=null&&myquestionDatas.size()>0) {
				detailedId=myquestionDatas.get(myquestionDatas.size()-1).getDetailedId();
			}
		}else{
			if (questionDatas!=null&&questionDatas.size()>0) {
				detailedId=questionDatas.get(questionDatas.size()-1).getDetailedId();
			}
		}
		myQuestionListProtocol.setDetailedId(detailedId);
		myQuestionListProtocol.setQuestionType(genreId);
		myQuestionListProtocol.setCityId(cityId);
		myQuestionListProtocol.setKeywords(keywords);
		ManageConfig.getInstance().client.getQuestion(myQuestionListProtocol);
	}

	/**
	 * Moves the tab strip so the given label ends up near the screen center, by posting the
	 * distance to horizontalHandler after 300 ms.
	 */
	private void scroll(View view) {
		if (view != null) {
			Rect rect = new Rect();
			view.getLocalVisibleRect(rect);
			int[] hScreen = new int[2];
			view.getLocationOnScreen(hScreen);
			int tempScreenW = getResources().getDisplayMetrics().widthPixels;
			int viewW = view.getWidth();
			int scrollValue = 0;
			// 如果view的左边已经在屏幕内则往左移动相应距离
			if (rect.left > 0 && rect.right == viewW) {
				scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
			} else if (rect.left == 0 && rect.right == viewW
					|| rect.left == 0 && rect.right < viewW) {
				// Label clipped or touching the left edge: its on-screen center is moved to the
				// screen center; a 270 px label at x 810 on a 1080 px screen gives 810 + 135 - 540
				// = 405.
				scrollValue = hScreen[0] + viewW / 2 - (tempScreenW / 2);
			}
			Message message = new Message();
			message.what = 1;
			// The distance travels as a string in obj and is parsed back with Integer.parseInt in
			// the handler.
			message.obj = String.valueOf(scrollValue);
			horizontalHandler.sendMessageDelayed(message, 300);
			horizontalHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * Message 1 scrolls the tab strip by the distance in obj; message 0 only reads the strip's
	 * visible rectangle.
	 */
	private Handler horizontalHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Rect localRect = new Rect();
				_ScrollView.getLocalVisibleRect(localRect);
				break;
			case 1:
				_ScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()),
						0);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 监听专家列表结果
	private void registerExpertsReceiver() {
		// Expert list pages arrive as this broadcast; ExpertsListReceiver appends them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.expertslist.result");
		registerReceiver(expertsListReceiver, filter);
	}

	// 停止监听专家列表结果
	private void unregisterExpertsReceiver() {
		unregisterReceiver(expertsListReceiver);
	}
	
	// 监听专家回复
	private void registerExpertReplyReceiver() {
		// Question pages for the public list and for the user's own list both arrive on this one
		// action; ExpertsReplyReceiver tells them apart with isSelf.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.expertreply.result");
		registerReceiver(expertsReplyReceiver, filter);
	}

	// 停止监听专家回复
	private void unregisterExpertReplyReceiver() {
		unregisterReceiver(expertsReplyReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting isExit makes any broadcast still being delivered a no-op, since most fields are
		// set to null below.
		isExit=true;
		if (focuPlayer != null) {
			focuPlayer.stop();
			focuPlayer = null;
		}
		// All unregistrations share one try block, so an exception from one of them skips the
		// rest.
		try {
			// 注销广播
			unregisterExpertsReceiver();
			unregisterExpertReplyReceiver();
			unregisterUpFileResultReceiver();
			unregisterQuestionrelevantReceiver();
			unregisterConsultationResultReceiver();
			unregisterExpertPolicyReceiver();
		} catch (Exception e) {
		}

		try {
			// intent holds the last upload service started by upfileHhandler; stopping it ends the
			// picture upload started from this screen.
			if (intent!=null) {
				stopService(intent);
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
			submitButton=null;
			
			gallery = null;
			m_list = null;
			expertsDatas=null;
			
			_QuestionList=null;
			_MyquestionList=null;
			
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
			questionListAdapter=null;
			myquestionListAdapter=null;
			keywords = "";
			if (pictureList!=null) {
				pictureList=null;
			}
			if (upfileHhandler!=null) {
				upfileHhandler=null;
			}
		} catch (Exception e) {
		} finally {
			// A collection is requested after the references are dropped, whether or not the
			// clearing above threw.
			Runtime.getRuntime().gc();
		}

	}

	/**
	 * Appends an experts page, enables or disables load-more by whether the page was full, and
	 * always stops the list indicators while the screen is alive.
	 */
	private class ExpertsListReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				if (intent!=null) {
					Serializable serializable=intent.getSerializableExtra("expertslistesult");
					if (serializable!=null&&serializable instanceof ExpertListResultProtocol) {
						ExpertListResultProtocol resultProtocol=(ExpertListResultProtocol) serializable;
						if (resultProtocol!=null) {
							ExpertItemProtocol[] items=resultProtocol.getExpertItemProtocols();
							int dataCount=items.length;
							// A full page of 20 makes another page possible; 13 items mean the
							// list is done and load-more is turned off.
							isLoadMoreExperts = dataCount == PAGE_NUMBER;
							_ExpertsList.setPullLoadEnable(isLoadMoreExperts);
							if (dataCount == 0&&isExpertsCheck) {
								messageHandler.obtainMessage().sendToTarget();
							}
							for (int i = 0; i < dataCount; i++) {
								ExpertItemProtocol expertItem=items[i];
								// Each icon URL is passed through UrlUtil.checkUrl before the item
								// is stored for the adapter.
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
		
	};
	
	/**
	 * Shows the "no more data" toast; receivers post to it on empty pages.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (context != null) {
				ToastUtils.showShortToast(context, "暂无更多数据");
			}
		}
	};
	 
	
	/**
	 * Handles question pages: isSelf results go to the "my questions" list and others to the
	 * public list, each with load-more set by whether the page was full.
	 */
	private class ExpertsReplyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				if (intent == null) {
					return;
				}
				Serializable serializable=intent.getSerializableExtra("expertresultsult");
				if (serializable!=null&&serializable instanceof QuestionListResultProtocol) {
					QuestionListResultProtocol resultProtocol=(QuestionListResultProtocol) serializable;
					if (resultProtocol!=null) {
						QuestionItemProtocol[] itemProtocols=resultProtocol.getQuestionItemProtocols();
						//判断咨询结果
						boolean isNull = itemProtocols == null;
						// A missing item array is treated as an empty page.
						int itemCount = isNull ? 0 : itemProtocols.length;
						if (resultProtocol.isSelf()) {
							
							// The "my questions" view exists only outside test mode, so every step
							// of this branch checks for null before touching it.
							if (_MyquestionList != null) {
								isLoadMoreMyquestion = itemCount == PAGE_NUMBER;
								_MyquestionList.setPullLoadEnable(isLoadMoreMyquestion);
							}
							for (int i = 0; i < itemCount; i++) {
								myquestionDatas.add(itemProtocols[i]);
							}
							if (myquestionListAdapter!=null) {
								myquestionListAdapter.notifyDataSetChanged();
							}
							if (_MyquestionList!=null) {
								if (myquestionDatas.size() <= 0) {
									_MyquestionList.setVisibility(View.GONE);
								} else {
									_MyquestionList.setVisibility(View.VISIBLE);
								}
							}
							onloadMyquestion();
							return;
						}
						// For the public list, items are appended unless the page is empty while
						// isQuestionCheck is set, in which case only the "no more data" toast is
						// shown.
						isLoadMoreQuestion = itemCount == PAGE_NUMBER;
						_QuestionList.setPullLoadEnable(isLoadMoreQuestion);
						// 如果数据为空并且没有更多
						if (!(itemCount == 0 && isQuestionCheck)) {
							List<QuestionItemProtocol> question = new ArrayList<QuestionItemProtocol>();
							for (int i = 0; i < itemCount; i++) {
								question.add(itemProtocols[i]);
							}
							questionDatas.addAll(question);
							questionListAdapter.notifyDataSetChanged();
						}else{
							messageHandler.obtainMessage().sendToTarget();
						}
						onloadQuestion();
					}
				}
			}
		}
	}

	/**
	 * Gallery adapter over m_list; every call makes a new 96 by 96 px ImageView that stretches the
	 * bitmap to fit.
	 */
	private class MyInternetGalleryAdapter extends BaseAdapter {

		public MyInternetGalleryAdapter(Context context) {
			myContext = context;
		}

		private int       mGalleryItemBackground;
	    private Context   myContext;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(myContext);
			// Items are maps keyed by IMAGE, as stored by initData and previewBitmap.
			Bitmap bitmap = m_list.get(position).get(IMAGE);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}

	// 发送咨询消息
	private class BntClickListener implements View.OnClickListener {
		/**
		 * Handles the local picture and camera buttons the same way as the gallery dialog, and
		 * submits the consultation.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.local:
				Intent intentlocal = new Intent(Intent.ACTION_GET_CONTENT);
				// 开启Pictures画面Type设定为image
				intentlocal.setType("image/*");
				// 跳转选择图片界面
				startActivityForResult(intentlocal, 1);

				break;
			case R.id.photograph:
				
				Intent intentphotograph = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					FileUtils utils = new FileUtils();
					try {
						File file = File.createTempFile("camera", ".jpg", utils.creatSDDir("DangYuanRes"));
						camera_picture_path = file.getPath();
						intentphotograph.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						ExpertsConsultActivity.this.startActivityForResult(intentphotograph, 2);
					} catch (IOException e) {
						e.printStackTrace();
					}

				break;
			case R.id.submit:
					// With no network nothing is uploaded or sent, and only a toast is shown.
					if (!Network.checkNetWork(ExpertsConsultActivity.this)) {
						Toast.makeText(ExpertsConsultActivity.this,
								R.string.network_not_hint, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					//判断用户是录音或者文字
					if (ExpertsConsultActivity.this.dataType==2) {
						// Voice questions go through the upload service first; the consultation is
						// sent later by UpFileResultReceiver once the audio URL comes back.
						sendAudioRecord();
						return;
					}
					/**
					 * 提交咨询
					 */
					if (addUser()) {

						// The progress dialog stays open until ConsultationResultReceiver closes
						// it.
						Util.startProgressDialog(context, false, true, null);
						ExpertConsultationProtocol expertConsultationProtocol= new ExpertConsultationProtocol();
						String title=problemNameEditText.getText()
								.toString();
						expertConsultationProtocol.setConsulTitle(title);
						// The type id is looked up by the chosen type name.
						expertConsultationProtocol.setConsulType(expertsMap.get(newname));
						expertConsultationProtocol.setConsulDate(newDate());
						expertConsultationProtocol.setConsulContent(problemEditText
								.getText().toString());
						// Only pictures whose upload has already come back are in pictureList, so
						// pictures still uploading are not attached.
						String[] pictures=new String[pictureList.size()];
						for (int i = 0; i < pictureList.size(); i++) {
							pictures[i]=pictureList.get(i);
						}
						expertConsultationProtocol.setConsulPictures(pictures);
						ManageConfig.getInstance().client.sendConsultation(expertConsultationProtocol);
					}
					break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Checks the title length and that a recording exists, then starts the upload with uptype 2;
	 * the content field is not checked on this path.
	 */
	private void sendAudioRecord(){
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.RED);
		String problemName = problemNameEditText.getText().toString();
		// Same 3–15 character title rule as addUser.
		if (problemName.length() < 3 || problemName.length() > 15) {
			String eString = "3-15字";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			problemNameEditText.setError(spannableStringBuilder);
			return;
		} 
		if(StringUtils.isBlank(audioFileName)){
			ToastUtils.showShortToast(this, "您还没有进行录音..");
			return;
		}
		Util.startProgressDialog(context, false, true, null);
		Intent uploadIntent=null;
		String filepath = audioFileName;
		uploadIntent = new Intent(this,upLoadService.class);
		uploadIntent.putExtra("uploadfilepath", filepath);
		// uptype 2 marks the upload as voice; the result receiver uses it to send the consultation
		// instead of storing a picture URL.
		uploadIntent.putExtra("uptype", 2);
		if (context != null)
			context.startService(uploadIntent);
		
	}

	/**
	 * 校验咨询主题和咨询内容
	 */

	public boolean addUser() {
		// Checks the text form: title length from 3 to 15 characters inclusive (2 fails, 15
		// passes) and non-empty content; the first failing field gets a red error and the method
		// returns false.
		boolean valid = false;
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.RED);
		String problemName = problemNameEditText.getText().toString();
		if (problemName.length() < 3 || problemName.length() > 15) {
			valid = false;
			String eString = "3-15字";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			problemNameEditText.setError(spannableStringBuilder);

		} else if (problemEditText.getText().toString().length() <= 0) {
			valid = false;
			String eString = "请输入咨询问题";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			problemEditText.setError(spannableStringBuilder);

		} 
		else {
			valid = true;
		}
		return valid;
	}
 
	/**
	 * Path of the file the camera is writing to; onActivityResult case 2 reads it and then sets it
	 * to null.
	 */
	private String camera_picture_path = "";// 拍照保存路径
	/**
	 * URLs of uploaded pictures, filled by UpFileResultReceiver and read by both submit paths; a
	 * successful submit clears it.
	 */
	private ArrayList<String> pictureList=new ArrayList<String>();
	/**
	 * Starts upLoadService for the file path in obj and the upload type in arg1, and keeps the
	 * intent so onDestroy can stop the service.
	 */
	private Handler upfileHhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			intent = new Intent(ExpertsConsultActivity.this, upLoadService.class);
			intent.putExtra("uploadfilepath", msg.obj.toString());
			intent.putExtra("uptype", msg.arg1);
			ExpertsConsultActivity.this.startService(intent);
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		Bitmap bm = null;
		ContentResolver resolver = getContentResolver();
		switch (requestCode) {
		// Image picked from the phone: the picked picture is found through its file path, shown as
		// a preview, saved again as PNG and uploaded as a picture.
		case 1:
			try {

				// 获得图片的URL
				Uri originalUri = data.getData();
				// A cancelled pick gives null data; the exception that follows is caught by the
				// outer catch, so nothing is added.
				bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				Bitmap cameraBitmap =null;
				// The MediaStore DATA column gives the file path, which ImageUtils.getimage loads
				// from.
				cursor = getContentResolver().query(originalUri, null, null, null, null);
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cameraBitmap=ImageUtils.getimage(path);
				
				previewBitmap(cameraBitmap);

				FileUtils fileUtils = new FileUtils();
				fileUtils.creatSDDir("DangYuanRes");
				File pngFile = null;
				try {
					// The upload copy is a new PNG with a UUID name in DangYuanRes, so repeated
					// picks never clash.
					pngFile = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", "DangYuanRes");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (pngFile != null) {
					try {
						FileOutputStream out = new FileOutputStream(pngFile);
						if (cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							out.flush();
							out.close();
						}
						Message msg = Message.obtain();
						msg.obj = pngFile.getAbsolutePath();
						// arg1 1 marks a picture upload, so the result URL ends up in pictureList.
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
				if(cursor != null) {
					cursor.close();
				}
			}

			break;
		// Camera result: runs only on RESULT_OK with a saved path, then uses the same preview, PNG
		// and upload steps as a picked image.
		case 2:
			if (resultCode == RESULT_OK && camera_picture_path != null
					&& !camera_picture_path.trim().equals("")) {
				Bitmap cameraBitmap=ImageUtils.getimage(camera_picture_path);
				previewBitmap(cameraBitmap);
				
				FileUtils fileUtils = new FileUtils();
				fileUtils.creatSDDir("DangYuanRes");
				File pngFile = null;
				try {
					pngFile = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", "DangYuanRes");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (pngFile != null) {
					try {
						FileOutputStream out = new FileOutputStream(pngFile);
						if (cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							out.flush();
							out.close();
						}
						Message msg = Message.obtain();
						msg.obj = pngFile.getAbsolutePath();
						msg.arg1 = 1;
						upfileHhandler.sendMessage(msg);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The path is cleared, so a later camera result with no new capture is ignored.
				this.camera_picture_path = null;
			}
			photographButton.setClickable(true);
			break;
		}
	}

	private void previewBitmap(Bitmap bmp) {
		// Appends with addLast so the placeholder stays at index 0, then sets a new adapter so the
		// gallery redraws with the new item.
		Map<String,Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, bmp);
        m_list.addLast(map);
		
		gallery.setAdapter(new MyInternetGalleryAdapter(context));
	}

	// 获取时间
	public String newDate() {
		// Today's date on the device as year-month-day, used as the consultation date.
		Date nowTime = new Date();
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		String time = SDF.format(nowTime);
		return time;
	}

	/**
	 * Tab labels in the same order as the pager pages; onPageSelected indexes it by page position.
	 */
	private TextView[] tabViews;

	private HorizontalScrollView _ScrollView;

	public class myOnPageChangeListener extends FocuOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			isQuestionCheck=false;
			isExpertsCheck=false;
			// 根据当前切换的标签把之前的标签恢复为未选中
			switch (position) {
			case 0:
				isExpertsCheck=true;
				_Button01.setBackgroundResource(R.drawable.sonfontbg1);
				_Button01.setTextColor(pressedColor);

				scroll(_Button01);
				if (!isTest&&!isExperts) {
					if (currIndex == 1) {
						_Button02.setBackgroundResource(0);
						_Button02.setTextColor(normalColor);

					} else if (currIndex == 2) {
						_Button03.setBackgroundResource(0);
						_Button03.setTextColor(normalColor);
					} else if (currIndex == 3) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(normalColor);
					}else if (currIndex == 4) {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(normalColor);
					}
				}else{
					if (currIndex == 1) {
						_Button03.setBackgroundResource(0);
						_Button03.setTextColor(normalColor);
					} else if (currIndex == 2) {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(normalColor);
					}
				}
				break;
			case 1:
				if (!isTest&&!isExperts) {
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
				}else{
					isQuestionCheck=true;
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
				}else{
					isQuestionCheck=true;
					scroll(_Button03);
					_Button03.setBackgroundResource(R.drawable.sonfontbg1);
					_Button03.setTextColor(pressedColor);

					if (currIndex == 0) {
						_Button01.setBackgroundResource(0);
						_Button01.setTextColor(normalColor);
					} else if (currIndex == 1) {
						_Button02.setBackgroundResource(0);
						_Button02.setTextColor(normalColor);
					}  else if (currIndex == 3) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(normalColor);
					}else if (currIndex == 4) {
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
				}else if (currIndex == 4) {
					_Button05.setBackgroundResource(0);
					_Button05.setTextColor(normalColor);
				}
				break;
			case 4: {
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
				}else if (currIndex == 3) {
					_Button04.setBackgroundResource(0);
					_Button04.setTextColor(normalColor);
				}
				break;
			}
			}
			currIndex = position;
		}

	}

	private class MyOnClickListener implements View.OnClickListener {
		int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			scroll(v);

			tabViewPager.setCurrentItem(index);

		}
	}

	/**
	 * Handles the reply tab's filter bar and search panel: bar dialogs query right away, panel
	 * dialogs only store choices until the search button is pressed.
	 */
	private class QuestionOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder ;
			switch (v.getId()) {
			case R.id.expentsconsult_reply_genre:  
				builder = new AlertDialog.Builder(
						context)
						.setTitle("请选择专家类别")
						.setAdapter(expertTypeAdapter,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// Picking a bar filter ends search mode and clears the
										// list, so the new query starts from the first page
										// without keywords.
										clearQuestion();
										moreSearch=false;
										DataItem item=(DataItem) expertTypeAdapter.getItem(which);
										_QuestionExpertsTypeCheck
												.setText(item.name);
										expertsTypeCheck = item.id;
										QuestionList(false, expertsTypeCheck, cityCheck,-1, "", -1);
									}
								}).setNegativeButton("", null); 	
				builder.show();
				break;
			case R.id.expentsconsult_reply_region:
				builder = new AlertDialog.Builder(context)
						.setTitle("请选择地区")
						.setAdapter(cityAdapter,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										clearQuestion();
										moreSearch=false;
										DataItem item=cityAdapter.getItem(which);
										_QuestionCityCheck.setText(item.name);
										cityCheck = item.id;
										QuestionList(false, expertsTypeCheck, cityCheck,-1, "", -1);
									}
								}).setNegativeButton("", null);
				builder.show();

				break;
			// Opens the search panel with both search filters reset to -1.
			case R.id.expentsconsult_reply_search:
				_QuestionLayout.setVisibility(View.GONE);
				_QuestionSearchLayout.setVisibility(View.VISIBLE);
				searchCityCheck = -1;
				searchExpertsTypeCheck = -1;
				break;
			// Leaves the search panel, resets its filters to -1 and its labels to "不限", and
			// empties the keyword field; the list itself is not reloaded.
			case R.id.expentsconsult_reply_back:
				_QuestionLayout.setVisibility(View.VISIBLE);
				_QuestionSearchLayout.setVisibility(View.GONE);
				searchExpertsTypeCheck = -1;
				searchCityCheck = -1;
				_QuestionSearchExpertsTypeCheck.setText("不限");
				_QuestionSearchCityCheck.setText("不限");
				_QuestionSearchKeywordsEdit.setText("");
				break;
			// Search-panel choices only store the id and label; nothing is requested until the
			// search button.
			case R.id.expentsconsult_reply_search_genre:
				builder = new AlertDialog.Builder(
						context)
						.setTitle("请选择专家类别")
						.setAdapter(expertTypeAdapter,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										DataItem item=(DataItem) expertTypeAdapter.getItem(which);
										_QuestionSearchExpertsTypeCheck
												.setText(item.name);
										searchExpertsTypeCheck = item.id;
									}
								}).setNegativeButton("", null);
				builder.show();
			 

				break;
			case R.id.expentsconsult_reply_search_xian:
				builder = new AlertDialog.Builder(context)
						.setTitle("请选择地区")
						.setAdapter(cityAdapter,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// Reads cityNameList directly, the same list cityAdapter
										// shows, so the position matches.
										DataItem item=cityNameList.get(which);
										_QuestionSearchCityCheck.setText(item.name);
										searchCityCheck = item.id;
									}
								}).setNegativeButton("", null);
				builder.show();

				break;
			// Runs the keyword search, shows the list again, copies the search labels onto the bar
			// ("不限" becomes "所有" or "专家类别"), resets the panel, and makes the search filters the
			// bar filters.
			case R.id.expentsconsult_reply_search_search:
				if (Network.checkNetWork(context)) {
					clearQuestion();
					moreSearch=true;
					_QuestionLayout.setVisibility(View.VISIBLE);
					_QuestionSearchLayout.setVisibility(View.GONE);
					keywords = _QuestionSearchKeywordsEdit.getText()
							.toString();
					QuestionList(false, searchExpertsTypeCheck, searchCityCheck, -1,keywords, -1);
					// 如果为不限
					String searchCity = _QuestionSearchCityCheck.getText().toString();
					if ("不限".equals(searchCity)) {
						_QuestionCityCheck.setText("所有");
					} else {
						_QuestionCityCheck.setText(searchCity);
					}
					String searchExpertsType =(_QuestionSearchExpertsTypeCheck.getText().toString());
					if ("不限".equals(searchExpertsType)) {
						_QuestionExpertsTypeCheck.setText("专家类别");
					} else {
						_QuestionExpertsTypeCheck.setText(searchExpertsType);
					}
					_QuestionSearchExpertsTypeCheck.setText("不限");
					_QuestionSearchCityCheck.setText("不限");
					_QuestionSearchKeywordsEdit.setText("");
					// Copying the filters makes a later bar filter change combine with what was
					// searched, while moreSearch keeps load-more using the keywords.
					expertsTypeCheck = searchExpertsTypeCheck;
					cityCheck = searchCityCheck;
				} else {
					Toast.makeText(context, R.string.network_not_hint,
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Shows the text in obj as a short toast (duration 0 is Toast.LENGTH_SHORT) while the screen
	 * still has a context.
	 */
	private Handler _Handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (context!=null&&org.apache.commons.lang.StringUtils.isNotBlank(msg.obj.toString())) {
				Toast.makeText(context, msg.obj.toString(), 0).show();
			}
		}
		
	};
	
	/**
	 * Last upload service intent started by upfileHhandler.
	 */
	private Intent intent;
	
	/**
	 * Handles upload results: uptype 1 adds a picture URL to pictureList, uptype 2 sends the voice
	 * consultation with the URL and any picture URLs already collected.
	 */
	private class UpFileResultReceiver extends BroadcastReceiver{ 

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (isExit) {
				return;
			}
			if (intent != null) {
				int upType = intent.getIntExtra("uptype", -1);
				String resultUrl = intent.getStringExtra("resulturl");
				// A result with a blank URL is ignored, so a failed upload adds nothing and sends
				// nothing.
				if (!StringUtils.isNotBlank(resultUrl)) {
					return;
				}
				if (upType == 1) {
					pictureList.add(resultUrl);
				} else if (upType == 2) {
					// A voice consultation reuses the form's title and type, has no text content,
					// and is marked with data type 2.
					ExpertConsultationProtocol expertConsultationProtocol= new ExpertConsultationProtocol();
					expertConsultationProtocol.setConsulTitle(problemNameEditText.getText()
							.toString());
					expertConsultationProtocol.setConsulType(expertsMap.get(newname));
					expertConsultationProtocol.setConsulDate(newDate());
					expertConsultationProtocol.setDataType(2);
					String[] pictures=new String[pictureList.size()];
					for (int i = 0; i < pictureList.size(); i++) {
						pictures[i]=pictureList.get(i);
					}
					expertConsultationProtocol.setConsulPictures(pictures);
					expertConsultationProtocol.setVoiceUrl(resultUrl);
					ManageConfig.getInstance().client.sendConsultation(expertConsultationProtocol);
				}
			}
		}
		
	}
	
	/**
	 * Adds a policy page, first clearing the list when a refresh is pending, and updates load-more
	 * by page size.
	 */
	private class ExpertPolicyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit) {
				return;
			}
			Serializable serializable=intent.getSerializableExtra("expertpolicylistresultprotocol");
			if (serializable==null||!(serializable instanceof ExpertPolicyListResultProtocol)) {
				return;
			}
			ExpertPolicyListResultProtocol resultProtocol=(ExpertPolicyListResultProtocol) serializable;
			ExpertPolicyItemProtocol[] itemProtocols=resultProtocol.getPolicyItemProtocols();
			int count=itemProtocols.length;
			if (_PolicyListView!=null) {
				isLoadMorePolicy=count==PAGE_NUMBER;
				_PolicyListView.setPullLoadEnable(isLoadMorePolicy);
			} 
			// isRefresh is cleared right after it is used, so only the first result after a
			// refresh replaces the list.
			if (isRefresh) {
				isRefresh=false;
				expertPolicyDatas.clear();
			}
			for (int i = 0; i < itemProtocols.length; i++) {
				expertPolicyDatas.add(itemProtocols[i]);
			}
			 
			if(expertsPolicyAdapter!=null){
				expertsPolicyAdapter.notifyDataSetChanged();
			}
			onloadExpertPolicy();
		}
		
	}
	
	/**
	 * Closes the progress dialog, then on errorId 0 resets the form and reloads both question
	 * lists; on any other errorId it only shows a failure toast.
	 */
	private class ConsultationResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Util.closeProgressDialog();
				ExpertConsultationResultProtocol expertConsultationResultProtocol=(ExpertConsultationResultProtocol) intent.getSerializableExtra("expertconsultationresultprotocol");
				if (expertConsultationResultProtocol.getErrorId()==0) {
					Message _Message = Message.obtain();
					_Message.obj = "提交咨询成功";
					_Handler.sendMessage(_Message);
					if (problemEditText!=null) {
						problemEditText.setText("");
					}
					if (problemNameEditText!=null) {
						problemNameEditText.setText("");
					}
					if (gallery!=null) {
						// initData replaces m_list with a list that holds only the placeholder,
						// and the new adapter shows the empty gallery.
						m_list.remove();
						initData();
						gallery.setAdapter(new MyInternetGalleryAdapter(context));
					}
					pictureList.clear();
					if (audioFileName!=null) {
						audioFileName=null;
					}
					if (_AudioLinearLayout!=null) {
						_AudioLinearLayout.removeAllViews();
					}
					
					// Both lists are cleared before the reload, so they come back from the first
					// page and include the new question.
					clearQuestion();
					clearMyquestion(); 
					if (!isTest) {
						QuestionList(true, -1, -1,-1, "", -1);
					} 
					QuestionList(false, -1, -99,-1, "", -1);
				}else{
					Message _Message = Message.obtain();
					_Message.obj = "提交问题失败,请稍后重试";
					_Handler.sendMessage(_Message);
				}
			}
		}
		
	}
	
	private void registerQuestionrelevantReceiver() {
		// Related-question pages arrive as this broadcast; QuestionRelevantReceiver appends them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.questionrelevant.result");
		registerReceiver(relevantReceiver, filter);
	}

	// 停止监听与我有关的问题结果
	private void unregisterQuestionrelevantReceiver() {
		unregisterReceiver(relevantReceiver);
	}
	
	private void registerExpertPolicyReceiver() {
		// Registered through the context field; any exception from registering is ignored.
		try {
			context.registerReceiver(expertPolicyReceiver, new IntentFilter(
					"cn.com.midelia.expertspolicy.result"));
		} catch (Exception e) {
			
		}
	}

	private void unregisterExpertPolicyReceiver() {
		try {
			// Any exception from unregistering is ignored.
			context.unregisterReceiver(expertPolicyReceiver);
		} catch (Exception e) {
		}
	}
	
	private void registerConsultationResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.consultation.result");
		registerReceiver(consultationResultReceiver, filter);
	}

	private void unregisterConsultationResultReceiver() {
		unregisterReceiver(consultationResultReceiver);
	}
	
	private void registerUpFileResultReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.upfile.result");
		registerReceiver(upFileResultReceiver, filter);
	}
	
	private void unregisterUpFileResultReceiver(){
		unregisterReceiver(upFileResultReceiver);
	}
	
	/**
	 * Appends related questions and turns load-more on only after a full page.
	 */
	private class QuestionRelevantReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit) {
				return;
			}
			Serializable serializable=intent.getSerializableExtra("resultprotocol");
			if (serializable==null||!(serializable instanceof QuestionListResultProtocol)) {
				return;
			}
			QuestionListResultProtocol resultProtocol=(QuestionListResultProtocol) serializable;
			QuestionItemProtocol[] itemProtocols=resultProtocol.getQuestionItemProtocols();
			int count=itemProtocols.length;
			if (_RelevantList!=null) {
				isLoadMoreRelevant=count==PAGE_NUMBER;
				_RelevantList.setPullLoadEnable(isLoadMoreRelevant);
			} 
			for (int i = 0; i < count; i++) {
				relevantDatas.add(itemProtocols[i]);
			}
			if(relevantAdapter!=null){
				relevantAdapter.notifyDataSetChanged();
			}
			onloadRelevantQuestion();
		}
		
	}
	
	/**
	 * Clearing the list resets the paging cursor, and load-more stays off until a full page
	 * arrives again.
	 */
	private void clearQuestion(){
		if (questionDatas!=null) {
			questionDatas.clear();
		}
		if (questionListAdapter!=null) {
			questionListAdapter.notifyDataSetChanged();
		}
		if (_QuestionList!=null) {
			_QuestionList.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Same reset for the "my questions" list.
	 */
	private void clearMyquestion(){
		if (myquestionDatas!=null) {
			myquestionDatas.clear();
		}
		if (myquestionListAdapter!=null) {
			myquestionListAdapter.notifyDataSetChanged();
		}
		if (_MyquestionList!=null) {
			_MyquestionList.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Same reset for the experts list, used before a filter change.
	 */
	private void clearExperts(){
		if (expertsDatas!=null) {
			expertsDatas.clear();
		}
		if (expertsListAdapter!=null) {
			expertsListAdapter.notifyDataSetChanged();
		}
		if (_ExpertsList!=null) {
			_ExpertsList.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Same reset for the related-questions list.
	 */
	private void clearRelevant(){
		if (relevantDatas!=null) {
			relevantDatas.clear();
		}
		if (relevantAdapter!=null) {
			relevantAdapter.notifyDataSetChanged();
		}
		if (_RelevantList!=null) {
			_RelevantList.setPullLoadEnable(false);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl=false;
		// The first back press (repeat count 0) is always handled here: if the search panel is
		// open it closes and resets the panel, otherwise the screen finishes only when
		// Util.closeProgressDialog returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 int moresearchVisibi=_QuestionSearchLayout.getVisibility();
             if (moresearchVisibi==View.VISIBLE) {
            	 _QuestionLayout.setVisibility(View.VISIBLE);
 				_QuestionSearchLayout.setVisibility(View.GONE);
 				searchExpertsTypeCheck = -1;
 				searchCityCheck = -1;
 				_QuestionSearchExpertsTypeCheck.setText("不限");
 				_QuestionSearchCityCheck.setText("不限");
 				_QuestionSearchKeywordsEdit.setText("");
             }else{ 
					if (!Util.closeProgressDialog()) {
				      finish(); 
					}
             }
			bl=true;
		} else {
			bl=super.onKeyDown(keyCode, event);
		}
		return bl;
	}
	
}
