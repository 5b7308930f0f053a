/*
 * Holds one weather entry (an icon number, solar and lunar calendar text, a temperature and
 * remarks) and converts it to and from a JSONObject on top of the base class's own fields. The
 * constructor calls initialize, so a new object starts with icon -1 and empty strings. fromJson
 * falls back to those same defaults for a null object, a missing key or an unreadable value. Each
 * key is written and read in its own try block, so one failing field does not stop the others.
 */
package cn.com.midelia.dangyuan.protocol.weather;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherItemProtocol extends BaseProtocol {
	
	/**
	 * -1 marks that no icon was given: it is the value after initialize and after a missing or
	 * unreadable iconid key.
	 */
	private int iconId;
	private String gregorianCalendar;
	private String lunarCalendar;
	private String temperature;
	private String weatherRemarks;
	
	public String getWeatherRemarks() {
		return weatherRemarks;
	}

	public void setWeatherRemarks(String weatherRemarks) {
		this.weatherRemarks = weatherRemarks;
	}

	public String getLunarCalendar() {
		return lunarCalendar;
	}

	public void setLunarCalendar(String lunarCalendar) {
		this.lunarCalendar = lunarCalendar;
	}

	public String getGregorianCalendar() {
		return gregorianCalendar;
	}

	public void setGregorianCalendar(String gregorianCalendar) {
		this.gregorianCalendar = gregorianCalendar;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}


	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public WeatherItemProtocol() {
		initialize();
	}
	
	/**
	 * Called by the constructor and by fromJson on null input, so a new object and a null read end
	 * in the same state.
	 */
	@Override
	public void initialize() {
		iconId = -1;
		
		gregorianCalendar = "";
		lunarCalendar = "";
		temperature = "";
		weatherRemarks = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObj = super.toJson();

		try {
			// These keys must match the ones fromJson reads; renaming one on a single side makes
			// that field fall back to its default on read.
			jsonObj.put("iconid", iconId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObj.put("gregoriancalendar", gregorianCalendar);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObj.put("lunarcalendar", lunarCalendar);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObj.put("temperature", temperature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObj.put("weatherremarks", weatherRemarks);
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
			// The base class reads its own fields before this class reads the ones below.
			super.fromJson(jsonObj);

			try {
				if ( jsonObj.has("iconid") ) {
					// getInt throws for a value such as "hot" that cannot be read as an int; the
					// catch then stores -1 rather than keeping a stale value.
					iconId = jsonObj.getInt("iconid");
				} else {
					iconId = -1;
				}
			} catch (JSONException e) {
				iconId = -1;
				e.printStackTrace();
			}
			
			try {
				if ( jsonObj.has("gregoriancalendar") ) {
					gregorianCalendar = jsonObj.getString("gregoriancalendar");
				} else {
					// A missing key resets the field instead of keeping the old value, so reusing
					// one object for a second read never mixes data.
					gregorianCalendar = "";
				}
			} catch (JSONException e) {
				gregorianCalendar = "";
				e.printStackTrace();
			}
			
			try {
				if ( jsonObj.has("lunarcalendar") ) {
					lunarCalendar = jsonObj.getString("lunarcalendar");;
				} else {
					lunarCalendar = "";
				}
			} catch (JSONException e) {
				lunarCalendar = "";
				e.printStackTrace();
			}
			
			try {
				if ( jsonObj.has("temperature") ) {
					temperature = jsonObj.getString("temperature");
				} else {
					temperature = "";
				}
			} catch (JSONException e) {
				temperature = "";
				e.printStackTrace();
			}
			
			try {
				if ( jsonObj.has("weatherremarks") ) {
					weatherRemarks = jsonObj.getString("weatherremarks");
				} else {
					weatherRemarks = "";
				}
			} catch (JSONException e) {
				weatherRemarks = "";
				e.printStackTrace();
			}
			
		}
	}

}
