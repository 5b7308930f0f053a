/*
 * A reply carrying a list of video items beyond DetailedResultProtocol's fields. Each
 * VideoItemProtocol becomes one object in the "videoitemprotocols" array, and fromJson creates a
 * new item for every entry.
 */
package cn.com.midelia.dangyuan.protocol.video;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoResultProtocol extends DetailedResultProtocol {
	private VideoItemProtocol[] videoItemProtocols;

	public VideoResultProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		// Only the item array is reset. No super.initialize() call is made, so a null object in
		// fromJson leaves the inherited fields as they were.
		this.videoItemProtocols = new VideoItemProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();
		try {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < this.videoItemProtocols.length; i++) {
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
				// With no key, the list becomes empty. With a key but a bad entry, the catch also
				// empties it, so a reply with 3 entries of which one is a number yields 0 items,
				// not 2.
				if (obj.has("videoitemprotocols")) {
					JSONArray arr = obj.getJSONArray("videoitemprotocols");
					if (arr != null) {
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
