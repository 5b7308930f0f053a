/*
 * Sends a single integer under the lowercase key "employdate" alongside BaseProtocol's fields, and
 * reads it back in fromJson.
 */
package cn.com.midelia.dangyuan.protocol.settings;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployDateProtocol extends BaseProtocol {
	private int employDate;

	public EmployDateProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		this.employDate = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();
		try {
			obj.put("employdate", this.employDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	@Override
	public void fromJson(JSONObject obj) {
		// Null input resets the value to 0 through initialize. A missing key also gives 0, and a
		// value getInt cannot turn into an int, such as "abc", is caught and likewise gives 0.
		if (obj == null) {
			this.initialize();
		} else {
			super.fromJson(obj);

			try {
				if (obj.has("employdate")) {
					this.employDate = obj.getInt("employdate");
				} else {
					this.employDate = 0;
				}
			} catch (JSONException e) {
				this.employDate = 0;
				e.printStackTrace();
			}

		}
	}

	public int getEmployDate() {
		return employDate;
	}

	public void setEmployDate(int employDate) {
		this.employDate = employDate;
	}
}
