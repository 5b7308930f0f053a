package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.SurveySortActivity;
import cn.com.midelia.dangyuan.protocol.census.CensusItemProtocol;

import java.util.List;

/**
 * 调查统计分类列表, 点击分类打开该分类下的调查列表
 */
public class MySurveyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CensusItemProtocol> data;

	public MySurveyAdapter(Context context, List<CensusItemProtocol> data) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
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
			convertView = layoutInflater.inflate(R.layout.item_mysurvey, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.item_mysurvey_name);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.item_mysurvey_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CensusItemProtocol item = data.get(position);
		holder.nameTextView.setText(item.getDetailedName());
		holder.stateTextView.setText(item.isResponse() ? "已参与" : "");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SurveySortActivity.class);
				intent.putExtra("id", item.getDetailedId());
				intent.putExtra("name", item.getDetailedName());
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
