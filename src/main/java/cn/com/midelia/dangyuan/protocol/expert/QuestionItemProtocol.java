/*
 * Question entry with a type name, a type id, a reply count and a date on top of the detailed item
 * fields, moved to and from JSON under lowercase keys. QuestionInfoResultProtocol extends it, so
 * changes to initialize, toJson or fromJson here also change that fuller view. Each field falls
 * back to its initialize value on a missing key or a failed read, so no field keeps a value from
 * an earlier fromJson call.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionItemProtocol extends DetailedItemProtocol {

	private String questionTypeName;
                                                                                
	private int questionReplyNumber;
	
	private String questionDate;
	
	private int questionTypeId;

	/**
	 * initialize can be overridden, so in a subclass this call runs the subclass's version before
	 * the subclass constructor body starts.
	 */
	public QuestionItemProtocol() {
		super();
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		questionTypeName = "";
		questionReplyNumber = 0;
		questionDate = "";
		// -1 is the unset type id. A real id read from "questiontypeid" replaces it, and a failed
		// read restores it.
		questionTypeId = -1;
	}

	@Override
	public JSONObject toJson() {
		// Parent keys come first, then the four question keys, each guarded on its own so one
		// failed put does not skip the rest.
		JSONObject jsonObject = super.toJson();

		try {
			jsonObject.put("questiontypename", questionTypeName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("questionreplynumber", questionReplyNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {		
			jsonObject.put("questiondate", questionDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("questiontypeid", questionTypeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		
		if (null == jsonObject) {
			initialize();
		} else {

			super.fromJson(jsonObject);

			try {
				if (jsonObject.has("questiontypename")) {
					questionTypeName = jsonObject.getString("questiontypename");
				} else {
					questionTypeName = "";
				}
			} catch (JSONException e) {
				questionTypeName = "";
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("questionreplynumber")) {
					// getInt accepts 3 or "3" and gives 3; a non-numeric value throws, and the
					// count returns to 0.
					questionReplyNumber = jsonObject.getInt("questionreplynumber");
				} else {
					questionReplyNumber = 0;
				}
			} catch (JSONException e) {
				questionReplyNumber = 0;
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("questiondate")) {
					// The date is kept as the text received; it is neither parsed nor checked.
					questionDate = jsonObject.getString("questiondate");
				} else {
					questionDate = "";
				}
			} catch (JSONException e) {
				questionDate = "";
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("questiontypeid")) {
					questionTypeId = jsonObject.getInt("questiontypeid");
				} else {
					questionTypeId = -1;
				}
			} catch (JSONException e) {
				questionTypeId = -1;
				e.printStackTrace();
			}
		}
	}

	public String getQuestionTypeName() {
		return questionTypeName;
	}

	public void setQuestionTypeName(String questionTypeName) {
		this.questionTypeName = questionTypeName;
	}

	public int getQuestionReplyNumber() {
		return questionReplyNumber;
	}

	public void setQuestionReplyNumber(int questionReplyNumber) {
		this.questionReplyNumber = questionReplyNumber;
	}

	public String getQuestionDate() {
		return questionDate;
	}

	public void setQuestionDate(String questionDate) {
		this.questionDate = questionDate;
	}

	public int getQuestionTypeId() {
		return questionTypeId;
	}

	public void setQuestionTypeId(int questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

}
