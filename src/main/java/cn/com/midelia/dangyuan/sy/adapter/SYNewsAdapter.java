/*
 * Binds a list of NewsVideoItem entries to list rows, each showing a thumbnail, a title, an
 * HTML-rendered intro, a view count and a source. getView reuses recycled rows through a
 * ViewHolder kept as the row's tag. It loads the thumbnail with Universal Image Loader using the
 * shared options below, and attaches a click handler that sends a play-count message for the item
 * and then opens the detail activity. A static list of URIs, shared by every adapter instance,
 * limits the listener's extra fade to the first completed load of each URI.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.sy.SYNewHardInfoActivity;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SYNewsAdapter extends BaseAdapter{
	/**
	 * Held by reference rather than copied, so getCount and getView read the caller's list
	 * directly and see its changes after notifyDataSetChanged.
	 */
	private List<NewsVideoItem> data;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Shared by all instances: one placeholder for loading, empty URI and failure, caching in
	 * memory and on disk, an 888 ms fade, and RGB_565 bitmaps at 2 bytes per pixel instead of 4
	 * for ARGB_8888.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_default_icon_two).showImageForEmptyUri(R.drawable.news_default_icon_two).showImageOnFail(R.drawable.news_default_icon_two).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(888)).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	private boolean mBusy = false;
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	
	public SYNewsAdapter(Context context, List<NewsVideoItem> data) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }
	
	public boolean getFlagBusy() {
        return this.mBusy;
    }
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position itself, so it is not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position must lie in 0..size-1, or List.get throws.
		final NewsVideoItem item = data.get(position);
		final String title = item.getTitle();
		final String intro = item.getIntro();
		final String putnum = "点播数："+item.getPutnum();
		final String putsource = "来源： "+item.getPutsource();
		final String icon = UrlUtil.checkUrl(item.getIcon());
		final int id = item.getId();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_* attributes on the XML root are not applied.
			convertView = layoutInflater.inflate(R.layout.item_mynews, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_new_imageview);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.item_new_title);
			holder.introTextView = (TextView) convertView.findViewById(R.id.item_new_intro);
			holder.putnumTextView = (TextView) convertView.findViewById(R.id.item_new_putnum);
			holder.putsourceTextView = (TextView) convertView.findViewById(R.id.item_new_putsource);
			convertView.setTag(holder);
		} else {
			// Recycled rows were built by the branch above, which stored the holder as the tag.
			holder = (ViewHolder) convertView.getTag();
		}
		// Fall back to the default drawable when the icon is blank or just the base URL
		ImageLoader.getInstance().displayImage((StringUtils.isNotBlank(icon)&&!icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl))?icon:"drawable://2130837867", holder.imageView, options, loadingListener);
		holder.titleTextView.setText(title);
		holder.introTextView.setText(Html.fromHtml(intro));
		holder.putnumTextView.setText(putnum);
		holder.putsourceTextView.setText(putsource);
		// A new listener is set on every bind, replacing the one from the row's previous item, so
		// a recycled row opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
				playNumberProtocol.setPlayNumberId(id);
				// Type 1 is used for news; SYRecommendAdapter sends type 2 when opening a video.
				playNumberProtocol.setPlayNumberType(1);
				ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
				
				Intent intent = new Intent();
				intent.putExtra("id", id);
				// This compiles because NewsVideoItem is Serializable (SYRecommendAdapter stores
				// it with putSerializable), so the detail activity receives the item object
				// alongside its id.
				intent.putExtra("newsitemprotocol", item);
				// Only this adapter adds "panduan"; the news click in SYRecommendAdapter leaves it
				// out.
				intent.putExtra("panduan", 1);
				intent.setClass(context, SYNewHardInfoActivity.class);
				// No FLAG_ACTIVITY_NEW_TASK is set, so the context passed to the constructor must
				// be an Activity.
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		public TextView titleTextView;
		public TextView introTextView;
		public ImageView imageView;
		public TextView putnumTextView;
		public TextView putsourceTextView;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and never cleared here, it grows by one entry per distinct URI. contains scans it
		 * linearly, and the synchronized wrapper guards access from any thread.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load, or a view that is not an ImageView, gets no extra animation.
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 567 ms fade on top of the displayer's own fade, run only when the URI is
					// seen for the first time; the URI is recorded immediately after.
					FadeInBitmapDisplayer.animate(imageView, 567);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
