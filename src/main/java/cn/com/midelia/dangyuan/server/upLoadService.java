/*
 * Receives a file path and an upload type through a start intent, picks an upload endpoint from
 * the type, and runs the upload on a new thread through HttpUpBySocket. On success the server
 * reply is parsed into UpPicture, and the "url" inside its result is broadcast through
 * SendReceiver together with the type. On a blank reply, an unsuccessful result or any exception,
 * a type-specific failure toast is shown and the progress dialog is closed. The local file is
 * deleted only after a successful upload. Each start command spawns its own thread, so several
 * uploads can run at once.
 */
package cn.com.midelia.dangyuan.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.midelia.dangyuan.entity.UpPicture;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.im.socket.HttpUpBySocket;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 图片及录音上传server
 * 
 * 
 */
public class upLoadService extends Service {

	private static String TAG = upLoadService.class.getSimpleName();
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	static {
		// Timeout in milliseconds, applied once when the class loads and shared by every instance.
		asyncHttpClient.setTimeout(30000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is driven only by startService intents.
		return null;
	}

	@Override
	public void onCreate() {

		Util.SystemToPrintln(TAG, "upLoadService.onCreate", 2);
		super.onCreate();
		Log.i("kc", "==5===upLoadService====>>>>>>>");
	}

	@Override
	public void onDestroy() {
		Util.SystemToPrintln(TAG, "upLoadService.onDestroy", 2);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Util.SystemToPrintln(TAG, "upLoadService.onStartCommand", 2);
		Log.i("kc", "==6===upLoadService====>>>>>>>");
		// A service restarted by the system can receive a null intent; then nothing is uploaded.
		if (intent != null) {
			String filepath = intent.getStringExtra("uploadfilepath");
			// A missing extra yields -1, which falls through to the business-picture endpoint
			// below.
			int upType = intent.getIntExtra("uptype", -1);
			Log.i("kc", "==7===upLoadService==filepath==>>>>>>>" + filepath);
			if (StringUtils.isBlank(filepath)) {
				Util.SystemToPrintln(TAG, "filePath --> null", 2);
			} else {
				String path;
				Log.i("kc", "==8===upLoadService==upType==>>>>>>>" + upType);
				// 1 selects the question picture endpoint and 2 the question audio endpoint;
				// anything else, for example 3 or the default -1, selects the business picture
				// endpoint.
				if(upType==1){
					path = UrlUtil.checkUrl("io/upload-question-pic.action");
				}else if (upType==2) {
					path = UrlUtil.checkUrl("io/upload-question-audio.action");
				}else{
					path = UrlUtil.checkUrl("io/upload-business-pic.action");
				}
				
				Log.i("kc", "==9===upLoadService= filepath    ==path ===upType==>>>>>>>" + filepath+path+upType);
				// onStartCommand runs on the main thread, so the network upload is handed to a
				// separate thread per command.
				UpLoadThread upLoadThread = new UpLoadThread(filepath, path,upType);
				Thread thread = new Thread(upLoadThread);
				thread.start();
				Log.i("kc", "==10===upLoadService==thread.start()==>>>>>>>开启线程");
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 新开线程，联网上传文件
	 * 
	 * 
	 */
	private class UpLoadThread implements Runnable {
		private String upFile;
		private String upPath;
		private int upType;

		public UpLoadThread(String file, String path,int upType) {
			this.upFile = file;
			this.upPath = path;
			this.upType = upType;
		}

		@Override
		public void run() {
			File file = new File(upFile);
			try {
				String urlString = upPath;
				String returnData = HttpUpBySocket.uploadBySocket(urlString, upFile, file.getName(), 0);
				// A blank reply is treated as a failed upload.
				if (StringUtils.isNotBlank(returnData)) {
					JSONObject json = new JSONObject(returnData);
					UpPicture upPicture = new UpPicture();
					upPicture.fromJson(json);

					if (upPicture.isSuccess()) {
						Log.i("kc", upPicture.getResult());
						// The result field is itself a JSON string; if it lacks "url", getString
						// throws and the catch block reports the failure.
						JSONObject jsonObject = new JSONObject(upPicture.getResult());

						// The type is sent with the url so receivers can tell a picture from a
						// recording.
						SendReceiver.broadcastUpLoadFile(jsonObject.getString("url"),upType);

						Util.SystemToPrintln(TAG, "pictures == " +jsonObject.getString("url")  , 2);
					} else {
						// Type 2 gets the recording message; every other type gets the picture
						// message.
						if(upType==2){
							ToastUtils.showLongToast(getApplication(), "录音上传失败,请稍后重试...");
						}else{
							ToastUtils.showLongToast(getApplication(), "图片上传失败,请稍后重试...");
						}
						Util.closeProgressDialog();
						return;
					}
				} else {
					if(upType==2){
						ToastUtils.showLongToast(getApplication(), "录音上传失败,请稍后重试...");
					}else{
						ToastUtils.showLongToast(getApplication(), "图片上传失败,请稍后重试...");
					}
					Util.closeProgressDialog();
					return;
				}
				if (file == null) {
					return;
				} else {
					try {
						// Both failure branches return before this point, so a failed upload keeps
						// the local file; the boolean result of delete is ignored.
						file.delete();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				// Parse or I/O exceptions end here with the failure toast and a dialog close, and
				// the file is kept.
				e.printStackTrace();
				if(upType==2){
					ToastUtils.showLongToast(getApplication(), "录音上传失败,请稍后重试...");
				}else{
					ToastUtils.showLongToast(getApplication(), "图片上传失败,请稍后重试...");
				}
				Util.closeProgressDialog();
			}

		}

	}

}
