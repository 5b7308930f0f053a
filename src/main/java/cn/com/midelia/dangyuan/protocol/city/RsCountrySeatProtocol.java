/*
 * Carries a single Long city id over BaseProtocol's fields, written under "cityid" and read back
 * with getLong. A null input, a missing key or a read failure all leave the id at -1, the same
 * value initialize sets.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：服务器端县城查询协议对象
 */
public class RsCountrySeatProtocol extends BaseProtocol{
    //region 私有属性
    /**
     * 根据城市id查询县城的协议
     */
    private Long cityId;
    //endregion


    /**
     * 构造方法
     */
    public RsCountrySeatProtocol() {
        super();
        initialize();
    }

    @Override
    public void initialize() {
        // -1 is the default this class uses for every absent or unreadable city id.
        cityId = -1L;
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("cityid", cityId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }


    @Override
    public void fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            initialize();
        } else {
            // The base fields are read before the city id.
            super.fromJson(jsonObject);
            try {
                if(jsonObject.has("cityid")) {
                    this.cityId = jsonObject.getLong("cityid");
                } else {
                    this.cityId = -1L;
                }
            } catch (JSONException e) {
                this.cityId = -1L;
                e.printStackTrace();
            }
        }
    }


    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

}
