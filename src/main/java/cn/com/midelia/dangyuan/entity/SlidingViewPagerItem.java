package cn.com.midelia.dangyuan.entity;

//滑动的viewpager
public class SlidingViewPagerItem {
	private int imageId;//图片的id
	private String imageTilte;//图片的标题
	private String imageUrl;//图片的URL
}
