/*
 * Extends MenuDetailedProtocol with four int codes, a boolean flag and two strings, and
 * round-trips them through org.json. The constructor calls initialize, which resets the base first
 * and then sets -1, false and empty strings. toJson appends one key per field to the base object.
 * fromJson reads the base fields first, then each key independently, so one unreadable value falls
 * back to its default without affecting the others.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessListProtocol extends MenuDetailedProtocol {

	private int businessType;
	private int categoryType;
	private int countrySeatId;
	private int countrysideId;
	private boolean isSelf;
	private String keywords;
	private String region;
	
	public BusinessListProtocol() {
		this.initialize();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		// -1 is the default for all four int fields, both here and in fromJson whenever the key is
		// absent or unreadable. A JSON value of -1 and a missing key therefore end up the same.
		this.businessType = -1;
		this.categoryType = -1;
		this.countrySeatId = -1;
		this.countrysideId = -1;
		this.isSelf = false;
		this.keywords = "";
		this.region = "";
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			// Each put sits in its own try, so a failure drops only that key from the output.
			jsonObject.put("businesstype", this.businessType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("categorytype", this.categoryType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("countryseatid", this.countrySeatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("countrysideid", this.countrysideId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// Written as a JSON boolean. fromJson reads it with getBoolean, which also accepts the
			// strings "true" or "false" in any case. A number such as 1 throws there and falls
			// back to false.
			jsonObject.put("isself", this.isSelf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("keywords", this.keywords);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("region", this.region);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		// Null resets base and own fields through initialize and returns before super.fromJson is
		// called.
		if (jsonObject == null) {
			this.initialize();
			return;
		}
		
		super.fromJson(jsonObject);
		
		try {
			// getInt truncates a fractional number, so 2.8 becomes 2. A value it cannot convert
			// throws, and the catch sets -1 and prints the trace.
			if (jsonObject.has("businesstype")) {
				this.businessType = jsonObject.getInt("businesstype");
			} else {
				this.businessType = -1;
			}
		} catch (JSONException e) {
			this.businessType = -1;
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("categorytype")) {
				this.categoryType = jsonObject.getInt("categorytype");
			} else {
				this.categoryType = -1;
			}
		} catch (JSONException e) {
			this.categoryType = -1;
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
				this.isSelf = jsonObject.getBoolean("isself");
			} else {
				this.isSelf = false;
			}
		} catch (JSONException e) {
			this.isSelf = false;
			e.printStackTrace();
		}
		
		try {
			// An absent or unreadable value becomes the empty string, matching initialize, so the
			// field is never null after fromJson.
			if (jsonObject.has("keywords")) {
				this.keywords = jsonObject.getString("keywords");
			} else {
				this.keywords = "";
			}
		} catch (JSONException e) {
			this.keywords = "";
			e.printStackTrace();
		}
		
		try {
			if (jsonObject.has("region")) {
				this.region = jsonObject.getString("region");
			} else {
				this.region = "";
			}
		} catch (JSONException e) {
			this.region = "";
			e.printStackTrace();
		}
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

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
	
}
