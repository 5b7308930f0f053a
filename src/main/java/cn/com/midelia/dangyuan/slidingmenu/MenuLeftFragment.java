/*
 * Builds the left sliding-menu list from the DirectoryItem list handed to getInstance, and turns
 * taps into either a menu toggle or a call to the inherited itemClick. The fields set by
 * getInstance are only read later: onActivityCreated copies menuItems into a fresh adapter, so the
 * fragment must be created through getInstance before its activity exists. The selected row index
 * is kept in the host SlidingMenuActivity's leftSelected field. onListItemClick compares and
 * updates that field, and changeSelected clears it. switchFragment forwards the chosen content to
 * the activity with the side value 1, where the right menu passes 2.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.slidingmenu.activity.SlidingMenuActivity;

import java.util.ArrayList;

public class MenuLeftFragment extends MenuFragment {
	private ArrayList<DirectoryItem> menuItems;
	private ArrayList<DirectoryItem> childrenItems;
	private boolean isTest = false;

	/**
	 * The lists are stored by reference, not copied, so changePushCount edits the caller's
	 * DirectoryItem objects in place.
	 */
	public static MenuLeftFragment getInstance(
			ArrayList<DirectoryItem> menuRights,
			ArrayList<DirectoryItem> childrens,boolean isTest) {
		MenuLeftFragment menuLeftFragment = new MenuLeftFragment();
		menuLeftFragment.childrenItems = childrens;
		menuLeftFragment.menuItems = menuRights;
		menuLeftFragment.isTest = isTest;
		return menuLeftFragment;
	}

	/**
	 * 修改推送的数目
	 * 
	 * @param number
	 */
	public void changePushCount(int number) {
		// Only the first item whose name starts with the prefix is relabeled. For example, 3 gives
		// "信息推送(3)", while 0 or a negative number gives the bare label. Because startsWith matches
		// both forms, later calls keep finding the same row. The adapter is cast and notified only
		// on a match, so a match requires onActivityCreated to have set the adapter first.
		if (menuItems != null) {
			boolean flag = false;
			for (int i = 0; i < menuItems.size(); i++) {
				DirectoryItem item = menuItems.get(i);
				if (item.name.startsWith("信息推送")) {
					flag = true;
					item.name = "信息推送"
							+ (number > 0 ? "(" + number + ")" : "");
					menuItems.set(i, item);
					break;
				}
			}
			if (flag)
				((MainMenuItemAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainMenuItemAdapter adapter = new MainMenuItemAdapter(getActivity());
		if (menuItems != null) {
			// There is no header here, so each adapter position equals the menuItems index used by
			// onListItemClick.
			for (int i = 0; i < menuItems.size(); i++) {
				adapter.add(menuItems.get(i));
			}
		}
		getListView().setDivider(null);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Tapping the row that is already selected only opens or closes the menu. For example,
		// with leftSelected 2, a tap on row 2 toggles, while a tap on row 4 stores 4 and loads
		// that item.
		if (((SlidingMenuActivity) getActivity()).leftSelected == position) {
			((SlidingMenuActivity) getActivity()).getSlidingMenu().toggle();
		} else {
			((SlidingMenuActivity) getActivity()).leftSelected = position;
			itemClick(menuItems.get(position), childrenItems, isTest);
		}
	}

	/**
	 * Setting -1 matches no row, so the next tap on any row goes through itemClick again.
	 */
	@Override
	protected void changeSelected() {
		((SlidingMenuActivity) getActivity()).leftSelected = -1;
	}

	@Override
	protected void switchFragment(Fragment fragment, String title,
			boolean showVideos, boolean showSearch, int searchType) {
		// Skips the switch when the fragment is detached or hosted by another activity type,
		// instead of failing the cast.
		if (getActivity() != null
				&& getActivity() instanceof SlidingMenuActivity) {
			SlidingMenuActivity fca = (SlidingMenuActivity) getActivity();
			fca.switchContent(fragment, title, 1, showVideos, showSearch,
					searchType);
		}
	}

	public class MainMenuItemAdapter extends ArrayAdapter<DirectoryItem> {

		public MainMenuItemAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder when the recycled view carries one, and otherwise inflates the
			// left row layout. The icon is always hidden, so each row shows only its name.
			DirectoryItem item = getItem(position);
			String icon_url = item.icon_url;
			ViewHolder viewHolder;
			if (convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.slidingmenu_leftrow, null);
				viewHolder = new ViewHolder();
				viewHolder._Icon = (ImageView) convertView
						.findViewById(R.id.row_icon);
				viewHolder._Title = (TextView) convertView
						.findViewById(R.id.row_title);
				convertView.setTag(viewHolder);
			}
			viewHolder._Title.setText(item.name);
			viewHolder._Icon.setVisibility(View.GONE);
			return convertView;
		}

	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView _Icon;
		TextView _Title;
	}

}
