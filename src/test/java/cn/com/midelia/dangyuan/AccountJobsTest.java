package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.midelia.appserver.AccountArea;
import cn.com.midelia.dangyuan.entity.SMS;
import cn.com.midelia.dangyuan.fragment.MainFragmentTest;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.version.VersionProtocol;
import cn.com.midelia.dangyuan.server.BootService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.open;
import static cn.com.midelia.dangyuan.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration (by SMS code, and the older screens) and "logged in elsewhere", against stubs/app-server. */
public class AccountJobsTest extends JobsTestBase {

    /** LoginActivity's 注册: code by SMS, confirm, then the IMSI login lands on Main. */
    @Test
    public void registerNewPhoneLandsOnMain() throws Exception {
        setImsi("460009100000001");
        Activity register = openRegister();
        type(register, R.id.et_phone_code, "13891000001");
        register.findViewById(R.id.tv_get_code).performClick();
        assertTrue(until(() -> "已发送验证码！".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        type(register, R.id.et_yanzheng_code, AccountArea.codes.get("13891000001")[0]);
        register.findViewById(R.id.bt_confirm).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Main main = (Main) open(next);
        AppTestSupport.await(() -> AppTestSupport.shown(main) instanceof MainFragmentTest);
        assertEquals("13891000001", app().getSharedPreferences("loginFile", 0).getString("username", ""));
    }

    /** The errors the screen tells apart: a short phone, a phone already registered, a wrong code, an old code. */
    @Test
    public void registrationErrorsShowTheirMessages() throws Exception {
        Activity register = openRegister();
        type(register, R.id.et_phone_code, "13807390005");
        register.findViewById(R.id.tv_get_code).performClick();
        assertTrue(until(() -> "该手机号已经注册！".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        type(register, R.id.et_yanzheng_code, "123456");
        register.findViewById(R.id.bt_confirm).performClick();
        assertTrue(until(() -> "该手机号已注册！".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(text(register, R.id.tv_get_code).endsWith("秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", text(register, R.id.tv_get_code));

        type(register, R.id.et_phone_code, "1389100");
        register.findViewById(R.id.tv_get_code).performClick();
        assertEquals("您输入的手机号有误！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone_code, "zhangsan");
        type(register, R.id.et_yanzheng_code, "123456");
        register.findViewById(R.id.bt_confirm).performClick();
        assertEquals("您输入的手机号有误！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone_code, "13891000002");
        register.findViewById(R.id.tv_get_code).performClick();
        assertTrue(until(() -> "已发送验证码！".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        type(register, R.id.et_yanzheng_code, "wrong");
        register.findViewById(R.id.bt_confirm).performClick();
        assertTrue(until(() -> "验证码有误,请重新输入！".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        String[] sent = AccountArea.codes.get("13891000002");
        AccountArea.codes.put("13891000002", new String[] {sent[0], "0"});
        type(register, R.id.et_yanzheng_code, sent[0]);
        register.findViewById(R.id.bt_confirm).performClick();
        assertTrue(until(() -> "验证码已过期！".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /** ValidateActivity ∥ LoginTestActivity: the code arrives by SMS, RegisterActivity shows it, registering opens the tab home. */
    @Test
    public void olderRegistrationReadsTheCodeFromTheSms() throws Exception {
        String phone = "13891000003";
        for (Class<? extends Activity> screen : Arrays.asList(ValidateActivity.class, LoginTestActivity.class)) {
            ActivityController<? extends Activity> screenController = Robolectric.buildActivity(screen).setup();
            Activity validate = screenController.get();
            Intent boot = shadowOf(validate).getNextStartedService();
            assertEquals(BootService.class.getName(), boot.getComponent().getClassName());
            ServiceController<BootService> sms = Robolectric.buildService(BootService.class, boot).create();
            type(validate, R.id.editText3, phone);
            validate.findViewById(R.id.button0001).performClick();
            final String sentTo = phone;
            assertTrue(until(() -> AccountArea.codes.containsKey(sentTo), WAIT));
            String code = AccountArea.codes.get(phone)[0];

            RoboCursor inbox = new RoboCursor();
            inbox.setColumnNames(Arrays.asList("_id", "type", "address", "body", "date", "thread_id", "read", "protocol"));
            inbox.setResults(new Object[][] {{1, 1, "10690000", code + " 是您的注册验证码", 0L, 1, 0, 0}});
            shadowOf(validate.getContentResolver()).setCursor(SMS.CONTENT_URI, inbox);
            validate.getContentResolver().notifyChange(SMS.CONTENT_URI, null);
            Intent next = awaitStarted(WAIT);
            assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

            Activity register = open(next);
            assertEquals(phone, text(register, R.id.editText_mobile));
            assertEquals(code, text(register, R.id.editText_test));
            register.findViewById(R.id.button_register).performClick();
            next = awaitStarted(WAIT);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(validate.isFinishing());
            screenController.destroy(); // its receivers go, as after finish() on a device
            sms.destroy();
            phone = "13891000004";
        }
    }

    /** A second login of the same user: Main's next request is answered with ID 4 and Main says so. */
    @Test
    public void loginElsewhereIsShownOnMain() throws Exception {
        AppTestSupport.loginToMain("zhangsan", "123456");
        post("{\"ID\":1,\"body\":{\"loginname\":\"zhangsan\",\"password\":\"123456\",\"logintype\":1}}");
        ManageConfig.getInstance().client.getVersion(new VersionProtocol());
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "您的账号已在另一台设备上登陆，是否重新登陆！"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), WAIT));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(WAIT).getComponent().getClassName());
    }

    private static Activity openRegister() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(RegisterActivityTwo.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void setImsi(String imsi) {
        shadowOf(app().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends one message to the stub as another phone would (no session). */
    private static void post(String data) throws Exception {
        URL url = new URL("http://" + System.getProperty("dangyuan.host") + ":" + System.getProperty("dangyuan.port") + "/app-server/");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("wait=false&CS=true&data=" + URLEncoder.encode(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
