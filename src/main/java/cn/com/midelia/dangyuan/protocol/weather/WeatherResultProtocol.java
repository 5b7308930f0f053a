/*
 * Holds a city number, a weather code and an array of WeatherItemProtocol entries, and converts
 * them to and from a JSONObject. Each entry is written and read through its own toJson and
 * fromJson, which nests it as an object inside a JSON array under weatheritems. initialize leaves
 * the array empty rather than null, and fromJson restores that empty array when the key is missing
 * or not an array.
 */
package cn.com.midelia.dangyuan.protocol.weather;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResultProtocol extends BaseProtocol {
	
	private int cityId;	
	
	/**
	 * setWeatherItems stores the caller's array itself, so later changes the caller makes to it
	 * show here.
	 */
	private WeatherItemProtocol[] weatherItems;
	
	private String weatherCode;
	
	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public WeatherItemProtocol[] getWeatherItems() {
		return weatherItems;
	}

	public void setWeatherItems(WeatherItemProtocol[] weatherItems) {
		this.weatherItems = weatherItems;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public WeatherResultProtocol() {
		initialize();
	}
	
	@Override
	public void initialize() {
		cityId = -1;
		
		weatherItems = new WeatherItemProtocol[0];
		
		weatherCode = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObj = super.toJson();

		try {
			jsonObj.put("cityid", cityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// With no items the output still carries weatheritems, as an empty JSON array.
		JSONArray weatherItem = new JSONArray();
		try {			
			for ( int i=0; i < weatherItems.length; ++i ) {
				weatherItem.put(weatherItems[i].toJson());
			}
			
			jsonObj.put("weatheritems", weatherItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObj.put("weathercode", weatherCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObj;
	}

	@Override
	public void fromJson(JSONObject jsonObj) {
		if ( null == jsonObj ) {
			initialize();
		} else {
			super.fromJson(jsonObj);

			try {
				if ( jsonObj.has("cityid") ) {
					cityId = jsonObj.getInt("cityid");
				} else {
					cityId = -1;
				}
			} catch (JSONException e) {
				cityId = -1;
				e.printStackTrace();
			}

			try {
				if ( jsonObj.has("weathercode") ) {
					weatherCode = jsonObj.getString("weathercode");
				} else {
					weatherCode = "";
				}
			} catch (JSONException e) {
				weatherCode = "";
				e.printStackTrace();
			}
			
			try {
				if ( jsonObj.has("weatheritems") ) {
					JSONArray weatherItem = jsonObj.getJSONArray("weatheritems");
					if ( null != weatherItem ) {
						// Sized to the JSON array, and every slot gets a fresh item even when its
						// element is not an object. The inner catch keeps such a slot at its
						// defaults instead of dropping it: for [{...}, 5] the result has two
						// items, and the second has icon -1 and empty strings.
						weatherItems = new WeatherItemProtocol[weatherItem.length()];
						for ( int i=0; i < weatherItem.length(); ++i ) {
							weatherItems[i] = new WeatherItemProtocol();
							try {
								weatherItems[i].fromJson(weatherItem.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					weatherItems = new WeatherItemProtocol[0];
				}
			} catch (JSONException e) {
				// Reached when weatheritems is not an array, for example a string; the items then
				// reset to empty.
				weatherItems = new WeatherItemProtocol[0];
				e.printStackTrace();
			}
		}
	}

}
