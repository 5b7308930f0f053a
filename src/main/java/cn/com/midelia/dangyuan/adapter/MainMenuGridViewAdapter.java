/*
 * Feeds a grid of main-menu entries from an array of MainMenuItemProtocol, each cell showing a
 * name and an icon fetched from a URL. getView reuses recycled cells through a ViewHolder and
 * binds the name. It loads the icon through ImageLoader with placeholder options. On every call it
 * then resizes the image from the screen height and the cell from the parent's current size. The
 * context must be an Activity, because getView casts it to read the window metrics.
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
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainMenuGridViewAdapter extends BaseAdapter {
	
	/** 图片ID */
	private int[] mImgIDs;
	/** 标题内容 */
	private String[] mTitles;
	/** 上下文对象 */
	private Context mContext;
	/** 条目布局与组件ID */
	private int mLayoutID;
	
	/**
	 * Source of every cell; kept by reference from the constructor and indexed directly by
	 * position in getView.
	 */
	private MainMenuItemProtocol[] mainMenuItemProtocols;
	
	//图片加载器导入
		private DisplayImageOptions options = new DisplayImageOptions.Builder() 
		.showImageForEmptyUri(R.drawable.icon) 
		.showImageOnFail(R.drawable.icon)  
		.showImageOnLoading(R.drawable.icon)  
		.cacheInMemory(true) 
		.cacheOnDisc(true)  
		.build();
	

	public MainMenuGridViewAdapter(Context context, int layoutID, MainMenuItemProtocol[] mainMenuItemProtocols) {
		mContext = context;
		mLayoutID = layoutID;
		this.mainMenuItemProtocols=mainMenuItemProtocols;
	}

	@Override
	public int getCount() {
		// A null array yields zero cells.
		return mainMenuItemProtocols!= null ? mainMenuItemProtocols.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so code that needs an entry reads it from the array it
		// passed in rather than through the adapter.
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
		// holder stored in its tag.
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
		viewHolder.mTextView.setText(mainMenuItemProtocols[position].getMenuName());
		// The options show the icon drawable while loading, on failure and for an empty URL, and
		// cache loaded images in memory and on disk.
		ImageLoader.getInstance().displayImage(mainMenuItemProtocols[position].getMenuIconUrl(),viewHolder.mImageView, options);

		
		System.out.println(position+" == "+mainMenuItemProtocols[position].getMenuIconUrl());
		
		//==================gridview高度的自适应==================
		WindowManager wm = ((Activity)mContext).getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Unlike inflation, this sizing runs on every bind; on a 1920-pixel-tall screen the height
		// is 1920*2/11 = 349, so the image gets 349*3/6 = 174 pixels with -2 (WRAP_CONTENT) width.
		int height=dm.heightPixels*2/11;
		LinearLayout.LayoutParams param1=new LinearLayout.LayoutParams(-2,height*3/6);
		viewHolder.mImageView.setLayoutParams(param1);
		// Each cell takes a third of the parent's width and a quarter of its height, sizing for
		// three columns and four rows; before the parent is laid out both values are 0.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(parent.getWidth() / 3, parent.getHeight() / 4);
		convertView.setLayoutParams(param);
		return convertView;
	}

	private class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}
}
