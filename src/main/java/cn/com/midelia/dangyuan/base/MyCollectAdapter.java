/*
 * Binds a list of collected items to list rows, where each item carries up to six kinds of
 * payload: news, video, app, expert, rural business or expert policy. Every row inflates one
 * layout holding a sub-layout for each kind. getView hides all six sub-layouts and then shows only
 * the one for the first non-null payload, filled by the matching fill method. Each fill method
 * starts the icon load and attaches listeners keyed by the type codes 1 to 6. A click routes to a
 * detail screen, the video player, an app launch or download, or a browser. A long click confirms,
 * deletes the record through DB, and posts to _Handler, which broadcasts that the collection
 * changed.
 */
package cn.com.midelia.dangyuan.base;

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
import cn.com.midelia.dangyuan.NewHardInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.RuralBusinessInfoActivity;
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
import cn.com.midelia.dangyuan.slidingmenu.activity.PolicyInfoActivity;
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

/**
 * 收藏界面适配器
 */
public class MyCollectAdapter extends BaseAdapter {

	private static String TAG = "MyCollectAdapter";// log标记

	/**
	 * Universal Image Loader options, used only by the expert-policy row: the same placeholder
	 * shows while loading, for an empty URI and on failure. Images are cached in memory and on
	 * disc, and RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noimg).showImageForEmptyUri(R.drawable.noimg).showImageOnFail(R.drawable.noimg).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
	 * appear at once.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

	private Context context;
	private LayoutInflater layoutInflater;// 用于创建List的LayoutInflater对象
	/**
	 * Kept by reference rather than copied, so the caller's later changes to this list show up on
	 * the next getCount or getView.
	 */
	private ArrayList<CollectItemProtocol> arrayList;// 数据源

	/**
	 * The news, video, app, expert and business fill methods each append their type code on every
	 * bind, so this list grows once per bind, not once per position.
	 */
	private ArrayList<Integer> typeInt;// 存放项的类型

	// 图片缓存
	private ImageLoader _ImageLoader;

	/**
	 * Read at bind time and passed to each ImageLoader.DisplayImage call, so changing it affects
	 * only rows bound afterwards.
	 */
	private boolean mBusy = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param arrayList
	 *            数据源
	 */
	public MyCollectAdapter(Context context, ArrayList<CollectItemProtocol> arrayList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		typeInt = new ArrayList<Integer>();
		
		// Project image loader owned by this adapter, used for the news, video, app, expert and
		// business icons.
		_ImageLoader = new ImageLoader(context);
	}

	/**
	 * 设置状态
	 * 
	 * @param flag
	 *            标记
	 */
	public void setFlagBusy(boolean flag) {
		this.mBusy = flag;
	}

	/**
	 * 获取状态
	 * 
	 * @return 状态
	 */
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
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// All six payloads are read, but only one is shown: the checks below run in a fixed order,
		// so an item carrying both a news and a video payload is drawn as news.
		CollectItemProtocol itemProtocol = arrayList.get(position);
		
		NewsItemProtocol newsItem = itemProtocol.getNewsItemProtocol();
		VideoItemProtocol videoItem = itemProtocol.getVideoItemProtocol();
		ApplyItemProtocol applyItem = itemProtocol.getApplyItemProtocol();
		ExpertItemProtocol expertItem = itemProtocol.getExpertItemProtocol();
		BusinessItemProtocol businessItem = itemProtocol.getBusinessItemProtocol();
		ExpertPolicyInfoResultProtocol policyInfoResultProtocol = itemProtocol.getPolicyInfoResultProtocol();
		
		ViewHolder holder = null;
		// The holder pattern: on first use the layout is inflated and every sub-view of all six
		// sections is looked up once and stored in the tag. Recycled rows then reuse these
		// references without further findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_collection, null);
			
			holder.relativeLayoutNew = (RelativeLayout) convertView.findViewById(R.id.includenew);
			holder.relativeLayoutVideo = (RelativeLayout) convertView.findViewById(R.id.includevideo);
			holder.linearLayoutApp = (LinearLayout) convertView.findViewById(R.id.includeresources);
			holder.relativeLayoutExperts = (RelativeLayout) convertView.findViewById(R.id.includeexperts);
			holder.relativeLayoutBusiness = (RelativeLayout) convertView.findViewById(R.id.includerural);
			holder.linearLayoutExpertsPolicy = (LinearLayout) convertView.findViewById(R.id.includeexpertspolicy);
			
			// Each lookup is scoped to its own section's container, so views are always taken from
			// the section they belong to.
			holder.NewimageView = (ImageView) holder.relativeLayoutNew.findViewById(R.id.item_new_imageview);
			holder.titleNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_title);
			holder.introNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_intro);
			holder.putnumNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_putnum);
			holder.putsourceNewTextView = (TextView) holder.relativeLayoutNew.findViewById(R.id.item_new_putsource);
			
			holder.VideoimageView = (ImageView) holder.relativeLayoutVideo.findViewById(R.id.item_video_imageview);
			holder.titleVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_title);
			holder.introVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_intro);
			holder.putnumVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_putnum);
			holder.putsourceVideoTextView = (TextView) holder.relativeLayoutVideo.findViewById(R.id.item_video_putsource);
			holder.putsorwbVideoButton = (Button) holder.relativeLayoutVideo.findViewById(R.id.item_video_putsow);
			
			holder.ResourceimageView = (ImageView) holder.linearLayoutApp.findViewById(R.id.resources_imageview);
			holder.titleResourceTextView = (TextView) holder.linearLayoutApp.findViewById(R.id.resources_title);
			holder.introResourceTextView = (TextView) holder.linearLayoutApp.findViewById(R.id.resources_intro);
			holder.collectResourceTextView = (TextView) holder.linearLayoutApp.findViewById(R.id.resources_collect);
			holder._ImageButton = (ImageButton) holder.linearLayoutApp.findViewById(R.id.shoucang);
			
			holder.nameExpertsTextView = (TextView) holder.relativeLayoutExperts.findViewById(R.id.experts_name);
			holder.genreExpentsTextView = (TextView) holder.relativeLayoutExperts.findViewById(R.id.experts_genre_list);
			holder.numExpertsTextView = (TextView) holder.relativeLayoutExperts.findViewById(R.id.experts_num_list);
			holder.specialityExpertsTextView = (TextView) holder.relativeLayoutExperts.findViewById(R.id.experts_speciality_list);
			holder.ExpertsimageView = (ImageView) holder.relativeLayoutExperts.findViewById(R.id.experts_imageview);
			
			holder.descriptionTextViewBusiness = (TextView) holder.relativeLayoutBusiness.findViewById(R.id.description);
			holder.BusinessimageView = (ImageView) holder.relativeLayoutBusiness.findViewById(R.id.sra_imageview);
			holder.mobileTextViewBusiness = (TextView) holder.relativeLayoutBusiness.findViewById(R.id.mobile);
			holder.timeTextViewBusiness = (TextView) holder.relativeLayoutBusiness.findViewById(R.id.time);
			holder.areaTextViewBusiness = (TextView) holder.relativeLayoutBusiness.findViewById(R.id.area);
			holder.publisherTextViewBusiness = (TextView) holder.relativeLayoutBusiness.findViewById(R.id.publisher);
			
			
			holder._ExpertsPolicyHeadImageView = (ImageView) holder.linearLayoutExpertsPolicy.findViewById(R.id.iconimageview);
			holder._ExpertsPolicyIntroTextView = (TextView) holder.linearLayoutExpertsPolicy.findViewById(R.id.introtextview);
			holder._ExpertsPolicyReadCountTextView = (TextView) holder.linearLayoutExpertsPolicy.findViewById(R.id.readcounttextview);
			holder._ExpertsPolicySendNameTextView = (TextView) holder.linearLayoutExpertsPolicy.findViewById(R.id.sendnametextview);
			holder._ExpertsPolicyTitleTextView = (TextView) holder.linearLayoutExpertsPolicy.findViewById(R.id.titletextview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//隐藏 所有布局
		holder.relativeLayoutNew.setVisibility(View.GONE);
		// All six sections are hidden, this line and the one above included, because a recycled
		// row may still show the section of the item it last held. Without this step a row could
		// show two sections at once.
		holder.relativeLayoutVideo.setVisibility(View.GONE);
		holder.linearLayoutApp.setVisibility(View.GONE);
		holder.relativeLayoutExperts.setVisibility(View.GONE);
		holder.relativeLayoutBusiness.setVisibility(View.GONE);
		holder.linearLayoutExpertsPolicy.setVisibility(View.GONE);

		
		//1. 新闻
		if (null != newsItem) {
			//填充新闻数据
			fillNewsItem(convertView, newsItem, holder);
			// Returning right after the first match keeps later payloads from also being drawn
			// into the same row.
			return convertView;
		}
		
		
		//2. 视频
		if (null != videoItem) {
			fillVideoItem(convertView, videoItem, holder);
			return convertView;
		}
		
		//3. 应用
		if (null != applyItem) {
			fillApplyItem(convertView, applyItem, holder);
			return convertView;
		}
		
		//4. 专家
		if (null != expertItem) {
			fillExpertItem(convertView, expertItem, holder);
			return convertView;
		}
		
		//5. 农资
		if (null != businessItem) {
			fillBusinessItem(convertView, businessItem, holder);
			return convertView;
		}
		
		//6.专家政策
		if (null != policyInfoResultProtocol) {
			fillExpertPolicyItem(convertView, policyInfoResultProtocol, holder);
			return convertView;
		}

		// An item whose six payloads are all null gets a row with every section hidden.
		return convertView;
	}

	/**
	 * 填充专家的政策
	 */
	private void fillExpertPolicyItem(View convertView, final ExpertPolicyInfoResultProtocol resultProtocol, ViewHolder viewHolder) {
		
		// Only this fill method uses Universal Image Loader, and it is the one that does not add a
		// code to typeInt.
		viewHolder.linearLayoutExpertsPolicy.setVisibility(View.VISIBLE);
		
		// When the checked URL is blank, a fixed drawable URI is loaded instead, so the view still
		// shows a local image.
		String iconUrl = UrlUtil.checkUrl(resultProtocol.getDetailedIcon());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(StringUtils.isNotBlank(iconUrl) ? iconUrl : "drawable://2130837875", 
				viewHolder._ExpertsPolicyHeadImageView, defaultOptions, loadingListener);
		
		// The intro and title are parsed as HTML so markup in them renders as styled text instead
		// of raw tags.
		viewHolder._ExpertsPolicyIntroTextView.setText(Html.fromHtml(resultProtocol.getIntro()));

		// The read count and the sender's name are put into format strings from resources rather
		// than being set raw.
		viewHolder._ExpertsPolicyReadCountTextView.setText(context.getString(R.string.focu_readcount, resultProtocol.getReadCount()));
		viewHolder._ExpertsPolicySendNameTextView.setText(context.getString(R.string.focu_publisher, resultProtocol.getSendName()));
		
		viewHolder._ExpertsPolicyTitleTextView.setText(Html.fromHtml(resultProtocol.getDetailedName()));
		
		final int detaildId = resultProtocol.getDetailedId();
		// Type 6 opens PolicyInfoActivity on click and deletes the type-6 collect record on long
		// click.
		convertView.setOnClickListener(new ItemClickListener(detaildId,6,""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(detaildId,6));
	}
	
	/**
	 * 填充农资项目
	 * 
	 * @param convertView
	 * @param businessItem
	 * @param holder
	 */
	private void fillBusinessItem(View convertView, BusinessItemProtocol businessItem, ViewHolder holder) {
		// Requires a non-null date and a non-null enterprise array, because both are dereferenced
		// below.
		String icon = businessItem.getDetailedIcon();
		String date = businessItem.getBusinessDate();
		BusinessEnterpriseItemProtocol[] business = businessItem.getBusinessEnterpriseItemProtocols();
		
		final int detailedid = businessItem.getDetailedId();
		
		holder.relativeLayoutBusiness.setVisibility(View.VISIBLE);
		typeInt.add(5);
		
		holder.descriptionTextViewBusiness.setText(businessItem.getDetailedName());
		holder.publisherTextViewBusiness.setText(context.getString(R.string.focu_publisher, businessItem.getBusinessReleaseName()));
		holder.mobileTextViewBusiness.setText(businessItem.getBusinessReleaseMobile());
		// Keeps at most the first 10 characters: a 19-character timestamp is cut to 10, while a
		// 7-character value is shown whole.
		holder.timeTextViewBusiness.setText("时间:" + date.substring(0, date.length() > 10 ? 10 : date.length()));
		StringBuffer result = new StringBuffer();
		// Joins the enterprise names with commas and no trailing comma, so names A and B give
		// "A,B" and an empty array gives "".
		for (int i = 0; i < business.length; i++) {
			result.append(business[i].getEnterpriseName());
			if(i < business.length - 1) {
				result.append(",");
			}
		}
		String area = result.toString();
		// Longer than 5 characters is cut to 5 plus "...", so "AB,CD,EF" shows as "AB,CD...", and
		// "AB,CD" stays as it is.
		if(area.length() > 5) {
			area = area.substring(0, 5) + "...";
		}
		holder.areaTextViewBusiness.setText("所属组织：" + area);
		// The default icon is set before any load so a recycled view does not keep the previous
		// row's image while the new one loads.
		holder.BusinessimageView.setImageResource(R.drawable.business_default_icon);
		holder.BusinessimageView.setTag(icon);
		
		// Loading is skipped when the icon is null, blank, or exactly equal to ManageConfig's
		// httpUrl. The cache entry uses type 10 here, unlike the row's type code 5; the other rows
		// use the same number in both places.
		if(icon != null && icon.trim().length()>0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)){
			PictureCacheData pictureCacheData=new PictureCacheData();
			pictureCacheData.id=detailedid;
			pictureCacheData.url=icon;
			pictureCacheData.type=10;
			_ImageLoader.DisplayImage(pictureCacheData,  
					holder.BusinessimageView, mBusy);
		}
		
		convertView.setOnClickListener(new ItemClickListener(detailedid,5,""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(detailedid,5));
	}

	private void fillExpertItem(View convertView, ExpertItemProtocol expertItem, ViewHolder holder) {
		// Unlike the news, video, app and business rows, the expert icon goes through
		// UrlUtil.checkUrl before use.
		final String icon = UrlUtil.checkUrl(expertItem.getDetailedIcon());
		final int detailedid = expertItem.getDetailedId();
		
		holder.relativeLayoutExperts.setVisibility(View.VISIBLE);
		typeInt.add(4);
		// Renders as the name followed by the city in parentheses.
		holder.nameExpertsTextView.setText(expertItem.getDetailedName() + "(" + expertItem.getExpertCityName() + ")");
		holder.genreExpentsTextView.setText("所属类别：" + expertItem.getExpertCategoryName());
		holder.numExpertsTextView.setText("回复总数：" + expertItem.getExpertReplyNumber());
		holder.specialityExpertsTextView.setText(expertItem.getDetailedContent());
		// The placeholder head is set first, so a recycled row shows it until the loader replaces
		// it.
		holder.ExpertsimageView.setImageResource(R.drawable.nohead);
		holder.ExpertsimageView.setTag(icon);
		if(icon != null && icon.trim().length()>0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)){
			PictureCacheData pictureCacheData=new PictureCacheData();
			pictureCacheData.id=detailedid;
			pictureCacheData.url=icon;
			pictureCacheData.type=4;
			_ImageLoader.DisplayImage(pictureCacheData,  
					holder.ExpertsimageView, mBusy);
		}
		
		// Type 4 opens ExpertsInfoActivity on click.
		convertView.setOnClickListener(new ItemClickListener(detailedid,4,""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(detailedid,4));
		
	}

	/**
	 * App rows do not use ItemClickListener. This is why type 3 has no case there, and its long
	 * click still deletes with type 3.
	 */
	private void fillApplyItem(View convertView, ApplyItemProtocol applyItem, ViewHolder holder) {
		
		final int detailedid = applyItem.getDetailedId();
		final String icon = applyItem.getDetailedIcon();
		holder.linearLayoutApp.setVisibility(View.VISIBLE);
		typeInt.add(3);
		holder.titleResourceTextView.setText(applyItem.getDetailedName());
		holder.introResourceTextView.setText(applyItem.getDetailedContent());
		// The collect label and the star button of the shared resources layout are hidden in this
		// list.
		holder.collectResourceTextView.setVisibility(View.GONE);
		holder._ImageButton.setVisibility(View.GONE);
		holder.ResourceimageView.setImageResource(R.drawable.noimg);
		holder.ResourceimageView.setTag(icon);
		if(icon != null && icon.trim().length()>0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)){
			PictureCacheData pictureCacheData=new PictureCacheData();
			pictureCacheData.id=detailedid;
			pictureCacheData.url=icon;
			pictureCacheData.type=3;
			_ImageLoader.DisplayImage(pictureCacheData,  
					holder.ResourceimageView, mBusy);
		}
		
		// The listener captures the app's URL, package, name, id, type and cache flag now, because
		// the click may come much later.
		convertView.setOnClickListener(new ApplyListtener(applyItem.getApplyUrl(),applyItem.getApplyPackage(),applyItem.getDetailedName(),detailedid, applyItem.getApplyType(),applyItem.isCache()));
		
		convertView.setOnLongClickListener(new CollectionLongClickListener(detailedid,3));
		
	}

	/**
	 * Both the play button and the whole row open the same video through openVideo: the button
	 * through MyButtonListtener, the row through ItemClickListener with type 2.
	 */
	private void fillVideoItem(View convertView, VideoItemProtocol videoItem, ViewHolder holder) {
		final String icon = videoItem.getDetailedIcon();
		String content = videoItem.getDetailedContent();
		String title = videoItem.getDetailedName();
		String putnum = "点播数：" + videoItem.getVideoPlayNumber();
		String putsource = "来源： " + videoItem.getVideoSource();
		final String url = videoItem.getVideoUrl();
		final int detailedid = videoItem.getDetailedId();
		holder.relativeLayoutVideo.setVisibility(View.VISIBLE);
		
		typeInt.add(2);
		
		holder.titleVideoTextView.setText(title);
		holder.introVideoTextView.setText(content);
		holder.putnumVideoTextView.setText(putnum);
		holder.putsourceVideoTextView.setText(putsource);
		// The play icon is set again on every bind, so a recycled button always shows the play
		// image.
		holder.putsorwbVideoButton.setBackgroundResource(R.drawable.video_play);
		holder.VideoimageView.setImageResource(R.drawable.video_default_icon);
		holder.VideoimageView.setTag(icon);
		if(icon != null && icon.trim().length()>0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)){
			PictureCacheData pictureCacheData=new PictureCacheData();
			pictureCacheData.id=detailedid;
			pictureCacheData.url=icon;
			pictureCacheData.type=2;
			_ImageLoader.DisplayImage(pictureCacheData,  
					holder.VideoimageView, mBusy);
		}

		holder.putsorwbVideoButton.setOnClickListener(new MyButtonListtener(url, detailedid));
		convertView.setOnClickListener(new ItemClickListener(detailedid, 2, url));
		convertView.setOnLongClickListener(new CollectionLongClickListener(detailedid,2));
		
		
	}

	/**
	 * 填充新闻项
	 * 
	 * @param convertView
	 * @param newsItem
	 * @param holder
	 */
	private void fillNewsItem(View convertView, NewsItemProtocol newsItem, ViewHolder holder) {
		String icon = newsItem.getDetailedIcon();
		String content = newsItem.getDetailedContent();
		String title = newsItem.getDetailedName();
		final int detailedid = newsItem.getDetailedId();
		
		holder.relativeLayoutNew.setVisibility(View.VISIBLE);
		typeInt.add(1);
		
		// News rows show neither a count nor a source, so these fields are blanked on every bind.
		holder.putnumNewTextView.setText("");
		holder.putsourceNewTextView.setText("");

		holder.titleNewTextView.setText(title);
		holder.introNewTextView.setText(content);
		holder.NewimageView.setImageResource(R.drawable.news_default_icon_two);

		// The icon URL is stored in the view's tag next to the default image set above.
		holder.NewimageView.setTag(icon);
		
		if(icon != null && icon.trim().length()>0 && !icon.trim().equals(ManageConfig.getInstance().httpUrl)){
			PictureCacheData pictureCacheData=new PictureCacheData();
			pictureCacheData.id=detailedid;
			pictureCacheData.url=icon;
			pictureCacheData.type=1;
			_ImageLoader.DisplayImage(pictureCacheData,  
					holder.NewimageView, mBusy
					);
		}
		
		// Type 1 opens NewHardInfoActivity with the id under the key "id".
		convertView.setOnClickListener(new ItemClickListener(detailedid, 1, ""));
		convertView.setOnLongClickListener(new CollectionLongClickListener(detailedid,1));
		
	}

	/**
	 * Holds every sub-view of all six sections, so each row carries all of these references
	 * whatever its type.
	 */
	private final class ViewHolder {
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

		public ImageView BusinessimageView;
		public TextView descriptionTextViewBusiness;
		public TextView mobileTextViewBusiness;
		public TextView timeTextViewBusiness;
		public TextView areaTextViewBusiness;
		public TextView publisherTextViewBusiness;
		
		private ImageView ExpertsimageView;
		private TextView nameExpertsTextView;
		private TextView genreExpentsTextView;
		private TextView numExpertsTextView;
		private TextView specialityExpertsTextView;
		
		public ImageView _ImageButton;
		
		public RelativeLayout relativeLayoutNew;
		public RelativeLayout relativeLayoutVideo;
		public LinearLayout linearLayoutApp;
		public RelativeLayout relativeLayoutExperts;
		public RelativeLayout relativeLayoutBusiness;
		
		
		public LinearLayout linearLayoutExpertsPolicy;
		public ImageView _ExpertsPolicyHeadImageView;
		public TextView _ExpertsPolicySendNameTextView;
		public TextView _ExpertsPolicyReadCountTextView;
		public TextView _ExpertsPolicyIntroTextView;
		public TextView _ExpertsPolicyTitleTextView;
		
	}

	/*
	 * 新闻点击事件响应动作
	 */
	private final class ItemClickListener  implements View.OnClickListener{
		/**
		 * Used only for type 2, where it is the video URL; the other types receive an empty
		 * string.
		 */
		private String urlnewcon;
		private int detailedId;
		private int type; 
		
		/**
		 * 构造函数
		 * @param id
		 * @param type
		 * @param url
		 */
		public ItemClickListener(int id ,int type,String url) {
			this.urlnewcon = url;
			this.detailedId=id;
			this.type=type;
		}
		@Override
		public void onClick(View v) {
			// Routes by the type code set by the fill methods. The extra key differs by target:
			// "id" for news and experts, "businessid" for business and "detailedid" for policy,
			// and each activity must read the matching key. Codes without a case, including 3, do
			// nothing.
			switch (type) {
			case 1:
					Intent intent = new Intent();
					intent.putExtra("id", detailedId);
					intent.setClass(context, NewHardInfoActivity.class);
					context.startActivity(intent);
					break;
			case 2:
					openVideo(urlnewcon, detailedId);
				
				break;
				
			case 4:
					Intent experintent=new Intent();
					experintent.putExtra("id", detailedId);
					experintent.setClass(context, ExpertsInfoActivity.class);
					context.startActivity(experintent);
				break;
			case 5:
				
				Intent businessIntent = new Intent();
				businessIntent.putExtra("businessid", detailedId);
				businessIntent.setClass(context, RuralBusinessInfoActivity.class);
				context.startActivity(businessIntent);
				
				break;

			case 6:
				Intent intent9=new Intent(context,PolicyInfoActivity.class);
				intent9.putExtra("detailedid", detailedId);
				context.startActivity(intent9);
				break;
			}
		}
	
	}

	private final class ApplyListtener implements View.OnClickListener {
		/**
		 * Package, name, URL, id, type and cache flag are copied from the apply item when the row
		 * is bound.
		 */
		private String pack;
		private String title;
		private String url;
		private int id;
		private int type;
		private boolean cache;

		public ApplyListtener(String url ,String pack ,String title ,int id ,int type,boolean bl) {
			this.url = url;
			this.pack = pack;
			this.title = title;
			this.id = id;
			this.type = type;
			this.cache=bl;
		}

		@Override
		public void onClick(View v) {
			//动作监听
			if(type == 1){				
				// For a non-blank package: if installed, its launch intent is started; if not
				// installed and an SD card exists, the download dialog is offered; otherwise a
				// toast explains why nothing happens. A blank package only shows a toast.
				if(pack != null && !pack.trim().equals("")){
					boolean flag = Util.isApkInstall(context, pack);
					if (flag) {
						PackageManager packageManager = context.getPackageManager();
						Intent intent = packageManager.getLaunchIntentForPackage(pack);
						context.startActivity(intent);
					} else {
						if(Util.hasSDCard()){
							popUpdate(context, title, url);
						}else{
							Toast.makeText(context, "未安装sd卡.", 0).show();
						}
					}
				}else{
					Toast.makeText(context, "应用无启动包名.", 0).show();
				}
							
			}else {
				Intent intent = null;
				// A "tel" URL starts a direct call through ACTION_CALL rather than opening the
				// dialer, which needs the CALL_PHONE permission.
				if(url.startsWith("tel")){
					  intent  = new Intent();  
			          intent.setAction("android.intent.action.CALL");  
			          intent.setData(Uri.parse(url));  
				}else{
					// Web URLs open in BrowserActivity with type 1 and the item's cache flag, but
					// only when Network reports a connection.
					if (!Network.checkNetWork(context)) {
						Toast.makeText(context, "网络已断开,请检查网络连接! ", 0).show();
					}else {
						intent = new Intent();  
						intent.setClass(context, BrowserActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("type", 1);
						intent.putExtra("cache", cache);
						
					}
				}
				
				// intent stays null only when the network check failed, so no activity starts in
				// that case.
				if (intent != null) {
					context.startActivity(intent);
				}
			}
			
		}
	}

	/**
	 * 更新对话框
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            应用名称
	 * @param fielurl
	 *            下载地址
	 */
	private void popUpdate(final Context context, String name, final String fielurl) {
		// Asks before downloading; cancel just closes the dialog.
		new AlertDialog.Builder(context).setTitle(name).setMessage("未下载此应用程序 , 是否马上下载").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// A blank URL, or one with no slash, cannot give a file name, so a toast is shown
				// instead.
				if (StringUtils.isBlank(fielurl) || fielurl.lastIndexOf("/") < 0) {
					Toast.makeText(context, "无下载地址", Toast.LENGTH_SHORT).show();
					return;
				}
				// The name keeps its leading slash: "a/b/app.apk" gives "/app.apk", which
				// DownloadDialog receives with the "DangYuanRes" folder name.
				String filePath = fielurl.substring(fielurl.lastIndexOf("/"));
				DownloadDialog downloadDialog = new DownloadDialog(context, fielurl, filePath, "DangYuanRes");
				downloadDialog.show();
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private final class MyButtonListtener implements View.OnClickListener {
		private String urlnewbnt;
		private int idnewbnt;

		public MyButtonListtener(String urlnew, int id) {
			this.urlnewbnt = urlnew;
			this.idnewbnt = id;
		}

		@Override
		public void onClick(View v) {
			// Acts only when the clicked view is the play button, matched by its id.
			int id = v.getId();
			switch (id) {
			case R.id.item_video_putsow:
				openVideo(urlnewbnt, idnewbnt);
				break;
			}
		}

	}

	/**
	 * 打开视频
	 * 
	 * @param video_url
	 *            视频地址
	 * @param video_id
	 *            视频ID
	 */
	private void openVideo(String video_url,int video_id) {
		// Passes the URL and id in a bundle. The protocol key is stored with an explicit null, so
		// VideoPlay finds the key but no protocol object.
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
	 * 图片加载第一次显示监听器
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the set of already shown URIs is shared by all adapters for the life of the
		 * process. It is a synchronized list because load callbacks can arrive from any thread.
		 * contains is a linear scan that grows with each new URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the freshly loaded bitmap in over 567 milliseconds, and only on its
					// first display.
					FadeInBitmapDisplayer.animate(imageView, 567);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that built the adapter, which must
	 * have a Looper. The message content is ignored: every message triggers one collect-change
	 * broadcast.
	 */
	Handler _Handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SendReceiver.broadcastCollectChange();
		}
		
	};
	
	final int MENUDELETE = 273;
	/*
	 * 收藏长按事件
	 */
	private class CollectionLongClickListener implements View.OnLongClickListener {
		private int detailedId;
		private int type;

		public CollectionLongClickListener(int id, int type) {
			this.detailedId = id;
			this.type=type;
		}

		@Override
		public boolean onLongClick(View v) {
			// 弹出简单对话框
			new AlertDialog.Builder(context).setTitle("取消收藏").setMessage("您确定取消收藏吗?").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					//取消收藏
					switch (type) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						// The record is found by the id and type pair. The adapter's own list is
						// not changed here, so the broadcast sent through _Handler is the only
						// notice of the change.
						DB.getInstance().deleteCollect(detailedId, type);
						Toast.makeText(context, "收藏已取消", 0).show();
						_Handler.sendEmptyMessage(0);
						break;
					
					default:
						break;
					}
					
				}
			}).setNegativeButton(android.R.string.cancel, null).show();
			
			return true;
		}
	}

}
