/*
 * Drives a four-page screen for browsing business listings, publishing a new listing with photos,
 * viewing the user's own listings and browsing enterprises, with the tab buttons and a ViewPager
 * kept in step. User actions build request protocol objects and hand them to the client held by
 * ManageConfig, and the results come back as broadcasts whose receivers fill the shared lists and
 * notify the adapters. Paging of the main and enterprise lists sends the id of the last item
 * already held, so each list is cleared before a new filter is applied. onCreate must fill the
 * city and category lists before it builds the pages, and it registers the receivers before
 * sending the first queries. Chosen or captured photos are re-encoded, previewed in a gallery and
 * uploaded by a service, and the returned URLs are collected for submission.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyAffairsBusinessAdapter;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.base.MyBusinessListAdapter;
import cn.com.midelia.dangyuan.base.MyEnterpriseAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseListProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessListProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessReleaseProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessReleaseResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.server.upLoadService;
import cn.com.midelia.dangyuan.utils.FileUtils;
import cn.com.midelia.dangyuan.utils.ImageUtils;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.GalleryView;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * 农村社区-致富商机
 */
public class RuralBusinessActivity extends BaseActivity {

	/**
	 * TAG
	 */
	private static String TAG = RuralBusinessActivity.class.getSimpleName();

	/**
	 * 供求类型
	 */
	private RadioGroup _genreGroup;

	/**
	 * City choices for browsing; entry 0 is the id -99 "所有" item, and each city from the local DB
	 * follows in DB order.
	 */
	private ArrayList<DataItem> cityNameArrayList = new ArrayList<DataItem>();

	/**
	 * City choices for publishing; it holds the same DataItem objects as cityNameArrayList, but
	 * its first entry is the id -99 "不限" item.
	 */
	private ArrayList<DataItem> releaseArrayList = new ArrayList<DataItem>();

	/**
	 * Shared by the browse-city picker, the advanced-search city picker and the enterprise city
	 * picker.
	 */
	private ArrayAdapter<DataItem> cityAdapter;

	private ArrayAdapter<DataItem> releaseCityAdapter;

	/**
	 * Page index that was selected last; onPageSelected uses it to un-highlight the tab being
	 * left, then overwrites it.
	 */
	private int currIndex = 0;

	// 每页的条数
	private final int pageNumber = 20;

	private ViewPager tabViewPager;

	private Context context;

	/**
	 * Map key under which each gallery entry in m_list stores its Bitmap.
	 */
	private final String IMAGE = "image";

	/**
	 * Items of the add-image dialog: index 0 starts the camera and index 1 opens the image picker.
	 */
	private final String[] provinces = new String[] { "拍照上传", "手机图片上传"

	};

	// 信息分类
	private final String[] infoGenre = new String[] { "供应", "求购", "所有" };

	/**
	 * Tab buttons; each one's click listener carries a fixed page index, and onPageSelected swaps
	 * their background and text color.
	 */
	private TextView _Button01;

	private TextView _Button02;

	private TextView _Button03;

	private TextView _Button04;

	/**
	 * Main listing list, paged through pull-to-load, which is enabled only while full pages keep
	 * arriving.
	 */
	private XListView _BusinessView;

	private XListView _MybusinessView;

	private XListView _EnterpriseView;

	// 致富商机
	private RelativeLayout _GenreLayout;

	private TextView _GenreText;

	// 搜索查询
	private RelativeLayout _MoreTypeLayout;

	// 更多查询
	private TextView _MoreTypeText;

	private RelativeLayout _MoreGenreLayout;

	private TextView _MoreGenreText;

	private Button _MoreButton;

	private RelativeLayout _CountyLayout;

	private TextView _CityText;

	private TextView _TypeText;

	private RelativeLayout _CityLayout;

	private RelativeLayout _TypeLayout;

	private RelativeLayout _MoreTownsLayout;

	private EditText _MoreAddressEdit;

	private EditText _MoreKeywordsEdit;

	private Button _MoreSearchButton;

	private Button _BackButton;

	private LinearLayout _SearchLayout;

	private LinearLayout _MoreSearchLayout;

	private RelativeLayout _MoreCityLayout;

	private TextView _MorecountyText;

	private RelativeLayout _MorecountyLayout;

	private TextView _MoreCityText;

	/**
	 * Browse categories: a leading id -1 "所有" item, then the entries from the data dictionary.
	 */
	private List<DataItem> typeArrayList = new ArrayList<DataItem>();

	/**
	 * Publish categories: the same dictionary entries with no "all" item, so a published listing
	 * always names a real category.
	 */
	private List<DataItem> releaseTypeArrayList = new ArrayList<DataItem>();

	/**
	 * Counties of whichever city getCounty was last given; getCounty refills it in place so that
	 * townsAdapter, which wraps it, sees the new entries.
	 */
	private List<DataItem> townsArrayList = new ArrayList<DataItem>();

	// 信息列表
	private List<BusinessItemProtocol> businessItemData = new ArrayList<BusinessItemProtocol>();

	// 当前城市ID
	private int cityId = -99;

	/**
	 * Advanced-search county and town ids; query() sends -1 for both whatever is passed.
	 */
	private int countyId = -1;

	private int townsId = -1;

	// 查询标识
	private volatile boolean moreSearch = false;

	/**
	 * True when the stored is_test preference equals 2; it hides the publish and my-listings pages
	 * and skips the "my" queries.
	 */
	private volatile boolean isTest = false;

	// 加载时是否提示数据
	private volatile boolean showBusinessMsg = false;

	// 发布信息
	private TextView _ReleaseTypeView;

	private ArrayAdapter<DataItem> releaseTypeAdapter;

	private ArrayAdapter<DataItem> typeAdapter;

	/**
	 * Location ids sent with a new listing; -1 means none chosen, and a successful publish resets
	 * all three to -1.
	 */
	private int releaseCityId = -1;

	private int releaseCountyId = -1;

	private int releaseTownsId = -1;

	private ArrayAdapter<DataItem> townsAdapter;

	/**
	 * The user's own listings; each self result replaces the whole list.
	 */
	private List<BusinessItemProtocol> myBusinessData = new ArrayList<BusinessItemProtocol>();

	/**
	 * Enterprises loaded so far; the enterpriseId of the last element is the paging cursor for the
	 * next request.
	 */
	private List<BusinessEnterpriseItemProtocol> enterpriseDatas = new ArrayList<BusinessEnterpriseItemProtocol>();

	// 专家和企业-企业
	private int enterpriseCityId = -1;

	/**
	 * County filter for enterprises; -1 means no county, and choosing a new city resets it.
	 */
	private int enterpriseCountyId = -1;

	private RelativeLayout _EnterpriseCountyLayout;

	private TextView _EnterpriseCountyText;

	private RelativeLayout _EnterpriseCityLayout;

	private TextView _EnterpriseCityText;

	/**
	 * Set just before a user-started enterprise request, so that an empty answer shows the "no
	 * more data" toast; every response clears it.
	 */
	private boolean showEnterpriseMsg = false;

	/**
	 * 水平滚动Handler
	 */
	private Handler horizontalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a pixel offset as a String in obj and scrolls the tab strip
			// horizontally by that amount.
			switch (msg.what) {
			// 获取当前可见区域
			case 0:
				Rect localRect = new Rect();
				_ScrollView.getLocalVisibleRect(localRect);
				break;
			// 移动scroll
			case 1:
				// A negative value scrolls the strip left and a positive one scrolls it right.
				_ScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Horizontal strip that holds the tab buttons; scroll() pans it so the tapped tab moves toward
	 * the middle.
	 */
	private HorizontalScrollView _ScrollView;

	/**
	 * Holds the most recent upload-service intent; onDestroy stops the service through it.
	 */
	Intent intent;

	// 摄像头照的照片路径
	private String camera_picture_path = "";

	/**
	 * Publish category id; -1 until the user picks one, and reset to -1 after a successful
	 * publish.
	 */
	private int releaseTypeId = -1;

	/**
	 * URLs of uploaded images, in the order their result broadcasts arrive; copied into the
	 * release request at submit time.
	 */
	ArrayList<String> pictureList = new ArrayList<String>();

	Handler upfileHhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each photo path gets its own intent, and the service receives the file path plus the
			// upload type from arg1 (0 for listing images).
			intent = new Intent(context, upLoadService.class);
			intent.putExtra("uploadfilepath", msg.obj.toString());
			intent.putExtra("uptype", msg.arg1);
			startService(intent);
		}

	};

	private ScrollView scrollView;

	private EditText _ReleaseContentEdit;

	private RelativeLayout _ReleaseCountyLayout;

	private RelativeLayout _ReleaseTypeLayout;

	private RelativeLayout _ReleaseCityLayout;

	private EditText _ReleaseAddressEdit;

	private EditText _ReleaseNameEdit;

	private EditText _ReleaseMobileEdit;

	private EditText _ReleasePhoneEdit;

	private TextView _ReleaseCountyText;

	private RelativeLayout _ReleaseTownsLayout;

	private TextView _ReleaseTownsText;

	private TextView _ReleaseCityText;

	private Button _ReleaseSubmit;

	private int selectXian = -1;

	/**
	 * Category filter shared by the simple bar, the advanced panel and paging; -1 means any
	 * category.
	 */
	private int selectClass = -1;

	/**
	 * Receivers are created with the activity, registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private RurallistReceiver rurallistReceiver = new RurallistReceiver();

	private Button localButton;

	private Button photographButton;

	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 shows obj as a short toast when it is non-blank; what 1 shows the fixed "no
			// more data" toast.
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String showMsg = msg.obj.toString();
					if (StringUtils.isNotBlank(showMsg) && context != null) {
						Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Sent when a user-started listing or enterprise request returns no items.
			case 1:
				if (context != null) {
					ToastUtils.showShortToast(context, "暂无更多数据");
				}
				break;
			}
		}

	};

	/**
	 * Gallery model: index 0 is always the add-image tile and each preview is appended after it,
	 * so the number of chosen images is size minus 1.
	 */
	private LinkedList<Map<String, Bitmap>> m_list;

	/**
	 * Tapping the first tile opens the add-image dialog.
	 */
	private GalleryView _ImageGallery;

	/**
	 * Moves the tapped tab toward the screen center, using the part of the tab that is visible and
	 * its on-screen x position, then posts the offset to horizontalHandler after 300 ms.
	 */
	private void scroll(View view) {
		if (view != null) {
			Rect rect = new Rect();
			view.getLocalVisibleRect(rect);

			int[] hScreen = new int[2];
			view.getLocationOnScreen(hScreen);

			DisplayMetrics dm = getResources().getDisplayMetrics();
			int tempScreenW = dm.widthPixels;
			int viewW = view.getWidth();
			int scrollValue = 0;

			// Tab clipped on its left edge (visible rect starts past 0 but reaches its full
			// width): scroll left by half the free screen width plus the clipped part, e.g. screen
			// 1080, tab 200, left 50 gives -(440 + 50) = -490.
			if (rect.left > 0 && rect.right == viewW) {
				scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
			} else if ((rect.left == 0 && rect.right == viewW) || (rect.left == 0 && rect.right < viewW)) {
				// Tab fully visible or clipped on the right: shift so its center lands mid-screen,
				// e.g. x 800, width 200, screen 1080 gives 800 + 100 - 540 = 360. Any other case
				// leaves scrollValue at 0.
				scrollValue = hScreen[0] + viewW / 2 - tempScreenW / 2;
			}

			Message message = new Message();
			message.what = 1;
			message.obj = String.valueOf(scrollValue);

			// The delays give the click and the page change time to finish before the strip moves.
			horizontalHandler.sendMessageDelayed(message, 300);
			horizontalHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * Reloads both listing lists from scratch; triggered after a successful publish and by a
	 * change broadcast.
	 */
	private Handler refreshBusiness = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			clearBusiness();
			clearMybusiness();

			// The main reload passes -99, the "all cities" id, not the city currently chosen in
			// the filter bar.
			if (!isTest) {
				// 我的
				query(true, -1, -1, -1, -1, "", "", -1, -1);
			}

			// 致富商机
			query(false, -1, -99, -1, -1, "", "", -1, -1);

		}
	};

	/**
	 * Each receiver handles one broadcast action registered in onCreate: publish result, upload
	 * result, listing change and enterprise list.
	 */
	private RreleaseResultReceiver releaseResultReceiver = new RreleaseResultReceiver();

	private UpFileResultReceiver upFileResultReceiver = new UpFileResultReceiver();

	private BusinessChangeReceiver businessChangeReceiver = new BusinessChangeReceiver();

	private EnterpriseListResultReceiver enterpriseListResultReceiver = new EnterpriseListResultReceiver();

	/**
	 * Setup order matters: init, then the city, county and category lists, then the adapters, then
	 * the pages, which look up default city names in cityNameArrayList, then receiver
	 * registration, and only then the first queries, so their result broadcasts find a receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		setContentView(VersionTools.getIdByName(this, "rural_business", "layout"));

		SharedPreferences sharedPreferences = getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		// The preference defaults to 0 when it is missing, which leaves test mode off.
		int is_test = sharedPreferences.getInt("is_test", 0);
		isTest = (is_test == 2);

		// init() wires the bottom navigation and the tab strip, which exist in the activity
		// layout, so it can run before the pages are inflated.
		init();

		// 城市、区县数据
		int tempCityId = ManageConfig.getInstance().cityId;
		// Fills townsArrayList for the configured city before any page exists.
		getCounty(tempCityId);

		cityNameArrayList.clear();
		releaseArrayList.clear();

		// Each list gets its -99 "all" entry first, so the pickers' index 0 means no city filter.
		cityNameArrayList.add(new DataItem(-99, "所有"));
		releaseArrayList.add(new DataItem(-99, "不限"));

		// 城市、区县数据
		CityDataVersionProtocol dataVersionProtocol = ManageConfig.getInstance().client.getCityDataVersion();
		// Cities come from the local DB; a null result leaves both lists holding only their "all"
		// entry.
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);
		if (cityResultProtocol != null) {
			CityItemProtocol[] cityItemProtocols = cityResultProtocol.getCityItemProtocols();
			for (int i = 0; i < cityItemProtocols.length; i++) {
				int itemId = cityItemProtocols[i].getCityId();
				String itemName = cityItemProtocols[i].getCityName();
				DataItem item = new DataItem(itemId, itemName);
				cityNameArrayList.add(item);
				releaseArrayList.add(item);
				CountrySeatResultProtocol tempResult = DB.getInstance().getCountrySeatSification(itemId);
				// County data for a city is requested from the server when none is cached or its
				// version is below the server's county-classification version; the reply is not
				// awaited here.
				if (tempResult == null || tempResult.getVersion() < dataVersionProtocol.getCountryClassification()) {
					CountrySeatProtocol countrySeatProtocol = new CountrySeatProtocol();
					countrySeatProtocol.setCityId(itemId);
					ManageConfig.getInstance().client.getCountrySeat(countrySeatProtocol);
				}
			}
		}

		// 类别数据
		int menuId = getIntent().getIntExtra("menuid", -1);
		// Categories are looked up by configured city and by the menuid extra, which is -1 when
		// the intent lacks it.
		ClassificationDataDictionaryResultProtocol resultProtocol = DB.getInstance().getMenuSification(tempCityId,
				menuId);
		ClassificationDataDictionaryProtocol[] items = resultProtocol.getClassificationDataDictionary();

		typeArrayList.clear();
		releaseTypeArrayList.clear();
		// Only the browse list gets the "所有" entry with id -1, which matches selectClass's meaning
		// of any category.
		typeArrayList.add(new DataItem(-1, "所有"));
		int id;
		String classString;
		for (int i = 0; i < items.length; i++) {
			id = items[i].getId();
			classString = items[i].getClassification();
			typeArrayList.add(new DataItem(id, classString));

			releaseTypeArrayList.add(new DataItem(id, classString));
		}

		// All pickers use MyArrayAdapter over the lists above, so refilling a list and calling
		// notifyDataSetChanged updates its dialog.
		releaseCityAdapter = new MyArrayAdapter<DataItem>(context, android.R.layout.simple_list_item_1,
				releaseArrayList);
		releaseCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		releaseTypeAdapter = new MyArrayAdapter<DataItem>(context, android.R.layout.simple_list_item_1,
				releaseTypeArrayList);
		releaseTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cityAdapter = new MyArrayAdapter<DataItem>(context, android.R.layout.simple_list_item_1, cityNameArrayList);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeAdapter = new MyArrayAdapter<DataItem>(context, android.R.layout.simple_list_item_1, typeArrayList);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		townsAdapter = new MyArrayAdapter<DataItem>(context, android.R.layout.simple_list_item_1, townsArrayList);
		townsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Tab页及Tab按钮
		tabViewPager = (ViewPager) findViewById(R.id.tabpager);
		// Swiping pages calls onPageSelected, which re-highlights the matching tab.
		tabViewPager.setOnPageChangeListener(new myOnPageChangeListener());

		_Button01 = (TextView) findViewById(R.id.button11);
		_Button01.setOnClickListener(new myOnClickListener(0));

		_Button02 = (TextView) findViewById(R.id.button12);
		_Button02.setOnClickListener(new myOnClickListener(1));

		_Button03 = (TextView) findViewById(R.id.button13);
		_Button03.setOnClickListener(new myOnClickListener(2));

		_Button04 = (TextView) findViewById(R.id.button14);
		_Button04.setOnClickListener(new myOnClickListener(3));

		// In test mode the publish and my-listings tabs are hidden, and page index 1 becomes the
		// enterprise page.
		if (isTest) {
			_Button02.setVisibility(View.GONE);
			_Button03.setVisibility(View.GONE);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = view1(inflater);
		View view4 = view4(inflater);
		final ArrayList<View> views = new ArrayList<View>();

		// Page order decides what each page index means in myOnPageChangeListener: the full order
		// is listings, publish, my listings, enterprises.
		if (isTest) {
			views.add(view1);
			views.add(view4);
		} else {
			View view2 = view2(inflater);
			View view3 = view3(inflater);
			views.add(view1);
			views.add(view2);
			views.add(view3);
			views.add(view4);
		}

		// A fixed-size pager over prebuilt views: pages are added and removed, never recreated.
		PagerAdapter adapter = new PagerAdapter() {

			// View移除
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			// View初始化
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				// The page view itself is returned as the key object, which is why
				// isViewFromObject compares identity.
				return views.get(position);
			}

			// View数量
			public int getCount() {
				return views.size();
			}

			// 监听
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

		};

		// Pages are created up front by view1 to view4, so their list views and adapters exist
		// before any result broadcast arrives.
		tabViewPager.setAdapter(adapter);

		// 注册接收企业机构异步消息
		registerEnterpriseListReceiver();

		// 注册接收农资数据异步消息
		registerRuralReceiver();

		// 注册接受 上传图片异步结果消息
		registerUpFileResultReceiver();

		// 注册接受 提交信息异步结果消息
		registerRreleaseResultReceiver();

		// 注册接受 信息更新 异步结果消息
		registerBusinessChangeReceiver();

		// The configured client city becomes the initial listing filter.
		cityId = ManageConfig.getInstance().client.cityId;

		if (!isTest) {
			// 我的
			query(true, -1, -1, -1, -1, "", "", -1, -1);
		}

		// 致富商机
		query(false, -1, cityId, -1, -1, "", "", -1, -1);

		// 企业
		enterprise(tempCityId, -1, 1);
	}

	/**
	 * 初始化导航条
	 */
	public void init() {
		// 初始化底部导航条
		int count = MainActivity.count;
		// Shows the unread message count from MainActivity as a badge, hidden when the count is 0.
		TextView t = (TextView) findViewById(R.id.message_number);
		t.setText(String.valueOf(count));
		t.setBackgroundResource(R.drawable.message_number);

		// Only a zero count hides the badge; a negative count would still be shown.
		if (count == 0) {
			t.setVisibility(View.GONE);
		}

		// ONCheechChangeListener
		OnCheckedChange onCheckedChange = new OnCheckedChange(context);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(onCheckedChange);

		// 消息
		BackMainListener backMain = new BackMainListener(context);
		RadioButton radioButton = (RadioButton) findViewById(R.id.message);
		if (radioButton != null) {
			radioButton.setOnClickListener(backMain);
		}
		View _View = findViewById(R.id.message_radioButton);
		if (_View != null) {
			_View.setOnClickListener(backMain);
		}

		// 水平滚动条
		_ScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		// Starts the tab strip at its left edge with both scroll bars off.
		_ScrollView.setVerticalScrollBarEnabled(false);
		_ScrollView.setHorizontalScrollBarEnabled(false);
		_ScrollView.scrollTo(0, 0);

	}

	/**
	 * 获取企业
	 */
	public synchronized void enterprise(int cityid, int countyid, int fangxiang) {
		// Builds one enterprise page request for the given city and county; fangxiang 2 asks for
		// the next page, and any other value is sent as 1.
		BusinessEnterpriseListProtocol resultProtocol = new BusinessEnterpriseListProtocol();
		resultProtocol.setCityId(cityid);
		resultProtocol.setDistrictId(countyid);
		int detailedId = -1;
		// Paging cursor: the enterpriseId of the last enterprise held, or -1 when the list is
		// empty, so callers clear the list before a fresh search.
		if (enterpriseDatas != null && enterpriseDatas.size() > 0) {
			detailedId = enterpriseDatas.get(enterpriseDatas.size() - 1).getEnterpriseId();
		}

		// Only 2 passes through, so pull-to-load sends 2 and every other caller sends 1.
		if (fangxiang != 2) {
			fangxiang = 1;
		}

		resultProtocol.setDetailedId(detailedId);
		resultProtocol.setDetailedType(fangxiang);
		resultProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getEnterpriseList(resultProtocol);
	}

	/**
	 * 分页查询
	 * 
	 * @param flag
	 *            是否查询我的信息
	 * @param cityId
	 *            市ID
	 */
	public synchronized void query(boolean flag, int type, int cityId, int countyId, int townsId, String region,
			String keywords, int fangxiang, int classId) {

		// Direction: 2 for loading more, and any other value becomes -1 for a first-page request.
		if (fangxiang != 2) {
			fangxiang = -1;
		}

		// The cursor is the last held item's detailedId, for the main list only; self queries
		// always send -1 and get the full list. Clearing businessItemData first makes the next
		// call a first-page request.
		int detailedId = -1;
		if (!flag && businessItemData != null && businessItemData.size() > 0) {
			detailedId = businessItemData.get(businessItemData.size() - 1).getDetailedId();
		}

		BusinessListProtocol businessListProtocol = new BusinessListProtocol();
		businessListProtocol.setSelf(flag);
		businessListProtocol.setBusinessType(type);
		businessListProtocol.setDetailedType(fangxiang);
		businessListProtocol.setCityId(cityId);
		businessListProtocol.setDetailedId(detailedId);
		businessListProtocol.setGenreId(classId);
		// 区县、乡镇不参与查询
		businessListProtocol.setCountrySeatId(-1);
		businessListProtocol.setCountrysideId(-1);
		businessListProtocol.setRegion(region);
		businessListProtocol.setKeywords(keywords);
		ManageConfig.getInstance().client.getBusinessList(businessListProtocol);
	}

	/**
	 * 结束刷新操作
	 */
	private void onloadEnterprise() {
		// Stops the pull indicators once a response is handled; the null check covers broadcasts
		// that arrive before view4 has run.
		if (_EnterpriseView != null) {
			_EnterpriseView.stopRefresh();
			_EnterpriseView.stopLoadMore();
		}
	}

	/**
	 * 结束刷新操作
	 */
	private void onloadMybusiness() {
		if (_MybusinessView != null) {
			_MybusinessView.stopRefresh();
			_MybusinessView.stopLoadMore();
		}
	}

	/**
	 * 结束刷新操作
	 */
	private void onloadBusiness() {
		if (_BusinessView != null) {
			_BusinessView.stopRefresh();
			_BusinessView.stopLoadMore();
		}
	}

	/**
	 * 清空业务数据
	 */
	private void clearBusiness() {
		// Empties the main list, refreshes its adapter and disables pull-to-load until a full page
		// arrives, so the next query() starts with cursor -1.
		if (businessItemData != null) {
			businessItemData.clear();
		}

		if (businessAdapter != null) {
			businessAdapter.notifyDataSetChanged();
		}

		if (_BusinessView != null) {
			// The receiver re-enables loading only when a response holds exactly pageNumber items.
			_BusinessView.setPullLoadEnable(false);
		}
	}

	/**
	 * Same reset for the user's own list; the self receiver also replaces this list on its own.
	 */
	private void clearMybusiness() {
		if (myBusinessData != null) {
			myBusinessData.clear();
		}

		if (myBusinessAdapter != null) {
			myBusinessAdapter.notifyDataSetChanged();
		}

		if (_MybusinessView != null) {
			_MybusinessView.setPullLoadEnable(false);
		}
	}

	/**
	 * Same reset for the enterprise list, which also sets the enterprise cursor back to -1.
	 */
	private void clearEnterprise() {
		if (enterpriseDatas != null) {
			enterpriseDatas.clear();
		}

		if (enterpriseAdapter != null) {
			enterpriseAdapter.notifyDataSetChanged();
		}

		if (_EnterpriseView != null) {
			_EnterpriseView.setPullLoadEnable(false);
		}
	}

	/**
	 * 企业
	 * 
	 * @param inflater
	 * @return
	 */
	private View view4(LayoutInflater inflater) {
		// Builds the enterprise page: a list with pull-to-load, plus city and county pickers that
		// restart the enterprise query.
		View view = inflater.inflate(R.layout.enterprise_style, null);

		_EnterpriseView = (XListView) view.findViewById(R.id.listview_enterprise_style);
		// Pull-to-refresh stays off; pull-to-load is turned on by the result receiver after a full
		// page.
		_EnterpriseView.setPullRefreshEnable(false);
		_EnterpriseView.setPullLoadEnable(false);
		// Loading more reuses the chosen city and county with direction 2, so the cursor is taken
		// from the last enterprise held.
		_EnterpriseView.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				enterprise(enterpriseCityId, enterpriseCountyId, 2);
			}
		});

		enterpriseAdapter = new MyEnterpriseAdapter(context, enterpriseDatas, 1);
		_EnterpriseView.setAdapter(enterpriseAdapter);

		_EnterpriseCityLayout = (RelativeLayout) view.findViewById(R.id.experts_enterprise_city);

		_EnterpriseCountyLayout = (RelativeLayout) view.findViewById(R.id.experts_enterprise_county);

		_EnterpriseCityText = (TextView) view.findViewById(R.id.experts_enterprise_city_text);

		_EnterpriseCountyText = (TextView) view.findViewById(R.id.experts_enterprise_county_text);

		// Preselects the configured city when it is in cityNameArrayList and loads its counties;
		// any exception leaves the defaults in place.
		try {
			int cityid = ManageConfig.getInstance().client.cityId;
			if (cityid != -1) {
				for (int i = 0; i < cityNameArrayList.size(); i++) {
					DataItem item = cityNameArrayList.get(i);
					if (item.id == cityid) {
						_EnterpriseCityText.setText(item.name);
						enterpriseCityId = item.id;
						// Leaves townsArrayList holding this city's counties, ready for the county
						// picker.
						getCounty(enterpriseCityId);
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		// Picking a city clears the list, resets the county to -1 and its label, then requests
		// page 1 for that city.
		_EnterpriseCityLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEnterpriseMsg = true;
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {

								// Clearing first makes enterprise() send cursor -1.
								clearEnterprise();

								DataItem item = cityAdapter.getItem(which);

								_EnterpriseCityText.setText(item.name);
								enterpriseCityId = item.id;
								enterpriseCountyId = -1;
								enterprise(enterpriseCityId, enterpriseCountyId, 1);
								_EnterpriseCountyText.setText("区县");
							}
						}).setNegativeButton("", null).show();
			}

		});

		// The county picker reloads the counties of the current enterprise city each time it
		// opens, because townsArrayList may hold another city's counties.
		_EnterpriseCountyLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEnterpriseMsg = true;
				getCounty(enterpriseCityId);
				// Needed because getCounty changes the list behind the adapter.
				townsAdapter.notifyDataSetChanged();
				new AlertDialog.Builder(context).setTitle("请选择区县")
						.setAdapter(townsAdapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {

								clearEnterprise();

								DataItem item = townsAdapter.getItem(which);
								_EnterpriseCountyText.setText(item.name);
								enterpriseCountyId = item.id;
								enterprise(enterpriseCityId, enterpriseCountyId, 1);
							}
						}).setNegativeButton("", null).show();
			}

		});

		return view;
	}

	// 区县、乡镇
	private void getCounty(int cityId) {

		// Refills townsArrayList with the cached counties of a city, keeping DB order; with no
		// cached entry the list is left empty.
		if (townsArrayList != null) {
			townsArrayList.clear();

			CountrySeatResultProtocol result = DB.getInstance().getCountrySeatSification(cityId);
			if (result != null) {
				CountrySeatItemProtocol[] items = result.getCountySeatItemProtocols();
				for (int i = 0; i < items.length; i++) {
					String countyName = items[i].getCountySeatName();
					int countyId = items[i].getCountySeatId();
					townsArrayList.add(new DataItem(countyId, countyName));
				}
			}
		}
	}

	/**
	 * Adapters are assigned in the view-building methods and used by the clear methods and the
	 * receivers.
	 */
	private MyBusinessListAdapter businessAdapter;

	private MyEnterpriseAdapter enterpriseAdapter;

	private MyAffairsBusinessAdapter myBusinessAdapter;

	/**
	 * 我的供求信息
	 * 
	 * @param inflater
	 * @return
	 */
	private View view3(LayoutInflater inflater) {
		// Builds the user's own-listings page, hidden while the list is empty; the self receiver
		// toggles visibility on each result.
		View view = inflater.inflate(R.layout.rural_business_business, null);

		TextView no_text1 = (TextView) view.findViewById(R.id.no_textView1);
		TextView no_text2 = (TextView) view.findViewById(R.id.no_textView2);
		no_text1.setText(ResourceUtils.getStringId(context, "business_message1_hint"));
		no_text2.setText(ResourceUtils.getStringId(context, "business_message2_hint"));

		_MybusinessView = (XListView) view.findViewById(R.id.listview_affairs_business);
		// Both pull gestures stay off, which matches the empty onLoadMore below: self queries
		// always return the whole list.
		_MybusinessView.setPullRefreshEnable(false);
		_MybusinessView.setPullLoadEnable(false);
		_MybusinessView.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
			}
		});

		myBusinessAdapter = new MyAffairsBusinessAdapter(context, myBusinessData);
		_MybusinessView.setAdapter(myBusinessAdapter);

		// On creation the list is still empty, so the list starts hidden.
		if (myBusinessData.size() <= 0) {
			_MybusinessView.setVisibility(View.GONE);
		} else {
			_MybusinessView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * 供求发布
	 * 
	 * @param inflater
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private View view2(LayoutInflater inflater) {
		// Builds the publish form, prefilled with the stored user address and the configured city,
		// plus the photo gallery and the submit handler.
		View view = inflater.inflate(R.layout.rural_business_release, null);

		scrollView = (ScrollView) view.findViewById(R.id.scrollLayoutID);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);

		_ReleaseContentEdit = (EditText) view.findViewById(R.id.release_description);
		_ReleaseAddressEdit = (EditText) view.findViewById(R.id.release_address_editText);
		_ReleaseNameEdit = (EditText) view.findViewById(R.id.release_name);
		_ReleaseMobileEdit = (EditText) view.findViewById(R.id.release_linkman);
		_ReleasePhoneEdit = (EditText) view.findViewById(R.id.release_linkman_number);
		_ReleasePhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		_ReleaseCountyText = (TextView) view.findViewById(R.id.quxian);

		_ReleaseTownsText = (TextView) view.findViewById(R.id.xiangzhen);

		_ReleaseCityText = (TextView) view.findViewById(R.id.release_city_content);

		_ReleaseTypeView = (TextView) view.findViewById(R.id.release_class_content);

		_genreGroup = (RadioGroup) view.findViewById(R.id.release_supplyrequest);

		_ReleaseSubmit = (Button) view.findViewById(R.id.submit);

		_ReleaseCountyLayout = (RelativeLayout) view.findViewById(R.id.release_quxian);

		_ReleaseTypeLayout = (RelativeLayout) view.findViewById(R.id.release_class);

		_ReleaseTownsLayout = (RelativeLayout) view.findViewById(R.id.release_xiangzhen);

		_ReleaseCityLayout = (RelativeLayout) view.findViewById(R.id.release_city);

		// 填充用户联系地址
		SharedPreferences sharedPreferences = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		// An empty string is used when no address is stored.
		String useraddress = sharedPreferences.getString("useraddress", "");
		_ReleaseAddressEdit.setText(useraddress);

		// 填充城市默认值
		try {
			// Only releaseCityId and the label are set; county, town and category stay at -1.
			int cityid = ManageConfig.getInstance().client.cityId;
			if (cityid != -1) {
				for (int i = 0; i < cityNameArrayList.size(); i++) {
					DataItem item = cityNameArrayList.get(i);
					if (item.id == cityid) {
						_ReleaseCityText.setText(item.name);
						releaseCityId = item.id;
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		// 图片选择器
		initGalleryData();
		localButton = (Button) view.findViewById(R.id.local);
		photographButton = (Button) view.findViewById(R.id.photograph);

		// A fresh adapter is set whenever m_list changes, in previewBitmap and after a successful
		// publish.
		_ImageGallery = (GalleryView) view.findViewById(R.id.business_myGallery);
		_ImageGallery.setAdapter(new UploadGalleryAdapter(this));
		_ImageGallery.setSelection(0);
		_ImageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 上传图片方式操作框
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// More than 6 entries means the add tile plus 6 images, the limit; e.g. size 7
				// refuses, while size 6 (5 images) still allows one more. The check runs before
				// the position test, so any tap on a full gallery shows the message.
				if (m_list.size() > 6) {
					messageHandler.obtainMessage(0, "您最多可上传六张图片").sendToTarget();
				} else {
					// Only the add tile at position 0 opens the dialog; taps on previews do
					// nothing.
					if (position == 0) {
						new AlertDialog.Builder(context).setTitle("添加图片")
								.setItems(provinces, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									Intent intentphotograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									FileUtils utils = new FileUtils();
									File file;
									try {
										// The camera writes into a new temp file under
										// DangYuanRes; its path is kept for onActivityResult
										// request 2. If the file can't be made, the camera is not
										// started.
										file = File.createTempFile("camera", ".jpg", utils.creatSDDir("DangYuanRes"));
										camera_picture_path = file.getPath();
										intentphotograph.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
										startActivityForResult(intentphotograph, 2);
									} catch (IOException e) {
										e.printStackTrace();
									}
									break;
								case 1:
									// Request 1 goes to onActivityResult, which reads the chosen
									// image through the content resolver.
									Intent intentlocal = new Intent(Intent.ACTION_GET_CONTENT);
									intentlocal.setType("image/*");
									startActivityForResult(intentlocal, 1);
									break;
								}
							}
						}).show();
					}
				}
			}
		});

		// One listener serves the submit button, both photo buttons and the location and category
		// pickers, switching on view id.
		ReleaseOperation bntlistener = new ReleaseOperation();

		_ReleaseSubmit.setOnClickListener(bntlistener);
		localButton.setOnClickListener(bntlistener);
		photographButton.setOnClickListener(bntlistener);
		_ReleaseTownsLayout.setOnClickListener(bntlistener);
		_ReleaseCountyLayout.setOnClickListener(bntlistener);
		_ReleaseTypeLayout.setOnClickListener(bntlistener);
		_ReleaseCityLayout.setOnClickListener(bntlistener);

		return view;
	}

	/**
	 * 供求信息
	 * 
	 * @param inflater
	 * @return
	 */

	@SuppressWarnings("unchecked")
	private View view1(LayoutInflater inflater) {
		// Builds the listing page: the list with paging, a simple filter bar (genre, city,
		// category) and an advanced panel (genre, city, category, address, keywords), swapped by
		// visibility.
		View view = inflater.inflate(R.layout.rural_business_information, null);

		_BusinessView = (XListView) view.findViewById(R.id.listview_affairs_supplyrequest);
		// Pull-to-load is enabled only by the receiver after a full page arrives.
		_BusinessView.setPullRefreshEnable(false);
		_BusinessView.setPullLoadEnable(false);
		_BusinessView.setXListViewListener(new ListViewListener() {
			@Override
			public void onLoadMore() {
				// After an advanced search, paging reuses the advanced-panel text fields and the
				// genre copied to the simple bar. Otherwise it reuses the simple filter bar.
				if (moreSearch) {
					// 分页查询供求信息
					String genre = _GenreText.getText().toString();
					String address = _MoreAddressEdit.getText().toString();
					String keywords = _MoreKeywordsEdit.getText().toString();

					int genreId = getGenre(genre);
					// Direction 2 makes query() send the last held detailedId as the cursor; the
					// county and town arguments are not sent by query().
					query(false, genreId, cityId, countyId, townsId, address, keywords, 2, selectClass);

				} else {

					String genre = _GenreText.getText().toString();
					// 分页查询供求信息
					query(false, getGenre(genre), cityId, selectXian, -1, "", "", 2, selectClass);
				}
			}
		});

		// The adapter wraps businessItemData directly, so the receiver's appends appear after
		// notifyDataSetChanged.
		businessAdapter = new MyBusinessListAdapter(this, businessItemData);
		_BusinessView.setAdapter(businessAdapter);

		_GenreLayout = (RelativeLayout) view.findViewById(R.id.info_genre);

		_CountyLayout = (RelativeLayout) view.findViewById(R.id.info_region);

		_CityLayout = (RelativeLayout) view.findViewById(R.id.info_city);

		_TypeLayout = (RelativeLayout) view.findViewById(R.id.info_class);

		_CityText = (TextView) view.findViewById(R.id.info_city_textview);

		// 填充城市默认值
		try {
			// Sets only the label; the cityId field is set in onCreate from the same client value.
			int cityid = ManageConfig.getInstance().client.cityId;
			if (cityid != -1) {
				for (int i = 0; i < cityNameArrayList.size(); i++) {
					DataItem item = cityNameArrayList.get(i);
					if (item.id == cityid) {
						_CityText.setText(item.name);
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		_GenreText = (TextView) view.findViewById(R.id.info_genre1);

		_TypeText = (TextView) view.findViewById(R.id.info_class1);

		_MoreButton = (Button) view.findViewById(R.id.search);

		_SearchLayout = (LinearLayout) view.findViewById(R.id.info_linear);

		_MoreSearchLayout = (LinearLayout) view.findViewById(R.id.info_search);

		// The simple bar is shown first and the advanced panel hidden; search, back, search-submit
		// and the Back key swap them.
		_SearchLayout.setVisibility(View.VISIBLE);
		_MoreSearchLayout.setVisibility(View.GONE);

		_MoreTownsLayout = (RelativeLayout) view.findViewById(R.id.info_search_xiangzhen);

		_MoreTypeLayout = (RelativeLayout) view.findViewById(R.id.info_search_class);

		_MorecountyLayout = (RelativeLayout) view.findViewById(R.id.info_search_xian);

		_MoreGenreLayout = (RelativeLayout) view.findViewById(R.id.info_search_genre);

		_MoreCityLayout = (RelativeLayout) view.findViewById(R.id.info_search_city);

		_MoreSearchButton = (Button) view.findViewById(R.id.info_search_search);

		_MoreKeywordsEdit = (EditText) view.findViewById(R.id.info_search_guanjian);

		_MoreAddressEdit = (EditText) view.findViewById(R.id.address_editText);

		_BackButton = (Button) view.findViewById(R.id.back);

		_MoreGenreText = (TextView) view.findViewById(R.id.info_search_genre_text);

		_MorecountyText = (TextView) view.findViewById(R.id.info_search_xiangzhen_text);

		_MoreTypeText = (TextView) view.findViewById(R.id.info_search_class_text);

		_MoreCityText = (TextView) view.findViewById(R.id.info_search_city_text);

		// One listener dispatches all filter-bar and advanced-panel clicks by view id.
		InfoBntClickListener infoBntClickListener = new InfoBntClickListener();

		_MoreButton.setOnClickListener(infoBntClickListener);

		_GenreLayout.setOnClickListener(infoBntClickListener);

		_MoreGenreLayout.setOnClickListener(infoBntClickListener);

		_MoreSearchButton.setOnClickListener(infoBntClickListener);

		_MorecountyLayout.setOnClickListener(infoBntClickListener);

		_MoreTownsLayout.setOnClickListener(infoBntClickListener);

		_MoreCityLayout.setOnClickListener(infoBntClickListener);

		_BackButton.setOnClickListener(infoBntClickListener);

		_CountyLayout.setOnClickListener(infoBntClickListener);

		_CityLayout.setOnClickListener(infoBntClickListener);

		_TypeLayout.setOnClickListener(infoBntClickListener);

		_MoreTypeLayout.setOnClickListener(infoBntClickListener);

		return view;
	}

	/**
	 * 根据信息类别获取值
	 * 
	 * @param genre
	 * @return
	 */
	private int getGenre(String genre) {

		// Maps genre label text to a listing type: "供应" gives 0, "求购" gives 1, and anything else,
		// such as "所有", "不限" or blank, gives -1 for no type filter.
		int type = -1;
		if (StringUtils.isNotBlank(genre)) {
			if ("供应".equals(genre)) {
				type = 0;
			} else if ("求购".equals(genre)) {
				type = 1;
			}
		}
		return type;
	}

	/**
	 * 初始化默认图片
	 */
	private void initGalleryData() {
		// LinkedList ：用来模拟那些元素有序但是大小不一定固定的情况。
		m_list = new LinkedList<Map<String, Bitmap>>();

		// 从指定了res/drawable下面获取一个Resources对象，
		// 然后通过Resources对象的openRawResource方法获取资源id所对应的inputStream，得到所需图片流
		InputStream is = this.getResources().openRawResource(R.drawable.add_image);

		// 讲输入流is转化为Bitmap对象
		Bitmap mBitmap = BitmapFactory.decodeStream(is);

		// 创建的HashMap继承Map接口，通过键(key)值(value)的方式进行数据的存储和提取
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();

		// 将该图片放到集合中去
		map.put(IMAGE, mBitmap);

		// 将该map加入T集合里面去
		m_list.add(map);
	}

	/**
	 * Gallery图片的Adapter
	 */
	private class UploadGalleryAdapter extends BaseAdapter {
		// 上下文对象
		Context myContext;

		// 获得该页面的上下文
		public UploadGalleryAdapter(Context c) {
			// Keeps the context used to create each tile's ImageView.
			myContext = c;
		}

		// 获得集合的大小
		public int getCount() {
			// Includes the add tile, so an empty selection still shows one item.
			return m_list.size();
		}

		public Object getItem(int position) {
			// Items are identified by position; the bitmap is read from m_list in getView.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// 新建一个ImageView来设置所对应的item，来显示Bitmap到ImageView上
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获得myContext的ImageView
			ImageView imageView = new ImageView(myContext);

			// 取出position所指向的Bitmap对象
			Bitmap bitmap = m_list.get(position).get(IMAGE);

			// 设置ImageView所对应的图片
			imageView.setImageBitmap(bitmap);

			// 设置ImageView的ScaleType属性（通过缩放或者平移来改变或设置ImageView的大小），
			// 设置为FIT_XY（对图片横向与纵向独立缩放，使得该图片完全填充该View，不保证原图的宽高比）
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// 设置该Gallery所在的布局以及背景
			imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
			// mGalleryItemBackground is never assigned here, so 0 is passed, which sets no
			// background resource.
			imageView.setBackgroundResource(mGalleryItemBackground);

			// 返回所生成的ImageView
			return imageView;
		}

		private int mGalleryItemBackground;

	}

	/**
	 * Handles the publish page: photo sources, submission and the city and category pickers.
	 */
	private class ReleaseOperation implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			// 本地图片上传
			case R.id.local:
				// Same path as the gallery dialog's second option, request code 1.
				Intent intentlocal = new Intent(Intent.ACTION_GET_CONTENT);
				intentlocal.setType("image/*");
				startActivityForResult(intentlocal, 1);
				break;
			// 拍照上传
			case R.id.photograph:
				Intent intentphotograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				FileUtils fileUtils = new FileUtils();
				File file;
				try {
					// Same path as the gallery dialog's camera option, request code 2.
					file = File.createTempFile("camera", ".jpg", fileUtils.creatSDDir("DangYuanRes"));
					camera_picture_path = file.getPath();
					intentphotograph.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intentphotograph, 2);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 提交供求信息
			case R.id.submit:
				// With no network the form is kept as typed and only a toast is shown.
				if (!Network.checkNetWork(RuralBusinessActivity.this)) {
					int stringId = ResourceUtils.getStringId(context, "network_not_hint");
					messageHandler.obtainMessage(0, getString(stringId)).sendToTarget();
					break;
				}

				// addUser() validates the form and marks the first bad field; the request is sent
				// only when it returns true.
				if (addUser()) {
					// The progress dialog stays up until RreleaseResultReceiver closes it.
					Util.startProgressDialog(context, false, true, null);

					String title = _ReleaseNameEdit.getText().toString();

					String content = _ReleaseContentEdit.getText().toString();
					String mobile = _ReleasePhoneEdit.getText().toString();
					// The contact name is read from _ReleaseMobileEdit and the phone number from
					// _ReleasePhoneEdit, matching the checks in addUser.
					String releaseName = _ReleaseMobileEdit.getText().toString();
					String address = _ReleaseAddressEdit.getText().toString();

					String Genre = getReleaseGenre();
					int genreId = getGenre(Genre);

					// 将arraylist<String>转换为数组
					int size = pictureList.size();
					// Only URLs already returned by the upload service are included; images still
					// uploading at submit time are not sent.
					String[] pictures = new String[size];
					for (int i = 0; i < size; i++) {
						pictures[i] = pictureList.get(i);
					}

					// 供求发布
					BusinessReleaseProtocol businessReleaseProtocol = new BusinessReleaseProtocol();
					// Type comes from the checked supply/purchase radio through getGenre, so it is
					// 0, 1 or -1.
					businessReleaseProtocol.setReleaseType(genreId);
					businessReleaseProtocol.setReleaseDate(newDate());
					businessReleaseProtocol.setReleaseContent(content);
					businessReleaseProtocol.setReleasePictures(pictures);
					businessReleaseProtocol.setReleaseHead(null);
					businessReleaseProtocol.setReleaseMobile(mobile);
					businessReleaseProtocol.setReleaseName(releaseName);
					businessReleaseProtocol.setReleaseOrganize(null);
					businessReleaseProtocol.setReleaseTitle(title);
					// Each location id is -1 unless the matching picker set it.
					businessReleaseProtocol.setCountrySeatId(releaseCountyId);
					businessReleaseProtocol.setCountrysideId(releaseTownsId);
					businessReleaseProtocol.setCategoryId(releaseTypeId);
					businessReleaseProtocol.setCountryCityId(releaseCityId);
					businessReleaseProtocol.setAddress(address);
					ManageConfig.getInstance().client.sendBusinessRelease(businessReleaseProtocol);
				}
				break;
			// 分类选择
			case R.id.release_class:
				// Picking a category stores its id in the field and also as the label's tag.
				new AlertDialog.Builder(context).setTitle("请选择商品类型")
						.setAdapter(releaseTypeAdapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								DataItem item = releaseTypeAdapter.getItem(which);
								_ReleaseTypeView.setText(item.name);
								releaseTypeId = item.id;
								// The tag is stored as an Integer.
								_ReleaseTypeView.setTag(Integer.valueOf(releaseTypeId));
							}
						}).setNegativeButton("", null).show();
				break;

			case R.id.release_city:
				// The release city picker includes the -99 "不限" entry, so releaseCityId can become
				// -99.
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(releaseCityAdapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								DataItem item = releaseCityAdapter.getItem(which);
								_ReleaseCityText.setText(item.name);
								releaseCityId = item.id;
								_ReleaseCityText.setTag(Integer.valueOf(releaseCityId));
							}
						}).setNegativeButton("", null).show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取分类
	 * 
	 * @return
	 */
	private String getReleaseGenre() {
		// Reads the checked radio's label text, which getGenre then maps to a type number.
		RadioButton mRadio = (RadioButton) findViewById(_genreGroup.getCheckedRadioButtonId());
		return mRadio.getText().toString();
	}

	/**
	 * Validates the publish form in order, title length 3 to 15, non-empty content, contact name
	 * length 2 to 6, non-empty phone, stopping at the first failure with a red error on that field
	 * only. Lengths count chars, e.g. a two-character title fails at the first check and nothing
	 * else is examined.
	 */
	public boolean addUser() {
		boolean z = false;

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

		// The error branch for this check is the final else below.
		if (_ReleaseNameEdit.getText().toString().length() >= 3 && _ReleaseNameEdit.getText().toString().length() <= 15) {
			if (_ReleaseContentEdit.getText().toString().length() <= 0) {
				String eString = "请填写您发布的详细信息";
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(eString);
				spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
				_ReleaseContentEdit.setError(spannableStringBuilder);
			} else {
				// Checked by length only.
				if (_ReleaseMobileEdit.getText().toString().length() >= 2
						&& _ReleaseMobileEdit.getText().toString().length() <= 6) {
					if (_ReleasePhoneEdit.getText().toString().length() <= 0) {
						String eString = "请输入联系电话";
						SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(eString);
						spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
						_ReleasePhoneEdit.setError(spannableStringBuilder);
					} else {
						// true only when all four checks pass.
						z = true;
					}
				} else {
					String eString = "2-6字，只能填写汉字或字母";
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(eString);
					spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
					_ReleaseMobileEdit.setError(spannableStringBuilder);
				}
			}

		} else {
			String eString = "3-15字";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			_ReleaseNameEdit.setError(spannableStringBuilder);
		}
		return z;
	}

	/**
	 * 点击更多查询
	 */
	private class InfoBntClickListener implements View.OnClickListener {

		/**
		 * Simple-bar pickers set moreSearch false so paging uses the simple bar; advanced-panel
		 * pickers only store choices until the search button runs the query.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			// 更多查询
			case R.id.search:
				// Opening the panel resets its fields and the shared cityId, countyId, townsId and
				// selectClass to -1, so earlier simple-bar filters no longer apply.
				_SearchLayout.setVisibility(View.GONE);
				_MoreSearchLayout.setVisibility(View.VISIBLE);
				_MoreAddressEdit.setText("");
				_MoreKeywordsEdit.setText("");
				_MorecountyText.setText("不限");
				_MoreGenreText.setText("不限");
				_MoreCityText.setText("不限");

				cityId = -1;
				countyId = -1;
				townsId = -1;
				selectClass = -1;
				break;
			case R.id.info_class:
				// Choosing a category clears the list and starts page 1 with the current genre
				// label and city.
				moreSearch = false;
				new AlertDialog.Builder(context).setTitle("请选择商品类型")
						.setAdapter(typeAdapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {

								DataItem item = typeAdapter.getItem(which);
								String genre = _GenreText.getText().toString();
								_TypeText.setText(item.name);
								selectClass = item.id;
								// Clearing before query() makes the cursor -1 so results start at
								// page 1.
								clearBusiness();
								int genreId = getGenre(genre);
								// 分页查询供求信息
								showBusinessMsg = true;
								query(false, genreId, cityId, item.id, -1, "", "", -1, selectClass);
							}
						}).setNegativeButton("", null).show();
				break;
			// 信息类别
			case R.id.info_genre:
				// Choosing a genre sends its type number; "所有" maps to -1.
				moreSearch = false;
				new AlertDialog.Builder(context).setTitle("请选择类型")
						.setItems(infoGenre, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {

						clearBusiness();

						String genre = infoGenre[which];
						_GenreText.setText(genre);
						int genreId = getGenre(genre);

						// 分页查询供求信息
						showBusinessMsg = true;
						query(false, genreId, cityId, selectXian, -1, "", "", -1, selectClass);
					}
				}).setNegativeButton("", null).show();
				break;
			// 切换城市
			case R.id.info_city:
				// Choosing a city stores its id in the shared cityId; the -99 "所有" entry asks for
				// all cities.
				moreSearch = false;
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int which) {

								clearBusiness();

								String genre = _GenreText.getText().toString();
								DataItem item = cityAdapter.getItem(which);
								_CityText.setText(item.name);
								// Later paging and category or genre changes reuse this cityId.
								cityId = item.id;
								int genreId = getGenre(genre);

								// 分页查询供求信息
								showBusinessMsg = true;
								query(false, genreId, cityId, -1, -1, "", "", -1, selectClass);
							}

						}).setNegativeButton("", null).show();
				break;
			// 返回 closes the advanced panel and shows the simple bar again.
			case R.id.back:
				// Closing the panel keeps the values chosen in it, including the shared cityId and
				// selectClass.
				_SearchLayout.setVisibility(View.VISIBLE);
				_MoreSearchLayout.setVisibility(View.GONE);
				break;
			// 更多查询的类型
			case R.id.info_search_genre:
				// Only the label is set; the search button reads it back through getGenre.
				new AlertDialog.Builder(context).setTitle("请选择类型")
						.setItems(infoGenre, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {

						_MoreGenreText.setText(infoGenre[which]);

					}
				}).setNegativeButton("", null).show();
				break;
			// 更多查询的类别
			case R.id.info_search_class:
				// Uses the release category list, which has no "all" entry, and sets selectClass
				// at once.
				new AlertDialog.Builder(context).setTitle("请选择商品类型")
						.setAdapter(releaseTypeAdapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								DataItem item = releaseTypeAdapter.getItem(which);
								_MoreTypeText.setText(item.name);
								// selectClass is shared, so this choice also applies to later
								// simple-bar queries.
								selectClass = item.id;
							}
						}).setNegativeButton("", null).show();
				break;
			// 更多查询的城市
			case R.id.info_search_city:

				// The city choice is stored in the shared cityId straight away, before the search
				// button is pressed.
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int which) {

								DataItem item = cityNameArrayList.get(which);
								_MoreCityText.setText(item.name);
								// Reading cityNameArrayList by index matches cityAdapter because
								// the adapter wraps that list.
								cityId = item.id;
							}
						}).setNegativeButton("", null).show();
				break;
			// 发动查询信息
			case R.id.info_search_search:
				// With no network the panel stays open and nothing is cleared.
				if (!Network.checkNetWork(context)) {
					Toast.makeText(context, R.string.network_not_hint, 0).show();
					break;
				}
				// Marks the advanced search as the source of paging filters for onLoadMore.
				moreSearch = true;
				moreSearch = true;
				showBusinessMsg = true;

				// The panel closes and the list is cleared before the query, so results fill an
				// empty list from cursor -1.
				_SearchLayout.setVisibility(View.VISIBLE);
				_MoreSearchLayout.setVisibility(View.GONE);
				clearBusiness();
				// 分页查询供求信息
				String genre = _MoreGenreText.getText().toString();
				String address = _MoreAddressEdit.getText().toString();
				String keywords = _MoreKeywordsEdit.getText().toString();
				int genreId = getGenre(genre);

				// Copying the genre label to the simple bar lets onLoadMore read it back; any
				// genre other than 0 or 1 is shown as "所有".
				switch (genreId) {
				case 0:
					_GenreText.setText(genre);
					break;
				case 1:
					_GenreText.setText(genre);
					break;
				default:
					_GenreText.setText("所有");
					break;
				}

				// 查询
				query(false, genreId, cityId, countyId, townsId, address, keywords, -1, selectClass);

				// Copies the chosen city and category to the simple bar, replacing "不限" with the
				// bar's placeholder label.
				String city = _MoreCityText.getText().toString();
				_CityText.setText(city.equals("不限") ? "市州" : city);

				String search = _MoreTypeText.getText().toString();
				_TypeText.setText(search.equals("不限") ? "商品类别" : search);

				// Only the labels are reset; the address and keyword fields keep their text
				// because onLoadMore reads them for later pages.
				_MorecountyText.setText("不限");
				_MoreGenreText.setText("不限");
				_MoreCityText.setText("不限");
				_MoreTypeText.setText("不限");
				break;
			}
		}
	}

	/**
	 * 回调函数，接收 Intent返回的数据(可传多个)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 (picked image) and request 2 (camera photo) share one flow: decode, preview in
		// the gallery, save as a PNG named by a random UUID under DangYuanRes, then send the path
		// to upfileHhandler to start the upload.
		Cursor cursor = null;
		Bitmap bm = null;
		ContentResolver resolver = this.getContentResolver();

		switch (requestCode) {
		case 1:
			try {
				try {
					// resultCode is not checked for request 1; if data or the cursor is null, the
					// exception is caught and printed, and nothing is previewed or uploaded.
					Uri _Uri = data.getData();
					bm = MediaStore.Images.Media.getBitmap(resolver, _Uri);
					cursor = getContentResolver().query(_Uri, null, null, null, null);
					cursor.moveToFirst();
					// The first row's DATA column is taken as the image's file path.
					// ImageUtils.getimage reloads from that path, replacing the bitmap read just
					// above.
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					bm = ImageUtils.getimage(path);

					// The preview is added before the file is written, so it appears even if
					// saving fails.
					previewBitmap(bm);
					FileUtils _FileUtils = new FileUtils();
					_FileUtils.creatSDDir("DangYuanRes");
					File file = null;
					try {
						// A random UUID name keeps each saved copy from overwriting an earlier
						// one.
						file = _FileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", "DangYuanRes");
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					if (file != null) {
						FileOutputStream out;
						try {
							out = new FileOutputStream(file);
							// PNG at quality 100; the stream is flushed and closed only when
							// compress reports success.
							if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
								out.flush();
								out.close();
							}

							// arg1 0 marks a listing image; UpFileResultReceiver keeps only URLs
							// with upload type 0.
							Message msg = Message.obtain();
							msg.obj = file.getAbsolutePath();
							msg.arg1 = 0;
							upfileHhandler.sendMessage(msg);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 2:
			// A cancelled or failed capture skips processing but still re-enables the photograph
			// button below.
			if (resultCode != RESULT_OK) {
			} else {
				// camera_picture_path is set when the camera was started; a blank path means no
				// target file exists.
				if (camera_picture_path != null && !camera_picture_path.trim().equals("")) {
					// Loads the file the camera wrote through EXTRA_OUTPUT.
					Bitmap bmp = ImageUtils.getimage(camera_picture_path);

					previewBitmap(bmp);

					FileUtils fileUtils = new FileUtils();
					fileUtils.creatSDDir("DangYuanRes");
					File file = null;
					try {
						file = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", "DangYuanRes");
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (file != null) {
						FileOutputStream out;
						try {
							out = new FileOutputStream(file);
							if (bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
								out.flush();
								out.close();
							}

							Message msg = Message.obtain();
							msg.obj = file.getAbsolutePath();
							msg.arg1 = 0;
							upfileHhandler.sendMessage(msg);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Runs for every request-2 result, whatever the outcome.
			photographButton.setClickable(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 预览图片
	 * 
	 * @param bmp
	 */
	private void previewBitmap(Bitmap bmp) {

		// 创建的HashMap继承Map接口，通过键(key)值(value)的方式进行数据的存储和提取
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();

		// 将该图片放到集合中去
		map.put(IMAGE, bmp);
		// 添加的map加在m_list的最后
		m_list.addLast(map);
		// 创建一个UploadGalleryAdapter进行预览图片操作
		_ImageGallery.setAdapter(new UploadGalleryAdapter(this));
	}

	/**
	 * 获取当前时间
	 */
	public String newDate() {
		// Timestamp with millisecond precision, separated from the seconds by a colon, sent as the
		// release date.
		Date nowTime = new Date();
		String pattern = "yyyy-MM-dd HH:mm:ss:SSS";
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		String time = SDF.format(nowTime);
		return time;
	}

	/**
	 * 注册接收农资数据异步消息
	 */
	private void registerRuralReceiver() {
		// Receives listing results for both the main list and the user's own list; onReceive tells
		// them apart.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.rueallist.result");
		registerReceiver(rurallistReceiver, filter);
	}

	/**
	 * 注销接收农资数据异步的广播接收者
	 */
	private void releaseRegisterRuralReceiver() {
		// Throws if the receiver is not registered; onDestroy catches it.
		unregisterReceiver(rurallistReceiver);
	}

	/**
	 * 三农咨询异步返回数据接收者
	 * 
	 */
	private class RurallistReceiver extends BroadcastReceiver {

		/**
		 * Self results replace myBusinessData; other results are appended as the next page of
		 * businessItemData.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, and then nothing is updated and the pull indicators keep
			// running.
			BusinessListResultProtocol resultProtocol = (BusinessListResultProtocol) intent.getSerializableExtra("businessRelease");
			if (resultProtocol != null) {
				BusinessItemProtocol[] itemProtocols = resultProtocol.getBusinessItemProtocols();
				// isSelf echoes the self flag that query() set on the request.
				if (resultProtocol.isSelf()) {
					// The whole own list is replaced on each reply.
					myBusinessData.clear();
					if (itemProtocols != null) {
						for (int i = 0; i < itemProtocols.length; i++) {
							itemProtocols[i].setDetailedIcon(UrlUtil.checkUrl(itemProtocols[i].getDetailedIcon()));
							myBusinessData.add(itemProtocols[i]);
						}
					}

					myBusinessAdapter.notifyDataSetChanged();
					int i = myBusinessData.size() <= 0 ? View.GONE : View.VISIBLE;
					_MybusinessView.setVisibility(i);
					// 关闭等待通知
					onloadMybusiness();
				} else {
					if (itemProtocols != null) {
						int count = itemProtocols.length;
						if (_BusinessView != null) {
							// A full page (exactly pageNumber, 20, items) leaves loading on; e.g.
							// 13 items means the last page and turns it off.
							_BusinessView.setPullLoadEnable((count == pageNumber ? true : false));
						}
						// An empty page toasts only when a user action set showBusinessMsg, so
						// silent reloads show nothing.
						if (count == 0) {
							if (showBusinessMsg) {
								messageHandler.obtainMessage(1).sendToTarget();
							}
						} else {
							// Icons are passed through UrlUtil.checkUrl before they are stored.
							for (int i = 0; i < itemProtocols.length; i++) {
								itemProtocols[i].setDetailedIcon(UrlUtil.checkUrl(itemProtocols[i].getDetailedIcon()));
								businessItemData.add(itemProtocols[i]);
							}
						}
						businessAdapter.notifyDataSetChanged();
					}
					// Reset after every non-self reply, so only the first reply after a user
					// action can toast.
					showBusinessMsg = false;
					// 关闭等待通知
					onloadBusiness();
				}
			}
		}

	}

	/**
	 * 注册接受 提交信息异步结果消息
	 */
	private void registerRreleaseResultReceiver() {
		// Registered for the publish result; RreleaseResultReceiver resets the form on success.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.releaseresult.result");
		registerReceiver(releaseResultReceiver, filter);
	}

	/**
	 * 解除广播接收者
	 */
	private void relaseRegisterRreleaseResultReceiver() {
		unregisterReceiver(releaseResultReceiver);
	}

	/**
	 * Handles the result of sendBusinessRelease.
	 */
	private class RreleaseResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the dialog opened at submit, whatever the result.
			Util.closeProgressDialog();
			BusinessReleaseResultProtocol resultProtocol = (BusinessReleaseResultProtocol) intent.getSerializableExtra("releaseResult");
			// errorId 0 means success; any other value keeps the form as typed and shows a failure
			// toast.
			if (resultProtocol.getErrorId() == 0) {
				messageHandler.obtainMessage(0, "供求发布成功").sendToTarget();
				if (_ReleaseContentEdit != null) {
					_ReleaseContentEdit.setText("");
				}
				if (_ReleaseNameEdit != null) {
					_ReleaseNameEdit.setText("");
				}
				if (_ReleasePhoneEdit != null) {
					_ReleasePhoneEdit.setText("");
				}
				if (_ReleaseMobileEdit != null) {
					_ReleaseMobileEdit.setText("");
				}

				// initGalleryData replaces m_list with a new list holding only the add tile, and
				// the new adapter shows that.
				if (_ImageGallery != null) {
					m_list.remove();
					initGalleryData();
					_ImageGallery.setAdapter(new UploadGalleryAdapter(context));
				}
				if (_ReleaseAddressEdit != null) {
					_ReleaseAddressEdit.setText("");
				}
				// Location labels and ids go back to "不限" and -1; the genre radio and the category
				// label tag are left as they were.
				_ReleaseCountyText.setText("不限");
				releaseCountyId = -1;

				_ReleaseTownsText.setText("不限");
				releaseTownsId = -1;

				_ReleaseCityText.setText("不限");
				releaseCityId = -1;

				releaseTypeId = -1;
				_ReleaseTypeView.setText("其它大类");
				pictureList.clear();
				// Reloads both listing lists so the new listing can appear.
				refreshBusiness.obtainMessage().sendToTarget();
			} else {
				messageHandler.obtainMessage(0, "信息提交失败,请稍后重试").sendToTarget();
			}
		}
	}

	/**
	 * 注册接受 上传图片异步结果消息
	 */
	private void registerUpFileResultReceiver() {
		// Registered for upload results from upLoadService.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.upfile.result");
		registerReceiver(upFileResultReceiver, filter);
	}

	/**
	 * 接触广播接收者
	 */
	private void relaseRegisterUpFileResultReceiver() {
		unregisterReceiver(upFileResultReceiver);
	}

	private class UpFileResultReceiver extends BroadcastReceiver {

		/**
		 * Collects the URL of each finished upload for the next submission.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int upType = intent.getIntExtra("uptype", -1);
				String resultUrl = intent.getStringExtra("resulturl");
				if (StringUtils.isNotBlank(resultUrl)) {
					// Blank URLs and other upload types are dropped, so failed uploads add nothing
					// to pictureList.
					if (upType == 0) {
						pictureList.add(resultUrl);
					}
				}
			}
		}
	}

	/**
	 * 注册接受 供求信息更新 异步结果消息
	 */
	private void registerBusinessChangeReceiver() {
		// Registered for listing-change notices sent elsewhere in the app.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.business.change.result");
		registerReceiver(businessChangeReceiver, filter);
	}

	/**
	 * 接触广播接收者
	 */
	private void releaseBusinessChangeReceiver() {
		unregisterReceiver(businessChangeReceiver);
	}

	private class BusinessChangeReceiver extends BroadcastReceiver {

		/**
		 * Any change notice triggers a full reload of both listing lists; the message text rides
		 * in obj but refreshBusiness does not read it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String message = intent.getStringExtra("message");
				Message msg = Message.obtain();
				msg.obj = message;
				// Posted to the handler so that the reload runs on the main thread.
				refreshBusiness.sendMessage(msg);
			}
		}

	}

	/**
	 * Registered for enterprise page results.
	 */
	private void registerEnterpriseListReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.enterpriselist.result");
		registerReceiver(enterpriseListResultReceiver, filter);
	}

	private void releaseEnterpriseListReceiver() {
		unregisterReceiver(enterpriseListResultReceiver);
	}

	private class EnterpriseListResultReceiver extends BroadcastReceiver {

		/**
		 * Appends each enterprise page, enables loading only after a full page, and always stops
		 * the pull indicators.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			BusinessEnterpriseListResultProtocol resultProtocol = (BusinessEnterpriseListResultProtocol) intent.getSerializableExtra("enterpriselist");
			// A missing result counts as an empty page for the toast.
			if (resultProtocol == null) {
				if (showEnterpriseMsg) {
					messageHandler.obtainMessage(1).sendToTarget();
				}
			} else {
				if (resultProtocol != null) {
					BusinessEnterpriseItemProtocol[] itemProtocols = resultProtocol.getBusinessEnterpriseItemProtocols();
					// For example, 20 items keeps loading enabled, while fewer mark the end of the
					// list.
					int count = itemProtocols.length;
					if (_EnterpriseView != null) {
						_EnterpriseView.setPullLoadEnable((count == pageNumber ? true : false));
					}

					if (count == 0) {
						if (showEnterpriseMsg) {
							messageHandler.obtainMessage(1).sendToTarget();
						}
					} else {
						for (int i = 0; i < count; i++) {
							enterpriseDatas.add(itemProtocols[i]);
						}
					}
					enterpriseAdapter.notifyDataSetChanged();
				}
			}
			// Cleared after every reply, so only the first reply after a picker choice can toast.
			showEnterpriseMsg = false;
			// 通知异步响应函数规划列表数据已经处理
			onloadEnterprise();
		}

	}

	/**
	 * Unregisters every receiver and stops the upload service started last; exceptions are
	 * swallowed so teardown finishes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// An exception from one unregister call skips the rest of this block.
		try {
			releaseEnterpriseListReceiver();
			releaseRegisterRuralReceiver();
			relaseRegisterUpFileResultReceiver();
			relaseRegisterRreleaseResultReceiver();
			releaseBusinessChangeReceiver();
		} catch (Exception ex) {
		}

		// Only the most recent upload intent is kept, so only that one is used to stop the
		// service.
		try {
			if (intent != null) {
				stopService(intent);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Tab button click: centers the tab in the strip and shows page index.
	 */
	private class myOnClickListener implements View.OnClickListener {

		/**
		 * Fixed at construction: 0 to 3 for the four tab buttons.
		 */
		int index = 0;

		public myOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			scroll(v);
			// Changing the page also fires onPageSelected, which updates the highlight.
			tabViewPager.setCurrentItem(index);
		}

	};

	/**
	 * Keeps the tab highlight in step with the pager, highlighting the new tab and clearing the
	 * one at currIndex.
	 */
	private class myOnPageChangeListener extends FocuOnPageChangeListener {

		public void onPageSelected(int position) {
			// Positions map to buttons by the page order set in onCreate; in test mode position 1
			// is the enterprise page and uses _Button04.
			switch (position) {
			case 0:
				scroll(_Button01);

				_Button01.setBackgroundResource(R.drawable.sonfontbg1);
				_Button01.setTextColor(Color.parseColor("#F8F9FA"));

				// In test mode only two pages exist, so the only other tab is _Button04.
				if (isTest) {
					if (currIndex == 1) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(Color.parseColor("#666666"));
					}
				} else {
					if (currIndex == 1) {
						_Button02.setBackgroundResource(0);
						_Button02.setTextColor(Color.parseColor("#666666"));
					} else if (currIndex == 2) {
						_Button03.setBackgroundResource(0);
						_Button03.setTextColor(Color.parseColor("#666666"));
					} else {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(Color.parseColor("#666666"));
					}
				}

				break;

			case 1:
				// In test mode, page 1 highlights _Button04 and clears _Button01.
				if (isTest) {
					scroll(_Button04);
					_Button04.setBackgroundResource(R.drawable.sonfontbg1);
					_Button04.setTextColor(Color.parseColor("#F8F9FA"));

					if (currIndex == 0) {
						_Button01.setBackgroundResource(0);
						_Button01.setTextColor(Color.parseColor("#666666"));
					}
				} else {
					scroll(_Button02);
					_Button02.setBackgroundResource(R.drawable.sonfontbg1);
					_Button02.setTextColor(Color.parseColor("#F8F9FA"));

					if (currIndex == 0) {
						_Button01.setTextColor(Color.parseColor("#666666"));
						_Button01.setBackgroundResource(0);
					} else if (currIndex == 2) {
						_Button03.setTextColor(Color.parseColor("#666666"));
						_Button03.setBackgroundResource(0);
					} else {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(Color.parseColor("#666666"));
					}
				}
				break;
			case 2:
				scroll(_Button03);
				_Button03.setBackgroundResource(R.drawable.sonfontbg1);
				_Button03.setTextColor(Color.parseColor("#F8F9FA"));

				if (currIndex == 0) {
					_Button01.setBackgroundResource(0);
					_Button01.setTextColor(Color.parseColor("#666666"));
				} else if (currIndex == 1) {
					_Button02.setBackgroundResource(0);
					_Button02.setTextColor(Color.parseColor("#666666"));
				} else {
					_Button04.setBackgroundResource(0);
					_Button04.setTextColor(Color.parseColor("#666666"));
				}
				break;
			case 3:
				scroll(_Button04);
				_Button04.setBackgroundResource(R.drawable.sonfontbg1);
				_Button04.setTextColor(Color.parseColor("#F8F9FA"));

				if (currIndex == 0) {
					_Button01.setBackgroundResource(0);
					_Button01.setTextColor(Color.parseColor("#666666"));
				} else if (currIndex == 1) {
					_Button02.setBackgroundResource(0);
					_Button02.setTextColor(Color.parseColor("#666666"));
				} else {
					_Button03.setBackgroundResource(0);
					_Button03.setTextColor(Color.parseColor("#666666"));
				}

			}
			// Stored last so every case above saw the previous page.
			currIndex = position;
		}
	}

	/**
	 * 按下键盘按键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the advanced panel and resets its fields; if the panel is closed, it
		// dismisses the progress dialog, and finishes the activity only when
		// Util.closeProgressDialog returns false. Other keys and repeated Back events go to the
		// superclass.
		boolean z;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// The simple and advanced search layouts are swapped by visibility alone, so this test
			// tells which one is showing.
			int moreVisibi = _MoreSearchLayout.getVisibility();
			if (moreVisibi == View.VISIBLE) {
				_SearchLayout.setVisibility(View.VISIBLE);
				_MoreSearchLayout.setVisibility(View.GONE);
				_MorecountyText.setText("不限");
				_MoreGenreText.setText("不限");
				_MoreCityText.setText("不限");
				_MoreKeywordsEdit.setText("");
				_MoreAddressEdit.setText("");
			} else {
				// A Back press that closes the dialog keeps the activity open.
				boolean b = Util.closeProgressDialog();
				if (!b) {
					finish();
				}
			}

			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;

	}
}
