/*
 * Maps one commodity list entry to and from JSON: id, title, sender name, quantity and price text,
 * send date, address and icon. CommodityResultProtocol creates one of these per element of its
 * "itemprotocols" array, calls fromJson on it, and calls toJson on each when writing. Each key is
 * written and read in its own try, so one bad value affects only its own field. Missing or
 * unreadable values fall back to -1 or "", and a null input resets through initialize.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;


public class CommodityItemProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1717119444091285707L;
	
	private int dataId;
	private String title;
	private String sendName;
	private String numberString;
	private String priceString;
	private String sendDate;
	private String address;
	private String icon;
	
	@Override
	public void initialize() {
		// Defaults equal the fallbacks fromJson uses, so an entry parsed from an empty object
		// matches a freshly initialised one for these fields.
		this.dataId = -1;
		this.title = "";
		this.sendName = "";
		this.numberString = "";
		this.priceString = "";
		this.sendDate = "";
		this.address = "";
		this.icon = "";
	}
	
	@Override
	public JSONObject toJson() {
		// Base keys are written first. The keys below are added to the same object, and a put with
		// an existing name replaces the earlier value.
		JSONObject jsonObject = super.toJson();
		
		// Each put has its own try, so a rejected value drops only its key. Only the
		// "numberstring" failure is printed; the others are dropped silently.
		try {
			jsonObject.put("dataid", this.dataId);
		} catch (JSONException e1) {
		}
		
		try {
			jsonObject.put("title", this.title);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("sendname", this.sendName);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("numberstring", this.numberString);
		} catch (JSONException e) {		
			e.printStackTrace();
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
			jsonObject.put("address", this.address);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("icon", this.icon);
		} catch (JSONException e) {			
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject parent) {
		// A null element resets the entry to defaults instead of throwing.
		if (parent == null) {
			initialize();
		} else {
			// Base fields are parsed first. The keys below are read in a different order from
			// toJson, which is harmless because each is looked up by name.
			super.fromJson(parent);
			
			try {
				// An absent title, or one getString rejects, becomes "". The string fields that
				// follow use the same rule.
				if (parent.has("title")) {					
					this.title = parent.getString("title");
				} else {
					this.title = "";
				}
			} catch (JSONException e) {
				this.title = "";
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
				// A missing "dataid", or one that is not an int (for example "abc"), leaves dataId
				// at -1, the "no id" value.
				if (parent.has("dataid")) {					
					this.dataId = parent.getInt("dataid");
				} else {
					this.dataId = -1;
				}
			} catch (JSONException e) {
				this.dataId = -1;
			}
			
			try {
				// An address absent from the JSON becomes "", so readers of getAddress see an
				// empty string rather than a stale value from an earlier parse.
				if (parent.has("address")) {					
					this.address = parent.getString("address");
				} else {
					this.address = "";
				}
			} catch (JSONException e) {
				this.address = "";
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
		}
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

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
