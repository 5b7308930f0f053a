package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.SurveyInfoActivity;
import cn.com.midelia.dangyuan.protocol.census.CensusItemProtocol;

import java.util.List;

/**
 * 某一分类下的调查列表. censusId 为刚刚投票的调查, 与已参与的调查一样标为已投票
 */
public class MySurveySortAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CensusItemProtocol> data;
	private int censusId;

	public MySurveySortAdapter(Context context, List<CensusItemProtocol> data, int censusId) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.censusId = censusId;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_mysurveysort, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.item_mysurveysort_name);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.item_mysurveysort_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CensusItemProtocol item = data.get(position);
		holder.nameTextView.setText(item.getDetailedName());
		boolean isVoted = item.isResponse() || item.getDetailedId() == censusId;
		holder.stateTextView.setText(isVoted ? "已投票" : "未投票");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SurveyInfoActivity.class);
				intent.putExtra("id", item.getDetailedId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public TextView nameTextView;
		public TextView stateTextView;
	}

}
