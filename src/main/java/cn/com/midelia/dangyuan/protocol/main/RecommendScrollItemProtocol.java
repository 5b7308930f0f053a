/*
 * Extends the news item record with a picture URL stored under the key pictureurl. The parent's
 * initialize, toJson and fromJson run first, so every inherited field is handled before the
 * picture URL.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendScrollItemProtocol extends NewsItemProtocol {
	private String pictureUrl;
	
	public RecommendScrollItemProtocol(){
		this.initialize();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		this.pictureUrl = "";
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			jsonObject.put("pictureurl", this.pictureUrl);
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
				if(jsonObject.has("pictureurl")){
					this.pictureUrl = jsonObject.getString("pictureurl");
				}
				else{
					// An absent or unreadable pictureurl becomes an empty string rather than null.
					this.pictureUrl = "";
				}
			} catch (JSONException e) {
				this.pictureUrl = "";
				e.printStackTrace();
			}
		}
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
}
