/*
 * Feeds a grid of classification entries from an array of ClassificationDataDictionaryProtocol,
 * each cell showing a classification name and a picture. getView reuses recycled cells through a
 * ViewHolder and runs the entry's picture path through UrlUtil.checkUrl before loading it with
 * ImageLoader. On every bind it also resizes the image and the cell from the screen height. The
 * context must be an Activity, since its window metrics are read on each call.
 */
package cn.com.midelia.dangyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyGridViewAdapter extends BaseAdapter {
	/** 图片ID */
	private int[] mImgIDs;
	/** 标题内容 */
	private String[] mTitles;
	/** 上下文对象 */
	private Context mContext;
	/** 条目布局与组件ID */
	private int mLayoutID;
	
	/**
	 * Kept by reference from the constructor and indexed directly by position in getView.
	 */
	private ClassificationDataDictionaryProtocol[] classificationDataDictionary;
	
	//图片加载器导入
	private DisplayImageOptions options = new DisplayImageOptions.Builder() 
	.showImageForEmptyUri(R.drawable.icon) 
	.showImageOnFail(R.drawable.icon)  
	.showImageOnLoading(R.drawable.icon)  
	.cacheInMemory(true) 
	.cacheOnDisc(true)  
	.build();
	

	public MyGridViewAdapter(Context context, int layoutID, ClassificationDataDictionaryProtocol[] datas) {
		mContext = context;
		mLayoutID = layoutID;
		classificationDataDictionary=datas;
	}

	@Override
	public int getCount() {
		// A null array means no cells, so getView is never called.
		return classificationDataDictionary!= null ? classificationDataDictionary.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read entries from their own array instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//===========优化===========
		ViewHolder viewHolder;
		// Only a new cell is inflated and has its views looked up; a recycled cell reuses the
		// holder in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(mLayoutID, null);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.gridview_imageview);
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.gridview_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置标题信息
		viewHolder.mTextView.setText(classificationDataDictionary[position].getClassification());
		// The stored path goes through UrlUtil.checkUrl before loading, while the log line below
		// prints the path as stored rather than the checked URL.
		ImageLoader.getInstance().displayImage(UrlUtil.checkUrl(classificationDataDictionary[position].getPicPath()),viewHolder.mImageView, options);
		System.out.println(position+"分类IconUrl === >"+classificationDataDictionary[position].getPicPath());
		//==================gridview高度的自适应==================
		WindowManager wm = ((Activity)mContext).getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Cell height is 2/9 of the screen height and the image is half of that; on a
		// 1920-pixel-tall screen, 1920*2/9 = 426 and the image is 426*3/6 = 213 pixels tall with
		// WRAP_CONTENT width.
		int height=dm.heightPixels*2/9;
		LinearLayout.LayoutParams param1=new LinearLayout.LayoutParams(-2,height*3/6);
		viewHolder.mImageView.setLayoutParams(param1);
		// -1 is MATCH_PARENT, so the cell spans its column width at the fixed height computed
		// above.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(-1, height);
		convertView.setLayoutParams(param);
		return convertView;
	}

	private class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}
}
