/*
 * Represents one countryside entry with an id, a name, remarks, a picture path and a nested list
 * of village items, each round-tripped through a JSONObject on top of BaseProtocol's fields. Each
 * field is written and read in its own try block, so one bad value does not stop the others. On
 * read, a missing key or a value of the wrong type resets only that field to its initialize
 * default. The village list is rebuilt by creating one VillageItemProtocol per array element and
 * delegating to its fromJson. Keys mix lower case with camelCase (picPath, villageItemProtocols),
 * and toJson and fromJson must keep the same spelling.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：乡村协议对象
 */
public class CountrysideItemProtocol extends BaseProtocol {

    /**
     * 乡村id
     */
    private int countrysideId;

    /**
     * 乡村名称
     */
    private String countrysideName;

    /**
     * 乡村备注
     */
    private String countrysideRemarks;

    /**
     * 照片保存路径
     */
    private String picPath;

    /**
     * 自然村列表
     */
    private VillageItemProtocol[] villageItemProtocols;

    /**
     * 构造方法
     */
    public CountrysideItemProtocol() {
        super();
        // Gives every field a non-null default: -1 for the id, empty strings for the text fields
        // and an empty village array.
        initialize();
    }


    @Override
    public void initialize() {
        countrysideId = -1;
        countrysideName = "";
        countrysideRemarks = "";
        picPath = "";
        villageItemProtocols = new VillageItemProtocol[0];
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // These keys are fixed wire names; renaming one here without changing fromJson breaks
            // the round trip.
            jsonObject.put("countrysideid", countrysideId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("countrysidename", countrysideName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("countrysideremarks", countrysideRemarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // This key and the village list key keep camelCase, unlike the lower-case keys above.
            jsonObject.put("picPath", picPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // Each village entry must be non-null, because a NullPointerException is not handled
            // by these JSONException catches.
            for (int i = 0; i < villageItemProtocols.length; i++) {
                jsonArray.put(villageItemProtocols[i].toJson());
            }
            jsonObject.put("villageItemProtocols", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            // A null input resets to defaults and does not call the parent's fromJson.
            initialize();
        } else {
            // The parent's fields are read first, then this class's own keys.
            super.fromJson(jsonObject);
            try {
                if(jsonObject.has("countrysideid")) {
                    // getInt throws JSONException for a value it cannot turn into a number; the
                    // catch below then sets -1.
                    this.countrysideId = jsonObject.getInt("countrysideid");
                } else {
                    this.countrysideId = -1;
                }
            } catch (JSONException e) {
                this.countrysideId = -1;
                e.printStackTrace();
            }
            try {
                if(jsonObject.has("countrysidename")) {
                    // The text fields follow one pattern: a present key is read as a string, and
                    // an absent key or a failed read gives "".
                    this.countrysideName = jsonObject.getString("countrysidename");
                } else {
                    this.countrysideName = "";
                }
            } catch (JSONException e) {
                this.countrysideName = "";
                e.printStackTrace();
            }
            try {
                if(jsonObject.has("countrysideremarks")) {
                    this.countrysideRemarks = jsonObject.getString("countrysideremarks");
                } else {
                    this.countrysideRemarks = "";
                }
            } catch (JSONException e) {
                this.countrysideRemarks = "";
                e.printStackTrace();
            }
            try {
                if(jsonObject.has("picPath")) {
                    this.picPath = jsonObject.getString("picPath");
                } else {
                    this.picPath = "";
                }
            } catch (JSONException e) {
                this.picPath = "";
                e.printStackTrace();
            }
            try {
                if(jsonObject.has("villageItemProtocols")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("villageItemProtocols");
                    if(jsonArray != null) {
                        // The array is sized from the JSON length, so an empty JSON array gives a
                        // zero-length list instead of keeping the old one.
                        this.villageItemProtocols = new VillageItemProtocol[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            this.villageItemProtocols[i] = new VillageItemProtocol();
                            this.villageItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
                        }
                    }
                } else {
                    this.villageItemProtocols = new VillageItemProtocol[0];
                }
            } catch (JSONException e) {
                // A failure partway through, such as an element that is not an object, drops the
                // partial list and leaves an empty one.
                this.villageItemProtocols = new VillageItemProtocol[0];
                e.printStackTrace();
            }
        }
    }

    public int getCountrysideId() {
        return countrysideId;
    }

    public void setCountrysideId(int countrysideId) {
        this.countrysideId = countrysideId;
    }

    public String getCountrysideName() {
        return countrysideName;
    }

    public void setCountrysideName(String countrysideName) {
        this.countrysideName = countrysideName;
    }

    public String getCountrysideRemarks() {
        return countrysideRemarks;
    }

    public void setCountrysideRemarks(String countrysideRemarks) {
        this.countrysideRemarks = countrysideRemarks;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public VillageItemProtocol[] getVillageItemProtocols() {
        return villageItemProtocols;
    }

    public void setVillageItemProtocols(VillageItemProtocol[] villageItemProtocols) {
        this.villageItemProtocols = villageItemProtocols;
    }

}
