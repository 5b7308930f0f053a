/*
 * Extends BusinessItemProtocol's fields with a category name and a list of picture strings, mapped
 * to the keys "categoryname" and "businesspictures". initialize resets the parent first, then
 * gives both fields non-null defaults. fromJson and toJson run the parent's step before handling
 * these two keys, each in its own try block, so a bad value affects only its own field.
 */
package cn.com.midelia.dangyuan.protocol.business;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessInfoResultProtocol extends BusinessItemProtocol {

	private String categoryName;
	private String[] businessPictures;

	public BusinessInfoResultProtocol() {
		super();
		initialize();
	}

	/**
	 * The defaults are an empty array and an empty string, which toJson writes as [] and "".
	 */
	@Override
	public void initialize() {
		super.initialize();
		this.businessPictures = new String[0];
		this.categoryName = "";
	}

	/**
	 * The pictures array is copied element by element into a fresh JSONArray, keeping its order.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < businessPictures.length; i++) {
				jsonArray.put(businessPictures[i]);
			}
			json.put("businesspictures", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("categoryname", categoryName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
		} else {
			super.fromJson(json);
			try {
				if (json.has("businesspictures")) {
					JSONArray jsonArray = json.getJSONArray("businesspictures");
					if (jsonArray != null) {
						// For example, ["p1","p2"] gives a length-2 array in the same order; if
						// reading any element throws, the catch swaps in an empty array.
						businessPictures = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							businessPictures[i] = new String();
							businessPictures[i] = jsonArray.getString(i);
						}
					}
				} else {
					businessPictures = new String[0];
				}
			} catch (JSONException e) {
				this.businessPictures = new String[0];
				e.printStackTrace();
			}
			try {
				// A missing key and an unreadable value both end as "", so an empty category
				// cannot be told apart from an absent one.
				if (json.has("categoryname")) {
					categoryName = json.getString("categoryname");
				} else {
					categoryName = "";
				}
			} catch (JSONException e) {
				categoryName = "";
				e.printStackTrace();
			}
		}
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Returns the array itself, not a copy, so changes the caller makes to it show in this object.
	 */
	public String[] getBusinessPictures() {
		return businessPictures;
	}

	public void setBusinessPictures(String[] businessPictures) {
		this.businessPictures = businessPictures;
	}

}
