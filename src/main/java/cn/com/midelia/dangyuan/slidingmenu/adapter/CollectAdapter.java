/*
 * Shows a user's saved favorites in a list. Each row uses one layout with six hidden sections, and
 * at most one of them is revealed for each item. getView reuses or inflates the row, hides every
 * section, then picks the first non-null payload in a fixed order: news, video, app, expert,
 * business, policy. It hands that payload to a fill method, which fills the text, starts the icon
 * load and attaches a tap listener and a long-press listener. Tapping opens the detail screen, or
 * for apps launches a browser or an installed package after an optional mobile-data prompt. A long
 * press deletes the favorite from the database and broadcasts the change through a Handler.
 */
package cn.com.midelia.dangyuan.slidingmenu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.entity.PictureCacheData;
import cn.com.midelia.dangyuan.listener.CollectionItemClickListener;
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
import cn.com.midelia.dangyuan.utils.ImageLoader;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.DownloadDialog;
import cn.com.midelia.im.FocuClientHttp;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Adapter over a caller-supplied list of favorites; the list is held by reference, so the caller
 * must call notifyDataSetChanged after changing it.
 */
public class CollectAdapter extends BaseAdapter {
	private static String TAG = "MyCollectAdapter";
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<CollectItemProtocol> arrayList;
	private ArrayList<Integer> typeInt;
	private NewsVideoItem newsVideoItem;

	final int MENUDELETE = 273;

	// 加入图片缓存功能
	private ImageLoader _ImageLoader;
	// 加入图片缓存功能
	private boolean mBusy = false;

	/**
	 * Options used only by the expert-policy row, which loads through the universal image loader;
	 * loading, empty-URI and failure all show the noimg drawable, and RGB_565 halves bitmap
	 * memory.
	 */
	private DisplayImageOptions defaultOptions;// 默认的使用流量加载
	/**
	 * Fades an image in the first time its URI is shown (see AnimateFirstDisplayListener).
	 */
	private ImageLoadingListener loadingListener;

	// 使用流量时,提示用户信息
	private String flowHint = "";

	/**
	 * Builds the image options and the icon cache loader, then reads the prompt text shown before
	 * using mobile data from stored preferences.
	 */
	public CollectAdapter(Context context, ArrayList<CollectItemProtocol> arrayList) {

		this.defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noimg)//
				.showImageForEmptyUri(R.drawable.noimg)//
				.showImageOnFail(R.drawable.noimg)//
				.cacheInMemory(true)//
				.cacheOnDisc(true)//
				.resetViewBeforeLoading(false)//
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
				.build();

		this.loadingListener = new AnimateFirstDisplayListener();

		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		typeInt = new ArrayList<Integer>();

		// 加入图片缓存
		_ImageLoader = new ImageLoader(context);
		// 加入图片缓存

		flowHint = PreferencesUtils.getString(context, "user_flowhint");
		// A missing or blank stored hint falls back to the built-in prompt, so the data-usage
		// dialog never shows empty text.
		if (StringUtils.isBlank(flowHint)) {
			flowHint = "使用此功能将可能产生额外的流量费用,是否继续访问?";
		}

	}

	/**
	 * The flag is read each time a row binds and passed to the cache loader's DisplayImage, so a
	 * change only affects rows bound afterwards.
	 */
	public void setFlagBusy(boolean bBusy) {
		this.mBusy = bBusy;
	}

	public boolean getFlagBusy() {
		return this.mBusy;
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
		// The position serves as the id, so ids are not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// An item may carry several payload getters; only the first non-null one in the order
		// below decides how the row is drawn.
		CollectItemProtocol itemProtocol = arrayList.get(position);
		NewsItemProtocol newsItem = itemProtocol.getNewsItemProtocol();
		VideoItemProtocol videoItem = itemProtocol.getVideoItemProtocol();

		ApplyItemProtocol applyItem = itemProtocol.getApplyItemProtocol();
		ExpertItemProtocol expertItem = itemProtocol.getExpertItemProtocol();
		BusinessItemProtocol businessItem = itemProtocol.getBusinessItemProtocol();
		ExpertPolicyInfoResultProtocol policyInfoResultProtocol = itemProtocol.getPolicyInfoResultProtocol();

		ViewHolder viewHolder = null;
		// View recycling: the layout is inflated and every child looked up only once per row view,
		// and the holder is stored as the view's tag. Lookups are made inside each section's
		// container, so the section layouts may reuse the same child ids.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_collection, null);
			viewHolder.relativeLayoutNew = (RelativeLayout) convertView.findViewById(R.id.includenew);
			viewHolder.relativeLayoutVideo = (RelativeLayout) convertView.findViewById(R.id.includevideo);
			viewHolder.relativeLayoutApp = (LinearLayout) convertView.findViewById(R.id.includeresources);
			viewHolder.relativeLayoutExperts = (RelativeLayout) convertView.findViewById(R.id.includeexperts);
			viewHolder.relativeLayoutBusiness = (RelativeLayout) convertView.findViewById(R.id.includerural);
			viewHolder.linearLayoutExpertsPolicy = (LinearLayout) convertView.findViewById(R.id.includeexpertspolicy);

			viewHolder.NewimageView = (ImageView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_imageview);
			viewHolder.titleNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_title);
			viewHolder.introNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_intro);
			viewHolder.putnumNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_putnum);
			viewHolder.putsourceNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_putsource);

			viewHolder.VideoimageView = (ImageView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_imageview);
			viewHolder.titleVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_title);
			viewHolder.introVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_intro);
			viewHolder.putnumVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_putnum);
			viewHolder.putsourceVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_putsource);
			viewHolder.putsorwbVideoButton = (Button) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_putsow);

			viewHolder.ResourceimageView = (ImageView) viewHolder.relativeLayoutApp.findViewById(R.id.resources_imageview);
			viewHolder.titleResourceTextView = (TextView) viewHolder.relativeLayoutApp.findViewById(R.id.resources_title);
			viewHolder.introResourceTextView = (TextView) viewHolder.relativeLayoutApp.findViewById(R.id.resources_intro);
			viewHolder.collectResourceTextView = (TextView) viewHolder.relativeLayoutApp.findViewById(R.id.resources_collect);
			viewHolder._ImageButton = (ImageButton) viewHolder.relativeLayoutApp.findViewById(R.id.shoucang);

			viewHolder.nameExpertsTextView = (TextView) viewHolder.relativeLayoutExperts.findViewById(R.id.experts_name);
			viewHolder.genreExpentsTextView = (TextView) viewHolder.relativeLayoutExperts.findViewById(R.id.experts_genre_list);
			viewHolder.numExpertsTextView = (TextView) viewHolder.relativeLayoutExperts.findViewById(R.id.experts_num_list);
			viewHolder.specialityExpertsTextView = (TextView) viewHolder.relativeLayoutExperts.findViewById(R.id.experts_speciality_list);
			viewHolder.ExpertsimageView = (ImageView) viewHolder.relativeLayoutExperts.findViewById(R.id.experts_imageview);

			viewHolder.descriptionTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness.findViewById(R.id.description);
			viewHolder.BusinessimageView = (ImageView) viewHolder.relativeLayoutBusiness.findViewById(R.id.sra_imageview);
			viewHolder.mobileTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness.findViewById(R.id.mobile);
			viewHolder.timeTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness.findViewById(R.id.time);
			viewHolder.areaTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness.findViewById(R.id.area);
			viewHolder.publisherTextViewBusiness = (TextView) viewHolder.relativeLayoutBusiness.findViewById(R.id.publisher);

			viewHolder._ExpertsPolicyHeadImageView = (ImageView) viewHolder.linearLayoutExpertsPolicy.findViewById(R.id.iconimageview);
			viewHolder._ExpertsPolicyIntroTextView = (TextView) viewHolder.linearLayoutExpertsPolicy.findViewById(R.id.introtextview);
			viewHolder._ExpertsPolicyReadCountTextView = (TextView) viewHolder.linearLayoutExpertsPolicy.findViewById(R.id.readcounttextview);
			viewHolder._ExpertsPolicySendNameTextView = (TextView) viewHolder.linearLayoutExpertsPolicy.findViewById(R.id.sendnametextview);
			viewHolder._ExpertsPolicyTitleTextView = (TextView) viewHolder.linearLayoutExpertsPolicy.findViewById(R.id.titletextview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may still show the section of the item it last displayed, so every
		// section is hidden before one is revealed. If all payloads are null, the row stays blank
		// and keeps the listeners from its earlier binding.
		viewHolder.relativeLayoutNew.setVisibility(View.GONE);
		viewHolder.relativeLayoutVideo.setVisibility(View.GONE);
		viewHolder.relativeLayoutApp.setVisibility(View.GONE);
		viewHolder.relativeLayoutExperts.setVisibility(View.GONE);
		viewHolder.relativeLayoutBusiness.setVisibility(View.GONE);
		viewHolder.linearLayoutExpertsPolicy.setVisibility(View.GONE);

		if (null != newsItem) {
			fillNewsItem(convertView, newsItem, viewHolder);
		} else if (null != videoItem) {// 填充视频收藏
			fillVideoItem(convertView, videoItem, viewHolder);
		} else if (null != applyItem) {// 填充应用收藏
			fillApplyItem(convertView, applyItem, viewHolder);
		} else if (null != expertItem) {// 填充专家收藏
			fillExpertItem(convertView, expertItem, viewHolder);
		} else if (null != businessItem) {// 填充产销对接
			fillBusinessItem(convertView, businessItem, viewHolder);
		} else if (null != policyInfoResultProtocol) {// 专家政策
			fillExpertPolicyItem(convertView, policyInfoResultProtocol, viewHolder);
		}

		return convertView;
	}

	/**
	 * Policy rows load their icon through the universal image loader with the fade-in listener,
	 * unlike the other rows, which use the local cache loader. They register long-press deletion
	 * under type code 6.
	 */
	private void fillExpertPolicyItem(View convertView, ExpertPolicyInfoResultProtocol resultProtocol, ViewHolder viewHolder) {
		viewHolder.linearLayoutExpertsPolicy.setVisibility(View.VISIBLE);

		// After the URL check, a blank icon falls back to a fixed drawable URI, so the loader
		// always receives a non-blank URI.
		String icon = UrlUtil.checkUrl(resultProtocol.getDetailedIcon());

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				StringUtils.isNotBlank(icon) ? icon : "drawable://2130837875", viewHolder._ExpertsPolicyHeadImageView,
				defaultOptions, loadingListener);

		String intro = resultProtocol.getIntro();
		// Intro and title go through Html.fromHtml, so markup in these fields is rendered, not
		// shown as raw tags.
		viewHolder._ExpertsPolicyIntroTextView.setText(Html.fromHtml(intro));
		// Read count and sender name are inserted into formatted string resources, not
		// concatenated by hand.
		viewHolder._ExpertsPolicyReadCountTextView.setText(context.getString(R.string.focu_readcount, resultProtocol.getReadCount()));
		viewHolder._ExpertsPolicySendNameTextView.setText(context.getString(R.string.focu_publisher, resultProtocol.getSendName()));
		viewHolder._ExpertsPolicyTitleTextView.setText(Html.fromHtml(resultProtocol.getDetailedName()));

		int detaildId = resultProtocol.getDetailedId();
		// Type code 6 with an empty URL; the listener also gets the newsVideoItem field as it
		// stands at bind time, set by the most recent news or video row.
		convertView.setOnClickListener(new CollectionItemClickListener(context, detaildId, 6, "", newsVideoItem));
		convertView.setOnLongClickListener(new CollectionLongClickListener(detaildId, 6));

	}

	/**
	 * Fills a business row under type code 5; its icon is cached with picture type 10, and the raw
	 * icon string is used without a URL check.
	 */
	private void fillBusinessItem(View convertView, BusinessItemProtocol businessItem, ViewHolder viewHolder) {
		String icon = businessItem.getDetailedIcon();
		String businessDate = businessItem.getBusinessDate();// 发生时间
		BusinessEnterpriseItemProtocol[] businessEnterprises = businessItem.getBusinessEnterpriseItemProtocols();
		int id = businessItem.getDetailedId();
		viewHolder.relativeLayoutBusiness.setVisibility(View.VISIBLE);
		typeInt.add(5);

		viewHolder.descriptionTextViewBusiness.setText(businessItem.getDetailedName());
		viewHolder.publisherTextViewBusiness.setText("发布人:" + businessItem.getBusinessReleaseName());
		viewHolder.mobileTextViewBusiness.setText(businessItem.getBusinessReleaseMobile());
		// Only the first 10 characters of the date are shown. For example, a 19-character
		// timestamp keeps its first 10, while a 7-character value is kept whole. The length check
		// avoids substring throwing on short values.
		viewHolder.timeTextViewBusiness.setText("时间:" + businessDate.substring(0, businessDate.length() > 10 ? 10 : businessDate.length()));
		StringBuffer enterprises = new StringBuffer();
		// Joins enterprise names with commas between them but not after the last, so A, B, C
		// becomes "A,B,C"; an empty array gives an empty string.
		for (int i = 0; i < businessEnterprises.length; i++) {
			enterprises.append(businessEnterprises[i].getEnterpriseName());
			if (i < (businessEnterprises.length - 1)) {
				enterprises.append(",");
			}
		}
		String temp = enterprises.toString();
		// Text longer than 5 characters is cut to 5 plus "...". For example, "A,B,C,D" (7 chars)
		// becomes "A,B,C..."; exactly 5 characters stays as is.
		if (temp.length() > 5) {
			temp = temp.substring(0, 5) + "...";
		}
		viewHolder.areaTextViewBusiness.setText("所属组织：" + temp);

		// The default icon is set before any load so a recycled view never shows the previous
		// item's picture while the new one loads.
		viewHolder.BusinessimageView.setImageResource(R.drawable.business_default_icon);

		// Records the requested URL on the view before handing it to the cache loader.
		viewHolder.BusinessimageView.setTag(icon);
		// The load is skipped when the icon is null, blank, or equal to the configured server base
		// address alone; in those cases the default icon stays.
		if (null != icon && icon.trim().length() > 0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)) {

			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = id;
			pictureCacheData.url = icon;
			pictureCacheData.type = 10;
			_ImageLoader.DisplayImage(pictureCacheData, viewHolder.BusinessimageView, mBusy);
		}

		convertView.setOnClickListener(new CollectionItemClickListener(context, id, 5, "", newsVideoItem));
		convertView.setOnLongClickListener(new CollectionLongClickListener(id, 5));
	}

	/**
	 * Fills an expert row under type code 4 and cache type 4; the icon passes through
	 * UrlUtil.checkUrl before use.
	 */
	private void fillExpertItem(View convertView, ExpertItemProtocol expertItem, ViewHolder viewHolder) {
		String icon = UrlUtil.checkUrl(expertItem.getDetailedIcon());
		int id = expertItem.getDetailedId();
		viewHolder.relativeLayoutExperts.setVisibility(View.VISIBLE);
		typeInt.add(4);

		// Name shown as "name(city)".
		viewHolder.nameExpertsTextView.setText(expertItem.getDetailedName() + "(" + expertItem.getExpertCityName() + ")");
		viewHolder.genreExpentsTextView.setText("所属类别：" + expertItem.getExpertCategoryName());
		viewHolder.numExpertsTextView.setText("回复总数：" + expertItem.getExpertReplyNumber());
		viewHolder.specialityExpertsTextView.setText(expertItem.getDetailedContent());

		// The nohead placeholder is set first so a recycled view never shows a stale head picture.
		viewHolder.ExpertsimageView.setImageResource(R.drawable.nohead);
		viewHolder.ExpertsimageView.setTag(icon);
		if (null != icon && icon.trim().length() > 0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)) {

			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = id;
			pictureCacheData.url = icon;
			pictureCacheData.type = 4;
			_ImageLoader.DisplayImage(pictureCacheData, viewHolder.ExpertsimageView, mBusy);
		}

		convertView.setOnClickListener(new CollectionItemClickListener(context, id, 4, "", newsVideoItem));
		convertView.setOnLongClickListener(new CollectionLongClickListener(id, 4));
	}

	/**
	 * Fills an app row under type code 3 and cache type 3. Tapping it does not open a detail
	 * screen; ApplyListtener opens a browser or launches a package depending on the app's type.
	 */
	private void fillApplyItem(View convertView, ApplyItemProtocol applyItem, ViewHolder viewHolder) {
		int id = applyItem.getDetailedId();
		String icon = applyItem.getDetailedIcon();

		viewHolder.relativeLayoutApp.setVisibility(View.VISIBLE);
		typeInt.add(3);

		viewHolder.titleResourceTextView.setText(applyItem.getDetailedName());
		viewHolder.introResourceTextView.setText(applyItem.getDetailedContent());
		// The collect label and the favorite button belong to the shared resource layout, and both
		// are hidden on this screen because the item is already a favorite.
		viewHolder.collectResourceTextView.setVisibility(View.GONE);

		viewHolder._ImageButton.setVisibility(View.GONE);

		viewHolder.ResourceimageView.setImageResource(R.drawable.noimg);
		viewHolder.ResourceimageView.setTag(icon);
		if (null != icon && icon.trim().length() > 0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)) {

			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = id;
			pictureCacheData.url = icon;
			pictureCacheData.type = 3;
			_ImageLoader.DisplayImage(pictureCacheData, viewHolder.ResourceimageView, mBusy);
		}

		// URL, package, name, id, launch type and cache flag are captured now, so the tap acts on
		// this item even after the row is recycled.
		convertView.setOnClickListener(new ApplyListtener(applyItem.getApplyUrl(), applyItem.getApplyPackage(), applyItem.getDetailedName(), id, applyItem
				.getApplyType(), applyItem.isCache()));
		convertView.setOnLongClickListener(new CollectionLongClickListener(id, 3));
	}

	/**
	 * Fills a video row under type code 2 and cache type 2. The play button and the whole row
	 * share one listener that carries the video URL.
	 */
	private void fillVideoItem(View convertView, VideoItemProtocol videoItem, ViewHolder viewHolder) {
		String icon = videoItem.getDetailedIcon();
		String intro = videoItem.getDetailedContent();
		String name = videoItem.getDetailedName();
		String putnum = "点播数：" + videoItem.getVideoPlayNumber();
		String putsource = "来源： " + videoItem.getVideoSource();
		String url = videoItem.getVideoUrl();
		int id = videoItem.getDetailedId();

		// Overwrites the shared newsVideoItem field with this video's data, passing the icon and
		// video URL through UrlUtil.checkUrl; later non-news rows pass this same object to their
		// listeners.
		newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(videoItem.getDetailedIcon()), videoItem.getDetailedName(), videoItem.getDetailedContent(),
				videoItem.getVideoPlayNumber(), videoItem.getVideoSource(), videoItem.getDetailedId(), UrlUtil.checkUrl(videoItem.getVideoUrl()),
				4, 2, videoItem.getVersion());
		// 视频分享功能
		newsVideoItem.setUserIds(videoItem.getCorpUserIds());
		// 视频分享功能

		viewHolder.relativeLayoutVideo.setVisibility(View.VISIBLE);
		typeInt.add(2);

		viewHolder.titleVideoTextView.setText(name);
		viewHolder.introVideoTextView.setText(intro);
		viewHolder.putnumVideoTextView.setText(putnum);
		viewHolder.putsourceVideoTextView.setText(putsource);

		// The play button's background is reset on every bind because the view may be recycled.
		viewHolder.putsorwbVideoButton.setBackgroundResource(R.drawable.video_play);
		viewHolder.VideoimageView.setImageResource(R.drawable.video_default_icon);
		viewHolder.VideoimageView.setTag(icon);
		// Same load rule as the other rows: a blank icon or the bare base address leaves the
		// default video icon in place.
		if (StringUtils.isNotBlank(icon) && !icon.trim().equals(ManageConfig.getInstance().httpUrl)) {

			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = id;
			pictureCacheData.url = icon;
			pictureCacheData.type = 2;
			_ImageLoader.DisplayImage(pictureCacheData, viewHolder.VideoimageView, mBusy);
		}

		// One listener instance handles both the play button and the row, so both lead to the same
		// action for this video.
		CollectionItemClickListener itemClickListener = new CollectionItemClickListener(context, id, 2, url,
				newsVideoItem);
		viewHolder.putsorwbVideoButton.setOnClickListener(itemClickListener);
		convertView.setOnClickListener(itemClickListener);

		convertView.setOnLongClickListener(new CollectionLongClickListener(id, 2));
	}

	/**
	 * Fills a news row under type code 1 and cache type 1, and overwrites the shared newsVideoItem
	 * field with this article's data and an empty media URL.
	 */
	private void fillNewsItem(View convertView, NewsItemProtocol newsItem, ViewHolder viewHolder) {
		String icon = newsItem.getDetailedIcon();
		newsItem.getDetailedContent();
		String name = newsItem.getDetailedName();
		int id = newsItem.getDetailedId();
		newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(newsItem.getDetailedIcon()), newsItem.getDetailedName(), newsItem.getDetailedContent(),
				newsItem.getNewsPlayNumber(), newsItem.getNewsSource(), newsItem.getDetailedId(), "", 3,
				1, newsItem.getVersion());

		viewHolder.relativeLayoutNew.setVisibility(View.VISIBLE);
		typeInt.add(1);

		// Debug log of the source and play count for each bound news row.
		Log.i("collectadapter", "获取到新闻的来源是" + newsItem.getNewsSource() + "获取新闻的点播量是" + newsItem.getNewsPlayNumber() + "]");

		// Appending "" turns the numeric play count into text. Passing an int directly would make
		// setText look it up as a string resource id.
		viewHolder.putnumNewTextView.setText(newsItem.getNewsPlayNumber() + "");
		viewHolder.putsourceNewTextView.setText(newsItem.getNewsSource());
		viewHolder.titleNewTextView.setText(name);

		// The default news icon is set first so a recycled view never shows the previous picture
		// while the new one loads.
		viewHolder.NewimageView.setImageResource(R.drawable.news_default_icon_two);

		viewHolder.NewimageView.setTag(icon);
		if (StringUtils.isNotBlank(icon) && !icon.trim().equals(ManageConfig.getInstance().httpUrl)) {

			PictureCacheData pictureCacheData = new PictureCacheData();
			pictureCacheData.id = id;
			pictureCacheData.url = icon;
			pictureCacheData.type = 1;

			_ImageLoader.DisplayImage(pictureCacheData, viewHolder.NewimageView, mBusy);
		}

		convertView.setOnClickListener(new CollectionItemClickListener(context, id, 1, "", newsVideoItem));
		convertView.setOnLongClickListener(new CollectionLongClickListener(id, 1));
	}

	/**
	 * Caches child views for all six sections of the row layout, so recycled rows skip
	 * findViewById; each fill method touches only its own section.
	 */
	private final class ViewHolder {
		public RelativeLayout relativeLayoutNew;
		public RelativeLayout relativeLayoutVideo;
		public LinearLayout relativeLayoutApp;
		public RelativeLayout relativeLayoutExperts;
		public RelativeLayout relativeLayoutBusiness;
		public LinearLayout linearLayoutExpertsPolicy;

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

		public ImageView ResourceimageView;
		public TextView titleResourceTextView;
		public TextView introResourceTextView;
		public TextView collectResourceTextView;
		public ImageView _ImageButton;

		private TextView nameExpertsTextView;
		private TextView genreExpentsTextView;
		private TextView numExpertsTextView;
		private TextView specialityExpertsTextView;
		private ImageView ExpertsimageView;

		public TextView descriptionTextViewBusiness;
		public ImageView BusinessimageView;
		public TextView mobileTextViewBusiness;
		public TextView timeTextViewBusiness;
		public TextView areaTextViewBusiness;
		public TextView publisherTextViewBusiness;

		public ImageView _ExpertsPolicyHeadImageView;
		public TextView _ExpertsPolicyIntroTextView;
		public TextView _ExpertsPolicyReadCountTextView;
		public TextView _ExpertsPolicySendNameTextView;
		public TextView _ExpertsPolicyTitleTextView;

	}

	/**
	 * 应用启动监听器
	 * 
	 * @Description: 应用启动监听器
	 */
	private final class ApplyListtener implements View.OnClickListener {

		/**
		 * Values captured when the app row was bound, used when it is tapped.
		 */
		private String url;
		private String pack;
		private String title;
		private int id;
		private int type;
		private boolean cache;

		public ApplyListtener(String url, String pack, String title, int id, int type, boolean cache) {
			super();
			this.url = url;
			this.pack = pack;
			this.title = title;
			this.id = id;
			this.type = type;
			this.cache = cache;
		}

		@Override
		public void onClick(View v) {
			// Launch type 0 opens the URL in the in-app browser, 1 launches an installed package,
			// and any other value makes the tap do nothing.
			switch (type) {
			case 0:// 浏览器
				startBS(url, cache);
				break;
			case 1:// 执行系统
				startCS(pack, title, url);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 判断是否为WIFI连接,如果非WIFI连接,提示使用流量
	 * 
	 * @param packages
	 * @param title
	 */
	private void startCS(final String packages, final String title, final String downUrl) {
		// A blank package name only shows a toast. Otherwise the data-usage dialog appears only
		// off Wi-Fi and while the CS_SHOWHINT preference is true, which is its default.
		if (StringUtils.isNotBlank(packages)) {
			boolean isShowHint = PreferencesUtils.getBoolean(context, "CS_SHOWHINT", true);// 默认提示使用流量
			if (!Network.isWifiConnected(context) && isShowHint) {
				// 填充自定义消息框内容
				View view = layoutInflater.inflate(R.layout.dialog_flow, null);
				TextView textView = (TextView) view.findViewById(R.id.textview1);
				textView.setText(flowHint);
				final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
				new AlertDialog.Builder(context).setTitle(R.string.app_name).setView(view).setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 设置用户选择信息
						PreferencesUtils.putBoolean(context, "CS_SHOWHINT", !checkBox.isChecked());
						appStart(packages, title, downUrl);
					}
				}).setNegativeButton("取消", null).show();
			} else {
				appStart(packages, title, downUrl);
			}
		} else {
			ToastUtils.showShortToast(context, "应用无启动包名");
		}

	}

	/**
	 * An installed package is started through its launch intent, and any exception becomes a
	 * "launch failed" toast. If the package is missing, a download is offered only when an SD card
	 * is present.
	 */
	private void appStart(String packages, String title, String downUrl) {
		boolean b = Util.isApkInstall(context, packages);
		if (b) {
			try {
				PackageManager pm = context.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(packages);
				context.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showShortToast(context, "应用启动失败");
			}
		} else {
			if (Util.hasSDCard()) {
				popUpdate(context, title, downUrl);
			} else {
				ToastUtils.showShortToast(context, "未安装sd卡.");
			}

		}
	}

	/**
	 * 判断是否为WIFI连接,如果非WIFI连接,提示使用流量
	 * 
	 * @param url
	 * @param cache
	 */
	private void startBS(final String url, final boolean cache) {
		// A blank URL gives a toast. A URL starting with "tel" dials straight away with
		// ACTION_CALL, skipping the network check and the prompt; any other URL needs a network
		// connection first.
		if (StringUtils.isNotBlank(url)) {
			if (url.startsWith("tel")) {// 拨打电话
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} else {
				if (!Network.checkNetWork(context)) {
					ToastUtils.showShortToast(context, "网络已断开,请检查网络连接！");
				} else {
					boolean isShowHint = PreferencesUtils.getBoolean(context, "BS_SHOWHINT", true);// 默认提示使用流量
					// The data-usage prompt is skipped on Wi-Fi, after the user turned it off, or
					// for URLs on the app's own server host and port, so internal pages open
					// without asking.
					if (!Network.isWifiConnected(context) && isShowHint && !url.startsWith("http://" + FocuClientHttp.host + ":" + FocuClientHttp.port)) {
						// 填充自定义消息框内容
						View view = layoutInflater.inflate(R.layout.dialog_flow, null);
						TextView textView = (TextView) view.findViewById(R.id.textview1);
						textView.setText(flowHint);
						final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
						new AlertDialog.Builder(context).setTitle(R.string.app_name).setView(view)
								.setPositiveButton("同意", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 设置用户选择信息
										PreferencesUtils.putBoolean(context, "BS_SHOWHINT", !checkBox.isChecked());
										browserStart(url, cache);
									}
								}) //
								.setNegativeButton("取消", null).show();
					} else {
						browserStart(url, cache);
					}
				}
			}
		} else {
			ToastUtils.showShortToast(context, "无请求地址");
		}

	}

	/**
	 * Opens BrowserActivity with the URL, a fixed type extra of 1 and the item's cache flag.
	 */
	private void browserStart(String url, boolean cache) {
		Intent _Intent = new Intent(context, BrowserActivity.class);
		_Intent.putExtra("url", url);
		_Intent.putExtra("type", 1);
		_Intent.putExtra("cache", cache);
		context.startActivity(_Intent);
	}

	/**
	 * The list of shown URIs is static and synchronized, so it is shared by every adapter instance
	 * and safe to call from loader threads. It is never cleared, so each URI fades in only once
	 * per process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Null bitmaps and non-ImageView targets are ignored. The fade lasts 567 ms.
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
	 * 提示应用未下载，并且下载
	 */
	private void popUpdate(final Context context, String titile, final String fielurl) {

		// Asks before downloading an app that is not installed; the negative button just dismisses
		// the dialog.
		new AlertDialog.Builder(context).setTitle(titile).setMessage("未下载此应用程序 , 是否马上下载").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// A blank URL, or one without any "/", gives a toast because no file name can be
				// taken from it.
				if (StringUtils.isBlank(fielurl) || fielurl.lastIndexOf("/") < 0) {
					Toast.makeText(context, "无下载地址", Toast.LENGTH_SHORT).show();
					return;
				}
				String name = fielurl.substring(fielurl.lastIndexOf("/"));
				// 实例化一个DownloadDialog
				DownloadDialog downloadSoft = new DownloadDialog(context, fielurl, name, "DangYuanRes");
				// 显示下载对话框
				downloadSoft.show();
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * 取消收藏
	 * 
	 * @Description: 取消收藏
	 */
	private class CollectionLongClickListener implements View.OnLongClickListener {

		/**
		 * Favorite id and type code (1 to 6) captured at bind time and used as the delete key.
		 */
		private int detailedId;
		private int type;

		public CollectionLongClickListener(int detailedId, int type) {
			this.detailedId = detailedId;
			this.type = type;
		}

		@Override
		public boolean onLongClick(View v) {
			// Removal waits for confirmation; cancel leaves the favorite in place.
			new AlertDialog.Builder(context).setTitle("取消收藏").setMessage("您确定取消收藏吗?").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Only type codes 1 to 6 delete; any other code makes confirm do nothing.
					// After deleting, message 0 is posted so the change broadcast goes through the
					// handler.
					switch (type) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:{
						DB.getInstance().deleteCollect(detailedId, type);
						Toast.makeText(context, "收藏已取消", Toast.LENGTH_SHORT).show();
						_Handler.sendEmptyMessage(0);
						break;
					}
					default:
						break;
					}

				}
			}).setNegativeButton(android.R.string.cancel, null).show();
			// Returning true consumes the long press, so the row's tap listener does not fire as
			// well.
			return true;
		}
	}

	/**
	 * Created with the no-argument constructor, this handler binds to the looper of the thread
	 * that constructs the adapter. Every message, whatever its content, broadcasts that the
	 * favorites changed, so listeners can reload the list.
	 */
	Handler _Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SendReceiver.broadcastCollectChange();
		}
	};
}
