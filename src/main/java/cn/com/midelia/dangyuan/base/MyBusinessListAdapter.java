/*
 * Lists business supply and demand entries, one row per item with an icon, name, contact, phone
 * number, shortened date and a shortened list of enterprise names. Rows are reused through a
 * ViewHolder tag. Any icon load still pending on a recycled ImageView is cancelled and replaced by
 * the default icon before a new load starts. The phone icon dials the contact. A row click reports
 * a click count to the server, then opens RuralBusinessInfoActivity with isself false, but only
 * when the list is non-empty and the network is up.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.RuralBusinessInfoActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyBusinessListAdapter extends BaseAdapter {

	private Context context;
	private List<BusinessItemProtocol> data;
	private LayoutInflater layoutInflater;
	/**
	 * Set by setFlagBusy and returned by getFlagBusy; getView does not read it.
	 */
	private boolean mBusy = false;


	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public boolean getFlagBusy() {
		return this.mBusy;
	}

	public MyBusinessListAdapter(Context context,
			List<BusinessItemProtocol> data) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.data = data;
	}

	private class ViewHolder {
		public TextView descriptionTextView;
		public ImageView imageView;
		public TextView publisherTextView;
		public TextView areaTextView;
		public TextView timeTextView;
		public TextView mobileTextView;
		public ImageView phoneImageView;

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

		final BusinessItemProtocol businessItemProtocol = data.get(position);
		String icon = UrlUtil.checkUrl(businessItemProtocol.getDetailedIcon());
		String description = businessItemProtocol.getDetailedName();
		final String publisher = businessItemProtocol.getBusinessReleaseName();
		final String mobile = businessItemProtocol.getBusinessReleaseMobile();
		String time = businessItemProtocol.getBusinessDate();
		// The enterprises attached to the item; their names are joined into the area text below.
		BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocols = businessItemProtocol
				.getBusinessEnterpriseItemProtocols();
		final int id = businessItemProtocol.getDetailedId();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_business_list,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.sra_imageview);
			holder.descriptionTextView = (TextView) convertView
					.findViewById(R.id.description);
			holder.mobileTextView = (TextView) convertView
					.findViewById(R.id.mobile);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.time);
			holder.areaTextView = (TextView) convertView
					.findViewById(R.id.area);
			holder.publisherTextView = (TextView) convertView
					.findViewById(R.id.publisher);
			holder.phoneImageView = (ImageView) convertView
					.findViewById(R.id.phone_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cancel before resetting, so a load started for this row's previous item cannot overwrite
		// it; blank or base-only URLs keep the default icon.
		ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
		holder.imageView.setImageResource(R.drawable.business_default_icon);
		if (StringUtils.isNotBlank(icon) && !icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)) {
			ImageLoader.getInstance().displayImage(icon, holder.imageView);
		}

		holder.phoneImageView.setImageResource(R.drawable.phone);
		holder.descriptionTextView.setText(description);
		holder.publisherTextView.setText("联系人:" + publisher);
		holder.mobileTextView.setText(mobile);
		// Cuts the date to at most 10 characters: 19 characters become 10, and 7 characters are
		// shown whole.
		int count = time.length();
		holder.timeTextView.setText("时间:"
				+ time.substring(0, count > 10 ? 10 : count));
		// Joins names with commas and no trailing comma: A, B, C give "A,B,C"; an empty array
		// gives "".
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < businessEnterpriseItemProtocols.length; i++) {
			stringBuffer.append(businessEnterpriseItemProtocols[i]
					.getEnterpriseName());
			if (i < businessEnterpriseItemProtocols.length - 1) {
				stringBuffer.append(",");
			}
		}
		String area = stringBuffer.toString();
		// Text longer than 5 characters is cut: "A,B,C,D" (7) becomes "A,B,C..."; exactly 5
		// characters stays unchanged.
		if (area.length() > 5) {
			area = area.substring(0, 5) + "...";
		}
		holder.areaTextView.setText(area);
		// Setting a listener makes the icon clickable, so a tap on it is handled here and dials
		// the number instead of opening the row.
		holder.phoneImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.callPhone(context, mobile); // 拨打电话
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row acts only while the adapter has items, and offline it only shows a
				// toast.
				if (getCount() != 0) {
					if (!Network.checkNetWork(context)) {
						ToastUtils.showShortToast(context, "网络已断开,请检查网络连接！");
					} else {

						// Sends a click count of type 3 with the item id before navigating; any
						// exception from building or sending it is dropped, so the detail screen
						// opens either way.
						try {
							// 发送点击数
							PlayNumberProtocol playNumberProtocol = new PlayNumberProtocol();
							playNumberProtocol.setPlayNumberType(3);
							playNumberProtocol.setPlayNumberId(id);
							ManageConfig.getInstance().client
									.sendPlayNumber(playNumberProtocol);

						} catch (Exception e) {
						}

						Intent intent = new Intent();
						intent.putExtra("businessid", id);
						intent.putExtra("business", businessItemProtocol);
						// Opens the same detail screen as the published-items adapter, but with
						// isself false.
						intent.putExtra("isself", false);
						intent.setClass(context, RuralBusinessInfoActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

}
