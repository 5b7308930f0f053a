/*
 * Binds expert policy items into list rows that show an icon, intro, title, publisher and read
 * count. getView reuses row views through a ViewHolder stored as each view's tag. It writes the
 * checked icon URL back into the item, hands it to the shared ImageLoader and attaches a click
 * handler per row. A click raises the item's read count in memory, redraws the list, then opens
 * PolicyInfoActivity with the item's id. The constructor keeps the caller's list reference, so the
 * caller's changes show after notifyDataSetChanged.
 */
package cn.com.midelia.dangyuan.base;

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
import cn.com.midelia.dangyuan.slidingmenu.activity.PolicyInfoActivity;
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

public class ExpertsPolicyAdapter extends BaseAdapter {
	/**
	 * Backing list indexed by position in getCount, getItem and getView, so every position asked
	 * for must be below its size.
	 */
	private ArrayList<ExpertPolicyItemProtocol> policyArrays;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * One listener serves every row; its record of shown URIs is static, so it outlives this
	 * adapter instance.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	/**
	 * Reused for every icon: noimg shows while loading, for an empty URI and on failure. Memory
	 * and disc caching avoid refetching as rows scroll back. RGB_565 uses 2 bytes per pixel
	 * instead of ARGB_8888's 4.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.noimg)
			.showImageForEmptyUri(R.drawable.noimg)
			.showImageOnFail(R.drawable.noimg).cacheInMemory(true)
			.cacheOnDisc(true).resetViewBeforeLoading(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ExpertsPolicyAdapter(ArrayList<ExpertPolicyItemProtocol> policyArrays,
			Context context) {
		super();
		this.policyArrays = policyArrays;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return policyArrays.size();
	}

	@Override
	public Object getItem(int position) {
		return policyArrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is just the position, not the item's detailed id.
		return position;
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView _IconImageView;
		TextView _IntroTextView;
		TextView _TitleTextView;
		TextView _SendNameTextView;
		TextView _ReadCountTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ExpertPolicyItemProtocol itemProtocol = policyArrays
				.get(position);
		ViewHolder viewHolder;
		// A new row inflates the layout and stores the holder as its tag; a recycled row reads the
		// holder back, which holds because every convertView passed in was built in this branch.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_experts_policy, null);
			viewHolder._IconImageView = (ImageView) convertView
					.findViewById(R.id.iconimageview);
			viewHolder._IntroTextView = (TextView) convertView
					.findViewById(R.id.introtextview);
			viewHolder._ReadCountTextView = (TextView) convertView
					.findViewById(R.id.readcounttextview);
			viewHolder._SendNameTextView = (TextView) convertView
					.findViewById(R.id.sendnametextview);
			viewHolder._TitleTextView = (TextView) convertView
					.findViewById(R.id.titletextview);
			convertView.setTag(viewHolder); 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Writes the checked URL back into the item, so drawing a row changes its data; later
		// binds pass the already checked URL through checkUrl again.
		itemProtocol.setDetailedIcon(UrlUtil.checkUrl(itemProtocol
				.getDetailedIcon()));
		ImageLoader.getInstance().displayImage(
				StringUtils.isNotBlank(itemProtocol.getDetailedIcon()) ? itemProtocol
						.getDetailedIcon() : "drawable://2130837875",
				viewHolder._IconImageView, defaultOptions, loadingListener);

		// Intro and title go through Html.fromHtml, so markup in them renders as styled text
		// rather than raw tags.
		viewHolder._IntroTextView.setText(Html.fromHtml(itemProtocol.getIntro()));
		viewHolder._ReadCountTextView.setText(context.getString(
				R.string.focu_readcount, itemProtocol.getReadCount()));
		viewHolder._SendNameTextView.setText(context.getString(
				R.string.focu_publisher, itemProtocol.getSendName()));
		viewHolder._TitleTextView.setText(Html.fromHtml(itemProtocol.getDetailedName()));

		// A new listener on each bind captures this position's item, so a recycled row opens the
		// item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The count is raised only in memory; notifyDataSetChanged redraws the row so the
				// new number shows before the detail screen opens.
				itemProtocol.setReadCount(itemProtocol.getReadCount() + 1);
				ExpertsPolicyAdapter.this.notifyDataSetChanged();

				Intent infoIntent = new Intent(context,
						PolicyInfoActivity.class);
				infoIntent.putExtra("detailedid", itemProtocol.getDetailedId());
				context.startActivity(infoIntent);
			}
		});
		return convertView;
	}

	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI,
	 * such as after scrolling back, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Wrapped in a synchronized list so concurrent contains and add calls don't corrupt it; it
		 * gains one entry per distinct URI and is never cleared here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap or a target that is not an ImageView gets no animation and is not
			// recorded.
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

}
