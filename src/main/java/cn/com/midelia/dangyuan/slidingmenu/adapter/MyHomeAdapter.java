/*
 * Backs a home-screen list that mixes one carousel row with news and video rows. getItemViewType
 * sends any item whose id is -987 to the carousel layout, which is a ViewPager with a title and
 * dot indicators. Every other item goes to a combined layout in which getTypenewvideo picks the
 * news half or the video half. fillViewPagerData builds the carousel pages as ImageViews in
 * imageViews, which the inner MyAdapter serves to the ViewPager. getView rebuilds the title and
 * dots each time the carousel row is bound, and MyPageChangeListener keeps them in step with the
 * selected page. Taps report a play count and then open the news or video screen.
 */
package cn.com.midelia.dangyuan.slidingmenu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.VideoPlay;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.FocuOnPageChangeListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsInfoActivity;
import cn.com.midelia.dangyuan.slidingmenu.entity.ViewPagerItem;
import cn.com.midelia.dangyuan.utils.DisplayUtil;
import cn.com.midelia.dangyuan.utils.Network;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 首页数据适配器
 */
public class MyHomeAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * 像素密度
     */
    private float scale;
    /**
     * ViewPager
     */
    private ViewPager _ViewPager;
    /**
     * ViewPager标题TextView
     */
    private TextView _TitleTextView;
    /**
     * ViewPager小点布局
     */
    private LinearLayout _DotsLayout;
    /**
     * 数据
     */
    private List<NewsVideoItem> data;
    /**
     * 新闻标志
     */
    private final static int NEWS = 0;
    /**
     * 视频标志
     */
    private final static int VIDEO = 1;

    /**
     * 列表滑动忙碌标志
     */
    private boolean mBusy = false;

    /**
     * Stores the scrolling flag for callers to read back through getFlagBusy; getView does not
     * consult it.
     */
    public void setFlagBusy(boolean flagBusy) {
        this.mBusy = flagBusy;
    }

    public boolean getFlagBusy() {
        return this.mBusy;
    }

    /**
     * 当前Item
     */
    private int currentItem = 0;
    /**
     * ViewPager小标志
     */
    private List<View> dots;
    /**
     * 图片列表
     */
    private List<ImageView> imageViews;
    /**
     * ViewPagerItem数据
     */
    private ArrayList<ViewPagerItem> viewPagerItems;
    /**
     * ViewPager适配器
     */
    private MyAdapter myAdapter;

    /**
     * The data list is kept by reference, not copied, so the caller's later changes appear after
     * notifyDataSetChanged. The density is cached for the dip-to-pixel conversions of the dots. A
     * single MyAdapter is created here and handed to the ViewPager on every carousel bind.
     */
    public MyHomeAdapter(Context context, List<NewsVideoItem> data) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.scale = context.getResources().getDisplayMetrics().density;
        this.data = data;
        this.dots = new ArrayList<View>();
        this.imageViews = new ArrayList<ImageView>();
        this.viewPagerItems = new ArrayList<ViewPagerItem>();
        this.myAdapter = new MyAdapter();
    }

    /**
     * 填充ViewPager数据
     * @param viewPagerItems 数据
     * @param isClear true刷新,false追加
     */
    public void fillViewPagerData(ArrayList<ViewPagerItem> viewPagerItems, boolean isClear) {
        // With isClear the pages and dots are dropped and the page index is reset. Without it,
        // pages are appended: loading 3 items and then 2 gives 5 pages when isClear is false, and
        // 2 pages when it is true.
        if (isClear) {
            dots.clear();
            imageViews.clear();
            this.viewPagerItems.clear();
            this.currentItem = 0;
        }

        // A null list adds nothing and skips the pager notification.
        if (null != viewPagerItems) {
            int length = viewPagerItems.size();
            for (int i = 0; i < length; i++) {
                ViewPagerItem itemProtocol = viewPagerItems.get(i);
                this.viewPagerItems.add(itemProtocol);
                ImageView imageView = new ImageView(this.context);
                // The item rides on the view as its tag, so the click handler reads it back from
                // the clicked view rather than from the loop variable.
                imageView.setTag(itemProtocol);
                // The placeholder stays if the URL is blank; otherwise it shows until the image
                // loader replaces it.
                imageView.setImageResource(R.drawable.viewpager_default);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (StringUtils.isNotBlank(itemProtocol.imageUrl)) {
                    ImageLoader.getInstance().displayImage(itemProtocol.imageUrl, imageView);
                }

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewPagerItem tag = (ViewPagerItem) v.getTag();
                        clickNews(tag.id, tag.newsItem);
                    }
                });
                imageViews.add(imageView);
            }
            // Makes the ViewPager recount its pages. The dots are not rebuilt here; getView
            // rebuilds them the next time the carousel row is bound.
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The carousel row is one of the data items, the one with id -987, so it counts toward
        // this total like any other row.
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
    public int getViewTypeCount() {
        // There are two view types, so the list recycles carousel views and news/video views
        // separately. A convertView handed to getView therefore always comes from a row of the
        // same type, which keeps the ViewHolder cast in the default branch valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NewsVideoItem videoItem = data.get(position);
        int id = videoItem.getId();
        if (id == -987) {
            return VIDEO;
        }
        return NEWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is read up front for each row, including the carousel row, which uses none
        // of them.
        final NewsVideoItem recommend_item = data.get(position);
        int show_type = recommend_item.getTypenewvideo();
        String title = recommend_item.getTitle();
        String intro = recommend_item.getIntro();
        String putnum = "点播数：" + recommend_item.getPutnum();
        String putsource = "来源： " + recommend_item.getPutsource();
        String base_url = recommend_item.getIcon();
        final int id = recommend_item.getId();
        switch (getItemViewType(position)) {
        case VIDEO:
            // The carousel widgets are captured into fields only when the view is first inflated.
            // A recycled carousel view reuses the references already held, and the page listener
            // updates whatever these fields last pointed at.
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.fragment_recommend_viewpager, null);
                _TitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
                _ViewPager = (ViewPager) convertView.findViewById(R.id.vp);
                _DotsLayout = (LinearLayout) convertView.findViewById(R.id.dots_linearlayout);
            }

            // The dots are rebuilt from scratch on each bind so their number always equals the
            // number of carousel items. If there are no items, the dot row is left empty.
            dots.clear();
            _DotsLayout.removeAllViews();
            if (this.viewPagerItems.size() > 0) {
                // The page index is reset and the adapter and a fresh listener are attached again,
                // so each bind starts at page 0. This matches the new listener, whose oldPosition
                // also starts at 0.
                this.currentItem = 0;
                _ViewPager.setAdapter(myAdapter);
                _ViewPager.setOnPageChangeListener(new MyPageChangeListener());
                _TitleTextView.setText(this.viewPagerItems.get(currentItem).title);
                for (int i = 0; i < this.viewPagerItems.size(); i++) {
                    View view = new View(this.context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Each dot is 10dp square with 2.4dp margins on both sides, converted to
                    // pixels with the cached density.
                    params.width = DisplayUtil.dip2px(10f, scale);
                    params.height = params.width;
                    int margin = DisplayUtil.dip2px(2.4f, scale);
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    // Only the dot at the current index, which is 0 after the reset above, gets
                    // the focused drawable.
                    if (i == this.currentItem) {
                        view.setBackgroundResource(R.drawable.dot_focused);
                    } else {
                        view.setBackgroundResource(R.drawable.dot_normal);
                    }
                    _DotsLayout.addView(view, params);
                    this.dots.add(view);
                }
            }
            break;
        default:
            ViewHolder viewHolder;
            // One inflated layout holds both a news block and a video block. The ViewHolder caches
            // both sets of child views, and the show type decides which block is visible.
            if (null == convertView) {
                convertView = this.layoutInflater.inflate(R.layout.item_myhome, null);
                viewHolder = new ViewHolder();
                viewHolder.relativeLayoutNew = (RelativeLayout) convertView.findViewById(R.id.includenew);
                viewHolder.relativeLayoutVideo = (RelativeLayout) convertView.findViewById(R.id.includevideo);

//新闻
                viewHolder.NewimageView = (ImageView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_imageview);//图片
                viewHolder.titleNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_title); // 标题
                viewHolder.introNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_intro); // 简介
                viewHolder.putnumNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_putnum); // 点播数
                viewHolder.putsourceNewTextView = (TextView) viewHolder.relativeLayoutNew.findViewById(R.id.item_new_putsource); // 来源

//视频
                viewHolder.VideoimageView = (ImageView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_imageview);//图片
                viewHolder.titleVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_title); // 标题
                viewHolder.introVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_intro); // 简介
                viewHolder.putnumVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_putnum); // 点播数
                viewHolder.putsourceVideoTextView = (TextView) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_putsource); // 来源
                viewHolder.putsorwbVideoButton = (Button) viewHolder.relativeLayoutVideo.findViewById(R.id.item_video_putsow); // 播放
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A show type of 1 shows the news block and 2 shows the video block. Any other value
            // leaves the recycled view's previous content, visibility and click handler as they
            // were.
            if (show_type == 1) {
                viewHolder.relativeLayoutVideo.setVisibility(View.GONE);
                viewHolder.relativeLayoutNew.setVisibility(View.VISIBLE);
                // The placeholder is set before loading so that a recycled row does not keep
                // showing the previous row's image while the new one loads.
                viewHolder.NewimageView.setImageResource(R.drawable.news_default_icon_two);
                // 请求加载图片
                if (StringUtils.isNotBlank(base_url)) {
                    // A URL equal to ManageConfig's httpUrl, ignoring case, is not loaded and the
                    // placeholder remains.
                    if (!base_url.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {
                        ImageLoader.getInstance().displayImage(base_url, viewHolder.NewimageView);
                    }
                }

                viewHolder.putnumNewTextView.setText(putnum);
                viewHolder.putsourceNewTextView.setText(putsource);


                // Titles and intros may contain HTML markup, which Html.fromHtml turns into styled
                // text.
                viewHolder.titleNewTextView.setText(Html.fromHtml(title));
                viewHolder.introNewTextView.setText(Html.fromHtml(intro));
                // A new listener is attached on each bind so the tap uses this row's id and item,
                // not those of the row the view was recycled from.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickNews(id, recommend_item);
                    }
                });


            } else if (show_type == 2) {
                viewHolder.relativeLayoutVideo.setVisibility(View.VISIBLE);
                viewHolder.relativeLayoutNew.setVisibility(View.GONE);
                viewHolder.putsorwbVideoButton.setBackgroundResource(R.drawable.video_play);
                viewHolder.VideoimageView.setImageResource(R.drawable.video_default_icon);
                // 请求加载图片
                if (StringUtils.isNotBlank(base_url)) {
                    if (!base_url.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {
                        ImageLoader.getInstance().displayImage(base_url, viewHolder.VideoimageView);
                    }
                }

                viewHolder.titleVideoTextView.setText(Html.fromHtml(title));
                viewHolder.introVideoTextView.setText(Html.fromHtml(intro));
                viewHolder.putnumVideoTextView.setText(putnum);
                viewHolder.putsourceVideoTextView.setText(putsource);
                // One listener serves both the play button and the whole row, so either tap opens
                // the same video.
                MyListtener myListtener = new MyListtener(recommend_item);
                viewHolder.putsorwbVideoButton.setOnClickListener(myListtener);
                convertView.setOnClickListener(myListtener);
            }
            break;
        }
        return convertView;
    }

    private class ViewHolder {
        // 视频
        public RelativeLayout relativeLayoutVideo;
        public ImageView VideoimageView;
        public TextView titleVideoTextView;
        public TextView introVideoTextView;
        public TextView putnumVideoTextView;
        public TextView putsourceVideoTextView;
        public Button putsorwbVideoButton;
        // 新闻
        public RelativeLayout relativeLayoutNew;
        public ImageView NewimageView;
        public TextView titleNewTextView;
        public TextView introNewTextView;
        public TextView putnumNewTextView;
        public TextView putsourceNewTextView;
    }


    /**
     * Reports a play count of type 1 for the id, then opens NewsInfoActivity with the id and the
     * whole item as extras. It is reached from news rows and from carousel images.
     */
    private void clickNews(int id, NewsVideoItem pro) {// 传送点播类型 1 新闻 2 视频
        // 点击新闻的时候添加点播数
        PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
        playNumberProtocol.setPlayNumberId(id);
        playNumberProtocol.setPlayNumberType(1);
        ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);

        Intent intent = new Intent();
        intent.putExtra("id", Integer.valueOf(id));
        intent.putExtra("newsitemprotocol", pro);// 这里存入类
        intent.setClass(context, NewsInfoActivity.class);
        context.startActivity(intent);
    }


    /**
     * Reports a play count of type 2, then opens VideoPlay with the URL, id and item packed into a
     * Bundle under the keys the player reads.
     */
    private void openVideo(String url, Integer id, NewsVideoItem newsitemprotocol) {// 传送点播类型 1 新闻 2 视频
        // 点击视频的时候添加点播数
        PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
        playNumberProtocol.setPlayNumberId(id);
        playNumberProtocol.setPlayNumberType(2);
        ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("video_url", url);// 视频连接传值
        bundle.putInt("video_id", id);// 视频id
        bundle.putSerializable("videoitemprotocol", newsitemprotocol);// 这里存入类
        intent.putExtras(bundle);
        intent.setClass(context, VideoPlay.class);
        context.startActivity(intent);
    }

    /**
     * 视频播放监听器
     */
    private class MyListtener implements View.OnClickListener {
        /**
         * The item bound when the listener was created; it is fixed for this listener's lifetime.
         */
        private NewsVideoItem newsVideoItem;

        public MyListtener(NewsVideoItem newsVideoItem) {
            this.newsVideoItem = newsVideoItem;
        }

        @Override
        public void onClick(View v) {
            // If there is no network, only a toast is shown; no play count is sent and no screen
            // opens.
            if (!Network.checkNetWork(context)) {
                Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
                return;
            }

            openVideo(newsVideoItem.getUrl(), newsVideoItem.getId(), newsVideoItem);
        }
    }

    /**
     * ViewPager适配器
     */
    private class MyAdapter extends PagerAdapter {
        /**
         * 获得size
         */
        @Override
        public int getCount() {
            // The page count follows imageViews directly, so a notifyDataSetChanged after
            // fillViewPagerData updates it.
            return MyHomeAdapter.this.imageViews != null ? MyHomeAdapter.this.imageViews.size() : 0;
        }

        /**
         * 判断view是否与对象对应
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so a view matches
            // only when it is that same object.
            return arg0 == arg1;
        }

        /**
         * 销毁position位置的界面
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * 返回view
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // The same ImageView instances are handed out every time. destroyItem removes a page
            // from the pager, which lets it be added back when the page is instantiated again.
            ImageView imageView = MyHomeAdapter.this.imageViews.get(position);
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // There is no pager state to save; restoreState likewise ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Tracks the previously selected page so that only two dots change per swipe. For example,
     * going from page 0 to page 2 resets dot 0 to normal, focuses dot 2, and sets oldPosition to
     * 2.
     */
    private class MyPageChangeListener extends FocuOnPageChangeListener {
        /**
         * 上一个position
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Guards against a position beyond the current list of items before the title is read.
            if (viewPagerItems.size() > position) {
                _TitleTextView.setText(viewPagerItems.get(position).title);
            }
            if (dots.size() > position) {// 非空判断
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);// 先恢复上一个点，最小背景
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);// 放大背景
                oldPosition = position;
            }
        }
    };

}
