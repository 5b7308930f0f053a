/*
 * Builds the menu grid for one city and turns menu taps into screens. onCreate registers a
 * broadcast receiver, inflates the layout, then asks the shared client for the city's menu. When
 * the list-ready broadcast arrives, the receiver reloads the menu from local storage, fills the
 * grid and keeps the array that the click listener indexes by position. The receiver follows the
 * view's window attachment: detaching unregisters it and reattaching registers it again, with
 * mRegistered preventing a double register or unregister. The Context must be a FragmentActivity
 * for the menu types that swap fragments.
 */
package cn.com.midelia.dangyuan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.MainMenuGridViewAdapter;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.commonfragment.ApplicationCommonFragment;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.fragment.CountrySeatListFragment;
import cn.com.midelia.dangyuan.fragment.NewsFragmentSnd;
import cn.com.midelia.dangyuan.fragment.VideoFragmentSnd;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYFeedback;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.utils.UrlUtil;

public class OtherCityView {
	/**
	 * One receiver instance is reused for every register and unregister, because
	 * unregisterReceiver must get the same object that was registered.
	 */
	private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();
	private Context mContext;
	private GridView mGridView;
	private ImageView mWeihu;
	/**
	 * Set only by the receiver, so it stays null until the first broadcast; the grid has no
	 * adapter, and so no items to click, before then.
	 */
	private MainMenuItemProtocol[] mainMenuItemProtocols;
	private int mCityid;
	private String mCityName;
	/**
	 * True while mainMenuReceiver is registered with mContext; both attach-state callbacks check
	 * it before acting.
	 */
	private boolean mRegistered;

	public OtherCityView(Context context, int cityid, String cityName) {
		this.mContext = context;
		this.mCityid = cityid;
		this.mCityName = cityName;
	}

	public View onCreate() {
		// Registered before initMenuData sends the request, so the broadcast announcing the result
		// can be caught.
		registerMainMenu();

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.province_center_snd, null);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// On the first attach the receiver is already registered from onCreate; this only
				// re-registers after a detach.
				if (!mRegistered) {
					registerMainMenu();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (mRegistered) {
					mContext.unregisterReceiver(mainMenuReceiver);
					mRegistered = false;
				}
			}
		});
		mWeihu = (ImageView) view.findViewById(R.id.weihu_img);
		mGridView = (GridView) view.findViewById(R.id.gridview_province_center);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new MyOnItemClickListener());

		initMenuData();
		return view;
	}

	private void initMenuData() {
		MainMenuProtocol protocol = new MainMenuProtocol();
		protocol.setCityId(mCityid);
		// The return value of getMainMenu is not used; the menu is picked up by MainMenuReceiver
		// once the mainmenu.list broadcast arrives.
		protocol.setShowAll(false);
		ManageConfig.getInstance().client.getMainMenu(protocol);
	}

	private void registerMainMenu() {
		IntentFilter mMainMenuFilter = new IntentFilter();
		mMainMenuFilter.addAction("cn.com.midelia.dangyuan.mainmenu.list");
		mContext.registerReceiver(mainMenuReceiver, mMainMenuFilter);
		mRegistered = true;
	}

	private class MainMenuReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			MainMenuResultProtocol reqResultProtocol = null;
			try {
				reqResultProtocol = MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx.getInstance().getDaoSession().getMenuCityDao(), mCityid, ApplicationEx.getInstance().getVersion());
			} catch (Exception e) {
				reqResultProtocol = DB.getInstance().getMenuCity(mCityid);
			}

			if (reqResultProtocol != null) {
				mainMenuItemProtocols = reqResultProtocol.getMainMenuItemProtocols();
				// An empty list shows the maintenance image but still installs an empty adapter
				// below it.
				if (mainMenuItemProtocols.length == 0) {
					mWeihu.setVisibility(View.VISIBLE);
				}
				mGridView.setAdapter(new MainMenuGridViewAdapter(mContext, R.layout.main_gridview_item_snd, mainMenuItemProtocols));
				// Icon URLs are normalized with UrlUtil.checkUrl in place, on the same item
				// objects just handed to the adapter.
				for (int i = 0; i < mainMenuItemProtocols.length; i++) {
					mainMenuItemProtocols[i].setMenuIconUrl(UrlUtil.checkUrl(mainMenuItemProtocols[i].getMenuIconUrl()));
				}
			}

		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the array kept by the receiver, the same array given to the
			// adapter, so grid positions and items line up.
			final MainMenuItemProtocol menuProtocol = mainMenuItemProtocols[position];
			// Types 1, 2, 5 and 94 replace the content of main_frame and push onto the back stack
			// so Back returns to this grid. Types 3, 4, 72 and 80 start activities, and any other
			// type does nothing.
			switch (menuProtocol.getMenuType()) {
			case 1:
				// 新闻资讯
				((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new NewsFragmentSnd(mainMenuItemProtocols[position].getMenuId(), mainMenuItemProtocols[position].getMenuName(), mCityid))
						.addToBackStack("NewsFragmentSnd").commit();
				break;
			case 2:
				// 视频学习
				Log.i("weihu", "菜单id={" + mainMenuItemProtocols[position].getMenuId() + "},mCityid={" + mCityid + "}");
				((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new VideoFragmentSnd(mainMenuItemProtocols[position].getMenuId(), mainMenuItemProtocols[position].getMenuName(), mCityid))
						.addToBackStack("NewsFragmentSnd").commit();
				break;
			case 3:
				Intent intentss = new Intent(mContext, SYExperts.class);
				intentss.putExtra("menuname", mainMenuItemProtocols[position].getMenuName());
				intentss.putExtra("menuid", mainMenuItemProtocols[position].getMenuId());
				mContext.startActivity(intentss);
				break;
			case 4:
				Intent intent = new Intent();
				intent.putExtra("menuid", mainMenuItemProtocols[position].getMenuId());
				intent.putExtra("menuname", mainMenuItemProtocols[position].getMenuName());
				intent.putExtra("cityId", mCityid);
				// The city id goes both into the intent extras and into SYBusiness's static field
				// before the activity starts.
				SYBusiness.temp_CityId = mCityid;
				intent.setClass(mContext, SYBusiness.class);
				mContext.startActivity(intent);

				break;
			case 5:
				// ApplicationCommonFragment's constructor takes no city id, so the city is handed
				// over through its static field, set before the fragment is created.
				ApplicationCommonFragment.cityId = mCityid;
				((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new ApplicationCommonFragment(mainMenuItemProtocols[position].getMenuId(), mainMenuItemProtocols[position].getMenuName())).addToBackStack(
						"NewsFragmentSnd").commit();
				break;
			case 72:
				// 意见反馈
				Intent intentsss = new Intent(mContext, SYFeedback.class);
				intentsss.putExtra("menuname", mainMenuItemProtocols[position].getMenuName());
				intentsss.putExtra("menuid", mainMenuItemProtocols[position].getMenuId());
				mContext.startActivity(intentsss);
				break;
			case 80:
				// 推荐
                SYRecommend.cityId_ = mCityid;
				Intent intentssss = new Intent(mContext, SYRecommend.class);
				intentssss.putExtra("menuname", mainMenuItemProtocols[position].getMenuName());
				mContext.startActivity(intentssss);
				break;
            case 94:
                //区县党建
                ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new CountrySeatListFragment(mainMenuItemProtocols, mCityid, mCityName)).addToBackStack("MainFragmentTest").commit();
                break;
			default:
				break;
			}
		}
	}
}
