/*
 * Carries the outcome of posting feedback as a single error id under the JSON key "errorid". The
 * id is -1 when the key is absent, when its value is unreadable, or when fromJson gets null. The
 * constructor applies that default at once, so a fresh instance starts at -1 rather than the int
 * default of 0.
 */
package cn.com.midelia.dangyuan.protocol.feedback;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表反馈协议
 * @ClassName: FeedBackResultProtocol
 */
public class FeedBackResultProtocol extends BaseProtocol {

	public FeedBackResultProtocol() {
		super();
		this.initialize();
	}
	
	/**
	 * 错误ID
	 */
	private int errorId;
	
	@Override
	public void initialize() {
		this.errorId = -1;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		
		try {
			json.put("errorid", errorId);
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
			super.fromJson(json);
			
			try {
				if (json.has("errorid")) {
					this.errorId = json.getInt("errorid");
				} else {
					this.errorId = -1;
				}
			} catch (JSONException e) {
				this.errorId = -1;
				e.printStackTrace();
			}
		}
	}

	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}	
}
