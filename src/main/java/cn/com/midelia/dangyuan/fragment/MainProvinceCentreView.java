/*
 * Builds the province-centre page: a GridView of main-menu entries with a click handler that
 * routes each entry by its menu type to a news or video fragment, an activity or a web page.
 * onCreate inflates the layout and binds the array given to the constructor, and the listener
 * indexes that same array by click position. Most routes use the fixed city id 246 for database
 * lookups and for static city fields on target classes; only the news list fragment receives the
 * cityId field. Fragment routes replace R.id.main_frame and are added to the back stack.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.MyNewsActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.MainMenuGridViewAdapter;
import cn.com.midelia.dangyuan.commonfragment.ApplicationCommonFragment;
import cn.com.midelia.dangyuan.commonfragment.NewsCommonFragmentSnd;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.sy.SYRecommend;

public class MainProvinceCentreView {

	private MainMenuItemProtocol[] mainMenuItemProtocols;
	private Context mContext;
	/**
	 * Defaults to the global city and is overridden by the three-argument constructor; only the
	 * news-fragment route reads it.
	 */
	private int cityId = ManageConfig.getInstance().cityId;
	
	public MainProvinceCentreView(Context context,
								MainMenuItemProtocol[] mainMenuItemProtocols2){
		mainMenuItemProtocols = mainMenuItemProtocols2;
		mContext = context;
	}
	
	public MainProvinceCentreView(Context context,
			MainMenuItemProtocol[] mainMenuItemProtocols2,int cityId_){
		mainMenuItemProtocols = mainMenuItemProtocols2;
		mContext = context;
		cityId = cityId_;
	}
	
	public View onCreate(){
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  //Context.LAYOUT_INFLATER_SERVICE将XML布局文件实例化成为View类对象
		View view = layoutInflater.inflate(R.layout.province_center_snd, null);
		GridView gridView = (GridView)view.findViewById(R.id.gridview_province_center);
        //GridView类对象gridView获取布局文件中定义的控件(导入的包)
		
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //gridView.setSelector 设置点击时的背景色
		gridView.setAdapter(new MainMenuGridViewAdapter(mContext,
				R.layout.main_gridview_item_snd, mainMenuItemProtocols));
		gridView.setOnItemClickListener(new MyOnItemClickListener());
		return view;
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * The checks below are separate ifs on distinct type values, so a type outside 1, 2, 5,
		 * 51, 80 and 93 does nothing. The fragment routes cast mContext to FragmentActivity, so
		 * this view must be created with such a context.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			System.out.println("菜单name = " + mainMenuItemProtocols[position].getMenuName()+
                    "菜单id = " + mainMenuItemProtocols[position].getMenuId()+"菜单MenuType=["+
                    mainMenuItemProtocols[position].getMenuType()+"]");
			
			
			SYCityView shaoyangView = new SYCityView(mContext);
			shaoyangView.onDestroy();

			// Type 1 (news) loads the menu's classifications for city 246, and a null result
			// counts as zero entries. With exactly one classification, MyNewsActivity opens it
			// directly; with zero or several, the news fragment is shown instead.
			if(1 == mainMenuItemProtocols[position].getMenuType()){
				ClassificationDataDictionaryResultProtocol _fenlei = DB.getInstance().getMenuSification(246, mainMenuItemProtocols[position].getMenuId());
				ClassificationDataDictionaryProtocol[] classificationDataDictionary = _fenlei == null ? new ClassificationDataDictionaryProtocol[0] : _fenlei.getClassificationDataDictionary();
				Log.i("news", "在Activity中的数据个数为["+classificationDataDictionary.length+"]");
				if(classificationDataDictionary.length != 1){
					Log.i("news", "进入正常");
					((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new NewsCommonFragmentSnd(mainMenuItemProtocols[position].getMenuId(),mainMenuItemProtocols[position].getMenuName(),cityId)).addToBackStack("NewsCommonFragmentSnd").commit();
				}else {
					Log.i("news", "直接进入");
					
					// The menuid, genreid and genre_title values travel in a Bundle; genreid and
					// the title come from the single classification.
					Intent intent = new Intent(mContext, MyNewsActivity.class);
		            Bundle bundle = new Bundle();
		            bundle.putInt("menuid", mainMenuItemProtocols[position].getMenuId());
		            bundle.putInt("genreid", classificationDataDictionary[0].getId());
		            bundle.putString("genre_title", classificationDataDictionary[0].getClassification());
		            intent.putExtras(bundle);
		            mContext.startActivity(intent);
				}
			}
			
			
			// Type 2 (video) follows the same rule: exactly one classification opens that
			// category's list fragment, and otherwise the video fragment is shown.
			if(2 == mainMenuItemProtocols[position].getMenuType()){
				ClassificationDataDictionaryResultProtocol _fenlei = DB.getInstance().getMenuSification(246, mainMenuItemProtocols[position].getMenuId());
				ClassificationDataDictionaryProtocol[] classificationDataDictionary = _fenlei == null ? new ClassificationDataDictionaryProtocol[0] : _fenlei.getClassificationDataDictionary();
				if(classificationDataDictionary.length != 1){
					//视频模块
					((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new VideoFragmentSnd(mainMenuItemProtocols[position].getMenuId(),mainMenuItemProtocols[position].getMenuName())).addToBackStack("VideoFragmentSnd").commit();
				}else{
					((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new MyVideoListFragment(mainMenuItemProtocols[position].getMenuId(),classificationDataDictionary[0].getId(),mainMenuItemProtocols[position].getMenuName())).addToBackStack("mainFragmentTest").commit();
				}
				
				
			}
			if(80 == mainMenuItemProtocols[position].getMenuType()){
				// The static city field is set before launching, since only the menu name goes
				// through the Intent.
				SYRecommend.cityId_ = 246;
				Intent intentssss = new Intent(mContext, SYRecommend.class);
				intentssss.putExtra("menuname", mainMenuItemProtocols[position].getMenuName());
				mContext.startActivity(intentssss);
				
			}
			// Type 93 passes the whole menu array together with the clicked menu's name.
			if(93 == mainMenuItemProtocols[position].getMenuType()){
				((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new OtherCityFragmetKC(mContext,mainMenuItemProtocols,mainMenuItemProtocols[position].getMenuName())).addToBackStack("OtherCityFragmetKC").commit();
			}
			if(5 == mainMenuItemProtocols[position].getMenuType()){
					// Type 5 first sets ApplicationCommonFragment's static city to 246. Menu id
					// 1241 opens a fixed page in BrowserActivity, id 1361 opens WeiHuFargment, and
					// any other id opens ApplicationCommonFragment for that menu.
					ApplicationCommonFragment.cityId = 246;
					if((	mainMenuItemProtocols[position].getMenuId()==1241)||(mainMenuItemProtocols[position].getMenuId()==1361)){
						if(mainMenuItemProtocols[position].getMenuId()==1241){
							String url = "http://portal.example/zhuanti/hxrclist.php";
							
							///添加窗口跳转
							Intent _Intent = new Intent(mContext, BrowserActivity.class);
							_Intent.putExtra("url", url);
							_Intent.putExtra("type", 1);
							_Intent.putExtra("cache", false);				
							
							mContext.startActivity(_Intent);
						}
						if(mainMenuItemProtocols[position].getMenuId()==1361){
							((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new WeiHuFargment()).addToBackStack("ApplicationCommonFragment").commit();
						}
					}
					else {
						((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new ApplicationCommonFragment(mainMenuItemProtocols[position].getMenuId(),mainMenuItemProtocols[position].getMenuName(),246)).addToBackStack("ApplicationCommonFragment").commit();
					}
			}
			
			
			// Type 51 opens the menu's own request URL in BrowserActivity with caching off, and
			// also passes the menu name.
			if(51== mainMenuItemProtocols[position].getMenuType()){
				String url = mainMenuItemProtocols[position].getMenuRequestUrl();
				
				///添加窗口跳转
				Intent intentssss_ = new Intent(mContext, BrowserActivity.class);
				intentssss_.putExtra("url", url);
				intentssss_.putExtra("type", 1);
				intentssss_.putExtra("cache", false);
				intentssss_.putExtra("menuname", mainMenuItemProtocols[position].getMenuName());
				
				mContext.startActivity(intentssss_);
			}
		}
		
	}
	
}
