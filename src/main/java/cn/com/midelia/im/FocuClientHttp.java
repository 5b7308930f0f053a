/*
 * Sends JSON protocol messages over HTTP through FocuHttpPost and hands decoded replies to a
 * FocuClientHttpEvent. sendProtocol wraps an ID and body as {"ID":..,"body":..} and posts it to
 * PREFIX + host + ":" + port + SUFFIX. Replies come back through doReceData, which splits a JSON
 * array into ID and body pairs. startHeartbeat posts to the base URL, and while the heartbeat flag
 * stays set, each beat reply triggers the next post, so the chain runs until stopHeartbeat.
 */
package cn.com.midelia.im;

import android.util.Log;

import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.socket.FocuHttpPost;
import cn.com.midelia.im.socket.FocuHttpPostEvent;
import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocuClientHttp implements FocuHttpPostEvent {

	public static final String PREFIX = "http://";
	public static final String SUFFIX = "/app-server/";
	/**
	 * host and port are static, so the instance setters change the target for every instance.
	 */
	public static String host = "203.0.113.12";
	public static int port = 8110;
	public FocuHttpPost hocuHttpPost = new FocuHttpPost(this);
	private boolean heartbeated = false;
	private boolean haveSendHeartbeat = false;
	private FocuClientHttpEvent httpEvent;

	public FocuClientHttp(FocuClientHttpEvent httpEvent) {
		this.httpEvent = httpEvent;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		FocuClientHttp.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		FocuClientHttp.port = port;
	}

	public void sendData(String msg) {
	}

	public void startHeartbeat() {
		// The flag keeps repeated calls from starting a second heartbeat chain.
		if (!heartbeated) {
			heartbeated = true;
			doHeartbeat();
		}
	}

	public void stopHeartbeat() {
		heartbeated = false;
	}

	public void clearSession() {
		hocuHttpPost.clearSession();
	}

	public void doProtocol(String retStr) {
		JSONArray json;
		JSONObject body;
		int id;
		// The try wraps the whole loop, so a JSONException on any element stops delivery of the
		// elements after it.
		try {
			json = new JSONArray(retStr);
			for (int i = 0; i < json.length(); i++) {
				// Each element is read as a string and parsed again, so it may be an object or a
				// string holding one.
				JSONObject c = new JSONObject(json.getString(i));

				id = c.getInt("ID");
				body = c.getJSONObject("body");
				httpEvent.doProtocol(id, body);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void sendProtocol(int protocolID, BaseProtocol protocol) {
		String msg = getSendProtocol(protocolID, protocol);
		Util.SystemToPrintln("DYIMClient", " getSendProtocol 发送协议的字符串 == "
				+ msg, 2);
		
		// With the default port the URL is PREFIX + host + ":8110/app-server/".
		hocuHttpPost.doPostHttp(PREFIX + host + ":" + port + SUFFIX, false, msg);

		Log.i("itssss", "正在发送协议请求2...");
	}

	public String getSendProtocol(int protocolID, BaseProtocol protocol) {

		Log.i("itssss", "getSendProtocol正在发送协议请求0...");
		JSONObject send_inShort = new JSONObject();
		

		try {
			send_inShort.put("ID", protocolID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The separate try means a failure adding the body still returns a message with just the
		// ID.
		try {
			send_inShort.put("body", protocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return send_inShort.toString();
	}

	@Override
	public void doHeartbeat() {
		haveSendHeartbeat = true;
		// Heartbeats go to the base URL without SUFFIX, with an empty message and the beat flag
		// set.
		hocuHttpPost.doPostHttp(PREFIX + host + ":" + port, true, "");
		haveSendHeartbeat = false;
	}

	@Override
	public void doReceData(String data, boolean isBeatCallBack) {
		doProtocol(data);
		// Only a beat reply received while the heartbeat is on resets connectID and posts the next
		// beat.
		if (heartbeated && isBeatCallBack) {
			hocuHttpPost.connectID = 0;
			try {
				doHeartbeat();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
