/*
 * Adds an integer "datatype" to MenuDetailedProtocol's JSON form. -1 means unset, both after
 * initialize and when the key is missing or not an int.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONException;
import org.json.JSONObject;


public class CommodityProtocol extends MenuDetailedProtocol {

	private static final long serialVersionUID = 8736261228159412615L;
	
	private int dataType;
	
	@Override
	public void initialize() {
		this.dataType = -1;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();		
		try {
			jsonObject.put("datatype", this.dataType);
		} catch (JSONException e) {			
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject parent) {
		if (parent == null) {
			initialize();
		} else {
			// Parent fields are parsed first. Then only "datatype" is read, with -1 for an absent
			// key or a value getInt rejects.
			super.fromJson(parent);
			
			try {
				if (parent.has("datatype")) {					
					this.dataType = parent.getInt("datatype");
				} else {
					this.dataType = -1;
				}
			} catch (JSONException e) {
				this.dataType = -1;
			}
		}
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
}
