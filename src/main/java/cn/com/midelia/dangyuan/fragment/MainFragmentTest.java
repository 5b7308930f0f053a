/*
 * Builds a swipeable area of up to three prebuilt pages: a province centre page, a city page and,
 * when a county item is supplied, a county page. Three labels above the ViewPager switch between
 * them. onCreateView clears the page list, and initView fills it in a fixed order (province, city,
 * county) and attaches MyViewAdapter. A starting page is then chosen from the city id and the
 * county flag. Page changes recolour the labels so the selected one is red. County entries for the
 * city are also loaded from the local DB, and each county id is added to ManageConfig's
 * countryseat collection.
 */
package cn.com.midelia.dangyuan.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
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

public class MainFragmentTest extends BaseFragmentSnd {

    public int setCurrentItem;
    private View mView;

    /**
     * Slide-line geometry computed by initSlipLine: initOffset is the line's left margin, and
     * offset is the distance it moves to reach the second position.
     */
    private int offset = 0;
    private int initOffset = 0;

    private ViewPager mViewPager;
    private TextView line;
    /**
     * Defaults to the globally configured city id, so the constructors that don't take an id use
     * it when choosing the starting page and loading county data.
     */
    private int mCityid = ManageConfig.getInstance().cityId;
    private int Quxianid = -1;

    /**
     * The no-argument constructor leaves this null, and the page views are then built with null.
     */
    private MainMenuItemProtocol[] mainMenuItemProtocols;
    private TextView province_lable;
    private TextView city_lable;
    private TextView quxian_lable;
    /**
     * Ordered page list: index 0 is province, 1 is city and 2 is county when present. The label
     * clicks and changeLableColor rely on this order.
     */
    private List<View> mViewList = new ArrayList<View>();

    /**
     * When true, mCityItem must be non-null, because initCountrySeat reads its cityId and
     * cityName.
     */
    private boolean isCountrySeat = false;
    private String countrySeatName = "";
    public MainFragmentTest() {

    }

    private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
    
    private CityItem mCityItem = null;

    public MainFragmentTest(int cityid,boolean quxian,CityItem qxItem) {

        // Menu items come from the global config here rather than from a parameter.
        mainMenuItemProtocols = ManageConfig.getInstance().mainMenuItemProtocols;
        mCityid = cityid;
        isCountrySeat = quxian;
        mCityItem = qxItem;
    }

    public MainFragmentTest(MainMenuItemProtocol[] items) {

        mainMenuItemProtocols = items;
    }

    public MainFragmentTest(MainMenuItemProtocol[] items, int cityid) {

        mainMenuItemProtocols = items;
        mCityid = cityid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.main_center_snd, null);
        // Cleared first because onCreateView runs again whenever the view is recreated, and the
        // pages would otherwise be appended twice.
        mViewList.clear();
        initView();
        // Trace: cityid -1 or 246 opens page 0. Any other id opens page 1, or the last page (index
        // 2 with three pages) when a county page was added. This runs after initView has set the
        // adapter, so the ViewPager has pages to select.
        if(mCityid != -1 && mCityid != 246){
        	if(isCountrySeat){
        		mViewPager.setCurrentItem(mViewList.size() - 1);
        	}else{
        		mViewPager.setCurrentItem(1);
        	}
        }else{
        	mViewPager.setCurrentItem(0);
        }

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化view
     */
    private void initView() {
        LinearLayout two_lable = (LinearLayout) mView.findViewById(R.id.two_lable);
        two_lable.setVisibility(View.GONE);
        mViewPager = (ViewPager) mView.findViewById(R.id.id_viewpager);
        // Removes any child views left on the pager before the adapter is attached.
        mViewPager.removeAllViews();
        province_lable = (TextView) mView.findViewById(R.id.main_province);
        city_lable = (TextView) mView.findViewById(R.id.main_city);
        quxian_lable = (TextView) mView.findViewById(R.id.main_quxian);
        
        province_lable.setText("省中心");
        city_lable.setText("邵阳市");
        // The call order fixes the page indices: province first, city second, county last.
        initProvinceCenter();
        initCityLayout();
        initCountrySeat();
        province_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        city_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        quxian_lable.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Without a county page there are only two pages; ViewPager clamps the index to
                // the last page, so this selects the city page.
                mViewPager.setCurrentItem(2);
            }
        });

        // The adapter is attached only after every page is in mViewList, because getCount reads
        // the list size.
        mViewPager.setAdapter(new MyViewAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                changeLableColor(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    /**
     * 判断乡镇结构是否需要加载
     */
    private void initCountrySeat(){
    	initCountrySeatList();
    	if(isCountrySeat){
    		// Built for the selected county's cityId; its view is appended as the last page.
    		mViewList.add(new OtherCityView(getActivity(), mCityItem.cityId, "湘西").onCreate());
    		quxian_lable.setText(mCityItem.cityName);
    		quxian_lable.setVisibility(View.VISIBLE);
    		mViewPager.setCurrentItem(2);
    	}
    }

    /**
     * 滑动图片
     * @param contentView
     */
    private void initSlipLine(View contentView) {
        line = (TextView) contentView.findViewById(R.id.slip_line);
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        // Worked example: a width of 1080 gives line_width 216 and onefourh 270, so initOffset is
        // 162 and the line's centre sits at 270, a quarter across. offset is 810 - 162 - 108 =
        // 540, which moves the centre to 810, three quarters across.
        int displayWidth = mDisplay.getWidth();
        int line_width = displayWidth/5;
        int onefourh = displayWidth/4;
        initOffset = onefourh - (line_width / 2);
        
        line.setWidth(line_width);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(line_width, 2);
        lp.setMargins(initOffset, 0, 0, 0);
        line.setLayoutParams(lp);
        offset = onefourh * 3 - initOffset - (line_width/2);
    }
    /**
     * 滑块移动方法
     * @param index
     */
    private void setLineTranslate(int index) {
        // Index 0 slides the line back from offset to its start and reddens the province label.
        // Index 1 slides it from initOffset to offset and reddens the city label. setFillAfter
        // keeps the line at its end position after the 500 ms animation.
        TranslateAnimation animation = null;
        switch (index) {
            case 0:
                animation = new TranslateAnimation(offset, 0, 0, 0);
                province_lable.setTextColor(getResources().getColor(R.color.myred));
                city_lable.setTextColor(getResources().getColor(R.color.myblack));
                break;
            case 1:
                animation = new TranslateAnimation(initOffset,offset , 0, 0);
                province_lable.setTextColor(getResources().getColor(R.color.myblack));
                city_lable.setTextColor(getResources().getColor(R.color.myred));
                break;
        }
        animation.setFillAfter(true);
        animation.setDuration(500);
        line.startAnimation(animation);
    }
    
    /**
     * 改变字体颜色
     * @param index
     */
    private void changeLableColor(int index){
         // Called from onPageSelected; exactly one of the three labels turns red, and indices
         // outside 0 to 2 leave the colours unchanged.
         switch (index) {
         case 0:
        	 province_lable.setTextColor(getResources().getColor(R.color.myred));
        	 city_lable.setTextColor(getResources().getColor(R.color.myblack));
        	 quxian_lable.setTextColor(getResources().getColor(R.color.myblack));
             break;
         case 1:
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

    
    /**
     * 实例化城市
     */
    private void initCityLayout(){
        // The city page is built from the same menu items plus the fixed id 274.
        mViewList.add(new MainProvinceCentreView(getActivity(), mainMenuItemProtocols, 274).onCreate());
    }

    /**
     * 实例化
     */
    private void initProvinceCenter(){
        mViewList.add(new MainProvinceCentreViewTwo(getActivity(), mainMenuItemProtocols).onCreate());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
    /**
     * 菜单适配器
     */
    private class MyViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, since instantiateItem returns the view it added.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViewList and is re-added by instantiateItem
            // when it scrolls back into range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // PagerAdapter's default reports every position as unchanged, so changes to mViewList
            // after attaching don't replace pages that already exist.
            return super.getItemPosition(object);
        }
    }
    /**
     * 加载乡镇结构
     */
    private void initCountrySeatList(){
    	cityItems.clear();
    	// A null result from the DB falls back to an empty array, so the loop adds nothing.
    	CountrySeatResultProtocol protol = DB.getInstance().getCountrySeatSification(mCityid);
    	CountrySeatItemProtocol[] itemProtocols = new CountrySeatItemProtocol[0];
    	if(protol != null){
    		itemProtocols = protol.getCountySeatItemProtocols();
    	}
    	CountrySeatItemProtocol itemProtocol = null;
        for (int k = 0; k < itemProtocols.length; k++) {
            itemProtocol = itemProtocols[k];
            // The county seat id is passed as both of the first two CityItem arguments, with ""
            // and -1 for the remaining two.
            CityItem item = new CityItem(itemProtocol.getCountySeatId(), itemProtocol.getCountySeatId(), itemProtocol.getCountySeatName(), "",
                    -1);
            // Each load adds every county id to the shared ManageConfig collection.
            ManageConfig.getInstance().countryseat.add(item.cityId);
            cityItems.add(item);
        }
    }
    private void clearFragmentStack(){
        while(getFragmentManager().getBackStackEntryCount() > 1){
            getFragmentManager().popBackStack();//回到指定
        }
    }
}
