/*
 * Shows ApplyItem entries in rows inflated from a caller-supplied layout and lets each row be
 * bookmarked or launched. The collect toggle reads and writes the DB singleton under collect type
 * 3 and updates the row's label, color and icon. It then posts to a Handler that broadcasts an
 * apply change. Tapping the row branches on the item's apply type: 0 goes through startBS to the
 * dialer or the in-app browser, and 1 goes through startCS to launch an installed package or offer
 * a download. Off Wi-Fi, both launch paths can first show a traffic-cost dialog whose checkbox,
 * once ticked, turns that hint off in preferences.
 */
package cn.com.midelia.dangyuan.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.ApplyItem;
import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.DownloadDialog;
import cn.com.midelia.im.FocuClientHttp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyResourcesAdapter extends BaseAdapter {

    public static String TAG = "MyResourcesAdapter";

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ApplyItem> data;
    /**
     * Layout inflated for each new row. It must contain the resources_imageview, resources_title,
     * resources_intro, resources_collect, shoucang and collect_linearLayout views, because getView
     * uses them without null checks.
     */
    private int mResource;
    private boolean mBusy = false;
    private final int collectionNormal = R.drawable.app1;
    private final int collectionPressed = R.drawable.app2;
    /**
     * Label color for the not-collected state; colorPressed replaces it once the item is
     * collected.
     */
    private final int colorNormal = Color.parseColor("#FE9D32");
    private final int colorPressed = Color.parseColor("#A6A6A6");
    /**
     * Message shown in the traffic-cost dialog, loaded once in the constructor from the
     * user_flowhint preference.
     */
    private String flowHint = "";

    public MyResourcesAdapter(Context context, List<ApplyItem> data,
                              int resource) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.mResource = resource;
        flowHint = PreferencesUtils.getString(context, "user_flowhint");
        // A missing or blank preference falls back to a built-in warning, so the dialog never
        // shows empty text.
        if (StringUtils.isBlank(flowHint)) {
            flowHint = "使用此功能将可能产生额外的流量费用,是否继续访问?";
        }
    }

    /**
     * Only stores the flag; no code in this adapter reads mBusy.
     */
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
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

        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApplyItem item = data.get(position);
        String title = item.getTitle();
        String intro = item.getIntro();
        String icon = item.getIcon();
        final int id = item.getId();
        final String url = item.getApplyUrl();
        final String applyPackage = item.getApplyPackage();
        final int type = item.getApplyType();
        // Item fields are copied into final locals so the listeners created on this bind keep this
        // item's data even after the row view is recycled for another position.
        final boolean isCache = item.isCache();
        ViewHolder holder;
        // The layout is inflated and its views looked up only for a fresh row; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(mResource, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.resources_imageview);
            holder.titleTextView = (TextView) convertView
                    .findViewById(R.id.resources_title);
            holder.introTextView = (TextView) convertView
                    .findViewById(R.id.resources_intro);
            holder.collectTextView = (TextView) convertView
                    .findViewById(R.id.resources_collect);
            holder._ImageButton = (ImageButton) convertView.findViewById(R.id.shoucang);
            holder._LinearLayout = (LinearLayout) convertView.findViewById(R.id.collect_linearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTextView.setText(title);
        holder.introTextView.setText(intro);
        // The placeholder is reset before loading because a recycled row may still show another
        // item's icon.
        holder.imageView.setImageResource(R.drawable.noimg);
        if (StringUtils.isNotBlank(icon)) {
            ImageLoader.getInstance().displayImage(icon, holder.imageView);
        }

        // The holder is captured so a collect tap can update this row's views at once, without
        // waiting for a rebind.
        ViewHolder clickHolder = holder;
        // Collected state is read from the database with the item id and type 3 on each bind, so
        // the label, color and icon reflect what is stored at bind time.
        final boolean collect = DB.getInstance().existsCollect(id, 3);
        holder.collectTextView.setText(collect ? "取消" : "收藏");
        holder.collectTextView.setTextColor(collect ? colorPressed : colorNormal);
        holder._ImageButton.setImageResource(collect ? R.drawable.app2
                : R.drawable.app1);
        holder._LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String showMessage;
                // The database is checked again at click time instead of reusing collect, because
                // an earlier tap on this row may have changed the stored state since the bind.
                if (DB.getInstance().existsCollect(id, 3)) {
                    DB.getInstance().deleteCollect(id, 3);
                    showMessage = "取消收藏";
                    clickHolder.collectTextView.setText("收藏");
                    clickHolder.collectTextView.setTextColor(colorNormal);
                    clickHolder._ImageButton.setImageResource(R.drawable.app1);
                } else {
                    // The collect record wraps an ApplyItemProtocol rebuilt from the captured
                    // fields, so the stored entry carries the same icon, name, intro, package,
                    // URL, type and cache flag as the row.
                    CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
                    ApplyItemProtocol applyItemProtocol = new ApplyItemProtocol();
                    applyItemProtocol.setDetailedIcon(icon);
                    applyItemProtocol.setDetailedId(id);
                    applyItemProtocol.setDetailedName(title);
                    applyItemProtocol.setDetailedContent(intro);
                    applyItemProtocol.setApplyPackage(applyPackage);
                    applyItemProtocol.setApplyUrl(url);
                    applyItemProtocol.setApplyType(type);
                    applyItemProtocol.setCache(isCache);
                    collectItemProtocol.setApplyItemProtocol(applyItemProtocol);
                    DB.getInstance().saveCollect(collectItemProtocol);
                    showMessage = "收藏成功";
                    clickHolder.collectTextView.setText("取消");
                    clickHolder.collectTextView.setTextColor(colorPressed);
                    clickHolder._ImageButton.setImageResource(R.drawable.app2);
                }
                ToastUtils.showShortToast(context, showMessage);
                // The broadcast goes through the Handler, so it runs after this click handler
                // returns; notifyDataSetChanged then rebinds the visible rows from the database.
                _Handler.sendEmptyMessage(0);
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 goes to startBS and type 1 to startCS; any other type makes a tap on the
                // row do nothing.
                switch (type) {
                    case 0:
                        startBS(url, isCache);
                        break;
                    case 1:
                        startCS(applyPackage, title, url);
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter; every message, whatever its what value, triggers the apply-change
     * broadcast.
     */
    private Handler _Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SendReceiver.broadcastApplyChange();
            System.out.println("发广播++++=====broadcastApplyChange========");
        }

        ;
    };

    private class ViewHolder {
        public ImageView imageView;
        public TextView titleTextView;
        public TextView introTextView;
        public TextView collectTextView;
        public ImageButton _ImageButton;
        public LinearLayout _LinearLayout;
    }

    /**
     * 启动客户端应用
     *
     * @param applyPackage
     * @param title        应用名称
     * @param downUrl
     */
    private void startCS(final String applyPackage, final String title, final String downUrl) {
        // A blank package name ends here with a toast, since both the install check and the launch
        // intent need it.
        if (StringUtils.isNotBlank(applyPackage)) {
            // The hint flag defaults to true. Agreeing in the dialog stores the opposite of the
            // checkbox, so ticking it and agreeing turns the dialog off for later launches.
            boolean csShowHint = PreferencesUtils.getBoolean(context, "CS_SHOWHINT", true);
            // The dialog appears only when not on Wi-Fi and the hint is still on; otherwise
            // appStart runs at once.
            if (!Network.isWifiConnected(context) && csShowHint) {
                View contentView = layoutInflater
                        .inflate(R.layout.dialog_flow, null);
                TextView textView = (TextView) contentView
                        .findViewById(R.id.textview1);
                textView.setText(flowHint);
                final CheckBox checkBox = (CheckBox) contentView
                        .findViewById(R.id.checkBox1);

                // The negative button has no listener, so cancelling only dismisses the dialog:
                // nothing launches and the preference is unchanged.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setView(contentView)
                        .setPositiveButton("同意",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        PreferencesUtils.putBoolean(context,
                                                "CS_SHOWHINT",
                                                !checkBox.isChecked());
                                        appStart(applyPackage, title, downUrl);
                                    }
                                })
                        .setNegativeButton("取消", null).show();
            } else {
                appStart(applyPackage, title, downUrl);
            }

        } else {
            ToastUtils.showShortToast(context, "应用无启动包名");
        }
    }

    private void appStart(String applyPackage, String title, String downUrl) {
        // An installed package is started through its launch intent; otherwise a download is
        // offered, but only when external storage is present.
        boolean flag = Util.isApkInstall(context, applyPackage);
        if (flag) {
            // Any exception while resolving or starting the launch intent becomes a failure toast
            // instead of a crash.
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager
                        .getLaunchIntentForPackage(applyPackage);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShortToast(context, "应用启动失败");
            }
        } else {
            if (Util.hasSDCard()) {
                popUpdate(title, downUrl);
            } else {
                ToastUtils.showShortToast(context, "未安装sd卡.");
            }
        }
    }

    /**
     * 启动浏览器或其他
     *
     * @param url
     * @param isCache
     */
    private void startBS(final String url, final boolean isCache) {
        if (StringUtils.isNotBlank(url)) {
            // URLs starting with tel open the dialer with that URI, skipping both the network
            // check and the cost hint.
            if (url.startsWith("tel")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else {
                // Any other URL needs a connection; with none, a toast is shown and nothing opens.
                if (!Network.checkNetWork(context)) {
                    ToastUtils.showShortToast(context, "网络已断开,请检查网络连接！");
                } else {
                    boolean bsShowHint = PreferencesUtils.getBoolean(context, "BS_SHOWHINT", true);
                    if (!Network.isWifiConnected(context) && bsShowHint
                            && !url.startsWith("http://" + FocuClientHttp.host + ":" + FocuClientHttp.port)) {
                        View contentView = layoutInflater
                                .inflate(R.layout.dialog_flow, null);
                        TextView textView = (TextView) contentView
                                .findViewById(R.id.textview1);
                        textView.setText(flowHint);
                        final CheckBox checkBox = (CheckBox) contentView
                                .findViewById(R.id.checkBox1);

                        new AlertDialog.Builder(context)
                                .setTitle(R.string.app_name)
                                .setView(contentView)
                                .setPositiveButton("同意",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                PreferencesUtils
                                                        .putBoolean(
                                                                context, "BS_SHOWHINT",
                                                                !checkBox
                                                                        .isChecked());
                                                // Agreeing stores the opposite of the checkbox under
                                                // BS_SHOWHINT before opening, so a ticked box stops
                                                // the hint for later browser launches.
                                                browserStart(url, isCache);
                                            }
                                        })
                                .setNegativeButton("取消", null)
                                .show();

                    } else {
                        browserStart(url, isCache);
                    }
                }
            }
        } else {
            ToastUtils.showShortToast(context, "无请求地址");
        }
    }

    /**
     * 启动内置浏览器
     *
     * @param url
     * @param isCache
     */
    private void browserStart(String url, boolean isCache) {
        // Opens the in-app browser with the URL, a type extra of 1 and the item's cache flag.
        Intent _Intent = new Intent(context, BrowserActivity.class);
        _Intent.putExtra("url", url);
        _Intent.putExtra("type", 1);
        _Intent.putExtra("cache", isCache);
        context.startActivity(_Intent);
    }

    /**
     * Asks before downloading; on OK the URL and a file path derived from it are handed to
     * DownloadDialog together with the DangYuanRes argument.
     */
    private void popUpdate(final String appName, final String fielurl) {

        new AlertDialog.Builder(context)
                .setTitle(appName)
                .setMessage("未下载此应用程序 , 是否马上下载")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // A blank URL, or one with no slash, has no file name to derive,
                                // so the download is refused with a toast.
                                if (StringUtils.isBlank(fielurl) || fielurl.lastIndexOf("/") < 0) {
                                    ToastUtils.showShortToast(context, "无下载地址");
                                    return;
                                }
                                // The substring keeps the leading slash: for a URL ending in
                                // /files/app.apk the file path is /app.apk.
                                String filePath = fielurl.substring(fielurl
                                        .lastIndexOf("/"));
                                DownloadDialog downloadDialog = new DownloadDialog(
                                        context, fielurl, filePath,
                                        "DangYuanRes");
                                downloadDialog.show();
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
