/*
 * Stands in for the backend's answer about the book house menu (the real server can't be had):
 * 党员书屋 is a news-type menu (type 1) without news categories, so the category request that the
 * client sends for each news menu (700017) answers an empty list, and Main opens the book house.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.GetClassificationDataDictionaryProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BooksArea implements AppData.Area {

    private static final String BOOK_HOUSE = "党员书屋";

    private final AppData app;

    BooksArea(AppData app) {
        this.app = app;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        if (id != 700017) {
            return false;
        }
        GetClassificationDataDictionaryProtocol q = new GetClassificationDataDictionaryProtocol();
        q.fromJson(body);
        for (JSONObject city : app.list("cities")) {
            JSONArray menus = city.getJSONArray("menus");
            for (int i = 0; i < menus.length(); i++) {
                JSONObject menu = menus.getJSONObject(i);
                if (menu.getInt("menuid") == q.getMenuId() && BOOK_HOUSE.equals(menu.getString("menuname"))) {
                    JSONObject r = new JSONObject().put("cityid", q.getCityId()).put("menuid", q.getMenuId())
                            .put("classificationdatadictionary", new JSONArray());
                    AppData.reply(out, 700018, new ClassificationDataDictionaryResultProtocol(), r);
                    return true;
                }
            }
        }
        return false;
    }
}
