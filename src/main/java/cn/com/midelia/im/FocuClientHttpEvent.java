/*
 * Receives each decoded message from FocuClientHttp as its ID and JSON body.
 */
package cn.com.midelia.im;

import org.json.JSONObject;

public interface FocuClientHttpEvent {
	public void doProtocol(final int id, final JSONObject body);
}
