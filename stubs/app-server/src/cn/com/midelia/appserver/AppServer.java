/*
 * Stands in for the app's backend HTTP endpoint (the real server can't be had): the form POST at
 * /app-server/ that im/socket/FocuHttpPost sends, the session id carried in each reply envelope,
 * and the heartbeat long-poll at the root path. The answers themselves come from AppData.
 */
package cn.com.midelia.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

    public static final int DEFAULT_PORT = 8110;
    /** A heartbeat is held this long; the stub has nothing to push, so it then answers empty. */
    private static final long HEARTBEAT_WAIT_MS = 3000;

    private static HttpServer server;
    private static ExecutorService executor;
    private static final Map<Integer, Integer> requests = new ConcurrentHashMap<Integer, Integer>();

    /** Starts on the loopback interface; port 0 picks a free port. Returns the port in use. */
    public static synchronized int start(int port) throws IOException {
        String file = System.getProperty("appserver.data", "stubs/app-server/data.json");
        final AppData appData;
        try {
            appData = new AppData(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + file, e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> handle(exchange, appData));
        server.createContext("/download/push/", MessagesArea::serveFile);
        server.createContext("/download/help/", MessagesArea::serveFile);
        BookSite.start(server);
        server.createContext("/upload/", MenuArt::serve);
        server.createContext("/download/", AccountArea::apk);
        server.createContext("/dyext-mng/doLoginMobile.action", exchange -> AccountArea.points(exchange, appData));
        server.createContext("/dyext-mng/download/update.html", exchange -> AccountArea.notes(exchange, appData));
        server.createContext("/io/", new UploadHandler());
        server.createContext("/apps/", exchange -> ServicesArea.serveFile(exchange, appData));
        server.createContext("/upload/video/", VideoArea::serveFile);
        server.createContext("/pages/", NewsArea::page);
        server.createContext("/dyext-mng/", exchange -> NewsArea.article(exchange, appData));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** How many messages with this request ID the stub has received since the JVM started. */
    public static int requests(int id) {
        return requests.getOrDefault(id, 0);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("app-server listening on http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + port + "/app-server/");
    }

    private static void handle(HttpExchange exchange, AppData appData) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !(path.equals("/") || path.equals("/app-server/"))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String sessionId = form.getOrDefault("sessionid", "");
        String data = form.getOrDefault("data", "");
        JSONArray out = new JSONArray();
        byte[] reply;
        try {
            if (data.isEmpty()) {
                Thread.sleep(HEARTBEAT_WAIT_MS);
            } else {
                JSONObject message = new JSONObject(data);
                requests.merge(message.getInt("ID"), 1, Integer::sum);
                sessionId = appData.handle(message.getInt("ID"), message.optJSONObject("body"), sessionId,
                        "http://" + exchange.getRequestHeaders().getFirst("Host") + "/", out);
            }
            JSONObject envelope = new JSONObject();
            envelope.put("sessionid", sessionId);
            envelope.put("data", out.toString());
            reply = ascii(envelope.toString()).getBytes(StandardCharsets.US_ASCII);
        } catch (JSONException | InterruptedException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * FocuHttpPost reads the reply with the platform default charset, so everything beyond ASCII
     * is sent as a JSON unicode escape (non-ASCII text only occurs inside JSON strings).
     */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
