package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.commonfragment.NewsCommonFragmentSnd;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.fragment.BookHouseFragment;
import cn.com.midelia.dangyuan.fragment.BookTypeFragment;
import cn.com.midelia.dangyuan.fragment.RandomHouseFragment;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.sy.SYNewguidance;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.click;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.open;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static cn.com.midelia.dangyuan.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book house and its book site, the picture pages, the report form and the online help. */
public class BookJobsTest extends JobsTestBase {

    /** 党员书屋: a category's 3×3 covers, a book's details from the book site, then its first chapter. */
    @Test
    public void bookHouseCategoryBookDetailsAndFirstChapter() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        AdapterView<?> menu = main.findViewById(R.id.gridview_province_center);
        await(() -> position(menu, "党员书屋") >= 0 && DB.getInstance().getMenuSification(246, 9801) != null);
        click(menu, position(menu, "党员书屋"));
        await(() -> shown(main) instanceof NewsCommonFragmentSnd);
        AdapterView<?> types = shown(main).getView().findViewById(R.id.gridview_province_center);
        await(() -> types.getChildCount() == 6);
        assertTrue(has(types.getChildAt(0), "纪实传记"));
        types.getChildAt(0).performClick();

        await(() -> shown(main) instanceof BookHouseFragment);
        ViewPager pages = shown(main).getView().findViewById(R.id.randomhouseViewpager);
        assertEquals(1, pages.getAdapter().getCount());
        pages.findViewById(R.id.bookhouse1).performClick();
        Intent detail = awaitStarted(WAIT);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity book = open(detail);
        TextView name = book.findViewById(R.id.bookdtail_name);
        await(() -> "纪实传记读本（一）".equals(name.getText().toString()));
        assertEquals("党员教育编写组", ((TextView) book.findViewById(R.id.bookdtail_author)).getText().toString());
        assertEquals("纪实传记", ((TextView) book.findViewById(R.id.bookdtail_channel)).getText().toString());
        assertEquals("2", ((TextView) book.findViewById(R.id.bookdtail_chapternumber)).getText().toString());
        book.findViewById(R.id.booktail_conver).performClick();
        Intent chapter = awaitStarted(WAIT);
        assertEquals(BrowserActivity.class.getName(), chapter.getComponent().getClassName());
        Activity reader = open(chapter);
        String url = shadowOf((WebView) reader.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("第一章 开篇"));
    }

    /** BookTypeFragment (nothing starts it) shows the same six categories; the last opens its covers. */
    @Test
    public void bookTypeFragmentOpensACategory() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new BookTypeFragment()).commit();
        await(() -> shown(main) instanceof BookTypeFragment);
        AdapterView<?> types = shown(main).getView().findViewById(R.id.booktype_gridview);
        await(() -> types.getChildCount() == 6);
        assertTrue(has(types.getChildAt(5), "中外名著"));
        types.getChildAt(5).performClick();
        await(() -> shown(main) instanceof BookHouseFragment);
        assertTrue(shown(main).getView().findViewById(R.id.bookhouse9).isShown());
        BookHouseFragment house = (BookHouseFragment) shown(main);
        AppTestSupport.returnTo(main, house);
        assertEquals(1, ((ViewPager) house.getView().findViewById(R.id.randomhouseViewpager)).getAdapter().getCount());
        View again = AppTestSupport.recreate(main, house, new BookHouseFragment()).getView();
        assertTrue(again.findViewById(R.id.bookhouse9).isShown());
    }

    /** RandomHouseFragment (nothing starts it) pages its 11 pictures 9 to a page: two pages, no empty third. */
    @Test
    public void picturePagesShowNineToAPage() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new RandomHouseFragment()).commit();
        await(() -> shown(main) instanceof RandomHouseFragment);
        ViewPager pages = shown(main).getView().findViewById(R.id.randomhouseViewpager);
        await(() -> pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        AppTestSupport.idle(50);
        assertEquals(1, pages.getCurrentItem());
    }

    /** ReportFormActivity (nothing starts it) opens its form. */
    @Test
    public void reportFormOpens() {
        Activity form = Robolectric.buildActivity(ReportFormActivity.class).setup().get();
        assertFalse(form.isFinishing());
    }

    /** City 274's 使用帮助 (type 71) lists ten topics; one opens its help page, which the server serves. */
    @Test
    public void helpTopicOpensItsPage() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        main.findViewById(R.id.tv_shi_zhou).performClick();
        AppTestSupport.idle(50);
        AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "使用帮助"));
        tap(shown(main).getView(), "使用帮助");
        Intent help = awaitStarted(WAIT);
        assertEquals(SYNewguidance.class.getName(), help.getComponent().getClassName());

        Activity topics = open(help);
        topics.findViewById(R.id.guidance_set).performClick();
        Intent page = awaitStarted(WAIT);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(ManageConfig.getInstance().httpUrl + "download/help/1/set_html.html?"));
        assertTrue(fetch(url).contains("消息提醒的间隔"));

        Activity classic = Robolectric.buildActivity(NewguidanceActivity.class).setup().get();
        classic.findViewById(R.id.guidance_video).performClick();
        assertTrue(fetch(awaitStarted(WAIT).getStringExtra("url")).contains("远教视频"));
    }

    // ---------------------------------------------------------------------------------------

    private static int position(AdapterView<?> grid, String name) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (has(grid.getAdapter().getView(i, null, grid), name)) {
                return i;
            }
        }
        return -1;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
