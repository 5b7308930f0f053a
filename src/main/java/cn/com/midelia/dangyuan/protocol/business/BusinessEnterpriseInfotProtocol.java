/*
 * Wraps a single enterprise id as the key "enterpriseid" on top of BaseProtocol's fields, reading
 * it in fromJson and writing it in toJson. A missing key, a null argument or a non-integer value
 * leaves the id at -1.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessEnterpriseInfotProtocol extends BaseProtocol {
	private static final long serialVersionUID = 3695125706896116641L;
	private int enterpriseId;

	public BusinessEnterpriseInfotProtocol() {
		super();
		initialize();
	}

	/**
	 * Resets only the id and leaves base fields unchanged.
	 */
	@Override
	public void initialize() {
		this.enterpriseId = -1;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("enterpriseid", enterpriseId);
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
			// The base parses its keys before the id is read.
			super.fromJson(json);
			try {
				if (json.has("enterpriseid")) {
					this.enterpriseId = json.getInt("enterpriseid");
				} else {
					this.enterpriseId = -1;
				}
			} catch (JSONException e) {
				this.enterpriseId = -1;
				e.printStackTrace();
			}
		}
	}

	public int getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(int enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

}
