/*
 * Lists the township seats under one parent city in a grid and opens the chosen one.
 * onActivityCreated loads the seats for mParentCityid from DB, turns each into a CityItem in
 * cityItems, and records its id in ManageConfig's countryseat list. The inner adapter reads
 * cityItems directly and loads each picture with ImageLoader. A tap pops the top back-stack entry
 * and puts a MainFragmentTest for that item into main_frame.
 */
package cn.com.midelia.dangyuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/*
 * 乡镇列表
 */
public class CountrySeatListFragment extends  Fragment {
	/**
	 * Stays -1 unless the three-argument constructor sets it. It is used both as the DB lookup key
	 * and as the argument passed to MainFragmentTest.
	 */
	private int mParentCityid = -1;
	private View mView;
	private GridView mGridView;
	/**
	 * This field and item are overwritten on every getView call, so they only ever hold the row
	 * bound most recently.
	 */
	private ImageView image;
	private CityItem item;
	/**
	 * The icon drawable is shown while an image loads, when the URI is empty and when loading
	 * fails. Images are cached both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon)
			.showImageOnFail(R.drawable.icon).showImageOnLoading(R.drawable.icon).cacheInMemory(true)// 下载的时候设置缓存
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.build();
	private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
	private MainMenuItemProtocol[] mainMenuItemProtocols;
	private String mCityName;
	/**
	 * When the framework recreates a fragment it uses this no-argument constructor, and the fields
	 * then keep their defaults.
	 */
	public CountrySeatListFragment(){
		
	}
	public CountrySeatListFragment(MainMenuItemProtocol[] mainMenuItemProtocols, int cityId,String clickcityname) {
		mParentCityid = cityId;
		mCityName = clickcityname;
		this.mainMenuItemProtocols = mainMenuItemProtocols;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the container does not resolve the root's layout
		// parameters.
		mView = inflater.inflate(R.layout.version_other_city_fragment, null);
		TextView back = (TextView) mView.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		// Captured here and filled in onActivityCreated, which runs after onCreateView.
		mGridView = (GridView)mView.findViewById(R.id.gv_other_city_menu);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The list is emptied first so that rebuilding the view does not show each seat twice.
		cityItems.clear();
		CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(mParentCityid);
		// Starts as an empty array, so a null DB result gives an empty grid and the loop body
		// never runs.
		CountrySeatItemProtocol[] countrySeatItemProtocols = new CountrySeatItemProtocol[0];
		if (countrySeatResultProtocol != null) {
			countrySeatItemProtocols = countrySeatResultProtocol.getCountySeatItemProtocols();
		}
		System.out.println("countrySeatResultProtocol===="+countrySeatResultProtocol);
		for(int k=0;k<countrySeatItemProtocols.length;k++){
			// The county-seat id is passed as both of the first two constructor arguments. The
			// picture path goes through UrlUtil.checkUrl before it is stored.
			CityItem item = new CityItem(countrySeatItemProtocols[k].getCountySeatId(),countrySeatItemProtocols[k].getCountySeatId(), countrySeatItemProtocols[k].getCountySeatName(),"", -1,UrlUtil.checkUrl(countrySeatItemProtocols[k].getPicPath()));
			// Each listed id is also appended to the shared ManageConfig list, so other code can
			// see which seats were shown.
			ManageConfig.getInstance().countryseat.add(item.cityId);
			cityItems.add(item);
			Log.i("cityid", "imageurl_[====="+UrlUtil.checkUrl(countrySeatItemProtocols[k].getPicPath())+"]");
			Log.i("cityid", "imageurl_[====="+item.cityId+"]");
			Log.i("cityid", "imageurl_[--------"+countrySeatItemProtocols[k].getPicPath()+"]");
			Log.i("cityid", "getCountySeatId[*******"+countrySeatItemProtocols[k].getCountySeatId()+"]");
			Log.i("cityid", "getCountySeatName[2222222"+countrySeatItemProtocols[k].getCountySeatName()+"]");
		}
		// Attached only after cityItems is filled. The adapter reads the live list, so getCount
		// reflects all loaded seats.
		mGridView.setAdapter(new CityManuAdapter());
		mGridView.setOnItemClickListener(new MyItemClickListener());
		
	}

	class CityManuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityItems != null ? cityItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return cityItems != null ? cityItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Rows have no separate id, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as it is, and a new one is inflated only when none is
			// supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.version_city_menu_item, null);
			}
			image = (ImageView)convertView.findViewById(R.id.iv_city_image);
			
			TextView text = (TextView) convertView.findViewById(R.id.tv_city_name);
			item = cityItems.get(position);
			// Loading is asynchronous, so the placeholder icon is shown until the picture arrives
			// or fails.
			ImageLoader.getInstance().displayImage(item.picPath_url,image,options);
			text.setText(item.cityName);

			return convertView;
		}

	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			// The top entry is popped synchronously before the replace is committed. Going back
			// from MainFragmentTest then returns to whatever lay beneath that entry.
			fragmentManager.popBackStackImmediate();
			// Passes the parent city id, true, and the tapped CityItem, taken from cityItems by
			// the same position the adapter used.
			fragmentManager.beginTransaction().replace(R.id.main_frame,new MainFragmentTest(mParentCityid,true,cityItems.get(position)))
			.addToBackStack("MainFragmentTest").commit();
		}
	}

}
