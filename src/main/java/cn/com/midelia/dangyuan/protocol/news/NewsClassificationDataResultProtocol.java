/*
 * Holds the classification data for one city and menu as a two-level structure: a list of
 * classification items, each carrying its own list of dictionary entries. toJson delegates each
 * item to its own toJson, and fromJson creates a new item per JSON element and hands it that
 * element to parse. Missing or unreadable ids fall back to -1, and the list falls back to a
 * zero-length array.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsClassificationDataResultProtocol extends BaseProtocol {
	// 城市ID
	private int cityId;
	// 菜单ID
	private int menuId;
	
	/**
	 * Items under the key newsclassificationdataitemprotocols; initialize makes this a zero-length
	 * array, so toJson can loop over its length.
	 */
	private NewsClassificationDataItemProtocol[] newsClassificationDataItemProtocols;
	
	public NewsClassificationDataResultProtocol(){
		this.initialize();
	}
	
	@Override
	public void initialize() {
		this.cityId = -1;
		this.menuId = -1;
		
		this.newsClassificationDataItemProtocols = new NewsClassificationDataItemProtocol[0];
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
		
		try {
			JSONArray jsonArray = new JSONArray();
			
			for(int index = 0; index < newsClassificationDataItemProtocols.length; index++){
				jsonArray.put(newsClassificationDataItemProtocols[index].toJson());
			}
			
			jsonObject.put("newsclassificationdataitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		// A null argument resets every field through initialize instead of leaving the previous
		// values.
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
				if(jsonObject.has("newsclassificationdataitemprotocols")){
					JSONArray jsonArray = jsonObject.getJSONArray("newsclassificationdataitemprotocols");
					
					if(jsonArray != null){
						this.newsClassificationDataItemProtocols = new NewsClassificationDataItemProtocol[jsonArray.length()];
						
						for(int index = 0; index < jsonArray.length(); index++){
							// A non-object element aborts the loop, and the outer catch resets the
							// whole list to empty, e.g. [{...}, "x"] gives zero items. Errors
							// inside an item's own dictionary list are caught by that item's
							// fromJson and do not reach this catch.
							this.newsClassificationDataItemProtocols[index] = new NewsClassificationDataItemProtocol();
							
							this.newsClassificationDataItemProtocols[index].fromJson(jsonArray.getJSONObject(index));
						}
					}
				}
				else{
					this.newsClassificationDataItemProtocols = new NewsClassificationDataItemProtocol[0];
				}
			} catch (JSONException e) {
				this.newsClassificationDataItemProtocols = new NewsClassificationDataItemProtocol[0];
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

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public NewsClassificationDataItemProtocol[] getNewsClassificationDataItemProtocols() {
		return newsClassificationDataItemProtocols;
	}

	public void setNewsClassificationDataItemProtocols(
			NewsClassificationDataItemProtocol[] newsClassificationDataItemProtocols) {
		this.newsClassificationDataItemProtocols = newsClassificationDataItemProtocols;
	}
	
}
