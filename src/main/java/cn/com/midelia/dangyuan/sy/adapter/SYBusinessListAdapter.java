/*
 * Adapts a list of business items to list rows, one inflated row per item, reusing recycled rows
 * through a ViewHolder stored in the view's tag. Each bind cancels any pending image load, resets
 * the icon, then fills title, contact, mobile, date and the joined enterprise names. The same bind
 * attaches two listeners: the phone icon dials the item's mobile, and the row records a view count
 * before opening the detail screen with the whole item. The busy flag is held for callers through
 * setFlagBusy and getFlagBusy.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.sy.SYBusinessInfo;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 商务服务 商务列表适配器
 */
public class SYBusinessListAdapter extends BaseAdapter
{
    private boolean mBusy = false;
    
    private LayoutInflater layoutInflater;
    
    private Context context;
    
    /**
     * Held as given, not copied, so changes the caller makes to this list show up after
     * notifyDataSetChanged; it must be non-null because getCount calls size() on it.
     */
    private List<BusinessItemProtocol> data;
    
    public SYBusinessListAdapter(Context context, List<BusinessItemProtocol> data)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }
    
    public void setFlagBusy(boolean busy)
    {
        this.mBusy = busy;
    }
    
    public boolean getFlagBusy()
    {
        return mBusy;
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final BusinessItemProtocol businessItemProtocol = data.get(position);
        String icon = UrlUtil.checkUrl(businessItemProtocol.getDetailedIcon());
        String publisher = businessItemProtocol.getDetailedName();
        String releaseName = businessItemProtocol.getBusinessReleaseName();
        final String releaseMobile = businessItemProtocol.getBusinessReleaseMobile();
        String time = businessItemProtocol.getBusinessDate();
        BusinessEnterpriseItemProtocol[] enterpriseArray =
                businessItemProtocol.getBusinessEnterpriseItemProtocols();
        final int id = businessItemProtocol.getDetailedId();
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; a recycled view is assumed to
        // carry the ViewHolder set here.
        if (view == null)
        {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_business_list, null);
            holder.imageView = (ImageView)view.findViewById(R.id.sra_imageview);
            holder.descriptionTextView = (TextView)view.findViewById(R.id.description);
            holder.mobileTextView = (TextView)view.findViewById(R.id.mobile);
            holder.timeTextView = (TextView)view.findViewById(R.id.time);
            holder.areaTextView = (TextView)view.findViewById(R.id.area);
            holder.publisherTextView = (TextView)view.findViewById(R.id.publisher);
            holder.phoneImageView = (ImageView)view.findViewById(R.id.phone_imageView);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        // 商务服务不采用默认的图片样式
        ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
        holder.imageView.setImageResource(R.drawable.business_default_icon);
        // An icon that is blank, or that equals the configured httpUrl ignoring case, keeps the
        // default picture and starts no image load.
        if (StringUtils.isNotBlank(icon)
                && !icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl))
        {
            ImageLoader.getInstance().displayImage(icon, holder.imageView);
        }
        holder.phoneImageView.setImageResource(R.drawable.phone);
        // 标题
        holder.descriptionTextView.setText(publisher);
        // 联系人
        holder.publisherTextView.setText("联系人:" + releaseName);
        // 手机号
        holder.mobileTextView.setText(releaseMobile);
        // 发表时间
        holder.timeTextView.setText("时间:"
                + time.substring(0, (time.length() > 10) ? 10 : time.length()));
        // Joins the enterprise names with commas and no trailing comma; an empty array leaves the
        // area blank.
        StringBuffer stringBuffer = new StringBuffer();
        // 发布范围
        for (int i = 0; i < enterpriseArray.length; i++)
        {
            stringBuffer.append(enterpriseArray[i].getEnterpriseName());
            if (i < enterpriseArray.length - 1)
            {
                stringBuffer.append(",");
            }
        }
        String area = stringBuffer.toString();
        // Longer text is cut to 5 characters plus "...", e.g. names "AB" and "CDE" give "AB,CDE",
        // shown as "AB,CD...".
        if (area.length() > 5)
        {
            area = new StringBuilder(String.valueOf(area.substring(0, 5))).append("...").toString();
        }
        holder.areaTextView.setText(area);
        // 拨打电话 添加事件
        holder.phoneImageView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Util.callPhone(context, releaseMobile);
            }
        });
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Nothing happens when the list is empty; without a network a toast is shown and
                // no screen opens.
                if (getCount() != 0)
                {
                    if (!Network.checkNetWork(context))
                    {
                        ToastUtils.showShortToast(context, "网络已断开,请检查网络连接！");
                        return;
                    }
                    else
                    {
                        // Any exception from sending the view count is swallowed so the detail
                        // screen still opens.
                        try
                        {
                            PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
                            // The count is sent with type 3 and the item's detailed id.
                            playNumberProtocol.setPlayNumberType(3);
                            playNumberProtocol.setPlayNumberId(id);
                            ManageConfig.getInstance().client.sendPlayNumber(playNumberProtocol);
                        }
                        catch (Exception e)
                        {
                        }
                        // The detail screen receives the id, the whole item, isself set to false
                        // and a fixed menu title.
                        Intent intent = new Intent();
                        intent.putExtra("businessid", id);
                        intent.putExtra("business",
                                businessItemProtocol);
                        intent.putExtra("isself", false);
                        intent.putExtra("menuname", "商务详细");
                        intent.setClass(context, SYBusinessInfo.class);
                        context.startActivity(intent);
                        
                    }
                }
            }
        });
        return view;
    }
    
    private class ViewHolder
    {
        ImageView imageView;
        
        ImageView phoneImageView;
        
        TextView areaTextView;
        
        TextView descriptionTextView;
        
        TextView mobileTextView;
        
        TextView timeTextView;
        
        TextView publisherTextView;
    }
}
