/*
 * Carries a result error code on top of whatever the base protocol serialises, stored in JSON
 * under "errorid". The value -1 means no code, both after initialize and when the key is absent or
 * unreadable.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessReleaseResultProtocol extends BaseProtocol {

	private int errorId;
	
	public BusinessReleaseResultProtocol(){
		initialize();
	}
	
	@Override
	public void initialize(){
		super.initialize();
		// The base fields are reset first, then the code goes back to -1, so a new or cleared
		// object reports no error code.
		this.errorId = -1;
	}
	
	@Override
	public JSONObject toJson(){
		JSONObject jsonObject = super.toJson();
		try {
			jsonObject.put("errorid", this.errorId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject parent){
		if (parent == null) {
			initialize();
		} else {
			super.fromJson(parent);
			try {
				if (parent.has("errorid")) {
					this.errorId = parent.getInt("errorid");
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
