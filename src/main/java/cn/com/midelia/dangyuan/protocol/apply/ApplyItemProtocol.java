/*
 * Maps one apply entry between a JSONObject and four fields on top of whatever
 * DetailedItemProtocol already reads and writes: an int type, a package string, a URL string and a
 * cache flag. fromJson lets the parent read its keys first. It then reads each of its own keys in
 * a separate try block, so a missing or malformed key falls back to its default (-1, "" or false)
 * without touching the others. toJson adds the same four lowercase keys to the parent's object, so
 * its output can be read back by fromJson.
 */
package cn.com.midelia.dangyuan.protocol.apply;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyItemProtocol extends DetailedItemProtocol {
	/**
	 * -1 means the type was not supplied or could not be read; it is the default in initialize and
	 * in both fallbacks of fromJson.
	 */
	private int applyType;
	private String applyPackage;
	private String applyUrl;
	private boolean cache;

	public ApplyItemProtocol() {
		super();
		initialize();
	}

	/**
	 * A null argument resets only the four fields declared here through initialize and skips the
	 * parent's parsing entirely.
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
		} else {
			super.fromJson(json);
			try {
				// For example {"applytype":"x"} makes getInt throw, so applyType ends at -1 while
				// the later keys are still read.
				if (json.has("applytype")) {
					applyType = json.getInt("applytype");
				} else {
					applyType = -1;
				}
			} catch (JSONException e) {
				applyType = -1;
				e.printStackTrace();
			}
			try {
				if (json.has("applypackage")) {
					applyPackage = json.getString("applypackage");
				} else {
					applyPackage = "";
				}
			} catch (JSONException e) {
				applyPackage = "";
				e.printStackTrace();
			}
			try {
				if (json.has("applyurl")) {
					applyUrl = json.getString("applyurl");
				} else {
					applyUrl = "";
				}
			} catch (JSONException e) {
				applyUrl = "";
				e.printStackTrace();
			}
			try {
				if (json.has("cache")) {
					cache = json.getBoolean("cache");
				} else {
					cache = false;
				}
			} catch (JSONException e) {
				cache = false;
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sets only the four fields of this class and does not call super.initialize, so inherited
	 * fields stay as the parent left them.
	 */
	@Override
	public void initialize() {
		applyType = -1;
		applyUrl = "";
		applyPackage = "";
		cache = false;
	}

	/**
	 * Each put is wrapped on its own, so one failed put still lets the remaining keys be written
	 * into the parent's object.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("applytype", applyType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("applyurl", applyUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("applypackage", applyPackage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("cache", cache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public int getApplyType() {
		return applyType;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

	public String getApplyPackage() {
		return applyPackage;
	}

	public void setApplyPackage(String applyPackage) {
		this.applyPackage = applyPackage;
	}

	public String getApplyUrl() {
		return applyUrl;
	}

	public void setApplyUrl(String applyUrl) {
		this.applyUrl = applyUrl;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

}
