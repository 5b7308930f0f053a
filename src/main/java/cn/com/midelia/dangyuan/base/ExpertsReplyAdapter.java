/*
 * Binds question items into list rows that show content, title, category, reply count and a
 * shortened date. A tapped row opens ExpertsReplyInfoActivity. Rows are reused through a
 * ViewHolder kept in the view's tag. The isSelf and isExperts flags given at construction don't
 * affect display; each click forwards them in the bundle. Format strings are looked up by name
 * through ResourceUtils rather than through R constants.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.ExpertsReplyInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

import java.util.List;

public class ExpertsReplyAdapter extends BaseAdapter {

	private List<QuestionItemProtocol> questionItemProtocol;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Sent to the detail screen under the key "isself" on every row click.
	 */
	private boolean isSelf = false;
	private boolean isExperts = false; // 是否是专家回复页面
	private int id_;

	public ExpertsReplyAdapter(Context context,
			List<QuestionItemProtocol> myQuestionItemProtocols, boolean self,
			boolean experts) {
		super();
		this.context = context;
		this.questionItemProtocol = myQuestionItemProtocols;
		isSelf = self;
		isExperts = experts;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Same as the four-argument constructor, but also stores id in id_.
	 */
	public ExpertsReplyAdapter(Context context,
			List<QuestionItemProtocol> myQuestionItemProtocols, boolean self,
			boolean experts, int id) {
		super();
		this.context = context;
		this.questionItemProtocol = myQuestionItemProtocols;
		isSelf = self;
		isExperts = experts;
		layoutInflater = LayoutInflater.from(this.context);
		id_ = id;
	}

	@Override
	public int getCount() {
		return questionItemProtocol.size();
	}

	@Override
	public Object getItem(int position) {
		return questionItemProtocol.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {

		public TextView _ContentText;
		public TextView _ReplyNumText;
		public TextView _TimeText;
		public TextView _TitleText;
		public TextView _TypeText;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final QuestionItemProtocol itemProtocol = questionItemProtocol
				.get(position);
		String date = itemProtocol.getQuestionDate();
		// Inflates and caches child views only for a new row; a recycled row gets its holder back
		// from the tag set here.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_experts_reply,
					null);
			holder._ContentText = (TextView) convertView
					.findViewById(R.id.reply_info);
			holder._TitleText = (TextView) convertView
					.findViewById(R.id.reply_problem);
			holder._TypeText = (TextView) convertView
					.findViewById(R.id.reply_genre);
			holder._ReplyNumText = (TextView) convertView
					.findViewById(R.id.reply_num);
			holder._TimeText = (TextView) convertView
					.findViewById(R.id.reply_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder._ContentText.setText(itemProtocol.getDetailedContent());
		holder._TitleText.setText(itemProtocol.getDetailedName());
		// Looks up the "experts_replynumber_hint" format by name and fills in the item's reply
		// number.
		String replynum = context.getString(
				ResourceUtils.getStringId(context,
						"experts_replynumber_hint"),
				itemProtocol.getQuestionReplyNumber());
		holder._ReplyNumText.setText(replynum);
		// Keeps at most the first 10 characters of the date: a 19-character value shows 10, and a
		// 7-character value is shown whole.
		int count = date.length();
		int i = count > 10 ? 10 : count;
		holder._TimeText.setText(date.substring(0, i));

		// Category label is built the same way, from the "experts_category_hint" format and the
		// type name.
		String questionType = context.getString(
				ResourceUtils.getStringId(context, "experts_category_hint"),
				itemProtocol.getQuestionTypeName());
		holder._TypeText.setText(questionType);

		// Rebuilt on each bind, so the listener carries the item this recycled row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到我的答复详细界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("replyid", itemProtocol.getDetailedId()); // 问题的id
				bundle.putBoolean("isself", isSelf);
				// The keys "replyid", "isself" and "isexperts" must match what the detail activity
				// reads.
				bundle.putBoolean("isexperts", isExperts);
				intent.putExtras(bundle);
				intent.setClass(context, ExpertsReplyInfoActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
