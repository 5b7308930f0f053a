/*
 * Holds one reply entry: its id, the replying expert's name, the reply text and the reply date.
 * The date is kept as a plain string and is never parsed. The constructor runs initialize, which
 * resets the parent before these fields. toJson adds four keys to the parent's object. fromJson
 * reads those keys back, using -1 or the empty string as fallbacks, and a null object resets
 * everything through initialize.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复条目
 * 
 */
public class ReplyItemProtocol extends BaseProtocol {
	/**
	 * 回复ID
	 */
	private int replyId;
	/**
	 * 回复专家名字
	 */
	private String replyName;
	/**
	 * 回复内容
	 */
	private String replyContent;
	/**
	 * 回复时间
	 */
	private String replyDate;
	public ReplyItemProtocol() {
		super();
		initialize();
	}

	@Override
	public void initialize() {
		// The parent is reset first, so a null passed to fromJson also clears inherited fields.
		super.initialize();
		replyId = -1;
		replyName = "";
		replyContent = "";
		replyDate = "";
	}

	@Override
	public JSONObject toJson() {
		// Parent keys come first, and then the four reply keys are added to the same object.
		JSONObject json = super.toJson();
		try {
			json.put("replyid", replyId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			json.put("replyname", replyName);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			json.put("replycontent", replyContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("replydate", replyDate);
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Without this check, json.has below would be called on null. initialize gives the same
		// state as a new instance.
		if(json == null){
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			// Example: {"replyid":7} gives 7. A missing key, or text such as "x", gives -1.
			if (json.has("replyid")) {
				replyId = json.getInt("replyid");
			} else {
				replyId = -1;
			}
		} catch (JSONException e1) {
			replyId = -1;
			e1.printStackTrace();
		}
		try {
			// The name and content use the same rule: a missing or unreadable value becomes the
			// empty string.
			if (json.has("replyname")) {
				replyName = json.getString("replyname");
			} else {
				replyName = "";
			}
		} catch (JSONException e1) {
			replyName = "";
			e1.printStackTrace();
		}
		try {
			if (json.has("replycontent")) {
				replyContent = json.getString("replycontent");
			} else {
				replyContent = "";
			}
		} catch (JSONException e) {
			replyContent = "";
			e.printStackTrace();
		}
		try {
			// The date is copied as given, and no format is checked, so any string, including an
			// empty one, is accepted.
			if (json.has("replydate")) {
				replyDate = json.getString("replydate");
			} else {
				replyDate = "";
			}
		} catch (JSONException e) {
			replyDate = "";
			e.printStackTrace();
		}
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}
}
