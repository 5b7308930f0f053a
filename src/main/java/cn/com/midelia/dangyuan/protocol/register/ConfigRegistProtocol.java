/*
 * Carries three string values, mobile, simi and key, as a JSON message on top of whatever
 * BaseProtocol writes and reads. The constructor resets all three to empty strings. toJson adds
 * them after the base fields, and fromJson reads them back. A null message, or a key that cannot
 * be read, leaves the value as an empty string.
 */
package cn.com.midelia.dangyuan.protocol.register;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRegistProtocol extends BaseProtocol {
	private String mobile;
	
	private String simi;
	
	private String key;
	
	
	
	/**
	 * Calling initialize here means a fresh instance serializes empty strings rather than nulls.
	 */
	public ConfigRegistProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		mobile = "";
		
		simi = "";
		
		key = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		// Each put has its own try, so a failure on one key still lets the later keys be written.
		try {
			jsonObject.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("simi", simi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("key", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject json) {
		// A null message only resets these three fields and does not call the base fromJson.
		if(null == json){
			initialize();
		}else{
			super.fromJson(json);
			
			try {
				// There is no has() check here. A missing key throws, is caught below, prints a
				// stack trace and leaves the field empty.
				mobile = json.getString("mobile");
			} catch (JSONException e) {
				mobile = "";
				e.printStackTrace();
			}
			
			try {
				simi = json.getString("simi");
			} catch (JSONException e) {
				simi = "";
				e.printStackTrace();
			}
			
			try {
				key = json.getString("key");
			} catch (JSONException e) {
				key = "";
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the simi
	 */
	public String getSimi() {
		return simi;
	}

	/**
	 * @param simi the simi to set
	 */
	public void setSimi(String simi) {
		this.simi = simi;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	

	

}
