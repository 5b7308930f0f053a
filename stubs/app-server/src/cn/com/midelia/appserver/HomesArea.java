/*
 * Stands in for the backend's answers to the older home screens: the SY home's website list
 * (700013 with city and menu -10000), paged after the last item shown; and for the uploaded menu
 * art (icons, sub-menu backgrounds under upload/menu/), each a small solid placeholder picture.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomesArea implements AppData.Area {

    private static final int WEBSITES = -10000;
    private static final int PAGE = 20;
    /** A 4×4 solid PNG. */
    private static final byte[] ART = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IaAHRwzEcQCzoxBhZVk9nQAAAABJRU5ErkJggg==");
    private final AppData app;

    HomesArea(AppData app) {
        this.app = app;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        if (id != 700013 || body.optInt("menuid") != WEBSITES) {
            return false;
        }
        MenuDetailedProtocol q = new MenuDetailedProtocol();
        q.fromJson(body);
        List<JSONObject> sites = app.list("websites");
        // detailedtype 2 asks for the items after detailedid, 1 for the first page.
        int from = 0;
        if (q.getDetailedType() == 2) {
            while (from < sites.size() && sites.get(from).getInt("detailedid") != q.getDetailedId()) {
                from++;
            }
            from++;
        }
        List<JSONObject> shown = AppData.first(sites.subList(Math.min(from, sites.size()), sites.size()), PAGE);
        JSONObject r = new JSONObject();
        r.put("cityid", WEBSITES);
        r.put("menuid", WEBSITES);
        r.put("pagenumber", PAGE);
        r.put("pagemost", AppData.pages(sites.size(), PAGE));
        r.put("applyitemprotocols", new JSONArray(shown));
        AppData.reply(out, 700014, new ApplyResultProtocol(), r);
        return true;
    }

    /** GET /upload/menu/<name>: the picture of a menu icon or background. */
    static void menuArt(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, ART.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(ART);
        }
    }
}
