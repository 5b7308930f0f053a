package cn.com.midelia.dangyuan.protocol;

import android.app.Application;

import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.MeUserInfoProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.im.FocuClientHttp;
import cn.com.midelia.im.FocuClientHttpEvent;
import cn.com.midelia.protocol.ResultProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * JSON rules of the protocol classes that IMClient and CacheData rely on. Robolectric only because
 * FocuClientHttp logs through android.util.Log; the app's own Application is not needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolJsonTest {

    private static final String LOGIN_REPLY = "{\"version\":3,\"resultprotocol\":{\"errorid\":0},"
            + "\"cityid\":12,\"countyseatid\":120,\"is_test\":1,\"httpurl\":\"http://files.example/app/\","
            + "\"experts\":true,\"expertsid\":40,\"expertstype\":\"农技\",\"maintype\":2,"
            + "\"cityitemprotocols\":[{\"cityid\":12,\"cityname\":\"城关\",\"datasourceid\":5,\"weathercode\":\"101\","
            + "\"citydataversion\":{\"cityid\":12,\"menuversion\":7}}],"
            + "\"citydataversionprotocol\":{\"cityid\":12,\"menuversion\":7,\"cityclassification\":9},"
            + "\"meuserinfoprotocol\":{\"userid\":8,\"username\":\"张三\",\"useraddress\":\"一村\","
            + "\"businessenterpriseitemprotocols\":[{\"enterpriseid\":1,\"enterprisename\":\"甲社\"},"
            + "{\"enterpriseid\":2,\"enterprisename\":\"乙社\"}]},"
            + "\"roles\":[{\"role\":3},{\"role\":5}],\"rights\":[{\"right\":11}]}";

    @Test
    public void loginReplyIsReadWithServerKeysAndSurvivesTheCacheRoundTrip() throws Exception {
        LoginResultProtocol reply = new LoginResultProtocol();
        reply.fromJson(new JSONObject(LOGIN_REPLY));
        assertLoginReply(reply);

        // CacheData stores toJson().toString() and reads it back with fromJson into a new object.
        LoginResultProtocol cached = new LoginResultProtocol();
        cached.fromJson(new JSONObject(reply.toJson().toString()));
        assertLoginReply(cached);
        assertEquals(reply.toJson().toString(), cached.toJson().toString());
    }

    private static void assertLoginReply(LoginResultProtocol reply) {
        assertEquals(0, reply.getResultProtocol().getErrorID());
        assertEquals(3, reply.getVersion());
        assertEquals(12, reply.getCityId());
        assertEquals(120, reply.getCountySeatId());
        assertEquals(1, reply.getIs_test());
        assertEquals("http://files.example/app/", reply.getHttpUrl());
        assertTrue(reply.isExperts());
        assertEquals(40, reply.getExpertsId());
        assertEquals("农技", reply.getExpertsType());
        assertEquals(2, reply.getMainType());
        assertEquals(9, reply.getCityDataVersionProtocol().getCityClassification());
        assertEquals(7, reply.getCityDataVersionProtocol().getMenuVersion());
        assertEquals(Arrays.asList(3, 5), reply.getRoles());
        assertEquals(Arrays.asList(11), reply.getRights());

        CityItemProtocol[] cities = reply.getCityItemProtocols();
        assertEquals(1, cities.length);
        assertEquals(12, cities[0].getCityId());
        assertEquals("城关", cities[0].getCityName());
        assertEquals(5, cities[0].getDataSourceId());
        assertEquals("101", cities[0].getWeatherCode());
        assertEquals(7, cities[0].getCityDataVersion().getMenuVersion());

        MeUserInfoProtocol user = reply.getMeUserInfoProtocol();
        assertEquals(8, user.getUserId());
        assertEquals("张三", user.getUserName());
        assertEquals("一村", user.getUserAddress());
        assertEquals(2, user.getBusinessEnterpriseItemProtocols().length);
        assertEquals("乙社", user.getBusinessEnterpriseItemProtocols()[1].getEnterpriseName());
    }

    @Test
    public void nullBodyLeavesDefaultsAndKeepsNestedObjects() throws Exception {
        ResultProtocol result = new ResultProtocol();
        result.fromJson(null);
        assertEquals(-1, result.getErrorID());

        LoginResultProtocol reply = new LoginResultProtocol();
        reply.fromJson(new JSONObject(LOGIN_REPLY));
        ResultProtocol nested = reply.getResultProtocol();
        reply.fromJson(null);
        // Reset in place: loginResult and toJson use the nested objects without null checks.
        assertSame(nested, reply.getResultProtocol());
        assertEquals(-1, nested.getErrorID());
        assertEquals(-1, reply.getCityId());
        assertEquals(0, reply.getCityItemProtocols().length);
        assertEquals("", reply.getMeUserInfoProtocol().getUserName());
        assertEquals(0, reply.getMeUserInfoProtocol().getBusinessEnterpriseItemProtocols().length);
        assertEquals(0, reply.getCityDataVersionProtocol().getCityClassification());
        assertTrue(reply.getRoles().isEmpty());
        reply.toJson();
    }

    @Test
    public void partialBodyReadsPresentKeysAndDefaultsTheRest() throws Exception {
        // The failed-login reply carries only resultprotocol; a second one has an empty resultprotocol.
        LoginResultProtocol failed = new LoginResultProtocol();
        failed.fromJson(new JSONObject("{\"resultprotocol\":{\"errorid\":100005},\"cityid\":7}"));
        assertEquals(100005, failed.getResultProtocol().getErrorID());
        assertEquals(7, failed.getCityId());
        assertEquals(0, failed.getVersion());
        assertEquals(-1, failed.getIs_test());
        assertEquals(-1, failed.getCountySeatId());
        assertEquals("", failed.getHttpUrl());
        assertFalse(failed.isExperts());
        assertEquals(0, failed.getCityItemProtocols().length);
        assertEquals(-1, failed.getMeUserInfoProtocol().getUserId());
        assertEquals(0, failed.getCityDataVersionProtocol().getCityClassification());
        assertEquals(Arrays.asList(-1), failed.getRoles());
        assertEquals(Arrays.asList(-1), failed.getRights());

        LoginResultProtocol noError = new LoginResultProtocol();
        noError.fromJson(new JSONObject("{\"resultprotocol\":{},\"meuserinfoprotocol\":{\"username\":\"李四\"}}"));
        assertEquals(-1, noError.getResultProtocol().getErrorID());
        assertEquals("李四", noError.getMeUserInfoProtocol().getUserName());
        assertEquals(0, noError.getMeUserInfoProtocol().getBusinessEnterpriseItemProtocols().length);
    }

    @Test
    public void menuAndCityRepliesKeepTheirVersionThroughTheCache() throws Exception {
        MainMenuResultProtocol menu = new MainMenuResultProtocol();
        menu.fromJson(new JSONObject("{\"version\":6,\"cityid\":12,\"mainmenuitemprotocols\":["
                + "{\"menuid\":101,\"menutype\":1,\"menuname\":\"新闻\",\"menuchildren\":true},"
                + "{\"menuid\":102,\"menutype\":4,\"menuname\":\"商务\"}]}"));
        assertEquals(6, menu.getVersion());
        assertEquals(12, menu.getCityId());
        MainMenuItemProtocol[] items = menu.getMainMenuItemProtocols();
        assertEquals(2, items.length);
        assertEquals(101, items[0].getMenuId());
        assertEquals(1, items[0].getMenuType());
        assertEquals("新闻", items[0].getMenuName());
        assertTrue(items[0].isMenuChildren());
        assertEquals(4, items[1].getMenuType());
        assertFalse(items[1].isMenuChildren());

        MainMenuResultProtocol cachedMenu = new MainMenuResultProtocol();
        cachedMenu.fromJson(new JSONObject(menu.toJson().toString()));
        assertEquals(6, cachedMenu.getVersion());
        assertEquals(102, cachedMenu.getMainMenuItemProtocols()[1].getMenuId());

        // The city list is cached under its checkid (-99) and compared by version at login.
        CityResultProtocol cities = new CityResultProtocol();
        cities.fromJson(new JSONObject("{\"version\":9,\"checkid\":-99,"
                + "\"cityitemprotocols\":[{\"cityid\":12,\"cityname\":\"城关\"}]}"));
        CityResultProtocol cachedCities = new CityResultProtocol();
        cachedCities.fromJson(new JSONObject(cities.toJson().toString()));
        assertEquals(9, cachedCities.getVersion());
        assertEquals(-99, cachedCities.getCheckId());
        assertEquals("城关", cachedCities.getCityItemProtocols()[0].getCityName());

        // A reply without "version" reads as 0, so any positive version in the login makes it stale.
        CityResultProtocol unversioned = new CityResultProtocol();
        unversioned.fromJson(new JSONObject("{\"checkid\":-99}"));
        assertEquals(0, unversioned.getVersion());
    }

    @Test
    public void requestEnvelopeCarriesIdAndBodyAndReplyArrayIsDispatchedInOrder() throws Exception {
        final List<Integer> ids = new ArrayList<Integer>();
        final List<JSONObject> bodies = new ArrayList<JSONObject>();
        FocuClientHttp http = new FocuClientHttp(new FocuClientHttpEvent() {
            @Override
            public void doProtocol(int id, JSONObject body) {
                ids.add(id);
                bodies.add(body);
            }
        });

        LoginProtocol login = new LoginProtocol();
        login.setLoginName("zhangsan");
        login.setPassword("secret");
        login.setLoginType(1);
        JSONObject envelope = new JSONObject(http.getSendProtocol(1, login));
        assertEquals(1, envelope.getInt("ID"));
        JSONObject body = envelope.getJSONObject("body");
        assertEquals("zhangsan", body.getString("loginname"));
        assertEquals("secret", body.getString("password"));
        assertEquals(1, body.getInt("logintype"));
        assertEquals(0, body.getInt("version"));

        http.doProtocol("[{\"ID\":2,\"body\":{\"resultprotocol\":{\"errorid\":0}}},"
                + "{\"ID\":700002,\"body\":{\"checkid\":-99,\"version\":9}}]");
        assertEquals(Arrays.asList(2, 700002), ids);
        assertEquals(0, bodies.get(0).getJSONObject("resultprotocol").getInt("errorid"));
        assertEquals(-99, bodies.get(1).getInt("checkid"));
    }
}
