/*
 * Models a consultation submitted to an expert: a type, a title, text content, picture addresses,
 * a date, a voice address, a message data type, and the expert's id and name. Every field maps to
 * one lowercase JSON key appended to BaseProtocol's object. The picture list is the only field
 * sent as a JSON array, one string per picture. fromJson falls back to the initialize defaults for
 * each absent or unreadable key, so an object always holds a full set of values after parsing.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys are consultype, consultitle, consulcontent, consulpictures, consuldate, voiceurl, datatype,
 * expertsid and expertsname, and toJson and fromJson must keep them identical.
 */
public class ExpertConsultationProtocol extends BaseProtocol {
	// 提问类型
	private int consulType; 
	// 提问标题
	private String consulTitle; 
	// 提问内容
	private String consulContent; 
	// 提问的图片地址
	private String[] consulPictures;  
	// 提交日期
	private String consulDate; 
	// 提问的语音
	private String voiceUrl; 
	// 提问消息类型
	private int dataType; 
	// 专家Id
	private int expertsId;
	// 专家姓名
	private String expertsName;
	
	public ExpertConsultationProtocol(){
		initialize();
	}
	
	@Override
	public void initialize() {
		// After this call, every string is "" and the picture list is an empty array, so no getter
		// returns null until a setter stores one. dataType is the only field whose default is 1
		// rather than -1.
		super.initialize();
		
		this.consulType = -1;
		this.consulTitle = "";
		this.consulContent = "";
		this.consulPictures = new String[0];
		this.consulDate = "";
		this.voiceUrl = "";
		this.dataType = 1;
		this.expertsId = -1;
		this.expertsName = "";
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		
		// Fields are appended in declaration order, each guarded separately so one failed put does
		// not stop the rest.
		try{
			json.put("consultype", consulType);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("consultitle", consulTitle);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("consulcontent", consulContent);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Pictures keep their order, and an empty list writes [] rather than omitting the key.
		try{
			JSONArray array = new JSONArray();
			for(int i=0;i<consulPictures.length;i++){
				array.put(consulPictures[i]);
			}
			json.put("consulpictures", array);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("consuldate", consulDate);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("voiceurl", voiceUrl);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("datatype", dataType);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("expertsid", expertsId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		try{
			json.put("expertsname", expertsName);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return json;
	}
	
	@Override
	public void fromJson(JSONObject object) {
		if(object == null){
			initialize();
		}else{
			// The parent is parsed first. The null branch above calls this class's initialize,
			// which also resets base fields through super.initialize.
			super.fromJson(object);
			
			try{
				if(object.has("consultype")){
					consulType = object.getInt("consultype");
				}else{
					consulType = -1;
				}
			}catch(JSONException e){
				consulType = -1;
				e.printStackTrace();
			}
			
			try{
				if(object.has("consultitle")){
					consulTitle = object.getString("consultitle");
				}else{
					consulTitle = "";
				}
			}catch(JSONException e){
				consulTitle = "";
				e.printStackTrace();
			}
			
			try{
				if(object.has("consulcontent")){
					consulContent = object.getString("consulcontent");
				}else{
					consulContent = "";
				}
			}catch(JSONException e){
				consulContent = "";
				e.printStackTrace();
			}
			
			// A present key replaces the whole list; for example, two strings in the JSON array
			// give a length-2 array. If any element read throws, the list falls back to empty and
			// drops the elements already read.
			try{
				if(object.has("consulpictures")){
					JSONArray array = object.getJSONArray("consulpictures");
					if(array!=null){
						consulPictures = new String[array.length()];
						for(int i=0;i<array.length();i++){
							consulPictures[i] = new String();
							consulPictures[i] = array.getString(i);
						}
					}
				}else{
					consulPictures = new String[0];
				}
			}catch(JSONException e){
				consulPictures = new String[0];
				e.printStackTrace();
			}
			
			try{
				if(object.has("consuldate")){
					consulDate = object.getString("consuldate");
				}else{
					consulDate = "";
				}
			}catch(JSONException e){
				consulDate = "";
				e.printStackTrace();
			}
			
			// For voiceurl and datatype, a failed read quietly resets the field without printing a
			// stack trace, unlike the other keys.
			try{
				if(object.has("voiceurl")){
					voiceUrl = object.getString("voiceurl");
				}else{
					voiceUrl = "";
				}
			}catch(JSONException e){
				voiceUrl = "";
			}
			
			// The fallback is 1, matching initialize, so a missing datatype and a fresh object
			// agree.
			try{
				if(object.has("datatype")){
					dataType = object.getInt("datatype");
				}else{
					dataType = 1;
				}
			}catch(JSONException e){
				dataType = 1;
			}
			
			try{
				if(object.has("expertsid")){
					expertsId = object.getInt("expertsid");
				}else{
					expertsId = -1;
				}
			}catch(JSONException e){
				expertsId = -1;
				e.printStackTrace();
			}
			
			try{
				if(object.has("expertsname")){
					expertsName = object.getString("expertsname");
				}else{
					expertsName = "";
				}
			}catch(JSONException e){
				expertsName = "";
				e.printStackTrace();
			}
		}
	}

	public int getConsulType() {
		return consulType;
	}

	public void setConsulType(int consulType) {
		this.consulType = consulType;
	}

	public String getConsulTitle() {
		return consulTitle;
	}

	public void setConsulTitle(String consulTitle) {
		this.consulTitle = consulTitle;
	}

	public String getConsulContent() {
		return consulContent;
	}

	public void setConsulContent(String consulContent) {
		this.consulContent = consulContent;
	}

	public String[] getConsulPictures() {
		return consulPictures;
	}

	public void setConsulPictures(String[] consulPictures) {
		this.consulPictures = consulPictures;
	}

	public String getConsulDate() {
		return consulDate;
	}

	public void setConsulDate(String consulDate) {
		this.consulDate = consulDate;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getExpertsId() {
		return expertsId;
	}

	public void setExpertsId(int expertsId) {
		this.expertsId = expertsId;
	}

	public String getExpertsName() {
		return expertsName;
	}

	public void setExpertsName(String expertsName) {
		this.expertsName = expertsName;
	}
}
