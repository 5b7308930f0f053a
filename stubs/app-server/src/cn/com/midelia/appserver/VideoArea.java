/*
 * Stands in for the backend's video area (the real server can't be had): the genres of a video
 * menu, its videos paged like the news, the most played ones, the play count, and the video files
 * themselves (every video is the one small file stubs/app-server/video.mp4).
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.GetClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.RecommendVideoProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VideoArea implements AppData.Area {

    private final AppData app;

    VideoArea(AppData app) {
        this.app = app;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        JSONObject r = new JSONObject();
        switch (id) {
        case 700019: {
            GetClassificationDataDictionaryProtocol q = new GetClassificationDataDictionaryProtocol();
            q.fromJson(body);
            r.put("cityid", q.getCityId());
            r.put("menuid", q.getMenuId());
            JSONObject city = app.find("cities", "cityid", q.getCityId());
            r.put("version", city == null ? 0 : city.getJSONObject("citydataversion").optInt("videoclassification"));
            JSONArray genres = new JSONArray();
            for (JSONObject genre : app.list("videogenres")) {
                if (genre.getInt("menuid") == q.getMenuId()) {
                    genres.put(genre);
                }
            }
            r.put("classificationdatadictionary", genres);
            AppData.reply(out, 700020, new ClassificationDataDictionaryResultProtocol(), r);
            return true;
        }
        case 700011: {
            MenuDetailedProtocol q = new MenuDetailedProtocol();
            q.fromJson(body);
            List<JSONObject> videos = new ArrayList<JSONObject>();
            for (JSONObject video : app.list("videos")) {
                if (video.getInt("menuid") == q.getMenuId() && (q.getGenreId() <= 0 || video.getInt("genreid") == q.getGenreId())) {
                    videos.add(video);
                }
            }
            // A row id is the cursor: type 2 asks for the rows after it, type 1 for those before it.
            int at = -1;
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getInt("detailedid") == q.getDetailedId()) {
                    at = i;
                }
            }
            List<JSONObject> shown;
            if (at >= 0 && q.getDetailedType() == 2) {
                shown = AppData.first(videos.subList(at + 1, videos.size()), q.getPageNumber());
            } else if (at >= 0 && q.getDetailedType() == 1) {
                shown = new ArrayList<JSONObject>(videos.subList(0, at));
            } else {
                shown = AppData.page(videos, q.getPageIndex(), q.getPageNumber());
            }
            r.put("cityid", q.getCityId());
            r.put("menuid", q.getMenuId());
            r.put("genreid", q.getGenreId());
            r.put("pageindex", q.getPageIndex());
            r.put("pagenumber", q.getPageNumber());
            r.put("pagemost", AppData.pages(videos.size(), q.getPageNumber()));
            r.put("videoitemprotocols", new JSONArray(shown));
            AppData.reply(out, 700012, new VideoResultProtocol(), r);
            return true;
        }
        case 700104: {
            RecommendVideoProtocol q = new RecommendVideoProtocol();
            q.fromJson(body);
            int menuId = q.toJson().getInt("type");
            List<JSONObject> videos = new ArrayList<JSONObject>();
            for (JSONObject video : app.list("videos")) {
                if (video.getInt("menuid") == menuId) {
                    videos.add(video);
                }
            }
            videos.sort((a, b) -> b.optInt("videoplaynumber") - a.optInt("videoplaynumber"));
            r.put("menuid", menuId);
            r.put("videoitemprotocols", new JSONArray(AppData.first(videos, 10)));
            AppData.reply(out, 700105, new VideoResultProtocol(), r);
            return true;
        }
        case 700041: {
            PlayNumberProtocol q = new PlayNumberProtocol();
            q.fromJson(body);
            if (q.getPlayNumberType() != 2) {
                return false;
            }
            JSONObject video = app.find("videos", "detailedid", q.getPlayNumberId());
            for (JSONObject item : app.list("recommends")) {
                JSONObject recommended = item.optJSONObject("videoitemprotocol");
                if (video == null && recommended != null && recommended.getInt("detailedid") == q.getPlayNumberId()) {
                    video = recommended;
                }
            }
            if (video != null) {
                video.put("videoplaynumber", video.optInt("videoplaynumber") + 1);
            }
            r.put("errorid", video == null ? 1 : 0);
            r.put("playnumberid", q.getPlayNumberId());
            r.put("playnumbertype", 2);
            r.put("playnumbercount", video == null ? 0 : video.getInt("videoplaynumber"));
            AppData.reply(out, 700042, new PlayNumberResultProtocol(), r);
            return true;
        }
        default:
            return false;
        }
    }

    /** Answers a GET for any video file with the one small MP4, and for a video's picture with the placeholder. */
    static void serveFile(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith(".mp4")) {
            MenuArt.serve(exchange);
            return;
        }
        byte[] file = Files.readAllBytes(Paths.get("stubs/app-server/video.mp4"));
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(file);
        }
    }
}
