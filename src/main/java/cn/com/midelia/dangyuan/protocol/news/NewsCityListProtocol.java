/*
 * Carries a city id and a menu id, written to JSON under cityid and menuid after the base class's
 * fields and read back from the same keys. Both default to -1, which initialize sets and which
 * fromJson falls back to when a key is missing or not an integer, or when the argument is null.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCityListProtocol extends BaseProtocol {
	// 城市ID
	private int cityId;
	// 菜单ID
	private int menuId;
	
	public NewsCityListProtocol(){
		this.initialize();
	}
	
	@Override
	public void initialize() {
		this.cityId = -1;
		this.menuId = -1;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		// Each put has its own try block, so a failure on one key does not stop the other from
		// being written.
		try {
			jsonObject.put("cityid", this.cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("menuid", this.menuId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		if(jsonObject == null){
			this.initialize();
		}
		else{
			super.fromJson(jsonObject);
			
			try {
				if(jsonObject.has("cityid")){
					this.cityId = jsonObject.getInt("cityid");
				}
				else{
					this.cityId = -1;
				}
			} catch (JSONException e) {
				this.cityId = -1;
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("menuid")){
					this.menuId = jsonObject.getInt("menuid");
				}
				else{
					this.menuId = -1;
				}
			} catch (JSONException e) {
				this.menuId = -1;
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

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

}
