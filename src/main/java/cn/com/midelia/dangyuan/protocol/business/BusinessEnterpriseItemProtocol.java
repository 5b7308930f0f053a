/*
 * Holds one enterprise's id and name as a list entry, converting them to and from the keys
 * "enterpriseid" and "enterprisename" on top of BaseProtocol's fields. fromJson fills each field
 * on its own, defaulting to -1 or "" when the key is missing or unreadable. toJson writes both
 * keys after the base's output.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessEnterpriseItemProtocol extends BaseProtocol {
	private static final long serialVersionUID = -4825277083348314268L;
	private int enterpriseId;
	private String enterpriseName;

	public BusinessEnterpriseItemProtocol() {
		super();
		initialize();
	}

	/**
	 * Only delegates to the base, so a fresh instance keeps Java defaults (id 0 and a null name,
	 * not -1 and ""), and fromJson(null) leaves both fields as they were.
	 */
	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("enterpriseid", enterpriseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// While the name is still null, as on a fresh instance, org.json's put removes the key
		// instead of writing a value.
		try {
			json.put("enterprisename", enterpriseName);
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
			try {
				if (json.has("enterprisename")) {
					this.enterpriseName = json.getString("enterprisename");
				} else {
					this.enterpriseName = "";
				}
			} catch (JSONException e) {
				this.enterpriseName = "";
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

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
}
