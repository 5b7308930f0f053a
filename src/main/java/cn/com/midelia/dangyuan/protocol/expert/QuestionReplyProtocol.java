/*
 * Carries one reply to a question: the question id, the reply text, the replying expert's id and
 * the account. The constructor calls initialize. toJson adds the four keys to BaseProtocol's
 * object, and fromJson reads them back. A key that is missing or unreadable gives -1 for the ids
 * or the empty string for the text fields.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问回复
 */
public class QuestionReplyProtocol extends BaseProtocol {
	/**
	 * 问题ID
	 */
	private int id;
	/**
	 * 回复内容
	 */
	private String content;
	/**
	 * 专家ID
	 */
	private int expertsId;
	/**
	 * 编写回复的专家的帐号
	 */
	private String account;
	public QuestionReplyProtocol() {
		super();
		initialize();
	}

	/**
	 * Resets only the four fields declared here. -1 marks an unset id.
	 */
	@Override
	public void initialize() {
		id = -1;
		expertsId = -1;
		content = "";
		account = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e4) {
			e4.printStackTrace();
		}
		try {
			json.put("content", content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			json.put("expertsid", expertsId);
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		try {
			json.put("account",account);
		} catch (JSONException e5) {
			e5.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Callers must pass a non-null object, because json.has is called on it directly.
		super.fromJson(json);
		try {
			// Example: {"id":12} gives 12. A missing id, or one that is not a number, leaves -1.
			if(json.has("id")){
				id = json.getInt("id");
			}else{
				id = -1;
			}
		} catch (JSONException e3) {
			id = -1;
			e3.printStackTrace();
		}
		try {
			if(json.has("content")){
				content = json.getString("content");
			}else{
				content = "";
			}
		} catch (JSONException e) {
			content = "";
			e.printStackTrace();
		}
		try {
			// The key here is expertsid, spelled differently from the expertid key in the list
			// request.
			if(json.has("expertsid")){
				expertsId = json.getInt("expertsid");
			}else{
				expertsId = -1;
			}
		} catch (JSONException e) {
			expertsId = -1;
			e.printStackTrace();
		}
		try {
			// A missing account reads as the empty string, the same as initialize.
			if(json.has("account")){
				account = json.getString("account");
			}else{
				account = "";
			}
		} catch (JSONException e1) {
			account = "";
			e1.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getExpertsId() {
		return expertsId;
	}

	public void setExpertsId(int expertsId) {
		this.expertsId = expertsId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

}
