/*
 * Adds a numeric error id to BaseProtocol, written and read as the JSON key errorid, and turns it
 * into a Chinese message through getError.
 */
package cn.com.midelia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultProtocol extends BaseProtocol {
	
	private static final long serialVersionUID = -7211882299387571261L;
	
	public int getErrorID() {
		return ErrorID;
	}
	public void setErrorID(int errorID) {
		ErrorID = errorID;
	}
	/**
	 * Set to -1 by initialize and by fromJson when errorid is missing or not an integer; -1 has no
	 * case in getError.
	 */
	private int ErrorID;
	
	public void initialize() {
		super.initialize();
		this.ErrorID = -1;
	};
	
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("errorid", this.ErrorID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return json;
	};

	public void fromJson(JSONObject json) {
		if (json == null) {
			this.initialize();
		} else {
			super.fromJson(json);
			try {
				this.ErrorID = json.getInt("errorid");
			} catch (JSONException e) {
				this.ErrorID = -1;
				e.printStackTrace();
			}
		}		
	};
	
	/**
	 * Unlisted ids, including -1 and 0, give 其他错误!, and 300001 gives the same text explicitly;
	 * 200106 gives 密码输入错误!. Several ids share a text, such as 100004, 100102 and 200102, which all
	 * give 密码为必填项!.
	 */
	public String getError() {
		
		String errMsg = "其他错误!";
		switch (ErrorID) {
		case -22:
			errMsg = "服务器繁忙!";
			break;
			
		case 100001:
			errMsg = "验证码无效!";
			break;
			
		case 100002:
			errMsg = "账号为必填项!";
			break;
			
		case 100003:
			errMsg = "账号无效!";
			break;
			
		case 100004:
			errMsg = "密码为必填项!";
			break;
			
		case 100005:
			errMsg = "密码无效!";
			break;
			
		case 100101:
			errMsg = "帐号为必填项!";
			break;
			
		case 100102:
			errMsg = "密码为必填项!";
			break;
			
		case 100103:
			errMsg = "帐号不能重复!";
			break;
			
		case 100104:
			errMsg = "帐号ID不存在!";
			break;
			
		case 100105:
			errMsg = "手机帐号不存在!";
			break;
			
		case 100106:
			errMsg = "原密码无效!";
			break;
			
		case 200101:
			errMsg = "手机号码为必填项!";
			break;
			
		case 200102:
			errMsg = "密码为必填项!";
			break;
			
		case 200103:
			errMsg = "终端登录已失效!";
			break;
			
		case 200104:
			errMsg = "您手机未开通该项服务";
			break;
			
		case 200105:
			errMsg = "该手机号码未开通服务!";
			break;
			
		case 200106:
			errMsg = "密码输入错误!";
			break;
			
		case 300001:
			errMsg = "其他错误!";
			break;

		default:
			errMsg = "其他错误!";
			break;
		}
		
		return errMsg;
	}
}
