package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.commonfragment.NewsCommonFragmentSnd;
import cn.com.midelia.dangyuan.fragment.MyNewsListFragment;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsInfoActivity;
import cn.com.midelia.dangyuan.sy.SYNewHardInfoActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.click;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static cn.com.midelia.dangyuan.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News jobs: menus, reading, Party news, genre lists, keyword search, recommended list, web pages, pictures, sharing. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer(0);
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Before
    public void reset() throws Exception {
        AppTestSupport.resetStatics();
    }

    /** Main's 红星风采 (two categories) → category grid → the category's news → a row opens its detail. */
    @Test
    public void newsMenuListsCategoryNewsAndOpensAnItem() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        clickMenu(main, "红星风采");
        await(() -> shown(main) instanceof NewsCommonFragmentSnd);
        GridView genres = shown(main).getView().findViewById(R.id.gridview_province_center);
        assertEquals(2, genres.getAdapter().getCount());
        click(genres, 1);
        await(() -> shown(main) instanceof MyNewsListFragment);
        ListView rows = shown(main).getView().findViewById(R.id.news_xlistview);
        await(() -> has(rows, "长沙县村级活动场所全覆盖"));

        int visits = AppServer.requests(700041);
        Activity info = openRow(rows, "长沙县村级活动场所全覆盖");
        assertEquals(NewsInfoActivity.class, info.getClass());
        await(() -> texts(info).contains("|2015-05-10|"));
        System.out.println(texts(info));
        assertEquals(visits + 1, AppServer.requests(700041));
    }

    /** Main's list: a row opens SYNewHardInfoActivity, which is collected and uncollected and sets the font size. */
    @Test
    public void newsItemShowsItsBodyAndIsCollected() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        ListView list = main.findViewById(R.id.lv_centre_lsiting);
        await(() -> has(list, "春耕生产技术要点"));
        Activity info = openRow(list, "春耕生产技术要点");
        assertEquals(SYNewHardInfoActivity.class, info.getClass());
        await(() -> texts(info).contains("春耕生产技术要点|省农业厅|2015-05-11|"));
        WebView body = info.findViewById(R.id.new_info);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("早稻育秧要抓好温度管理。"));

        info.findViewById(R.id.pop_collection).performClick();
        assertTrue(DB.getInstance().existsCollect(201, 1));
        info.findViewById(R.id.pop_collection).performClick();
        assertFalse(DB.getInstance().existsCollect(201, 1));

        info.findViewById(R.id.pop_textsize).performClick();
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(fonts).clickOnItem(2);
        assertEquals(WebSettings.TextSize.SMALLER, body.getSettings().getTextSize());
    }

    /** Main's 新闻资讯 has one category: MyNewsActivity lists it; its row opens NewsInfoActivity titled with it. */
    @Test
    public void singleCategoryMenuOpensItsNewsList() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        clickMenu(main, "新闻资讯");
        Activity list = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(MyNewsActivity.class, list.getClass());
        ListView rows = list.findViewById(R.id.news_xlistview);
        await(() -> has(rows, "要闻：流动党员管理新办法"));
        assertTrue(texts(list).contains("|党建要闻|"));
        Activity info = openRow(rows, "要闻：远程教育进农家");
        await(() -> texts(info).startsWith("返回|党建要闻|") && texts(info).contains("|访问量：22|"));
    }

    /** Taps the row that shows this text and opens the screen it starts. */
    static Activity openRow(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                Intent next = AppTestSupport.awaitStarted(WAIT);
                return AppTestSupport.open(next);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the menu of Main's menu page that has this name. */
    static void clickMenu(Main main, String name) throws Exception {
        MainMenuItemProtocol[] menus = ManageConfig.getInstance().mainMenuItemProtocols;
        for (int i = 0; i < menus.length; i++) {
            if (name.equals(menus[i].getMenuName())) {
                AdapterView<?> grid = main.findViewById(R.id.gridview_province_center);
                click(grid, i);
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }
}
