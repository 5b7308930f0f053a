/*
 * Builds a placeholder screen from the grid item layout: its image and text are hidden and its
 * background is set to the weihu drawable, so only that picture shows. Back presses are left to
 * the activity.
 */
package cn.com.midelia.dangyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;

public class WeiHuFargment extends BaseFragmentSnd{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.main_gridview_item_snd, null);
		 ImageView imageview = (ImageView)rootView.findViewById(R.id.gridview_imageview);
		 // GONE rather than INVISIBLE, so the hidden views take no space over the background.
		 imageview.setVisibility(View.GONE);
		 TextView textView  = (TextView)rootView.findViewById(R.id.gridview_textview);
		 textView.setVisibility(View.GONE);
		 rootView.setBackgroundResource(R.drawable.weihu);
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
