/*
 * Builds the submission for one census: the census ID and the chosen option IDs, sent as censusid
 * and optionids. fromJson mirrors toJson and uses -1 and an empty list as the defaults for absent
 * or unreadable values.
 */
package cn.com.midelia.dangyuan.protocol.census;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CensusSubmitProtocol extends BaseProtocol {
	private int censusId;
	private Integer[] optionIds;

	public CensusSubmitProtocol() {
		super();
		initialize();
	}

	public void initialize() {
		// fromJson falls back to the same -1, so a default instance and one read from JSON without
		// censusid look the same.
		censusId = -1;
		optionIds = new Integer[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		try {
			json.put("censusid", censusId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray jsonarr = new JSONArray();
			// Elements are added as boxed Integers, so the JSON array holds plain numbers; for
			// example, the IDs 3 and 7 become [3,7].
			for(int i = 0; i < optionIds.length; ++i) {
				jsonarr.put(optionIds[i]);
			}
			json.put("optionids", jsonarr);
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
			if (json.has("censusid")) {
				censusId = json.getInt("censusid");
			} else {
				censusId = -1;
			}
		} catch (JSONException e) {
			censusId = -1;
			e.printStackTrace();
		}

		try {
			if (json.has("optionids")) {
				JSONArray jsonarr = json.getJSONArray("optionids");
				if(null != jsonarr) {
					optionIds = new Integer[jsonarr.length()];
					for(int i = 0; i < jsonarr.length(); ++i) {
						// getInt converts each entry in turn. A non-numeric entry throws, and the
						// catch then leaves no option IDs at all, not just the ones read before
						// it.
						optionIds[i] = new Integer(jsonarr.getInt(i));
					}
				}
			} else {
				optionIds = new Integer[0];
			}
		} catch (JSONException e) {
			optionIds = new Integer[0];
			e.printStackTrace();
		}
	}

	public int getCensusId() {
		return censusId;
	}

	public void setCensusId(int censusId) {
		this.censusId = censusId;
	}

	public Integer[] getOptionIds() {
		return optionIds;
	}

	public void setOptionIds(Integer[] optionIds) {
		this.optionIds = optionIds;
	}
}
