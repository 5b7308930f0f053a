/*
 * Renders a user's saved favourites, where each CollectItemProtocol carries one of six kinds of
 * content (news, video, app resource, expert, business or expert policy), and handles taps and
 * long presses on each row. getView inflates one shared row layout that holds six sub-layouts and
 * hides all of them. It then calls one fill method, chosen by the first non-null payload. That
 * method shows its sub-layout, binds text, starts an icon load and attaches listeners tagged with
 * a numeric type from 1 to 6. A long press deletes the favourite through DB and posts to _Handler,
 * which broadcasts the change through SendReceiver.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.ExpertsInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.VideoPlay;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.PictureCacheData;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.sy.SYBusinessInfo;
import cn.com.midelia.dangyuan.sy.SYExpertsPolicy;
import cn.com.midelia.dangyuan.sy.SYNewHardInfoActivity;
import cn.com.midelia.dangyuan.utils.ImageLoader;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.DownloadDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SYCollectAdapter extends BaseAdapter {
	private static String TAG = "MyCollectAdapter";

	/**
	 * Display options used only for expert-policy icons loaded through Universal Image Loader: the
	 * same drawable is shown while loading, for an empty URI and on failure. Bitmaps are cached in
	 * memory and on disc and decoded as RGB_565, which takes two bytes per pixel instead of four.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.noimg)
			.showImageForEmptyUri(R.drawable.noimg)
			.showImageOnFail(R.drawable.noimg).cacheInMemory(true)
			.cacheOnDisc(true).resetViewBeforeLoading(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Shared listener that fades an image in only the first time its URI finishes loading; see
	 * AnimateFirstDisplayListener.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter. Any
	 * message, whatever its what value, triggers the collect-change broadcast. The long-press
	 * dialog sends message 0 after deleting a record, so the broadcast always follows the database
	 * change.
	 */
	Handler _Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			SendReceiver.broadcastCollectChange();
		}
	};

	/**
	 * Passed to the project ImageLoader on every icon load. The value used is the one current when
	 * a row is bound, so changing it later does not affect rows already bound.
	 */
	private boolean mBusy = false;

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public boolean getFlagBusy() {
		return mBusy;
	}

	private Context context;

	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied; getCount, getItem and getView read it directly, so the owner
	 * must call notifyDataSetChanged after changing its contents.
	 */
	private ArrayList<CollectItemProtocol> arrayList;
	private ArrayList<Integer> typeInt;
	private ImageLoader _ImageLoader;

	final int MENUDELETE = 273;

	public SYCollectAdapter(Context context,
			ArrayList<CollectItemProtocol> arrayList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		this.typeInt = new ArrayList<Integer>();
		// Loader for news, video, resource, expert and business icons; expert-policy icons go
		// through the Universal Image Loader singleton instead.
		_ImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for later rows whenever an earlier item is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All six payloads are read up front; the if-chain below decides which one is displayed.
		CollectItemProtocol itemProtocol = arrayList.get(position);
		ViewHolder viewHolder = null;
		NewsItemProtocol newsItem = itemProtocol.getNewsItemProtocol();
		VideoItemProtocol videoItem = itemProtocol.getVideoItemProtocol();
		ApplyItemProtocol applyItem = itemProtocol.getApplyItemProtocol();
		ExpertItemProtocol expertItem = itemProtocol.getExpertItemProtocol();
		BusinessItemProtocol businessItem = itemProtocol
				.getBusinessItemProtocol();
		ExpertPolicyInfoResultProtocol policyInfoResultProtocol = itemProtocol
				.getPolicyInfoResultProtocol();

		// View-holder pattern: the first time a row is built, every child of all six sub-layouts
		// is looked up once and stored in the tag. Recycled rows reuse those references, because
		// any row may later be rebound to any kind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.item_collection, null);
			viewHolder.relativeLayoutNew = (RelativeLayout) convertView
					.findViewById(R.id.includenew);
			viewHolder.relativeLayoutVideo = (RelativeLayout) convertView
					.findViewById(R.id.includevideo);
			viewHolder.linearLayoutApp = (LinearLayout) convertView
					.findViewById(R.id.includeresources);
			viewHolder.relativeLayoutExperts = (RelativeLayout) convertView
					.findViewById(R.id.includeexperts);
			viewHolder.relativeLayoutBusiness = (RelativeLayout) convertView
					.findViewById(R.id.includerural);
			viewHolder.linearLayoutExpertsPolicy = (LinearLayout) convertView
					.findViewById(R.id.includeexpertspolicy);

			viewHolder.NewimageView = (ImageView) viewHolder.relativeLayoutNew
					.findViewById(R.id.item_new_imageview);
			viewHolder.titleNewTextView = (TextView) viewHolder.relativeLayoutNew
					.findViewById(R.id.item_new_title);
			viewHolder.introNewTextView = (TextView) viewHolder.relativeLayoutNew
					.findViewById(R.id.item_new_intro);
			viewHolder.putnumNewTextView = (TextView) viewHolder.relativeLayoutNew
					.findViewById(R.id.item_new_putnum);
			viewHolder.putsourceNewTextView = (TextView) viewHolder.relativeLayoutNew
					.findViewById(R.id.item_new_putsource);

			viewHolder.VideoimageView = (ImageView) viewHolder.relativeLayoutVideo
					.findViewById(R.id.item_video_imageview);
			viewHolder.titleVideoTextView = (TextView) viewHolder.relativeLayoutVideo
					.findViewById(R.id.item_video_title);
			viewHolder.introVideoTextView = (TextView) viewHolder.relativeLayoutVideo
					.findViewById(R.id.item_video_intro);
			viewHolder.putnumVideoTextView = (TextView) viewHolder.relativeLayoutVideo
					.findViewById(R.id.item_video_putnum);
			viewHolder.putsourceVideoTextView = (TextView) viewHolder.relativeLayoutVideo
					.findViewById(R.id.item_video_putsource);
			viewHolder.putsorwbVideoButton = (Button) viewHolder.relativeLayoutVideo
					.findViewById(R.id.item_video_putsow);

			viewHolder.ResourceimageView = (ImageView) viewHolder.linearLayoutApp
					.findViewById(R.id.resources_imageview);
			viewHolder.titleResourceTextView = (TextView) viewHolder.linearLayoutApp
					.findViewById(R.id.resources_title);
			viewHolder.introResourceTextView = (TextView) viewHolder.linearLayoutApp
					.findViewById(R.id.resources_intro);
			viewHolder.collectResourceTextView = (TextView) viewHolder.linearLayoutApp
					.findViewById(R.id.resources_collect);
			viewHolder._ImageButton = (ImageButton) viewHolder.linearLayoutApp
					.findViewById(R.id.shoucang);

			viewHolder.nameExpertsTextView = (TextView) viewHolder.relativeLayoutExperts
					.findViewById(R.id.experts_name);
			viewHolder.genreExpentsTextView = (TextView) viewHolder.relativeLayoutExperts
					.findViewById(R.id.experts_genre_list);
			viewHolder.numExpertsTextView = (TextView) viewHolder.relativeLayoutExperts
					.findViewById(R.id.experts_num_list);
			viewHolder.specialityExpertsTextView = (TextView) viewHolder.relativeLayoutExperts
					.findViewById(R.id.experts_speciality_list);
			viewHolder.ExpertsimageView = (ImageView) viewHolder.relativeLayoutExperts
					.findViewById(R.id.experts_imageview);

			viewHolder.descriptionTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness
					.findViewById(R.id.description);
			viewHolder.BusinessimageView = (ImageView) viewHolder.relativeLayoutBusiness
					.findViewById(R.id.sra_imageview);
			viewHolder.mobileTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness
					.findViewById(R.id.mobile);
			viewHolder.timeTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness
					.findViewById(R.id.time);
			viewHolder.areaTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness
					.findViewById(R.id.area);
			viewHolder.publisherTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness
					.findViewById(R.id.publisher);

			viewHolder._ExpertsPolicyHeadImageView = (ImageView) viewHolder.linearLayoutExpertsPolicy
					.findViewById(R.id.iconimageview);
			viewHolder._ExpertsPolicyIntroTextView = (TextView) viewHolder.linearLayoutExpertsPolicy
					.findViewById(R.id.introtextview);
			viewHolder._ExpertsPolicyReadCountTextView = (TextView) viewHolder.linearLayoutExpertsPolicy
					.findViewById(R.id.readcounttextview);
			viewHolder._ExpertsPolicySendNameTextView = (TextView) viewHolder.linearLayoutExpertsPolicy
					.findViewById(R.id.sendnametextview);
			viewHolder._ExpertsPolicyTitleTextView = (TextView) viewHolder.linearLayoutExpertsPolicy
					.findViewById(R.id.titletextview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show the sub-layout of a different kind, so all six are hidden
		// before exactly one is made visible again.
		viewHolder.relativeLayoutNew.setVisibility(View.GONE);
		viewHolder.relativeLayoutVideo.setVisibility(View.GONE);
		viewHolder.linearLayoutApp.setVisibility(View.GONE);
		viewHolder.relativeLayoutExperts.setVisibility(View.GONE);
		viewHolder.relativeLayoutBusiness.setVisibility(View.GONE);
		viewHolder.linearLayoutExpertsPolicy.setVisibility(View.GONE);

		// The order sets priority: if an item carries several payloads, the first non-null one
		// wins (news, then video, apply, expert, business, policy). If all six are null, the row
		// keeps every sub-layout hidden and keeps whatever listeners an earlier bind attached.
		if (newsItem != null) {
			fillNewsItem(convertView, newsItem, viewHolder);
		} else if (videoItem != null) {
			fillVideoItem(convertView, videoItem, viewHolder);
		} else if (applyItem != null) {
			fillApplyItem(convertView, applyItem, viewHolder);
		} else if (expertItem != null) {
			fillExpertItem(convertView, expertItem, viewHolder);
		} else if (businessItem != null) {
			fillBusinessItem(convertView, businessItem, viewHolder);
		} else if (policyInfoResultProtocol != null) {
			fillExpertPolicyItem(convertView, policyInfoResultProtocol,
					viewHolder);
		}

		return convertView;
	}

	/**
	 * Binds an expert-policy row. The intro and title are parsed as HTML, the read count and
	 * sender are formatted into string resources, and both the click and long-press listeners
	 * carry type 6 with the detailed id.
	 */
	private void fillExpertPolicyItem(View convertView,
			ExpertPolicyInfoResultProtocol resultProtocol, ViewHolder viewHolder) {
		viewHolder.linearLayoutExpertsPolicy.setVisibility(View.VISIBLE);
		String iconUrl = UrlUtil.checkUrl(resultProtocol.getDetailedIcon());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(
						StringUtils.isNotBlank(iconUrl) ? iconUrl
								: "drawable://2130837875",
						viewHolder._ExpertsPolicyHeadImageView, defaultOptions,
						loadingListener);

		viewHolder._ExpertsPolicyIntroTextView
				.setText(Html.fromHtml(resultProtocol.getIntro()));
		viewHolder._ExpertsPolicyReadCountTextView
				.setText(context.getString(R.string.focu_readcount,
						resultProtocol.getReadCount()));
		viewHolder._ExpertsPolicySendNameTextView.setText(context.getString(
				R.string.focu_publisher, resultProtocol.getSendName()));
		viewHolder._ExpertsPolicyTitleTextView.setText(Html
				.fromHtml(resultProtocol.getDetailedName()));
		final int detaildId = resultProtocol.getDetailedId();

		// Type 6 opens SYExpertsPolicy; the URL argument is not read for this type.
		convertView.setOnClickListener(new ItemClickListener(detaildId,
				6, ""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(
				detaildId, 6));
	}

	/**
	 * Binds a business row. The date and enterprise array must be non-null, because the code calls
	 * methods on them without checks. The icon URL is used as returned, without UrlUtil.checkUrl.
	 */
	private void fillBusinessItem(View convertView,
			BusinessItemProtocol businessItem, ViewHolder viewHolder) {
		String iconbusiness = businessItem.getDetailedIcon();
		String timebusiness = businessItem.getBusinessDate();
		BusinessEnterpriseItemProtocol[] businessItemProtocols = businessItem
				.getBusinessEnterpriseItemProtocols();
		final int detaildId = businessItem.getDetailedId();

		viewHolder.relativeLayoutBusiness.setVisibility(View.VISIBLE);
		typeInt.add(5);

		viewHolder.descriptionTextViewBusiness.setText(businessItem
				.getDetailedName());
		viewHolder.publisherTextViewBusiness.setText(context.getString(
				R.string.focu_publisher, businessItem.getBusinessReleaseName())
				.toString());
		viewHolder.mobileTextViewBusiness.setText(businessItem
				.getBusinessReleaseMobile());
		// Keeps at most the first ten characters of the date: "abcdefghijkl" becomes "abcdefghij",
		// while an 8-character value is shown whole.
		viewHolder.timeTextViewBusiness.setText("时间:"
				+ timebusiness.substring(0,
						timebusiness.length() > 10 ? 10 : timebusiness.length()));
		String area = "";
		StringBuffer stringBuffer = new StringBuffer();
		// Joins the enterprise names with commas and no trailing comma. For example, "AB" and
		// "CDEF" give "AB,CDEF". An empty array gives "".
		for (int j = 0; j < businessItemProtocols.length; j++) {
			stringBuffer.append(businessItemProtocols[j].getEnterpriseName());
			if (j < businessItemProtocols.length - 1) {
				stringBuffer.append(",");
			}
		}

		area = stringBuffer.toString();
		// Cuts anything longer than five characters to five plus "...". "AB,CDEF" (7 characters)
		// becomes "AB,CD...", while a string of exactly five characters is kept as is.
		if (area.length() > 5) {
			area = area.substring(0, 5) + "...";
		}

		viewHolder.areaTextViewBusiness.setText("所属组织：" + area);
		// The placeholder and the tag are set before any load starts. The tag records the URL this
		// row now wants, even when no load is started.
		viewHolder.BusinessimageView
				.setImageResource(R.drawable.business_default_icon);
		viewHolder.BusinessimageView.setTag(iconbusiness);
		// A load starts only when the URL is non-blank after trimming and is not just the
		// configured base httpUrl. Business icons use cache type 10, while the other rows use
		// their row type as the cache type.
		if (iconbusiness != null
				&& iconbusiness.trim().length() > 0
				&& !iconbusiness.trim().equals(
						ManageConfig.getInstance().httpUrl)) {
			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = detaildId;
			pictureCacheData.url = iconbusiness;
			pictureCacheData.type = 10;
			_ImageLoader.DisplayImage(pictureCacheData,
					viewHolder.BusinessimageView, mBusy);
		}

		// Type 5 opens SYBusinessInfo with the id under "businessid" plus a fixed menu-name extra.
		convertView.setOnClickListener(new ItemClickListener(detaildId,
				5, ""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(
				detaildId, 5));
	}

	/**
	 * Binds an expert row. Unlike the business, apply, video and news rows, the icon URL is first
	 * normalised through UrlUtil.checkUrl.
	 */
	private void fillExpertItem(View convertView, ExpertItemProtocol expertItem,
			ViewHolder viewHolder) {
		String VideoIcon = UrlUtil.checkUrl(expertItem.getDetailedIcon());
		final int detaildId = expertItem.getDetailedId();

		viewHolder.relativeLayoutExperts.setVisibility(View.VISIBLE);
		typeInt.add(4);

		// The name is shown as "name(city)". String concatenation turns a null city into the text
		// "null".
		viewHolder.nameExpertsTextView.setText(expertItem.getDetailedName()
				+ "(" + expertItem.getExpertCityName() + ")");
		viewHolder.genreExpentsTextView.setText("所属类别："
				+ expertItem.getExpertCategoryName());
		viewHolder.numExpertsTextView.setText("回复总数："
				+ expertItem.getExpertReplyNumber());
		viewHolder.specialityExpertsTextView.setText(expertItem
				.getDetailedContent());
		viewHolder.ExpertsimageView.setImageResource(R.drawable.nohead);
		viewHolder.ExpertsimageView.setTag(VideoIcon);

		// The same non-blank, not-base-URL check as the other rows, with cache type 4; otherwise
		// the nohead placeholder stays.
		if (VideoIcon != null
				&& VideoIcon.trim().length() > 0
				&& !VideoIcon.trim().equals(
						ManageConfig.getInstance().httpUrl)) {
			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = detaildId;
			pictureCacheData.url = VideoIcon;
			pictureCacheData.type = 4;
			_ImageLoader.DisplayImage(pictureCacheData,
					viewHolder.ExpertsimageView, mBusy);
		}

		// Type 4 opens ExpertsInfoActivity with the id under "id".
		convertView.setOnClickListener(new ItemClickListener(detaildId,
				4, ""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(
				detaildId, 4));
	}

	/**
	 * Binds an app-resource row. It hides the collect text and image button of the shared resource
	 * layout. The row click goes to ApplyListtener rather than ItemClickListener, while the long
	 * press still uses the common delete listener with type 3.
	 */
	private void fillApplyItem(View convertView, ApplyItemProtocol applyItem,
			ViewHolder viewHolder) {
		final int detaildId = applyItem.getDetailedId();
		String iconresource = applyItem.getDetailedIcon();

		viewHolder.linearLayoutApp.setVisibility(View.VISIBLE);
		typeInt.add(3);

		viewHolder.titleResourceTextView.setText(applyItem.getDetailedName());
		viewHolder.introResourceTextView.setText(applyItem.getDetailedContent());
		viewHolder.collectResourceTextView.setVisibility(View.GONE);
		viewHolder._ImageButton.setVisibility(View.GONE);
		viewHolder.ResourceimageView.setImageResource(R.drawable.noimg);
		viewHolder.ResourceimageView.setTag(iconresource);

		if (iconresource != null
				&& iconresource.trim().length() > 0
				&& !iconresource.trim().equals(
						ManageConfig.getInstance().httpUrl)) {
			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = detaildId;
			pictureCacheData.url = iconresource;
			pictureCacheData.type = 3;
			_ImageLoader.DisplayImage(pictureCacheData,
					viewHolder.ResourceimageView, mBusy);
		}

		// The listener captures the apply URL, package name, display name, id, apply type and
		// cache flag at bind time, so later changes to the item are not seen.
		convertView.setOnClickListener(new ApplyListtener(applyItem
				.getApplyUrl(), applyItem.getApplyPackage(), applyItem
				.getDetailedName(), detaildId, applyItem.getApplyType(),
				applyItem.isCache()));
		convertView.setOnLongClickListener(new CollectionLongClickListener(
				detaildId, 3));
	}

	/**
	 * Binds a video row. The play button and the row itself both lead to openVideo with the same
	 * URL and id, through different listeners.
	 */
	private void fillVideoItem(View convertView, VideoItemProtocol videoItem,
			ViewHolder viewHolder) {
		String iconvideo = videoItem.getDetailedIcon();
		String contentvideo = videoItem.getDetailedContent();
		String titlevideo = videoItem.getDetailedName();
		String putnumvideo = "点播数：" + videoItem.getVideoPlayNumber();
		String putsourcevideo = "来源： " + videoItem.getVideoSource();
		String urlnewcon = videoItem.getVideoUrl();
		final int detaildId = videoItem.getDetailedId();

		viewHolder.relativeLayoutVideo.setVisibility(View.VISIBLE);
		typeInt.add(2);

		// Title and content are parsed as HTML, so markup in them is rendered rather than shown
		// raw.
		viewHolder.titleVideoTextView.setText(Html.fromHtml(titlevideo));
		viewHolder.introVideoTextView.setText(Html.fromHtml(contentvideo));
		viewHolder.putnumVideoTextView.setText(putnumvideo);
		viewHolder.putsourceVideoTextView.setText(putsourcevideo);
		viewHolder.putsorwbVideoButton
				.setBackgroundResource(R.drawable.video_play);
		viewHolder.VideoimageView
				.setImageResource(R.drawable.video_default_icon);
		viewHolder.VideoimageView.setTag(iconvideo);

		if (iconvideo != null
				&& iconvideo.trim().length() > 0
				&& !iconvideo.trim().equals(
						ManageConfig.getInstance().httpUrl)) {
			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = detaildId;
			pictureCacheData.url = iconvideo;
			pictureCacheData.type = 2;
			_ImageLoader.DisplayImage(pictureCacheData,
					viewHolder.VideoimageView, mBusy);
		}

		// The play button gets its own listener, so a tap on it opens the video instead of passing
		// to the row click.
		viewHolder.putsorwbVideoButton.setOnClickListener(new MyButtonListtener(
				urlnewcon, detaildId));

		// Type 2 is the only row type that passes a URL; ItemClickListener forwards it to
		// openVideo.
		convertView.setOnClickListener(new ItemClickListener(detaildId,
				2, urlnewcon));
		convertView.setOnLongClickListener(new CollectionLongClickListener(
				detaildId, 2));
	}

	/**
	 * Binds a news row. The play-count and source fields are cleared on every bind, because a
	 * recycled row may hold earlier text in them.
	 */
	private void fillNewsItem(View convertView, NewsItemProtocol newsItem,
			ViewHolder viewHolder) {
		String iconnew = newsItem.getDetailedIcon();
		String contentnew = newsItem.getDetailedContent();
		String titlenew = newsItem.getDetailedName();
		final int detaildId = newsItem.getDetailedId();

		viewHolder.relativeLayoutNew.setVisibility(View.VISIBLE);
		typeInt.add(1);

		viewHolder.putnumNewTextView.setText("");
		viewHolder.putsourceNewTextView.setText("");
		viewHolder.titleNewTextView.setText(Html.fromHtml(titlenew));
		viewHolder.introNewTextView.setText(Html.fromHtml(contentnew));
		viewHolder.NewimageView.setImageResource(R.drawable.news_default_icon_two);
		viewHolder.NewimageView.setTag(iconnew);

		// News icons load only for a non-blank URL that differs from the base httpUrl; otherwise
		// the news placeholder set just above stays.
		if (iconnew != null
				&& iconnew.trim().length() > 0
				&& !iconnew.trim().equals(ManageConfig.getInstance().httpUrl)) {
			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = detaildId;
			pictureCacheData.url = iconnew;
			pictureCacheData.type = 1;
			_ImageLoader.DisplayImage(pictureCacheData,
					viewHolder.NewimageView, mBusy);
		}

		// Type 1 opens SYNewHardInfoActivity with the id under "id".
		convertView.setOnClickListener(new ItemClickListener(detaildId,
				1, ""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(
				detaildId, 1));
	}

	/**
	 * Captures the favourite's id and type at bind time. On confirmation it removes that record
	 * from the database.
	 */
	private class CollectionLongClickListener implements View.OnLongClickListener {
		private int detailedId;
		private int type;

		public CollectionLongClickListener(int id, int type) {
			this.detailedId = id;
			this.type = type;
		}

		@Override
		public boolean onLongClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("取消收藏").setMessage("您确定取消收藏吗?")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only types 1 to 6 delete; any other code closes the dialog without
							// touching the database. Deletion runs first, then the toast, then the
							// handler message, so listeners of the broadcast see the record
							// already gone.
							switch (type) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
								DB.getInstance().deleteCollect(detailedId, type);
								Toast.makeText(context, "收藏已取消",
										Toast.LENGTH_SHORT).show();
								_Handler.sendEmptyMessage(0);
								break;
							default:
								break;
							}
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			// Returning true consumes the long press so the click listener does not fire.
			return true;
		}
	}

	/**
	 * Maps a row type to its detail screen. Type 3 has no case, so for it a click here does
	 * nothing; apply rows use ApplyListtener instead.
	 */
	private final class ItemClickListener implements View.OnClickListener {
		private int detailedId;
		private int type;
		private String urlnewcon;

		public ItemClickListener(int id, int type, String url) {
			urlnewcon = url;
			this.detailedId = id;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Each screen reads the id under its own key: "id" for news and experts, "businessid"
			// for business and "detailedid" for expert policy.
			switch (type) {
			case 1: {
				Intent intent = new Intent();
				intent.putExtra("id", this.detailedId);
				intent.setClass(context, SYNewHardInfoActivity.class);
				context.startActivity(intent);
			}
				break;
			case 2:
				openVideo(urlnewcon, this.detailedId);
				break;
			case 4: {
				Intent intent = new Intent();
				intent.putExtra("id", this.detailedId);
				intent.setClass(context, ExpertsInfoActivity.class);
				context.startActivity(intent);
			}
				break;
			case 5: {
				Intent intent = new Intent();
				intent.putExtra("businessid", this.detailedId);
				intent.putExtra("menuname", "商务详细");
				intent.setClass(context, SYBusinessInfo.class);
				context.startActivity(intent);
			}
				break;
			// Case 6 runs on into default, which only breaks, so nothing beyond starting the
			// policy screen happens.
			case 6: {
				Intent intent = new Intent(context, SYExpertsPolicy.class);
				intent.putExtra("detailedid", this.detailedId);
				context.startActivity(intent);
			}
			default:
				break;
			}
		}
	}

	/**
	 * One holder stores the views of all six sub-layouts, because the same recycled row can be
	 * rebound to any kind.
	 */
	private final class ViewHolder {
		public ImageView NewimageView;
		public ImageView VideoimageView;
		public ImageView ResourceimageView;
		public ImageView _ImageButton;
		public LinearLayout linearLayoutApp;
		public RelativeLayout relativeLayoutNew;
		public RelativeLayout relativeLayoutVideo;
		public RelativeLayout relativeLayoutExperts;
		public RelativeLayout relativeLayoutBusiness;
		public LinearLayout linearLayoutExpertsPolicy;

		public TextView titleNewTextView;
		public TextView introNewTextView;
		public TextView putnumNewTextView;
		public TextView putsourceNewTextView;

		public TextView titleVideoTextView;
		public TextView introVideoTextView;
		public TextView putnumVideoTextView;
		public TextView putsourceVideoTextView;

		public TextView titleResourceTextView;
		public TextView introResourceTextView;
		public TextView collectResourceTextView;

		public Button putsorwbVideoButton;

		public TextView descriptionTextViewBusiness;
		public ImageView BusinessimageView;
		public TextView mobileTextViewBusiness;
		public TextView timeTextViewBusiness;
		public TextView areaTextViewBusiness;
		public TextView publisherTextViewBusiness;

		private TextView nameExpertsTextView;
		private TextView genreExpentsTextView;
		private TextView numExpertsTextView;
		private TextView specialityExpertsTextView;
		private ImageView ExpertsimageView;

		public ImageView _ExpertsPolicyHeadImageView;
		public TextView _ExpertsPolicyTitleTextView;
		public TextView _ExpertsPolicyIntroTextView;
		public TextView _ExpertsPolicySendNameTextView;
		public TextView _ExpertsPolicyReadCountTextView;
	}

	/**
	 * Handles a click on an app-resource row. Type 1 means an installable app. Every other type
	 * treats the URL as a phone number or a web page.
	 */
	private final class ApplyListtener implements View.OnClickListener {

		private String url;
		private String pack;
		private String title;
		private int id;
		private int type;
		private boolean cache;

		public ApplyListtener(String url, String pack, String title, int id,
				int type, boolean cache) {
			this.url = url;
			this.pack = pack;
			this.title = title;
			this.id = id;
			this.type = type;
			this.cache = cache;
		}

		@Override
		public void onClick(View v) {
			// For an installable app, the package name must be non-blank. If the app is installed,
			// its launch intent is started. Otherwise a download is offered, but only when an SD
			// card is present, and a toast is shown when none is.
			if (type == 1) {
				if (pack != null && !pack.trim().equals("")) {
					boolean flag = Util.isApkInstall(context, pack);
					if (flag) {
						PackageManager packageManager = context
								.getPackageManager();
						Intent intent = packageManager
								.getLaunchIntentForPackage(pack);
						context.startActivity(intent);
					} else {
						if (Util.hasSDCard()) {
							popUpdate(context, title, url);
						} else {
							Toast.makeText(context, "未安装sd卡.", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Toast.makeText(context, "应用无启动包名.", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Intent intent = null;
				// A URL starting with "tel" dials directly with ACTION_CALL, which Android only
				// allows with the CALL_PHONE permission. Any other URL needs a network connection
				// and opens BrowserActivity with the URL, type 1 and the cache flag. The URL must
				// be non-null in this branch.
				if (url.startsWith("tel")) {
					intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse(url));
				} else {
					boolean isnet = Network.checkNetWork(context);

					if (!isnet) {// 断网
						Toast.makeText(context, "网络已断开,请检查网络连接! ",
								Toast.LENGTH_SHORT).show();
					} else {
						intent = new Intent();
						intent.setClass(context, BrowserActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("type", 1);
						intent.putExtra("cache", cache);
					}
				}
				// The intent stays null when the network is down, so nothing starts after the
				// toast.
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Asks whether to download the app and, on OK, opens a DownloadDialog for the file.
	 */
	private void popUpdate(final Context context, String appName,
			final String fielurl) {
		new AlertDialog.Builder(context).setTitle(appName)
				.setMessage("未下载此应用程序 , 是否马上下载")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// A blank URL, or one with no slash, shows a toast and stops before any
						// substring is taken.
						if (StringUtils.isBlank(fielurl) || fielurl.lastIndexOf("/") < 0) {
							Toast.makeText(context, "无下载地址", Toast.LENGTH_SHORT).show();
							return;
						}
						String filePath = fielurl.substring(fielurl
								.lastIndexOf("/"));
						DownloadDialog downloadDialog = new DownloadDialog(
								context, fielurl, filePath, "DangYuanRes");
						downloadDialog.show();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
	
	/**
	 * Opens the video for its captured URL and id. The view-id check means only the play button
	 * acts on a click.
	 */
	private final class MyButtonListtener implements View.OnClickListener {

		private String urlnewbnt;
		private int idnewbnt;

		public MyButtonListtener(String urlnew, int id) {
			urlnewbnt = urlnew;
			idnewbnt = id;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.item_video_putsow:
				openVideo(urlnewbnt, idnewbnt);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts VideoPlay with the URL and id in a Bundle. An explicit null is stored under
	 * "videoitemprotocol", so the player receives no item object from this screen.
	 */
	private void openVideo(String video_url, int video_id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("video_url", video_url);
		bundle.putInt("video_id", video_id);
		bundle.putSerializable("videoitemprotocol", null);
		intent.putExtras(bundle);
		intent.setClass(context, VideoPlay.class);
		context.startActivity(intent);
	}
	
	/**
	 * Fades in an image only on the first successful load of its URI. The static list is shared by
	 * every adapter instance and is synchronized for loader callbacks from other threads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap or a view that is not an ImageView is ignored. contains scans the list
			// one entry at a time, and entries are never removed, so each URI fades in at most
			// once per process.
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 567 is the fade duration in milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 567);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
