/*
 * Shows a grid of categories for one menu and opens a news list for the tapped category.
 * onCreateView sets the header title, back and search buttons; onActivityCreated then picks the
 * content: the menu named 党员书屋 gets six fixed book types through BookTypeAdapter, and any other
 * menu gets its categories from the local DB, with picture paths passed through UrlUtil.checkUrl,
 * shown by MyGridViewAdapter. Tapping a category replaces main_frame with a MyNewsListFragment for
 * that menu and category and puts the swap on the back stack. Both branches fill the same
 * GridView, found in the view onCreateView built.
 */
package cn.com.midelia.dangyuan.commonfragment;

import android.content.Context;
import android.content.Intent;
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

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.BookTypeAdapter;
import cn.com.midelia.dangyuan.adapter.MyGridViewAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.BookTypeEntity;
import cn.com.midelia.dangyuan.fragment.BaseFragmentSnd;
import cn.com.midelia.dangyuan.fragment.MyNewsListFragment;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.SearchActivity;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import java.util.ArrayList;

public class NewsCommonFragmentSnd extends BaseFragmentSnd {
	private View mView;
	private int menuId;
	private ClassificationDataDictionaryResultProtocol _fenlei;
	private ClassificationDataDictionaryProtocol[] classificationDataDictionary;
	private ImageView ivsearch;
	private String menuName;
	private int cityId;

	/**
	 * Leaves menuId 0 and menuName null; a null name takes the category branch in
	 * onActivityCreated, since the comparisons there call equals on the literal.
	 */
	public NewsCommonFragmentSnd() {

	}

	public NewsCommonFragmentSnd(int menuId, String menuName) {
		this.menuId = menuId;
		this.menuName = menuName;
	}

	public NewsCommonFragmentSnd(int menuId, String menuName, int cityid) {
		this.menuId = menuId;
		this.menuName = menuName;
		this.cityId = cityid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("menuName==>>" + menuName);
		System.out.println("menuId==>>" + menuId);
		mView = inflater.inflate(R.layout.redstart_mein_fragment, null);
		TextView title = (TextView) mView.findViewById(R.id.tv_version_title_);
		title.setText(menuName);
		TextView textView = (TextView) mView.findViewById(R.id.back);
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops the activity's fragment back stack, returning to the screen that added
				// this one.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		ImageView imageView = (ImageView) mView
				.findViewById(R.id.tv_maximum_zan);
		imageView.setVisibility(View.GONE);
		ivsearch = (ImageView) mView.findViewById(R.id.search);
		ivsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search opens SearchActivity with type 1 and a fixed title; onActivityCreated
				// makes the button visible explicitly for the 红星风采 menu.
				Intent _in = new Intent(getActivity(), SearchActivity.class);
				_in.putExtra("type", 1);
				_in.putExtra("menuname", "新闻搜索");
				startActivity(_in);
			}
		});
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("518", "公共新闻类的的menuName为" + menuName);
		// Comparing from the literal keeps a null menuName from throwing.
		if ("党员书屋".equals(menuName)) {
			DangYuanBookHouse();
		} else {
			if ("红星风采".equals(menuName)) {
				ivsearch.setVisibility(View.VISIBLE);
			}
			// setFenlei has to run before iniMyView, which binds the array it fills.
			setFenlei();
			iniMyView();
		}
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	private void iniMyView() {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 生成view
		inflater.inflate(R.layout.province_center_snd, null);
		GridView gridView = (GridView) mView
				.findViewById(R.id.gridview_province_center); // 得到View
		gridView.setSelector(new ColorDrawable(0)); // 去掉按下的Item颜色
		// The adapter gets the same array the click listener indexes, so a grid position maps
		// straight to its category.
		gridView.setAdapter(new MyGridViewAdapter(getActivity(),
				R.layout.main_gridview_item_snd, classificationDataDictionary)); // 设置适配器

		gridView.setOnItemClickListener(new MyOnItemClickListener()); // 设置点击事件
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Naming the transaction and adding it to the back stack lets Back pop the news list
			// and return to this grid.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.main_frame,
							new MyNewsListFragment(
									menuId,
									classificationDataDictionary[position]
											.getId(),
									classificationDataDictionary[position]
											.getClassification()))
					.addToBackStack("mainFragmentTest").commit();
		}
	}

	private void setFenlei() {
		// Categories come from the local database, keyed by the fixed value 246 and this menu's
		// id, not from a network request.
		_fenlei = DB.getInstance().getMenuSification(246, menuId);

		System.out
				.println("cityId" + ManageConfig.getInstance().cityId + "menuId:" + menuId);
		// With no stored entry the array becomes empty, so the grid is bound with no items instead
		// of failing on null.
		if (_fenlei == null) {
			System.out.println("null");
			classificationDataDictionary = new ClassificationDataDictionaryProtocol[0];
			return;
		} else {
			System.out.println("true");
		}
		classificationDataDictionary = _fenlei
				.getClassificationDataDictionary();
		Log.i("news",
				"获取到所有的项目的个数为"
						+ classificationDataDictionary.length + "]");
		for (int i = 0; i < classificationDataDictionary.length; i++) {

			System.out.println("分类id="
					+ classificationDataDictionary[i].getId() + ",分类name= "
					+ classificationDataDictionary[i].getClassification()
					+ ",url="
					+ classificationDataDictionary[i].getPicPath());
			// Each picture path is rewritten in place through UrlUtil.checkUrl before the adapter
			// reads it.
			classificationDataDictionary[i].setPicPath(UrlUtil
					.checkUrl(classificationDataDictionary[i].getPicPath()));
		}
	}

	private void DangYuanBookHouse() {
		// getView is usable here because onActivityCreated runs after onCreateView has returned
		// mView.
		View view = getView();
		ArrayList<BookTypeEntity> myList = new ArrayList<BookTypeEntity>();
		BookTypeEntity booktypeentity = new BookTypeEntity();
		booktypeentity.setBooktypeId(1);
		booktypeentity.setBooktypeName("纪实传记");
		BookTypeEntity booktypeentity2 = new BookTypeEntity();
		booktypeentity2.setBooktypeId(2);
		booktypeentity2.setBooktypeName("经管励志");

		BookTypeEntity booktypeentity3 = new BookTypeEntity();
		booktypeentity3.setBooktypeId(3);
		booktypeentity3.setBooktypeName("历史军事");

		BookTypeEntity booktypeentity4 = new BookTypeEntity();
		booktypeentity4.setBooktypeId(4);
		booktypeentity4.setBooktypeName("社科教育");

		BookTypeEntity booktypeentity5 = new BookTypeEntity();
		booktypeentity5.setBooktypeId(5);
		booktypeentity5.setBooktypeName("生活时尚");

		BookTypeEntity booktypeentity6 = new BookTypeEntity();
		booktypeentity6.setBooktypeId(6);
		booktypeentity6.setBooktypeName("中外名著");

		myList.add(booktypeentity);
		myList.add(booktypeentity2);
		myList.add(booktypeentity3);
		myList.add(booktypeentity4);
		myList.add(booktypeentity5);
		myList.add(booktypeentity6);
		// Same GridView id as the category branch, so only one kind of content ever fills it.
		GridView gridView = (GridView) view
				.findViewById(R.id.gridview_province_center);
		BookTypeAdapter myadapter = new BookTypeAdapter(getActivity(), myList);
		gridView.setAdapter(myadapter);

	}

}
