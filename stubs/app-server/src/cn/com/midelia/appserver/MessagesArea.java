/*
 * Stands in for the backend's push messages (the real server can't be had): each user's list of
 * unread and read pushes (700053), a push's detail with its attachments, which marks it read
 * (700057), the unread count that MessageService polls (700070) and deleting pushes (700080).
 * Also serves the files under stubs/app-server/download/ (push attachments, the help pages) with
 * byte ranges, as the multi-thread downloader asks for them.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagesArea implements AppData.Area {

    /** Files are written in pieces of this size, each after a short pause, as a slow network would. */
    private static final int PIECE = 512;
    private static final long PIECE_PAUSE_MS = 20;

    private final AppData app;

    MessagesArea(AppData app) {
        this.app = app;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out)
            throws JSONException {
        switch (id) {
        case 700053: {
            PushListProtocol q = new PushListProtocol();
            q.fromJson(body);
            list(q.getPushType(), q.getCityId(), q.getMenuId(), q.getPageIndex(), q.getPageNumber(), user, out, 700054);
            return true;
        }
        case 700057: {
            DetailedInfoProtocol q = new DetailedInfoProtocol();
            q.fromJson(body);
            JSONObject push = app.find("pushes", "detailedid", q.getDetailedId());
            if (push == null || !visible(push, user)) {
                push = new JSONObject().put("detailedid", q.getDetailedId());
            } else if (user != null) {
                push.getJSONArray("readby").put(user.getInt("userid"));
            }
            JSONObject r = new JSONObject(push.toString());
            JSONArray files = r.optJSONArray("files") == null ? new JSONArray() : r.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                file.put("filesize", size(file.getString("fileurl").replaceAll("\\?.*", "")));
            }
            r.put("pushfilelistprotocols", files);
            AppData.reply(out, 700058, new PushInfoResultProtocol(), r);
            return true;
        }
        case 700070: {
            PushCountProtocol q = new PushCountProtocol();
            q.fromJson(body);
            int count = 0;
            int last = -1;
            for (JSONObject push : pushes(-1, user)) {
                if (push.getInt("detailedid") > q.getPushId()) {
                    count++;
                }
                last = Math.max(last, push.getInt("detailedid"));
            }
            JSONObject r = new JSONObject().put("pushcount", count).put("lastpushid", last);
            AppData.reply(out, 700071, new PushCountResultProtocol(), r);
            return true;
        }
        case 700080: {
            // PushDeleteProtocol has no getters: its two keys are read as the client writes them.
            int type = body.optInt("type", -1);
            JSONArray ids = body.optJSONArray("ids");
            for (JSONObject push : pushes(type, user)) {
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (push.getInt("detailedid") == ids.getInt(i)) {
                        push.getJSONArray("deletedby").put(user.getInt("userid"));
                    }
                }
            }
            list(type, -1, -1, 1, -1, user, out, 700081);
            return true;
        }
        default:
            return false;
        }
    }

    private void list(int type, int cityId, int menuId, int pageIndex, int pageNumber, JSONObject user, JSONArray out,
            int replyId) throws JSONException {
        List<JSONObject> pushes = pushes(type, user);
        JSONObject r = new JSONObject();
        r.put("pushtype", type);
        r.put("cityid", cityId);
        r.put("menuid", menuId);
        r.put("pageindex", pageIndex);
        r.put("pagenumber", pageNumber);
        r.put("pagemost", AppData.pages(pushes.size(), pageNumber));
        r.put("pushitemprotocols", new JSONArray(AppData.page(pushes, pageIndex, pageNumber)));
        AppData.reply(out, replyId, new PushListResultProtocol(), r);
    }

    /** The user's pushes of one kind (-1 unread, 1 read), newest first; deleted ones are gone. */
    private List<JSONObject> pushes(int type, JSONObject user) throws JSONException {
        List<JSONObject> pushes = new ArrayList<JSONObject>();
        if (user == null) {
            return pushes;
        }
        for (JSONObject push : app.list("pushes")) {
            boolean read = has(push.getJSONArray("readby"), user.getInt("userid"));
            if (visible(push, user) && (type == 1) == read) {
                pushes.add(push);
            }
        }
        pushes.sort((a, b) -> b.optInt("detailedid") - a.optInt("detailedid"));
        return pushes;
    }

    /** A push is sent to one user or (userid 0) to all, until that user deletes it. */
    private static boolean visible(JSONObject push, JSONObject user) throws JSONException {
        int owner = push.optInt("userid");
        return user != null && (owner == 0 || owner == user.getInt("userid"))
                && !has(push.getJSONArray("deletedby"), user.getInt("userid"));
    }

    private static boolean has(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static long size(String path) {
        try {
            return Files.size(file(path));
        } catch (IOException e) {
            return 0;
        }
    }

    private static Path file(String path) {
        return Paths.get("stubs/app-server").resolve(path).normalize();
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** GET of a file under download/: the whole file, or the byte range asked for (206). */
    static void serveFile(HttpExchange exchange) throws IOException {
        Path root = file("download");
        Path path = file(exchange.getRequestURI().getPath().substring(1));
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith(root) || !Files.isRegularFile(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(path);
        int from = 0;
        int to = bytes.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", path.toString().endsWith(".html")
                ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i <= to; i += PIECE) {
                out.write(bytes, i, Math.min(PIECE, to - i + 1));
                out.flush();
                if (range != null) {
                    Thread.sleep(PIECE_PAUSE_MS);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
