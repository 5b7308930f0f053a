/*
 * Holds an array of QuotationItemProtocol entries next to DetailedResultProtocol's fields. The
 * array is written to and read from JSON under "itemprotocols". Each element is serialised and
 * parsed by the item itself, and the array order is kept in both directions.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class QuotationResultProtocol extends DetailedResultProtocol {

	private static final long serialVersionUID = 1336083882220251321L;

	private QuotationItemProtocol[] itemProtocols;
	
	@Override
	public void initialize() {
		// The array starts empty rather than null, so callers looping over getItemProtocols see
		// zero items.
		this.itemProtocols = new QuotationItemProtocol[0];
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();	
		
		try {
			JSONArray jsonArray = new JSONArray();
			// A null array, as setItemProtocols allows, is written as an empty JSON array instead
			// of being skipped.
			if (this.itemProtocols != null) {
				for (int i = 0; i < this.itemProtocols.length; i++) {
					jsonArray.put(this.itemProtocols[i].toJson());
				}	
			}
			jsonObject.put("itemprotocols", jsonArray);
		} catch (JSONException e) {			
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject parent) {
		if (parent == null) {
			initialize();
		} else {
			super.fromJson(parent);
			
			try {
				// A missing key, or any error while reading an element, leaves an empty array.
				// Items built before the failure are discarded, because the catch replaces the
				// whole array.
				if (parent.has("itemprotocols")) {					
					JSONArray jsonArray = parent.getJSONArray("itemprotocols");
					if (jsonArray != null) {
						// The array is sized to the element count. For example, 2 elements fill
						// indexes 0 and 1, each with a new item parsed from its own object.
						this.itemProtocols = new QuotationItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							this.itemProtocols[i] = new QuotationItemProtocol();
							this.itemProtocols[i].fromJson(jsonArray.getJSONObject(i));
						}
					}
				} else {
					this.itemProtocols = new QuotationItemProtocol[0];
				}
			} catch (JSONException e) {
				this.itemProtocols = new QuotationItemProtocol[0];
			}
		}
	}

	public QuotationItemProtocol[] getItemProtocols() {
		return itemProtocols;
	}

	public void setItemProtocols(QuotationItemProtocol[] itemProtocols) {
		this.itemProtocols = itemProtocols;
	}
	
}
