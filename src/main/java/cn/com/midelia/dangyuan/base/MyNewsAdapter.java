/*
 * Binds a list of NewsVideoItem entries to rows inflated from item_mynews. Each row shows the
 * title, the intro rendered as HTML, labels for play count and source, and an icon loaded
 * asynchronously over a placeholder. Row views are recycled through a ViewHolder kept in the
 * view's tag, so each getView call only rewrites their contents. Tapping a row first sends a
 * play-number report through the shared ManageConfig client, then opens NewHardInfoActivity with
 * the item's id, the item itself and a flag extra.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.NewHardInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyNewsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference and read on every getCount and getView call, so this list's current size
     * and order decide which rows appear.
     */
    private List<NewsVideoItem> data;
    /**
     * Only stored by setFlagBusy and returned by getFlagBusy; nothing in this adapter branches on
     * it.
     */
    private boolean mBusy = false;

    public MyNewsAdapter(Context context, List<NewsVideoItem> data) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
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

        // The row position doubles as the item id, so ids shift when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsVideoItem item = data.get(position);
        String title = item.getTitle();
        String intro = item.getIntro();
        String putnum = "点播数：" + item.getPutnum();
        String putsource = "来源： " + item.getPutsource();
        // The icon URL is normalised by UrlUtil.checkUrl before use; the result is then tested
        // below against blank and against the configured base URL.
        String icon = UrlUtil.checkUrl(item.getIcon());
        final int id = item.getId();
        ViewHolder _ViewHolder;
        // The layout is inflated and its five views looked up only when no recycled row is passed
        // in; a recycled row reuses the holder saved in its tag.
        if (convertView == null) {
            _ViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_mynews, null);
            _ViewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_new_imageview);
            _ViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_new_title);
            _ViewHolder.introTextView = (TextView) convertView.findViewById(R.id.item_new_intro);
            _ViewHolder.putnumTextView = (TextView) convertView.findViewById(R.id.item_new_putnum);
            _ViewHolder.putsourceTextView = (TextView) convertView.findViewById(R.id.item_new_putsource);
            convertView.setTag(_ViewHolder);
        } else {
            _ViewHolder = (ViewHolder) convertView.getTag();
        }
        // The placeholder is set first because a recycled row still shows the previous item's
        // image; the loader replaces it only when a usable icon URL exists.
        _ViewHolder.imageView.setImageResource(R.drawable.news_default_icon_two);
        if (StringUtils.isNotBlank(icon)) {
            // An icon equal to the configured httpUrl, compared ignoring case, is skipped and the
            // placeholder stays, e.g. when the item's icon resolves to nothing but that base URL.
            if (!icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl))
                ImageLoader.getInstance().displayImage(icon, _ViewHolder.imageView);
        }
        _ViewHolder.titleTextView.setText(title);
        // The intro is parsed as HTML, so markup in it is rendered rather than shown as literal
        // tags.
        _ViewHolder.introTextView.setText(Html.fromHtml(intro));
        _ViewHolder.putnumTextView.setText(putnum);
        _ViewHolder.putsourceTextView.setText(putsource);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item, so the captured id and item always match the row on screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play-number report with the item id and type 1 is sent before the detail
                // screen is started.
                PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
                playNumberProtocol.setPlayNumberId(id);
                playNumberProtocol.setPlayNumberType(1);
                ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("newsitemprotocol", item);
                intent.putExtra("panduan", 1);
                intent.setClass(context, NewHardInfoActivity.class);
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
