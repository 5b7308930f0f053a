/*
 * Holds one answer option of a census, with its ID, label, share and head count, and converts them
 * to and from JSON under optionsid, optionsname, proportion and personnel. Each field is read in
 * its own try block. A bad value therefore resets only that field to its initialize default, while
 * the other fields keep what was parsed.
 */
package cn.com.midelia.dangyuan.protocol.census;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionsItemProtocol extends BaseProtocol {
	private int optionsId;// Integer 选项ID
	private String optionsName;// String 选项名称
	/**
	 * The share is kept as a fraction, so 0.140 stands for 14%. Nothing here checks that it lies
	 * between 0 and 1 or that it agrees with personnel.
	 */
	private double proportion;// Double 占比（0.140）
	private int personnel;// Integer 人数

	public OptionsItemProtocol() {
		super();
		initialize();
	}

	public void initialize() {
		optionsId = -1;
		optionsName = "";
		proportion = 0.0;
		personnel = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		try {
			json.put("optionsid", optionsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json.put("optionsname", optionsName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// JSONObject.put rejects NaN and infinite doubles with a JSONException; the catch here
			// handles it, and the proportion key is then left out of the output.
			json.put("proportion", proportion);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json.put("personnel", personnel);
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
			if (json.has("optionsid")) {
				optionsId = json.getInt("optionsid");
			} else {
				optionsId = -1;
			}
		} catch (JSONException e) {
			optionsId = -1;
			e.printStackTrace();
		}

		try {
			if (json.has("optionsname")) {
				optionsName = json.getString("optionsname");
			} else {
				optionsName = "";
			}
		} catch (JSONException e) {
			optionsName = "";
			e.printStackTrace();
		}

		try {
			if (json.has("proportion")) {
				// getDouble also parses numeric strings, so "0.25" gives 0.25.
				proportion = json.getDouble("proportion");
			} else {
				proportion = 0.0;
			}
		} catch (JSONException e) {
			proportion = 0.0;
			e.printStackTrace();
		}

		try {
			if (json.has("personnel")) {
				personnel = json.getInt("personnel");
			} else {
				personnel = 0;
			}
		} catch (JSONException e) {
			personnel = 0;
			e.printStackTrace();
		}
	}

	public int getOptionsId() {
		return optionsId;
	}

	public void setOptionsId(int optionsId) {
		this.optionsId = optionsId;
	}

	public String getOptionsName() {
		return optionsName;
	}

	public void setOptionsName(String optionsName) {
		this.optionsName = optionsName;
	}

	public double getProportion() {
		return proportion;
	}

	public void setProportion(double proportion) {
		this.proportion = proportion;
	}

	public int getPersonnel() {
		return personnel;
	}

	public void setPersonnel(int personnel) {
		this.personnel = personnel;
	}
}
