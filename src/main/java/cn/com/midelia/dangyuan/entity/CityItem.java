/*
 * Serializable city record with public fields and three constructors that fill different subsets;
 * toString leaves out itemId.
 */
package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;

public class CityItem implements Serializable {
	
	public int cityId;
	public int dataSourceId;
	public String cityName;
	public String weatherCode;
	public int mainType;
	public String picPath_url;
	public Long itemId;

	
	/**
	 * Sets only itemId and cityName; the int fields stay 0 and the other strings null.
	 */
	public CityItem(Long itemId, String cityName) {
		super();
		this.itemId = itemId;
		this.cityName = cityName;
		
	}
	
	
	
	public CityItem(int cityId, int dataSourceId, String cityName,
			String weatherCode, int mainType, String picPath_url) {
		super();
		this.cityId = cityId;
		this.dataSourceId = dataSourceId;
		this.cityName = cityName;
		this.weatherCode = weatherCode;
		this.mainType = mainType;
		this.picPath_url = picPath_url;
		// Derives itemId from cityId, e.g. cityId 101 gives itemId 101L.
		this.itemId = (long)cityId;
	}

	/**
	 * Unlike the six-argument form, this leaves picPath_url and itemId null.
	 */
	public CityItem(int cityId, int dataSourceId, String cityName,
			String weatherCode, int mainType) {
		super();
		this.cityId = cityId;
		this.dataSourceId = dataSourceId;
		this.cityName = cityName;
		this.weatherCode = weatherCode;
		this.mainType = mainType;
	}



	@Override
	public String toString() {
		return "CityItem [cityId=" + cityId + ", dataSourceId=" + dataSourceId
				+ ", cityName=" + cityName + ", weatherCode=" + weatherCode
				+ ", mainType=" + mainType + ", picPath_url=" + picPath_url
				+ "]";
	}


	
	
	

	

	
	
	
}
