/*
 * Response to the city list request: it extends the request type, so it also carries checkid, and
 * adds an array of CityItemProtocol under cityitemprotocols. toJson() appends each item's own JSON
 * to that array, and fromJson() builds a fresh CityItemProtocol for each element read.
 */
package cn.com.midelia.dangyuan.protocol.city;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “获取城市列表”协议响应
 */
public class CityResultProtocol extends CityProtocol {
    private CityItemProtocol[] cityItemProtocols;

    /**
     * CityProtocol's constructor already calls initialize(), which dispatches to this override, so
     * the array is set to empty twice while an instance is built.
     */
    public CityResultProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        cityItemProtocols = new CityItemProtocol[] {};
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            JSONArray array = new JSONArray();
            // An empty list is still written as an empty JSON array, so the key is present even
            // with no items.
            for (int i = 0; i < cityItemProtocols.length; i++) {
                array.put(cityItemProtocols[i].toJson());
            }
            json.put("cityitemprotocols", array);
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
                if (json.has("cityitemprotocols")) {
                    JSONArray array = json.getJSONArray("cityitemprotocols");
                    if (array != null) {
                        // Items go into a new array; if any element is not a JSON object the catch
                        // replaces the whole array with an empty one, so a three-element list
                        // whose third element is a string yields zero items, not two.
                        cityItemProtocols = new CityItemProtocol[array.length()];
                        for(int i=0;i<array.length();i++){
                        	cityItemProtocols[i] = new CityItemProtocol();
                        	cityItemProtocols[i].fromJson(array.getJSONObject(i));
                        }
                    }
                } else {
                    cityItemProtocols = new CityItemProtocol[] {};
                }
            } catch (JSONException ex) {
                cityItemProtocols = new CityItemProtocol[] {};
                ex.printStackTrace();
            }
        }
    }

    public CityItemProtocol[] getCityItemProtocols() {
        return cityItemProtocols;
    }

    public void setCityItemProtocols(CityItemProtocol[] cityItemProtocols) {
        this.cityItemProtocols = cityItemProtocols;
    }
}
