/*
 * Holds one detailed item, an id plus name, icon, content and remarks strings, and maps it to and
 * from JSON under the lowercase keys detailedid, detailedname, detailedicon, detailedcontent and
 * detailedremarks. toJson starts from the base class's object and adds each key in its own try
 * block. fromJson fills each field, falling back to -1 or an empty string when the key is missing
 * or cannot be read. A null argument resets every field through initialize.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedItemProtocol extends BaseProtocol {

	/**
	 * Running initialize in the constructor means the strings start out empty rather than null, so
	 * toJson can write them right away.
	 */
	public DetailedItemProtocol() {
		initialize();
	}
	
	private int detailedId;
	
	private String detailedName;
	
	private String detailedIcon;
	
	private String detailedContent;
	
	private String detailedRemarks;
	
	public int getDetailedId() {
		return detailedId;
	}
	public void setDetailedId(int detailedId) {
		this.detailedId = detailedId;
	}
	
	public String getDetailedName() {
		return detailedName;
	}
	public void setDetailedName(String detailedName) {
		this.detailedName = detailedName;
	}
	
	public String getDetailedIcon() {
		return detailedIcon;
	}
	public void setDetailedIcon(String detailedIcon) {
		this.detailedIcon = detailedIcon;
	}
	
	public String getDetailedContent() {
		return detailedContent;
	}
	public void setDetailedContent(String detailedContent) {
		this.detailedContent = detailedContent;
	}
	
	public String getDetailedRemarks() {
		return detailedRemarks;
	}
	public void setDetailedRemarks(String detailedRemarks) {
		this.detailedRemarks = detailedRemarks;
	}

	@Override
	public void initialize() {
		// These defaults are the same ones fromJson uses, so a fresh instance and one read from an
		// empty JSON object hold equal values in their own fields.
		this.detailedId = -1;
		this.detailedName = "";
		this.detailedIcon = "";
		this.detailedContent = "";
		this.detailedRemarks = "";
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("detailedid", detailedId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("detailedname", detailedName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("detailedicon", detailedIcon);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("detailedcontent", detailedContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject.put("detailedremarks", detailedRemarks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null){
			initialize();
		} else {
			// The base class reads its part first. Each field below is then set on its own, so a
			// bad detailedid does not stop detailedname from being read.
			super.fromJson(jsonObject);
			
			try {
				if (jsonObject.has("detailedid")) {
					detailedId = jsonObject.getInt("detailedid");
				} else {
					detailedId = -1;
				}
			} catch (JSONException e) {
				detailedId = -1;
				e.printStackTrace();
			}
			try {
				if (jsonObject.has("detailedname")) {
					detailedName = jsonObject.getString("detailedname");
				} else {
					detailedName = "";
				}
			} catch (JSONException e) {
				detailedName = "";
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("detailedicon")) {
					detailedIcon = jsonObject.getString("detailedicon");
				} else {
					detailedIcon = "";
				}
			} catch (JSONException e) {
				detailedIcon = "";
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("detailedcontent")) {
					detailedContent = jsonObject.getString("detailedcontent");
				} else {
					detailedContent = "";
				}
			} catch (JSONException e) {
				detailedContent = "";
				e.printStackTrace();
			}

			try {
				if (jsonObject.has("detailedremarks")) {
					detailedRemarks = jsonObject.getString("detailedremarks");
				} else {
					detailedRemarks = "";
				}
			} catch (JSONException e) {
				detailedRemarks = "";
				e.printStackTrace();
			}
		}
	}
}
