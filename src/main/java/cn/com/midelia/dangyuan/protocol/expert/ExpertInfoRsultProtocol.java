/*
 * Extends DetailedItemProtocol with a list of ExpertPolicyItemProtocol entries. Each override
 * first lets the parent handle its own state through super, then handles the "policyitemprotocols"
 * array. toJson stores each entry's own toJson output in that array. fromJson rebuilds one fresh
 * entry per array element.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedItemProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家基本信息返回数据
 */
public class ExpertInfoRsultProtocol extends DetailedItemProtocol {
	// 政策法规集合
	private ExpertPolicyItemProtocol[] policyItemProtocols;
	
	@Override
	public void initialize() {
		super.initialize();
		
		// The empty default lets toJson iterate without a null check and matches the fallback in
		// fromJson.
		this.policyItemProtocols = new ExpertPolicyItemProtocol[0];
	}
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
	
		try{
			JSONArray array = new JSONArray();
			for(int i=0;i<policyItemProtocols.length;i++){
				array.put(policyItemProtocols[i].toJson());
			}
			json.put("policyitemprotocols", array);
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
			
			super.fromJson(object);
			
			try{
				// A present key replaces the list with new entries, one per element. If the array
				// or any element cannot be read, the whole list becomes empty and no stack trace
				// is printed.
				if(object.has("policyitemprotocols")){
					JSONArray array = object.getJSONArray("policyitemprotocols");
					if(array!=null){
						policyItemProtocols = new ExpertPolicyItemProtocol[array.length()];
						for(int i=0;i<array.length();i++){
							policyItemProtocols[i] = new ExpertPolicyItemProtocol();
							policyItemProtocols[i].fromJson(array.getJSONObject(i));
						}
					}
				}else{
					policyItemProtocols = new ExpertPolicyItemProtocol[0];
				}
			}catch(JSONException e){
				policyItemProtocols = new ExpertPolicyItemProtocol[0];
			}

		}
	}

	public ExpertPolicyItemProtocol[] getPolicyItemProtocols() {
		return policyItemProtocols;
	}

	public void setPolicyItemProtocols(
			ExpertPolicyItemProtocol[] policyItemProtocols) {
		this.policyItemProtocols = policyItemProtocols;
	}
}
