/*
 * Stands in for the backend's expert consultation (the real server can't be had): expert categories,
 * experts, the questions users put with their pictures, voice and the experts' replies, and the
 * experts' policies, held in memory from data.json's expertcategories, experts, questions, policies.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.GetClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertInfoRsultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionReplyProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionReplyResultProtocol;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExpertsArea implements AppData.Area {

    private final AppData data;

    ExpertsArea(AppData data) {
        this.data = data;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        JSONObject r = new JSONObject();
        switch (id) {
        case 700027: {
            GetClassificationDataDictionaryProtocol q = new GetClassificationDataDictionaryProtocol();
            q.fromJson(body);
            JSONArray categories = new JSONArray();
            for (JSONObject category : data.list("expertcategories")) {
                JSONArray menus = category.getJSONArray("menuids");
                for (int i = 0; i < menus.length(); i++) {
                    if (menus.getInt(i) == q.getMenuId()) {
                        categories.put(category);
                    }
                }
            }
            JSONObject city = data.find("cities", "cityid", q.getCityId());
            r.put("version", city == null ? 0 : city.getJSONObject("citydataversion").optInt("expertclassification"));
            r.put("cityid", q.getCityId());
            r.put("menuid", q.getMenuId());
            r.put("picPath", "");
            r.put("classificationdatadictionary", categories);
            AppData.reply(out, 700028, new ClassificationDataDictionaryResultProtocol(), r);
            return true;
        }
        case 700023: {
            MenuDetailedProtocol q = new MenuDetailedProtocol();
            q.fromJson(body);
            List<JSONObject> experts = new ArrayList<JSONObject>();
            for (JSONObject expert : data.list("experts")) {
                if (matches(expert, "cityid", q.getCityId()) && matches(expert, "genreid", q.getGenreId())) {
                    expert.put("expertreplynumber", replies(expert.getInt("detailedid")));
                    experts.add(expert);
                }
            }
            r.put("ask", q.isAsk());
            r.put("expertitemprotocols", new JSONArray(paged(r, experts, q)));
            AppData.reply(out, 700024, new ExpertListResultProtocol(), r);
            return true;
        }
        case 700033: {
            JSONObject expert = data.find("experts", "detailedid", detailedId(body));
            r = expert == null ? new JSONObject() : new JSONObject(expert.toString());
            JSONArray policies = new JSONArray();
            for (JSONObject policy : data.list("policies")) {
                if (expert != null && policy.getInt("expertsid") == expert.getInt("detailedid")) {
                    policies.put(policy);
                }
            }
            r.put("policyitemprotocols", policies);
            AppData.reply(out, 700034, new ExpertInfoRsultProtocol(), r);
            return true;
        }
        case 700021:
            questions(body, user, out);
            return true;
        case 700025:
            consult(body, user, out);
            return true;
        case 700047:
            AppData.reply(out, 700048, new QuestionInfoResultProtocol(), question(data.find("questions", "detailedid", detailedId(body))));
            return true;
        case 700088:
            reply(body, user, out);
            return true;
        case 700092: {
            ExpertPolicyListProtocol q = new ExpertPolicyListProtocol();
            q.fromJson(body);
            List<JSONObject> policies = new ArrayList<JSONObject>();
            for (JSONObject policy : data.list("policies")) {
                if (matches(policy, "cityid", q.getCityId())) {
                    policies.add(policy);
                }
            }
            r.put("policyitemprotocols", new JSONArray(paged(r, policies, q)));
            AppData.reply(out, 700093, new ExpertPolicyListResultProtocol(), r);
            return true;
        }
        case 700094: {
            JSONObject policy = data.find("policies", "detailedid", detailedId(body));
            if (policy != null) {
                policy.put("readcount", policy.getLong("readcount") + 1);
            }
            AppData.reply(out, 700095, new ExpertPolicyInfoResultProtocol(), policy == null ? r : policy);
            return true;
        }
        default:
            return false;
        }
    }

    /**
     * Public list: answered questions; isself: the user's own; isexperts (→ 700091): those an expert (expertid)
     * answered, or without expertid those concerning the session's expert.
     */
    private void questions(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        QuestionListProtocol q = new QuestionListProtocol();
        q.fromJson(body);
        int expertId = q.getExpertId() > 0 ? q.getExpertId() : user == null ? -1 : user.optInt("expertsid", -1);
        boolean answeredOnly = q.getExpertId() > 0;
        String keywords = q.getKeywords() == null ? "" : q.getKeywords();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject question : data.list("questions")) {
            boolean listed;
            if (q.isExperts()) {
                listed = answeredOnly ? repliedBy(question, expertId) : concerns(question, expertId);
            } else if (q.isSelf()) {
                listed = user != null && question.getInt("userid") == user.getInt("userid");
            } else {
                listed = question.getJSONArray("questionreplyitemprotocols").length() > 0;
            }
            if (listed && matches(question, "cityid", q.getCityId()) && matches(question, "questiontypeid", q.getQuestionType())
                    && (question.getString("detailedname") + question.getString("detailedcontent")).contains(keywords)) {
                found.add(0, question(question));
            }
        }
        JSONObject r = new JSONObject();
        r.put("isself", q.isSelf());
        r.put("questionitemprotocols", new JSONArray(paged(r, found, q)));
        AppData.reply(out, q.isExperts() ? 700091 : 700022, new QuestionListResultProtocol(), r);
    }

    /** Answered by the expert, put to the expert, or in the expert's category and put to no one. */
    private boolean concerns(JSONObject question, int expertId) throws JSONException {
        JSONObject expert = data.find("experts", "detailedid", expertId);
        return repliedBy(question, expertId) || expert != null && (question.getInt("expertsid") == expertId
                || question.getInt("expertsid") <= 0 && question.getInt("questiontypeid") == expert.getInt("genreid"));
    }

    private static boolean repliedBy(JSONObject question, int expertId) throws JSONException {
        JSONArray replies = question.getJSONArray("questionreplyitemprotocols");
        for (int i = 0; i < replies.length(); i++) {
            if (replies.getJSONObject(i).getInt("expertsid") == expertId) {
                return true;
            }
        }
        return false;
    }

    private void consult(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        ExpertConsultationProtocol q = new ExpertConsultationProtocol();
        q.fromJson(body);
        JSONObject category = data.find("expertcategories", "id", q.getConsulType());
        int errorId = user == null ? 100001 : category == null || q.getConsulTitle().isEmpty() ? 1 : 0;
        if (errorId == 0) {
            boolean voice = q.getVoiceUrl() != null && !q.getVoiceUrl().isEmpty();
            JSONObject question = new JSONObject();
            question.put("detailedid", 501 + data.list("questions").size());
            question.put("detailedname", q.getConsulTitle());
            question.put("detailedicon", "");
            question.put("detailedcontent", voice ? "" : q.getConsulContent());
            question.put("detailedremarks", "");
            question.put("questiontypeid", q.getConsulType());
            question.put("questiontypename", category.getString("classification"));
            question.put("questiondate", q.getConsulDate() + new SimpleDateFormat(" HH:mm:ss").format(new Date()));
            question.put("cityid", user.getInt("cityid"));
            question.put("userid", user.getInt("userid"));
            question.put("expertsid", q.getExpertsId());
            question.put("datatype", voice ? 2 : 1);
            question.put("audiorecordurl", voice ? q.getVoiceUrl() : "");
            question.put("questionpictures", new JSONArray(q.getConsulPictures()));
            question.put("questionreplyitemprotocols", new JSONArray());
            data.data.getJSONArray("questions").put(question);
        }
        AppData.reply(out, 700026, new ExpertConsultationResultProtocol(), new JSONObject().put("errorid", errorId));
    }

    /** Only an expert replies, under the expert's own id; the reply answers with the question redrawn. */
    private void reply(JSONObject body, JSONObject user, JSONArray out) throws JSONException {
        QuestionReplyProtocol q = new QuestionReplyProtocol();
        q.fromJson(body);
        JSONObject question = data.find("questions", "detailedid", q.getId());
        JSONObject expert = data.find("experts", "detailedid", q.getExpertsId());
        boolean success = question != null && expert != null && user != null && user.optBoolean("experts")
                && user.optInt("expertsid") == q.getExpertsId() && !q.getContent().trim().isEmpty();
        if (success) {
            JSONArray replies = question.getJSONArray("questionreplyitemprotocols");
            JSONObject reply = new JSONObject();
            reply.put("replyid", 1000 + replies.length() + question.getInt("detailedid") * 100);
            reply.put("replyname", expert.getString("detailedname"));
            reply.put("replycontent", q.getContent());
            reply.put("replydate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            reply.put("expertsid", q.getExpertsId());
            replies.put(reply);
        }
        JSONObject r = new JSONObject();
        r.put("success", success);
        r.put("inforesultprotocol", question(question));
        AppData.reply(out, 700089, new QuestionReplyResultProtocol(), r);
    }

    /** The question as the client reads it, with its reply count; an empty one when unknown. */
    private JSONObject question(JSONObject question) throws JSONException {
        JSONObject r = question == null ? new JSONObject() : new JSONObject(question.toString());
        r.put("questionreplynumber", question == null ? 0 : question.getJSONArray("questionreplyitemprotocols").length());
        return r;
    }

    private int replies(int expertId) throws JSONException {
        int count = 0;
        for (JSONObject question : data.list("questions")) {
            JSONArray replies = question.getJSONArray("questionreplyitemprotocols");
            for (int i = 0; i < replies.length(); i++) {
                count += replies.getJSONObject(i).getInt("expertsid") == expertId ? 1 : 0;
            }
        }
        return count;
    }

    /** -1 and -99 (or less) ask for all. */
    private static boolean matches(JSONObject item, String key, int wanted) throws JSONException {
        return wanted <= 0 || item.getInt(key) == wanted;
    }

    private static int detailedId(JSONObject body) {
        DetailedInfoProtocol q = new DetailedInfoProtocol();
        q.fromJson(body);
        return q.getDetailedId();
    }

    /** The page after the item with the request's detailedid (the last one shown), and the paging keys. */
    private static List<JSONObject> paged(JSONObject r, List<JSONObject> items, MenuDetailedProtocol q) throws JSONException {
        int from = 0;
        for (int i = 0; q.getDetailedId() > 0 && i < items.size(); i++) {
            if (items.get(i).getInt("detailedid") == q.getDetailedId()) {
                from = i + 1;
            }
        }
        r.put("cityid", q.getCityId());
        r.put("menuid", q.getMenuId());
        r.put("genreid", q.getGenreId());
        r.put("pageindex", q.getPageIndex());
        r.put("pagenumber", q.getPageNumber());
        r.put("pagemost", AppData.pages(items.size(), q.getPageNumber()));
        return AppData.first(items.subList(from, items.size()), q.getPageNumber() <= 0 ? items.size() : q.getPageNumber());
    }
}
