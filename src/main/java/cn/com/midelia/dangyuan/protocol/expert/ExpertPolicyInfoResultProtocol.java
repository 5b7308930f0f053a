/*
 * Extends the detailed item with a read count, an intro text, a sender name and a send date, all
 * moved to and from JSON under lowercase keys. Its fields and keys match ExpertPolicyItemProtocol
 * one for one. The class declares no constructor, so its initialize runs at creation only if the
 * parent constructor calls it. fromJson with a null object calls initialize directly.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertPolicyInfoResultProtocol extends DetailedItemProtocol{

	
	/**
	 * The count is held as a long and read with getLong, so values beyond the int range survive a
	 * round trip.
	 */
	private long readCount;
	
	private String intro;
	
	private String sendName;
	
	private String sendDate;

	

	@Override
	public void initialize() {
		super.initialize();
		readCount = 0;
		intro = "";
		sendName = "";
		sendDate = "";
	}
	

	@Override
	public JSONObject toJson() {
		// The parent's keys are written first, then the four fields, each in its own try block, so
		// one failed put does not stop the rest.
		JSONObject jsonObject = super.toJson();
		
		
		try {
			jsonObject.put("readcount", readCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("intro", intro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("sendname", sendName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("senddate", sendDate);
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
				// If reading this key fails, the error is only printed and readCount keeps its
				// earlier value. For example, 7 from a previous call stays when "readcount" is
				// "abc".
				if (jsonObject.has("readcount")) {
					readCount = jsonObject.getLong("readcount");
				} else {
					readCount = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				// Each string field takes "" for a missing key and also for a failed read, and
				// prints nothing on failure.
				if (jsonObject.has("intro")) {
					intro = jsonObject.getString("intro");
				} else {
					intro = "";
				}
			} catch (JSONException e) {
				intro = "";
			}
			
			try {		
				if (jsonObject.has("sendname")) {
					sendName = jsonObject.getString("sendname");
				} else {
					sendName = "";
				}
			} catch (JSONException e) {
				sendName = "";
			}
			try {
				if (jsonObject.has("senddate")) {
					sendDate = jsonObject.getString("senddate");
				} else {
					sendDate = "";
				}
			} catch (JSONException e) {
				sendDate = "";
			}
			
		}
	}


	public long getReadCount() {
		return readCount;
	}


	public void setReadCount(long readCount) {
		this.readCount = readCount;
	}


	public String getIntro() {
		return intro;
	}


	public void setIntro(String intro) {
		this.intro = intro;
	}


	public String getSendName() {
		return sendName;
	}


	public void setSendName(String sendName) {
		this.sendName = sendName;
	}


	public String getSendDate() {
		return sendDate;
	}


	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}



	
	
}
