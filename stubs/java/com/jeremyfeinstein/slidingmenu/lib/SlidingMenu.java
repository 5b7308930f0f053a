/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, which no
 * package registry serves. Written from this project's callers (SlidingMenuActivity), with only the
 * members they use. Instead of sliding, it shows the content and lays the left (behind) or right
 * (secondary) menu over it; drag gestures, shadows and fading are not reproduced.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View menu;
    private View secondaryMenu;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Both menus are always available. */
    public void setMode(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setSecondaryShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    /** Width of content left uncovered beside an open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        placeMenus();
    }

    /** Left menu; SlidingFragmentActivity.setBehindContentView hands its layout here. */
    public void setMenu(int layoutRes) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        menu.setVisibility(View.GONE);
        addView(menu);
        placeMenus();
    }

    public void setSecondaryMenu(int layoutRes) {
        if (secondaryMenu != null) {
            removeView(secondaryMenu);
        }
        secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        secondaryMenu.setVisibility(View.GONE);
        addView(secondaryMenu);
        placeMenus();
    }

    private void placeMenus() {
        if (menu != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT);
            params.rightMargin = behindOffset;
            menu.setLayoutParams(params);
        }
        if (secondaryMenu != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            params.leftMargin = behindOffset;
            secondaryMenu.setLayoutParams(params);
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
    }

    /** Closes an open menu, or opens the left one. */
    public void toggle() {
        if (isMenuShowing() || isSecondaryMenuShowing()) {
            showContent();
        } else if (menu != null) {
            menu.setVisibility(View.VISIBLE);
            menu.bringToFront();
        }
    }

    public void showSecondaryMenu(boolean animate) {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(View.VISIBLE);
            secondaryMenu.bringToFront();
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(View.GONE);
        }
    }
}
