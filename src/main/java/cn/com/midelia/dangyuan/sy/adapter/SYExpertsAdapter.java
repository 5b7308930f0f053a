/*
 * Binds ExpertItemProtocol entries to rows. Each row shows an expert's photo, a "name(city)"
 * title, the category, the reply count and the detailed content. A click opens SYExpertsDetail
 * with the whole item plus several derived extras. Rows are recycled through a ViewHolder tag, and
 * photos load through the shared ImageLoader with a fade on the first display of each URI. Labels
 * come from string resources that ResourceUtils looks up by name.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
import cn.com.midelia.dangyuan.sy.SYExpertsDetail;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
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

public class SYExpertsAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ExpertItemProtocol> expertItemData;
	
	// Image Loading Options
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	/**
	 * Shows the nohead drawable while loading, for an empty URI and on failure; RGB_565 uses two
	 * bytes per pixel instead of four and carries no alpha.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.nohead)
		.showImageForEmptyUri(R.drawable.nohead)
		.showImageOnFail(R.drawable.nohead)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	/**
	 * Its static URI list is separate from the other adapters' lists, so an image already faded in
	 * elsewhere still fades the first time it appears here.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {			
			if (loadedImage != null && view instanceof ImageView) {
				
				ImageView imageView = (ImageView) view;
				
				boolean firstDisplay = !displayedImages.contains(imageUri);
				
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 567);
					displayedImages.add(imageUri);
				}
				
			}
		}
	}
	
	/**
	 * 忙碌标志位
	 */
	private boolean mBusy = false;
	
	/**
	 * 设置标志位
	 * @param busy
	 */
	public void setFlagBusy(boolean busy) { 
		this.mBusy = busy; 
	}
	
	/**
	 * 获取标志位
	 * @return
	 */
	public boolean getFlagBusy() { 
		return mBusy; 
	}
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param expertItemData 专家数据
	 */
	public SYExpertsAdapter(Context context, List<ExpertItemProtocol> expertItemData) {
		super();
		
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.expertItemData = expertItemData;
	}

	@Override
	public int getCount() {
		// There is no null guard, so the list given to the constructor must be non-null before the
		// list view asks for a count.
		return expertItemData.size();
	}

	@Override
	public Object getItem(int pos) {
		return expertItemData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExpertItemProtocol itemProtocol = expertItemData.get(position);
		
		ViewHolder holder = null;
		// Also inflates a new row when the recycled view's tag is not this adapter's ViewHolder,
		// so the cast below only ever sees a holder.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_experts_abstract_list, null);
			
			holder.titleTextView = (TextView) convertView.findViewById(R.id.experts_name);
			holder.genreTextView = (TextView) convertView.findViewById(R.id.experts_genre_list);
			holder.numTextView = (TextView) convertView.findViewById(R.id.experts_num_list);
			holder.specialityTextView = (TextView) convertView.findViewById(R.id.experts_speciality_list);
			holder.imageView = (ImageView) convertView.findViewById(R.id.experts_imageview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		// Falls back to a bundled drawable URI when the checked photo URL is blank.
		String icon = UrlUtil.checkUrl(itemProtocol.getDetailedIcon());
		ImageLoader.getInstance().displayImage(StringUtils.isNotBlank(icon) ? icon : "drawable://2130837874", 
				holder.imageView, defaultOptions, loadingListener);
		
		
		// String.valueOf turns a null name into "null" instead of throwing; a name A with city B
		// gives "A(B)".
		holder.titleTextView.setText(new StringBuilder(String.valueOf(itemProtocol.getDetailedName())).append("(")
				.append(itemProtocol.getExpertCityName()).append(")").toString());
		// The string ids are resolved by name at runtime, and each format string takes one
		// argument.
		holder.genreTextView.setText(context.getString(ResourceUtils.getStringId(context, "experts_category_hint"), 
				itemProtocol.getExpertCategoryName()));
		holder.numTextView.setText(context.getString(ResourceUtils.getStringId(context, "experts_replynumber_hint"), 
				itemProtocol.getExpertReplyNumber()));
		holder.specialityTextView.setText(itemProtocol.getDetailedContent());
		
		// Click
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", itemProtocol.getDetailedId());
				// The whole item travels as an extra, which the putExtra overloads only accept if
				// ExpertItemProtocol is Parcelable or Serializable.
				intent.putExtra("expertItemProtocol", itemProtocol);
				intent.putExtra("menuname", "专家详细");
				intent.putExtra("TypeName_", itemProtocol.getExpertCategoryName());
				// Rebuilds the same "name(city)" string shown as the row title.
				intent.putExtra("Name_CityName", new StringBuilder(String.valueOf(itemProtocol.getDetailedName())).append("(").append(itemProtocol.getExpertCityName()).append(")").toString());
				intent.putExtra("zhuanjiaName", itemProtocol.getDetailedName());
				// The target class is only read when startActivity runs, so setting it after the
				// extras has no effect on them.
				intent.setClass(context, SYExpertsDetail.class);

				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView titleTextView;
		public TextView genreTextView;
		public TextView numTextView;
		public TextView specialityTextView;
		public ImageView imageView;
	}

}
