/*
 * Adds a district id under the key "districtid" to MenuDetailedProtocol's fields, reading it back
 * in fromJson and writing it in toJson. -1 stands for a district that is missing or not an
 * integer.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessEnterpriseListProtocol extends MenuDetailedProtocol {
	private static final long serialVersionUID = -6009288116124714824L;

	private int districtId;

	public BusinessEnterpriseListProtocol() {
		super();
		initialize();
	}

	/**
	 * Resets only the district id; inherited fields are left to the parent class.
	 */
	@Override
	public void initialize() {
		this.districtId = -1;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("districtid", districtId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
		} else {
			// The parent parses its own keys before the district id is read.
			super.fromJson(json);
			try {
				if (json.has("districtid")) {
					this.districtId = json.getInt("districtid");
				} else {
					this.districtId = -1;
				}
			} catch (JSONException e) {
				this.districtId = -1;
				e.printStackTrace();
			}
		}
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}
}
