/*
 * Binds business items to list rows and opens a detail screen when a row is tapped. getView reads
 * each item's name, content, category, date, icon and id. It fills a reused ViewHolder, resets the
 * icon to a default, and then loads the remote icon only when a real URL is present. The click
 * listener checks the network first, then starts SYBusinessInfo with the item's id and the item
 * itself.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.sy.SYBusinessInfo;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SYBusinessAffairAdapter extends BaseAdapter {
    
    private List<BusinessItemProtocol> data;
    
    private LayoutInflater layoutInflater;
    
    private Context context;
    
    /**
     * Stored through setFlagBusy and returned by getFlagBusy. getView does not read it.
     */
    private boolean mBusy = false;
    
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }
    
    public boolean getFlagBusy() {
        return mBusy;
    }
    
    /**
     * The list is held by reference. getCount and getItem read it directly, so it must not be
     * null.
     */
    public SYBusinessAffairAdapter(Context context, List<BusinessItemProtocol> data) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.data = data;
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
    
    private class ViewHolder {
        public ImageView imageView;
        
        public TextView descriptionTextView;
        
        public TextView infoTextView;
        
        public TextView timeTextView;
        
        public TextView categoryTextView;
        
        public Button business_seeBnt;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        // All values are read before the view is inflated. The final locals are captured by this
        // row's click listener.
        final BusinessItemProtocol businessItemProtocol = data.get(position);
        final String description = businessItemProtocol.getDetailedName();
        final String info = businessItemProtocol.getDetailedContent();
        final String category = businessItemProtocol.getBusinessCategroyName();
        final String time = businessItemProtocol.getBusinessDate();
        // An icon equal to the configured httpUrl is treated below as having no image.
        final String icon = UrlUtil.checkUrl(businessItemProtocol.getDetailedIcon());
        final int id = businessItemProtocol.getDetailedId();
        
        // convertView是旧视图
        if (convertView == null) {
            
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_affairs_business, null);
            
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.business_imageview);
            viewHolder.descriptionTextView = (TextView) convertView.findViewById(R.id.business_description);
            viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.business_info);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.business_time);
            viewHolder.categoryTextView = (TextView) convertView.findViewById(R.id.business_category);
            viewHolder.business_seeBnt = (Button) convertView.findViewById(R.id.business_see);
            
            convertView.setTag(viewHolder);
            
        } else {
            
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.descriptionTextView.setText(description);
        viewHolder.infoTextView.setText(info);
        // Prefixes a fixed Chinese label to the category name.
        viewHolder.categoryTextView.setText("类别：" + category);
        // Shows only the first ten characters.
        viewHolder.timeTextView.setText(StringUtils.left(time, 10));
        viewHolder.business_seeBnt.setText("查看");
        
        viewHolder.business_seeBnt.setBackgroundResource(R.drawable.btn_bg);
        // Cancels any load still pending for a recycled ImageView and sets the default icon. This
        // stops an earlier row's image from appearing here, whether from the old picture or a late
        // download.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
        viewHolder.imageView.setImageResource(R.drawable.business_default_icon);
        
        // The remote load runs only for a non-blank icon that differs from the base URL. Otherwise
        // the default icon set above stays.
        if (StringUtils.isNotBlank(icon) && !icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {
            ImageLoader.getInstance().displayImage(icon, viewHolder.imageView);
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With no network, a toast is shown and nothing starts, so the detail screen never
                // opens offline.
                if (!Network.checkNetWork(context)) {
                    Toast.makeText(context, "网络已断开,请检查网络连接！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = null;
                    
                    intent = new Intent();
                    intent.putExtra("businessid", id);
                    // Passes the whole item, along with its id, a fixed menu title and the isself
                    // flag set to true.
                    intent.putExtra("business", businessItemProtocol);
                    intent.putExtra("isself", true);
                    
                    intent.putExtra("menuname", "商务详细");
                    intent.setClass(context, SYBusinessInfo.class);
                    context.startActivity(intent);
                }
            }
        });
        
        return convertView;
    }
    
}
