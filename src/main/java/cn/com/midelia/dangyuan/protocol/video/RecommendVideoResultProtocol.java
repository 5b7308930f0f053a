/*
 * A reply carrying a list of video items beyond what DetailedResultProtocol holds. toJson turns
 * each VideoItemProtocol into an object inside the "videoitemprotocols" array, and fromJson builds
 * a fresh VideoItemProtocol for each array entry. An absent key or any parse failure leaves an
 * empty array.
 */
package cn.com.midelia.dangyuan.protocol.video;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendVideoResultProtocol extends DetailedResultProtocol {
    private VideoItemProtocol[] videoItemProtocols;

    public RecommendVideoResultProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        this.videoItemProtocols = new VideoItemProtocol[0];
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < this.videoItemProtocols.length; i++) {
                // Each element must be non-null, since its toJson is called directly. If put
                // fails, the object is returned without the array key.
                arr.put(this.videoItemProtocols[i].toJson());
            }
            obj.put("videoitemprotocols", arr);
        } catch (JSONException e) {
            e.printStackTrace();
            return obj;
        }

        return obj;
    }

    @Override
    public void fromJson(JSONObject obj) {
        if (obj == null) {
            this.initialize();
        } else {
            super.fromJson(obj);
            try {
                if (obj.has("videoitemprotocols")) {
                    JSONArray arr = obj.getJSONArray("videoitemprotocols");
                    if (arr != null) {
                        // The array is replaced at its full length before the items are parsed. If
                        // entry 2 of 3 is not an object, getJSONObject throws and the catch swaps
                        // in an empty array, so no partial list is kept.
                        this.videoItemProtocols = new VideoItemProtocol[arr
                                .length()];
                        for (int i = 0; i < arr.length(); i++) {
                            this.videoItemProtocols[i] = new VideoItemProtocol();
                            this.videoItemProtocols[i].fromJson(arr
                                    .getJSONObject(i));
                        }
                    }
                } else {
                    this.videoItemProtocols = new VideoItemProtocol[0];
                }
            } catch (JSONException e) {
                this.videoItemProtocols = new VideoItemProtocol[0];
                e.printStackTrace();
            }

        }
    }

    public VideoItemProtocol[] getVideoItemProtocols() {
        return videoItemProtocols;
    }

    public void setVideoItemProtocols(VideoItemProtocol[] videoItemProtocols) {
        this.videoItemProtocols = videoItemProtocols;
    }

}
