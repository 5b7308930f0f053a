/*
 * Runs the app's home screen: a drawer layout with a title bar, a weather summary, a bottom bar
 * and a fragment container (main_frame) whose content changes as the user taps. onCreate reads the
 * cached login result, registers its broadcast receivers and then sends requests (a city
 * broadcast, a version check, a main menu fetch). The replies come back through those receivers:
 * the menu reply adds the first MainFragmentTest, the weather reply fills the title bar, the push
 * list reply shows or hides the red dot, and the version reply may offer an update. onStart and
 * onStop move the "ispush" preference between 0 and 2 to record whether the app went to the
 * background, and a static field set in onCreate exposes the live instance.
 */
package cn.com.midelia.dangyuan;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.fragment.BaseFragmentSnd;
import cn.com.midelia.dangyuan.fragment.FragmentBackInterface;
import cn.com.midelia.dangyuan.fragment.MainFragmentTest;
import cn.com.midelia.dangyuan.fragment.MainFragmentTestOtherCityTwo;
import cn.com.midelia.dangyuan.fragment.OtherCityFragmetKC;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushItemProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateResultProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherItemProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.server.MessageService;
import cn.com.midelia.dangyuan.server.UpdataVersionService;
import cn.com.midelia.dangyuan.slidingmenu.activity.CollectionActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.SlidingMenuActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.PushMessageActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.SettingsActivity;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.view.MyDialog;
import cn.com.midelia.dangyuan.widget.ShowPopupWindow;
import cn.com.midelia.im.data.CacheData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FragmentBackInterface so child fragments can report themselves through
 * setSelectedFragment. Title and bottom bar clicks are routed through the single onClick below by
 * view id.
 */
@SuppressLint("Recycle") public class Main extends FragmentActivity implements View.OnClickListener, FragmentBackInterface {
    /**
     * drawerlayout
     */
    private DrawerLayout mDrawerLayout;
    /**
     * 主视图
     */
    private View mMainView;
    /**
     * 放置视图的容器
     */
    private ViewGroup mFrameLayout;
    private ViewGroup mHome, mMessage, mFollow, mSetting;
    private ViewGroup main_mune;
    private ViewPager DFS;
    private PopupWindow mPopup;
    private CityItemProtocol[] itemProtocols;
    private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
    private CityItem item;
    private ArrayList<DirectoryItem> rightMenuItems;
    private BaseFragmentSnd mBaseFragment;
    private boolean isLogged = true;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Download address from the latest version reply. It is also read by the update dialog's
     * positive button, so it must be set before that dialog is shown.
     */
    private String url = "";
    /**
     * Server version number from the latest version reply, compared against the installed version
     * from Util.getVersion.
     */
    private int version = 100;
    /**
     * When true, the next version reply that finds no newer version shows an "already latest"
     * toast and then sets this back to false.
     */
    private boolean isReuqest = false;
    private int offset = 0;
    private int initOffset = 0;
    /**
     * Public list of fragments that other code can reach; nothing in this class fills it.
     */
    public ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
    private LoginResultProtocol resultProtocol;
    private SharedPreferences sharedPreferences;
    private int cityId;

    /**
     * Menu entries for the home fragments, filled by MainMenuReceiver. They stay null until that
     * reply arrives, and the click cases that pass or loop over them depend on that reply.
     */
    private MainMenuItemProtocol[] mainMenuItemProtocols;
    private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();
    /**
     * Ensures that MainMenuReceiver adds the initial home fragment only once, however many menu
     * broadcasts arrive.
     */
    private boolean loadFlag = false;
    private VideoReceiver videoReceiver = new VideoReceiver();
    private CityReceiver cityReceiver = new CityReceiver();
    private WeatherReceiver weatherReceiver = new WeatherReceiver();
    private SetupReceiver setupReceiver = new SetupReceiver();
    private PushListReceiver pushListReceiver = new PushListReceiver();
    /**
     * Fragment for another city, set by setMainFragmentTestOtherCityTwo. While it is non-null, the
     * "main_mune" button shows or toggles it instead of building a new MainFragmentTest.
     */
    private MainFragmentTestOtherCityTwo mainFragmentTestOtherCityTwo;

    private LinearLayout weatherLayout_kc;

    private ImageView iv_left_mune_kc;
    private ImageView tv_shi_zhou;
    private TextView main_mune_text;

    private int isplay = 0;

    private TextView _TemperatureTextView;
    private ImageView _WeatherImage;

    private ImageView imageView_settings;
    private VersionResultReceiver versionResultReceiver = new VersionResultReceiver();

    /**
     * Holds the instance created most recently, so other code can reach it through getInstance.
     */
    private static Main main;
    /**
     * Receiver shared with SlidingMenuActivity for the "login on another machine" result. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver loginAnotherReceiver = new SlidingMenuActivity.LoginAnotherReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化布局
        setContentView(R.layout.main_snd);
        // Precondition: a login result must already be cached, because the next line and later
        // code dereference it without a null check.
        resultProtocol = CacheData.getInstance(this).getLoginResultProtocol();
        System.out.println("resultProtocol.getIs_test() = " + resultProtocol.getIs_test());

        // The location dialog is offered only when the configured city id is not 246 and the login
        // result reports getRsIsFull() == 0. The dialog's buttons send back 0, or 2 for "don't ask
        // again".
        if(ManageConfig.getInstance().cityId != 246){
            if(resultProtocol.getRsIsFull() == 0){
                popRSLocationDialog();
            }
        }

        // Same "loginFile" store that is read below through the preferences field. The two fields
        // point at the same data.
        sharedPreferences = getSharedPreferences("loginFile", Activity.MODE_PRIVATE);

        ApplicationEx.getInstance().addActivity(this);
        // Optional serialized list passed by the launching activity. It is null when the extra is
        // absent.
        rightMenuItems = (ArrayList<DirectoryItem>) getIntent().getSerializableExtra("rightMenuItems");

        // Receivers are registered before initText and initData send their requests, so the
        // replies that come back as broadcasts find a listener.
        registerMainMenu();
        registerPushListReceiver();
        registerWeathreReceiver();
        registerCityReceiver();
        registerVersionResultReceiver();
        registerSetupReceiver();
        registerReceiver(loginAnotherReceiver, new IntentFilter("cn.com.midelia.loginanothermachine.result"));

        
        preferences = getSharedPreferences("loginFile", Activity.MODE_PRIVATE);

        // Order: initText fires the city broadcast and the version check, initData asks for the
        // main menu, and initView binds the views. Receivers registered without a handler run on
        // the main thread, so they only run after onCreate returns, when the views they update are
        // bound.
        initText();
        initData();
        initView();

        // Starts with no other-city fragment, so the "main_mune" button builds the default
        // MainFragmentTest until some code calls setMainFragmentTestOtherCityTwo.
        mainFragmentTestOtherCityTwo = null;
        main = this;
    }

    @Override
    protected void onStart() {
        super.onStart();

         // Clears the push notification with the MessageService id when the screen becomes
         // visible.
         Util.releaseNoti(this, MessageService.MESSAGEID);

        // 当有推送消息，需要从服务器拉取推送列表信息
        if(MessageService.havePushMessage){
            // Push type -1 is the only type that PushListReceiver acts on, so this request drives
            // the red dot on the message tab. Any exception from the client is swallowed so that
            // onStart still completes.
            final PushListProtocol pushListProtocol = new PushListProtocol();
            pushListProtocol.setPushType(-1);
            try {
                ManageConfig.getInstance().client.getPushList(pushListProtocol);
            } catch (Exception e) {
            }
        }
        // 当软件推向前台，需要将ispush变量还原
        if (isAppOnForeground() && (preferences.getInt("ispush", 0) == 2)) {
            preferences.edit().putInt("ispush", 0).commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when no foreground process matches this package. It sets "ispush" to 2 only if
        // it was 0, leaving other values unchanged, then broadcasts the push message action so a
        // receiver can take over while the app is in the background.
        if (!isAppOnForeground()) {
            int pushInt = preferences.getInt("ispush", 0);
            if (pushInt == 0) {
                preferences.edit().putInt("ispush", 2).commit();
            }
            // 记录用户关闭主界面操作
            Util.outPritlnFile("send push message receiver " + getClass().getSimpleName());
            Intent inte = new Intent();
            inte.setAction("cn.com.midelia.push.message.receiver");
            sendBroadcast(inte);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: each receiver registered there is unregistered here, and the
        // activity is removed from the application's list.
        ApplicationEx.getInstance().removeActivity(this);
        releaseRegisterMainMenuReceiver();
        releasePushListReceiver();
        releaseRegisterWeatherReceiver();
        releaseRegisterCityReceiver();
        RelaseRegisterVersionResultReceiver();
        releaseRegisterSetupReceiver();
        unregisterReceiver(loginAnotherReceiver);

    }


    /**
     * The city id read from the login result is immediately replaced by 246, so the menu request
     * and CityReceiver's lookup both use 246. If the client is null, no menu request is sent and
     * the home fragment is never added.
     */
    private void initData() {
        cityId = resultProtocol.getCityId();
        cityId = 246;
        itemProtocols = resultProtocol.getCityItemProtocols();

        MainMenuProtocol requestProtocol = new MainMenuProtocol();
        requestProtocol.setCityId(cityId);
        if (ManageConfig.getInstance().client != null) {
            ManageConfig.getInstance().client.getMainMenu(requestProtocol);
        }

    }

    /**
     * The right drawer is locked closed. The left drawer is opened and unlocked only from the
     * settings icon in onClick.
     */
    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        //锁定侧滑菜单为关闭状态
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        initLeftTitleView_kc();
        initBottomView();
    }

    /**
     * 初始化头部
     */
    private void initLeftTitleView_kc(){
        iv_left_mune_kc = (ImageView) findViewById(R.id.iv_left_mune_kc);
        iv_left_mune_kc.setOnClickListener(this);

        imageView_settings = (ImageView) findViewById(R.id.imageView_settings);
        imageView_settings.setOnClickListener(this);

        weatherLayout_kc = (LinearLayout) findViewById(R.id.weatherLayout_kc);
        weatherLayout_kc.setOnClickListener(this);

        _WeatherImage = (ImageView) findViewById(R.id.new_main_weather_kc);
        _TemperatureTextView = (TextView) findViewById(R.id.new_main_weather_temperature_kc);

        tv_shi_zhou = (ImageView) findViewById(R.id.tv_shi_zhou);
        tv_shi_zhou.setOnClickListener(this);



    }

    /**
     * 初始化底部
     */
    private void initBottomView() {
        mHome = (ViewGroup) findViewById(R.id.main_home_ll);
        mMessage = (ViewGroup) findViewById(R.id.main_message);
        mFollow = (ViewGroup) findViewById(R.id.main_follow);
        mSetting = (ViewGroup) findViewById(R.id.main_setting);
        main_mune = (ViewGroup) findViewById(R.id.main_mune);
        main_mune_text = (TextView) findViewById(R.id.main_mune_text);
        message_imageview_main = (ImageView) findViewById(R.id.message_imageview_main);
        mHome.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        main_mune.setOnClickListener(this);
    }

    /**
     * 更换布局
     *
     * @param view
     */
    public void replaceView(View view) {
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(view);
    }

    /**
     * 获得主页面视图
     *
     * @return
     */
    public View getMainView() {
        return mMainView;
    }


    /**
     * 返回监听
     *
     * @param view
     */
    public void back(View view) {
        replaceView(mMainView);
    }

    /**
     * A new Intent is created on each click and reused only by the case that starts an activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent_ = new Intent();
        switch (v.getId()) {
            case R.id.main_home_ll:
                // 设置主页状态
                setMainFragmentTestOtherCityTwo(null,false);
                // Clearing the whole back stack before adding the new fragment leaves exactly one
                // entry. onKeyDown treats that as the top level, so Back then asks whether to
                // exit.
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new MainFragmentTest(mainMenuItemProtocols, 246)).addToBackStack("MainFragmentTest").commit();

                break;
            case R.id.main_message:
                startActivity(intent_.setClass(this, PushMessageActivity.class));
                break;
            case R.id.main_follow:
                startActivity(intent_.setClass(this, CollectionActivity.class));
                break;
            case R.id.main_setting:
                // When the activity was started with RememberPassword set to true, it finishes
                // before opening settings, so it does not remain underneath.
                if (getIntent().getBooleanExtra("RememberPassword", false)) {
                    finish();
                }
                intent_.setClass(this, SettingsActivity.class);
                startActivity(intent_);
                break;

            // Three cases. If an other-city fragment exists and cityActivity is true, that
            // fragment toggles its own display. If it exists but is not active, it is pushed back
            // into main_frame. If none exists, the stack is reset to a single MainFragmentTest
            // built with 7 instead of 246.
            case R.id.main_mune:
                if (mainFragmentTestOtherCityTwo != null) {
                    if (cityActivity) {
                        mainFragmentTestOtherCityTwo.ChangeDisplay();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, mainFragmentTestOtherCityTwo).addToBackStack("SYCityFragment").commit();
                    }
                } else {
                    // 设置主页状态
                    setMainFragmentTestOtherCityTwo(null,false);
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new MainFragmentTest(mainMenuItemProtocols, 7)).addToBackStack("MainFragmentTest").commit();

                }

                break;

            case R.id.imageView_settings:

                // The drawer is opened and then unlocked so the user can also swipe it closed.
                mDrawerLayout.openDrawer(Gravity.LEFT);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
                break;

            case R.id.weatherLayout_kc:
              Intent _Intent=new Intent(this,WeatherActivityKC.class);
                startActivity(_Intent);

                break;

            // The menu array is copied into a list for ShowPopupWindow, so it requires
            // MainMenuReceiver to have filled mainMenuItemProtocols. The popup hangs below
            // iv_left_mune_kc, shifted right by two thirds of the screen width, for example 720 px
            // on a 1080 px wide display.
            case R.id.iv_right_menupopupwindow:
                // 屏幕三分之二处显示
                ArrayList<MainMenuItemProtocol> myarryList=new ArrayList<MainMenuItemProtocol>();
                for(int i=0;i<mainMenuItemProtocols.length;i++){
                    myarryList.add(mainMenuItemProtocols[i]);

                }



                ShowPopupWindow showwindow=new ShowPopupWindow(this,myarryList);
                Display currDisplay = getWindowManager().getDefaultDisplay();//获取屏幕当前分辨率
                int displayWidth = currDisplay.getWidth();
                int displayHeight = currDisplay.getHeight();
                showwindow.showAsDropDown(iv_left_mune_kc, displayWidth*2/3, 0);
                break;
            case R.id.tv_shi_zhou:
                // 设置主页状态
                setMainFragmentTestOtherCityTwo(null,false);
                // Unlike the home case, the stack is not popped first, so this adds an entry and
                // Back returns to the previous fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new OtherCityFragmetKC(this,mainMenuItemProtocols,"其它市州")).addToBackStack("OtherCityFragmetKC").commit();

                break;

        }
    }

    /**
     * With one or no back stack entries, the key is consumed (result stays true) and only a first
     * Back press opens the exit dialog. For example, a count of 1 shows the dialog, while a count
     * of 2 passes the key to FragmentActivity, which pops the stack. Other keys at the top level
     * are consumed too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (this.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // Any open progress dialog is closed so that it does not stay on top of the exit
                // dialog.
                Util.closeProgressDialog();
                AlertDialog isext = new AlertDialog.Builder(this)
                        .setTitle("确定退出？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Exit goes through ApplicationEx, which holds the activities
                                // added in onCreate, rather than finishing only this one.
                                ApplicationEx.getInstance().exitActivity();

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                isext.show();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Listens for the main menu reply requested in initData.
     */
    private void registerMainMenu() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.dangyuan.mainmenu.list");
        registerReceiver(mainMenuReceiver, filter);
    }

    private void releaseRegisterMainMenuReceiver() {
        unregisterReceiver(mainMenuReceiver);
    }

    private void registerVideoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.dangyuan.video.result");
        registerReceiver(videoReceiver, filter);
    }

    private void releaseRegisterVideoReceiver() {
        unregisterReceiver(videoReceiver);
    }

    /**
     * Register and unregister are wrapped so that a failed call does not stop onCreate or
     * onDestroy. The main menu, setup and push list receivers have no such guard.
     */
    private void registerCityReceiver() {
        try {
            registerReceiver(cityReceiver, new IntentFilter("cn.com.midelia.dangyuan.maincity.list"));
        } catch (Exception e) {
        }
    }

    private void releaseRegisterCityReceiver() {
        try {
            unregisterReceiver(cityReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * The action string here is spelled "dangyan". Senders must use exactly this spelling for
     * WeatherReceiver to fire.
     */
    private void registerWeathreReceiver() {
        try {
            System.out.println("registerWeathreReceiver()注册=-============");
            registerReceiver(weatherReceiver, new IntentFilter("cn.com.midelia.dangyan.weather.result"));

        } catch (Exception e) {
        }

    }

    private void releaseRegisterWeatherReceiver() {
        System.out.println("releaseRegisterWeatherReceiver()销毁=-============");
        try {
            unregisterReceiver(weatherReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Listens for the employment duration reply handled by SetupReceiver.
     */
    private void registerSetupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.setup.result");
        registerReceiver(setupReceiver, filter);
    }

    private void releaseRegisterSetupReceiver() {
        unregisterReceiver(setupReceiver);
    }

    /**
     * Listens for the push list reply requested in onStart.
     */
    private void registerPushListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.pushlist.result");
        registerReceiver(pushListReceiver, filter);
    }

    private void releasePushListReceiver() {
        unregisterReceiver(pushListReceiver);
    }

    /**
     * On API 33 (TIRAMISU) and later, the version receiver is registered as not exported, so only
     * broadcasts from this app reach it. Older versions use the plain two-argument form.
     */
    private void registerVersionResultReceiver() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(versionResultReceiver, new IntentFilter("cn.com.midelia.version.result"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(versionResultReceiver, new IntentFilter("cn.com.midelia.version.result"));
            }
        } catch (Exception e) {
        }

    }

    private void RelaseRegisterVersionResultReceiver() {
        try {
            unregisterReceiver(versionResultReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Resets "version_update" to 0 before asking for the version. VersionResultReceiver shows its
     * dialog only while the flag is 0 and then sets it to 1, which limits the prompt to one per
     * check.
     */
    private void checkVersion() {
        SharedPreferences tempPreferences = getSharedPreferences("loginFile", Activity.MODE_PRIVATE);
        SharedPreferences.Editor tempEditor = tempPreferences.edit();
        tempEditor.putInt("version_update", 0);
        tempEditor.commit();
        if (ManageConfig.getInstance().client != null) {
            ManageConfig.getInstance().client.getVersion(new VersionProtocol());
        }

    }

    /**
     * The city broadcast is caught by CityReceiver, which then calls changeCity on the client. The
     * version check follows.
     */
    public void initText() {
        // 广播获取栏目信息
        SendReceiver.broadcastMainCityResult();
        checkVersion();
    }


    private void setMainFragment() {
    }


    /**
     * Called by child fragments through FragmentBackInterface to record which fragment is current.
     */
    @Override
    public void setSelectedFragment(BaseFragmentSnd selectFragment) {
        this.mBaseFragment = selectFragment;
    }


    /**
     * Builds the location check dialog. Touching outside it does not close it, and its "don't
     * remind" checkbox is hidden. The set button sends the city and district from the login result
     * and opens DiyuSetActivity. The other button sends back the stored rs city, district, village
     * and town unchanged. Both send isNeverRemind as the rsIsFull value, which is 0 unless the
     * checkbox was checked, in which case it is 2.
     */
    private void popRSLocationDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.rs_location_dialog_layout, null);
        locationCheckDialog = new MyDialog(Main.this, view, R.style.rs_check_dialog_style);
        locationCheckDialog.setCanceledOnTouchOutside(false);
        mNeverRemind = (CheckBox) view.findViewById(R.id.is_neverremind);
        mNeverRemind.setVisibility(View.GONE);
        mNeverRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isNeverRemind = 2;
                }
            }
        });
        check_set = (Button) view.findViewById(R.id.check_set);
        check_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNeverRemind.isChecked()){
                    isNeverRemind = 2;
                }
                // 设置用户选择栏目信息
                RsModifyProtocol rsModifyProtocol = new RsModifyProtocol();
                // Both buttons require the client in ManageConfig and the user info in the login
                // result to be non-null, because they are dereferenced directly.
                rsModifyProtocol.setUserId(resultProtocol.getMeUserInfoProtocol().getUserId());
                rsModifyProtocol.setCity(resultProtocol.getCityId());
                rsModifyProtocol.setDistrict(resultProtocol.getCountySeatId());
                rsModifyProtocol.setRsAccount(resultProtocol.getRsAccount());
                rsModifyProtocol.setRsIsFull(isNeverRemind);
                ManageConfig.getInstance().client.setRSModifyInfo(rsModifyProtocol);
                // isNeverRemind is passed along so that DiyuSetActivity receives the same value
                // that was sent to the server.
                Intent intent = new Intent(Main.this, DiyuSetActivity.class);
                intent.putExtra("isNeverRemind", isNeverRemind);
                if (locationCheckDialog.isShowing()) {
                    locationCheckDialog.dismiss();
                }
                startActivity(intent);
            }
        });
        no_check_set = (Button) view.findViewById(R.id.no_check_set);
        no_check_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNeverRemind.isChecked()){
                    isNeverRemind = 2;
                }
                RsModifyProtocol rsModifyProtocol = new RsModifyProtocol();
                rsModifyProtocol.setUserId(resultProtocol.getMeUserInfoProtocol().getUserId());
                rsModifyProtocol.setRsCity(resultProtocol.getRsCityId());
                rsModifyProtocol.setRsDistrict(resultProtocol.getRsDistrict());
                rsModifyProtocol.setRsVillage(resultProtocol.getRsVillage());
                rsModifyProtocol.setRsTown(resultProtocol.getRsTown());
                rsModifyProtocol.setRsAccount(resultProtocol.getRsAccount());
                rsModifyProtocol.setRsIsFull(isNeverRemind);
                ManageConfig.getInstance().client.setRSModifyInfo(rsModifyProtocol);
                if (locationCheckDialog.isShowing()) {
                    locationCheckDialog.dismiss();
                }
            }
        });
        if(locationCheckDialog.isShowing()){
            locationCheckDialog.dismiss();
        }
        locationCheckDialog.show();
    }


    private CheckBox mNeverRemind;
    private Button no_check_set;
    private Button check_set;
    private MyDialog locationCheckDialog;
    private int isNeverRemind = 0;   // 2代表不用再次询问
    /**
     * Red dot on the message tab, toggled only by PushListReceiver for push type -1.
     */
    private ImageView  message_imageview_main;





    /**
     * Adapts cityItems to rows of version_city_menu_item_kc showing each city name. A null list
     * reports 0 items, and row views are reused through convertView.
     */
    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cityItems != null ? cityItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return cityItems != null ? cityItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.version_city_menu_item_kc, null);

            }
            TextView title = (TextView) convertView.findViewById(R.id.tv_city_name_kc);
            CityItem item = cityItems.get(position);
            title.setText(item.cityName);
            return convertView;
        }
    }

    /**
     * Returns true only when a running process has this app's package name and foreground
     * importance. A null process list counts as not in the foreground, which is what onStop relies
     * on to mark "ispush".
     */
    public boolean isAppOnForeground() {
        boolean appOnForeground = false;
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return appOnForeground;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                appOnForeground = true;
                break;
            }
        }
        return appOnForeground;
    }

    /**
     * Returns the instance stored by the most recent onCreate, or null if none has run.
     */
    public static Main getInstance() {
        return main;
    }

    /**
     * Loads the menu for city 246 from the DAO cache, keyed by the app version. If that throws, it
     * falls back to DB.getMenuCity(246). Icon URLs are normalized with UrlUtil.checkUrl, and the
     * array is published to ManageConfig. Only the first successful reply pops one back stack
     * entry and adds a MainFragmentTest; later replies only refresh the arrays.
     */
    private  class MainMenuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainMenuResultProtocol mainMenuResultProtocol;
            try {
                mainMenuResultProtocol = MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx.getInstance().getDaoSession().getMenuCityDao(), 246, ApplicationEx.getInstance().getVersion());
            } catch (Exception e) {
                mainMenuResultProtocol = DB.getInstance().getMenuCity(246);
            }
            if (mainMenuResultProtocol != null) {
                mainMenuItemProtocols = mainMenuResultProtocol.getMainMenuItemProtocols();
                for (int i = 0; i < mainMenuItemProtocols.length; i++) {
                    mainMenuItemProtocols[i].setMenuIconUrl(UrlUtil.checkUrl(mainMenuItemProtocols[i].getMenuIconUrl()));
                }
                ManageConfig.getInstance().mainMenuItemProtocols = mainMenuItemProtocols;
                if (!loadFlag) {
                    loadFlag = !loadFlag;
                    getSupportFragmentManager().popBackStackImmediate();
                    getSupportFragmentManager().beginTransaction().add(R.id.main_frame, new MainFragmentTest(mainMenuItemProtocols)).addToBackStack("mainFragmentTest").commit();
                }
            }
        }
    }

    /**
     * Prints the id and name of each video item. A missing "videoresult" extra returns early.
     */
    private class VideoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VideoResultProtocol videoResultProtocol = (VideoResultProtocol) intent.getSerializableExtra("videoresult");
            if (videoResultProtocol == null) {
                return;
            }
            VideoItemProtocol[] videoItemProtocols = videoResultProtocol.getVideoItemProtocols();
            for (VideoItemProtocol videoItemProtocol : videoItemProtocols) {
                  System.out.println(videoItemProtocol.getDetailedId() + " ," + videoItemProtocol.getDetailedName());
            }
        }
    }

    /**
     * Looks up the entry whose id equals cityId in the cached city list; if several match, the
     * last one wins. With no match, the values stay at -1, "" and -1. The id is added to
     * ManageConfig.citys when mainType is 2 or nothing matched. For example, if 246 matches with
     * mainType 1, nothing is added and changeCity(246, itsDataSource, itsWeatherCode) is called.
     */
    private class CityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("CityReceiver 进入onReceive()=-============");

            Log.i("buzhou", "进入到main中的city广播");

            // Reads the login result again from the cache instead of using the field, so a
            // refreshed cache is picked up. A null result shows a toast and stops here.
            LoginResultProtocol resultProtocol = CacheData.getInstance(Main.this).getLoginResultProtocol();
            if (resultProtocol == null) {
                Toast.makeText(Main.this, "获取的结果为空", Toast.LENGTH_LONG).show();
                return;
            }
            int dataSourceId = -1;
            String weatherCode = "";
            int mainType = -1;
            CityItemProtocol[] cityItemProtocols = resultProtocol.getCityItemProtocols();
            if (cityItemProtocols.length > 0) {
                for (int i = 0; i < cityItemProtocols.length; i++) {
                    int tempCityId = cityItemProtocols[i].getCityId();
                    String tempCityName = cityItemProtocols[i].getCityName();
                    int tempDataSourceId = cityItemProtocols[i].getDataSourceId();
                    String tempWeatherCode = cityItemProtocols[i].getWeatherCode();
                    int tempMainType = cityItemProtocols[i].getMainType();
                    if (cityId != -1) {
                        if (cityId == tempCityId) {
                            dataSourceId = tempDataSourceId;
                            weatherCode = tempWeatherCode;
                            mainType = tempMainType;
                        }
                    }
                }
            }
            if (mainType == 2 || mainType == -1) {
                ManageConfig.getInstance().citys.add(cityId);
            }

            Log.i("buzhou", "准备请求IMclient中的changeCity方法");
            ManageConfig.getInstance().client.changeCity(cityId, dataSourceId, weatherCode);
        }
    }


    /**
     * The broadcast only signals new data: the weather is read from DB for ManageConfig's city id,
     * and only the first item is shown.
     */
    private class WeatherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WeatherResultProtocol weatherResultProtocol = DB.getInstance().getWeatherCity(ManageConfig.getInstance().cityId);
            if (weatherResultProtocol != null) {
                WeatherItemProtocol[] weatherItemProtocols = weatherResultProtocol.getWeatherItems();
                if (weatherItemProtocols != null && weatherItemProtocols.length > 0) {
                    WeatherItemProtocol weatherItemProtocol = weatherItemProtocols[0];
                    _TemperatureTextView.setText(weatherItemProtocol.getTemperature());
                    Log.i("weather", "weather温度=[" + weatherItemProtocol.getTemperature() + "]");
                    // 天气图标按id动态匹配
                    _WeatherImage.setImageResource(VersionTools.getIdByName(Main.this,"w" + weatherItemProtocol.getIconId(),"drawable"));
                    Log.i("weather", "weather图片id=[" + weatherItemProtocol.getIconId() + "]");
                }
            }

        }
    }


    /**
     * Copies the four duration fields from the "setupresult" extra into a Setup and saves it with
     * DB.updateSort. The extra must be present, because it is dereferenced without a check.
     */
    private class SetupReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("kc","=======main=时长onReceive================");
            EmployDateResultProtocol employDateResultProtocol=(EmployDateResultProtocol) intent.getSerializableExtra("setupresult");
            Setup setup =new Setup();
            setup.setPeriodOfValidity(employDateResultProtocol.getPeriodOfValidity());
            setup.setSumEmployDate(employDateResultProtocol.getSumEmployDate());
            setup.setYearsEmployDate(employDateResultProtocol.getYearsEmployDate());
            setup.setMonthsEmployDate(employDateResultProtocol.getMonthsEmployDate());
            DB.getInstance().updateSort(setup);
        }
    }
    /**
     * Acts only on push type -1, the type requested in onStart. A non-empty list shows the red dot
     * and an empty one hides it. Other types and a missing extra change nothing.
     */
    private class PushListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushListResultProtocol pushListResultProtocol = (PushListResultProtocol) intent.getSerializableExtra("pushlist");
            Log.i("kcc","======onReceive======="+"pushListResultProtocol>>========="+pushListResultProtocol);

            if (pushListResultProtocol == null) {
                return;
            }
            int push = pushListResultProtocol.getPushType();
            PushItemProtocol[] list = pushListResultProtocol.getPushItemProtocols();
            Log.i("kcc", "======onReceive=====" + push + "/n" + list);

            if (push==-1){
                if (list.length>0){
                    //出现小红点
                    message_imageview_main.setVisibility(View.VISIBLE);

                }else{
                    //不出现
                    message_imageview_main.setVisibility(View.GONE);

                }
            }

        }
    }


    /**
     * Stores the download URL under "appdownload" on every reply. When the server version is
     * higher and "version_update" is 0 (a missing key reads as 1), it shows the update prompt,
     * then sets the flag to 1. For example, with installed 5, server 6 and flag 0, the prompt
     * appears once, and a second reply with flag 1 shows nothing.
     */
    private class VersionResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VersionResultProtocol versionResultProtocol = (VersionResultProtocol) intent.getSerializableExtra("version");
            if (versionResultProtocol != null) {
                version = versionResultProtocol.getVersionNumber();
                url = versionResultProtocol.getDownLoadUrl();
                SharedPreferences preferences = context.getSharedPreferences("loginFile", Activity.MODE_PRIVATE);
                SharedPreferences.Editor appdownload = preferences.edit();
                appdownload.putString("appdownload", url);
                appdownload.commit();
                if (Util.getVersion(Main.this) < version) {
                    int version_update = preferences.getInt("version_update", 1);
                    if (version_update == 0) {
                        // The trim check also skips URLs made only of spaces, in which case no
                        // prompt appears but the flag is still set to 1.
                        if (!(url.equals("")) && url.trim().length() > 0) {
                            AlertDialog dialog = new AlertDialog.Builder(Main.this).setTitle("更新提示")
                                    .setMessage("有新版本啦！")
                                    .setPositiveButton("立即升级", new AlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Hands the URL and version to UpdataVersionService,
                                            // which does the download; the dialog itself only
                                            // starts it.
                                            Intent intent = new Intent();
                                            intent.putExtra("url", url);
                                            intent.putExtra("version", version);
                                            intent.setClass(Main.this, UpdataVersionService.class);
                                            startService(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new AlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                        SharedPreferences.Editor iseditor = preferences.edit();
                        iseditor.putInt("version_update", 1);
                        iseditor.commit();

                    }

                } else {
                    // The "already latest" toast appears only when isReuqest was set, and only
                    // once per setting.
                    if (isReuqest) {
                        ToastUtils.showLongToast(context, "您已安装最新版..");
                        isReuqest = !isReuqest;
                    }
                }
            }

        }
    }


    /** 处理从推送跳转进入到主界面时的回退判断   */
    private boolean cityActivity;
    /**
     * Lets other code mark whether the other-city fragment is currently showing. The "main_mune"
     * button reads this to decide between toggling that fragment and pushing it again.
     */
    public void setCityActivity(boolean cityActivity) {
        this.cityActivity = cityActivity;
    }

    /**
     * A null fragment resets cityActivity to false and a non-null one sets it to true. The label
     * is set to "栏目" in every branch, so city_RecommendListVisible has no visible effect here.
     */
    public void setMainFragmentTestOtherCityTwo(MainFragmentTestOtherCityTwo _mainFragmentTestOtherCityTwo,boolean city_RecommendListVisible) {
        this.mainFragmentTestOtherCityTwo = _mainFragmentTestOtherCityTwo;
        if(mainFragmentTestOtherCityTwo == null){
            main_mune_text.setText("栏目");
            cityActivity = false;
        }else{
            cityActivity = true;
            if(city_RecommendListVisible){
                main_mune_text.setText("栏目");
            }else{
                main_mune_text.setText("栏目");
            }
        }
    }
}
