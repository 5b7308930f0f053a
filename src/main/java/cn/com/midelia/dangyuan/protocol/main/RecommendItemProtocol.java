/*
 * Wraps one optional video item and one optional news item and converts them to and from JSON
 * under videoitemprotocol and newsitemprotocol. A null item is left out of toJson's output, and
 * fromJson sets an item only when its key holds a JSON object, so a round trip keeps null items
 * null.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendItemProtocol extends BaseProtocol{

	VideoItemProtocol videoItemProtocol;
	NewsItemProtocol newsItemProtocol;
	
	public RecommendItemProtocol(){
		super();
		initialize();
	}
	@Override
	public void initialize() {
		// Both items start as null; callers must check before use.
		videoItemProtocol = null;
		newsItemProtocol = null;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			// Skipping a null item leaves its key absent rather than writing JSON null.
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
		if (null == jsonobject) {
			initialize();
		}else {
			super.fromJson(jsonobject);
			try {
				if (jsonobject.optJSONObject("videoitemprotocol") != null) {
					// Only a JSON object value is read; any other value leaves the item null.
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
				// Same handling as the video item: a missing key, a JSON null or a non-object
				// value leaves the news item null.
				if (jsonobject.optJSONObject("newsitemprotocol") != null) {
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
		// May return null when no news item was set or read.
		return this.newsItemProtocol;
	}
	public void setNewsItemProtocol(NewsItemProtocol newsItemProtocol) {
		this.newsItemProtocol = newsItemProtocol;
	}

}
