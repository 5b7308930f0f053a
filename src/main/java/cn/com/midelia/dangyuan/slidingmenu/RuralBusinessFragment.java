/*
 * Runs a four-page screen for rural supply-and-demand listings: a filterable list of everyone's
 * listings, a form for publishing a new listing with photos, the user's own listings, and a list
 * of enterprises. Requests go out through ManageConfig's client, and the answers come back as
 * broadcasts. The inner receivers turn those broadcasts into list data and adapter refreshes, so
 * every receiver is registered in onCreate before the first queries and unregistered in onDestroy.
 * Paging is keyed on the id of the last loaded row, so each filter change clears the matching list
 * before it queries again. When the stored test flag is set, only the listing page and the
 * enterprise page are built.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyAffairsBusinessAdapter;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.base.MyBusinessListAdapter;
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
 * The non-default constructor carries menuId, which onCreate passes to the category lookup; the
 * lint suppression covers that constructor.
 */
@SuppressLint("ValidFragment")
public class RuralBusinessFragment extends BaseFragment {

	/**
	 * Set to the host activity in onCreate and used for dialogs, adapters, preferences, receiver
	 * registration and starting the upload service, so it is null until onCreate has run.
	 */
	private Context context;
	private HorizontalScrollView _ScrollView; // 水平滚动条组件
	private TextView _Button01, _Button02, _Button03, _Button04; // 标题栏组件
	private ViewPager tabViewPager; // 主显示区域
	/**
	 * Index of the page shown before the latest page change; onPageSelected reads it to remove the
	 * highlight from the tab being left, then stores the new position.
	 */
	private int currIndex = 0; // 当前位置;

	/** 供需信息 */
	private Button _MoreButton, _BackButton, _MoreSearchButton;
	private TextView _GenreText, _TypeText, _CityText,
			_MoreGenreText, _MorecountyText, _MoreTypeText, _MoreCityText;
	private RelativeLayout _GenreLayout, _CountyLayout, _MorecountyLayout,
			_MoreTownsLayout, _MoreGenreLayout, _MoreTypeLayout,
			_MoreCityLayout, _CityLayout, _TypeLayout;
	private LinearLayout _SearchLayout, _MoreSearchLayout;
	private XListView _BusinessView;
	private EditText _MoreKeywordsEdit, _MoreAddressEdit;
	private ArrayAdapter<DataItem> cityAdapter;
	/**
	 * City choices for the listing and enterprise filters; index 0 is the -99 "所有" entry added in
	 * onCreate, and the rest come from the cached city table.
	 */
	private ArrayList<DataItem> cityNameArrayList = new ArrayList<DataItem>();

	/** 我的信息 */
	private XListView _MybusinessView;
	private XListView _EnterpriseView;

	/** 企业展示 */
	private int enterpriseCountyId = -1;
	private RelativeLayout _EnterpriseCountyLayout, _EnterpriseCityLayout;
	private TextView _EnterpriseCityText, _EnterpriseCountyText;
	private int enterpriseCityId = -1;

	/** 发布信息 */
	private Button localButton, photographButton, _ReleaseSubmit;
	private EditText _ReleaseNameEdit, _ReleaseMobileEdit, _ReleasePhoneEdit,
			_ReleaseContentEdit, _ReleaseAddressEdit;
	private RadioButton _ReleaseRequest, _ReleaseSupply;
	private ArrayAdapter<DataItem> releaseCityAdapter;
	private ArrayAdapter<DataItem> releaseTypeAdapter;
	/**
	 * Holds the same cities as cityNameArrayList but starts with a -99 "不限" entry; the publish
	 * form's city dialog shows this list.
	 */
	private ArrayList<DataItem> releaseArrayList = new ArrayList<DataItem>();

	private ScrollView scrollView;
	private RelativeLayout _ReleaseCityLayout, _ReleaseCountyLayout,
			_ReleaseTypeLayout, _ReleaseTownsLayout;
	private TextView _ReleaseCountyText;
	private TextView _ReleaseTownsText;
	private TextView _ReleaseCityText;

	private MyBusinessListAdapter businessAdapter;
	private MyAffairsBusinessAdapter myBusinessAdapter;
	private MyEnterpriseAdapter enterpriseAdapter;
	private ArrayAdapter<DataItem> typeAdapter;

	/**
	 * typeArrayList starts with a -1 "所有" entry while releaseTypeArrayList has no leading entry,
	 * so the same dialog index points to different categories in the two lists.
	 */
	private List<DataItem> releaseTypeArrayList = new ArrayList<DataItem>();
	private List<DataItem> typeArrayList = new ArrayList<DataItem>();
	/**
	 * Counties of one city; getCounty refills this list in place, so townsAdapter, which was built
	 * over it, shows the new contents after notifyDataSetChanged.
	 */
	private List<DataItem> townsArrayList = new ArrayList<DataItem>();
	private ArrayAdapter<DataItem> townsAdapter;
	/**
	 * Page size sent with every list request; a reply with exactly this many rows turns load-more
	 * on, and any smaller count turns it off.
	 */
	private final int pageNumber = 20;
	private final String IMAGE = "image";
	/**
	 * Images for the upload gallery; entry 0 is always the add-image placeholder from
	 * initGalleryData and each chosen photo is appended after it, so the photo count is size minus
	 * one.
	 */
	private LinkedList<Map<String, Bitmap>> m_list;

	private final String[] provinces = new String[] { "拍照上传", "手机图片上传" };
	private GalleryView _ImageGallery;
	private final String[] infoGenre = new String[] { "供应", "求购", "所有" };

	/**
	 * Starts at -99, the same id as the "所有" city entry; onCreate overwrites it with the client's
	 * city, and opening the advanced search sets it to -1.
	 */
	private int cityId = -99; // 市ID
	private int countyId = -1; // 区县ID
	private int townsId = -1; // 乡镇ID

	/**
	 * Set when the shown list came from the advanced search, so load-more repeats those fields;
	 * each simple-bar dialog clears it.
	 */
	private volatile boolean moreSearch = false; // 是否是精确查询 ; true:精确查询
	/**
	 * True when the "is_test" preference equals 2; it hides the publish and my-listings tabs and
	 * skips every own-listings query.
	 */
	private volatile boolean isTest = false;

	/**
	 * Set just before a user-driven listing query so that an empty reply shows "暂无更多数据"; the list
	 * receiver clears it after each reply, which keeps the startup queries silent.
	 */
	private volatile boolean showBusinessMsg = false;

	private int releaseCityId = -1; // 发布市id
	private int releaseCountyId = -1; // 发布区县id

	private int releaseTownsId = -1; // 发布乡镇id

	private List<BusinessItemProtocol> businessItemData = new ArrayList<BusinessItemProtocol>();
	private List<BusinessItemProtocol> myBusinessData = new ArrayList<BusinessItemProtocol>();
	private List<BusinessEnterpriseItemProtocol> enterpriseDatas = new ArrayList<BusinessEnterpriseItemProtocol>();
	private boolean showEnterpriseMsg = false;

	/**
	 * Scrolls the tab strip on the thread that owns this handler; for what 1 the horizontal offset
	 * travels as a string in obj and is parsed back to an int here.
	 */
	private Handler horizontalHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Rect localRect = new Rect();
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
	 * File given to the camera as its output target; onActivityResult reads it for request code 2,
	 * and a null or blank value makes that branch only re-enable the photo button.
	 */
	private String camera_picture_path = "";// 拍照上传时图片的地址
	private int releaseTypeId = -1;// 发布大分类id

	/**
	 * Remote URLs of uploaded photos, appended by UpFileResultReceiver; the publish action copies
	 * this list into the request, so a photo whose upload has not answered yet is left out.
	 */
	ArrayList<String> pictureList = new ArrayList<String>();
	/**
	 * Starts upLoadService for the local file path in obj, with the upload kind in arg1, and keeps
	 * the intent in the field so onDestroy can stop the service.
	 */
	private Handler upfileHhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			intent = new Intent(context, upLoadService.class);
			intent.putExtra("uploadfilepath", msg.obj.toString());
			intent.putExtra("uptype", msg.arg1);
			context.startService(intent);
		}

	};

	private Intent intent;
	private int selectXian = -1;
	/**
	 * Category id chosen in the simple or advanced search; load-more passes it again so later
	 * pages keep the same category.
	 */
	private int selectClass = -1;

	public RuralBusinessFragment() {
	}

	public RuralBusinessFragment(int menuId) {
		this.menuId = menuId;
	}

	/**
	 * Passed to the category lookup in onCreate; the no-argument constructor leaves it at 0.
	 */
	private int menuId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here; the returned view is attached by the
		// fragment framework.
		View contentView = inflater.inflate(R.layout.fragment_ruralbusiness,
				null);
		initUI(contentView);
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The test flag is read first because it decides below whether the own-listings query is
		// sent and, in initUI, how many pages exist.
		SharedPreferences sharedPreferences = context.getSharedPreferences("loginFile",
				Context.MODE_PRIVATE);
		int is_test = sharedPreferences.getInt("is_test", 0);
		isTest = is_test == 2 ? true : false;
		int tempCityId = ManageConfig.getInstance().cityId;
		// Fills townsArrayList with the counties of the configured city, so the enterprise county
		// dialog has entries before any city is picked.
		getCounty(tempCityId);
		cityNameArrayList.clear();
		releaseArrayList.clear();
		cityNameArrayList.add(new DataItem(-99, "所有"));
		releaseArrayList.add(new DataItem(-99, "不限"));
		// Server-side version numbers of the cached data; they are compared per city below to
		// decide whether county data must be requested again.
		CityDataVersionProtocol dataVersionProtocol = ManageConfig
				.getInstance().client.getCityDataVersion();
		CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(
				-99);
		if (cityResultProtocol != null) {
			CityItemProtocol[] cityItemProtocols = cityResultProtocol
					.getCityItemProtocols();
			// For each cached city: add it to both city lists, and ask the server for its counties
			// when the local copy is missing or older; for example, local version 3 against server
			// version 5 sends a request, while 5 against 5 does not.
			for (int i = 0; i < cityItemProtocols.length; i++) {
				int itemId = cityItemProtocols[i].getCityId();
				String itemName = cityItemProtocols[i].getCityName();
				DataItem item = new DataItem(itemId, itemName);
				cityNameArrayList.add(item);
				releaseArrayList.add(item);
				CountrySeatResultProtocol tempResult = DB.getInstance()
						.getCountrySeatSification(itemId);
				if (tempResult == null || tempResult.getVersion() < dataVersionProtocol.getCountryClassification()) {
					CountrySeatProtocol countrySeatProtocol = new CountrySeatProtocol();
					countrySeatProtocol.setCityId(itemId);
					ManageConfig.getInstance().client.getCountrySeat(countrySeatProtocol);
				}
			}
		}
		// Categories for this menu in the configured city; each becomes a choice in both category
		// lists, keeping the dictionary id.
		ClassificationDataDictionaryResultProtocol resultProtocol = DB
				.getInstance().getMenuSification(tempCityId, menuId);
		ClassificationDataDictionaryProtocol[] items = resultProtocol
				.getClassificationDataDictionary();
		typeArrayList.clear();
		releaseTypeArrayList.clear();
		typeArrayList.add(new DataItem(-1, "所有"));
		for (int i = 0; i < items.length; i++) {
			int id = items[i].getId();
			String classString = items[i].getClassification();
			typeArrayList.add(new DataItem(id, classString));
			releaseTypeArrayList.add(new DataItem(id, classString));
		}
		// Each adapter keeps the list it was built over, so a later clear-and-add on that list
		// followed by notifyDataSetChanged updates the dialog that uses it.
		releaseCityAdapter = new MyArrayAdapter<DataItem>(context,
				android.R.layout.simple_list_item_1, releaseArrayList);
		releaseCityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		releaseTypeAdapter = new MyArrayAdapter<DataItem>(context,
				android.R.layout.simple_list_item_1, releaseTypeArrayList);
		releaseTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cityAdapter = new MyArrayAdapter<DataItem>(context,
				android.R.layout.simple_list_item_1, cityNameArrayList);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		typeAdapter = new MyArrayAdapter<DataItem>(context,
				android.R.layout.simple_list_item_1, typeArrayList);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		townsAdapter = new MyArrayAdapter<DataItem>(context,
				android.R.layout.simple_list_item_1, townsArrayList);
		townsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Receivers are registered before the queries below, so the broadcast answers to those
		// queries have a receiver waiting.
		registerEnterpriseListReceiver();
		registerRuralReceiver();
		registerUpFileResultReceiver();
		registerRreleaseResultReceiver();
		registerBusinessChangeReceiver();
		// The listing filter starts on the client's city, while the enterprise request below uses
		// ManageConfig's own cityId.
		cityId = ManageConfig.getInstance().client.cityId;
		// Own listings are requested only outside test mode, where the my-listings page exists.
		if (!isTest) {
			query(true, -1, -1, -1, -1, "", "", -1, -1);
		}
		query(false, -1, cityId, -1, -1, "", "", -1, -1);
		enterprise(tempCityId, -1, 1);
	}

	/**
	 * Finds the tab strip and pager, wires each tab to the page index it selects, and installs a
	 * pager adapter over a fixed list of prebuilt pages.
	 */
	public void initUI(View contentView) {
		_ScrollView = (HorizontalScrollView) contentView
				.findViewById(R.id.horizontalScrollView_new);
		_ScrollView.setVerticalScrollBarEnabled(false);
		_ScrollView.setHorizontalScrollBarEnabled(false);
		_ScrollView.scrollTo(0, 0);
		tabViewPager = (ViewPager) contentView.findViewById(R.id.tabpager);
		tabViewPager.setOnPageChangeListener(new myOnPageChangeListener());
		_Button01 = (TextView) contentView.findViewById(R.id.button11);
		_Button01.setOnClickListener(new myOnClickListener(0));
		_Button02 = (TextView) contentView.findViewById(R.id.button12);
		_Button02.setOnClickListener(new myOnClickListener(1));
		_Button03 = (TextView) contentView.findViewById(R.id.button13);
		_Button03.setOnClickListener(new myOnClickListener(2));
		_Button04 = (TextView) contentView.findViewById(R.id.button14);
		_Button04.setOnClickListener(new myOnClickListener(3));
		// In test mode the publish and my-listings tabs are hidden and the pager gets two pages,
		// so page 1 is the enterprise list shown under _Button04.
		if (isTest) {
			_Button02.setVisibility(View.GONE);
			_Button03.setVisibility(View.GONE);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// view1 and view4 are built in both modes; view2 and view3 are built only outside test
		// mode.
		View view1 = view1(inflater);
		View view4 = view4(inflater);
		ArrayList<View> views = new ArrayList<>();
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
		// Pages are created once and kept in the list; the adapter only adds those same views to
		// the pager and removes them again, so a page keeps its state while it is off screen.
		tabViewPager.setAdapter(new PagerAdapter() {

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
		});

	}

	/**
	 * 获取企业展示数据
	 * 
	 * @param cityid
	 * @param countyid
	 * @param fangxiang
	 */
	public synchronized void enterprise(int cityid, int countyid, int fangxiang) {
		// Sends one request for a page of enterprises; the reply comes back through
		// EnterpriseListResultReceiver, which appends the rows to enterpriseDatas.
		BusinessEnterpriseListProtocol resultProtocol = new BusinessEnterpriseListProtocol();
		resultProtocol.setCityId(cityid);
		resultProtocol.setDistrictId(countyid);
		// Paging anchor: the id of the last enterprise already loaded, or -1 when the list is
		// empty, so calling clearEnterprise first makes the request start from the top.
		int detailedId = -1;
		if (enterpriseDatas != null && enterpriseDatas.size() > 0) {
			detailedId = enterpriseDatas.get(enterpriseDatas.size() - 1)
					.getEnterpriseId();
		}
		resultProtocol.setDetailedId(detailedId);
		// Direction 2 (load more) is passed through; any other value is sent as 1.
		resultProtocol.setDetailedType(fangxiang == 2 ? fangxiang : 1);
		resultProtocol.setPageNumber(pageNumber);
		ManageConfig.getInstance().client.getEnterpriseList(resultProtocol);
	}

	/**
	 * 查询供需信息
	 * 
	 * @param flag
	 *            true:查看自己发布的; false:查看全部的供应或者求购
	 * @param type
	 *            供需类型, 0:供应, 1:求购, -1:所有
	 * @param fangxiang
	 *            2:加载更多, 其他值按-1处理
	 */
	public synchronized void query(boolean flag, int type, int cityId,
			int countyId, int townsId, String region, String keywords,
			int fangxiang, int classId) {
		if (fangxiang != 2) { // 只有加载更多时保留方向
			fangxiang = -1;
		}
		int countrySeatId = -1; // 区县、乡镇固定为-1
		int countrysideId = -1;
		int detailedId = -1; // 加载更多中用到的 ，最后一条数据的编号
		// 查询全部业务时
		if (!flag) {
			// 当前数据不为空时取最后一条
			if (businessItemData != null && businessItemData.size() > 0) {
				// A new filter must call clearBusiness first; otherwise the anchor from the
				// previous result makes the server continue after that result's last row.
				// Own-listing queries never send an anchor, and their reply replaces the own list
				// instead of appending.
				detailedId = businessItemData.get(businessItemData.size() - 1)
						.getDetailedId();
			}
		}
		// The reply to this request arrives at RurallistReceiver, which uses the reply's self flag
		// to pick the list it fills.
		BusinessListProtocol businessListProtocol = new BusinessListProtocol();
		businessListProtocol.setSelf(flag);
		businessListProtocol.setBusinessType(type);
		businessListProtocol.setDetailedType(fangxiang);
		businessListProtocol.setCityId(cityId);
		businessListProtocol.setDetailedId(detailedId);
		businessListProtocol.setGenreId(classId);
		businessListProtocol.setCountrySeatId(countrySeatId);
		businessListProtocol.setCountrysideId(countrysideId);
		businessListProtocol.setRegion(region);
		businessListProtocol.setKeywords(keywords);
		ManageConfig.getInstance().client.getBusinessList(businessListProtocol);
	}

	/**
	 * The three onload methods end a list's refresh and load-more indicators once a reply has been
	 * handled; they skip a list whose page has not been built, as in test mode.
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
	 * The three clear methods empty a backing list, redraw its adapter and turn load-more off
	 * until the next reply turns it back on; the empty list also resets the paging anchor to -1.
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
	 * 企业展示
	 * 
	 * @param inflater
	 * @return
	 */
	private View view4(LayoutInflater inflater) {
		// Enterprise page: pull-to-refresh stays off, and only EnterpriseListResultReceiver turns
		// load-more on, after a full page.
		View view = inflater.inflate(R.layout.enterprise_style, null);
		_EnterpriseView = (XListView) view
				.findViewById(R.id.listview_enterprise_style);
		_EnterpriseView.setPullRefreshEnable(false);
		_EnterpriseView.setPullLoadEnable(false);
		_EnterpriseView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// Direction 2 makes enterprise() anchor on the last loaded row, using the city and
				// county chosen in the filters.
				enterprise(enterpriseCityId, enterpriseCountyId, 2);
			}
		});
		enterpriseAdapter = new MyEnterpriseAdapter(context, enterpriseDatas, 1);
		_EnterpriseView.setAdapter(enterpriseAdapter);

		_EnterpriseCityLayout = (RelativeLayout) view
				.findViewById(R.id.experts_enterprise_city);
		_EnterpriseCountyLayout = (RelativeLayout) view
				.findViewById(R.id.experts_enterprise_county);
		_EnterpriseCityText = (TextView) view
				.findViewById(R.id.experts_enterprise_city_text);
		_EnterpriseCountyText = (TextView) view
				.findViewById(R.id.experts_enterprise_county_text);

		// Preselects the client's city in the enterprise filter and loads its counties; when no
		// entry matches, the label keeps its layout text and enterpriseCityId stays -1.
		try {
			int cityid = ManageConfig.getInstance().client.cityId;
			if (cityid != -1) {

				for (int i = 0; i < cityNameArrayList.size(); i++) {
					DataItem item = cityNameArrayList.get(i);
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
				// Set so that an empty reply to this user action shows a toast.
				showEnterpriseMsg = true;
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Old rows are cleared before the request so the new query has no
								// anchor; the county resets to -1 and its label to "区县", because
								// counties belong to the previously chosen city.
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

		_EnterpriseCountyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEnterpriseMsg = true;
				// Counties are reloaded for the current enterprise city each time the dialog
				// opens, so the dialog lists the counties of the city picked last.
				getCounty(enterpriseCityId);
				townsAdapter.notifyDataSetChanged();
				new AlertDialog.Builder(context).setTitle("请选择区县")
						.setAdapter(townsAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Clearing first makes the county-filtered request start from the
								// top of the list.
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

	/**
	 * Replaces the contents of townsArrayList with the cached counties of cityId while keeping the
	 * same list object, so the adapter stays bound; with no cached entry the list is left empty.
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
					townsArrayList
							.add(new DataItem(countyId, countyName));
				}
			}
		}

	}

	/**
	 * My-listings page; own listings come in one reply, so paging stays off and the load-more
	 * callback does nothing.
	 */
	private View view3(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.rural_business_business, null);
		TextView no_text1 = (TextView) view.findViewById(R.id.no_textView1);
		TextView no_text2 = (TextView) view.findViewById(R.id.no_textView2);
		no_text1.setText(ResourceUtils.getStringId(context, "business_message1_hint"));
		no_text2.setText(ResourceUtils.getStringId(context, "business_message2_hint"));
		_MybusinessView = (XListView) view
				.findViewById(R.id.listview_affairs_business);
		_MybusinessView.setPullRefreshEnable(false);
		_MybusinessView.setPullLoadEnable(false);
		_MybusinessView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
			}
		});
		myBusinessAdapter = new MyAffairsBusinessAdapter(context, myBusinessData);
		_MybusinessView.setAdapter(myBusinessAdapter);
		// The list is hidden while myBusinessData is empty; RurallistReceiver sets the visibility
		// again after each own-listings reply.
		if (myBusinessData.size() <= 0) {
			_MybusinessView.setVisibility(View.GONE);
		} else {
			_MybusinessView.setVisibility(View.VISIBLE);
		}
		return view;

	}

	private TextView _ReleaseTypeView;

	/**
	 * Publish form: text fields, type radio buttons, location and category selectors, a photo
	 * gallery and the submit button, all sharing one ReleaseOperation listener.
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
		_ReleaseNameEdit = (EditText) view.findViewById(R.id.release_name);// 标题
		_ReleaseMobileEdit = (EditText) view.findViewById(R.id.release_linkman);// 联系人姓名
		_ReleasePhoneEdit = (EditText) view
				.findViewById(R.id.release_linkman_number);// 联系人电话
		_ReleasePhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		_ReleaseCountyText = (TextView) view.findViewById(R.id.quxian);
		_ReleaseTownsText = (TextView) view.findViewById(R.id.xiangzhen);// 发布乡镇text
		_ReleaseCityText = (TextView) view.findViewById(R.id.release_city_content);
		_ReleaseTypeView = (TextView) view.findViewById(R.id.release_class_content);

		_ReleaseRequest = (RadioButton) view.findViewById(R.id.release_request);// 求购
		_ReleaseSupply = (RadioButton) view.findViewById(R.id.release_supply);// 供应
		_ReleaseSubmit = (Button) view.findViewById(R.id.submit);
		_ReleaseCountyLayout = (RelativeLayout) view
				.findViewById(R.id.release_quxian);
		_ReleaseTypeLayout = (RelativeLayout) view
				.findViewById(R.id.release_class);
		_ReleaseTownsLayout = (RelativeLayout) view
				.findViewById(R.id.release_xiangzhen);
		_ReleaseCityLayout = (RelativeLayout) view.findViewById(R.id.release_city);

		// The address field starts with the "useraddress" value saved in the login preferences, or
		// empty text.
		String useraddress = context.getSharedPreferences("loginFile",
				Context.MODE_PRIVATE).getString("useraddress", "");
		_ReleaseAddressEdit.setText(useraddress);

		// Preselects the client's city so releaseCityId is already set when the user submits
		// without opening the city dialog.
		try {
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

		// The gallery list must exist before the adapter below reads its size.
		initGalleryData();
		localButton = (Button) view.findViewById(R.id.local);
		photographButton = (Button) view.findViewById(R.id.photograph);
		_ImageGallery = (GalleryView) view
				.findViewById(R.id.business_myGallery);
		_ImageGallery.setAdapter(new UploadGalleryAdapter(context));
		_ImageGallery.setSelection(0);
		_ImageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// m_list includes the placeholder, so a size above 6 means six photos are already
				// there; for example, the placeholder plus six photos gives 7 and shows the limit
				// toast. Below the limit only the placeholder at position 0 opens the picker, and
				// taps on photos are ignored.
				if (m_list.size() > 6) {
					messageHandler.obtainMessage(0, "您最多可上传六张图片")
							.sendToTarget();
				} else {
					if (position != 0)
						return;
					new AlertDialog.Builder(context).setTitle("添加图片")
							.setItems(provinces, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent;
									switch (which) {
									case 0:
										// Camera route: create a temporary jpg under DangYuanRes,
										// remember its path, pass its file URI as the output and
										// start with request code 2, which onActivityResult
										// matches.
										intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										FileUtils utils = new FileUtils();
										File file;
										try {
											file = File.createTempFile(
													"camera",
													".jpg",
													utils.creatSDDir("DangYuanRes"));
											camera_picture_path = file.getPath();
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(file));
											startActivityForResult(intent, 2);
										} catch (IOException e) {
											e.printStackTrace();
										}
										break;
									case 1:
										// Gallery route: any image content, returned under request
										// code 1.
										intent = new Intent(
												Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										startActivityForResult(intent, 1);
										break;
									}

								}
							}).show();
				}

			}
		});
		// One listener serves the submit button, both photo buttons and the four selector rows,
		// choosing its action by view id.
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
	 * 供需信息
	 * 
	 * @return
	 */
	private View view1(LayoutInflater inflater) {
		// Listing page: a simple filter bar and an advanced search panel share this view, and only
		// one of them is visible at a time.
		View view = inflater.inflate(R.layout.rural_business_information, null);
		_BusinessView = (XListView) view
				.findViewById(R.id.listview_affairs_supplyrequest);
		_BusinessView.setPullRefreshEnable(false);
		_BusinessView.setPullLoadEnable(false);
		_BusinessView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {
				// Load-more repeats whichever filter produced the list: the advanced fields, with
				// the genre copied to the simple bar, when moreSearch is set, otherwise the simple bar.
				if (moreSearch) {
					String genre = _GenreText.getText().toString();
					String address = _MoreAddressEdit.getText().toString();
					String keywords = _MoreKeywordsEdit.getText().toString();
					int genreId = getGenre(genre);
					query(false, genreId, cityId, countyId, townsId, address,
							keywords, 2, selectClass);
				} else {
					String genre = _GenreText.getText().toString();
					query(false, getGenre(genre), cityId, selectXian, -1, "",
							"", 2, selectClass);
				}

			}
		});

		// The adapter wraps businessItemData, which RurallistReceiver appends to and the clear
		// methods empty.
		businessAdapter = new MyBusinessListAdapter(context, businessItemData);
		_BusinessView.setAdapter(businessAdapter);

		_GenreLayout = (RelativeLayout) view.findViewById(R.id.info_genre);
		_CountyLayout = (RelativeLayout) view.findViewById(R.id.info_region);
		_CityLayout = (RelativeLayout) view.findViewById(R.id.info_city);
		_TypeLayout = (RelativeLayout) view.findViewById(R.id.info_class);

		_CityText = (TextView) view.findViewById(R.id.info_city_textview);
		// Shows the client's city name on the simple bar's city label when it matches a loaded
		// city; the query's cityId itself was set in onCreate.
		try {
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

		// The page opens with the simple bar shown and the advanced panel hidden.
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
		_MoreSearchButton = (Button) view.findViewById(R.id.info_search_search);
		_MoreKeywordsEdit = (EditText) view
				.findViewById(R.id.info_search_guanjian);
		_MoreAddressEdit = (EditText) view.findViewById(R.id.address_editText);

		_BackButton = (Button) view.findViewById(R.id.back);
		_MoreGenreText = (TextView) view
				.findViewById(R.id.info_search_genre_text);
		_MorecountyText = (TextView) view
				.findViewById(R.id.info_search_xiangzhen_text);
		_MoreTypeText = (TextView) view.findViewById(R.id.info_search_class_text);
		_MoreCityText = (TextView) view.findViewById(R.id.info_search_city_text);
		// One listener handles every button and selector on this page, choosing its action by view
		// id.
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
	 * 将供应求购分类转换成int类型
	 * 
	 * @param genreName
	 * @return
	 */
	private int getGenre(String genreName) {
		// Maps a type label to the code query expects: "供应" gives 0, "求购" gives 1, and any other
		// text, including "所有", "不限" or blank text, gives -1.
		int type = -1;
		if (StringUtils.isNotBlank(genreName)) {
			if ("供应".equals(genreName)) {
				type = 0;
			} else if ("求购".equals(genreName)) {
				type = 1;
			}
		}
		return type;
	}

	/**
	 * Starts a new list holding only the add-image placeholder, which replaces the previous list
	 * and any photos it held.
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
	 * 得到发布选中的求购或者供应
	 * 
	 * @return
	 */
	private String getReleaseGenre() {
		// The new listing's type is read from the radio labels, so getGenre maps it to 0 or 1 only
		// when those labels read exactly "供应" or "求购"; otherwise the type becomes -1.
		return _ReleaseRequest.isChecked() ? _ReleaseRequest.getText()
				.toString() : _ReleaseSupply.getText().toString();
	}

	/**
	 * Checks the publish form in order and marks only the first failing field with a red error:
	 * title 3 to 15 characters, description not empty, contact name 2 to 6 characters, phone not
	 * empty. It returns true only when all four checks pass; a title "AB" has length 2 and stops
	 * at the first check.
	 */
	public boolean addUser() {
		boolean flag = false;
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.RED);// 采用颜色
		if (_ReleaseNameEdit.getText().toString().length() < 3
				|| _ReleaseNameEdit.getText().toString().length() > 15) {
			String eString = "3-15字";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			_ReleaseNameEdit.setError(spannableStringBuilder);
		} else if (_ReleaseContentEdit.getText().toString().length() <= 0) {
			String eString = "请填写您发布的详细信息";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			_ReleaseContentEdit.setError(spannableStringBuilder);
		} else if (_ReleaseMobileEdit.getText().toString().length() < 2
				|| _ReleaseMobileEdit.getText().toString().length() > 6) {
			String eString = "2-6字，只能填写汉字或字母";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			_ReleaseMobileEdit.setError(spannableStringBuilder);
		} else if (_ReleasePhoneEdit.getText().toString().length() <= 0) {
			String eString = "请输入联系电话";
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			_ReleasePhoneEdit.setError(spannableStringBuilder);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches decode the image, add it to the gallery preview, write a PNG copy under
		// DangYuanRes with a random UUID name and pass that path to upfileHhandler with upload
		// kind 0; the uploaded URL later reaches pictureList.
		Cursor cursor = null;
		switch (requestCode) {
		case 1:
			try {
				// Request 1 does not look at resultCode; when data is null this line throws, and
				// the outer catch prints the error while the finally block still closes the
				// cursor.
				Uri uri = data.getData();
				cursor = context.getContentResolver().query(uri, null, null,
						null, null);
				cursor.moveToFirst();
				// The local path comes from the MediaStore DATA column of the chosen item, so the
				// cursor must be on its first row first.
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				Bitmap cameraBitmap = ImageUtils.getimage(path);
				previewBitmap(cameraBitmap);
				FileUtils fileUtils = new FileUtils();
				fileUtils.creatSDDir("DangYuanRes");
				File file1 = null;
				try {
					file1 = fileUtils.createFileInSDCard(UUID.randomUUID()
							.toString() + ".png", "DangYuanRes");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (file1 != null) {
					try {
						FileOutputStream out = new FileOutputStream(file1);
						if (cameraBitmap.compress(Bitmap.CompressFormat.PNG,
								100, out)) {
							out.flush();
							out.close();
						}
						// The message carries the absolute path of the PNG copy, not the original
						// picture, and arg1 0 marks it as a listing photo for
						// UpFileResultReceiver.
						Message msg = Message.obtain();
						msg.obj = file1.getAbsolutePath();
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
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 2:
			// -1 is Activity.RESULT_OK, so a cancelled capture or a missing path skips the
			// processing.
			if (resultCode == -1 && camera_picture_path != null
					&& !camera_picture_path.trim().equals("")) {
				// The camera wrote to camera_picture_path, which was set before the capture
				// started, so the image is read from that file.
				Bitmap cameraBitmap = ImageUtils.getimage(camera_picture_path);
				previewBitmap(cameraBitmap);
				FileUtils fileUtils = new FileUtils();
				fileUtils.creatSDDir("DangYuanRes");
				File file1 = null;
				try {
					file1 = fileUtils.createFileInSDCard(UUID.randomUUID()
							.toString() + ".png", "DangYuanRes");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (file1 != null) {
					try {
						FileOutputStream out = new FileOutputStream(file1);
						if (cameraBitmap.compress(Bitmap.CompressFormat.PNG,
								100, out)) {
							out.flush();
							out.close();
						}
						Message msg = Message.obtain();
						msg.obj = file1.getAbsolutePath();
						msg.arg1 = 0;
						upfileHhandler.sendMessage(msg);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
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
	 * 发布按钮点击事件监听器
	 */
	private class ReleaseOperation implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.submit:
				// Without a network, a toast with the network_not_hint text is posted and nothing
				// is sent.
				if (Network.checkNetWork(context)) {
					if (addUser()) {
						// The progress dialog stays up until RreleaseResultReceiver closes it when
						// the server answers.
						Util.startProgressDialog(context, false, true,
								null);
						String title = _ReleaseNameEdit.getText().toString();
						String content = _ReleaseContentEdit.getText()
								.toString();
						String mobile = _ReleasePhoneEdit.getText().toString();
						String releaseName = _ReleaseMobileEdit.getText()
								.toString();
						String address = _ReleaseAddressEdit.getText()
								.toString();
						int genreId = getGenre(getReleaseGenre());
						// pictureList is copied at this moment into the request, so only uploads
						// that have already answered are included.
						int size = pictureList.size();
						String dateString = newDate();
						String[] pictures = new String[size];
						for (int i = 0; i < size; i++) {
							pictures[i] = pictureList.get(i);
						}
						BusinessReleaseProtocol businessReleaseProtocol = new BusinessReleaseProtocol();
						businessReleaseProtocol.setReleaseType(genreId);
						businessReleaseProtocol.setReleaseDate(dateString);
						businessReleaseProtocol.setReleaseContent(content);
						businessReleaseProtocol.setReleasePictures(pictures);
						businessReleaseProtocol.setReleaseHead(null);
						businessReleaseProtocol.setReleaseMobile(mobile);
						businessReleaseProtocol.setReleaseName(releaseName);
						businessReleaseProtocol.setReleaseOrganize(null);
						businessReleaseProtocol.setReleaseTitle(title);
						// The location and category ids are whatever the selectors last set, and
						// -1 when a selector was never used; the city may also be preset by view2.
						businessReleaseProtocol
								.setCountrySeatId(releaseCountyId);
						businessReleaseProtocol.setCountrysideId(releaseTownsId);
						businessReleaseProtocol.setCategoryId(releaseTypeId);
						businessReleaseProtocol.setCountryCityId(releaseCityId);
						businessReleaseProtocol.setAddress(address);
						ManageConfig.getInstance().client
								.sendBusinessRelease(businessReleaseProtocol);
					}
				} else {
					int stringId = ResourceUtils.getStringId(context,
							"network_not_hint");
					messageHandler.obtainMessage(0, getString(stringId))
							.sendToTarget();
				}
				break;
			case R.id.local:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
				break;
			case R.id.photograph:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				FileUtils fileUtils = new FileUtils();
				File file;
				try {
					file = File.createTempFile("camera", ".jpg",
							fileUtils.creatSDDir("DangYuanRes"));
					camera_picture_path = file.getPath();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 2);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			case R.id.release_class:
				new AlertDialog.Builder(context).setTitle("请选择商品类型")
						.setAdapter(releaseTypeAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								DataItem item = releaseTypeAdapter.getItem(which);
								_ReleaseTypeView.setText(item.name);
								releaseTypeId = item.id;
								// The id is also kept as the view's tag next to releaseTypeId.
								_ReleaseTypeView.setTag(releaseTypeId);
							}
						}).setNegativeButton("", null).show();
				break;
			case R.id.release_city:
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(releaseCityAdapter,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										DataItem item = releaseCityAdapter
												.getItem(which);
										_ReleaseCityText.setText(item.name);
										// The chosen city's id is kept both in releaseCityId,
										// which the submit action sends, and in the label's tag.
										releaseCityId = item.id;
										_ReleaseCityText.setTag(releaseCityId);
									}
								}).setNegativeButton("", null).show();
				break;
			}
		}
	}

	private class InfoBntClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_genre:
				// Using the simple bar ends advanced mode, so later load-more calls use the simple
				// filter.
				moreSearch = false;
				new AlertDialog.Builder(context).setTitle("请选择类型")
						.setItems(infoGenre, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// The list is cleared before the query so paging starts again from
								// the top under the new type.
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
								// The new city replaces the shared cityId that later load-more
								// calls also use; the request sends county -1 because counties
								// belong to a specific city.
								cityId = item.id;
								int genreId = getGenre(genre);
								showBusinessMsg = true;
								query(false, genreId, cityId, -1, -1, "", "",
										-1, selectClass);
							}
						}).setNegativeButton("", null).show();
				break;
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
								// The new category is stored in selectClass before the list is
								// cleared and queried, so load-more keeps it.
								clearBusiness();
								int genreId = getGenre(genre);
								showBusinessMsg = true;
								query(false, genreId, cityId, item.id, -1, "", "",
										-1, selectClass);
							}
						}).setNegativeButton("", null).show();
				break;
			case R.id.search:
				// Opening the advanced panel clears its fields and resets the shared filter ids,
				// so an advanced search starts with no city (-1 here, not -99), county, town or
				// category.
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
			// 返回 closes the advanced panel and shows the simple bar again.
			case R.id.back:
				// Only the panels are swapped; the list and the filter ids keep their current
				// values.
				_SearchLayout.setVisibility(View.VISIBLE);
				_MoreSearchLayout.setVisibility(View.GONE);
				break;
			case R.id.info_search_genre:
				new AlertDialog.Builder(context).setTitle("请选择类型")
						.setItems(infoGenre, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Only the label changes here; the search action converts it to a
								// type code with getGenre.
								_MoreGenreText.setText(infoGenre[which]);
							}
						}).setNegativeButton("", null).show();
				break;
			case R.id.info_search_class:
				// This dialog uses releaseTypeAdapter, which has no "所有" entry; until a category
				// is chosen, selectClass keeps the -1 set when the panel opened.
				new AlertDialog.Builder(context).setTitle("请选择商品类型")
						.setAdapter(releaseTypeAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								DataItem item = releaseTypeAdapter.getItem(which);
								_MoreTypeText.setText(item.name);
								selectClass = item.id;
							}
						}).setNegativeButton("", null).show();
				break;
			case R.id.info_search_city:
				new AlertDialog.Builder(context).setTitle("请选择市州")
						.setAdapter(cityAdapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// The item is read from cityNameArrayList by index, which is the
								// same list cityAdapter shows.
								DataItem item = cityNameArrayList.get(which);
								_MoreCityText.setText(item.name);
								cityId = item.id;
							}
						}).setNegativeButton("", null).show();
				break;
			case R.id.info_search_search:
				if (Network.checkNetWork(context)) {
					// Advanced mode is marked before the query so load-more repeats the advanced
					// fields, then the simple bar returns and the old rows are cleared so paging
					// starts again.
					moreSearch = true;
					moreSearch = true;
					showBusinessMsg = true;
					_SearchLayout.setVisibility(View.VISIBLE);
					_MoreSearchLayout.setVisibility(View.GONE);
					clearBusiness();
					String genre = _MoreGenreText.getText().toString();
					String address = _MoreAddressEdit.getText().toString();
					String keywords = _MoreKeywordsEdit.getText().toString();
					int genreId = getGenre(genre);
					// "供应" and "求购" are copied to the simple bar unchanged; any other choice (-1)
					// is shown there as "所有".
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
					query(false, genreId, cityId, countyId, townsId, address,
							keywords, -1, selectClass);

					// The advanced labels are copied to the simple bar, with "不限" shown as the
					// placeholders "市州" and "商品类别", and then the advanced labels are reset.
					String city = _MoreCityText.getText().toString();
					_CityText.setText(city.equals("不限") ? "市州" : city);
					String search = _MoreTypeText.getText().toString();
					_TypeText.setText(search.equals("不限") ? "商品类别" : search);

					_MorecountyText.setText("不限");
					_MoreGenreText.setText("不限");
					_MoreCityText.setText("不限");
					_MoreTypeText.setText("不限");
				} else {
					Toast.makeText(context, R.string.network_not_hint,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Appends the photo after the placeholder and installs a new adapter, so the gallery redraws
	 * with the added item.
	 */
	private void previewBitmap(Bitmap bmp) {
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, bmp);
		m_list.addLast(map);

		_ImageGallery.setAdapter(new UploadGalleryAdapter(context));
	}

	/**
	 * Timestamp in the pattern yyyy-MM-dd HH:mm:ss:SSS, with milliseconds after a colon, using the
	 * default locale and time zone.
	 */
	public String newDate() {
		Date nowTime = new Date();
		String pattern = "yyyy-MM-dd HH:mm:ss:SSS";
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		String time = SDF.format(nowTime);
		return time;
	}

	private RurallistReceiver rurallistReceiver = new RurallistReceiver();

	private void registerRuralReceiver() {
		IntentFilter filter = new IntentFilter();
		// Listing replies for both the all-listings and own-listings queries arrive under this
		// action.
		filter.addAction("cn.com.midelia.rueallist.result");
		registerAppReceiver(rurallistReceiver, filter);
	}

	/**
	 * From API 33 on, registration passes RECEIVER_NOT_EXPORTED, so only broadcasts sent from
	 * within this app reach the receiver; earlier releases use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	private void releaseRegisterRuralReceiver() {
		context.unregisterReceiver(rurallistReceiver);
	}

	/**
	 * what 0 shows obj as a short toast when it is non-blank and context is set; what 1 shows the
	 * fixed "暂无更多数据" text.
	 */
	private Handler messageHandler = new Handler() {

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
					ToastUtils
							.showShortToast(context, "暂无更多数据");
				}
				break;
			}
		}
	};

	/**
	 * Used after a successful publish or a change broadcast: clears both lists and queries them
	 * again from the top. The all-listings query uses -99, the "所有" city id, and not the current
	 * cityId, and the simple-bar labels are left unchanged.
	 */
	private Handler refreshBusiness = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			clearBusiness();
			clearMybusiness();
			if (!isTest) {
				query(true, -1, -1, -1, -1, "", "", -1, -1);
			}
			query(false, -1, -99, -1, -1, "", "", -1, -1);
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All five unregister calls share one try block, so an exception in one skips the calls
		// listed after it.
		try {
			releaseEnterpriseListReceiver();
			releaseRegisterRuralReceiver();
			relaseRegisterUpFileResultReceiver();
			relaseRegisterRreleaseResultReceiver();
			releaseBusinessChangeReceiver();
		} catch (Exception e) {
		}
		// Stops upLoadService through the intent upfileHhandler built last; if no upload was
		// started, intent is null and nothing is stopped.
		try {
			if (intent != null) {
				context.stopService(intent);
			}
		} catch (Exception e) {
		}
	}

	private class RurallistReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean listResult;
			// The same action carries both kinds of reply; isSelf decides whether the rows go to
			// the own list or the all-listings list.
			BusinessListResultProtocol resultProtocol = (BusinessListResultProtocol) intent
					.getSerializableExtra("businessRelease");
			if (resultProtocol != null) {
				BusinessItemProtocol[] itemProtocols = resultProtocol
						.getBusinessItemProtocols();
				listResult = resultProtocol.isSelf();
				if (listResult) {
					// Own listings are replaced as a whole, because own queries never page.
					myBusinessData.clear();
					if (itemProtocols != null) {
						for (int i = 0; i < itemProtocols.length; i++) {
							// Each icon URL passes through UrlUtil.checkUrl before the row is
							// stored.
							itemProtocols[i].setDetailedIcon(UrlUtil
									.checkUrl(itemProtocols[i].getDetailedIcon()));
							myBusinessData.add(itemProtocols[i]);
						}
					}
					myBusinessAdapter.notifyDataSetChanged();
					int i = myBusinessData.size() <= 0 ? View.GONE : View.VISIBLE;
					_MybusinessView.setVisibility(i);
					onloadMybusiness();
				} else {
					if (itemProtocols != null) {
						int count = itemProtocols.length;
						if (_BusinessView != null) {
							// A full page means more rows may exist: 20 rows turn load-more on,
							// while 13 turn it off.
							_BusinessView.setPullLoadEnable(count == pageNumber);
						}
						if (count == 0) {
							// An empty reply shows a toast only when a user action triggered the
							// query; the startup queries stay silent.
							if (showBusinessMsg) {
								ToastUtils.showShortToast(context,
										"暂无更多数据");
							}
						} else {
							for (int i = 0; i < itemProtocols.length; i++) {
								itemProtocols[i].setDetailedIcon(UrlUtil
										.checkUrl(itemProtocols[i]
												.getDetailedIcon()));
								businessItemData.add(itemProtocols[i]);
							}
						}
						businessAdapter.notifyDataSetChanged();
					}
					// Cleared after every all-listings reply, so the next silent query does not
					// inherit a pending toast.
					showBusinessMsg = false;
					onloadBusiness();
				}
			}

		}
	}

	private RreleaseResultReceiver releaseResultReceiver = new RreleaseResultReceiver();

	private void registerRreleaseResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.releaseresult.result");
		registerAppReceiver(releaseResultReceiver, filter);
	}

	private void relaseRegisterRreleaseResultReceiver() {
		context.unregisterReceiver(releaseResultReceiver);
	}

	private class RreleaseResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed first, so it goes away on both success and failure.
			Util.closeProgressDialog();
			BusinessReleaseResultProtocol resultProtocol = (BusinessReleaseResultProtocol) intent
					.getSerializableExtra("releaseResult");
			// errorId 0 is the only value treated as success; any other value shows the retry
			// message and keeps the form as it is.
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
				// The gallery returns to just the placeholder, dropping the previews of the
				// published listing.
				if (_ImageGallery != null) {
					m_list.remove();
					initGalleryData();
					_ImageGallery.setAdapter(new UploadGalleryAdapter(context));
				}
				if (_ReleaseAddressEdit != null) {
					_ReleaseAddressEdit.setText("");
				}
				// Location and category go back to -1 with "不限" and "其它大类" labels; unlike view2,
				// the city is not preset to the client's city again.
				_ReleaseCountyText.setText("不限");
				releaseCountyId = -1;
				_ReleaseTownsText.setText("不限");
				releaseTownsId = -1;
				_ReleaseCityText.setText("不限");
				releaseCityId = -1;
				releaseTypeId = -1;
				_ReleaseTypeView.setText("其它大类");
				// pictureList is cleared so the next listing does not carry this listing's photo
				// URLs.
				pictureList.clear();
				// The lists are refreshed so the new listing shows up in them.
				refreshBusiness.obtainMessage().sendToTarget();
			} else {
				messageHandler.obtainMessage(0, "信息提交失败,请稍后重试").sendToTarget();
			}

		}
	}

	private class UpFileResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int upType = intent.getIntExtra("uptype", -1);
				String resultUrl = intent.getStringExtra("resulturl");
				if (StringUtils.isNotBlank(resultUrl)) {
					// Only upload kind 0, the photos sent from this screen, is collected; blank
					// URLs are ignored.
					if (upType == 0) {
						pictureList.add(resultUrl);
					}

				}
			}
		}
	}

	private UpFileResultReceiver upFileResultReceiver = new UpFileResultReceiver();

	private void registerUpFileResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.upfile.result");
		registerAppReceiver(upFileResultReceiver, filter);
	}

	private void relaseRegisterUpFileResultReceiver() {
		context.unregisterReceiver(upFileResultReceiver);
	}

	private BusinessChangeReceiver businessChangeReceiver = new BusinessChangeReceiver();

	private void registerBusinessChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.business.change.result");
		registerAppReceiver(businessChangeReceiver, filter);
	}

	private void releaseBusinessChangeReceiver() {
		context.unregisterReceiver(businessChangeReceiver);
	}

	private class BusinessChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Any broadcast under this action triggers a full refresh of both listing lists
				// through refreshBusiness.
				String message = intent.getStringExtra("message");
				Message msg = Message.obtain();
				msg.obj = message;
				refreshBusiness.sendMessage(msg);
			}
		}
	}

	private EnterpriseListResultReceiver enterpriseListResultReceiver = new EnterpriseListResultReceiver();

	private void registerEnterpriseListReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.enterpriselist.result");
		registerAppReceiver(enterpriseListResultReceiver, filter);
	}

	private void releaseEnterpriseListReceiver() {
		context.unregisterReceiver(enterpriseListResultReceiver);
	}

	private class EnterpriseListResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BusinessEnterpriseListResultProtocol resultProtocol = (BusinessEnterpriseListResultProtocol) intent
					.getSerializableExtra("enterpriselist");
			// A missing result toasts only after a user action and leaves the list unchanged.
			if (resultProtocol == null) {
				if (showEnterpriseMsg) {
					ToastUtils.showShortToast(context, "暂无更多数据");
				}
			} else {
				BusinessEnterpriseItemProtocol[] itemProtocols = resultProtocol
						.getBusinessEnterpriseItemProtocols();
				int count = itemProtocols.length;
				if (_EnterpriseView != null) {
					// Same rule as the listings: exactly pageNumber rows turn load-more on.
					_EnterpriseView.setPullLoadEnable(count == pageNumber);
				}
				if (count == 0) {
					if (showEnterpriseMsg) {
						ToastUtils.showShortToast(context, "暂无更多数据");
					}
				} else {
					for (int i = 0; i < count; i++) {
						enterpriseDatas.add(itemProtocols[i]);
					}
				}
				enterpriseAdapter.notifyDataSetChanged();
			}
			// The flag is cleared after every reply, empty or not, and the list indicators are
			// stopped.
			showEnterpriseMsg = false;
			onloadEnterprise();
		}
	}

	private class UploadGalleryAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context myContext;

		public UploadGalleryAdapter(Context c) {
			myContext = c;
		}

		public int getCount() {
			return m_list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new 96 by 96 pixel ImageView on each call without reusing convertView;
		 * mGalleryItemBackground holds the int default 0, and passing 0 to setBackgroundResource
		 * removes any background.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(myContext);
			Bitmap bitmap = m_list.get(position).get(IMAGE);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}

	/**
	 * 标题栏的点击事件
	 * 
	 */
	private class myOnClickListener implements View.OnClickListener {
		/**
		 * Pager index that this tab selects.
		 */
		int index = 0;

		public myOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// The strip is scrolled first, and switching the page then triggers onPageSelected,
			// which updates the tab highlights.
			scroll(v);
			tabViewPager.setCurrentItem(index);
		}

	};

	/**
	 * Scrolls the tab strip so the tapped tab ends up centred. With a screen 1080 px wide and a
	 * fully visible 200 px tab whose left edge is at x 700, the offset is 700 + 100 - 540 = 260 px
	 * to the right. A tab clipped on its left by 50 px gives -(440 + 50) = -490 px. Any other
	 * visibility gives 0.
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
			if (rect.left > 0 && rect.right == viewW) {
				scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
			} else if (rect.left == 0 && rect.right == viewW || rect.left == 0
					&& rect.right < viewW) {
				scrollValue = hScreen[0] + viewW / 2 - tempScreenW / 2;
			}
			Message message = new Message();
			message.what = 1;
			message.obj = String.valueOf(scrollValue);
			// The offset is applied 300 ms later through horizontalHandler, followed by a what-0
			// message at 500 ms.
			horizontalHandler.sendMessageDelayed(message, 300);
			horizontalHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * 标题栏的切换
	 * 
	 */
	private class myOnPageChangeListener extends FocuOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The page position maps to a tab: 0 is _Button01 and 2 and 3 are _Button03 and
			// _Button04, while 1 is _Button02 normally but _Button04 in test mode, where only two
			// pages exist.
			switch (position) {
			case 0:
				scroll(_Button01);
				_Button01.setBackgroundResource(R.drawable.sonfontbg1);
				_Button01.setTextColor(Color.parseColor("#F8F9FA"));
				// In test mode the only other page is 1, so only _Button04 can need its highlight
				// removed.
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
				break;
			}
			// Stored last so that the next page change knows which tab to reset.
			currIndex = position;
		}

	}

}
