/*
 * Stands in for the backend's file uploads (the real server can't be had): a multipart POST to
 * io/upload-<kind>.action (server/upLoadService through im/socket/HttpUpBySocket) is kept in memory
 * and answered as entity/UpPicture reads it, {"success":true,"result":"{\"url\":...}"}; a GET of
 * that url (io/files/<kind>/<name>) serves the file back.
 */
package cn.com.midelia.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class UploadHandler implements HttpHandler {

    private static final Pattern UPLOAD = Pattern.compile("/io/upload-([\\w-]+)\\.action");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"");
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher upload = UPLOAD.matcher(path);
        byte[] reply = null;
        if ("POST".equals(exchange.getRequestMethod()) && upload.matches()) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] file = type == null || !type.contains("boundary=") ? body : part(body, type.substring(type.indexOf("boundary=") + 9));
            Matcher name = FILE_NAME.matcher(new String(body, StandardCharsets.ISO_8859_1));
            String url = "io/files/" + upload.group(1) + "/" + UUID.randomUUID() + (name.find() && name.group(1) != null ? name.group(1) : "");
            files.put("/" + url, file);
            try {
                reply = new JSONObject().put("success", true).put("result", new JSONObject().put("url", url).toString())
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else if ("GET".equals(exchange.getRequestMethod())) {
            reply = files.get(path);
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        if (reply != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    /** The content of the first part: after its blank line, up to the next boundary. */
    private static byte[] part(byte[] body, String boundary) {
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
        return start < 4 || end < 0 ? new byte[0] : Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
