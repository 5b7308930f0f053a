/*
 * Stands in for the outside book site that the book house reads (wap.tyread.com's
 * alading/bookinfo.action, read by Util/HttpUtils, and its chapter pages), the book covers of
 * pic.tyread.com:8082 and the fixed pictures under dyext-mng/s/uploads/city/ that the book house
 * and picture pages show. Its books are in stubs/app-server/booksite/books.json; every cover and
 * picture is a plain placeholder image. The app asks here when -Ddangyuan.host is set.
 */
package cn.com.midelia.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookSite {

    private static final Path DIR = Paths.get("stubs/app-server/booksite");
    private static final Pattern PICTURE = Pattern.compile("/dyext-mng/s/uploads/city/(\\d+)\\.jpg");

    private final JSONObject data;

    private BookSite() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("books.json")), StandardCharsets.UTF_8));
    }

    static void start(HttpServer server) throws IOException {
        BookSite site;
        try {
            site = new BookSite();
        } catch (JSONException e) {
            throw new IOException("bad book site data", e);
        }
        server.createContext("/alading/", site::book);
        server.createContext("/content_", site::cover);
        server.createContext("/dyext-mng/s/uploads/city/", site::picture);
    }

    /** bookinfo.action?bookId=: the book's details and chapters; chapter.action: one chapter's page. */
    private void book(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        try {
            JSONObject book = find(param(query, "bookId"));
            if (book == null) {
                send(exchange, 404, null, null);
            } else if (path.equals("/alading/bookinfo.action")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/alading/chapter.action";
                JSONObject r = new JSONObject(book.toString());
                JSONArray group = new JSONArray();
                JSONArray chapters = r.getJSONArray("chapters");
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject chapter = chapters.getJSONObject(i);
                    group.put(new JSONObject().put("chapter_index", chapter.getInt("chapter_index"))
                            .put("chapter_title", chapter.getString("chapter_title"))
                            .put("chapter_url", base + "?bookId=" + r.get("book_id") + "&chapterIndex=" + chapter.getInt("chapter_index")));
                }
                r.remove("chapters");
                r.remove("cover");
                r.put("chapter_number", chapters.length());
                r.put("group", group);
                send(exchange, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/alading/chapter.action")) {
                JSONArray chapters = book.getJSONArray("chapters");
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject chapter = chapters.getJSONObject(i);
                    if (String.valueOf(chapter.getInt("chapter_index")).equals(param(query, "chapterIndex"))) {
                        String html = "<html><body><h3>" + chapter.getString("chapter_title") + "</h3><p>"
                                + chapter.getString("text") + "</p></body></html>";
                        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                send(exchange, 404, null, null);
            } else {
                send(exchange, 404, null, null);
            }
        } catch (JSONException e) {
            send(exchange, 500, null, null);
        }
    }

    /** A cover that one of the site's books has. */
    private void cover(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        try {
            JSONArray books = data.getJSONArray("books");
            for (int i = 0; i < books.length(); i++) {
                if (name.equals(books.getJSONObject(i).getString("cover"))) {
                    send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("cover.png")));
                    return;
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, null, null);
            return;
        }
        send(exchange, 404, null, null);
    }

    /** Pictures 1 to "pictures". */
    private void picture(HttpExchange exchange) throws IOException {
        Matcher m = PICTURE.matcher(exchange.getRequestURI().getPath());
        if (m.matches() && Integer.parseInt(m.group(1)) >= 1 && Integer.parseInt(m.group(1)) <= data.optInt("pictures")) {
            send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("picture.png")));
        } else {
            send(exchange, 404, null, null);
        }
    }

    private JSONObject find(String bookId) throws JSONException {
        JSONArray books = data.getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).get("book_id").toString().equals(bookId)) {
                return books.getJSONObject(i);
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
