package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.databases.IMSIData;
import cn.com.midelia.dangyuan.databases.IMSIDataDao;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.im.socket.FocuHttpPost;
import cn.com.midelia.im.socket.FocuHttpPostEvent;
import cn.com.midelia.protocol.ResultProtocol;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.launch;
import static cn.com.midelia.dangyuan.AppTestSupport.open;
import static cn.com.midelia.dangyuan.AppTestSupport.texts;
import static cn.com.midelia.dangyuan.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start jobs from the launcher (FocuStartActivity) against stubs/app-server, and the rules they rest on. */
public class StartJobsTest extends JobsTestBase {

    private static final long WAIT = 15000;
    /** lisi's IMSI in stubs/app-server/data.json. */
    private static final String IMSI = "460001234567890";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartWaitsForNetworkThenManualLoginReachesHome() throws Exception {
        setNetwork(false);
        Activity splash = launch(FocuStartActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNull(awaitStarted(1500));
        setNetwork(true);
        Intent next = awaitStarted(WAIT);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(until(() -> !prompt.isShowing() && splash.isFinishing(), WAIT));

        Activity login = open(next);
        assertTrue(((CheckBox) login.findViewById(R.id.checkBox_password)).isChecked());
        logIn(login, "zhangsan", "wrong");
        assertTrue(until(() -> errorText(100005).equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertNull(shadowOf(app).getNextStartedActivity());

        logIn(login, "zhangsan", "123456");
        next = awaitStarted(WAIT);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = app.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("boolean_", false));
        assertEquals("123456", prefs.getString("testpasswords", ""));

        // data.json, city 246: weather, carousel (700007 showscroll), recommend list, menu grid (700005)
        Activity home = open(next);
        TextView temperature = home.findViewById(R.id.new_main_weather_temperature_kc);
        assertTrue(until(() -> "26℃~18℃".equals(temperature.getText().toString())
                && texts(home).contains("全省基层党建工作推进会召开")
                && texts(home).contains("春耕生产技术要点")
                && texts(home).contains("新闻资讯"), WAIT));
    }

    @Test
    public void rememberedLoginStartsWithoutLoginScreen() throws Exception {
        remember("zhangsan", "123456");
        Activity splash = launch(FocuStartActivity.class);
        assertTrue(splash.isFinishing());
        Intent next = awaitStarted(WAIT);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        open(next);
        assertEquals(Main.class.getName(), awaitStarted(WAIT).getComponent().getClassName());
    }

    @Test
    public void knownImsiLogsInAndNextStartGoesStraightOn() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
        launch(FocuStartActivity.class);
        Intent next = awaitStarted(WAIT);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        List<IMSIData> saved = imsiRows(IMSI);
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).getData());
        open(next);
        assertEquals(Main.class.getName(), awaitStarted(WAIT).getComponent().getClassName());

        Activity again = launch(FocuStartActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineStartPromptsForSettingsAndCancelClosesSplash() throws Exception {
        setNetwork(false);
        ActivityController<FocuStartActivity> splash = Robolectric.buildActivity(FocuStartActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        splash.pause().resume();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        prompt.findViewById(R.id.focu_main_tab_settings_clear_cancel).performClick();
        assertTrue(splash.get().isFinishing());
        // The network poll ends with the splash: no login screen follows it.
        splash.pause().stop().destroy();
        setNetwork(true);
        assertNull(awaitStarted(3000));
    }

    @Test
    public void refusedAutoLoginsFallBackToLoginScreen() throws Exception {
        String unknown = "460009999999999";
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(unknown);
        launch(FocuStartActivity.class);
        assertEquals(LoginActivity.class.getName(), awaitStarted(WAIT).getComponent().getClassName());
        assertTrue(imsiRows(unknown).isEmpty());

        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(null);
        remember("zhangsan", "changed");
        ShadowToast.reset();
        launch(FocuStartActivity.class);
        open(awaitStarted(WAIT));
        assertTrue(until(() -> errorText(100005).equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), awaitStarted(WAIT).getComponent().getClassName());
    }

    @Test
    public void loginReplySetsSessionAndReplyOfAnotherSessionIsDroppedForReLogin() throws Exception {
        IMClient client = new IMClient(ManageConfig.getInstance(), app);
        ManageConfig.getInstance().client = client;
        LoginProtocol login = new LoginProtocol();
        login.setLoginName("zhangsan");
        login.setPassword("123456");
        client.login(login);
        assertTrue(until(client::isLogined, WAIT));
        String stubSession = client.http.hocuHttpPost.getSessionID();

        AtomicReference<String> envelope = new AtomicReference<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = envelope.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/app-server/";
            List<String> delivered = new CopyOnWriteArrayList<String>();
            FocuHttpPost post = new FocuHttpPost(new FocuHttpPostEvent() {
                public void doReceData(String data, boolean wait) {
                    delivered.add(data);
                }

                public void doHeartbeat() {
                }
            });
            envelope.set(envelope("S1", 2));
            post.sendPostHttp(url, false, "{\"ID\":1,\"body\":{}}");
            assertEquals("S1", post.getSessionID());
            assertEquals(1, delivered.size());

            envelope.set(envelope("S2", 700004));
            post.sendPostHttp(url, false, "{\"ID\":700003,\"body\":{}}");
            assertEquals(1, delivered.size());
            assertEquals("S1", post.getSessionID());
            assertTrue(until(() -> {
                String session = client.http.hocuHttpPost.getSessionID();
                return !session.isEmpty() && !session.equals(stubSession);
            }, WAIT));
        } finally {
            server.stop(0);
        }
    }

    /** A reply as the server sends it: the session id and one message with an empty body. */
    private static String envelope(String session, int id) throws Exception {
        return new JSONObject().put("sessionid", session).put("data", "[{\"ID\":" + id + ",\"body\":{}}]").toString();
    }

    private void setNetwork(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** The saved login, as LoginActivity writes it with "remember" ticked. */
    private void remember(String name, String password) {
        app.getSharedPreferences("loginFile", Context.MODE_PRIVATE).edit().putBoolean("boolean_", true)
                .putString("testloginname", name).putString("testpasswords", password).commit();
    }

    private static void logIn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.ET_name)).setText(name);
        ((EditText) login.findViewById(R.id.ET_password)).setText(password);
        login.findViewById(R.id.bt_commit).performClick();
    }

    private static String errorText(int errorId) {
        ResultProtocol result = new ResultProtocol();
        result.setErrorID(errorId);
        return result.getError();
    }

    private static List<IMSIData> imsiRows(String imsi) {
        return ApplicationEx.getInstance().getDaoSession().getIMSIDataDao().queryBuilder()
                .where(IMSIDataDao.Properties.Imsi.eq(imsi)).list();
    }
}
