/*
 * Extends the detailed operation protocol with an error id. toJson writes it as errorid after all
 * inherited keys and fromJson reads it back, with -1 standing for a missing or unreadable value.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedOperateResultProtocol extends DetailedOperateProtocol {

	private int errorId;
	
	public DetailedOperateResultProtocol() {
		initialize();
	}
	
	public void initialize() {
		this.errorId = -1;
		
	}
	
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("errorid", errorId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null){
			initialize();
		} else {
			// Inherited keys, including any nested business result, are read before errorid.
			super.fromJson(jsonObject);
			
			try {
				if (jsonObject.has("errorid")) {
					errorId = jsonObject.getInt("errorid");
				} else {
					errorId = -1;
				}
			} catch (JSONException e) {
				errorId = -1;
				e.printStackTrace();
			}
		}
	}

	public int getErrorId() {
		return errorId;
	}
	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}
}
