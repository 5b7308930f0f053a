package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.fragment.MyVideoListFragment;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.fragment.VideoFragmentSnd;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.slidingmenu.VideosFragment;
import cn.com.midelia.dangyuan.slidingmenu.activity.VideosActivity;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.sy.SYVideoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.click;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.idle;
import static cn.com.midelia.dangyuan.AppTestSupport.loginToMain;
import static cn.com.midelia.dangyuan.AppTestSupport.open;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static cn.com.midelia.dangyuan.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video jobs: browse a video menu, a genre and the hot list, play a video (also from the recommended list); the play-count rule. */
public class VideoJobsTest extends JobsTestBase {

    /** Shaoyang's 致富视频 (SY) shows one tab per genre and the first genre's videos; a tab shows its own; the classic screen lists the same. */
    @Test
    public void videoMenuShowsGenreTabsAndTheirVideos() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        main.findViewById(R.id.tv_shi_zhou).performClick();
        idle(50);
        AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "致富视频"));
        tap(shown(main).getView(), "致富视频");
        Intent next = awaitStarted(WAIT);
        assertEquals(SYVideoActivity.class.getName(), next.getComponent().getClassName());

        SYVideoActivity sy = (SYVideoActivity) open(next);
        AdapterView<?> list = sy.findViewById(R.id.listview_video);
        await(() -> rows(list).size() == 3);
        assertTrue(has(sy.findViewById(R.id.yjvideo_linearlayout), "养殖技术"));
        assertEquals("水稻抛秧技术 点播数：15 点赞数：2", rows(list).get(0));
        tap(sy.findViewById(R.id.yjvideo_linearlayout), "养殖技术");
        await(() -> rows(list).equals(Arrays.asList("生猪科学养殖 点播数：27 点赞数：3", "稻田养鱼 点播数：5 点赞数：0")));
        sy.onLoadMore();
        idle(50);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        // The classic screen (ChildrenAdapter's extras) of the home city's video menu.
        Activity classic = open(new Intent(main, YJVideoActivity.class).putExtra("menuid", 2462).putExtra("menuname", "视频点播"));
        assertTrue(has(classic.findViewById(R.id.yjvideo_linearlayout), "政策解读"));
        AdapterView<?> classicList = classic.findViewById(R.id.listview_video);
        await(() -> titles(classicList).equals(Arrays.asList("党课：为人民服务", "基层党建经验谈")));
    }

    /** Main's 视频点播 opens the genre grid; a genre lists its videos, 热播节目 lists the menu's videos by plays. */
    @Test
    public void genreListAndHotList() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        openVideoMenu(main);
        assertTrue(has(shown(main).getView(), "政策解读"));
        AdapterView<?> list = openGenre(main, 0);
        assertEquals(Arrays.asList("党课：为人民服务", "基层党建经验谈"), titles(list));

        main.findViewById(R.id.backButton).performClick();
        await(() -> shown(main) instanceof VideoFragmentSnd);
        shown(main).getView().findViewById(R.id.tv_maximum_zan).performClick();
        await(() -> shown(main) instanceof MyVideoListFragment && has(shown(main).getView(), "热播节目"));
        AdapterView<?> hot = shown(main).getView().findViewById(R.id.listview_video);
        await(() -> titles(hot).equals(Arrays.asList("党课：为人民服务", "惠农政策解读", "基层党建经验谈")));
    }

    /** A row counts the play (700041), VideoPlay plays its URL with controls, and back leaves the list with the new count. */
    @Test
    public void playVideoCountsThePlay() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        openVideoMenu(main);
        AdapterView<?> list = openGenre(main, 0);
        int before = count(rows(list).get(1));
        int asked = AppServer.requests(700041);
        list.getAdapter().getView(2, null, list).performClick();
        Intent next = awaitStarted(WAIT);
        assertEquals(VideoPlay.class.getName(), next.getComponent().getClassName());
        await(() -> count(rows(list).get(1)) == before + 1);
        assertEquals(asked + 1, AppServer.requests(700041));

        assertPlays(next, "upload/video/94012.mp4");
    }

    /** MyVideosActivity, started with its extras: load-more appends to the genre's rows. */
    @Test
    public void genreScreenKeepsItsRowsOnLoadMore() throws Exception {
        loginToMain("zhangsan", "123456");
        MyVideosActivity.Hotvideo = false; // the hot list's flag, which another test's hot list leaves set
        Activity videos = open(new Intent(RuntimeEnvironment.getApplication(), MyVideosActivity.class)
                .putExtra("menuid", 2742).putExtra("genreid", 9481).putExtra("genre_title", "种植技术"));
        AdapterView<?> list = videos.findViewById(R.id.listview_video);
        await(() -> rows(list).size() == 3);
        int asked = AppServer.requests(700011);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> AppServer.requests(700011) > asked);
        idle(300);
        assertEquals(3, rows(list).size());
    }

    /** The sliding-menu video screens: the fragment, re-created by the system, lists its menu again; the activity keeps a late reply of the tab left from the tab shown. */
    @Test
    public void slidingMenuVideoScreensKeepTheirMenuAndTab() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        await(() -> DB.getInstance().getMenuSification(246, 2462) != null);
        VideosFragment videos = new VideosFragment(2462, true, "视频点播");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, videos).commit();
        await(() -> shown(main) == videos && videos.getView() != null);
        AdapterView<?> list = AppTestSupport.recreate(main, videos, new VideosFragment()).getView().findViewById(R.id.listview_video);
        await(() -> titles(list).equals(Arrays.asList("党课：为人民服务", "基层党建经验谈")));

        Activity sliding = open(new Intent(main, VideosActivity.class).putExtra("menuid", 2462));
        AdapterView<?> slidingList = sliding.findViewById(R.id.listview_video);
        await(() -> titles(slidingList).equals(Arrays.asList("党课：为人民服务", "基层党建经验谈")));
        tap(sliding.findViewById(R.id.yjvideo_linearlayout), "政策解读");
        await(() -> titles(slidingList).equals(Arrays.asList("惠农政策解读")));
        MenuDetailedProtocol late = new MenuDetailedProtocol(); // the first tab's reply, arriving late
        late.setCityId(246);
        late.setMenuId(2462);
        late.setGenreId(9483);
        late.setDetailedId(-1);
        late.setDetailedType(1);
        late.setPageIndex(1);
        late.setPageNumber(20);
        ManageConfig.getInstance().client.getVideos(late);
        idle(1000);
        assertEquals(Arrays.asList("惠农政策解读"), titles(slidingList));
    }

    /** A video of the recommended list (SYRecommend) counts its play and opens the same player. */
    @Test
    public void recommendedVideoOpensThePlayer() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        NewsJobsTest.clickMenu(main, "精彩推荐");
        Intent next = awaitStarted(WAIT);
        assertEquals(SYRecommend.class.getName(), next.getComponent().getClassName());
        Activity recommend = open(next);
        await(() -> has(recommend.getWindow().getDecorView(), "柑橘栽培技术讲座"));
        int asked = AppServer.requests(700041);
        tap(recommend.getWindow().getDecorView(), "柑橘栽培技术讲座");
        Intent play = awaitStarted(WAIT);
        await(() -> AppServer.requests(700041) == asked + 1);
        assertPlays(play, "upload/video/202.mp4");
    }

    /** A 700042 reply counts only on the row it names, when it has no error; video lists skip news counts, news lists video counts. */
    @Test
    public void playCountReplyUpdatesTheRowItNames() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        openVideoMenu(main);
        AdapterView<?> list = openGenre(main, 0);
        List<String> shown = rows(list);
        playCount(0, 1, 94012);
        playCount(1, 2, 94012);
        assertEquals(shown, rows(list));
        playCount(0, 2, 94011);
        assertEquals(count(shown.get(0)) + 1, count(rows(list).get(0)));
        assertEquals(shown.get(1), rows(list).get(1));

        // A news list takes the news counts (the reply's count) and skips the video ones.
        Activity news = open(new Intent(main, MyNewsActivity.class).putExtra("menuid", 9401).putExtra("genreid", 9401).putExtra("genre_title", "新闻"));
        JSONObject item = new JSONObject().put("detailedid", 94011).put("detailedname", "同号新闻").put("newsplaynumber", 10);
        ManageConfig.getInstance().client.doProtocol(700010, new JSONObject().put("menuid", 9401).put("genreid", 9401)
                .put("newsitemprotocols", new org.json.JSONArray().put(item)));
        AdapterView<?> newsList = news.findViewById(R.id.news_xlistview);
        await(() -> newsList.getAdapter().getCount() > 2);
        playCount(0, 2, 94011);
        assertEquals(10, ((NewsVideoItem) newsList.getAdapter().getItem(1)).getPutnum());
        playCount(0, 1, 94011);
        assertEquals(99, ((NewsVideoItem) newsList.getAdapter().getItem(1)).getPutnum());
    }

    /** VideoPlay plays the stub's file with its controls, and back closes it. */
    private static void assertPlays(Intent intent, String file) throws Exception {
        VideoPlay play = (VideoPlay) open(intent);
        VideoView view = play.findViewById(R.id.videoplay_videoview);
        ShadowVideoView player = shadowOf(view);
        assertEquals(ManageConfig.getInstance().httpUrl + file, player.getVideoURIString());
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        play.onBackPressed();
        assertTrue(play.isFinishing());
    }

    private static void playCount(int errorId, int type, int id) throws Exception {
        ManageConfig.getInstance().client.doProtocol(700042, new JSONObject().put("errorid", errorId)
                .put("playnumbertype", type).put("playnumberid", id).put("playnumbercount", 99));
        idle(50);
    }

    private static void openVideoMenu(Main main) throws Exception {
        AdapterView<?> menus = main.findViewById(R.id.gridview_province_center);
        await(() -> DB.getInstance().getMenuSification(246, 2462) != null); // the genres that the tap reads
        click(menus, 1);
        await(() -> shown(main) instanceof VideoFragmentSnd && has(shown(main).getView(), "党课视频"));
    }

    private static AdapterView<?> openGenre(Main main, int position) throws Exception {
        click(shown(main).getView().findViewById(R.id.gridview_province_center), position);
        await(() -> shown(main) instanceof MyVideoListFragment);
        AdapterView<?> list = shown(main).getView().findViewById(R.id.listview_video);
        await(() -> rows(list).size() == 2);
        return list;
    }

    /** Each video row as "title 点播数：n 点赞数：m". */
    private static List<String> rows(AdapterView<?> list) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.item_video_title) + " " + text(row, R.id.item_video_putnum) + " " + text(row, R.id.item_video_support));
        }
        return rows;
    }

    private static List<String> titles(AdapterView<?> list) {
        List<String> titles = new ArrayList<String>();
        for (String row : rows(list)) {
            titles.add(row.substring(0, row.indexOf(' ')));
        }
        return titles;
    }

    private static int count(String row) {
        return Integer.parseInt(row.replaceAll(".*点播数：(\\d+).*", "$1"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
