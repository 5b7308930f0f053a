/*
 * Runs the app's main screen: a four-page ViewPager with a home page (rotating banner and paged
 * menu grid), a list of apply items, the saved collection and a settings page, under a tab bar and
 * a weather header. Most page data arrives asynchronously: requests go out through the IM client
 * held in ManageConfig, and the replies come back as broadcasts that the inner receivers turn into
 * list updates, menu pages, weather text and dialogs. onCreate registers those receivers before
 * building the pages, because building them already sends requests; onDestroy unregisters them and
 * stops the timed runnables. When no client exists yet, onCreate creates one and logs in with
 * stored credentials, and the login reply decides whether initText runs, the login is retried or
 * the app exits. Several Handlers bring work back to the main thread, including the per-second
 * unread-count broadcast posted by MyThread.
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
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.base.MyCityAdapter;
import cn.com.midelia.dangyuan.base.MyResourcesAdapter;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.ApplyItem;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendScrollItemProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushDeleteProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushItemProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateResultProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherItemProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.server.MessageService;
import cn.com.midelia.dangyuan.server.UpdataVersionService;
import cn.com.midelia.dangyuan.slidingmenu.activity.SettingsPassword;
import cn.com.midelia.dangyuan.slidingmenu.adapter.MyViewPagerAdapter;
import cn.com.midelia.dangyuan.slidingmenu.entity.ViewPagerItem;
import cn.com.midelia.dangyuan.sy.SYAppCountrySide;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYCommunist;
import cn.com.midelia.dangyuan.sy.SYCommunistNews;
import cn.com.midelia.dangyuan.sy.SYCountrysideBusiness;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYFeedBackList;
import cn.com.midelia.dangyuan.sy.SYFeedback;
import cn.com.midelia.dangyuan.sy.SYMenuChildrenActivity;
import cn.com.midelia.dangyuan.sy.SYMySetDownload;
import cn.com.midelia.dangyuan.sy.SYNewguidance;
import cn.com.midelia.dangyuan.sy.SYNewsActivity;
import cn.com.midelia.dangyuan.sy.SYNewsInfoActivity;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.sy.SYSurvey;
import cn.com.midelia.dangyuan.sy.SYVideoActivity;
import cn.com.midelia.dangyuan.sy.adapter.GridBaseAdapter;
import cn.com.midelia.dangyuan.sy.adapter.MySlidingViewPagerAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYCollectAdapter;
import cn.com.midelia.dangyuan.utils.DisplayUtil;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.DefinedScrollView;
import cn.com.midelia.dangyuan.widget.MyGridView;
import cn.com.midelia.dangyuan.widget.MySonViewPager;
import cn.com.midelia.dangyuan.widget.XListView;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.data.CacheData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends Activity {
	private Context context;

	private int selectId = -1;

	/**
	 * Starts true and is cleared in onCreate only when ManageConfig holds no client yet; at the
	 * end of onCreate it chooses between initText and loginMain.
	 */
	private boolean isLogged = true;

	// 栏目
	MainMenuItemProtocol[] mainMenuItemProtocols = null;
	private LayoutInflater inflater;

	// 标题栏
	private LinearLayout weatherLayout;
	private LinearLayout cancelLayout;

	/**
	 * Download address from the latest version result; the upgrade dialog's button reads this
	 * field again when it starts UpdataVersionService.
	 */
	private String url = "";
	/**
	 * Rebuilt by CityReceiver from the login result, one CityItem per city.
	 */
	ArrayList<CityItem> cityItemList = new ArrayList<CityItem>();
	MyCityAdapter myCityAdapter;
	private ImageView _cityBack;

	/**
	 * CityChangeReceiver looks here for the view whose CityItem tag has the requested city id and
	 * clicks it; CountrySeatReceiver hides every view in this list when it shows the county seat
	 * grid.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/**
	 * County seat id last chosen in the grid. A tap on the seat that is already selected does
	 * nothing, and CountrySeatReceiver acts only on a result for this id.
	 */
	private int selectCityId = -1;

	/**
	 * Version number from the latest VersionResultProtocol; stays 100 until a result arrives.
	 */
	private int version = 100;
	private ImageView _PushMessageView;
	int isTrue = 1;

	/**
	 * CountrySeatReceiver builds the seat grid only while this is true and clears it on use, so
	 * each flag set yields at most one grid rebuild.
	 */
	private boolean clickCity = false;
	/*
	 * for city
	 */
	private boolean isCityChange = false;
	private boolean cityChangeType = false;
	/**
	 * City id passed in the "intentcityid" extra; -1 means CityReceiver takes the city and main
	 * type from the login result instead.
	 */
	private int intentCityId = -1;

	// 收藏
	private ListView collectionListView;
	private SYCollectAdapter adapter;

	// table
	private LinearLayout messageLayout;
	private ListView pushList;
	private LinearLayout selectAllLayout;
	private LinearLayout deleteLayout;
	private LinearLayout bottomLayout;
	private Button btnallowed;
	private Button btnunread;
	private Button btnread;
	/**
	 * Apply items shown on the second page. ApplyReceiver appends to it, and the id of the last
	 * item is the paging cursor sent by onLoadMore.
	 */
	private List<ApplyItem> data = new ArrayList<ApplyItem>();
	private PushAdapter pushAdapter;
	/**
	 * The list PushAdapter actually displays; it is refilled from unreadList or readList depending
	 * on selectIndex, then the adapter is notified.
	 */
	private ArrayList<PushItemProtocol> showdataList = new ArrayList<PushItemProtocol>();
	private ArrayList<PushItemProtocol> unreadList = new ArrayList<PushItemProtocol>();
	private ArrayList<PushItemProtocol> readList = new ArrayList<PushItemProtocol>();
	/**
	 * -1 means the unread tab is shown, 1 the read tab. Receivers refresh showdataList only for
	 * the tab that matches, and a delete request sends this value as its type.
	 */
	private int selectIndex = -1;
	/**
	 * Set when a delete request is sent, so the following push-list result leaves edit mode,
	 * clears the selection and closes the progress dialog.
	 */
	private boolean isDel = false;
	/**
	 * MyThread loops until this is true, and PushListReceiver ignores results once it is true.
	 */
	private boolean isExit = false;
	private int type = 0;
	private ArrayList<CollectItemProtocol> arrayList = new ArrayList<CollectItemProtocol>();
	private TextView no_text1 = null;
	private TextView no_text2 = null;
	private ImageView no_image = null;

	// ......................我的设置...........................
	private RelativeLayout sy_change_password;
	private LinearLayout _linear;
	private RelativeLayout personal_information;
	private RelativeLayout push_information;
	private RelativeLayout about;
	private RelativeLayout version_update;
	private RelativeLayout software_share;
	private RelativeLayout download_manager;
	private RelativeLayout mysetpushback;
	private RelativeLayout mysetpersonback;
	private TextView loginUser_people_name;
	private TextView loginUser_people_address; 
	private TextView loginUser_people_enterpeise;
	private LinearLayout personal_information_lin;
	private LinearLayout push_information_lin;
	private ImageView open_close;
	private ImageView open_close_voice;
	private TextView information_time;
	private TextView total_time;
	private TextView year_time;
	/**
	 * Labels for the push interval dialog; the chosen index maps to 30000, 60000, 120000 or 300000
	 * ms in setClick.
	 */
	private String[] information_ = { "30秒", "1分钟", "2分钟", "5分钟" };
	private int selete = 0;
	/**
	 * True after the user taps version update, so an up-to-date reply shows a toast;
	 * VersionResultReceiver resets it after showing the toast.
	 */
	private boolean isReuqest = false;

	// .....................主界面指示符......................
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private ViewPager myviewpage;
	private LinearLayout homepageLayout;
	private LinearLayout pushLayout;
	private LinearLayout sharefriendLayout;
	private LinearLayout mysetLayout;
	private MyViewPagerAdapter pageAdapter;
	private ArrayList<View> views;
	private MySonViewPager myviewpager;
	private GridView mygrid;
	private MySlidingViewPagerAdapter slidingViewpagerAdapter;
	private ArrayList<ViewPagerItem> viewPagerItems = new ArrayList<ViewPagerItem>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private GridBaseAdapter gridAdapter;

	/**
	 * Splits a count of minutes into years, days, hours and minutes. Once a larger unit is nonzero
	 * every smaller unit is printed, even when zero. Example: 1505 gives 0 years, then 1505 / 1440
	 * = 1 day with 65 left, then 1 hour with 5 left, so "1天1时5分"; 1440 gives "1天0时0分"; 0 gives
	 * "0分". A negative count skips every division and ends up only in the minute part.
	 */
	public static String getTimes(int time) {
		long temp = time;
		int year = 0;
		int day = 0;
		int hour = 0;
		if (temp > 0) {
			year = (int) (temp / (365 * 24 * 60));
			temp = temp % (365 * 24 * 60);
		}
		if (temp > 0) {
			day = (int) (temp / (24 * 60));
			temp = temp % (24 * 60);
		}
		if (temp > 0) {
			hour = (int) (temp / 60);
			temp = temp % 60;
		}

		int min = (int) temp;
		StringBuffer buffer = new StringBuffer();
		if (year > 0) {
			buffer.append(year);
			buffer.append("年");

		}
		if (day > 0 || year > 0) {
			buffer.append(day);
			buffer.append("天");
		}
		if (hour > 0 || day > 0 || year > 0) {
			buffer.append(hour);
			buffer.append("时");
		}
		buffer.append(min);
		buffer.append("分");
		String str = buffer.toString();
		return str;
	}

	/**
	 * Runs on the main thread. Message 1 reads the stored Setup and writes the yearly and total
	 * usage times, both formatted by getTimes.
	 */
	private Handler dataHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Setup setup = DB.getInstance().getSetup();
				int yetTime = setup.getYearsEmployDate();
				int sumTime = setup.getSumEmployDate();
				year_time.setText(getTimes(yetTime));
				total_time.setText(getTimes(sumTime));
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Posts message 1 and then reschedules itself 1000 ms later, so the usage labels refresh every
	 * second until onDestroy removes the callbacks. getMySet makes the first post.
	 */
	private Runnable dataRunnable = new Runnable() {

		@Override
		public void run() {
			dataHandler.obtainMessage(1).sendToTarget();
			dataHandler.postDelayed(this, 1000);

		}
	};
	private int cityId;
	/**
	 * Message 1 broadcasts the unread count isplay under "number"; message 2 relabels the edit
	 * button from the boolean sent by setShowBox (cancel while in edit mode, edit otherwise).
	 * MyThread sends from a background thread, so the work runs here on the main thread.
	 */
	private Handler pushhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.setAction("cn.com.midelia.messagenumber.result");
				intent.putExtra("number", isplay);
				sendBroadcast(intent);

				break;

			case 2:
				boolean flag = Boolean.parseBoolean(msg.obj.toString());
				if (btnallowed != null) {
					btnallowed.setText(flag ? android.R.string.cancel
							: R.string.edit);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Any message it gets shows a short no-more-data toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ToastUtils.showShortToast(NewMainActivity.this, "暂无更多数据");
		};
	};

	private ApplyReceiver recommendApplyReceiver = new ApplyReceiver();
	private ApplyChangeReceiver applyChangeReceiver = new ApplyChangeReceiver();
	private LoginResultReceiver loginResultReceiver = new LoginResultReceiver();
	private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();
	private PushListReceiver pushListReceiver = new PushListReceiver();
	/**
	 * Unread push count: set to the result length by PushListReceiver and to the remaining list
	 * size by PushListRefreshReceiver, then broadcast through pushhandler.
	 */
	private int isplay = 0;
	private PushListRefreshReceiver pushListRefreshReceiver = new PushListRefreshReceiver();
	private WeatherReceiver weatherReceiver = new WeatherReceiver();
	private CityReceiver cityReceiver = new CityReceiver();
	private VersionResultReceiver versionResultReceiver = new VersionResultReceiver();
	private CountrySeatReceiver countrySeatReceiver = new CountrySeatReceiver();
	private CityChangeReceiver cityChangeReceiver = new CityChangeReceiver();
	private RecommendReceiver recommendReceiver = new RecommendReceiver();
	private CollectReceiver collectReceiver = new CollectReceiver();
	private CollectChangeReceiver collectChangeReceiver = new CollectChangeReceiver();
	private SharedPreferences preferences;
	private Editor editor;
	private TextView _TemperatureTextView;
	private TextView _gregorianTextView;
	private TextView cityTV;
	private TextView _lunarTextView;
	private ImageView _WeatherImage;
	private MyGridView oldGridView;
	private View oldItemView;
	private MyResourcesAdapter applysAdapter;
	private View sonview;
	private TextView tvtitle;
	private ImageView[] iamges;
	private LinearLayout imageLayout;
	private DefinedScrollView menuScrollView;
	/**
	 * Menu icons show the default menu drawable while loading, for an empty URI and on failure,
	 * and are cached in memory and on disc.
	 */
	private static DisplayImageOptions syMenuOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.sy_menu_default)
			.showImageForEmptyUri(R.drawable.sy_menu_default)
			.showImageOnFail(R.drawable.sy_menu_default).cacheInMemory(true)
			.cacheOnDisc(true).build();
	private XListView listView;
	/**
	 * One 15 by 15 params object is set on every indicator dot built by getNewRecommendHandler;
	 * its margins are written again on each pass.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			15, 15);
	private Handler viewpagerHandler = new Handler();
	/**
	 * Advances the banner one page and wraps to page 0 after the last page, then reschedules
	 * itself every 4000 ms. Example: with 3 pages and the current item at 2, 2 < 2 fails, so it
	 * goes back to 0. Once viewPagerItems is empty it stops rescheduling.
	 */
	private Runnable viewpageRunnable = new Runnable() {
		@Override
		public void run() {
			if (myviewpager != null) {
				if (viewPagerItems != null && viewPagerItems.size() > 0) {
					int index = myviewpager.getCurrentItem();
					if (index < myviewpager.getAdapter().getCount() - 1) {
						myviewpager.setCurrentItem(index + 1);
					} else {
						myviewpager.setCurrentItem(0);
					}
					viewpagerHandler.postDelayed(this, 4000);
				}
			}
		}
	};

	/**
	 * Rebuilds the banner from the ViewPagerItem list RecommendReceiver puts in the bundle under
	 * "viewpagerpic".
	 */
	private Handler getNewRecommendHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				ArrayList<ViewPagerItem> items = (ArrayList<ViewPagerItem>) msg
						.getData().getSerializable("viewpagerpic");
				// Both lists are emptied before the rebuild so that setPagerTitle and
				// setPagerPosition, which index by position modulo list size, line up with the new
				// banner.
				imageViews.clear();
				viewPagerItems.clear();
				if (items != null && items.size() > 0) {
					int size = items.size();
					// One indicator dot per item, kept at the same index as the page in imageViews
					// so setPagerPosition can highlight by index.
					iamges = new ImageView[size];
					for (int i = 0; i < size; i++) {
						ViewPagerItem viewPagerItem = items.get(i);
						viewPagerItems.add(viewPagerItem);
						ImageView imageView = new ImageView(context);
						// The click listener reads the id and news item back from this tag to open
						// the article through clickNews.
						imageView.setTag(viewPagerItem);
						imageView.setImageResource(R.drawable.viewpager_default);
						imageView.setScaleType(ScaleType.FIT_XY);
						if (StringUtils.isNotBlank(viewPagerItem.imageUrl)) {
							ImageLoader.getInstance().displayImage(
									viewPagerItem.imageUrl, imageView);
						}
						imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ViewPagerItem item = (ViewPagerItem) v
										.getTag();
								clickNews(item.id, item.newsItem);
							}
						});
						imageViews.add(imageView);
						// 显示状态
						iamges[i] = new ImageView(NewMainActivity.this);
						layoutParams.leftMargin = 4;
						layoutParams.rightMargin = 4;
						iamges[i].setLayoutParams(layoutParams);
						// The first dot starts highlighted to match page 0, which is selected
						// below.
						if (i == 0) {
							iamges[i].setBackgroundResource(R.drawable.radio_one);
						} else {
							iamges[i]
									.setBackgroundResource(R.drawable.radio_pres);
						}
						imageLayout.addView(iamges[i]);

					}

					// A single banner gets no indicator dots.
					if (size == 1) {
						imageLayout.removeAllViews();
					}
				} else {
					// With no items a lone placeholder page is shown; viewPagerItems stays empty,
					// so setPagerTitle writes an empty title.
					ImageView imageView = new ImageView(context);
					imageView.setImageResource(R.drawable.viewpager_default);
					imageView.setScaleType(ScaleType.FIT_XY);
					imageViews.add(imageView);
				}
				setPagerTitle(0);
				setPagerPosition(0);
				// A new adapter is built because imageViews changed size and content.
				slidingViewpagerAdapter = new MySlidingViewPagerAdapter(
						imageViews);
				myviewpager.setAdapter(slidingViewpagerAdapter);
				myviewpager.setCurrentItem(0);
				// Auto-scroll runs only with more than one page; otherwise a pending scroll is
				// removed.
				if (imageViews.size() > 1) {
					viewpagerHandler.postDelayed(viewpageRunnable, 4000);
				} else {
					viewpagerHandler.removeCallbacks(viewpageRunnable);
				}
			}

		};
	};

	private long exitTime = 0;

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and only logs, for the reasons "homekey" (Home
	 * pressed) and "recentapps" (recent apps list).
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
					Log.i("stopService", "按了home键,程序到了后台");

					Log.i("stopService", "停止了向服务器发送时间服务");

				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					Log.i("stopService", "长按home键,显示最近使用的程序列表  ");
				}
			}
		}
	};

	/**
	 * Message 1 closes the progress dialog and shows a dialog that cannot be cancelled; its button
	 * finishes this activity and exits every activity tracked by ApplicationEx.
	 */
	private Handler messageShowHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Util.closeProgressDialog();
				new AlertDialog.Builder(NewMainActivity.this)
						.setTitle("提示信息")
						.setCancelable(false)
						.setMessage("系统暂时无法访问，请稍后重试！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
										ApplicationEx.getInstance().exitActivity();
									}
								}).show();
				break;
			default:
				break;
			}
		};
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the receivers are registered before fillviewpage because building
		// the pages already sends requests (getWebSite asks for the apply list), and the replies
		// come back as broadcasts. initText or loginMain runs last, once every receiver is in
		// place.
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		ManageConfig.activity = this;

		context = this;
		inflater = LayoutInflater.from(this);

		setContentView(R.layout.activity_new_main);
		if (getIntent() != null) {
			intentCityId = getIntent().getIntExtra("intentcityid", -1);
		}
		// With no client in ManageConfig a new IMClient is created and the activity counts as not
		// logged in, which sends it to loginMain at the end of onCreate.
		if (ManageConfig.getInstance().client == null) {
			isLogged = false;
			ManageConfig.getInstance().client = new IMClient(
					ManageConfig.getInstance(), this);
		}
		// "loginFile" is the same preferences file that checkVersion and VersionResultReceiver
		// open by name, so values such as "version_update" and "appdownload" are shared through
		// it.
		preferences = getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		editor = preferences.edit();
		ManageConfig.getInstance().ANDROID_STATUS = 0;
		init();
		registerLoginResultReceiver();
		registerRecommendReceiver();
		registerMainMenu();
		registerWeathreReceiver();
		registerVersionResultReceiver();
		registerCityReceiver();
		registerCountrySeatReceiver();
		registerCityChangeReceiver();

		registerCollectReceiver();
		registerCollectChangeReceiver();
		registerApplyReceiver();
		registerApplyChangeReceiver();

		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		fillviewpage();
		ManageConfig.getInstance().ANDROID_STATUS = 0;
		registerSetupReceiver();

		if (isLogged) {
			initText();
		} else {
			loginMain();
		}
	}

	/**
	 * Binds the tab bar and the weather header. The page change listener first resets all four
	 * tabs to the inactive look and then highlights the selected one, so exactly one tab is
	 * highlighted for pages 0 to 3.
	 */
	private void init() {
		myviewpage = (ViewPager) findViewById(R.id.tabpager);
		homepageLayout = (LinearLayout) findViewById(R.id.new_main_homepage);
		pushLayout = (LinearLayout) findViewById(R.id.new_main_push);
		sharefriendLayout = (LinearLayout) findViewById(R.id.new_main_sharefriends);
		mysetLayout = (LinearLayout) findViewById(R.id.new_main_myset);
		iv1 = (ImageView) findViewById(R.id.new_main_image1);
		iv2 = (ImageView) findViewById(R.id.new_main_image2);
		iv3 = (ImageView) findViewById(R.id.new_main_iamge3);
		iv4 = (ImageView) findViewById(R.id.new_main_iamge4);
		tv1 = (TextView) findViewById(R.id.new_main_text1);
		tv2 = (TextView) findViewById(R.id.new_main_text2);
		tv3 = (TextView) findViewById(R.id.new_main_text3);
		tv4 = (TextView) findViewById(R.id.new_main_text4);
		weatherLayout = (LinearLayout) findViewById(R.id.new_main_weather_linearlayout);
		_TemperatureTextView = (TextView) findViewById(R.id.new_main_weather_temperature);
		_gregorianTextView = (TextView) findViewById(R.id.new_main_weather_gregorian);
		cityTV = (TextView) findViewById(R.id.new_main_weather_myhome_city);
		_lunarTextView = (TextView) findViewById(R.id.new_main_weather_lunar);
		_WeatherImage = (ImageView) findViewById(R.id.new_main_weather_weather);
		myviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				initBootomSet(iv1, iv2, iv3, iv4, tv1, tv2, tv3, tv4);
				switch (position) {
				case 0:
					iv1.setBackgroundResource(R.drawable.homepage_02);
					tv1.setTextColor(Color.parseColor("#FD6200"));
					break;
				case 1:
					iv2.setBackgroundResource(R.drawable.push_02);
					tv2.setTextColor(Color.parseColor("#FD6200"));
					break;
				case 2:
					iv3.setBackgroundResource(R.drawable.sharefriend_02);
					tv3.setTextColor(Color.parseColor("#FD6200"));
					break;
				case 3:
					iv4.setBackgroundResource(R.drawable.myset_02);
					tv4.setTextColor(Color.parseColor("#FD6200"));
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Each tab carries its fixed page index, 0 to 3, matching the order of pages added in
		// fillviewpage.
		homepageLayout.setOnClickListener(new NewMainOnClickListener(0));
		pushLayout.setOnClickListener(new NewMainOnClickListener(1));
		sharefriendLayout.setOnClickListener(new NewMainOnClickListener(2));
		mysetLayout.setOnClickListener(new NewMainOnClickListener(3));
		// Tapping the weather header opens WeatherActivity.
		weatherLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent _Intent = new Intent(context, WeatherActivity.class);
				startActivity(_Intent);
			}
		});
	}

	/**
	 * The order of adds sets the page indexes the tabs and onPageSelected rely on: 0 home, 1 apply
	 * list, 2 collection, 3 settings.
	 */
	private void fillviewpage() {

		views = new ArrayList<View>();
		views.add(getHomepage());
		views.add(getWebSite());
		views.add(getCollection());
		views.add(getMySet());
		pageAdapter = new MyViewPagerAdapter(views);
		myviewpage.setAdapter(pageAdapter);
		myviewpage.setCurrentItem(0);

	}

	// ...................homepage......................

	private View getHomepage() {
		// initson must run first because fillviewpageSon uses the myviewpager it binds.
		initson();
		fillviewpageSon();
		return sonview;
	}

	/**
	 * Inflates the home page and binds the banner pager, menu grid, title, dot row and menu scroll
	 * view; the title stays empty until a banner arrives, and the page listener does nothing.
	 */
	private void initson() {
		sonview = inflater.inflate(R.layout.homepage, null);
		myviewpager = (MySonViewPager) sonview
				.findViewById(R.id.homepage_viewpager);
		mygrid = (GridView) sonview.findViewById(R.id.homepage_gridview);
		tvtitle = (TextView) sonview.findViewById(R.id.homepage_textTitle);
		tvtitle.setText("");
		imageLayout = (LinearLayout) sonview
				.findViewById(R.id.homepage_imageLayout);
		menuScrollView = (DefinedScrollView) sonview
				.findViewById(R.id.definedview);
		menuScrollView.setPageListener(new DefinedScrollView.PageListener() {

			@Override
			public void page(int page) {

			}
		});

	}

	/**
	 * Shows a single placeholder page until RecommendReceiver delivers real items; the page
	 * listener keeps the title and the dots in step with the visible page.
	 */
	private void fillviewpageSon() {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.viewpager_default);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageViews.add(imageView);

		slidingViewpagerAdapter = new MySlidingViewPagerAdapter(imageViews);
		myviewpager.setAdapter(slidingViewpagerAdapter);
		myviewpager.setCurrentItem(0);
		myviewpager.setOnPageChangeListener(new FocuOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPagerTitle(position);
				setPagerPosition(position);
			}
		});

	}

	/**
	 * Picks the title by position modulo the item count, so with 3 items position 4 shows item 1;
	 * with no items the title is cleared.
	 */
	private void setPagerTitle(int position) {
		if (tvtitle != null) {
			if (viewPagerItems.size() > 0) {
				int tempPostion = position % viewPagerItems.size();
				if (viewPagerItems.size() > tempPostion) {
					tvtitle.setText(viewPagerItems.get(tempPostion).title);
				} else {
					tvtitle.setText("");
				}
			} else {
				tvtitle.setText("");
			}
		}
	}

	/**
	 * Highlights the dot whose index equals position modulo the image count and dims the rest.
	 * Nothing happens with one image or before any dots exist; iamges is built together with
	 * imageViews, so each index in the loop has a dot.
	 */
	private void setPagerPosition(int position) {
		if (iamges != null) {
			if (imageViews.size() > 1) {
				for (int i = 0; i < imageViews.size(); i++) {
					if (i == position % imageViews.size()) {
						iamges[i].setBackgroundResource(R.drawable.radio_one);
					} else {
						iamges[i].setBackgroundResource(R.drawable.radio_pres);
					}
				}
			}
		}
	}

	/*
	 * for the county seat grid
	 */
	private class MySimpleAdapter extends SimpleAdapter {

		/**
		 * Adapter for the county seat grid. Each row map holds the seat name under "ItemText" and
		 * its CityItem under "Id", as built by CountrySeatReceiver.
		 */
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The "Id" value is the seat's CityItem; it becomes the cell's tag so the click
			// listener can read it back.
			Object id = ((HashMap<String, Object>) getItem(position)).get("Id");
			view.setTag(id);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CityItem cityItem = (CityItem) v.getTag();
					// A tap on the seat that is already selected is ignored, so changeCity is not
					// sent twice.
					if (selectCityId != cityItem.cityId) {
						selectCityId = cityItem.cityId;
						ManageConfig.getInstance().countryseat
								.add(selectCityId);
						// The previously highlighted cell goes back to the default look before the
						// new one is coloured; the casts rely on the item layout being a TextView.
						if (oldItemView != null) {
							oldItemView.setBackgroundColor(0);
							((TextView) oldItemView).setTextColor(Color.BLACK);
						}
						oldItemView = v;
						oldItemView.setBackgroundColor(Color
								.parseColor("#FF9014"));
						((TextView) oldItemView).setTextColor(Color.WHITE);
						if (cityTV != null) {
							cityTV.setText(cityItem.cityName);
						}
						// The seat id is passed as both city and data source id with an empty
						// weather code. The progress dialog opened next is closed by
						// initFilterHome once a menu result is found.
						ManageConfig.getInstance().client.changeCity(
								selectCityId, selectCityId, "");
						Util.startProgressDialog(NewMainActivity.this, false,
								true, null);
					}
				}
			});
			return view;
		}
	}

	// ................................web site
	private View getWebSite() {
		// Builds the apply list page. Pull to refresh stays off, and load more stays off until
		// ApplyReceiver sees a full page of 20.
		View view = inflater.inflate(R.layout.sy_appcountryside, null);
		listView = (XListView) view.findViewById(R.id.listview_resources);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListViewListener() {

			@Override
			public void onLoadMore() {

				// Load more asks for type 2 after the id of the last loaded item; nothing is
				// requested while the list is empty.
				if (data.size() > 0) {
					requestServices(2, data.get(data.size() - 1).getId());
				}
			}

		});

		applysAdapter = new MyResourcesAdapter(this, data, R.layout.item_resources);
		listView.setAdapter(applysAdapter);
		// The first page is type 1 with no cursor (-1).
		requestServices(1, -1);
		return view;
	}

	/**
	 * -10000 as both city and menu id marks this request; ApplyReceiver accepts a result only when
	 * both ids are -10000, which keeps other apply results out of this list.
	 */
	private void requestServices(int type, int id) {
		Log.i("chenhao", "准备向服务器发送通知！");
		MenuDetailedProtocol proto = new MenuDetailedProtocol();
		proto.setCityId(-10000);
		proto.setMenuId(-10000);
		proto.setDetailedType(type);
		proto.setDetailedId(id);
		ManageConfig.getInstance().client.getApply(proto);
	}

	/**
	 * Wraps a drawable resource as the background of a new ImageView.
	 */
	private View sonview(int id) {
		ImageView image = new ImageView(context);
		image.setBackgroundResource(id);
		return image;
	}

	// ...............................push-----------------------------------

	private View getPush() {

		// Builds the push message page. Edit mode shows checkboxes and a bottom bar for select
		// all, delete and cancel; the two buttons switch between the unread and read lists.
		View view = inflater.inflate(R.layout.new_push, null);
		btnallowed = (Button) view.findViewById(R.id.new_push_editpush_button);
		btnunread = (Button) view
				.findViewById(R.id.new_push_message_noread_button);
		btnread = (Button) view
				.findViewById(R.id.new_push_message_yesread_button);

		pushList = (ListView) view.findViewById(R.id.new_push_pushdata_listview);

		selectAllLayout = (LinearLayout) view
				.findViewById(R.id.new_push_selectall_linearlayout);
		deleteLayout = (LinearLayout) view
				.findViewById(R.id.new_push_delete_linearlayout);
		cancelLayout = (LinearLayout) view
				.findViewById(R.id.new_push_removeall_linearlayout);

		bottomLayout = (LinearLayout) view
				.findViewById(R.id.new_push_read_operation);
		// The action bar stays hidden until edit mode is entered.
		bottomLayout.setVisibility(View.GONE);
		messageLayout = (LinearLayout) view.findViewById(R.id.new_push_message);

		if (selectAllLayout != null) {
			selectAllLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// selectAll replaces the checked set with the id of every row shown.
					pushAdapter.selectAll();
					pushAdapter.notifyDataSetChanged();
				}
			});
		}
		if (deleteLayout != null) {
			deleteLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checked detailed ids are sent with selectIndex as the type; isDel makes
					// the following push-list result leave edit mode and close the progress
					// dialog.
					if (pushAdapter != null) {
						if (pushAdapter.getCheckSet().size() > 0) {
							Util.startProgressDialog(context, false, true, null);
							isDel = true;
							PushDeleteProtocol pushDeleteProtocol = new PushDeleteProtocol();
							pushDeleteProtocol.setType(selectIndex);
							// toArray fills a new Integer array as large as the set, since the
							// given array is empty.
							Integer[] array = new Integer[0];
							array = pushAdapter.getCheckSet().toArray(array);
							pushDeleteProtocol.setIds(array);
							ManageConfig.getInstance().client
									.sendPushDelete(pushDeleteProtocol);
							messageLayout.setVisibility(View.VISIBLE);

						} else {
							Toast.makeText(context, "选择您要删除的数据.",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
		}

		if (cancelLayout != null) {
			cancelLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Leaves edit mode and clears the selection without deleting anything.
					bottomLayout.setVisibility(View.GONE);
					messageLayout.setVisibility(View.VISIBLE);
					pushAdapter.setShowBox(false);
					pushAdapter.clearAll();
					pushAdapter.notifyDataSetChanged();
				}

			});
		}

		if (btnallowed != null) {
			btnallowed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles edit mode. The bottom bar shows only when entering edit mode with at
					// least one row; leaving clears the selection. setShowBox also relabels this
					// button through pushhandler.
					if (pushAdapter != null) {
						boolean showBox = pushAdapter.isShowBox();
						int count = pushAdapter.getCount();
						bottomLayout
								.setVisibility(!showBox && count > 0 ? View.VISIBLE
										: View.GONE);
						if (showBox) {
							pushAdapter.clearAll();
						}
						pushAdapter.setShowBox(!showBox);
						pushAdapter.notifyDataSetChanged();
					}
				}
			});
		}

		type = getIntent().getIntExtra("type", 0);
		int message = getIntent().getIntExtra("message", 0);
		// Unless the "message" extra is 1, MyThread starts and broadcasts the unread count once a
		// second.
		if (message != 1) {
			new Thread(new MyThread()).start();
		}

		// 清除通知栏的状态信息
		Util.releaseNoti(NewMainActivity.this, MessageService.MESSAGEID);

		btnread.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The read tab shows the cached readList without sending a new request.
				selectIndex = 1;
				btnread.setBackgroundResource(R.drawable.sonfontbg1);
				btnunread.setBackgroundResource(0);
				bottomLayout.setVisibility(View.GONE);
				showdataList.clear();
				showdataList.addAll(readList);
				pushAdapter.setShowBox(false);
				pushAdapter.clearAll();
				pushAdapter.notifyDataSetChanged();
			}
		});
		btnunread.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The unread tab asks for a fresh unread list (-1) and shows the cached one until
				// PushListReceiver replaces it.
				selectIndex = -1;
				PushList(-1);
				btnread.setBackgroundResource(0);
				btnunread.setBackgroundResource(R.drawable.sonfontbg1);
				bottomLayout.setVisibility(View.GONE);
				showdataList.clear();
				showdataList.addAll(unreadList);
				pushAdapter.clearAll();
				pushAdapter.setShowBox(false);
				pushAdapter.notifyDataSetChanged();
			}
		});

		// The adapter wraps showdataList itself, so refilling that list and calling
		// notifyDataSetChanged updates the rows.
		pushAdapter = new PushAdapter(showdataList, context);
		pushList.setAdapter(pushAdapter);
		registerPushListReceiver();
		registerPushListRefreshReceiver();
		// Both lists are requested; PushListReceiver sorts the replies by push type.
		selectIndex = -1;
		PushList(-1);
		PushList(1);
		return view;
	}

	// ..............................MyCollection
	// .............................................

	private View getCollection() {

		// The empty-state texts are set once; changeCollectionData hides the list when there are
		// no saved items, leaving the empty-state view in the layout.
		View view = inflater.inflate(R.layout.new_mycollection, null);
		RelativeLayout includeLayout = (RelativeLayout) view
				.findViewById(R.id.tempinclude);
		no_text1 = (TextView) includeLayout.findViewById(R.id.no_textView1);
		no_image = (ImageView) includeLayout.findViewById(R.id.no_imageView1);
		no_text2 = (TextView) includeLayout.findViewById(R.id.no_textView2);
		no_image.setBackgroundResource(R.drawable.no_context);
		no_text1.setText("你暂时没有收藏信息···");
		no_text2.setText("快点收藏信息吧···");
		Log.i("chenhao", "获取到的收藏页面信息。。" + no_text2.getText().toString());
		collectionListView = (ListView) view
				.findViewById(R.id.new_mycollect_listview);
		// The adapter wraps arrayList, which changeCollectionData and CollectReceiver refill from
		// the database.
		adapter = new SYCollectAdapter(this, arrayList);
		collectionListView.setAdapter(adapter);
		changeCollectionData();
		return view;
	}

	// ...........................myset.............................

	private View getMySet() {
		
		// Builds the settings page. Three panels share the space (the main list, the push settings
		// and the personal details) and the click handler shows one at a time; one setClick
		// instance serves every control.
		View view = inflater.inflate(R.layout.new_myset, null);
		sy_change_password = (RelativeLayout) view
				.findViewById(R.id.sy_change_password);
		_linear = (LinearLayout) view
				.findViewById(R.id.new_myset_mysettings_linear);
		personal_information = (RelativeLayout) view
				.findViewById(R.id.sy_personal_information);
		push_information = (RelativeLayout) view
				.findViewById(R.id.new_myset_push_information);
		about = (RelativeLayout) view.findViewById(R.id.new_myset_about);
		version_update = (RelativeLayout) view
				.findViewById(R.id.new_myset_version_update);
		software_share = (RelativeLayout) view
				.findViewById(R.id.new_myset_software_share);
		download_manager = (RelativeLayout) view
				.findViewById(R.id.new_myset_download_manager);
		total_time = (TextView) view.findViewById(R.id.new_myset_total_time);
		year_time = (TextView) view.findViewById(R.id.new_myset_year_time);
		mysetpushback = (RelativeLayout) view
				.findViewById(R.id.new_myset_push_back);
		mysetpersonback = (RelativeLayout) view
				.findViewById(R.id.new_myset_personal_back);
		personal_information_lin = (LinearLayout) view
				.findViewById(R.id.new_myset_personal_information_lin);
		loginUser_people_name = (TextView) view
				.findViewById(R.id.new_myset_login_people_name);
		loginUser_people_address = (TextView) view
				.findViewById(R.id.new_myset_login_people_address);
		loginUser_people_enterpeise = (TextView) view
				.findViewById(R.id.new_myset_login_people_enterpeise);
		push_information_lin = (LinearLayout) view
				.findViewById(R.id.new_myset_push_information_lin);
		open_close = (ImageView) view.findViewById(R.id.new_myset_open_close);
		open_close_voice = (ImageView) view
				.findViewById(R.id.new_myset_open_close_voice);
		information_time = (TextView) view
				.findViewById(R.id.new_myset_information_time);
		// The main list starts visible with both sub-panels hidden.
		_linear.setVisibility(View.VISIBLE);
		push_information_lin.setVisibility(View.GONE);
		personal_information_lin.setVisibility(View.GONE);
		setClick click = new setClick();
		sy_change_password.setOnClickListener(click);
		version_update.setOnClickListener(click);
		about.setOnClickListener(click);
		personal_information.setOnClickListener(click);
		push_information.setOnClickListener(click);
		software_share.setOnClickListener(click);
		download_manager.setOnClickListener(click);
		open_close.setOnClickListener(click);
		open_close_voice.setOnClickListener(click);
		information_time.setOnClickListener(click);
		mysetpushback.setOnClickListener(click);
		mysetpersonback.setOnClickListener(click);
		// .......loginUser_people_detailed........
		userName = preferences.getString("username", "未注册");
		// getString falls back to placeholder labels when nothing is stored; a stored empty name
		// shows a different placeholder, and a blank enterprise shows the unregistered label.
		userAddress= preferences.getString("useraddress", "");
		userenterprise = preferences.getString("userenterprise", "未登记");
		if(userName.length() > 0) {
			loginUser_people_name.setText(userName);
		} else {
			loginUser_people_name.setText("无此用户信息");
		}
		loginUser_people_address.setText(userAddress);
		if(StringUtils.isNotBlank(userenterprise)) {
			loginUser_people_enterpeise.setText(userenterprise );
		} else {
			loginUser_people_enterpeise.setText("未登记"); 
		}

		// The push interval is stored in milliseconds, 30000 by default; an unknown stored value
		// shows the 30 second label.
		time = preferences.getInt("time", 30000);
		// Both switches default to on when never stored.
		boolean isOffline = preferences.getBoolean("config_offline", true);
		open_close.setImageResource(isOffline ? R.drawable.open
				: R.drawable.close);
		boolean isVoice = preferences.getBoolean("config_voice", true);
		open_close_voice.setImageResource(isVoice ? R.drawable.open
				: R.drawable.close);
		switch (time) {
		case 30000:
			information_time.setText("30秒");
			break;
		case 60000:
			information_time.setText("1分钟");
			break;
		case 120000:
			information_time.setText("2分钟");
			break;
		case 300000:
			information_time.setText("5分钟");
			break;
		default:
			information_time.setText("30秒");
			break;
		}

		// Starts the once-per-second refresh of the usage time labels.
		dataHandler.postDelayed(dataRunnable, 1000);

		return view;
	}

	/**
	 * 自动登录
	 */
	private void loginMain() {
		// Logs in with the credentials stored under "testloginname" and "testpasswords", the
		// device IMSI and login type 1. The flag set last makes LoginResultReceiver handle the
		// reply, since it ignores results while the flag is false.
		String username = preferences.getString("testloginname", "");
		String password = preferences.getString("testpasswords", "");
		String imsi = Util.getIMSI(this);
		LoginProtocol loginProtocol = new LoginProtocol();
		loginProtocol.setLoginName(username);
		loginProtocol.setPassword(password);
		loginProtocol.setImsi(imsi);
		loginProtocol.setLoginType(1);
		ManageConfig.getInstance().client.login(loginProtocol);
		isSlidingmenuLogin = true;
	}

	/**
	 * Puts all four tabs in the inactive look; onPageSelected then highlights one.
	 */
	public void initBootomSet(ImageView iv1, ImageView iv2, ImageView iv3,
			ImageView iv4, TextView tv1, TextView tv2, TextView tv3,
			TextView tv4) {
		iv1.setBackgroundResource(R.drawable.homepage_01);
		iv2.setBackgroundResource(R.drawable.push_01);
		iv3.setBackgroundResource(R.drawable.sharefriend_01);
		iv4.setBackgroundResource(R.drawable.myset_01);
		tv1.setTextColor(Color.parseColor("#767676"));
		tv2.setTextColor(Color.parseColor("#767676"));
		tv3.setTextColor(Color.parseColor("#767676"));
		tv4.setTextColor(Color.parseColor("#767676"));

	}

	/**
	 * 自动更新
	 */
	private void checkVersion() {
		// "version_update" is set to 0 before asking, which lets VersionResultReceiver show the
		// upgrade dialog once for this request; it sets the value back to 1 afterwards.
		SharedPreferences sPreferences = getSharedPreferences("loginFile",
				Context.MODE_PRIVATE);
		Editor editor = sPreferences.edit();
		editor.putInt("version_update", 0);
		editor.commit();
		// No request goes out while there is no client.
		if (ManageConfig.getInstance().client != null) {
			VersionProtocol protocol = new VersionProtocol();
			ManageConfig.getInstance().client.getVersion(protocol);
		}
	}

	/*
	 * for the myset
	 */
	private class setClick implements OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// 修改密码
			case R.id.sy_change_password:
				Intent intent = new Intent(NewMainActivity.this,
						SettingsPassword.class);
				// SettingsPassword receives the action "1".
				intent.setAction("1");
				startActivity(intent);
				break;
			// 设置
			case R.id.new_myset_push_information:
				// Shows only the push settings panel.
				selete = 1;
				_linear.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.VISIBLE);
				personal_information_lin.setVisibility(View.GONE);
				break;
			// 分享
			case R.id.new_myset_software_share:
				// The share SMS carries the user name and the download address saved under
				// "appdownload" by VersionResultReceiver; it is empty until a version result has
				// arrived.
				String appdownload = preferences.getString("appdownload", "");
				Util.callSMS(NewMainActivity.this, "", userName
						+ "已使用分享功能，邀请你使用党员E信通，请点击:  " + appdownload + "  下载安装。");
				break;
			// 我的下载
			case R.id.new_myset_download_manager:

				Intent intentss = new Intent();
				intentss.setClass(NewMainActivity.this, SYMySetDownload.class);
				startActivity(intentss);
				break;

			// 更新
			case R.id.new_myset_version_update:
				// isReuqest makes an up-to-date reply show a toast instead of staying silent.
				isReuqest = true;
				checkVersion();
				break;
			// 关于
			case R.id.new_myset_about:
				Intent intents = new Intent(NewMainActivity.this,
						NewMysettingVersion.class);
				startActivity(intents);
				break;
			// Back from push settings to the main list.
			case R.id.new_myset_push_back:
				selete = 1;
				_linear.setVisibility(View.VISIBLE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.GONE);
				break;
			// 离线下载开关
			case R.id.new_myset_open_close:
				// The switch flips the stored value and saves it at once with commit, so the icon
				// and the stored value stay in step.
				boolean isOffline = preferences.getBoolean("config_offline",
						true);
				isOffline = isOffline ? false : true;
				open_close.setImageResource(isOffline ? R.drawable.open
						: R.drawable.close);
				Editor editor = preferences.edit();
				editor.putBoolean("config_offline", isOffline);
				editor.commit();
				break;
			// 语音提醒
			case R.id.new_myset_open_close_voice:
				boolean isVoice = preferences.getBoolean("config_voice", true);
				isVoice = isVoice ? false : true;
				open_close_voice.setImageResource(isVoice ? R.drawable.open
						: R.drawable.close);
				editor = preferences.edit();
				editor.putBoolean("config_voice", isVoice);
				editor.commit();
				break;
			// 推送时效
			case R.id.new_myset_information_time:
				// The label changes at once; the chosen index maps to milliseconds below, and an
				// index outside 0 to 3 leaves time at 0, so nothing is saved.
				AlertDialog dialog = new AlertDialog.Builder(
						NewMainActivity.this)
						.setTitle("请选择推送信息间隔时间")
						.setItems(information_,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialoginUserterface,
											int which) {
										information_time
												.setText(information_[which]);
										int time = 0;
										switch (which) {
										case 0:
											time = 30000;
											break;
										case 1:
											time = 60000;
											break;
										case 2:
											time = 120000;
											break;
										case 3:
											time = 300000;
											break;
										default:
											break;
										}
										if (time != 0) {
											Editor editor = preferences.edit();
											editor.putInt("time", time);
											editor.commit();
										}
									}
								}).setNegativeButton("", null).show();

				break;
			// Shows only the personal details panel.
			case R.id.sy_personal_information:
				selete = 1;
				_linear.setVisibility(View.GONE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.VISIBLE);
				break;
			case R.id.new_myset_personal_back:
				selete = 1;
				_linear.setVisibility(View.VISIBLE);
				push_information_lin.setVisibility(View.GONE);
				personal_information_lin.setVisibility(View.GONE);
				break;
			default:
				break;

			}

		}
	}

	// ...................myset..................end
	private int time;

	/**
	 * 请求推送数据
	 */
	public synchronized void PushList(int type) {
		// Type -1 asks for unread messages and 1 for read ones, as the tab handlers use them; the
		// reply arrives through PushListReceiver. Any exception from the client call, such as a
		// null client, is swallowed.
		PushListProtocol pushListProtocol = new PushListProtocol();
		pushListProtocol.setPushType(type);
		try {
			ManageConfig.getInstance().client.getPushList(pushListProtocol);
		} catch (Exception e) {

		}
	}

	/**
	 * Has SendReceiver broadcast the main city result and then checks for a new version; runs
	 * after a successful login or at once when a client already existed.
	 */
	public void initText() {
		SendReceiver.broadcastMainCityResult();
		checkVersion();
	}

	/**
	 * Set by loginMain and cleared first thing by LoginResultReceiver, so each login request's
	 * reply is handled once.
	 */
	private boolean isSlidingmenuLogin = false;

	/**
	 * Set by requestData; RecommendReceiver handles one result while it is true and clears it.
	 */
	private boolean isMainRequest = false;

	/**
	 * Type 1 asks for the banner: 5 scroll items and no news or video items. Every request asks
	 * for page 1 with 20 entries after dataId.
	 */
	private void requestData(int dataId, int type, int cityId) {
		RecommendProtocol proto = new RecommendProtocol();
		proto.setCityId(cityId);
		proto.setDetailedType(type);
		if (type == 1) {
			proto.setShowScroll(true);
			proto.setScrollCount(5);
			proto.setNewsCount(0);
			proto.setVideosCount(0);
		}
		proto.setPageIndex(1);
		proto.setPageNumber(20);
		proto.setDetailedId(dataId);
		ManageConfig.getInstance().client.getRecommend(proto);
		isMainRequest = true;
	}

	public void initFilterHome() {

		MainMenuResultProtocol mainMenuResultProtocol = null;
		// The menu for the current city is read through the DAO helper first; any exception falls
		// back to the older DB store.
		try {
			mainMenuResultProtocol = MenuCityDaoHelper.getMainMenuResultProtocol(
					ApplicationEx.getInstance().getDaoSession()
							.getMenuCityDao(),
					ManageConfig.getInstance().cityId, ApplicationEx
							.getInstance().getVersion());
		} catch (Exception e) {
			mainMenuResultProtocol = DB.getInstance().getMenuCity(
					ManageConfig.getInstance().cityId);
		}
		if (mainMenuResultProtocol != null) {
			// Closes the progress dialog opened by a county seat tap once a menu is found.
			Util.closeProgressDialog();
			mainMenuItemProtocols = mainMenuResultProtocol
					.getMainMenuItemProtocols();
			boolean isgetdata = mainMenuItemProtocols.length > 0 ? true : false;
			Log.i("初始化菜单时是否获取数据", "结果为" + isgetdata);
			if (mainMenuItemProtocols.length > 0) {
				ArrayList<DirectoryItem> parentItems = new ArrayList<DirectoryItem>();
				ArrayList<DirectoryItem> childrenItems = new ArrayList<DirectoryItem>();
				for (int i = 0; i < mainMenuItemProtocols.length; i++) {
					MainMenuItemProtocol item = mainMenuItemProtocols[i];
					DirectoryItem tempDirectoryItem = new DirectoryItem(
							item.getMenuId(), item.getMenuName(), null,
							item.getMenuIconUrl(), item.getMenuType(),
							item.getMenuRemarks(), item.getMenuRequestUrl(),
							item.isMenuChildren(), item.getMenuBgUrl(),
							item.getMenuParentId(), item.getExtraprop());
					// An item counts as top level when it has children or its parent id is 0 or
					// less. Example: an item without children and with parent id 7 goes to the
					// child list and appears only under its parent in SYMenuChildrenActivity.
					if (item.isMenuChildren() || item.getMenuParentId() <= 0) {
						parentItems.add(tempDirectoryItem);
					} else {
						childrenItems.add(tempDirectoryItem);
					}
				}
				// Nothing is redrawn when the menu is empty, so the previous grid stays.
				drawMenu(parentItems, childrenItems);
			}
		}
	}

	/**
	 * Lays the top-level items out as pages of up to 12 cells, 4 per row, in the horizontal
	 * DefinedScrollView. Unused cells are filled with wrapped-around items and hidden, so every
	 * row keeps 4 equal columns.
	 */
	private void drawMenu(final ArrayList<DirectoryItem> parentItems,
			final ArrayList<DirectoryItem> childrenItems) {
		if (menuScrollView != null) {
			menuScrollView.removeAllViews();
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int width = screenWidth / 4;

			// Icon size is a quarter of the screen width minus 30 dp converted by
			// DisplayUtil.dip2px; for example a 1080 px screen starts from 270 px before that
			// margin is taken off.
			width = width
					- DisplayUtil.dip2px(30, getResources().getDisplayMetrics().density);
			int menuCount = parentItems.size();
			int endCount = menuCount % 12;
			int tempPage = menuCount / 12;
			// Page count is the ceiling of items / 12. Example: 14 items give endCount 2 and
			// tempPage 1, so 2 pages: one of 12 and one of 2.
			int pageCount = endCount == 0 ? tempPage : tempPage + 1;
			for (int i = 0; i < pageCount; i++) {
				// Only the last page takes the remainder, and only when there is one.
				int number = i + 1 >= pageCount && endCount != 0 ? endCount
						: 12;
				int endItem = number % 4;
				int tempRow = number / 4;
				// Rows are the ceiling of number / 4; 6 items need 2 rows.
				int rowItem = endItem == 0 ? tempRow : tempRow + 1;
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(
						R.layout.sy_menu, null);
				TableLayout tableLayout = (TableLayout) linearLayout
						.findViewById(R.id.tablelayout);
				TableLayout.LayoutParams temParams = new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				temParams.weight = 1;
				// Weighted empty views above and below every row spread the rows evenly down the
				// page.
				tableLayout.addView(new View(this), temParams);
				// A page with 4 items or fewer still gets 3 rows, so a short last page keeps a
				// full page's height. Example: the 2-item page above builds 12 cells with indexes
				// 12 to 23, of which only 12 and 13 are visible.
				for (int j = 0; j < (number <= 4 ? 3 : rowItem); j++) {
					TableRow tableRow = new TableRow(this);
					for (int k = 0; k < 4; k++) {
						int tempItem = i * 12 + j * 4 + k;
						// The modulo keeps the index in range for padding cells; those cells are
						// hidden below but still take their space.
						final DirectoryItem tempDirectoryItem = parentItems
								.get(tempItem % menuCount);
						View itemView = inflater.inflate(R.layout.sy_item_menu, null);
						itemView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								itemClick(tempDirectoryItem, childrenItems);
							}
						});
						String iconUrl = tempDirectoryItem.icon_url;
						// A blank icon URL falls back to a built-in drawable URI.
						String imageUrl = StringUtils.isNotBlank(iconUrl) ? iconUrl
								: "drawable://2130838060";
						ImageView itemImageView = (ImageView) itemView
								.findViewById(R.id.imageView1);
						ImageLoader.getInstance().displayImage(imageUrl,
								itemImageView, syMenuOptions, loadingListener);
						ViewGroup.LayoutParams imageParams = itemImageView
								.getLayoutParams();
						imageParams.width = width;
						imageParams.height = width;
						itemImageView.setLayoutParams(imageParams);
						TextView itemTextView = (TextView) itemView
								.findViewById(R.id.textView1);
						if (itemTextView != null) {
							itemTextView.setText(tempDirectoryItem.name);
						}
						TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						rowParams.weight = 1;
						// Cells past the last real item stay in the row but are invisible.
						if (tempItem >= menuCount) {
							itemView.setVisibility(View.INVISIBLE);
						}
						tableRow.addView(itemView, rowParams);
					}
					tableLayout.addView(tableRow, new TableLayout.LayoutParams(480,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					tableLayout.addView(new View(this), temParams);
				}
				menuScrollView.addView(linearLayout, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			}
		}

	}
	
	/**
	 * Opens the screen for a tapped menu item. Items with children go to SYMenuChildrenActivity
	 * with their own children (parent id equal to this id) and the full child list; otherwise
	 * item.type picks the activity. A null intent at the end means nothing is started.
	 */
	private void itemClick(DirectoryItem item, ArrayList<DirectoryItem> childrenItems) {

		// "is_test" equal to 2 marks a test account, which may not open the survey (42) or
		// feedback (72) entries.
		boolean isTest = false;
		if (preferences != null) {
			int is_test = preferences.getInt("is_test", -1);
			isTest = is_test == 2 ? true : false;
		}
		Intent intent = new Intent();
		intent.putExtra("menuid", item.id);
		intent.putExtra("menuname", item.name);
		ManageConfig.getInstance().ANDROID_STATUS = 0;
		if (item.children) {
			intent.putExtra("bgurl", item.bgUrl);
			intent.putExtra("parentid", item.parentId);
			ArrayList<DirectoryItem> directoryItems = new ArrayList<DirectoryItem>();
			for (int k = 0; k < childrenItems.size(); k++) {
				DirectoryItem tempDirectoryItem = childrenItems.get(k);
				if (tempDirectoryItem.parentId == item.id) {
					directoryItems.add(tempDirectoryItem);
				}
			}
			intent.putExtra("items", directoryItems);
			intent.putExtra("childrenitems", childrenItems);
			intent.setClass(context, SYMenuChildrenActivity.class);
		} else {
			String extraprop = item.extraprop;
			switch (item.type) {
			case 1:
				boolean newsShowSearch = false;
				boolean isMobileNews = false;
				// Optional JSON in extraprop can set "show-search" and "ismobilenews"; missing
				// keys or malformed JSON leave both false.
				try {
					if (StringUtils.isNotBlank(extraprop)) {
						JSONObject json = new JSONObject(extraprop);
						if (json.has("show-search")) {
							newsShowSearch = json.getBoolean("show-search");
						}
						if (json.has("ismobilenews")) {
							isMobileNews = json.getBoolean("ismobilenews");
						}
					}
				} catch (JSONException e) {
					newsShowSearch = false;
				}
				intent.putExtra("showsearch", newsShowSearch);
				intent.putExtra("ismobilenews", isMobileNews);
				intent.setClass(context, SYNewsActivity.class);
				break;
			case 2:
				boolean videoShowSearch = false;
				try {
					if (StringUtils.isNotBlank(extraprop)) {
						JSONObject json = new JSONObject(extraprop);
						if (json.has("show-search")) {
							videoShowSearch = json.getBoolean("show-search");
						}
					}
				} catch (JSONException e) {
				}
				intent.putExtra("showsearch", videoShowSearch);
				intent.setClass(context, SYVideoActivity.class);
				break;
			case 3:
				// Types 3, 4 and 42 need a network connection and stop with a hint without one.
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(context,
							"network_not_hint"));
					return;
				}
				intent.setClass(context, SYExperts.class);
				break;
			case 4:
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(context,
							"network_not_hint"));
					return;
				}
				intent.setClass(context, SYBusiness.class);
				break;
			// Types 5 and 12 open the same screen.
			case 5:
			case 12:
				intent.setClass(context, SYAppCountrySide.class);
				break;
			case 41:
				intent.setClass(context, SYCommunist.class);
				break;
			case 42:
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(context,
							"network_not_hint"));
					return;
				}
				if (!isTest) {
					intent.setClass(context, SYSurvey.class);
				} else {
					showMessage(ResourceUtils.getStringId(context,
							"userpower_hint"));
					intent = null;
				}
				break;
			case 51:
				// Type 51 opens BrowserActivity only when the item has a request URL; otherwise a
				// message is shown and nothing opens.
				String requestUrl = item.requestUrl;
				if (StringUtils.isNotBlank(requestUrl)) {
					intent.putExtra("url", requestUrl);
					intent.putExtra("type", 1);
					intent.setClass(context, BrowserActivity.class);
				} else {
					showMessage("未配置请求参数.");
					intent = null;
				}
				break;
			case 61:
				intent.setClass(context, SYCommunistNews.class);
				break;
			case 71:
				intent.setClass(context, SYNewguidance.class);
				break;
			case 72:
				// Type 72 opens the feedback list when "show-list" is true; otherwise the feedback
				// form, with "menu-id" replacing the "menuid" extra when it is above 0. Example:
				// {"menu-id": 15} sends menuid 15 instead of the item's own id.
				boolean showList = false;
				int tempMenuId = 0;
				try {
					if (StringUtils.isNotBlank(extraprop)) {
						JSONObject json = new JSONObject(extraprop);
						if (json.has("show-list")) {
							showList = json.getBoolean("show-list");
						}
						if (json.has("menu-id")) {
							tempMenuId = json.getInt("menu-id");
						}
					}
				} catch (JSONException e) {
					showList = false;
				}
				if (!isTest) {
					if (showList) {
						intent.setClass(context, SYFeedBackList.class);
					} else {
						if (tempMenuId > 0) {
							intent.putExtra("menuid", tempMenuId);
						}
						intent.setClass(context, SYFeedback.class);
					}
				} else {
					showMessage(ResourceUtils.getStringId(context,
							"userpower_hint"));
					intent = null;
				}
				break;
			case 80:
				intent.setClass(context, SYRecommend.class);
				break;
			case 96:
				intent.setClass(context, SYCountrysideBusiness.class);
				break;
			// Any type not listed shows the unfinished hint and opens nothing.
			default:
				showMessage(ResourceUtils.getStringId(context,
						"unfinished_hint"));
				intent = null;
				break;
			}
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Reports no network when context is still null.
	 */
	private boolean isNetWork() {
		return context != null ? Network.checkNetWork(context) : false;
	}

	private void showMessage(int messageId) {
		Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
	}

	private void showMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Appends one page of apply items to data and refreshes the list.
	 */
	private class ApplyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("chenhao", "正在接收数据中");
			ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) intent
					.getSerializableExtra("applyresult");
			if (applyResultProtocol != null) {
				// Only results carrying the -10000 ids set by requestServices belong to this page.
				if (applyResultProtocol.getMenuId() == -10000
						&& applyResultProtocol.getCityId() == -10000) {
					Log.i("chenhao", "进入数据接入中");
					ApplyItemProtocol[] protocols = applyResultProtocol
							.getApplyItemProtocols();
					if (protocols != null) {
						// Load more stays on only when exactly 20 items arrived; a shorter page
						// means the last one was reached.
						listView.setPullLoadEnable((protocols.length == 20));
						for (int i = 0; i < protocols.length; i++) {
							ApplyItemProtocol protocol = protocols[i];
							// Icon URLs are passed through UrlUtil.checkUrl before the ApplyItem
							// is built.
							protocol.setDetailedIcon(UrlUtil
									.checkUrl(protocol.getDetailedIcon()));
							ApplyItem item = new ApplyItem(
									protocol.getApplyType(),
									protocol.getApplyPackage(),
									protocol.getApplyUrl(),
									protocol.getDetailedIcon(),
									protocol.getDetailedName(),
									protocol.getDetailedContent(),
									protocol.getDetailedId(),
									protocol.isCache());
							data.add(item);
							Log.i("chenhao", "接收到的数据个数为:" + data.size());

						}

					}

					applysAdapter.notifyDataSetChanged();
				}

			}

		}

	}

	private void registerApplyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.result");
		registerReceiver(recommendApplyReceiver, filter);
	}

	private void releaseRegisterApplyReceiver() {
		unregisterReceiver(recommendApplyReceiver);
	}

	/**
	 * Redraws the apply rows when told that an apply item changed.
	 */
	private class ApplyChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (applysAdapter != null) {
				applysAdapter.notifyDataSetChanged();
			}
		}

	}

	private void registerApplyChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.apply.change");
		registerReceiver(applyChangeReceiver, filter);
	}

	private void releaseRegisterApplyChangeReceiver() {
		unregisterReceiver(applyChangeReceiver);
	}

	/**
	 * Handles the reply to loginMain. The flag is cleared first, so a repeated broadcast is not
	 * handled twice; a null cached result does nothing more.
	 */
	private class LoginResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isSlidingmenuLogin) {
				isSlidingmenuLogin = false;
				LoginResultProtocol result = ManageConfig.getInstance().client
						.getCacheData().getLoginResultProtocol();
				if (result != null) {
					int errorId = result.getResultProtocol().getErrorID();
					// 0 is success and continues with initText; 300001 and -22 retry the login,
					// which sets the flag again; any other code finishes this activity and exits
					// every tracked activity.
					switch (errorId) {
					case 0:
						initText();
						break;
					case 300001:
					case -22:
						loginMain();
						break;
					default:
						finish();
						ApplicationEx.getInstance().exitActivity();
						break;
					}
				}
			}
		}

	}

	private void registerLoginResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.login.result");
		registerReceiver(loginResultReceiver, filter);
	}

	private void RelaseRegisterLoginResultReceiver() {
		unregisterReceiver(loginResultReceiver);
	}

	/**
	 * Every menu list broadcast rebuilds the home menu from the stored menu for the current city.
	 */
	private class MainMenuReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			initFilterHome();
		}
	}

	/**
	 * Registration errors are swallowed; CityChangeReceiver also calls this on every city change.
	 */
	private void registerMainMenu() {
		try {
			registerReceiver(mainMenuReceiver, new IntentFilter(
					"cn.com.midelia.dangyuan.mainmenu.list"));
		} catch (Exception e) {
		}
	}

	private void releaseRegisterMainMenuReceiver() {
		try {
			unregisterReceiver(mainMenuReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the "cn.com.midelia.play.result" broadcast for a message that was opened. When its
	 * id is in the unread list, the read list is requested again and the message is dropped
	 * locally; only the first match is removed.
	 */
	private class PushListRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int detailedId = intent.getIntExtra("detailedid", -1);
				boolean isExists = false;
				if (detailedId != -1) {
					if (unreadList != null) {
						for (int i = 0; i < unreadList.size(); i++) {
							if (unreadList.get(i).getDetailedId() == detailedId) {
								PushList(1);
								unreadList.remove(i);
								isExists = true;
								break;
							}
						}
						// The visible list and the unread count change only when the message was
						// found and the unread tab is showing.
						if (isExists && selectIndex == -1) {
							showdataList.clear();
							showdataList.addAll(unreadList);
							pushAdapter.setShowBox(false);
							pushAdapter.notifyDataSetChanged();
							isplay = unreadList.size();
							if (pushhandler != null) {
								pushhandler.obtainMessage(1).sendToTarget();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stores a push list result in the read or unread cache by its type, refreshes the visible
	 * list when that tab is showing, and alerts the user for a new unread message.
	 */
	private class PushListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				// After a delete the next result leaves edit mode: the bottom bar is hidden, the
				// selection cleared and the progress dialog closed.
				if (isDel) {
					if (bottomLayout != null
							&& bottomLayout.getVisibility() != View.GONE) {
						bottomLayout.setVisibility(View.GONE);
					}
					if (pushAdapter != null) {
						pushAdapter.clearAll();
					}
					pushAdapter.setShowBox(false);
					Util.closeProgressDialog();
				}
				PushListResultProtocol pushListResultProtocol = (PushListResultProtocol) intent
						.getSerializableExtra("pushlist");
				if (pushListResultProtocol != null) {
					
					PushItemProtocol[] pushItemProtocols = pushListResultProtocol.getPushItemProtocols();
					int type = pushListResultProtocol.getPushType();
					switch (type) {
					// Type 1 fills the read cache; every other type is treated as unread.
					case 1:
						readList.clear();
						for (int i = 0; i < pushItemProtocols.length; i++) {
							PushItemProtocol protocol = pushItemProtocols[i];
							protocol.setDetailedIcon(UrlUtil
									.checkUrl(protocol.getDetailedIcon()));
							// The list was just cleared, so add at index i appends in result
							// order.
							readList.add(i, protocol);
						}
						if (selectIndex == 1) {
							showdataList.clear();
							showdataList.addAll(readList);
							pushAdapter.setShowBox(false);
						}
						break;
					default:
						unreadList.clear();
						isplay = pushItemProtocols.length;
						for (int i = 0; i < pushItemProtocols.length; i++) {
							PushItemProtocol protocol = pushItemProtocols[i];
							protocol.setDetailedIcon(UrlUtil
									.checkUrl(protocol.getDetailedIcon()));
							unreadList.add(i, protocol);
						}

						if (isplay > 0) {
							int piushid = preferences.getInt("pushid", 0);
							int msgid = preferences.getInt("msgid", 0);
							 
							// The first item is the one compared with the ids stored under
							// "pushid" and "msgid"; the alert below fires only when "msgid"
							// changes, so each new first message alerts once.
							PushItemProtocol pushItem = pushItemProtocols[0];
							Editor editor = preferences.edit();
							if (piushid != pushItem.getDetailedId()) {
								editor.putInt("pushid", pushItem.getDetailedId());
								editor.commit();
							}
							if (msgid != pushItem.getDetailedId()) {
								editor.putInt("msgid", pushItem.getDetailedId());
								editor.commit();
								AudioManager volmanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
								// The alert follows the ringer mode: nothing when silent, a
								// vibration when on vibrate, and the default notification sound
								// when normal; errors from MediaPlayer are ignored.
								switch (volmanager.getRingerMode()) {
								case AudioManager.RINGER_MODE_SILENT:
									break;
								case AudioManager.RINGER_MODE_VIBRATE:
									Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
									// Vibrator reads this as wait 100 ms, vibrate 400, wait 100,
									// vibrate 400, and the repeat index -1 plays it once.
									long[] pattern = { 100, 400, 100, 400 };
									myVibrator.vibrate(pattern, -1);
									break;
								case AudioManager.RINGER_MODE_NORMAL:
									try {
										MediaPlayer mp = new MediaPlayer();
										mp.reset();
										mp.setDataSource(context,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
										mp.prepare();
										mp.start();
									} catch (IllegalArgumentException
											| SecurityException
											| IllegalStateException
											| IOException e) {
									}
									break;
								default:
									break;
								}
							}
						}
						if (selectIndex == -1) {
							showdataList.clear();
							showdataList.addAll(unreadList);
							pushAdapter.setShowBox(false);
						}
						break;
					}
					// One notify covers both branches, after the visible list may have been
					// refilled.
					pushAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void registerPushListReceiver() {
		try {
			registerReceiver(pushListReceiver, new IntentFilter(
					"cn.com.midelia.pushlist.result"));
		} catch (Exception e) {
		}
	}

	private void releasePushListReceiver() {
		try {
			unregisterReceiver(pushListReceiver);
		} catch (Exception e) {
		}
	}

	private void registerPushListRefreshReceiver() {
		try {
			registerReceiver(pushListRefreshReceiver, new IntentFilter(
					"cn.com.midelia.play.result"));
		} catch (Exception e) {
		}
	}

	private void releasePushListRefreshReceiver() {
		try {
			unregisterReceiver(pushListRefreshReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Lists push messages over the list it was built with. checkSet holds the detailed ids of
	 * checked rows rather than positions, so the selection stays with the messages when the list
	 * is refilled; ShowBox switches edit mode on and off.
	 */
	private class PushAdapter extends BaseAdapter {
		private ArrayList<PushItemProtocol> itemProtocols;
		private Context context;
		private LayoutInflater layoutInflater;
		private volatile boolean ShowBox = false;
		private HashSet<Integer> checkSet;

		public PushAdapter(ArrayList<PushItemProtocol> itemProtocols,
				Context context) {
			this.itemProtocols = itemProtocols;
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			checkSet = new HashSet<Integer>();
		}

		@Override
		public int getCount() {
			return itemProtocols.size();
		}

		@Override
		public Object getItem(int position) {
			return itemProtocols.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final PushItemProtocol itemProtocol = itemProtocols.get(position);
			// A recycled view is reused only when its tag is one of this adapter's holders.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = layoutInflater.inflate(R.layout.item_push, null);
				holder = new ViewHolder();
				holder._CheckBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder._Content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder._Content.setText(itemProtocol.getDetailedName());
			// The checkbox tag carries the message id its click listener adds to or removes from
			// checkSet.
			holder._CheckBox.setTag(itemProtocol.getDetailedId());

		final	ViewHolder temp_holder = holder;
			holder._CheckBox.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Integer id = (Integer) v.getTag();
					boolean checked = temp_holder._CheckBox.isChecked();
					if (checked) {
						checkSet.add(id);
					} else {
						checkSet.remove(id);
					}
				}
			});
			// The checkbox is hidden by default and, in edit mode, shown with its state taken from
			// checkSet, because recycled views keep the previous row's state.
			holder._CheckBox.setVisibility(View.GONE);
			if (ShowBox) {
				holder._CheckBox.setVisibility(View.VISIBLE);
				holder._CheckBox.setChecked(checkSet.contains(itemProtocol.getDetailedId()));
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode a row tap goes through the checkbox's own click, which toggles
					// it and updates checkSet; outside edit mode it opens MessageInfoActivity for
					// the message when a network is available.
					if (ShowBox) {
						temp_holder._CheckBox.performClick();
					} else {
						if (!Network.checkNetWork(context)) {
							ToastUtils.showShortToast(context,
									R.string.network_not_hint);
						} else {
							Intent intent = new Intent(context,
									MessageInfoActivity.class);
							intent.putExtra("detailedid",
									itemProtocol.getDetailedId());
							context.startActivity(intent);
						}
					}
				}
			});
			// A long press toggles edit mode like the edit button, and also hides the message
			// layout while the bottom bar is shown.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (pushAdapter != null) {
						boolean showBox = pushAdapter.isShowBox();
						int count = pushAdapter.getCount();
						bottomLayout
								.setVisibility(!showBox && count > 0 ? View.VISIBLE
										: View.GONE);
						messageLayout.setVisibility(showBox || count <= 0 ? View.VISIBLE : View.GONE);
						if (showBox) {
							pushAdapter.clearAll();
						}
						pushAdapter.setShowBox(!showBox);
						pushAdapter.notifyDataSetChanged();
					}
					return true;
				}
			});
			return convertView;
		}

		private class ViewHolder {
			CheckBox _CheckBox;
			TextView _Content;
		}

		/**
		 * Besides storing the flag, posts message 2 to pushhandler so the edit button is
		 * relabelled to match.
		 */
		public void setShowBox(boolean showBox) {
			this.ShowBox = showBox;
			if (pushhandler != null) {
				pushhandler.obtainMessage(2, showBox).sendToTarget();
			}
		}

		public boolean isShowBox() {
			return ShowBox;
		}

		public HashSet<Integer> getCheckSet() {
			return checkSet;
		}

		/**
		 * Starts from an empty set and adds every shown id; repeated ids collapse in the HashSet.
		 */
		public void selectAll() {
			clearAll();
			for (int i = 0; i < itemProtocols.size(); i++) {
				checkSet.add(itemProtocols.get(i).getDetailedId());
			}
		}

		public void clearAll() {
			checkSet.clear();
		}
	}

	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms the first time its URI is shown; later loads of the same URI
	 * appear without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the remembered URIs are shared by every instance and by the
		 * loader's callback threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	}

	/**
	 * Background loop that asks pushhandler to broadcast the unread count once a second until
	 * isExit becomes true.
	 */
	private class MyThread implements Runnable {
		public MyThread() {
		}

		@Override
		public void run() {
			while (!isExit) {
				if (pushhandler != null) {
					pushhandler.obtainMessage(1).sendToTarget();
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Uses the cached login result to pick the current city, fill the city list and header label,
	 * request the banner and switch the client to that city.
	 */
	private class CityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LoginResultProtocol result = CacheData.getInstance(
					NewMainActivity.this).getLoginResultProtocol();
			
			if (result != null) {
				String weatherCode = "";
				int dataSourceId = -1;
				int mainType = -1;
				// A city from the launching intent wins; otherwise the login result supplies both
				// the city and its main type.
				cityId = intentCityId;
				if (cityId == -1) {
					cityId = result.getCityId();
					mainType = result.getMainType();
				}
				CityItemProtocol[] cityItemProtocols = result.getCityItemProtocols();
				
				// The header first shows the first city's name and is overwritten below when a
				// city matches cityId.
				if (cityItemProtocols.length > 0) {
					cityTV.setText(cityItemProtocols[0].getCityName());
				}
				
				cityItemList.clear();
				for (int i = 0; i < cityItemProtocols.length; i++) {
					int tempCityId = cityItemProtocols[i].getCityId();
					String tempCityName = cityItemProtocols[i].getCityName();
					int tempDataSourceId = cityItemProtocols[i].getDataSourceId();
					String tempWeatherCode = cityItemProtocols[i]
							.getWeatherCode();
					int tempMainType = cityItemProtocols[i].getMainType();
					cityItemList.add(new CityItem(tempCityId,
							tempDataSourceId, tempCityName,
							tempWeatherCode, tempMainType));
					// The matching city supplies the data source id, weather code and main type;
					// with no match they stay -1, "" and the earlier main type.
					if (cityId != -1 && cityId == tempCityId) {
						cityTV.setText(tempCityName);
						dataSourceId = tempDataSourceId;
						weatherCode = tempWeatherCode;
						mainType = tempMainType;
					}
				}
				// A city whose main type is 2 is added to ManageConfig's citys collection.
				if (mainType == 2) {
					ManageConfig.getInstance().citys.add(cityId);
				}
				// Asks for the banner of the chosen city before switching the client to it;
				// RecommendReceiver handles the reply.
				requestData(-1, 1, cityId);
				ManageConfig.getInstance().client.changeCity(cityId,
						dataSourceId, weatherCode);
			} else {
				Toast.makeText(NewMainActivity.this, "获取的结果为空", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Ignores the intent's extras and reads the stored weather for ManageConfig's current city;
	 * the first entry fills the header.
	 */
	private class WeatherReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			WeatherResultProtocol result = DB.getInstance().getWeatherCity(
					ManageConfig.getInstance().cityId);
			if (result != null) {
				WeatherItemProtocol[] weatherItemProtocols = result
						.getWeatherItems();
				if (weatherItemProtocols != null
						&& weatherItemProtocols.length > 0) {
					WeatherItemProtocol weatherItemProtocol = weatherItemProtocols[0];
					// ..............weatherlableshow.........
					_TemperatureTextView.setText(weatherItemProtocol
							.getTemperature());
					_gregorianTextView.setText(weatherItemProtocol
							.getGregorianCalendar());
					_lunarTextView.setText(weatherItemProtocol
							.getLunarCalendar());
					// The icon is looked up as a drawable named "w" plus the icon id; for example
					// icon id 3 looks up "w3".
					_WeatherImage
							.setImageResource(VersionTools.getIdByName(
									NewMainActivity.this,
									"w" + weatherItemProtocol.getIconId(),
									"drawable"));
				}
			}
		}
	}

	private void registerWeathreReceiver() {
		System.out.println("registerWeathreReceiver()");
		try {
			registerReceiver(weatherReceiver, new IntentFilter(
					"cn.com.midelia.dangyan.weather.result"));
		} catch (Exception e) {
		}
	}

	private void releaseRegisterWeatherReceiver() {
		try {
			unregisterReceiver(weatherReceiver);
		} catch (Exception e) {
		}
	}

	private void registerCityReceiver() {
		try {
			registerReceiver(cityReceiver, new IntentFilter(
					"cn.com.midelia.dangyuan.maincity.list"));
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
	 * Saves the download address and compares the installed version with the one reported.
	 */
	private class VersionResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			VersionResultProtocol result = (VersionResultProtocol) intent
					.getSerializableExtra("version");
			if (result != null) {
				version = result.getVersionNumber();
				url = result.getDownLoadUrl();
				SharedPreferences shared = context.getSharedPreferences("loginFile",
						Context.MODE_PRIVATE);
				Editor appdownload = shared.edit();
				// The address is kept under "appdownload" for the share SMS, whether or not an
				// upgrade is offered.
				appdownload.putString("appdownload", url);
				appdownload.commit();
				int currentVersion = Util.getVersion(NewMainActivity.this);
				// Up to date: a toast is shown only when the user asked, and isReuqest is then
				// reset.
				if (currentVersion >= version) {
					if (isReuqest) {
						ToastUtils.showLongToast(context, "您已安装最新版..");
						isReuqest = isReuqest ? false : true;
					}
				} else {
					// An older install is offered the upgrade only when "version_update" is 0, as
					// set by checkVersion; the default 1 means no prompt.
					int version_update = shared.getInt("version_update", 1);
					if (version_update == 0) {
						// The dialog needs a non-blank address; its upgrade button starts
						// UpdataVersionService with the address and version number.
						if (!url.equals("") && url.trim().length() > 0) {
							new AlertDialog.Builder(NewMainActivity.this)
									.setTitle("更新提示")
									.setMessage("有新版本啦！")
									.setPositiveButton("立即升级",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													intent.putExtra("url", url);
													intent.putExtra("version",
															version);
													intent.setClass(
															NewMainActivity.this,
															UpdataVersionService.class);
													startService(intent);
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
						// Back to 1 whether or not the dialog was shown, so further results for
						// the same check do not prompt again.
						Editor iseditor = shared.edit();
						iseditor.putInt("version_update", 1);
						iseditor.commit();
					}
				}
			}
		}
	}

	private void registerVersionResultReceiver() {
		try {
			// On TIRAMISU and later the receiver is registered as not exported, so only broadcasts
			// from this app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(versionResultReceiver, new IntentFilter(
						"cn.com.midelia.version.result"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(versionResultReceiver, new IntentFilter(
						"cn.com.midelia.version.result"));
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
	 * Registered as not exported on TIRAMISU and later, like the version receiver.
	 */
	private void registerCollectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.collect.result");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(collectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(collectReceiver, filter);
		}
	}

	private void releaseRegisterCollectReceiver() {
		unregisterReceiver(collectReceiver);
	}

	private void registerCollectChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.collect.change");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(collectChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(collectChangeReceiver, filter);
		}
	}

	/**
	 * Reloads the saved collection from the database and hides the list when it is empty.
	 */
	private class CollectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("CollectReceiver.onReceive");
			arrayList.clear();
			arrayList.addAll(DB.getInstance().getCollectList());
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Log.i("chenhao", "获取的收藏个数为" + arrayList.size());
			if (arrayList.size() <= 0) {
				collectionListView.setVisibility(View.GONE);
			} else {
				collectionListView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Rebuilds the collection page through changeCollectionData when an item is added or removed.
	 */
	private class CollectChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("CollectChangeReceiver.onReceive");
			changeCollectionData();
		}

	}

	/**
	 * Turns the banner items of a recommend result into ViewPagerItems and hands them to
	 * getNewRecommendHandler.
	 */
	private class RecommendReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			RecommendResultProtocol resultProtocol = (RecommendResultProtocol) intent
					.getSerializableExtra("recommendresult");
			// Only a result that follows requestData is used; the flag is cleared so later
			// recommend broadcasts are ignored until the next request.
			if (resultProtocol != null && isMainRequest) {
				isMainRequest = false;
				RecommendScrollItemProtocol[] scrollItemProtocols = resultProtocol
						.getRecommendScrollItemProtocols();
				ArrayList<ViewPagerItem> tempArrayList = new ArrayList<ViewPagerItem>();
				if (scrollItemProtocols.length > 0) {
					for (int i = 0; i < scrollItemProtocols.length; i++) {
				
						ViewPagerItem item = new ViewPagerItem();
						item.id = scrollItemProtocols[i].getDetailedId();
						item.title = scrollItemProtocols[i].getDetailedName();
						item.imageUrl = scrollItemProtocols[i].getPictureUrl();
						String url = "";
						int type = 0;
						String icon = scrollItemProtocols[i].getDetailedIcon();
						String name = scrollItemProtocols[i].getDetailedName();
						String content = scrollItemProtocols[i]
								.getDetailedContent();
						int number = scrollItemProtocols[i]
								.getNewsPlayNumber();
						String source = scrollItemProtocols[i].getNewsSource();
						int id = scrollItemProtocols[i].getDetailedId();
						// Each banner item carries a NewsVideoItem built from the same scroll
						// entry, which clickNews passes to the article screen; the URL stays
						// empty.
						NewsVideoItem newsItem = new NewsVideoItem(icon, name,
								content, number, source, id, url, 2, type, 0);
						item.newsItem = newsItem;
						tempArrayList.add(item);
					}
				}
				// The list goes in the message bundle under "viewpagerpic", the key the handler
				// reads.
				Message message = getNewRecommendHandler.obtainMessage();
				message.what = 1;
				message.getData().putSerializable("viewpagerpic", tempArrayList);
				getNewRecommendHandler.sendMessage(message);
			} else {
				Log.i("chenhao", "没有获取到数据");
			}
		}
	}

	private void registerRecommendReceiver() {
		try {
			// Registered through the context field, which onCreate sets to this activity.
			context.registerReceiver(recommendReceiver, new IntentFilter(
					"cn.com.midelia.dangyuan.recommend.list"));
		} catch (Exception e) {
		}
	}

	private void releaseRegisterRecommendReceiver() {
		try {
			context.unregisterReceiver(recommendReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the county seats of the selected city in oldGridView, hiding the city labels and
	 * showing the back button.
	 */
	private class CountrySeatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int id = intent.getIntExtra("cityid", -1);
				if (id > 0) {
					// Acts only for a positive id that matches selectCityId while clickCity is
					// set.
					if (id == selectCityId && clickCity) {
						clickCity = false;
						CountrySeatResultProtocol countrySeatResultProtocol = DB
								.getInstance().getCountrySeatSification(
										selectCityId);
						// Starts empty so a missing database entry simply yields no seats.
						CountrySeatItemProtocol[] countrySeatItemProtocols = new CountrySeatItemProtocol[0];
						if (countrySeatResultProtocol != null) {
							countrySeatItemProtocols = countrySeatResultProtocol
									.getCountySeatItemProtocols();
						}

						ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < countrySeatItemProtocols.length; i++) {
							// The seat id is used as both city id and data source id, matching the
							// changeCity call MySimpleAdapter makes on a tap.
							CityItem cityItem = new CityItem(
									countrySeatItemProtocols[i]
											.getCountySeatId(),
									countrySeatItemProtocols[i]
											.getCountySeatId(),
									countrySeatItemProtocols[i]
											.getCountySeatName(), "", -1);
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("ItemText",
									countrySeatItemProtocols[i]
											.getCountySeatName());
							hashMap.put("Id", cityItem);
							arrayList.add(hashMap);
						}
						// With no seats the current view is left as it is.
						if (arrayList.size() > 0) {
							MySimpleAdapter simpleAdapter = new MySimpleAdapter(
									context, arrayList,
									R.layout.item_district,
									new String[] { "ItemText" },
									new int[] { R.id.ItemText });
							oldGridView.setVisibility(View.VISIBLE);
							oldGridView.setAdapter(simpleAdapter);
							for (int i = 0; i < textViews.size(); i++) {
								textViews.get(i).setVisibility(View.GONE);
							}
							if (_cityBack != null
									&& _cityBack.getVisibility() != View.VISIBLE) {
								_cityBack.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	private void registerCountrySeatReceiver() {
		try {
			registerReceiver(countrySeatReceiver, new IntentFilter(
					"cn.com.midelia.countryseat.result"));
		} catch (Exception e) {
		}
	}

	private void unregisterCountrySeatReceiver() {
		try {
			unregisterReceiver(countrySeatReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * On a city change, registers the menu receiver again (errors ignored) and clicks the city
	 * label whose CityItem has the requested id, marking the change in isCityChange.
	 */
	private class CityChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				registerMainMenu();
			} catch (Exception e) {
			}
			if (intent != null) {
				int cityId = intent.getIntExtra("changecityid", -1);
				if (cityId != -1) {
					// Only the first matching label is clicked; the loop stops there.
					for (int i = 0; i < textViews.size(); i++) {
						CityItem item = (CityItem) textViews.get(i).getTag();
						if (item.cityId == cityId) {
							textViews.get(i).performClick();
							isCityChange = true;
							break;
						}
					}
				}
			}
		}
	}

	private void registerCityChangeReceiver() {
		try {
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

	/**
	 * Refills the collection from the database, refreshes the adapter and hides the list when
	 * empty. onResume calls it so changes saved while another screen was on top show on return.
	 */
	private void changeCollectionData() {
		if (arrayList != null) {
			arrayList.clear();
			arrayList.addAll(DB.getInstance().getCollectList());
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (collectionListView != null) {
			collectionListView
					.setVisibility(arrayList.size() <= 0 ? View.GONE
							: View.VISIBLE);
		}
	}

	/**
	 * Reports a play count (type 1) for the news id before opening SYNewsInfoActivity with the id
	 * and news item.
	 */
	private void clickNews(int id, NewsVideoItem item) {
		PlayNumberProtocol numberProtocol = new PlayNumberProtocol();
		numberProtocol.setPlayNumberId(id);
		numberProtocol.setPlayNumberType(1);
		ManageConfig.getInstance().client.sendPlayNumber(numberProtocol);
		Intent intent = new Intent();
		intent.putExtra("id", Integer.valueOf(id));
		intent.putExtra("newsitemprotocol", item);
		intent.setClass(context, SYNewsInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Back needs two presses within 2000 ms. Example: with exitTime 0, a press at 10000 only
	 * records the time and is consumed; a press at 11500 is 1500 ms later and runs the exit steps.
	 * Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("stopService", "进入到onkeydown函数里");
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.i("stopService", "点击的是back键，进入back键里该做的事");

			Util.closeProgressDialog();
			if (System.currentTimeMillis() - exitTime > 2000) {
				exitTime = System.currentTimeMillis();

			} else {
				// These steps run before the confirmation dialog is answered, so choosing cancel
				// does not undo them; only confirm finishes the activity.
				int pushInt = preferences.getInt("ispush", 0);
				if (pushInt == 0) {
					editor.putInt("ispush", 1).commit();

				}
				int islogin = preferences.getInt("islogin", 0);
				if (islogin == 0) {
					editor.putInt("islogin", 0).commit();

				}

				// Clears the notification with id 1234 and stops the update service before telling
				// the client the usage period changed.
				Util.releaseNoti(this, 1234);
				stopService(new Intent(this, UpdataVersionService.class));
				try {
					ManageConfig.getInstance().client.sendEmpDateChange();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Util.outPritlnFile("send push message receiver "
						+ this.getClass().getSimpleName());
				Intent inte = new Intent();
				inte.setAction("cn.com.midelia.push.message.receiver");
				sendBroadcast(inte);
				ManageConfig.getInstance().ANDROID_STATUS = 0;
				new AlertDialog.Builder(this)
						.setTitle("提示信息")
						.setCancelable(false)
						.setMessage("您是否要退出程序？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										NewMainActivity.this.finish();
									}
								}).show();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeCollectionData();

	}

	/**
	 * Clears the message notification. While the app is in front, an "ispush" value of 2 left by
	 * onStop goes back to 0.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Util.releaseNoti(this, MessageService.MESSAGEID);
		if (isAppOnForeground()) {
			int pushInt = preferences.getInt("ispush", 0);
			if (pushInt == 2) {
				preferences.edit().putInt("ispush", 0).commit();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// When the app leaves the foreground, "ispush" moves from 0 to 2 and the push message
		// broadcast is sent; a value of 1, written on the exit path, is left unchanged.
		if (!isAppOnForeground()) {
			int pushInt = preferences.getInt("ispush", 0);
			if (pushInt == 0) {
				preferences.edit().putInt("ispush", 2).commit();
			}
			Util.outPritlnFile("send push message receiver "
					+ this.getClass().getSimpleName());
			Intent inte = new Intent();
			inte.setAction("cn.com.midelia.push.message.receiver");
			sendBroadcast(inte);
		}

	}

	@Override
	protected void onDestroy() {
		// Timed runnables are removed first so no handler touches the views after this point.
		super.onDestroy();
		ApplicationEx.getInstance().removeActivity(this);
		// All the steps share one try block, so an exception from a step without its own catch
		// stops every step after it.
		try {
			viewpagerHandler.removeCallbacks(viewpageRunnable);
			dataHandler.removeCallbacks(dataRunnable);
			releasePushListReceiver();
			releaseRegisterSetupReceiver();
			releaseRegisterWeatherReceiver();
			RelaseRegisterVersionResultReceiver();
			releasePushListRefreshReceiver();
			releaseRegisterWeatherReceiver();
			releaseRegisterMainMenuReceiver();
			releaseRegisterCollectReceiver();
			releaseRegisterCityReceiver();
			RelaseRegisterLoginResultReceiver();
			releaseRegisterRecommendReceiver();
			releaseRegisterApplyReceiver();
			releaseRegisterApplyChangeReceiver();
			unregisterCountrySeatReceiver();
			unregisterCityChangeReceiver();
			Util.releaseNoti(this, 1234);
			this.stopService(new Intent(this, UpdataVersionService.class));
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private String userName;
	private String userenterprise;
	private String userAddress;

	/**
	 * Copies the validity period and the total and yearly usage from the "setupresult" extra into
	 * a Setup stored through DB.updateSort; dataHandler reads it back each second for the settings
	 * labels.
	 */
	private class SetupReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			EmployDateResultProtocol loginResultProtocol = (EmployDateResultProtocol) intent
					.getSerializableExtra("setupresult");
			Setup setup = new Setup();
			setup.setPeriodOfValidity(loginResultProtocol
					.getPeriodOfValidity());
			setup.setSumEmployDate(loginResultProtocol.getSumEmployDate());
			setup.setYearsEmployDate(loginResultProtocol
					.getYearsEmployDate());
			DB.getInstance().updateSort(setup);
		}

	}

	private void registerSetupReceiver() {
		try {
			registerReceiver(setupReceiver, new IntentFilter(
					"cn.com.midelia.setup.result"));
		} catch (Exception e) {
		}
	}

	private void releaseRegisterSetupReceiver() {
		try {
			unregisterReceiver(setupReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so the receiver
	 * exists by the time registerSetupReceiver runs.
	 */
	private SetupReceiver setupReceiver = new SetupReceiver();

	/** 判断当前应用程序处于前台还是后台 */
	public boolean isAppOnForeground() {
		// Looks for a running process named like this package with foreground importance; a null
		// process list counts as background.
		android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == android.app.ActivityManager
							.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tab click listener that moves the main pager to its fixed page index; the pager's
	 * onPageSelected then updates the tab highlighting.
	 */
	public class NewMainOnClickListener implements OnClickListener {

		private int index = 0;

		public NewMainOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			myviewpage.setCurrentItem(index);
		}

	}

}
