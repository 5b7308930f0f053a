package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按城市ID获取分类及版本号的协议. cityId is -1 when unset, missing or unreadable.
 */
public class GetCityDataVersionProtocol extends BaseProtocol {

    private static final long serialVersionUID = -1190348247722685306L;

    private int cityId;

    public GetCityDataVersionProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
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
