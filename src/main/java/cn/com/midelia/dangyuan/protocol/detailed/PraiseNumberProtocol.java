/*
 * Holds the document id and type sent with a 点赞 request and maps them to and from JSON on top of
 * BaseProtocol's own fields. After construction both fields are -1. toJson writes them as
 * "praisenumberid" and "praisenumbertype", and fromJson restores them, using -1 for any absent or
 * unreadable key.
 */
package cn.com.midelia.dangyuan.protocol.detailed;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子点赞请求信息
 *
 */
public class PraiseNumberProtocol extends BaseProtocol {
	// 点赞文档id
	private int praiseNumberId;
	//点赞类型
	private int praiseNumberType; 	
	
	public PraiseNumberProtocol(){
		initialize();
	}
	
	/**
	 * -1 is the unset value for both fields here and in every fallback branch of fromJson.
	 */
	public void initialize(){
		praiseNumberId = -1;
		praiseNumberType = -1;
	}
	public JSONObject toJson(){
		JSONObject json = super.toJson();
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
		return json;
	}
	public void fromJson(JSONObject object){
		// A null input only resets the two fields; super.fromJson is not reached on that path.
		if(object == null){
			initialize();
		}else{
			super.fromJson(object);
			
			// The id and the type are parsed independently, so a non-integer id does not stop the
			// type from being read.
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
}
