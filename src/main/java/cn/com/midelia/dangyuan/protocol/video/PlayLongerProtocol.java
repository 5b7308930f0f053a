package cn.com.midelia.dangyuan.protocol.video;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * 增加播放时长. No fields of its own are known, so the body is only what BaseProtocol writes and
 * reads; the reply is PlayLongerResultProtocol.
 */
public class PlayLongerProtocol extends BaseProtocol {

    private static final long serialVersionUID = 8824139050271655410L;

    public PlayLongerProtocol() {
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public JSONObject toJson() {
        return super.toJson();
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            initialize();
        } else {
            super.fromJson(json);
        }
    }
}
