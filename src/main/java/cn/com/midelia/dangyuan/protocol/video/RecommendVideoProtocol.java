package cn.com.midelia.dangyuan.protocol.video;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求推荐视频列表. orderType selects the ordering (1 = most played) and type the video menu. Both
 * are -1 when unset, missing or unreadable. The reply is a video list.
 */
public class RecommendVideoProtocol extends BaseProtocol {

    private static final long serialVersionUID = 2059874365590061148L;

    private int orderType;
    private int type;

    public RecommendVideoProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        orderType = -1;
        type = -1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("ordertype", orderType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("type", type);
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
                if (json.has("ordertype")) {
                    orderType = json.getInt("ordertype");
                } else {
                    orderType = -1;
                }
            } catch (JSONException ex) {
                orderType = -1;
                ex.printStackTrace();
            }

            try {
                if (json.has("type")) {
                    type = json.getInt("type");
                } else {
                    type = -1;
                }
            } catch (JSONException ex) {
                type = -1;
                ex.printStackTrace();
            }
        }
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
