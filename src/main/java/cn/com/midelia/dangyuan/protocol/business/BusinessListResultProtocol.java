/*
 * Holds a list of BusinessItemProtocol entries plus a type code, two location ids and a flag, on
 * top of DetailedResultProtocol, and converts it to and from JSON. initialize sets an empty list,
 * -1 for the ids and false. toJson appends keys to the base object and turns each entry into a
 * nested object through that entry's toJson. fromJson reads the base fields first, then builds a
 * new entry per array element and lets each one parse itself. Its int and boolean keys use the
 * same strings as BusinessListProtocol.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创业就业列表的返回协议集合
 */
public class BusinessListResultProtocol extends DetailedResultProtocol {

	/**
	 * Empty but non-null after initialize or fromJson. toJson reads its length and calls toJson on
	 * each element, so the setter needs a non-null array with non-null elements.
	 */
	private BusinessItemProtocol[] businessItemProtocols;
	private int businessType;
	private int countrySeatId;		// 乡村坐席的id
	private int countrysideId;		// 乡村id
	private boolean isSelf;
	
	public BusinessListResultProtocol() {
		this.initialize();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		this.businessItemProtocols = new BusinessItemProtocol[0];
		this.businessType = -1;
		this.countrySeatId = -1;
		this.countrysideId = -1;
		this.isSelf = false;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			JSONArray jsonArray = new JSONArray();
			// Entries are added in array order, so positions survive a round trip through toJson
			// and fromJson.
			for (int i = 0; i < this.businessItemProtocols.length; i++) {
				jsonArray.put(this.businessItemProtocols[i].toJson());
			}
			jsonObject.put("businessitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("businesstype", this.businessType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// Each put is wrapped on its own, so a failure skips only this key.
			jsonObject.put("countryseatid", countrySeatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("countrysideid", countrysideId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("isself", this.isSelf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		// Null input goes through initialize, which also resets the base, and super.fromJson is
		// skipped.
		if (jsonObject == null) {
			this.initialize();
			return;
		}
		
		super.fromJson(jsonObject);
		
		try {
			if (jsonObject.has("businessitemprotocols")) {
				JSONArray jsonArray = jsonObject.getJSONArray("businessitemprotocols");
				if (jsonArray != null) {
					// An array of three objects gives three entries, each created with defaults
					// and then filled. A non-object element makes getJSONObject throw, and the
					// catch leaves an empty array rather than a partial one.
					this.businessItemProtocols = new BusinessItemProtocol[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						this.businessItemProtocols[i] = new BusinessItemProtocol();
						this.businessItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
					}
				}
			} else {
				this.businessItemProtocols = new BusinessItemProtocol[0];
			}
		} catch (JSONException e) {
			this.businessItemProtocols = new BusinessItemProtocol[0];
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("businesstype")) {
				// An absent or unreadable value yields -1, the same as initialize; a fractional
				// number such as 5.5 is truncated to 5.
				this.businessType = jsonObject.getInt("businesstype");
			} else {
				this.businessType = -1;
			}
		} catch (JSONException e) {
			this.businessType = -1;
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("countryseatid")) {
				this.countrySeatId = jsonObject.getInt("countryseatid");
			} else {
				this.countrySeatId = -1;
			}
		} catch (JSONException e) {
			this.countrySeatId = -1;
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("countrysideid")) {
				this.countrysideId = jsonObject.getInt("countrysideid");
			} else {
				this.countrysideId = -1;
			}
		} catch (JSONException e) {
			this.countrysideId = -1;
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("isself")) {
				// getBoolean accepts a JSON boolean or the strings "true" or "false"; anything
				// else falls back to false.
				this.isSelf = jsonObject.getBoolean("isself");
			} else {
				this.isSelf = false;
			}
		} catch (JSONException e) {
			this.isSelf = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the internal array, not a copy, so edits through it show up in later toJson output.
	 */
	public BusinessItemProtocol[] getBusinessItemProtocols() {
		return businessItemProtocols;
	}

	public void setBusinessItemProtocols(
			BusinessItemProtocol[] businessItemProtocols) {
		this.businessItemProtocols = businessItemProtocols;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public int getCountrySeatId() {
		return countrySeatId;
	}

	public void setCountrySeatId(int countrySeatId) {
		this.countrySeatId = countrySeatId;
	}

	public int getCountrysideId() {
		return countrysideId;
	}

	public void setCountrysideId(int countrysideId) {
		this.countrysideId = countrysideId;
	}
	
}
