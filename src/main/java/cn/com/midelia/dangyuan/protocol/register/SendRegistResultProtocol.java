/*
 * Wraps a single integer code, sent and read as "errorid", around the BaseProtocol fields. It uses
 * -1 as the value after construction, for a null message, and whenever getInt fails.
 */
package cn.com.midelia.dangyuan.protocol.register;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRegistResultProtocol extends BaseProtocol {
	private int errorID;
	
	
	public SendRegistResultProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		errorID = -1;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			jsonObject.put("errorid", errorID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject json) {
		if(null == json){
			initialize();
		}else{
			super.fromJson(json);
			
			try {
				// There is no has() guard, so an absent "errorid" ends in the catch and prints a
				// stack trace before -1 is stored.
				errorID = json.getInt("errorid");
			} catch (JSONException e) {
				errorID = -1;
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the errorID
	 */
	public int getErrorID() {
		return errorID;
	}

	/**
	 * @param errorID the errorID to set
	 */
	public void setErrorID(int errorID) {
		this.errorID = errorID;
	}
	

}
