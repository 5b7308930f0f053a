/*
 * Shows a dialog that downloads a file to a local path on a background thread and reports progress
 * on the UI. show() starts a worker thread running downloadFile, which writes the stream to
 * filePath and posts what-codes 0 to 3 to the handler. The handler updates the progress bar and
 * texts, and on completion hands an .apk to the installer and closes the dialog. fileSize and
 * downloadSize are written by the worker and read by the handler. Views are looked up by resource
 * name, so init can only run after onCreate has set the content view.
 */
package cn.com.midelia.dangyuan.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.midelia.dangyuan.utils.FileUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDialog extends AlertDialog {
	private Context mContext;
	private TextView tv;
	private TextView textView;
	private Button bt;
	private ProgressBar pb;
	private boolean isClick = false;
	private boolean downloadOk = false;
	private String url = null;
	private String filePath;
	private final static String TAG = "DownloadDialog";

	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	int fileSize = 0;
	int downloadSize = 0;

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the dialog; the
	 * worker touches views only by posting here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				pb.setVisibility(View.VISIBLE);
				pb.setMax(fileSize);
				break;
			case DOWNLOAD_WORK:
				pb.setProgress(downloadSize);

				// Multiplying by 100L keeps the product in long range, since 30,000,000 bytes
				// times 100 would overflow an int. Example: 512,000 of 2,048,000 bytes gives 25%.
				int res = (int) (downloadSize * 100L / fileSize);
				tv.setText("已下载：" + res + "%");
				bt.setText(FileUtils.FormetFileSize(downloadSize) + "/" + FileUtils.FormetFileSize(fileSize));

				break;
			case DOWNLOAD_OK:
				downloadOk = true;

				bt.setText("下载完成");
				downloadSize = 0;
				fileSize = 0;

				if (downloadOk) {
					// Strips the external storage root so installApk receives a path relative to
					// it. For example, root /storage/emulated/0 and file
					// /storage/emulated/0/d/app.apk give /d/app.apk.
					String apkPath = filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
					Util.SystemToPrintln(TAG, "file=" + filePath + ":" + apkPath, 2);
					// Only .apk files are installed, and only while external storage is mounted;
					// other files are just saved.
					if (apkPath.endsWith(".apk") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						Util.installApk(mContext, apkPath);
					}
					cancel();
				}
				break;
			case DOWNLOAD_ERROR:
				downloadSize = 0;
				fileSize = 0;
				tv.setText("非常抱歉,下载失败了.");
				tv.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				bt.setVisibility(View.VISIBLE);

				break;
			}
			super.handleMessage(msg);
		}
	};

	public DownloadDialog(Context context, String _url, String fileName, String path) {
		super(context, 0);
		this.mContext = context;
		this.url = _url;
		FileUtils fu = new FileUtils();
		filePath = fu.getPath(fileName, path);
		Util.SystemToPrintln(TAG, "path=" + path + " , name=" + fileName + " , url = " + _url, 2);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	private void downloadFile() {
		InputStream is;

		try {
			if (url == null || url.trim().length() == 0) {
				sendMessage(3);
			} else {
				URL fu = new URL(url);

				URLConnection conn = fu.openConnection();
				is = conn.getInputStream();

				fileSize = conn.getContentLength();

				// getContentLength returns -1 when the server sends no length, which takes the
				// error path like an empty response.
				if (fileSize < 1 || is == null) {
					sendMessage(3);
				} else {
					sendMessage(0);
					FileOutputStream fos = new FileOutputStream(filePath);
					/** 把数据存入路径+文件名 **/
					byte bt[] = new byte[1024];
					int len;
					/** len为本次读取的字节数 **/
					while ((len = is.read(bt)) != -1) {
						fos.write(bt, 0, len);
						fos.flush();

						downloadSize += len;
						sendMessage(1);
					}

					sendMessage(2);
					is.close();
					fos.close();
				}
			}
		} catch (Exception e) {
			// Any failure, including a malformed URL or an unwritable path, ends in the error
			// state that shows the failure text and the close button.
			sendMessage(3);

			e.printStackTrace();
		}
	}

	public String getFilePath() {
		return filePath;
	}

	private void init() {
		bt = (Button) findViewById(VersionTools.getIdByName(mContext, "down_bt", "id"));
		bt.setOnClickListener(new BtnListener());
		tv = (TextView) findViewById(VersionTools.getIdByName(mContext, "down_tv", "id"));
		pb = (ProgressBar) findViewById(VersionTools.getIdByName(mContext, "down_pb", "id"));
		textView = (TextView) findViewById(VersionTools.getIdByName(mContext, "texrView999", "id"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(VersionTools.getIdByName(mContext, "download_layout", "layout"));

		init();
	}

	private void sendMessage(int _what) {
		Message msg = new Message();
		msg.what = _what;
		handler.sendMessage(msg);
	}

	public class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			cancel();
		}
	}

	@Override
	public void show() {
		// Every call to show() clears the completion flag and starts a new download thread.
		isClick = true;
		downloadOk = false;
		super.show();

		if (isClick) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					downloadFile();
				}
			});
			t.start();
			isClick = false;
		}
	}
}
