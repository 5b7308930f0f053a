/*
 * Holds the matches from a keyword search as two lists, news items and video items, and converts
 * them to and from JSON under "newsitemprotocols" and "videoitemprotocols". Each element is
 * serialised by its own toJson and rebuilt by its own fromJson, and toString returns the resulting
 * JSON text. The two lists are parsed in separate try blocks, so a failure in one leaves the other
 * intact.
 */
package cn.com.midelia.dangyuan.protocol.keywords;

import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询关键字实体数据
 * 
 * @ClassName: SearchKeywordsItemProtocol
 */
public class SearchKeywordsItemProtocol extends BaseProtocol {

	/**
	 * 新闻协议列表
	 */
	private NewsItemProtocol[] newsItemProtocols;
	
	/**
	 * 视频列表
	 */
	private VideoItemProtocol[] videoItemProtocols;
	
	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		try {
			if (json.has("newsitemprotocols")) {
				JSONArray array = json.getJSONArray("newsitemprotocols");
				if (array != null) {
					final int length = array.length();
					// The old array is replaced by a new one sized to the JSON array, giving one
					// slot per element.
					this.newsItemProtocols = new NewsItemProtocol[length];
					for (int i = 0; i < length; i++) {
						this.newsItemProtocols[i] = new NewsItemProtocol();
						// This inner catch keeps one bad element from emptying the list. That slot
						// keeps its freshly constructed item and parsing moves on to the next
						// index, unlike the feedback list, which discards every entry.
						try {
							this.newsItemProtocols[i].fromJson(array.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				this.newsItemProtocols = new NewsItemProtocol[]{};
			}
		} catch (JSONException e) {
			this.newsItemProtocols = new NewsItemProtocol[]{};
			e.printStackTrace();
		}
		
		try {
			if (json.has("videoitemprotocols")) {
				JSONArray array = json.getJSONArray("videoitemprotocols");
				if (array != null) {
					final int length = array.length();
					this.videoItemProtocols = new VideoItemProtocol[length];
					for (int i = 0; i < length; i++) {
						this.videoItemProtocols[i] = new VideoItemProtocol();
						try {
							this.videoItemProtocols[i].fromJson(array.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				this.videoItemProtocols = new VideoItemProtocol[]{};
			}
		} catch (JSONException e) {
			this.videoItemProtocols = new VideoItemProtocol[]{};
			e.printStackTrace();
		}
	}

	@Override
	public void initialize() {
		// Both lists start empty rather than null, which toJson needs because it reads their
		// length without a check.
		this.newsItemProtocols = new NewsItemProtocol[] {};
		this.videoItemProtocols = new VideoItemProtocol[]{}; 
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray array = new JSONArray();
			// An array is written even when the list is empty, so the key is present in the
			// output.
			final int length = this.newsItemProtocols.length;
			for (int i = 0; i < length; i++) {
				array.put(this.newsItemProtocols[i].toJson());
			}
			json.put("newsitemprotocols", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			JSONArray array = new JSONArray();
			final int length = this.videoItemProtocols.length;
			for (int i = 0; i < length; i++) {
				array.put(this.videoItemProtocols[i].toJson());
			}
			json.put("videoitemprotocols", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public NewsItemProtocol[] getNewsItemProtocols() {
		return newsItemProtocols;
	}

	public void setNewsItemProtocols(NewsItemProtocol[] newsItemProtocols) {
		this.newsItemProtocols = newsItemProtocols;
	}

	public VideoItemProtocol[] getVideoItemProtocols() {
		return videoItemProtocols;
	}

	public void setVideoItemProtocols(VideoItemProtocol[] videoItemProtocols) {
		this.videoItemProtocols = videoItemProtocols;
	}

	@Override
	public String toString() {
		return this.toJson().toString();
	}
}
