package cn.com.midelia.dangyuan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal menu pager of the home pages: a ScrollLayout that reports the shown page to a
 * PageListener.
 */
public class DefinedScrollView extends ScrollLayout {

	public DefinedScrollView(Context context) {
		super(context);
	}

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageListener(final PageListener pageListener) {
		setOnScreenChangedListener(new OnScreenChangedListener() {
			@Override
			public void onScreenChanged(ScrollLayout scrollLayout, int whichScreen) {
				pageListener.page(whichScreen);
			}
		});
	}

	public interface PageListener {
		void page(int page);
	}
}
