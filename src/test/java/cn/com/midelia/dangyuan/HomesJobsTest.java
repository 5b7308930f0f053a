package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.slidingmenu.activity.PushMessageActivity;
import cn.com.midelia.dangyuan.sy.SYCommunistNews;
import cn.com.midelia.dangyuan.sy.SYMenuChildrenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static cn.com.midelia.dangyuan.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home screens: the tab home with its tabs and icon pages, the sub-menu grids, the SY home, leaving. */
public class HomesJobsTest extends JobsTestBase {

    /** Main → 邵阳市 → 使用帮助 → back: the tab home opens on messages; each tab opens its screen; home shows the city's icons. */
    @Test
    public void tabHomeIsReachedFromHelpAndEachTabOpens() throws Exception {
        ActivityController<MainActivity> controller = openTabHome("zhangsan", "123456");
        MainActivity tabs = controller.get();
        assertEquals(PushMessageActivity.class, tabScreen(tabs));
        Object[][] expected = {{R.id.home, MyHomeActivity.class}, {R.id.favorite, MyCollectActivity.class},
            {R.id.set, MySettingsActivity.class}, {R.id.message, PushMessageActivity.class}};
        for (Object[] tab : expected) {
            tabs.findViewById((Integer) tab[0]).performClick();
            assertEquals(tab[1], tabScreen(tabs));
        }
        // The home tab: weather header, the city's icon pages, the city grid with the user's city chosen.
        MyHomeActivity home = openHomeTab(tabs);
        String shown = AppTestSupport.texts(home);
        assertTrue(shown, shown.startsWith("邵阳市|27℃~17℃|5月12日 星期二|"));
        assertTrue(shown, shown.contains("|邵阳新闻|致富视频|") && shown.contains("|使用帮助|党员服务|"));
        View cities = home.findViewById(R.id.home_scrollview);
        assertTrue(shown, shown.contains("|省中心|邵阳市|衡阳市|湘潭市|"));
        TextView unread = tabs.findViewById(R.id.message_number);
        await(() -> unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString()));
        // A screen's bottom bar opens a tab of the running tab home (singleTask: onNewIntent).
        tap(home.findViewById(R.id.ScrollLayoutID), "党员服务");
        Activity grid = openStarted(MenuChildrenActivity.class);
        ((RadioGroup) grid.findViewById(R.id.radiogroup)).check(R.id.favorite);
        Intent favourites = awaitStarted(WAIT);
        assertTrue(grid.isFinishing());
        controller.newIntent(favourites);
        assertEquals(MyCollectActivity.class, tabScreen(tabs));
        // Another city of main type 1 opens its own home.
        tap(cities, "湘潭市");
        Activity xiangtan = AppTestSupport.open(awaitStarted(WAIT));
        xiangtan.findViewById(R.id.iv_right_icon).performClick();
        await(() -> AppTestSupport.texts(xiangtan).contains("|湘潭市|") && AppTestSupport.texts(xiangtan).contains("|区县党建|"));
        // The chosen city again: its counties; a county shows its own (empty) menu.
        tap(cities, "邵阳市");
        await(() -> AppTestSupport.texts(home).contains("|大祥区|邵东县|"));
        tap(cities, "邵东县");
        await(() -> AppTestSupport.texts(home).contains("邵东县暂未配置相关应用!"));
        // Quit asks first.
        tabs.findViewById(R.id.quit).performClick();
        assertEquals(ExitActivity.class, tabScreen(tabs));
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定退出吗?", shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle(50);
        assertFalse(quit.isShowing() || tabs.isFinishing());
    }

    /** A menu item with children opens its grid (classic from the tab home, SY from 邵阳市); a child opens its screen. */
    @Test
    public void subMenuGridsOpenTheirChildren() throws Exception {
        MyHomeActivity home = openHomeTab(openTabHome("zhangsan", "123456").get());
        tap(home.findViewById(R.id.ScrollLayoutID), "党员服务");
        Activity grid = openStarted(MenuChildrenActivity.class);
        assertTrue(AppTestSupport.texts(grid).contains("|党员风采|支部动态|"));
        await(() -> grid.findViewById(R.id.children_gridview).getBackground() instanceof BitmapDrawable);
        tap(grid.getWindow().getDecorView(), "支部动态");
        assertStarted(NewConsultingActivity.class, "支部动态");

        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        View sy = openShaoyang(main);
        tap(sy, "党员服务");
        Activity syGrid = openStarted(SYMenuChildrenActivity.class);
        assertTrue(AppTestSupport.texts(syGrid).contains("|党员风采|支部动态|"));
        await(() -> syGrid.findViewById(R.id.children_gridview).getBackground() instanceof BitmapDrawable);
        tap(syGrid.getWindow().getDecorView(), "党员风采");
        Activity fengcai = AppTestSupport.open(assertStarted(SYCommunistNews.class, "党员风采"));
        await(() -> AppTestSupport.texts(fengcai).contains("|致富带头人刘大姐|"));
        tap(syGrid.getWindow().getDecorView(), "支部动态");
        Activity branches = AppTestSupport.open(awaitStarted(WAIT));
        await(() -> AppTestSupport.texts(branches).contains("|大祥区机关支部开展主题党日|"));
    }

    /** A city of main type 2 on the tab home opens the SY home: carousel and icons of that city, websites, favourites, settings. */
    @Test
    public void syHomeShowsTheCityPagesAndWebsites() throws Exception {
        MyHomeActivity home = openHomeTab(openTabHome("qianjiu", "135790").get());
        tap(home.findViewById(R.id.home_scrollview), "衡阳市");
        Intent next = awaitStarted(WAIT);
        assertEquals(280, next.getIntExtra("intentcityid", -1));
        Activity sy = AppTestSupport.open(next);
        await(() -> AppTestSupport.texts(sy).contains("|衡阳新闻|视频点播|"));
        String shown = AppTestSupport.texts(sy);
        assertTrue(shown, shown.startsWith("衡阳市|24℃~18℃|"));
        assertTrue(shown, shown.contains("|衡阳市党员冬训启动|"));
        tap(sy.getWindow().getDecorView(), "衡阳新闻");
        Activity news = AppTestSupport.open(awaitStarted(WAIT));
        await(() -> AppTestSupport.texts(news).contains("|衡阳市远教站点培训管理员|"));
        tap(sy.getWindow().getDecorView(), "视频点播");
        Activity videos = AppTestSupport.open(awaitStarted(WAIT));
        await(() -> AppTestSupport.texts(videos).contains("|党员教育：衡阳红色故事|"));
        for (String site : new String[] {"|共产党员网|", "|湖南党建网|", "|红网|"}) {
            assertTrue(shown, shown.contains(site));
        }
        ViewPager pages = sy.findViewById(R.id.tabpager);
        sy.findViewById(R.id.new_main_sharefriends).performClick();
        AppTestSupport.idle(50);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(AppTestSupport.texts(sy).contains("|你暂时没有收藏信息···|"));
        sy.findViewById(R.id.new_main_myset).performClick();
        AppTestSupport.idle(50);
        assertEquals(3, pages.getCurrentItem());
        tap(sy.findViewById(R.id.sy_personal_information), "个人信息");
        assertTrue(AppTestSupport.texts(sy).contains("|钱九|邵东县廉桥镇|"));
        // Back twice asks before leaving.
        sy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您是否要退出程序？", shadowOf(leave).getMessage().toString());
        assertFalse(sy.isFinishing());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(50);
        assertTrue(sy.isFinishing());
    }

    /** Back twice on the tab home leaves: ispush is set, the push receiver starts the message service, the usage time (700051) is sent. */
    @Test
    public void backTwiceLeavesTheTabHome() throws Exception {
        MyHomeActivity home = openHomeTab(openTabHome("zhangsan", "123456").get());
        int sent = AppServer.requests(700051);
        ManageConfig.getInstance().pushMessageService = null; // so the receiver's start of MessageService shows
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertEquals(1, home.getSharedPreferences("loginFile", 0).getInt("ispush", 0));
        AppTestSupport.idle(50);
        assertNotNull(ManageConfig.getInstance().pushMessageService);
        await(() -> AppServer.requests(700051) > sent);
    }

    private static Activity openStarted(Class<?> type) throws Exception {
        Intent next = awaitStarted(WAIT);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    private static Intent assertStarted(Class<?> type, String title) {
        Intent next = awaitStarted(WAIT);
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("menuname"));
        return next;
    }

    private static View openShaoyang(Main main) throws Exception {
        main.findViewById(R.id.tv_shi_zhou).performClick();
        AppTestSupport.idle(50);
        AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        AppTestSupport.click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "使用帮助"));
        return shown(main).getView();
    }

    /** The tab home's first tab, opened from the intent that the tab holds. */
    private static MyHomeActivity openHomeTab(MainActivity tabs) throws Exception {
        tabs.findViewById(R.id.home).performClick();
        MyHomeActivity home = (MyHomeActivity) AppTestSupport.open(tabIntent(tabs));
        await(() -> AppTestSupport.texts(home).contains("|省中心|"));
        return home;
    }

    /** The screen that the current tab shows (Robolectric's TabHost keeps the tab's intent). */
    private static Class<?> tabScreen(MainActivity tabs) throws ClassNotFoundException {
        return Class.forName(tabIntent(tabs).getComponent().getClassName());
    }

    private static Intent tabIntent(MainActivity tabs) {
        return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    private static ActivityController<MainActivity> openTabHome(String name, String password) throws Exception {
        Main main = AppTestSupport.loginToMain(name, password);
        tap(openShaoyang(main), "使用帮助");
        Activity help = AppTestSupport.open(awaitStarted(WAIT));
        help.findViewById(R.id.message_radioButton).performClick();
        Intent home = awaitStarted(WAIT);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, home).setup();
    }
}
