/*
 * Builds a home screen for city id 274 with an auto-scrolling picture carousel above a paged grid
 * of menu buttons. onCreateView registers two broadcast receivers, inflates the layout, seeds the
 * carousel with a placeholder and sends a recommend request. onActivityCreated then sends a
 * main-menu request through the shared ManageConfig client. RecommendReceiver turns the returned
 * scroll items into ViewPagerItem objects and passes them to getNewRecommendHandler, which
 * rebuilds the carousel pages and dots and starts a 4-second timer. MainMenuReceiver reloads the
 * menu from local storage, drawMenu lays it out in pages of six, and itemClick routes a tapped
 * button to an activity by its menu type.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class SYCityFragment extends Fragment {

	/**
	 * drawMenu clears this view and refills it, adding one child layout per page of six buttons.
	 */
	private DefinedScrollView menuScrollView;//菜单
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private boolean isLogged = true;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("sy_fragment", "================进入邵阳Fragment onCreateView==================");		
		// itemClick later reads "is_test" from these preferences, so they must be loaded before
		// any menu button can be tapped.
		preferences = getActivity().getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		//注册广播
		registerRecommendReceiver();
		//菜单注册广播
		registerMainMenu();
		// The receivers are registered above before this call because getHomepage already sends
		// the recommend request, so its result broadcast has a receiver whenever the client sends
		// it.
		return getHomepage();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("sy_fragment", "================进入邵阳Fragment onActivityCreated==================");
		//获得菜单
		int cityId = 274;
		MainMenuProtocol mainMenuProtocol=new MainMenuProtocol();
		mainMenuProtocol.setCityId(cityId);
		// setShowAll(false) is called only when the city id is in either ManageConfig list;
		// otherwise the protocol keeps its own default.
		if(ManageConfig.getInstance().countryseat.contains(cityId)||ManageConfig.getInstance().citys.contains(cityId)){
			mainMenuProtocol.setShowAll(false);
		}
		// The answer comes back as the "mainmenu.list" broadcast, which MainMenuReceiver handles
		// by calling initFilterHome.
		ManageConfig.getInstance().client.getMainMenu(mainMenuProtocol);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the self-rescheduling carousel runnable so it no longer moves the pager after the
		// fragment is destroyed.
		viewpagerHandler.removeCallbacks(viewpageRunnable);
		// Drops any pending carousel rebuild message, so handleMessage does not rebuild views for
		// a destroyed fragment.
		getNewRecommendHandler.removeMessages(1);
		//取消注册广播
		releaseRegisterRecommendReceiver();
		//取消注册广播
		releaseRegisterMainMenuReceiver();
	}
	
	private View sonview;// fragment的View
	private MySonViewPager myviewpager;// 滚动条
	/**
	 * Dot indicator views, one per carousel picture and index-aligned with imageViews after a
	 * rebuild; stays null until the handler first receives data.
	 */
	private ImageView[] iamges;
	private LinearLayout imageLayout;// 图片滚动下面的点
	/**
	 * A single params object shared by every dot; the handler sets its margins again for each dot,
	 * so all dots end up with the same 4-pixel margins.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			15, 15); // 设置点点的大小
	private MySlidingViewPagerAdapter slidingViewpagerAdapter;// viewpager的适配器
	private GridView mygrid;// gridview控件
	private GridBaseAdapter gridAdapter;// 表格
	private TextView tvtitle;// viewpager的标题
	
	/**
	 * Holds the menu items from the most recent successful initFilterHome load.
	 */
	MainMenuItemProtocol[] mainMenuItemProtocols=null;
	
	private View getHomepage() {
		Log.i("sy_fragment", "================进入邵阳Fragment getHomepage==================");
		initson();// 查找控件
		fillviewpageSon();// 填充滑动控件
		int newsId = -1;
		// Type 1 is the home-page request that asks for scroll items; -1 is passed as the detailed
		// id.
		requestData(newsId,1,274);
		return sonview;
	}

	private void initson() {
		Log.i("sy_fragment", "================进入邵阳Fragment initson 001==================");
		// The inflated tree becomes the fragment's root view, returned from onCreateView through
		// getHomepage.
		sonview = LayoutInflater.from(getActivity()).inflate(
				R.layout.version3_homepage, null);
		myviewpager = (MySonViewPager) sonview.findViewById(R.id.version3_homepage_viewpager);
		mygrid = (GridView) sonview.findViewById(R.id.version3_homepage_gridview);
		tvtitle = (TextView) sonview.findViewById(R.id.version3_homepage_textTitle);
		tvtitle.setText("");//初始化时 为空 （当viewpagerItems中有数据的时候再赋值）==============
		imageLayout = (LinearLayout) sonview.findViewById(R.id.version3_homepage_imageLayout);
		
		menuScrollView=(DefinedScrollView)sonview.findViewById(R.id.version3_definedview);
		
		// The page callback is empty, so menu page changes trigger nothing here.
		menuScrollView.setPageListener(new DefinedScrollView.PageListener() {

			@Override
			public void page(int page) {
			}
		});

	}

	private void fillviewpageSon() {
		Log.i("sy_fragment", "================进入邵阳Fragment fillviewpageSon 002==================");
		
		ImageView temImageView = new ImageView(getActivity());
		temImageView.setImageResource(R.drawable.viewpager_default);
		temImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The placeholder gives the pager one page before any data arrives; the handler later
		// clears this shared list and refills it.
		imageViews.add(temImageView);
		// The adapter wraps the imageViews list; the handler replaces it with a new adapter over
		// the rebuilt list.
		slidingViewpagerAdapter = new MySlidingViewPagerAdapter(imageViews);
		//设置适配器
		myviewpager.setAdapter(slidingViewpagerAdapter);
		myviewpager.setCurrentItem(0);
		
		myviewpager.setOnPageChangeListener(new FocuOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both helpers reduce the position modulo their list size, so the title and dot
				// always refer to the same picture index.
				setPagerTitle(position);
				setPagerPosition(position);
			}
		});
	}
	
	/**
	 * 滚动新闻标题
	 * @param position
	 */
	private void setPagerTitle(int position) {
		if(tvtitle!=null){
			if(viewPagerItems.size() > 0){
				// The position wraps onto the item list; for example, with 3 items, position 4
				// gives index 1.
				int tempPostion=position%viewPagerItems.size();
				if(viewPagerItems.size() > tempPostion){
					tvtitle.setText(viewPagerItems.get(tempPostion).title);
				}else{
					tvtitle.setText("");
				}
			}else{
				tvtitle.setText("");
			}
		}
	}
	
	private void setPagerPosition(int position) {
		// Dots are updated only when there is more than one picture; with a single picture the
		// handler has already removed every dot.
		if(iamges != null && imageViews.size() > 1){
			int pagCurrentIndex=position % imageViews.size();
			for(int i=0; i<imageViews.size(); i++){
				if(i==pagCurrentIndex){
					// radio_one marks the current picture and radio_pres marks all others.
					iamges[i].setBackgroundResource(R.drawable.radio_one);
				}else{
					iamges[i].setBackgroundResource(R.drawable.radio_pres);
				}
			}
		}
	}
	
	
	/**
	 * handler 用来定时滚动viewpager
	 */
	private Handler viewpagerHandler=new Handler();
	/**
	 * runnable 用来滚动viewpager
	 */
	private Runnable viewpageRunnable=new Runnable() {
		@Override
		public void run() {
			// The runnable reposts itself only while there are carousel items, so an empty
			// carousel ends the timer loop.
			if(myviewpager!=null&&viewPagerItems!=null&&viewPagerItems.size() >0){
				int index=myviewpager.getCurrentItem();
				// Advances one page and wraps to the first after the last; with 5 pages, index 4
				// goes to 0 and index 2 goes to 3.
				if(index < myviewpager.getAdapter().getCount()-1){
					myviewpager.setCurrentItem(index+1);
				}else{
					myviewpager.setCurrentItem(0);
				}
				// Reschedules itself every 4000 ms until removeCallbacks is called.
				viewpagerHandler.postDelayed(this, 4000L);
			}
		}
	};
	
	/** 用来存放viewpager的集合 **/
	private List<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
	/** 用来存放viewpager中的数据 以方便标题的填写 **/
	private ArrayList<ViewPagerItem> viewPagerItems = new ArrayList<ViewPagerItem>();
	
	/**
	 * handler 处理滚动图片数据
	 */
	private Handler getNewRecommendHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				// The "viewpagerpic" key must match the one RecommendReceiver writes into the
				// message bundle.
				ArrayList<ViewPagerItem> items = (ArrayList<ViewPagerItem>) msg
						.getData().getSerializable("viewpagerpic");

				// Both lists are cleared first so the rebuild replaces the old carousel instead of
				// appending to it.
				imageViews.clear();
				viewPagerItems.clear();
				
				if (items != null && items.size() > 0) {
					int imagecount = items.size();
					// A new dot array sized to the item count, so its indexes line up with
					// imageViews.
					iamges=new ImageView[imagecount];
					for (int i = 0; i < imagecount; i++) {
						ViewPagerItem viewPagerItem=items.get(i);
						viewPagerItems.add(viewPagerItem);
						ImageView temImageView = new ImageView(getActivity());
						// The click listener reads the item back from the view's tag to learn
						// which news entry was tapped.
						temImageView.setTag(viewPagerItem);
						// The default drawable stays in place when the URL is blank or until
						// ImageLoader finishes loading.
						temImageView.setImageResource(R.drawable.viewpager_default);
						temImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						
						if(StringUtils.isNotBlank(viewPagerItem.imageUrl)){
							ImageLoader.getInstance().displayImage(viewPagerItem.imageUrl, temImageView);
						}
					
						temImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ViewPagerItem tempItem=(ViewPagerItem)v.getTag();
								clickNews(tempItem.id, tempItem.newsItem);
							}
						});
						imageViews.add(temImageView);
						
						iamges[i]=new ImageView(getActivity());
						// These margins are written onto the shared layoutParams object on every
						// iteration.
						layoutParams.leftMargin=4;
						layoutParams.rightMargin=4;
						iamges[i].setLayoutParams(layoutParams);
						// The first dot is highlighted to match the pager being reset to position
						// 0 below.
						if(i==0){
						iamges[i].setBackgroundResource(R.drawable.radio_one);
						}else{
							iamges[i].setBackgroundResource(R.drawable.radio_pres);
						}
						imageLayout.addView(iamges[i]);
					}
					//如果只有一幅图片的时候，不显示小标签
					if(imagecount == 1){
						// With a single picture the dot row is emptied, because one dot carries no
						// position information.
						imageLayout.removeAllViews();
					}
				}else{
					//为空的时候放上默认图片
					ImageView temImageView = new ImageView(getActivity());
					// An empty or missing result falls back to one placeholder page, the same as
					// fillviewpageSon.
					temImageView.setImageResource(R.drawable.viewpager_default);
					temImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViews.add(temImageView);
				}
				
				//填入viewpager的标题
				int childPosition=0;
				// When the result was empty, viewPagerItems is empty, so this clears the title.
				setPagerTitle(childPosition);
				// 填入viewpager的滑动点
				setPagerPosition(childPosition);
				// 重设viewpager的适配器
				slidingViewpagerAdapter = new MySlidingViewPagerAdapter(imageViews);
				// A fresh adapter over the rebuilt imageViews list is attached and the pager is
				// reset to the first page.
				myviewpager.setAdapter(slidingViewpagerAdapter);
				myviewpager.setCurrentItem(childPosition);
				
				//添加自动刷新
				if(imageViews.size() > 1){
					// The runnable is removed before posting so at most one scroll callback is
					// pending; two rebuilds in a row do not double the scroll rate.
					viewpagerHandler.removeCallbacks(viewpageRunnable);
					viewpagerHandler.postDelayed(viewpageRunnable, 4000L);
				}else{
					// One page, real or placeholder, needs no auto-scroll, so the timer is
					// stopped.
					viewpagerHandler.removeCallbacks(viewpageRunnable);
				}
			}
		}
	};
	
	/**
	 * 点击viewpager的标题去到新闻详情
	 * @param dataId
	 */
	private void clickNews(int dataId,NewsVideoItem item) {
		/**
		 * 传送播放量
		 */
		PlayNumberProtocol playNumberProtocol=new PlayNumberProtocol();
		// Reports a play count with type 1 for this id before the details screen opens.
		playNumberProtocol.setPlayNumberId(dataId);
		playNumberProtocol.setPlayNumberType(1);
		ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
		
		Intent intent = new Intent();
		// The details activity receives the id as an Integer extra and the NewsVideoItem built by
		// RecommendReceiver.
		intent.putExtra("id", Integer.valueOf(dataId));	
		intent.putExtra("newsitemprotocol", item);
		intent.setClass(getActivity(), SYNewsInfoActivity.class);
		startActivity(intent);
	}
	
	private RecommendReceiver recommendReceiver = new RecommendReceiver();

	/** 注册 **/
	private void registerRecommendReceiver() {
		try {
			// Listens for the recommend result action; any registration exception is swallowed, so
			// a failure is silent.
			getActivity().registerReceiver(recommendReceiver,new IntentFilter("cn.com.midelia.dangyuan.recommend.list"));
		} catch (Exception e) {
		}
	}
	
	/** 取消注册 **/
	private void releaseRegisterRecommendReceiver() {
		try {
			// unregisterReceiver throws when the receiver is not registered; that exception is
			// swallowed here.
			getActivity().unregisterReceiver(recommendReceiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Set after each recommend request and cleared by the first accepted response; results
	 * arriving while it is false are only logged.
	 */
	private boolean isMainRequest=false;

	/**
	 * 请求数据
	 */
	private void requestData(int dataId,int type,int cityId) {
		Log.i("sy_requestData", "==============cityId========>>>"+cityId);
		RecommendProtocol requestProtocol = new RecommendProtocol();
		// The cityId parameter is only logged; the protocol is always given 274.
		requestProtocol.setCityId(274);	
		requestProtocol.setDetailedType(type);
		// Only type 1 requests scroll data: 5 scroll items and no news or video entries.
		if(type==1){
			//首页请求数据和广播
			requestProtocol.setShowScroll(true);
			requestProtocol.setScrollCount(5);
			requestProtocol.setNewsCount(0);
			requestProtocol.setVideosCount(0);
		}
		// Every request asks for page 1 with 20 entries per page.
		requestProtocol.setPageIndex(1);
		requestProtocol.setPageNumber(20);
		requestProtocol.setDetailedId(dataId);
		ManageConfig.getInstance().client.getRecommend(requestProtocol);
		Log.i("sy_requestData", "==============请求完毕========>>>");
		// The flag is raised only after the client call returns, so RecommendReceiver accepts one
		// response per request.
		isMainRequest=true;
	}
	/**
	 * 推荐的广播接收器
	 */
	private class RecommendReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			RecommendResultProtocol recommendResultProtocol = (RecommendResultProtocol) intent
					.getSerializableExtra("recommendresult");
			// Results for any other city id are ignored without a log entry.
			if(recommendResultProtocol.getCityId()==274){
				
				// Clearing the flag here means later result broadcasts are dropped until
				// requestData runs again.
				if (recommendResultProtocol != null&&isMainRequest) {
					isMainRequest=false;
					RecommendScrollItemProtocol[] scrollItemProtocols = recommendResultProtocol
							.getRecommendScrollItemProtocols();	

					ArrayList<ViewPagerItem> tempArrayList=new ArrayList<ViewPagerItem>();
					// An empty scroll array produces an empty list, which the handler turns into
					// the placeholder page.
					if (scrollItemProtocols.length > 0) {
						for (int i = 0; i < scrollItemProtocols.length; i++) {
							ViewPagerItem item = new ViewPagerItem();
							item.id = scrollItemProtocols[i].getDetailedId();
							item.title = scrollItemProtocols[i].getDetailedName();
							item.imageUrl = scrollItemProtocols[i].getPictureUrl();
							// This NewsVideoItem travels with the carousel item and is handed to
							// clickNews when its picture is tapped.
							NewsVideoItem newsItem=new NewsVideoItem(scrollItemProtocols[i].getDetailedIcon(), scrollItemProtocols[i].getDetailedName(), scrollItemProtocols[i].getDetailedContent(), scrollItemProtocols[i].getNewsPlayNumber(), scrollItemProtocols[i].getNewsSource(), scrollItemProtocols[i].getDetailedId(), "", 2, 0, 0);
							item.newsItem=newsItem;
							tempArrayList.add(item);
						}
					}
					
					// The converted list is passed to getNewRecommendHandler, which rebuilds the
					// carousel views.
					Message message = getNewRecommendHandler.obtainMessage();
					message.what = 1;
					message.getData().putSerializable("viewpagerpic", tempArrayList);
					getNewRecommendHandler.sendMessage(message);
				} else {
					Log.i("sy_recommend", "没有获取到数据");
				}
			}
		}
	}
	
	private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();
	
	/**
	 * 注册广播接收器
	 */
	private void registerMainMenu() {
		try {
			// Listens for the main-menu result action; registration errors are swallowed.
			getActivity().registerReceiver(mainMenuReceiver,new IntentFilter("cn.com.midelia.dangyuan.mainmenu.list"));
		} catch (Exception e) {
		}
	}

	private void releaseRegisterMainMenuReceiver() {
		try {
			getActivity().unregisterReceiver(mainMenuReceiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 网络请求广播接收器
	 */
	private class MainMenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's contents are not read; the menu is reloaded from local storage
			// instead.
			initFilterHome();
		}
	}
	/** 刷新主页菜单内容 **/
	public void initFilterHome() { 
		MainMenuResultProtocol mainMenuResultProtocol = null;
		try {
			// The menu is read through the DAO for the current app version; any exception there
			// falls back to DB.getMenuCity(274).
			mainMenuResultProtocol = MenuCityDaoHelper
					.getMainMenuResultProtocol(
							ApplicationEx.getInstance().getDaoSession()
									.getMenuCityDao(),
							274, // 默认城市
							ApplicationEx.getInstance().getVersion());
		} catch (Exception e) {
			mainMenuResultProtocol = DB.getInstance().getMenuCity(
					274);
		}
		// When neither source returns a menu, the current grid and any progress dialog are left
		// unchanged.
		if (mainMenuResultProtocol != null) {

			// The progress dialog is closed only once a menu has been found.
			Util.closeProgressDialog();
			mainMenuItemProtocols=mainMenuResultProtocol.getMainMenuItemProtocols();
			if(mainMenuItemProtocols.length>0){
				Log.i("mainMenuResultProtocol","结果为"+mainMenuItemProtocols[0].getMenuIconUrl());
			}
			if(mainMenuItemProtocols.length>0){
				ArrayList<DirectoryItem> parentItems=new ArrayList<DirectoryItem>();
				ArrayList<DirectoryItem> childrenItems=new ArrayList<DirectoryItem>();
				DirectoryItem tempDirectoryItem;
				for(int i=0;i<mainMenuItemProtocols.length;i++){
					MainMenuItemProtocol item=mainMenuItemProtocols[i];
					tempDirectoryItem=new DirectoryItem(item.getMenuId(), item.getMenuName(), null, item.getMenuIconUrl(), item.getMenuType(), item.getMenuRemarks(), item.getMenuRequestUrl(), item.isMenuChildren(), item.getMenuBgUrl(), item.getMenuParentId(), item.getExtraprop());
					// A button is a child only when it has no children of its own and a positive
					// parent id. For example, children=false with parentId=12 is a child, while
					// children=false with parentId=0 is top-level.
					if(!item.isMenuChildren()&&item.getMenuParentId()>0){
						childrenItems.add(tempDirectoryItem);
					}else{
						parentItems.add(tempDirectoryItem);
					}
				}
				
				// Only top-level items are drawn; the child list is passed along so itemClick can
				// find each parent's submenu.
				drawMenu(parentItems,childrenItems);
			}
		}
	}
	
	/********************************** 获取菜单相关 start *************************************/
	private static DisplayImageOptions syMenuOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.sy_menu_default)
	.showImageForEmptyUri(R.drawable.sy_menu_default)
	.showImageOnFail(R.drawable.sy_menu_default).cacheInMemory(true)
	.cacheOnDisc(true).build();
	/**
	 * Shares the static displayedImages list, so each icon URI fades in only once across all
	 * instances.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

	/**
	 * Lays out top-level items in pages of 6, arranged as 3 columns and 2 rows, and pads each
	 * page's last row with invisible cells.
	 */
	private void drawMenu(ArrayList<DirectoryItem> parentItems,final ArrayList<DirectoryItem> childrenItems) {

		if(menuScrollView!=null){
			menuScrollView.removeAllViews();
			
			int tempItemCount=6;
			int row=3;//注意 这里是列数 不要写错
			int screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
			float density=getResources().getDisplayMetrics().density;
			// The icon side is a quarter of the screen width minus 30 dp converted by
			// DisplayUtil.dip2px; for example, a 1080-pixel screen gives 270 pixels before that
			// subtraction.
			int width=screenWidth/4-DisplayUtil.dip2px(30, density);
			
			int protoLength=parentItems.size();
		 	int yu=protoLength%tempItemCount;
			// The page count is the ceiling of items / 6; for example, 14 items gives 2 full pages
			// plus 1 page of 2, so 3 pages.
			int tempPageCount=protoLength/tempItemCount;
			int count;
			if(yu==0){
				count=tempPageCount;
			}else{
				count=tempPageCount+1;
			}
			
			int rest;
			int rowCount;
			int yuRow;
			int tempRowCount;
			TableLayout tableLayout;
			TableLayout.LayoutParams linearParamsRow;
			TableRow tableRow;
			TableRow.LayoutParams linearParamsChild;
			for(int i=0;i<count;i++){//有几页
				// Only the last page can be partial, holding yu items; when yu is 0, every page is
				// full.
				if((i+1)>=count&&yu!=0){
					rest=yu;
				}else{
					rest=tempItemCount;
				}
				// The row count is the ceiling of rest / 3; for example, rest = 2 gives 1 row and
				// rest = 6 gives 2.
				yuRow=rest%row;//剩余数目
				tempRowCount=rest/row;
				if(yuRow==0){
					rowCount=tempRowCount;
				}else{
					rowCount=tempRowCount+1;
				}
				
				final LinearLayout linearLayout=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.sy_menu, null);				

				tableLayout=(TableLayout)linearLayout.findViewById(R.id.tablelayout);
				
				linearParamsRow=new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				linearParamsRow.weight=1;				
				// Weighted empty spacer views before and after each row spread the rows evenly
				// down the page.
				tableLayout.addView(new View(getActivity()),linearParamsRow);
				
				// A page with 3 or fewer items still gets 2 rows; for example, a last page of 2
				// items draws 6 cells, 4 of them hidden.
				for(int j=0;j<(rest<=3?2:rowCount);j++){//每一页中有几行
					tableRow=new TableRow(getActivity());
					for(int k=0;k<row;k++){ //表格中每一行有几列
						// This is the global item index for page i, row j and column k; for
						// example, i = 2, j = 1, k = 0 gives 15.
						final int tempItem=i*tempItemCount+j*row+k;
						// The modulo maps padding indexes back onto real items so every cell has
						// data to bind; those cells are hidden below. With no top-level items
						// count is 0, so this code is never reached with protoLength 0.
						final DirectoryItem tempDirectoryItem=parentItems.get(tempItem%protoLength);
						View viewItem=LayoutInflater.from(getActivity()).inflate(R.layout.sy_item_menu, null);
						viewItem.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								itemClick(tempDirectoryItem,childrenItems);
							}
						});

						//加载图片
						String url=tempDirectoryItem.icon_url;
						if(StringUtils.isBlank(url)){
							url="drawable://2130838060";
						}
						ImageView imageView=(ImageView)viewItem.findViewById(R.id.imageView1);
						// syMenuOptions show sy_menu_default while loading, for an empty URI and
						// on failure, and cache the images in memory and on disc.
						ImageLoader.getInstance().displayImage(url, imageView, syMenuOptions,loadingListener);
						ViewGroup.LayoutParams params = imageView.getLayoutParams();
						// Both sides are set to the same computed width, so every icon is square.
						params.width =width;
						params.height =width;
						imageView.setLayoutParams(params);
						//加载文字
						TextView textView=(TextView)viewItem.findViewById(R.id.textView1);
						if(textView!=null){
							textView.setText(tempDirectoryItem.name);
						}
						
						linearParamsChild=new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
						linearParamsChild.weight=1;
					
						//如果超出了就隐藏该控件
						if(tempItem>=protoLength){
							// INVISIBLE keeps each padding cell's space, so the columns stay
							// aligned on a partial page.
							viewItem.setVisibility(View.INVISIBLE);
						}
						tableRow.addView(viewItem, linearParamsChild);
						
					}
					
					// Each row is added with a width of 480, followed by another weighted spacer.
					tableLayout.addView(tableRow,new TableLayout.LayoutParams(480, TableLayout.LayoutParams.WRAP_CONTENT));
					tableLayout.addView(new View(getActivity()),linearParamsRow);
				}
				
				// Each finished page becomes one child of menuScrollView and fills its parent in
				// both directions.
				menuScrollView.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}		
	}
	
	/**
	 * Returns false when the fragment is detached, because there is then no context to check the
	 * network with.
	 */
	private boolean isNetWork(){
		if (getActivity() != null) {
			return Network.checkNetWork(getActivity());
		} 
		return false; 		
	}
	
	private void showMessage(int messageId) {
		Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
	}
	
	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	
	
	private void itemClick(DirectoryItem item,ArrayList<DirectoryItem> childrenItems) {
		
		boolean isTest = false;
			if (preferences != null) {
				// Only a stored value of 2 marks a test user; a missing key reads as -1 and counts
				// as not a test user.
				int is_test = preferences.getInt("is_test", -1);
				if (is_test == 2) {
					isTest = true;
				} else {
					isTest = false;
				}
			}
		Intent intent = new Intent();
		intent.putExtra("menuid", item.id);
		intent.putExtra("menuname", item.name);
		// ANDROID_STATUS is reset to 0 before every menu navigation, even one that is later
		// cancelled.
		ManageConfig.getInstance().ANDROID_STATUS = 0;
		// A parent with children opens SYMenuChildrenActivity with its direct children, selected
		// by parentId == item.id, plus the full child list.
		if (item.children) {
			//父菜单下面有子菜单的情况
			intent.putExtra("bgurl", item.bgUrl);
			intent.putExtra("parentid", item.parentId);
			
			ArrayList<DirectoryItem> directoryItems=new ArrayList<DirectoryItem>();
			DirectoryItem tempDirectoryItem;
			for(int k=0;k<childrenItems.size();k++){
				tempDirectoryItem=childrenItems.get(k);	
				if(tempDirectoryItem.parentId==item.id){
					directoryItems.add(tempDirectoryItem);
				}
			}
			
			intent.putExtra("items", directoryItems);
			intent.putExtra("childrenitems", childrenItems);
			intent.setClass(getActivity(), SYMenuChildrenActivity.class);
		} else {
			// extraprop is optional JSON holding per-type options; a blank value leaves every
			// option false.
			String extraprop=item.extraprop;
			System.out.println("邵阳 菜单类型=="+item.type);
			switch (item.type) {
			case 1:// 新闻 以及搜索
				boolean newsShowSearch=false;
				boolean isMobileNews=false;
				// If parsing fails, show-search is forced to false, while ismobilenews keeps
				// whatever value was read before the failure.
				try{
					if(StringUtils.isNotBlank(extraprop)){
						JSONObject json=new JSONObject(extraprop);
						if(json.has("show-search")){
							newsShowSearch=json.getBoolean("show-search");
						}
						if(json.has("ismobilenews")){
							isMobileNews=json.getBoolean("ismobilenews");
						}
					}			
				}catch (JSONException ex) {	
					newsShowSearch=false;
				}
				intent.putExtra("showsearch", newsShowSearch);
				intent.putExtra("ismobilenews", isMobileNews);
				intent.setClass(getActivity(), SYNewsActivity.class);
				break;
			case 2:// 视频 以及搜索
				boolean videoShowSearch=false;
				try{
					if(StringUtils.isNotBlank(extraprop)){
						JSONObject json=new JSONObject(extraprop);
						if(json.has("show-search")){
							videoShowSearch=json.getBoolean("show-search");
						}
					}			
				}catch (JSONException ex) {	
					
				}
				intent.putExtra("showsearch", videoShowSearch);
				intent.setClass(getActivity(), SYVideoActivity.class);
				break;
			case 3:// 专家在线
				// Without a network connection a toast is shown and the method returns before any
				// activity starts.
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(
							getActivity(), "network_not_hint"));
					return;
				}
				intent.setClass(getActivity(), SYExperts.class);
				break;
			case 4:
				// 政务大厅
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(
							getActivity(), "network_not_hint"));
					return;
				}
				intent.setClass(getActivity(), SYBusiness.class);
				break;
			// Types 12 and 5 both open SYAppCountrySide.
			case 12:
				// 应用下乡
				intent.setClass(getActivity(), SYAppCountrySide.class);
				break;
			case 5: // 政务超市
				intent.setClass(getActivity(), SYAppCountrySide.class);
				break;
			case 41:// 法制在线
				intent.setClass(getActivity(), SYCommunist.class);
				break;
			case 42:// 民情调研
				if (!isNetWork()) {
					showMessage(ResourceUtils.getStringId(
							getActivity(), "network_not_hint"));
					return;
				}
				// Test users get the permission toast, and the intent is cleared so nothing
				// starts.
				if (!isTest) {
					intent.setClass(getActivity(), SYSurvey.class);
				} else {
					// 提示信息
					showMessage(ResourceUtils.getStringId(
							getActivity(), "userpower_hint"));
					intent = null;
				}
				break;
			case 61:// 党员学习
				intent.setClass(getActivity(), SYCommunistNews.class);
				break;
			case 71:  //我爱我党
				intent.setClass(getActivity(), SYNewguidance.class);
				break;
			case 72:// 问政吧
				boolean showList=false;
				int tempMenuId=0;
				try{
					// For example, {"show-list":false,"menu-id":9} opens SYFeedback with its
					// "menuid" extra replaced by 9; with show-list true, SYFeedBackList opens and
					// menu-id is ignored.
					if(StringUtils.isNotBlank(extraprop)){
						JSONObject json=new JSONObject(extraprop);
						if(json.has("show-list")){
							showList=json.getBoolean("show-list");
						}
						if(json.has("menu-id")){
							tempMenuId=json.getInt("menu-id");
						}
					}
				}catch (JSONException ex) {	
					showList=false;
				}
				
				if (!isTest) {
					// 问政吧
					if(showList){
						intent.setClass(getActivity(), SYFeedBackList.class);
					}else{
						if(tempMenuId>0){
							intent.putExtra("menuid", tempMenuId);
						}
						intent.setClass(getActivity(), SYFeedback.class);
					}
				} else {
					showMessage(ResourceUtils.getStringId(
							getActivity(), "userpower_hint"));
					intent = null;
				}
				break;
			case 51:
				// 通过菜单的url跳转到浏览器页面
				String requestUrl=item.requestUrl;//菜单的url
				// A menu item without a request URL shows a toast instead of opening the browser.
				if (StringUtils.isBlank(requestUrl)) {
					showMessage("未配置请求参数.");
					intent = null;
				} else {
					intent.putExtra("url", requestUrl);
					intent.putExtra("type", 1);
					intent.setClass(getActivity(),
							BrowserActivity.class);
				}
				break;
			case 80:
				intent.setClass(getActivity(), SYRecommend.class);
				break;
			case 96:
				intent.setClass(getActivity(),
						SYCountrysideBusiness.class);
				break;
			// Any other menu type shows the unfinished-module toast and opens nothing.
			default:
				// 未完成的模块
				showMessage(ResourceUtils.getStringId(
						getActivity(), "unfinished_hint"));
				intent = null;
				break;
			}
		}
		// A null intent means one of the branches has already shown a message.
		if(intent != null) {
			getActivity().startActivity(intent);
		}
	}
	/**
	 * 图片首次显示时淡入
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized static list shared by every listener; it gains each new URI and is never
		 * emptied.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// A URI fades in for 500 ms only the first time it loads; later loads of the same
				// URI show the image without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/********************************** 获取菜单相关 end *************************************/
}
