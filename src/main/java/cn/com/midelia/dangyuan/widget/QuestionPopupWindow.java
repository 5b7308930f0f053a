/*
 * Shows a full-width popup where the user types a reply to an expert question. OK sends the
 * non-blank text, with the ids and account given to the constructor, through the shared client
 * while a progress dialog is shown; blank input only raises a hint toast. Cancel dismisses the
 * popup, and every dismissal hides the soft keyboard of the host activity.
 */
package cn.com.midelia.dangyuan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.expert.QuestionReplyProtocol;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.Util;

import org.apache.commons.lang.StringUtils;

public class QuestionPopupWindow extends PopupWindow {
    /**
     * context must be an Activity because the dismiss listener reads its window's decor view.
     */
    public QuestionPopupWindow(final Activity context, final int expertsId, final int dataId, final String account) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View _MenuView = inflater.inflate(R.layout.pop_questionreply, null);
        final Button _OkButton = (Button) _MenuView.findViewById(R.id.ok_button);
        final Button _CancelButton = (Button) _MenuView.findViewById(R.id.cancel_button);
        final EditText _ContentEdit = (EditText) _MenuView.findViewById(R.id.content_edit);
        // 取消按钮
        _CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 确定按钮
        _OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = _ContentEdit.getText().toString();
                // isNotBlank also rejects text made only of whitespace, so such input gets the
                // hint instead of being sent.
                if (StringUtils.isNotBlank(content)) {
                    Util.startProgressDialog(context, false, true, null);
                    QuestionReplyProtocol replyProtocol = new QuestionReplyProtocol();
                    replyProtocol.setId(dataId);
                    replyProtocol.setExpertsId(expertsId);
                    replyProtocol.setContent(content);
                    replyProtocol.setAccount(account);
                    // The popup is not dismissed here; it stays open after the request is sent.
                    ManageConfig.getInstance().client.sendQuestionReply(replyProtocol);
                } else {
                    Toast.makeText(context, ResourceUtils.getStringId(context, "experts_replycontent_hint2"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 设置弹出窗体的View
        this.setContentView(_MenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable lets the EditText take keyboard input, and outside touches close the popup.
        this.setOutsideTouchable(true);
        // 软键盘弹出时调整布局大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                View tempView = context.getWindow().peekDecorView();
                // Both checks skip the keyboard call when the activity has no decor view yet or
                // its window has no token, leaving hideSoftInputFromWindow nothing to use.
                if (null != tempView && null != tempView.getWindowToken()) {
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(tempView.getWindowToken(), 0);
                }
            }
        });
    }
}
