/*
 * Request for the county seats of one city, carrying only the city id under the key cityid. The
 * constructor sets cityId to -1 through initialize(), toJson() adds it to the base JSON, and
 * fromJson() reads it back, using -1 when the key is missing, unreadable or the whole object is
 * null.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按城市ID获取市县的协议
 */
public class CountrySeatProtocol extends BaseProtocol {
    private int cityId;

    public CountrySeatProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        // -1 is the value sent when setCityId() is never called.
        cityId = -1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("cityid", cityId);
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
                // has() is checked first, so a missing key gives -1 rather than keeping the
                // earlier value.
                if (json.has("cityid")) {
                    cityId = json.getInt("cityid");
                } else {
                    cityId = -1;
                }
            } catch (JSONException ex) {
                cityId = -1;
                ex.printStackTrace();
            }
        }
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
