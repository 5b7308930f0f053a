/*
 * Weather entry with public fields: calendar dates and temperature as text plus an int icon id,
 * all set by one constructor.
 */
package cn.com.midelia.dangyuan.entity;

public class WeatherItem {
	
	public String lunarCalendar;
	public String gregorianCalendar;
	public String temperature;
	public int icon_id;
	
	public WeatherItem(String lunarCalendar, String gregorianCalendar,
			String temperature, int icon_id) {
		super();
		this.lunarCalendar = lunarCalendar;
		this.gregorianCalendar = gregorianCalendar;
		this.temperature = temperature;
		this.icon_id = icon_id;
	}
	
	

}
