package cn.com.midelia.im.socket;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Uploads one file as multipart/form-data (field "file") with a hand-written HTTP/1.1 POST over a
 * plain socket.
 */
public class HttpUpBySocket {

    private static final String TAG = "HttpUpBySocket";
    private static final String LINE_END = "\r\n";

    /**
     * timeout is the connect and read timeout in ms, 0 for none. Returns the response body, or
     * null when the upload fails or the status is not 200.
     */
    public static String uploadBySocket(String url, String filePath, String fileName, int timeout) {
        Socket socket = null;
        FileInputStream fis = null;
        try {
            URL u = new URL(url);
            int port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
            String path = u.getFile().length() == 0 ? "/" : u.getFile();
            File file = new File(filePath);

            String boundary = "----DangYuanBoundary" + System.currentTimeMillis();
            String contentType = URLConnection.guessContentTypeFromName(fileName);
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            byte[] head = ("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END
                    + "Content-Type: " + contentType + LINE_END + LINE_END).getBytes("UTF-8");
            byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
            long contentLength = head.length + file.length() + tail.length;

            socket = new Socket();
            socket.connect(new InetSocketAddress(u.getHost(), port), timeout);
            socket.setSoTimeout(timeout);
            OutputStream out = socket.getOutputStream();
            String request = "POST " + path + " HTTP/1.1" + LINE_END
                    + "Host: " + u.getHost() + (u.getPort() == -1 ? "" : ":" + port) + LINE_END
                    + "Content-Type: multipart/form-data; boundary=" + boundary + LINE_END
                    + "Content-Length: " + contentLength + LINE_END
                    + "Connection: close" + LINE_END + LINE_END;
            out.write(request.getBytes("UTF-8"));
            out.write(head);
            byte[] buffer = new byte[4096];
            int len;
            // A recorder that wrote nothing leaves no file: it goes up as an empty part.
            fis = file.exists() ? new FileInputStream(file) : null;
            while (fis != null && (len = fis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.write(tail);
            out.flush();

            InputStream in = socket.getInputStream();
            String statusLine = readLine(in);
            Log.i(TAG, "upload " + fileName + " -> " + statusLine);
            String[] status = statusLine.split(" ");
            if (status.length < 2 || !"200".equals(status[1])) {
                return null;
            }
            int bodyLength = -1;
            boolean chunked = false;
            String line;
            while ((line = readLine(in)).length() > 0) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("content-length:")) {
                    bodyLength = Integer.parseInt(lower.substring(15).trim());
                } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                    chunked = true;
                }
            }

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (chunked) {
                int size;
                while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                    copy(in, body, size);
                    readLine(in);
                }
            } else if (bodyLength >= 0) {
                copy(in, body, bodyLength);
            } else {
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + url, e);
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One header line without its CRLF; "" at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, OutputStream out, int count) throws IOException {
        byte[] buffer = new byte[4096];
        while (count > 0) {
            int len = in.read(buffer, 0, Math.min(buffer.length, count));
            if (len == -1) {
                throw new IOException("connection closed before end of body");
            }
            out.write(buffer, 0, len);
            count -= len;
        }
    }
}
