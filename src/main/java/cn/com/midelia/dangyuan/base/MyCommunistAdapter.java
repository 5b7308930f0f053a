/*
 * Binds a list of NewsVideoItem entries to rows of the item_mynews layout, showing each item's
 * title as HTML text and its icon through the app's own ImageLoader. getView reuses row views
 * through a ViewHolder stored in the view tag. It forwards the busy flag, set from outside, to
 * each image request it makes while binding. Tapping a row starts CommunistInfoActivity with the
 * item's id.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.CommunistInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.entity.PictureCacheData;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.utils.ImageLoader;

import java.util.List;

public class MyCommunistAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Reassigned on every getView call, so it refers to the row being bound only during that call.
	 */
	private ViewHolder holder = null;
	private List<NewsVideoItem> data;
	/**
	 * Set from outside through setFlagBusy; getView reads it only when a row has a usable icon,
	 * passing it to DisplayImage as the third argument.
	 */
	private boolean mBusy = false;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	public boolean getFlagBusy() {
		return mBusy;
	}
	NewsVideoItem newsVideoItem;
    private ImageLoader _ImageLoader;
	//创建构造方法，并绑定Adapter中该变量时动态绑定
	public MyCommunistAdapter(Context context, List<NewsVideoItem> data) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		_ImageLoader = new ImageLoader(context);

	}
	//得到Adapter中数据源的条目数
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.item_mynews, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_new_imageview);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.item_new_title);
			holder.introTextView = (TextView) convertView.findViewById(R.id.item_new_intro);
			holder.putnumTextView = (TextView) convertView.findViewById(R.id.item_new_putnum);
			holder.putsourceTextView = (TextView) convertView.findViewById(R.id.item_new_putsource);
			
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		final String title = data.get(position).getTitle();
		path = data.get(position).getIcon();
		id = data.get(position).getId();
		// Hidden first so that a recycled row never keeps the previous item's image when the new
		// item has no icon.
		holder.imageView.setVisibility(View.GONE);
		// The icon is shown only for a non-null, non-blank path that, after trimming, differs from
		// the configured httpUrl; for example "   " or the bare httpUrl keeps the image hidden.
		if(path!=null && path.trim().length()>0 && !path.trim().equals(ManageConfig.getInstance().httpUrl)){
		holder.imageView.setVisibility(View.VISIBLE);
		PictureCacheData pictureCacheData = new PictureCacheData();
		pictureCacheData.id = id;
		pictureCacheData.url = path;
		pictureCacheData.type = 3;
		if(!mBusy)
			_ImageLoader.DisplayImage(pictureCacheData, holder.imageView, false);
		else
			_ImageLoader.DisplayImage(pictureCacheData, holder.imageView, true);
		}
		// The title is rendered as HTML into introTextView; titleTextView and the other holder
		// views are not filled here.
		holder.introTextView.setTextColor(Color.parseColor("#525252"));
		holder.introTextView.setTextSize(15);
		holder.introTextView.setText(Html.fromHtml(title)); 
		
		// A new listener is made on each bind and carries only the row position; the item itself
		// is looked up in data when the row is clicked.
		convertView.setOnClickListener(new MyListtener(position));
		return convertView;
	}
	private final class ViewHolder {
		public ImageView imageView;
		public TextView titleTextView; 
		public TextView introTextView; 
		public TextView putnumTextView; 
		public TextView putsourceTextView; 
	}
	private final class MyListtener implements View.OnClickListener {
		private int position;
		public MyListtener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			// Reads the list at click time, so the id belongs to whatever item sits at this
			// position when the tap happens.
			intent.putExtra("id", Integer.valueOf(data.get(position).getId()));
			intent.putExtra("panduan", 11);
			intent.setClass(context, CommunistInfoActivity.class);
			context.startActivity(intent);
		}
	}
	private String path;
	private int id;
	private String intro;
	private int type;
	private int putnum;
	private String putsource;

}
