/*
 * Stands in for the backend's news service (the real server can't be had): news categories of a
 * menu, the news lists of a menu and category, an item's body and version, visits to news, keyword
 * search of news and videos, the web pages that menus and links name (served under /pages/ from
 * stubs/app-server/pages/) and the article page that a shared news link opens (/dyext-mng/).
 * Items are held in data.json under "news" and "newsgenres".
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.GetClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.keywords.SearchKeywordsResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionResultProtocol;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsArea implements AppData.Area {

    private final AppData app;

    NewsArea(AppData app) {
        this.app = app;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        switch (id) {
        case 700017: // news categories
        case 700064: { // Party (type 41) categories
            GetClassificationDataDictionaryProtocol q = new GetClassificationDataDictionaryProtocol();
            q.fromJson(body);
            JSONObject genres = null;
            for (JSONObject g : app.byCity("newsgenres", q.getCityId())) {
                if (g.getInt("menuid") == q.getMenuId()) {
                    genres = g;
                }
            }
            JSONObject r = new JSONObject(genres == null ? "{}" : genres.toString());
            r.put("cityid", q.getCityId()).put("menuid", q.getMenuId());
            AppData.reply(out, id + 1, new ClassificationDataDictionaryResultProtocol(), r);
            return true;
        }
        case 700009:
            news(body, out);
            return true;
        case 700015: {
            DetailedInfoProtocol q = new DetailedInfoProtocol();
            q.fromJson(body);
            JSONObject item = item(q.getDetailedId());
            JSONObject r = new JSONObject(item == null ? "{}" : item.toString());
            // The detail's detailedcontent is the HTML body and newsdata its date.
            r.put("detailedid", q.getDetailedId()).put("newsdata", r.optString("newsdate"));
            r.put("detailedcontent", r.optString("body", "<p>" + r.optString("detailedcontent") + "</p>"));
            AppData.reply(out, 700016, new NewsInfoResultProtocol(), r);
            return true;
        }
        case 700084: {
            NewsVersionProtocol q = new NewsVersionProtocol();
            q.fromJson(body);
            JSONObject item = item(q.getId());
            JSONObject r = new JSONObject().put("id", q.getId()).put("version", item == null ? 0 : item.optInt("version"));
            AppData.reply(out, 700085, new NewsVersionResultProtocol(), r);
            return true;
        }
        case 700041: {
            // A visit to a news item; other kinds are counted by their own areas.
            PlayNumberProtocol q = new PlayNumberProtocol();
            q.fromJson(body);
            JSONObject item = q.getPlayNumberType() == 1 ? item(q.getPlayNumberId()) : null;
            if (item == null) {
                return false;
            }
            item.put("newsplaynumber", item.optInt("newsplaynumber") + 1);
            AppData.reply(out, 700042, new PlayNumberResultProtocol(), new JSONObject().put("errorid", 0)
                    .put("playnumberid", q.getPlayNumberId()).put("playnumbertype", 1)
                    .put("playnumbercount", item.getInt("newsplaynumber")));
            return true;
        }
        case 700086:
            search(body, out);
            return true;
        default:
            return false;
        }
    }

    /** News of a menu and category, newest first: a page, the items after the anchor (2) or before it (1). */
    private void news(JSONObject body, JSONArray out) throws JSONException {
        MenuDetailedProtocol q = new MenuDetailedProtocol();
        q.fromJson(body);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : app.list("news")) {
            // A menu belongs to one city; its screens send the menu's city, its data source or none.
            if (item.getInt("menuid") == q.getMenuId() && item.getInt("genreid") == q.getGenreId()) {
                items.add(item);
            }
        }
        int anchor = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getInt("detailedid") == q.getDetailedId()) {
                anchor = i;
            }
        }
        List<JSONObject> shown;
        if (anchor >= 0 && q.getDetailedType() == 2) {
            shown = AppData.first(items.subList(anchor + 1, items.size()), all(q.getPageNumber()));
        } else if (anchor >= 0 && q.getDetailedType() == 1) {
            shown = AppData.first(items.subList(0, anchor), all(q.getPageNumber()));
        } else {
            shown = AppData.page(items, q.getPageIndex(), q.getPageNumber());
        }
        JSONObject r = new JSONObject().put("cityid", q.getCityId()).put("menuid", q.getMenuId())
                .put("genreid", q.getGenreId()).put("pageindex", q.getPageIndex()).put("pagenumber", q.getPageNumber())
                .put("pagemost", AppData.pages(items.size(), q.getPageNumber()))
                .put("newsitemprotocols", new JSONArray(shown));
        AppData.reply(out, 700010, new NewsResultProtocol(), r);
    }

    /** Titles of news (type 1) or videos (type 2) that hold the keywords, from the row offset pageno. */
    private void search(JSONObject body, JSONArray out) throws JSONException {
        // SearchKeywordsProtocol only writes its keys, so they are read here as it writes them.
        String keywords = body.optString("keywords");
        int type = body.optInt("type");
        int pageNo = body.optInt("pageno");
        int pageNumber = body.optInt("pagenumber");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject item : type == 1 ? app.list("news") : videos()) {
            if (item.getString("detailedname").contains(keywords)) {
                found.add(item);
            }
        }
        int from = Math.min(Math.max(pageNo, 0), found.size());
        List<JSONObject> shown = AppData.first(found.subList(from, found.size()), all(pageNumber));
        JSONObject items = new JSONObject().put(type == 1 ? "newsitemprotocols" : "videoitemprotocols", new JSONArray(shown));
        JSONObject r = new JSONObject().put("type", type).put("pageno", pageNo)
                .put("pagenumber", pageNumber).put("pageindex", pageNo / Math.max(pageNumber, 1) + 1)
                .put("itemprotocol", items);
        AppData.reply(out, 700087, new SearchKeywordsResultProtocol(), r);
    }

    /** A page size; 0 or less means everything. */
    private static int all(int pageNumber) {
        return pageNumber <= 0 ? Integer.MAX_VALUE : pageNumber;
    }

    /** A news item by id: a listed one, a carousel picture or a recommended one. */
    private JSONObject item(int id) throws JSONException {
        JSONObject item = app.find("news", "detailedid", id);
        if (item == null) {
            item = app.find("scrolls", "detailedid", id);
        }
        for (JSONObject r : app.list("recommends")) {
            if (item == null && r.has("newsitemprotocol") && r.getJSONObject("newsitemprotocol").getInt("detailedid") == id) {
                item = r.getJSONObject("newsitemprotocol");
            }
        }
        return item;
    }

    /** The videos of the menus and those of the recommended lists. */
    private List<JSONObject> videos() throws JSONException {
        List<JSONObject> videos = app.list("videos");
        for (JSONObject r : app.list("recommends")) {
            if (r.has("videoitemprotocol")) {
                videos.add(r.getJSONObject("videoitemprotocol"));
            }
        }
        return videos;
    }

    /** A copy of items in which a relative address under key names a page of this stub. */
    static JSONArray local(JSONArray items, String key, String baseUrl) throws JSONException {
        JSONArray copy = new JSONArray(items.toString());
        for (int i = 0; i < copy.length(); i++) {
            String url = copy.getJSONObject(i).optString(key, "");
            if (!url.isEmpty() && !url.contains("://")) {
                copy.getJSONObject(i).put(key, baseUrl + url);
            }
        }
        return copy;
    }

    /** GET /dyext-mng/viewArticle.jsp?newsId=N: the article page that a shared news link opens. */
    static void article(HttpExchange exchange, AppData app) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        JSONObject item = null;
        try {
            item = new NewsArea(app).item(Integer.parseInt(query == null ? "" : query.replaceAll(".*newsId=(\\d+).*", "$1")));
        } catch (NumberFormatException | JSONException e) {
            item = null;
        }
        byte[] page = item == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + item.optString("detailedname")
                + "</title></head><body><h3>" + item.optString("detailedname") + "</h3>"
                + item.optString("body", "<p>" + item.optString("detailedcontent") + "</p>") + "</body></html>").getBytes(StandardCharsets.UTF_8);
        send(exchange, page);
    }

    /** GET /pages/NAME: a page of stubs/app-server/pages/. */
    static void page(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/app-server/pages").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        send(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
    }

    private static void send(HttpExchange exchange, byte[] page) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
        if (page != null) {
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        }
        exchange.close();
    }
}
