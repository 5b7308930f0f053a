/*
 * Shows the name of each DataItem in a list that uses the item_dialog layout on a fixed dark
 * background. Views are reused when the list supplies one and are otherwise inflated from the
 * stored context. Each row's tag holds its DataItem, so code holding the row view can get the item
 * back through getTag().
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.DataItem;

import java.util.List;

/**
 * 适配器类型适配listview
 */
public class MyArrayAdapter<T extends DataItem> extends ArrayAdapter<DataItem> {

	private Context context;

	public MyArrayAdapter(Context context, int textViewResourceId, List<DataItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public DataItem getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataItem data = getItem(position);

		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Inflated with a null parent, so layout parameters on the layout's root element are
			// not applied.
			convertView = layoutInflater.inflate(R.layout.item_dialog, null);
		}
		
		// The background, text and tag are set on every bind, so a recycled view never keeps an
		// earlier item's values.
		convertView.setBackgroundColor(Color.parseColor("#282828"));
		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		textView.setText(data.name);
		convertView.setTag(data);
		return convertView;
	}

}
