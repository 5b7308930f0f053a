package cn.com.midelia.dangyuan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Carousel pager placed inside the home pages.
 */
public class MySonViewPager extends ViewPager {

	public MySonViewPager(Context context) {
		super(context);
	}

	public MySonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
