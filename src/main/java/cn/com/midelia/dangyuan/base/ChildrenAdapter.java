/*
 * Backs a grid of menu tiles: each entry of directoryItems becomes a square tile with an icon and
 * a name, and a tap opens the screen chosen by that item. An item flagged with children opens
 * MenuChildrenActivity with its direct children filtered out of the full childrenItems list, so
 * each screen goes one level deeper. Leaf items are dispatched on their numeric type; some read
 * flags from JSON in extraprop, some need a network connection, and some are refused for test
 * accounts. Tiles are recycled through a ViewHolder kept in the view tag.
 */
package cn.com.midelia.dangyuan.base;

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

import cn.com.midelia.dangyuan.ApplyActivity;
import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.CommunistpartyActivity;
import cn.com.midelia.dangyuan.CommunistpartyNewsActivity;
import cn.com.midelia.dangyuan.ExpertsConsultActivity;
import cn.com.midelia.dangyuan.FeedBackListActivity;
import cn.com.midelia.dangyuan.FeedbackActivity;
import cn.com.midelia.dangyuan.MenuChildrenActivity;
import cn.com.midelia.dangyuan.NewConsultingActivity;
import cn.com.midelia.dangyuan.NewguidanceActivity;
import cn.com.midelia.dangyuan.RecommendActivity;
import cn.com.midelia.dangyuan.RuralBusinessActivity;
import cn.com.midelia.dangyuan.SurveystatisticsActivity;
import cn.com.midelia.dangyuan.YJVideoActivity;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.utils.DisplayUtil;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenAdapter extends BaseAdapter {

    /**
     * The items shown, one per tile; a null list shows an empty grid.
     */
    private ArrayList<DirectoryItem> directoryItems;
    /**
     * Menu items of every level; searched by parentId when a tile with children is tapped, and
     * passed along whole to the next screen.
     */
    private ArrayList<DirectoryItem> childrenItems;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * A quarter of the screen width in pixels, used as the base size of each tile.
     */
    private int width = 0;
    /**
     * Display density, used by DisplayUtil.dip2px to turn dp margins into pixels.
     */
    private float scale;
    /**
     * True only when "is_test" holds 2; it blocks the survey and feedback items.
     */
    private boolean isTest = false;

    public ChildrenAdapter(ArrayList<DirectoryItem> directoryItems, ArrayList<DirectoryItem> childrens, Context context) {
        this.directoryItems = directoryItems;
        childrenItems = childrens;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // context must be an Activity, or these casts throw ClassCastException. For example, a
        // screen 1080 px wide gives a width of 270.
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 4;
        scale = ((Activity) context).getResources().getDisplayMetrics().density;
        SharedPreferences shared = ((Activity) context).getSharedPreferences("loginFile", Context.MODE_PRIVATE);
        if (shared != null) {
            int isTest = shared.getInt("is_test", -1);
            this.isTest = isTest == 2 ? true : false;
        }
    }

    private boolean isDataNull() {
        return directoryItems == null;
    }

    @Override
    public int getCount() {
        return isDataNull() ? 0 : directoryItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end or when there is no list.
        return (!isDataNull() && getCount() > position) ? directoryItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        final DirectoryItem item = (DirectoryItem) getItem(position);
        if (item != null) {

            ViewHolder viewHolder = null;
            // A recycled view is reused only if its tag is a ViewHolder; otherwise a new tile is
            // inflated and sized.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {

                // The layout and view ids are resolved by name at runtime through ResourceUtils,
                // not through R.
                int layoutId = ResourceUtils.getLayoutId(context, "item_children");
                convertView = layoutInflater.inflate(layoutId, null);

                viewHolder = new ViewHolder();

                viewHolder._parentView = (LinearLayout) convertView.findViewById(ResourceUtils.getId(context, "item_menu_linearlayout"));

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder._parentView.getLayoutParams();
                // Keeps the tile square: with width 270 and density 3, the 10 dp margin is about
                // 30 px, which gives 240 by 240.
                layoutParams.width = width - DisplayUtil.dip2px(10, scale);
                layoutParams.height = width - DisplayUtil.dip2px(10, scale);
                viewHolder._parentView.setLayoutParams(layoutParams);

                viewHolder._HeadImage = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "children_imageview"));

                ViewGroup.LayoutParams params = viewHolder._HeadImage.getLayoutParams();
                // The icon is trimmed by 20 dp across and 32 dp down; at density 3 and width 270
                // that is about 210 by 174 px.
                params.width = width - DisplayUtil.dip2px(20, scale);
                params.height = width - DisplayUtil.dip2px(32, scale);
                viewHolder._HeadImage.setLayoutParams(params);
                viewHolder._NameText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "children_textview"));
            }

            // Uses the loader set up in ApplicationEx, so the icon goes through its caches and the
            // local URL rewrite.
            ImageLoader.getInstance().displayImage(item.icon_url, viewHolder._HeadImage);
            viewHolder._NameText.setText(item.name);

            view = convertView;
            // A new listener is set on every bind, so a recycled view always opens the item now at
            // its position.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // Every target screen receives the item's id and name; for type 72 the id may
                    // be replaced below.
                    intent.putExtra("menuid", item.id);
                    intent.putExtra("menuname", item.name);
                    // Resets ANDROID_STATUS to 0, as BaseActivity.onCreate also does.
                    ManageConfig.getInstance().ANDROID_STATUS = 0;

                    if (item.children) {
                        intent.putExtra("bgurl", item.bgUrl);
                        intent.putExtra("parentid", item.parentId);

                        // Collects only direct children, meaning entries whose parentId equals
                        // this item's id; tapping item 5, for example, collects the entries with
                        // parentId 5.
                        ArrayList<DirectoryItem> directoryItems = new ArrayList<DirectoryItem>();
                        for (int k = 0; k < childrenItems.size(); k++) {
                            DirectoryItem tempDirectoryItem = childrenItems.get(k);
                            if (tempDirectoryItem.parentId == item.id) {
                                directoryItems.add(tempDirectoryItem);
                            }
                        }

                        // Both lists are put as Serializable extras, so every DirectoryItem in
                        // them is serialized into the intent.
                        intent.putExtra("items", directoryItems);
                        intent.putExtra("childrenitems", childrenItems);
                        intent.setClass(context, MenuChildrenActivity.class);
                    } else {
                        String extraprop = item.extraprop;
                        // The type picks the target screen. A refusal sets intent to null after a
                        // toast, and a missing network returns early, so no screen starts in
                        // either case.
                        switch (item.type) {
                            case 2: {

                                intent.setClass(context, YJVideoActivity.class);
                                boolean showsearch = false;
                                // A malformed extraprop is ignored and leaves showsearch false;
                                // {"show-search":true} turns it on.
                                try {
                                    if (StringUtils.isNotBlank(extraprop)) {
                                        JSONObject jsonObject = new JSONObject(extraprop);
                                        if (jsonObject.has("show-search")) {

                                            showsearch = jsonObject.getBoolean("show-search");
                                        }
                                    }

                                } catch (JSONException e) {

                                }

                                intent.putExtra("showsearch", showsearch);

                                break;
                            }

                            case 1:

                                boolean showsearch = false;
                                boolean ismobilenews = false;
                                // The keys are read in order. If "ismobilenews" fails to parse,
                                // showsearch is reset to false even though it was read; if
                                // "show-search" fails, ismobilenews stays false.
                                try {
                                    if (StringUtils.isNotBlank(extraprop)) {
                                        JSONObject jsonObject = new JSONObject(extraprop);
                                        if (jsonObject.has("show-search")) {

                                            showsearch = jsonObject.getBoolean("show-search");
                                        }
                                        if (jsonObject.has("ismobilenews")) {

                                            ismobilenews = jsonObject.getBoolean("ismobilenews");
                                        }
                                    }

                                } catch (JSONException e) {
                                    showsearch = false;
                                }

                                intent.putExtra("showsearch", showsearch);
                                intent.putExtra("ismobilenews", ismobilenews);

                                intent.setClass(context, NewConsultingActivity.class);

                                break;

                            case 3:

			/* 专家会诊 专家坐诊 */
                                if (!isNetWork()) {
                                    // Without a connection the user sees a toast, and the early
                                    // return means no screen starts.
                                    showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
                                    return;
                                }

                                intent.setClass(context, ExpertsConsultActivity.class);
                                break;

                            case 4:

                                if (!isNetWork()) {
                                    showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
                                    return;
                                }
                                intent.setClass(context, RuralBusinessActivity.class);

                                break;
                            // Type 5 falls through, so types 5 and 12 both open ApplyActivity.
                            case 5:

                            case 12:

                            /* 服务申请 */
                                intent.setClass(context, ApplyActivity.class);
                                break;

                            case 41:
                        /* 共产党员 */
                                intent.setClass(context, CommunistpartyActivity.class);
                                break;

                            case 42:
                        /* 满意度调查 */
                                if (!isNetWork()) {
                                    showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
                                    return;
                                }
                                // The network check runs first, so a test user who is offline sees
                                // the network hint rather than the permission hint.
                                if (!isTest) {
                                    intent.setClass(context, SurveystatisticsActivity.class);
                                } else {
                                    showMessage(ResourceUtils.getStringId(context, "userpower_hint"));
                                    intent = null;
                                }
                                break;
                            case 51:
                                String requestUrl = item.requestUrl;
                                // A blank requestUrl only shows a fixed message; otherwise the URL
                                // opens in BrowserActivity with type 1.
                                if (StringUtils.isBlank(requestUrl)) {
                                    showMessage("未配置请求参数.");
                                    intent = null;
                                } else {
                                    intent.putExtra("url", requestUrl);
                                    intent.putExtra("type", 1);
                                    intent.setClass(context, BrowserActivity.class);
                                }
                                break;
                            case 61:

                        /* 党员风采 */
                                intent.setClass(context, CommunistpartyNewsActivity.class);

                                break;

                            case 71:
                        /* 新手指导 */
                                intent.setClass(context, NewguidanceActivity.class);
                                break;

                            case 72:
                                boolean showlist = false;
                                int tempMenuId = 0;
                                // {"show-list":true} opens FeedBackListActivity. {"menu-id":7}
                                // opens FeedbackActivity with menuid 7 replacing the item's own
                                // id, while 0 or a negative value keeps the item's id.
                                try {
                                    if (StringUtils.isNotBlank(extraprop)) {
                                        JSONObject jsonObject = new JSONObject(extraprop);
                                        if (jsonObject.has("show-list")) {
                                            showlist = jsonObject.getBoolean("show-list");
                                        }

                                        if (jsonObject.has("menu-id")) {
                                            tempMenuId = jsonObject.getInt("menu-id");
                                        }

                                    }
                                } catch (JSONException e) {
                                    showlist = false;
                                }
                                if (!isTest) {

                                    if (showlist) {
                                        intent.setClass(context, FeedBackListActivity.class);
                                    } else {
                                        if (tempMenuId > 0) {
                                            intent.putExtra("menuid", tempMenuId);
                                        }
                                        intent.setClass(context, FeedbackActivity.class);
                                    }
                                } else {
                                    showMessage(ResourceUtils.getStringId(context, "userpower_hint"));
                                    intent = null;
                                }
                                break;

                            case 80:
                                intent.setClass(context, RecommendActivity.class);
                                break;

                            default:
                        /* 功能尚未完成 */
                                showMessage(ResourceUtils.getStringId(context, "unfinished_hint"));
                                intent = null;
                                break;
                        }
                    }

                    // A null intent here means a toast has already explained why nothing opens.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });

        }
        // Null when getItem found no item at this position.
        return view;
    }

    private boolean isNetWork() {
        // With no context this always reports no network.
        return context != null ? Network.checkNetWork(context) : false;
    }

    private void showMessage(int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    private void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Kept in the view tag so a recycled tile skips the findViewById lookups and the resizing.
     */
    private class ViewHolder {
        public ImageView _HeadImage;
        public TextView _NameText;
        public LinearLayout _parentView;
    }

}
