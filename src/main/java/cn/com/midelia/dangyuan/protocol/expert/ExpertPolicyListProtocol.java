/*
 * Request message that adds nothing to the menu detailed protocol. Its methods pass straight to
 * the parent, except that a null object is handled by calling initialize.
 */
package cn.com.midelia.dangyuan.protocol.expert;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONObject;

public class ExpertPolicyListProtocol extends MenuDetailedProtocol {

	@Override
	public void initialize() {
		super.initialize();	
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();
		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {

		if (null == jsonObject) {
			initialize();
		} else {
			super.fromJson(jsonObject);

		}
	}

	
	
}
