/*
 * Holds one city as the server sends it: a Long id, a name, remarks, a nested
 * CityDataVersionProtocol, a data source id, a weather code, a main type and a picture path,
 * converted to and from a JSONObject over BaseProtocol's fields. The class declares no
 * constructor, so nothing in it calls initialize when an instance is created. initialize resets an
 * existing version object in place rather than replacing it. fromJson parses into the current
 * version object when the key is present, and assigns a new one when the key is absent or
 * unreadable. Every scalar falls back to -1 or an empty string when its key is missing or its read
 * fails.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：服务器端的城市协议对象
 */
public class RsCityItemProtocol extends BaseProtocol {
    //region 私有属性
    //城市id
    private Long cityId;
    //城市名称
    private String cityName;
    //城市描述
    private String cityRemarks;
    //城市数据版本号对象
    private CityDataVersionProtocol cityDataVersion;
    //数据源id
    private int dataSourceId;
    // 天气码
    private String weatherCode;
    // 主分类
    private int mainType;
    //图片保存路径
    private String picPath;
    //endregion


    @Override
    public void initialize() {
        // The parent's fields are reset first, then this class's fields.
        super.initialize();
        cityId = -1L;
        cityName = "";
        cityRemarks = "";
        mainType = -1;
        picPath="";
        // The version object is reset in place rather than replaced, so a caller holding it
        // through getCityDataVersion sees the reset values.
        if(cityDataVersion == null) {
            cityDataVersion = new CityDataVersionProtocol();
        } else{
            cityDataVersion.initialize();
        }
        dataSourceId = -1;
        weatherCode="";
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // cityId is a Long, written as a number under "cityid" and read back with getLong.
            jsonObject.put("cityid", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("cityname", cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("cityremarks", cityRemarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Needs cityDataVersion to be set; initialize and getCityDataVersion both provide one.
            jsonObject.put("citydataversion", cityDataVersion.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("datasourceid", dataSourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("weathercode", weatherCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("maintype", mainType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("picPath", picPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            // A null input resets every field through initialize.
            initialize();
        } else {
            super.fromJson(jsonObject);
            try {
                if(jsonObject.has("cityid")) {
                    // The value is read as a long to match the Long field; an unreadable value
                    // becomes -1 in the catch below.
                    this.cityId =jsonObject.getLong("cityid");
                } else {
                    this.cityId = -1L;
                }
            } catch (JSONException e) {
                this.cityId = -1L;
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("cityname")) {
                    this.cityName = jsonObject.getString("cityname");
                } else {
                    this.cityName = "";
                }
            } catch (JSONException e) {
                this.cityName = "";
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("cityremarks")) {
                    this.cityRemarks = jsonObject.getString("cityremarks");
                } else {
                    this.cityRemarks = "";
                }
            } catch (JSONException e) {
                this.cityRemarks = "";
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("citydataversion")) {
                    JSONObject json = jsonObject.getJSONObject("citydataversion");
                    // Parses into the existing version object, so it is updated in place; an
                    // absent key or a failure assigns a fresh default object instead.
                    this.cityDataVersion.fromJson(json);
                } else {
                    cityDataVersion = new CityDataVersionProtocol();
                }
            } catch (JSONException e) {
                cityDataVersion = new CityDataVersionProtocol();
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("datasourceid")) {
                    // Int fields default to -1 and string fields to "" when the key is missing or
                    // the read fails, the same values initialize sets.
                    this.dataSourceId = jsonObject.getInt("datasourceid");
                } else {
                    this.dataSourceId = -1;
                }
            } catch (JSONException e) {
                this.dataSourceId = -1;
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("weathercode")) {
                    this.weatherCode= jsonObject.getString("weathercode");
                } else {
                    this.weatherCode = "";
                }
            } catch (JSONException e) {
                this.weatherCode= "";
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("maintype")) {
                    this.mainType = jsonObject.getInt("maintype");
                } else {
                    this.mainType = -1;
                }
            } catch (JSONException e) {
                this.mainType= -1;
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("picPath")) {
                    // picPath is the only camelCase key this class reads.
                    this.picPath = jsonObject.getString("picPath");
                } else {
                    this.picPath = "";
                }
            } catch (JSONException e) {
                this.picPath = "";
                e.printStackTrace();
            }
        }
    }


    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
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
        // Creates a default version object on first access, including after
        // setCityDataVersion(null), so this getter never returns null.
        if(cityDataVersion == null) {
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

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

}
