/*
 * Holds login details (login name, password, IMSI and a numeric login type) and converts them to
 * and from JSON on top of the base protocol's fields. Each key is written and read in its own try
 * block, so one failing field leaves the others intact.
 */
package cn.com.midelia.dangyuan.protocol.login;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProtocol extends BaseProtocol {
	private static final long serialVersionUID = -3526218580892148645L;

	private String loginName;
	private String password;
	private String imsi;
	private int loginType;
	
	
	
	
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void initialize() {
		super.initialize();
		
		loginName = "";
		password = "";
		imsi = "";
		// -1 marks the login type as unset; fromJson uses the same value when "logintype" is
		// absent or cannot be read as an integer.
		loginType = -1;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		// Each put has its own try, so a failure on one key still lets the later keys be written.
		try {
			json.put("loginname", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("imsi", imsi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			json.put("logintype", loginType);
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

			try {
				// Checking has() first makes a missing key fall back to its default without an
				// exception. The catch then handles only a value that cannot be read as the
				// expected type; for example, "logintype":"abc" leaves loginType at -1.
				if(json.has("loginname")){
					loginName = json.getString("loginname");
				}else{
					loginName = "";
				}
			} catch (JSONException e) {
				loginName = "";
				e.printStackTrace();
			}
			
			try {
				if(json.has("password")){
					password = json.getString("password");
				}else{
					password = "";
				}
			} catch (JSONException e) {
				password = "";
				e.printStackTrace();
			}
			
			try {
				if(json.has("imsi")){
					imsi = json.getString("imsi");
				}else{
					imsi = "";
				}
			} catch (JSONException e) {
				imsi = "";
				e.printStackTrace();
			}
			
			try {
				if(json.has("logintype")){
					loginType = json.getInt("logintype");
				}else{
					loginType = -1;
				}
			} catch (JSONException e) {
				loginType = -1;
				e.printStackTrace();
			}
		}
	}
}
