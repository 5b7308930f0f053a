/*
 * Holds the document id and type sent with a 点踩 request, and converts them to and from the
 * JSONObject that BaseProtocol builds. The constructor calls initialize, so both fields start at
 * -1. toJson adds them under "playnumberid" and "playnumbertype", and fromJson reads the same keys
 * back.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子点踩信息
 *
 */
public class PlayNumberProtocol extends BaseProtocol {
	// 点踩文档id
	private int playNumberId;
	// 点踩类型
	private int playNumberType; 
	
	public PlayNumberProtocol(){
		initialize();
	}
	
	/**
	 * -1 marks an unset id or type, and fromJson uses the same value for a missing or unreadable
	 * key.
	 */
	public void initialize(){
		playNumberId = -1;
		playNumberType = -1;
	}
	public JSONObject toJson(){
		JSONObject json = super.toJson();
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
		return json;
	}
	public void fromJson(JSONObject object){
		// A null object resets both fields rather than throwing, and BaseProtocol.fromJson is then
		// skipped.
		if(object == null){
			initialize();
		}else{
			super.fromJson(object);
			
			// Each key is read in its own try, so a bad "playnumberid" such as "x" resets only the
			// id to -1 and the type is still read.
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
}
