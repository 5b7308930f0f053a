/*
 * Holds a list of ApplyItemProtocol entries under the key "applyitemprotocols" on top of
 * DetailedResultProtocol's fields. fromJson builds one fresh ApplyItemProtocol per array element,
 * lets each parse itself, and then hands the same object to the parent. toJson asks each item for
 * its own JSON and collects the results into an array.
 */
package cn.com.midelia.dangyuan.protocol.apply;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyResultProtocol extends DetailedResultProtocol {
	/**
	 * Non-null after construction or initialize; empty when the key is absent or unreadable.
	 */
	private ApplyItemProtocol[] applyItemProtocols;

	public ApplyResultProtocol() {
		super();
		initialize();
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
		} else {
			// The items are parsed before super.fromJson runs, so the parent's keys are read last.
			try {
				if (json.has("applyitemprotocols")) {
					JSONArray jsonArray = json.getJSONArray("applyitemprotocols");
					if (jsonArray != null) {
						// For example, a three-element array yields a length-3 array; an element
						// that is not an object makes getJSONObject throw, and the whole field
						// falls back to empty.
						applyItemProtocols = new ApplyItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							applyItemProtocols[i] = new ApplyItemProtocol();
							applyItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
						}
					}
				} else {
					applyItemProtocols = new ApplyItemProtocol[0];
				}
			} catch (JSONException e) {
				applyItemProtocols = new ApplyItemProtocol[0];
				e.printStackTrace();
			}
			super.fromJson(json);
		}
	}

	/**
	 * Resets only the item array, not the parent's fields.
	 */
	@Override
	public void initialize() {
		applyItemProtocols = new ApplyItemProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < applyItemProtocols.length; i++) {
				jsonArray.put(applyItemProtocols[i].toJson());
			}
			json.put("applyitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public ApplyItemProtocol[] getApplyItemProtocols() {
		return applyItemProtocols;
	}

	public void setApplyItemProtocols(ApplyItemProtocol[] applyItemProtocols) {
		this.applyItemProtocols = applyItemProtocols;
	}

}
