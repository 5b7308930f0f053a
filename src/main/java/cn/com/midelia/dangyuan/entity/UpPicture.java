package cn.com.midelia.dangyuan.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a file upload. result is itself JSON text; on success it holds the stored file's "url".
 */
public class UpPicture {

    private boolean success;
    private String result;

    public UpPicture() {
        success = false;
        result = "";
    }

    /**
     * A missing or unreadable key leaves the failure defaults (false and "").
     */
    public void fromJson(JSONObject json) {
        try {
            if (json.has("success")) {
                success = json.getBoolean("success");
            } else {
                success = false;
            }
        } catch (JSONException ex) {
            success = false;
            ex.printStackTrace();
        }

        try {
            if (json.has("result")) {
                result = json.getString("result");
            } else {
                result = "";
            }
        } catch (JSONException ex) {
            result = "";
            ex.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
