/*
 * Lists the business supply and demand entries the user published, one row per item with name,
 * content, category, date, a "查看" button and an icon. getView reuses rows through a ViewHolder
 * tag. Before starting a new icon load it cancels any load still pending on the recycled ImageView
 * and shows the default icon. A row click checks the network first; if connected it opens
 * RuralBusinessInfoActivity with the item and isself set to true. The busy flag is only stored and
 * read back through its accessors.
 */
package cn.com.midelia.dangyuan.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.RuralBusinessInfoActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 这个是我发布的企业供求适配器
 */
public class MyAffairsBusinessAdapter extends BaseAdapter {

	private Context context;
	private List<BusinessItemProtocol> data;
	private LayoutInflater layoutInflater;
	/**
	 * Set by setFlagBusy and returned by getFlagBusy; getView does not read it.
	 */
	private boolean mBusy = false;


	public void setFlagBusy(boolean busy) 
	{
		this.mBusy = busy;
	}
	
	public boolean getFlagBusy ()
	{
		return this.mBusy;
	}
	
	public MyAffairsBusinessAdapter(Context context, List<BusinessItemProtocol> data)
	{
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.data = data;

	}

	private class ViewHolder
	{
		public TextView descriptionTextView;
		public ImageView imageView;
		public TextView infoTextView;
		public TextView categoryTextView;
		public TextView timeTextView;
		public Button business_seeBnt;

	}

	@Override
	public int getCount()
	{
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
	public View getView(int position, View convertView, ViewGroup parent)
	{

		final BusinessItemProtocol businessItemProtocol = data.get(position);
		String description = businessItemProtocol.getDetailedName();
		String info = businessItemProtocol.getDetailedContent();
		String category = businessItemProtocol.getBusinessCategroyName();
		String time = businessItemProtocol.getBusinessDate();
		// The checked URL is used locally on each bind and is not written back into the item.
		String icon = UrlUtil.checkUrl(businessItemProtocol.getDetailedIcon());
		final int id = businessItemProtocol.getDetailedId();
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_affairs_business, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.business_imageview);
			holder.descriptionTextView = (TextView) convertView.findViewById(R.id.business_description);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.business_info);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.business_time);
			holder.categoryTextView = (TextView) convertView.findViewById(R.id.business_category);
			holder.business_seeBnt = (Button) convertView.findViewById(R.id.business_see);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.descriptionTextView.setText(description);
		holder.infoTextView.setText(info);
		holder.categoryTextView.setText("类别："+ category);
		// StringUtils.left gives null for a null date and at most 10 characters otherwise, so a
		// short date shows whole and a null one doesn't throw here.
		holder.timeTextView.setText(StringUtils.left(time, 10));
		holder.business_seeBnt.setText("查看");
		holder.business_seeBnt.setBackgroundResource(R.drawable.btn_bg);
		
		// A recycled row may still have a load running for its previous item; cancelling it first
		// stops that old image from landing on this row, and the default icon covers the gap.
		ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
		holder.imageView.setImageResource(R.drawable.business_default_icon);
		
		
		// A blank URL, or one equal to the configured server base URL ignoring case, counts as no
		// icon, so the default image stays.
		if(StringUtils.isNotBlank(icon) && !icon.equalsIgnoreCase(ManageConfig.getInstance().httpUrl)){		
			ImageLoader.getInstance().displayImage(icon, holder.imageView);		
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline taps only show a toast and do not navigate.
				if (!Network.checkNetWork(context))
				{
					Toast.makeText(context, "网络已断开,请检查网络连接！", Toast.LENGTH_SHORT).show();
				} else
				{
					Intent intent = new Intent();
					intent.putExtra("businessid", id);
					// The whole item goes into the intent, so BusinessItemProtocol must be
					// Serializable or Parcelable for putExtra to accept it.
					intent.putExtra("business", businessItemProtocol);
					intent.putExtra("isself", true);
					intent.setClass(context, RuralBusinessInfoActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
