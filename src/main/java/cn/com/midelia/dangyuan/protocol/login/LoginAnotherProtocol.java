/*
 * Carries an alternate server address, an IP string and a port, through JSON on top of the base
 * protocol's fields. toJson adds "newip" and "newport" to the base output, and fromJson reads the
 * base fields before these two.
 */
package cn.com.midelia.dangyuan.protocol.login;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAnotherProtocol extends BaseProtocol {
	private static final long serialVersionUID = 5196220781122157485L;

	private String newIP;
	private int newPort;


	public int getNewPort() {
		return newPort;
	}

	public void setNewPort(int newPort) {
		this.newPort = newPort;
	}

	public String getNewIP() {
		return newIP;
	}

	public void setNewIP(String newIP) {
		this.newIP = newIP;
	}

	public LoginAnotherProtocol(){
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		// Empty string and zero are also what fromJson falls back to, so a reset and a failed
		// parse look the same.
		newIP = "";
		newPort = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		try {
			json.put("newip", newIP);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json.put("newport", newPort);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
		} else {
			super.fromJson(json);

			// getString throws when the key is absent, so a message without "newip" ends up with
			// "" and a printed stack trace instead of an error.
			try {
				newIP = json.getString("newip");
			} catch (JSONException e) {
				newIP = "";
				e.printStackTrace();
			}
			
			try {
				newPort = json.getInt("newport");
			} catch (JSONException e) {
				newPort = 0;
				e.printStackTrace();
			}
		}
	}
}
