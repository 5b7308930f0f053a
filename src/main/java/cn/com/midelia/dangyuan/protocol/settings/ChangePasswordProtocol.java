/*
 * Carries an old and a new password as a request on top of BaseProtocol's fields. toJson adds them
 * under "oldPassword" and "newPassword", and fromJson reads them back, using empty strings when a
 * key is absent or unreadable.
 */
package cn.com.midelia.dangyuan.protocol.settings;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordProtocol extends BaseProtocol {
	private String oldPassword;
	private String newPassword;

	public ChangePasswordProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		this.oldPassword = "";
		this.newPassword = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();
		try {
			// Each put has its own try, so a failure on one key still lets the other be written. A
			// null value set through setOldPassword makes put drop the key instead of writing
			// null.
			obj.put("oldPassword", this.oldPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			obj.put("newPassword", this.newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	@Override
	public void fromJson(JSONObject obj) {
		// A null object resets both passwords and the base state through initialize instead of
		// failing.
		if (obj == null) {
			this.initialize();
		} else {
			super.fromJson(obj);

			try {
				if (obj.has("oldPassword")) {
					this.oldPassword = obj.getString("oldPassword");
				} else {
					this.oldPassword = "";
				}
			} catch (JSONException e) {
				this.oldPassword = "";
				e.printStackTrace();
			}

			try {
				if (obj.has("newPassword")) {
					this.newPassword = obj.getString("newPassword");
				} else {
					this.newPassword = "";
				}
			} catch (JSONException e) {
				this.newPassword = "";
				e.printStackTrace();
			}

		}
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
