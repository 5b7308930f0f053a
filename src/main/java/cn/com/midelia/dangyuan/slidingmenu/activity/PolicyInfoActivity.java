/*
 * Shows one policy detail item, chosen by the "detailedid" intent extra, and lets the user
 * bookmark it and change its text size. onCreate builds the views, registers a broadcast receiver,
 * asks the shared ManageConfig client for the item and shows a progress dialog. The reply comes
 * back as a broadcast carrying a serialized ExpertPolicyInfoResultProtocol. InfoReceiver fills the
 * title, publisher, date and WebView and stores that result. The collection and font-size actions
 * need the stored result. The isExit flag, set in onDestroy, keeps late broadcasts from touching
 * the views.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.Serializable;

public class PolicyInfoActivity extends Activity {

    /**
     * Category key passed with detaildId to every DB collect lookup, so bookmarks from this screen
     * are told apart from those of other item kinds.
     */
    private static final int TYPE = 6;
    private Activity context;
    private TextView _TitleTextView;
    private TextView _SourceTextView;
    private TextView _SendDaTextView;
    private WebView _ContentWebView;
    private ImageButton _CollectionImageButton;
    private WebSettings webSettings;
    public int panduan = 0;
    /**
     * Becomes true only in onDestroy; InfoReceiver checks it before updating any view.
     */
    private boolean isExit = false;

    private InfoReceiver infoReceiver = new InfoReceiver();
    /**
     * Index order must match fontListener and showDialog: 0 is larger, 1 is normal, 2 is smaller.
     */
    private static final String[] fonts = {"大", "中", "小"};
    private AlertDialog fontsetDialog;
    private AlertDialog.Builder fontBuilder;
    /**
     * Assigned in onCreate before initView, because initView reads it to pick the bookmark icon.
     */
    public int detaildId ;

    private DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (webSettings != null) {
                // which is the chosen row index in fonts, so the cases follow that array's order.
                switch (which) {
                    case 0:
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 1:
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 2:
                        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                }
            }
            if (_ContentWebView != null)
                _ContentWebView.invalidate();
            // A single-choice list does not close on selection by itself, so the dialog is
            // dismissed here.
            dialog.dismiss();
        }
    };


    /**
     * Stays null until the first valid broadcast arrives; the collect and font handlers refuse to
     * act while it is null.
     */
    private ExpertPolicyInfoResultProtocol resultProtocol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.info_policy);
        if (getIntent() != null) {
            // Falls back to id 1 when the extra is absent.
            detaildId = getIntent().getIntExtra("detailedid", 1);
        }
        // Must run after detaildId is set, or the collected-state lookup would use the default 0.
        initView();

        // The receiver is registered before the request is sent, so a fast reply is not lost.
        registerInfoReceiver();
        DetailedInfoProtocol reqProtocol = new DetailedInfoProtocol();
        reqProtocol.setDetailedId(detaildId);
        ManageConfig.getInstance().client.getExpertsPolicy(reqProtocol);
        // InfoReceiver closes this dialog when a result broadcast arrives.
        Util.startProgressDialog(context, false, true, null);


    }

    /**
     * 初始化View
     */
    public void initView() {
        _TitleTextView = (TextView) this.findViewById(R.id.titletextview);
        _SourceTextView = (TextView) this.findViewById(R.id.sourcetextview);
        _SendDaTextView = (TextView) this.findViewById(R.id.sendtimetextview);
        _ContentWebView = (WebView) this.findViewById(R.id.contentwebview);
        // Kept in a field so the font dialog can read and change the current text size later.
        webSettings = _ContentWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        _CollectionImageButton = (ImageButton) this.findViewById(R.id.pop_collection);
        boolean isCollected = DB.getInstance().existsCollect(detaildId, TYPE);
        if (isCollected)
            _CollectionImageButton.setBackgroundResource(R.drawable.shoucang2);
        else
            _CollectionImageButton.setBackgroundResource(R.drawable.shoucang1);
    }

    /**
     * 收藏
     */
    public void onclick_collection(View view) {
        // The DB is queried on every click instead of trusting the icon, so the toggle follows the
        // stored state.
        boolean iscol = DB.getInstance().existsCollect(detaildId, TYPE);
        if (iscol) {
            DB.getInstance().deleteCollect(detaildId, TYPE);
            _CollectionImageButton.setBackgroundResource(R.drawable.shoucang1);
            Toast.makeText(context, "收藏已取消！", Toast.LENGTH_SHORT).show();
        } else {
            // A bookmark is built from the loaded result, so nothing can be saved before the data
            // arrives.
            if (resultProtocol != null) {
                CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
                collectItemProtocol.setPolicyInfoResultProtocol(resultProtocol);
                DB.getInstance().saveCollect(collectItemProtocol);
                ToastUtils.showShortToast(context, "已添加到收藏列表！");
                _CollectionImageButton.setBackgroundResource(R.drawable.shoucang2);

            } else {
                ToastUtils.showShortToast(context, "未获取到数据..");
            }

        }
    }

    /**
     * 设置字体
     */
    public void onclick_fontset(View view) {
        if (resultProtocol != null) {
            showDialog();

        } else
            ToastUtils.showShortToast(context, "未获取到数据..");
    }

    /**
     * 创建弹出菜单
     */
    public void showDialog() {
        // Stops a second dialog from stacking over one that is already showing.
        if (fontsetDialog == null || !fontsetDialog.isShowing()) {
            int pos = 0;
            // Any size other than the three handled here, such as LARGEST, leaves pos at 0, so "大"
            // is checked.
            WebSettings.TextSize curTextSize = webSettings.getTextSize();
            if (curTextSize == WebSettings.TextSize.SMALLER)
                pos = 2;
            else if (curTextSize == WebSettings.TextSize.NORMAL)
                pos = 1;
            else if (curTextSize == WebSettings.TextSize.LARGER)
                pos = 0;


            // The builder is made once and reused, but setSingleChoiceItems runs on every call so
            // the checked row matches the current size.
            if (fontBuilder == null)
                fontBuilder = new AlertDialog.Builder(this)
                        .setTitle("字体大小")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setNegativeButton("取消", null);
            fontBuilder.setSingleChoiceItems(fonts, pos, fontListener);

            fontsetDialog = fontBuilder.create();
            fontsetDialog.show();
        }
    }

    //-------- broadcast ---------------
    private void registerInfoReceiver() {
        try {
            IntentFilter filter1 = new IntentFilter("cn.com.midelia.expertspolicyinfo.result");
            // The three-argument register call with RECEIVER_NOT_EXPORTED exists from API 33; with
            // it, only broadcasts from this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(infoReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(infoReceiver, filter1);
            }
        } catch (Exception err) {
        }
    }

    private void unregisterInfoReceiver() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is swallowed here.
            unregisterReceiver(infoReceiver);
        } catch (Exception err) {
        }
    }

    private class InfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after onDestroy are dropped.
            if (intent == null || isExit)
                return;

            // The progress dialog closes even when the payload turns out to be unusable.
            Util.closeProgressDialog();
            Serializable seria = intent.getSerializableExtra("expertpolicyinforesultprotocol");
            // The instanceof test already rejects null.
            if (seria != null && seria instanceof ExpertPolicyInfoResultProtocol) {
                if (isExit)
                    return;
                ExpertPolicyInfoResultProtocol tempresultProtocol = (ExpertPolicyInfoResultProtocol) seria;

                if (tempresultProtocol != null) {
                    PolicyInfoActivity.this.resultProtocol = tempresultProtocol;
                    _TitleTextView.setText(tempresultProtocol.getDetailedName());
                    // The publisher name is put into the focu_publisher string resource.
                    _SourceTextView.setText(getString(R.string.focu_publisher, tempresultProtocol.getSendName()));
                    _SendDaTextView.setText(tempresultProtocol.getSendDate());

                    String strwebview = tempresultProtocol.getDetailedContent() + "<br>";
                    // The content is rendered as UTF-8 HTML with no base URL.
                    _ContentWebView.loadDataWithBaseURL(null, strwebview, "text/html", "utf-8", null);
                    _ContentWebView.invalidate();
                }
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The flag is set before unregistering, so any onReceive still queued returns early.
            isExit = true;
            unregisterInfoReceiver();
        } catch (Exception e) {

        } finally {
            Runtime.getRuntime().gc();
        }

    }
}
