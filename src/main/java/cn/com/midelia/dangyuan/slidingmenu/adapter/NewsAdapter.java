/*
 * Binds a plain list of news items to item_mynews rows, each showing an icon, an HTML-rendered
 * title and intro, a play count and a source. Rows are recycled through a ViewHolder, and the icon
 * URL is normalised by UrlUtil.checkUrl before loading. Tapping a row reports a type-1 play count
 * and opens NewsInfoActivity with the item, its id, a "panduan" value of 1 and the title given at
 * construction.
 */
package cn.com.midelia.dangyuan.slidingmenu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsInfoActivity;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 新闻的静态适配器
 */
public class NewsAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context context;

    private LayoutInflater layoutInflater;
    /**
     * 数据
     */
    private List<NewsVideoItem> data;
    /**
     * Only stored and returned through setFlagBusy and getFlagBusy; getView does not read it.
     */
    private boolean mBusy = false;
    //标题
    private String mTitle;

    /**
     * The title is passed to the detail screen on every tap.
     */
    public NewsAdapter(Context context, List<NewsVideoItem> data, String title) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.data = data;
        mTitle = title;
    }

    /**
     * mTitle stays null here, so the "title" extra is sent as null.
     */
    public NewsAdapter(Context context, List<NewsVideoItem> data) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setFlagBusy(boolean flagBusy) {
        this.mBusy = flagBusy;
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
        final NewsVideoItem recommend_item = data.get(position);
        String title = recommend_item.getTitle();
        String intro = recommend_item.getIntro();
        String putnum = "点播数：" + recommend_item.getPutnum();
        String putsource = "来源： " + recommend_item.getPutsource();
        // The icon URL is passed through UrlUtil.checkUrl before the blank check and the httpUrl
        // comparison below.
        String pic_url = UrlUtil.checkUrl(recommend_item.getIcon());
        final int id = recommend_item.getId();

        ViewHolder viewHolder;
        // The child views are looked up once per inflated row and cached in the tag for recycled
        // rows.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = this.layoutInflater.inflate(R.layout.item_mynews, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_new_imageview);//图片
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_new_title); // 标题
            viewHolder.introTextView = (TextView) convertView.findViewById(R.id.item_new_intro); // 简介
            viewHolder.putnumTextView = (TextView) convertView.findViewById(R.id.item_new_putnum); // 点播数
            viewHolder.putsourceTextView = (TextView) convertView.findViewById(R.id.item_new_putsource); // 来源
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The placeholder is reset on every bind so a recycled row does not show the previous
        // row's image while loading.
        viewHolder.imageView.setImageResource(R.drawable.news_default_icon_two);
        if (StringUtils.isNotBlank(pic_url)) {
            // A URL matching ManageConfig's httpUrl, ignoring case, is not loaded and keeps the
            // placeholder.
            if (!pic_url.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {// 是默认url则忽略
                ImageLoader.getInstance().displayImage(pic_url, viewHolder.imageView);
            }
        }

        viewHolder.titleTextView.setText(Html.fromHtml(title));
        viewHolder.introTextView.setText(Html.fromHtml(intro));
        viewHolder.putnumTextView.setText(putnum);
        viewHolder.putsourceTextView.setText(putsource);
        // A fresh listener is attached on each bind so the tap captures this row's id and item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击新闻的时候添加点播数
                PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
                playNumberProtocol.setPlayNumberId(id);
                playNumberProtocol.setPlayNumberType(1);
                Log.i("newsfeed", "在newAdapter中请求网络数据");
                ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);

                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("newsitemprotocol", recommend_item);// 这里存入类
                // Unlike clickNews in the home adapter, this path also sends "panduan" and "title"
                // extras.
                intent.putExtra("panduan", 1);
                intent.putExtra("title", mTitle);
                intent.setClass(context, NewsInfoActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView titleTextView;
        public TextView introTextView;
        public TextView putnumTextView;
        public TextView putsourceTextView;
    }
}
