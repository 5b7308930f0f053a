/*
 * Process-wide singleton that holds shared session state (user, city, menu data, data source,
 * image loader) and receives IMClient events. On a login result it picks a city id, first from the
 * saved preference and otherwise from the first city in the reply, and asks the client for that
 * city's main menu. A main-menu result is stored through the DAO and through DB, then announced by
 * broadcast. Registration and login-elsewhere events become broadcasts, and the SMS key reply sets
 * a status field. The static activity context and the client field must be set before a login
 * result arrives.
 */
package cn.com.midelia.dangyuan.manage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.MenuCity;
import cn.com.midelia.dangyuan.databases.MenuCityDao;
import cn.com.midelia.dangyuan.databases.helper.MenuCityDaoHelper;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistResultProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.utils.AsynImageLoader;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.IMClientEvent;

import java.util.HashSet;

public class ManageConfig implements IMClientEvent {
	/**
	 * Holder-class idiom: the instance is created only when getInstance first touches this class,
	 * and JVM class initialisation makes that creation happen once, even across threads.
	 */
	private static class ManageConfigInstance {
		private static final ManageConfig instance = new ManageConfig();
	}

	private ManageConfig() {

	}

	public static ManageConfig getInstance() {
		return ManageConfigInstance.instance;
	}

	public static final String LOGIN_INFOMATION = "loginFile";

	public IMClient client;
	public Intent setupService;
	public Intent pushMessageService;
	public static int userId = -1;

	public HashSet<Integer> countryseat = new HashSet<Integer>();
	public HashSet<Integer> citys = new HashSet<Integer>();
	public HashSet<Integer> videoIds = new HashSet<Integer>();

	public int cityId = -1;

	// 乡镇街道id
	public int parentCityId = -1;
	public boolean isCountrySeat = false;
	/**
	 * Static context shared by the toast handler and by the preference lookup at login. It must be
	 * assigned before either runs, or both throw on a null reference.
	 */
	public static Context activity;
	public CityItem parentCityItem = null;
	public MainMenuItemProtocol[] mainMenuItemProtocols = null;
	public RsCountrySeatItemProtocol[] rsCountrySeatItemProtocols = null;

	public int dataSourceId = -1;

	public String httpUrl = "";

	// default value is 1
	public int ANDROID_STATUS = 1;

	// default value is null
	public String SMS_KEY = null;

	// keySuccessStatus = 0,1 ;0:success，1:failure
	public int keySuccessStatus = -1;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this singleton, so the
	 * first getInstance call must come from a thread that has one. Each message shows its
	 * "message" string as a short toast.
	 */
	private Handler messageHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			Toast.makeText(activity, bundle.getString("message"),
					Toast.LENGTH_SHORT).show();
		}
	};

	// 图片异步下载工具
	public AsynImageLoader asynImageLoader = new AsynImageLoader();

	@Override
	public void receiveLoginResult(LoginResultProtocol loginResultProtocol) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				LOGIN_INFOMATION, 0);
		// The saved preference wins. With no saved "cityid" (-1), the first city of the login
		// reply is used. For example, a reply listing cities 12 and 30 gives cityId 12. If the
		// reply has no cities, cityId stays -1 and the menu request still goes out with -1.
		cityId = sharedPreferences.getInt("cityid", -1);
		if (cityId == -1) {
			CityItemProtocol[] c = loginResultProtocol.getCityItemProtocols();
			if (c != null && c.length > 0) {
				cityId = c[0].getCityId();
			}
		}
		MainMenuProtocol mainMenu = new MainMenuProtocol();
		mainMenu.setCityId(cityId);
		client.getMainMenu(mainMenu);
	}

	@Override
	public void receiveMainMenuResult(MainMenuResultProtocol protocol) {
		// Any DAO failure is swallowed here, so the DB copy and the broadcast below still happen
		// even when the DAO write fails.
		try {
			MenuCityDao menucityDao = ApplicationEx.getInstance()
					.getDaoSession().getMenuCityDao();
			if (menucityDao != null) {
				int version = ApplicationEx.getInstance().getVersion();
				MenuCity menucity = MenuCityDaoHelper.getMenuCity(menucityDao,
						cityId, version);
				if (menucity == null) {
					menucityDao.insert(new MenuCity(null, protocol.getCityId(),
							protocol.toJson().toString(), version));
				} else {
					menucity.setMenuData(protocol.toJson().toString());
					menucityDao.update(menucity);
				}
			}

		} catch (Exception e) {

		}
		// The same JSON is also kept through DB, keyed by the city id from the reply, before
		// listeners are told the menu has arrived.
		DB.getInstance().saveMenuCity(protocol.getCityId(),
				protocol.toJson().toString());
		SendReceiver.broadcastMainMenuResult();
	}

	@Override
	public void receiveConfigRegist(ConfigRegistResultProtocol protocol) {
		SendReceiver.BroadConfigResult();
	}

	@Override
	public void receiveSendRegist(SendRegistResultProtocol protocol) {
		// Error id 0 maps to status 0 and 1 maps to 1. Any other id, for example 2, resets the
		// status to -1, the same as "no answer yet".
		if (protocol.getErrorID() == 0) {
			keySuccessStatus = 0;
		} else if (protocol.getErrorID() == 1) {
			keySuccessStatus = 1;
		} else {
			keySuccessStatus = -1;
		}
	}
	
	@Override
	public void receLoginAnother() {
		SendReceiver.BroadLoginAnothor();
	}
}
