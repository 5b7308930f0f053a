/*
 * Holds a list of CommodityItemProtocol entries alongside DetailedResultProtocol's fields, stored
 * in JSON as an array under "itemprotocols". toJson serialises each item with the item's own
 * toJson, in array order. fromJson creates a fresh item per array element and lets it parse its
 * own object.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class CommodityResultProtocol extends DetailedResultProtocol {

	private static final long serialVersionUID = 8264737493076668177L;
	
	private CommodityItemProtocol[] itemProtocols;
	
	@Override
	public void initialize() {
		// An empty array rather than null, so length-based loops simply see zero items.
		this.itemProtocols = new CommodityItemProtocol[0];
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();	
		
		try {
			JSONArray jsonArray = new JSONArray();
			// Items are appended in index order, so reading the array back rebuilds them in the
			// same order.
			for (int i = 0; i < this.itemProtocols.length; i++) {
				jsonArray.put(this.itemProtocols[i].toJson());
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
				// An absent key, or any parse error such as an element that is not a JSON object,
				// leaves an empty array. A failure partway discards the items already built,
				// because the catch replaces the whole array.
				if (parent.has("itemprotocols")) {					
					JSONArray jsonArray = parent.getJSONArray("itemprotocols");
					if (jsonArray != null) {
						// The array is sized to the JSON element count. For example, 3 elements
						// give indexes 0 to 2, each filled with a new item parsed from its object.
						this.itemProtocols = new CommodityItemProtocol[jsonArray.length()];
						for (int i = 0; i < this.itemProtocols.length; i++) {
							this.itemProtocols[i] = new CommodityItemProtocol();
							this.itemProtocols[i].fromJson(jsonArray.getJSONObject(i));
						}
					}
				} else {
					this.itemProtocols = new CommodityItemProtocol[0];
				}
			} catch (JSONException e) {
				this.itemProtocols = new CommodityItemProtocol[0];
			}
		}
	}

	public CommodityItemProtocol[] getItemProtocols() {
		return itemProtocols;
	}

	public void setItemProtocols(CommodityItemProtocol[] itemProtocols) {
		this.itemProtocols = itemProtocols;
	}
	
}
