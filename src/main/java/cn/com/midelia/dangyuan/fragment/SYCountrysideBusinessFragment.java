/*
 * Shows a grid of sub-categories for one parent menu and opens a follow-up screen when a tile is
 * tapped. initView reads the classification list from the local DB singleton and copies each
 * entry's id, name and checked picture URL into tabArrays. The inner CountrysideAdapter then draws
 * one tile per list element. The click listener reads the same DB result by grid position, because
 * the list keeps the array order. menuId and name reach the fragment through the two-argument
 * constructor, or through the saved Bundle when the fragment is recreated.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CountrysindeBusiness;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SYCountrysideBusinessFragment extends BaseFragmentSnd {

	private View mView;
	private GridView mGridView;
	/**
	 * Set by the two-argument constructor; after recreation through the empty constructor it stays
	 * null until onCreate takes the host activity.
	 */
	private Context context;
	/**
	 * Id of the last tapped entry, written by the click listener; only position 0 passes it on to
	 * another screen.
	 */
	private int MenuItemId;
	private int menuId;
	/** 二级菜单的父菜单名称 */
	private String name;

	/**
	 * Used when the framework recreates the fragment; menuId and name are then restored in
	 * onCreate from the saved Bundle.
	 */
	public SYCountrysideBusinessFragment() {
	}

	public SYCountrysideBusinessFragment(Context mContext, int id, String titlename) {
		super();
		this.context = mContext;
		this.menuId = id;
		this.name = titlename;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putInt("menuId", menuId);
		outState.putString("name", name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			// The current value is the fallback, so a Bundle without the key leaves the
			// constructor value in place.
			menuId = savedInstanceState.getInt("menuId", menuId);
			name = savedInstanceState.getString("name", name);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.redstart_mein_fragment, null);
		// 标题
		TextView title = (TextView) mView.findViewById(R.id.tv_version_title_);
		title.setText(name);
		// 返回
		TextView back_text = (TextView) mView.findViewById(R.id.back);
		back_text.setVisibility(View.VISIBLE);
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops the most recent back-stack entry, returning to whatever screen added this
				// one.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		mGridView = (GridView) mView.findViewById(R.id.gridview_province_center);
		initView();
		return mView;
	}

	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The same drawable is used for an empty URI, a failed load and loading in progress; images
	 * are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.hongcai_new).showImageOnFail(R.drawable.hongcai_new)
			.showImageOnLoading(R.drawable.hongcai_new).cacheInMemory(true).cacheOnDisc(true)
			.build();
	/**
	 * Scratch field shared by the loop in initView and by getView; each call overwrites it, so
	 * afterwards it only holds the last item touched.
	 */
	private CountrysindeBusiness countrysindeBusiness;
	final ArrayList<CountrysindeBusiness> tabArrays = new ArrayList<CountrysindeBusiness>();

	private void initView() {
		// 视图重建时避免重复添加条目
		tabArrays.clear();
		// Looked up with the fixed value 274 and the current menuId; a null or empty result leaves
		// tabArrays empty and the grid blank.
		final ClassificationDataDictionaryResultProtocol _fenlei = DB.getInstance().getMenuSification(274, menuId);
		if (_fenlei != null && _fenlei.getClassificationDataDictionary().length !=0) {
				for (int i = 0; i < _fenlei.getClassificationDataDictionary().length; i++) {
				countrysindeBusiness = new CountrysindeBusiness();
				int id_ = _fenlei.getClassificationDataDictionary()[i].getId();
				String name_ = _fenlei.getClassificationDataDictionary()[i].getClassification();
				// The URL stored for the adapter has already been through UrlUtil.checkUrl, the
				// same form that is logged below.
				String pic_url = UrlUtil.checkUrl(_fenlei.getClassificationDataDictionary()[i].getPicPath());
				countrysindeBusiness.setExpertId(id_);
				countrysindeBusiness.setExpertsName(name_);
				countrysindeBusiness.setExpertsUrl(pic_url);
				Log.i("Business", "getid>>" + _fenlei.getClassificationDataDictionary()[i].getId());
				Log.i("Business", "getName>>" + _fenlei.getClassificationDataDictionary()[i].getClassification());
				Log.i("Business", "getUrl>>" + UrlUtil.checkUrl(_fenlei.getClassificationDataDictionary()[i].getPicPath()));
				tabArrays.add(countrysindeBusiness);
			}
			Log.i("Business", "tabArrays.size()={" + tabArrays.size() + "}");
		}
		 // Set even when nothing was loaded; getCount then returns 0 and the grid shows no tiles.
		 mGridView.setAdapter(new CountrysideAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to the array index, because tabArrays was filled in array
				// order; tapping the third tile reads index 2.
				switch (position) {
				case 0:
					Toast.makeText(context, "市场行情", Toast.LENGTH_LONG).show();
					MenuItemId = _fenlei.getClassificationDataDictionary()[0].getId();
					String name = _fenlei.getClassificationDataDictionary()[0].getClassification();
					((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_frame, new MarketPriceFragement(context, MenuItemId, name)).addToBackStack("SYExpertFiveFragment")
							.commit();
					break;
				// Positions 1 and 2 only show a toast and record the id; they open no screen.
				case 1:
					Toast.makeText(context, "最新供应", Toast.LENGTH_LONG).show();
					MenuItemId = _fenlei.getClassificationDataDictionary()[1].getId();
					break;
				case 2:
					Toast.makeText(context, "最新求购", Toast.LENGTH_LONG).show();
					MenuItemId = _fenlei.getClassificationDataDictionary()[2].getId();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	class CountrysideAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tabArrays != null ? tabArrays.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return tabArrays != null ? tabArrays.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Inflates a tile only when the grid offers no recycled view; views are looked up
			// again on every call.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.main_gridview_item_snd, null);
			}
			ImageView image = (ImageView) view.findViewById(R.id.gridview_imageview);
			TextView text_naem = (TextView) view.findViewById(R.id.gridview_textview);
			countrysindeBusiness = tabArrays.get(position);
			Log.i("Business", "name={" + countrysindeBusiness.getExpertsName() + "}");
			Log.i("Business", "name={" + countrysindeBusiness.getExpertsUrl() + "}");
			// Loads asynchronously into the tile's image view; a recycled view receives the new
			// URL, so it does not keep the previous picture.
			ImageLoader.getInstance().displayImage(countrysindeBusiness.getExpertsUrl(), image, options);
			text_naem.setText(countrysindeBusiness.getExpertsName());

			return view;
		}
	}
}
