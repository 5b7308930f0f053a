package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries an optional video item and an optional news item; either may be null.
 */
public class RecommendItemProtocol extends BaseProtocol{

	VideoItemProtocol videoItemProtocol;
	NewsItemProtocol newsItemProtocol;
	
	public RecommendItemProtocol(){
		super();
		initialize();
	}
	@Override
	public void initialize() {
		videoItemProtocol = null;
		newsItemProtocol = null;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			// Null items are left out of the JSON rather than written as null, so reading the
			// output back leaves them null.
			if (videoItemProtocol != null) {
				jsonObject.put("videoitemprotocol", videoItemProtocol.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (newsItemProtocol != null) {
				jsonObject.put("newsitemprotocol", newsItemProtocol.toJson());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonobject) {
		// Null input clears both items.
		if (null == jsonobject) {
			initialize();
		}else {
			super.fromJson(jsonobject);
			try {
				if (jsonobject.has("videoitemprotocol")) {
					// The cast throws ClassCastException if the value is not a JSON object. That
					// is not a JSONException, so it is not caught here and leaves fromJson.
					JSONObject jsonReporter = (JSONObject) jsonobject.get("videoitemprotocol");
					videoItemProtocol = new VideoItemProtocol();
					videoItemProtocol.fromJson(jsonReporter);
				}else {
					videoItemProtocol = null;

				}
			} catch (JSONException e) {
				videoItemProtocol = null;
				e.printStackTrace();
			}
			try {
				if (jsonobject.has("newsitemprotocol")) {
					JSONObject jsonReporter = (JSONObject) jsonobject.get("newsitemprotocol");
					newsItemProtocol = new NewsItemProtocol();
					newsItemProtocol.fromJson(jsonReporter);

				}else {
					newsItemProtocol = null;

				}
			} catch (JSONException e) {
				newsItemProtocol = null;
				e.printStackTrace();
			}
		}
	}

	//VideoItemProtocol
	public VideoItemProtocol getVideoItemProtocol() {
		return this.videoItemProtocol;
	}
	public void setVideoItemProtocol(VideoItemProtocol videoItemProtocol) {
		this.videoItemProtocol = videoItemProtocol;
	}
	//NewsItemProtocol
	public NewsItemProtocol getNewsItemProtocol() {
		return this.newsItemProtocol;
	}
	public void setNewsItemProtocol(NewsItemProtocol newsItemProtocol) {
		this.newsItemProtocol = newsItemProtocol;
	}

}
