/*
 * Supplies Gallery items from a list of bitmaps, one ImageView per position, stretched to fit and
 * given the gallery's themed background. The constructor reads the background resource once from
 * the Gallery1 styleable and recycles the TypedArray. getView applies that resource to each item.
 * convertView is ignored, so every call builds a new view.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.midelia.dangyuan.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	// 声明图片数组
	private List<Bitmap> pBitmaps;
	private Context context;
	int mGalleryItemBackground;
	int id;
	public static final BaseAdapter Adapter = null;

	public ImageAdapter(List<Bitmap> pBitmaps, Context context, int id) {
		super();
		this.pBitmaps = pBitmaps;
		this.context = context;
		this.id = id;
		// 声明styleable变量
		TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Gallery1);
		// Reads index 0 of Gallery1, with 0 as the default when the theme leaves it unset;
		// setBackgroundResource(0) then removes the background.
		mGalleryItemBackground = typedArray.getResourceId(0, 0);
		// 以便创建实例后再次使用
		typedArray.recycle();
	}

	@Override
	public int getCount() {

		return pBitmaps.size();
	}

	@Override
	public Object getItem(int position) {

		return pBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建一个ImageView
		ImageView imageview = new ImageView(context);
		// 给ImageView设置资源
		Bitmap bitmap = pBitmaps.get(position);
		// The bitmap is shown as it is in the list; FIT_XY below stretches it to the view's bounds
		// without keeping its aspect ratio.
		imageview.setImageBitmap(bitmap);
		// 设置显示比例类型
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		// 设置布局，LayoutParams.WRAP_CONTENT自适应大小
		imageview.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		imageview.setBackgroundResource(mGalleryItemBackground);
		return imageview;
	}

}
