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

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.base.MyEnterpriseAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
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
import cn.com.midelia.dangyuan.protocol.business.QuotationItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.server.upLoadService;
import cn.com.midelia.dangyuan.sy.adapter.SYBusinessAffairAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYBusinessListAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYBusinessPriceAdapter;
import cn.com.midelia.dangyuan.utils.FileUtils;
import cn.com.midelia.dangyuan.utils.ImageUtils;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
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

public class SYBusiness extends SyBaseActivity {
	/**
	 * Read from ManageConfig once, when the class is initialized; because the field is public and
	 * static, any later value must come from an assignment to it, not from ManageConfig. onCreate
	 * and the page builders use it to preselect the home city and as the initial city filter for
	 * every list.
	 */
	public static int temp_CityId = ManageConfig.getInstance().cityId;

	private static String TAG = "RuralBusinessActivity";

	/**
	 * Pager position that was selected before the current change; onPageSelected uses it to clear
	 * the highlight on the previous tab label and then overwrites it.
	 */
	private int currIndex = 0;

	private ViewPager tabViewPager;

	/**
	 * Tab labels; the index each one passes to myOnClickListener is the pager position it opens.
	 * In test mode the pager holds two pages, so _Button04's index 3 ends on the last page, view4,
	 * because ViewPager clamps the index to the last page.
	 */
	private TextView _Button01;
	private TextView _Button02;
	private TextView _Button03;
	private TextView _Button04;
	private TextView _Button05;

	// ====================农村_我的商务==============================
	private SYBusinessAffairAdapter myBusinessAdapter;
	/**
	 * Own-listing list; RurallistReceiver hides it while myBusinessData is empty.
	 */
	private XListView _MybusinessView;

	// =====================农村_信息================================
	private static final int pageNumber = 20;
	/**
	 * Map key under which each m_list entry stores its bitmap.
	 */
	private final String IMAGE = "image";

	/**
	 * Options of the add-picture dialog; index 0 opens the camera (request code 2) and index 1 the
	 * image picker (request code 1).
	 */
	private final String[] provinces = { "拍照上传", "手机图片上传" };
	/**
	 * Genre choices; getGenre turns them into 0, 1 and -1, where -1 means no business-type filter.
	 */
	private final String[] infoGenre = { "供应", "求购", "所有" };

	private XListView _BusinessView;
	private RelativeLayout _GenreLayout;
	private RelativeLayout _CountyLayout;
	private RelativeLayout _TypeLayout;
	private RelativeLayout _CityLayout;
	private TextView _GenreText;
	private TextView _CityText;
	private TextView _TypeText;

	private Button _MoreButton;
	private LinearLayout _SearchLayout;
	private LinearLayout _MoreSearchLayout;

	/**
	 * Controls of the advanced search panel, which replaces _SearchLayout while it is open.
	 */
	private RelativeLayout _MoreTownsLayout;
	private RelativeLayout _MoreTypeLayout;
	private RelativeLayout _MorecountyLayout;
	private RelativeLayout _MoreGenreLayout;
	private RelativeLayout _MoreCityLayout;

	private Button _MoreSearchButton;

	private EditText _MoreAddressEdit;
	private EditText _MoreKeywordsEdit;
	private Button _BackButton;

	private TextView _MoreGenreText;
	private TextView _MorecountyText;
	private TextView _MoreTypeText;
	private TextView _MoreCityText;

	private SYBusinessListAdapter businessAdapter;

	// =================发布===============================
	private ArrayAdapter<DataItem> releaseCityAdapter;
	private ArrayAdapter<DataItem> releaseTypeAdapter;
	private ArrayAdapter<DataItem> cityAdapter;
	/**
	 * typeAdapter starts with (-1, "所有") and is followed by the classes that releaseTypeAdapter
	 * also lists; townsAdapter shows the counties that getCounty loads for one city.
	 */
	private ArrayAdapter<DataItem> typeAdapter;
	private ArrayAdapter<DataItem> townsAdapter;

	private EditText _ReleaseContentEdit;
	private EditText _ReleaseNameEdit;
	private EditText _ReleasePhoneEdit;
	private EditText _ReleaseMobileEdit;
	private EditText _ReleaseAddressEdit;
	private TextView _ReleaseTypeView;
	private Button _ReleaseSubmit;
	private GalleryView _ImageGallery;
	private Button localButton;
	private Button photographButton;
	private ScrollView scrollView;

	private RadioGroup _genreGroup;

	private ArrayList<DataItem> cityNameArrayList = new ArrayList<DataItem>();
	private ArrayList<DataItem> releaseArrayList = new ArrayList<DataItem>();
	private List<DataItem> typeArrayList = new ArrayList<DataItem>();
	private List<DataItem> releaseTypeArrayList = new ArrayList<DataItem>();
	private List<DataItem> townsArrayList = new ArrayList<DataItem>();

	/**
	 * Quotation tab state: isClear makes the next matching reply empty quotationList before adding
	 * rows, isLoadMore records whether the last page was full, and isRefresh makes new rows go to
	 * the front of the list instead of the end.
	 */
	private boolean isClear = false;
	private boolean isLoadMore = true;
	private boolean isRefresh = false;
	private boolean isExit = false;

	/**
	 * Quotation page counter; requests send a detailed type and a cursor id rather than this
	 * number.
	 */
	private int pageIndex = 0;

	/**
	 * Rows of the public listing; the detailedId of its last element is the cursor query sends for
	 * the next page, so clearing it restarts paging from -1.
	 */
	private List<BusinessItemProtocol> businessItemData = new ArrayList<BusinessItemProtocol>();

	/**
	 * City filter of the public listing; -99 is the id of the "所有" entry, onCreate sets it to
	 * temp_CityId, and opening the advanced panel resets it to -1.
	 */
	private int cityId = -99;
	/**
	 * Only opening the advanced panel resets these; query replaces its county and town arguments
	 * with -1 whatever is passed.
	 */
	private int countyId = -1;
	private int townsId = -1;

	/**
	 * True after an advanced search, so that load-more repeats it with the address and keyword
	 * text; choosing any filter on the simple bar sets it back to false.
	 */
	private volatile boolean moreSearch = false;

	private Context context;

	/**
	 * Set in onCreate from the is_test preference; when true, the own-listing query is skipped and
	 * the pager has only the information and enterprise pages.
	 */
	private volatile boolean isTest = false;

	private TextView _ReleaseCityText;
	private TextView _ReleaseCountyText;
	private TextView _ReleaseTownsText;

	private RelativeLayout _ReleaseTypeLayout;
	private RelativeLayout _ReleaseCountyLayout;
	private RelativeLayout _ReleaseTownsLayout;
	private RelativeLayout _ReleaseCityLayout;

	/**
	 * Set just before a user-chosen query so that an empty reply shows the "暂无更多数据" toast;
	 * RurallistReceiver clears it after each public-list reply.
	 */
	private volatile boolean showBusinessMsg = false;

	/**
	 * Region ids sent with a publish request; -1 means none chosen, and a successful publish
	 * resets all three to -1.
	 */
	private int releaseCityId = -1;
	private int releaseCountyId = -1;
	private int releaseTownsId = -1;

	/**
	 * Own listings; each self reply replaces the whole list instead of appending to it.
	 */
	private List<BusinessItemProtocol> myBusinessData = new ArrayList<BusinessItemProtocol>();

	// ======================企业信息======================
	private List<BusinessEnterpriseItemProtocol> enterpriseDatas = new ArrayList<BusinessEnterpriseItemProtocol>();
	private RelativeLayout _EnterpriseCountyLayout;
	private RelativeLayout _EnterpriseCityLayout;
	private TextView _EnterpriseCountyText;
	private TextView _EnterpriseCityText;
	private XListView _EnterpriseView;
	private MyEnterpriseAdapter enterpriseAdapter;

	/**
	 * Enterprise filters reused by load-more; -1 means no filter.
	 */
	private int enterpriseCityId = -1;
	private int enterpriseCountyId = -1;
	/**
	 * Like showBusinessMsg but for enterprise replies; set when the user picks a city or county.
	 */
	private boolean showEnterpriseMsg = false;

	// ===================特价===================
	private XListView myXListView;
	private SYBusinessPriceAdapter dataAdapter;
	/**
	 * Shows the "暂无更多数据" toast; used by the quotation tab when load-more is disabled or a reply is
	 * empty. Created with the no-argument constructor, it posts to the looper of the thread that
	 * creates the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (context != null) {
				ToastUtils.showShortToast(context, "暂无更多数据");
			}
		}
	};
	private HorizontalScrollView _ScrollView;
	/**
	 * what 1 carries a horizontal offset in pixels as a string from scroll() and smooth-scrolls
	 * the tab strip by it; a negative value moves the strip left.
	 */
	private Handler horizontalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				final Rect localRect = new Rect();
				_ScrollView.getLocalVisibleRect(localRect);
				break;

			case 1:
				_ScrollView.smoothScrollBy(
						Integer.parseInt(msg.obj.toString()), 0);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Rows of the quotation tab; its first and last dataId are the cursors used by requestData.
	 */
	private List<QuotationItemProtocol> quotationList = new ArrayList<QuotationItemProtocol>();
	/**
	 * Genre id sent with every quotation request; replies carrying any other genre id are ignored.
	 */
	private int checkGenreId = 866;
	/**
	 * Path of the temp file the camera writes into; set before the capture intent starts and read
	 * when request code 2 returns.
	 */
	private String camera_picture_path = "";
	private int releaseTypeId = -1;

	// =====================上传图片===============================
	private LinkedList<Map<String, Bitmap>> m_list;
	/**
	 * Server URLs of uploaded pictures, in upload order; they are sent with the next publish and
	 * cleared after a successful one.
	 */
	ArrayList<String> pictureList = new ArrayList<String>();
	/**
	 * msg.obj is a local file path and msg.arg1 the upload type; 0 is the type
	 * UpFileResultReceiver adds to pictureList. Each message starts upLoadService and keeps its
	 * intent so onDestroy can stop the service.
	 */
	Handler upfileHhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			intent = new Intent(context, upLoadService.class);
			intent.putExtra("uploadfilepath", msg.obj.toString());
			intent.putExtra("uptype", msg.arg1);
			startService(intent);
		}

	};
	Intent intent;

	/**
	 * selectClass holds the class id used as the genre filter of the public list; -1 means all
	 * classes.
	 */
	private int selectXian = -1;
	private int selectClass = -1;

	// ===================注册，发送广播===========================
	private RurallistReceiver rurallistReceiver = new RurallistReceiver();
	/**
	 * what 0 shows msg.obj as a toast when it is non-blank; what 1 shows the "暂无更多数据" toast. Both
	 * check context, which onCreate sets.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				if (msg.obj != null) {
					String showMsg = msg.obj.toString();
					if (StringUtils.isNotBlank(showMsg) && context != null) {
						Toast.makeText(context, showMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;

			case 1:
				if (context != null) {
					ToastUtils.showShortToast(context, "暂无更多数据");
				}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Empties both business lists, then queries the own listings (skipped in test mode) and the
	 * public listing with city -99, the "所有" id, and no other filter. Each list is cleared first
	 * so its query starts from cursor -1.
	 */
	private Handler refreshBusiness = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			clearBusiness();
			clearMybusiness();
			if (!isTest) {
				query(true, -1, -1, -1, -1, "", "", -1, -1);
			}

			query(false, -1, -99, -1, -1, "", "", -1, -1);
		}
	};
	private RreleaseResultReceiver releaseResultReceiver = new RreleaseResultReceiver();
	private UpFileResultReceiver upFileResultReceiver = new UpFileResultReceiver();
	private BusinessChangeReceiver businessChangeReceiver = new BusinessChangeReceiver();
	private EnterpriseListResultReceiver enterpriseListResultReceiver = new EnterpriseListResultReceiver();
	private QuotationReceiver quotationReceiver = new QuotationReceiver();

	/**
	 * 将点击的标签滚动到屏幕中间
	 */
	private void scroll(View view) {
		// Works from the visible part of the tab: rect gives the clipped area in the view's own
		// coordinates, and hScreen[0] its left edge on screen.
		if (view != null) {
			Rect rect = new Rect();
			view.getLocalVisibleRect(rect);
			int[] hScreen = new int[2];
			view.getLocationOnScreen(hScreen);
			DisplayMetrics displayMetrics = getResources()
					.getDisplayMetrics();
			int screenWidth = displayMetrics.widthPixels;
			int viewWidth = view.getWidth();
			int scrollValue = 0;
			// When the left part is clipped, the strip scrolls left by the clipped amount plus the
			// centring margin. Example: screen 1080, tab 200, rect.left 50: margin = (1080 - 200)
			// / 2 = 440 and scrollValue = -(440 + 50) = -490.
			if (rect.left > 0
					&& (rect.right == view.getWidth())) {
				int margin = (screenWidth - viewWidth) / 2;
				scrollValue = -(margin + rect.left);
			} else {
				// Whole or right-clipped tab: the offset moves its centre to the screen centre.
				// Example: screen 1080, tab 200 at x = 900: 900 + 100 - 540 = 460. Any other case
				// leaves scrollValue at 0.
				if ((rect.left == 0 && rect.right == viewWidth)
						|| (rect.left == 0 && rect.right < viewWidth)) {
					scrollValue = hScreen[0] + viewWidth / 2 - screenWidth / 2;
				}
			}
			// The scroll is posted 300 ms later, and a what-0 message 500 ms later.
			Message message = new Message();
			message.what = 1;
			message.obj = String.valueOf(scrollValue);
			this.horizontalHandler.sendMessageDelayed(message, 300);
			this.horizontalHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		setContentView(R.layout.sy_business);

		final SharedPreferences sharedPreferences = getSharedPreferences(
				"loginFile", Context.MODE_PRIVATE);
		// Test mode is on only when is_test equals 2; a missing key reads as 0.
		int is_test = sharedPreferences.getInt("is_test", 0);
		isTest = is_test == 2 ? true : false;
		Button btn1 = (Button) findViewById(R.id.backButton);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();

		// Loads the home city's counties into townsArrayList before townsAdapter is built over
		// that list.
		int tempCityId = temp_CityId;

		System.out.println("tempCityId==========" + tempCityId);

		getCounty(tempCityId);

		// The city lists must be filled before view1, view2 and view4 are built, because those
		// builders look up temp_CityId in cityNameArrayList to preselect the home city.
		cityNameArrayList.clear();
		releaseArrayList.clear();
		cityNameArrayList.add(new DataItem(-99, "所有"));
		releaseArrayList.add(new DataItem(-99, "不限"));
		// The server's data versions decide which county tables in the DB need a refresh.
		CityDataVersionProtocol dataVersionProtocol = ManageConfig
				.getInstance().client.getCityDataVersion();
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(
				-99);
		if (cityResultProtocol != null) {
			CityItemProtocol[] cityItemProtocols = cityResultProtocol
					.getCityItemProtocols();
			for (int i = 0; i < cityItemProtocols.length; i++) {
				int itemId = cityItemProtocols[i].getCityId();// id
				String itemName = cityItemProtocols[i].getCityName();
				DataItem item = new DataItem(itemId, itemName);
				cityNameArrayList.add(item);
				releaseArrayList.add(item);
				// 同步区县数据
				CountrySeatResultProtocol tempResult = DB.getInstance()
						.getCountrySeatSification(itemId);
				// County data is requested for a city only when the DB has none for it or its
				// stored version is older than the server's; the reply is handled outside this
				// class.
				if (tempResult == null
						|| tempResult.getVersion() < dataVersionProtocol
								.getCountryClassification()) {
					CountrySeatProtocol countrySeatProtocol = new CountrySeatProtocol();
					countrySeatProtocol.setCityId(itemId);
					ManageConfig.getInstance().client
							.getCountrySeat(countrySeatProtocol);
				}

			}
		}
		// menuid from the launching intent selects which classification list is read from the DB
		// for the home city.
		int menuId = getIntent().getIntExtra("menuid", -1);

		System.out.println("menuId===" + menuId);

		System.out.println("mcity===" + getIntent().getIntExtra("cityId", -1));

		ClassificationDataDictionaryResultProtocol resultProtocol = DB
				.getInstance().getMenuSification(tempCityId, menuId);
		ClassificationDataDictionaryProtocol[] items = resultProtocol
				.getClassificationDataDictionary();
		System.out.println("getClassificationDataDictionary【"
				+ resultProtocol.getClassificationDataDictionary() + "】");
		// typeArrayList gets an extra (-1, "所有") entry at index 0, so its indexes run one ahead of
		// releaseTypeArrayList.
		typeArrayList.clear();
		releaseTypeArrayList.clear();
		typeArrayList.add(new DataItem(-1, "所有"));
		for (int i = 0; i < items.length; i++) {
			int id = items[i].getId();
			String classString = items[i].getClassification();
			typeArrayList.add(new DataItem(id, classString));
			releaseTypeArrayList.add(new DataItem(id, classString));
		}

		// Each adapter wraps its list directly, so clearing and refilling a list, followed by
		// notifyDataSetChanged, changes what its dialog shows.
		releaseCityAdapter = new MyArrayAdapter(context,
				android.R.layout.simple_list_item_1, releaseArrayList);
		releaseCityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		releaseTypeAdapter = new MyArrayAdapter(context,
				android.R.layout.simple_list_item_1, releaseTypeArrayList);
		releaseTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cityAdapter = new MyArrayAdapter(context,
				android.R.layout.simple_list_item_1, cityNameArrayList);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		typeAdapter = new MyArrayAdapter(context,
				android.R.layout.simple_list_item_1, typeArrayList);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		townsAdapter = new MyArrayAdapter(context,
				android.R.layout.simple_list_item_1, townsArrayList);
		townsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		tabViewPager = (ViewPager) findViewById(R.id.tabpager);
		tabViewPager.setOnPageChangeListener(new myOnPageChangeListener());
		_Button01 = (TextView) findViewById(R.id.button11);
		_Button01.setOnClickListener(new myOnClickListener(0));
		_Button02 = (TextView) findViewById(R.id.button12);
		_Button02.setOnClickListener(new myOnClickListener(1));
		_Button03 = (TextView) findViewById(R.id.button13);
		_Button03.setOnClickListener(new myOnClickListener(2));
		_Button04 = (TextView) findViewById(R.id.button14);
		_Button04.setOnClickListener(new myOnClickListener(3));

		_Button05 = (TextView) findViewById(R.id.button15);
		_Button05.setOnClickListener(new myOnClickListener(4));

		// In test mode the publish and own-listing labels are hidden, and view2 and view3 are
		// never built, so the fields they set stay null.
		if (isTest) {
			_Button02.setVisibility(View.GONE);
			_Button03.setVisibility(View.GONE);
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = view1(inflater);
		View view4 = view4(inflater);

		// Page order: test mode gives [view1, view4]; otherwise [view1, view2, view3, view4], plus
		// view0 as position 4 and a visible _Button05 when temp_CityId is 278.
		final ArrayList<View> views = new ArrayList<View>();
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

			if (temp_CityId == 278) {
				View view0 = view0(inflater);
				views.add(view0);

				_Button05.setVisibility(View.VISIBLE);
			}
		}

		// All page views are built up front and held in views; instantiateItem and destroyItem
		// only add or remove them from the pager, so each page keeps its state while off screen.
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};
		tabViewPager.setAdapter(adapter);
		// Receivers are registered before any request is sent, so no reply broadcast arrives
		// before its receiver exists.
		registerEnterpriseListReceiver();
		registerRuralReceiver();
		registerUpFileResultReceiver();
		registerRreleaseResultReceiver();
		registerBusinessChangeReceiver();
		registerQuotationReceiver();

		// Replaces the starting -99 so the first public query, and load-more from the simple bar,
		// filter on the home city.
		cityId = temp_CityId;
		if (!isTest) {
			query(true, -1, -1, -1, -1, "", "", -1, -1);
		}

		// First public page: flag false, no type, home city, detailed type -1 and an empty list,
		// so the cursor is -1.
		query(false, -1, cityId, -1, -1, "", "", -1, -1);

		// pageIndex and isClear are set first, so the first quotation reply replaces
		// quotationList.
		pageIndex = 1;
		isClear = true;

		// dataAdapter exists only when view0 was built; requestData(1, -1) sends cursor -1 because
		// only a detailedId of -99 makes it look at quotationList.
		if (dataAdapter != null) { // 特价 tab only
			requestData(pageIndex, -1);
		}
		// First enterprise page for the home city, with no county filter and detailed type 1.
		enterprise(tempCityId, -1, 1);
	}

	/**
	 * Resets the tab strip to its left edge with no scroll bars.
	 */
	public void init() {
		_ScrollView = ((HorizontalScrollView) findViewById(R.id.horizontalScrollView_new));
		_ScrollView.setVerticalScrollBarEnabled(false);
		_ScrollView.setHorizontalScrollBarEnabled(false);
		_ScrollView.scrollTo(0, 0);
	}

	/**
	 * Requests one page of enterprises. The cursor is the enterpriseId of the last row held, or -1
	 * when enterpriseDatas is empty, so clearEnterprise must run before a new filter to start from
	 * the first page. A fangxiang of 2 is sent as detailed type 2 and any other value as 1;
	 * view4's load-more passes 2.
	 */
	public synchronized void enterprise(int cityid, int countyid, int fangxiang) {
		BusinessEnterpriseListProtocol resultProtocol = new BusinessEnterpriseListProtocol();
		resultProtocol.setCityId(cityid);
		resultProtocol.setDistrictId(countyid);
		int detailedId = -1;
		if (enterpriseDatas != null && enterpriseDatas.size() > 0) {
			detailedId = enterpriseDatas.get(enterpriseDatas.size() - 1)
					.getEnterpriseId();
		}
		resultProtocol.setDetailedId(detailedId);
		resultProtocol.setDetailedType(fangxiang == 2 ? fangxiang : 1);
		resultProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getEnterpriseList(resultProtocol);
	}

	/**
	 * Builds and sends one business list request; flag true asks for the user's own listings,
	 * false for the public listing. The reply comes back through RurallistReceiver, and classId
	 * travels as the genre id while type carries the supply or purchase filter from getGenre.
	 */
	public synchronized void query(boolean flag, int type, int cityId,
			int countyId, int townsId, String region, String keywords,
			int fangxiang, int classId) {
		// Only 2 passes through as the detailed type; every other value, including 1, becomes -1.
		fangxiang = fangxiang == 2 ? fangxiang : -1;
		countyId = -1;
		townsId = -1;

		int detailedId = -1;

		// Own-listing requests always send cursor -1; public requests continue after the last row
		// held. Example: rows ending with detailedId 57 send 57, an empty list sends -1.
		if (!flag && businessItemData != null && businessItemData.size() > 0) {
			detailedId = businessItemData.get(businessItemData.size() - 1)
					.getDetailedId();
		}

		BusinessListProtocol businessListProtocol = new BusinessListProtocol();
		businessListProtocol.setSelf(flag);
		businessListProtocol.setBusinessType(type);
		businessListProtocol.setDetailedType(fangxiang);
		businessListProtocol.setCityId(cityId);
		businessListProtocol.setDetailedId(detailedId);
		businessListProtocol.setGenreId(classId);
		businessListProtocol.setCountrySeatId(countyId);
		businessListProtocol.setCountrysideId(townsId);
		businessListProtocol.setRegion(region);
		businessListProtocol.setKeywords(keywords);
		ManageConfig.getInstance().client.getBusinessList(businessListProtocol);
	}

	/**
	 * Ends both the refresh and the load-more indicator, whichever one is running.
	 */
	private void onloadEnterprise() {
		if (_EnterpriseView != null) {
			_EnterpriseView.stopRefresh();
			_EnterpriseView.stopLoadMore();
		}
	}

	private void onloadMybusiness() {
		if (_MybusinessView != null) {
			_MybusinessView.stopRefresh();
			_MybusinessView.stopLoadMore();
		}

	}

	private void onloadBusiness() {
		if (_BusinessView != null) {
			_BusinessView.stopRefresh();
			_BusinessView.stopLoadMore();
		}
	}

	/**
	 * Empties the public listing and turns off load-more; callers run it before a new filter so
	 * query sends cursor -1 and the reply does not append to old rows. Load-more comes back only
	 * when a reply holds a full page.
	 */
	private void clearBusiness() {
		if (businessItemData != null) {
			businessItemData.clear();
		}
		if (businessAdapter != null) {
			businessAdapter.notifyDataSetChanged();
		}

		if (_BusinessView != null) {
			_BusinessView.setPullLoadEnable(false);
		}
	}

	/**
	 * Same as clearBusiness for the own listings; the null checks cover test mode, where view3 is
	 * never built.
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
	 * Same for enterprises; it also resets the cursor enterprise() derives from enterpriseDatas.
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
	 * Builds the enterprise page, with a city and a county picker over the list; enterpriseCityId
	 * and enterpriseCountyId hold the current filter for load-more.
	 */
	private View view4(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.enterprise_style, null);
		_EnterpriseView = (XListView) view
				.findViewById(R.id.listview_enterprise_style);
		// Pull-to-refresh stays off; load-more is turned on by EnterpriseListResultReceiver after
		// a full page.
		_EnterpriseView.setPullRefreshEnable(false);
		_EnterpriseView.setPullLoadEnable(false);
		_EnterpriseView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				enterprise(enterpriseCityId, enterpriseCountyId, 2);
			}
		});
		enterpriseAdapter = new MyEnterpriseAdapter(context, enterpriseDatas, 2);
		_EnterpriseView.setAdapter(enterpriseAdapter);
		_EnterpriseCityLayout = (RelativeLayout) view
				.findViewById(R.id.experts_enterprise_city);
		_EnterpriseCountyLayout = (RelativeLayout) view
				.findViewById(R.id.experts_enterprise_county);

		_EnterpriseCityText = (TextView) view
				.findViewById(R.id.experts_enterprise_city_text);
		_EnterpriseCountyText = (TextView) view
				.findViewById(R.id.experts_enterprise_county_text);

		// Preselects the home city and loads its counties; when temp_CityId is not in
		// cityNameArrayList the label and enterpriseCityId are left unchanged.
		try {
			int cityid = temp_CityId;
			if (cityid != -1) {
				DataItem item = null;
				for (int i = 0; i < cityNameArrayList.size(); i++) {
					item = cityNameArrayList.get(i);
					if (item.id == cityid) {
						_EnterpriseCityText.setText(item.name);
						enterpriseCityId = item.id;
						getCounty(enterpriseCityId);
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		_EnterpriseCityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEnterpriseMsg = true;
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Changing the city clears the rows and resets the county to -1
								// before the request, so the first page of the new city replaces
								// the old list.
								clearEnterprise();
								DataItem item = cityAdapter.getItem(which);
								_EnterpriseCityText.setText(item.name);
								enterpriseCityId = item.id;
								enterpriseCountyId = -1;
								enterprise(enterpriseCityId, enterpriseCountyId,
										1);
								_EnterpriseCountyText.setText("区县");
							}
						}).setNegativeButton("", null).show();
			}
		});

		_EnterpriseCountyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEnterpriseMsg = true;
				// The county list is reloaded for the current city each time, since other pickers
				// may have filled townsArrayList for a different city.
				getCounty(enterpriseCityId);
				townsAdapter.notifyDataSetChanged();

				new AlertDialog.Builder(context).setTitle("请选择区县")
						.setAdapter(townsAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								clearEnterprise();
								DataItem item = townsAdapter.getItem(which);
								_EnterpriseCountyText.setText(item.name);
								enterpriseCountyId = item.id;
								enterprise(enterpriseCityId, enterpriseCountyId,
										1);
							}
						}).setNegativeButton("", null).show();
			}
		});

		return view;
	}

	/**
	 * Replaces townsArrayList with the DB's counties for cityId; when the DB has none, the list is
	 * left empty. It does not notify townsAdapter, so callers that show the dialog do that.
	 */
	private void getCounty(int cityId) {
		if (townsArrayList != null) {
			townsArrayList.clear();
			CountrySeatResultProtocol result = DB.getInstance()
					.getCountrySeatSification(cityId);

			if (result != null) {
				CountrySeatItemProtocol[] items = result
						.getCountySeatItemProtocols();
				for (int i = 0; i < items.length; i++) {
					String countyName = items[i].getCountySeatName();
					int countyId = items[i].getCountySeatId();
					townsArrayList.add(new DataItem(countyId, countyName));
				}
			}
		}
	}

	/**
	 * 我的商务
	 */
	private View view3(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.rural_business_business, null);
		TextView no_text1 = (TextView) view.findViewById(R.id.no_textView1);
		TextView no_text2 = (TextView) view.findViewById(R.id.no_textView2);
		no_text1.setText(ResourceUtils.getStringId(context,
				"business_message1_hint"));
		no_text2.setText(ResourceUtils.getStringId(context,
				"business_message2_hint"));
		_MybusinessView = (XListView) view
				.findViewById(R.id.listview_affairs_business);

		// The own listings arrive in one self reply that replaces the whole list, so neither pull
		// gesture is enabled and the load-more callback is empty.
		_MybusinessView.setPullRefreshEnable(false);
		_MybusinessView.setPullLoadEnable(false);
		_MybusinessView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
			}
		});
		myBusinessAdapter = new SYBusinessAffairAdapter(context, myBusinessData);
		_MybusinessView.setAdapter(myBusinessAdapter);
		// myBusinessData is still empty when the page is built, so the list starts hidden;
		// RurallistReceiver shows it once rows arrive.
		if (myBusinessData.size() <= 0) {
			_MybusinessView.setVisibility(View.GONE);
		} else {
			_MybusinessView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Builds the publish form; its city and class pickers, picture buttons and submit button all
	 * share one ReleaseOperation listener, and the gallery previews pictures picked for upload.
	 */
	private View view2(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.rural_business_release, null);
		scrollView = (ScrollView) view.findViewById(R.id.scrollLayoutID);

		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);

		_ReleaseContentEdit = (EditText) view
				.findViewById(R.id.release_description);
		_ReleaseAddressEdit = (EditText) view
				.findViewById(R.id.release_address_editText);
		_ReleaseNameEdit = (EditText) view.findViewById(R.id.release_name);
		_ReleaseMobileEdit = (EditText) view.findViewById(R.id.release_linkman);
		_ReleasePhoneEdit = (EditText) view
				.findViewById(R.id.release_linkman_number);
		// The contact number field uses the phone keyboard.
		_ReleasePhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		_ReleaseCountyText = (TextView) view.findViewById(R.id.quxian);
		_ReleaseTownsText = (TextView) view.findViewById(R.id.xiangzhen);
		_ReleaseCityText = (TextView) view.findViewById(R.id.release_city_content);
		_ReleaseTypeView = (TextView) view.findViewById(R.id.release_class_content);

		_genreGroup = (RadioGroup) view.findViewById(R.id.release_supplyrequest);
		_ReleaseSubmit = (Button) view.findViewById(R.id.submit);

		_ReleaseCountyLayout = (RelativeLayout) view
				.findViewById(R.id.release_quxian);
		_ReleaseTypeLayout = (RelativeLayout) view
				.findViewById(R.id.release_class);
		_ReleaseTownsLayout = (RelativeLayout) view
				.findViewById(R.id.release_xiangzhen);
		_ReleaseCityLayout = (RelativeLayout) view
				.findViewById(R.id.release_city);

		// The address field starts with the address saved in the login preferences.
		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		String useraddress = sharedPreferences.getString("useraddress", "");
		_ReleaseAddressEdit.setText(useraddress);

		// Preselects the home city and its id for the publish request; releaseArrayList is not
		// searched, but cityNameArrayList holds the same ids after its first entry.
		try {
			int cityid = temp_CityId;
			if (cityid != -1) {
				DataItem item;
				for (int i = 0; i < cityNameArrayList.size(); i++) {
					item = cityNameArrayList.get(i);
					if (item.id == cityid) {
						_ReleaseCityText.setText(item.name);
						releaseCityId = item.id;
						break;
					}
				}
			}

		} catch (Exception e) {
		}

		// m_list must exist before UploadGalleryAdapter is attached, since getCount reads its
		// size.
		initGalleryData();
		localButton = (Button) view.findViewById(R.id.local);
		photographButton = (Button) view.findViewById(R.id.photograph);
		_ImageGallery = (GalleryView) view.findViewById(R.id.business_myGallery);
		_ImageGallery.setAdapter(new UploadGalleryAdapter(SYBusiness.this));
		_ImageGallery.setSelection(0);
		_ImageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// m_list counts the placeholder too, so taps are blocked once six pictures are
				// added. Example: placeholder plus 6 previews gives size 7, and every tap shows
				// the limit message.
				if (m_list.size() > 6) {
					messageHandler.obtainMessage(0, "您最多可上传六张图片")
							.sendToTarget();
					return;
				}
				// Only the placeholder at position 0 opens the add-picture dialog; taps on added
				// pictures do nothing.
				if (position == 0) {
					new AlertDialog.Builder(SYBusiness.this.context)
							.setTitle("添加图片")
							.setItems(provinces, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										Intent intentphotograph = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										File file;
										FileUtils fileUtils = new FileUtils();

										try {
											// The camera writes into a temp file under the
											// DangYuanRes directory; its path is stored so
											// onActivityResult can read the picture for request
											// code 2.
											file = File.createTempFile(
													"camera",
													".jpg",
													fileUtils
															.creatSDDir("DangYuanRes"));
											camera_picture_path = file.getPath();
											intentphotograph.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(file));
											startActivityForResult(
													intentphotograph, 2);
										} catch (IOException e) {
											e.printStackTrace();
										}

										break;
									case 1:
										Intent intentlocal = new Intent(
												Intent.ACTION_GET_CONTENT);
										intentlocal.setType("image/*");
										startActivityForResult(intentlocal, 1);
										break;
									}

								}

							}).show();
				}

			}
		});

		// One listener serves every control of the form and switches on the view id.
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
	 * Builds the quotation page; it reuses the own-listing layout, and both gestures lead to
	 * requestData with detailedId -99, so the cursor comes from quotationList.
	 */
	private View view0(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.rural_business_business, null);

		myXListView = (XListView) view
				.findViewById(R.id.listview_affairs_business);
		myXListView.setPullLoadEnable(false);
		myXListView.setPullRefreshEnable(true);
		myXListView.setXListViewListener(new XListView.IXListViewListener() {

			// A refresh asks for detailed type 1 with the first row's dataId; QuotationReceiver
			// then inserts the reply at the front, since isRefresh is true.
			@Override
			public void onRefresh() {
				// 更新时间
				myXListView.setRefreshTime("刚刚");
				isRefresh = true;
				pageIndex = 1;
				requestData(pageIndex, -99);
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				// When the last page was short, load-more only shows the "no more data" toast.
				if (!isLoadMore) {
					handler.sendEmptyMessage(0);
				} else {
					// Load-more always sends detailed type 2, which makes requestData use the last
					// row's dataId as cursor; pageIndex is counted but not sent.
					pageIndex++;
					requestData(2, -99);
				}
			}
		});
		dataAdapter = new SYBusinessPriceAdapter(context, quotationList);

		myXListView.setAdapter(dataAdapter);
		return view;
	}

	/**
	 * Sends one quotation request for checkGenreId; QuotationReceiver handles the reply.
	 */
	private void requestData(int detailedType, int detailedId) {

		int tempId = -1;
		// Only detailedId -99 reads a cursor from quotationList: detailed type 1 takes the first
		// row's dataId, 2 the last row's. Any other detailedId, or an empty list, sends -1.
		if (detailedId == -99) {
			switch (detailedType) {
			case 1:
				if (quotationList != null && quotationList.size() > 0) {
					tempId = quotationList.get(0).getDataId();
				}
				break;
			case 2:
				if (quotationList != null && quotationList.size() > 0) {
					tempId = quotationList.get(quotationList.size() - 1)
							.getDataId();
				}
				break;
			}
		}

		QuotationProtocol requestProtocol = new QuotationProtocol();
		requestProtocol.setGenreId(checkGenreId);
		requestProtocol.setDetailedType(detailedType);
		requestProtocol.setDetailedId(tempId);
		requestProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getQuotationList(requestProtocol);
	}

	/**
	 * 信息部分
	 */
	private View view1(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.rural_business_information, null);
		_BusinessView = (XListView) view
				.findViewById(R.id.listview_affairs_supplyrequest);

		// Both gestures start off; RurallistReceiver enables load-more after a full public page.
		_BusinessView.setPullRefreshEnable(false);
		_BusinessView.setPullLoadEnable(false);
		_BusinessView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// After an advanced search, load-more repeats its address and keyword text, which
				// stays in the edit fields. Otherwise it repeats the simple bar's genre and city
				// with the current class, and both pass detailed type 2 with the last row's
				// cursor.
				if (moreSearch) {
					String genre = _GenreText.getText().toString();
					String address = _MoreAddressEdit.getText().toString();
					String keywords = _MoreKeywordsEdit.getText().toString();

					int genreId = getGenre(genre);

					query(false, genreId, cityId, countyId,
							townsId, address, keywords, 2, selectClass);
				} else {
					String genre = _GenreText.getText().toString();

					int genreId = getGenre(genre);
					query(false, genreId, cityId,
							selectXian, -1, "", "", 2,
							selectClass);
				}
			}
		});
		// The adapter wraps businessItemData directly, so the receiver adds rows to the list and
		// then notifies.
		businessAdapter = new SYBusinessListAdapter(this, businessItemData);
		_BusinessView.setAdapter(businessAdapter);
		// ======================筛选==============================
		_GenreLayout = (RelativeLayout) view.findViewById(R.id.info_genre);
		_CountyLayout = (RelativeLayout) view.findViewById(R.id.info_region);
		_CityLayout = (RelativeLayout) view.findViewById(R.id.info_city);
		_TypeLayout = (RelativeLayout) view.findViewById(R.id.info_class);

		_CityText = (TextView) view.findViewById(R.id.info_city_textview);

		// Only the label is preselected here; cityId itself is set to temp_CityId later in
		// onCreate.
		try {
			int cityid = temp_CityId;
			if (cityid != -1) {
				DataItem item;
				for (int i = 0; i < cityNameArrayList.size(); i++) {
					item = cityNameArrayList.get(i);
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
		// The simple filter bar is shown first; the "search" button swaps in the advanced panel.
		_SearchLayout.setVisibility(View.VISIBLE);
		_MoreSearchLayout.setVisibility(View.GONE);
		_MoreTownsLayout = (RelativeLayout) view
				.findViewById(R.id.info_search_xiangzhen);
		_MoreTypeLayout = (RelativeLayout) view
				.findViewById(R.id.info_search_class);

		_MorecountyLayout = (RelativeLayout) view
				.findViewById(R.id.info_search_xian);
		_MoreGenreLayout = (RelativeLayout) view
				.findViewById(R.id.info_search_genre);
		_MoreCityLayout = (RelativeLayout) view
				.findViewById(R.id.info_search_city);
		_MoreSearchButton = (Button) view
				.findViewById(R.id.info_search_search);

		_MoreKeywordsEdit = (EditText) view
				.findViewById(R.id.info_search_guanjian);
		_MoreAddressEdit = (EditText) view.findViewById(R.id.address_editText);

		_BackButton = (Button) view.findViewById(R.id.back);
		_MoreGenreText = (TextView) view
				.findViewById(R.id.info_search_genre_text);
		_MorecountyText = (TextView) view
				.findViewById(R.id.info_search_xiangzhen_text);
		_MoreTypeText = (TextView) view
				.findViewById(R.id.info_search_class_text);
		_MoreCityText = (TextView) view.findViewById(R.id.info_search_city_text);

		// One listener serves every filter control of this page and switches on the view id.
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
	 * Maps a genre label to the business type sent by query: "供应" gives 0, "求购" gives 1, and
	 * anything else, including "所有", "不限" or blank text, gives -1.
	 */
	private int getGenre(String genre) {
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
	 * Handles both filter bars. Pickers on the simple bar clear the list and query at once;
	 * pickers in the advanced panel only store a choice, which info_search_search sends.
	 */
	private class InfoBntClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opening the advanced panel resets its labels and the shared city, county, town and
			// class filters, so an advanced search starts from no filters.
			case R.id.search:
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
			// Picking a class stores it in selectClass and queries with the current genre and
			// city; the class reaches the request as the genre id.
			case R.id.info_class:
				moreSearch = false;
				new AlertDialog.Builder(context).setTitle("请选择商品类型")
						.setAdapter(typeAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								DataItem item = typeAdapter.getItem(which);

								String genre = _GenreText.getText().toString();
								_TypeText.setText(item.name);
								selectClass = item.id;
								clearBusiness();
								int genreId = getGenre(genre);
								showBusinessMsg = true;
								query(false, genreId, cityId, item.id, -1,
										"", "", -1, selectClass);
							}
						}).setNegativeButton("", null).show();
				break;
			// Picking a genre keeps the current city and class and queries from cursor -1, because
			// clearBusiness ran first.
			case R.id.info_genre:
				moreSearch = false;
				new AlertDialog.Builder(context).setTitle("请选择类型")
						.setItems(infoGenre, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								clearBusiness();
								String genre = infoGenre[which];
								_GenreText.setText(genre);

								int genreId = getGenre(genre);
								showBusinessMsg = true;
								query(false, genreId, cityId, selectXian, -1,
										"", "", -1, selectClass);
							}
						}).setNegativeButton("", null).show();
				break;
			// Picking a city updates cityId, which load-more also reuses.
			case R.id.info_city:
				moreSearch = false;
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								clearBusiness();
								String genre = _GenreText.getText().toString();
								DataItem item = cityAdapter.getItem(which);
								_CityText.setText(item.name);
								cityId = item.id;
								int genreId = getGenre(genre);
								showBusinessMsg = true;
								query(false, genreId, cityId, -1, -1, "", "",
										-1, selectClass);
							}
						}).setNegativeButton("", null).show();
				break;
			// 返回 closes the advanced panel and shows the simple bar again.
			case R.id.back:
				_SearchLayout.setVisibility(View.VISIBLE);
				_MoreSearchLayout.setVisibility(View.GONE);
				break;
			case R.id.info_search_genre:
				new AlertDialog.Builder(context).setTitle("请选择类型")
						.setItems(infoGenre, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								_MoreGenreText.setText(infoGenre[which]);
							}
						}).setNegativeButton("", null).show();
				break;
			// releaseTypeAdapter has no "所有" entry, so a class picked here always has a real class
			// id.
			case R.id.info_search_class:
				new AlertDialog.Builder(context)
						.setTitle("请选择商品类型")
						.setAdapter(releaseTypeAdapter,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										DataItem item = releaseTypeAdapter
												.getItem(which);
										_MoreTypeText.setText(item.name);
										selectClass = item.id;
									}
								}).setNegativeButton("", null).show();
				break;
			// cityNameArrayList is the list behind cityAdapter, so index which gives the item
			// shown in the dialog.
			case R.id.info_search_city:
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								DataItem item = cityNameArrayList.get(which);
								_MoreCityText.setText(item.name);
								cityId = item.id;
							}
						}).setNegativeButton("", null).show();
				break;
			// Without a network only a toast is shown and the panel stays open with its choices.
			case R.id.info_search_search:
				if (!Network.checkNetWork(context)) {
					Toast.makeText(context, R.string.network_not_hint,
							Toast.LENGTH_SHORT).show();
				} else {
					moreSearch = true;
					moreSearch = true;
					showBusinessMsg = true;
					_SearchLayout.setVisibility(View.VISIBLE);
					_MoreSearchLayout.setVisibility(View.GONE);
					clearBusiness();
					String genre = _MoreGenreText.getText().toString();
					String address = _MoreAddressEdit.getText().toString();
					String keywords = _MoreKeywordsEdit.getText().toString();
					String city = _MoreCityText.getText().toString();

					int genreId = getGenre(genre);
					// The simple bar mirrors the advanced genre, with anything unmatched shown as
					// "所有".
					switch (genreId) {
					case 0:
						_GenreText.setText(genre);
						break;
					case 1:
						_GenreText.setText(genre);
						break;
					default:
						_GenreText.setText("所有");
					}

					// The query runs before the labels below are reset, since it reads cityId and
					// selectClass, not the labels.
					query(false, genreId, cityId, countyId, townsId,
							address, keywords, -1, selectClass);
					// City and class are copied to the simple bar; "不限" becomes the placeholders
					// "市州" and "商品类别". Then the advanced labels return to "不限".
					_CityText.setText(!city.equals("不限") ? city : "市州");
					String search = _MoreTypeText.getText().toString();
					_TypeText.setText(!search.equals("不限") ? search : "商品类别");
					_MorecountyText.setText("不限");
					_MoreGenreText.setText("不限");
					_MoreCityText.setText("不限");
					_MoreTypeText.setText("不限");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts a new m_list holding only the add-image placeholder as entry 0; any pictures added
	 * before are dropped with the old list.
	 */
	private void initGalleryData() {
		m_list = new LinkedList<Map<String, Bitmap>>();

		InputStream is = getResources().openRawResource(R.drawable.add_image);

		Bitmap mBitmap = BitmapFactory.decodeStream(is);
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, mBitmap);
		m_list.add(map);
	}

	/**
	 * Returns the text of the checked supply or purchase radio button; submit passes it to
	 * getGenre to get the release type.
	 */
	private String getReleaseGenre() {
		RadioButton mRadio;
		mRadio = (RadioButton) findViewById(_genreGroup
				.getCheckedRadioButtonId());
		return mRadio.getText().toString();
	}

	/**
	 * Checks the form fields in order and stops at the first failure, marking that field with a
	 * red error message. Limits: title 3–15 characters, content non-empty, contact name 2–6
	 * characters, phone non-empty. Example: a 2-character title fails at once and the later fields
	 * are not checked.
	 */
	public boolean addUser() {
		boolean flag = false;

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.RED);

		if (_ReleaseNameEdit.getText().toString().length() < 3
				|| _ReleaseNameEdit.getText().toString().length() > 15) {

			String eString = "3-15字";
			SpannableStringBuilder builder = new SpannableStringBuilder(eString);
			builder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			_ReleaseNameEdit.setError(builder);
		} else if (_ReleaseContentEdit.getText().toString().length() <= 0) {

			String eString = "请填写您发布的详细信息";
			SpannableStringBuilder builder = new SpannableStringBuilder(eString);
			builder.setSpan(foregroundColorSpan, 0, eString.length(), 0);

			_ReleaseContentEdit.setError(builder);

		} else if (_ReleaseMobileEdit.getText().toString().length() < 2
				|| _ReleaseMobileEdit.getText().toString().length() > 6) {

			String eString = "2-6字，只能填写汉字或字母";
			SpannableStringBuilder builder = new SpannableStringBuilder(eString);
			builder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			_ReleaseMobileEdit.setError(builder);
		} else if (_ReleasePhoneEdit.getText().toString().length() <= 0) {

			String eString = "请输入联系电话";
			SpannableStringBuilder builder = new SpannableStringBuilder(eString);
			builder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			_ReleasePhoneEdit.setError(builder);
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * Request code 1 is the image picker and 2 the camera. In both, the picture is scaled by
	 * ImageUtils.getimage, previewed, saved as a PNG with a random UUID name under DangYuanRes,
	 * and that path is posted to upfileHhandler with upload type 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Cursor cursorcamera = null;
		ContentResolver resolver = this.getContentResolver();
		Bitmap bm = null;
		String path;
		switch (requestCode) {
		case 1:
			try {

				// The picker's content URI is resolved to a file path through the MediaStore DATA
				// column, because ImageUtils.getimage reads a path.
				Uri _Uri = data.getData();
				bm = MediaStore.Images.Media.getBitmap(resolver, _Uri);
				cursorcamera = getContentResolver().query(_Uri,
						new String[] { MediaStore.Images.Media.DATA },
						null,
						null,
						null);
				cursorcamera.moveToFirst();
				path = cursorcamera.getString(cursorcamera
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Any exception in this block is caught and printed; a failure after previewBitmap
				// leaves the preview shown without an upload.
				Bitmap cameraBitmap = ImageUtils.getimage(path);

				previewBitmap(cameraBitmap);
				// 保存到文件
				FileUtils fileUtils = new FileUtils();
				fileUtils.creatSDDir("DangYuanRes");
				File file = null;
				try {
					file = fileUtils.createFileInSDCard(UUID.randomUUID()
							.toString() + ".png", "DangYuanRes");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				FileOutputStream out;
				if (file != null) {
					try {
						out = new FileOutputStream(file);
						if (cameraBitmap.compress(Bitmap.CompressFormat.PNG,
								100, out)) {
							out.flush();
							out.close();
						}

						// Upload type 0 is the type UpFileResultReceiver adds to pictureList, so
						// the returned URL joins the next publish.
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
			} finally {
				if (cursorcamera != null) {
					cursorcamera.close();
				}
			}
			break;
		case 2:
			// The camera result is read from camera_picture_path, the file set before the capture
			// started, and is used only when the result is RESULT_OK.
			if (resultCode == RESULT_OK) {
				if (camera_picture_path != null
						&& !camera_picture_path.trim().equals("")) {
					// 保存到文件
					Bitmap cameraBitmap = ImageUtils
							.getimage(camera_picture_path);
					previewBitmap(cameraBitmap);
					FileUtils fileUtils = new FileUtils();
					fileUtils.creatSDDir("DangYuanRes");
					File file = null;
					try {
						file = fileUtils.createFileInSDCard(UUID.randomUUID()
								.toString() + ".png", "DangYuanRes");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					FileOutputStream out;
					if (file != null) {
						try {
							out = new FileOutputStream(file);

							if (cameraBitmap.compress(Bitmap.CompressFormat.PNG,
									100, out)) {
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
			photographButton.setClickable(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Appends the bitmap after the placeholder and sets a new adapter so the gallery shows the new
	 * count.
	 */
	private void previewBitmap(Bitmap bmp) {
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, bmp);
		m_list.addLast(map);
		_ImageGallery.setAdapter(new UploadGalleryAdapter(context));
	}

	/**
	 * Builds a new ImageView for every position without reusing convertView, and scales each
	 * picture to 96 by 96 pixels. getItem and getItemId both return the position.
	 */
	private class UploadGalleryAdapter extends BaseAdapter {
		private int mGalleryItemBackground;
		private Context myContext;

		public UploadGalleryAdapter(Context c) {
			myContext = c;
		}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(myContext);
			Bitmap bitmap = m_list.get(position).get(IMAGE);

			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));

			// mGalleryItemBackground is never assigned and stays 0, so each item gets no
			// background resource.
			imageView.setBackgroundResource(mGalleryItemBackground);

			return imageView;
		}
	}

	/**
	 * Formats the current time with milliseconds; the result is sent as the release date.
	 */
	public String newDate() {
		Date nowTime = new Date();
		String pattern = "yyyy-MM-dd HH:mm:ss:SSS";
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		String time = SDF.format(nowTime);
		return time;
	}

	/**
	 * Each register method has a matching release method that onDestroy calls.
	 */
	private void registerRuralReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.rueallist.result");
		registerReceiver(rurallistReceiver, filter);
	}

	private void releaseRegisterRuralReceiver() {
		unregisterReceiver(rurallistReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All of these unregister calls share one try block: an exception in one skips the ones
		// after it and is swallowed. The quotation receiver also has its own try block.
		try {
			releaseEnterpriseListReceiver();
			releaseRegisterRuralReceiver();
			relaseRegisterUpFileResultReceiver();
			relaseRegisterRreleaseResultReceiver();
			releaseBusinessChangeReceiver();
			unregisterQuotationReceiver();
		} catch (Exception e) {
		}

		try {
			// Stops the upload service started by the last upfileHhandler message, if there was
			// one.
			if (intent != null) {
				stopService(intent);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open advanced panel and resets its fields; otherwise the activity
		// finishes only when Util.closeProgressDialog() returns false. The key is consumed in both
		// cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
				if (!Util.closeProgressDialog()) {
					finish();
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void registerRreleaseResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.releaseresult.result");
		registerReceiver(releaseResultReceiver, filter);
	}

	private void relaseRegisterRreleaseResultReceiver() {
		unregisterReceiver(releaseResultReceiver);
	}

	private void registerUpFileResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.upfile.result");
		registerReceiver(upFileResultReceiver, filter);
	}

	private void relaseRegisterUpFileResultReceiver() {
		unregisterReceiver(upFileResultReceiver);
	}

	/**
	 * Handles business list replies: a self reply replaces the own listings, any other reply is
	 * appended to the public listing.
	 */
	private class RurallistReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BusinessListResultProtocol resultProtocol = (BusinessListResultProtocol) intent
					.getSerializableExtra("businessRelease");
			BusinessItemProtocol[] itemProtocols;
			int i;
			int count;
			if (resultProtocol != null) {
				itemProtocols = resultProtocol.getBusinessItemProtocols();
				// Icon URLs are passed through UrlUtil.checkUrl before the rows are stored in both
				// branches.
				if (resultProtocol.isSelf()) {
					myBusinessData.clear();
					if (itemProtocols != null) {
						for (i = 0; i < itemProtocols.length; i++) {
							itemProtocols[i].setDetailedIcon(UrlUtil
									.checkUrl(itemProtocols[i]
											.getDetailedIcon()));
							myBusinessData.add(itemProtocols[i]);
						}
					}
					myBusinessAdapter.notifyDataSetChanged();
					// View.VISIBLE is 0, so count here is the visibility to set: 0 shows the list
					// and GONE hides it when no rows came back.
					count = 0;
					count = myBusinessData.size() <= 0 ? View.GONE : count;
					_MybusinessView.setVisibility(count);
					onloadMybusiness();
				} else {
					if (itemProtocols != null) {
						count = itemProtocols.length;
						if (_BusinessView != null) {
							// A full page of 20 enables load-more; a shorter page means the end
							// was reached.
							_BusinessView
									.setPullLoadEnable(count == pageNumber);
						}
						// An empty reply shows a toast only after a user-chosen filter, so the
						// first automatic load stays silent.
						if (count == 0) {
							if (showBusinessMsg) {
								messageHandler.obtainMessage(1).sendToTarget();
							}
						} else {
							for (i = 0; i < itemProtocols.length; i++) {
								itemProtocols[i].setDetailedIcon(UrlUtil
										.checkUrl(itemProtocols[i]
												.getDetailedIcon()));
								businessItemData.add(itemProtocols[i]);
							}
						}
						businessAdapter.notifyDataSetChanged();
					}
					// Cleared after every public reply, so the next load-more shows nothing on an
					// empty page unless a filter sets it again.
					showBusinessMsg = false;
					onloadBusiness();
				}
			}

		}

	}

	/**
	 * Serves the publish form: submit, city and class pickers, and the local and camera picture
	 * buttons.
	 */
	private class ReleaseOperation implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			File file;
			switch (v.getId()) {
			case R.id.submit: // 提交按钮
				// Without a network the "network_not_hint" string is shown and nothing is sent.
				if (!Network.checkNetWork(SYBusiness.this)) {
					int stringId = ResourceUtils.getStringId(context,
							"network_not_hint");
					messageHandler.obtainMessage(0, getString(stringId))
							.sendToTarget();
					return;
				}

				// On valid input a progress dialog opens, and RreleaseResultReceiver closes it
				// when the reply arrives.
				if (addUser()) {
					Util.startProgressDialog(context, false, true, null);
					String title = _ReleaseNameEdit.getText().toString();
					String content = _ReleaseContentEdit.getText().toString();
					String mobile = _ReleasePhoneEdit.getText().toString();
					String releaseName = _ReleaseMobileEdit.getText()
							.toString();
					String address = _ReleaseAddressEdit.getText().toString();

					int genreId = getGenre(getReleaseGenre());

					// Only pictures whose upload has already returned a URL are sent; an upload
					// still running is left out.
					int size = pictureList.size();
					String[] pictures = new String[size];
					for (int i = 0; i < size; i++) {
						pictures[i] = pictureList.get(i);
					}

					BusinessReleaseProtocol businessReleaseProtocol = new BusinessReleaseProtocol();
					businessReleaseProtocol.setReleaseType(genreId); // 发布信息类型
					businessReleaseProtocol.setReleaseDate(newDate());
					businessReleaseProtocol.setReleaseContent(content);
					businessReleaseProtocol.setReleasePictures(pictures);
					businessReleaseProtocol.setReleaseHead(null);
					businessReleaseProtocol.setReleaseMobile(mobile);
					businessReleaseProtocol.setReleaseName(releaseName);
					businessReleaseProtocol.setReleaseOrganize(null);
					businessReleaseProtocol.setReleaseTitle(title);
					businessReleaseProtocol.setCountrySeatId(releaseCountyId);
					businessReleaseProtocol.setCountrysideId(releaseTownsId);
					businessReleaseProtocol.setCategoryId(releaseTypeId);
					businessReleaseProtocol.setCountryCityId(releaseCityId);
					businessReleaseProtocol.setAddress(address);
					ManageConfig.getInstance().client
							.sendBusinessRelease(businessReleaseProtocol);
				}
				break;

			// Picking a city sets the id sent with the publish and also stores it as the label's
			// tag.
			case R.id.release_city:

				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(releaseCityAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								DataItem item = releaseCityAdapter
										.getItem(which);
								_ReleaseCityText.setText(item.name);
								releaseCityId = item.id;
								_ReleaseCityText.setTag(releaseCityId);
							}
						}).setNegativeButton("", null).show();
				break;

			case R.id.release_class:
				new AlertDialog.Builder(context)
						.setTitle("请选择商品类型")
						.setAdapter(releaseTypeAdapter,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										DataItem item = releaseTypeAdapter
												.getItem(which);
										_ReleaseTypeView.setText(item.name);
										releaseTypeId = item.id;
										_ReleaseTypeView
												.setTag(releaseTypeId);
									}
								}).setNegativeButton("", null).show();
				break;
			case R.id.local:
				Intent intentlocal = new Intent(Intent.ACTION_GET_CONTENT);
				intentlocal.setType("image/*");

				startActivityForResult(intentlocal, 1);
				break;
			case R.id.photograph:
				// A temp file under DangYuanRes is created first and its path stored, so the
				// full-size photo lands where request code 2 reads it.
				Intent intentphotograph = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				FileUtils fileUtils = new FileUtils();

				try {
					file = File.createTempFile("camera", ".jpg",
							fileUtils.creatSDDir("DangYuanRes"));
					camera_picture_path = file.getPath();
					intentphotograph.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					startActivityForResult(intentphotograph, 2);
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Collects the server URL of each finished upload into pictureList; blank URLs and any upload
	 * type other than 0 are ignored.
	 */
	private class UpFileResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int upType = intent.getIntExtra("uptype", -1);
				String resultUrl = intent.getStringExtra("resulturl");
				if (StringUtils.isNotBlank(resultUrl)) {
					switch (upType) {
					case 0:
						pictureList.add(resultUrl);
						break;
					}
				}
			}
		}

	}

	/**
	 * Handles the publish reply; error id 0 means success.
	 */
	private class RreleaseResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Closes the dialog opened by submit before the result is read.
			Util.closeProgressDialog();
			BusinessReleaseResultProtocol resultProtocol = (BusinessReleaseResultProtocol) intent
					.getSerializableExtra("releaseResult");
			if (resultProtocol.getErrorId() == 0) {
				messageHandler.obtainMessage(0, "供求发布成功，等待审核！").sendToTarget();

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
				// The gallery returns to just the placeholder; initGalleryData replaces m_list
				// with a new list.
				if (_ImageGallery != null) {
					m_list.remove();
					initGalleryData();
					_ImageGallery.setAdapter(new UploadGalleryAdapter(context));
				}

				if (_ReleaseAddressEdit != null) {
					_ReleaseAddressEdit.setText("");
				}

				_ReleaseCountyText.setText("不限");
				releaseCountyId = -1;

				_ReleaseTownsText.setText("不限");
				releaseTownsId = -1;

				_ReleaseCityText.setText("不限");
				releaseCityId = -1;

				releaseTypeId = -1;
				_ReleaseTypeView.setText("其它大类");

				pictureList.clear();

				// Reloads both business lists after a successful publish.
				refreshBusiness.obtainMessage().sendToTarget();
			} else {
				messageHandler.obtainMessage(0, "信息提交失败,请稍后重试").sendToTarget();
			}
		}

	}

	/**
	 * Each tab label stores its pager position; a tap scrolls the label into view and moves the
	 * pager there.
	 */
	private class myOnClickListener implements View.OnClickListener {
		int index = 0;

		public myOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			scroll(v);
			tabViewPager.setCurrentItem(index);
		}
	}

	/**
	 * On each page change, highlights the label for the new position and clears the label of the
	 * page in currIndex. The branch on currIndex names the old label, and its final else covers
	 * the one index the earlier tests leave out.
	 */
	private class myOnPageChangeListener extends FocuOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				scroll(_Button01);
				_Button01.setBackgroundResource(R.drawable.sonfontbg1);
				_Button01.setTextColor(Color.parseColor("#F8F9FA"));
				// In test mode position 1 is view4, so _Button04 is the label for that page.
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

					} else if (currIndex == 3) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(Color.parseColor("#666666"));

					} else {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(Color.parseColor("#666666"));
					}
				}
				break;
			case 1:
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

					} else if (currIndex == 3) {
						_Button04.setBackgroundResource(0);
						_Button04.setTextColor(Color.parseColor("#666666"));

					} else {
						_Button05.setBackgroundResource(0);
						_Button05.setTextColor(Color.parseColor("#666666"));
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

				} else if (currIndex == 3) {
					_Button04.setBackgroundResource(0);
					_Button04.setTextColor(Color.parseColor("#666666"));

				} else {
					_Button05.setBackgroundResource(0);
					_Button05.setTextColor(Color.parseColor("#666666"));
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

				} else if (currIndex == 2) {
					_Button03.setBackgroundResource(0);
					_Button03.setTextColor(Color.parseColor("#666666"));

				} else {
					_Button05.setBackgroundResource(0);
					_Button05.setTextColor(Color.parseColor("#666666"));
				}
				break;
			case 4:
				scroll(_Button05);
				_Button05.setBackgroundResource(R.drawable.sonfontbg1);
				_Button05.setTextColor(Color.parseColor("#F8F9FA"));
				if (currIndex == 0) {
					_Button01.setBackgroundResource(0);
					_Button01.setTextColor(Color.parseColor("#666666"));

				} else if (currIndex == 1) {
					_Button02.setBackgroundResource(0);
					_Button02.setTextColor(Color.parseColor("#666666"));

				} else if (currIndex == 2) {
					_Button03.setBackgroundResource(0);
					_Button03.setTextColor(Color.parseColor("#666666"));

				} else {
					_Button04.setBackgroundResource(0);
					_Button04.setTextColor(Color.parseColor("#666666"));
				}
				break;
			}
			// Stored so the next change knows which label to clear.
			currIndex = position;
		}

	}

	private void registerBusinessChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.business.change.result");
		registerReceiver(businessChangeReceiver, filter);
	}

	private void releaseBusinessChangeReceiver() {
		unregisterReceiver(businessChangeReceiver);
	}

	/**
	 * Any business change broadcast reloads both business lists through refreshBusiness; its
	 * message extra goes along as msg.obj.
	 */
	private class BusinessChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String message = intent.getStringExtra("message");
				Message msg = Message.obtain();
				msg.obj = message;
				refreshBusiness.sendMessage(msg);
			}
		}

	}

	private void registerEnterpriseListReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.enterpriselist.result");
		registerReceiver(enterpriseListResultReceiver, filter);
	}

	private void releaseEnterpriseListReceiver() {
		unregisterReceiver(enterpriseListResultReceiver);
	}

	/**
	 * Appends each enterprise page to enterpriseDatas; a missing result or an empty page shows the
	 * "no more data" toast only after a user-chosen filter.
	 */
	private class EnterpriseListResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BusinessEnterpriseListResultProtocol resultProtocol = (BusinessEnterpriseListResultProtocol) intent
					.getSerializableExtra("enterpriselist");
			if (resultProtocol == null) {
				if (showEnterpriseMsg) {
					messageHandler.obtainMessage(1).sendToTarget();
				}
			} else if (resultProtocol != null) {
				BusinessEnterpriseItemProtocol[] itemProtocols = resultProtocol
						.getBusinessEnterpriseItemProtocols();
				int count = itemProtocols.length;
				if (_EnterpriseView != null) {
					// Load-more stays on only after a full page of 20.
					_EnterpriseView.setPullLoadEnable(count == pageNumber);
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
			// Both flags are reset and the indicators stopped after every reply, including a
			// missing one.
			showEnterpriseMsg = false;
			onloadEnterprise();
		}

	}

	/**
	 * Unlike the other receivers, registering and unregistering this one swallow their own
	 * exceptions.
	 */
	private void registerQuotationReceiver() {
		try {
			registerReceiver(quotationReceiver, new IntentFilter(
					"cn.com.midelia.quotationlist.result"));
		} catch (Exception e) {
		}
	}

	private void unregisterQuotationReceiver() {
		try {
			unregisterReceiver(quotationReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds quotation replies for checkGenreId to quotationList, using isRefresh, isClear and
	 * isLoadMore to decide where rows go.
	 */
	private class QuotationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Serializable serializable = intent
						.getSerializableExtra("quotationresultprotocol");
				if (serializable != null
						&& serializable instanceof QuotationResultProtocol) {
					QuotationResultProtocol resultProtocol = (QuotationResultProtocol) serializable;
					if (resultProtocol.getGenreId() == checkGenreId) {
						QuotationItemProtocol[] itemProtocols = resultProtocol
								.getItemProtocols();
						boolean isFrist = isRefresh;
						// Only load-more replies update isLoadMore; a refresh keeps the existing
						// setting.
						if (!isFrist) {
							isLoadMore = (itemProtocols.length == pageNumber);
							myXListView.setPullLoadEnable(isLoadMore);
						}
						// isClear is true only for the first reply after onCreate, which replaces
						// the list and flips the flag off.
						if (isClear) {
							isClear = !isClear;
							quotationList.clear();
						}
						if (itemProtocols.length > 0) {
							for (int i = 0; i < itemProtocols.length; i++) {
								// Refresh rows go to the front in reply order. Example: list [x,
								// y] and reply [a, b] become [a, b, x, y]; load-more rows are
								// added at the end.
								if (isFrist) {
									quotationList.add(i, itemProtocols[i]);
								} else {
									quotationList.add(itemProtocols[i]);
								}
							}
						} else {
							// An empty reply shows the "no more data" toast through handler.
							handler.obtainMessage().sendToTarget();
						}
						dataAdapter.notifyDataSetChanged();
						myXListView.stopRefresh();
						myXListView.stopLoadMore();
					}
				}

			}
		}

	}
}
