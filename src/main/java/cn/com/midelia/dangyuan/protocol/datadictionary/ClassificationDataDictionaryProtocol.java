package cn.com.midelia.dangyuan.protocol.datadictionary;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One classification (category) of a menu: its id, its name and its picture path. "picPath" keeps
 * camel case like the other picture keys.
 */
public class ClassificationDataDictionaryProtocol extends BaseProtocol {

    private static final long serialVersionUID = -5293318274605127715L;

    private int id;
    private String classification;
    private String picPath;

    public ClassificationDataDictionaryProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        id = -1;
        classification = "";
        picPath = "";
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("id", id);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("classification", classification);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("picPath", picPath);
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
                if (json.has("id")) {
                    id = json.getInt("id");
                } else {
                    id = -1;
                }
            } catch (JSONException ex) {
                id = -1;
                ex.printStackTrace();
            }

            try {
                if (json.has("classification")) {
                    classification = json.getString("classification");
                } else {
                    classification = "";
                }
            } catch (JSONException ex) {
                classification = "";
                ex.printStackTrace();
            }

            try {
                if (json.has("picPath")) {
                    picPath = json.getString("picPath");
                } else {
                    picPath = "";
                }
            } catch (JSONException ex) {
                picPath = "";
                ex.printStackTrace();
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getClassification() {
        return classification;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
