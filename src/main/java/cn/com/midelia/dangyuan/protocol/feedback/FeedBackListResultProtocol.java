/*
 * Wraps a list of feedback entries under the JSON key "feedbackitemprotocols", writing each entry
 * with its own toJson and rebuilding each with its own fromJson. The array starts empty after
 * initialize, and fromJson replaces it as a whole rather than appending to it.
 */
package cn.com.midelia.dangyuan.protocol.feedback;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	查询反馈结果协议
 * @ClassName: FeedBackListResultProtocol
 */
public class FeedBackListResultProtocol extends BaseProtocol {

	private FeedBackItemProtocol[] feedBackItemProtocols;
	
	@Override
	public void initialize() {
		this.feedBackItemProtocols = new FeedBackItemProtocol[]{};
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray array = new JSONArray();
			for (int i = 0;i<feedBackItemProtocols.length;i++) {
				array.put(feedBackItemProtocols[i].toJson());
			}
			json.put("feedbackitemprotocols", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		try {
			if (json.has("feedbackitemprotocols")) {
				JSONArray array = json.getJSONArray("feedbackitemprotocols");
				if (array != null) {
					final int length = array.length();
					// A fresh array sized to the JSON array replaces the old one, so entries from
					// a previous parse are dropped.
					this.feedBackItemProtocols = new FeedBackItemProtocol[length];
					for (int i = 0; i < length; i++) {
						this.feedBackItemProtocols[i] = new FeedBackItemProtocol();
						this.feedBackItemProtocols[i].fromJson(array.getJSONObject(i));
					}
				}
			}else{
				this.feedBackItemProtocols = new FeedBackItemProtocol[]{};
			}
		} catch (JSONException e) {
			// Any failure lands here and discards the whole list, not just the one entry. This
			// includes a single malformed element, such as a number at index 2 where an object is
			// expected.
			this.feedBackItemProtocols = new FeedBackItemProtocol[]{};
			e.printStackTrace();
		}
	}

	public FeedBackItemProtocol[] getFeedBackItemProtocols() {
		return feedBackItemProtocols;
	}

	public void setFeedBackItemProtocols(
			FeedBackItemProtocol[] feedBackItemProtocols) {
		this.feedBackItemProtocols = feedBackItemProtocols;
	}
}
