/*
 * Identifies one detailed record by its id, which toJson writes as detailedid on top of the base
 * class's JSON and fromJson reads back, with -1 standing for no id.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedInfoProtocol extends BaseProtocol {

	/**
	 * Calling initialize here gives a new instance the -1 id before any JSON is read.
	 */
	public DetailedInfoProtocol() {
		initialize();
	}
	
	private int detailedId;
	
	public int getDetailedId() {
		return detailedId;
	}
	public void setDetailedId(int detailedId) {
		this.detailedId = detailedId;
	}
	
	public void initialize() {
		super.initialize();
		this.detailedId = -1;
	}
	
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("detailedid", detailedId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null){
			initialize();
		} else {
			super.fromJson(jsonObject);
			
			try {
				// A missing key and an unreadable value both end as -1.
				if (jsonObject.has("detailedid")) {
					detailedId = jsonObject.getInt("detailedid");
				} else {
					detailedId = -1;
				}
			} catch (JSONException e) {
				detailedId = -1;
				e.printStackTrace();
			}
		}
	}
}
