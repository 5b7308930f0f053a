/*
 * A reply giving a version number and a download address. toJson writes them under "versionnumber"
 * and "downloadurl" after BaseProtocol's fields, and fromJson reads them back, using 0 and "" when
 * a key is missing or unreadable.
 */
package cn.com.midelia.dangyuan.protocol.version;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResultProtocol extends BaseProtocol {
	private int versionNumber;
	private String downLoadUrl;

	public VersionResultProtocol() {
		initialize();
	}
	
	@Override
	public void initialize() {
		// Only this class's two fields are reset here. No super.initialize() call is made, so a
		// null object passed to fromJson leaves the base fields as they were.
		versionNumber=0;
		downLoadUrl="";
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject obj=super.toJson();
		try {
			obj.put("versionnumber", this.versionNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			obj.put("downloadurl", this.downLoadUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public void fromJson(JSONObject obj) {
		if(obj==null){
			this.initialize();
		}else{
			super.fromJson(obj);
			
			try {
				if(obj.has("versionnumber")){
					// getInt also accepts a numeric string, so "versionnumber":"12" reads as 12.
					this.versionNumber=obj.getInt("versionnumber");
				}else{
					this.versionNumber=0;
				}
			} catch (JSONException e) {
				this.versionNumber=0;
				e.printStackTrace();
			}
			try {
				if(obj.has("downloadurl")){
					this.downLoadUrl=obj.getString("downloadurl");
				}else{
					this.downLoadUrl="";
				}
			} catch (JSONException e) {
				this.downLoadUrl="";
				e.printStackTrace();
			}
			
		}
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

}
