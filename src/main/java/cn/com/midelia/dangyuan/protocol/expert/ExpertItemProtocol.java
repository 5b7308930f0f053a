/*
 * Adds an expert city name, an expert category name and a reply count to the detailed item, and
 * moves them to and from a JSON object under lowercase keys. toJson starts from the parent's
 * object and adds its three keys. fromJson lets the parent read its own keys first, then reads
 * each field in its own try block, so one unreadable value falls back to a default without
 * stopping the others. A null object resets state through initialize instead.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertItemProtocol extends DetailedItemProtocol {

	private String expertCategoryName;

	private String expertCityName;

	private int expertReplyNumber;

	/**
	 * initialize runs after the parent constructor, so the category name starts empty and the
	 * reply count starts at 0.
	 */
	public ExpertItemProtocol() {
		super();
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		expertCategoryName = "";
		expertReplyNumber = 0;
	}


	@Override
	public JSONObject toJson() {
		// Each put has its own try block, so a failure on one key is printed and the remaining
		// keys are still written.
		JSONObject jsonObject = super.toJson();
	
		try {
			jsonObject.put("expertcityname", expertCityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("expertcategoryname", expertCategoryName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {	
			jsonObject.put("expertreplynumber", expertReplyNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		
		// A null object is not an error: initialize puts this object and its parent fields back to
		// their starting values.
		if (null == jsonObject){
			initialize();
		} else {

			super.fromJson(jsonObject);
			
			try {
				// A missing key and an unreadable value both give the empty string, so the field
				// never keeps a value from an earlier call.
				if (jsonObject.has("expertcityname")) {
					expertCityName = jsonObject.getString("expertcityname");
				} else {
					expertCityName = "";
				}
			} catch (JSONException e) {
				expertCityName = "";
				e.printStackTrace();
			}
		
			try {
				if (jsonObject.has("expertcategoryname")) {
					expertCategoryName = jsonObject.getString("expertcategoryname");
				} else {
					expertCategoryName = "";
				}
			} catch (JSONException e) {
				expertCategoryName = "";
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("expertreplynumber")) {
					// getInt accepts a number or a numeric string such as "4"; a value like "abc"
					// throws, and the count returns to 0.
					expertReplyNumber = jsonObject.getInt("expertreplynumber");
				} else {
					expertReplyNumber = 0;
				}
			} catch (JSONException e) {
				expertReplyNumber = 0;
				e.printStackTrace();
			}		
		}

	}

	public String getExpertCityName() {
		return expertCityName;
	}

	public void setExpertCityName(String expertCityName) {
		this.expertCityName = expertCityName;
	}

	public String getExpertCategoryName() {
		return expertCategoryName;
	}

	public void setExpertCategoryName(String expertCategoryName) {
		this.expertCategoryName = expertCategoryName;
	}

	public int getExpertReplyNumber() {
		return expertReplyNumber;
	}

	public void setExpertReplyNumber(int expertReplyNumber) {
		this.expertReplyNumber = expertReplyNumber;
	}

}
