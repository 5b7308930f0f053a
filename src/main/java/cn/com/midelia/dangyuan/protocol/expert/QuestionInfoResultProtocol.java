/*
 * Full view of a question: the question item fields plus picture strings, a list of replies, a
 * data type and an audio record address. Because it extends QuestionItemProtocol, toJson and
 * fromJson handle the question fields through the parent first, then this class's four extra keys.
 * Replies are ReplyItemProtocol objects that serialize themselves, while pictures are plain
 * strings copied one at a time. Each key is read in its own try block. On a missing key or a
 * failed read, a field takes its initialize value: empty arrays, data type 1 and an empty address.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInfoResultProtocol extends QuestionItemProtocol {

	private String[] questionPictures;

	private ReplyItemProtocol[] questionReplyItemProtocols;

	private int dataType;

	private String audioRecordUrl;

	/**
	 * The parent constructor already calls initialize, and that call dispatches to this override.
	 * The defaults are therefore set twice, and both runs give the same values.
	 */
	public QuestionInfoResultProtocol() {
		super();
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		questionPictures = new String[0];
		questionReplyItemProtocols = new ReplyItemProtocol[0];
		// 1 is the starting data type; fromJson also uses it when "datatype" is missing or not an
		// integer.
		dataType = 1;
		audioRecordUrl = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();

		try {
			JSONArray jsonArray = new JSONArray();
			// Pictures are written as raw strings in array order, not as nested objects.
			for (int i = 0; i < questionPictures.length; i++) {
				jsonArray.put(questionPictures[i]);
			}
			jsonObject.put("questionpictures", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < questionReplyItemProtocols.length; i++) {
				jsonArray.put(questionReplyItemProtocols[i].toJson());
			}
			jsonObject.put("questionreplyitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("datatype", dataType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("audiorecordurl", audioRecordUrl);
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
				if (jsonObject.has("questionpictures")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("questionpictures");
					if (null != jsonArray) {
						// The old array is replaced only when the key is present. It is sized to
						// the JSON length, so index i in the JSON array maps to index i here.
						questionPictures = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							questionPictures[i] = new String();
							questionPictures[i] = jsonArray.getString(i);
						}
					}
				} else {
					questionPictures = new String[0];
				}
			} catch (JSONException e) {
				questionPictures = new String[0];
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("questionreplyitemprotocols")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("questionreplyitemprotocols");
					if (null != jsonArray) {
						questionReplyItemProtocols = new ReplyItemProtocol[jsonArray
								.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each reply gets a fresh ReplyItemProtocol that reads its own keys.
							// If any element is not an object, getJSONObject throws, and the catch
							// drops every reply, including those already read.
							questionReplyItemProtocols[i] = new ReplyItemProtocol();
							questionReplyItemProtocols[i].fromJson(jsonArray
									.getJSONObject(i));
						}
					}
				} else {
					questionReplyItemProtocols = new ReplyItemProtocol[0];
				}
			} catch (JSONException e) {
				questionReplyItemProtocols = new ReplyItemProtocol[0];
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("datatype")) {
					// getInt converts a numeric string such as "2" to 2; a value like "audio"
					// throws, and dataType returns to 1.
					dataType = jsonObject.getInt("datatype");
				} else {
					dataType = 1;
				}
			} catch (JSONException e) {
				dataType = 1;
			}
			
			try {
				// Both fallbacks give "", so after fromJson with a non-null object the address is
				// never null.
				if (jsonObject.has("audiorecordurl")) {
					audioRecordUrl = jsonObject.getString("audiorecordurl");
				} else {
					audioRecordUrl = "";
				}
			} catch (JSONException e) {
				audioRecordUrl = "";
			}

		}
	}

	public String[] getQuestionPictures() {
		return questionPictures;
	}

	public void setQuestionPictures(String[] questionPictures) {
		this.questionPictures = questionPictures;
	}

	public ReplyItemProtocol[] getQuestionReplyItemProtocols() {
		return questionReplyItemProtocols;
	}

	public void setQuestionReplyItemProtocols(
			ReplyItemProtocol[] questionReplyItemProtocols) {
		this.questionReplyItemProtocols = questionReplyItemProtocols;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getAudioRecordUrl() {
		return audioRecordUrl;
	}

	public void setAudioRecordUrl(String audioRecordUrl) {
		this.audioRecordUrl = audioRecordUrl;
	}

}
