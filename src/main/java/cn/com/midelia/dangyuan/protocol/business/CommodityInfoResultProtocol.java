/*
 * Maps a commodity detail record to and from JSON: id, title, category, content, icon, quantity
 * and price text, send and end dates, sender name and mobile. toJson starts from the base object
 * and adds one key per field, each in its own try, so a failing key is skipped without losing the
 * rest. fromJson reads each key back on its own and falls back to -1 or "" when a key is missing
 * or unreadable. A null argument to fromJson resets every field through initialize instead of
 * parsing.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;


public class CommodityInfoResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = -6986398663191007368L;

	/**
	 * -1 marks "no id". It is written and read under the key "dataid".
	 */
	private int dataId;
	private String title;
	/**
	 * The JSON key "categroyname" is spelt the same way as this field. Changing the key string
	 * changes what is written and what fromJson looks for.
	 */
	private String categroyName;
	private String content;
	private String icon;
	/**
	 * Quantity and price are kept as text rather than numbers, so whatever the JSON holds passes
	 * through unchanged.
	 */
	private String numberString;
	private String priceString;
	private String sendDate;
	private String endDate;
	private String sendName;
	private String sendMobile;
	
	@Override
	public void initialize() {
		// These defaults are the same values fromJson falls back to. An object parsed from JSON
		// that lacks every key therefore matches a freshly initialised one for these fields.
		this.dataId = -1;
		this.title = "";
		this.content = "";
		this.icon = "";
		this.numberString = "";
		this.priceString = "";
		this.sendDate = "";
		this.endDate = "";
		this.sendName = "";
		this.sendMobile = "";
		this.categroyName = "";
	}
	
	@Override
	public JSONObject toJson() {
		// Base-class keys are written first and the keys below go into the same object.
		// JSONObject.put replaces existing values, so any base key with the same name would be
		// overwritten.
		JSONObject jsonObject = super.toJson();		
		try {
			// Each put has its own try with an empty catch. A rejected value drops only that key
			// and the remaining keys are still written.
			jsonObject.put("dataid", this.dataId);
		} catch (JSONException e1) {
		}
				
		try {
			jsonObject.put("title", this.title);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("content", this.content);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("numberstring", this.numberString);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("pricestring", this.priceString);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("senddate", this.sendDate);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("enddate", this.endDate);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("sendname", this.sendName);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("sendmobile", this.sendMobile);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("icon", this.icon);
		} catch (JSONException e) {			
		}
				
		try {
			jsonObject.put("categroyname", this.categroyName);
		} catch (JSONException e) {			
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject parent) {
		// A null object resets to defaults rather than throwing, so a caller passing a missing
		// nested object ends up with -1 and "" values.
		if (parent == null) {
			initialize();
		} else {
			// Base fields are parsed first. The fields below are then read by name from the same
			// object, so the order of keys in the JSON does not matter.
			super.fromJson(parent);
			
			try {
				// A missing key gives -1. A key whose value getInt cannot turn into an int, such
				// as {"dataid":"abc"}, throws, and the catch also gives -1.
				if (parent.has("dataid")) {					
					this.dataId = parent.getInt("dataid");
				} else {
					this.dataId = -1;
				}
			} catch (JSONException e) {
				this.dataId = -1;
			}
			
			try {
				if (parent.has("title")) {					
					// The same pattern applies to every string field below: an absent or
					// unreadable value becomes "", the default initialize uses.
					this.title = parent.getString("title");
				} else {
					this.title = "";
				}
			} catch (JSONException e) {
				this.title = "";
			}
			
			try {
				if (parent.has("content")) {					
					this.content = parent.getString("content");
				} else {
					this.content = "";
				}
			} catch (JSONException e) {
				this.content = "";
			}
			
			try {
				if (parent.has("numberstring")) {					
					this.numberString = parent.getString("numberstring");
				} else {
					this.numberString = "";
				}
			} catch (JSONException e) {
				this.numberString = "";
			}
			
			try {
				if (parent.has("pricestring")) {					
					this.priceString = parent.getString("pricestring");
				} else {
					this.priceString = "";
				}
			} catch (JSONException e) {
				this.priceString = "";
			}
			
			try {
				if (parent.has("senddate")) {					
					this.sendDate = parent.getString("senddate");
				} else {
					this.sendDate = "";
				}
			} catch (JSONException e) {
				this.sendDate = "";
			}
			
			try {
				if (parent.has("enddate")) {					
					this.endDate = parent.getString("enddate");
				} else {
					this.endDate = "";
				}
			} catch (JSONException e) {
				this.endDate = "";
			}
			
			try {
				if (parent.has("sendname")) {					
					this.sendName = parent.getString("sendname");
				} else {
					this.sendName = "";
				}
			} catch (JSONException e) {
				this.sendName = "";
			}
			
			try {
				if (parent.has("sendmobile")) {					
					this.sendMobile = parent.getString("sendmobile");
				} else {
					this.sendMobile = "";
				}
			} catch (JSONException e) {
				this.sendMobile = "";
			}
			
			try {
				if (parent.has("icon")) {					
					this.icon = parent.getString("icon");
				} else {
					this.icon = "";
				}
			} catch (JSONException e) {
				this.icon = "";
			}
			
			try {
				if (parent.has("categroyname")) {					
					// Read under the same "categroyname" spelling that toJson writes, so a round
					// trip keeps the category.
					this.categroyName = parent.getString("categroyname");
				} else {
					this.categroyName = "";
				}
			} catch (JSONException e) {
				this.categroyName = "";
			}
		}
	}	
	
	public String getNumberString() {
		return numberString;
	}

	public void setNumberString(String numberString) {
		this.numberString = numberString;
	}

	public String getPriceString() {
		return priceString;
	}

	public void setPriceString(String priceString) {
		this.priceString = priceString;
	}
	
	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(String sendMobile) {
		this.sendMobile = sendMobile;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCategroyName() {
		return categroyName;
	}

	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}

	public int getDataId() {
		return dataId;
	}
	
	public void setDataId(int dataId) {
		this.dataId = dataId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
}
