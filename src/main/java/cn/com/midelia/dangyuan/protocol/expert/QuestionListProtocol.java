/*
 * Builds the request for a list of questions by adding filters on top of what MenuDetailedProtocol
 * writes and reads: a question type, two place ids, keywords, two flags and an expert id. The
 * constructor calls initialize, so every filter starts unset: -1 for the type and ids, empty
 * keywords, and both flags false. toJson takes the parent's object and puts each field under its
 * own lowercase key. Each put has its own try, so one failure does not stop the rest. fromJson
 * does the reverse, and any key that is absent or unreadable falls back to the same value
 * initialize uses.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取提问列表
 * 
 */
public class QuestionListProtocol extends MenuDetailedProtocol {
	/**
	 * 提问类型
	 */
	private int questionType;
	/**
	 * Sent and read under the key countryseatid, and -1 when unset.
	 */
	private int countrySeatId;
	/**
	 * 村编码ID
	 */
	private int countrysideId;
	/**
	 * 关键字
	 */
	private String keywords;
	/**
	 * 是否获取自己提交的提问的答复列表
	 */
	private boolean isSelf;
	/**
	 * 是否获取专家提交的提问的答复列表
	 */
	private boolean isExperts;
	/**
	 * 专家编码ID
	 */
	private int expertId;
	public QuestionListProtocol() {
		super();
		initialize();
	}

	/**
	 * Resets only the fields declared in this class. The values here are also the fallbacks used
	 * in fromJson, so a change to a default must be made in both places.
	 */
	@Override
	public void initialize() {
		questionType = -1;
		countrySeatId = -1;
		countrysideId = -1;
		isSelf = false;
		keywords = "";
		isExperts = false;
		expertId = -1;
	}

	@Override
	public JSONObject toJson() {
		// Parent fields are written first. JSONObject.put replaces an existing key, so a key below
		// that matched one of the parent's keys would overwrite it.
		JSONObject json = super.toJson();
		try {
			json.put("questiontype", questionType);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			json.put("countryseatid", countrySeatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("countrysideid", countrysideId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			json.put("keywords", keywords);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("isself",isSelf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("isexperts",isExperts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("expertid",expertId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// A null object resets this class's fields and skips the parent's fromJson, so inherited
		// values stay as they were.
		if(json == null){
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			// Example: {"questiontype":3} gives 3. A missing key, or a value that is not a number
			// such as "abc", gives -1.
			if (json.has("questiontype")) {
				questionType = json.getInt("questiontype");
			} else {
				questionType = -1;
			}
		} catch (JSONException e2) {
			questionType = -1;
			e2.printStackTrace();
		}
		try {
			if(json.has("countryseatid")){
				countrySeatId = json.getInt("countryseatid");
			}else{
				countrySeatId = -1;
			}
		} catch (JSONException e) {
			countrySeatId = -1;
			e.printStackTrace();
		}
		try {
			if(json.has("countrysideid")){
				countrysideId = json.getInt("countrysideid");
			}else{
				countrysideId = -1;
			}
		} catch (JSONException e) {
			countrysideId = -1;
			e.printStackTrace();
		}
		try {
			// A missing or unreadable keywords value gives the empty string, the same default as
			// initialize.
			if(json.has("keywords")){
				keywords = json.getString("keywords");
			}else{
				keywords = "";
			}
		} catch (JSONException e) {
			keywords = "";
			e.printStackTrace();
		}
		try {
			// isself and isexperts are read independently, and each defaults to false, so an empty
			// object leaves both off.
			if(json.has("isself")){
				isSelf = json.getBoolean("isself");
			}else{
				isSelf = false;
			}
		} catch (JSONException e) {
			isSelf = false;
			e.printStackTrace();
		}
		try {
			if(json.has("isexperts")){
				isExperts = json.getBoolean("isexperts");
			}else{
				isExperts = false;
			}
		} catch (JSONException e) {
			isExperts = false;
			e.printStackTrace();
		}
		// A missing or non-numeric expertid gives -1, matching initialize.
		try {
			if(json.has("expertid")){
				expertId = json.getInt("expertid");
			}else{
				expertId = -1;
			}
		} catch (JSONException e) {
			expertId = -1;
		}
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getCountrySeatId() {
		return countrySeatId;
	}

	public void setCountrySeatId(int countrySeatId) {
		this.countrySeatId = countrySeatId;
	}

	public int getCountrysideId() {
		return countrysideId;
	}

	public void setCountrysideId(int countrysideId) {
		this.countrysideId = countrysideId;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public boolean isExperts() {
		return isExperts;
	}

	public void setExperts(boolean isExperts) {
		this.isExperts = isExperts;
	}

	public int getExpertId() {
		return expertId;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

}
