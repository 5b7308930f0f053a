package cn.com.midelia.protocol;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every protocol body. Results travel to screens as Serializable Intent extras, so every
 * subclass is Serializable through this class. Subclasses add their keys to the object toJson
 * returns and read them after calling fromJson.
 */
public class BaseProtocol implements Serializable {

    private static final long serialVersionUID = 3468915203187428261L;

    /**
     * Data version sent by the server under "version"; 0 when unset, missing or unreadable.
     */
    private int version;

    public BaseProtocol() {
        initialize();
    }

    public void initialize() {
        version = 0;
    }

    /**
     * Returns a new object each time, holding only the base keys.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("version", version);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    /**
     * Null input resets only the base fields; subclass fields are left to the subclass.
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            version = 0;
        } else {
            try {
                if (json.has("version")) {
                    version = json.getInt("version");
                } else {
                    version = 0;
                }
            } catch (JSONException ex) {
                version = 0;
                ex.printStackTrace();
            }
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
