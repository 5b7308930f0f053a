/*
 * Stands in for the backend's account services (the real server and its SMS gateway can't be had):
 * registration by SMS code (600000, 600002), password change (600004), usage time (700051), the
 * points page that the settings screens open, and the app's APK that the update downloads.
 * The SMS that a gateway would send is printed on the console and kept in codes.
 */
package cn.com.midelia.appserver;

import cn.com.midelia.dangyuan.protocol.register.ConfigRegistProtocol;
import cn.com.midelia.dangyuan.protocol.register.ConfigRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.register.SendRegistResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.ChangePasswordProtocol;
import cn.com.midelia.dangyuan.protocol.settings.ChangePasswordResultProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateProtocol;
import cn.com.midelia.dangyuan.protocol.settings.EmployDateResultProtocol;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountArea implements AppData.Area {

    /** How long a code sent by SMS stays good. */
    static final long CODE_LIFE_MS = 5 * 60 * 1000;
    /** Phone → {code, time sent}: the SMS messages the gateway would have sent. */
    public static final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();

    private final AppData app;
    private final Random random = new Random();

    AccountArea(AppData app) {
        this.app = app;
    }

    @Override
    public boolean handle(int id, JSONObject body, JSONObject user, String baseUrl, JSONArray out) throws JSONException {
        switch (id) {
        case 600000: {
            String mobile = body.optString("mobile");
            int error = registered(mobile) ? 1 : 0;
            if (error == 0) {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis())});
                System.out.println("SMS to " + mobile + ": " + code + " 是您的注册验证码");
            }
            AppData.reply(out, 600001, new SendRegistResultProtocol(), new JSONObject().put("errorid", error));
            return true;
        }
        case 600002: {
            ConfigRegistProtocol q = new ConfigRegistProtocol();
            q.fromJson(body);
            String[] sent = codes.get(q.getMobile());
            int error = 0;
            if (registered(q.getMobile())) {
                error = 1;
            } else if (sent == null || !sent[0].equals(q.getKey())) {
                error = 2;
            } else if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE_MS) {
                error = 3;
            } else {
                codes.remove(q.getMobile());
                register(q.getMobile(), q.getSimi());
            }
            AppData.reply(out, 600003, new ConfigRegistResultProtocol(), new JSONObject().put("errorid", error));
            return true;
        }
        case 600004: {
            ChangePasswordProtocol q = new ChangePasswordProtocol();
            q.fromJson(body);
            // 1 changed, 2 no one logged in, 3 the old password is wrong.
            int status = user == null ? 2 : !user.optString("password").equals(q.getOldPassword()) ? 3 : 1;
            if (status == 1) {
                user.put("password", q.getNewPassword());
            }
            AppData.reply(out, 600005, new ChangePasswordResultProtocol(), new JSONObject().put("status", status));
            return true;
        }
        case 700051: {
            EmployDateProtocol q = new EmployDateProtocol();
            q.fromJson(body);
            // The user's record in "employ" (minutes so far); 1 adds SetupService's 30 s tick, 0 only asks.
            JSONObject time = user == null ? null : app.find("employ", "userid", user.getInt("userid"));
            if (time == null) {
                time = new JSONObject();
                if (user != null) {
                    app.data.getJSONArray("employ").put(time.put("userid", user.getInt("userid")));
                }
            }
            int halves = time.optInt("halves") + (q.getEmployDate() == 1 ? 1 : 0);
            time.put("halves", halves);
            JSONObject r = new JSONObject();
            r.put("periodofvalidity", time.optString("periodofvalidity", "2027-12-31"));
            r.put("sumemploydate", time.optInt("sum") + halves / 2);
            r.put("yearsemploydate", time.optInt("year") + halves / 2);
            r.put("monthsEmployDate", time.optInt("month") + halves / 2);
            AppData.reply(out, 700052, new EmployDateResultProtocol(), r);
            return true;
        }
        default:
            return false;
        }
    }

    private boolean registered(String mobile) throws JSONException {
        return app.find("users", "mobile", mobile) != null || app.find("users", "loginname", mobile) != null;
    }

    /** The new user is known by the phone as name and by the IMSI; city, rights and the rest as the first user's. */
    private void register(String mobile, String imsi) throws JSONException {
        JSONObject user = new JSONObject(app.list("users").get(0).toString());
        user.put("userid", 91000 + app.data.getJSONArray("users").length());
        user.put("loginname", mobile);
        user.put("mobile", mobile);
        user.put("password", "");
        user.put("imsi", imsi == null ? "" : imsi);
        user.put("username", mobile);
        user.put("useraddress", "");
        user.put("rsAccount", mobile);
        user.put("businessenterpriseitemprotocols", new JSONArray());
        app.data.getJSONArray("users").put(user);
    }

    /** The points page (doLoginMobile.action?account=..&flag=1): the account's points from data.json's "points". */
    static void points(HttpExchange exchange, AppData app) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String account = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("account=")) {
                account = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        String html;
        synchronized (app) {
            JSONObject points;
            try {
                points = app.find("points", "account", account);
            } catch (JSONException e) {
                points = null;
            }
            html = points == null ? "<html><body>账号不存在</body></html>"
                    : "<html><body><h3>" + points.optString("name") + "</h3><p>积分: " + points.optInt("points")
                            + "</p></body></html>";
        }
        send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The upgrade notes page: the version that data.json names and its "versionnotes". */
    static void notes(HttpExchange exchange, AppData app) throws IOException {
        String html;
        synchronized (app) {
            html = "<html><body><h3>版本 " + app.data.optJSONObject("version").optInt("versionnumber") + " 更新说明</h3><p>"
                    + app.data.optString("versionnotes") + "</p></body></html>";
        }
        send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The APK that the version reply names: any bytes, as the installer is the host's. */
    static void apk(HttpExchange exchange) throws IOException {
        byte[] apk = new byte[64 * 1024];
        new Random(1).nextBytes(apk);
        send(exchange, "application/vnd.android.package-archive", apk);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
