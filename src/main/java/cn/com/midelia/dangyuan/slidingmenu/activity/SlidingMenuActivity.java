/*
 * Hosts a left-and-right sliding menu around a content frame, fills both menus from a cached
 * main-menu result, and reacts to broadcasts from the rest of the app. onCreate seeds default
 * preference values, creates the shared IMClient when none exists, builds the menus and header
 * views, and registers its receivers. It then either requests city data from the cached login
 * result or starts a login with saved test credentials. Login results lead to requestData, which
 * switches the city and asks for the version; menu broadcasts rebuild the menus through fillMenu;
 * weather and push broadcasts refresh the header. Shared state lives in the ManageConfig singleton
 * and the "loginFile" preferences.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.LoginActivity;
import cn.com.midelia.dangyuan.Main;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.WeatherActivity;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateResultProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherItemProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.server.MessageService;
import cn.com.midelia.dangyuan.server.UpdataVersionService;
import cn.com.midelia.dangyuan.slidingmenu.ColorFragment;
import cn.com.midelia.dangyuan.slidingmenu.MenuLeftFragment;
import cn.com.midelia.dangyuan.slidingmenu.MenuRightFragment;
import cn.com.midelia.dangyuan.slidingmenu.RecommendFragment;
import cn.com.midelia.dangyuan.slidingmenu.SampleListFragment;
import cn.com.midelia.dangyuan.slidingmenu.VideosFragment;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.data.CacheData;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class SlidingMenuActivity extends SlidingFragmentActivity{
	
	/**
	 * Fragment currently shown in content_frame; switchContent hides it and replaces this
	 * reference with the fragment it shows or adds.
	 */
	private Fragment mContent;
	//Fragment 当前选中ID
	public int leftSelected = -1;
	/**
	 * -1 means no entry is selected; switchContent clears the opposite side's index, and the
	 * videos button clears rightSelected.
	 */
	public int rightSelected = -1;
	//SlidingMenuContext
	private Context context;
	//是不是登录
	private boolean isLogged = true;
	//选中的城市
	private int selectId = -1;
	//侧滑菜单栏登录
	private boolean isSlidingmenuLogin = false;
	//视频Item
	private DirectoryItem videosItem = null;
	//UI处理
	private Handler h = new Handler();
	//接收主菜单
 	private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();
 	//接收设置结果
 	private SetupReceiver setupReceiver = new SetupReceiver();
 	//接收天气
 	private WeatherReceiver weatherReceiver = new WeatherReceiver();
 	//接收推送消息数量
 	private PushListNumberReceiver pushListNumberReceiver = new PushListNumberReceiver();
 	//接收推送消息
 	private PushListReceiver pushListReceiver = new PushListReceiver();
 	//接收版本信息
 	private VersionResultReceiver versionResultReceiver = new VersionResultReceiver();
 	//接收登陆
 	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();
 	//防止重复退出
 	private long exitTime = 0;
 	//接收账号在另一台设备登陆
 	private LoginAnotherReceiver LoginAnother = new LoginAnotherReceiver(this);
 	//接收连接超时
 	private SocketTimeOutReceiver socketTimeOutReceiver = new SocketTimeOutReceiver();
	/**
	 *  右侧菜单栏List
	 * */
	private ArrayList<DirectoryItem> rightMenuItems;
	/**
	 * public uses
	 * */
	private Intent pushIntent;
	/**
	 * The "loginFile" store. Its "ispush" key moves between states: onCreate writes 0, onStop
	 * turns 0 into 2 when the app is in the background, onStart turns 2 back into 0, and the
	 * back-key exit path turns 0 into 1.
	 */
	private SharedPreferences preferences;
	/**
	 * Top Layout
	 * */
	//标题
	private TextView _TitleView;
	//选中城市名
	private TextView _SelectedCity;
	//右侧列表
	private ImageButton _RightButton;
	//右侧搜索
	private ImageButton _SearchButton;
	//视频
	private ImageButton _VideosButton;
	//温度
	private TextView _TemperatureTextView;
	//公历
	private TextView _GreaorianTextView;
	//农历
	private TextView _LunarTextView;
	//天气图标
	private ImageView _WeatherImage;
	//消息
	private ImageView _PushMessageView;
	/**
	 * True only when "is_test" is stored as 2; both menu fragments receive it from fillMenu.
	 */
	private boolean isTest = false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null means the fragment manager restores no saved fragments, so every frame is
        // rebuilt below from current data.
        super.onCreate(null);
		
        context = this;
        
        if(getIntent() != null){
        	// -1 means no city was passed in, and requestData then falls back to the city in the
        	// login result.
        	selectId = getIntent().getIntExtra("selectcityid", -1);
        }
        ManageConfig.activity = this;
        // No client means no session yet: isLogged becomes false, so the end of onCreate calls
        // loginMain instead of requestData.
        if(ManageConfig.getInstance().client==null){
        	isLogged = false;
        	ManageConfig.getInstance().client = new IMClient(ManageConfig.getInstance(),this);
        }
        // May be null; requestData then skips the city switch and only asks for the version.
        LoginResultProtocol resultProtocol = CacheData.getInstance(context).getLoginResultProtocol();

		preferences = getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		if(preferences!=null){
			isTest = (preferences.getInt("is_test", -1)==2)?true:false;
			SharedPreferences.Editor editor = preferences.edit();
			// Defaults are written only when missing. For example, "time" reads 0 both when absent
			// and when stored as 0, and both cases become 30000; a stored "pushid" of 0 becomes
			// -1, which is also the value read when the key is absent.
			boolean existsOffline = preferences.contains("config_offline");
			if(!existsOffline){
				editor.putBoolean("config_offline", true);
			}
			int time = preferences.getInt("time",0);
			if(time ==0){
				editor.putInt("time", 30000);
			}
			int pushid = preferences.getInt("pushid",-1);
			if(pushid ==0){
				editor.putInt("pushid", -1);
			}
			// These three keys are reset on every create. Resetting "version_update" to 0 lets
			// VersionResultReceiver show the update dialog once more.
			editor.putInt("ispush", 0);//APP是前台运行当前状态
			editor.putInt("version_update", 0);
			editor.putInt("islogin", 0);
			editor.commit();
		}
		
        // mContent is a fresh field here, so the white ColorFragment is always the first content;
        // fillMenu later swaps in RecommendFragment when a cached menu exists.
        if (mContent == null) {
        	mContent = new ColorFragment(R.color.white);
        }
        
        // initSlidingMenu calls setContentView, so it must run before initView; otherwise every
        // findViewById in initView would return null.
        initSlidingMenu();
        initView();
     
        registerMainMenu();
        registerSetupReceiver();
        registerWeathreReceiver();
        registerPushListReceiver();
        registerLoginResultReceiver();
        registerPushListNumberReceiver();
        registerVersionResultReceiver();
        registerSocketTimeOutReceiver();
        registerLoginAnotherResultReceiver();
        // This receiver only logs the home or recent-apps reason and changes no state.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        
        // Sends false under the "boolean" extra; the back-key exit path sends the same action with
        // true.
        Intent inte = new Intent();
        inte.putExtra("boolean", false);
        inte.setAction("cn.com.midelia.push.boolean.receiver");
        sendBroadcast(inte);
        
        if(isLogged){
        	requestData(selectId,resultProtocol);
        }else{
        	loginMain();
        }
	}
	 
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(intent!=null){
			// selectId is overwritten even when the extra is absent. Only a real id reloads data,
			// using the cached login result the same way onCreate does.
			selectId = intent.getIntExtra("selectcityid", -1);
			if(selectId!=-1){
				LoginResultProtocol resultProtocol = CacheData.getInstance(context).getLoginResultProtocol();
				requestData(selectId,resultProtocol);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Clears the notification with MessageService.MESSAGEID whenever the activity becomes
		// visible.
		Util.releaseNoti(this, MessageService.MESSAGEID);
		try {
			if (pushIntent != null) {
				startService(pushIntent);
			}
		} catch (Exception e) {

		}
		
		// Only the background marker 2 written by onStop is cleared; the exit marker 1 stays.
		if(isAppOnForeground()){
			if(preferences.getInt("ispush", 0)==2){
				preferences.edit().putInt("ispush", 0).commit();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (pushIntent != null){
				stopService(pushIntent);
			}
		} catch (Exception e){

		}
		// onStop also runs when another activity of this app covers this one. The push-message
		// broadcast and the 0-to-2 change happen only when no foreground process of this package
		// remains.
		boolean isForeground = isAppOnForeground();
		if(!isForeground){
			int pushInt = preferences.getInt("ispush", 0);
			if(pushInt==0){
				preferences.edit().putInt("ispush", 2).commit();
			}
			Util.outPritlnFile("send push message receiver "+getClass().getSimpleName());
			Intent inte = new Intent();
			inte.setAction("cn.com.midelia.push.message.receiver");
			sendBroadcast(inte);
		}
	}
	
	/**
	 * Scans the running processes for one whose name equals the package name and whose importance
	 * is IMPORTANCE_FOREGROUND. A null process list returns false.
	 */
	public boolean isAppOnForeground() {
		boolean isAppOnForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null){
			return isAppOnForeground;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) &&
					appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isAppOnForeground = true;
				break;
			}
		}
		return isAppOnForeground;
	}
	
    /**
     * Logs in with the test name and password saved in preferences (empty strings when absent),
     * the device IMSI and login type 1. The result arrives later through LoginResultReceiver,
     * which acts only while isSlidingmenuLogin is true, so the flag marks this login as started
     * here.
     */
    private void loginMain(){
    	
    	String name = preferences.getString("testloginname","");
    	String pwd = preferences.getString("testpasswords","");
    	
    	String imsi = Util.getIMSI(this);
    	
    	LoginProtocol loginProtocol = new LoginProtocol();
    	loginProtocol.setLoginName(name);
    	loginProtocol.setPassword(pwd);
    	loginProtocol.setImsi(imsi);
    	loginProtocol.setLoginType(1);
    	
    	ManageConfig.getInstance().client.login(loginProtocol);
    	
    	isSlidingmenuLogin = true;
    }
	
	/**
	 * Example: cityId -1, login city 12, city list [8, 12]. The id becomes 12, the second entry
	 * matches, the header shows its name, parentCityItem is set and the client changes city. Ids
	 * of 0 or less, or an id not in the list, skip the switch. The version request at the end is
	 * sent in every case where a client exists.
	 */
	private void requestData(int cityId,LoginResultProtocol resultProtocol){
		// 用户初始化登录进入
		if(resultProtocol!=null){
    		if(cityId == -1){
    			cityId = resultProtocol.getCityId();
    		}
			//选中的城市信息
			CityItem userCityItem = null;
			if(cityId>0){
				for(int i=0;i<resultProtocol.getCityItemProtocols().length;i++){
					CityItemProtocol itemProtocol = resultProtocol.getCityItemProtocols()[i];
					if(itemProtocol.getCityId()==cityId){
						userCityItem = new CityItem(itemProtocol.getCityId(),itemProtocol.getDataSourceId(),itemProtocol.getCityName(),itemProtocol.getWeatherCode(),itemProtocol.getMainType(),itemProtocol.getPicPath());
						break;
					}
				}
				if(ManageConfig.getInstance().client!=null&&userCityItem!=null){
					if(_SelectedCity!=null){
						_SelectedCity.setText(userCityItem.cityName);
					}
					ManageConfig.getInstance().parentCityItem = userCityItem;
					ManageConfig.getInstance().client.changeCity(userCityItem.cityId,userCityItem.dataSourceId,userCityItem.weatherCode);
				}
			}
		}
		
		if(ManageConfig.getInstance().client!=null){
			ManageConfig.getInstance().client.getVersion(new VersionProtocol());
		}
	}
	
	/**
	 * A null cityItem only re-registers the receiver and toggles the menu. Otherwise the header
	 * and the client's city are both updated to the chosen item.
	 */
	public void cityChange(CityItem cityItem){
		
		try {
			// The try swallows the exception registerReceiver may throw, so a failed registration
			// never stops the city change.
			registerMainMenu();
		} catch (Exception e) {
		}

		if(this.getSlidingMenu()!=null){
			// toggle is used to close the menu from which the city was picked.
			this.getSlidingMenu().toggle();
		}
		if(_SelectedCity!=null&&cityItem!=null){
			_SelectedCity.setText(cityItem.cityName);
		}
		if(cityItem!=null && ManageConfig.getInstance().client!=null){	
			ManageConfig.getInstance().client.changeCity(cityItem.cityId,cityItem.dataSourceId, cityItem.weatherCode);
		}
	}

	private void initSlidingMenu() {
		
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // LEFT_RIGHT gives a primary menu in menu_frame and a secondary one in right_frame, which
        // is why two behind-views are set up below.
        sm.setMode(SlidingMenu.LEFT_RIGHT);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.slidingmenu_shadowleft);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setFadeEnabled(true);
        sm.setBehindScrollScale(0.333f);
        sm.setSecondaryShadowDrawable(R.drawable.slidingmenu_shadowright);
        
        setContentView(R.layout.slidingmenu_contentframe);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commit();
         // set the Behind View
        setBehindContentView(R.layout.slidingmenu_frame);
		// Both menu frames start with SampleListFragment; fillMenu replaces them with the real
		// menu fragments only when a cached menu exists.
		getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame, new SampleListFragment())
        .commit();
		
		 // set the Right View 
        sm.setSecondaryMenu(R.layout.frame_rightmenu);
		getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.right_frame, new SampleListFragment())
        .commit();

		// -1 in ManageConfig means no city has been picked yet. The "user_cityid" preference is
		// then copied back into ManageConfig, so MainMenuReceiver and showWeather read the same
		// city later.
		int cityId = ManageConfig.getInstance().cityId;
		if(cityId==-1){
			cityId = PreferencesUtils.getInt(context, "user_cityid", -1);
			ManageConfig.getInstance().cityId = cityId;
		}
		MainMenuResultProtocol mainMenuResultProtocol =null;
		try{
			mainMenuResultProtocol = MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx.getInstance().getDaoSession().getMenuCityDao(),cityId,ApplicationEx.getInstance().getVersion());
		} catch (Exception e) {
			mainMenuResultProtocol = DB.getInstance().getMenuCity(cityId);
		}
		fillMenu(mainMenuResultProtocol,true);
	}

	/**
	 * Every view lookup is null-checked, so a layout without one of these ids only loses that
	 * feature.
	 */
	private void initView(){
		
		ImageButton _MenuButton = (ImageButton) findViewById(R.id.iv_left_icon);
		if(_MenuButton!=null){
			_MenuButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(getSlidingMenu()!=null){
						getSlidingMenu().toggle();
					}
				}
			});
		}
				
		_RightButton = (ImageButton) findViewById(R.id.iv_right_icon);
		if(_RightButton!=null){
			_RightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(getSlidingMenu()!=null){
						getSlidingMenu().showSecondaryMenu(true);
					}
				}
			});
		}
		
		_SearchButton = (ImageButton) findViewById(R.id.iv_right_search);
		if(_SearchButton!=null){
			_SearchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		
		_VideosButton = (ImageButton) findViewById(R.id.iv_right_videos);
		// The listener is attached only if the button is visible when the view is built; a button
		// that is hidden at that moment gets no listener.
		if(_VideosButton!=null&&_VideosButton.getVisibility()==View.VISIBLE){
			_VideosButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// videosItem is the last menu item of type 2 seen by fillMenu; until a menu is
					// filled, clicks do nothing.
					if(videosItem!=null){
						_VideosButton.setVisibility(View.GONE);
						rightSelected = -1;
						mContent = new VideosFragment(videosItem.id,false,videosItem.name);
						// Uses replace, not switchContent, so the previous content fragment is
						// removed from the manager instead of being kept hidden.
						getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
					}
				}
			});
		}
		
		_TitleView = ((TextView)findViewById(R.id.tv_title)); 
		if(_TitleView!=null){
			_TitleView.setText("热门推荐");
		}
		
		_TemperatureTextView = ((TextView)findViewById(R.id.weather_temperature));
		_GreaorianTextView = ((TextView)findViewById(R.id.weather_gregorian));
		_LunarTextView = ((TextView)findViewById(R.id.weather_lunar));
		_WeatherImage = ((ImageView)findViewById(R.id.weather_image));
		
		_SelectedCity = ((TextView)findViewById(R.id.menu_title));
		
		_PushMessageView = ((ImageView)findViewById(R.id.message_imageview));
		// The message icon stays hidden until showMessageHint receives a positive count.
		if(_PushMessageView!=null&&_PushMessageView.getVisibility()!=View.GONE){
			_PushMessageView.setVisibility(View.GONE);
		}
		
		View _WeatherView = findViewById(R.id.weather_linearlayout);
		if(_WeatherView!=null){
			_WeatherView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent _Intent = new Intent(context,WeatherActivity.class);
					startActivity(_Intent);
				}
			});
		}
		
		// Fills the header from stored weather for ManageConfig's city; the values stay empty
		// until that weather exists.
		showWeather(context);
	}
	
	/**
	 * Sorts items into left, right and child lists. Example: A with parent 0 and extraprop
	 * {"theme1":{"align":"left"}} goes left; B with children and no extraprop goes right; C with
	 * parent 5 and no children becomes a child item. A null result or null item array leaves the
	 * existing fragments in place.
	 */
	private void fillMenu(MainMenuResultProtocol resultProtocol,boolean flag){
		
		if(resultProtocol!=null){
			MainMenuItemProtocol[] options = resultProtocol.getMainMenuItemProtocols();//获取得到的所有的一级目录
			Log.i("menudebug", "获取的parentItem的个数为"  +  (options!=null?options.length:0));
			ArrayList<DirectoryItem> leftMenuItems = new ArrayList<DirectoryItem>();
			rightMenuItems = new ArrayList<DirectoryItem>();

			ArrayList<DirectoryItem> childrenItems = new ArrayList<DirectoryItem>();
			String extraprop;
			if(options!=null){
				for(MainMenuItemProtocol item:options){
					extraprop = item.getExtraprop();
					DirectoryItem tempDirectoryItem = new DirectoryItem(item.getMenuId(), item.getMenuName(), null, item.getMenuIconUrl(), item.getMenuType(), item.getMenuRemarks(), item.getMenuRequestUrl(), item.isMenuChildren(), item.getMenuBgUrl(),item.getMenuParentId(),extraprop);
					// If several items have type 2, the last one wins.
					if(tempDirectoryItem.type==2){
						videosItem = tempDirectoryItem;
					}
					// An item counts as top-level if it has children or its parent id is 0 or
					// less.
					if(item.isMenuChildren()||item.getMenuParentId()<=0){//这是父类
						boolean align = false;
						try {
							//extraprop 中 theme1 的 align 为 left 时放入左侧菜单，否则放入右侧菜单
							if(StringUtils.isNotBlank(extraprop)){
								JSONObject json = new JSONObject(extraprop);
								if(json.has("theme1")){
									JSONObject json2 = new JSONObject(json.getString("theme1"));
									if(json2.has("align")){
										align = json2.getString("align").equalsIgnoreCase("left");
									}
								}
							}
						} catch (Exception e) {
						}finally{
							if(align){
								leftMenuItems.add(tempDirectoryItem);
							}else{
								rightMenuItems.add(tempDirectoryItem);
							}
						}
					}else{//这是子类
						childrenItems.add(tempDirectoryItem);
					}
				}
				
				// Fixed entries use id 0 and types 90 to 95. The left menu always gets 92 and 94,
				// and gets 95 only when ManageConfig marks a country seat and a parent city is
				// set; the right menu gets 93, 91 and 90, in that order after the server items.
				DirectoryItem fsItem = new DirectoryItem(0,"信息推送", null, "", 92, "", "",false, "",0,"");
				leftMenuItems.add(fsItem);
				
				DirectoryItem ysItem = new DirectoryItem(0,"其它区县", null, "", 94, "", "",false, "",0,"");
				leftMenuItems.add(ysItem);
				if (ManageConfig.getInstance().isCountrySeat && ManageConfig.getInstance().parentCityItem!=null) {
					DirectoryItem zfItem = new DirectoryItem(0,"返回城市", null, "", 95, "", "",false, "",0,"");
					leftMenuItems.add(zfItem);
				}
				
				DirectoryItem dyhItem = new DirectoryItem(0,"其它市州", null, "", 93, "", "",false, "",0,"");
				rightMenuItems.add(dyhItem);
				
				DirectoryItem fwItem = new DirectoryItem(0,"收藏", null, "", 91, "", "",false, "",0,"");
				rightMenuItems.add(fwItem);
				
				DirectoryItem dsItem = new DirectoryItem(0,"设置", null, "", 90, "", "",false, "",0,"");
				rightMenuItems.add(dsItem);
				
				// New fragment instances replace both menus on each call. childrenItems goes to
				// both, so each side can look up sub-items of its own parents.
				getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, MenuLeftFragment.getInstance(leftMenuItems,childrenItems,isTest)).commit();
				getSupportFragmentManager().beginTransaction().replace(R.id.right_frame, MenuRightFragment.getInstance(rightMenuItems,childrenItems,isTest)).commit();
				// Every call shown passes true, so each rebuild also resets the content to a fresh
				// RecommendFragment.
				if(flag){
					mContent = new RecommendFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// unregisterReceiver in onPause throws IllegalArgumentException for a receiver that is not
		// registered, so registration here and removal there are each wrapped in a try.
		try {
			registerMainMenu();
		} catch (Exception e) {
		}

		Intent intent = new Intent(this,Main.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rightMenuItems", rightMenuItems);
		intent.putExtras(bundle);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			releaseRegisterMainMenuReceiver();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each release unregisters one receiver registered in onCreate; the main-menu receiver is
		// handled by onPause instead.
		try {
			if (pushIntent != null){
				stopService(pushIntent);
			}
			
			releasePushListReceiver();
			releaseRegisterSetupReceiver();
			releasePushListNumberReceiver();
			releaseRegisterWeatherReceiver();
			RelaseRegisterLoginResultReceiver();
			RelaseRegisterVersionResultReceiver();
			releaseRegisterSocketTimeOutReceiver();
			relaseRegisterLoginAnotherReceiver();
			unregisterReceiver(mHomeKeyEventReceiver);
			
			// Clears notification id 1234, the same id the back-key exit path clears, and stops
			// the update-download service that the version dialog may have started.
			Util.releaseNoti(this, 1234);
			stopService(new Intent(this,UpdataVersionService.class));
			
		}catch (Exception e){

		}finally {
			Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * Example: showSearch true with searchType 2 shows the search button and hides the right-menu
	 * button; a click then opens SearchActivity with type 2 and the video-search label. Type 1
	 * gets the news label, and any other positive type gets the plain label. A blank title leaves
	 * the current title unchanged.
	 */
	public void switchContent(final Fragment fragment,String title,int type,boolean showVideos,boolean showSearch,final int searchType) {
		
		if(StringUtils.isNotBlank(title)){
			_TitleView.setText(title);
		}
		boolean flag = false;
		if(showSearch&&searchType>0){
			flag = true;
		}
		if(_SearchButton!=null){
			_SearchButton.setVisibility(flag?View.VISIBLE:View.GONE);
		}
		if(_RightButton!=null){
			_RightButton.setVisibility(!flag?View.VISIBLE:View.GONE);
		}
		if(_SearchButton!=null&&_SearchButton.getVisibility() == View.VISIBLE){
			_SearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SearchActivity.class);
					intent.putExtra("type", searchType);
					intent.putExtra("menuname", searchType==1?"新闻搜索":(searchType==2?"视频搜索":"搜索"));
					startActivity(intent);
				}
			});
		}
		
		// Type 1 clears the right selection and type 2 clears the left one; other types keep both.
		if(type==1){
			rightSelected = -1;
		}else if(type==2){
			leftSelected = -1;
		}

		// The old content is hidden rather than removed, so a fragment added once stays in the
		// manager and is shown again on a later call. Passing the current fragment skips the
		// transaction.
		if(fragment!=mContent){
			if(!fragment.isAdded()){
				getSupportFragmentManager().beginTransaction().hide(mContent).add(R.id.content_frame, fragment).commit();
			}else{
				getSupportFragmentManager().beginTransaction().hide(mContent).show(fragment).commit();
			}
			mContent = fragment;
		}
		
		// commit runs asynchronously, so showContent, which closes any open menu, waits 100 ms on
		// handler h, giving the transaction time to apply first.
		h.postDelayed(new Runnable() {       
            @Override     
            public void run() {       
            	SlidingMenuActivity.this.getSlidingMenu().showContent(); 
            }
        }, 100);
	}

	
	/**
	 * Reloads the menu for ManageConfig's current city using the same DAO-then-fallback lookup as
	 * initSlidingMenu, but with no preference fallback for the city id.
	 */
	private class MainMenuReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			MainMenuResultProtocol mainMenuResultProtocol = null;
			try {
				mainMenuResultProtocol = MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx.getInstance().getDaoSession().getMenuCityDao(),ManageConfig.getInstance().cityId,ApplicationEx.getInstance().getVersion());
			} catch (Exception e) {
				mainMenuResultProtocol = DB.getInstance().getMenuCity(ManageConfig.getInstance().cityId);
			}
			fillMenu(mainMenuResultProtocol,true);
		}
	}

	private void registerMainMenu(){
		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.dangyuan.mainmenu.list");
 		registerReceiver(mainMenuReceiver, filter);	
 	}
 	
 	/**
 	 * Also called from onPause; see the note in onResume about the exception on a second removal.
 	 */
 	private void releaseRegisterMainMenuReceiver(){
 		unregisterReceiver(mainMenuReceiver);
 	}
 	
	/**
	 * Copies the validity period and the total and yearly employ dates from the serialized
	 * "setupresult" extra into a Setup, then passes it to DB.getInstance().updateSort.
	 */
	private class SetupReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			EmployDateResultProtocol employDateResultProtocol = (EmployDateResultProtocol) intent.getSerializableExtra("setupresult");
			Setup setup = new Setup();
			setup.setPeriodOfValidity(employDateResultProtocol.getPeriodOfValidity());
			setup.setSumEmployDate(employDateResultProtocol.getSumEmployDate());
			setup.setYearsEmployDate(employDateResultProtocol.getYearsEmployDate());
			DB.getInstance().updateSort(setup);
		}
	}
 	
 	private void registerSetupReceiver(){
		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.setup.result");
 		registerReceiver(setupReceiver, filter);	
 	}
 	
 	private void releaseRegisterSetupReceiver(){
 		unregisterReceiver(setupReceiver);
 	}
 	
	/**
	 * The broadcast's contents are not read; it only triggers a reload of the stored weather.
	 */
	private class WeatherReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			showWeather(context);
		}
	}
 	
	private void registerWeathreReceiver(){
 		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.dangyan.weather.result");
 		registerReceiver(weatherReceiver, filter);	
 	}
	
 	private void releaseRegisterWeatherReceiver(){
 		unregisterReceiver(weatherReceiver);
 	}
 	
 	/**
 	 * Only the first weather item is shown. The icon is looked up by resource name, so an icon id
 	 * of 3 loads the drawable named "w3". A missing result or an empty item array leaves the views
 	 * unchanged.
 	 */
 	private void showWeather(Context context) {
 		WeatherResultProtocol weatherResultProtocol = DB.getInstance().getWeatherCity(ManageConfig.getInstance().cityId);
 		if(weatherResultProtocol!=null){
 			WeatherItemProtocol[] weatherItemProtocols = weatherResultProtocol.getWeatherItems();
 			if(weatherItemProtocols!=null&&weatherItemProtocols.length>0){
 				WeatherItemProtocol weatherItemProtocol = weatherItemProtocols[0];
 				if(_TemperatureTextView!=null){
 					_TemperatureTextView.setText(weatherItemProtocol.getTemperature());
 				}
 				if(_GreaorianTextView!=null){
 					_GreaorianTextView.setText(weatherItemProtocol.getGregorianCalendar());
 				}
 				if(_LunarTextView!=null){
 					_LunarTextView.setText(weatherItemProtocol.getLunarCalendar());
 				}
 				if(_WeatherImage!=null){
 					_WeatherImage.setImageResource(VersionTools.getIdByName(context, "w"+weatherItemProtocol.getIconId(), "drawable"));
 				}
 			}
 		}
	}
 	
 	/**
 	 * getInt returns 0 when "number" is absent, which hides the message icon.
 	 */
 	private class PushListNumberReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent _Intent = intent;
			if(_Intent!=null&&_Intent.getExtras()!=null){
				int number = _Intent.getExtras().getInt("number");
				showMessageHint(number);
			}
		}
	}
 	
 	private void registerPushListNumberReceiver(){
 		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.messagenumber.result");
 		registerReceiver(pushListNumberReceiver, filter);	
 	}
 	
 	private void releasePushListNumberReceiver(){
 		unregisterReceiver(pushListNumberReceiver);
 	}
 	
 	/**
 	 * A positive count shows the icon, and zero or a negative count hides it. The count is then
 	 * passed to the left menu, but only once menu_frame holds a MenuLeftFragment rather than the
 	 * SampleListFragment placeholder.
 	 */
 	private void showMessageHint(int number){
		if(number>0){
			if(_PushMessageView!=null&&_PushMessageView.getVisibility()!=View.VISIBLE){
				_PushMessageView.setVisibility(View.VISIBLE);
			}
		}else{
			if(_PushMessageView!=null&&_PushMessageView.getVisibility()!=View.GONE){
				_PushMessageView.setVisibility(View.GONE);
			}
		}
		if(getSupportFragmentManager()!=null&&getSupportFragmentManager().findFragmentById(R.id.menu_frame)!=null){
			if(getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuLeftFragment){
				((MenuLeftFragment)getSupportFragmentManager().findFragmentById(R.id.menu_frame)).changePushCount(number);
			}
		}
 	}
 	
 	/**
 	 * Lists with push type 1 are ignored; for other types the number of items becomes the hint
 	 * count, provided the icon view exists.
 	 */
 	private class PushListReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent _Intent = intent;
			if(_Intent!=null){
				PushListResultProtocol pushListResultProtocol = (PushListResultProtocol) _Intent.getSerializableExtra("pushlist");
				if(pushListResultProtocol!=null&&pushListResultProtocol.getPushType()!=1){
					//推送消息提醒数量
					if(_PushMessageView!=null){
						int count = pushListResultProtocol.getPushItemProtocols().length;
						showMessageHint(count);
					}
				}
			}
		}
	}
 	
 	private void registerPushListReceiver(){
		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.pushlist.result");
 		registerReceiver(pushListReceiver, filter);	
 	}
 	
 	private void releasePushListReceiver(){
 		unregisterReceiver(pushListReceiver);
 	}
 	
 	/**
 	 * The download URL is always stored. The dialog appears only when the installed version is
 	 * lower, "version_update" is still 0 and the URL is not blank. Example: installed 5, server 7
 	 * and flag 0 give a dialog and set the flag to 1, so a second result gets no prompt until
 	 * onCreate writes 0 again.
 	 */
 	private class VersionResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(final Context context, Intent intent) {
			VersionResultProtocol versionResultProtocol = (VersionResultProtocol) intent.getSerializableExtra("version");
			if(versionResultProtocol!=null){
				final  int version = versionResultProtocol.getVersionNumber();
				final  String url = versionResultProtocol.getDownLoadUrl();
				// Defaults to 1 when the key is absent, so no prompt is shown unless onCreate has
				// written 0.
				int version_update = preferences.getInt("version_update", 1);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("appdownload", url);
				editor.commit();
				if(Util.getVersion(context)<version){
					if(version_update == 0){
						if(StringUtils.isNotBlank(url)){
							new AlertDialog.Builder(context).setTitle("更新提示").setMessage("有新版本啦！").setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent intent = new Intent();
									intent.putExtra("url", url);
									intent.putExtra("version", version);
									intent.setClass(context, UpdataVersionService.class);
									// The download runs in UpdataVersionService, which is given
									// both the URL and the version number.
									startService(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						}
						// The flag is set even when the URL was blank and no dialog was shown, so
						// one check is used per create either way.
						editor.putInt("version_update", 1);
						editor.commit();
					}
				}
			}
		}
 		
 	}
 	
 	private void registerVersionResultReceiver(){
		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.version.result");
 		// From API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
 		// from other apps are not delivered to it; that flag does not exist on earlier levels.
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
 			registerReceiver(versionResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
 		} else {
 			registerReceiver(versionResultReceiver, filter);
 		}
 	}
 	
 	private void RelaseRegisterVersionResultReceiver(){
 		unregisterReceiver(versionResultReceiver);
 	}
 	
	/**
	 * Acts only on a login started by loginMain, and clears the flag first so that the retry in
	 * loginMain can set it again. Error -22 or 300001 retries the login, 0 loads data for the
	 * result's city, and any other error closes the app. A null cached result only clears the
	 * flag.
	 */
	private class LoginResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isSlidingmenuLogin){
				isSlidingmenuLogin = false;
				LoginResultProtocol loginResultProtocol = ManageConfig.getInstance().client.getCacheData().getLoginResultProtocol();
				if(loginResultProtocol!=null){
					int errorId = loginResultProtocol.getResultProtocol().getErrorID();
					if(errorId == -22||errorId == 300001){
						loginMain();//测试登录
					}else if(errorId == 0){
						requestData(loginResultProtocol.getCityId(),loginResultProtocol);
					}else{
						finish();
						ApplicationEx.getInstance().exitActivity();
					}
				}
			}
		}
	}
 	
 	private void registerLoginResultReceiver(){
		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.login.result");
 		registerReceiver(loginResultReceiver, filter);	
 	}

 	private void RelaseRegisterLoginResultReceiver(){
 		unregisterReceiver(loginResultReceiver);
 	}
    
    /**
     * Back with no menu open: the first press records the time, and a second press within 2000 ms
     * runs the exit steps. For example, presses at 0 and 1500 ms open the exit dialog, while
     * presses at 0 and 2500 ms only reset the timer. With a menu open, back closes it. Other keys
     * go to the superclass, and a handled back press returns true.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	Log.i("stopService","进入到onkeydown函数里");
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){  
        	Log.i("stopService","点击的是back键");
            if (!(getSlidingMenu().isMenuShowing()||getSlidingMenu().isSecondaryMenuShowing())) {  
                if((System.currentTimeMillis() - exitTime) > 2000){  
                    exitTime = System.currentTimeMillis();   
                }else {  
                	
					// Marks the exit only when the state is 0, so the background marker 2 is not
					// overwritten.
					int pushInt = preferences.getInt("ispush", 0);
					if(pushInt==0){
						preferences.edit().putInt("ispush", 1).commit();
					}
					Util.releaseNoti(context, 1234);
					
					// The broadcasts are sent before the dialog appears, whichever button is then
					// chosen.
					Intent exitIntent = new Intent();
					exitIntent.putExtra("boolean", true);
					exitIntent.setAction("cn.com.midelia.push.boolean.receiver");
					sendBroadcast(exitIntent);
					
					Util.outPritlnFile("send push message receiver "+getClass().getSimpleName());
					Intent inte = new Intent();
					inte.setAction("cn.com.midelia.push.message.receiver");
					sendBroadcast(inte);
                	
                    new AlertDialog.Builder(this).setTitle("提示信息").setCancelable(false).setMessage("您是否要退出程序？").setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int which) {  
                            
                             dialog.dismiss();  
                        }  
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	finish();
                        	ApplicationEx.getInstance().exitActivity();
                        }
                    }).show();  
                }  
            } else {  
                getSlidingMenu().toggle();  
            }  
        } else {  
        	return super.onKeyDown(keyCode, event);  
        }  
        return true;
    }
    
	/** Also shown by Main, the home that is started now. */
	public static class LoginAnotherReceiver extends BroadcastReceiver{
		/**
		 * The class is static and takes its Activity explicitly, so it holds no implicit outer
		 * reference and can be built for any Activity. Cancel finishes that activity; confirm
		 * opens LoginActivity without finishing it.
		 */
		private final Activity activity;

		public LoginAnotherReceiver(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("开始账号在另一台设备登陆广播");
			new AlertDialog.Builder(activity).setTitle("提示信息").setCancelable(false).setMessage("您的账号已在另一台设备上登陆，是否重新登陆！").setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {  
	            	activity.finish();
	                }  
	            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                	
	                	Intent intent = new Intent(activity,LoginActivity.class);
	                	activity.startActivity(intent);
	                }
	            }).show();  
		}
		
	}
	
	/**
	 * Registered in onCreate and removed in onDestroy, so the prompt can appear while the activity
	 * is stopped but not yet destroyed.
	 */
	private void registerLoginAnotherResultReceiver(){
		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.loginanothermachine.result");
 		System.out.println(" 账号在另一台设备登陆广播-------注册");
 		registerReceiver(LoginAnother, filter);	
 	}

 	private void relaseRegisterLoginAnotherReceiver(){
 		unregisterReceiver(LoginAnother);
 		System.out.println(" 账号在另一台设备登陆广播-------销毁");
 	}
 	
 	/**
 	 * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. This receiver only tells the home key
 	 * from the recent-apps key in the log and changes no state.
 	 */
 	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                	Log.i("stopService","按了home键,程序到了后台");
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                	Log.i("stopService","长按home键,显示最近使用的程序列表  ");
                }
            }
        }
    };
	
	/**
	 * 登陆超时重试listener
	 */
	private class SocketTimeOutReceiver extends BroadcastReceiver{
		
		/**
		 * With a network connection the login is retried through loginMain. Without one, message 1
		 * is posted so the dialog is built in messageShowHandler.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//超时登陆之前判断是否连接网络
			if(Network.checkNetWork(context)){
				loginMain();
			}else{
				messageShowHandler.obtainMessage(1).sendToTarget();
			}
		}

	}
	
	/**
	 * Created on the main thread with no Looper argument, so it runs there. Only message 1 is
	 * handled: it closes the progress dialog and shows a dialog that cannot be cancelled, whose
	 * button closes the app; other codes are ignored.
	 */
	private Handler messageShowHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
			case 1:
				Util.closeProgressDialog();
				new AlertDialog.Builder(SlidingMenuActivity.this).setTitle("提示信息").setCancelable(false).setMessage("系统暂时无法访问，请稍后重试！").setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
		            	SlidingMenuActivity.this.finish();
		            	ApplicationEx.getInstance().exitActivity();
		            }  
		        }).show();  
				break;
			}
        }
	};
	
	/**
	 * Registered in onCreate and removed in onDestroy like the other app receivers, so login
	 * retries on timeout continue while the activity is in the background.
	 */
	private void registerSocketTimeOutReceiver(){
		IntentFilter filter = new IntentFilter();
 		filter.addAction("cn.com.midelia.httpsockettimeout.receiver");
 		registerReceiver(socketTimeOutReceiver, filter);	
 	}

 	private void releaseRegisterSocketTimeOutReceiver(){
 		unregisterReceiver(socketTimeOutReceiver);
 	}
 	
}
