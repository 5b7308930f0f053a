/*
 * Shows a book-house screen as a ViewPager of nine-cover grids, where tapping a cover opens
 * BookDetailActivity for that book. The book type comes from the int constructor and is kept
 * across recreation through the saved state. In onActivityCreated it selects one of six hard-coded
 * lists, and fillviewpager turns that list into a single page through getNine. A broadcast
 * receiver, registered at the same point and unregistered in onDestroy, can later replace the
 * pages with grids cut from a separate fixed list, nine entries per page. adapterList is the
 * shared state: both paths fill it, and the pager adapter is built over it.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.BookDetailActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.RandomHouseEntity;
import cn.com.midelia.dangyuan.slidingmenu.adapter.MyViewPagerAdapter;
import cn.com.midelia.dangyuan.utils.Network;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class BookHouseFragment extends BaseFragmentSnd{

	/**
	 * Shared display options that show the default menu drawable while loading, for an empty URI
	 * and on failure, and cache each image in memory and on disk.
	 */
	private static DisplayImageOptions syMenuOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.sy_menu_default)
			.showImageForEmptyUri(R.drawable.sy_menu_default)
			.showImageOnFail(R.drawable.sy_menu_default).cacheInMemory(true)
			.cacheOnDisc(true).build();
	private ViewPager bookhouseViewPager ;
	/**
	 * Page views in pager order. fillviewpager fills it and the pager adapter is built over it;
	 * the receiver later clears it and refills it.
	 */
	private ArrayList<View> adapterList = new ArrayList<View>();
	private MyViewPagerAdapter myviewpagerAdapter ;
	/**
	 * Entries the receiver splits into pages. Each broadcast clears and refills it, so repeated
	 * broadcasts never stack entries.
	 */
	private ArrayList<RandomHouseEntity> AllList = new ArrayList<RandomHouseEntity>();
	/**
	 * Number of pages the receiver builds from AllList, worked out on each broadcast.
	 */
	private int acitivitySize;
	/**
	 * Scratch list holding one page's entries in the receiver, cleared before each page. Reusing
	 * it is harmless because getNine passes the URLs and entities on to image requests and click
	 * listeners at once and keeps no reference to the list itself.
	 */
	private ArrayList<RandomHouseEntity> tempList = new ArrayList<RandomHouseEntity>();
	private ArrayList<RandomHouseEntity> firstlist = new ArrayList<RandomHouseEntity>();
	private ArrayList<RandomHouseEntity> secondList = new ArrayList<RandomHouseEntity>();
	/**
	 * Book category from 1 to 6 that picks the list fillviewpager shows. The no-arg constructor
	 * leaves it at -1, and -1 or any other value outside 1 to 6 adds no page at all.
	 */
	private int type = -1;
	private ArrayList<RandomHouseEntity> dbList = new ArrayList<RandomHouseEntity>();
	private ArrayList<RandomHouseEntity> amList = new ArrayList<RandomHouseEntity>();
	private ArrayList<RandomHouseEntity> mhList = new ArrayList<RandomHouseEntity>();
	private ArrayList<RandomHouseEntity> sseList = new ArrayList<RandomHouseEntity>();
	private ArrayList<RandomHouseEntity> tlsList = new ArrayList<RandomHouseEntity>();
	private ArrayList<RandomHouseEntity> cffList = new ArrayList<RandomHouseEntity>();
	/**
	 * Lets the system recreate the fragment without arguments. type then stays -1 unless onCreate
	 * restores it from saved state.
	 */
	public BookHouseFragment() {
	}

	/**
	 * Sets the category before any lifecycle call, so fillviewpager sees it when the view is
	 * built.
	 */
	public BookHouseFragment(int i) {
		super();
		type = i;
		Log.i("type", "获取到当前的booktype是["+type+"]");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "type" so that onCreate can read it back after the fragment is recreated
		// through the no-arg constructor.
		outState.putInt("type", type);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the current value when the key is absent.
			type = savedInstanceState.getInt("type", type);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's parent-dependent layout attributes are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_randomhouse, null);
		TextView tv_version_title = (TextView) view
				.findViewById(R.id.tv_version_title_);
		tv_version_title.setText("党员书屋");
		Log.i("54321", "==============BookHouseFragment=====onCreateView=TextView========");
		TextView backBtn = (TextView) view.findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Goes back by popping the activity's support fragment back stack, not by
				// finishing the activity.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up here because getView only returns the view once onCreateView has finished.
		bookhouseViewPager = (ViewPager)getView().findViewById(R.id.randomhouseViewpager);
		// A view rebuilt from the back stack fills the lists and the pages from empty again.
		dbList.clear();
		amList.clear();
		mhList.clear();
		sseList.clear();
		tlsList.clear();
		cffList.clear();
		adapterList.clear();
		
		//根据不同类型的书来进行装填对应的type数据
		dbList.add(new RandomHouseEntity("10000035960737", "http://pic.tyread.com:8082/content_T19RETBXKg1RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("10000036651626", "http://pic.tyread.com:8082/content_T1ftJTBCEg1RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("10000036651647", "http://pic.tyread.com:8082/content_T1zaJTB4Wg1RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("10000036651713", "http://pic.tyread.com:8082/content_T1Mt_TBvhX1RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("10000040643970", "http://pic.tyread.com:8082/content_T1StETB4Cj1RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("100000154713281", "http://pic.tyread.com:8082/content_T1VyETBmA51RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("100000154713260", "http://pic.tyread.com:8082/content_T11aETBmA51RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("100000156812158", "http://pic.tyread.com:8082/content_T1ttJTB_WT1RyoIntQ_550x600.jpg"));
		dbList.add(new RandomHouseEntity("100000156812100", "http://pic.tyread.com:8082/content_T1jaKTBbhs1RyoIntQ_550x600.jpg"));
		
		
		amList.add(new RandomHouseEntity("10000035700992", "http://pic.tyread.com:8082/content_T10RJTByxg1RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000215764239", "http://pic.tyread.com:8082/content_T1hadTBXW51RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000215764253", "http://pic.tyread.com:8082/content_T1VydTBjYm1RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000215764234", "http://pic.tyread.com:8082/content_T1URdTB5L51RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000215764249", "http://pic.tyread.com:8082/content_T1IRdTBbKm1RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000215764251", "http://pic.tyread.com:8082/content_T11adTBsCm1RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000221399437", "http://pic.tyread.com:8082/content_T1TRYTB7Wj1RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000224591065", "http://pic.tyread.com:8082/content_T1sahTBvbj1RyoIntQ_550x600.jpg"));
		amList.add(new RandomHouseEntity("100000225616256", "http://pic.tyread.com:8082/content_T1QRKTBKJQ1RyoIntQ_550x600.jpg"));
		
		mhList.add(new RandomHouseEntity("10000033613499", "http://pic.tyread.com:8082/content_T1xyETB_b_1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000033613549", "http://pic.tyread.com:8082/content_T11yETB_b_1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000037406242", "http://pic.tyread.com:8082/content_T1ftJTBmCg1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000035962037", "http://pic.tyread.com:8082/content_T1HyJTBXYg1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000035962281", "http://pic.tyread.com:8082/content_T1gaJTBXDg1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000035962334", "http://pic.tyread.com:8082/content_T1oyhTBjV_1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000035962388", "http://pic.tyread.com:8082/content_T17thTBjV_1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000035962441", "http://pic.tyread.com:8082/content_T1JRxTBjV_1RyoIntQ_550x600.jpg"));
		mhList.add(new RandomHouseEntity("10000037406134", "http://pic.tyread.com:8082/content_T1IyJTBmCg1RyoIntQ_550x600.jpg"));
		
		sseList.add(new RandomHouseEntity("10000035960834", "http://pic.tyread.com:8082/content_T1fRETBXCg1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000035961137", "http://pic.tyread.com:8082/content_T1kRETBXCg1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000035961351", "http://pic.tyread.com:8082/content_T1gRETBXYg1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000036652788", "http://pic.tyread.com:8082/content_T1gtETBCJg1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000035495182", "http://pic.tyread.com:8082/content_T1eRETBbb_1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000035700842", "http://pic.tyread.com:8082/content_T1wtJTByxg1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000035286411", "http://pic.tyread.com:8082/content_T1oyxTBgb_1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000037420808", "http://pic.tyread.com:8082/content_T1ttETBmWg1RyoIntQ_550x600.jpg"));
		sseList.add(new RandomHouseEntity("10000037531024", "http://pic.tyread.com:8082/content_T1laJTBvKg1RyoIntQ_550x600.jpg"));
		
		tlsList.add(new RandomHouseEntity("10000035960388", "http://pic.tyread.com:8082/content_T1caJTBXDg1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("10000037421963", "http://pic.tyread.com:8082/content_T1GtJTBmLg1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("10000037536907", "http://pic.tyread.com:8082/content_T1RyJTBvAg1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("10000039294262", "http://pic.tyread.com:8082/content_T13tETByxj1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("10000040189014", "http://pic.tyread.com:8082/content_T1eyETBXEj1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("10000041587824", "http://pic.tyread.com:8082/content_T11aJTBCbj1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("10000039294241", "http://pic.tyread.com:8082/content_T1ItETByxj1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("100000215764355", "http://pic.tyread.com:8082/content_T1QtZTB7xK1RyoIntQ_550x600.jpg"));
		tlsList.add(new RandomHouseEntity("100000215764373", "http://pic.tyread.com:8082/content_T1BydTBTZ51RyoIntQ_550x600.jpg"));
		
		cffList.add(new RandomHouseEntity("10000034216296", "http://pic.tyread.com:8082/content_T1BRJTBjY_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000034216327", "http://pic.tyread.com:8082/content_T1uRJTBjY_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000033633461", "http://pic.tyread.com:8082/content_T10RJTBQJ_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000034215059", "http://pic.tyread.com:8082/content_T1HRETBjC_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000034218415", "http://pic.tyread.com:8082/content_T1yRETBjK_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000034214008", "http://pic.tyread.com:8082/content_T1StJTBjD_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000034214201", "http://pic.tyread.com:8082/content_T1HRJTBjD_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000034202259", "http://pic.tyread.com:8082/content_T1taETBjZ_1RyoIntQ_550x600.jpg"));
		cffList.add(new RandomHouseEntity("10000033628258", "http://pic.tyread.com:8082/content_T1PaETBQE_1RyoIntQ_550x600.jpg"));
		
		// Runs only after all six lists are filled, because it reads whichever list type selects.
		fillviewpager();
		//注册广播
		registerRandomHouseReceiver();
	}
	
	private void fillviewpager(){
		// At most one page is added here. For type 1, dbList's nine entries become one grid, so
		// the pager has exactly one page.
		if(type == 1){
			Log.i("type", "获取到的数据dbList为："+dbList.size());
			adapterList.add(getNine(dbList));
		}else if(type == 2){
			adapterList.add(getNine(amList));
		}else if(type == 3){
			adapterList.add(getNine(mhList));
		}else if(type == 4){
			adapterList.add(getNine(sseList));
		}else if(type == 5){
			adapterList.add(getNine(tlsList));
		}else if(type == 6){
			adapterList.add(getNine(cffList));
		}
			Log.i("type", "获取当前的adapterList的个数为：["+adapterList.size()+"]");
		// A new adapter is built over adapterList on each call, so a rebuilt view gets a fresh
		// adapter.
		myviewpagerAdapter = new MyViewPagerAdapter(adapterList);
		bookhouseViewPager.setAdapter(myviewpagerAdapter);
		// Opens on the first page.
		bookhouseViewPager.setCurrentItem(0);
		bookhouseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Shows a toast each time a different page is selected.
				Toast.makeText(getActivity(), "viewpager改变了自己的Item", 3000).show();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	@Override
	public void onDestroy() {
		// The receiver is unregistered only here, so it stays registered for the fragment's whole
		// life, not just while its view exists.
		super.onDestroy();
		//反注册广播
		unregisterRandomHouseReceiver();
	}
	
	/**
	 * 获取一个九宫格的布局
	 * @param list 九宫格填充的数据
	 * @return 九宫格视图，数据为空时返回提示文字
	 */
	private View getNine(ArrayList<RandomHouseEntity> list){
		View nineView;
		// An empty list gets a plain TextView saying nothing is there yet, in place of the grid
		// layout.
		if(list.size() == 0){
			TextView textView = new TextView(getActivity());
			textView.setText("当前没有任何内容，请等待");
			nineView = textView;
		}else{
			// A non-empty list must hold at least nine entries, because indices 0 to 8 are read.
			// Entries past the ninth are ignored.
			nineView = LayoutInflater.from(getActivity()).inflate(R.layout.bookhouse, null);
			ImageView bookhouse1 = (ImageView)nineView.findViewById(R.id.bookhouse1);
			ImageView bookhouse2 = (ImageView)nineView.findViewById(R.id.bookhouse2);
			ImageView bookhouse3 = (ImageView)nineView.findViewById(R.id.bookhouse3);
			ImageView bookhouse4 = (ImageView)nineView.findViewById(R.id.bookhouse4);
			ImageView bookhouse5 = (ImageView)nineView.findViewById(R.id.bookhouse5);
			ImageView bookhouse6 = (ImageView)nineView.findViewById(R.id.bookhouse6);
			ImageView bookhouse7 = (ImageView)nineView.findViewById(R.id.bookhouse7);
			ImageView bookhouse8 = (ImageView)nineView.findViewById(R.id.bookhouse8);
			ImageView bookhouse9 = (ImageView)nineView.findViewById(R.id.bookhouse9);
			// Only the first cover has a listener, and it toasts a network warning if that image
			// fails to load.
			ImageLoader.getInstance().displayImage(list.get(0).getBookImageUrl(), bookhouse1, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					Toast.makeText(getActivity(), "图片加载失败,请检查网络!", 3000).show();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			// The other eight covers load with the loader's default options and report no
			// failures.
			ImageLoader.getInstance().displayImage(list.get(1).getBookImageUrl(), bookhouse2);
			ImageLoader.getInstance().displayImage(list.get(2).getBookImageUrl(), bookhouse3);
			ImageLoader.getInstance().displayImage(list.get(3).getBookImageUrl(), bookhouse4);
			ImageLoader.getInstance().displayImage(list.get(4).getBookImageUrl(), bookhouse5);
			ImageLoader.getInstance().displayImage(list.get(5).getBookImageUrl(), bookhouse6);
			ImageLoader.getInstance().displayImage(list.get(6).getBookImageUrl(), bookhouse7);
			ImageLoader.getInstance().displayImage(list.get(7).getBookImageUrl(), bookhouse8);
			ImageLoader.getInstance().displayImage(list.get(8).getBookImageUrl(), bookhouse9);
			
			/** 构造后给对应的书图标设置 mOnClickListener 拿到每本书的存储下来的url 进行传递 **/
			MyOnClickListener monclClickListener1 = new MyOnClickListener(list.get(0));
			MyOnClickListener monclClickListener2 = new MyOnClickListener(list.get(1));
			MyOnClickListener monclClickListener3 = new MyOnClickListener(list.get(2));
			MyOnClickListener monclClickListener4 = new MyOnClickListener(list.get(3));
			MyOnClickListener monclClickListener5 = new MyOnClickListener(list.get(4));
			MyOnClickListener monclClickListener6 = new MyOnClickListener(list.get(5));
			MyOnClickListener monclClickListener7 = new MyOnClickListener(list.get(6));
			MyOnClickListener monclClickListener8 = new MyOnClickListener(list.get(7));
			MyOnClickListener monclClickListener9 = new MyOnClickListener(list.get(8));
			// Each cover gets its own listener bound to the entry at the same index, so cover n
			// opens entry n-1.
			bookhouse1.setOnClickListener(monclClickListener1);
			bookhouse2.setOnClickListener(monclClickListener2);
			bookhouse3.setOnClickListener(monclClickListener3);
			bookhouse4.setOnClickListener(monclClickListener4);
			bookhouse5.setOnClickListener(monclClickListener5);
			bookhouse6.setOnClickListener(monclClickListener6);
			bookhouse7.setOnClickListener(monclClickListener7);
			bookhouse8.setOnClickListener(monclClickListener8);
			bookhouse9.setOnClickListener(monclClickListener9);
		}
		return nineView;
	}
	
	/**
	 * 注册广播
	 */
	private void registerRandomHouseReceiver(){
		try{
			// Listens for the "cn.com.midelia.randomHouse.result" action. Any exception is
			// swallowed, so a failed registration does not stop onActivityCreated.
			getActivity().registerReceiver(randomHouseReceiver, new IntentFilter("cn.com.midelia.randomHouse.result"));
		}catch(Exception e ){
			
		}
	}
	
	/**
	 * 反注册广播
	 */
	private void unregisterRandomHouseReceiver(){
		try{
			// Any exception is swallowed, including the IllegalArgumentException Android throws
			// for a receiver that is not registered.
			getActivity().unregisterReceiver(randomHouseReceiver);
		}catch(Exception e ){
			
		}
	}
	
	/**
	 * 添加List数据后 的广播成功接受
	 */
	private BroadcastReceiver randomHouseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts from empty so that each broadcast builds its pages from the same eighteen
			// entries.
			AllList.clear();
			// All eighteen entries share one book id and differ only in image URL, so every cover
			// on these pages opens the same book.
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/2.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/3.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/4.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/5.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/6.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/2.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/3.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/4.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/5.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/1.jpg"));
			AllList.add(new RandomHouseEntity("100000224903104", "http://203.0.113.10:8080/dyext-mng/s/uploads/city/6.jpg"));
			Log.i("bookhouse", "添加数据成功，添加的数据个数为"+AllList.size()+"准备开始拆分数据了");
			// Nine entries or fewer fit on one page. An empty list would also give one page, which
			// getNine shows as the placeholder text.
			if(AllList.size() <= 9){
				acitivitySize = 1;
			}else{
				// Worked example: the 18 entries above give 2 pages. Page i takes entries i*9 to
				// i*9+8, and any index past the end is skipped.
				acitivitySize	=	(AllList.size() + 8)/9;
			}
			
			/** 刷新 Adapter 的集合数据 **/
			adapterList.clear();
			//往viewpager 加单页面数据，九个
			for(int i=0;i<acitivitySize;i++){
				// Cleared before each page, so a page never carries entries over from the one
				// before.
				tempList.clear();
				//如果总数据的大小小于9 全部展示出来
				if(AllList.size() <= 9){
					// With nine entries or fewer, the single page takes all of them in order.
					for(int j=0;j< AllList.size();j++){
						tempList.add(AllList.get(j));
					}
				}else{
					for(int j=0;j<9;j++){
						// Bounds check that stops the last page from reading past the end of
						// AllList.
						if(i*9 + j < AllList.size()){
							tempList.add(AllList.get(i*9+j));
						}
					}
				}
				Log.i("bookhouse", "第"+(i+1)+"次拆分的数据个数为为："+tempList.size());
				// getNine reads tempList right away, so the next iteration's clear does not change
				// this page.
				adapterList.add(getNine(tempList));
			}
			
			/** 为 adapter 刷新数据 **/
			if(myviewpagerAdapter != null){
				// Skipped when fillviewpager has not yet built the adapter. In that case
				// adapterList is refilled, but no refresh is requested.
				myviewpagerAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public boolean onBackPressed() {
		// Always answers false to the base class's back-press query.
		return false;
	}
	
	/**
	 * Click handler bound to one book entry. It opens the detail screen for that entry only when a
	 * network is available.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private RandomHouseEntity entity;
		public MyOnClickListener(RandomHouseEntity entity) {
			super();
			this.entity = entity;
		}
		
		@Override
		public void onClick(View v) {
			// The result of Network.checkNetWork decides between opening the detail screen and
			// showing a warning.
			Boolean b = Network.checkNetWork(getActivity());
			if(b){
				String id = entity.getBookId();
				// The detail activity asks the book site for the id once it listens for the reply.
				Intent intent = new Intent(getActivity(),BookDetailActivity.class);
				// The detail activity receives the book id under "bookid" and the cover URL under
				// "bookurl".
				intent.putExtra("bookid", id);
				intent.putExtra("bookurl", entity.getBookImageUrl());
				getActivity().startActivity(intent);
			}else{
				// With no network, the user gets only a toast and stays on this screen.
				Toast.makeText(BookHouseFragment.this.getActivity(), "当前没有网络，请检查网络连接!", 3000).show();
			}
		}
		
	}
}
