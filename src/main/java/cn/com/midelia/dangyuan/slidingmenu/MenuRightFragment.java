/*
 * Builds the right sliding-menu list, matching the left menu except for three things: a separator
 * header view sits above the rows, rows use their own layout, and selection is kept in the
 * activity's rightSelected. The factory stores the lists and flag, and onActivityCreated later
 * fills the adapter from them. A tap either toggles the menu or calls the inherited itemClick.
 * switchFragment forwards content to the activity with the side value 2.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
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

@SuppressLint("ValidFragment")
public class MenuRightFragment extends MenuFragment {
	private ArrayList<DirectoryItem> menuItems;
	private ArrayList<DirectoryItem> childrenItems;
	private boolean isTest = false;

	public static MenuRightFragment getInstance(
			ArrayList<DirectoryItem> menuRights,
			ArrayList<DirectoryItem> childrens,boolean isTest) {
		MenuRightFragment rightFragment = new MenuRightFragment();
		rightFragment.menuItems = menuRights;
		rightFragment.childrenItems = childrens;
		rightFragment.isTest = isTest;
		return rightFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainMenuItemAdapter menuItemAdapter = new MainMenuItemAdapter(
				getActivity());
		if (menuItems != null) {
			for (int i = 0; i < menuItems.size(); i++) {
				menuItemAdapter.add(menuItems.get(i));
			}
		}
		// The header takes list position 0, which shifts every item position up by one. It is
		// added before setListAdapter, which older Android versions require for header views.
		getListView().addHeaderView(
				getActivity().getLayoutInflater().inflate(
						R.layout.slidingmenu_rightline, null));
		setListAdapter(menuItemAdapter);
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// position counts the header view, so shift it back by one
		int i = position-1;
		// A tap on the header gives position 0, so i is -1 and the tap is ignored. A tap at
		// position 3 maps to menuItems index 2.
		if (i < 0) {
			return;
		}
		// Re-tapping the selected item only toggles the menu, and any other item is stored and
		// loaded.
		if (((SlidingMenuActivity) getActivity()).rightSelected == i) {
			((SlidingMenuActivity) getActivity()).getSlidingMenu().toggle();
		} else {
			((SlidingMenuActivity) getActivity()).rightSelected = i;
			DirectoryItem item = menuItems.get(i);
			itemClick(item, childrenItems,isTest);
		}
	}

	/**
	 * Setting -1 matches no index, so the next tap on any item loads it.
	 */
	@Override
	protected void changeSelected() {
		((SlidingMenuActivity) getActivity()).rightSelected = -1;
	}

	@Override
	protected void switchFragment(Fragment fragment, String title,
			boolean showVideos, boolean showSearch, int searchType) {
		// Only switches content when attached to a SlidingMenuActivity.
		if (getActivity() != null
				&& getActivity() instanceof SlidingMenuActivity) {
			SlidingMenuActivity fca = (SlidingMenuActivity) getActivity();
			fca.switchContent(fragment, title, 2, showVideos, showSearch,
					searchType);
		}
	}

	public class MainMenuItemAdapter extends ArrayAdapter<DirectoryItem> {

		public MainMenuItemAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same recycling as the left menu, but it inflates the right row layout, and the icon
			// is always hidden.
			DirectoryItem item = getItem(position);
			String icon_url = item.icon_url;
			ViewHolder viewHolder;
			if (convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.slidingmenu_row, null);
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
	 * Holds the row's icon and title views on the row's tag for reuse.
	 */
	private class ViewHolder {
		ImageView _Icon;
		TextView _Title;
	}
}
