/*
 * Shows a grid of classifications for one menu, read from the local DB by city id and menu id.
 * Tapping a cell replaces main_frame with a MyNewsListFragment for that classification and puts it
 * on the back stack. The search icon opens SearchActivity. setFenlei must run before iniMyView,
 * because the grid adapter takes the array that setFenlei fills.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.MyGridViewAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.SearchActivity;
import cn.com.midelia.dangyuan.utils.UrlUtil;

public class NewsFragmentSnd extends BaseFragmentSnd {
	private View mView;
	/**
	 * Used only as the DB lookup key in setFenlei; it keeps 246 unless the three-argument
	 * constructor sets another value.
	 */
	private int mCityid = 246;
	private ClassificationDataDictionaryResultProtocol _fenlei;
	private ClassificationDataDictionaryProtocol[] classificationDataDictionary;

	private int menuId;
	private String menuName;

	public NewsFragmentSnd() {
	}

	public NewsFragmentSnd(int id, String name) {
		menuId = id;
		menuName = name;
	}

	public NewsFragmentSnd(int id, String name, int cityid) {
		menuId = id;
		menuName = name;
		mCityid = cityid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.redstart_mein_fragment, null);
		// Must come before iniMyView, which hands classificationDataDictionary to the grid
		// adapter.
		setFenlei();
		iniMyView();
		ImageView textView = (ImageView) mView.findViewById(R.id.search);
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				// Opens the search screen with type 1 and the menu name "新闻搜索".
				intent.putExtra("type", 1);
				intent.putExtra("menuname", "新闻搜索");
				startActivity(intent);
			}
		});
		return mView;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void iniMyView() {

		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.province_center_snd, null);
		GridView gridViewMyanjian = (GridView) mView
				.findViewById(R.id.gridview_province_center);
		gridViewMyanjian.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewMyanjian.setAdapter(new MyGridViewAdapter(getActivity(),
				R.layout.main_gridview_item_snd, classificationDataDictionary));

		gridViewMyanjian.setOnItemClickListener(new MyOnItemClickListener());

		TextView textView = (TextView) mView.findViewById(R.id.back);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back pops the activity's support fragment back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the same array the adapter was built from, so each cell opens its
			// own classification id and name. The back stack entry lets back return to this grid.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.main_frame,
							new MyNewsListFragment(menuId,
									classificationDataDictionary[position]
											.getId(),
									classificationDataDictionary[position]
											.getClassification()))
					.addToBackStack("mainFragmentTest").commit();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	private void setFenlei() {
		_fenlei = DB.getInstance().getMenuSification(mCityid, menuId);
		// A missing DB result becomes an empty array, so the loop and the adapter see zero items
		// instead of null.
		classificationDataDictionary = _fenlei == null ? new ClassificationDataDictionaryProtocol[0] : _fenlei.getClassificationDataDictionary();
		for (int i = 0; i < classificationDataDictionary.length; i++) {
			System.out.println("分类id="
					+ classificationDataDictionary[i].getId() + ",分类name= "
					+ classificationDataDictionary[i].getClassification()
					+ ",url=" + classificationDataDictionary[i].getPicPath());
			// picPath is rewritten in place on the objects returned by the DB, so the adapter
			// reads the checked URL.
			classificationDataDictionary[i].setPicPath(UrlUtil
					.checkUrl(classificationDataDictionary[i].getPicPath()));
		}
	}
}
