/*
 * Shows a grid of menu entries as square tiles, each with an icon and a name, and sizes every tile
 * to a quarter of the screen width. A tap builds an Intent from the entry: an entry flagged as
 * having children reopens the child-menu screen with its direct children, filtered from the full
 * list of children. Other entries pick a screen by their numeric type, with some types reading
 * options from a JSON string in extraprop. Some types first check the network, and some refuse
 * test accounts, read from the "is_test" preference at construction. Each refusal shows a toast
 * and starts nothing.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.sy.SYAppCountrySide;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYCommunist;
import cn.com.midelia.dangyuan.sy.SYCommunistNews;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYFeedBackList;
import cn.com.midelia.dangyuan.sy.SYFeedback;
import cn.com.midelia.dangyuan.sy.SYMenuChildrenActivity;
import cn.com.midelia.dangyuan.sy.SYNewguidance;
import cn.com.midelia.dangyuan.sy.SYNewsActivity;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.sy.SYSurvey;
import cn.com.midelia.dangyuan.sy.SYVideoActivity;
import cn.com.midelia.dangyuan.utils.DisplayUtil;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子栏目列表适配器
 */
public class SYChildrenAdapter extends BaseAdapter
{
    /**
     * The holder is never put into the view tag, so getView does not get it back from a recycled
     * view.
     */
    private static class ViewHolder
    {
        public LinearLayout _parentView;
        
        public ImageView _HeadImage; // 图标
        
        public TextView _NameText; // 名称
    }
    
    /**
     * Entries shown by this adapter; null is treated as an empty list.
     */
    private ArrayList<DirectoryItem> directoryItems; // 列表集合
    
    /**
     * Full list of child entries, searched on each tap to find the direct children of the tapped
     * entry; it must be non-null when a folder entry is tapped.
     */
    private ArrayList<DirectoryItem> childrenItems; // 列表集合
    
    private Context context;
    
    private LayoutInflater layoutInflater;
    
    /**
     * A quarter of the display width in pixels; e.g. a 1080-pixel-wide display gives 270.
     */
    private int width = 0; // 计算得出宽度
    
    /**
     * Display density, passed to DisplayUtil.dip2px when shrinking tiles and icons.
     */
    private float scale;
    
    /**
     * True only when the stored is_test preference equals 2; it blocks the survey and feedback
     * entries.
     */
    private boolean isTest = false;
    
    public SYChildrenAdapter(ArrayList<DirectoryItem> directoryItems,
            ArrayList<DirectoryItem> childrens,
            Context context)
    {
        this.directoryItems = directoryItems;
        this.childrenItems = childrens;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // The context is cast to Activity here and below, so it must be one or construction throws
        // ClassCastException.
        width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() / 4;
        scale = ((Activity)context).getResources().getDisplayMetrics().density;
        SharedPreferences shared =
                ((Activity)context).getSharedPreferences("loginFile",
                        Activity.MODE_PRIVATE);
        if (shared != null)
        {
            // A missing preference reads as -1, which counts as not a test account.
            int is_test = shared.getInt("is_test", -1);
            this.isTest = (is_test == 2);
        }
    }
    
    private boolean isDataNull()
    {
        return directoryItems == null;
    }
    
    @Override
    public int getCount()
    {
        // A null list reports zero rows rather than throwing.
        return isDataNull() ? 0 : directoryItems.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Positions past the end, or a null list, give null instead of an
        // IndexOutOfBoundsException.
        return (!isDataNull() && getCount() > position) ? directoryItems.get(position) : null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = null;
        final DirectoryItem item = (DirectoryItem)getItem(position);
        if (item != null)
        {
            ViewHolder viewHolder;
            // A row is reused only when its tag holds a ViewHolder; any other tag, or no view,
            // leads to a fresh inflate.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder))
            {
                // The layout and view ids are looked up by name through ResourceUtils rather than
                // the generated R class.
                int layoutId = ResourceUtils.getLayoutId(context, "item_children");
                convertView = layoutInflater.inflate(layoutId, null);
                viewHolder = new ViewHolder();
                viewHolder._parentView = (LinearLayout)convertView.findViewById(
                        ResourceUtils.getId(context, "item_menu_linearlayout"));
                LinearLayout.LayoutParams linearLayoutParams =
                        (LinearLayout.LayoutParams)viewHolder._parentView.getLayoutParams();
                // The tile is made square: both sides are the quarter width minus dip2px(10,
                // scale), leaving a margin between neighbouring tiles.
                linearLayoutParams.width = width - DisplayUtil.dip2px(10, scale);
                linearLayoutParams.height = width - DisplayUtil.dip2px(10, scale);
                viewHolder._parentView.setLayoutParams(linearLayoutParams);
                viewHolder._HeadImage =
                        (ImageView)convertView.findViewById(ResourceUtils.getId(context,
                                "children_imageview"));
                android.view.ViewGroup.LayoutParams params =
                        viewHolder._HeadImage.getLayoutParams();
                // The icon is narrower than the tile by dip2px(20, scale) and shorter by
                // dip2px(32, scale), which leaves room under it for the name.
                params.width = width - DisplayUtil.dip2px(20, scale);
                params.height = width - DisplayUtil.dip2px(32, scale);
                viewHolder._HeadImage.setLayoutParams(params);
                viewHolder._NameText =
                        (TextView)convertView.findViewById(ResourceUtils.getId(context,
                                "children_textview"));
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Icon and name are set on every bind, whether the row is fresh or reused.
            ImageLoader.getInstance().displayImage(item.icon_url, viewHolder._HeadImage);
            viewHolder._NameText.setText(item.name);
            v = convertView;
            // 如果是文件夹则递归查找子集，如果是文件则打开相应文件类型将其显示。
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The menu id and name go on every Intent; some branches add more extras, and
                    // the feedback branch may replace the id.
                    Intent intent = new Intent();
                    intent.putExtra("menuid", item.id);
                    intent.putExtra("menuname", item.name);
                    // ANDROID_STATUS is reset to 0 on every tap, before any branch runs, including
                    // branches that return without opening a screen.
                    ManageConfig.getInstance().ANDROID_STATUS = 0;
                    if (item.children)
                    {
                        intent.putExtra("bgurl", item.bgUrl);
                        intent.putExtra("parentid", item.parentId);
                        ArrayList<DirectoryItem> directoryItems =
                                new ArrayList<DirectoryItem>();
                        // Only entries whose parentId equals this entry's id are passed on as
                        // items, so the next screen shows one level of children.
                        for (int k = 0; k < childrenItems.size(); k++)
                        {
                            DirectoryItem tempDirectoryItem = childrenItems.get(k);
                            if (tempDirectoryItem.parentId == item.id)
                            {
                                directoryItems.add(tempDirectoryItem);
                            }
                        }
                        intent.putExtra("items", directoryItems);
                        // The full child list goes along too, so the next screen can filter again
                        // when a deeper folder is tapped.
                        intent.putExtra("childrenitems", childrenItems);
                        intent.setClass(context, SYMenuChildrenActivity.class);
                    }
                    else
                    {
                        boolean showSearch;
                        boolean isMobileNews;
                        // Extraprop holds optional JSON settings; a blank value leaves the
                        // defaults in place.
                        String extraprop = item.extraprop;
                        // 具体的模块
                        switch (item.type)
                        {
                            case 1: // 新闻
                                showSearch = false;
                                isMobileNews = false;
                                // Both flags default to false; each key is read only when it is
                                // present.
                                try
                                {
                                    if (StringUtils.isNotBlank(extraprop))
                                    {
                                        // 解析json
                                        JSONObject jsonObject =
                                                new JSONObject(extraprop);
                                        if (jsonObject.has("show-search"))
                                        {
                                            showSearch =
                                                    jsonObject.getBoolean("show-search");
                                        }
                                        if (jsonObject.has("ismobilenews"))
                                        {
                                            isMobileNews =
                                                    jsonObject.getBoolean("ismobilenews");
                                        }
                                    }
                                }
                                catch (JSONException e1)
                                {
                                    // On malformed JSON the search option is forced off, while the
                                    // mobile-news flag keeps any value already read before the
                                    // failure.
                                    showSearch = false;
                                }
                                intent.putExtra("showsearch", showSearch);
                                intent.putExtra("ismobilenews", isMobileNews);
                                intent.setClass(context, SYNewsActivity.class);
                                break;
                            case 2: // 视频
                                showSearch = false;
                                // Malformed JSON leaves the search option at its default of false.
                                try
                                {
                                    if (StringUtils.isNotBlank(extraprop))
                                    {
                                        // 解析json
                                        JSONObject jsonObject =
                                                new JSONObject(extraprop);
                                        if (jsonObject.has("show-search"))
                                        {
                                            showSearch =
                                                    jsonObject.getBoolean("show-search");
                                        }
                                    }
                                }
                                catch (JSONException e)
                                {
                                }
                                intent.putExtra("showsearch", showSearch);
                                intent.setClass(context, SYVideoActivity.class);
                                break;
                            case 3: // 专家咨询
                                // Without a network a toast is shown and no screen opens.
                                if (!isNetWork())
                                {
                                    showMessage(ResourceUtils.getStringId(context,
                                            "network_not_hint"));
                                    return;
                                }
                                intent.setClass(context, SYExperts.class);
                                break;
                            case 4: // 商务服务
                                if (!isNetWork())
                                {
                                    showMessage(ResourceUtils.getStringId(context,
                                            "network_not_hint"));
                                    return;
                                }
                                intent.setClass(context, SYBusiness.class);
                                break;
                            // Types 5 and 12 open the same country-side screen.
                            case 5: // 惠民政策
                            case 12:// 办事指南
                                intent.setClass(context, SYAppCountrySide.class);
                                break;
                            case 41: // 先锋党员
                                intent.setClass(context, SYCommunist.class);
                                break;
                            case 42: // 调查问卷
                                if (!isNetWork())
                                {
                                    showMessage(ResourceUtils.getStringId(context,
                                            "network_not_hint"));
                                    return;
                                }
                                // Test accounts are refused after the network check, so an offline
                                // test account sees the network message instead.
                                if (isTest)
                                {
                                    intent = null;
                                    showMessage(ResourceUtils.getStringId(context,
                                            "userpower_hint"));
                                    return;
                                }
                                else
                                {
                                    intent.setClass(context, SYSurvey.class);
                                }
                                break;
                            case 51: // 内嵌网址
                                // A blank URL stops here with a toast; otherwise the browser
                                // screen gets the URL and type 1.
                                String requestUrl = item.requestUrl;
                                if (StringUtils.isBlank(requestUrl))
                                {
                                    intent = null;
                                    showMessage("未配置请求参数.");
                                    return;
                                }
                                // 内嵌网址
                                intent.putExtra("url", requestUrl);
                                intent.putExtra("type", 1);
                                intent.setClass(context, BrowserActivity.class);
                                break;
                            case 61: // 先锋党员动态
                                intent.setClass(context, SYCommunistNews.class);
                                break;
                            case 71: // 新指导意见
                                intent.setClass(context, SYNewguidance.class);
                                break;
                            case 72:// 在线反馈
                                // Defaults: the feedback form, with the tapped entry's own menu
                                // id.
                                boolean showList = false;
                                int tempMenuId = 0;
                                try
                                {
                                    if (StringUtils.isNotBlank(extraprop))
                                    {
                                        // 解析json
                                        JSONObject jsonObject =
                                                new JSONObject(extraprop);
                                        if (jsonObject.has("show-list"))
                                        {
                                            showList =
                                                    jsonObject.getBoolean("show-list");
                                        }
                                        // A positive menu-id overrides the menuid extra set
                                        // earlier, e.g. {"menu-id": 7} sends 7 instead of the
                                        // entry's id; zero or a negative value keeps the entry's
                                        // id.
                                        if (jsonObject.has("menu-id"))
                                        {
                                            tempMenuId =
                                                    jsonObject.getInt("menu-id");
                                        }
                                    }
                                }
                                catch (JSONException e)
                                {
                                    // On malformed JSON the list view is forced off, but a menu-id
                                    // already read is kept.
                                    showList = false;
                                }
                                // Test accounts are refused whichever screen the options would
                                // pick, with no network check.
                                if (!isTest)
                                {
                                    if (showList)
                                    {
                                        intent.setClass(context,
                                                SYFeedBackList.class);
                                    }
                                    else
                                    {
                                        if (tempMenuId > 0)
                                        {
                                            intent.putExtra("menuid",
                                                    tempMenuId);
                                        }
                                        intent.setClass(context, SYFeedback.class);
                                    }
                                }
                                else
                                {
                                    intent = null;
                                    showMessage(ResourceUtils.getStringId(context,
                                            "userpower_hint"));
                                    return;
                                }
                                break;
                            case 80: // 网上超市
                                intent.setClass(context, SYRecommend.class);
                                break;
                            // Any type not listed above shows the unfinished hint and opens
                            // nothing.
                            default:
                                intent = null;
                                showMessage(ResourceUtils.getStringId(context,
                                        "unfinished_hint"));
                                return;
                        }
                    }
                    // Every branch that clears the Intent returns first, so reaching this point
                    // means a screen is set.
                    if (intent != null)
                    {
                        context.startActivity(intent);
                    }
                }
            });
        }
        return v;
    }
    
    /** 网络是否开启 **/
    private boolean isNetWork()
    {
        // A null context counts as having no network.
        return context != null ? Network.checkNetWork(context) : false;
    }
    
    /** 显示消息框 **/
    private void showMessage(int resource)
    {
        // The argument is a string resource id, resolved by Toast, not text to show.
        Toast.makeText(context, resource, Toast.LENGTH_SHORT).show();
    }
    
    /** 显示消息框 **/
    private void showMessage(String msg)
    {
        // Shows the given text directly, as a short toast.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
