/*
 * Holds a city number and a weather code and converts them to and from a JSONObject, under the
 * keys cityid and weathercode, on top of the base class's fields. Defaults are -1 and the empty
 * string. initialize sets them at construction and for null input, and fromJson reuses them for a
 * missing or unreadable key.
 */
package cn.com.midelia.dangyuan.protocol.weather;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherProtocol extends BaseProtocol {
	
	private int cityId;	
	
	private String weatherCode;
	
	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}



	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public WeatherProtocol() {
		initialize();
	}
	
	@Override
	public void initialize() {
		cityId = -1;
		
		weatherCode = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObj = super.toJson();

		try {
			// Written even when still -1, so a reader sees cityid present with the default value.
			jsonObj.put("cityid", cityId);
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

			// Each field is read in its own try block, so a bad cityid still lets weathercode be
			// read.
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
		}
	}

}
