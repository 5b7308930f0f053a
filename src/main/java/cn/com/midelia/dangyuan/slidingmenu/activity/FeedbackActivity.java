/*
 * Lets the user type a message or feedback text and send it under the menu id passed in the
 * launching Intent. The submit handler checks the text with addUser, checks the network, shows a
 * progress dialog and hands a FeedBackProtocol to the shared client. The outcome arrives later at
 * FeedBackResultReceiver, which is registered in onCreate and unregistered in onDestroy. The
 * "isfeedback" extra only switches the hint and the result wording between feedback and message.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;

import org.apache.commons.lang.StringUtils;

/**
 * 留言反馈
 * 
 */
public class FeedbackActivity extends Activity {

    /**
     * Read from the "menuid" extra and sent as the feedback's menu id; -1 when the extra is
     * absent.
     */
    private int menuId = -1;

    private boolean isFeedback = false;

    private Activity context;

    /**
     * Read from "menuname". A blank or missing value leaves the layout's own title text in place.
     */
    private String title;

    private EditText contentEdit;

    private FeedBackResultReceiver feedBackResultReceiver = new FeedBackResultReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_feedback);
        if (getIntent() != null) {
            menuId = getIntent().getIntExtra("menuid", -1);
            title = getIntent().getStringExtra("menuname");
            isFeedback = getIntent().getBooleanExtra("isfeedback", false);
        }
        initUI();
        // Registered after initUI so that contentEdit, which the receiver clears, is already set
        // before any result can arrive.
        registerFeedBackResultReceiver();
    }

    public void initUI() {
        View backView = findViewById(R.id.backButton);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FeedbackActivity.this.finish();
                }
            });
        }

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        if (titleTextView != null && StringUtils.isNotBlank(title)) {
            titleTextView.setText(title);
        }

        contentEdit = (EditText) findViewById(R.id.feedback_edit);
        if (isFeedback) {
            contentEdit.setHint(R.string.feedback_content_hint1);
        } else {
            contentEdit.setHint(R.string.feedback_content_hint2);
        }

        Button submitButton = (Button) findViewById(R.id.submit);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addUser()) {
                        // Reached only for non-blank text. When offline, a toast is shown and
                        // nothing is sent, and no progress dialog is opened.
                        if (!Network.checkNetWork(context)) {
                            Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            // 请求留言或反馈
                            Util.startProgressDialog(context, false, true, null);
                            FeedBackProtocol feedBackProtocol = new FeedBackProtocol();
                            feedBackProtocol.setMenuId(menuId);
                            // The text is sent exactly as typed, untrimmed, even though addUser
                            // judged it only by whether it is blank.
                            String feedBackContent = contentEdit.getText().toString();
                            feedBackProtocol.setFeedBackContent(feedBackContent);
                            // The reply does not come back here. It arrives as a
                            // "cn.com.midelia.feedback.result" broadcast, and FeedBackResultReceiver
                            // closes the dialog.
                            ManageConfig.getInstance().client.sendFeedBack(feedBackProtocol);
                        }
                    }

                }
            });
        }
    }

    /**
     * Returns true only when the field holds some non-whitespace text. For blank input it sets a
     * red error on the field, using feedback_content_hint1 in both modes, and returns false.
     */
    public boolean addUser() {
        boolean b = false;
        String conent = contentEdit.getText().toString();
        if (StringUtils.isBlank(conent)) {

            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
            String edit_hin_color = getString(R.string.feedback_content_hint1);
            SpannableStringBuilder ssb = new SpannableStringBuilder(edit_hin_color);
            // The span runs from 0 to the string's length, so the whole error text is red.
            ssb.setSpan(fcs, 0, edit_hin_color.length(), 0);
            contentEdit.setError(ssb);

        } else {
            b = true;
        }
        return b;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            relaseRegisterFeedBackResultReceiver();
        } catch (Exception e) {

        } finally {
            Runtime.getRuntime().gc();
        }

    }

    /**
     * 留言反馈结果接收器
     */
    private class FeedBackResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is closed before anything else, so it disappears whatever the result.
            Util.closeProgressDialog();
            // The result comes as a serialized FeedBackResultProtocol under the "errorid" key. An
            // errorId of 0 counts as success; any other value counts as failure.
            FeedBackResultProtocol feedBackResultProtocol = (FeedBackResultProtocol) intent
                    .getSerializableExtra("errorid");
            int errorId = feedBackResultProtocol.getErrorId();

            String btnString = null;
            if (errorId == 0) {
                if (isFeedback) {
                    btnString = "反馈成功";
                } else {
                    btnString = "留言成功";
                }
                // The field is cleared only on success, so a failed message stays in place for
                // another try.
                contentEdit.setText("");
            } else {
                if (isFeedback) {
                    btnString = "发送反馈失败,请稍后重试";
                } else {
                    btnString = "留言失败,请稍后重试";
                }
            }
            Toast.makeText(context, btnString, Toast.LENGTH_SHORT).show();
        }

    }

    private void registerFeedBackResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia." + "feedback.result");
        // Registered through context, which is this activity, so the receiver stays active until
        // onDestroy.
        context.registerReceiver(feedBackResultReceiver, filter);
    }

    private void relaseRegisterFeedBackResultReceiver() {
        context.unregisterReceiver(feedBackResultReceiver);
    }
}
