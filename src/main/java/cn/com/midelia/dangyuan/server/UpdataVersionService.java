package cn.com.midelia.dangyuan.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.midelia.dangyuan.MainActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.utils.FileUtils;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class UpdataVersionService extends Service {

	private RemoteViews views;
	private File timpFile = null;
	private MyHandler myHandler;
	private boolean cancelUpdata = false;
	private double download_precent = 0;
	private int notificationle = 1234;
	private int version = -1;
	private Notification notification;
	private NotificationManager nm;
	private static String TAG = "UpdataVersionService";
	boolean falg = false;
	private int total = 0;
	private String url = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		falg = false;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Util.SystemToPrintln(TAG, "download_precent-->" + download_precent, 2);
		nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = this.getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;

		views = new RemoteViews(this.getPackageName(), R.layout.update);
		notification.contentView = views;

		Intent intent2 = new Intent(this, MainActivity.class);
		intent2.putExtra("main", "1");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent2, 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);

		nm.notify(notificationle, notification);

		myHandler = new MyHandler(Looper.myLooper(), this);
		Message m = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(m);

		if (intent != null) {
			url = intent.getStringExtra("url");
			version = intent.getIntExtra("version", -1);
			if (url.length() > 0) {
				downFile(url);
			}
		} else {
			Util.releaseNoti(this, notificationle);
		}
		return super.onStartCommand(intent, flags, startId);

	}

	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context cont) {
			super(looper);
			context = cont;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null)
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					download_precent = 0;
					nm.cancel(notificationle);
					Instanll((File) msg.obj, context);
					Util.SystemToPrintln(TAG, "下载完成", 2);
					stopSelf();
					break;
				case 3:
					if (download_precent > 100) {
						views.setTextViewText(R.id.pro_text, "已下载100%");
					} else {
						views.setTextViewText(R.id.pro_text, "已下载"
								+ download_precent + "%");
					}
					views.setProgressBar(R.id.update_download, 100,
							(int) download_precent, false);
					notification.contentView = views;
					nm.notify(notificationle, notification);
					break;

				case 4:
					nm.cancel(notificationle);
					break;
				default:
					break;
				}
		}
	}

	public void downFile(final String url) {
		falg = true;
		new Thread() {
			public void run() {
				try {
					URL u = new URL(url);
					URLConnection conn = u.openConnection();
					long length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					double precent = 0.0;
					if (is != null) {
						FileUtils fileUtils = new FileUtils();
						fileUtils.creatSDDir("DangYuanRes");
						timpFile = fileUtils.createFileInSDCard("DangYuan_v"
								+ version + ".apk", "DangYuanRes", 0);
						Util.SystemToPrintln(TAG,
								timpFile.toString() + timpFile.exists(), 2);
						if (timpFile.exists()) {
							timpFile.delete();
						}
						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = new FileOutputStream(timpFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						byte[] buffer = new byte[1024];
						int read;
						long cound = 0;
						while ((read = bis.read(buffer)) != -1
								&& !cancelUpdata) {
							bos.write(buffer, 0, read);
							cound += read;
							if (length > 0) {
								precent = (cound * 100) / length;
							}
							if (precent > 100) {
								precent = 100;
								download_precent = 99;
							}
							Util.SystemToPrintln(TAG, "download_precent-->"
									+ download_precent + ",precent-------->"
									+ precent, 2);
							if ((precent - download_precent) >= 1) {

								download_precent = precent;
								Message m = myHandler.obtainMessage(3, precent);
								myHandler.sendMessage(m);
							}

						}

						if (length <= 0 && !cancelUpdata) {
							precent = 100;
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}
					if (precent == 100) {
						Message message = myHandler.obtainMessage(2, timpFile);
						myHandler.sendMessage(message);
					} else {
						timpFile.delete();
					}
				} catch (ClientProtocolException e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProvider.getUriForFile(context, "cn.com.midelia.dangyuan.files", file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
