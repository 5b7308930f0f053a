/*
 * Sends a JSON request as a form-encoded HTTP POST on a new SocketThread and passes the reply's
 * "data" text to a FocuHttpPostEvent. Each POST carries the current session id, a wait flag, the
 * request and CS=true. The session id is cleared when an outgoing request has ID 1 and taken from
 * the reply when one of its items has ID 2. A reply whose sessionid differs from the one held is
 * not delivered and makes a logged-in client log in again. Timeouts raise a broadcast, and IO
 * failures on wait requests lead to doHeartbeat retries. sessionID, connectID and lastSuccessTime
 * are shared by every thread started from one instance.
 */
package cn.com.midelia.im.socket;

import android.util.Log;

import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocuHttpPost {

	private FocuHttpPostEvent focuHttpPostEvent;
	public String sessionID = "";
	
	/**
	 * Counts heartbeat retries after failed wait requests; it goes back to 0 once the retry limit
	 * in the catch blocks is passed.
	 */
	public int connectID = 0;
	
	public long lastSuccessTime = 0;

	public FocuHttpPost(FocuHttpPostEvent focuHttpPostEvent) {
		this.focuHttpPostEvent = focuHttpPostEvent;
	}

	public void clearSession() {
		sessionID = "";
	}
	
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Returns at once; the blocking request runs on a new SocketThread.
	 */
	public void doPostHttp(String url, boolean wait, String data) {
		SocketThread socketThread = new SocketThread(this, url, wait, data);
		Log.i("itssss", "doPostHttp正在发送协议请求1...");
		socketThread.start();
	}

	public static String Tag = "FocuHttpPost";

	public void sendPostHttp(String url, boolean wait, String data) {
		try {

			// If data is not JSON or has no integer ID, the exception is swallowed and the current
			// session is kept.
			JSONObject json = new JSONObject(data);

			int ID = json.getInt("ID");
			if (ID == 1) {
				clearSession();
			}

		} catch (Exception e) {
		}

		Util.SystemToPrintln(Tag, url, 2);
		Util.SystemToPrintln(Tag, "wait == " + wait, 2);
		
		Map<String, String> parmas = new HashMap<String, String>();
		// Empty until a reply to a request with an ID 2 item sets it.
		parmas.put("sessionid", sessionID);
		if(wait)
			parmas.put("wait", "true");
		else
			parmas.put("wait", "false");

		parmas.put("data", data);
		parmas.put("CS", "true");

		DefaultHttpClient client = new DefaultHttpClient(); // DefaultHttpClient 客户端
		/* 请求超时 */
		BasicHttpParams httpParams = new BasicHttpParams();
		// 20 s to connect and 30 s to wait for data on the socket.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		client.setParams(httpParams);

		HttpPost post = new HttpPost(url); // POST请求
		ArrayList<BasicNameValuePair> p_parmas = new ArrayList<BasicNameValuePair>(); // 参数1
		if (parmas != null) {
			Iterator<String> iterator = parmas.keySet().iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				String value = parmas.get(name);
				p_parmas.add(new BasicNameValuePair(name, value));
			}
		}

		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(p_parmas, "utf-8"); // 实例化参数2
			post.setEntity(p_entity);

			long a = System.currentTimeMillis();
			Log.i("time", "请求前的时间为：" +a);

			InputStream content = client.execute(post).getEntity().getContent();
			long c = System.currentTimeMillis();
			Log.i("time", "c的时间为：" + c);
			String string = convertStreamToString(content);
			long f = System.currentTimeMillis();
			Log.i("time", "f的时间为：" + f);
			long c1 = f - c;   //读取响应内容所用的时间
			Log.i("time", "convertStreamToString的时间为：" +c1);
			try {
				JSONObject json = new JSONObject(string);
				long m = System.currentTimeMillis();
				long q = m-a;  //m的时间减去请求的时间
				String data2 = json.getString("data");
				Log.i("time","获取后的时间为："+m+"两者之间共用的时间为："+q);
				Log.i("time","返回的数据为："+data2);
				try{
					// The reply's data is read as an array of JSON objects. Any item with ID 2
					// adopts the sessionid from the outer reply. Data that is not an array is
					// skipped here but still delivered below.
					JSONArray array = new JSONArray(data2);
					for (int i = 0; i < array.length(); i++) {
						JSONObject json1 = new JSONObject(
								array.getString(i));
						int ID = json1.getInt("ID");
						if (ID == 2) {
							sessionID = json.getString("sessionid");
						}
					}
				}catch (JSONException e){

				}
				Util.outPritlnFile(data2);
				// Right after an ID 2 item the two ids are equal, so a login reply always passes
				// this check.
				if (sessionID != null && !sessionID.equals(json.getString("sessionid"))) {    //sessionID与服务器返回的不一致
					if (ManageConfig.getInstance().client != null  && ManageConfig.getInstance().client.isLogined()) {   //判断是否为登录过的
						ManageConfig.getInstance().client.reLogin();  //重新登录
					}
				} else {
					// Only replies with a matching session id are delivered, and only these update
					// lastSuccessTime. Before any login the id is empty, as the server echoes it.
					if (sessionID != null
							&& sessionID.equals(json.getString("sessionid"))) {
						// Wait and non-wait replies both reach doReceData, with the flag passed
						// through unchanged.
						if (!wait) {
							focuHttpPostEvent.doReceData(data2, wait);
						} else if (sessionID != null
								&& sessionID.equals(json
								.getString("sessionid"))) {
							focuHttpPostEvent.doReceData(data2,
									wait);
						}
						// Only delivered replies refresh this time, which the retry rule below
						// uses.
						lastSuccessTime = System.currentTimeMillis();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (SocketTimeoutException e){
			try{
				JSONObject json = new JSONObject(data);
				if(json.has("ID")){
						SendReceiver.broadcastSocketTimeOut();
				}
			}catch(Exception e2){
			}
		}catch(NoHttpResponseException e){
			try{
				JSONObject json = new JSONObject(data);
				if(json.has("ID")){
						SendReceiver.broadcastSocketTimeOut();
				}
			}catch(Exception e2){
			}
		}
		catch(HttpHostConnectException e){
			try{
				JSONObject json = new JSONObject(data);
				if(json.has("ID")){
						int ID = json.getInt("ID");
						if(ID == 1){
							SendReceiver.broadcastSocketTimeOut();
						}
				}
			}catch(Exception e2){
			}
		}catch (ConnectTimeoutException e) {
			try{
				JSONObject json = new JSONObject(data);
				if(json.has("ID")){
						int ID = json.getInt("ID");
						System.out.println("连接超时");
						if(ID == 1){
							SendReceiver.broadcastSocketTimeOut();
						}
				}
			}catch(Exception e3){
			}
		}catch (IllegalStateException e) {
			try{
				if(data != null){
					if(!data.equals("")){
						JSONObject json = new JSONObject(data);
						json.getInt("ID");
					}
				}
			}catch(JSONException e1){
				e1.printStackTrace();
			}
			e.printStackTrace();
			if(wait){
				// Retries while the last success is under 7 minutes old (420000 ms) or fewer than
				// 5 retries are counted. With lastSuccessTime still 0 the first check fails, so
				// failures 1 to 5 each retry and the sixth resets connectID to 0 without a
				// heartbeat.
				if((System.currentTimeMillis() - lastSuccessTime) < 7 * 60 * 1000 || connectID < 5){
					Util.SystemToPrintln(Tag, "IllegalStateException --> wait=" +wait + ", id=" + connectID, 2);
					connectID++;
					try {
						// The one-second pause runs on this worker thread before the event is
						// asked to send a heartbeat.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					focuHttpPostEvent.doHeartbeat();//超时重新发送
				}else{
					connectID = 0;
				}
			}
		} catch (IOException e) {
			try{
				if(data != null){
					if(!data.equals("")){
						JSONObject json = new JSONObject(data);
						json.getInt("ID");
					}
				}
			}catch(JSONException e1){
				e1.printStackTrace();
			}
			e.printStackTrace();
			if(wait){
				if((System.currentTimeMillis() - lastSuccessTime) < 7 * 60 * 1000 || connectID < 5){
					Util.SystemToPrintln(Tag, "IOException --> wait=" +wait + ", id=" + connectID, 2);
					connectID++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					focuHttpPostEvent.doHeartbeat();
				}else{
					connectID = 0;
				}
			}
		}
	}

	/**
	 * Joins the lines with their line breaks removed, using the platform's default charset. After
	 * a read error it returns what was read so far, and it always closes the stream.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
