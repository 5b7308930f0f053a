package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.fragment.CountrySeatListFragment;
import cn.com.midelia.dangyuan.fragment.MainFragmentTest;
import cn.com.midelia.dangyuan.fragment.MainFragmentTestOtherCityTwo;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.view.MyDialog;
import cn.com.midelia.im.IMClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.click;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.loginIntent;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs reached from the home screen Main: other cities, the county list, the location prompt; the menu cache rule. */
public class MainJobsTest extends JobsTestBase {

    /** 其它市州: the login's cities but the first; 274 opens the Shaoyang page, a city without a page says so. */
    @Test
    public void otherCitiesOpenTheShaoyangPageOrSayNotOpen() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        AdapterView<?> cities = openOtherCities(main);
        assertEquals(Arrays.asList("邵阳市", "衡阳市", "湘潭市"), texts(cities));

        click(cities, 1);
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());

        click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "邵阳新闻"));
        assertEquals(274, ManageConfig.getInstance().cityId);
    }

    /** Every tile of Main's province grid opens its screen: an activity, or a page in Main's frame. */
    @Test
    public void everyTileOfTheProvinceGridOpensItsScreen() throws Exception {
        Main main = AppTestSupport.loginToMain("lisi", "654321");
        Fragment home = shown(main);
        for (MainMenuItemProtocol menu : ManageConfig.getInstance().mainMenuItemProtocols) {
            NewsJobsTest.clickMenu(main, menu.getMenuName());
            if (shadowOf(main.getApplication()).getNextStartedActivity() == null) {
                assertTrue(menu.getMenuName(), shown(main) != home);
                main.getSupportFragmentManager().popBackStackImmediate();
                await(() -> main.findViewById(R.id.gridview_province_center) != null);
            }
        }
    }

    /** A city's 区县 menu (type 94) lists the county seats of 700046; one opens its county page. */
    @Test
    public void countyListShowsTheCountySeatsOfTheCity() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        click(openOtherCities(main), 2);
        await(() -> shown(main) instanceof MainFragmentTestOtherCityTwo);
        AppTestSupport.recreate(main, shown(main), new MainFragmentTestOtherCityTwo());
        main.findViewById(R.id.main_mune).performClick();
        AdapterView<?> menu = main.findViewById(R.id.gridview_province_center_two);
        await(() -> menu.getAdapter().getCount() == 1);
        click(menu, 0);
        await(() -> shown(main) instanceof CountrySeatListFragment);
        AdapterView<?> counties = main.findViewById(R.id.gv_other_city_menu);
        assertEquals(Arrays.asList("湘潭县", "韶山市"), texts(counties));

        click(counties, 1);
        await(() -> shown(main) instanceof MainFragmentTest);
        TextView county = main.findViewById(R.id.main_quxian);
        assertEquals("韶山市", county.getText().toString());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    /** Incomplete location: Main asks; "set" sends 700110 and opens DiyuSetActivity, whose save the server keeps. */
    @Test
    public void locationPromptLeadsToSavedLocation() throws Exception {
        AtomicInteger replies = new AtomicInteger();
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.incrementAndGet();
            }
        };
        RuntimeEnvironment.getApplication().registerReceiver(counter, new IntentFilter("cn.com.midelia.rsModifyMy.result"));
        AppTestSupport.loginToMain("wangwu", "112233");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MyDialog && prompt.isShowing());
        prompt.findViewById(R.id.check_set).performClick();
        Intent next = AppTestSupport.awaitStarted(WAIT);
        assertEquals(DiyuSetActivity.class.getName(), next.getComponent().getClassName());
        // The prompt's own 700110 is answered first; DiyuSetActivity would take that 700111 for its save.
        await(() -> replies.get() == 1);

        Activity diyu = AppTestSupport.open(next);
        Spinner county = diyu.findViewById(R.id.spinner_quxian);
        assertEquals("大祥区", ((CityItem) county.getSelectedItem()).cityName);
        county.setSelection(2);
        ((EditText) diyu.findViewById(R.id.account)).setText("王五一");
        diyu.findViewById(R.id.save_btn).performClick();
        await(() -> replies.get() == 2);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(diyu.isFinishing());
        LoginResultProtocol cached = ManageConfig.getInstance().client.getCacheData().getLoginResultProtocol();
        assertEquals("邵阳市", cached.getRsCityName());
        assertEquals(((CityItem) county.getSelectedItem()).cityName, cached.getRsDdistrictName());

        AppTestSupport.loginToMain("wangwu", "112233");
        LoginResultProtocol again = ManageConfig.getInstance().client.getCacheData().getLoginResultProtocol();
        assertEquals(Integer.valueOf(1), again.getRsIsFull());
        assertEquals(2742, again.getCountySeatId());
        assertEquals("王五一", again.getMeUserInfoProtocol().getUserName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The menu comes from the cache while its version is not older than the city's menuversion, else 700005 asks. */
    @Test
    public void menuIsServedFromCacheUnlessOlderThanTheCityVersion() throws Exception {
        assertNotNull(loginIntent("zhangsan", "123456")); // Main not opened: no other menu requests
        IMClient client = ManageConfig.getInstance().client;
        int menuVersion = client.getCacheData().getLoginResultProtocol().getCityDataVersionProtocol().getMenuVersion();

        int asked = AppServer.requests(700005);
        cacheMenu(client, menuVersion, "缓存栏目");
        client.getMainMenu(menu274());
        await(() -> "缓存栏目".equals(firstMenuName()));
        assertEquals(asked, AppServer.requests(700005));

        cacheMenu(client, menuVersion - 1, "旧栏目");
        client.getMainMenu(menu274());
        await(() -> "邵阳新闻".equals(firstMenuName()));
        assertEquals(asked + 1, AppServer.requests(700005));
    }

    private static AdapterView<?> openOtherCities(Main main) throws Exception {
        main.findViewById(R.id.tv_shi_zhou).performClick();
        AppTestSupport.idle(50);
        AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        return cities;
    }

    private static void cacheMenu(IMClient client, int version, String name) throws Exception {
        JSONObject item = new JSONObject().put("menuid", 2741).put("menuname", name).put("menutype", 1);
        MainMenuResultProtocol cached = new MainMenuResultProtocol();
        cached.fromJson(new JSONObject().put("cityid", 274).put("version", version)
                .put("mainmenuitemprotocols", new JSONArray().put(item)));
        client.getCacheData().saveMainMenuResultProtocol(cached);
    }

    private static MainMenuProtocol menu274() {
        MainMenuProtocol protocol = new MainMenuProtocol();
        protocol.setCityId(274);
        return protocol;
    }

    private static String firstMenuName() {
        MainMenuResultProtocol stored = DB.getInstance().getMenuCity(274);
        return stored == null ? null : stored.getMainMenuItemProtocols()[0].getMenuName();
    }

    private static List<String> texts(AdapterView<?> grid) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            texts.add(((TextView) cell.findViewById(R.id.tv_city_name)).getText().toString());
        }
        return texts;
    }
}
