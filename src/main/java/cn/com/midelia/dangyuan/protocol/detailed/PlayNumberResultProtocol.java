/*
 * Carries the outcome of a 点踩 operation: the document id and type, an error code and a total
 * count, layered onto the JSONObject from BaseProtocol. toJson and fromJson use the same four
 * lowercase keys, so values written by one read back unchanged through the other. Id, type and
 * error code fall back to -1 when unset, missing or unreadable. The count falls back to 0 instead,
 * so a missing total reads as zero rather than a negative number.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点踩结果
 *
 */
public class PlayNumberResultProtocol extends BaseProtocol {
	// 点踩文档id
	private int playNumberId;
	// 点踩类型
	private int playNumberType; 
	// 错误码
	private int errorId; 
	// 点踩总数
	private int playNumberCount; 
	
	public PlayNumberResultProtocol(){
		initialize();
	}
	
	public void initialize(){
		playNumberId = -1;
		playNumberType = -1;
		errorId = -1;
		// The count defaults to 0 rather than -1, the same value fromJson uses when
		// "playnumbercount" is absent or not an int.
		playNumberCount = 0;
	}
	public JSONObject toJson(){
		JSONObject json = super.toJson();
		// Each put sits in its own try, so a failure on one key still lets the later keys be
		// written.
		try{
			json.put("playnumberid", playNumberId);
		}catch(JSONException e){
			e.printStackTrace();
		}

		try{
			json.put("playnumbertype", playNumberType);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("errorid", errorId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("playnumbercount", playNumberCount);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	public void fromJson(JSONObject object){
		if(object == null){
			initialize();
		}else{
			// Base fields are read first, then the four fields of this class in order.
			super.fromJson(object);
			
			// A failure on one key resets only that field. For example, "errorid":"abc" leaves
			// errorId at -1 while the count is still parsed.
			try{
				if(object.has("playnumberid")){
					playNumberId = object.getInt("playnumberid");
				}else{
					playNumberId = -1;
				}
			}catch(JSONException e){
				playNumberId = -1;
				e.printStackTrace();
			}
			
			try{
				if(object.has("playnumbertype")){
					playNumberType = object.getInt("playnumbertype");
				}else{
					playNumberType = -1;
				}
			}catch(JSONException e){
				playNumberType = -1;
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
			
			try{
				if(object.has("playnumbercount")){
					playNumberCount = object.getInt("playnumbercount");
				}else{
					playNumberCount = 0;
				}
			}catch(JSONException e){
				playNumberCount = 0;
				e.printStackTrace();
			}
		}
	}

	public int getPlayNumberId() {
		return playNumberId;
	}

	public void setPlayNumberId(int playNumberId) {
		this.playNumberId = playNumberId;
	}

	public int getPlayNumberType() {
		return playNumberType;
	}

	public void setPlayNumberType(int playNumberType) {
		this.playNumberType = playNumberType;
	}

	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}
	
	public int getPlayNumberCount() {
		return playNumberCount;
	}

	public void setPlayNumberCount(int playNumberCount) {
		this.playNumberCount = playNumberCount;
	}
}
