/*
 * Shows the home screen of the app: a city label with a dropdown, a weather strip, a paged grid of
 * menu icons with a dot indicator, and a city chooser with county lists that open under each row.
 * Requests go out through the shared IMClient held by ManageConfig, such as changeCity,
 * getCountrySeat and getVersion. Their results come back as broadcasts, and inner receivers handle
 * them by rebuilding the grid, the weather, the county list or an update prompt. The receivers and
 * click listeners share the selection state held in selectCityId, oldTextView, oldGridView and
 * oldItemView. onCreate must find the views and build the popups before it registers the
 * receivers, and initTest runs last so its requests are answered with those receivers in place.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.ChildrenAdapter;
import cn.com.midelia.dangyuan.base.MyCityAdapter;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherItemProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.server.UpdataVersionService;
import cn.com.midelia.dangyuan.slidingmenu.activity.SlidingMenuActivity;
import cn.com.midelia.dangyuan.utils.DisplayUtil;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.MyGridView;
import cn.com.midelia.dangyuan.widget.ScrollLayout;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.data.CacheData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHomeActivity extends BaseActivity {
	private static final String Tag = "MyHomeActivity";
	private Activity context;
	private TextView cityTV;// 城市名称
	private ImageView westherIV;// 天气在的ID
	private TextView temperatureTV;
	private TextView greaorianTV, lunarTV;
	private SharedPreferences.Editor editor;
	private RadioGroup radioGroup;// 主页下面的控件
	private ScrollLayout scrollLayout;
	/**
	 * Menu items from the last successful lookup in initFilterHome; null until then and again
	 * after onDestroy.
	 */
	MainMenuItemProtocol mainMenuItemProtocols[] = null;
	RecommendProtocol recommendProtocol = new RecommendProtocol();
	/**
	 * Download link from the last version result; the upgrade button of the update dialog reads it
	 * when pressed.
	 */
	private String url = "";
	/**
	 * Backs myCityAdapter in the dropdown popup; the city label opens the popup only while this
	 * list is non-empty.
	 */
	ArrayList<CityItem> cityItemList = new ArrayList<CityItem>();
	/**
	 * One hidden county grid per row of three city labels, added in row order, so the grid under
	 * label index n is gridViews.get(n / 3).
	 */
	private ArrayList<MyGridView> gridViews = new ArrayList<MyGridView>();
	/**
	 * Every city label in creation order, each tagged with its CityItem; a non-empty list means
	 * the chooser has already been built.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/**
	 * selectCityId is the city or county now chosen, -1 for none; clicking the label of the
	 * already selected city opens its counties instead of switching. changeCityId comes from the
	 * launching intent and is -1 when absent.
	 */
	private int selectCityId = -1,changeCityId = -1;// 选中城市的ID
	/**
	 * Highlighted cell in a county grid; cleared when a different city label is picked, so the
	 * next county click has nothing to un-highlight.
	 */
	private View oldItemView;
	/**
	 * Latest version number reported by the server, compared with the installed version in
	 * VersionResultReceiver.
	 */
	private int version = 100;// 初始化版本号
	private SharedPreferences preferences;
	int isTrue = 1;
	private int cityId;
	private PopupWindow mPopupWindow;
	private ImageView _cityBack;
	private ScrollView _cityScrollView;
	private View oldTextView;
	private MyGridView oldGridView;
	private RelativeLayout _cityRelative;
	/**
	 * True while a county request made from a label click is outstanding; CountrySeatReceiver acts
	 * only while it is set and clears it, so other county replies are ignored.
	 */
	private boolean clickCity = false;
	/**
	 * Set by CityChangeReceiver after it clicks a label; the next click on the selected label
	 * clears it instead of opening the county list.
	 */
	private boolean isCityChange = false;
	private boolean cityChangeType = false;
	/**
	 * Screen density, passed to DisplayUtil.dip2px for every dp-based size here.
	 */
	private float scale;
	/**
	 * Hint banner above the chooser; hidden when a county grid opens or the user closes it, and
	 * the "showcityhint" preference remembers the close.
	 */
	private View _CityShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list; onDestroy removes it.
		ApplicationEx.getInstance().addActivity(this);
		context = MyHomeActivity.this;
		int layoutId = ResourceUtils.getLayoutId(context, "activity_myhome");
		this.setContentView(layoutId);
		// Publishes this activity through the static ManageConfig.activity field before the client
		// is looked up.
		ManageConfig.activity = this;
		// The client is created only once and then reused, so a client built earlier by another
		// screen is kept.
		if(ManageConfig.getInstance().client == null)//获取与客户端连接
			ManageConfig.getInstance().client = new IMClient(ManageConfig.getInstance(),this);
		scale = this.getResources().getDisplayMetrics().density;
		// The "loginFile" preferences are also read and written by the version receiver, the back
		// key handler and the snapToScreen lookup.
		preferences = this.getSharedPreferences("loginFile", Activity.MODE_PRIVATE);//获取当前登录用户的信息
		editor = preferences.edit();
		cityId = preferences.getInt("cityid", -1);//城市信息ID
		if(getIntent() != null)
		{
			// Stays -1 when the intent has no extra; CityReceiver then falls back to the city id
			// in the login result.
			changeCityId = getIntent().getIntExtra("changecityid", -1);
		}
		// Views must be found and both popups built before the receivers are registered, because
		// every receiver writes to cityTV, radioGroup, scrollLayout or the chooser views.
		initial();
		initPopupWin();
		initUI();
		registerMainMenu();
		registerCityReceiver();
		registerWeathreReceiver();
		registerVersionResultReceiver();
		registerCountrySeatReceiver();
		registerCityChangeReceiver();
		initPopupWindow();
		// Runs last so that the city result broadcast and the version request are answered while
		// the receivers above are already registered.
		initTest();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The menu receiver is only live while the screen is in front; onResume registers it
			// again. Unregistering a receiver that is not registered throws, and the catch ignores
			// that.
			releaseRegisterMainMenuReceiver();
		} catch (Exception e) {
		}
	}// onPause()

	@Override
	protected void onResume() {
		super.onResume();
		try {
			registerMainMenu();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationEx.getInstance().removeActivity(this);
		Log.i(Tag, "MyHomeActivity.onPause");
		try {
			// If any unregister call throws, the rest of the clean-up is skipped and the exception
			// is ignored; the finally block still runs.
			releaseRegisterCityReceiver();
			releaseRegisterWeatherReceiver();
			RelaseRegisterVersionResultReceiver();
			unregisterCityChangeReceiver();
			unregisterCountrySeatReceiver();
			if (this.mPopupWindow != null) {
				this.mPopupWindow = null;
			}
			if (this.mPopup != null) {
				this.mPopup = null;
			}
			if (this.mainMenuItemProtocols != null) {
				this.mainMenuItemProtocols = null;
			}
			if (myCityAdapter != null) {
				this.myCityAdapter = null;
			}
			this.cityTV = null;
			this.westherIV = null;
			this.temperatureTV = null;
			this.greaorianTV = null;
			this.lunarTV = null;
			if (this.cityItemList != null) {
				this.cityItemList = null;
			}
			
			cityChangeType = false;
			this.cityId = -1;
			
			this.scrollLayout = null;
			this.radioGroup = null;
			this.recommendProtocol = null;
			this.preferences = null;
			this.handler = null;
		} catch (Exception e) {
		} finally {
			// Runs whether or not the clean-up threw, asks for a garbage collection and then ends
			// the whole process with System.exit(0), taking every other activity in it along.
			Runtime.getRuntime().gc();
			System.exit(0);
		}
	}

	private void initTest(){
		// Sends the first requests: the main city result broadcast from SendReceiver, and a
		// version request through the client whose reply is handled as a version result.
		SendReceiver.broadcastMainCityResult();
		ManageConfig.getInstance().client.getVersion(new VersionProtocol());
	}

	MyCityAdapter myCityAdapter;
	/**
	 * Builds the dropdown city list, 200px wide and as tall as its content, backed by
	 * cityItemList. Picking a city other than ManageConfig's current one sets version_update to 1,
	 * sends changeCity and shows a progress dialog; picking the same city only changes the label.
	 * The popup is dismissed in both cases.
	 */
	private void initPopupWin() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载弹出窗口的布局
		View view = inflater.inflate(R.layout.popup_city, null);
		// 窗口的宽度
		int popupWidth = 200;
		// 窗口的高度
		int popupHeight = LayoutParams.WRAP_CONTENT;
		// 创建一个PopupWindow
		// 参数1是PopupWindow的视图, 参数2是宽, 参数3是高
		mPopupWindow = new PopupWindow(view, popupWidth, popupHeight);
		
		// 设置PopupWindow窗口背景
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.wb_bg_cfloat));
		// 设置PopupWindow是否能响应外部点击事件
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的显示和消失动画
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 设置PopupWindow是否能响应点击事件
		mPopupWindow.update();
		// Touchable and focusable so the list takes item clicks and the back key closes the popup
		// before the activity sees it.
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		ListView _cityListView = (ListView) view.findViewById(R.id.listView12);
		_cityListView.setSelection(0);
		myCityAdapter = new MyCityAdapter(cityItemList, this);
		_cityListView.setAdapter(myCityAdapter);
		_cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CityItem cityItem = cityItemList.get(position);
				// Compares against the global city in ManageConfig, not against selectCityId,
				// which may hold a county id.
				int oldCityId = ManageConfig.getInstance().cityId;
				int newCityId = cityItem.cityId;
				cityTV.setText(cityItem.cityName);
				if (oldCityId != newCityId) {
					
					// 请求道对应城市的信息
					SharedPreferences.Editor vupdate = preferences.edit();
					// Writing 1 here means VersionResultReceiver will not prompt, because it shows
					// the update dialog only when this value is 0.
					vupdate.putInt("version_update", 1);
					vupdate.commit();
					isTrue = 1;
					ManageConfig.getInstance().client.changeCity(newCityId,
							cityItem.dataSourceId, cityItem.weatherCode);
					cityChangeType = true;
					Util.startProgressDialog(MyHomeActivity.this, false, true,
							null);
				}
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				
			}
		});
	}

	public void initial() {
		// Resets the global status flag; both exit paths set it to 0 again.
		ManageConfig.getInstance().ANDROID_STATUS = 0;

		cityTV = (TextView) findViewById(R.id.myhome_city);
		cityTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only when there are cities to show and the popup is not already open,
				// anchored under the label and shifted 50px to the left.
				if (cityItemList.size() != 0) {
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAsDropDown(cityTV, -50, 0);
					}
				}
			}
		});
		temperatureTV = (TextView) findViewById(R.id.temperature);
		greaorianTV = (TextView) findViewById(R.id.gregorian);
		lunarTV = (TextView) findViewById(R.id.lunar);
		westherIV = (ImageView) findViewById(R.id.weather);
		View _weatherView = findViewById(R.id.myhome_weather_layout);
		// Tapping anywhere in the weather area opens WeatherActivity.
		_weatherView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _Intent = new Intent(MyHomeActivity.this, WeatherActivity.class);
				startActivity(_Intent);
			}
		});
	}

	/**
	 * 初始化UI控件
	 */
	private void initUI() {
		// 得到屏幕宽度的像素值
		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int menuHeight = width / 4 * 3 +width / 30 + 10;
		// Three quarters of the screen width; for a 1080px screen this is 810px, so the dot layout
		// below becomes 810px plus 16dp tall.
		int tempScrollHeight = width / 4 * 3;
		// 显示图标的区域
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutID);
		// 显示图标的区域的高度
		int height = getResources().getDimensionPixelSize(R.dimen.menu_height);
		int heightTemp = getResources().getDimensionPixelSize(
				R.dimen.linear_height);
		// Keeps the checked dot in step with the page shown; ScreenChange relies on each dot's id
		// being its page index.
		scrollLayout.setOnScreenChangedListener(new ScreenChange());
		// 底部显示点点点的控件linear_ye_ma
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_ye_ma);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = DisplayUtil.dip2px(16, scale) + tempScrollHeight;
		layout.setLayoutParams(params);
		radioGroup = (RadioGroup) findViewById(VersionTools.getIdByName(this,
				"radio_group", "id"));
		// Starts with no dots and nothing checked; check(-1) clears any selection in the group.
		radioGroup.removeAllViews();
		radioGroup.check(-1);
		_cityScrollView = (ScrollView) this.findViewById(VersionTools.getIdByName(this, "home_scrollview", "id"));
		_cityRelative = (RelativeLayout) this.findViewById(VersionTools.getIdByName(context, "homecity_relative", "id"));
		_cityBack = (ImageView) this.findViewById(VersionTools.getIdByName(context, "homecity_back", "id"));
		
		// Defaults to true, so the banner shows until the user closes it once.
		boolean showHint = PreferencesUtils.getBoolean(context, "showcityhint", true);
		
		 _CityShow = this.findViewById(R.id.cityshow_relativelayout);
		 if(!showHint)
			 _CityShow.setVisibility(View.GONE);
		View _CloseView = findViewById(ResourceUtils.getId(context, "close_linearlayout"));
		if(_CloseView!=null)
		{
			_CloseView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(_CityShow != null)
					{
						_CityShow.setVisibility(View.GONE);
					}
					// Stored as false for good, which also stops the back arrow in the chooser
					// from showing the banner again.
					PreferencesUtils.putBoolean(context, "showcityhint", false);
					
				}
			});
		}
	}
	
	/**
	 * 根据城市的ID过滤应用信息
	 */
	public void initFilterHome() {
		
		// Screen width in pixels, used for the grid column width and the size of each dot.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Old pages and dots are removed first, so a repeated menu broadcast replaces the grid
		// instead of adding to it.
		radioGroup.removeAllViews();
		radioGroup.check(-1);
		scrollLayout.removeAllViews();
		// 根据城市ID和版本号过滤应用信息
		MainMenuResultProtocol mainMenuResultProtocol = null;
		try {
			// Looks up the menu by the global city id and the app version; if this throws, the
			// fallback below looks it up by city id alone.
			mainMenuResultProtocol = MenuCityDaoHelper
					.getMainMenuResultProtocol(ApplicationEx.getInstance()
							.getDaoSession().getMenuCityDao(),
							ManageConfig.getInstance().cityId, ApplicationEx
									.getInstance().getVersion());
		} catch (Exception e) {
			mainMenuResultProtocol = DB.getInstance().getMenuCity(
					ManageConfig.getInstance().cityId);
		}
		// When neither lookup finds a result, the screen is left as cleared above and the progress
		// dialog stays open.
		if (mainMenuResultProtocol != null) {
			Util.closeProgressDialog();
			mainMenuItemProtocols = mainMenuResultProtocol
					.getMainMenuItemProtocols();
			if (mainMenuItemProtocols.length > 0) {
				List<DirectoryItem> parentItems = new ArrayList<DirectoryItem>();// 存放当前的父分类
				ArrayList<DirectoryItem> childrenItems = new ArrayList<DirectoryItem>();// 存放子分类

				for (int i = 0; i < mainMenuItemProtocols.length; i++) {
					MainMenuItemProtocol item = mainMenuItemProtocols[i];
					DirectoryItem tempDirectoryItem = new DirectoryItem(
							item.getMenuId(), item.getMenuName(), null,
							item.getMenuIconUrl(), item.getMenuType(),
							item.getMenuRemarks(), item.getMenuRequestUrl(),
							item.isMenuChildren(), item.getMenuBgUrl(),
							item.getMenuParentId(), item.getExtraprop());
					// An item with no children and a positive parent id is a child entry; every
					// other item becomes an icon on a page. The full child list is handed to the
					// adapter of every page.
					if (!item.isMenuChildren()
							&& item.getMenuParentId() > 0) {
						childrenItems.add(tempDirectoryItem);
					} else
						parentItems.add(tempDirectoryItem);
				}
				
				int count = parentItems.size();
				Log.i("获取总的parentItems的个数为", count + "");
				// Pages hold 12 icons each. For example, 25 top-level items give 25 % 12 = 1, so
				// 25 / 12 + 1 = 3 pages, and page 2 covers indices 24 up to min(36, 25), that is
				// index 24 alone.
				int pageName = 12;// 每个Gridview有多少个ICON数据,即显示的个数
				int roundPage = 0;
				if (count % pageName == 0)
					roundPage = parentItems.size() / pageName;
				else
					roundPage = parentItems.size() / pageName + 1;
				for (int i = 0; i < roundPage; i++) {
					List<DirectoryItem> item = new ArrayList<DirectoryItem>();// 每12个数据放到一个ArrayList中
					int tempresult = (i + 1) * pageName;
					int result = parentItems.size();
					int k = tempresult > result ? result : pageName * (i + 1);
					for (int j = (pageName * i); j < k; j++) {
						item.add(parentItems.get(j));
					}
					ArrayList<DirectoryItem> directoryItem = new ArrayList<DirectoryItem>();
					for (int l = 0; l < item.size(); l++) {
						directoryItem.add(item.get(l));
					}
					Log.i("获取的每一次的数据", "第" + i + "此数据为："
							+ directoryItem.size());
					// 设置的主页面图标
					MyGridView menuGridView = (MyGridView) View.inflate(
							context,
							VersionTools.getIdByName(context, "menu_list",
									"layout"), null);
					menuGridView.setVerticalSpacing(DisplayUtil.dip2px(10, scale));
					menuGridView.setHorizontalSpacing(DisplayUtil.dip2px(10, scale));
					menuGridView.setColumnWidth(width / 5);
					// 主页面子菜单的图标
					ChildrenAdapter menuAdapter = new ChildrenAdapter(directoryItem, childrenItems, context);
					menuGridView.setAdapter(menuAdapter);

					// One dot per page, not clickable, with its id set to the page index so
					// radioGroup.check(page) marks the matching dot.
					RadioButton btn = new RadioButton(this);
					btn.setLayoutParams(new LayoutParams(width / 12, width / 24));
					btn.setButtonDrawable(VersionTools.getIdByName(this, "btn_radio", "drawable"));
					btn.setClickable(false);
					btn.setId(i);
					radioGroup.addView(btn);// 把原点添加到视图中
					scrollLayout.addView(menuGridView);// 显示图标的区域
				}
			} else {
				// An empty menu gives a single text page made of the current city label followed
				// by a not-configured message.
				TextView textView = new TextView(new ContextThemeWrapper(context, R.style.textMenuNull));
				textView.setText(cityTV.getText().toString()+"暂未配置相关应用!");
				int padding = DisplayUtil.dip2px(10, scale);
				textView.setPadding(padding, padding, 0, 0);
				scrollLayout.addView(textView);
			}
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"loginFile", Context.MODE_PRIVATE);
			// Restores the last page for this city from the key "<cityId>snapToScreen", defaulting
			// to page 0; the same index checks the matching dot.
			int snapToScreen = sharedPreferences.getInt(ManageConfig
					.getInstance().cityId + "snapToScreen", 0);
			radioGroup.check(snapToScreen);
			scrollLayout.snapToScreen(snapToScreen);
			radioGroup.invalidate();
			scrollLayout.invalidate();
		}
	}

	/**
	 * 注册注册获取主页面信息广播
	 */
	private void registerMainMenu() {
		// Listens for the main menu list action; every such broadcast rebuilds the icon grid.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.mainmenu.list");
		registerReceiver(mainMenuReceiver, filter);
	}

	/**
	 * 注销注册的获取主页面应用信息的广播
	 */
	private void releaseRegisterMainMenuReceiver() {
		unregisterReceiver(mainMenuReceiver);
	}

	private class MainMenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are ignored; the grid is rebuilt from stored data for the
			// current global city.
			initFilterHome();
		}
	}

	private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();

	/**
	 * 注册天气广播
	 */
	private void registerWeathreReceiver() {
		System.out.println("registerWeathreReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyan.weather.result");
		registerReceiver(weatherReceiver, filter);
	}// registerWeathreReceiver()

	/**
	 * 注销注册的天气广播
	 */
	private void releaseRegisterWeatherReceiver() {
		unregisterReceiver(weatherReceiver);
	}

	private class WeatherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads stored weather for the current global city rather than anything in the intent,
			// and uses only the first item. The icon is looked up by drawable name, so icon id 3
			// becomes drawable "w3".
			WeatherResultProtocol weatherResultProtocol = DB.getInstance()
					.getWeatherCity(ManageConfig.getInstance().cityId);
			if (weatherResultProtocol != null) {
				
				WeatherItemProtocol weatherItemProtocols[] = weatherResultProtocol
						.getWeatherItems();
				if (weatherItemProtocols != null
						&& weatherItemProtocols.length > 0) {
					WeatherItemProtocol weatherItemProtocol = weatherItemProtocols[0];
					temperatureTV.setText(weatherItemProtocol.getTemperature());
					greaorianTV.setText(weatherItemProtocol
							.getGregorianCalendar());
					lunarTV.setText(weatherItemProtocol.getLunarCalendar());
					westherIV
							.setImageResource(VersionTools.getIdByName(MyHomeActivity.this, "w"
									+ weatherItemProtocol.getIconId(), "drawable"));
				}
			}
		}
	}

	private WeatherReceiver weatherReceiver = new WeatherReceiver();

	/**
	 * 注册城市的广播
	 */
	private void registerCityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.maincity.list");
		registerReceiver(cityReceiver, filter);
	}// registerCityReceiver()

	/**
	 * 注销城市的广播
	 */
	private void releaseRegisterCityReceiver() {
		unregisterReceiver(cityReceiver);
	}

	/**
	 * 注册更新广播
	 */
	private void registerVersionResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.version.result");
		// From Android 13 on, this receiver is registered as not exported, so only broadcasts from
		// this app reach it; the other receivers here use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(versionResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(versionResultReceiver, filter);
		}
	}

	/**
	 * 注销更新广播
	 */
	private void RelaseRegisterVersionResultReceiver() {
		unregisterReceiver(versionResultReceiver);
	}

	private class CityReceiver extends BroadcastReceiver {
		
		/**
		 * Builds the city chooser from the cached login result: labels in rows of three, each row
		 * followed by a hidden county grid. It then highlights the starting city and requests its
		 * data, wires the back arrow and adds the whole layout to the scroll view.
		 */
		public void onReceive(Context context, Intent intent) {
			System.out.println("CityReceiver.onReceive()");
			if (!textViews.isEmpty()) return; // built once: a later city list (e.g. from NewMainActivity) would add a second child to the ScrollView
			//从类CacheData中得到登录信息的协议
			final LoginResultProtocol resultProtocol = CacheData.getInstance(
					MyHomeActivity.this).getLoginResultProtocol();
			// Without a cached login result nothing is built and textViews stays empty, so a later
			// city broadcast can still build the chooser.
			if (resultProtocol!= null) {
				CityItemProtocol cityItemProtocols[]=resultProtocol.getCityItemProtocols();
				int cityLength = cityItemProtocols.length;
				if (cityLength > 0) {
					LinearLayout parentLinearLayout = new LinearLayout(context);
					parentLinearLayout.setOrientation(LinearLayout.VERTICAL);// 设置垂直放置控件
					int count = 0;
					// Number of rows, rounded up: 7 cities give 7 / 3 + 1 = 3 rows holding 3, 3
					// and 1 labels.
					if (cityLength % 3 == 0) {
						count = cityLength / 3;
					} else {
						count = cityLength / 3 + 1;
					}
					// A label cell is a third of the screen wide; county grid columns are a
					// quarter of the screen minus 20px.
					int width = getWindowManager().getDefaultDisplay()
							.getWidth()
							/ 3;
					int itemWidth = getWindowManager().getDefaultDisplay()
							.getWidth()
							/ 4;
					for (int i = 0; i < count; i++) {
						ArrayList<CityItem> citys = new ArrayList<CityItem>();
						int tempInt = (i + 1) * 3;
						int length = tempInt > cityLength ? cityLength
								: (i + 1) * 3;
						// Row i takes cities from index i * 3 up to min((i + 1) * 3, cityLength).
						for (int j = i * 3; j < length; j++) {
							citys.add(new CityItem(cityItemProtocols[j]
									.getCityId(),
									cityItemProtocols[j].getDataSourceId(),
									cityItemProtocols[j].getCityName(),
									cityItemProtocols[j].getWeatherCode(),
									cityItemProtocols[j].getMainType()));
						}
						LinearLayout _Layout = new LinearLayout(context);

						// Each click listener in this row captures this grid, so choosing a city
						// makes it the grid that county lists open in.
						MyGridView _GridView = new MyGridView(context);

						_GridView.setGravity(Gravity.CENTER);
						_GridView.setNumColumns(GridView.AUTO_FIT);
						_GridView.setColumnWidth(itemWidth - 20);

						_GridView
								.setVerticalSpacing(DisplayUtil.dip2px(10, scale));
						_GridView
								.setHorizontalSpacing(DisplayUtil.dip2px(10, scale));
						// A transparent cache hint and an empty selector drawable leave grid cells
						// without the default pressed highlight.
						_GridView.setCacheColorHint(0);
						_GridView.setSelector(new BitmapDrawable());

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						for (int j = 0; j < citys.size(); j++) {
							LinearLayout childLayout = new LinearLayout(
									context);
							childLayout.setGravity(Gravity.CENTER);
							TextView child = new TextView(
									new ContextThemeWrapper(context,
											R.style.textCity));
							// The tag holds the CityItem that every click listener and every id
							// search over textViews reads.
							child.setTag(citys.get(j));
							child.setText(citys.get(j).cityName);
							child.setGravity(Gravity.CENTER);
							int padding = DisplayUtil.dip2px(5, scale);
							child.setPadding(padding, padding, padding, padding);
							child.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Three paths: the label of the selected city opens its
									// counties, or only clears isCityChange; a city of main type 1
									// or 2 opens another screen and leaves the selection alone;
									// any other city becomes the new selection.
									CityItem tempCityItem = (CityItem) v.getTag();
									if (selectCityId == tempCityItem.cityId) {
										if(!isCityChange)
										{
											// Looks for counties stored locally first; if none are
											// found, the request below goes to the server and
											// CountrySeatReceiver fills the grid when the reply
											// arrives.
											CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(tempCityItem.cityId);
											CountrySeatItemProtocol[] items = new CountrySeatItemProtocol[0];
											if(countrySeatResultProtocol!=null)
											{
												items = countrySeatResultProtocol.getCountySeatItemProtocols();
											}
											ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
											for (int i = 0; i < items.length; i++) {
												// A county entry uses the county id as both its city
												// id and its data source id, with an empty weather
												// code and main type -1.
												CityItem cityItem = new CityItem(items[i].getCountySeatId(),items[i].getCountySeatId(),items[i].getCountySeatName(),"",-1);
												HashMap<String, Object> hashMap = new HashMap<String, Object>();
												hashMap.put("ItemText", items[i].getCountySeatName());
												hashMap.put("Id", cityItem);
												arrayList.add(hashMap);
											}
											if(arrayList.size()>0)
											{
												MySimpleAdapter simpleAdapter = new MySimpleAdapter(context, arrayList,
														R.layout.item_district, new String[] { "ItemText" },
														new int[] { R.id.ItemText });
												// Shows the county grid of this label's row and
												// hides every city label, leaving only the county
												// list and the back arrow.
												oldGridView.setVisibility(View.VISIBLE);
												oldGridView.setAdapter(simpleAdapter);
												
												for(int i=0;i<textViews.size();i++)
												{
													((TextView)textViews.get(i)).setVisibility(View.GONE);
												}
												if(_cityBack != null && _cityBack.getVisibility() != View.VISIBLE)
													_cityBack.setVisibility(View.VISIBLE);
												
												if(_CityShow != null)
												{
													_CityShow.setVisibility(View.GONE);
												}
											}else
											{
												// 本地没有县级数据时向服务器请求
												clickCity = true;
												 CountrySeatProtocol requestProtocol = new CountrySeatProtocol();
												 requestProtocol.setCityId(tempCityItem.cityId);
												 ManageConfig.getInstance().client.getCountrySeat(requestProtocol);
											}
											
										}else{
											isCityChange = false;
										}
									} else {
										
										// Main type 1 opens SlidingMenuActivity with
										// "selectcityid", and main type 2 opens NewMainActivity
										// with "intentcityid".
										switch (tempCityItem.mainType) {
										case 1:
											Intent slidingmenuIntent = new Intent(context, SlidingMenuActivity.class);
											slidingmenuIntent.putExtra("selectcityid", tempCityItem.cityId);
											startActivity(slidingmenuIntent);
											break;
										case 2:
											Intent newMainIntent = new Intent(context,NewMainActivity.class);
											newMainIntent.putExtra("intentcityid", tempCityItem.cityId);
											startActivity(newMainIntent);
											
											break;

										default:
											// Hides the county grid of the previous row, removes
											// the previous label's highlight and forgets the
											// highlighted county cell.
											if (oldGridView != null) {
												oldGridView
														.setVisibility(View.GONE);
											}
											if (oldTextView != null) {
												oldTextView
														.setBackgroundColor(Color.TRANSPARENT);
												((TextView) oldTextView)
														.setTextColor(Color.BLACK);
											}
											if (oldItemView != null) {
												oldItemView = null;
											}
											v.setBackgroundColor(Color
													.parseColor("#FF9014"));
											((TextView) v)
													.setTextColor(Color.WHITE);
											// Set before changeCity, so clicking this label again
											// opens its counties instead of sending another
											// change.
											selectCityId = tempCityItem.cityId;
											oldGridView = _GridView;
											oldTextView = v;
											// 显示当前选择的城市
											if (cityTV != null)
												cityTV.setText(tempCityItem.cityName);
											ManageConfig
													.getInstance()
													.client
													.changeCity(
															selectCityId,
															tempCityItem.dataSourceId,
															tempCityItem.weatherCode);
											Util.startProgressDialog(
													MyHomeActivity.this,
													false, true, null);
											break;
										}
									}
								}
							});
							childLayout.addView(child);
							
							// One params object serves the whole row, giving each label cell a
							// third of the screen width.
							layoutParams.width = width;
							_Layout.addView(childLayout, layoutParams);
							
							textViews.add(child);
						}
						parentLinearLayout.addView(_Layout);
						
						LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						parentLinearLayout.addView(_GridView, gridLayoutParams);
						// Grids start hidden and are added to gridViews in row order, which keeps
						// index / 3 pointing at the right grid.
						_GridView.setVisibility(View.GONE);
						gridViews.add(_GridView);
					}
					
					// The starting city is the intent's changecityid when given, otherwise the
					// city id in the login result.
					int tempCityId = changeCityId;
					if(tempCityId == -1)
						tempCityId = resultProtocol.getCityId();
					if(tempCityId > 0)
					{
						int index = 0;
						CityItem cityItem = null;
						// Finds the label for the starting city. If none matches, index stays 0
						// and the first city from the protocol is used; the row is index / 3, so
						// index 4 gives row 1.
						for(int j=0;j<textViews.size();j++)
						{
							CityItem tempItem = (CityItem)textViews.get(j).getTag();
							if(tempItem.cityId == tempCityId)
							{
								index = j;
								cityItem = (CityItem)textViews.get(j).getTag();
								break;
							}
						}
						int y = index/3;
						if(cityItem == null)
						{
							CityItemProtocol item = cityItemProtocols[0];
							cityItem = new CityItem(item.getCityId(), item.getDataSourceId(), item.getCityName(), item.getWeatherCode(), item.getMainType());
						}
						oldTextView = textViews.get(index);
						oldGridView = gridViews.get(y);
						// Highlights the label directly instead of clicking it, so a main type 1
						// or 2 city does not open another screen at start.
						oldTextView.setBackgroundColor(Color.parseColor("#FF9014"));
						((TextView) oldTextView).setTextColor(Color.WHITE);
						
						selectCityId = cityItem.cityId;
						cityTV.setText(cityItem.cityName);
						CountrySeatItemProtocol[] items = new CountrySeatItemProtocol[0];
						boolean isCheckCountryseat = false;
						if(isCheckCountryseat)
						{
							CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(selectCityId);
							if(countrySeatResultProtocol != null)
							{
								items =  countrySeatResultProtocol.getCountySeatItemProtocols();
							}
						}
						
						if(items.length == 0)
						{
							// Requests data for the starting city; initFilterHome closes the
							// progress dialog once it finds a menu result.
							ManageConfig.getInstance().client
							.changeCity(selectCityId,
								cityItem.dataSourceId,
								cityItem.weatherCode);
							Util.startProgressDialog(MyHomeActivity.this,false, true, null);
						}else
						{
							final int countrySeatId = resultProtocol.getCountySeatId();
							ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < items.length; i++) {
								final CityItem tempCityItem = new CityItem(items[i].getCountySeatId(),items[i].getCountySeatId(),items[i].getCountySeatName(),"",-1);
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("ItemText", items[i].getCountySeatName());
								hashMap.put("Id", tempCityItem);
								arrayList.add(hashMap);
							}
							MySimpleAdapter simpleAdapter = new MySimpleAdapter(context, arrayList,
									R.layout.item_district, new String[] { "ItemText" },
									new int[] { R.id.ItemText });
							if(arrayList.size()>0)
							{
								oldGridView.setVisibility(View.VISIBLE);
								oldGridView.setAdapter(simpleAdapter);
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										int num = 0;
										boolean flag = true;
										while(flag)
										{
											if(num<50)
											{
												if (oldGridView.getChildCount()>0)
												{
													if(countrySeatId>0)
													{
														CityItem cityItem = null;
														for(int i=0;i<oldGridView.getChildCount();i++)
														{
															Object tag = oldGridView.getChildAt(i).getTag();
															if(tag != null && tag instanceof CityItem)
															{
																cityItem = (CityItem)tag;
															}
															if(cityItem != null && cityItem.cityId == countrySeatId)
															{
																oldGridView.getChildAt(i).performClick();	
															}
														}
													}else
													{
														oldGridView.getChildAt(0).performClick();
													}
													flag = false;
												}
												 num ++;
											}else
											{
												selectCityId = -1;
												oldTextView.performClick();
												flag = false;
											}
										}
									}
								});
							}
						}
					}else
					{
						// With no positive starting city id, the first label is clicked and goes
						// down the normal click path, which may open another screen.
						if(textViews.size()>0)
						{
							textViews.get(0).performClick();
						}
					}
					
					LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
					// The back arrow hides itself, shows the banner again if the preference still
					// allows it, hides every county grid and shows every label again. If a county
					// was chosen, selectCityId differs from the highlighted city's id, so the city
					// label is clicked to switch back to that city.
					_cityBack.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(_cityBack!=null)
							{
								if(_cityBack.getVisibility() != View.GONE)
								_cityBack.setVisibility(View.GONE);
							}
							boolean temp = PreferencesUtils.getBoolean(context, "showcityhint", true);
							if(temp)
							{
								if(_CityShow != null)
								{
									_CityShow.setVisibility(View.VISIBLE);
								}
							}
							for(int j=0;j<gridViews.size();j++)
							{
								((MyGridView)gridViews.get(j)).setVisibility(View.GONE);
							}
							for(int j=0;j<textViews.size();j++)
							{
								((TextView)textViews.get(j)).setVisibility(View.VISIBLE);
							}
							if (oldTextView != null) {
								CityItem tempCityItem = (CityItem)oldTextView.getTag();
								if(selectCityId != tempCityItem.cityId)
								{
									oldTextView.performClick();
								}
							}
						}
					});
					_cityScrollView.addView(parentLinearLayout, parentParams);
				}
			}
			boolean flag = true;
			if (!flag) {
				LoginResultProtocol loginResultProtocol = CacheData
						.getInstance(MyHomeActivity.this)
						.getLoginResultProtocol();
				if (loginResultProtocol != null) {
					CityItemProtocol cityItemProtocols[] = loginResultProtocol
							.getCityItemProtocols();

					cityId = loginResultProtocol.getCityId();
					int dataSourceId = -1;
					String weatherCode = "";
					cityItemList.clear();
					if (cityItemProtocols.length > 0) {
						cityTV.setText(cityItemProtocols[0].getCityName());
					}
					for (int i = 0; i < cityItemProtocols.length; i++) {
						cityItemList.add(new CityItem(cityItemProtocols[i]
								.getCityId(), cityItemProtocols[i]
								.getDataSourceId(), cityItemProtocols[i]
								.getCityName(), cityItemProtocols[i]
								.getWeatherCode(), cityItemProtocols[i]
								.getMainType()));

						if (cityId != -1) {
							if (cityId == cityItemProtocols[i].getCityId()) {
								cityTV.setText(cityItemProtocols[i]
										.getCityName());
								dataSourceId = cityItemProtocols[i]
										.getDataSourceId();
								weatherCode = cityItemProtocols[i]
										.getWeatherCode();
							}
						}

					}
					ManageConfig.getInstance().client.changeCity(cityId,
							dataSourceId, weatherCode);
					
					myCityAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	private CityReceiver cityReceiver = new CityReceiver();
	
	private VersionResultReceiver versionResultReceiver = new VersionResultReceiver();
	private class VersionResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The result arrives as a serializable "version" extra; the download link is saved
			// under "appdownload" every time a result comes in.
			VersionResultProtocol versionResultProtocol = (VersionResultProtocol) intent
					.getSerializableExtra("version");
			if (versionResultProtocol != null) {
				// 获取版本号
				version = versionResultProtocol.getVersionNumber();
				// 获取下载的连接
				url = versionResultProtocol.getDownLoadUrl();
				SharedPreferences shared = context
						.getSharedPreferences("loginFile", 0);
				SharedPreferences.Editor appdownload = shared.edit();
				appdownload.putString("appdownload", url);
				appdownload.commit();
				// 检查版本更新
				if (Util.getVersion(MyHomeActivity.this) < version) {
					int version_update = shared.getInt("version_update", 1);
					if (version_update == 0) {
						// A prompt needs a non-blank link; with a blank link the flag below is
						// still set back to 1.
						if (!url.equals("") && url.trim().length() > 0) {
							new AlertDialog.Builder(MyHomeActivity.this)
									.setTitle("更新提示")
									.setMessage("有新版本啦！")
									.setPositiveButton("立即升级",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													// The upgrade button starts UpdataVersionService
													// with the download link and the new version number.
													Intent intent = new Intent();
													intent.putExtra("url", url);// 绑定下载连接
													intent.putExtra("version", version);// 版本号
													intent.setClass(
															MyHomeActivity.this,
															UpdataVersionService.class);
													startService(intent);
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
						// Set back to 1 after the check, so the prompt shows at most once each
						// time the flag is found at 0.
						SharedPreferences.Editor iseditor = shared.edit();
						iseditor.putInt("version_update", 1);
						iseditor.commit();

					}

				}
				
			}
		}
		
	}
	
	public class ScreenChange implements ScrollLayout.OnScreenChangedListener {
		@Override
		public void onScreenChanged(ScrollLayout sc, int whichScreen) {
			// The page index matches the dot id given in initFilterHome, so checking it marks the
			// dot for the page shown.
			radioGroup.check(whichScreen);
		}
	}

	private CountrySeatReceiver countrySeatReceiver = new CountrySeatReceiver();

	private class CountrySeatReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Acts only on a positive city id that matches the current selection while a label
				// click is waiting; the list is then read from storage again, not from the intent.
				int id = intent.getIntExtra("cityid", -1);
				if (id > 0 && id == selectCityId && clickCity) {
					clickCity = false;
					CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(selectCityId);
					CountrySeatItemProtocol[] items = new CountrySeatItemProtocol[0];
					if(countrySeatResultProtocol!=null)
					{
						items = countrySeatResultProtocol.getCountySeatItemProtocols();
					}
					ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < items.length; i++) {
						CityItem cityItem = new CityItem(items[i].getCountySeatId(),items[i].getCountySeatId(),items[i].getCountySeatName(),"",-1);
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("ItemText", items[i].getCountySeatName());
						hashMap.put("Id", cityItem);
						arrayList.add(hashMap);
					}
					if(arrayList.size()>0)
					{
						MySimpleAdapter simpleAdapter = new MySimpleAdapter(context, arrayList,
								R.layout.item_district, new String[] { "ItemText" },
								new int[] { R.id.ItemText });
						// oldGridView is the grid of the row whose label was clicked; a reply with
						// no counties clears clickCity and changes nothing on screen.
						oldGridView.setVisibility(View.VISIBLE);
						oldGridView.setAdapter(simpleAdapter);
						for(int i=0;i<textViews.size();i++)
						{
							((TextView)textViews.get(i)).setVisibility(View.GONE);
						}
						
						if(_cityBack != null)
						{
							if(_cityBack.getVisibility() != View.VISIBLE)
								_cityBack.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

	}
	
	private class MySimpleAdapter extends SimpleAdapter
    {
		/**
		 * Binds each county name under "ItemText" to R.id.ItemText, and gives every cell its
		 * CityItem as a tag and a click handler.
		 */
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// "Id" holds the county's CityItem; the tag is read by the click handler below and by
			// any code that searches grid cells by tag.
			Object object = ((HashMap<String, Object>) getItem(position)).get("Id");
			view.setTag(object);
			// The listener is set on every getView call, so a recycled cell always acts for the
			// county it shows now.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CityItem cityItem = (CityItem) v.getTag();
					// Clicking the county already chosen does nothing. Otherwise the county id is
					// added to ManageConfig.countryseat, the highlight moves to this cell, and
					// changeCity is sent with the county id as both ids and an empty weather code.
					if (selectCityId != cityItem.cityId) {
						selectCityId = cityItem.cityId;
						ManageConfig.getInstance().countryseat.add(selectCityId);
						if (oldItemView != null) {
							oldItemView.setBackgroundColor(Color.TRANSPARENT);
							((TextView)oldItemView).setTextColor(Color.BLACK);
						}
						oldItemView = v;
						oldItemView.setBackgroundColor(Color
								.parseColor("#FF9014"));
						((TextView)oldItemView).setTextColor(Color
								.WHITE);
						// 显示当前选择的城市
						if (cityTV != null)
							cityTV.setText(cityItem.cityName);
						ManageConfig.getInstance().client
								.changeCity(selectCityId,
										selectCityId, "");
						Util.startProgressDialog(
								MyHomeActivity.this, false, true, null);
					}
				}
			});
			return view;
		}
		
    }

    private class CityChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registers the main menu receiver again and ignores any exception from the call.
			try {
				registerMainMenu();
			} catch (Exception e) {
			}
			if(intent != null)
			{
				// Looks up the label whose city matches the "changecityid" extra and clicks it.
				// isCityChange is set only after that click has run, so it affects the next click
				// on the selected label, which clears the flag instead of opening the county list.
				int cityId = intent.getIntExtra("changecityid", -1);
				if (cityId!= -1) {
					CityItem cityItem;
					for(int i=0;i<textViews.size(); i++){
						cityItem = (CityItem) textViews.get(i).getTag();
						if(cityItem.cityId == cityId){
							textViews.get(i).performClick();
							isCityChange = true;
							break;
						}
					}
				}
			}
		}
		
	}
    
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message posted to this handler shows a short no-more-data toast.
			ToastUtils.showShortToast(MyHomeActivity.this, "暂无更多数据");
		}
	};
	
	private long exitTime = 0;
	/**
	 * @功能：监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 两秒内连按两次返回键则退出
			Util.closeProgressDialog();
			// Two back presses within 2000ms exit: a first press at time t shows a toast and
			// stores t, a second at t + 1500 exits, and one at t + 2500 only shows the toast
			// again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Marks the push flag as 1 when it is still 0.
				int pushInt = preferences.getInt("ispush", 0);
				if (pushInt == 0) {
					editor.putInt("ispush", 1).commit();
				}
				int islogin = preferences.getInt("islogin", 0);
				if (islogin == 0) {
					editor.putInt("islogin", 0).commit();
				}
				// Clears notification 1234 and stops the update service before the push broadcast
				// and finish.
				Util.releaseNoti(this, 1234);
				// 停止后台服务
				stopService(new Intent(this, UpdataVersionService.class));
				try {
					ManageConfig.getInstance().client.sendEmpDateChange();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Util.outPritlnFile(
						"send push message receiver " + this.getClass()
								.getSimpleName());
				Intent inte = new Intent();
				inte.setAction("cn.com.midelia.push.message.receiver");
				sendBroadcast(inte);
				ManageConfig.getInstance().ANDROID_STATUS = 0;
				finish();
			}
			// Returning true consumes the back key, so a single press does not close the activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 退出
	PopupWindow mPopup;

	/**
	 * Builds a full-width popup anchored to the bottom of the screen. Tapping it closes it and
	 * asks the user to confirm exit; confirming clears the push flag, notification and update
	 * service like the double back press, but sends the time receiver action and leaves islogin
	 * untouched.
	 */
	private void initPopupWindow() {

		Resources resources = getResources();

		// 加载弹出菜单界面
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载弹出窗口的布局
		View view = inflater.inflate(R.layout.menu_popup, null);

		// 窗口的宽度
		int popupWidth = LayoutParams.MATCH_PARENT;
		// 窗口的高度
		int popupHeight = LayoutParams.WRAP_CONTENT;
		// 创建一个PopupWindow
		// 参数1是PopupWindow的视图, 参数2是宽, 参数3是高
		mPopup = new PopupWindow(view, popupWidth, popupHeight);
		// Focusable in touch mode so the popup's view receives key events, which lets the menu key
		// close it.
		view.setFocusableInTouchMode(true);
		// 设置PopupWindow窗口背景
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能响应外部点击事件
		mPopup.setOutsideTouchable(true);
		// 设置PopupWindow的显示和消失动画
		mPopup.setAnimationStyle(R.style.PopupAnimation);
		// 设置PopupWindow是否能响应点击事件
		mPopup.update();
		mPopup.setFocusable(true);
		view.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the menu key is consumed, and only while the popup is showing; other keys
				// pass through.
				if ((keyCode == KeyEvent.KEYCODE_MENU) && mPopup.isShowing()) {
					mPopup.dismiss();// 这里写明模拟menu的PopupWindow退出就行
					return true;
				}
				return false;
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 模拟离开当前页面
				mPopup.dismiss();
				new AlertDialog.Builder(MyHomeActivity.this)
						.setTitle("提示").setMessage("您确定退出吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										int pushInt = preferences.getInt(
												"ispush", 0);
										if (pushInt == 0) {
											editor.putInt("ispush", 1).commit();
										}
										Util.releaseNoti(MyHomeActivity.this,
												1234);
										stopService(new Intent(
												MyHomeActivity.this,
												UpdataVersionService.class));
										Intent inte = new Intent();
										inte.setAction("cn.com.midelia.time.receiver");
										sendBroadcast(inte);
										try {
											ManageConfig
													.getInstance().client
													.sendEmpDateChange();
										} catch (Exception e) {
											e.printStackTrace();
										}
										ManageConfig.getInstance().ANDROID_STATUS = 0;
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		mPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// A placeholder item keeps the options menu non-empty, so a menu press reaches
		// onMenuOpened.
		menu.add("menu");
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 监听menu键，调用popupwindow
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the exit popup at the bottom of R.id.relat if it is not already open; returning
		// false keeps the system menu panel from showing.
		if (mPopup != null) {
			if (!mPopup.isShowing()) {
				// 显示窗口
				mPopup.showAtLocation((View) MyHomeActivity.this
						.findViewById(R.id.relat), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		}
		return false;
	}

	/**
	 * Listens for county list results, which CountrySeatReceiver handles.
	 */
	private void registerCountrySeatReceiver() {
		registerReceiver(countrySeatReceiver, new IntentFilter(
				"cn.com.midelia.countryseat.result"));
	}

	// 注销注册的返回县级城市的广播
	private void unregisterCountrySeatReceiver() {
		unregisterReceiver(countrySeatReceiver);
	}

	private CityChangeReceiver cityChangeReceiver = new CityChangeReceiver();

	private void registerCityChangeReceiver() {
		try {
			// Any exception from registering is ignored, and unregistering below does the same, so
			// a missing registration is never reported.
			registerReceiver(cityChangeReceiver, new IntentFilter(
					"cn.com.midelia.citychange,receive"));
		} catch (Exception e) {
		}
	}
	
	private void unregisterCityChangeReceiver() {
		try {
			unregisterReceiver(cityChangeReceiver);
		} catch (Exception e) {
		}
	}
	
}
