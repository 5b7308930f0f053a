/*
 * Form where the user types a feedback message or suggestion and sends it for the menu given by
 * the launching intent. The submit listener checks that the text is not blank and that the network
 * is up, shows a progress dialog and passes a FeedBackProtocol to the shared client. The answer
 * comes back as a broadcast to FeedBackResultReceiver, which closes the dialog, clears the text on
 * success and posts a toast through the Handler. The showlist extra switches the hint, error and
 * toast wording between the message-board form and the suggestion form. The receiver is registered
 * in onCreate and removed in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import org.apache.commons.lang.StringUtils;

/**
 * 建议反馈页面
 * 
 * 
 */
public class FeedbackActivity extends BaseActivity {
	private EditText _Content;

	private Activity context;
	private int menuId = -1;
	private String title = "";
	private FeedBackResultReceiver feedBackResultReceiver = new FeedBackResultReceiver();
	/**
	 * Shows a toast for each message, taking the text from msg.obj.
	 */
	private Handler _Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(FeedbackActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * True when launched from the feedback list; chooses which hint and result wording is used.
	 */
	private boolean showList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is found by name at runtime, not by a generated R id.
		setContentView(VersionTools.getIdByName(this, "feedback", "layout"));
		context = FeedbackActivity.this;

		if (getIntent() != null) {
			menuId = getIntent().getIntExtra("menuid", -1);
			title = getIntent().getStringExtra("title");
			showList = getIntent().getBooleanExtra("showlist", false);
		}
		initUI();
		// Registered after the views exist, because the receiver writes to _Content.
		registerFeedBackResultReceiver();
	}

	public void initUI() {
		_Content = (EditText) findViewById(R.id.feedback_edit);
		if (showList) {
			_Content.setHint(R.string.feedback_content_hint2);
		}
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChange(context));
		TextView messageTextView = (TextView) findViewById(R.id.message_number);
		messageTextView.setText(new StringBuilder(String.valueOf((MainActivity.count))).toString());
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if (MainActivity.count == 0) {
			messageTextView.setVisibility(View.GONE);
		}

		BackMain backMain = new BackMain();

		RadioButton radioButtonMessage = (RadioButton) this.findViewById(R.id.message);
		if (radioButtonMessage!=null) {
			radioButtonMessage.setOnClickListener(backMain);
		}
		View _View = findViewById(R.id.message_radioButton);
		if (_View!=null) {
			_View.setOnClickListener(backMain);
		}
		Button submitButton = (Button) this.findViewById(R.id.submit);
		if (submitButton!=null) {
			submitButton.setOnClickListener(new SubmitFeedBack());
		}
	}

	/**
	 * Opens MainActivity with "main" set to "5" and finishes this screen; does nothing if context
	 * is unset.
	 */
	private class BackMain implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!(context == null)) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("main", "5");
				context.startActivity(intent);
				context.finish();
			}
		}
	}

	/*
	 * 校验留言内容不能为空
	 */
	public boolean addUser() {
		// The same text is read again when sending, so validation and send see one value unless it
		// is edited in between.
		String content = _Content.getText().toString();
		boolean valid = false;
		// Blank includes whitespace only, so "   " fails and gets the error.
		if (StringUtils.isBlank(content)) {
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
			String eString = showList ? getString(R.string.feedback_content_hint2) : getString(R.string.feedback_content_hint1);
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(eString);
			// Colors the whole hint red, from index 0 to its length, and shows it as the field's
			// error.
			spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			_Content.setError(spannableStringBuilder);
		} else {
			valid = true;
		}
		return valid;
	}

	private class SubmitFeedBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Validation runs first, so blank text never reaches the network check or the progress
			// dialog.
			if (addUser()) {
				if (Network.checkNetWork(context)) {
					// The dialog stays open until a result broadcast reaches
					// FeedBackResultReceiver, which closes it.
					Util.startProgressDialog(context, false, true, null);
					FeedBackProtocol feedBackProtocol = new FeedBackProtocol();
					feedBackProtocol.setMenuId(menuId);
					String feedBackContent = _Content.getText().toString();
					feedBackProtocol.setFeedBackContent(feedBackContent);
					ManageConfig.getInstance().client.sendFeedBack(feedBackProtocol);
				} else {
					Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class FeedBackResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Util.closeProgressDialog();
			// Expects the result object under the "errorid" extra; a missing extra would make the
			// next line fail.
			FeedBackResultProtocol feedBackResultProtocol = (FeedBackResultProtocol) intent.getSerializableExtra("errorid");
			int errorId = feedBackResultProtocol.getErrorId();
			String message = null;
			// Error id 0 is taken as success and clears the input; any other value keeps the text
			// so it can be sent again.
			if (errorId == 0) {
				message = showList?"留言成功.":"发送意见成功";
				_Content.setText("");
			} else {
				message = showList?"留言失败,请稍后重试":"发送意见失败,请稍后重试";
			}
			// The toast text is handed to _Handler, which shows it in handleMessage.
			_Handler.obtainMessage(0, message).sendToTarget();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistered before the handler and input are nulled, so the receiver no longer gets
			// results that use them; an exception from unregistering is swallowed.
			relaseRegisterFeedBackResultReceiver();
			if (_Handler != null) {
				_Handler = null;
			}
			_Content = null;
		} catch (Exception exception) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private void registerFeedBackResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.feedback.result");
		registerReceiver(feedBackResultReceiver, filter);
	}

	private void relaseRegisterFeedBackResultReceiver() {
		unregisterReceiver(feedBackResultReceiver);
	}

}
