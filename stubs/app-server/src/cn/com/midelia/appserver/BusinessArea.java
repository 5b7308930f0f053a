/*
 * Stands in for the backend's rural-business requests (the real server can't be had): supply and
 * demand posts (list, details, views, release, edit, delete), enterprises, market quotations,
 * commodities and the business and countryside categories of the "businesses", "enterprises",
 * "quotations", "commodities" and "businessclasses" keys of data.json (the app-service lists of
 * SYAppCountrySide are ServicesArea's "apps"). Posts that users release are kept in memory and
 * listed with the others.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfotProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseListProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessListProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessListResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessReleaseProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessReleaseResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.GetClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedOperateProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedOperateResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BusinessArea implements AppData.Area {

    /** Page size when the request sends none (the post lists send -1; a full page enables load more). */
    private static final int PAGE = 20;

    private final AppData app;

    BusinessArea(AppData app) {
        this.app = app;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        switch (id) {
        case 700017:
        case 700043:
            return classes(id, body, out);
        case 700035:
            posts(body, user, out);
            return true;
        case 700037: {
            DetailedInfoProtocol q = new DetailedInfoProtocol();
            q.fromJson(body);
            JSONObject post = app.find("businesses", "detailedid", q.getDetailedId());
            AppData.reply(out, 700038, new BusinessInfoResultProtocol(), post == null ? new JSONObject() : post);
            return true;
        }
        case 700039:
            release(body, user, out);
            return true;
        case 700041:
            return viewed(body, out);
        case 700066:
            operate(body, user, out);
            return true;
        case 700072:
            enterprises(body, out);
            return true;
        case 700074: {
            BusinessEnterpriseInfotProtocol q = new BusinessEnterpriseInfotProtocol();
            q.fromJson(body);
            JSONObject enterprise = app.find("enterprises", "enterpriseid", q.getEnterpriseId());
            AppData.reply(out, 700075, new BusinessEnterpriseInfoResultProtocol(),
                    enterprise == null ? new JSONObject() : enterprise);
            return true;
        }
        case 700096:
        case 700098:
            market(id, body, out);
            return true;
        case 700100: {
            DetailedInfoProtocol q = new DetailedInfoProtocol();
            q.fromJson(body);
            JSONObject commodity = app.find("commodities", "dataid", q.getDetailedId());
            AppData.reply(out, 700101, new CommodityInfoResultProtocol(), commodity == null ? new JSONObject() : commodity);
            return true;
        }
        default:
            return false;
        }
    }

    /** Public posts by genre, city, category, address and keywords; "mine" (isself) are the user's own, all at once. */
    private void posts(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        BusinessListProtocol q = new BusinessListProtocol();
        q.fromJson(body);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject post : app.list("businesses")) {
            if (q.isSelf()) {
                if (user != null && post.optInt("userid") == user.getInt("userid")) {
                    items.add(post);
                }
            } else if ((q.getBusinessType() == -1 || post.getInt("businesstype") == q.getBusinessType())
                    && (q.getCityId() < 0 || post.getInt("cityid") == q.getCityId())
                    && (q.getGenreId() < 0 || post.getInt("genreid") == q.getGenreId())
                    && post.getString("businessaddress").contains(q.getRegion())
                    && (post.getString("detailedname") + post.getString("detailedcontent")).contains(q.getKeywords())) {
                items.add(post);
            }
        }
        if (!q.isSelf()) {
            items = after(items, "detailedid", q.getDetailedType(), q.getDetailedId(), q.getPageNumber());
        }
        JSONObject r = new JSONObject();
        r.put("cityid", q.getCityId());
        r.put("genreid", q.getGenreId());
        r.put("businesstype", q.getBusinessType());
        r.put("isself", q.isSelf());
        r.put("businessitemprotocols", new JSONArray(items));
        AppData.reply(out, 700036, new BusinessListResultProtocol(), r);
    }

    /** Keeps the post for the session user at the top of the list; a post without a user is refused. */
    private void release(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        BusinessReleaseProtocol q = new BusinessReleaseProtocol();
        q.fromJson(body);
        if (user != null) {
            int id = 1;
            for (JSONObject post : app.list("businesses")) {
                id = Math.max(id, post.getInt("detailedid") + 1);
            }
            String category = "";
            for (JSONObject classes : app.list("businessclasses")) {
                for (JSONObject item : items(classes)) {
                    if (item.getInt("id") == q.getCategoryId()) {
                        category = item.getString("classification");
                    }
                }
            }
            JSONArray pictures = new JSONArray();
            for (String picture : q.getReleasePictures()) {
                pictures.put(picture);
            }
            JSONObject post = new JSONObject();
            post.put("detailedid", id);
            post.put("detailedname", q.getReleaseTitle());
            post.put("detailedicon", pictures.length() > 0 ? pictures.getString(0) : "");
            post.put("detailedcontent", q.getReleaseContent());
            post.put("detailedremarks", "");
            post.put("businessreleasename", q.getReleaseName());
            post.put("businessreleasemobile", q.getReleaseMobile());
            post.put("businessdate", q.getReleaseDate());
            post.put("businessaddress", q.getAddress());
            post.put("businesscategroyname", category);
            post.put("categoryname", category);
            post.put("businessplaynumber", 0);
            post.put("businesspictures", pictures);
            post.put("businessenterpriseitemprotocols", user.getJSONArray("businessenterpriseitemprotocols"));
            post.put("businesstype", q.getReleaseType());
            post.put("cityid", q.getCountryCityId());
            post.put("genreid", q.getCategoryId());
            post.put("userid", user.getInt("userid"));
            List<JSONObject> all = app.list("businesses");
            all.add(0, post);
            app.data.put("businesses", new JSONArray(all));
        }
        AppData.reply(out, 700040, new BusinessReleaseResultProtocol(),
                new JSONObject().put("errorid", user == null ? 1 : 0));
    }

    /** Edit (1) sets the content and date of the user's own post, delete (2) removes it; another's post is refused. */
    private void operate(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        DetailedOperateProtocol q = new DetailedOperateProtocol();
        q.fromJson(body);
        JSONObject post = app.find("businesses", "detailedid", q.getOperateId());
        boolean own = post != null && user != null && post.optInt("userid") == user.getInt("userid");
        if (own && q.getOperateType() == 1) {
            post.put("detailedcontent", q.getBusinessInfoResultProtocol().getDetailedContent());
            post.put("businessdate", q.getBusinessInfoResultProtocol().getBusinessDate());
        } else if (own && q.getOperateType() == 2) {
            List<JSONObject> all = app.list("businesses");
            all.remove(post);
            app.data.put("businesses", new JSONArray(all));
        }
        JSONObject r = new JSONObject();
        r.put("operateid", q.getOperateId());
        r.put("operatetype", q.getOperateType());
        r.put("detailedtype", q.getDetailedType());
        r.put("errorid", own && (q.getOperateType() == 1 || q.getOperateType() == 2) ? 0 : 1);
        AppData.reply(out, 700067, new DetailedOperateResultProtocol(), r);
    }

    /** A post's view count (playnumbertype 3); other types belong to other areas. */
    private boolean viewed(JSONObject body, JSONArray out) throws JSONException {
        PlayNumberProtocol q = new PlayNumberProtocol();
        q.fromJson(body);
        if (q.getPlayNumberType() != 3) {
            return false;
        }
        JSONObject post = app.find("businesses", "detailedid", q.getPlayNumberId());
        if (post != null) {
            post.put("businessplaynumber", post.getInt("businessplaynumber") + 1);
        }
        JSONObject r = new JSONObject();
        r.put("playnumberid", q.getPlayNumberId());
        r.put("playnumbertype", 3);
        r.put("errorid", post == null ? 1 : 0);
        r.put("playnumbercount", post == null ? 0 : post.getInt("businessplaynumber"));
        AppData.reply(out, 700042, new PlayNumberResultProtocol(), r);
        return true;
    }

    /** Enterprises of a city (-1 / -99 all) and county (-1 all), paged after the last enterpriseid. */
    private void enterprises(JSONObject body, JSONArray out) throws JSONException {
        BusinessEnterpriseListProtocol q = new BusinessEnterpriseListProtocol();
        q.fromJson(body);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject enterprise : app.list("enterprises")) {
            if ((q.getCityId() < 0 || enterprise.getInt("cityid") == q.getCityId())
                    && (q.getDistrictId() < 0 || enterprise.getInt("countyseatid") == q.getDistrictId())) {
                items.add(enterprise);
            }
        }
        JSONObject r = new JSONObject();
        r.put("cityid", q.getCityId());
        r.put("pagenumber", q.getPageNumber());
        r.put("businessenterpriseitemprotocols",
                new JSONArray(after(items, "enterpriseid", q.getDetailedType(), q.getDetailedId(), q.getPageNumber())));
        AppData.reply(out, 700073, new BusinessEnterpriseListResultProtocol(), r);
    }

    /**
     * Quotations (700096) or commodities (700098, by datatype) of a category: the first page, the
     * items above detailedid (refresh, type 1) or the page below it (load more, type 2).
     */
    private void market(int id, JSONObject body, JSONArray out) throws JSONException {
        CommodityProtocol q = new CommodityProtocol();
        q.fromJson(body);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : app.list(id == 700096 ? "quotations" : "commodities")) {
            if (item.getInt("genreid") == q.getGenreId() && (id == 700096 || item.getInt("datatype") == q.getDataType())) {
                items.add(item);
            }
        }
        if (q.getDetailedType() == 1 && q.getDetailedId() > 0) {
            List<JSONObject> newer = new ArrayList<JSONObject>();
            for (JSONObject item : items) {
                if (item.getInt("dataid") == q.getDetailedId()) {
                    break;
                }
                newer.add(item);
            }
            items = newer;
        } else {
            items = after(items, "dataid", q.getDetailedType(), q.getDetailedId(), q.getPageNumber());
        }
        JSONObject r = new JSONObject();
        r.put("genreid", q.getGenreId());
        r.put("pagenumber", q.getPageNumber());
        r.put("itemprotocols", new JSONArray(items));
        AppData.reply(out, id + 1, id == 700096 ? new QuotationResultProtocol() : new CommodityResultProtocol(), r);
    }

    /** The business (700043) or countryside (700017) categories of a menu that this area holds. */
    private boolean classes(int id, JSONObject body, JSONArray out) throws JSONException {
        GetClassificationDataDictionaryProtocol q = new GetClassificationDataDictionaryProtocol();
        q.fromJson(body);
        for (JSONObject classes : app.list("businessclasses")) {
            if (classes.getInt("menuid") == q.getMenuId() && classes.getInt("cityid") == q.getCityId()) {
                JSONObject r = new JSONObject();
                r.put("cityid", q.getCityId());
                r.put("menuid", q.getMenuId());
                r.put("version", classes.getInt("version"));
                r.put("classificationdatadictionary", classes.getJSONArray("items"));
                AppData.reply(out, id + 1, new ClassificationDataDictionaryResultProtocol(), r);
                return true;
            }
        }
        return false;
    }

    /** The page that follows the item with this id (load more, type 2), else the first page. */
    private static List<JSONObject> after(List<JSONObject> items, String key, int type, int id, int size)
            throws JSONException {
        int from = 0;
        if (type == 2) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getInt(key) == id) {
                    from = i + 1;
                }
            }
        }
        return AppData.first(items.subList(from, items.size()), size > 0 ? size : PAGE);
    }

    private static List<JSONObject> items(JSONObject classes) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray array = classes.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }
}
