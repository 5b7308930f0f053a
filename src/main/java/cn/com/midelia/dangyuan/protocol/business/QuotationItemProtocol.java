/*
 * Maps one quotation entry to and from JSON: id, title, market, send date and price text.
 * QuotationResultProtocol builds one per element of its "itemprotocols" array. toJson adds the
 * keys to the base object, each in its own try, so a failing key is simply omitted. fromJson reads
 * each key by name, using -1 or "" when a key is missing or unreadable. A null input resets
 * through initialize.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotationItemProtocol extends BaseProtocol {

	private static final long serialVersionUID = -2830204024623126346L;
	
	/**
	 * -1 marks "no id" and is stored under the key "dataid".
	 */
	private int dataId;
	private String title;
	private String market;
	private String sendDate;
	/**
	 * The price is kept as text, so its formatting passes through unchanged.
	 */
	private String priceString;
	
	@Override
	public void initialize() {
		// These defaults equal fromJson's fallbacks, so an entry parsed from an empty object
		// matches a freshly initialised one.
		this.dataId = -1;
		this.title = "";
		this.market = "";
		this.sendDate = "";
		this.priceString = "";
	}
	
	@Override
	public JSONObject toJson() {
		// Base keys come first, and any key below with the same name replaces the base value.
		JSONObject jsonObject = super.toJson();		
		// The empty catch drops only this key; the other keys are still written.
		try {
			jsonObject.put("dataid", this.dataId);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("title", this.title);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("pricestring", this.priceString);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("market", this.market);
		} catch (JSONException e) {			
		}
		
		try {
			jsonObject.put("senddate", this.sendDate);
		} catch (JSONException e) {			
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject parent) {
		if (parent == null) {
			initialize();
		} else {
			// Base fields are parsed first, then each quotation key is read independently by name.
			super.fromJson(parent);
			
			try {
				// A missing key, or a value getInt rejects such as {"dataid":"x"}, leaves dataId
				// at -1.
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
					this.title = parent.getString("title");
				} else {
					this.title = "";
				}
			} catch (JSONException e) {
				this.title = "";
			}
			
			try {
				// An absent or unreadable market becomes "". The price and date below follow the
				// same rule.
				if (parent.has("market")) {					
					this.market = parent.getString("market");
				} else {
					this.market = "";
				}
			} catch (JSONException e) {
				this.market = "";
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

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getPriceString() {
		return priceString;
	}

	public void setPriceString(String priceString) {
		this.priceString = priceString;
	}
	
}
