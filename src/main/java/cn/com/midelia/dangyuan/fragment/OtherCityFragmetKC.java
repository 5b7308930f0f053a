/*
 * Shows the cities from the cached login result as a grid of icons and names, leaving out the
 * first city entry, and opens a per-city fragment when one is tapped. onActivityCreated runs init
 * and then initData. init reads the login result and finds the GridView; initData builds cityItems
 * from that result and attaches the adapter and click listener, so the order is required. A tap
 * writes the chosen city id into ManageConfig and into static fields of the SY classes before
 * replacing main_frame, so those values are already set when the new fragment is added.
 */
package cn.com.midelia.dangyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import cn.com.midelia.dangyuan.Main;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.im.data.CacheData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.util.ArrayList;

/**
 * 其他地市的列表，根据点击的城市id打开对应的fragment
 */
@SuppressLint("ValidFragment")
public class OtherCityFragmetKC extends BaseFragmentSnd {
	/**
	 * Found in init inside the view inflated by onCreateView, so it is usable only after both have
	 * run.
	 */
	private GridView gv_other_city_menu;
	private MainMenuItemProtocol[] mainMenuItemProtocols;
	/**
	 * Root view inflated in onCreateView; init looks up the grid inside it.
	 */
	private View mviwe;
	private String menuName;
	/**
	 * The logged-in user's city, taken from the login result in init and copied into ManageConfig
	 * there; a grid tap later overwrites the ManageConfig copy with the tapped city.
	 */
	private int cityId;
	private LoginResultProtocol resultProtocol;
	/**
	 * Used to inflate grid cells and, cast to FragmentActivity, to run the fragment transactions
	 * on a tap, so it must be a FragmentActivity.
	 */
	private Context context;
	/**
	 * Scratch slot shared by initData and the adapter's getView, which overwrites it for each cell
	 * drawn; the click listener uses its own local instead.
	 */
	private CityItem item;
	/**
	 * Backing list of the grid: a grid position is an index into it.
	 */
	private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
	/**
	 * Overwritten by every getView call, so it holds only the most recently bound cell's
	 * ImageView.
	 */
	private ImageView image;
	private Bitmap bitmap_;
	private URL url_;
	private Handler myHandler;
	private Main main;

	/**
	 * The context passed here must be a FragmentActivity, since tap handling casts it to one.
	 */
	public OtherCityFragmetKC(Context context,
			MainMenuItemProtocol[] mainMenuItemProtocols, String menuName) {
		this.context = context;
		this.mainMenuItemProtocols = mainMenuItemProtocols;
		this.menuName = menuName;
	}

	OtherCityFragmetKC(Context context,
			MainMenuItemProtocol[] mainMenuItemProtocols, String menuName,
			int cityId) {
		this.context = context;
		this.mainMenuItemProtocols = mainMenuItemProtocols;
		this.menuName = menuName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("sy_fragment","================进入其他市州OtherCityFragmetKC onCreate==================");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout parameters are not resolved against a
		// container.
		mviwe = inflater.inflate(R.layout.version_other_city_fragment, null);
		TextView title = (TextView) mviwe.findViewById(R.id.tv_version_title_);
		title.setText(menuName);
		TextView textView = (TextView) mviwe.findViewById(R.id.back);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back label pops the top back stack entry, returning to the screen that added
				// this fragment.
				getActivity().getSupportFragmentManager().popBackStack();
			}

		});
		return mviwe;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clearing first keeps entries from being added twice when onActivityCreated runs again on
		// the same instance, for example when it comes back from the back stack.
		cityItems.clear();
		// init must run before initData, which reads the resultProtocol and gv_other_city_menu
		// that init sets.
		init();
		initData();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Reads the login result held by CacheData; initData builds the grid from its city list.
		resultProtocol = CacheData.getInstance(context).getLoginResultProtocol();
		cityId = resultProtocol.getCityId();
		// The user's own city becomes ManageConfig's current city until a grid tap replaces it.
		ManageConfig.getInstance().cityId = cityId;
		gv_other_city_menu = (GridView) mviwe.findViewById(R.id.gv_other_city_menu);
	}

	/**
	 * One options object is shared by every grid cell's image load in getView.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.icon) // 设置图片加载/解码过程中错误时候显示的图片
			.showImageOnLoading(R.drawable.icon) // 设置图片下载期间显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.build();

	private void initData() {
		if (resultProtocol != null) {
			CityItemProtocol[] cityItemProtocols = resultProtocol.getCityItemProtocols();
			// If the login result or its city array is null, cityItems stays empty and the grid
			// gets an adapter with zero cells.
			if (cityItemProtocols != null) {
				item = null;
				// 从第二项开始，跳过第一项
				for (int i = 1; i < cityItemProtocols.length; i++) {
					// With five entries, protocol entries 1 to 4 become grid positions 0 to 3, so
					// a grid position equals the protocol index minus one.
					CityItemProtocol tempItemProtocol = cityItemProtocols[i];
					// The picture path goes through UrlUtil.checkUrl before being stored as the
					// URL that getView loads.
					item = new CityItem(tempItemProtocol.getCityId(),
							tempItemProtocol.getDataSourceId(), tempItemProtocol.getCityName(),
							tempItemProtocol.getWeatherCode(), tempItemProtocol.getMainType(),
							UrlUtil.checkUrl(tempItemProtocol.getPicPath()));
					cityItems.add(item);
				}
			}
		}
		// The adapter reads cityItems directly, so the grid shows whatever the loop above added.
		gv_other_city_menu.setAdapter(new CityManuAdapter());
		gv_other_city_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// 调用每个城市的fragment
				CityItem item = cityItems.get(position);
				Log.i("cityid", "[" + item.cityId + "]");
				// The tapped city replaces the user's city, which init set, as ManageConfig's
				// current city before the switch runs.
				ManageConfig.getInstance().cityId = item.cityId;
				// Each case also sets static ids read by the SY classes, and the set differs per
				// city: 267 uses SYBusiness.temp_CityId instead of SYRecommend.cityId_, and 274 and
				// 278 set all three. Copy the matching case when adding a city. Every case adds
				// to the back stack so back returns to this grid. Ids without a case only show a
				// not-yet-available message.
				switch (item.cityId) {
					case 6 :
						SYExperts.cityIdTwo = 6;
						SYRecommend.cityId_ = 6;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 6, "湘潭"))
								.addToBackStack("SYCityFragment").commit();
						break;
					// For city 2, SYExperts.cityIdTwo gets 22 rather than 2, and the back stack
					// entry is named MainFragmentTestOtherCityTwo instead of SYCityFragment; every
					// other case passes its city id unchanged.
					case 2 :
						SYExperts.cityIdTwo = 22;
						SYRecommend.cityId_ = 2;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 2, "长沙"))
								.addToBackStack("MainFragmentTestOtherCityTwo").commit();
						break;
					case 63 :
						SYExperts.cityIdTwo = 63;
						SYRecommend.cityId_ = 63;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 63, "湘西"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 267 : // 岳阳
						SYExperts.cityIdTwo = 267;
						SYBusiness.temp_CityId = 267;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 267, "岳阳"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 268 : // 株洲
						SYExperts.cityIdTwo = 268;
						SYRecommend.cityId_ = 268;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 268, "株洲"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 269 : // 衡阳
						SYExperts.cityIdTwo = 269;
						SYRecommend.cityId_ = 269;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 269, "衡阳"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 270 : // 郴州
						SYExperts.cityIdTwo = 270;
						SYRecommend.cityId_ = 270;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 270, "郴州"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 271 : // 常德
						SYExperts.cityIdTwo = 271;
						SYRecommend.cityId_ = 271;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 271, "常德"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 272 : // 益阳
						SYExperts.cityIdTwo = 272;
						SYRecommend.cityId_ = 272;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 272, "益阳"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 273 : // 娄底
						SYExperts.cityIdTwo = 273;
						SYRecommend.cityId_ = 273;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 273, "娄底"))
								.addToBackStack("SYCityFragment").commit();
						break;
					// City 274 is the only case that opens SYCityFragment. That fragment is built
					// with no context, id or name, so the static ids set just above are the only
					// city values this code hands it.
					case 274 :
						SYExperts.cityIdTwo = 274;
						SYRecommend.cityId_ = 274;
						SYBusiness.temp_CityId = 274;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame, new SYCityFragment())
								.addToBackStack("SYCityFragment").commit();
						break;
					case 276 : // 张家界
						SYExperts.cityIdTwo = 276;
						SYRecommend.cityId_ = 276;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 276, "张家界"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 277 : // 怀化
						SYExperts.cityIdTwo = 277;
						SYRecommend.cityId_ = 277;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 277, "怀化"))
								.addToBackStack("SYCityFragment").commit();
						break;
					case 278 : // 永州
						SYExperts.cityIdTwo = 278;
						SYRecommend.cityId_ = 278;
						SYBusiness.temp_CityId = 278;
						((FragmentActivity) context).getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.main_frame,
										new MainFragmentTestOtherCityTwo(context, 278, "永州"))
								.addToBackStack("SYCityFragment").commit();
						break;
					// Any id with no case here, including a city added to the login result without
					// a matching case, only gets the toast and opens nothing.
					default :
						Toast.makeText(getActivity(), "暂未开通", 3000).show();
						break;
				}
			}
		});

	}

	/**
	 * Adapter over cityItems. Its positions map one to one onto list indexes, which the click
	 * listener depends on when it calls cityItems.get(position).
	 */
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is; its image and name are always rebound below, so
			// content from another city does not stay on it.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.version_city_menu_item, null);
			}
			image = (ImageView) convertView.findViewById(R.id.iv_city_image);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_city_name);
			item = cityItems.get(position);
			Log.i("cityname", item.picPath_url);
			// Loaded through ImageLoader with options, so the icon drawable shows until the
			// picture arrives, or stays if the load fails.
			ImageLoader.getInstance().displayImage(item.picPath_url, image, options);
			textView.setText(item.cityName);
			return convertView;
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
