/*
 * Carries a single Long check id over BaseProtocol's fields, written under "checkid". A null
 * input, a missing key or a read failure all leave the id at -1. RsCityResultProtocol extends this
 * class and calls these methods through super before handling its own list.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：服务器端城市协议对象
 */
public class RsCityProtocol extends BaseProtocol {
    //region 私有属性
    private Long checkId;
    //endregion


    /**
     * 构造方法
     */
    public RsCityProtocol() {
        super();
        // initialize is overridden in RsCityResultProtocol, so when one of those is built this
        // call runs the subclass version.
        initialize();
    }



    @Override
    public void initialize() {
        checkId = -1L;
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("checkid", checkId);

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
            super.fromJson(jsonObject);
            try {
                if(jsonObject.has("checkid")) {
                    // Read as a long; an absent or unreadable value gives -1.
                    this.checkId = jsonObject.getLong("checkid");
                } else {
                    this.checkId = -1L;
                }
            } catch (JSONException e) {
                this.checkId = -1L;
                e.printStackTrace();
            }
        }
    }


    public Long getCheckId() {
        return checkId;
    }

    public void setCheckId(Long checkId) {
        this.checkId = checkId;
    }


}
