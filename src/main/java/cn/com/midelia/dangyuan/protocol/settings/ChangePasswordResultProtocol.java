package cn.com.midelia.dangyuan.protocol.settings;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码返回. status 1 changed, 2 failed, 3 old password wrong; -1 when unset, missing or unreadable.
 */
public class ChangePasswordResultProtocol extends BaseProtocol {

    private static final long serialVersionUID = -7761032514128804493L;

    private int status;

    public ChangePasswordResultProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        status = -1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("status", status);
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
                if (json.has("status")) {
                    status = json.getInt("status");
                } else {
                    status = -1;
                }
            } catch (JSONException ex) {
                status = -1;
                ex.printStackTrace();
            }
        }
    }

    public int getStatus() {
        return status;
    }
}
