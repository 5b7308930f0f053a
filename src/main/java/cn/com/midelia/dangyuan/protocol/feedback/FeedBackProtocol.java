/*
 * Carries a feedback submission (the user id, the feedback text and a menu id) as JSON under the
 * keys "userid", "feedbackcontent" and "menuid". The constructor calls initialize, so a new
 * instance already holds the defaults. fromJson given null falls back to the same defaults instead
 * of failing.
 */
package cn.com.midelia.dangyuan.protocol.feedback;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈协议
 * @ClassName: FeedBackProtocol
 */
public class FeedBackProtocol extends BaseProtocol {

	public FeedBackProtocol() { 
		super();
		// Runs after super(), so on return the fields hold the defaults below, whatever the base
		// constructor did.
		this.initialize();
	}
	
	/**
	 * 用户id
	 */
	private int userId; 
	
	/**
	 * 反馈内容
	 */
	private String feedBackContent;
	
	/**
	 * 菜单ID
	 */
	private int menuId;
	
	@Override
	public void initialize() {
		// -1 stands for no user or menu given; the content starts empty, not null.
		this.userId = -1;
		this.menuId = -1;
		this.feedBackContent = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		
		try {
			json.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("feedbackcontent", feedBackContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("menuid", menuId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			this.initialize();
		}else{
			// A missing key resets its field to the default rather than keeping a value set
			// earlier, so fromJson fully replaces the state. For example, {"userid":7} gives
			// userId 7, menuId -1 and empty content.
			super.fromJson(json);
			
			try {
				if (json.has("userid")) {
					this.userId = json.getInt("userid");
				} else {
					this.userId = -1;
				}
			} catch (JSONException e) {
				this.userId = -1;
				e.printStackTrace();
			}

			try {
				if (json.has("feedbackcontent")) {
					this.feedBackContent = json.getString("feedbackcontent");
				} else {
					this.feedBackContent = "";
				}
			} catch (JSONException e) {
				this.feedBackContent = "";
				e.printStackTrace();
			}
			
			try {
				if (json.has("menuid")) {
					this.menuId = json.getInt("menuid");
				} else {
					this.menuId = -1;
				}
			} catch (JSONException e) {
				this.menuId = -1;
				e.printStackTrace();
			}
			
		}
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFeedBackContent() {
		return feedBackContent;
	}

	public void setFeedBackContent(String feedBackContent) {
		this.feedBackContent = feedBackContent;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
}
