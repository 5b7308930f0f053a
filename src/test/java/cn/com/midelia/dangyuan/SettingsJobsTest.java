package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.server.UpdataVersionService;
import cn.com.midelia.dangyuan.slidingmenu.activity.SettingsActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.SettingsPassword;
import cn.com.midelia.protocol.ResultProtocol;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.open;
import static cn.com.midelia.dangyuan.AppTestSupport.texts;
import static cn.com.midelia.dangyuan.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs from Main against stubs/app-server: the page, password, about, points, site info, update, weather. */
public class SettingsJobsTest extends JobsTestBase {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** Main's 设置: the user, the usage time from 700052, the push interval and switches, sharing by SMS. */
    @Test
    public void settingsPageShowsUserAndUsageAndKeepsChoices() throws Exception {
        Activity settings = openSettings("zhaoliu", "zl123456");
        settings.findViewById(R.id.personal_information).performClick();
        assertTrue(texts(settings).contains("赵六|邵阳市双清区火车站乡|双清区养殖合作社,火车站乡农机站|"));
        // The page reads the DB each second.
        assertTrue(until(() -> tick() && "1天1时0分".equals(text(settings, R.id.total_time))
                && "10时20分".equals(text(settings, R.id.year_time)), WAIT));

        settings.findViewById(R.id.information_time).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(2);
        settings.findViewById(R.id.open_close).performClick();
        settings.findViewById(R.id.open_close_voice).performClick();
        SharedPreferences prefs = app.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
        assertEquals("2分钟", text(settings, R.id.information_time));
        assertEquals(120000, prefs.getInt("time", 0));
        assertFalse(prefs.getBoolean("config_offline", true));
        assertFalse(prefs.getBoolean("config_voice", true));

        settings.findViewById(R.id.software_share).performClick();
        Intent sms = awaitStarted(WAIT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(prefs.getString("appdownload", "none")));
    }

    /** 修改密码 (action "0"): 600004 → 600005, back to the login screen; the next login takes the new password only. */
    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        Activity settings = openSettings("wangwu", "112233");
        Activity password = openPassword(settings);
        changePassword(password, "112233", "ww123456", "ww123456");
        assertTrue(until(() -> "密码修改成功，点击确定返回到登陆界面！".equals(dialogMessage()), WAIT));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(WAIT).getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ET_name, "wangwu");
        type(login, R.id.ET_password, "112233");
        login.findViewById(R.id.bt_commit).performClick();
        ResultProtocol refused = new ResultProtocol();
        refused.setErrorID(100005);
        assertTrue(until(() -> refused.getError().equals(ShadowToast.getTextOfLatestToast()), WAIT));
        AppTestSupport.loginToMain("wangwu", "ww123456");
    }

    /** The screen's rules (8-12 characters, confirm equal, new differs from old) and the server's wrong old password. */
    @Test
    public void passwordRules() throws Exception {
        Activity password = openPassword(openSettings("zhangsan", "123456"));
        int sent = AppServer.requests(600004);
        changePassword(password, "123456", "short7c", "short7c");
        assertEquals("您输入的密码有误，请输入8到12位字符密码！", dialogMessage());
        changePassword(password, "123456", "abcdefgh", "abcdefgx");
        assertEquals("您输入密码不一致，请重新输入！", dialogMessage());
        changePassword(password, "abcdefgh", "abcdefgh", "abcdefgh");
        assertEquals("您输入的新密码不能和原密码相同！", dialogMessage());
        assertEquals(sent, AppServer.requests(600004));
        changePassword(password, "not-mine", "abcdefgh", "abcdefgh");
        assertTrue(until(() -> "原密码输入有误！".equals(dialogMessage()), WAIT));
    }

    /** 关于: the about panel and NewMysettingVersion show the app's version. */
    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity settings = openSettings("zhangsan", "123456");
        settings.findViewById(R.id.about).performClick();
        assertTrue(texts(settings).contains("当前版本    1.0|"));
        Activity version = Robolectric.buildActivity(NewMysettingVersion.class).setup().get();
        assertEquals("1.0", text(version, R.id.new_myset_varsion_number));
    }

    /** 积分查询 from the settings page and from Main's drawer: the points page of this machine's stub. */
    @Test
    public void pointsPageOpensOnTheStub() throws Exception {
        Activity settings = openSettings("zhaoliu", "zl123456");
        settings.findViewById(R.id.integral_message).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        Activity browser = open(next);
        String url = shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(stub() + "/dyext-mng/doLoginMobile.action?"));
        assertTrue(get(url).contains("积分: 86"));
    }

    /** 远教站点信息: the account and its place from the login reply; 设置 opens DiyuSetActivity. */
    @Test
    public void siteInfoShowsTheLoginPlace() throws Exception {
        Activity settings = openSettings("zhaoliu", "zl123456");
        settings.findViewById(R.id.rs_video_personinfo_rl).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(RSPersonInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = open(next);
        assertEquals("sy-hcz-01", text(info, R.id.rs_username));
        assertEquals("邵阳市双清区火车站乡石桥村", text(info, R.id.rs_dizhi));
        info.findViewById(R.id.set_btn).performClick();
        assertEquals(DiyuSetActivity.class.getName(), awaitStarted(WAIT).getComponent().getClassName());
    }

    /** 800004 names a newer version: Main asks, 立即升级 downloads the stub's APK with progress and hands it to the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0;
        AppTestSupport.loginToMain("zhangsan", "123456");
        assertTrue(until(() -> "有新版本啦！".equals(dialogMessage()), WAIT));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(50);
        Intent start = shadowOf(app).getNextStartedService();
        while (!UpdataVersionService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(stub() + "/download/dangyuan.apk", start.getStringExtra("url"));
        Robolectric.buildService(UpdataVersionService.class, start).create().startCommand(0, 1);
        Intent install = awaitStarted(WAIT);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("DangYuan_v1.apk"));

        // Asked once: a later reply with the same version shows nothing more.
        int shown = ShadowDialog.getShownDialogs().size();
        ManageConfig.getInstance().client.getVersion(new VersionProtocol());
        assertTrue(until(() -> AppServer.requests(800003) > 0 && idle(), 1500));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** 版本更新 in settings when the server's version is not newer: no dialog, "已经是最新版". */
    @Test
    public void checkUpdateWithoutNewerVersionSaysLatest() throws Exception {
        Activity settings = openSettings("zhangsan", "123456");
        ShadowToast.reset();
        settings.findViewById(R.id.version_update).performClick();
        assertTrue(until(() -> "已经是最新版".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertNull(dialogMessage());
    }

    /** Main's weather: three days from what 700003 → 700004 stored; WeatherActivity (the older homes') shows the same. */
    @Test
    public void weatherShowsThreeDays() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        TextView temperature = main.findViewById(R.id.new_main_weather_temperature_kc);
        assertTrue(until(() -> "26℃~18℃".equals(temperature.getText().toString()), WAIT));
        main.findViewById(R.id.weatherLayout_kc).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(WeatherActivityKC.class.getName(), next.getComponent().getClassName());
        for (Activity weather : new Activity[] {open(next), Robolectric.buildActivity(WeatherActivity.class).setup().get()}) {
            assertTrue(texts(weather).contains("26℃~18℃|三月廿五|5月12日 星期二|"));
            assertTrue(texts(weather).contains("22℃~17℃|三月廿七|5月14日 星期四|"));
            ImageView third = weather.findViewById(R.id.view3);
            assertEquals(R.drawable.w7, shadowOf(third.getDrawable()).getCreatedFromResId());
        }
    }

    /** The classic tab's 设置 (MySettingsActivity): the user, the usage time; the menu's exit popup reports the time and leaves. */
    @Test
    public void classicSettingsTabExitsThroughThePopup() throws Exception {
        AppTestSupport.loginToMain("zhaoliu", "zl123456");
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        settings.findViewById(R.id.personal_information).performClick();
        assertTrue(texts(settings).contains("赵六|邵阳市双清区火车站乡|"));
        assertTrue(until(() -> tick() && "1天1时0分".equals(text(settings, R.id.total_time)), WAIT));

        int reported = AppServer.requests(700051);
        settings.onMenuOpened(0, null);
        assertTrue(settings.mPopup.isShowing());
        settings.mPopup.getContentView().performClick();
        assertEquals("您确定退出吗？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> settings.isFinishing() && AppServer.requests(700051) > reported, WAIT));
        assertEquals(1, app.getSharedPreferences("loginFile", Context.MODE_PRIVATE).getInt("ispush", 0));
    }

    /** NewMainActivity's 我的 page: the user, password change with action "1", about, sharing by SMS. */
    @Test
    public void newHomeSettingsPage() throws Exception {
        AppTestSupport.loginToMain("zhaoliu", "zl123456");
        Activity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        home.findViewById(R.id.new_main_myset).performClick();
        AppTestSupport.idle(50);
        home.findViewById(R.id.sy_personal_information).performClick();
        assertTrue(texts(home).contains("赵六|邵阳市双清区火车站乡|"));
        home.findViewById(R.id.sy_change_password).performClick();
        Intent password = awaitStarted(WAIT);
        assertEquals(SettingsPassword.class.getName(), password.getComponent().getClassName());
        assertEquals("1", password.getAction());
        home.findViewById(R.id.new_myset_about).performClick();
        assertEquals(NewMysettingVersion.class.getName(), awaitStarted(WAIT).getComponent().getClassName());
        home.findViewById(R.id.new_myset_software_share).performClick();
        assertEquals(Intent.ACTION_SENDTO, awaitStarted(WAIT).getAction());
    }

    /** Main's drawer (MenuSettingsFragment): the monthly usage; 积分查询 and 版本升级 open the stub's pages, 关于我们 the version screen. */
    @Test
    public void drawerSettingsOpenPointsNotesAndAbout() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        assertTrue(until(() -> tick() && "1时15分".equals(text(main, R.id.year_time_month_)), WAIT));
        main.findViewById(R.id.integral_message).performClick();
        Intent points = awaitStarted(WAIT);
        assertEquals(BrowserActivity.class.getName(), points.getComponent().getClassName());
        assertTrue(get(points.getStringExtra("url")).contains("省中心远教站点</h3><p>积分: 120"));

        main.findViewById(R.id.about).performClick();
        main.findViewById(R.id.about_item_upgrade).performClick();
        Intent notes = awaitStarted(WAIT);
        assertEquals(BrowserActivity.class.getName(), notes.getComponent().getClassName());
        assertTrue(get(notes.getStringExtra("url")).contains("版本 1 更新说明"));
        main.findViewById(R.id.about_item_about).performClick();
        assertEquals(NewMysettingVersion.class.getName(), awaitStarted(WAIT).getComponent().getClassName());
    }

    private static Activity openPassword(Activity settings) throws Exception {
        settings.findViewById(R.id.change_password).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(SettingsPassword.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getAction());
        return open(next);
    }

    private static void changePassword(Activity password, String old, String fresh, String confirm) {
        type(password, R.id.old_password, old);
        type(password, R.id.news_passwrod, fresh);
        type(password, R.id.ET_cofirm_password, confirm);
        password.findViewById(R.id.mima_queren).performClick();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The stub's address, where the fixed web addresses are sent. */
    private static String stub() {
        return "http://" + System.getProperty("dangyuan.host") + ":" + System.getProperty("dangyuan.port");
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private Activity openSettings(String name, String password) throws Exception {
        Main main = AppTestSupport.loginToMain(name, password);
        main.findViewById(R.id.main_setting).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static boolean idle() {
        AppTestSupport.idle(500);
        return true;
    }

    private static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
