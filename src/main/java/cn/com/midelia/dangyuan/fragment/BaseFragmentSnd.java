/*
 * Abstract base for second-level fragments. onCreate picks up the host activity as a
 * FragmentBackInterface, and each onStart reports this fragment to it as the selected one;
 * subclasses supply onBackPressed to say whether they intercept the back event.
 */
package cn.com.midelia.dangyuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 二级目录		fragment基类
 */
public abstract class BaseFragmentSnd extends Fragment {
	/**
	 * 判断是否继续显示下一层fragment<br/>
	 * true-则拦截事件<br/>
	 * false-继续执行下一层fragment事件<br/>
	 */
	public abstract boolean onBackPressed();
	
	protected FragmentBackInterface mBackInterface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onStart calls mBackInterface without a check, so it depends on the host activity
		// implementing FragmentBackInterface.
		if (getActivity() instanceof FragmentBackInterface) {
			mBackInterface = (FragmentBackInterface) getActivity();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mBackInterface.setSelectedFragment(this);
	}
}
