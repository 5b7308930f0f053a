package cn.com.midelia.dangyuan.protocol.push;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除推送. type is the list the ids come from (-1 unread, 1 read); ids go out in array order
 * under "ids". The reply is the refreshed push list.
 */
public class PushDeleteProtocol extends BaseProtocol {

    private static final long serialVersionUID = -4637720118054982135L;

    private int type;
    private Integer[] ids;

    public PushDeleteProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        type = -1;
        ids = new Integer[0];
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("type", type);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                jsonArray.put(ids[i]);
            }
            json.put("ids", jsonArray);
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
                if (json.has("type")) {
                    type = json.getInt("type");
                } else {
                    type = -1;
                }
            } catch (JSONException ex) {
                type = -1;
                ex.printStackTrace();
            }

            try {
                if (json.has("ids")) {
                    JSONArray jsonArray = json.getJSONArray("ids");
                    ids = new Integer[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ids[i] = jsonArray.getInt(i);
                    }
                } else {
                    ids = new Integer[0];
                }
            } catch (JSONException ex) {
                ids = new Integer[0];
                ex.printStackTrace();
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIds(Integer[] ids) {
        this.ids = ids;
    }
}
