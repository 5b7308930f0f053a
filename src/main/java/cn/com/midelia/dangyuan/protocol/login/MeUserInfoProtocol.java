/*
 * Holds a user's id, name, address and list of enterprise entries, and converts them to and from a
 * JSONObject under the keys userid, username, useraddress and businessenterpriseitemprotocols. The
 * constructor runs initialize so every field starts at a default. toJson adds these keys onto the
 * base class's object. fromJson reads them back, falling back to the same defaults when a key is
 * missing or has the wrong type. Each enterprise entry is converted by its own toJson and
 * fromJson.
 */
package cn.com.midelia.dangyuan.protocol.login;

import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeUserInfoProtocol extends BaseProtocol{

	private static final long serialVersionUID = -7255964189976062549L;

	//userid：用户id,
	private int userId;
	//username：用户名称,
	private String userName;
	//useraddress：用户地址,
	private String userAddress;
	//businessenterpriseitemprotocols：企业信息列表,
	private BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocols;
	
	public MeUserInfoProtocol() {
		super();
		initialize();
	}
	@Override
	public void initialize() {
		userId=-1;
		userName="";
		userAddress="";
		// An empty array rather than null, so the loop in toJson runs zero times for a fresh
		// object.
		businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
	}

	//将对象中的数据成员转换成JSON格式
	@Override
	public JSONObject toJson() {
		// Each key is put in its own try block, so a failed put skips only that key and the rest
		// are still written.
		JSONObject jsonObject=super.toJson();
		//userid：用户id,
		try {
			jsonObject.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		try {
			//useraddress：用户地址,
			jsonObject.put("useraddress", userAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		try {
			//businessenterpriseitemprotocols：企业信息列表,
			JSONArray jsonArray = new  JSONArray();
			// Elements must be non-null, since each one's toJson is called.
			for (int i = 0; i < businessEnterpriseItemProtocols.length; i++) {
				jsonArray.put(businessEnterpriseItemProtocols[i].toJson());
			}
			jsonObject.put("businessenterpriseitemprotocols", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			//username：用户名称,
			jsonObject.put("username", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return jsonObject;
	}
	//将JSON格式转化成对象中的数据成员
	@Override
	public void fromJson(JSONObject jsonobject) {
		if (jsonobject==null) {
			// A null input resets every field to its default instead of keeping the previous
			// values.
			initialize();
		}else {
			super.fromJson(jsonobject);
			try {
				if (jsonobject.has("useraddress")) {
					//useraddress：用户地址,
					userAddress = jsonobject.getString("useraddress");
				}else {
					userAddress = "";
				}
			} catch (JSONException e) {
				userAddress = "";
				e.printStackTrace();
			}
			try {
				// If the value is not an array, or any element is not an object, the JSONException
				// is caught below and the whole list becomes empty, discarding entries already
				// parsed.
				if (jsonobject.has("businessenterpriseitemprotocols")) {
					//businessenterpriseitemprotocols：企业信息列表,
					JSONArray jsonArray = jsonobject.getJSONArray("businessenterpriseitemprotocols");
					if (jsonArray != null) {
						businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							businessEnterpriseItemProtocols[i] = new BusinessEnterpriseItemProtocol();
							businessEnterpriseItemProtocols[i].fromJson(jsonArray.getJSONObject(i));
						}
					}
				}else {
					businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
				}
				
			} catch (JSONException e) {
				businessEnterpriseItemProtocols = new BusinessEnterpriseItemProtocol[0];
				e.printStackTrace();
			}
			try {
				// A non-numeric userid throws and leaves -1, the same value as a missing key.
				if (jsonobject.has("userid")) {
					//userid：用户id,
					userId = jsonobject.getInt("userid");
				}else {
					userId = -1;
				}
			} catch (JSONException e) {
				userId = -1;
				e.printStackTrace();
			}
			try {
				if (jsonobject.has("username")) {
					//username：用户名称,
					userName = jsonobject.getString("username");
				}else {
					userName = "";
				}
			} catch (JSONException e) {
				userName = "";
				e.printStackTrace();
			}
		}
	}


	//	userid：用户id,
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	//	username：用户名称,
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	//	useraddress：用户地址,
	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	//	businessenterpriseitemprotocols：企业信息列表,
	public BusinessEnterpriseItemProtocol[] getBusinessEnterpriseItemProtocols() {
		// Returns the stored array itself, so changes the caller makes to its elements change this
		// object.
		return businessEnterpriseItemProtocols;
	}
	public void setBusinessEnterpriseItemProtocols(
			BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocols) {
		this.businessEnterpriseItemProtocols = businessEnterpriseItemProtocols;
	}
	
}
