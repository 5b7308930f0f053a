/*
 * Shows a popup list of main-menu items, one row per item with its icon and name, sized to two
 * fifths of the screen width. The constructor inflates the layout and binds a PopupwindowAdapter
 * over the caller's list. A tap on a row goes to onItemOnClickListener, which closes the popup and
 * then routes by the item's menu type. Depending on the type, it either replaces the fragment in
 * main_frame (added to the back stack) or starts another activity. The context must be an
 * Activity, and for the fragment routes a FragmentActivity, because it is cast without checks.
 */
package cn.com.midelia.dangyuan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.midelia.dangyuan.MyNewsActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.commonfragment.ApplicationCommonFragment;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.fragment.OtherCityFragmetKC;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.NewsFragment;
import cn.com.midelia.dangyuan.slidingmenu.VideosFragment;
import cn.com.midelia.dangyuan.sy.SYRecommend;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShowPopupWindow extends PopupWindow {
	/**
	 * Replaced in the constructor by the caller's list; the adapter shows this same list, and the
	 * type 93 route passes it on whole.
	 */
	ArrayList<MainMenuItemProtocol> myarraylist = new ArrayList<MainMenuItemProtocol>();

	private View myview;

	@SuppressWarnings("deprecation")
	public ShowPopupWindow(Context context,
			final ArrayList<MainMenuItemProtocol> myarraylist) {
		super(context);
		this.myarraylist = myarraylist;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the popup's size comes only from the setWidth and
		// setHeight calls below.
		myview = inflater.inflate(R.layout.mypopupwindow_layout, null);

		this.setContentView(myview);

		// Casts the context to Activity, so a non-Activity context throws ClassCastException here.
		Display currDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		@SuppressWarnings("unused")
		int displayHeight = currDisplay.getHeight();

		// Integer arithmetic, multiplied before divided: a 1080 px wide display gives 2160 / 5 =
		// 432 px.
		this.setWidth(displayWidth * 2 / 5);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);// 可以外触
		ListView popuplist = (ListView) myview
				.findViewById(R.id.mypopupwindow_listview);

		// The adapter reads the same list instance the popup holds, so row positions match the
		// items it routes.
		PopupwindowAdapter adapter = new PopupwindowAdapter(myarraylist,
				context);
		popuplist.setAdapter(adapter);
	}

	public class PopupwindowAdapter extends BaseAdapter {
		private ArrayList<MainMenuItemProtocol> mylist;
		private Context context;

		public PopupwindowAdapter(ArrayList<MainMenuItemProtocol> list,
				Context context) {
			mylist = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MainMenuItemProtocol mainMenuItemProtocols = mylist
					.get(position);
			// Each call inflates a fresh row instead of reusing convertView, so the listener bound
			// below always belongs to this position's item.
			View view = View.inflate(context, R.layout.list_item, null);
			ImageView imageview = (ImageView) view
					.findViewById(R.id.list_item_iv);
			TextView tvview = (TextView) view.findViewById(R.id.list_item_tv);
			ImageLoader.getInstance().displayImage(
					mainMenuItemProtocols.getMenuIconUrl(), imageview);
			tvview.setText(mainMenuItemProtocols.getMenuName());
			// The listener captures this row's item and routes it with the adapter's context.
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupwindowAdapter pa = PopupwindowAdapter.this;
					onItemOnClickListener(mainMenuItemProtocols, pa.context);
				}
			};
			view.setOnClickListener(onClickListener);
			return view;
		}
	}

	/**
	 * Dismisses first, then compares the menu type against 1, 2, 80, 93 and 5 in separate ifs; a
	 * type matching none of them only closes the popup.
	 */
	private void onItemOnClickListener(MainMenuItemProtocol mainMenuItemProtocols,Context mContext) {
		dismiss();
		if (1 == mainMenuItemProtocols.getMenuType()) {

			// Looks up the classification entries for this menu id with the fixed value 246.
			ClassificationDataDictionaryResultProtocol _fenlei = DB
					.getInstance().getMenuSification(246,
							mainMenuItemProtocols.getMenuId());
			ClassificationDataDictionaryProtocol[] classificationDataDictionary = _fenlei
					.getClassificationDataDictionary();
			Log.i("news", "在Activity中的数据个数为["
					+ classificationDataDictionary.length + "]");
			// Exactly one entry opens MyNewsActivity directly for that entry; zero entries, or two
			// or more, open NewsFragment instead.
			if (classificationDataDictionary.length != 1) {
				Log.i("news", "进入正常");
				((FragmentActivity) mContext)
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.main_frame,
								new NewsFragment(mainMenuItemProtocols
										.getMenuId(), true,
										mainMenuItemProtocols.getMenuName()))
						.addToBackStack("NewsCommonFragmentSnd")
						.commit();
			} else {
				Log.i("news", "直接进入");
				Intent intent = new Intent(mContext,
						MyNewsActivity.class);
				// Passes the menu id and the single entry's id and title as the extras menuid,
				// genreid and genre_title.
				Bundle bundle = new Bundle();
				bundle.putInt("menuid", mainMenuItemProtocols.getMenuId());
				bundle.putInt("genreid", classificationDataDictionary[0]
						.getId());
				bundle.putString("genre_title",
						classificationDataDictionary[0].getClassification());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
		if (2 == mainMenuItemProtocols.getMenuType()) {
			((FragmentActivity) mContext)
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.main_frame,
							new VideosFragment(mainMenuItemProtocols
									.getMenuId(), true, mainMenuItemProtocols
									.getMenuName()))
					.addToBackStack("VideoFragmentSnd").commit();
		}
		if (80 == mainMenuItemProtocols.getMenuType()) {

			// Sets the static cityId_ on SYRecommend before starting it; only the menu name goes
			// in the intent.
			SYRecommend.cityId_ = 246;

			Intent intentssss = new Intent(mContext,
					SYRecommend.class);
			intentssss
					.putExtra("menuname", mainMenuItemProtocols.getMenuName());
			mContext.startActivity(intentssss);

		}
		if (93 == mainMenuItemProtocols.getMenuType()) {
			// Copies the popup's whole list into an array in the same order, not just the tapped
			// item.
			MainMenuItemProtocol[] itemMenuprotocols = new MainMenuItemProtocol[myarraylist
					.size()];
			for (int i = 0; i < myarraylist.size(); i++) {
				itemMenuprotocols[i] = myarraylist.get(i);
			}

			((FragmentActivity) mContext)
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.main_frame,
							new OtherCityFragmetKC(
									mContext, itemMenuprotocols,
									mainMenuItemProtocols.getMenuName()))
					.addToBackStack("OtherCityFragmetKC").commit();

		}
		if (5 == mainMenuItemProtocols.getMenuType()) {
			// Sets the static cityId on ApplicationCommonFragment before the fragment is created.
			ApplicationCommonFragment.cityId = 246;
			ApplicationCommonFragment.cityId = 246;

			((FragmentActivity) mContext)
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.main_frame,
							new ApplicationCommonFragment(mainMenuItemProtocols
									.getMenuId(),
									mainMenuItemProtocols.getMenuName()))
					.addToBackStack("ApplicationCommonFragment").commit();

		}
	}

}
