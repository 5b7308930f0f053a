/*
 * Binds ExpertPolicyItemProtocol entries to rows. Each row shows an icon, an HTML-rendered title
 * and intro, a read count and the publisher. A click raises the item's read count locally,
 * refreshes the list and opens SYExpertsPolicy for that detailed id. Rows reuse a ViewHolder kept
 * in the tag, and icons load through the shared ImageLoader with a fade the first time each URI is
 * shown.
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
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyItemProtocol;
import cn.com.midelia.dangyuan.sy.SYExpertsPolicy;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SYExpertsPolicyAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<ExpertPolicyItemProtocol> policyArrays;
	
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	/**
	 * Uses the noimg drawable while loading, for an empty URI and on failure, and caches decoded
	 * images in memory and on disc.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimg)
		.showImageForEmptyUri(R.drawable.noimg)
		.showImageOnFail(R.drawable.noimg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	/**
	 * The static set of faded URIs belongs to this adapter class alone and is never cleared.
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
	 * Takes the list first and the context second, the reverse order of the other adapters.
	 */
	public SYExpertsPolicyAdapter(ArrayList<ExpertPolicyItemProtocol> policyArrays, Context context) {
		super();
		this.policyArrays = policyArrays;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return policyArrays.size();
	}

	@Override
	public Object getItem(int pos) {
		return policyArrays.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		final ExpertPolicyItemProtocol itemProtocol = policyArrays.get(position);
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = layoutInflater.inflate(R.layout.item_experts_policy, null);
			viewHolder._IconImageView = (ImageView) convertView.findViewById(R.id.iconimageview);
			viewHolder._IntroTextView = (TextView) convertView.findViewById(R.id.introtextview);
			viewHolder._ReadCountTextView = (TextView) convertView.findViewById(R.id.readcounttextview);
			viewHolder._SendNameTextView = (TextView) convertView.findViewById(R.id.sendnametextview);
			viewHolder._TitleTextView = (TextView) convertView.findViewById(R.id.titletextview);
			
			convertView.setTag(viewHolder);			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Writes the checked URL back into the item, so every later bind of this item starts from
		// the already-checked value.
		itemProtocol.setDetailedIcon(UrlUtil.checkUrl(itemProtocol.getDetailedIcon()));
		ImageLoader.getInstance().displayImage(StringUtils.isNotBlank(itemProtocol.getDetailedIcon()) ? itemProtocol.getDetailedIcon() : "drawable://2130837875", 
				viewHolder._IconImageView, defaultOptions, loadingListener);
		// Html.fromHtml renders the markup in the intro and title, so tags are not shown as raw
		// text.
		viewHolder._IntroTextView.setText(Html.fromHtml(itemProtocol.getIntro()));
		// The read count comes straight from the item, so a count raised by a click shows once the
		// row is rebound.
		viewHolder._ReadCountTextView.setText(context.getString(R.string.focu_readcount, itemProtocol.getReadCount()));
		viewHolder._SendNameTextView.setText(context.getString(R.string.focu_publisher, itemProtocol.getSendName()));
		viewHolder._TitleTextView.setText(Html.fromHtml(itemProtocol.getDetailedName()));
		
		// Click
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Raises only the local value, before the policy screen opens; a count of 5 shows
				// 6 after the rebind below.
				itemProtocol.setReadCount(itemProtocol.getReadCount() + 1);
				// Rebinds the visible rows so the new count appears; without this call the old
				// number stays until the rows are bound again.
				SYExpertsPolicyAdapter.this.notifyDataSetChanged();
				
				Intent infoIntent = new Intent(context, SYExpertsPolicy.class);

				infoIntent.putExtra("menuname", "政策发布");
				infoIntent.putExtra("detailedid", itemProtocol.getDetailedId());
				
				context.startActivity(infoIntent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the row's child views, found once per inflated row.
	 */
	private class ViewHolder {
		
		ImageView _IconImageView;
		TextView _IntroTextView;
		TextView _ReadCountTextView;
		TextView _SendNameTextView;
		TextView _TitleTextView;
		
	}

}
