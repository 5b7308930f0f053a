package cn.com.midelia.dangyuan.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.CityItem;

import java.util.ArrayList;

/**
 * 城市选择弹出列表的适配器, 每行显示城市名称
 */
public class MyCityAdapter extends BaseAdapter {

	private ArrayList<CityItem> cityItems;
	private Activity context;

	public MyCityAdapter(ArrayList<CityItem> cityItems, Activity context) {
		this.cityItems = cityItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cityItems != null ? cityItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cityItems != null ? cityItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.version_city_menu_item_kc, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_city_name_kc);
		CityItem item = cityItems.get(position);
		title.setText(item.cityName);
		return convertView;
	}

}
