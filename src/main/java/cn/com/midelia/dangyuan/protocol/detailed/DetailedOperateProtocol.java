/*
 * Describes an operation on a detailed record: an operation id, an operation type, a detailed type
 * and an optional nested BusinessInfoResultProtocol. toJson writes the three ints as operateid,
 * operatetype and detailedtype over the base class's JSON, and nests the business result's own
 * JSON under businessinforesultprotocol. fromJson reverses this, defaulting the ints to -1 and the
 * nested object to null.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.dangyuan.protocol.business.BusinessInfoResultProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedOperateProtocol extends BaseProtocol {

	public DetailedOperateProtocol() {
		initialize();
	}
	
	private int operateId;
	
	private int operateType;
	
	private int detailedType;
	
	/**
	 * Optional: null both after initialize and when the JSON lacks the businessinforesultprotocol
	 * key.
	 */
	private BusinessInfoResultProtocol businessInfoResultProtocol;
	
	public int getOperateId() {
		return operateId;
	}
	public void setOperateId(int operateId) {
		this.operateId = operateId;
	}
	
	public int getOperateType() {
		return operateType;
	}
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	
	public int getDetailedType() {
		return detailedType;
	}
	public void setDetailedType(int detailedType) {
		this.detailedType = detailedType;
	}
	
	public BusinessInfoResultProtocol getBusinessInfoResultProtocol() {
		return businessInfoResultProtocol;
	}
	public void setBusinessInfoResultProtocol(
			BusinessInfoResultProtocol businessInfoResultProtocol) {
		this.businessInfoResultProtocol = businessInfoResultProtocol;
	}

	@Override
	public void initialize() {
		// Calling super.initialize first resets the base class's state along with these fields.
		super.initialize();
		this.operateId = -1;
		this.operateType = -1;
		this.detailedType = -1;
		this.businessInfoResultProtocol = null;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("operateid", operateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("operatetype", operateType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("detailedtype", detailedType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// A null nested result is left out entirely rather than written as a JSON null, so
			// fromJson sees no key and restores null.
			if (businessInfoResultProtocol != null) {
				jsonObject.put("businessinforesultprotocol", businessInfoResultProtocol.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null){
			initialize();
		} else {
			super.fromJson(jsonObject);
			
			try {
				if (jsonObject.has("operateid")) {
					operateId = jsonObject.getInt("operateid");
				} else {
					operateId = -1;
				}
			} catch (JSONException e) {
				operateId = -1;
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("operatetype")) {
					operateType = jsonObject.getInt("operatetype");
				} else {
					operateType = -1;
				}
			} catch (JSONException e) {
				operateType = -1;
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("detailedtype")) {
					detailedType = jsonObject.getInt("detailedtype");
				} else {
					detailedType = -1;
				}
			} catch (JSONException e) {
				detailedType = -1;
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("businessinforesultprotocol")) {
					// A new instance is built on each read, so the nested object is never shared
					// with an earlier parse. If the key holds something other than an object,
					// getJSONObject throws and the field ends as null.
					businessInfoResultProtocol = new BusinessInfoResultProtocol();
					businessInfoResultProtocol.fromJson(jsonObject.getJSONObject("businessinforesultprotocol"));
				} else {
					businessInfoResultProtocol = null;
				}
			} catch (JSONException e) {
				businessInfoResultProtocol = null;
				e.printStackTrace();
			}
			
		}
	}
}
