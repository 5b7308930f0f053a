/*
 * Carries the outcome of a 点赞 operation: the echoed document id and type, an error code and the
 * running total, appended to BaseProtocol's JSON. The keys are "praisenumberid",
 * "praisenumbertype", "errorid" and "praisenumbercount", shared by toJson and fromJson. Id, type
 * and error code use -1 as their unset value. The count uses 0, both at construction and when the
 * key is missing or not an int.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子点赞结果
 *
 */
public class PraiseNumberResultProtocol extends BaseProtocol {
	// 点赞文档id
	private int praiseNumberId;
	// 点赞类型
	private int praiseNumberType; 
	// 错误码
	private int errorId; 
	// 点赞总数
	private int praiseNumberCount; 
	
	public PraiseNumberResultProtocol(){
		initialize();
	}
	
	public void initialize(){
		praiseNumberId = -1;
		praiseNumberType = -1;
		errorId = -1;
		// Unlike the other fields, the count starts at 0, and fromJson falls back to the same 0.
		praiseNumberCount = 0;
	}
	public JSONObject toJson(){
		JSONObject json = super.toJson();
		// Separate try blocks keep one failed put from skipping the remaining keys.
		try{
			json.put("praisenumberid", praiseNumberId);
		}catch(JSONException e){
			e.printStackTrace();
		}

		try{
			json.put("praisenumbertype", praiseNumberType);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("errorid", errorId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("praisenumbercount", praiseNumberCount);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	public void fromJson(JSONObject object){
		if(object == null){
			initialize();
		}else{
			// The parent's fields are filled first, then each of the four keys is handled on its
			// own.
			super.fromJson(object);
			
			try{
				if(object.has("praisenumberid")){
					praiseNumberId = object.getInt("praisenumberid");
				}else{
					praiseNumberId = -1;
				}
			}catch(JSONException e){
				praiseNumberId = -1;
				e.printStackTrace();
			}
			
			try{
				if(object.has("praisenumbertype")){
					praiseNumberType = object.getInt("praisenumbertype");
				}else{
					praiseNumberType = -1;
				}
			}catch(JSONException e){
				praiseNumberType = -1;
				e.printStackTrace();
			}
			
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
			
			// A total such as "praisenumbercount":"many" cannot be read as an int, so it becomes 0
			// and not -1.
			try{
				if(object.has("praisenumbercount")){
					praiseNumberCount = object.getInt("praisenumbercount");
				}else{
					praiseNumberCount = 0;
				}
			}catch(JSONException e){
				praiseNumberCount = 0;
				e.printStackTrace();
			}
		}
	}

	public int getPraiseNumberId() {
		return praiseNumberId;
	}

	public void setPraiseNumberId(int praiseNumberId) {
		this.praiseNumberId = praiseNumberId;
	}

	public int getPraiseNumberType() {
		return praiseNumberType;
	}

	public void setPraiseNumberType(int praiseNumberType) {
		this.praiseNumberType = praiseNumberType;
	}

	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}
	
	public int getPraiseNumberCount() {
		return praiseNumberCount;
	}

	public void setPraiseNumberCount(int praiseNumberCount) {
		this.praiseNumberCount = praiseNumberCount;
	}
}
