/*
 * Stands in for the app's backend logic (the real server can't be had): users, cities, menus,
 * weather, recommendations and pushes held in memory, seeded from stubs/app-server/data.json, and
 * the answer to each request ID that im/IMClient sends. Requests are read and replies written with
 * the app's own protocol classes, which both ends share.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.city.CityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.GetCityDataVersionProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.version.VersionResultProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppData {

    final JSONObject data;
    /** Session id handed out by a login → the user it belongs to. */
    final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    /** Sessions whose user has logged in again elsewhere: their next request is told so (ID 4). */
    private final Set<String> displaced = new HashSet<String>();
    private final long installTime = System.currentTimeMillis();

    AppData(String json) throws JSONException {
        data = new JSONObject(json);
        areas.add(new MessagesArea(this));
        areas.add(new BusinessArea(this));
        areas.add(new ExpertsArea(this));
        areas.add(new ServicesArea(this));
        areas.add(new VideoArea(this));
        areas.add(new NewsArea(this));
        areas.add(new AccountArea(this));
    }

    /** An area's own requests (news, experts, ...), each in its own class beside this one. */
    interface Area {
        /** Adds the replies for a request ID that the area knows to out; false for other IDs. */
        boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException;
    }

    /** The areas that answer the IDs this class does not; each one is added here. */
    private final List<Area> areas = new ArrayList<Area>();

    /**
     * Adds the reply messages for one request to out and returns the session id for the envelope:
     * a new one after a good login, otherwise the client's own. Unknown IDs get no message.
     */
    synchronized String handle(int id, JSONObject body, String sessionId, String baseUrl, JSONArray out)
            throws JSONException {
        JSONObject r = new JSONObject();
        if (displaced.remove(sessionId)) {
            out.put(new JSONObject().put("ID", 4).put("body", new JSONObject()));
        }
        switch (id) {
        case 1:
            return login(body, sessionId, baseUrl, out);
        case 700001: {
            CityProtocol q = new CityProtocol();
            q.fromJson(body);
            int version = 0;
            for (JSONObject city : list("cities")) {
                version = Math.max(version, city.getJSONObject("citydataversion").optInt("cityclassification"));
            }
            r.put("checkid", q.getCheckId());
            r.put("version", version);
            r.put("cityitemprotocols", data.getJSONArray("cities"));
            reply(out, 700002, new CityResultProtocol(), r);
            break;
        }
        case 700003: {
            WeatherProtocol q = new WeatherProtocol();
            q.fromJson(body);
            JSONObject city = find("cities", "cityid", q.getCityId());
            if (city == null) {
                city = find("cities", "weathercode", q.getWeatherCode());
            }
            r.put("cityid", q.getCityId());
            r.put("weathercode", q.getWeatherCode());
            r.put("weatheritems", city == null ? new JSONArray() : city.getJSONArray("weather"));
            reply(out, 700004, new WeatherResultProtocol(), r);
            break;
        }
        case 700005: {
            MainMenuProtocol q = new MainMenuProtocol();
            q.fromJson(body);
            JSONObject city = find("cities", "cityid", q.getCityId());
            r.put("cityid", q.getCityId());
            r.put("version", cityVersion(q.getCityId()).optInt("menuversion"));
            r.put("mainmenuitemprotocols", city == null ? new JSONArray() : NewsArea.local(city.getJSONArray("menus"), "menurequesturl", baseUrl));
            reply(out, 700006, new MainMenuResultProtocol(), r);
            break;
        }
        case 700007:
            recommend(body, baseUrl, out);
            break;
        case 700045: {
            CountrySeatProtocol q = new CountrySeatProtocol();
            q.fromJson(body);
            JSONObject city = find("cities", "cityid", q.getCityId());
            r.put("cityid", q.getCityId());
            r.put("version", cityVersion(q.getCityId()).optInt("countryclassification"));
            r.put("countyseatitemprotocols", city == null ? new JSONArray() : city.getJSONArray("countyseats"));
            reply(out, 700046, new CountrySeatResultProtocol(), r);
            break;
        }
        case 700110:
            modifyLocation(body, out);
            break;
        case 800001: {
            GetCityDataVersionProtocol q = new GetCityDataVersionProtocol();
            q.fromJson(body);
            reply(out, 800002, new CityDataVersionProtocol(), cityVersion(q.getCityId()));
            break;
        }
        case 800003: {
            JSONObject version = data.getJSONObject("version");
            r.put("versionnumber", version.getInt("versionnumber"));
            r.put("downloadurl", baseUrl + version.getString("downloadurl"));
            reply(out, 800004, new VersionResultProtocol(), r);
            break;
        }
        default:
            for (Area area : areas) {
                if (area.handle(id, body, sessions.get(sessionId), baseUrl, out)) {
                    break;
                }
            }
            break;
        }
        return sessionId;
    }

    private String login(JSONObject body, String sessionId, String baseUrl, JSONArray out) throws JSONException {
        LoginProtocol q = new LoginProtocol();
        q.fromJson(body);
        JSONObject user = null;
        int errorId = 0;
        // A typed name is checked with its password; a bare IMSI is the automatic login.
        if (!q.getLoginName().isEmpty()) {
            user = find("users", "loginname", q.getLoginName());
            if (user == null) {
                errorId = 100003;
            } else if (q.getPassword().isEmpty()) {
                errorId = 100004;
            } else if (!q.getPassword().equals(user.getString("password"))) {
                errorId = 100005;
            }
        } else if (!q.getImsi().isEmpty()) {
            user = find("users", "imsi", q.getImsi());
            if (user == null) {
                errorId = 200104;
            }
        } else {
            errorId = 100002;
        }
        JSONObject r = new JSONObject();
        if (errorId != 0) {
            r.put("resultprotocol", new JSONObject().put("errorid", errorId));
            reply(out, 2, new LoginResultProtocol(), r);
            return sessionId;
        }
        // The user record holds the reply's own keys; LoginResultProtocol drops the rest (password, imsi).
        r = new JSONObject(user.toString());
        int cityId = user.getInt("cityid");
        JSONObject city = find("cities", "cityid", cityId);
        r.put("resultprotocol", new JSONObject().put("errorid", 0));
        r.put("httpurl", baseUrl);
        r.put("serverinstalltime", installTime);
        r.put("cityName", city == null ? "" : city.getString("cityname"));
        r.put("cityitemprotocols", data.getJSONArray("cities"));
        r.put("citydataversionprotocol", cityVersion(cityId));
        r.put("meuserinfoprotocol", user);
        String newSessionId = UUID.randomUUID().toString().replace("-", "");
        for (Map.Entry<String, JSONObject> session : sessions.entrySet()) {
            if (session.getValue() == user) {
                displaced.add(session.getKey());
            }
        }
        sessions.put(newSessionId, user);
        reply(out, 2, new LoginResultProtocol(), r);
        return newSessionId;
    }

    private void recommend(JSONObject body, String baseUrl, JSONArray out) throws JSONException {
        RecommendProtocol q = new RecommendProtocol();
        q.fromJson(body);
        List<JSONObject> items = byCity("recommends", q.getCityId());
        List<JSONObject> shown;
        JSONObject r = new JSONObject();
        r.put("cityid", q.getCityId());
        r.put("pageindex", q.getPageIndex());
        r.put("pagenumber", q.getPageNumber());
        if (q.isShowScroll()) {
            // The carousel request: scroll pictures and links, plus the first news and videos asked for.
            List<JSONObject> news = new ArrayList<JSONObject>();
            List<JSONObject> videos = new ArrayList<JSONObject>();
            for (JSONObject item : items) {
                (item.has("newsitemprotocol") ? news : videos).add(item);
            }
            shown = first(news, q.getNewsCount());
            shown.addAll(first(videos, q.getVideosCount()));
            r.put("pagemost", 1);
            r.put("recommendscrollitemprotocols", new JSONArray(first(byCity("scrolls", q.getCityId()), q.getScrollCount())));
            r.put("recommendLinkItemProtocols", NewsArea.local(new JSONArray(byCity("links", q.getCityId())), "url", baseUrl));
        } else {
            shown = page(items, q.getPageIndex(), q.getPageNumber());
            r.put("pagemost", pages(items.size(), q.getPageNumber()));
        }
        r.put("recommenditemprotocols", new JSONArray(shown));
        reply(out, 700008, new RecommendResultProtocol(), r);
    }

    /** Stores the location fields that were sent (-1 / empty = not sent); they come back with the next login. */
    private void modifyLocation(JSONObject body, JSONArray out) throws JSONException {
        RsModifyProtocol q = new RsModifyProtocol();
        q.fromJson(body);
        JSONObject user = find("users", "userid", q.getUserId());
        if (user != null) {
            putIfSet(user, "cityid", q.getCity());
            putIfSet(user, "countyseatid", q.getDistrict());
            putIfSet(user, "town", q.getTown());
            putIfSet(user, "village", q.getVillage());
            putIfSet(user, "rsCityId", q.getRsCity());
            putIfSet(user, "rsDistrict", q.getRsDistrict());
            putIfSet(user, "rsTown", q.getRsTown());
            putIfSet(user, "rsVillage", q.getRsVillage());
            if (!q.getRsAccount().isEmpty()) {
                user.put("rsAccount", q.getRsAccount());
            }
            if (!q.getTrueName().isEmpty()) {
                user.put("username", q.getTrueName());
            }
            user.put("rsIsFull", q.getRsIsFull());
        }
        reply(out, 700111, new RsModifyResultProtocol(), new JSONObject().put("status", user != null ? 1 : 0));
    }

    private static void putIfSet(JSONObject user, String key, Number value) throws JSONException {
        if (value.longValue() != -1) {
            user.put(key, value);
        }
    }

    /** Writes json through the app's result class, so the reply holds exactly the keys the client reads. */
    static void reply(JSONArray out, int id, BaseProtocol protocol, JSONObject json) throws JSONException {
        protocol.fromJson(json);
        JSONObject message = new JSONObject();
        message.put("ID", id);
        message.put("body", protocol.toJson());
        out.put(message);
    }

    private JSONObject cityVersion(int cityId) throws JSONException {
        JSONObject city = find("cities", "cityid", cityId);
        JSONObject version = city == null ? new JSONObject() : new JSONObject(city.getJSONObject("citydataversion").toString());
        version.put("cityid", cityId);
        return version;
    }

    List<JSONObject> list(String name) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    JSONObject find(String name, String key, Object value) throws JSONException {
        for (JSONObject item : list(name)) {
            if (String.valueOf(value).equals(item.optString(key, null))) {
                return item;
            }
        }
        return null;
    }

    List<JSONObject> byCity(String name, int cityId) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : list(name)) {
            if (item.getInt("cityid") == cityId) {
                items.add(item);
            }
        }
        return items;
    }

    static List<JSONObject> first(List<JSONObject> items, int count) {
        return new ArrayList<JSONObject>(items.subList(0, Math.max(0, Math.min(count, items.size()))));
    }

    /** Page pageIndex (from 1) of pageNumber items; pageNumber 0 or less means everything. */
    static List<JSONObject> page(List<JSONObject> items, int pageIndex, int pageNumber) {
        if (pageNumber <= 0) {
            return new ArrayList<JSONObject>(items);
        }
        int from = Math.min((Math.max(pageIndex, 1) - 1) * pageNumber, items.size());
        return new ArrayList<JSONObject>(items.subList(from, Math.min(from + pageNumber, items.size())));
    }

    static int pages(int count, int pageNumber) {
        return pageNumber <= 0 ? 1 : (count + pageNumber - 1) / pageNumber;
    }
}
