/*
 * Shows the details of one commodity whose id comes from the "dataid" Intent extra. onCreate binds
 * the views, registers the result receiver and then sends the info request, so the reply cannot
 * arrive before the receiver is listening. The receiver passes the result to handler hd, which
 * fills the text fields from format strings and loads the picture through Universal Image Loader.
 * onDestroy sets isExit, which makes both the receiver and the handler ignore anything that
 * arrives late.
 */
package cn.com.midelia.dangyuan.sy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.CommodityInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * @功能:本地商务详情
 * 
 */
public class SYCountrySideBusinessDetail extends SyBaseActivity {

	private ImageView imageview;
	private TextView tvname,tvtypename,tvnumber,tvprice,tvstartdate,tvfinaldate,tvcontact,tvphone,tvdetail;
	private int dataId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_countrysidebusiness_detail);

		tvname = (TextView) findViewById(R.id.business_detail_name);
		tvtypename = (TextView) findViewById(R.id.business_detail_typename);
		tvnumber= (TextView) findViewById(R.id.business_detail_number);
		tvprice= (TextView) findViewById(R.id.business_detail_price);
		tvstartdate= (TextView) findViewById(R.id.business_detail_startdate);
		tvfinaldate= (TextView) findViewById(R.id.business_detail_finaldate);
		tvcontact= (TextView) findViewById(R.id.business_detail_contact);
		tvphone= (TextView) findViewById(R.id.business_detail_phone);
		imageview= (ImageView) findViewById(R.id.business_detail_image);
		tvdetail= (TextView) findViewById(R.id.business_detail_detail);
		
		if (getIntent() != null) {
			// Stays -1 when the extra is missing, and -1 is still sent as the detailed id.
			dataId = getIntent().getIntExtra("dataid", -1);
		}
		registerCommodityInfo();
		DetailedInfoProtocol pinfo = new DetailedInfoProtocol();
		pinfo.setDetailedId(dataId);
		ManageConfig.getInstance().client.getCommodityInfo(pinfo);
	}
	//注册
	private void registerCommodityInfo (){
		// Registration errors are swallowed, so the screen simply stays empty if registration
		// fails.
		try {
			registerReceiver(getCountrySideBusinessdataReceiver, new IntentFilter("cn.com.midelia.commodityinfo.result"));
		} catch (Exception e) {
		}
	}
	//释放
	private void unregisterCommodityInfo  (){
		try {
			// Android throws if the receiver is not registered; the catch keeps onDestroy from
			// crashing in that case.
			unregisterReceiver(getCountrySideBusinessdataReceiver);//获取农村商务数据的结果广播
		} catch (Exception e) {
		}
	}
	private GetCountrySideBusinessdataReceiver getCountrySideBusinessdataReceiver = new GetCountrySideBusinessdataReceiver ();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before unregistering so that any message already queued on hd is ignored.
		isExit = true;
		unregisterCommodityInfo();
	}
	
	/**
	 * Shows the noimg placeholder while loading, for an empty URI and on failure, and caches in
	 * memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.noimg) // resource or
																			// drawable
	.showImageForEmptyUri(R.drawable.noimg) // resource or drawable
	.showImageOnFail(R.drawable.noimg) // resource or drawable
	.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(false) // default
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static and synchronized: records, for all instances, every URI that has already faded
		 * in, so each image animates only on its first display in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// Example: the first load of a URI fades in and records it, and later loads of the
				// same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 首次显示时淡入
					FadeInBitmapDisplayer.animate(imageView, 567);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	
	private boolean isExit = false;
	/**
	 * Created on the main thread, so view updates from broadcasts run on the UI thread.
	 */
	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			
			final CommodityInfoResultProtocol commodity = (CommodityInfoResultProtocol)msg.obj;
			if(commodity == null || isExit) return;
			String url =UrlUtil.checkUrl(commodity.getIcon());
			// A blank URL falls back to a fixed drawable URI, so the image view is always given
			// something to show.
			ImageLoader.getInstance().displayImage(StringUtils.isNotBlank(url) ?url:"drawable://2130837875" , imageview, defaultOptions, loadingListener);
			// Each field is formatted through a string resource that takes the value as its
			// argument.
			tvtypename.setText(getString(R.string.focu_commodity_typename, commodity.getCategroyName()));
			tvname.setText(getString(R.string.focu_commodity_name, commodity.getTitle()));
			tvnumber.setText(getString(R.string.focu_commodity_number, commodity.getNumberString()));
			tvprice.setText(getString(R.string.focu_commodity_price, commodity.getPriceString()));
			tvstartdate.setText(getString(R.string.focu_commodity_startdate, commodity.getSendDate()));
			tvfinaldate.setText(getString(R.string.focu_commodity_finaldate,commodity.getEndDate()));
			tvcontact.setText(getString(R.string.focu_commodity_contact,commodity.getSendName()));
			tvphone.setText(getString(R.string.focu_commodity_phone,commodity.getSendMobile()));
			// Content is rendered as HTML markup rather than as plain text.
			tvdetail.setText(Html.fromHtml(commodity.getContent()));
		}};
	/**
	 * 获取农村商务数据的结果广播
	 *
	 */
	private class GetCountrySideBusinessdataReceiver extends BroadcastReceiver {
		

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1 == null || isExit) return;
			Serializable seria = arg1.getSerializableExtra("commodityinforesultprotocol");
			// The type is checked before the cast, so an extra of another type is ignored without
			// a ClassCastException.
			if(seria != null && seria instanceof CommodityInfoResultProtocol)
			{
				CommodityInfoResultProtocol commodityinforesultprotocol  = (CommodityInfoResultProtocol) arg1.getSerializableExtra("commodityinforesultprotocol");
				
				Message message = hd.obtainMessage();
				message.obj = commodityinforesultprotocol;
				
				// The handler then does the view work on the main thread, where it checks isExit
				// again.
				hd.sendMessage(message);
			}
		}

	}
}
