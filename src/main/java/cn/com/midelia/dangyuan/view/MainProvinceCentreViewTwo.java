/*
 * Builds and drives a home-page panel with an auto-advancing image carousel above a
 * pull-to-refresh list of recommended news and video items. onCreate must run first: it registers
 * three broadcast receivers, inflates the layout, installs placeholder adapters and sends a
 * carousel request for city 246. Replies arrive as broadcasts on one action, and the
 * isrequestImage flag decides which receiver handles them. While the flag is false,
 * RecommendReceiver_ builds carousel items, hands them to getNewRecommendHandler and starts the
 * list request. Once requestData sets the flag, RecommendReceiver appends replies to the shared
 * data list. Receivers are unregistered when the view leaves the window and registered again when
 * it returns, tracked by mRegistered.
 */
package cn.com.midelia.dangyuan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendLinkItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendScrollItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.entity.ViewPagerItem;
import cn.com.midelia.dangyuan.sy.SYNewsInfoActivity;
import cn.com.midelia.dangyuan.sy.adapter.MySlidingViewPagerAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYRecommendAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.MySonViewPager;
import cn.com.midelia.dangyuan.widget.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MainProvinceCentreViewTwo {
	private Context context;
	private View sonview;// xml
	/**
	 * Only checked against -1 in requestDatas; the requests themselves send 246.
	 */
	private int cityId = 274; // 城市id
	/**
	 * City sent with every list request built by requestData.
	 */
	private int cityId_ = 246;
	private MySonViewPager myviewpager; // 轮播控件
	private TextView tvtitle; // 轮播标题
	private LinearLayout imageLayout; // 轮播点的线性布局
	/**
	 * Page index for list requests: reset to 1 on refresh and incremented on each load-more.
	 */
	private int selectPage = 1; // 恢复页数,默认第一页
	/**
	 * Page size; a reply with exactly this many items keeps load-more enabled.
	 */
	private int pageNumber = 20; // 每页的数据条数
	/**
	 * Backing list shared with the adapter; it is changed in place, so notifyDataSetChanged is
	 * enough to show changes.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();

	private XListView lv_centre_lsiting; // 数据listview
	private SYRecommendAdapter adapter; // listview的adapter
	/**
	 * Preference key under which onLoad stores the last refresh time.
	 */
	private String DATE_KEY = ""; // 更新时间显示
	private boolean isRefresh = false;
	private int dataCount = 0; // 新闻数据的条数

	/**
	 * Routes replies between the two recommend receivers; set by requestData and never cleared in
	 * this class, so after the first list request every reply goes to RecommendReceiver.
	 */
	private boolean isrequestImage = false;// 是否向服务区请求图片

	private MySlidingViewPagerAdapter slidingViewpagerAdapter; // viewpage适配器
	private ArrayList<ViewPagerItem> viewPagerItems = new ArrayList<ViewPagerItem>(); // //轮播数据集合
	private List<ImageView> imageViews = new ArrayList<ImageView>();// //轮播图片集合
	/**
	 * One params object shared by every dot, so the margins set in the handler apply to all of
	 * them.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);// 轮播控件的参数
	/**
	 * Dot indicators indexed the same as imageViews; setPagerPosition recolours them.
	 */
	private ImageView[] iamges; // 轮播点
	private Handler viewpagerHandler = new Handler();// 轮播延时控件
	/**
	 * Moves the carousel one page every 4000 ms and wraps from the last page to 0: with 3 pages at
	 * index 2 it goes to 0. It reposts itself only while carousel items exist.
	 */
	private Runnable viewpageRunnable = new Runnable() {			
		@Override
		public void run() {
			if(myviewpager!=null && viewPagerItems!=null && viewPagerItems.size()>0){
				int index = myviewpager.getCurrentItem();
				if(index<myviewpager.getAdapter().getCount()-1){
					myviewpager.setCurrentItem(index+1);
				}else{
					myviewpager.setCurrentItem(0);
				}
				viewpagerHandler.postDelayed(this, 4000);
			}
		}
	};
	/**
	 * Rebuilds the carousel from the item list that RecommendReceiver_ puts under "viewpagerpic".
	 * It also empties the news list before looking at the message.
	 */
	private Handler getNewRecommendHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			data.clear();// 清空推荐的列表值
			if (msg.what == 1) { // 轮播
				ArrayList<ViewPagerItem> items = (ArrayList<ViewPagerItem>) msg.getData().getSerializable("viewpagerpic");
				imageViews.clear();// 清空viewpage的控件
				viewPagerItems.clear();
				if (items != null && items.size() > 0) {
					int size = items.size();
					// One more slot than items; only indices below size are filled.
					iamges = new ImageView[size + 1];
					for (int i = 0; i < size; i++) {
						final ViewPagerItem viewPagerItem = items.get(i);
						viewPagerItems.add(viewPagerItem);
						ImageView imageView = new ImageView(context);
						imageView.setTag(viewPagerItem);
						imageView.setImageResource(R.drawable.viewpager_default);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);						
						String url = viewPagerItem.getUrl();
						// The default drawable stays when there is no image URL, and until the
						// loader replaces it.
						if(StringUtils.isNotBlank(viewPagerItem.imageUrl)){
							ImageLoader.getInstance().displayImage(
									viewPagerItem.imageUrl,
									imageView);
						}						
						imageView.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								ViewPagerItem item = (ViewPagerItem) v.getTag();
								// Link items carry a non-empty url and open it in BrowserActivity;
								// items without one open as a news article through clickNews,
								// which also reports a view.
								if (!item.url.equals("")) { // 单独的url，及其他类型，只打开url
									Log.i("54321","item.url>>>>>+===="+item.url);
									Intent _Intent = new Intent(context, BrowserActivity.class);
									// url was taken from the same ViewPagerItem that is this
									// view's tag, so it matches item.url.
									_Intent.putExtra("url", url);
									_Intent.putExtra("type", 1);
									_Intent.putExtra("cache", false);
									context.startActivity(_Intent);
								} else {// 新闻类型，打开单条新闻
									Log.i("54321","item.newsItem====== one >>>>>>"+item.id);
									Log.i("54321","item.newsItem====== two >>>>>>"+item.newsItem);
									clickNews(item.id,item.newsItem);
								}
							}
						});
						imageViews.add(imageView);
						iamges[i] = new ImageView(context);
						layoutParams.leftMargin = 4;
						layoutParams.rightMargin = 4;
						iamges[i].setLayoutParams(layoutParams);
						// The first dot is shown as selected, matching setCurrentItem(0) below.
						if (i == 0) {
							iamges[i].setBackgroundResource(R.drawable.radio_one);
						} else {
							iamges[i].setBackgroundResource(R.drawable.radio_pres);
						}
						imageLayout.addView(iamges[i]);
					}
					// A single item shows no dots; setPagerPosition also skips when there is at
					// most one image.
					if (size == 1) {
						imageLayout.removeAllViews();
					}
				} else {// 没有轮播图
					// With no items, one placeholder page keeps the pager non-empty, and the
					// carousel does not auto-advance.
					ImageView imageView = new ImageView(context);
					imageView.setImageResource(R.drawable.viewpager_default);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViews.add(imageView);
				}
				// Title and dots are set for page 0 to match setCurrentItem(0).
				setPagerTitle(0);
				setPagerPosition(0);
				slidingViewpagerAdapter = new MySlidingViewPagerAdapter(
						imageViews);
				myviewpager.setAdapter(slidingViewpagerAdapter);
				myviewpager.setCurrentItem(0);
				// Auto-advance runs only with two or more pages; otherwise any pending tick from
				// an earlier load is cancelled.
				if (imageViews.size() > 1) {// 超过一个轮播
					viewpagerHandler.postDelayed(viewpageRunnable, 4000);
				} else {
					viewpagerHandler.removeCallbacks(viewpageRunnable);
				}
			}
		};
	};

	/**
	 * Set when the carousel request is sent; RecommendReceiver_ builds carousel items only while
	 * it is true, and clears it on the first reply.
	 */
	private boolean isMainRequest = false;// 主页面请求推荐
	private RecommendReceiver_ recommendReceiver_ = new RecommendReceiver_();
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	private RecommendReceiver recommendReceiver = new RecommendReceiver();
	private MainMenuItemProtocol[] mainMenuItemProtocols;

	/**
	 * Keeps attach and detach events from registering the receivers twice or unregistering
	 * receivers that are not registered.
	 */
	private boolean mRegistered;

	/**
	 * Only stores the arguments; nothing is inflated or registered until onCreate.
	 */
	public MainProvinceCentreViewTwo(Context context, MainMenuItemProtocol[] protocols) {
		this.context = context;
		this.mainMenuItemProtocols = protocols;
	}

	
	/**
	 * Call once before using the returned view. Receivers are registered before the first request
	 * so its reply is caught.
	 */
	public View onCreate() {
		registerRecommendReceiver();
		registerRecommendReceiver_();
		registerPlayNumberReceiver_void();
		// Marked here so the first attach event does not register a second time.
		mRegistered = true;
		initson();
		sonview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// On reattach, restores the receivers and restarts the carousel when it has more
				// than one page.
				if (!mRegistered) {
					registerRecommendReceiver();
					registerRecommendReceiver_();
					registerPlayNumberReceiver_void();
					mRegistered = true;
					if (imageViews.size() > 1) {
						viewpagerHandler.postDelayed(viewpageRunnable, 4000);
					}
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// On detach, onDestroy stops the carousel timer and unregisters all three
				// receivers.
				if (mRegistered) {
					onDestroy();
					mRegistered = false;
				}
			}
		});
		// fillviewpageSon uses the views found by initson, so this order is required.
		fillviewpageSon();
		requestDatas();
		return sonview;
	}

	/**
	 * Sends the carousel request; the list request follows from RecommendReceiver_ once that reply
	 * arrives.
	 */
	public void requestDatas() {		
		if (cityId != -1) {
			requestData_one(-1, 1, 246);// 主页面菜单请求
		}
	}
	

	/**
	 * Called only from the detach listener, after mRegistered confirms the receivers are
	 * registered.
	 */
	private void onDestroy() {
		viewpagerHandler.removeCallbacks(viewpageRunnable);
		releaseRegisterRecommendReceiver();
		releaseRegisterRecommendReceiver_();
		releaseRegisterPlayNumberReceiver_void();
	}
	

	/**
	 * Inflates the layout and finds its views; the list adapter used by these listeners is created
	 * afterwards in fillviewpageSon.
	 */
	private void initson() {
		sonview = LayoutInflater.from(context).inflate(R.layout.centre_layout,
				null);
		myviewpager = (MySonViewPager) sonview.findViewById(R.id.version3_homepage_viewpager);
		tvtitle = (TextView) sonview.findViewById(R.id.version3_homepage_textTitle);
		tvtitle.setText("");
		imageLayout = (LinearLayout) sonview.findViewById(R.id.version3_homepage_imageLayout);
		lv_centre_lsiting = (XListView) sonview.findViewById(R.id.lv_centre_lsiting);
		lv_centre_lsiting.setPullLoadEnable(true);
		lv_centre_lsiting.setPullRefreshEnable(true);
		lv_centre_lsiting.setXListViewListener(new XListView.IXListViewListener() {			
			@Override
			public void onRefresh() {
				// Clearing first means the id below is always -1, so a refresh always requests
				// from the start.
				data.clear();
				adapter.notifyDataSetChanged();
				int id = -1;
				if (data != null && data.size() > 0) {
					id = data.get(0).getId();
				}
				requestData(id, 1); // 刷新默认开始选择为1
			}
			
			@Override
			public void onLoadMore() {
				// Load-more passes the id of the last loaded item; requestData also advances
				// selectPage by one.
				int id = -1;
				if (data != null && data.size() > 0) {
					id = data.get(data.size() - 1).getId();
				}
				requestData(id, 2);// 加载更多
			}
		});		
	}

	/**
	 * Installs a placeholder page so the pager has content before any reply, links page changes to
	 * the title and dots, and binds the list adapter to data.
	 */
	private void fillviewpageSon() {
		ImageView imageView = new ImageView(context);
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
		adapter = new SYRecommendAdapter(context, data);
		lv_centre_lsiting.setAdapter(adapter);
	}

	/**
	 * Ends whichever of refresh or load-more is running, stores the current date under DATE_KEY
	 * and shows a fixed refresh label.
	 */
	private void onLoad() {
		lv_centre_lsiting.stopRefresh();
		lv_centre_lsiting.stopLoadMore();
		PreferencesUtils.putString(context, DATE_KEY, TimeDateUtil.getDate());
		lv_centre_lsiting.setRefreshTime("刚刚");
	}

	/**
	 * 点击新闻
	 * 
	 * @param id
	 * @param newsItem
	 * */
	private void clickNews(int id, NewsVideoItem newsItem) {
		// Reports a view of the item with type 1 before opening its detail screen.
		PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
		playNumberProtocol.setPlayNumberId(id);
		playNumberProtocol.setPlayNumberType(1);
		ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("newsitemprotocol", newsItem);
		intent.setClass(context, SYNewsInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 设置轮播标题
	 * */
	private void setPagerTitle(int position) {
		if (tvtitle != null) {
			if (viewPagerItems.size() > 0) {
				// The modulo keeps the index inside the list: position 4 with 3 items shows item
				// 1.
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
	 * 设置轮播位置
	 * */
	private void setPagerPosition(int position) {
		// With one page or none, no dots are shown, so there is nothing to recolour.
		if (iamges == null || imageViews.size() <= 1) {
			return;
		}
		for (int i = 0; i < imageViews.size(); i++) {
			// With 3 pages and position 1, dot 1 gets radio_one and dots 0 and 2 get radio_pres.
			if (i == position % imageViews.size()) {
				iamges[i].setBackgroundResource(R.drawable.radio_one);
			} else {
				iamges[i].setBackgroundResource(R.drawable.radio_pres);
			}
		}
	}

	/**
	 * 获取不同类型的新闻数据
	 * 
	 * @param detailedId
	 *            图文id,-1为默认id
	 * @param requestType
	 *            请求类型 1为刷新 2为加载更多
	 * @param requestCityId
	 * */
	private void requestData_one(int detailedId, int requestType, int requestCityId) {
		// Builds the carousel request. The city is always 246, whatever requestCityId holds. A
		// refresh asks for 5 scroll items and no news or videos, on page 1 with 5 per page.
		RecommendProtocol requestProtocol = new RecommendProtocol();
		requestProtocol.setCityId(246);
		requestProtocol.setDetailedType(requestType);
		if (requestType == 1) {// 刷新
			requestProtocol.setShowScroll(true);
			requestProtocol.setScrollCount(5);
			requestProtocol.setNewsCount(0);
			requestProtocol.setVideosCount(0);
		}
		requestProtocol.setPageIndex(1);
		requestProtocol.setPageNumber(5);
		requestProtocol.setDetailedId(detailedId);
		ManageConfig.getInstance().client.getRecommend(requestProtocol);
		// Tells RecommendReceiver_ that a carousel reply is expected.
		isMainRequest = true;
	}

	/**
	 * 注册推荐图文广播
	 * 
	 * */
	private void registerRecommendReceiver_() {
		// Exceptions during this registration are swallowed, unlike the other two registrations.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.midelia.dangyuan.recommend.list");
			registerAppReceiver(recommendReceiver_, filter);
		} catch (Exception e) {

		}
	}

	private void releaseRegisterRecommendReceiver_() {
		// Catching here means unregistering a receiver that is not registered does not throw; the
		// other two release methods have no such guard.
		try {
			context.unregisterReceiver(recommendReceiver_);
		} catch (Exception e) {

		}
	}

	/**
	 * 注册播放次数结果接受器
	 */
	private void registerPlayNumberReceiver_void() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerAppReceiver(playNumberReceiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 on, the receiver is registered as not exported, so only this app's
		// broadcasts reach it; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 取消广播
	 */
	private void releaseRegisterPlayNumberReceiver_void() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; mRegistered keeps the normal flow from doing that.
		context.unregisterReceiver(playNumberReceiver);
	}

	/**
	 * 请求推荐的图文列表
	 * 
	 * @param id
	 *            图文id,-1为默认id
	 * @param requestType
	 *            请求类型 1为刷新 2为加载更多
	 * */
	private void requestData(int id, int requestType) {
		Log.i("onRefresh","==================请求推荐数据=========");
		// Sends a list request for cityId_ with pageNumber items per page. A refresh resets
		// selectPage to 1 and a load-more increments it, so after a refresh and two load-mores the
		// request asks for page 3. Setting isrequestImage routes the reply to RecommendReceiver.
		RecommendProtocol requestProtocol = new RecommendProtocol();
		requestProtocol.setCityId(cityId_);
		requestProtocol.setDetailedType(requestType);
		if (requestType == 1) {// 刷新
			selectPage = 1;
		}
		if (requestType == 2) { // 加载更多
			selectPage = selectPage + 1; // 加载的时候页数+1
		}
		requestProtocol.setPageIndex(selectPage);
		requestProtocol.setPageNumber(pageNumber);
		requestProtocol.setDetailedId(id);
		ManageConfig.getInstance().client.getRecommend(requestProtocol);
		isrequestImage = true;
	}

	/**
	 * 注册推荐请求接受器
	 */
	private void registerRecommendReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.recommend.list");
		registerAppReceiver(recommendReceiver, filter);
	}

	/**
	 * 取消广播接受器
	 * */
	private void releaseRegisterRecommendReceiver() {
		context.unregisterReceiver(recommendReceiver);
	}

	/**
	 * Updates the view count of a listed item when a successful play-number result arrives.
	 */
	private class PlayNumberReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent
					.getSerializableExtra("playnumberresultprotocol");
			if (playNumberResultProtocol != null) {
				int errorid = playNumberResultProtocol.getErrorId();
				if (errorid == 0) {
					int id = playNumberResultProtocol.getPlayNumberId();
					int count = playNumberResultProtocol.getPlayNumberCount();
					if (data != null) {
						for (int i = 0; i < data.size(); i++) {
							NewsVideoItem item = data.get(i);
							if (item.getId() == id) {
								// A count below 1 is replaced by the item's current count plus
								// one, so putnum 7 becomes 8.
								if (count < 1) {
									count = item.getPutnum() + 1;
								}
								item.setPutnum(count);
								// Only the first item with a matching id is updated.
								break;
							}
						}
					}
					// Runs even when no item matched.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取推荐的列表数据广播接收器
	 * 
	 * */
	private class RecommendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores replies until requestData has run; before that, replies belong to the
			// carousel.
			if (isrequestImage) {
				RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent
						.getSerializableExtra("recommendresult");
				Util.closeProgressDialog();
				if (recommendResultProtocol != null) {
					RecommendItemProtocol[] itemProtocols = recommendResultProtocol.getRecommendItemProtocols();
					System.out.println(recommendResultProtocol.toJson().toString());
					// When set, the new page replaces the list instead of being appended.
					if (isRefresh) {
						isRefresh = false;
						data.clear();
					}
					// Load-more stays enabled only for a full page: 20 items keep it on, 7 turn it
					// off.
					dataCount = itemProtocols.length;
					lv_centre_lsiting.setPullLoadEnable(dataCount == pageNumber);
					if (dataCount != 0) {
						for (int i = 0; i < itemProtocols.length; i++) {
							RecommendItemProtocol itemProtocol = itemProtocols[i];
							NewsItemProtocol newsItemProtocol = itemProtocol.getNewsItemProtocol();
							VideoItemProtocol videoItemProtocol = itemProtocol.getVideoItemProtocol();
							String image = "", title = "", message = "", play = "", time = "", url = "";
							int putnum = 0;
							int newsId = -1;
							int type = 0;// 1为新闻 2为视频
							// The news part takes priority, and video data is used only when there
							// is no news part. Only videos supply a url.
							if (newsItemProtocol != null) {
								image = newsItemProtocol.getDetailedIcon();
								title = newsItemProtocol.getDetailedName();
								message = newsItemProtocol.getDetailedContent();
								putnum = newsItemProtocol.getNewsPlayNumber();
								play = newsItemProtocol.getNewsSource();
								newsId = newsItemProtocol.getDetailedId();
								type = 1;
							} else if (videoItemProtocol != null) {
								image = videoItemProtocol.getDetailedIcon();
								title = videoItemProtocol.getDetailedName();
								message = videoItemProtocol.getDetailedContent();
								play = videoItemProtocol.getVideoSource();
								url = videoItemProtocol.getVideoUrl();
								putnum = videoItemProtocol.getVideoPlayNumber();
								newsId = videoItemProtocol.getDetailedId();
								type = 2;
							}
							// Items with neither part keep type 0 and are skipped.
							if (type == 1 || type == 2) {
								if (image != null && !(image.trim()).equals("")) {
									image = UrlUtil.checkUrl(image);
								}
								NewsVideoItem item = new NewsVideoItem(image,title, message, putnum,play, newsId, url,2, type, 0);
								data.add(item);
							} else {// 有可能两者都为空
								System.out.println();
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				// Runs even when the reply is null, so the pull indicators always stop.
				onLoad();
			}
		};
	}

	/**
	 * 接收主要菜单之中省中心的新闻集合
	 * */
	private class RecommendReceiver_ extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isrequestImage) {
				// Sent before the reply is parsed, so the list request goes out even when the
				// carousel reply is empty.
				requestData(-1, 1);// 请求推荐的列表数据
				RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent
						.getSerializableExtra("recommendresult");
				if (recommendResultProtocol != null && isMainRequest) {
					RecommendScrollItemProtocol[] itemProtocols = recommendResultProtocol.getRecommendScrollItemProtocols();
					RecommendLinkItemProtocol[] itemProtocols2 = recommendResultProtocol.getRecommendLinkItemProtocols();
					Log.i("246_request","省中心得到返回id={"+recommendResultProtocol.getCityId()+"}");
					isMainRequest = false;
					// Only replies for city 246 fill the carousel.
					if (recommendResultProtocol.getCityId() == 246) { // 省中心页面
						// Scroll items come first in the carousel, followed by link items, which
						// also carry a url.
						tempArrayList = new ArrayList<ViewPagerItem>();
						if (itemProtocols.length > 0) {
							ViewPagerItem item = null;
							for (int i = 0; i < itemProtocols.length; i++) {
								item = new ViewPagerItem();
								item.id = itemProtocols[i].getDetailedId();
								item.title = itemProtocols[i].getDetailedName();
								item.imageUrl = itemProtocols[i].getPictureUrl();
								item.newsItem = new NewsVideoItem(
										itemProtocols[i].getDetailedIcon(),
										itemProtocols[i].getDetailedName(),
										itemProtocols[i].getDetailedContent(),
										itemProtocols[i].getNewsPlayNumber(),
										itemProtocols[i].getNewsSource(),
										itemProtocols[i].getDetailedId(),
										"",2,0,0);
								tempArrayList.add(item);
							}
						}
						// Link items keep their url both on the ViewPagerItem, where the click
						// handler checks it, and in the NewsVideoItem.
						if (itemProtocols2.length > 0) {
							ViewPagerItem item = null;
							for (int i = 0; i < itemProtocols2.length; i++) {
								RecommendLinkItemProtocol protocol = itemProtocols2[i];
								item = new ViewPagerItem();
								item.id = protocol.getDetailedId();
								item.title = protocol.getDetailedName();
								item.imageUrl = protocol.getPictureUrl();
								item.url = protocol.getUrl();
								item.newsItem = new NewsVideoItem(protocol.getDetailedIcon(),
										protocol.getDetailedName(),
										protocol.getDetailedContent(),
										protocol.getNewsPlayNumber(),
										protocol.getNewsSource(),
										protocol.getDetailedId(),
										protocol.getUrl(),2,0,0);
								tempArrayList.add(item);
							}
						}
						// Hands the list to getNewRecommendHandler, which rebuilds the pager
						// views.
						Message message = getNewRecommendHandler.obtainMessage();
						message.what = 1;
						message.getData().putSerializable("viewpagerpic",tempArrayList);
						getNewRecommendHandler.sendMessage(message);
					}
				}else{
					// Logged when the reply is null or no carousel request was pending.
					Log.i("testuser","没有获取到数据");
				}
			}
		}
		
		
	}

	/**
	 * Rebuilt for each carousel reply and passed to the handler inside the message bundle.
	 */
	private ArrayList<ViewPagerItem> tempArrayList;


}
