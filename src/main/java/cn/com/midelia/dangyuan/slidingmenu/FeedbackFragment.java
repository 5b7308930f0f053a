/*
 * Lets the user type a feedback or message text, sends it through the shared client and reports
 * the answer. Submitting validates the text, checks the network, opens a progress dialog and sends
 * a FeedBackProtocol carrying menuId. The answer comes back as a broadcast with action
 * cn.com.midelia.feedback.result, which FeedBackResultReceiver turns into a toast while closing
 * the dialog. The receiver is registered in onCreate and unregistered in onDestroy, so it listens
 * for the fragment's whole life. isFeedback chooses the hint and the result texts.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;

import org.apache.commons.lang.StringUtils;

@SuppressLint("ValidFragment")
public class FeedbackFragment extends BaseFragment
{
	private Activity context;

	private EditText _Content;
	/**
	 * Sent with each submission; the no-argument constructor leaves it at -1.
	 */
	private int menuId = -1;
	private boolean isFeedback = false;
	/**
	 * Created with the fragment, so the same instance is registered and later unregistered.
	 */
	private FeedBackResultReceiver feedBackResultReceiver = new FeedBackResultReceiver();

	public FeedbackFragment()
	{
	}

	public FeedbackFragment(int menuId, boolean isFeedback)
	{
		this.menuId = menuId;
		this.isFeedback = isFeedback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fragment_feedback, null);
		
		initUI(contentView);
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		registerFeedBackResultReceiver();
	}

	public void initUI(View contentView)
	{
		View _TitleView = contentView.findViewById(R.id.titleRelativeLayout);
		if (_TitleView != null && _TitleView.getVisibility() != View.GONE)
		{
			_TitleView.setVisibility(View.GONE);
		}
		_Content = (EditText)contentView.findViewById(R.id.feedback_edit);
		if (isFeedback)
		{
			_Content.setHint(R.string.feedback_content_hint1);
		}
		else
		{
			_Content.setHint(R.string.feedback_content_hint2);
		}
		
		Button submitButton = (Button)contentView.findViewById(R.id.submit);
		if (submitButton != null)
		{
			submitButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Order matters here: empty text is flagged before the network is checked, and
					// the dialog opens only once a request is actually sent.
					if (addUser())
					{
						if (!Network.checkNetWork(context))
						{
							Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
						}
						else
						{
							// The dialog stays up until the receiver gets a valid result.
							Util.startProgressDialog(context, false, true, null);
							
							FeedBackProtocol feedBackProtocol = new FeedBackProtocol();
							feedBackProtocol.setMenuId(menuId);
							String feedBackContent = _Content.getText().toString();
							feedBackProtocol.setFeedBackContent(feedBackContent);
							ManageConfig.getInstance().client.sendFeedBack(feedBackProtocol);
						}
					}
				}
			});
		}
	}
	
	public boolean addUser()
	{
		boolean bool = false;

		// Whitespace-only text counts as blank, and the red error always uses
		// feedback_content_hint1 whatever the mode.
		String content = _Content.getText().toString();
		if (StringUtils.isBlank(content))
		{
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
			String eString = getString(R.string.feedback_content_hint1);
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0, eString.length(), 0);
			_Content.setError(spannableStringBuilder);
		}
		else
		{
			bool = true;
		}
		return bool;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Inside try so that an exception from unregistering is swallowed and onDestroy still
			// completes.
			relaseRegisterFeedBackResultReceiver();
		}
		catch(Exception e)
		{
		}
		finally
		{
			Runtime.getRuntime().gc();
		}
	}
	
	private void registerFeedBackResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.feedback.result");
		context.registerReceiver(feedBackResultReceiver, intentFilter);
	}

	private void relaseRegisterFeedBackResultReceiver() {
		context.unregisterReceiver(feedBackResultReceiver);
	}

	private class FeedBackResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While the fragment is hidden the broadcast is ignored.
			if (isHidden())
			{
				return;
			}
			Object extra;
			try
			{
				// Reading the extra can throw on a bad payload. That case, and any extra that is
				// not a FeedBackResultProtocol, including a missing one, is ignored.
				extra = intent.getSerializableExtra("errorid");
			}
			catch(RuntimeException e)
			{
				return;
			}
			if (!(extra instanceof FeedBackResultProtocol))
			{
				return;
			}
			Util.closeProgressDialog();
			FeedBackResultProtocol feedBackResultProtocol = (FeedBackResultProtocol) extra;
			int errorId = feedBackResultProtocol.getErrorId();
			String message;
			// errorId 0 takes the success path and clears the field; any other value keeps the
			// text so it can be sent again.
			if (errorId == 0) {
				if (isFeedback)
				{
					message = "反馈成功";
				}
				else
				{
					message = "留言成功";
				}
				_Content.setText("");
			}
			else {
				if (isFeedback)
				{
					message = "发送反馈失败,请稍后重试";
				}
				else
				{
					message = "留言失败,请稍后重试";
				}
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
