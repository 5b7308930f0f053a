/*
 * Builds the home screen for one fixed city: a top image carousel filled from a recommend request,
 * and a paged grid of menu icons filled from a main-menu request. onCreate registers a receiver
 * for each of the two broadcast actions, sends both requests and inflates the layout. A recommend
 * reply is turned into ViewPagerItem objects and passed to a Handler that rebuilds the carousel
 * pages and indicator dots. A main-menu broadcast makes initFilterHome reload the menu from the
 * local database helpers, and drawMenu lays it out six icons per page. Taps open a news detail
 * screen or route by menu type, and onDestroy must run to unregister both receivers and stop the
 * carousel timer.
 */
package cn.com.midelia.dangyuan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendScrollItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.entity.ViewPagerItem;
import cn.com.midelia.dangyuan.sy.SYAppCountrySide;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYCommunist;
import cn.com.midelia.dangyuan.sy.SYCommunistNews;
import cn.com.midelia.dangyuan.sy.SYCountrysideBusiness;
import cn.com.midelia.dangyuan.sy.SYFeedBackList;
import cn.com.midelia.dangyuan.sy.SYFeedback;
import cn.com.midelia.dangyuan.sy.SYMenuChildrenActivity;
import cn.com.midelia.dangyuan.sy.SYNewguidance;
import cn.com.midelia.dangyuan.sy.SYNewsActivity;
import cn.com.midelia.dangyuan.sy.SYNewsInfoActivity;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.sy.SYSurvey;
import cn.com.midelia.dangyuan.sy.SYVideoActivity;
import cn.com.midelia.dangyuan.sy.adapter.GridBaseAdapter;
import cn.com.midelia.dangyuan.sy.adapter.MySlidingViewPagerAdapter;
import cn.com.midelia.dangyuan.utils.DisplayUtil;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.DefinedScrollView;
import cn.com.midelia.dangyuan.widget.MySonViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SYCityView {

	/**
	 * Root of the inflated homepage layout; initson creates it and onCreate returns it.
	 */
	private View sonview; // 顶部布局
	private MySonViewPager myviewpager; // 轮播
	private GridView mygrid; // 菜单
	private GridBaseAdapter gridAdapter;

	private TextView tvtitle;
	private LinearLayout imageLayout;
	private DefinedScrollView menuScrollView;

	// 轮播ViewPager的适配器
	private MySlidingViewPagerAdapter slidingViewpagerAdapter;

	// 保存fragment的集合
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Data behind the carousel pages, kept index-aligned with imageViews once a recommend reply
	 * has been handled; setPagerTitle reads titles from here.
	 */
	private ArrayList<ViewPagerItem> viewPagerItems = new ArrayList<ViewPagerItem>();
	// 轮播容器
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Indicator dots, one per carousel page; null until the first recommend reply, which lets
	 * setPagerPosition skip the single placeholder page.
	 */
	private ImageView[] iamges;
	/**
	 * One LayoutParams instance, 15 by 15 pixels, is shared by every indicator dot; the handler
	 * sets its side margins to 4 before each use.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			15, 15);
	
	/**
	 * Opened on the "loginFile" preferences; itemClick reads its "is_test" value to withhold some
	 * menus.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Drives the carousel auto-advance; onDestroy removes viewpageRunnable from it.
	 */
	private Handler viewpagerHandler = new Handler();

	private Context mContext;
	private boolean isLogged = true;
	
	
	/**
	 * Only stores the context and opens preferences; no views or receivers exist until onCreate.
	 */
	public SYCityView(Context context) {
		this.mContext = context;
		this.preferences = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
	}

	/**
	 * Receivers are registered before getHomepage sends the requests, so the replies to those
	 * requests have a listener; returns the inflated root view.
	 */
	public View onCreate() {
		registerRecommendReceiver();
		registerMainMenu();
		return getHomepage();
	}

	public void onActivityCreated() {
		// The city id is fixed at 274, so the -1 check below always passes and the recommend
		// request (detail id -1, type 1) is always sent.
		int cityId = 274;
		System.out.println("邵阳城市id========" + cityId);
		if (cityId != -1) {
			System.out.println("cityId>>>>" + cityId);
			// 请求推荐数据
			requestData(-1, 1, cityId);
		}
		// The main-menu request asks for the same city with showAll false; MainMenuReceiver reacts
		// to the matching broadcast by calling initFilterHome.
		MainMenuProtocol mainMenuProtocol = new MainMenuProtocol();
		mainMenuProtocol.setCityId(cityId);
		mainMenuProtocol.setShowAll(false);
		Log.i("exampledev", "在SYCityView中的SY页面准备请求数据");
		ManageConfig.getInstance().client.getMainMenu(mainMenuProtocol);
	}

	/**
	 * Undoes onCreate: both receivers are unregistered and any pending carousel step is dropped,
	 * so it cannot run after the view is gone.
	 */
	public void onDestroy() {
		releaseRegisterRecommendReceiver();
		releaseRegisterMainMenuReceiver();
		viewpagerHandler.removeCallbacks(viewpageRunnable);
	}
	/**
	 * The requests go out before initson inflates the views; the receivers and handler use those
	 * views, so they rely on the replies arriving after this method returns.
	 */
	private View getHomepage() {
		onActivityCreated();
		initson();
		fillviewpageSon();
		return sonview;
	}
	/**
	 * Looks up the carousel, title, dot container and menu scroll view; drawMenu does nothing
	 * until menuScrollView is set here.
	 */
	private void initson() {
		sonview = LayoutInflater.from(mContext).inflate(R.layout.version3_homepage, null);
		myviewpager = (MySonViewPager) sonview.findViewById(R.id.version3_homepage_viewpager);
		mygrid = (GridView) sonview.findViewById(R.id.version3_homepage_gridview);
		tvtitle = (TextView) sonview.findViewById(R.id.version3_homepage_textTitle);
		// The title stays blank until a recommend reply supplies item titles.
		tvtitle.setText("");
		imageLayout = (LinearLayout) sonview.findViewById(R.id.version3_homepage_imageLayout);

		menuScrollView = (DefinedScrollView) sonview.findViewById(R.id.version3_definedview);
		menuScrollView.setPageListener(new DefinedScrollView.PageListener() {
			@Override
			public void page(int page) {

			}
		});
	}
	
	/**
	 * Shows one default placeholder page until real carousel data arrives; the page-change
	 * listener keeps the title and indicator dots in step with the visible page.
	 */
	private void fillviewpageSon() {
		ImageView imageView = new ImageView(mContext);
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
	}
	
	/**
	 * Maps a pager position onto viewPagerItems with a modulo; for example 5 items and position 7
	 * give index 2. With no items the title is cleared.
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
	 * Lights the dot for the current page and dims the rest. It is skipped when there is at most
	 * one page or before any dots exist, and it indexes iamges by the size of imageViews, relying
	 * on the handler having built both to the same length.
	 */
	private void setPagerPosition(int position) {
		if (iamges != null && imageViews.size() > 1) {
			for (int i = 0; i < imageViews.size(); i++) {
				if (i == position % imageViews.size()) {
					iamges[i].setBackgroundResource(R.drawable.radio_one);
				} else {
					iamges[i].setBackgroundResource(R.drawable.radio_pres);
				}
			}
		}
	}

	// 图片点击跳转
	private void clickNews(int dataId, NewsVideoItem item) {
		// Reports a view of the item, with play-number type 1, through the client before opening
		// the news detail screen with the id and the item itself as extras.
		PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
		playNumberProtocol.setPlayNumberId(dataId);
		playNumberProtocol.setPlayNumberType(1);
		ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
		Intent intent = new Intent();
		intent.putExtra("id", dataId);
		intent.putExtra("newsitemprotocol", item);
		intent.setClass(mContext, SYNewsInfoActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Bound to the looper of the thread that constructed this object; it rebuilds the carousel
	 * from the list RecommendReceiver sends under message code 1. Both lists are cleared first so
	 * pages, titles and dots stay index-aligned, and an empty or missing list falls back to one
	 * placeholder page.
	 */
	private Handler getNewRecommendHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<ViewPagerItem> items = (ArrayList<ViewPagerItem>) msg
						.getData().getSerializable("viewpagerpic");
				imageViews.clear();
				viewPagerItems.clear();
				if (items != null && items.size() > 0) {
					int size = items.size();// 获取集合的大小
					iamges = new ImageView[size];
					for (int j = 0; j < size; j++) {// 遍历集合
						ViewPagerItem viewPagerItem = items.get(j);
						viewPagerItems.add(viewPagerItem);
						ImageView imageView = new ImageView(mContext);
						// The item is stored as the view's tag so the click listener can read
						// which page was tapped.
						imageView.setTag(viewPagerItem);
						imageView
								.setImageResource(R.drawable.viewpager_default);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// A blank URL keeps the default drawable instead of starting a load.
						if (StringUtils.isNotBlank(viewPagerItem.imageUrl)) {
							ImageLoader.getInstance().displayImage(
									viewPagerItem.imageUrl, imageView);
						}

						imageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ViewPagerItem item = (ViewPagerItem) v.getTag();
								clickNews(item.id, item.newsItem);
							}
						});
						imageViews.add(imageView);
						iamges[j] = new ImageView(mContext);
						layoutParams.leftMargin = 4;
						layoutParams.rightMargin = 4;
						iamges[j].setLayoutParams(layoutParams);
						// The first dot starts lit because the pager is reset to page 0 below.
						if (j == 0) {
							// 如果刚开始的时候 那么显示就让第一个亮
							iamges[j].setBackgroundResource(R.drawable.radio_one);
						} else {
							iamges[j]
									.setBackgroundResource(R.drawable.radio_pres);
						}
						imageLayout.addView(iamges[j]);
					}
					// With a single page the dots are removed again; setPagerPosition also does
					// nothing in this case.
					if (size == 1) {
						imageLayout.removeAllViews();
					}
				} else {
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(R.drawable.viewpager_default);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViews.add(imageView);
				}
				setPagerTitle(0);
				setPagerPosition(0);
				// The adapter is replaced with one over the rebuilt page list, and the pager is
				// put back on page 0, matching the title and dot set just above.
				slidingViewpagerAdapter = new MySlidingViewPagerAdapter(
						imageViews);
				myviewpager.setAdapter(slidingViewpagerAdapter);
				myviewpager.setCurrentItem(0);
				// Auto-advance is scheduled every 4 seconds only when there is more than one page;
				// otherwise any pending step is cancelled.
				if (imageViews.size() > 1) {
					viewpagerHandler.postDelayed(viewpageRunnable, 1000 * 4);
				} else {
					viewpagerHandler.removeCallbacks(viewpageRunnable);
				}
			}
		}
	};

	/**
	 * Advances the carousel one page, wrapping from the last page to page 0 (with 3 pages: 0, 1,
	 * 2, 0), then reposts itself after 4000 ms. It stops rescheduling once viewPagerItems is
	 * empty.
	 */
	private Runnable viewpageRunnable = new Runnable() {

		@Override
		public void run() {
			if (myviewpager != null && viewPagerItems != null
					&& viewPagerItems.size() > 0) {
				int index = myviewpager.getCurrentItem();
				if (index < myviewpager.getAdapter().getCount() - 1) {
					myviewpager.setCurrentItem(index + 1);
				} else {
					myviewpager.setCurrentItem(0);
				}
				viewpagerHandler.postDelayed(this, 1000 * 4);
			}
		}
	};

	private RecommendReceiver recommendReceiver = new RecommendReceiver();

	/**
	 * Acts only while isMainRequest is true, which requestData sets, and clears it, so one reply
	 * is used per request. Each scroll item becomes a ViewPagerItem carrying a NewsVideoItem for
	 * the detail screen.
	 */
	private class RecommendReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent
					.getSerializableExtra("recommendresult");
			if (recommendResultProtocol != null && isMainRequest) {
				isMainRequest = false;
				RecommendScrollItemProtocol[] scrollItemProtocols = recommendResultProtocol
						.getRecommendScrollItemProtocols();
				ArrayList<ViewPagerItem> tempArrayList = new ArrayList<ViewPagerItem>();
				if (scrollItemProtocols.length > 0) {
					for (int i = 0; i < scrollItemProtocols.length; i++) {
						ViewPagerItem item = new ViewPagerItem();
						item.id = scrollItemProtocols[i].getDetailedId();
						item.title = scrollItemProtocols[i].getDetailedName();
						item.imageUrl = scrollItemProtocols[i].getPictureUrl();

						NewsVideoItem newsItem = new NewsVideoItem(scrollItemProtocols[i].getDetailedIcon(),
								scrollItemProtocols[i].getDetailedName(),
								scrollItemProtocols[i].getDetailedContent(),
								scrollItemProtocols[i].getNewsPlayNumber(),
								scrollItemProtocols[i].getNewsSource(), 
								scrollItemProtocols[i].getDetailedId(),
								"", 2,0, 0);
						item.newsItem = newsItem;
						tempArrayList.add(item);
					}
				}
				// The list, even when empty, is handed to the handler rather than applied here, so
				// the view changes happen in handleMessage.
				Message message = getNewRecommendHandler.obtainMessage();
				message.what = 1;
				message.getData().putSerializable("viewpagerpic",tempArrayList);
				getNewRecommendHandler.sendMessage(message);
			} else {
				Log.i("exampledev", "没有获取到数据");
			}
		}
	}

	/**
	 * Builds the recommend request for city 274. Type 1 asks for up to 5 scroll items and no news
	 * or videos, on page 1 of 20. isMainRequest is set after sending so RecommendReceiver accepts
	 * the reply.
	 */
	private void requestData(int dataId, int type, int cityId) {
		RecommendProtocol requestProtocol = new RecommendProtocol();
		requestProtocol.setCityId(274);
		requestProtocol.setDetailedType(type);
		if (type == 1) {
			requestProtocol.setShowScroll(true);
			requestProtocol.setScrollCount(5);
			requestProtocol.setNewsCount(0);
			requestProtocol.setVideosCount(0);
		}
		requestProtocol.setPageIndex(1);
		requestProtocol.setPageNumber(20);
		requestProtocol.setDetailedId(dataId);
		ManageConfig.getInstance().client.getRecommend(requestProtocol);
		isMainRequest = true;
	}

	/**
	 * Listens for the recommend list action; any exception from registering is caught and ignored.
	 */
	private void registerRecommendReceiver() {
		try {
			mContext.registerReceiver(recommendReceiver,new IntentFilter("cn.com.midelia.dangyuan.recommend.list"));
		} catch (Exception e) {

		}
	}

	/**
	 * unregisterReceiver throws when the receiver is not registered; catching the exception here
	 * lets onDestroy carry on regardless.
	 */
	private void releaseRegisterRecommendReceiver() {
		try {
			mContext.unregisterReceiver(recommendReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Link between requestData and RecommendReceiver: true only while a recommend reply is
	 * awaited.
	 */
	private boolean isMainRequest = false;

	//主页面
	private void registerMainMenu() {
		// Listens for the main-menu action; nothing in the broadcast is read, it only triggers
		// initFilterHome.
		try {
			mContext.registerReceiver(mainMenuReceiver,new IntentFilter("cn.com.midelia.dangyuan.mainmenu.list"));
		} catch (Exception e) {

		}
	}
	private void releaseRegisterMainMenuReceiver() {
		try {
			mContext.unregisterReceiver(mainMenuReceiver);
		} catch (Exception e) {

		}
	}
	private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();
	/**
	 * Every main-menu broadcast reloads and redraws the whole menu.
	 */
	private class MainMenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initFilterHome();
		}
	}
	/**
	 * Holds the menu last loaded by initFilterHome; null until a menu is found.
	 */
	MainMenuItemProtocol[] mainMenuItemProtocols = null;
	/**
	 * Reads the city 274 menu through MenuCityDaoHelper with the app version, falling back to
	 * DB.getMenuCity if that throws, then splits the entries into top-level and child lists and
	 * draws them. A null result returns before the progress dialog is closed; an empty menu
	 * returns after it is closed.
	 */
	public void initFilterHome() {
		MainMenuResultProtocol mainMenuResultProtocol = null;
		try {
			mainMenuResultProtocol = MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx.getInstance().getDaoSession().getMenuCityDao(), 274, ApplicationEx.getInstance().getVersion());
		} catch (Exception e) {
			mainMenuResultProtocol = DB.getInstance().getMenuCity(274);
		}
		if (mainMenuResultProtocol == null) {
			return;
		}
		Util.closeProgressDialog();
		mainMenuItemProtocols = mainMenuResultProtocol.getMainMenuItemProtocols();
		boolean isgetdata;
		if(mainMenuItemProtocols.length>0){
			isgetdata=true;
		}else {
			isgetdata=false;
		}
		Log.i("初始化菜单时是否获取数据","结果为"+isgetdata);
		if (mainMenuItemProtocols.length <= 0) {
			return;
		}
		ArrayList<DirectoryItem> parentItems = new ArrayList<DirectoryItem>();
		ArrayList<DirectoryItem> childrenItems = new ArrayList<DirectoryItem>();
		for (int i = 0; i < mainMenuItemProtocols.length; i++) {
			MainMenuItemProtocol item = mainMenuItemProtocols[i];
			DirectoryItem tempDirectoryItem = new DirectoryItem(item.getMenuId(), item.getMenuName(), null,item.getMenuIconUrl(), item.getMenuType(),item.getMenuRemarks(), item.getMenuRequestUrl(),item.isMenuChildren(), item.getMenuBgUrl(),item.getMenuParentId(), item.getExtraprop());//这里设置菜单目录Directory
			// An entry is top-level when it has children or no positive parent id: parentId 0
			// makes it a parent, while parentId 12 without children makes it a child. Children are
			// only reached through itemClick.
			if (item.isMenuChildren() || item.getMenuParentId() <= 0) {
				parentItems.add(tempDirectoryItem);
			} else {
				childrenItems.add(tempDirectoryItem);
			}
		}
		
		drawMenu(parentItems, childrenItems);
	}
	
	/**
	 * Lays parentItems out in pages of six icons, three per row and two rows per page. Each page
	 * is inflated from sy_menu and added to menuScrollView after the old pages are cleared.
	 * mContext must be an Activity to read the window width.
	 */
	private void drawMenu(ArrayList<DirectoryItem> parentItems,
			ArrayList<DirectoryItem> childrenItems) {
		// Nothing is drawn until initson has set menuScrollView. The icon side below is a quarter
		// of the window width less DisplayUtil.dip2px(30) at the screen density.
		if (menuScrollView != null) {
			menuScrollView.removeAllViews();

			// 窗体宽度/4
			int width = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth() 
					/ 4
					- DisplayUtil.dip2px(30, mContext.getResources()
							.getDisplayMetrics().density);// 菜单图标大小
			// The page count rounds up: 8 items give 1 full page plus a remainder of 2, so 2
			// pages. With no parent items pageCount is 0 and the loop, including its modulo, never
			// runs.
			int menuCount = parentItems.size();
			int endCount = menuCount % 6;
			int tempPage = menuCount / 6;
			int pageCount = endCount == 0 ? tempPage : tempPage + 1;// 求出总页数
			LinearLayout linearLayout;

			for (int i = 0; i < pageCount; i++) {// 先遍历有多少页
				linearLayout = (LinearLayout) LayoutInflater
						.from(mContext).inflate(R.layout.sy_menu, null);
				// Only the last page can hold fewer than six icons; for 8 items, page 1 has number
				// 2, so endItem 2, tempRow 0 and rowItem 1.
				int number = i + 1 >= pageCount && endCount != 0 ? endCount : 6;// 预判是否是最后一页
				int endItem = number % 3;// 最后一行的图标数
				int tempRow = number / 3;
				int rowItem = endItem == 0 ? tempRow : tempRow + 1;// 每页行数
				TableLayout tableLayout = (TableLayout) linearLayout.findViewById(R.id.tablelayout);
				TableLayout.LayoutParams temParams = new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				temParams.weight = 1;
				// Weighted empty views, one before the rows and one after each row, spread the
				// rows vertically.
				tableLayout.addView(new View(mContext), temParams);// 添加前空
				// Pages with three or fewer icons still get two rows, so every page keeps the same
				// height; page 1 of 8 items is raised from 1 row to 2.
				rowItem = number <= 3 ? 2 : rowItem;
				for (int j = 0; j < rowItem; j++) {
					TableRow tableRow = new TableRow(mContext);
					for (int k = 0; k < 3; k++) {
						// Global index of the cell; the modulo keeps get() in range for padding
						// cells, which are hidden further down. For 8 items, page 1 computes 6, 7,
						// 8 in row 0 and 9, 10, 11 in row 1, so cells 8 to 11 are invisible but
						// still take up space.
						int tempItem = i * 6 + j * 3 + k;
						final DirectoryItem tempDirectoryItem = parentItems
								.get(tempItem % menuCount);
						 

						View itemView = LayoutInflater.from(mContext).inflate(
								R.layout.sy_item_menu, null);
						// The listener captures the entry and the full child list so itemClick can
						// find this entry's sub-menu.
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								itemClick(tempDirectoryItem, childrenItems);

							}
						});
						String iconUrl = tempDirectoryItem.icon_url;
						if (StringUtils.isBlank(iconUrl)) {
							iconUrl = "drawable://2130838060";
						}
						ImageView itemImageView = (ImageView) itemView
								.findViewById(R.id.imageView1);
						// syMenuOptions shows the default menu image while loading or on failure;
						// loadingListener fades each URI in only on its first display.
						ImageLoader.getInstance().displayImage(iconUrl,itemImageView, syMenuOptions, loadingListener);
						ViewGroup.LayoutParams imageParams = itemImageView.getLayoutParams();
						imageParams.width = width;
						imageParams.height = width;
						itemImageView.setLayoutParams(imageParams);
						TextView itemTextView = (TextView) itemView.findViewById(R.id.textView1);
						if (itemTextView != null) {
							itemTextView.setText(tempDirectoryItem.name);
						}
						TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						rowParams.weight = 1;
						if (tempItem >= menuCount) {
							itemView.setVisibility(View.INVISIBLE);
						}
						tableRow.addView(itemView, rowParams);
					}
					// Each row gets a fixed width of 480 and is followed by another weighted
					// spacer.
					tableLayout.addView(tableRow, new TableLayout.LayoutParams(480,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					tableLayout.addView(new View(mContext), temParams);// 添加后空
				}
				menuScrollView.addView(linearLayout, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));// 将整页放进可滚动控件中
			}
		}
	}
	
	/**
	 * Shared by every menu icon: the same default drawable covers loading, an empty URI and
	 * failure, and images are cached in memory and on disc.
	 */
	private static DisplayImageOptions syMenuOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.sy_menu_default)
	.showImageForEmptyUri(R.drawable.sy_menu_default)
	.showImageOnFail(R.drawable.sy_menu_default).cacheInMemory(true)
	.cacheOnDisc(true).build();

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of shown URIs is shared by all instances and
		 * loader callback threads and lasts for the whole process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	// 判断是否有网络存在
	private boolean isNetWork() {
		// Returns false without a context; otherwise defers to Network.checkNetWork.
		if (mContext != null) {
			return Network.checkNetWork(mContext);
		}
		return false;
	}

	// 显示提示信息
	private void showMessage(int messageId) {
		Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
	}
	
	// 显示提示信息
	private void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Opens the screen for a tapped menu entry. Entries with children open SYMenuChildrenActivity,
	 * and the rest are routed by type. Cases that set intent to null or return early start
	 * nothing, and type 3 requires mContext to be a FragmentActivity.
	 */
	private void itemClick(DirectoryItem item, ArrayList<DirectoryItem> childrenItems){
		// The user counts as a test user only when "is_test" is 2; test users are refused the
		// survey and feedback screens.
		boolean isTest = false;
		if (preferences != null) {
			int is_test = preferences.getInt("is_test", -1);
			if (is_test == 2) {
				isTest = true;
			}else{
				isTest = false;
			}
					
		}
		Intent intent = new Intent();
		intent.putExtra("menuid", item.id);
		intent.putExtra("menuname", item.name);
		ManageConfig.getInstance().ANDROID_STATUS = 0;
		// Direct children are those whose parentId equals this entry's id. The full child list is
		// passed as well, for entries below the second level.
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
			intent.putExtra("items", directoryItems);// 二级菜单
			intent.putExtra("childrenitems", childrenItems);//二级以上菜单item集合
			intent.setClass(mContext, SYMenuChildrenActivity.class);
		} else {
			final String extraprop = item.extraprop;
			System.out.println("邵阳菜单点击菜单事件item.type======[类型===" + item.type
					+ "||||||||||||||名字===" + item.name + "]");
			// extraprop, when not blank, is parsed as a JSON object whose flags adjust the target
			// screen; a parse error leaves the defaults in place.
			switch (item.type) {
			
			case 1: {// 新闻
				boolean newsShowSearch = false;
				boolean isMobileNews = false;
				// show-search and ismobilenews both default to false, and a parse error resets
				// showsearch to false.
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
				intent.setClass(mContext, SYNewsActivity.class);
				break;
			}
			case 2: {// 视频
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
				intent.setClass(mContext, SYVideoActivity.class);
				break;
			}
			// Type 3 swaps SYExpertFragment into main_frame with a back-stack entry instead of
			// starting an activity, so intent is cleared.
			case 3: {
				((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_frame, new SYExpertFragment(mContext, item.id, item.name))
						.addToBackStack("SYExpertFragment").commit();
				intent = null;
				break;
			}
			// Needs a network connection; without one a hint is shown and nothing opens.
			case 4: {
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(mContext,
							"network_not_hint"));
					return;
				}

				intent.setClass(mContext, SYBusiness.class);
				break;
			}
			case 5:
			case 12:
			{
				intent.setClass(mContext, SYAppCountrySide.class);
				break;
			}
			case 41: // 共产党员地盘
			{
				intent.setClass(mContext, SYCommunist.class);
				break;
			}
			case 42: // 在线调查
			{
				// The survey needs a network connection and a user who is not a test user;
				// otherwise a hint is shown instead.
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(mContext,
							"network_not_hint"));
					return;
				}
				if (!isTest) {
					intent.setClass(mContext, SYSurvey.class);
				} else {
					showMessage(ResourceUtils.getStringId(mContext,
							"userpower_hint"));
					intent = null;
				}
				break;
			}
			// Opens BrowserActivity on the entry's requestUrl with type 1; a blank URL shows a
			// notice and opens nothing.
			case 51: {
				String requestUrl = item.requestUrl;
				if (StringUtils.isBlank(requestUrl)) {
					showMessage("未配置请求参数.");
					intent = null;
					break;
				}
				intent.putExtra("url", requestUrl);
				intent.putExtra("type", 1);
				intent.setClass(mContext, BrowserActivity.class);
				break;
			}
			case 61: {// 共产党基层动态
				intent.setClass(mContext, SYCommunistNews.class);
				break;
			}
			case 71: { // 新党员指南
				intent.setClass(mContext, SYNewguidance.class);
				break;
			}
			case 72: {// 意见建议
				boolean showList = false;
				int tempMenuId = 0;
				// A positive menu-id from extraprop replaces the menuid extra set earlier, and
				// show-list chooses the list screen over the form.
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
						intent.setClass(mContext, SYFeedBackList.class);
					} else {
						if (tempMenuId > 0) {
							intent.putExtra("menuid", tempMenuId);
						}
						intent.setClass(mContext, SYFeedback.class);
					}
				} else {
					showMessage(ResourceUtils.getStringId(mContext,
							"userpower_hint"));
					intent = null;
				}
				break;
			}
			case 80:
			{
				intent.setClass(mContext, SYRecommend.class);
				break;
			}
			case 93:
				break;
			case 96: {
				intent.setClass(mContext, SYCountrysideBusiness.class);
				break;
			}
			// Unknown types show the unfinished hint and open nothing.
			default:
				showMessage(ResourceUtils.getStringId(mContext,
						"unfinished_hint"));
				intent = null;
				break;
			}
		}
		// Only non-null intents are started; cases that handled the tap themselves, or refused it,
		// set intent to null.
		if(intent!=null){
			mContext.startActivity(intent);
		}
	}
}
