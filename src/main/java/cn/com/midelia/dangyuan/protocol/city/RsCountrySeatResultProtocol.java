/*
 * Pairs a Long city id with the list of county seats returned for it, converting both to and from
 * a JSONObject over BaseProtocol's fields. toJson writes the id and an array produced by each
 * RsCountrySeatItemProtocol's toJson. fromJson reads the id with getLong and rebuilds the list by
 * creating one item per array element, each of which in turn parses its own countryside list. A
 * missing key or a read failure sets the id to -1 or the list to an empty array, the same values
 * initialize sets.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：服务器端县城查询结果协议对象
 */
public class RsCountrySeatResultProtocol extends BaseProtocol {

    //region 私有属性
    /**
     * 城市主键id
     */

    private Long cityId;

    /**
     * 县城列表
     */
    private RsCountrySeatItemProtocol[] countySeatItemProtocols;

    //endregion

    /**
     * 构造方法
     */

    public RsCountrySeatResultProtocol() {
        super();
        // The defaults make a fresh instance serialize as id -1 with an empty list.
        initialize();
    }

    @Override
    public void initialize() {
        cityId = -1L;
        countySeatItemProtocols = new RsCountrySeatItemProtocol[0];
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // Uses the same "cityid" key as RsCountrySeatProtocol.
            jsonObject.put("cityid", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < countySeatItemProtocols.length; i++) {
                // Each entry must be non-null for its toJson call.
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
            // A null input resets the fields, and the parent's fromJson is not called.
            initialize();
        } else {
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
            try {
                if(jsonObject.has("countyseatitemprotocols")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("countyseatitemprotocols");
                    if(jsonArray != null) {
                        // A JSON array of three seats, for example, yields three new items; any
                        // earlier array is dropped.
                        this.countySeatItemProtocols = new RsCountrySeatItemProtocol[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            this.countySeatItemProtocols[i] = new RsCountrySeatItemProtocol();
                            this.countySeatItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
                        }
                    }
                } else {
                    this.countySeatItemProtocols = new RsCountrySeatItemProtocol[0];
                }
            } catch (JSONException e) {
                // A parse failure at any element drops the partly filled list.
                this.countySeatItemProtocols = new RsCountrySeatItemProtocol[0];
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

    public RsCountrySeatItemProtocol[] getCountySeatItemProtocols() {
        return countySeatItemProtocols;
    }

    public void setCountySeatItemProtocols(RsCountrySeatItemProtocol[] countySeatItemProtocols) {
        this.countySeatItemProtocols = countySeatItemProtocols;
    }


}
