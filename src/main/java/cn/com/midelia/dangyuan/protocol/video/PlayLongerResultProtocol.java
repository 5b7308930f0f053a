/*
 * A reply holding one boolean flag under "operation", written after BaseProtocol's fields and read
 * back in fromJson, with false as the fallback.
 */
package cn.com.midelia.dangyuan.protocol.video;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayLongerResultProtocol extends BaseProtocol {
    private boolean operation;


    public PlayLongerResultProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        operation = false;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();

        try {
            obj.put("operation", operation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public void fromJson(JSONObject obj) {
        // Null input resets operation to false and returns at once. initialize here touches only
        // operation, so the base fields keep their values.
        if (obj == null) {
            this.initialize();
            return;
        }
        super.fromJson(obj);

        try {
            if (obj.has("operation")) {
                // getBoolean accepts true/false or the strings "true"/"false" in any case.
                // Anything else, such as 1, throws, and the flag falls back to false.
                this.operation = obj.getBoolean("operation");
            } else {
                this.operation = false;
            }
        } catch (JSONException e) {
            this.operation = false;
            e.printStackTrace();
        }

    }

    public boolean getOperation() {
        return operation;
    }

    public void setOperation(boolean operation) {
        this.operation = operation;
    }

}
