/*
 * Shows the video classifications of one menu in a grid, with buttons for search, a hot list and
 * going back. onCreateView inflates the layout, then setFenlei loads the classification array from
 * DB for mCityid and menuId, then iniMyView binds the grid and buttons, and finally the search
 * button is wired. Tapping a grid cell or the hot-list button replaces the activity's main_frame
 * with a MyVideoListFragment and pushes it onto the back stack, so back returns here.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.MyVideosActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.MyGridViewAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.SearchActivity;

public class VideoFragmentSnd extends BaseFragmentSnd {

	private View mView;
	private String menuName;
	private int menuId;
	private ImageView tv_maximum_zan;
	private ImageView tvsearch;

	private ClassificationDataDictionaryResultProtocol _fenlei;
	private ClassificationDataDictionaryProtocol[] classificationDataDictionary;

	public VideoFragmentSnd() {

	}

	public VideoFragmentSnd(int menuId, String menuName) {
		this.menuId = menuId;
		this.menuName = menuName;
	}

	/**
	 * The only constructor that sets mCityid; the other two keep its field default.
	 */
	public VideoFragmentSnd(int menuId, String menuName, int mCityid) {
		this.menuId = menuId;
		this.menuName = menuName;
		this.mCityid = mCityid;
	}

	/**
	 * Field initializers run before a constructor body, so the third constructor's value replaces
	 * 246, while the other constructors leave 246 in place.
	 */
	private int mCityid = 246;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.redstart_mein_fragment, null);

		// Must run before iniMyView, which builds the grid adapter from
		// classificationDataDictionary.
		setFenlei();
		
		iniMyView();
		tvsearch = (ImageView) mView.findViewById(R.id.search);
		tvsearch.setVisibility(View.VISIBLE);
		tvsearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				// The search screen receives type 2 and a fixed title.
				intent.putExtra("type", 2);
				intent.putExtra("menuname", "视频搜索");
				getActivity().startActivity(intent);
			}
		});
		return mView;
	}

	private void setFenlei() {
		Log.i("weihu", "菜单id2222={" + menuId + "},mCityid2222={" + mCityid + "}");
		_fenlei = DB.getInstance().getMenuSification(mCityid, menuId);
		// When DB has nothing for this city and menu, an empty array is used, so the grid shows no
		// cells.
		classificationDataDictionary = _fenlei == null ? new ClassificationDataDictionaryProtocol[0] : _fenlei
				.getClassificationDataDictionary();
	}

	private void iniMyView() {
		tv_maximum_zan = (ImageView) mView.findViewById(R.id.tv_maximum_zan);
		tv_maximum_zan.setVisibility(View.VISIBLE);
		tv_maximum_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The static flag on MyVideosActivity is set before the list fragment is created.
				MyVideosActivity.Hotvideo = true;
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.main_frame,
								new MyVideoListFragment(menuId, -1, "热播节目",
										true))
						.addToBackStack("MyVideoListFragment").commit();

			}
		});

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		GridView gridView = (GridView) mView
				.findViewById(R.id.gridview_province_center);

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new MyGridViewAdapter(getActivity(),
				R.layout.main_gridview_item_snd, classificationDataDictionary));
		gridView.setOnItemClickListener(new MyOnItemClickListener());

		// This layout's title view id ends in an underscore, unlike the id used by
		// ShoujiBaoFragment.
		TextView title_text = (TextView) mView
				.findViewById(R.id.tv_version_title_);
		title_text.setText(menuName);
		TextView back_icon = (TextView) mView.findViewById(R.id.back);
		// The back button is made visible here explicitly before it is wired.
		back_icon.setVisibility(View.VISIBLE);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position indexes the same array the adapter displays; addToBackStack lets the back
			// button or popBackStack return to this grid.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.main_frame,
							new MyVideoListFragment(
									menuId,
									classificationDataDictionary[position].getId(),
									classificationDataDictionary[position]
											.getClassification()))
					.addToBackStack("mainFragmentTest").commit();

			System.out.println("classificationDataDictionary[position].getId()==%%%%%----->>>"+classificationDataDictionary[position].getId());

		}

	}

	/**
	 * 返回按钮事件
	 * 
	 * @return 返回true表示事件消费掉，不再被activity响应； 返回false表示事件未被fragment处理，会被activity的onBackPressed()处理
	 */
	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press to the activity's onBackPressed().
		return false;
	}

}
