/*
 * Builds a city home page with three parts: an auto-scrolling image carousel, a pull-to-refresh
 * recommend list, and a menu grid; the list and the grid take turns being visible.
 * onActivityCreated sends two recommend requests and one menu request through ManageConfig's
 * client. The replies come back as broadcasts. RecommendReceiver tells the two recommend replies
 * apart by page number: a reply with 20 fills the list, and any other reply is passed through
 * getNewRecommendHandler to rebuild the carousel and its indicator dots. MainMenuReceiver reloads
 * the city's menu from local storage into the grid, and a tap on a grid cell opens a screen chosen
 * by that item's menu type. The Main singleton holds a reference to this fragment and its
 * list/grid choice; onDestroy clears that reference.
 */
package cn.com.midelia.dangyuan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.Main;
import cn.com.midelia.dangyuan.MyNewsActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.commonfragment.ApplicationCommonFragment;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendLinkItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendScrollItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.entity.ViewPagerItem;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYFeedback;
import cn.com.midelia.dangyuan.sy.SYNewsInfoActivity;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.sy.adapter.MySlidingViewPagerAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYRecommendAdapter;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.MySonViewPager;
import cn.com.midelia.dangyuan.widget.XListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MainFragmentTestOtherCityTwo extends Fragment {

	private LinearLayout imageLayout;

	private MySonViewPager myviewpager;

	private TextView tvtitle;

	private boolean isrequestImage=false;

	private XListView city_RecommendList;

	/**
	 * Backs SYRecommendAdapter directly. A refresh or a reply whose page index is at most 1
	 * empties it; a later page is appended to it.
	 */
	private List<NewsVideoItem> dataRecommendList = new ArrayList<NewsVideoItem>();

	private SYRecommendAdapter adapterRecommendList;

	/**
	 * Number of items in the latest list reply. When it equals pageNumberRecommend, the page was
	 * full, so load-more stays enabled.
	 */
	private int dataCountRecommend = 0;

	private int selectPageRecommend = 1;

	/**
	 * Matches the list page size that requestData sends, and is what RecommendReceiver compares
	 * each reply against.
	 */
	private int pageNumberRecommend = 20;

	private View sonview;

	/**
	 * Set by the three-argument constructor, or from getActivity in onCreate when it is still
	 * null. It is used to start activities and is cast to FragmentActivity for fragment
	 * transactions.
	 */
	private Context context;

	/**
	 * True shows the recommend list and false shows the menu grid. It is saved in the instance
	 * state and reported to Main on every change.
	 */
	private boolean city_RecommendListVisible=true;

	private boolean loadFlag = false;

	/**
	 * Sent with every request and compared with each recommend broadcast's city id, so replies for
	 * other cities are ignored. A value of -1 skips the recommend requests.
	 */
	private int cityId;

	private String mCityName;

	/**
	 * The framework recreates fragments through this no-argument constructor, so city id, name and
	 * list/grid choice are then restored from the saved state in onCreate.
	 */
	public MainFragmentTestOtherCityTwo() {
	}

	public MainFragmentTestOtherCityTwo(Context context, int CityId, String name) {
		this.context = context;
		cityId = CityId;
		mCityName = name;
		// 城市278默认显示菜单网格
		if (CityId == 278) {
			city_RecommendListVisible = false;
		} else {
			city_RecommendListVisible = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putInt("cityId", cityId);
		outState.putString("cityName", mCityName);
		outState.putBoolean("recommendListVisible", city_RecommendListVisible);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Context is null when the fragment was built by the no-argument constructor.
		if (context == null) {
			context = getActivity();
		}
		// Saved values win. The current field values only serve as defaults for missing keys.
		if (savedInstanceState != null) {
			cityId = savedInstanceState.getInt("cityId", cityId);
			mCityName = savedInstanceState.getString("cityName", mCityName);
			city_RecommendListVisible = savedInstanceState.getBoolean("recommendListVisible", city_RecommendListVisible);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("sy_fragment", "================进入邵阳Fragment onCreateView==================");
		// Both receivers are registered here, before onActivityCreated sends the requests whose
		// replies they handle, and are unregistered in onDestroy.
		registerRecommendReceiver();
		registerMainMenu();
		// Main learns about this fragment and whether the list or the grid is showing; onDestroy
		// later passes null.
		Main.getInstance().setMainFragmentTestOtherCityTwo(this,city_RecommendListVisible);
		return getHomepage();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("sy_fragment", "================进入其他城市Fragment onActivityCreated=================="+cityId+"    城市名称——》"+mCityName);
		// The first request asks for carousel data (showScroll) and the second for page 1 of the
		// list.
		if(cityId!=-1){
			requestData(-1, 1, true);
			requestData(-1, 1, false);
		}
		// The menu reply arrives as the mainmenu.list broadcast handled by MainMenuReceiver.
		// Cities in ManageConfig's countryseat or citys lists ask with showAll false.
		MainMenuProtocol _protocol = new MainMenuProtocol();
		_protocol.setCityId(cityId);
		if (ManageConfig.getInstance().countryseat.contains(cityId)||ManageConfig.getInstance().citys.contains(cityId)) {
			_protocol.setShowAll(false);
		}
		ManageConfig.getInstance().client.getMainMenu(_protocol);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Main's city-activity flag is cleared on both stop and pause, and set again on both start
		// and resume.
		Main.getInstance().setCityActivity(false);
	}




	@Override
	public void onPause() {
		super.onPause();
		Main.getInstance().setCityActivity(false);
	}




	@Override
	public void onStart() {
		super.onStart();
		Main.getInstance().setCityActivity(true);
	}




	@Override
	public void onResume() {
		super.onResume();
		Main.getInstance().setCityActivity(true);
	}




	/**
	 * Builds one RecommendProtocol. Type 1 resets selectPage to 1 and type 2 advances it. Both
	 * kinds of request share selectPage, and a scroll request always resets it to 1 and asks for 5
	 * scroll items and no news or videos; otherwise the page size is 20. For example, after the
	 * first load selectPage is 1, and onLoadMore (type 2) makes it 2, so the request carries page
	 * index 2. dataId is -1 for a first load and the last shown item's id for load-more.
	 */
	private void requestData(int dataId, int type, boolean showScroll) {
		Log.i("sy_requestData", "=============="+"cityId========"+cityId+"       name=="+mCityName);
		RecommendProtocol _protocol = new RecommendProtocol();
		
		_protocol.setCityId((cityId));
		_protocol.setDetailedType(type);
		if (type == 1) {
			selectPage = 1;
		}
		if (type == 2) {
			selectPage++;
		}
		if (showScroll) {
			selectPage = 1;
			_protocol.setShowScroll(true);
			_protocol.setScrollCount(5);
			_protocol.setNewsCount(0);
			_protocol.setVideosCount(0);
			_protocol.setPageNumber(5);
		} else {
			_protocol.setShowScroll(false);
			_protocol.setPageNumber(20);
		}
		_protocol.setPageIndex(selectPage);
		_protocol.setDetailedId(dataId);
		// The reply comes back asynchronously as the recommend.list broadcast.
		ManageConfig.getInstance().client.getRecommend(_protocol);
		isrequestImage=true;
		Log.i("sy_requestData", "==============请求完毕========");
	}

	/**
	 * Ends both the refresh and the load-more indicators. Called after each list reply and
	 * whenever the display is toggled.
	 */
	public void StopLoadAnimation() {
		city_RecommendList.stopRefresh();
		city_RecommendList.stopLoadMore();
		city_RecommendList.setRefreshTime("刚刚");
	}

	/**
	 * The current visibility of the list decides the direction of the switch. The new choice is
	 * stored and reported to Main so both stay in step.
	 */
	public void ChangeDisplay() {
		StopLoadAnimation();
		if (city_RecommendList.getVisibility() == View.GONE) {
			city_RecommendList.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			city_RecommendListVisible=true;
		} else {
			city_RecommendList.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			city_RecommendListVisible=false;
		}
		Main.getInstance().setMainFragmentTestOtherCityTwo(this,city_RecommendListVisible);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending carousel auto-advance so the runnable no longer moves the pager once
		// the fragment is gone.
		viewpagerHandler.removeCallbacks(viewpageRunnable);
		releaseRegisterRecommendReceiver();
		releaseRegisterMainMenuReceiver();
		Main.getInstance().setMainFragmentTestOtherCityTwo(null,city_RecommendListVisible);
	}

	private GridView gridView;
	/**
	 * Null until the first menu broadcast. The grid click listener indexes it by position, so it
	 * must hold the same items, in the same order, as the grid adapter.
	 */
	private MainMenuItemProtocol[] mainMenuItemProtocols;

	private MainMenuGridViewAdapterTwo adapter;

	/**
	 * initson must run first because it creates city_RecommendList, which fillviewpageSon gives
	 * its adapter.
	 */
	private View getHomepage() {
		initson();
		fillviewpageSon();
		return sonview;
	}

	/**
	 * 初始化头布局
	 */
	private void initson() {
		sonview = LayoutInflater.from(getActivity()).inflate(
				R.layout.version3_homepage_two, null);
		myviewpager = (MySonViewPager) sonview
				.findViewById(R.id.version3_homepage_viewpager_two);

		tvtitle = (TextView) sonview
				.findViewById(R.id.version3_homepage_textTitle_two);


		tvtitle.setText("");
		imageLayout = (LinearLayout) sonview
				.findViewById(R.id.version3_homepage_imageLayout_two);
		// 获取菜单GridView
		gridView = (GridView) sonview
				.findViewById(R.id.gridview_province_center_two);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// mainMenuItemProtocols is usually still null here, so the grid starts empty until
		// MainMenuReceiver fills it.
		adapter = new MainMenuGridViewAdapterTwo(context,
				R.layout.main_gridview_item_snd, mainMenuItemProtocols);
		Log.i("mainMenuItemProtocols", "getCount》》》》》"+adapter.getCount());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MyOnItemClickListener());

		city_RecommendList = (XListView) sonview
				.findViewById(R.id.city_RecommendList);

		// Load-more stays off until a full page of 20 arrives; RecommendReceiver turns it on.
		city_RecommendList.setPullLoadEnable(false);
		city_RecommendList.setPullRefreshEnable(true);
		city_RecommendList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh empties the shown list and asks again for page 1 (type 1).
				dataRecommendList.clear();
				adapterRecommendList.notifyDataSetChanged();
				int dataid = -1;
				if (dataRecommendList != null) {
					if (dataRecommendList.size() > 0) {
						dataid = dataRecommendList.get(0).getId();
					}
				}
				requestData(dataid, 1, false);
			}

			@Override
			public void onLoadMore() {
				// Load-more passes the id of the last shown item and type 2, which advances the
				// page.
				int dataid = -1;
				if (dataRecommendList != null) {
					if (dataRecommendList.size() > 0) {
						dataid = dataRecommendList
								.get(dataRecommendList.size() - 1).getId();
					}
				}
				requestData(dataid, 2, false);
			}
		});
		// Applies the list/grid choice from the constructor or from the saved state.
		if(city_RecommendListVisible){
			city_RecommendList.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}else{
			city_RecommendList.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * A single 15x15 params object is shared by every indicator dot; the carousel handler sets its
	 * 4 px side margins.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			15, 15);
	/**
	 * Pages of the carousel. Its size is also what the dot highlighting and the auto-advance
	 * checks use.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private MySlidingViewPagerAdapter slidingViewpagerAdapter;
	/**
	 * Runs viewpageRunnable every 4000 ms on the thread that created the fragment.
	 */
	private Handler viewpagerHandler = new Handler();
	private int selectPage = 1;
	/**
	 * Indicator dots, one for each carousel item, rebuilt on every carousel reply.
	 */
	private ImageView[] iamges;

	/**
	 * 填充viewpage
	 */
	private void fillviewpageSon() {
		// A placeholder page gives the pager something to show before any reply arrives.
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(R.drawable.viewpager_default);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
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

		// The adapter wraps dataRecommendList itself, so changes to it appear after
		// notifyDataSetChanged.
		adapterRecommendList = new SYRecommendAdapter(context, dataRecommendList);
		city_RecommendList.setAdapter(adapterRecommendList);
	}
	/**
	 * The title index is the position modulo the item count. For example, with 3 items, position 4
	 * shows item 1. With no items the title is blank.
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
	 * Only with more than one page: the dot at position modulo page count gets radio_one and every
	 * other dot gets radio_pres. For example, with 3 pages, position 5 highlights dot 2. Indices
	 * with no dot are only printed.
	 */
	private void setPagerPosition(int position) {
		if (iamges != null) {
			if (imageViews.size() > 1) {
				for (int i = 0; i < imageViews.size(); i++) {
					if (i >= 0 && i < iamges.length) {
						if (i == position % imageViews.size()) {
							iamges[i]
									.setBackgroundResource(R.drawable.radio_one);
						} else {
							iamges[i]
									.setBackgroundResource(R.drawable.radio_pres);
						}
					} else {
						System.out
								.println("i=" + i + "  position=" + position
										+ "   imageViews="
										+ imageViews.size() + "  iamges="
										+ iamges.length);
					}
				}
			}
		}
	}

	/**
	 * Advances one page, wraps to page 0 after the last, and posts itself again 4000 ms later. For
	 * example, with 3 pages at index 2 it goes to 0. With no carousel items it stops posting
	 * itself.
	 */
	private Runnable viewpageRunnable = new Runnable() {
		@Override
		public void run() {
			if(myviewpager!=null){
				if (viewPagerItems != null) {
					if (viewPagerItems.size() > 0) {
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
		}
	};

	/**
	 * The grid adapter is filled from mainMenuItemProtocols, so a clicked position picks the same
	 * item from that array.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("菜单name = "
					+ mainMenuItemProtocols[position].getMenuName() + "菜单id = "
					+ mainMenuItemProtocols[position].getMenuId() + "菜单MenuType=["
					+ mainMenuItemProtocols[position].getMenuType() + "]");
			SYCityView cv=new SYCityView(context);
			cv.onDestroy();
			// Menu types not listed here do nothing. The fragment-replacing branches need context
			// to be a FragmentActivity and put the new fragment into main_frame on the back stack.
			switch (mainMenuItemProtocols[position].getMenuType()) {
			case 1:
				// Classifications for this city and menu come from DB; a null result counts as
				// zero. Exactly one classification opens MyNewsActivity on it directly, and any
				// other count, zero included, opens NewsFragmentSnd.
				ClassificationDataDictionaryResultProtocol _fenlei = DB
						.getInstance().getMenuSification(cityId,
								mainMenuItemProtocols[position].getMenuId());
				// 获取对应的分类
				ClassificationDataDictionaryProtocol[] classificationDataDictionary = _fenlei == null ? new ClassificationDataDictionaryProtocol[0] : _fenlei
						.getClassificationDataDictionary();
				Log.i("news", "在Activity中的数据个数为[" + classificationDataDictionary.length + "]");
				if (classificationDataDictionary.length != 1) {
					Log.i("news", "进入正常");
					((FragmentActivity) context)
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(
									R.id.main_frame,
									new NewsFragmentSnd(
											mainMenuItemProtocols[position]
													.getMenuId(),
											mainMenuItemProtocols[position]
													.getMenuName(),cityId))
							.addToBackStack("NewsFragmentSnd").commit();
				} else {
					Log.i("news", "直接进入");
					Intent intent = new Intent(context,
							MyNewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("menuid", mainMenuItemProtocols[position]
							.getMenuId());
					bundle.putInt("genreid", classificationDataDictionary[0]
							.getId());
					bundle.putString("genre_title",
							classificationDataDictionary[0]
									.getClassification());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			case 2:
				Log.i("weihu", "菜单id----={"+ mainMenuItemProtocols[position]
						.getMenuId()+"},cityId----={"+cityId+"}");
				// Same rule as the news case: exactly one classification opens MyVideoListFragment
				// on it, and any other count opens VideoFragmentSnd.
				ClassificationDataDictionaryResultProtocol _fenlei_ = DB
						.getInstance()
						.getMenuSification(
								cityId,
								mainMenuItemProtocols[position]
										.getMenuId());
				ClassificationDataDictionaryProtocol[] classificationDataDictionary_ = _fenlei_ == null ? new ClassificationDataDictionaryProtocol[0] : _fenlei_
						.getClassificationDataDictionary();
				if (classificationDataDictionary_.length != 1) {
					((FragmentActivity) context)
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(
									R.id.main_frame,
									new VideoFragmentSnd(
											mainMenuItemProtocols[position]
													.getMenuId(),
											mainMenuItemProtocols[position]
													.getMenuName(),cityId))
							.addToBackStack("VideoFragmentSnd")
							.commit();
				} else {
					((FragmentActivity) context)
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(
									R.id.main_frame,
									new MyVideoListFragment(
											mainMenuItemProtocols[position]
													.getMenuId(),
											classificationDataDictionary_[0]
													.getId(),
											mainMenuItemProtocols[position]
													.getMenuName()))
							.addToBackStack("mainFragmentTest").commit();
				}
				break;
			case 3:
				MainMenuItemProtocol _MainMenuItemProtocol1 = mainMenuItemProtocols[position];
				Intent _IntentExperts = new Intent(context,
						SYExperts.class);
				// 获取当前菜单的 id 与Name 带过Activity
				_IntentExperts.putExtra("menuname",
						_MainMenuItemProtocol1.getMenuName());
				_IntentExperts.putExtra("menuid",
						_MainMenuItemProtocol1.getMenuId());
				context.startActivity(_IntentExperts);
				break;
			case 4:
				System.out.println("===========供求信息=============");
				Intent intent = new Intent();
				System.out.println("mainMenuItemProtocols.getMenuId()" + mainMenuItemProtocols[position].getMenuId());
				System.out.println("mainMenuItemProtocols.mCityid()" + cityId);
				intent.putExtra("menuid", mainMenuItemProtocols[position].getMenuId());
				intent.putExtra("menuname", mainMenuItemProtocols[position].getMenuName());
				intent.putExtra("cityId", cityId);
				// The city also goes into a static field on SYBusiness, not only into the intent.
				SYBusiness.temp_CityId=cityId;
				intent.setClass(context, SYBusiness.class);
				context.startActivity(intent);
				break;
			case 5:

				System.out.println("mCityid----------------"+cityId);
				// The static city id is set before the fragment is built.
				ApplicationCommonFragment.cityId = cityId;
				((FragmentActivity) context)
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.main_frame,
								new ApplicationCommonFragment(
										mainMenuItemProtocols[position]
												.getMenuId(),
										mainMenuItemProtocols[position]
												.getMenuName()))
						.addToBackStack("ApplicationCommonFragment").commit();
				break;
			case 72:
				Intent _INTENTfk = new Intent(context, SYFeedback.class);
				_INTENTfk.putExtra("menuname",
						mainMenuItemProtocols[position].getMenuName());
				_INTENTfk.putExtra("menuid", mainMenuItemProtocols[position].getMenuId());
				context.startActivity(_INTENTfk);
				break;
			case 80:
				System.out.println("mcityId.推荐列表>>>>>>>>>"+context);
				// Only the menu name travels in the intent; the city goes through SYRecommend's
				// static field.
				SYRecommend.cityId_  = cityId;
				Intent _INTENTcp = new Intent(context,
						SYRecommend.class);
				_INTENTcp.putExtra("menuname",
						mainMenuItemProtocols[position].getMenuName());
				context.startActivity(_INTENTcp);
				break;
			// CountrySeatListFragment receives the whole menu array with city id and name.
			case 94:
				((FragmentActivity) context)
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.main_frame,
								new CountrySeatListFragment(
										mainMenuItemProtocols, cityId,mCityName))
						.addToBackStack("MainFragmentTest").commit();
				break;

			}

		}
	};

		/**
		 * 初始化viewpager数据
		 */
		private ArrayList<ViewPagerItem> viewPagerItems = new ArrayList<ViewPagerItem>();
		/**
		 * 取消接收推荐信息
		 */
		private void releaseRegisterRecommendReceiver() {
			// Exceptions are swallowed here, for example unregisterReceiver's exception when the
			// receiver was never registered.
			try {
				getActivity().unregisterReceiver(recommendReceiver);
			} catch (Exception e) {
			}
		}

		/**
		 * 广播，接收推荐信息
		 */
		private void registerRecommendReceiver() {
			// Any failure to register is ignored silently.
			try {
				// From API 33 the receiver takes RECEIVER_NOT_EXPORTED, so other apps' broadcasts
				// with this action do not reach it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					getActivity().registerReceiver(recommendReceiver,
							new IntentFilter("cn.com.midelia.dangyuan.recommend.list"), Context.RECEIVER_NOT_EXPORTED);
				} else {
					getActivity().registerReceiver(recommendReceiver,
							new IntentFilter("cn.com.midelia.dangyuan.recommend.list"));
				}
			} catch (Exception e) {
			}
		}
		/**
		 * Carousel items built by the receiver and handed to getNewRecommendHandler inside a
		 * message.
		 */
		private ArrayList<ViewPagerItem> tempArrayList;
		private RecommendReceiver recommendReceiver = new RecommendReceiver();

		/**
		 * Ignores replies whose city id differs from this fragment's. A page number of 20 marks a
		 * list reply, and any other page number marks carousel data.
		 */
		private class RecommendReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent
						.getSerializableExtra("recommendresult");
				if (recommendResultProtocol != null) {
					if (recommendResultProtocol.getCityId() == cityId) {
						// 滚动图片创建
						Log.i("54321", "recommendResultProtocol++++++>>>>>"+recommendResultProtocol);
							if (recommendResultProtocol.getPageNumber() != 20) {
								RecommendScrollItemProtocol[] recommendScrollItemProtocols = recommendResultProtocol
										.getRecommendScrollItemProtocols();
								for(int i=0;i<recommendScrollItemProtocols.length;i++){
									recommendScrollItemProtocols[i].getDetailedId();
									Log.i("54321", "recommendResultProtocol++++++>>>>>"+recommendScrollItemProtocols[i].getDetailedId()+"/t"+recommendScrollItemProtocols[i].getDetailedName());
								}
								RecommendLinkItemProtocol[] recommendLinkItemProtocols = recommendResultProtocol
										.getRecommendLinkItemProtocols();
								Log.i("54321","省中心得到返回id={"+recommendResultProtocol.getCityId()+"}cityId==="+cityId);
								// Scroll items are added first, then link items, in reply order.
								// Each is wrapped in a NewsVideoItem with isInterface 2, so a tap
								// can open it as news.
								tempArrayList = new ArrayList<ViewPagerItem>();
								if (recommendScrollItemProtocols.length > 0) {
									for (int i = 0; i < recommendScrollItemProtocols.length; i++) {
										ViewPagerItem item = new ViewPagerItem();
										item.id = recommendScrollItemProtocols[i]
												.getDetailedId();
										item.title = recommendScrollItemProtocols[i]
												.getDetailedName();
										item.imageUrl = recommendScrollItemProtocols[i]
												.getPictureUrl();
						                //附加数据
									     String Detailedicon= recommendScrollItemProtocols[i].getDetailedIcon();
									     String Detailedname=recommendScrollItemProtocols[i].getDetailedName();
									     String  Detailedcontent=recommendScrollItemProtocols[i].getDetailedContent();
									     int DetailedPlayNumber=recommendScrollItemProtocols[i].getNewsPlayNumber();
									     String DetailedSource= recommendScrollItemProtocols[i].getNewsSource();
									     int  DetailedId= recommendScrollItemProtocols[i].getDetailedId();
									     // Scroll items carry an empty video URL; only link items
									     // below set a URL.
									     String VideoUrl="";
									     int status=0;
									     int isInterface=2;
									     int Commentcount=0;
									     NewsVideoItem temp=new NewsVideoItem(Detailedicon, Detailedname, Detailedcontent, DetailedPlayNumber, DetailedSource, DetailedId, VideoUrl, isInterface, status, Commentcount);
									     item.newsItem=temp;
										tempArrayList.add(item);
									}
								}
								if (recommendLinkItemProtocols.length > 0) {
									for (int i = 0; i < recommendLinkItemProtocols.length; i++) {
										RecommendLinkItemProtocol recommendLinkItemProtocol = recommendLinkItemProtocols[i];
										ViewPagerItem item = new ViewPagerItem();
										item.id = recommendLinkItemProtocol
												.getDetailedId();
										item.title = recommendLinkItemProtocol
												.getDetailedName();
										item.imageUrl = recommendLinkItemProtocol
												.getPictureUrl();
										// Link items carry their URL both in item.url and as the
										// video URL of the attached NewsVideoItem.
										item.url = recommendLinkItemProtocol.getUrl();
										
										//附加数据
									     String Detailedicon= recommendLinkItemProtocol.getDetailedIcon();
									     String Detailedname=recommendLinkItemProtocol.getDetailedName();
									     String  Detailedcontent=recommendLinkItemProtocol.getDetailedContent();
									     int DetailedPlayNumber=recommendLinkItemProtocol.getNewsPlayNumber();
									     String DetailedSource= recommendLinkItemProtocol.getNewsSource();
									     int  DetailedId= recommendLinkItemProtocol.getDetailedId();
									     String VideoUrl=recommendLinkItemProtocol.getUrl();
									     int status=0;
									     int isInterface=2;
									     int Commentcount=0;
									     NewsVideoItem temp=new NewsVideoItem(Detailedicon, Detailedname, Detailedcontent, DetailedPlayNumber, DetailedSource, DetailedId, VideoUrl, isInterface, status, Commentcount);
									     item.newsItem=temp;
										tempArrayList.add(item);
									}
								}
								// The rebuild of the carousel pages and dots runs in
								// getNewRecommendHandler under what 1.
								Message message = getNewRecommendHandler
										.obtainMessage();
								message.what = 1;
								message.getData().putSerializable("viewpagerpic",
										tempArrayList);
								getNewRecommendHandler.sendMessage(message);
							}
							
							if( recommendResultProtocol.getPageNumber()==20){
								if (recommendResultProtocol != null) {
									RecommendItemProtocol[] recommendItemProtocols = recommendResultProtocol
											.getRecommendItemProtocols();
									// A page index of 1 or less is a fresh first page and replaces
									// the list; later pages append.
									if (recommendResultProtocol.getPageIndex() <= 1) {//dataRecommendList清空
										dataRecommendList.clear();
									}
									// Load-more is enabled only on a full page. For example, 20
									// items enable it, while 13 items mark the last page and
									// disable it.
									dataCountRecommend = recommendItemProtocols.length;
									city_RecommendList
											.setPullLoadEnable(dataCountRecommend == pageNumberRecommend);
									if (dataCountRecommend != 0) {
										for (int i = 0; i < recommendItemProtocols.length; i++) {
											
											RecommendItemProtocol _RecommendItemProtocol = recommendItemProtocols[i];
											String icon = "";
											String name = "";
											String content = "";
											int playNumber = 0;
											String source = "";
											int id = -1;
											String videoUrl = "";
											int isInterface = 2;
											int status = 0;

											NewsItemProtocol news = _RecommendItemProtocol
													.getNewsItemProtocol();
											VideoItemProtocol video = _RecommendItemProtocol
													.getVideoItemProtocol();
											// Each item is news (status 1) or video (status 2). An
											// item with neither keeps status 0 and is dropped
											// below.
											if (news != null) {
												icon = news.getDetailedIcon();
												name = news.getDetailedName();
												content = news.getDetailedContent();
												playNumber = news.getNewsPlayNumber();
												source = news.getNewsSource();
												id = news.getDetailedId();
												status = 1;
											} else if (video != null) {
												icon = video.getDetailedIcon();
												name = video.getDetailedName();
												content = video.getDetailedContent();
												videoUrl = video.getVideoUrl();
												source = video.getVideoSource();
												playNumber = video.getVideoPlayNumber();
												id = video.getDetailedId();
												status = 2;
											}
											if (status == 1
													|| status == 2) {
												// Non-blank icon URLs are passed through
												// UrlUtil.checkUrl; blank ones are kept as they are.
												if (icon != null
														&& !icon.trim().equals("")) {
													icon = UrlUtil.checkUrl(icon);
												}
												NewsVideoItem temp = new NewsVideoItem(
														icon, name, content,
														playNumber, source, id,
														videoUrl, isInterface, status, 0);
												dataRecommendList.add(temp);
											}
										}
									}
									// The list is refreshed before the indicators are stopped.
									adapterRecommendList.notifyDataSetChanged();
									StopLoadAnimation();
								}
							
							}
						

					}
				}
			}

		}
		/**
		 * Rebuilds the carousel from the item list in each what 1 message: one page and one dot
		 * per item, a default page when the list is empty, then resets the pager and the
		 * auto-advance.
		 */
		private Handler getNewRecommendHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Object object = msg.getData().getSerializable("viewpagerpic");
					ArrayList<ViewPagerItem> gotViewpagerpic = (ArrayList<ViewPagerItem>) object;
					// The previous pages and items are dropped before the new ones are added.
					imageViews.clear();
					viewPagerItems.clear();
					if (gotViewpagerpic != null && gotViewpagerpic.size() > 0) {
						int imagesNum = gotViewpagerpic.size();
						iamges = new ImageView[imagesNum];
						for (int i = 0; i < imagesNum; i++) {
							
							final ViewPagerItem tempItem = gotViewpagerpic.get(i);
							viewPagerItems.add(tempItem);
							ImageView imageView = new ImageView(getActivity());
							// The tag holds the item, so the click handler reads it back from the
							// tapped view.
							imageView.setTag(tempItem);
							// The default image stays when imageUrl is blank or until ImageLoader
							// replaces it.
							imageView.setImageResource(R.drawable.viewpager_default);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							final String url=tempItem.getUrl();
							if(StringUtils.isNotBlank(tempItem.imageUrl)){
								ImageLoader.getInstance().displayImage(
										tempItem.imageUrl,imageView);
							}
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ViewPagerItem tempPostion = (ViewPagerItem) v
											.getTag();
									// A non-empty url opens BrowserActivity on it with type 1 and
									// cache off. Otherwise clickNews opens the item as news by its
									// id.
									if(!tempPostion.url.equals("")){
										Intent _Intent = new Intent(
												context,
												BrowserActivity.class);
										_Intent.putExtra("url", url);
										_Intent.putExtra("type",
												1);
										_Intent.putExtra("cache", false);
										context.startActivity(_Intent);
									}else{
										clickNews(tempPostion.id,tempPostion.newsItem);
									}
								}
							});
							imageViews.add(imageView);
							iamges[i] = new ImageView(getActivity());
							layoutParams.leftMargin = 4;
							layoutParams.rightMargin = 4;
							iamges[i].setLayoutParams(layoutParams);
							if (i == 0) {
								iamges[i]
										.setBackgroundResource(R.drawable.radio_one);
							} else {
								iamges[i]
										.setBackgroundResource(R.drawable.radio_pres);
							}
							imageLayout.addView(iamges[i]);
						}
						// A single item needs no dots, since there is nothing to page between.
						if (imagesNum == 1) {
							imageLayout.removeAllViews();
						}
					} else {
						// An empty or missing list still leaves one placeholder page.
						ImageView imageView = new ImageView(getActivity());
						imageView.setImageResource(R.drawable.viewpager_default);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageViews.add(imageView);
					}

					// Resets the title and dots to the first page; setPagerPosition does nothing
					// when there is only one page.
					setPagerTitle(0);
					setPagerPosition(0);
					slidingViewpagerAdapter = new MySlidingViewPagerAdapter(
							imageViews);
					myviewpager.setAdapter(slidingViewpagerAdapter);
					myviewpager.setCurrentItem(0);
					// Auto-advance runs only with more than one page. Removing callbacks first
					// keeps at most one pending runnable.
					if (imageViews.size() > 1) {
						viewpagerHandler.removeCallbacks(viewpageRunnable);
						viewpagerHandler.postDelayed(viewpageRunnable, 4000);
					} else {
						viewpagerHandler.removeCallbacks(viewpageRunnable);
					}
				}
			}
		};
		/**
		 * Reports a play (type 1) for the id to the server, then opens SYNewsInfoActivity with the
		 * id and the attached item.
		 */
		private void clickNews(int dataId, NewsVideoItem item) {
			Log.i("54321","item======one_2>>>>"+dataId);
			Log.i("54321","item======two_2>>>>"+item);
			PlayNumberProtocol _protocol=new PlayNumberProtocol();
			_protocol.setPlayNumberId(dataId);
			_protocol.setPlayNumberType(1);
			ManageConfig.getInstance().client.sendPlayNumber(_protocol);
				Intent intent = new Intent();
				intent.putExtra("id", dataId);
				intent.putExtra("newsitemprotocol", item);
				intent.setClass(getActivity(),SYNewsInfoActivity.class);
				startActivity(intent);
		}
		private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();

		/**
		 * 接收三菜单广播
		 *
		 */
		private class MainMenuReceiver extends BroadcastReceiver {

			/**
			 * The broadcast's contents are not read: the menu for cityId is loaded from the DAO
			 * using the app version. Any exception falls back to DB.getMenuCity. When both give
			 * null, the adapter is handed the array it already had.
			 */
			@Override
			public void onReceive(Context context, Intent intent) {
				MainMenuResultProtocol _protocol=null;

				try {
					_protocol = MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx
							.getInstance().getDaoSession().getMenuCityDao(), cityId,
							ApplicationEx.getInstance().getVersion());
				} catch (Exception e) {
					_protocol = DB.getInstance().getMenuCity(cityId);
				}

				if(_protocol!=null){
					mainMenuItemProtocols = _protocol.getMainMenuItemProtocols();
					for (int i = 0; i < mainMenuItemProtocols.length; i++) {
						MainMenuItemProtocol _MainMenuItemProtocol = mainMenuItemProtocols[i];

						// Icon URLs are normalized in place on the shared array, so the grid and
						// the click listener see the same items.
						_MainMenuItemProtocol.setMenuIconUrl(UrlUtil.checkUrl(_MainMenuItemProtocol
										.getMenuIconUrl()));

					}
				}
				// The adapter copies the array into its own list in the same order, keeping grid
				// positions aligned with mainMenuItemProtocols.
				adapter.setMainMenu(mainMenuItemProtocols);
				adapter.notifyDataSetChanged();


			}

		}

		/**
		 * 注册接收三菜单广播
		 */
		private void registerMainMenu(){
			// From API 33 this receiver is registered with RECEIVER_NOT_EXPORTED, like the
			// recommend receiver.
			IntentFilter _filter = new IntentFilter();
			_filter.addAction("cn.com.midelia.dangyuan.mainmenu.list");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(mainMenuReceiver, _filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(mainMenuReceiver, _filter);
			}

		}

		/**
		 * 取消接收三菜单广播
		 */
		private void releaseRegisterMainMenuReceiver() {
			// Called from onDestroy; unlike the recommend receiver, failures here are not caught.
			getActivity().unregisterReceiver(mainMenuReceiver);
		}

		/**
		 * Grid adapter holding its own list copy of the menu items; it shows each item's name and
		 * icon in a cell sized from the screen height.
		 */
		private class MainMenuGridViewAdapterTwo extends BaseAdapter {

			private Context mContext;
			private int mLayoutID;

			private String[] mTitles;
			private int[] mImgIDs;
			/**
			 * The app icon is shown while loading, for an empty URI and on failure; images are
			 * cached in memory and on disk.
			 */
			private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon)
					.showImageOnLoading(R.drawable.icon).cacheInMemory(true).cacheOnDisc(true)
					.build();

			private ArrayList<MainMenuItemProtocol> menuItemProtocols = new ArrayList<MainMenuItemProtocol>();


			public MainMenuGridViewAdapterTwo(Context context, int LayoutID, MainMenuItemProtocol[] items) {
				mContext = context;
				mLayoutID = LayoutID;

				setMainMenu(items);
			}

			/**
			 * 解析菜单信息
			 */
			private void setMainMenu(MainMenuItemProtocol[] items) {
				menuItemProtocols.clear();
				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						menuItemProtocols.add(items[i]);
					}
				}
			}

			@Override
			public int getCount() {
				if (menuItemProtocols != null) {
					return menuItemProtocols.size();
				}
				return 0;
			}

			@Override
			public MainMenuItemProtocol getItem(int position) {
				// A position past the end gives null, and getView then leaves the recycled cell's
				// text and image unchanged.
				if (position < getCount()) {
					return menuItemProtocols.get(position);
				}
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder mViewHolder;
				// A new cell is inflated only when there is none to reuse; reused cells get their
				// holder back from the tag.
				if (convertView == null) {
					LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mViewHolder = new ViewHolder();
					convertView = mInflater.inflate(mLayoutID, null);
					mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.gridview_imageview);
					mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.gridview_textview);
					convertView.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder) convertView.getTag();
				}

				MainMenuItemProtocol showItem = getItem(position);

				if (showItem != null) {

					mViewHolder.mTextView.setText(showItem.getMenuName());
					ImageLoader.getInstance().displayImage(showItem.getMenuIconUrl(), mViewHolder.mImageView, options);
					System.out.println(position + " == " + showItem.getMenuIconUrl());
				}

				// Cell height is 2/9 of the screen height and the icon takes half of it. For
				// example, 1920 px gives 1920*2/9 = 426 and an icon height of 426*3/6 = 213, in
				// integer arithmetic. mContext must be an Activity for this cast.
				WindowManager wm = (((Activity) mContext).getWindowManager());

				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);

				int height = dm.heightPixels * 2 / 9;
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, height * 3 / 6);


				mViewHolder.mImageView.setLayoutParams(params1);

				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
				convertView.setLayoutParams(param);
				return convertView;
			}

			private class ViewHolder {
				ImageView mImageView;
				TextView mTextView;
			}

		}

}
