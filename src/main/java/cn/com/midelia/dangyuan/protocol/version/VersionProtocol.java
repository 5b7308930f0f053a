/*
 * A request with no fields of its own: it writes and reads only what BaseProtocol does, and a null
 * object in fromJson resets that base state.
 */
package cn.com.midelia.dangyuan.protocol.version;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONObject;

public class VersionProtocol extends BaseProtocol {

	public VersionProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();
		return obj;
	}

	@Override
	public void fromJson(JSONObject obj) {
		if (obj == null) {
			this.initialize();
		} else {
			super.fromJson(obj);
		}
	}

}
