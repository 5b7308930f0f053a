/*
 * Describes one category with an id, a name and a nested list of ExpertItemProtocol entries,
 * serialized on top of BaseProtocol's fields. toJson turns each entry into JSON through the
 * entry's own toJson and collects the results in an array under "expertitemprotocols". fromJson
 * rebuilds the list by creating a fresh ExpertItemProtocol for each array element and calling its
 * fromJson. The name uses the key "categroyname" in both directions.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家目录标签数据
 */
public class ExpertCategoryItemProtocol extends BaseProtocol {
	// 类别Id
	private int categoryId;
	// 类别名称
	private String categroyName; 
	// 图片
	private int image;
	// 专家列表
	private ExpertItemProtocol[] expertItemProtocols;
	
	public ExpertCategoryItemProtocol(){
		initialize();
	}
	
	@Override
	public void initialize() {
		// Base fields are reset first. The expert list becomes an empty array, so toJson can loop
		// over it without a null check.
		super.initialize();
		
		this.categoryId = -1;
		this.categroyName = "";
		this.expertItemProtocols = new ExpertItemProtocol[0];
	}
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		
		try{
			json.put("categoryid", categoryId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("categroyname", categroyName);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			// An empty list still writes [] under the key rather than leaving the key out.
			JSONArray array = new JSONArray();
			for(int i=0;i<expertItemProtocols.length;i++){
				array.put(expertItemProtocols[i].toJson());
			}
			json.put("expertitemprotocols", array);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	@Override
	public void fromJson(JSONObject object) {
		if(object == null){
			initialize();
		}else{
			// Base fields are read before this class's own.
			super.fromJson(object);
			
			try{
				if(object.has("categoryid")){
					categoryId = object.getInt("categoryid");
				}else{
					categoryId = -1;
				}
			}catch(JSONException e){
				categoryId = -1;
				e.printStackTrace();
			}

			try{
				// The key spelling "categroyname" must match the one in toJson, or the name is
				// lost on a round trip.
				if(object.has("categroyname")){
					categroyName = object.getString("categroyname");
				}else{
					categroyName = "";
				}
			}catch(JSONException e){
				categroyName = "";
				e.printStackTrace();
			}
			
			// A present key replaces the list with a new array sized to the JSON array; three
			// elements give three freshly parsed items. If any element is not an object, the
			// exception empties the whole list and discards items parsed before it.
			try{
				if(object.has("expertitemprotocols")){
					JSONArray array = object.getJSONArray("expertitemprotocols");
					if(array!=null){
						expertItemProtocols = new ExpertItemProtocol[array.length()];
						for(int i=0;i<array.length();i++){
							expertItemProtocols[i] = new ExpertItemProtocol();
							expertItemProtocols[i].fromJson(array.getJSONObject(i));
						}
					}
				}else{
					expertItemProtocols = new ExpertItemProtocol[0];
				}
			}catch(JSONException e){
				expertItemProtocols = new ExpertItemProtocol[0];
				e.printStackTrace();
			}
		}
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategroyName() {
		return categroyName;
	}
	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public ExpertItemProtocol[] getExpertItemProtocols() {
		return expertItemProtocols;
	}
	public void setExpertItemProtocols(ExpertItemProtocol[] expertItemProtocols) {
		this.expertItemProtocols = expertItemProtocols;
	}
}
