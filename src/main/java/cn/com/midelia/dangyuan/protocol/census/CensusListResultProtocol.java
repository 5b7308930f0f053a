/*
 * Wraps a list of census items for transfer as JSON under the key censusitemprotocols, and hands
 * each element to CensusItemProtocol for conversion. fromJson rebuilds the array from scratch, so
 * its elements are new objects rather than updates to the existing ones.
 */
package cn.com.midelia.dangyuan.protocol.census;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CensusListResultProtocol extends BaseProtocol {
	private CensusItemProtocol[] censusItemProtocols;

	public CensusListResultProtocol() {
		super();
		initialize();
	}

	public void initialize() {
		super.initialize();
		censusItemProtocols = new CensusItemProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonobj = super.toJson();

		try {
			JSONArray jsonarr = new JSONArray();
			// An empty list still writes the key with an empty array, so a reader sees an empty
			// list rather than a missing field.
			for(int i = 0; i < censusItemProtocols.length; ++i) {
				jsonarr.put(censusItemProtocols[i].toJson());
			}
			jsonobj.put("censusitemprotocols", jsonarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonobj;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (null == json) {
			initialize();
			return;
		}

		super.fromJson(json);

		try {
			if (json.has("censusitemprotocols")) {
				JSONArray jsonarr = json.getJSONArray("censusitemprotocols");
				if(null != jsonarr) {
					// If any element is not an object, the catch throws away the partly built
					// array and leaves an empty one. For example, three entries with a string at
					// index 1 yield zero items.
					censusItemProtocols = new CensusItemProtocol[jsonarr.length()];
					for(int i = 0; i < jsonarr.length(); ++i) {
						censusItemProtocols[i] = new CensusItemProtocol();
						censusItemProtocols[i].fromJson(jsonarr.getJSONObject(i));
					}
				}
			} else {
				censusItemProtocols = new CensusItemProtocol[0];
			}
		} catch (JSONException e) {
			censusItemProtocols = new CensusItemProtocol[0];
			e.printStackTrace();
		}
	}

	public CensusItemProtocol[] getCensusItemProtocols() {
		return censusItemProtocols;
	}

	public void setCensusItemProtocols(CensusItemProtocol[] censusItemProtocols) {
		this.censusItemProtocols = censusItemProtocols;
	}
}
