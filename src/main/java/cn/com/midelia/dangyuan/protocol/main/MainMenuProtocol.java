/*
 * Carries a city id and a show-all flag under the JSON keys cityid and showall on top of the base
 * class's fields. The constructor sets defaults, and fromJson falls back to them for missing or
 * unreadable keys.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuProtocol extends BaseProtocol {

	//cityid：城市id,
	private int cityId ;
	//showall：是否全部
	private boolean showAll ;
	
	public MainMenuProtocol() {
		super();
		initialize();
	}
	@Override
	public void initialize() {
		cityId = -1;
		// showAll defaults to true, so a missing or non-boolean showall reads as true; only an
		// explicit false turns it off.
		showAll = true;
	}

	//将对象中的数据成员转换成JSON格式
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject =super.toJson();
		//cityid：城市id,
		try {
			jsonObject.put("cityid", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//showall：是否全部
		try {
			jsonObject.put("showall", showAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//将JSON格式转换成对象中的数据成员
	@Override
	public void fromJson(JSONObject jsonobject) {
		if (jsonobject==null) {
			// Null input resets both fields.
			initialize();
		}
		else {
			super.fromJson(jsonobject);
			try {
				// A missing or non-integer cityid becomes -1, the same as after initialize.
				if (jsonobject.has("cityid")) {
					//cityid：城市id
					cityId = jsonobject.getInt("cityid");
				}else {
					cityId = -1;
				}
			} catch (JSONException e) {
				cityId = -1;
				e.printStackTrace();
			}
			try {
				if (jsonobject.has("showall")) {
					//showall：是否全部
					showAll = jsonobject.getBoolean("showall");
				}else {
					showAll = true;
				}
			} catch (JSONException e) {
				showAll = true;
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

	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}


}
