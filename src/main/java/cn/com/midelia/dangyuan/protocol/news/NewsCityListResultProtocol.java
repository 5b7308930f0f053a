/*
 * Holds the result for one city and menu: the two ids plus a list of classification dictionary
 * entries, converted to and from JSON on top of the base class's fields. toJson writes each entry
 * through its own toJson into a JSONArray, and fromJson builds a new entry per element and lets it
 * parse itself.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCityListResultProtocol extends BaseProtocol {
	// 城市ID
	private int cityId;
	// 菜单ID
	private int menuId;
	/**
	 * Dictionary entries under the key classificationdatadictionaryprotocols; initialize leaves it
	 * as a zero-length array.
	 */
	private ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocols;
	
	public NewsCityListResultProtocol(){
		this.initialize();
	}
	
	@Override
	public void initialize() {
		this.cityId = -1;
		this.menuId = -1;
		
		this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[0];
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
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
		
		// The loop reads the array's length directly, so the field is expected to be non-null; an
		// empty array writes an empty JSONArray.
		try {
			JSONArray jsonArray = new JSONArray();
			
			for(int index = 0; index < classificationDataDictionaryProtocols.length; index++){
				jsonArray.put(this.classificationDataDictionaryProtocols[index].toJson());
			}
			
			jsonObject.put("classificationdatadictionaryprotocols", jsonArray);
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
			
			try {
				if(jsonObject.has("classificationdatadictionaryprotocols")){
					JSONArray jsonArray = jsonObject.getJSONArray("classificationdatadictionaryprotocols");
					
					if(jsonArray != null){
						this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[jsonArray.length()];
						
						// There is no per-element try here: one element that is not an object
						// throws to the outer catch, which discards the partly built array.
						// Example: [{...}, 7] yields a zero-length array, not one entry.
						for(int index = 0; index < jsonArray.length(); index++){
							this.classificationDataDictionaryProtocols[index] = new ClassificationDataDictionaryProtocol();
							
							this.classificationDataDictionaryProtocols[index].fromJson(jsonArray.getJSONObject(index));
						}
					}
				}
				else{
					this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[0];
				}
			} catch (JSONException e) {
				// Any JSONException in this block, including from getJSONArray when the value is
				// not an array, leaves an empty list.
				this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[0];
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

	public ClassificationDataDictionaryProtocol[] getClassificationDataDictionaryProtocols() {
		return classificationDataDictionaryProtocols;
	}

	public void setClassificationDataDictionaryProtocols(
			ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocols) {
		this.classificationDataDictionaryProtocols = classificationDataDictionaryProtocols;
	}

}
