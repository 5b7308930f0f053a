/*
 * Extends the check-id protocol with the list of RsCityItemProtocol entries the server returns.
 * toJson and fromJson first let RsCityProtocol handle the check id and the base fields, then write
 * or rebuild the list under "cityitemprotocols". Each list element is created fresh and parses its
 * own JSON object. A missing key or any read failure leaves an empty list.
 */
package cn.com.midelia.dangyuan.protocol.city;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：服务器端城市结果查询协议对象
 */
public class RsCityResultProtocol extends RsCityProtocol {

    //region 私有属性
    /**
     * 服务端返回的城市列表
     */
    private RsCityItemProtocol[] cityItemProtocols;
    //endregion

    /**
     * 构造方法
     */
    public RsCityResultProtocol() {
        super();
        // Runs initialize again after the parent constructor, leaving an empty list and a check id
        // of -1.
        initialize();
    }


    /**
     * Resets the parent fields and the city list, to an empty array.
     */
    @Override
    public void initialize() {
        super.initialize();
        cityItemProtocols = new RsCityItemProtocol[0];
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            JSONArray jsonArray = new JSONArray();
            // Each element must be non-null for its toJson call.
            for (int i = 0; i < cityItemProtocols.length; i++) {
                jsonArray.put(cityItemProtocols[i].toJson());
            }
            jsonObject.put("cityitemprotocols", jsonArray);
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
            // The check id and base fields are read before the list.
            super.fromJson(jsonObject);
            try {
                if(jsonObject.has("cityitemprotocols")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("cityitemprotocols");
                    if(jsonArray != null) {
                        // The new array replaces the old one; zero JSON entries give a zero-length
                        // list.
                        this.cityItemProtocols = new RsCityItemProtocol[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            this.cityItemProtocols[i] = new RsCityItemProtocol();
                            this.cityItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
                        }
                    }
                } else {
                    this.cityItemProtocols = new RsCityItemProtocol[0];
                }
            } catch (JSONException e) {
                // A failure partway through discards the elements already parsed.
                this.cityItemProtocols = new RsCityItemProtocol[0];
                e.printStackTrace();
            }
        }
    }


    public RsCityItemProtocol[] getCityItemProtocols() {
        return cityItemProtocols;
    }

    public void setCityItemProtocols(RsCityItemProtocol[] cityItemProtocols) {
        this.cityItemProtocols = cityItemProtocols;
    }

}
