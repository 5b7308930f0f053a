/*
 * Builds a home page with a looping image banner and a paged grid of menu tiles, where each tile
 * opens a screen chosen by its menu type. getHomepage inflates the layout and installs a
 * placeholder banner page. requestData sends a recommendation request and raises isMainRequest;
 * RecommendReceiver turns the reply into ViewPagerItem objects and passes them through
 * getNewRecommendHandler, which rebuilds the pages and dots and starts a 4-second auto-advance.
 * initFilterHome, also triggered by MainMenuReceiver, loads cached menu entries, splits them into
 * parents and children, and hands them to drawMenu, whose tiles call itemClick. Views, item lists
 * and mContext are shared fields, so getHomepage must run before the banner handler touches the
 * pager.
 */
package cn.com.midelia.dangyuan;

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

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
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
import cn.com.midelia.dangyuan.sy.SYExperts;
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

/**
 * Fragment whose view is built on demand by getHomepage. mContext must be an Activity, because
 * drawMenu casts it to read the display width.
 */
public class SYView extends Fragment {

	private Context mContext;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	/**
	 * Leaves mContext and preferences null. itemClick tolerates the null preferences, but every
	 * view-building method passes mContext to inflate or create views.
	 */
	public SYView() {
		
	}

	/**
	 * The "loginFile" preferences opened here are read later only by itemClick, for the is_test
	 * flag.
	 */
	public SYView(Context context) {
		this.mContext = context;
		this.preferences = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
	}

	private MySonViewPager myviewpager;
	private GridView mygrid;
	private TextView tvtitle;
	/**
	 * Dot indicators, one per banner item and index-aligned with imageViews. This stays null until
	 * the first recommendation result, so setPagerPosition does nothing before then.
	 */
	private ImageView[] iamges;
	private LinearLayout imageLayout;
	private DefinedScrollView menuScrollView;
	private GridBaseAdapter gridAdapter;
	private MySlidingViewPagerAdapter slidingViewpagerAdapter;
	private boolean isLogged = true;
	/**
	 * Filled by initFilterHome from the loaded menu result.
	 */
	MainMenuItemProtocol[] mainMenuItemProtocols=null;
	// 滚动条目集合
	private ArrayList<ViewPagerItem> viewPagerItems = new ArrayList<ViewPagerItem>();
	/**
	 * Pages handed to the pager adapter. The placeholder added by fillviewpageSon stays here until
	 * the handler clears the list.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private View sonview;
	/**
	 * One LayoutParams instance is shared by every dot, so the 4 px margins set inside the loop
	 * apply to all of them.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			15, 15);
	// 滚动条目
	private Handler viewpagerHandler = new Handler();
	/**
	 * Advances one page and wraps from the last page to 0; with 3 pages the order is 0, 1, 2, 0.
	 * It reposts itself every 4000 ms only while the pager exists and viewPagerItems is non-empty,
	 * so emptying the list ends the cycle.
	 */
	private Runnable viewpageRunnable = new Runnable() {

		@Override
		public void run() {
			if (myviewpager != null
					&& viewPagerItems != null
					&& viewPagerItems.size() > 0) {
				int index = myviewpager.getCurrentItem();
				if (index < myviewpager.getAdapter().getCount() - 1) {
					myviewpager.setCurrentItem(index + 1);
				} else {
					myviewpager.setCurrentItem(0);
				}
				viewpagerHandler.postDelayed(this, 4000);
			}
		}
	};

	/**
	 * Rebuilds the banner on the handler's thread from a message with what 1, which carries the
	 * converted items under the key viewpagerpic.
	 */
	private Handler getNewRecommendHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArrayList<ViewPagerItem> items = (ArrayList<ViewPagerItem>) msg
						.getData().getSerializable("viewpagerpic");
				// Both lists are cleared so that each result replaces the previous banner instead
				// of appending to it.
				imageViews.clear();
				viewPagerItems.clear();
				if (items != null && items.size() > 0) {
					int itemCount = items.size();
					iamges = new ImageView[itemCount];
					for (int i = 0; i < itemCount; i++) {
						final ViewPagerItem viewPagerItem = items.get(i);
						viewPagerItems.add(viewPagerItem);
						ImageView imageView = new ImageView(mContext);
						// The item is stored as the tag so the click listener can read back its id
						// and news item.
						imageView.setTag(viewPagerItem);
						imageView
								.setImageResource(R.drawable.viewpager_default);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// The default drawable is shown first, and a network load replaces it only
						// when the URL is not blank.
						if (StringUtils.isNotBlank(viewPagerItem.imageUrl)) {
							ImageLoader.getInstance().displayImage(
									viewPagerItem.imageUrl, imageView);
						}
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ViewPagerItem item2 = (ViewPagerItem) v
										.getTag();
								clickNews(item2.id, item2.newsItem);
							}
						});
						imageViews.add(imageView);
						iamges[i] = new ImageView(mContext);
						// 设置间距.
						layoutParams.leftMargin = 4;
						layoutParams.rightMargin = 4;
						iamges[i].setLayoutParams(layoutParams);
						// The first dot starts highlighted to match page 0.
						if (i == 0) {
							iamges[i].setBackgroundResource(R.drawable.radio_one);
						} else {
							iamges[i].setBackgroundResource(R.drawable.radio_pres);
						}
						imageLayout.addView(iamges[i]);
					}
					// A single banner item gets no indicator dots, so the dots just added are
					// removed.
					if (itemCount == 1) {
						imageLayout.removeAllViews();
					}
				} else {
					// A null or empty result leaves one placeholder page. viewPagerItems stays
					// empty, so the title becomes blank and the runnable stops rescheduling.
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(R.drawable.viewpager_default);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViews.add(imageView);
				}
				// Title and dots are reset to page 0 before the new adapter is installed.
				setPagerTitle(0);
				setPagerPosition(0);
				slidingViewpagerAdapter = new MySlidingViewPagerAdapter(
						imageViews);
				myviewpager.setAdapter(slidingViewpagerAdapter);
				myviewpager.setCurrentItem(0);
				// Auto-advance is scheduled only when there is more than one page; otherwise any
				// pending advance is removed.
				if (imageViews.size() > 1) {
					viewpagerHandler.postDelayed(viewpageRunnable, 4000);
				} else {
					viewpagerHandler.removeCallbacks(viewpageRunnable);
				}
			}
		}
	};

	/**
	 * Inflates a fresh view tree on each call and returns it for the caller to attach.
	 */
	public View getHomepage() {
		initson();
		fillviewpageSon();
		return sonview;
	}

	private void initson() {
		sonview = LayoutInflater.from(mContext).inflate(
				R.layout.version3_homepage, null);
		myviewpager = (MySonViewPager) sonview
				.findViewById(R.id.version3_homepage_viewpager);

		mygrid = (GridView) sonview.findViewById(R.id.version3_homepage_gridview);

		tvtitle = (TextView) sonview.findViewById(R.id.version3_homepage_textTitle);
		tvtitle.setText("");
		imageLayout = (LinearLayout) sonview
				.findViewById(R.id.version3_homepage_imageLayout);
		menuScrollView = (DefinedScrollView) sonview
				.findViewById(R.id.version3_definedview);
		menuScrollView.setPageListener(new DefinedScrollView.PageListener() {
			
			@Override
			public void page(int currentPage) {
				
			}
		});
	}

	/**
	 * Gives the pager one placeholder page before any data arrives. The page listener keeps the
	 * title and the dots in step with swipes and auto-advance.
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
	 * Uses the position modulo the item count. With 5 items, position 7 shows the title of item 2,
	 * and with no items the title is blank.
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
	 * Highlights the dot whose index equals position modulo the page count; with 4 pages, position
	 * 5 highlights dot 1. It is skipped when there are zero or one pages.
	 */
	private void setPagerPosition(int position) {
		if (iamges != null && imageViews.size() > 1) {
			for (int i = 0; i < imageViews.size(); i++) {
				if (i == position % (imageViews.size())) {
					iamges[i].setBackgroundResource(R.drawable.radio_one);
				} else {
					iamges[i].setBackgroundResource(R.drawable.radio_pres);

				}
			}
		}
	}

	/**
	 * Reports a play count (type 1, this id) before opening the news detail screen with the id and
	 * news item as extras.
	 */
	private void clickNews(int dataId, NewsVideoItem newsItem) {
		PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
		playNumberProtocol.setPlayNumberId(dataId);
		playNumberProtocol.setPlayNumberType(1);
		ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
		Intent intent = new Intent();
		intent.putExtra("id", Integer.valueOf(dataId));
		intent.putExtra("newsitemprotocol", newsItem);
		intent.setClass(mContext, SYNewsInfoActivity.class);
		mContext.startActivity(intent);
	}

	private RecommendReceiver recommendReceiver = new RecommendReceiver();
	/**
	 * Raised by requestData after the request is sent. The receiver accepts one result while the
	 * flag is true and clears it, so further broadcasts are only logged.
	 */
	private boolean isMainRequest = false;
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
				// When zero items arrive, an empty list is still sent, and the handler then falls
				// back to the placeholder page.
				if (scrollItemProtocols.length > 0) {
					for (int i = 0; i < scrollItemProtocols.length; i++) {
						ViewPagerItem item = new ViewPagerItem();
						item.id = scrollItemProtocols[i]
								.getDetailedId();
						item.title = scrollItemProtocols[i]
								.getDetailedName();
						item.imageUrl = scrollItemProtocols[i]
								.getPictureUrl();

						// Each banner item also builds a NewsVideoItem from the same detail
						// fields, with an empty url and fixed type values; clickNews passes it to
						// the detail screen.
						String url = StringUtils.EMPTY;
						int type = 0;
						String icon = scrollItemProtocols[i]
								.getDetailedIcon();
						String name = scrollItemProtocols[i]
								.getDetailedName();
						String content = scrollItemProtocols[i]
								.getDetailedContent();
						int number = scrollItemProtocols[i]
								.getNewsPlayNumber();
						String source = scrollItemProtocols[i].getNewsSource();
						int id = scrollItemProtocols[i].getDetailedId();
						NewsVideoItem newsItem = new NewsVideoItem(icon,
								name, content, number, source, id, url,
								2,
								type, 0);
						item.newsItem = newsItem;

						tempArrayList.add(item);
					}
				}
				// Conversion happens in the receiver, and all view changes are left to the
				// handler.
				Message message = getNewRecommendHandler.obtainMessage();
				message.what = 1;
				message.getData().putSerializable("viewpagerpic",
						tempArrayList);
				getNewRecommendHandler.sendMessage(message);
			} else {
				Log.i("homepage_debug", "没有获取到数据");
			}
		}
	}

	/**
	 * Any exception from registration is swallowed, so a failed registration is silent.
	 */
	private void registerRecommendReceiver() {
		try {
			mContext.registerReceiver(recommendReceiver, new IntentFilter(
					"cn.com.midelia.dangyuan.recommend.list"));
		} catch (Exception e) {

		}
	}

	/**
	 * Exceptions are swallowed, so unregistering a receiver that is not registered has no visible
	 * effect.
	 */
	private void releaseRegisterRecommendReceiver() {
		try {
			mContext.unregisterReceiver(recommendReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Every request asks for page 1 with 20 entries. Type 1 additionally asks for 5 scroll items
	 * and no news or videos, which is what the banner receiver consumes.
	 */
	private void requestData(int dataId, int type, int cityId) {
		RecommendProtocol requestProtocol = new RecommendProtocol();
		requestProtocol.setCityId(cityId);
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
	 * 广播菜单信息回调开始
	 */
	private MainMenuReceiver mainMenuReceiver=new MainMenuReceiver();
	/**
	 * Any broadcast on the main-menu action reloads the whole menu; the intent's contents are
	 * ignored.
	 */
	private class MainMenuReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			initFilterHome();
		}

	}
	/**
	 * 广播菜单信息回调结束
	 */
	/**
	 * 注册主菜单广播
	 */
	private void registerMainMenu() {
		try {
			mContext.registerReceiver(mainMenuReceiver, new IntentFilter(
					"cn.com.midelia.dangyuan.mainmenu.list"));
		} catch (Exception e) {

		}
	}

	private void releaseRegisterMainMenuReceiver() {
		try {
			mContext.unregisterReceiver(mainMenuReceiver);
		} catch (Exception e) {

		}
	}
	/**
	 * Loads the menu for the current city through the DAO helper, keyed by city id and app
	 * version. If that throws, it falls back to the DB lookup by city. The progress dialog is
	 * closed only when a result is found, and nothing is redrawn when the result is null or has no
	 * entries.
	 */
	public void initFilterHome() {
		
		
		MainMenuResultProtocol mainMenuResultProtocol=null;
		try{
			mainMenuResultProtocol=MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx.getInstance()
					.getDaoSession().getMenuCityDao(),ManageConfig.getInstance().cityId, ApplicationEx.getInstance().getVersion());
		}catch(Exception ex){
			mainMenuResultProtocol=DB.getInstance().getMenuCity(ManageConfig.getInstance().cityId);
		}
		if(mainMenuResultProtocol!=null){		
			Util.closeProgressDialog();
			
			mainMenuItemProtocols = mainMenuResultProtocol
					.getMainMenuItemProtocols();
			boolean isgetdata=mainMenuItemProtocols.length>0 ? true : false;
			Log.i("初始化菜单时是否获取数据", "结果为"+isgetdata);
			if (mainMenuItemProtocols.length > 0) {
				// 准备数据
				ArrayList<DirectoryItem> parentItems = new ArrayList<DirectoryItem>();
				ArrayList<DirectoryItem> childrenItems = new ArrayList<DirectoryItem>();
				for (int i = 0; i < mainMenuItemProtocols.length; i++) {
					MainMenuItemProtocol mainMenuItemProtocol = mainMenuItemProtocols[i];
					DirectoryItem tempDirectoryItem = new DirectoryItem(
							mainMenuItemProtocol.getMenuId(),
							mainMenuItemProtocol.getMenuName(), null,
							mainMenuItemProtocol.getMenuIconUrl(),
							mainMenuItemProtocol.getMenuType(),
							mainMenuItemProtocol.getMenuRemarks(),
							mainMenuItemProtocol.getMenuRequestUrl(),
							mainMenuItemProtocol.isMenuChildren(),
							mainMenuItemProtocol.getMenuBgUrl(),
							mainMenuItemProtocol.getMenuParentId(),
							mainMenuItemProtocol.getExtraprop());
					// Entries with children, or with a parent id of 0 or less, become tiles; the
					// rest are children. An entry with parent 5 and no children of its own is
					// reached through menu 5.
					if (mainMenuItemProtocol.isMenuChildren() || mainMenuItemProtocol.getMenuParentId() <= 0) {
						parentItems.add(tempDirectoryItem);
					} else {
						childrenItems.add(tempDirectoryItem);
					}
				}
				drawMenu(parentItems, childrenItems);
			}
		}
	}
	
	/**
	 * 渲染主菜单
	 */
	private static DisplayImageOptions syMenuOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sy_menu_default).showImageForEmptyUri(R.drawable.sy_menu_default).showImageOnFail(R.drawable.sy_menu_default).cacheInMemory(true).cacheOnDisc(true).build();
	/**
	 * One listener instance is shared by every tile image load.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	/**
	 * Clears the scroll view and adds one page per group of up to 6 parent tiles; children are
	 * only passed on to the click handler.
	 */
	private void drawMenu(final ArrayList<DirectoryItem> parentItems,final ArrayList<DirectoryItem> childrenItems) {
		if (menuScrollView != null) {

			menuScrollView.removeAllViews();
			// Tile image side equals a quarter of the display width less DisplayUtil.dip2px(30,
			// density).
			int itemSize = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth()
					/ 4
					- DisplayUtil.dip2px(
							30,
							mContext.getResources().getDisplayMetrics().density);
			// 每页最多 6 个菜单，每行 3 个
			int itemCount = parentItems.size();
			// pageCount holds the leftover tiles, and pages is rounded up. For 14 tiles: remainder
			// 2, quotient 2, so 3 pages.
			int pageCount = itemCount % 6;
			int pages = itemCount / 6;
			pages = pageCount == 0 ? pages : pages + 1;
			for (int i = 0; i < pages; i++) {
				int contentCount;
				// Only the last page, and only when there is a remainder, gets fewer than 6 tiles.
				if(i + 1 >= pages && pageCount != 0){
					contentCount = pageCount;
				}else{
					contentCount = 6;
				}
				int rowRemainder = contentCount % 3;
				int rows = contentCount / 3;
				rows = rowRemainder == 0 ? rows : rows + 1;
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.sy_menu, null);
				TableLayout tableLayout = (TableLayout) linearLayout
						.findViewById(R.id.tablelayout);
				TableLayout.LayoutParams temParams = new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				temParams.weight = 1;
				// Weighted empty views are placed before and after each row to spread the rows
				// vertically.
				tableLayout.addView(new View(mContext), temParams);
				// contentCount is reused here as the row count, and it is 2 in every case: 4 to 6
				// tiles need two rows, and 1 to 3 tiles are given two anyway. Each page is
				// therefore a 2-by-3 grid.
				contentCount = contentCount > 3 ? rows : 2;
				for (int j = 0; j < contentCount; j++) {
					TableRow tableRow = new TableRow(mContext);
					for (int m = 0; m < 3; m++) {
						// The index runs across all pages. The modulo keeps get in range, and
						// cells past the end reuse an earlier item and are hidden below. With 8
						// tiles, page 1 cell (1, 2) gives index 11, which shows item 3 and is made
						// invisible.
						final int itemIndex = i * 6 + j * 3 + m;
						final DirectoryItem tempDirectoryItem = parentItems.get(itemIndex % itemCount);
						View itemView = LayoutInflater.from(mContext).inflate(
								R.layout.sy_item_menu, null);
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								itemClick(tempDirectoryItem,childrenItems);
							}
						});
						String iconUrl = tempDirectoryItem.icon_url;
						// A blank icon URL is replaced by a fixed drawable URI, so the loader
						// still shows a bundled image.
						if (StringUtils.isBlank(iconUrl)) {
							iconUrl="drawable://2130838060";
						}
						ImageView itemImageView = (ImageView) itemView.findViewById(R.id.imageView1);
						// The options show sy_menu_default while loading, on an empty URI and on
						// failure, and cache in memory and on disc.
						ImageLoader.getInstance().displayImage(iconUrl,itemImageView,syMenuOptions, loadingListener);
						ViewGroup.LayoutParams temP = itemImageView.getLayoutParams();
						temP.width = itemSize;
						temP.height = itemSize;
						itemImageView.setLayoutParams(temP);
						TextView itemTextView = (TextView) itemView.findViewById(R.id.textView1);
						if(itemTextView != null){
							itemTextView.setText(tempDirectoryItem.name);
						}
						TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						tableRowParams.weight = 1;
						// Hidden filler cells still occupy their place, so partial pages keep the
						// full grid layout.
						if(itemIndex >= itemCount){
							itemView.setVisibility(View.INVISIBLE);
						}
						tableRow.addView(itemView, tableRowParams);
					}
					// Each row is added with a fixed width of 480.
					tableLayout.addView(tableRow,new TableLayout.LayoutParams(480,ViewGroup.LayoutParams.WRAP_CONTENT));
					tableLayout.addView(new View(mContext), temParams);
				}
				menuScrollView.addView(linearLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}

		}
	}
	/**
	 * The URI list is static and synchronized, so it is shared by every instance for the life of
	 * the process and only grows. The 500 ms fade plays only the first time a URI finishes
	 * loading; later displays, such as menu redraws, appear without it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	/**
	 * Returns false when there is no context instead of checking the network.
	 */
	private boolean isNetWork() {
		return mContext != null ? Network.checkNetWork(mContext) : false;
	}
	private void showMessage(int message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	private void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Builds one intent with the menu id and name, then either targets the children screen or
	 * picks a screen from the menu type. ANDROID_STATUS is reset to 0 before every branch.
	 */
	private void itemClick(final DirectoryItem tempDirectoryItem,final ArrayList<DirectoryItem> childrenItems) {	
		boolean isTest=false;
		if(preferences!=null){
			int is_test=preferences.getInt("is_test", -1);
			// is_test equal to 2 marks a restricted user, blocked from types 42 and 72. With no
			// preferences (the no-argument constructor), or any other value, isTest stays false.
			if(is_test==2){
				isTest=true;
			}else{
				isTest=false;
			}
		}
		String extraprop = StringUtils.EMPTY;
		Intent intent = new Intent();
		intent.putExtra("menuid", tempDirectoryItem.id);
		intent.putExtra("menuname", tempDirectoryItem.name);
		ManageConfig.getInstance().ANDROID_STATUS = 0;
		// Passes the children whose parentId equals this tile's id, together with the full child
		// list. Tile 7 receives the children that have parentId 7.
		if(tempDirectoryItem.children){
			intent.putExtra("bgurl", tempDirectoryItem.bgUrl);
			intent.putExtra("parentid", tempDirectoryItem.parentId);
			ArrayList<DirectoryItem> items = new ArrayList<DirectoryItem>();
			for(int i = 0;i < childrenItems.size();i++){
				DirectoryItem temp = childrenItems.get(i);
				if(temp.parentId == tempDirectoryItem.id){
					items.add(temp);
				}
			}
			intent.putExtra("items", items);
			intent.putExtra("childrenitems", childrenItems);
			intent.setClass(mContext, SYMenuChildrenActivity.class);
		}else{
			extraprop = tempDirectoryItem.extraprop;
			switch (tempDirectoryItem.type) {
			// Reads show-search and ismobilenews from the extraprop JSON, and a missing key leaves
			// false. A parse failure resets showSearch, while isMobileNews keeps any value already
			// read.
			case 1: {
				boolean showSearch = false;
				boolean isMobileNews = false;
				try {
					if (StringUtils.isNotBlank(extraprop)) {
						JSONObject json = new JSONObject(
								extraprop);
						if (json.has("show-search")) {
							showSearch = json
									.getBoolean("show-search");
						}
						if (json.has("ismobilenews")) {
							isMobileNews = json
									.getBoolean("ismobilenews");
						}
					}
				} catch (JSONException e) {
					showSearch = false;
				}
				intent.putExtra("showsearch", showSearch);
				intent.putExtra("ismobilenews", isMobileNews);
				intent.setClass(mContext, SYNewsActivity.class);
				break;
			}
			// Same show-search lookup for the video screen; a parse failure leaves the value
			// false.
			case 2: {
				boolean showSearch = false;
				try {
					if (StringUtils.isNotBlank(extraprop)) {
						JSONObject json = new JSONObject(
								extraprop);
						if (json.has("show-search")) {
							showSearch = json
									.getBoolean("show-search");
						}
					}
				} catch (JSONException e) {
				}
				intent.putExtra("showsearch", showSearch);
				intent.setClass(mContext, SYVideoActivity.class);
				break;
			}
			case 3: {
				// Types 3 and 4 need a network. Without one, a hint is shown and the method
				// returns before anything starts.
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(mContext,
							"network_not_hint"));
					return;
				}
				intent.setClass(mContext, SYExperts.class);
				break;
			}
			case 4: {
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(mContext,
							"network_not_hint"));
					return;
				}
				intent.setClass(mContext, SYBusiness.class);
				break;
			}
			// Types 5 and 12 open the same screen.
			case 5:
			case 12: {
				intent.setClass(mContext, SYAppCountrySide.class);
				break;
			}
			case 41: {
				intent.setClass(mContext, SYCommunist.class);
				break;
			}
			case 42: {
				// The network is checked first and the user restriction second; a restricted user
				// gets the permission hint and no screen.
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(mContext,
							"network_not_hint"));
					return;
				}
				if(isTest){
					showMessage(ResourceUtils.getStringId(mContext,
							"userpower_hint"));
					intent=null;
				}else{
					intent.setClass(mContext, SYSurvey.class);
				}
				break;
			}
			case 51: {
				String requestUrl = tempDirectoryItem.requestUrl;
				// A blank request URL shows a message and starts nothing. Otherwise the URL and
				// type 1 go to the browser screen.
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
			case 61: {
				intent.setClass(mContext, SYCommunistNews.class);
				break;
			}
			case 71: {
				intent.setClass(mContext, SYNewguidance.class);
				break;
			}
			// show-list chooses the list screen. Otherwise the feedback screen opens, and a
			// positive menu-id from the JSON replaces the menuid extra: {"menu-id":9} sends 9. The
			// restriction is checked after parsing, and no network check is made.
			case 72: {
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
				if(isTest){
					showMessage(ResourceUtils.getStringId(mContext,
							"userpower_hint"));
					intent=null;
				}else{
					if (showList) {
						intent.setClass(mContext, SYFeedBackList.class);
					} else {
						if (tempMenuId > 0) {
							intent.putExtra("menuid", tempMenuId);
						}
						intent.setClass(mContext, SYFeedback.class);
					}
				}
				break;
			}
			case 80: {
				intent.setClass(mContext, SYRecommend.class);
				break;
			}
			case 96: {
				intent.setClass(mContext, SYCountrysideBusiness.class);
				break;
			}
			// Unknown types show the unfinished hint instead of navigating.
			default: {
				showMessage(ResourceUtils.getStringId(mContext,
						"unfinished_hint"));
				intent = null;
				break;
			}
			}
		}
		// Branches that block navigation set intent to null so nothing starts here.
		if(intent != null){
			mContext.startActivity(intent);
		}
	}
}
