/*
 * Shows the classification entries of one menu as a tappable grid and opens MyNewsActivity for the
 * chosen entry. onCreateView inflates the layout, then setFenlei loads the classification array
 * from DB for the globally configured city and this menu, then iniMyView binds the grid, title and
 * back button. The array has to be loaded before iniMyView because the adapter is built from it.
 * The item listener reads the same array by position.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.MyNewsActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.MyGridViewAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;

public class ShoujiBaoFragment extends BaseFragmentSnd {

	private View mView;
	private String menuName;
	private int menuId;
	private ClassificationDataDictionaryResultProtocol _fenlei;
	private ClassificationDataDictionaryProtocol[] classificationDataDictionary;

	public ShoujiBaoFragment() {

	}

	/**
	 * The menu id selects the classification set in setFenlei and is forwarded to MyNewsActivity;
	 * the name is shown as the title text.
	 */
	public ShoujiBaoFragment(int menuId, String menuName) {
		this.menuId = menuId;
		this.menuName = menuName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.redstart_mein_fragment, null);
		// Must run before iniMyView, which hands classificationDataDictionary to the adapter.
		setFenlei();
		iniMyView();
		return mView;

	}

	private void setFenlei() {
		// The city comes from ManageConfig's shared cityId, so every instance reads whatever city
		// is configured at the moment the view is created.
		_fenlei = DB
				.getInstance()
				.getMenuSification(ManageConfig.getInstance().cityId, menuId);
		classificationDataDictionary = _fenlei
				.getClassificationDataDictionary();
	}

	private void iniMyView() {
		GridView gridView = (GridView) mView
				.findViewById(R.id.gridview_province_center);

		// A transparent selector removes the grid's default pressed highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new MyGridViewAdapter(getActivity(),
				R.layout.main_gridview_item_snd, classificationDataDictionary));
		gridView.setOnItemClickListener(new MyOnItemClickListener());
		TextView title_text = (TextView) mView
				.findViewById(R.id.tv_version_title);
		title_text.setText(menuName);
		TextView back_icon = (TextView) mView.findViewById(R.id.back);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pops this fragment off the activity's back stack, returning to the screen that
				// added it.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter shows classificationDataDictionary in order, so position picks the
			// tapped cell's entry, whose id and name are sent with the menu id in the extras.
			Intent intent = new Intent(getActivity(), MyNewsActivity.class);
			Bundle date = new Bundle();
			date.putInt("menuid", menuId);
			date.putInt("genreid",
					classificationDataDictionary[position].getId());
			date.putString("genre_title",
					classificationDataDictionary[position].getClassification());
			intent.putExtras(date);
			getActivity().startActivity(intent);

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
