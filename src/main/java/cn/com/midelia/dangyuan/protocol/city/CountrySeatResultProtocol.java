/*
 * Carries a city id and a list of county-seat items, converting both to and from a JSONObject on
 * top of the fields BaseProtocol writes and reads. toJson starts from the parent's object, then
 * adds the id and an array built from each item's own toJson. fromJson mirrors this: it builds a
 * fresh item for each array element and lets that item parse itself. A missing key or a failed
 * read falls back to the defaults initialize sets, -1 and an empty array, so a bad field never
 * leaves a partly filled value.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：县城查询结果协议对象
 */
public class CountrySeatResultProtocol extends BaseProtocol {


    /**
     * 城市主键id
     */
    private int cityId;

    /**
     * 县城列表
     */
    private CountrySeatItemProtocol[] countySeatItemProtocols;


    /**
     * 构造方法
     */
    public CountrySeatResultProtocol() {
        super();
        // Sets the -1 id and the empty list so a new instance can be serialized without null
        // checks.
        initialize();
    }


    @Override
    public void initialize() {
        cityId = -1;
        countySeatItemProtocols = new CountrySeatItemProtocol[0];
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.put("cityid", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // Each element must be non-null, because a NullPointerException from a null entry is
            // not caught by the JSONException handler.
            for (int i = 0; i < countySeatItemProtocols.length; i++) {
                jsonArray.put(countySeatItemProtocols[i].toJson());
            }
            jsonObject.put("countyseatitemprotocols", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            // A null input resets the object instead of keeping stale values, and the parent's
            // fromJson is skipped.
            initialize();
        } else {
            super.fromJson(jsonObject);
            try {
                if(jsonObject.has("cityid")) {
                    this.cityId = jsonObject.getInt("cityid");
                } else {
                    this.cityId = -1;
                }
            } catch (JSONException e) {
                this.cityId = -1;
                e.printStackTrace();
            }
            try {
                if(jsonObject.has("countyseatitemprotocols")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("countyseatitemprotocols");
                    if(jsonArray != null) {
                        // The array is replaced wholesale; a JSON array of three elements yields
                        // three new items, each parsed on its own.
                        this.countySeatItemProtocols = new CountrySeatItemProtocol[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            this.countySeatItemProtocols[i] = new CountrySeatItemProtocol();
                            this.countySeatItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
                        }
                    }
                } else {
                    this.countySeatItemProtocols = new CountrySeatItemProtocol[0];
                }
            } catch (JSONException e) {
                // Any failure, including an element that is not an object partway through the
                // loop, discards the partly built list and leaves an empty one.
                this.countySeatItemProtocols = new CountrySeatItemProtocol[0];
                e.printStackTrace();
            }
        }
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public CountrySeatItemProtocol[] getCountySeatItemProtocols() {
        return countySeatItemProtocols;
    }

    public void setCountySeatItemProtocols(CountrySeatItemProtocol[] countySeatItemProtocols) {
        this.countySeatItemProtocols = countySeatItemProtocols;
    }

}
