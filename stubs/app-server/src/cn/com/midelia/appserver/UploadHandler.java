/*
 * Stands in for the backend's upload endpoints (the real server can't be had): any
 * POST /io/upload-*.action that server/upLoadService sends through im/socket/HttpUpBySocket
 * (multipart/form-data, one file). The file is kept in a temporary folder and served back at
 * GET /io/files/<name>; the reply is what entity/UpPicture reads: success, and result as JSON
 * text holding the file's url.
 */
package cn.com.midelia.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class UploadHandler implements HttpHandler {

    private final Path folder;

    UploadHandler() throws IOException {
        folder = Files.createTempDirectory("app-server-uploads");
        folder.toFile().deleteOnExit();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/io/files/")) {
            Path file = folder.resolve(path.substring("/io/files/".length()).replace("/", ""));
            reply = Files.exists(file) ? Files.readAllBytes(file) : null;
        } else if ("POST".equals(exchange.getRequestMethod()) && path.matches("/io/upload-[a-z-]+\\.action")) {
            reply = store(exchange);
        } else {
            reply = null;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }

    /** Keeps the first part's content under a new name with the sent file's extension. */
    private byte[] store(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("\r\n\r\n");
        int end = b < 0 ? -1 : text.indexOf("\r\n--" + type.substring(b + 9), head);
        JSONObject result = new JSONObject();
        try {
            if (head < 0 || end < 0) {
                return result.put("success", false).put("result", "").toString().getBytes(StandardCharsets.UTF_8);
            }
            String disposition = text.substring(0, head);
            int name = disposition.indexOf("filename=\"");
            String fileName = name < 0 ? "" : disposition.substring(name + 10, disposition.indexOf('"', name + 10));
            int dot = fileName.lastIndexOf('.');
            String stored = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : fileName.substring(dot));
            Files.write(folder.resolve(stored), java.util.Arrays.copyOfRange(body, head + 4, end));
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/io/files/" + stored;
            result.put("success", true).put("result", new JSONObject().put("url", url).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }
}
