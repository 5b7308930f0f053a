/*
 * Carries a list of enterprise entries under "businessenterpriseitemprotocols" on top of
 * DetailedResultProtocol's fields. fromJson lets the parent read first, then creates one
 * BusinessEnterpriseItemProtocol per array element and has it parse its own object. toJson
 * reverses this, asking every entry for its JSON and putting the results into a new array.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessEnterpriseListResultProtocol extends DetailedResultProtocol {
	private static final long serialVersionUID = 3456629729480754858L;
	/**
	 * Empty after construction or initialize, and after a missing or unreadable key.
	 */
	private BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocols;

	public BusinessEnterpriseListResultProtocol() {
		super();
		initialize();
	}

	/**
	 * Resets the parent's fields too, so fromJson(null) clears the whole result, not only the
	 * list.
	 */
	@Override
	public void initialize() {
		super.initialize();
		businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray jsonArray = new JSONArray();
			// Entries are written in array order, so index i in the output matches index i here.
			for (int i = 0; i < businessEnterpriseItemProtocols.length; i++) {
				jsonArray.put(businessEnterpriseItemProtocols[i].toJson());
			}
			json.put("businessenterpriseitemprotocols", jsonArray);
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
				if (json.has("businessenterpriseitemprotocols")) {
					JSONArray jsonArray = json.getJSONArray("businessenterpriseitemprotocols");
					if (jsonArray != null) {
						// For example, an array of two objects gives two entries, each with its
						// own id and name; if any element is not an object, getJSONObject throws
						// and the catch replaces the partial array with an empty one.
						businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							businessEnterpriseItemProtocols[i] = new BusinessEnterpriseItemProtocol();
							businessEnterpriseItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
						}
					}
				} else {
					businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
				}
			} catch (JSONException e) {
				businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
				e.printStackTrace();
			}
		}
	}

	public BusinessEnterpriseItemProtocol[] getBusinessEnterpriseItemProtocols() {
		return businessEnterpriseItemProtocols;
	}

	public void setBusinessEnterpriseItemProtocols(BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocols) {
		this.businessEnterpriseItemProtocols = businessEnterpriseItemProtocols;
	}
}
