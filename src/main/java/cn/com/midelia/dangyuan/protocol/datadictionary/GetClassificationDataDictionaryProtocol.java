/*
 * Carries the request for a classification data dictionary, made up of a city id and a menu id,
 * which toJson writes under the keys cityid and menuid on top of the base class's JSON and
 * fromJson reads back.
 */
package cn.com.midelia.dangyuan.protocol.datadictionary;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClassificationDataDictionaryProtocol extends BaseProtocol {

	private static final long serialVersionUID = -1572673238540759264L;

	@Override
	public void initialize() {
		// -1 marks an unset id, the same value fromJson uses for a missing key.
		this.cityId = -1;
		this.menuId = -1;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();

		try {
			jsonObject.put("cityid", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("menuid", menuId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null){
			initialize();
		} else {
			super.fromJson(jsonObject);
			
			try {
				// getInt also accepts a numeric string such as "12"; a value it cannot convert
				// throws, and the id falls back to -1.
				if (jsonObject.has("cityid")) {
					cityId = jsonObject.getInt("cityid");
				} else {
					cityId = -1;
				}
			} catch (JSONException e) {
				cityId = -1;
				e.printStackTrace();
			}
			try {
				if (jsonObject.has("menuid")) {
					menuId = jsonObject.getInt("menuid");
				} else {
					menuId = -1;
				}
			} catch (JSONException e) {
				menuId = -1;
				e.printStackTrace();
			}
		}
	}
	
	private int cityId;
	private int menuId;
	
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
}
