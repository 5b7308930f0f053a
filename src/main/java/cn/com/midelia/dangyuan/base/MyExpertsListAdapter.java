/*
 * Renders expert entries as rows with a portrait, a "name(city)" heading, category and reply-count
 * lines and a speciality text, and opens ExpertsInfoActivity for the tapped expert. Portraits load
 * through the Universal Image Loader singleton with shared display options. A static listener
 * fades each image in only the first time its URI finishes loading. Row views are reused through a
 * ViewHolder kept in the view tag.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.ExpertsInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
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

public class MyExpertsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;

	private List<ExpertItemProtocol> expertItemData;
	/**
	 * Each adapter gets its own listener instance, but the record of shown URIs is static, so all
	 * adapters share one fade-in history.
	 */
	private ImageLoadingListener loadingListener=new AnimateFirstDisplayListener();
	/**
	 * The nohead drawable is shown while loading, for an empty URI and on failure. Images are
	 * cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead
	 * of four.
	 */
	private  DisplayImageOptions defaultOptions=new DisplayImageOptions.Builder()
	  .showImageOnLoading(R.drawable.nohead)
	  .showImageForEmptyUri(R.drawable.nohead)
	  .showImageOnFail(R.drawable.nohead)
	  .cacheInMemory(true).cacheOnDisc(true)
	  .resetViewBeforeLoading(false)
	  .bitmapConfig(Bitmap.Config.RGB_565).build();

	//创建构造方法，并绑定Adapter中该变量时动态绑定
	public MyExpertsListAdapter(Context context, List<ExpertItemProtocol> expertItemData) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.expertItemData = expertItemData;
	}

	@Override
	public int getCount() {
		return this.expertItemData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.expertItemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean mBusy = false;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	public boolean getFlagBusy() {
		return mBusy;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 final ExpertItemProtocol itemProtocol=expertItemData.get(position);
		// The instanceof check also rejects a recycled view whose tag is missing or of another
		// type, and a fresh row is inflated instead.
		if (convertView!=null&&(convertView.getTag()instanceof ViewHolder)) {
			holder=(ViewHolder)convertView.getTag();
		}
		else {
			holder = new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.item_experts_abstract_list, null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.experts_name);
			holder.genreTextView = (TextView) convertView.findViewById(R.id.experts_genre_list);
			holder.numTextView = (TextView) convertView.findViewById(R.id.experts_num_list);
			holder.specialityTextView = (TextView) convertView.findViewById(R.id.experts_speciality_list);
			holder.imageView = (ImageView) convertView.findViewById(R.id.experts_imageview);
			convertView.setTag(holder);
		}
		
		String headUrl=itemProtocol.getDetailedIcon();
		// The URL goes through UrlUtil.checkUrl first. A blank result falls back to a fixed
		// drawable URI, so the loader always gets a non-empty source.
		headUrl=UrlUtil.checkUrl(headUrl);
		ImageLoader.getInstance().displayImage(StringUtils.isNotBlank(headUrl)?headUrl:"drawable://2130837874",holder.imageView,defaultOptions,loadingListener);
		// For example, name "X" and city "Y" give "X(Y)"; a null part appears as "null" because
		// StringBuilder appends it that way.
		holder.titleTextView.setText(new StringBuilder().append(itemProtocol.getDetailedName()).append("(").append(itemProtocol.getExpertCityName()).append(")").toString());
		// The format strings are found by resource name through ResourceUtils and filled with the
		// category name here and with the reply count below.
		holder.genreTextView.setText(context.getString(ResourceUtils.getStringId(context, "experts_category_hint"),itemProtocol.getExpertCategoryName()));
		holder.numTextView.setText(context.getString(ResourceUtils.getStringId(context, "experts_replynumber_hint"),itemProtocol.getExpertReplyNumber()));
		holder.specialityTextView.setText(itemProtocol.getDetailedContent());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The item captured at bind time is sent alongside its id, so a recycled row opens
				// the expert it currently shows.
				intent.putExtra("id",itemProtocol.getDetailedId());
				intent.putExtra("expertItemProtocol",itemProtocol);
				intent.setClass(context, ExpertsInfoActivity.class);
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


private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Grows by one entry for each distinct URI whose load completes; contains is a linear scan
     * over it.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load (null bitmap) or a target that is not an ImageView gets no animation
            // and is not recorded, so a later successful load of the same URI still fades in.
            if (loadedImage != null && view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                        boolean firstDisplay = !displayedImages.contains(imageUri);
                        if (firstDisplay) {
                                // Fades in over 567 ms. The URI is recorded afterwards, so later
                                // completions of the same image, such as when a recycled row
                                // rebinds, appear without animation.
                                FadeInBitmapDisplayer.animate(imageView, 567);
                                displayedImages.add(imageUri);
                        }
            }
    }

}
}
