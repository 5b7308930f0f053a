/*
 * Result message that carries an array of expert items and an "ask" flag on top of the detailed
 * result fields. toJson writes each item through that item's own toJson into an array under
 * "expertitemprotocols". fromJson builds a fresh ExpertItemProtocol for each array element and
 * lets it read itself. After a null object, a missing key or a parse failure, the array is a new
 * empty one rather than null.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListResultProtocol extends DetailedResultProtocol {

	/**
	 * Initialize and each failure path replace this array with a new empty one, so loops over its
	 * length have something to run on.
	 */
	private ExpertItemProtocol[] expertItemProtocols;
	
	private boolean ask ;

	public ExpertListResultProtocol() {
		super();
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		expertItemProtocols = new ExpertItemProtocol[0];
		ask = false;
	} 

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			JSONArray jsonArray = new JSONArray();
			// Items are written in array order, so index i in the JSON array is index i here.
			for (int i = 0 ; i < expertItemProtocols.length ; i ++) {
				jsonArray.put(expertItemProtocols[i].toJson());
			}
			jsonObject.put("expertitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("ask", ask);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
         
		if (null == jsonObject){
			initialize();
		} else {

			super.fromJson(jsonObject);
			
			try {
				if (jsonObject.has("expertitemprotocols")) {
					JSONArray jsonArray = jsonObject.getJSONArray("expertitemprotocols");
					if (null != jsonArray) {
						// The array is sized first and then filled. If any element is not an
						// object, for example [{...}, 5], getJSONObject throws at index 1, and the
						// catch replaces the partly filled array with an empty one.
						expertItemProtocols = new ExpertItemProtocol[jsonArray.length()];
						for (int i = 0 ; i < jsonArray.length() ; i ++) {
							expertItemProtocols[i] = new ExpertItemProtocol();
		                    expertItemProtocols[i].fromJson(jsonArray.getJSONObject(i));					
						}
					}
				} else {
					expertItemProtocols = new ExpertItemProtocol[0];
				}
			} catch (JSONException e) {
				expertItemProtocols = new ExpertItemProtocol[0];
				e.printStackTrace();
			}
			
			try {
				if (jsonObject.has("ask")) {
					// getBoolean also accepts the strings "true" and "false" in any case. Any
					// other value lands in the catch and gives false without printing.
					ask = jsonObject.getBoolean("ask");
				} else {
					ask = false;
				}
			} catch (JSONException e) {
				ask = false;
			}
			
			
			
			
		}
	}

	public ExpertItemProtocol[] getExpertItemProtocols() {
		return expertItemProtocols;
	}

	public void setExpertItemProtocols(ExpertItemProtocol[] expertItemProtocols) {
		this.expertItemProtocols = expertItemProtocols;
	}

	public boolean isAsk() {
		return ask;
	}

	public void setAsk(boolean ask) {
		this.ask = ask;
	}

	
	

}
