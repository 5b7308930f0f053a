/*
 * Serves as the base for the sliding-menu fragments and provides titleGone for their content
 * views. titleGone hides the title and bottom-bar views, shows MainActivity.count on the message
 * badge, and wires the radio group and the message buttons to navigation listeners. Each view
 * lookup is null-checked, so a layout that lacks any of these views is simply skipped for that
 * step.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.MainActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

public class BaseFragment extends Fragment {

	//让底部和title不可见

	protected void titleGone(Context context ,View contentView) {

		// With either argument null, nothing is changed.
		if (contentView == null || context == null) {
			return;
		}
		
		// These four ids are resolved by name at run time through ResourceUtils rather than
		// through R.
		View _IncludeView = contentView.findViewById(ResourceUtils.getId(context, "include_title"));
		if (_IncludeView != null) {
			_IncludeView.setVisibility(View.GONE);
		}

		View _NewsTitleView = contentView.findViewById(ResourceUtils.getId(context, "news_title"));
		if (_NewsTitleView != null) {
			_NewsTitleView.setVisibility(View.GONE);
		}

		View _VideosTitleView = contentView.findViewById(ResourceUtils.getId(context, "yjvideo_title"));
		if (_VideosTitleView != null) {
			_VideosTitleView.setVisibility(View.GONE);
		}

		View _IncludeBottom = contentView.findViewById(ResourceUtils.getId(context, "include_bottom"));
		if (_IncludeBottom != null) {
			_IncludeBottom.setVisibility(View.GONE);
		}
		
		
		
		TextView messageTextView = (TextView)contentView.findViewById(R.id.message_number);
		if (messageTextView != null) {
			// The badge shows the current count as text, for example "3".
			messageTextView.setText(new StringBuilder().append(MainActivity.count).toString());
			messageTextView.setBackgroundResource(R.drawable.message_number);
			// A zero count hides the badge; any other count leaves its visibility as the layout
			// set it.
			if (MainActivity.count == 0) {
				messageTextView.setVisibility(View.GONE);
			}
		}
		RadioGroup radioGroup = (RadioGroup)contentView.findViewById(R.id.radiogroup);
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(new OnCheckedChange(context));
		}
		
		//返回主页面
		BackMainListener backMain = new BackMainListener(context);
		
		//短信下的按钮
		View messageRadioView = contentView.findViewById(R.id.message_radioButton);
		// The message radio view and the message button share one listener instance.
		if (messageRadioView != null) {
			messageRadioView.setOnClickListener(backMain);
		}
		
		//短信标识
		RadioButton radioButtonMessage = (RadioButton)contentView.findViewById(R.id.message);
		if (radioButtonMessage != null) {
			radioButtonMessage.setOnClickListener(backMain);
		}
	}
}
