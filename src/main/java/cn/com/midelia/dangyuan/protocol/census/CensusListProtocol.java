/*
 * Extends the menu-detail request with a parent node ID and a county node ID, written as parentid
 * and countyseatid. Missing or unreadable values fall back to 0 and -1, the same values initialize
 * sets.
 */
package cn.com.midelia.dangyuan.protocol.census;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class CensusListProtocol extends MenuDetailedProtocol{
	private int parentId;// 父节点ID
	private int countySeatId;// 县区节点Id

	public int getCountySeatId() {
		return countySeatId;
	}

	public void setCountySeatId(int countySeatId) {
		this.countySeatId = countySeatId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public CensusListProtocol() {
		super();
		initialize();
	}

	/**
	 * Also runs the parent's initialize, so both the constructor and a null input to fromJson go
	 * through it before these two fields are reset.
	 */
	public void initialize() {
		super.initialize();
		parentId = 0;
		countySeatId = -1;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		try {
			json.put("parentid", parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("countyseatid", countySeatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (null == json) {
			initialize();
			return;
		}

		super.fromJson(json);

		try {
			if (json.has("parentid")) {
				// getInt also accepts numeric strings and truncates fractions, so "12" and 12.9
				// both give 12.
				parentId = json.getInt("parentid");
			} else {
				parentId = 0;
			}
		} catch (JSONException e) {
			parentId = 0;
			e.printStackTrace();
		}

		try {
			if (json.has("countyseatid")) {
				countySeatId = json.getInt("countyseatid");
			} else {
				countySeatId = -1;
			}
		} catch (JSONException e) {
			countySeatId = -1;
			e.printStackTrace();
		}
	}
}
