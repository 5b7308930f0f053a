/*
 * Holds one feedback entry (an id, the submitter's name, the text, an address, a reply, its date
 * and who replied) and converts it to and from a flat JSON object. toJson starts from whatever the
 * base class writes and adds seven keys. fromJson reads the same seven lowercase keys back, so the
 * two methods round-trip. Each field is read and written in its own try block, so one bad value is
 * logged and skipped without stopping the others.
 */
package cn.com.midelia.dangyuan.protocol.feedback;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈数据
 * @ClassName: FeedBackItemProtocol
 */
public class FeedBackItemProtocol extends BaseProtocol {

	/**
	 * 数据ID
	 */
	private int id;
	
	/**
	 * 用户名称
	 */
	private String userName;
	
	/**
	 * 反馈内容
	 */
	private String content;
	
	/**
	 * 反馈地址
	 */
	private String address;
	
	/**
	 * 反馈回复
	 */
	private String reply;
	
	/**
	 * 反馈日期
	 */
	private String createDate;
	
	/**
	 * 回复人
	 */
	private String replyUserName;
	
	@Override
	public void initialize() {
		// Reset values: -1 marks an id that has not been set, and every text field starts empty
		// rather than null. fromJson falls back to these same defaults.
		this.id = -1;
		this.userName = "";
		this.content = "";
		this.address = "";
		this.reply = "";
		this.createDate = "";
		this.replyUserName = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		// Keys are all lowercase (userName goes out as "username"), and fromJson must use the
		// identical spelling or the value is lost on a round trip.
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("username", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("reply", reply);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("createdate", createDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("replyusername", replyUserName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// The base class reads its own keys first. json must not be null, since the has checks
		// below dereference it without a check.
		super.fromJson(json);
		try {
			// A missing key and a value that getInt cannot read as a number both give -1, so
			// callers cannot tell an absent id from a malformed one. For example, {"id":"x"}
			// throws, is caught here, and leaves id at -1.
			if (json.has("id")) {
				this.id = json.getInt("id");
			}else{
				this.id = -1;
			}
		} catch (JSONException e) {
			this.id = -1;
			e.printStackTrace();
		}
		
		try {
			if (json.has("username")) {
				this.userName = json.getString("username");
			}else{
				this.userName = "";
			}
		} catch (JSONException e) {
			this.userName = "";
			e.printStackTrace();
		}
		
		try {
			if (json.has("content")) {
				this.content = json.getString("content");
			}else{
				this.content = "";
			}
		} catch (JSONException e) {
			this.content = "";
			e.printStackTrace();
		}
		
		try {
			if (json.has("address")) {
				this.address = json.getString("address");
			}else{
				this.address = "";
			}
		} catch (JSONException e) {
			this.address = "";
			e.printStackTrace();
		}
		
		try {
			if (json.has("reply")) {
				this.reply = json.getString("reply");
			}else{
				this.reply = "";
			}
		} catch (JSONException e) {
			this.reply = "";
			e.printStackTrace();
		}
		
		try {
			if (json.has("createdate")) {
				this.createDate = json.getString("createdate");
			}else{
				this.createDate = "";
			}
		} catch (JSONException e) {
			this.createDate = "";
			e.printStackTrace();
		}
		
		try {
			if (json.has("replyusername")) {
				this.replyUserName = json.getString("replyusername");
			}else{
				this.replyUserName = "";
			}
		} catch (JSONException e) {
			this.replyUserName = "";
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
}
