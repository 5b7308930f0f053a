/*
 * Holds the result of posting a reply: a success flag plus a nested QuestionInfoResultProtocol.
 * toJson puts the nested object's own JSON under inforesultprotocol. fromJson makes a new info
 * object and lets it parse that nested object. The constructor runs initialize, so a new instance
 * has success false and a non-null, empty info object.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问回复结果
 * 
 */
public class QuestionReplyResultProtocol extends BaseProtocol {
	/**
	 * 执行结果是否成功
	 */
	private boolean success;
	/**
	 * 结果
	 */
	private QuestionInfoResultProtocol infoResultProtocol;

	public QuestionReplyResultProtocol() {
		super();
		initialize();
	}

	@Override
	public void initialize() {
		success = false;
		// A fresh instance rather than null, so toJson can call infoResultProtocol.toJson() on a
		// new object.
		infoResultProtocol = new QuestionInfoResultProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("success", success);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			json.put("inforesultprotocol",infoResultProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Needs a non-null object, since json.has is called without a null check.
		super.fromJson(json);
		try {
			// A missing success key reads as false, so the result counts as failed.
			if (json.has("success")) {
				success = json.getBoolean("success");
			} else {
				success = false;
			}
		} catch (JSONException e1) {
			success = false;
			e1.printStackTrace();
		}
		try {
			if (json.has("inforesultprotocol")) {
				// If the value is not an object, getJSONObject throws and the catch puts in an
				// empty info object, the same outcome as a missing key.
				JSONObject object = json.getJSONObject("inforesultprotocol");
				if (object != null) {
					infoResultProtocol = new QuestionInfoResultProtocol();
					infoResultProtocol.fromJson(object);
				}
			} else {
				infoResultProtocol = new QuestionInfoResultProtocol();
			}
		} catch (JSONException e) {
			infoResultProtocol = new QuestionInfoResultProtocol();
			e.printStackTrace();
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public QuestionInfoResultProtocol getInfoResultProtocol() {
		return infoResultProtocol;
	}

	public void setInfoResultProtocol(
			QuestionInfoResultProtocol infoResultProtocol) {
		this.infoResultProtocol = infoResultProtocol;
	}

}
