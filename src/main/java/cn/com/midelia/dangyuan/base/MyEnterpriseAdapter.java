/*
 * Shows a list of business enterprise entries as rows that hold only the enterprise name, reusing
 * row views through a ViewHolder kept in the view tag. Each row's click opens a screen chosen by
 * the mainType given at construction and passes the enterprise id.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.EnterpriseInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.dangyuan.sy.SYBusinessEnterprise;

import java.util.List;

public class MyEnterpriseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Only the value 2 changes behaviour: it sends clicks to SYBusinessEnterprise instead of
	 * EnterpriseInfoActivity.
	 */
	private int mainType = 0;
	
	private List<BusinessEnterpriseItemProtocol> businessEnterpriseItems;

	public MyEnterpriseAdapter(Context context, List<BusinessEnterpriseItemProtocol> businessEnterpriseItemProtocols,int mainType) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.businessEnterpriseItems = businessEnterpriseItemProtocols;
		this.mainType=mainType;
	}

	@Override
	public int getCount() {
		return this.businessEnterpriseItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.businessEnterpriseItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BusinessEnterpriseItemProtocol itemProtocol=businessEnterpriseItems.get(position);
		final String name = itemProtocol.getEnterpriseName();
		// Captured at bind time, so the click listener keeps the id of the item this row showed
		// when it was last bound.
		final int id=itemProtocol.getEnterpriseId();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_enterprise, null);
			holder.name = (TextView) convertView.findViewById(R.id.enterprise_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(name);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// mainType 2 also adds a "menuname" extra; both branches then share the
				// "enterpriseid" extra that is added after the if.
				if(mainType==2)
				{
					intent.putExtra("menuname", "企业风采");
					intent.setClass(context, SYBusinessEnterprise.class);
				}
				else
				intent.setClass(context, EnterpriseInfoActivity.class);
				intent.putExtra("enterpriseid", id);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
	}
	
	
}
