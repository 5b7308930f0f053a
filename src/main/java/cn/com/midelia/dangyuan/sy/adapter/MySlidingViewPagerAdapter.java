/*
 * Feeds a list of ImageViews to a ViewPager as pages that loop. With two or more views the count
 * is Integer.MAX_VALUE, and each position maps to index position % size. One view gives a single
 * page, and an empty or null list gives none.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class MySlidingViewPagerAdapter extends PagerAdapter {

	private List<ImageView> views;
	private int instanIndex;
	private int destoryIndex;

	public MySlidingViewPagerAdapter(List<ImageView> data) {
		views = data;
	}

	@Override
	public int getCount() {
		return (views ==null || views.size()==0)?0:((views.size()!=1 )?Integer.MAX_VALUE:1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 删除
	@Override
	public void destroyItem(View container, int position, Object object) {
		
		destoryIndex=(views.size()==0)?0:position%views.size();
		// When the index being destroyed equals the one last instantiated, the view is kept,
		// because that shared ImageView now serves the newer page.
		if (instanIndex != destoryIndex){
			((ViewPager) container).removeView(views.get(destoryIndex));
		}
	}

	// 放入container(ViewPager)
	@Override
	public Object instantiateItem(View container, int position) {
		Object obj=null;
		instanIndex=(views.size()==0)?0:position%views.size();
		try{
			ImageView imgView=views.get(instanIndex);
			((ViewPager) container).addView(imgView);
			obj=imgView;
		}catch(Exception e){
			obj=views.get(instanIndex);
		}
		return obj;
	}

}
