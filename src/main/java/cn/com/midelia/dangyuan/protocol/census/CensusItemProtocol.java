/*
 * Adds one response flag to the detailed-item fields and round-trips it through JSON under the key
 * isresponse. The flag defaults to false when the key is absent or unreadable, or when fromJson
 * receives null.
 */
package cn.com.midelia.dangyuan.protocol.census;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class CensusItemProtocol extends DetailedItemProtocol {
	private boolean isResponse;

	public CensusItemProtocol() {
		super();
		initialize();
	}

	public void initialize() {
		isResponse = false;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		try {
			json.put("isresponse", isResponse);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// On null input only the flag is reset; the fields held by the parent keep their previous
		// values.
		if (null == json) {
			initialize();
			return;
		}

		super.fromJson(json);

		try {
			if (json.has("isresponse")) {
				isResponse = json.getBoolean("isresponse");
			} else {
				isResponse = false;
			}
		} catch (JSONException e) {
			isResponse = false;
			e.printStackTrace();
		}
	}

	public boolean isResponse() {
		return isResponse;
	}

	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}
}
