/*
 * Stands in for the backend's surveys, service/application lists, the Party website alliance,
 * feedback and the message board (request IDs 700059, 700061, 700063, 700013, 700068, 700078),
 * and for the web pages and app packages that the application lists link to (/apps/).
 * Data: "surveys", "apps", "appfiles" and "feedbacks" in data.json.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusListResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusSubmitProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackListResultProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackResultProtocol;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServicesArea implements AppData.Area {

    private final AppData data;
    /** The message board, newest first; what users send is put in front. */
    private final List<JSONObject> feedbacks;

    ServicesArea(AppData data) throws JSONException {
        this.data = data;
        feedbacks = data.list("feedbacks");
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        switch (id) {
        case 700059:
            surveys(body, user, out);
            return true;
        case 700061: {
            DetailedInfoProtocol q = new DetailedInfoProtocol();
            q.fromJson(body);
            JSONObject survey = data.find("surveys", "detailedid", q.getDetailedId());
            JSONObject r = survey == null ? new JSONObject() : surveyInfo(survey, user);
            AppData.reply(out, 700062, new CensusInfoResultProtocol(), r);
            return true;
        }
        case 700063:
            vote(body, user, out);
            return true;
        case 700013:
            apps(body, baseUrl, out);
            return true;
        case 700068: {
            FeedBackProtocol q = new FeedBackProtocol();
            q.fromJson(body);
            int errorId = 1;
            if (user != null && !q.getFeedBackContent().trim().isEmpty()) {
                JSONObject message = new JSONObject();
                message.put("id", 97500 + feedbacks.size() + 1);
                message.put("menuid", q.getMenuId());
                message.put("username", user.getString("username"));
                message.put("address", user.optString("useraddress"));
                message.put("content", q.getFeedBackContent());
                message.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                feedbacks.add(0, message);
                errorId = 0;
            }
            AppData.reply(out, 700069, new FeedBackResultProtocol(), new JSONObject().put("errorid", errorId));
            return true;
        }
        case 700078: {
            MenuDetailedProtocol q = new MenuDetailedProtocol();
            q.fromJson(body);
            List<JSONObject> board = new ArrayList<JSONObject>();
            for (JSONObject message : feedbacks) {
                if (message.getInt("menuid") == q.getMenuId()) {
                    board.add(message);
                }
            }
            JSONObject r = new JSONObject();
            r.put("feedbackitemprotocols", new JSONArray(AppData.page(board, q.getPageIndex(), q.getPageNumber())));
            AppData.reply(out, 700079, new FeedBackListResultProtocol(), r);
            return true;
        }
        default:
            return false;
        }
    }

    /** Categories (parentid 0) of a city, or the surveys of one category; paged after the cursor id. */
    private void surveys(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        CensusListProtocol q = new CensusListProtocol();
        q.fromJson(body);
        int cityId = q.getCityId();
        JSONObject cursor = q.getDetailedType() == 2 ? data.find("surveys", "detailedid", q.getDetailedId()) : null;
        if (cityId == -1 && cursor != null) {
            cityId = cursor.getInt("cityid"); // a next page carries no city: it is the cursor's
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject survey : data.list("surveys")) {
            if (survey.getInt("parentid") == q.getParentId() && (cityId == -1 || survey.getInt("cityid") == cityId)) {
                items.add(new JSONObject(survey.toString()).put("isresponse", responded(survey, user)));
            }
        }
        if (cursor != null) {
            int at = 0;
            while (at < items.size() && items.get(at).getInt("detailedid") != cursor.getInt("detailedid")) {
                at++;
            }
            items = items.subList(Math.min(at + 1, items.size()), items.size());
        }
        JSONObject r = new JSONObject().put("censusitemprotocols", new JSONArray(AppData.first(items,
                q.getPageNumber() > 0 ? q.getPageNumber() : items.size())));
        AppData.reply(out, 700060, new CensusListResultProtocol(), r);
    }

    /** A survey the user voted in, or a category with such a survey. */
    private boolean responded(JSONObject survey, JSONObject user) throws JSONException {
        if (user == null) {
            return false;
        }
        if (survey.has("voters")) {
            JSONArray voters = survey.getJSONArray("voters");
            for (int i = 0; i < voters.length(); i++) {
                if (voters.getInt(i) == user.getInt("userid")) {
                    return true;
                }
            }
            return false;
        }
        for (JSONObject child : data.list("surveys")) {
            if (child.getInt("parentid") == survey.getInt("detailedid") && responded(child, user)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject surveyInfo(JSONObject survey, JSONObject user) throws JSONException {
        JSONObject r = new JSONObject(survey.toString());
        r.put("isresponse", responded(survey, user));
        JSONArray options = survey.getJSONArray("options");
        int total = 0;
        for (int i = 0; i < options.length(); i++) {
            total += options.getJSONObject(i).getInt("personnel");
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = new JSONObject(options.getJSONObject(i).toString());
            double share = total == 0 ? 0 : option.getInt("personnel") * 100.0 / total;
            items.put(option.put("proportion", Math.round(share * 100) / 100.0));
        }
        return r.put("censusitems", items);
    }

    /** Counts the user's one option once per survey; the reply holds what was counted. */
    private void vote(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        CensusSubmitProtocol q = new CensusSubmitProtocol();
        q.fromJson(body);
        JSONObject survey = data.find("surveys", "detailedid", q.getCensusId());
        JSONArray counted = new JSONArray();
        if (user != null && survey != null && survey.has("options") && q.getOptionIds().length == 1
                && !responded(survey, user)) {
            JSONArray options = survey.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                if (q.getOptionIds()[0] != null && option.getInt("optionsid") == q.getOptionIds()[0]) {
                    option.put("personnel", option.getInt("personnel") + 1);
                    survey.getJSONArray("voters").put(user.getInt("userid"));
                    counted.put(q.getOptionIds()[0]);
                }
            }
        }
        AppData.reply(out, 700063, new CensusSubmitProtocol(),
                new JSONObject().put("censusid", q.getCensusId()).put("optionids", counted));
    }

    /** The services and apps of a city's menu (the website alliance is city and menu -10000), after the cursor id. */
    private void apps(JSONObject body, String baseUrl, JSONArray out) throws JSONException {
        MenuDetailedProtocol q = new MenuDetailedProtocol();
        q.fromJson(body);
        List<JSONObject> items = new ArrayList<JSONObject>();
        boolean after = q.getDetailedType() != 2;
        for (JSONObject app : data.list("apps")) {
            if (app.getInt("cityid") == q.getCityId() && app.getInt("menuid") == q.getMenuId()) {
                if (after) {
                    JSONObject item = new JSONObject(app.toString());
                    String url = item.optString("applyurl");
                    if (!url.isEmpty() && !url.contains(":")) {
                        item.put("applyurl", baseUrl + url); // a file that /apps/ serves
                    }
                    items.add(item);
                }
                after |= app.getInt("detailedid") == q.getDetailedId();
            }
        }
        int pageNumber = q.getPageNumber() > 0 ? q.getPageNumber() : 20;
        JSONObject r = new JSONObject();
        r.put("cityid", q.getCityId());
        r.put("menuid", q.getMenuId());
        r.put("pagenumber", pageNumber);
        r.put("applyitemprotocols", new JSONArray(AppData.first(items, pageNumber)));
        AppData.reply(out, 700014, new ApplyResultProtocol(), r);
    }

    /** GET /apps/<name>: the pages and packages of "appfiles". */
    static void serveFile(HttpExchange exchange, AppData data) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apps/".length());
        String content = data.data.optJSONObject("appfiles").optString(name, null);
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }
}
