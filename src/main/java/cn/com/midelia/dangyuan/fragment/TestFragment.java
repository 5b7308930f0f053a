/*
 * Inflates the single grid item layout as its whole view, binds no data to it, and leaves back
 * presses to the activity.
 */
package cn.com.midelia.dangyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.midelia.dangyuan.R;

public class TestFragment extends BaseFragmentSnd{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.main_gridview_item_snd, null);
		
		 return rootView;
	}
	 
	/**
	 * 返回按钮事件
	 * @return 返回true表示事件消费掉，不再被activity响应；
	 *         返回false表示事件未被fragment处理，会被activity的onBackPressed()处理
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}
	 
	
}
