package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.commonfragment.NewsCommonFragmentSnd;
import cn.com.midelia.dangyuan.fragment.MyNewsListFragment;
import cn.com.midelia.dangyuan.fragment.NewsFragmentSnd;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.fragment.WebListFragment;
import cn.com.midelia.dangyuan.fragment.WeiHuFargment;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.entity.PictureItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.NewsFragment;
import cn.com.midelia.dangyuan.slidingmenu.RecommendFragment;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsInfoActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.SearchActivity;
import cn.com.midelia.dangyuan.sy.SYCommunist;
import cn.com.midelia.dangyuan.sy.SYCommunistNews;
import cn.com.midelia.dangyuan.sy.SYKeywordsActivity;
import cn.com.midelia.dangyuan.sy.SYNewHardInfoActivity;
import cn.com.midelia.dangyuan.sy.SYNewsActivity;
import cn.com.midelia.dangyuan.sy.SYNewsInfoActivity;
import cn.com.midelia.dangyuan.sy.SYRecommend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.click;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static cn.com.midelia.dangyuan.AppTestSupport.texts;
import static cn.com.midelia.dangyuan.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News jobs: menus, reading, Party news, genre lists, keyword search, recommended list, web pages, pictures, sharing. */
public class NewsJobsTest extends JobsTestBase {

    /** Main's 红星风采 (two categories) → category grid → 20 news, the rest on demand, a pull reloads → a row opens its detail. */
    @Test
    public void newsMenuListsCategoryNewsAndOpensAnItem() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        clickMenu(main, "红星风采");
        await(() -> shown(main) instanceof NewsCommonFragmentSnd);
        GridView genres = shown(main).getView().findViewById(R.id.gridview_province_center);
        assertEquals(2, genres.getAdapter().getCount());
        click(genres, 0);
        await(() -> shown(main) instanceof MyNewsListFragment);
        ListView rows = shown(main).getView().findViewById(R.id.news_xlistview);
        await(() -> rows.getAdapter().getCount() == 20 + 2); // with the list's header and footer
        rows.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> rows.getAdapter().getCount() == 21 + 2);
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            rows.onTouchEvent(MotionEvent.obtain(now, now, touch[0], 10, touch[1], 0));
        }
        await(() -> rows.getAdapter().getCount() == 20 + 2);

        int visits = AppServer.requests(700041);
        Activity info = openRow(rows, "省委召开基层党建座谈会");
        assertEquals(NewsInfoActivity.class, info.getClass());
        await(() -> texts(info).contains("|红网|2015-05-11|访问量："));
        assertEquals(visits + 1, AppServer.requests(700041));
        MyNewsListFragment list = (MyNewsListFragment) shown(main);
        String title = ((TextView) list.getView().findViewById(R.id.titleTextView)).getText().toString();
        View again = AppTestSupport.recreate(main, list, new MyNewsListFragment()).getView();
        assertEquals(title, ((TextView) again.findViewById(R.id.titleTextView)).getText().toString());
        await(() -> ((ListView) again.findViewById(R.id.news_xlistview)).getAdapter().getCount() == 20 + 2);

        // The same menu in the other generations: tabs of its categories over the first one's news.
        Activity news = null;
        for (Class<?> screen : new Class<?>[] {NewConsultingActivity.class, NewsActivity.class}) {
            Activity shows = openWith(screen, new Intent().putExtra("menuid", 9300).putExtra("menuname", "红星风采"));
            await(() -> texts(shows).contains("|时政要闻|基层动态|") && texts(shows).contains("|全省党员冬训工作启动|"));
            news = shows;
        }
        Activity titled = openRow(news.findViewById(R.id.news_xlistview), "全省党员冬训工作启动");
        assertTrue(texts(titled).startsWith("返回|红星风采|"));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new NewsFragment(9300, false, "红星风采")).commit();
        await(() -> shown(main) instanceof NewsFragment && has(shown(main).getView(), "全省党员冬训工作启动"));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new NewsFragmentSnd(9300, "红星风采")).commit();
        await(() -> shown(main) instanceof NewsFragmentSnd);
        assertEquals(2, ((GridView) shown(main).getView().findViewById(R.id.gridview_province_center)).getAdapter().getCount());
    }

    static Activity openWith(Class<?> screen, Intent extras) throws Exception {
        return AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras));
    }

    /** Main's list: a row opens SYNewHardInfoActivity, which is collected and uncollected and sets the font size; a carousel picture opens SYNewsInfoActivity. */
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

        carouselPage(main, 0).performClick();
        Activity picked = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(SYNewsInfoActivity.class, picked.getClass());
        await(() -> texts(picked).contains("|全省基层党建工作推进会召开|湖南日报|2015-05-11|访问量："));
    }

    /** A page of the picture carousel on Main's province page, once its pictures and links are in. */
    static View carouselPage(Main main, int index) throws Exception {
        ViewPager pager = main.findViewById(R.id.version3_homepage_viewpager);
        await(() -> pager.getAdapter().getCount() > 1);
        return (View) pager.getAdapter().instantiateItem(pager, index);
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
        await(() -> texts(info).startsWith("返回|党建要闻|") && texts(info).contains("|访问量："));
    }

    /** Shaoyang's 共产党员 lists its first category, rows open NewHardInfoActivity; 党员动态 (genre 92) opens CommunistInfoActivity. */
    @Test
    public void partyMenusListPartyNews() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        View city = openShaoyang(main);
        tap(city, "共产党员");
        Activity party = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(SYCommunist.class, party.getClass());
        ListView rows = party.findViewById(R.id.listview_new);
        await(() -> has(rows, "党员风采：退伍不褪色"));
        Activity info = openRow(rows, "党员风采：扎根山村的好支书");
        assertEquals(NewHardInfoActivity.class, info.getClass());
        await(() -> texts(info).contains("|党员风采：扎根山村的好支书|"));

        tap(city, "党员动态");
        Activity dynamics = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(SYCommunistNews.class, dynamics.getClass());
        ListView news = dynamics.findViewById(R.id.listview_new);
        await(() -> has(news, "党员动态：廉桥镇党员学习日"));
        Activity item = openRow(news, "党员动态：板桥乡召开党员大会");
        assertEquals(CommunistInfoActivity.class, item.getClass());
        await(() -> texts(item).contains("党员动态：板桥乡召开党员大会"));

        Activity classic = openWith(CommunistpartyActivity.class, new Intent().putExtra("menuid", 9310));
        await(() -> texts(classic).contains("|党员风采：扎根山村的好支书|"));
        // Another list's reply (红星风采's first category) is not added to this one.
        ListView classicList = classic.findViewById(R.id.listview_new);
        int partyRows = classicList.getAdapter().getCount();
        MenuDetailedProtocol other = new MenuDetailedProtocol();
        other.setCityId(246);
        other.setMenuId(9300);
        other.setGenreId(9301);
        other.setDetailedId(-1);
        other.setDetailedType(1);
        other.setPageNumber(20);
        ManageConfig.getInstance().client.getNews(other);
        AppTestSupport.idle(1000);
        assertEquals(partyRows, classicList.getAdapter().getCount());
        Activity classicNews = openWith(CommunistpartyNewsActivity.class, new Intent().putExtra("menuid", 9311));
        await(() -> texts(classicNews).contains("|党员动态：廉桥镇党员学习日|"));
    }

    /** 红星风采's search: an empty keyword is refused unsent; a keyword lists the news titles holding it, a row opens it. */
    @Test
    public void keywordSearchFindsNewsTitles() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        clickMenu(main, "红星风采");
        await(() -> shown(main) instanceof NewsCommonFragmentSnd);
        shown(main).getView().findViewById(R.id.search).performClick();
        Activity search = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(SearchActivity.class, search.getClass());

        int asked = AppServer.requests(700086);
        search.findViewById(R.id.search_button).performClick();
        assertEquals(search.getString(R.string.search_edit_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, AppServer.requests(700086));

        ((EditText) search.findViewById(R.id.search_edittext)).setText("党员风采");
        search.findViewById(R.id.search_button).performClick();
        ListView rows = search.findViewById(R.id.search_listview);
        await(() -> has(rows, "党员风采：退伍不褪色") && has(rows, "党员风采：扎根山村的好支书"));
        assertEquals(2 + 2, rows.getAdapter().getCount()); // two rows between the list's header and footer
        Activity info = openRow(rows, "党员风采：退伍不褪色");
        await(() -> texts(info).contains("|党员风采：退伍不褪色|邵阳日报|"));

        Activity classic = openWith(KeywordsActivity.class, new Intent().putExtra("type", 1));
        ((EditText) classic.findViewById(R.id.search_edittext)).setText("党员风采");
        classic.findViewById(R.id.search_button).performClick();
        await(() -> texts(classic).contains("|党员风采：扎根山村的好支书|"));
    }

    /** Video search (type 2) lists matching videos; a row plays its address. */
    @Test
    public void keywordSearchFindsVideosThatPlay() throws Exception {
        assertNotNull(AppTestSupport.loginIntent("zhangsan", "123456"));
        Activity search = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 2));
        ((EditText) search.findViewById(R.id.search_edittext)).setText("柑橘");
        search.findViewById(R.id.search_button).performClick();
        ListView rows = search.findViewById(R.id.search_listview);
        await(() -> has(rows, "柑橘栽培技术讲座"));
        tap(rows, "柑橘栽培技术讲座");
        Intent play = AppTestSupport.awaitStarted(WAIT);
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("video_url").endsWith("upload/video/202.mp4"));
    }

    /** Main's 精彩推荐 mixes news and videos of the province centre: a news row opens its detail, a video row plays. */
    @Test
    public void recommendedListOpensNewsAndPlaysVideos() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        clickMenu(main, "精彩推荐");
        Activity recommend = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(SYRecommend.class, recommend.getClass());
        ListView rows = recommend.findViewById(R.id.recommend_list);
        await(() -> has(rows, "春耕生产技术要点") && has(rows, "柑橘栽培技术讲座") && has(rows, "农村电商培训班开班"));

        tap(rows, "柑橘栽培技术讲座");
        Intent play = AppTestSupport.awaitStarted(WAIT);
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("video_url").endsWith("upload/video/202.mp4")); // VideoPlay completes an address

        Activity info = openRow(rows, "农村电商培训班开班");
        assertEquals(SYNewHardInfoActivity.class, info.getClass());
        await(() -> texts(info).contains("|农村电商培训班开班|湖南日报|2015-05-09|"));

        Activity classic = openWith(RecommendActivity.class, new Intent().putExtra("menuid", 2464));
        await(() -> texts(classic).contains("|柑橘栽培技术讲座|"));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new RecommendFragment()).commit();
        await(() -> shown(main) instanceof RecommendFragment && has(shown(main).getView(), "春耕生产技术要点"));

        // 邵阳市's own list, after the province's.
        tap(openShaoyang(main), "精彩推荐");
        ListView city = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT)).findViewById(R.id.recommend_list);
        await(() -> has(city, "邵阳市召开党员大会") && !has(city, "春耕生产技术要点"));
    }

    /** Main's 政务网站 (type 51) opens the stub's page in BrowserActivity; the page's close call closes it; a carousel link opens its page. */
    @Test
    public void webMenuOpensItsPageThatClosesItself() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        clickMenu(main, "政务网站");
        Activity browser = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(BrowserActivity.class, browser.getClass());
        WebView web = browser.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/pages/zhengwu.html"));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("android.callAndroid('close')"));
        }
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("callAndroid", String.class).invoke(bridge, "close");
        AppTestSupport.idle(50);
        assertTrue(browser.isFinishing());

        carouselPage(main, 2).performClick(); // the carousel's link
        assertTrue(AppTestSupport.awaitStarted(WAIT).getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/pages/zhuanti.html"));
    }

    /** Main's menu 1361 shows the maintenance page; the resource list, when shown, lists its menu's items and opens one. */
    @Test
    public void maintenancePageAndResourceList() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        clickMenu(main, "党教动态");
        await(() -> shown(main) instanceof WeiHuFargment);

        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new WebListFragment(2466, "便民应用")).commit();
        await(() -> shown(main) instanceof WebListFragment && has(shown(main).getView(), "农技110") && has(shown(main).getView(), "便民热线"));
        tap(shown(main).getView(), "农技110");
        Intent page = AppTestSupport.awaitStarted(WAIT);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/apps/guide.html"));
        Fragment web = shown(main);
        int rows = ((ListView) web.getView().findViewById(R.id.listview_resources)).getAdapter().getCount();
        AppTestSupport.returnTo(main, web);
        AppTestSupport.idle(1000);
        assertEquals(rows, ((ListView) web.getView().findViewById(R.id.listview_resources)).getAdapter().getCount());
        View again = AppTestSupport.recreate(main, web, new WebListFragment()).getView();
        assertTrue(has(again, "便民应用"));
        await(() -> ((ListView) again.findViewById(R.id.listview_resources)).getAdapter().getCount() == rows);
    }

    /** A detail screen's picture strip opens the stored picture full screen; a touch closes it, a missing one says so. */
    @Test
    public void pictureOpensFullScreenFromTheDatabase() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        DB.getInstance().insertIndusHeadPortrait(new PictureItem(31, 7, picture, "upload/question/31a.png"));
        Activity look = AppTestSupport.open(pictureIntent(31, 0));
        ImageView image = look.findViewById(R.id.look_prictrue_image);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        look.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(look.isFinishing());

        assertTrue(AppTestSupport.open(pictureIntent(31, 1)).isFinishing());
        assertEquals("图片被损坏", ShadowToast.getTextOfLatestToast());
    }

    private static Intent pictureIntent(int id, int location) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("location", location);
        bundle.putInt("type", 7);
        return new Intent(RuntimeEnvironment.getApplication(), LookPictrueActivity.class).putExtras(bundle);
    }

    /** Sharing a news item hands its article link on this machine to the system chooser; so does the share screen its invitation. */
    @Test
    public void newsItemIsSharedAsItsArticleLink() throws Exception {
        assertNotNull(AppTestSupport.loginIntent("zhangsan", "123456"));
        NewsVideoItem item = new NewsVideoItem("", "要闻：远程教育进农家", "远教站点送学上门。", 21, "湖南日报", 93004, "", 3, 1, 2);
        Activity info = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class)
                .putExtra("id", 93004).putExtra("newsitemprotocol", item).putExtra("panduan", 1).putExtra("title", "党建要闻"));
        info.findViewById(R.id.sharetitle).performClick();
        Intent chooser = AppTestSupport.awaitStarted(WAIT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/dyext-mng/viewArticle.jsp\\?newsId=93004"));
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("远程教育站点组织党员集中收看教学节目。"));
        }

        // The settings' share screen hands its invitation on the same way.
        assertTrue(AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).isFinishing());
        Intent invite = AppTestSupport.awaitStarted(WAIT);
        assertTrue(((Intent) invite.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("张三已使用分享功能"));
    }

    /** Shaoyang's 邵阳新闻: tabs of its categories, each listing its news; one-category 党建要闻 has no tabs, and its search finds news. */
    @Test
    public void shaoyangNewsMenuShowsCategoryTabsAndSearch() throws Exception {
        Main main = AppTestSupport.loginToMain("zhangsan", "123456");
        View city = openShaoyang(main);
        tap(city, "邵阳新闻");
        Activity news = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(SYNewsActivity.class, news.getClass());
        ListView rows = news.findViewById(R.id.news_xlistview);
        await(() -> has(rows, "邵阳市表彰优秀共产党员") && has(rows, "邵阳市党员志愿服务月启动"));
        tap(news.findViewById(R.id.newconsu_linearlayout), "县区动态");
        await(() -> has(rows, "邵东县开展党员培训") && !has(rows, "邵阳市表彰优秀共产党员"));

        tap(city, "党建要闻");
        Activity single = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        ListView singleRows = single.findViewById(R.id.news_xlistview);
        await(() -> has(singleRows, "邵阳市党建工作会议召开"));
        assertFalse(single.findViewById(R.id.horizontalScrollView_new).isShown());
        Activity item = openRow(singleRows, "邵阳市党建工作会议召开");
        assertEquals(CommunistInfoActivity.class, item.getClass());

        tap(single.getWindow().getDecorView(), "搜索");
        Activity search = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertEquals(SYKeywordsActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.search_edittext)).setText("邵东");
        search.findViewById(R.id.search_button22).performClick();
        ListView found = search.findViewById(R.id.search_listview);
        await(() -> has(found, "邵东县开展党员培训"));
    }

    /** A row's visit count: the server's new count; a count below 1 adds one locally; a video's count leaves news rows. */
    @Test
    public void visitCountsUpdateTheNewsRow() throws Exception {
        assertNotNull(AppTestSupport.loginIntent("zhangsan", "123456"));
        Bundle genre = new Bundle();
        genre.putInt("menuid", 2461);
        genre.putInt("genreid", 9303);
        genre.putString("genre_title", "党建要闻");
        Activity list = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MyNewsActivity.class).putExtras(genre));
        ListView rows = list.findViewById(R.id.news_xlistview);
        await(() -> has(rows, "点播数：3"));
        openRow(rows, "要闻：流动党员管理新办法");
        await(() -> has(rows, "点播数：4"));

        visits(2, 93005, 40);
        assertTrue(has(rows, "点播数：4"));
        visits(1, 93005, 0);
        assertTrue(has(rows, "点播数：5"));
    }

    private static void visits(int type, int id, int count) throws Exception {
        PlayNumberResultProtocol reply = new PlayNumberResultProtocol();
        reply.fromJson(new JSONObject().put("errorid", 0).put("playnumberid", id).put("playnumbertype", type).put("playnumbercount", count));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.com.midelia.playnumber.result")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("playnumberresultprotocol", reply));
        AppTestSupport.idle(50);
    }

    /** A detail asks 700015 only when its stored copy is missing or older than the 700085 version. */
    @Test
    public void detailIsReadFromItsStoredCopyWhileCurrent() throws Exception {
        assertNotNull(AppTestSupport.loginIntent("zhangsan", "123456"));
        int asked = AppServer.requests(700015);
        showDetail(93001);
        assertEquals(asked + 1, AppServer.requests(700015));
        showDetail(93001);
        assertEquals(asked + 1, AppServer.requests(700015));

        NewsInfoResultProtocol stored = DB.getInstance().getNewsInfo(93001);
        stored.setVersion(1);
        DB.getInstance().saveNewsInfo(93001, stored.toJson().toString());
        showDetail(93001);
        assertEquals(asked + 2, AppServer.requests(700015));
    }

    private static void showDetail(int id) throws Exception {
        NewsVideoItem item = new NewsVideoItem("", "", "", 0, "", id, "", 3, 1, 0);
        ActivityController<SYNewsInfoActivity> info = Robolectric.buildActivity(SYNewsInfoActivity.class,
                new Intent().putExtra("id", id).putExtra("newsitemprotocol", item)).setup();
        await(() -> texts(info.get()).contains("|全省党员冬训工作启动|湖南日报|2015-05-12|"));
        info.pause().stop().destroy();
    }

    /** Main → 其它市州 → 邵阳市: the Shaoyang page with its menus. */
    static View openShaoyang(Main main) throws Exception {
        main.findViewById(R.id.tv_shi_zhou).performClick();
        await(() -> main.findViewById(R.id.gv_other_city_menu) != null);
        AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "共产党员"));
        return shown(main).getView();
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
                int menuId = menus[i].getMenuId();
                if (menus[i].getMenuType() == 1 || menus[i].getMenuType() == 2) { // the tap reads their categories
                    await(() -> DB.getInstance().getMenuSification(246, menuId) != null);
                }
                AdapterView<?> grid = main.findViewById(R.id.gridview_province_center);
                click(grid, i);
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }
}
