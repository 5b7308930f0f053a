package cn.com.midelia.dangyuan.fragment;

/**
 * Fragment 返回 接口
 */
public interface FragmentBackInterface {
	/**
	 * 设置选中的Fragment
	 * 
	 * @param fragment
	 */
	public void setSelectedFragment(BaseFragmentSnd fragment);
}
