/*
 * Describes one city in a city list: its id, name, remarks, data source, main type, weather code
 * and picture path, plus a nested CityDataVersionProtocol. toJson() puts the version object's own
 * JSON under citydataversion, and fromJson() fills the existing version object from that
 * sub-object, so the two classes are read and written together. Every scalar field checks has()
 * before reading and falls back to -1 for numbers or "" for strings when the key is missing or
 * unreadable. CityResultProtocol builds one of these for each array element it reads.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市对象
 * 
 * 城市列表中的城市元素对象
 */
public class CityItemProtocol extends BaseProtocol {
    private int                    cityId;
    private String                 cityName;
    private String                 cityRemarks;
    /**
     * initialize() reuses this instance and resets it rather than replacing it, so references
     * obtained earlier through getCityDataVersion() see the reset values.
     */
    private CityDataVersionProtocol cityDataVersion;
    private int						dataSourceId;
    private int						mainType;
    private String                  weatherCode;
    /**
     * Stored under the key picPath, the only camelCase key here; toJson and fromJson both use that
     * exact spelling, and JSON key lookup is case-sensitive.
     */
    private String				    picPath;
    
    @Override
    public void initialize() {
        // Numeric fields start at -1 and string fields at "" rather than null, matching the
        // fallbacks used in fromJson.
        super.initialize();
        cityId = -1;
        cityName = "";
        cityRemarks = "";
        mainType = -1;
        picPath = "";
        // Creates the version object on the first call and resets the existing one in place on
        // later calls.
        if (cityDataVersion == null) {
            cityDataVersion = new CityDataVersionProtocol();
        } else {
            cityDataVersion.initialize();
        }
        dataSourceId = -1;
        weatherCode = "";
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("cityid", cityId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("cityname", cityName);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("cityremarks", cityRemarks);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            // The version object is written as a nested JSONObject, not flattened, so its own
            // cityid key does not clash with this item's cityid.
            json.put("citydataversion", cityDataVersion.toJson());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("datasourceid", dataSourceId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("weathercode", weatherCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
        	json.put("maintype", mainType);
        } catch (JSONException ex) {
        	ex.printStackTrace();
        }
        try {
        	json.put("picPath", picPath);
        } catch (JSONException ex) {
        	ex.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            initialize();
        } else {
            super.fromJson(json);
            
            try {
                // Each field below checks has() first, so a missing key gives the default (-1 or
                // ""), and a present but unreadable value gives the same default through the
                // catch.
                if (json.has("cityid")) {
                    cityId = json.getInt("cityid");
                } else {
                    cityId = -1;
                }
            } catch (JSONException ex) {
                cityId = -1;
                ex.printStackTrace();
            }
            try {
                if (json.has("cityname")) {
                    cityName = json.getString("cityname");
                } else {
                    cityName = "";
                }
            } catch (JSONException ex) {
                cityName = "";
                ex.printStackTrace();
            }
            try {
                if (json.has("cityremarks")) {
                    cityRemarks = json.getString("cityremarks");
                } else {
                    cityRemarks = "";
                }
            } catch (JSONException ex) {
                cityRemarks = "";
                ex.printStackTrace();
            }
            try {
                // When present, the sub-object is read into the existing version instance, so its
                // getInt-only fields that the sub-object lacks keep their earlier values; when
                // absent or unreadable, a new instance replaces it and references obtained earlier
                // no longer belong to this item. Example: {"citydataversion":{"menuversion":5}}
                // sets the nested menuVersion to 5.
                if (json.has("citydataversion")) {
                    JSONObject cityDataVersionJson = json.getJSONObject("citydataversion");
                    cityDataVersion.fromJson(cityDataVersionJson);
                } else {
                    cityDataVersion = new CityDataVersionProtocol();
                }
            } catch (JSONException ex) {
                cityDataVersion = new CityDataVersionProtocol();
                ex.printStackTrace();
            }
            try {
                if (json.has("datasourceid")) {
                    dataSourceId = json.getInt("datasourceid");
                } else {
                    dataSourceId = -1;
                }
            } catch (JSONException ex) {
            	dataSourceId = -1;
                ex.printStackTrace();
            }
            try {
                if (json.has("weathercode")) {
                	weatherCode = json.getString("weathercode");
                } else {
                	weatherCode = "";
                }
            } catch (JSONException ex) {
            	weatherCode = "";
                ex.printStackTrace();
            }
            try {
            	if (json.has("maintype")) {
            		mainType = json.getInt("maintype");
            	} else {
            		mainType = -1;
            	}
            } catch (JSONException ex) {
            	mainType = -1;
            	ex.printStackTrace();
            }
            try {
            	if (json.has("picPath")) {
            		picPath = json.getString("picPath");
            	} else {
            		picPath = "";
            	}
            } catch (JSONException ex) {
            	picPath = "";
            	ex.printStackTrace();
            }
        }
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityRemarks() {
        return cityRemarks;
    }

    public void setCityRemarks(String cityRemarks) {
        this.cityRemarks = cityRemarks;
    }

    public CityDataVersionProtocol getCityDataVersion() {
    	// Creates the version object on demand, so this getter does not return null even when
    	// initialize() has not run or setCityDataVersion(null) was called.
    	if(cityDataVersion == null){
    		cityDataVersion = new CityDataVersionProtocol();
    	}
        return cityDataVersion;
    }

    public void setCityDataVersion(CityDataVersionProtocol cityDataVersion) {
        this.cityDataVersion = cityDataVersion;
    }

	public int getDataSourceId() {
		return dataSourceId;
	}

	public void setDataSourceId(int dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	/**
	 * @return the mainType
	 */
	public int getMainType() {
		return mainType;
	}

	/**
	 * @param mainType the mainType to set
	 */
	public void setMainType(int mainType) {
		this.mainType = mainType;
	}

    /**
     * @return the picPath
     */
    public String getPicPath() {
        return picPath;
    }

    /**
     * @param picPath the picPath to set
     */
    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
    
}
