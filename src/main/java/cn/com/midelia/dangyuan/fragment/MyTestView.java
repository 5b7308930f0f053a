/*
 * Builds a standalone view: onCreate first sends a main-menu request for the current city through
 * ManageConfig's client, then inflates test_view without a parent and returns it.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;

public class MyTestView {
	private View sonview;
	private Context mContext;
	public MyTestView(Context mContext) {
		this.mContext = mContext;
	}
	
	public View onCreate() {
		View homepageView = getHomepage();
		return homepageView;
	}
	
	public void onActivityCreated() {

		int cityId = ManageConfig.getInstance().cityId;
		System.out.println("邵阳城市id========"+cityId);
		MainMenuProtocol mainMenuProtocol = new MainMenuProtocol();
		mainMenuProtocol.setCityId(cityId);
		// showAll is set to false only when the city id is in the countryseat or the citys
		// collection; otherwise the protocol keeps its default.
		if(ManageConfig.getInstance().countryseat.contains(cityId) || ManageConfig.getInstance().citys.contains(cityId))
		{
			
			mainMenuProtocol.setShowAll(false);
			
		}
		ManageConfig.getInstance().client.getMainMenu(mainMenuProtocol);
	}
	
	/**
	 * 找到我的主页
	 */
	private View getHomepage() {
		onActivityCreated();
		initson();
		return sonview;
	}
	
	private void initson() {
		sonview = LayoutInflater.from(mContext).inflate(
				R.layout.test_view,
				null);
	}

}
