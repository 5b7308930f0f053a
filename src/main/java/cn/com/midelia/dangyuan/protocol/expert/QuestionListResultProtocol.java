/*
 * Holds the answer to a question-list request: DetailedResultProtocol's fields plus an isself flag
 * and an array of QuestionItemProtocol entries. fromJson reads the flag, then makes one
 * QuestionItemProtocol per element of questionitemprotocols and lets each entry parse its own
 * object. toJson walks the array the other way and nests each entry's JSON. initialize, run by the
 * constructor, leaves a zero-length array rather than null.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取的提问列表结果
 * 
 */
public class QuestionListResultProtocol extends DetailedResultProtocol {
	/**
	 * 是否是自己发布的提问答复结果
	 */
	private boolean isSelf;
	/**
	 * Index i here comes from element i of the JSON array questionitemprotocols.
	 */
	private QuestionItemProtocol[] questionItemProtocols;

	public QuestionListResultProtocol() {
		super();
		initialize();
	}

	@Override
	public void fromJson(JSONObject json) {
		if(json == null){
			initialize();
			return;
		}
		super.fromJson(json);
		try {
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
			if (json.has("questionitemprotocols")) {
				JSONArray array = json.getJSONArray("questionitemprotocols");
				if (array != null) {
					// Sized to the JSON array, so three elements give a length-3 array filled in
					// order.
					questionItemProtocols = new QuestionItemProtocol[array
							.length()];
					for (int i = 0; i < array.length(); i++) {
						// Each entry is a new object, so nothing from an earlier parse is reused.
						questionItemProtocols[i] = new QuestionItemProtocol();
						questionItemProtocols[i]
								.fromJson(array.getJSONObject(i));
					}
				}
			} else {
				questionItemProtocols = new QuestionItemProtocol[0];
			}
		} catch (JSONException e1) {
			// If any element cannot be read, for example one that is not an object, the entries
			// read so far are dropped and the array becomes empty.
			questionItemProtocols = new QuestionItemProtocol[0];
			e1.printStackTrace();
		}
	}

	@Override
	public void initialize() {
		// The parent is reset first, then the two fields declared here.
		super.initialize();
		isSelf = false;
		questionItemProtocols = new QuestionItemProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("isself", isSelf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			JSONArray array = new JSONArray();
			// Entries are written in array order, so a round trip through fromJson keeps their
			// positions.
			for (int i = 0; i < questionItemProtocols.length; i++) {
				array.put(questionItemProtocols[i].toJson());
			}
			json.put("questionitemprotocols", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public QuestionItemProtocol[] getQuestionItemProtocols() {
		return questionItemProtocols;
	}

	public void setQuestionItemProtocols(
			QuestionItemProtocol[] questionItemProtocols) {
		this.questionItemProtocols = questionItemProtocols;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

}
