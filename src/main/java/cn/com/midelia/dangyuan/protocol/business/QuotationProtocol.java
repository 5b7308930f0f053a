/*
 * Adds no fields of its own: JSON reading and writing pass straight to MenuDetailedProtocol, and a
 * null input to fromJson calls the empty initialize.
 */
package cn.com.midelia.dangyuan.protocol.business;

import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import org.json.JSONObject;


public class QuotationProtocol extends MenuDetailedProtocol {

	private static final long serialVersionUID = 8908515422417036091L;

	@Override
	public void initialize() {}
	
	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();		
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject parent) {
		if (parent == null) {
			initialize();
		} else {
			super.fromJson(parent);
		}
	}
}
