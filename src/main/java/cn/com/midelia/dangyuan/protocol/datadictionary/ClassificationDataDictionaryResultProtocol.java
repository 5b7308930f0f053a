/*
 * Carries a classification data dictionary result: a city id, a menu id, a picture path and an
 * array of ClassificationDataDictionaryProtocol entries. toJson adds these under the keys picPath,
 * cityid, menuid and classificationdatadictionary to the object built by the base class, nesting
 * each entry's own toJson output in an array. fromJson reads them back and rebuilds the array one
 * entry at a time. Each key sits in its own try block, so a bad value for one key affects only
 * that field.
 */
package cn.com.midelia.dangyuan.protocol.datadictionary;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationDataDictionaryResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1425267991094108762L;
	
	/**
	 * Serialized element by element into the classificationdatadictionary array; initialize sets
	 * it to an empty array so that toJson can loop over it directly.
	 */
	public ClassificationDataDictionaryProtocol[] classificationDataDictionary;
	
	public ClassificationDataDictionaryProtocol[] getClassificationDataDictionary() {
		return classificationDataDictionary;
	}
	public void setClassificationDataDictionary(ClassificationDataDictionaryProtocol[] classificationDataDictionary) {
		this.classificationDataDictionary = classificationDataDictionary;
	}

    public ClassificationDataDictionaryResultProtocol() {
	}
	
	@Override
	public void initialize() {
		// The -1 ids and empty picPath match the defaults fromJson falls back to when a key is
		// missing or unreadable.
		this.cityId = -1;
		this.menuId = -1;
		this.classificationDataDictionary = new ClassificationDataDictionaryProtocol[0];
		this.picPath = "";
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			jsonObject.put("picPath", picPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}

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
		
		JSONArray JSONArray = new JSONArray();
		// The array's order is kept, so entry i becomes JSON element i.
		for (int i = 0; i < classificationDataDictionary.length; i++){
			JSONArray.put(classificationDataDictionary[i].toJson());
		}
		try {
			jsonObject.put("classificationdatadictionary", JSONArray);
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
				if (jsonObject.has("picPath")) {
					picPath = jsonObject.getString("picPath");
				} else {
					picPath = "";
				}
			} catch (JSONException e) {
				picPath = "";
				e.printStackTrace();
			}
			
			try {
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
			
			try {
				// Without the key, the existing array is kept as it was. With it, a fresh array of
				// the JSON length replaces it; for example, three objects yield three new entries,
				// each filled by its own fromJson.
				if (jsonObject.has("classificationdatadictionary")) {
					JSONArray JSONArray = jsonObject.getJSONArray("classificationdatadictionary");
					classificationDataDictionary = new ClassificationDataDictionaryProtocol[JSONArray.length()];
					for (int i = 0; i < JSONArray.length(); i++){
						classificationDataDictionary[i] = new ClassificationDataDictionaryProtocol();
						classificationDataDictionary[i].fromJson(JSONArray.getJSONObject(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private int cityId;
	private int menuId;
	private String picPath;
	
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
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
