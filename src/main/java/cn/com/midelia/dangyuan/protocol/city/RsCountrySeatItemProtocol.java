/*
 * Describes one county seat from the server, with a Long id, a name, remarks, a picture path and a
 * nested list of countryside items, round-tripped through a JSONObject over BaseProtocol's fields.
 * Each field has its own try block in both directions, so a bad value affects only that field.
 * That field then takes its initialize default of -1, "" or an empty array. The countryside list
 * is written by calling each item's toJson, and read by creating a new RsCountrysideItemProtocol
 * for each array element and passing it that element's object. RsCountrySeatResultProtocol holds
 * an array of these and drives their parsing.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：服务端县城协议的结果查询协议对象
 */
public class RsCountrySeatItemProtocol extends BaseProtocol {
    //region 私有属性

    /**
     * 县城id
     */

    private Long countySeatId;
    /**
     * 县城名称
     */
    private String countySeatName;

    /**
     * 县城备注
     */
    private String  countySeatRemarks;

    /**
     *  乡村协议列表
     */

    private RsCountrysideItemProtocol[] countrysideItemProtocols;

    /**
     * 照片保存路径
     */
    private String picPath;
    //endregion


    /**
     * 构造方法
     */
    public RsCountrySeatItemProtocol() {
        super();
        // Fills in defaults so toJson works on a fresh instance without null checks.
        initialize();
    }


    @Override
    public void initialize() {
        countySeatId = -1L;
        countySeatName="";
        countySeatRemarks = "";
        countrysideItemProtocols = new RsCountrysideItemProtocol[0];
        picPath="";
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // The Long id is written as a JSON number under "countyseatid".
            jsonObject.put("countyseatid", countySeatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("countyseatname", countySeatName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("countyseatremarks", countySeatRemarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // Each element must be non-null; a NullPointerException would escape the JSONException
            // catch.
            for (int i = 0; i < countrysideItemProtocols.length; i++) {
                jsonArray.put(countrysideItemProtocols[i].toJson());
            }
            // The nested list key is lower case, while picPath below keeps camelCase; fromJson
            // uses the same spellings.
            jsonObject.put("countrysideitemprotocols", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("picPath", picPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;



    }


    @Override
    public void fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            // A null input resets every field and skips the parent's fromJson.
            initialize();
        } else {
            super.fromJson(jsonObject);
            try {
                if(jsonObject.has("countyseatid")) {
                    // Read as a long; a missing key or a failed read gives -1.
                    this.countySeatId = jsonObject.getLong("countyseatid");
                } else {
                    this.countySeatId = -1L;
                }
            } catch (JSONException e) {
                this.countySeatId = -1L;
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("countyseatname")) {
                    // The name and remarks are read with getString and fall back to "".
                    this.countySeatName = jsonObject.getString("countyseatname");
                } else {
                    this.countySeatName = "";
                }
            } catch (JSONException e) {
                this.countySeatName = "";
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("countyseatremarks")) {
                    this.countySeatRemarks = jsonObject.getString("countyseatremarks");
                } else {
                    this.countySeatRemarks = "";
                }
            } catch (JSONException e) {
                this.countySeatRemarks = "";
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("countrysideitemprotocols")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("countrysideitemprotocols");
                    if(jsonArray != null) {
                        // Sized from the JSON length; two entries, for example, give a two-element
                        // array whose items are each parsed by their own fromJson.
                        this.countrysideItemProtocols = new RsCountrysideItemProtocol[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            this.countrysideItemProtocols[i] = new RsCountrysideItemProtocol();
                            this.countrysideItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
                        }
                    }
                } else {
                    this.countrysideItemProtocols = new RsCountrysideItemProtocol[0];
                }
            } catch (JSONException e) {
                // An element that is not an object, or any other failure partway through the loop,
                // replaces the partial list with an empty one.
                this.countrysideItemProtocols = new RsCountrysideItemProtocol[0];
                e.printStackTrace();
            }

            try {
                if(jsonObject.has("picPath")) {
                    // picPath is read last, whether or not the list was read successfully.
                    this.picPath = jsonObject.getString("picPath");
                } else {
                    this.picPath = "";
                }
            } catch (JSONException e) {
                this.picPath = "";
                e.printStackTrace();
            }
        }
    }



    public String getCountySeatName() {
        return countySeatName;
    }

    public void setCountySeatName(String countySeatName) {
        this.countySeatName = countySeatName;
    }

    public String getCountySeatRemarks() {
        return countySeatRemarks;
    }

    public void setCountySeatRemarks(String countySeatRemarks) {
        this.countySeatRemarks = countySeatRemarks;
    }


    public RsCountrysideItemProtocol[] getCountrysideItemProtocols() {
        return countrysideItemProtocols;
    }

    public void setCountrysideItemProtocols(RsCountrysideItemProtocol[] countrysideItemProtocols) {
        this.countrysideItemProtocols = countrysideItemProtocols;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public Long getCountySeatId() {
        return countySeatId;
    }

    public void setCountySeatId(Long countySeatId) {
        this.countySeatId = countySeatId;
    }

}
