package cn.com.midelia.dangyuan.protocol.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A carousel item that links to a page: the scroll item fields plus the link under "url".
 */
public class RecommendLinkItemProtocol extends RecommendScrollItemProtocol {

    private static final long serialVersionUID = 6112403878251934637L;

    private String url;

    public RecommendLinkItemProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        url = "";
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("url", url);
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
                if (json.has("url")) {
                    url = json.getString("url");
                } else {
                    url = "";
                }
            } catch (JSONException ex) {
                url = "";
                ex.printStackTrace();
            }
        }
    }

    public String getUrl() {
        return url;
    }
}
