/*
 * Turns numeric error codes into Chinese messages for display: login and connection errors use
 * 1–13, friend errors 1001–1003 and group errors 8001–8002, each code held in a public static int
 * field. getError switches on the same numbers written as literals, not on the fields, so a new
 * code needs both a field and a matching case, and changing a field's value does not change the
 * message that value gets.
 */
package cn.com.midelia.protocol;

public class ConErrorProtocol {
	
	//登录相关错误
	public static int conLoginNameError = 1;
	public static int conPasswordError = 2;
	public static int conLoginError = 3;
	public static int conNetWorkError = 4;
	public static int conTimeout = 5;
	public static int conNeedUpgrade = 6;
	public static int conKeyError = 7;
	public static int conUserLockedError = 8;
	public static int conUserdelete = 9;
	public static int conLoginNameOrPasswordError = 10;
	public static int conDidnotOrder = 11;
	public static int conHasnotOpened = 12;
	public static int conServerMaxUser = 13;
	
	//好友相关
	public static int theOtherNotAllowAddasFriend = 1001;
	public static int getFriendListError = 1002;
	public static int updateFriendUserError = 1003;
	
	//群相关
	public static int conGroupIDError = 8001;
	public static int conGroupNotAllowAnonymousAccessError = 8002;//群不允许匿名访问

	/**
	 * Any code without a case, such as 0, 14 or a negative number, keeps the starting message; for
	 * example getError(8002) returns the anonymous-access text while getError(14) returns 操作异常.
	 */
	public static String getError(int errId) {
		String errMsg = "操作异常";
		switch (errId) {
		case 1:
			errMsg = "用户名错误!";
			break;
		case 2:
			errMsg = "密码错误!";
			break;
		case 3:
			errMsg = "登录错误!";
			break;
		case 4:
			errMsg = "网络错误!";
			break;
		case 5:
			errMsg = "超时!";
			break;
		case 6:
			errMsg = "版本号过低";
			break;
		case 7:
			errMsg = "Key错误";
			break;
		case 8:
			errMsg = "用户已被锁住";
			break;
		case 9:
			errMsg = "用户已被删除";
			break;
		case 10:
			errMsg = "用户名或密码错误!";
			break;
		case 11:
			errMsg = "没有订购该应用";
			break;
		case 12:
			errMsg = "没用开通该应用";
			break;
		case 13:
			errMsg = "服务器在线人数已经达到上限,请稍后再登录";
			break;
		case 1001:
			errMsg = "对方不允许加为好友!";
			break;
		case 1002:
			errMsg = "获取好友列表错误!";
			break;
		case 1003:
			errMsg = "修改好友信息或组失败!";
			break;
		case 8001:
			errMsg = "找不到对应的群ID";
			break;
		case 8002:
			errMsg = "群不允许匿名访问";
			break;
		}
		return errMsg;

	}
	
}
