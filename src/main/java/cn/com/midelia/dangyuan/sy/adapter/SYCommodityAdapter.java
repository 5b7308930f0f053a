/*
 * Binds a list of CommodityItemProtocol entries to list rows. Each row shows an icon loaded
 * through the shared ImageLoader, the title and address, and four labels formatted from string
 * resources. A click on a row opens SYCountrySideBusinessDetail with that item's data id. getView
 * reuses inflated rows through a ViewHolder stored as the row tag, and formats labels through the
 * private getString helper. The list is held by reference, so the owner's changes to it show once
 * the list view rebinds.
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
import cn.com.midelia.dangyuan.protocol.business.CommodityItemProtocol;
import cn.com.midelia.dangyuan.sy.SYCountrySideBusinessDetail;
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

public class SYCommodityAdapter extends BaseAdapter {
	
	private Context context;
	private List<CommodityItemProtocol> itemProtocols;
	private LayoutInflater layoutInflater;
	
	// Image Loader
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
	 * Passed with every displayImage call; it fades an image in only the first time its URI
	 * finishes loading.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Static, so the record of shown URIs is shared by all instances of this adapter and lasts
		 * as long as the class; entries are only ever added, never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {			
			if (loadedImage != null && view instanceof ImageView) {
				
				ImageView imageView = (ImageView) view;
				
				// contains on a linked list is a linear scan, so each check costs more as more
				// distinct URIs are recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				
				if (firstDisplay) {
					// Runs a 567 ms fade; a URI loaded again later, for example after scrolling
					// back, is already recorded and appears without animation.
					FadeInBitmapDisplayer.animate(imageView, 567);
					displayedImages.add(imageUri);
				}
				
			}
		}
	}

	public SYCommodityAdapter(Context context, List<CommodityItemProtocol> itemProtocols) {
		super();
		this.context = context;
		this.itemProtocols = itemProtocols;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {		
		// A null list counts as empty, so the list shows no rows instead of failing.
		return itemProtocols != null ? itemProtocols.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemProtocols != null ? itemProtocols.get(position) : null;
	}

	@Override
	public long getItemId(int position) {		
		// The id is just the position, so ids are not stable when items are inserted or removed.
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final CommodityItemProtocol itemProtocol = itemProtocols.get(position);
		
		// Inflates only when no recycled row is offered; a recycled row already carries its
		// ViewHolder as its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.sy_item_commodity, null);
			viewHolder = new ViewHolder();
			
			viewHolder._AddressTextView = (TextView) convertView.findViewById(R.id.addresstextview);
			viewHolder._DaTextView = (TextView) convertView.findViewById(R.id.datetextview);
			viewHolder._IconImageView = (ImageView) convertView.findViewById(R.id.iconimageview);
			viewHolder._NumberTextView = (TextView) convertView.findViewById(R.id.numbertextview);
			viewHolder._PriceTextView = (TextView) convertView.findViewById(R.id.pricetextview);
			viewHolder._PublisherTextview = (TextView) convertView.findViewById(R.id.publishertextview);
			viewHolder._TitleTextView = (TextView) convertView.findViewById(R.id.titletextview);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// When checkUrl yields a blank string, a bundled drawable URI is loaded instead, so blank
		// icons never reach the options' empty-URI placeholder.
		String iconUrl = UrlUtil.checkUrl(itemProtocol.getIcon());
		ImageLoader.getInstance().displayImage(StringUtils.isNotBlank(iconUrl) ? iconUrl : "drawable://2130837875", viewHolder._IconImageView, defaultOptions, loadingListener);
		viewHolder._AddressTextView.setText(itemProtocol.getAddress());
		// Each label is a string resource with one format argument; the send date, for example, is
		// substituted into focu_commodity_date.
		viewHolder._DaTextView.setText(this.getString(R.string.focu_commodity_date, itemProtocol.getSendDate()));
		viewHolder._NumberTextView.setText(this.getString(R.string.focu_commodity_number, itemProtocol.getNumberString()));
		viewHolder._PriceTextView.setText(this.getString(R.string.focu_commodity_price, itemProtocol.getPriceString()));
		viewHolder._PublisherTextview.setText(this.getString(R.string.focu_commodity_publisher, itemProtocol.getSendName()));
		viewHolder._TitleTextView.setText(itemProtocol.getTitle());
		
		// Click
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SYCountrySideBusinessDetail.class);
				intent.putExtra("dataid", itemProtocol.getDataId());
				intent.putExtra("menuname", "商品详情");
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Formats the resource with value as its single argument; with no context it returns the bare
	 * value, so the row still shows the data.
	 */
	private String getString(int id, String value) {
		return context != null ? context.getString(id, value) : value;
	}	
	
	/**
	 * Holds the row's child views, found once per inflated row, so rebinding skips findViewById.
	 */
	private class ViewHolder {
		
		ImageView _IconImageView;
		TextView _AddressTextView;
		TextView _DaTextView;
		TextView _NumberTextView;
		TextView _PriceTextView;
		TextView _PublisherTextview;
		TextView _TitleTextView;
		
	}

}
