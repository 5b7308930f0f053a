/*
 * Binds QuestionItemProtocol entries to rows. Each row shows the content, the title, the reply
 * count, the category and a date cut to at most ten characters. A click opens SYExpertsReply. The
 * two flags fixed at construction never change the rows; they are forwarded with every click
 * together with the reply id. The menu title sent depends on the item's question type id.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.sy.SYExpertsReply;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

import java.util.List;

public class SYExpertsReplyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<QuestionItemProtocol> questionItemProtocol;
	private boolean isSelf = false;
	private boolean isExperts = false;
	
	/**
	 * 构造函数
	 * @param myQuestionItemProtocols 数据
	 * @param self 是否是自己提问
	 * @param experts 是否是专家回复
	 */
	public SYExpertsReplyAdapter(Context context, List<QuestionItemProtocol> myQuestionItemProtocols, boolean self, boolean experts) {
		this.context = context;
		this.questionItemProtocol = myQuestionItemProtocols;
		this.isSelf = self;
		this.isExperts = experts;
		layoutInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		final QuestionItemProtocol itemProtocol = questionItemProtocol.get(position);
		// The question date must be non-null, since its length is taken below.
		String date = itemProtocol.getQuestionDate();
		
		ViewHolder holder = null;
		
		// Inflates only when no recycled row is offered; otherwise the holder comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_experts_reply, null);
			holder._ContentText = (TextView) convertView.findViewById(R.id.reply_info);
			holder._TitleText = (TextView) convertView.findViewById(R.id.reply_problem);
			holder._TypeText = (TextView) convertView.findViewById(R.id.reply_genre);
			holder._ReplyNumText = (TextView) convertView.findViewById(R.id.reply_num);
			holder._TimeText = (TextView) convertView.findViewById(R.id.reply_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		holder._ContentText.setText(itemProtocol.getDetailedContent());
		holder._TitleText.setText(itemProtocol.getDetailedName());		
		// The format string is looked up by name and takes the reply number as its one argument.
		String replynum = context.getString(ResourceUtils.getStringId(context, "experts_replynumber_hint"), itemProtocol.getQuestionReplyNumber());
		holder._ReplyNumText.setText(replynum);	
		// Keeps at most the first ten characters: a 19-character timestamp shows its first 10, and
		// a shorter string is shown whole without an out-of-range substring.
		int count = date.length();
		int i = count > 10 ? 10 : count;
		holder._TimeText.setText(date.substring(0, i));
		
		String questionType = context.getString(ResourceUtils.getStringId(context, "experts_category_hint"), itemProtocol.getQuestionTypeName());
		holder._TypeText.setText(questionType);
		
		// Click
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The reply id and both flags travel in a Bundle that is merged into the intent's
				// extras.
				Bundle bundle = new Bundle();
				bundle.putInt("replyid", itemProtocol.getDetailedId());
				bundle.putBoolean("isself", isSelf);
				bundle.putBoolean("isexperts", isExperts);
				intent.putExtras(bundle);
				
				// Type ids 1 and 2 choose different menu titles; any other id sends no menuname
				// extra at all.
				if (itemProtocol.getQuestionTypeId() == 1) {
					intent.putExtra("menuname", "专家回复");
				} else if (itemProtocol.getQuestionTypeId() == 2) {
					intent.putExtra("menuname", "我的提问");
				}
				intent.setClass(context, SYExpertsReply.class);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		public TextView _ContentText;
		public TextView _ReplyNumText;
		public TextView _TimeText;
		public TextView _TitleText;
		public TextView _TypeText;
	}

}
