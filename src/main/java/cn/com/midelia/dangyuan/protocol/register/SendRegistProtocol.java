package cn.com.midelia.dangyuan.protocol.register;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a verification code to the mobile number, written under "mobile" like
 * ConfigRegistProtocol. The number starts as "" rather than null.
 */
public class SendRegistProtocol extends BaseProtocol {

    private static final long serialVersionUID = 7301962984413579256L;

    private String mobile;

    public SendRegistProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        mobile = "";
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("mobile", mobile);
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
                if (json.has("mobile")) {
                    mobile = json.getString("mobile");
                } else {
                    mobile = "";
                }
            } catch (JSONException ex) {
                mobile = "";
                ex.printStackTrace();
            }
        }
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
