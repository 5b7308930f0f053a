/*
 * Carries the single error code returned after a 会诊 submission, added under "errorid" to
 * BaseProtocol's JSON and read back with -1 for a missing or unreadable value.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家会诊提交结果
 */
public class ExpertConsultationResultProtocol extends BaseProtocol {
	
	// 错误码
	private int errorId;
	
	@Override
	public void initialize() {
		// Base fields are reset first, then the error code is marked unset with -1.
		super.initialize();
		
		this.errorId = -1;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		
		try{
			json.put("errorid", errorId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return json;
	}
	
	@Override
	public void fromJson(JSONObject object) {
		// A null object goes to initialize, so both base fields and errorId are reset.
		if(object == null){
			initialize();
		}else{
			super.fromJson(object);
			
			try{
				if(object.has("errorid")){
					errorId = object.getInt("errorid");
				}else{
					errorId = -1;
				}
			}catch(JSONException e){
				errorId = -1;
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
