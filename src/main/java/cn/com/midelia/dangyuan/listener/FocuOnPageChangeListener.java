package cn.com.midelia.dangyuan.listener;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty bodies; callers override only what they need.
 */
public class FocuOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
