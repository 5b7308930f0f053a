/*
 * Binds a mixed list of news and video items to a single row layout that contains two sub-layouts.
 * It shows one sub-layout and hides the other according to the item's typenewvideo value: 1 for
 * news, 2 for video. A news row opens the detail activity directly. A video row goes through
 * MyListtener, which checks the network and then calls openVideo to start VideoPlay. Both paths
 * first send a play-count message through the shared client, with type 1 for news and 2 for video.
 * Rows are recycled through a ViewHolder that holds the views of both sub-layouts.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.VideoPlay;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.sy.SYNewHardInfoActivity;
import cn.com.midelia.dangyuan.utils.Network;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SYRecommendAdapter extends BaseAdapter{
	private List<NewsVideoItem> data;
	private LayoutInflater layoutInflater;
	private Context context;
	
	private boolean mBusy = false;

	public SYRecommendAdapter(Context context, List<NewsVideoItem> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewsVideoItem item = data.get(position);
		// Values other than 1 and 2 match neither branch below, so the row is returned without its
		// content, visibility or listener being updated.
		final int itemType = item.getTypenewvideo();
		final String title = item.getTitle();
		final String intro = item.getIntro();
		final String putnum = "点播数："+item.getPutnum();
		final String putsource = "来源： "+item.getPutsource();
		// Used unchanged here, while SYNewsAdapter first passes the icon through UrlUtil.checkUrl.
		final String icon = item.getIcon();
		final int id = item.getId();
		item.getType();
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_myhome, null);
			holder = new ViewHolder();
			// Each lookup below is scoped to its own included sub-layout, so the views of each
			// kind are found inside the right container.
			holder.relativeLayoutNew = (RelativeLayout) convertView.findViewById(R.id.includenew);
			holder.relativeLayoutVideo = (RelativeLayout) convertView.findViewById(R.id.includevideo);
			//初始化信息
			holder.NewimageView = (ImageView) holder.relativeLayoutNew.findViewById(R.id.item_new_imageview);
			holder.titleNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_title);
			holder.introNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_intro);
			holder.putnumNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_putnum);
			holder.putsourceNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_putsource);
			
			//初始化视频
			holder.VideoimageView = (ImageView) holder.relativeLayoutVideo.findViewById(R.id.item_video_imageview);
			holder.titleVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_title);
			holder.introVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_intro);
			holder.putnumVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_putnum);
			holder.putsourceVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_putsource);
			holder.putsorwbVideoButton = (Button) holder.relativeLayoutVideo .findViewById(R.id.item_video_putsow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set both visibilities, because a recycled row may last have shown the
		// other item type.
		if (itemType==1) {
			holder.relativeLayoutVideo.setVisibility(View.GONE);
			holder.relativeLayoutNew.setVisibility(View.VISIBLE);
			// Resetting to the placeholder first keeps a recycled row from showing the previous
			// item's thumbnail when this icon is blank or equals the base URL.
			holder.NewimageView.setImageResource(R.drawable.news_default_icon_two);
			// 判断非空与非默认
			if (StringUtils.isNotBlank(icon)&&!icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {
				// No options argument is given, so the loader's configured default options apply
				// instead of the cached fade-in options used by SYNewsAdapter.
				ImageLoader.getInstance().displayImage(icon, holder.NewimageView);
			}
			holder.putnumNewTextView.setText(putnum);
			holder.putsourceNewTextView.setText(putsource);
			// Here the title is also parsed as HTML, while SYNewsAdapter sets it as plain text.
			holder.titleNewTextView.setText(Html.fromHtml(title));
			holder.introNewTextView.setText(Html.fromHtml(intro));
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
					playNumberProtocol.setPlayNumberId(id);
					playNumberProtocol.setPlayNumberType(1);
					ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
					
					Intent intent = new Intent();
					// A boxed Integer matches putExtra(String, Serializable) without unboxing, so
					// that overload is chosen rather than the int one. No "panduan" extra is added
					// on this path.
					intent.putExtra("id", Integer.valueOf(id));
					intent.putExtra("newsitemprotocol", item);
					intent.setClass(context, SYNewHardInfoActivity.class);
					context.startActivity(intent);
					
				}
			});
		}else if (itemType==2) {
			holder.relativeLayoutVideo.setVisibility(View.VISIBLE);
			holder.relativeLayoutNew.setVisibility(View.GONE);
			
			// The button background is reset on every bind, because the row may be recycled.
			holder.putsorwbVideoButton.setBackgroundResource(R.drawable.video_play);
			holder.VideoimageView.setImageResource(R.drawable.video_default_icon);
			// 判断非空与非默认
			if (StringUtils.isNotBlank(icon)&&!icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {
				ImageLoader.getInstance().displayImage(icon, holder.VideoimageView);
			}
			holder.titleVideoTextView.setText(Html.fromHtml(title));
			holder.introVideoTextView.setText(Html.fromHtml(intro));
			holder.putnumVideoTextView.setText(putnum);
			holder.putsourceVideoTextView.setText(putsource);
			//设置监听
			MyListtener myListtener = new MyListtener(item);
			holder.putsorwbVideoButton.setOnClickListener(myListtener);
			convertView.setOnClickListener(myListtener);
		}
		return convertView;
	}
	
	private class ViewHolder {
		public RelativeLayout relativeLayoutNew;
		public RelativeLayout relativeLayoutVideo;
		public TextView titleNewTextView;
		public TextView introNewTextView;
		public ImageView NewimageView;
		public TextView putnumNewTextView;
		public TextView putsourceNewTextView;
		
		public TextView titleVideoTextView;
		public TextView introVideoTextView;
		public ImageView VideoimageView;
		public TextView putnumVideoTextView;
		public TextView putsourceVideoTextView;
		public Button putsorwbVideoButton;
	}
	
	/**
	 * Holds the item bound when the listener was created; each rebind of a video row creates a
	 * fresh listener for the new item.
	 */
	private class MyListtener implements View.OnClickListener{
		private NewsVideoItem newsVideoItem;
		public MyListtener(NewsVideoItem newsVideoItem) {
			this.newsVideoItem = newsVideoItem;
		}
		@Override
		public void onClick(View arg0) {
			// When offline, the user only sees a toast: no play-count is sent and no activity
			// starts.
			if (!Network.checkNetWork(context)) {
				Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
			}else {
				openVideo(newsVideoItem.getUrl(),newsVideoItem.getId(),newsVideoItem);
			}
		}
	}
	
	/**
	 * 启动视频播放类
	 */
	private void openVideo(String video_url,Integer video_id,NewsVideoItem newsVideoItem){
		// Sends the type-2 play-count before launching the player. The network check is done only
		// by the caller, MyListtener.
		PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
		playNumberProtocol.setPlayNumberId(video_id);
		playNumberProtocol.setPlayNumberType(2);
		ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
		
		Intent intent = new Intent();
		// The URL, the id and the whole item go into one Bundle under the keys that VideoPlay is
		// given. putInt unboxes video_id.
		Bundle bundle = new Bundle();
		bundle.putString("video_url", video_url);
		bundle.putInt("video_id", video_id);
		bundle.putSerializable("videoitemprotocol", newsVideoItem);
		intent.putExtras(bundle);
		intent.setClass(context, VideoPlay.class);
		// As in SYNewsAdapter, no new-task flag is set, so the context must be an Activity.
		context.startActivity(intent);
	}
}
