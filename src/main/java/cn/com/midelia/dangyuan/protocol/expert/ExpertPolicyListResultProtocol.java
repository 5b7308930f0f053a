/*
 * Result message that carries an array of policy items on top of the detailed result fields, under
 * the key "policyitemprotocols". toJson writes each item through its own toJson, in array order.
 * fromJson builds a fresh ExpertPolicyItemProtocol for each element and lets it read its own keys.
 * A missing key or a failed read leaves an empty array.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertPolicyListResultProtocol extends DetailedResultProtocol {

	/**
	 * Initialize and the fallback paths replace the array with a new empty one rather than null.
	 */
	private ExpertPolicyItemProtocol[] policyItemProtocols;

	@Override
	public void initialize() {
		super.initialize();	
		policyItemProtocols = new ExpertPolicyItemProtocol[0];
	}

	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			JSONArray jsonArray = new JSONArray();

			// Index i of the array becomes index i of the JSON array, so order is kept across a
			// round trip.
			for (int i = 0; i < policyItemProtocols.length; i++) {
				jsonArray.put(policyItemProtocols[i].toJson());
			}

			jsonObject.put("policyitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {

		if (null == jsonObject) {
			initialize();
		} else {
			super.fromJson(jsonObject);
			try {
				if (jsonObject.has("policyitemprotocols")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("policyitemprotocols");
					if (null != jsonArray) {
						// The new array gets exactly the JSON length, and each slot is filled by a
						// fresh item reading its element.
						policyItemProtocols = new ExpertPolicyItemProtocol[jsonArray
								.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							policyItemProtocols[i] = new ExpertPolicyItemProtocol();
							policyItemProtocols[i].fromJson(jsonArray
									.getJSONObject(i));
						}
					}
				} else {
					policyItemProtocols = new ExpertPolicyItemProtocol[0];
				}
			} catch (JSONException e) {
				// If an element is not an object, for example a number at index 2, getJSONObject
				// throws. The whole list is then replaced by an empty one, items already read are
				// dropped, and nothing is printed.
				policyItemProtocols = new ExpertPolicyItemProtocol[0];
				policyItemProtocols = new ExpertPolicyItemProtocol[0];
			}
		}
	}

	public ExpertPolicyItemProtocol[] getPolicyItemProtocols() {
		return policyItemProtocols;
	}

	public void setPolicyItemProtocols(
			ExpertPolicyItemProtocol[] policyItemProtocols) {
		this.policyItemProtocols = policyItemProtocols;
	}
}
