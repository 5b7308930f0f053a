/*
 * Request message that adds one city id to the base protocol fields and writes it to and reads it
 * from JSON under "cityid". The value -1 is used at creation, for a null object, for a missing key
 * and for a value that is not an integer.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListProtocol extends BaseProtocol {
	private int cityId;

	public ExpertListProtocol() {
		super();
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		cityId = -1;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();

		try {
			jsonObject.put("cityid", cityId);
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
				// The parent reads its keys first; then only this one key is read, with -1 as the
				// fallback.
				if (jsonObject.has("cityid")) {
					cityId = jsonObject.getInt("cityid");
				} else {
					cityId = -1;
				}
			} catch (JSONException e) {
				cityId = -1;
				e.printStackTrace();
			}
		}

	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

}
