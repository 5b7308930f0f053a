/*
 * Describes one news classification by id and name, together with its own list of classification
 * dictionary entries. It converts to and from JSON on top of the base class's fields. It is the
 * element type that the classification result list builds once per JSON element. Each field is
 * written and read in its own try block, with -1, an empty string and a zero-length array as the
 * defaults.
 */
package cn.com.midelia.dangyuan.protocol.news;

import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsClassificationDataItemProtocol extends BaseProtocol {
	/**
	 * Defaults to -1 when unset, missing from the JSON or not readable as an integer.
	 */
	private int newsClassificationId;
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String newsClassificationName;
	
	private ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocols;
	
	public NewsClassificationDataItemProtocol(){
		this.initialize();
	}
	
	@Override
	public void initialize() {
		this.newsClassificationId = -1;
		this.newsClassificationName = "";
		
		this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[0];
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		try {
			jsonObject.put("newsclassificationid", this.newsClassificationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonObject.put("newsclassificationname", this.newsClassificationName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			JSONArray jsonArray = new JSONArray();
			
			for(int index = 0; index < this.classificationDataDictionaryProtocols.length; index++){
				jsonArray.put(this.classificationDataDictionaryProtocols[index].toJson());
			}
			
			jsonObject.put("classificationdatadictionaryprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		if(jsonObject == null){
			this.initialize();
		}
		else{
			// Base class fields are parsed first, from the same object.
			super.fromJson(jsonObject);
			
			try {
				if(jsonObject.has("newsclassificationid")){
					this.newsClassificationId = jsonObject.getInt("newsclassificationid");
				}
				else{
					this.newsClassificationId = -1;
				}
			} catch (JSONException e) {
				this.newsClassificationId = -1;
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("newsclassificationname")){
					this.newsClassificationName = jsonObject.getString("newsclassificationname");
				}
				else{
					this.newsClassificationName = "";
				}
			} catch (JSONException e) {
				this.newsClassificationName = "";
				e.printStackTrace();
			}
			
			try {
				if(jsonObject.has("classificationdatadictionaryprotocols")){
					JSONArray jsonArray = jsonObject.getJSONArray("classificationdatadictionaryprotocols");
					
					if(jsonArray != null){
						this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[jsonArray.length()];
						
						// Each element gets a new entry that parses itself. An element that is not
						// an object makes getJSONObject throw, and the catch below replaces the
						// whole list with a zero-length array. That failure stays inside this
						// method, so a containing result list still keeps this item.
						for(int index = 0; index < jsonArray.length(); index++){
							this.classificationDataDictionaryProtocols[index] = new ClassificationDataDictionaryProtocol();
							
							this.classificationDataDictionaryProtocols[index].fromJson(jsonArray.getJSONObject(index));
						}
					}
				}
				else{
					this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[0];
				}
			} catch (JSONException e) {
				this.classificationDataDictionaryProtocols = new ClassificationDataDictionaryProtocol[0];
				e.printStackTrace();
			}
		}
	}

	public int getNewsClassificationId() {
		return newsClassificationId;
	}

	public void setNewsClassificationId(int newsClassificationId) {
		this.newsClassificationId = newsClassificationId;
	}

	public String getNewsClassificationName() {
		return newsClassificationName;
	}

	public void setNewsClassificationName(String newsClassificationName) {
		this.newsClassificationName = newsClassificationName;
	}

	public ClassificationDataDictionaryProtocol[] getClassificationDataDictionaryProtocols() {
		return classificationDataDictionaryProtocols;
	}

	public void setClassificationDataDictionaryProtocols(
			ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocols) {
		this.classificationDataDictionaryProtocols = classificationDataDictionaryProtocols;
	}

}
