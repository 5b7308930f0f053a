/*
 * Measures download speed by reading a URL's stream one byte at a time and writing counts and
 * speed into a shared NetWorkSpeedInfo.
 */
package cn.com.midelia.dangyuan.entity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ReadFile {
	
	/**
	 * Static and checked before each byte, so setting it false from elsewhere ends the read loop
	 * early.
	 */
	public static boolean isRead = true;

	// Reads the stream only to measure download speed; the returned array is always null.
	public static byte[] getFileFromUrl(String url,
			NetWorkSpeedInfo netWorkSpeedInfo) {

		URL fileUrl = null;

		byte[] fileByte = null;

		URLConnection conn = null;

		InputStream is = null;

		try {
			fileUrl = new URL(url);

			int fileLength = -1;

			if (fileUrl != null) {
				conn = fileUrl.openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				fileLength = conn.getContentLength();
				is = conn.getInputStream();
			}

			// getContentLength gives -1 when the server sends no length, so totalBytes can become
			// -1.
			netWorkSpeedInfo.totalBytes = fileLength;

			long startReadTime = System.currentTimeMillis();

			while (isRead && is != null && is.read() != -1) {

				++netWorkSpeedInfo.hadFinishedBytes;

				long intervaTime = System.currentTimeMillis() - startReadTime;

				if (intervaTime == 0) {

					netWorkSpeedInfo.speed = 1000;
				} else {

					// Bytes per second from the running total, e.g. 4000 bytes after 2000 ms gives
					// 4000 / 2000 * 1000 = 2000; hadFinishedBytes is not reset here, so it
					// continues from the caller's value.
					netWorkSpeedInfo.speed = netWorkSpeedInfo.hadFinishedBytes
							/ intervaTime * 1000;
				}
			}

		} catch (Exception e) {

		} finally {

			try {
				if (is != null)
					is.close();
			} catch (Exception ex) {
			}
		}

		return fileByte;
	}
}
