/*
 * Turns a list of ApplyItem entries into rows that each show an icon loaded from a URL and a
 * title. The layout and view ids are looked up by name through ResourceUtils instead of the
 * generated R class. getView reuses recycled rows through a ViewHolder kept in the view's tag,
 * then binds the item at the requested position.
 */
package cn.com.midelia.dangyuan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.entity.ApplyItem;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FriendshipLinkAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ApplyItem> appEntities;
	/**
	 * Holds only the item most recently bound; it is overwritten on each getView call and used
	 * only within that call.
	 */
	private ApplyItem applyItem;

	public FriendshipLinkAdapter(Context context,ArrayList<ApplyItem> appEntities) {
		
		Log.i("Friendship_imageurl_textname", "运行到FriendshipLinkAdapter()");
		this.context = context;
		this.appEntities = appEntities;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		Log.i("Friendship_imageurl_textname", "运行到getCount()");
		// A null list yields zero rows, so getView is never asked for a position.
		return appEntities == null ? 0 : appEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return appEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("Friendship_imageurl_textname", "运行到getView()");
		applyItem = appEntities.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Resource ids are resolved from their names at runtime, and only when a new row has
			// to be inflated.
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "version_city_menu_item"),null);
			viewHolder = new ViewHolder();
			viewHolder.appname = (TextView) convertView
					.findViewById(ResourceUtils.getId(context, "tv_city_name"));
			viewHolder.appimage = (ImageView) convertView
					.findViewById(ResourceUtils.getId(context, "iv_city_image"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ImageLoader fetches the icon URL asynchronously into the image view; since no options
		// are passed, the loader's default display configuration applies.
		ImageLoader.getInstance().displayImage(applyItem.getIcon(), viewHolder.appimage);
		viewHolder.appname.setText(applyItem.getTitle());
		return convertView;
	}

	class ViewHolder {
		public ImageView appimage;
		public TextView appname;
	}

}
