/*
 * Carries a census result on top of the detailed-item fields: two flags and a list of answer
 * options, each option converted through its own toJson and fromJson. toJson adds the keys
 * issingle, isresponse and censusitems to the object built by the parent. fromJson reads the same
 * keys back, and falls back to the constructor defaults for any key that is absent or unreadable.
 * A null input to fromJson resets only the fields declared here and does not call the parent's
 * fromJson.
 */
package cn.com.midelia.dangyuan.protocol.census;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CensusInfoResultProtocol extends DetailedItemProtocol {
	private boolean isSingle;
	private boolean isResponse;
	private OptionsItemProtocol[] censusItems;

	public CensusInfoResultProtocol() {
		super();
		initialize();
	}

	public void initialize() {
		isSingle = true;
		isResponse = false;
		censusItems = new OptionsItemProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonobj = super.toJson();

		try {
			jsonobj.put("issingle", isSingle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonobj.put("isresponse", isResponse);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray jsonarr = new JSONArray();
			// OptionsItemProtocol.toJson converts each option, so every element carries optionsid,
			// optionsname, proportion and personnel along with whatever its base class writes.
			for(int i = 0; i < censusItems.length; ++i) {
				jsonarr.put(censusItems[i].toJson());
			}
			jsonobj.put("censusitems", jsonarr);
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

		// getBoolean accepts a boolean or the strings true and false; any other value goes to the
		// catch, which resets the flag to its default of true.
		try {
			if (json.has("issingle")) {
				isSingle = json.getBoolean("issingle");
			} else {
				isSingle = true;
			}
		} catch (JSONException e) {
			isSingle = true;
			e.printStackTrace();
		}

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

		try {
			if (json.has("censusitems")) {
				JSONArray jsonarr = json.getJSONArray("censusitems");
				if(null != jsonarr) {
					// The array is sized from the JSON length and filled in order. A bad element,
					// such as a number at index 2, makes getJSONObject throw, and the catch below
					// then replaces the whole list with an empty array, dropping the two entries
					// already read.
					censusItems = new OptionsItemProtocol[jsonarr.length()];
					for(int i = 0; i < jsonarr.length(); ++i) {
						censusItems[i] = new OptionsItemProtocol();
						censusItems[i].fromJson(jsonarr.getJSONObject(i));
					}
				}
			} else {
				censusItems = new OptionsItemProtocol[0];
			}
		} catch (JSONException e) {
			censusItems = new OptionsItemProtocol[0];
			e.printStackTrace();
		}
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public boolean isResponse() {
		return isResponse;
	}

	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}

	public OptionsItemProtocol[] getCensusItems() {
		return censusItems;
	}

	public void setCensusItems(OptionsItemProtocol[] censusItems) {
		this.censusItems = censusItems;
	}
}
