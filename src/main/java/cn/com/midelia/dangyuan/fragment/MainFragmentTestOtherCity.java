/*
 * Builds a swipeable home screen of up to three tabs: a province-centre page, an optional page for
 * one city and an optional county page. Each page is a View built up front and kept in mViewList,
 * which MyViewAdapter serves to the ViewPager. onCreateView clears the list, and initView appends
 * pages in a fixed order (province, city, county), attaches the adapter and wires the tab labels
 * to page indices. onCreateView then picks the starting page. The city and county choice comes
 * from mCityid, isCountrySeat and mCityItem set by the constructors, falling back to
 * ManageConfig's global cityId, and each page change recolors the tab labels.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.view.MainProvinceCentreViewTwo;
import cn.com.midelia.dangyuan.view.OtherCityView;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentTestOtherCity extends BaseFragmentSnd{

	private ViewPager mViewPager;
	private View mView;
	private TextView province_lable;		//省中心 标签
	private TextView city_lable;			//如市 标签
	private TextView quxian_lable;			//区县 标签
	private TextView line;					//标签下面的指示线
	
	private int offset = 0;   				//左移的完整偏移量
	private int initOffset = 0;   			//左移的初始偏移量
	/**
	 * Starts as the globally configured city, and only the two constructors that take a city id
	 * overwrite it; a value of -1 makes initCityLayout fall back to the global id again.
	 */
	private int mCityid = ManageConfig.getInstance().cityId;
	private int mQuxianid = -1;
	private List<View> mViewList = new ArrayList<View>();	
	/**
	 * When true, mCityItem must be non-null because initCountrySeat reads its cityId and cityName;
	 * only the three-argument constructor sets both.
	 */
	private boolean isCountrySeat = false; /// 是不是镇县
	private String countrySeatName = "";
	/**
	 * Rebuilt from the database by initCountrySeatList each time the view is created.
	 */
	private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
	private CityItem mCityItem = null;
	/**
	 * Menu entries for the province-centre grid; the no-argument constructor leaves this null, and
	 * the three-argument one copies the global array from ManageConfig.
	 */
	private MainMenuItemProtocol[] mainMenuItemProtocols;
	
	public MainFragmentTestOtherCity(){
	}
	
	public MainFragmentTestOtherCity(int cityid,boolean quxian,CityItem qxItem){
		mainMenuItemProtocols = ManageConfig.getInstance().mainMenuItemProtocols;
		mCityid = cityid;
		isCountrySeat = quxian;
		mCityItem = qxItem;
	}
	
	public MainFragmentTestOtherCity(MainMenuItemProtocol[] mainmenuItem) {
		mainMenuItemProtocols = mainmenuItem;
	}

	public MainFragmentTestOtherCity(MainMenuItemProtocol[] mainmenuItem, int mCityId) {
		mainMenuItemProtocols = mainmenuItem;
		mCityid = mCityId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		//LayoutInflater : 将布局文件中代码，创建成为对象
		mView = inflater.inflate(R.layout.main_center_snd,null);
		// The list is a field that outlives the view, so without clearing it a recreated view
		// would append a second set of pages after the old ones.
		mViewList.clear();
		initView();
		
		System.out.println("手机号对应的城市====>" + mCityid);
		//246 为邵阳
		if(mCityid ==-1||mCityid==246){
			mViewPager.setCurrentItem(1);
		}else {
			if(isCountrySeat){
				mViewPager.setCurrentItem(mViewList.size()-1);
			}else{
			mViewPager.setCurrentItem(1);
			
			}
		}
		return mView;
	}
	
	public void onStart() {
		super.onStart();
	};
	
	public void onResume() {
		super.onResume();
	};
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	};
	
	private void initView(){
		mViewPager = (ViewPager) mView.findViewById(R.id.id_viewpager); //管理器对象
		mViewPager.removeAllViews();
		province_lable = (TextView) mView.findViewById(R.id.main_province);
		city_lable = (TextView) mView.findViewById(R.id.main_city);
		quxian_lable = (TextView) mView.findViewById(R.id.main_quxian);
		
		province_lable.setText("省中心");
		city_lable.setText("邵阳市");
		
		// Order matters: pages are appended province, then city, then county, so the province page
		// is index 0 and the county page is last; when initCityLayout adds no page, the county
		// page lands at index 1.
		initProvinceCenter();
		initCityLayout();
		
		initCountrySeat();
		
		//省中心点击监听
		province_lable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
			
		//如市点击监听
		city_lable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		
		//镇县点击监听
		quxian_lable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
		
		
		// The adapter is attached only after every page is in mViewList, because it reads the list
		// directly for its count and its items.
		mViewPager.setAdapter(new MyViewAdapter()); 
		//给mViewPager对象设置监听器
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			@Override
			public void onPageSelected(int index) {
				// Only the selected index matters here; the scroll callbacks below are left empty.
				changeLableColor(index);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});		
	}
	
	
	private void initCountrySeat() {
		// The county list for mCityid is always refreshed, even when no county page is shown.
		initCountrySeatList();
		
		if(isCountrySeat){
			// The county page is keyed by mCityItem's cityId, and the third tab shows its name and
			// becomes visible.
			mViewList.add(new OtherCityView(getActivity(),mCityItem.cityId,"湘西").onCreate());
			quxian_lable.setText(mCityItem.cityName);
			quxian_lable.setVisibility(View.VISIBLE);
			
			// This runs before initView attaches the adapter; onCreateView selects the start page
			// again after the adapter is in place.
			mViewPager.setCurrentItem(2);
			
		}
	}

	private void initSlipLine(View view){
		line = (TextView) view.findViewById(R.id.slip_line);
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay(); //获取屏幕分辨率工具
		int screenW = mDisplay.getWidth(); 		//获取分辨率宽度
		int width = screenW/5;
		int tmp2 = screenW/4 ;//总空间
		
		initOffset = tmp2 - width/2; //第一次位移	
		line.setWidth(width);
		//指示线宽度为 width，高度为 2，左边距为初始偏移量
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, 2);    
		lp1.setMargins(initOffset, 0, 0, 0);
		line.setLayoutParams(lp1);
		offset = tmp2 * 3 - initOffset - width/2;  //第二次位移 偏移量  减去第一次的结果

	}
	
	private void setLineTranslate(int index) {
		TranslateAnimation animation = null;
		switch(index) {
		case 0: ///切换到左边第一个页面
			animation = new TranslateAnimation(offset, 0, 0, 0);
			 ///改变颜色字体显示
			province_lable.setTextColor(getResources().getColor(R.color.myred));
			city_lable.setTextColor(getResources().getColor(R.color.myblack));
			break;
		
		case 1: ///切换到第二个页面(ViewParger机制)
			animation = new TranslateAnimation(initOffset, offset, 0, 0);
			 ///改变颜色字体显示
			province_lable.setTextColor(getResources().getColor(R.color.myblack));
			city_lable.setTextColor(getResources().getColor(R.color.myred));
			break;
			
		}

		animation.setFillAfter(true); //true表示图片停在移动后位置
		animation.setDuration(500);    //设置动画持续时间
		line.startAnimation(animation); //启动动画	
	}
	
	private void changeLableColor(int index){
		
			// Exactly one label turns red, the one matching the selected index; an index outside
			// 0..2 leaves the colors unchanged.
			switch (index) {
			case 0: ///切换到左边第一个页面
				 ///改变颜色字体显示
				province_lable.setTextColor(getResources().getColor(R.color.myred));
				city_lable.setTextColor(getResources().getColor(R.color.myblack));
				quxian_lable.setTextColor(getResources().getColor(R.color.myblack));
				break;
				
			case 1: ///切换到第二个页面(ViewParger机制)
				 ///改变颜色字体显示
				province_lable.setTextColor(getResources().getColor(R.color.myblack));
				city_lable.setTextColor(getResources().getColor(R.color.myred));
				quxian_lable.setTextColor(getResources().getColor(R.color.myblack));
				break;
				
			case 2:
				province_lable.setTextColor(getResources().getColor(R.color.myblack));
				city_lable.setTextColor(getResources().getColor(R.color.myblack));
				quxian_lable.setTextColor(getResources().getColor(R.color.myred));
				break;
				
			}
		
		
	}
	private void initCityLayout() {
		//取出存放的控件
		ViewGroup single_lable_table = (ViewGroup) mView.findViewById(R.id.single_lable);
		ViewGroup two_lable_table = (ViewGroup) mView.findViewById(R.id.two_lable);
		
		//隐藏如市和区县标签
		single_lable_table.setVisibility(View.GONE);
		two_lable_table.setVisibility(View.GONE);
		
		// An explicit mCityid wins, and -1 falls back to the global configured city. For example,
		// mCityid = -1 with global id 272 selects the 272 case.
		int cityId_ = ManageConfig.getInstance().cityId;
		if(mCityid!=-1){
			cityId_ = mCityid;
		}
		System.out.println("MainFragmentTest--->mCityid = "+mCityid+"cityId = "+cityId_);
		// Each listed id sets the city tab text and appends one OtherCityView for that id. Id 246
		// instead shows the single-label table and adds no page. Any other id adds nothing and
		// keeps the tab text set in initView.
		switch(cityId_) {
			case 246: ///邵阳
				//显示如市标签
				single_lable_table.setVisibility(View.VISIBLE);
				two_lable_table.setVisibility(View.GONE);
				
				break;
		case 2:
			// 长沙
			city_lable.setText("长沙");
			mViewList.add(new OtherCityView(getActivity(),2,"长沙").onCreate());
			break;
		case 6:
			// 湘潭
			city_lable.setText("湘潭");
			mViewList.add(new OtherCityView(getActivity(),6,"湘潭").onCreate());
			break;
		case 63:
			// 湘西
			city_lable.setText("湘西");
			mViewList.add(new OtherCityView(getActivity(),63,"湘西").onCreate());
			break;
		case 267:
			// 岳阳
			city_lable.setText("岳阳");
			mViewList.add(new OtherCityView(getActivity(),267,"岳阳").onCreate());
			break;
		case 268:
			// 株洲
			city_lable.setText("株洲");
			mViewList.add(new OtherCityView(getActivity(),268,"株洲").onCreate());
			break;
		case 269:
			// 衡阳
			city_lable.setText("衡阳");
			mViewList.add(new OtherCityView(getActivity(),269,"衡阳").onCreate());
			break;
		case 270:
			// 郴州
			city_lable.setText("郴州");
			mViewList.add(new OtherCityView(getActivity(),270,"郴州").onCreate());
			break;
		case 271:
			// 常德
			city_lable.setText("常德");
			mViewList.add(new OtherCityView(getActivity(),271,"常德").onCreate());
			break;
		case 272:
			// 益阳
			city_lable.setText("益阳");
			mViewList.add(new OtherCityView(getActivity(),272,"益阳").onCreate());
			break;
		case 273:
			// 娄底
			city_lable.setText("娄底");
			mViewList.add(new OtherCityView(getActivity(),273,"娄底").onCreate());
			break;
		case 276:
			// 张家界
			city_lable.setText("张家界");
			mViewList.add(new OtherCityView(getActivity(),276,"张家界").onCreate());
			break;
		case 277:
			// 怀化
			city_lable.setText("怀化");
			mViewList.add(new OtherCityView(getActivity(),277,"怀化").onCreate());
			break;
		case 278:
			// 永州
			city_lable.setText("永州");
			mViewList.add(new OtherCityView(getActivity(),278,"永州").onCreate());
			break;
		}
		
	}

	/*省中心页面*/
	private void initProvinceCenter() {
		// Appended first, so this page is always index 0; it is built from the menu entries given
		// to the constructor.
		mViewList.add(new MainProvinceCentreViewTwo(getActivity(),mainMenuItemProtocols).onCreate());
	}
	
	
	

	private class MyViewAdapter extends PagerAdapter { ///设置适配器这里
		
		/**
		 * The page count follows mViewList, so the list must be filled before the adapter is
		 * attached.
		 */
		public int getCount() {
			return mViewList.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page View itself is returned as the item key, so a plain identity check matches
			// them.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup x, int y, Object obj) {  
			x.removeView((View) obj);  
		}
		
		
		public Object instantiateItem(ViewGroup x, int y) {
			// Pages are created once in initView and only attached here; destroyItem detaches
			// them, and the same View objects are added again when the pager needs them.
			x.addView(mViewList.get(y));
			return mViewList.get(y);
		}

		@Override
		public int getItemPosition(Object item) {
			// The inherited default reports POSITION_UNCHANGED, so pages already shown keep their
			// positions when the adapter is notified of changes.
			return super.getItemPosition(item);
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
	};
	
	public boolean onBackPressed() {
		return false;
	};
	
	private void initCountrySeatList(){
		cityItems.clear();
		// A null lookup result leaves items empty, so no county entries are added.
		CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(mCityid);
		CountrySeatItemProtocol[] items = new CountrySeatItemProtocol[0];
		if(countrySeatResultProtocol!=null){
			items = countrySeatResultProtocol.getCountySeatItemProtocols(); /// 返回来县名字列表
		}
			for(int k=0;k<items.length;k++){
				// The county seat id fills both id arguments. Each id is also added to
				// ManageConfig's shared countryseat collection, which this method does not clear,
				// unlike cityItems.
				CityItem cityItem = new CityItem(items[k].getCountySeatId(), items[k].getCountySeatId(), items[k].getCountySeatName(), "", -1);
				ManageConfig.getInstance().countryseat.add(cityItem.cityId);
				cityItems.add(cityItem);
			}

	}
	
	private void clearFragmentStack() {
		while(getFragmentManager().getBackStackEntryCount() > 1) {
			getFragmentManager().popBackStack();
		}
	}

    class NoScrollViewPager extends ViewPager {
        public NoScrollViewPager(Context context) {
            super(context);
        }

        public NoScrollViewPager(Context context, AttributeSet attrs) {
            super(context);
        }

        @Override
        public void scrollTo(int x, int y) {
            super.scrollTo(x,y);
        }

        public boolean noScroll = false;

        public void setNoScroll(boolean noScroll) {
            
        }

        @Override
        public boolean onTouchEvent(MotionEvent arg0) {  
            if (noScroll)  
                return false;  
            else  
                return super.onTouchEvent(arg0);  
        }  

    }

}
