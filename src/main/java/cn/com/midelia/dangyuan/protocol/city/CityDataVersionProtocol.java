/*
 * Holds a city's set of version and classification numbers plus a last sync time, and converts
 * them to and from a flat JSONObject whose keys are the lowercase field names. initialize() puts
 * every field back to zero, toJson() writes all fourteen values on top of the object the base
 * class returns, and fromJson() reads them back, falling into initialize() when given null.
 * Reading is uneven: six fields are taken with getInt alone and keep their old value when the key
 * is missing, while the rest check has() first and drop to a default of 0 or -1. CityItemProtocol
 * nests one of these under its citydataversion key.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市数据版本对象
 */
public class CityDataVersionProtocol extends BaseProtocol {
    /**
     * Identifies this class's layout to Java serialization; changing it makes instances serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = -4510036002320106268L;

    /**
     * Sent as menuversion; fromJson reads it with getInt and no has() check, so an object lacking
     * that key leaves the previous value in place.
     */
    private int               menuVersion;
    private int               recommendVersion;
    /**
     * The same no-has() rule as menuVersion applies to this field and the two after it, under the
     * keys newsclassification, videoclassification and expertclassification.
     */
    private int				  newsClassification;
    private int               videoClassification;
    private int               expertClassification;
    /**
     * 城市ID
     */
    private int               cityId;
    /**
     * 新闻城市分类号
     */
    private int               newsCityClassification;
    /**
     * 党员信息分类号
     */
    private int               dangyuanClassification;
    /**
     * 国家新闻分类号
     */
    private int               countryClassification;
    /**
     * These four fields, like businessClassification, are 0 after initialize() and also become 0
     * when fromJson finds their key absent or unreadable.
     */
    private int			      cityClassification;
    private int			      applyClassification;
    private int			      censusClassification;
    private int			      businessClassification;
    
    /**
     * 最后同步时间
     */
    private long              lastTime;
    
	/**
	 * @return the businessClassification
	 */
	public int getBusinessClassification() {
		return businessClassification;
	}
	/**
	 * @param businessClassification the businessClassification to set
	 */
	public void setBusinessClassification(int businessClassification) {
		this.businessClassification = businessClassification;
	}
	/**
	 * This cityId travels inside the nested citydataversion object, so it is kept apart from the
	 * cityid key of the enclosing CityItemProtocol.
	 */
	public int getCityId() {
        return cityId;
    }
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
    public int getMenuVersion() {
        return menuVersion;
    }
    public void setMenuVersion(int menuVersion) {
        this.menuVersion = menuVersion;
    }
    public int getRecommendVersion() {
        return recommendVersion;
    }
    public void setRecommendVersion(int recommendVersion) {
        this.recommendVersion = recommendVersion;
    }
    public int getNewsClassification() {
        return newsClassification;
    }
    public void setNewsClassification(int newsClassification) {
        this.newsClassification = newsClassification;
    }
    public int getVideoClassification() {
        return videoClassification;
    }
    public void setVideoClassification(int videoClassification) {
        this.videoClassification = videoClassification;
    }
    public int getExpertClassification() {
        return expertClassification;
    }
    public void setExpertClassification(int expertClassification) {
        this.expertClassification = expertClassification;
    }
    public int getCountryClassification() {
        return countryClassification;
    }
    public void setCountryClassification(int countryClassification) {
        this.countryClassification = countryClassification;
    }
    public int getNewsCityClassification() {
        return newsCityClassification;
    }
    public void setNewsCityClassification(int newsCityClassification) {
        this.newsCityClassification = newsCityClassification;
    }
    public int getDangyuanClassification() {
        return dangyuanClassification;
    }
    public void setDangyuanClassification(int dangyuanClassification) {
        this.dangyuanClassification = dangyuanClassification;
    }
    public int getCityClassification() {
        return cityClassification;
    }
    public void setCityClassification(int cityClassification) {
        this.cityClassification = cityClassification;
    }
    public int getApplyClassification() {
        return applyClassification;
    }
    public void setApplyClassification(int applyClassification) {
        this.applyClassification = applyClassification;
    }
    public int getCensusClassification() {
        return censusClassification;
    }
    public void setCensusClassification(int censusClassification) {
        this.censusClassification = censusClassification;
    }
    public long getLastTime() {
        return lastTime;
    }
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
    @Override
    public void initialize() {
        // Base fields are reset first, then every field of this class is set to 0; fromJson uses
        // -1 instead of 0 for two of them when their keys are missing, so the two paths can give
        // different values.
        super.initialize();
        menuVersion = 0;
        recommendVersion = 0;
        newsClassification = 0;
        videoClassification = 0;
        expertClassification = 0;
        cityId = 0;
        newsCityClassification = 0;
        dangyuanClassification = 0;
        cityClassification=0;
        applyClassification=0;
        censusClassification=0;
        businessClassification=0;
        lastTime = 0;
    }
    @Override
    public JSONObject toJson() {
        // Each put sits in its own try block so that a failure on one key is printed and the
        // remaining keys are still written.
        JSONObject json = super.toJson();
        try {
            json.put("menuversion", menuVersion);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("recommendversion", recommendVersion);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("newsclassification", newsClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("videoclassification", videoClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("expertclassification", expertClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("countryclassification", countryClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("newscityclassification", newsCityClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("dangyuanclassification", dangyuanClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("cityid", cityId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("cityclassification", cityClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("applyclassification", applyClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("censusclassification", censusClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("businessclassification", businessClassification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            json.put("lasttime", lastTime);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) {
        // A null object resets the whole instance rather than leaving old values, so
        // fromJson(null) has the same effect as initialize().
        if (json == null) {
            initialize();
        } else {
            // Base fields are read before this class's own keys.
            super.fromJson(json);

            // getInt throws JSONException when the key is missing or its value is not a number;
            // the catch only prints it, so menuVersion keeps whatever it held before this call.
            // Example: on a freshly initialized object, fromJson({"menuversion":2}) gives
            // menuVersion 2, leaves the other five getInt-only fields at 0, sets
            // countryClassification and newsCityClassification to -1 and the rest to 0.
            try {
                menuVersion = json.getInt("menuversion");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                recommendVersion = json.getInt("recommendversion");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                newsClassification = json.getInt("newsclassification");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                videoClassification = json.getInt("videoclassification");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                expertClassification = json.getInt("expertclassification");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                // A missing or unreadable countryclassification is stored as -1, which differs
                // from the 0 that initialize() sets, so an object read from JSON without this key
                // reports -1 while a freshly initialized one reports 0.
                if (json.has("countryclassification")) {
                    countryClassification = json.getInt("countryclassification");
                } else {
                    countryClassification = -1;
                }
            } catch (JSONException ex) {
                countryClassification = -1;
                ex.printStackTrace();
            }
            try {
                // cityid follows the no-has() rule: if absent or not a number, cityId keeps its
                // earlier value.
                cityId = json.getInt("cityid");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
            	// Like countryClassification, newsCityClassification falls back to -1, not 0.
            	if (json.has("newscityclassification")) {
            		newsCityClassification = json.getInt("newscityclassification");
                } else {
                	newsCityClassification = -1;
                }
            } catch (JSONException ex) {
            	newsCityClassification = -1;
                ex.printStackTrace();
            }
            try {
            	// From here on every field checks has() and falls back to 0 when the key is
            	// missing or its value cannot be read as a number.
            	if (json.has("dangyuanclassification")) {
                    dangyuanClassification = json.getInt("dangyuanclassification");
                } else {
                    dangyuanClassification = 0;
                }
            } catch (JSONException ex) {
                dangyuanClassification = 0;
                ex.printStackTrace();
            }
            try {
            	if (json.has("cityclassification")) {
                	cityClassification = json.getInt("cityclassification");
                } else {
                	cityClassification = 0;
                }
            } catch (JSONException ex) {
                cityClassification = 0;
                ex.printStackTrace();
            }
            try {
            	if (json.has("applyclassification")) {
	                applyClassification = json.getInt("applyclassification");
                } else {
                	applyClassification = 0;
                }
            } catch (JSONException ex) {
                applyClassification = 0;
                ex.printStackTrace();
            }
            try {
            	if (json.has("censusclassification")) {
	                censusClassification = json.getInt("censusclassification");
                } else {
                	censusClassification = 0;
                }
            } catch (JSONException ex) {
                censusClassification = 0;
                ex.printStackTrace();
            }
            try {
            	if (json.has("businessclassification")) {
	                businessClassification = json.getInt("businessclassification");
                } else {
                	businessClassification = 0;
                }
            } catch (JSONException ex) {
                businessClassification = 0;
                ex.printStackTrace();
            }
            try {
            	if (json.has("lasttime")) {
                	// getLong keeps values beyond the int range, matching the long that toJson
                	// writes under lasttime.
                	lastTime = json.getLong("lasttime");
                } else {
                	lastTime = 0;
                }
            } catch (JSONException ex) {
            	lastTime = 0;
                ex.printStackTrace();
            }
        }
    }
}
