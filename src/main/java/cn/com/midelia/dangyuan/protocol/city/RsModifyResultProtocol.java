package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红星站点信息修改返回. status 1 means the change was saved; -1 when unset, missing or unreadable.
 */
public class RsModifyResultProtocol extends BaseProtocol {

    private static final long serialVersionUID = 4218760455920318734L;

    private int status;

    public RsModifyResultProtocol() {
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
