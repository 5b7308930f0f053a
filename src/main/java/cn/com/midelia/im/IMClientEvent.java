/*
 * Callbacks a listener implements to receive typed results: the main menu, the login result and
 * the two register results, plus receLoginAnother, which carries no data.
 */
package cn.com.midelia.im;

import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistResultProtocol;

public interface IMClientEvent {
	void receiveMainMenuResult(MainMenuResultProtocol menuResult);

	void receLoginAnother();

	void receiveConfigRegist(ConfigRegistResultProtocol result);

	void receiveLoginResult(LoginResultProtocol loginResult);

	void receiveSendRegist(SendRegistResultProtocol sendRegistResult);
}
