/*
 * Request for the city list, carrying one number, checkId, under the key checkid on top of the
 * base JSON. For a plain CityProtocol the constructor calls initialize(), which sets checkId to
 * -1, and fromJson() reads the key back with the same -1 fallback when it is missing or
 * unreadable; a null object also resets it to -1.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “获取城市列表”协议
 */
public class CityProtocol extends BaseProtocol {
    private int checkId;

    public CityProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        // Only checkId is reset by this override.
        checkId = -1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("checkid", checkId);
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
                if (json.has("checkid")) {
                    checkId = json.getInt("checkid");
                } else {
                    checkId = -1;
                }
            } catch (JSONException ex) {
                checkId = -1;
                ex.printStackTrace();
            }
        }
    }

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }
}
