/*
 * Extends MenuDetailedProtocol with a scroll flag, a scroll count and news and video counts,
 * written under showscroll, scrollcount, newscount and videoscount after the parent's own keys.
 * initialize and toJson call the parent version first and then handle these four fields. fromJson
 * does the same for non-null input, so parent state is reset, written and read along with them.
 */
package cn.com.midelia.dangyuan.protocol.main;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendProtocol extends MenuDetailedProtocol {

	private boolean showScroll;
	private int scrollCount;	
	private int newsCount;	
	private int videosCount;

	public RecommendProtocol() {
		super();
	}
	@Override
	public void initialize() {
		super.initialize();
		showScroll = false;
		scrollCount = 0;

		// The news and video counts default to 10, while the scroll count defaults to 0 with
		// scrolling off.
		newsCount = 10;

		videosCount = 10;
	}

	

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("showscroll", showScroll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("scrollcount", scrollCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		try {
			jsonObject.put("newscount", newsCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		try {
			jsonObject.put("videoscount", videosCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonobject) {
		if (jsonobject==null) {
			// Null input goes through initialize, which also resets the parent's fields.
			initialize();
		}else {
			super.fromJson(jsonobject);
			try {
				if (jsonobject.has("showscroll")) {
					showScroll = jsonobject.getBoolean("showscroll");
				}else {
					showScroll = false;
				}					
			} catch (JSONException e) {
				showScroll = false;
				e.printStackTrace();
			}
			try {
				if (jsonobject.has("scrollcount")) {
					scrollCount = jsonobject.getInt("scrollcount");
				}else {
					scrollCount = 0;
				}
			} catch (JSONException e) {
				scrollCount = 0;
				e.printStackTrace();
			}
		
			try {
				if (jsonobject.has("newscount")) {
					// A missing or non-integer newscount gives 10, not 0, matching the initialize
					// default.
					newsCount = jsonobject.getInt("newscount");
				}else {
					newsCount = 10;
				}
			} catch (JSONException e) {
				newsCount = 10;
				e.printStackTrace();
			}
		
			try {
				if (jsonobject.has("videoscount")) {			
					// The same fallback of 10 applies to videoscount.
					videosCount = jsonobject.getInt("videoscount");
				}else {
					videosCount = 10;
				}	
			} catch (JSONException e) {
				videosCount = 10;
				e.printStackTrace();
			}			
		}
	}
	
	public boolean isShowScroll() {
		return showScroll;
	}

	public void setShowScroll(boolean showScroll) {
		this.showScroll = showScroll;
	}

	public int getScrollCount() {
		return scrollCount;
	}

	/**
	 * Setters take any int, including zero or negatives, without checking.
	 */
	public void setScrollCount(int scrollCount) {
		this.scrollCount = scrollCount;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}

	public int getVideosCount() {
		return videosCount;
	}

	public void setVideosCount(int videosCount) {
		this.videosCount = videosCount;
	}

}
