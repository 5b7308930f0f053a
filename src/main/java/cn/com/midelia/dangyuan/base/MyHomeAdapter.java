/*
 * Binds mixed news and video items to one row layout that holds both a news section and a video
 * section, showing the one that matches the item's type and hiding the other. News rows report a
 * play count of type 1 and open a detail screen chosen by the menuType given at construction.
 * Video rows check the network, report a play count of type 2 and open VideoPlay through
 * openVideo. Images load through the Universal Image Loader singleton over a default drawable.
 * Views are reused through a ViewHolder kept in the view tag.
 */
package cn.com.midelia.dangyuan.base;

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

import cn.com.midelia.dangyuan.NewHardInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.VideoPlay;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsInfoActivity;
import cn.com.midelia.dangyuan.sy.SYNewHardInfoActivity;
import cn.com.midelia.dangyuan.utils.Network;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyHomeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;

	private List<NewsVideoItem> data;
	private boolean mBusy = false;	
	/**
	 * 用于区分进入哪个界面
	 */
	private int menuType;
	
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public boolean getFlagBusy() {
		return mBusy;
	}

	// 创建构造方法，并绑定Adapter中该变量时动态绑定
	public MyHomeAdapter(Context context, List<NewsVideoItem> data, int menuType) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.menuType=menuType;
	}

	// 得到Adapter中数据源的条目数
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Final, so the listeners created below keep the item this row was bound to.
		final NewsVideoItem item = data.get(position);
		int type = item.getTypenewvideo();
		final String title = item.getTitle();
		final String intro = item.getIntro();
		// The count and source get fixed Chinese labels before display; a null value shows as
		// "null" through string concatenation.
		final String putnum = "点播数：" + item.getPutnum();
		final String putsource = "来源： " + item.getPutsource();
		final String icon = item.getIcon();
		final int id = item.getId();
		item.getType();
		// Both sections' views are looked up once, when the row is inflated, so a recycled row can
		// switch between news and video by toggling visibility alone.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_myhome, null);
			holder = new ViewHolder();
			holder.relativeLayoutNew = (RelativeLayout) convertView
					.findViewById(R.id.includenew);
			holder.relativeLayoutVideo = (RelativeLayout) convertView
					.findViewById(R.id.includevideo);
			holder.NewimageView = (ImageView) holder.relativeLayoutNew
					.findViewById(R.id.item_new_imageview);
			holder.titleNewTextView = (TextView) holder.relativeLayoutNew
					.findViewById(R.id.item_new_title);
			holder.introNewTextView = (TextView) holder.relativeLayoutNew
					.findViewById(R.id.item_new_intro);
			holder.putnumNewTextView = (TextView) holder.relativeLayoutNew
					.findViewById(R.id.item_new_putnum);
			holder.putsourceNewTextView = (TextView) holder.relativeLayoutNew
					.findViewById(R.id.item_new_putsource);

			holder.VideoimageView = (ImageView) holder.relativeLayoutVideo
					.findViewById(R.id.item_video_imageview);
			holder.titleVideoTextView = (TextView) holder.relativeLayoutVideo
					.findViewById(R.id.item_video_title);
			holder.introVideoTextView = (TextView) holder.relativeLayoutVideo
					.findViewById(R.id.item_video_intro);
			holder.putnumVideoTextView = (TextView) holder.relativeLayoutVideo
					.findViewById(R.id.item_video_putnum);
			holder.putsourceVideoTextView = (TextView) holder.relativeLayoutVideo
					.findViewById(R.id.item_video_putsource);
			holder.putsorwbVideoButton = (Button) holder.relativeLayoutVideo
					.findViewById(R.id.item_video_putsow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 1 fills the news section and type 2 the video section; a row of any other type gets
		// no new content, visibility or click listener in this call.
		if (type == 1) {
			holder.relativeLayoutVideo.setVisibility(View.GONE);
			holder.relativeLayoutNew.setVisibility(View.VISIBLE);
			// The default icon is set before any load, so a recycled row does not show the
			// previous item's picture while the new one loads or when the item has no icon.
			holder.NewimageView.setImageResource(R.drawable.news_default_icon_two);
			// A blank icon, or one equal to the configured httpUrl ignoring case, is skipped and
			// the default stays; surrounding spaces are not trimmed here.
			if (StringUtils.isNotBlank(icon) && !icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {
					ImageLoader.getInstance().displayImage(icon,
							holder.NewimageView);
			}
			holder.putnumNewTextView.setText(putnum);
			holder.putsourceNewTextView.setText(putsource);
			holder.titleNewTextView.setText(Html.fromHtml(title));
			holder.introNewTextView.setText(Html.fromHtml(intro));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The play count is sent before the detail screen opens, whatever the
					// menuType.
					PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
					playNumberProtocol.setPlayNumberId(id);
					playNumberProtocol.setPlayNumberType(1);
					ManageConfig.getInstance().client
							.sendPlayNumber(playNumberProtocol);
					// menuType 2 opens SYNewHardInfoActivity, and 1 opens NewsInfoActivity with a
					// "title" extra, both with "panduan" set to 1; any other value opens
					// NewHardInfoActivity with the id boxed as Integer and no "panduan".
					if(menuType==2)
					{
						Intent intent = new Intent();
						intent.putExtra("id",id);
						intent.putExtra("newsitemprotocol", item);
						intent.putExtra("panduan", 1);
						intent.setClass(context,SYNewHardInfoActivity.class);
						context.startActivity(intent);
					}
					else if(menuType==1){
						Intent intent = new Intent();
						intent.putExtra("id",id);
						intent.putExtra("newsitemprotocol", item);
						intent.putExtra("panduan", 1);
						intent.putExtra("title", "要闻详情");
						intent.setClass(context,NewsInfoActivity.class);
						context.startActivity(intent);
					}
					else {
					Intent intent = new Intent();
					intent.putExtra("id", Integer.valueOf(id));
					intent.putExtra("newsitemprotocol", item);
					intent.setClass(context, NewHardInfoActivity.class);
					context.startActivity(intent);
					}
				}
			});

		} else if (type == 2) {
			holder.relativeLayoutVideo.setVisibility(View.VISIBLE);
			holder.relativeLayoutNew.setVisibility(View.GONE);
			holder.putsorwbVideoButton.setBackgroundResource(R.drawable.video_play);
			holder.VideoimageView.setImageResource(R.drawable.video_default_icon);
			if(StringUtils.isNotBlank(icon) && !icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)){
			ImageLoader.getInstance().displayImage(icon,
					holder.VideoimageView);
			}
			holder.titleVideoTextView.setText(Html.fromHtml(title));
			holder.introVideoTextView.setText(Html.fromHtml(intro));
			holder.putnumVideoTextView.setText(putnum);
			holder.putsourceVideoTextView.setText(putsource);
			// One listener serves both the play button and the whole row, so either tap starts the
			// same video.
			MyListtener listtener = new MyListtener(item);
			holder.putsorwbVideoButton.setOnClickListener(listtener);
			convertView.setOnClickListener(listtener);
		}

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout relativeLayoutNew;
		RelativeLayout relativeLayoutVideo;

		public ImageView NewimageView;
		public TextView titleNewTextView;
		public TextView introNewTextView;
		public TextView putnumNewTextView;
		public TextView putsourceNewTextView;

		public ImageView VideoimageView;
		public TextView titleVideoTextView;
		public TextView introVideoTextView;
		public TextView putnumVideoTextView;
		public TextView putsourceVideoTextView;
		public Button putsorwbVideoButton;
	}

	private class MyListtener implements View.OnClickListener {
		private NewsVideoItem newsVideoItem;

		public MyListtener(NewsVideoItem newsVideoItem) {
			this.newsVideoItem = newsVideoItem;
		}

		public void onClick(View v) {
			// With no network only a toast is shown; no play count is sent and no screen opens.
			if (!Network.checkNetWork(context)) {
				Toast.makeText(context, R.string.network_not_hint,
						Toast.LENGTH_SHORT).show();
			} else {
				// 被点击了
				openVideo(newsVideoItem.getUrl(), newsVideoItem.getId(),
						this.newsVideoItem);
			}
		}
	}

	/**
	 * Reports a type 2 play count for the video id, then starts VideoPlay with the URL, id and
	 * item packed in a Bundle; putInt unboxes video_id, so it must not be null.
	 */
	private void openVideo(String video_url, Integer video_id,
			NewsVideoItem newsVideoItem) {
		PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
		playNumberProtocol.setPlayNumberId(video_id);
		playNumberProtocol.setPlayNumberType(2);
		ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
		Intent i = new Intent();
		Bundle info = new Bundle();
		info.putString("video_url", video_url);
		info.putInt("video_id", video_id);
		info.putSerializable("videoitemprotocol", newsVideoItem);
		i.putExtras(info);
		i.setClass(context, VideoPlay.class);
		context.startActivity(i);

	}
}
