/*
 * Binds a list of NewsVideoItem rows to item_myvideo views and starts playback when a row or its
 * play button is tapped. getView reuses recycled rows through a ViewHolder kept as the view tag,
 * fills the text fields, and hands the thumbnail to the Universal Image Loader singleton with one
 * static option set and a listener that fades each URI in once. Taps go to openVideo, which checks
 * the network, reports the play through ManageConfig's client, then starts VideoPlay with one
 * Intent field that every tap refills; showDialog launches that same Intent.
 */
package cn.com.midelia.dangyuan.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.VideoPlay;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.utils.Network;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyVideoAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<NewsVideoItem> data;
	/**
	 * Shared by every adapter instance: the default video icon stands in while loading, for an
	 * empty URI and on failure; bitmaps are cached in memory and on disk, decoded as RGB_565 (2
	 * bytes per pixel instead of 4 for ARGB_8888) and faded in over 888 ms.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.video_default_icon)
	.showImageForEmptyUri(R.drawable.video_default_icon)
	.showImageOnFail(R.drawable.video_default_icon).cacheInMemory(true)
	.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(888))
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	private boolean mBusy = false;
	
	/**
	 * One listener per adapter, but the URIs it remembers sit in a static list, so a thumbnail
	 * already faded in by any adapter is not animated again.
	 */
	private ImageLoadingListener loadingListener =  new AnimateFirstDisplayListener();
	
	public MyVideoAdapter(Context context, List<NewsVideoItem> data) {
		this.context =  context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	public void setFlagBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}
	
	public boolean getFlagBusy() {
		return mBusy;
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

		// Row ids are just positions, so an id changes whenever items are inserted or reordered.
		return position;
	}

	/**
	 * Reused by every openVideo call and read later by showDialog's OK button; putExtras
	 * overwrites the same four keys on each tap, so the Intent carries the most recently chosen
	 * video.
	 */
	Intent intent = new Intent();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Values are captured as finals so the listeners made below open this position's video;
		// both listeners are replaced on every bind, so a recycled row never opens its previous
		// item.
		final NewsVideoItem item = data.get(position);
		final String title = item.getTitle();
		final String icon = item.getIcon();
		String putnum = "点播数：" + String.valueOf(item.getPutnum());
		String putsource = "来源： " + String.valueOf(item.getPutsource());
		final String url = item.getUrl();
		item.getType();
		final int id = item.getId();
		final int praise = item.getPraise();
		ViewHolder holer;
		// A row is inflated only when the list offers no recycled view; its children are looked up
		// once and cached in the tag, and the else branch just reads them back.
		if(convertView == null ){
			holer = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_myvideo, null);
			holer.imageView = (ImageView) convertView.findViewById(R.id.item_video_imageview);
			holer.titleTextView = (TextView) convertView.findViewById(R.id.item_video_title);
			holer.introTextView = (TextView) convertView.findViewById(R.id.item_video_intro);
			holer.putnumTextView = (TextView) convertView.findViewById(R.id.item_video_putnum);
			holer.putsourceTextView = (TextView) convertView.findViewById(R.id.item_video_putsource);
			holer.putsorwbButton =  (Button) convertView.findViewById(R.id.item_video_putsow);
			holer.supportTextView = (TextView) convertView.findViewById(R.id.item_video_support);
			convertView.setTag(holer);
		}else{
			 holer = (ViewHolder) convertView.getTag();
		}
		// Title and intro are parsed as HTML, so markup from the server is rendered rather than
		// shown as raw tags.
		holer.titleTextView.setText( Html.fromHtml(title));
		holer.introTextView.setText(Html.fromHtml(item.getIntro()));
		holer.putnumTextView.setText(putnum);
		holer.putsourceTextView.setText(putsource);

		holer.putsorwbButton.setBackgroundResource(R.drawable.video_play);
		holer.supportTextView.setText("点赞数：" + praise);
		ImageLoader imageLoader =  ImageLoader.getInstance();
		// A thumbnail is requested only for a non-blank icon that is not merely the configured
		// server base URL (compared ignoring case); for example an empty icon, or one equal to
		// httpUrl, takes the else branch and shows the bundled drawable.
		if(StringUtils.isNotBlank(icon) && !icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)){
			imageLoader.displayImage(icon, holer.imageView, options, loadingListener);
		}else{
			// fall back to the bundled default image
			String uri = "drawable://2130838094";
			imageLoader.displayImage(uri, holer.imageView, options, loadingListener);
		}
		// The play button and the whole row both lead to openVideo with the same arguments.
		holer.putsorwbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVideo(url, title,id,item);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("duxueyang", "准备播放视频");
				openVideo(url, title,id,item);
			}
		});
		return convertView;
	}
	private void openVideo(String video_url,String video_name,int video_id,NewsVideoItem newsVideoItem){
		boolean flag = Network.checkNetWork(context);
		// Without a network only a toast appears: no play is reported and no activity starts.
		if(!flag){
			Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
		}else{
			PlayNumberProtocol playNumberProtocol=new PlayNumberProtocol();
			playNumberProtocol.setPlayNumberId(video_id);
			playNumberProtocol.setPlayNumberType(2);
			// The play is reported with type 2 and the video id before the player is launched, so
			// it is counted even if the dialog is then cancelled.
			ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol); //发送点播指令
			Bundle bundle = new Bundle();
			bundle.putString("video_url", video_url);
			bundle.putString("video_name", video_name);
			bundle.putInt("video_id", video_id);
			bundle.putSerializable("videoitemprotocol", newsVideoItem);
			intent.putExtras(bundle);
			intent.setClass(context, VideoPlay.class);
			boolean isWifi = isWifiConnected(context);
			isWifi = true;
			if(!isWifi){
				showDialog();
			}else{
				context.startActivity(intent);
			}
		}
	}
	/**
	 * Returns false for a null context or when the system gives no WiFi NetworkInfo; otherwise the
	 * result is that info's isAvailable flag.
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	/**
	 * Asks before playing over a mobile network; OK starts the intent field as last filled by
	 * openVideo, while Cancel only closes the dialog.
	 */
	private void showDialog(){
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("提示")
		.setMessage("您正在使用2G/3G网络，运营商将收取流量费用，可能由于网速慢的问题导致视频加载缓慢，建议您用WIFI节省流量，使视频播放流畅，是否确定播放?")
		.setPositiveButton(android.R.string.ok,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				if ((context != null) && (intent != null)) {
					context.startActivity(intent);
				}
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.show();
	}
	private class ViewHolder{
		public ImageView imageView;
		public TextView titleTextView;
		public TextView introTextView;
		public TextView putnumTextView;
		public TextView putsourceTextView;
		public Button putsorwbButton;
		public TextView supportTextView;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	        /**
	         * Static and synchronized, so all adapters share it; entries are never removed, one
	         * per distinct URI shown.
	         */
	        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            // Only a completed, non-null bitmap in an ImageView is recorded, so a URI whose
	            // load failed still fades in on a later success.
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
