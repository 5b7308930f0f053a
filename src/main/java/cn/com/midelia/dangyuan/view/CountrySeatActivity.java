/*
 * Shows a grid of menu entries for the area whose id arrives in the intent extra "quxianid".
 * onCreate registers a broadcast receiver, builds the grid, then asks the shared client for the
 * menu. When the "mainmenu.list" broadcast arrives, the receiver loads the menu from the versioned
 * DAO store, or from DB if that throws. It then fills the grid. The receiver and the request share
 * mCityid, and the loaded items are kept in mainMenuItemProtocols.
 */
package cn.com.midelia.dangyuan.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.MainMenuGridViewAdapter;
import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;

public class CountrySeatActivity extends Activity {

	private GridView mGridView;

	private MainMenuItemProtocol[] mainMenuItemProtocols;
	private int mCityid;
	private MainMenuReceiver mainMenuReceiver = new MainMenuReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the extra is missing, and -1 is then sent as the city id and used in
		// the lookups.
		mCityid=getIntent().getIntExtra("quxianid", -1);
		// Registered before initMenuData sends its request, so a quick reply cannot be broadcast
		// before anyone listens.
		registerMainMenu();
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.province_center_snd, null);
		setContentView(view);
		mGridView = (GridView) view.findViewById(R.id.gridview_province_center);
		mGridView.setSelector(new ColorDrawable(0)); // 设置点击时透明色才能看到item的背景图片
		// With no listener set, tapping a grid item does nothing.
		mGridView.setOnItemClickListener(null);
		initMenuData();
		
	}
	



	/**
	 * 获取主菜单
	 */
	private void initMenuData() {
		MainMenuProtocol model = new MainMenuProtocol();
		model.setCityId(mCityid);
		model.setShowAll(false);
		// The reply arrives as the broadcast "cn.com.midelia.dangyuan.mainmenu.list".
		// MainMenuReceiver then reads the menu from local storage, not from the intent.
		ManageConfig.getInstance().client.getMainMenu(model);
	}
	/**
	 * As an inner class it reads this activity's mCityid and fills its mGridView.
	 */
	private class MainMenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainMenuResultProtocol getMainMenuResultProtocol=null;
	       try{
			// Any exception from the versioned DAO lookup falls back to the DB copy for the same
			// city id.
			getMainMenuResultProtocol=MenuCityDaoHelper.getMainMenuResultProtocol(ApplicationEx.getInstance().getDaoSession().getMenuCityDao(), mCityid, ApplicationEx.getInstance().getVersion());
		  }catch(Exception e){
			  getMainMenuResultProtocol=DB.getInstance().getMenuCity(mCityid);
		  }
	       // When neither store returns a menu, the grid keeps its current contents.
	       if(getMainMenuResultProtocol!=null){
	        mainMenuItemProtocols = getMainMenuResultProtocol.getMainMenuItemProtocols();
	        mGridView.setAdapter(new MainMenuGridViewAdapter(CountrySeatActivity.this,
	        		R.layout.main_gridview_item_snd, mainMenuItemProtocols));
	        // Icon URLs are made absolute after the adapter is attached, in the same array the
	        // adapter was given.
	        for (int i = 0; i < mainMenuItemProtocols.length; i++) {
	        	mainMenuItemProtocols[i].setMenuIconUrl(UrlUtil
					.checkUrl(mainMenuItemProtocols[i].getMenuIconUrl()));
		}			
			}
		}
	}
	private void registerMainMenu() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.mainmenu.list");
		registerReceiver(mainMenuReceiver, filter);
	}
}
