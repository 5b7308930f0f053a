/*
 * Stores protocol result objects in DBCache as JSON strings under keys made of a fixed prefix plus
 * ids, and rebuilds them on load. The single instance comes from getInstance, whose first call
 * also hands its context to DBCache. Each getter returns null when nothing is stored, when the
 * stored string is empty, or when it fails to parse as JSON. Recommend and city-version entries
 * are stamped at save time and treated as expired after 15 and 60 minutes. The login result is
 * also held in memory.
 */
package cn.com.midelia.im.data;

import android.content.Context;

import cn.com.midelia.dangyuan.db.DBCache;
import cn.com.midelia.dangyuan.protocol.city.CityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheData {
	
	private static CacheData cacheData = null;
	
	private CacheData(Context context)
	{
		DBCache.context = context;
	}
	
	/**
	 * The context is used only when the first instance is built, so contexts passed by later
	 * callers are ignored.
	 */
	public static CacheData getInstance(Context context)
	{
		if(cacheData == null)
			cacheData = new CacheData(context);
		
		return cacheData;
	}
	
	public void saveCityResultProtocol(CityResultProtocol cityResultProtocol)
	{
		// Results are kept per check id, e.g. checkId 7 is stored under "cityResultProtocol7", and
		// getCityResultProtocol(7) rebuilds the same key.
		DBCache.save("cityResultProtocol" + cityResultProtocol.getCheckId(), cityResultProtocol.toJson().toString());
	}
	
	public CityResultProtocol getCityResultProtocol(int checkid)
	{
		String temp = DBCache.load("cityResultProtocol" + checkid);
		CityResultProtocol cityResultProtocol;
		if (temp == null || temp.equals(""))
			cityResultProtocol = null;
		else {
			try {
				JSONObject json = new JSONObject(temp);
				cityResultProtocol = new CityResultProtocol();
				cityResultProtocol.fromJson(json);
			} catch (JSONException e) {
				cityResultProtocol = null;
				e.printStackTrace();
			}
		}
		return cityResultProtocol;
	}
	
	
	/**
	 * Set only by saveLoginResultProtocol; while it is non-null the getter returns it without
	 * touching DBCache.
	 */
	private LoginResultProtocol loginResultProtocol = null;
	
	public void saveLoginResultProtocol(LoginResultProtocol loginResultProtocol)
	{
		this.loginResultProtocol = loginResultProtocol;
		// A single fixed key, so only one login result is kept at a time.
		DBCache.save("loginresultprotocol", loginResultProtocol.toJson().toString());
	}
	
	public LoginResultProtocol getLoginResultProtocol()
	{ 
		LoginResultProtocol loginResultProtocol;
		// A value loaded from DBCache is not kept in the field, so until the next save each call
		// reads and parses the string again.
		if(this.loginResultProtocol == null)
		{
			String temp = DBCache.load("loginresultprotocol");
			if (temp == null || temp.equals(""))
				loginResultProtocol = null;
			else {
				try {
					JSONObject json = new JSONObject(temp);
					loginResultProtocol = new LoginResultProtocol();
					loginResultProtocol.fromJson(json);
				} catch (JSONException e) {
					loginResultProtocol = null;
					e.printStackTrace();
				}
			}
		}
		else
			loginResultProtocol = this.loginResultProtocol;
			return loginResultProtocol;
	}
	
	public void saveMainMenuResultProtocol(MainMenuResultProtocol mainMenuResultProtocol)
	{			
		DBCache.save("mainMenuResultProtocol" + mainMenuResultProtocol.getCityId(), mainMenuResultProtocol.toJson().toString());
	}
	
	public MainMenuResultProtocol getMainMenuResultProtocol(int cityid)
	{ 
		MainMenuResultProtocol mainMenuResultProtocol;
		String temp = DBCache.load("mainMenuResultProtocol" + cityid);
		if (temp == null || temp.equals(""))
			mainMenuResultProtocol = null;
		else {
			try {
				JSONObject json = new JSONObject(temp);
				mainMenuResultProtocol = new MainMenuResultProtocol();
				mainMenuResultProtocol.fromJson(json);
			} catch (JSONException e) {
				mainMenuResultProtocol = null;
				e.printStackTrace();
			}
		}
			return mainMenuResultProtocol;
	}	
	
	public void saveRecommendResultProtocol(RecommendResultProtocol recommendResultProtocol)
	{			
		// The timestamp is set before toJson so that it is stored with the JSON and can be
		// compared with the clock when the entry is loaded.
		recommendResultProtocol.setLastTime(System.currentTimeMillis());
		// This shares its prefix with the city-version keys, but the underscores keep them apart:
		// city 1, page 2, size 3 gives "cityDataVersionProtocol1_2_3", while the version for city
		// 123 is "cityDataVersionProtocol123".
		DBCache.save("cityDataVersionProtocol" + recommendResultProtocol.getCityId() + "_" + recommendResultProtocol.getPageIndex() + "_" + recommendResultProtocol.getPageNumber(), recommendResultProtocol.toJson().toString());
	}
	
	public RecommendResultProtocol getRecommendResultProtocol(int cityid, int pageIndex, int pageNumber)
	{ 
		RecommendResultProtocol recommendResultProtocol;
		String temp = DBCache.load("cityDataVersionProtocol" + cityid + "_" + pageIndex + "_" + pageNumber);
		if (temp == null || temp.equals(""))
			recommendResultProtocol = null;
		else {
			try {
				JSONObject json = new JSONObject(temp);
				recommendResultProtocol = new RecommendResultProtocol();
				recommendResultProtocol.fromJson(json);
				long cu = System.currentTimeMillis();
				// 1000*60*15 = 900000 ms, so an entry saved at time t is returned up to t+900000
				// and becomes null from t+900001.
				if(cu - recommendResultProtocol.getLastTime() > (1000 * 60 * 15))
					recommendResultProtocol = null;
			} catch (JSONException e) {
				recommendResultProtocol = null;
				e.printStackTrace();
			}
		}
			return recommendResultProtocol;
	}	
	
	public void saveCityDataVersionProtocol(CityDataVersionProtocol cityDataVersionProtocol)
	{			
		cityDataVersionProtocol.setLastTime(System.currentTimeMillis());
		DBCache.save("cityDataVersionProtocol" + cityDataVersionProtocol.getCityId(), cityDataVersionProtocol.toJson().toString());
	}
	
	public CityDataVersionProtocol getCityDataVersionProtocol(int cityid)
	{ 
		CityDataVersionProtocol cityDataVersionProtocol;
		String temp = DBCache.load("cityDataVersionProtocol" + cityid);
		if (temp == null || temp.equals(""))
			cityDataVersionProtocol = null;
		else {
			try {
				JSONObject json = new JSONObject(temp);
				cityDataVersionProtocol = new CityDataVersionProtocol();
				cityDataVersionProtocol.fromJson(json);
				long cu = System.currentTimeMillis();
				// The limit is 1000*60*60 = 3600000 ms, so a version saved more than one hour ago
				// is reported as missing.
				if(cu - cityDataVersionProtocol.getLastTime() > (1000 * 60 * 60))
					cityDataVersionProtocol = null;
			} catch (JSONException e) {
				cityDataVersionProtocol = null;
				e.printStackTrace();
			}
		}
			return cityDataVersionProtocol;
	}	
	
}
