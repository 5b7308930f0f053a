/*
 * Supplies rows for a list or grid of book categories, one per BookTypeEntity, each showing a
 * category image and a name. getView inflates a row only when no recycled view is passed, sizes it
 * from the screen metrics, and picks a drawable by category id. Tapping a row replaces the
 * main_frame container with a BookHouseFragment for that category and adds the change to the back
 * stack. The constructor's Context is cast to both Activity and FragmentActivity, so it must be
 * both.
 */
package cn.com.midelia.dangyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.BookTypeEntity;
import cn.com.midelia.dangyuan.fragment.BookHouseFragment;

import java.util.ArrayList;

public class BookTypeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BookTypeEntity> appEntities;

	/**
	 * The list is kept by reference, so later changes to it show up after notifyDataSetChanged.
	 */
	public BookTypeAdapter(Context context,
			ArrayList<BookTypeEntity> appEntities) {
		this.context = context;
		this.appEntities = appEntities;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		// A null list yields zero rows, so no position is ever requested.
		return appEntities == null ? 0 : appEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return appEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookTypeEntity appEntity = appEntities.get(position);
		Log.i("123", "进入适配器集合的个数为"+appEntities.size());
		ViewHolder viewHolder;
		// Sizing happens only when a new row is inflated; recycled rows keep the layout params
		// they were given when they were created.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.booktype_item,null);
			viewHolder = new ViewHolder();
			viewHolder.booktypeimage = (ImageView) convertView
					.findViewById(R.id.booktype_item_iamge);
			viewHolder.booktypename = (TextView) convertView
					.findViewById(R.id.booktype_item_text);
			//自适应布局
			WindowManager wm = ((Activity) context).getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			// Row height is 2/9 of the screen height and image width is a fifth of the screen
			// width; on a 1920x1080 screen that gives height 426, width 216 and an image 426*3/6 =
			// 213 pixels tall.
			int height = dm.heightPixels * 2 / 9;
			int width=dm.widthPixels/5;
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					width, height * 3 / 6);
			viewHolder.booktypeimage.setLayoutParams(param1);
			// -1 is MATCH_PARENT, so the row fills the parent's width at the computed height.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(-1,
					height);
			convertView.setLayoutParams(param);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Ids 1 through 6 each get a fixed image; any other id sets none, so a recycled row keeps
		// the background of the category it showed before.
		if(appEntity.getBooktypeId()==1){
			viewHolder.booktypeimage.setBackgroundResource(R.drawable.booktype_js);
		}else if(appEntity.getBooktypeId()==2){
			viewHolder.booktypeimage.setBackgroundResource(R.drawable.booktype_jg);
		}else if(appEntity.getBooktypeId()==3){
			viewHolder.booktypeimage.setBackgroundResource(R.drawable.booktype_ls);
		}else if(appEntity.getBooktypeId()==4){
			viewHolder.booktypeimage.setBackgroundResource(R.drawable.booktype_sk);
		}else if(appEntity.getBooktypeId()==5){
			viewHolder.booktypeimage.setBackgroundResource(R.drawable.booktype_sh);
		}else if(appEntity.getBooktypeId()==6){
			viewHolder.booktypeimage.setBackgroundResource(R.drawable.booktype_zw);
		}
		
		viewHolder.booktypename.setText(appEntity.getBooktypeName());
		// A new listener is attached on every bind so the captured appEntity always matches the
		// current position, recycled rows included.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("54321", "==============BookHouseFragment==============");
				((FragmentActivity)context)
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_frame, new BookHouseFragment(appEntity.getBooktypeId()))
				.addToBackStack("BookHouseFragment").commit();
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView booktypeimage;
		public TextView booktypename;
	}

}
