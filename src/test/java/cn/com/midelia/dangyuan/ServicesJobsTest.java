package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.commonfragment.ApplicationCommonFragment;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.fragment.FriendshipLinkFragment;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.census.CensusSubmitProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackProtocol;
import cn.com.midelia.dangyuan.sy.SYFeedBackList;
import cn.com.midelia.dangyuan.sy.SYFeedback;
import cn.com.midelia.dangyuan.sy.SYSurvey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.loginToMain;
import static cn.com.midelia.dangyuan.AppTestSupport.open;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static cn.com.midelia.dangyuan.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Surveys, service and application lists, the website alliance, feedback and the message board. */
public class ServicesJobsTest extends JobsTestBase {

    /** 民情调研: categories → the surveys of one → a survey; the vote is counted and the survey shows as voted. */
    @Test
    public void surveyVoteIsCountedAndShownAsVoted() throws Exception {
        tapMenu(openShaoyang(loginToMain("zhangsan", "123456")), "民情调研");
        Activity categories = open(started(SYSurvey.class));
        ListView list = categories.findViewById(R.id.listview_survey);
        await(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("基层党建满意度调查|已参与", "便民服务评议|"), rows(list));

        row(list, 0).performClick();
        ActivityController<?> sortScreen = Robolectric.buildActivity(SurveySortActivity.class,
                started(SurveySortActivity.class)).setup();
        Activity sort = sortScreen.get();
        assertEquals("基层党建满意度调查", ((TextView) sort.findViewById(R.id.survey_sort)).getText().toString());
        ListView surveys = sort.findViewById(R.id.listview_survey_sort);
        await(() -> rows(surveys).size() == 2);
        assertEquals(Arrays.asList("您对村党支部的工作是否满意？|未投票", "您参加过远程教育学习吗？|已投票"), rows(surveys));

        row(surveys, 0).performClick();
        Activity info = open(started(SurveyInfoActivity.class));
        await(() -> has(info.getWindow().getDecorView(), "总投票数：10"));
        assertTrue(has(info.getWindow().getDecorView(), "60.0%(6)"));
        vote(info, 1000); // the first option, 满意
        await(() -> has(info.getWindow().getDecorView(), "总投票数：11"));
        assertTrue(has(info.getWindow().getDecorView(), "63.64%(7)"));
        assertEquals("“您已投过票，谢谢！”", ((TextView) info.findViewById(R.id.surveyinfo_submit)).getText().toString());
        assertEquals(View.GONE, info.findViewById(1000).getVisibility());
        assertEquals("您对村党支部的工作是否满意？|已投票", rows(surveys).get(0));

        sortScreen.pause().stop().destroy(); // back on the categories: a scroll to the end loads their next page
        ((SYSurvey) categories).loadMoreDateList();
        await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A second vote of the same user is not counted; another user's is. */
    @Test
    public void voteIsCountedOncePerUser() throws Exception {
        AppTestSupport.loginIntent("zhangsan", "123456"); // voted in 97012 before
        Activity info = surveyInfo(97012);
        await(() -> has(info.getWindow().getDecorView(), "总投票数：6"));
        assertEquals("“您已投过票，谢谢！”", ((TextView) info.findViewById(R.id.surveyinfo_submit)).getText().toString());
        CensusSubmitProtocol again = new CensusSubmitProtocol(); // as the screen sends it
        again.setCensusId(97012);
        again.setOptionIds(new Integer[] {97123});
        int asked = AppServer.requests(700061);
        ManageConfig.getInstance().client.sendCensusSubmit(again);
        await(() -> AppServer.requests(700061) > asked);
        AppTestSupport.idle(300);
        assertTrue(has(info.getWindow().getDecorView(), "总投票数：6"));

        AppTestSupport.loginIntent("lisi", "654321");
        Activity other = surveyInfo(97012);
        await(() -> has(other.getWindow().getDecorView(), "总投票数：6"));
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.surveyinfo_submit).performClick(); // no option picked: nothing to confirm
        assertSame(shownBefore, ShadowDialog.getLatestDialog());
        vote(other, 1002);
        await(() -> has(other.getWindow().getDecorView(), "总投票数：7"));
        assertTrue(has(other.getWindow().getDecorView(), "14.29%(1)"));
    }

    /** The trial user (is_test 2) is refused the survey and the feedback menus. */
    @Test
    public void trialUserIsRefusedSurveyAndFeedbackMenus() throws Exception {
        Fragment city = openShaoyang(loginToMain("10000", "10000"));
        String refused = RuntimeEnvironment.getApplication().getString(R.string.userpower_hint);
        for (String menu : new String[] {"民情调研", "问政吧", "我要留言"}) {
            ShadowToast.reset();
            tapMenu(city, menu);
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            assertNull(awaitStarted(200));
        }
    }

    /** Two app lists open at once (ApplyActivity, ApplicationCommonActivity) each keep their own menu's items. */
    @Test
    public void openAppListsKeepTheirOwnMenus() throws Exception {
        loginToMain("zhangsan", "123456");
        ManageConfig.getInstance().cityId = 274;
        Activity apply = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("menuid", 9602));
        await(() -> AppTestSupport.texts(apply).contains("农技服务"));
        ManageConfig.getInstance().cityId = 246;
        Activity common = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ApplicationCommonActivity.class).putExtra("menuid_menuid", 2466));
        await(() -> AppTestSupport.texts(common).contains("农技110"));
        ManageConfig.getInstance().cityId = 274;
        AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("menuid", 9602));
        AppTestSupport.idle(1000);
        assertFalse(AppTestSupport.texts(apply).contains("农技110"));
        assertFalse(AppTestSupport.texts(common).contains("农技服务"));
    }

    /** 便民应用 (Main's type 5): rows of the menu; a URL opens the browser, a number the dialer, a missing app its APK; collect. */
    @Test
    public void applicationListOpensUrlDialsAndOffersApk() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        main.findViewById(R.id.main_city).performClick();
        AdapterView<?> grid = main.findViewById(R.id.gridview_province_center);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (has(grid.getAdapter().getView(i, null, grid), "便民应用")) {
                AppTestSupport.click(grid, i);
            }
        }
        await(() -> shown(main) instanceof ApplicationCommonFragment);
        ListView list = main.findViewById(R.id.listview_resources);
        await(() -> list.getAdapter().getCount() == 5); // three rows, header and footer
        View web = row(list, 0);
        assertTrue(has(web, "农技110") && has(web, "农业技术服务指南"));

        web.performClick();
        Intent browser = awaitStarted(WAIT);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").endsWith("/apps/guide.html"));
        open(browser);

        row(list, 1).performClick();
        Intent dial = awaitStarted(WAIT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row(list, 2).performClick();
        if (ShadowDialog.getLatestDialog().findViewById(R.id.checkBox1) != null) { // the data-cost prompt off Wi-Fi
            confirm();
        }
        confirm(); // 未下载此应用程序 , 是否马上下载
        Intent install = awaitStarted(WAIT);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath().replaceFirst("^/root/", "/")); // res/xml/file_paths.xml's root-path
        assertEquals("农机通 1.0 安装包", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        View row = row(list, 0);
        row.findViewById(R.id.collect_linearLayout).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消", ((TextView) row.findViewById(R.id.resources_collect)).getText().toString());
        assertTrue(DB.getInstance().existsCollect(97401, 3));

        // Another menu's apps (应用下乡), then back: the list shows its own three rows once.
        tapMenu(openShaoyang(main), "应用下乡");
        ListView others = open(awaitStarted(WAIT)).findViewById(R.id.listview_resources);
        await(() -> others.getAdapter().getCount() == 4);
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        AppTestSupport.idle(300);
        assertEquals(5, ((ListView) main.findViewById(R.id.listview_resources)).getAdapter().getCount());
    }

    /** The Party website alliance (700013 with -10000) fills its grid with the sites' names. */
    @Test
    public void websiteAllianceListsTheSites() throws Exception {
        Main main = loginToMain("zhangsan", "123456");
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, new FriendshipLinkFragment("党建网站联盟")).commit();
        await(() -> shown(main) instanceof FriendshipLinkFragment);
        AdapterView<?> grid = main.findViewById(R.id.gv_other_city_menu);
        await(() -> grid.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_city_name)).getText().toString());
        }
        assertEquals(Arrays.asList("共产党员网", "湖南党建网", "红网"), names);
        assertTrue(has(shown(main).getView(), "党建网站联盟"));
    }

    /** 我要留言: an empty message is refused on the screen; a sent one is at the top of its menu's board. */
    @Test
    public void feedbackIsSentAndShownOnTheBoard() throws Exception {
        Fragment city = openShaoyang(loginToMain("zhangsan", "123456"));
        tapMenu(city, "我要留言");
        Intent intent = started(SYFeedback.class);
        Activity feedback = open(intent);
        int sent = AppServer.requests(700068);
        feedback.findViewById(R.id.submit).performClick();
        EditText content = feedback.findViewById(R.id.feedback_edit);
        assertTrue(content.getError() != null);
        AppTestSupport.idle(200);
        assertEquals(sent, AppServer.requests(700068));

        content.setText("希望开通农技咨询热线");
        feedback.findViewById(R.id.submit).performClick();
        await(() -> "发送意见成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());

        tapMenu(city, "问政吧");
        Activity board = open(started(SYFeedBackList.class));
        ListView list = board.findViewById(R.id.feedback_list);
        await(() -> list.getAdapter().getCount() > 2);
        View first = row(list, 0);
        assertTrue(has(first, "希望开通农技咨询热线") && has(first, "张三") && has(first, "邵阳市大祥区板桥乡"));
    }

    /** 问政吧: 20 messages a page with city, author, date and the official reply; load more adds the next page. */
    @Test
    public void messageBoardPagesByTwenty() throws Exception {
        Fragment city = openShaoyang(loginToMain("zhangsan", "123456"));
        AtomicInteger replies = new AtomicInteger();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.incrementAndGet();
            }
        }, new IntentFilter("cn.com.midelia.feedback.result"));
        for (int i = 1; i <= 20; i++) {
            FeedBackProtocol message = new FeedBackProtocol();
            message.setMenuId(9702);
            message.setFeedBackContent("留言" + i);
            ManageConfig.getInstance().client.sendFeedBack(message);
        }
        await(() -> replies.get() == 20);

        tapMenu(city, "问政吧");
        Activity board = open(started(SYFeedBackList.class));
        ListView list = board.findViewById(R.id.feedback_list);
        await(() -> list.getAdapter().getCount() == 22); // header and footer
        board.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> list.getAdapter().getCount() > 22);
        int last = list.getAdapter().getCount() - 3;
        View replied = row(list, last - 1);
        assertTrue(has(replied, "村里的路灯什么时候能修好？") && has(replied, "李明") && has(replied, "邵东县")
                && has(replied, "2015-05-10 09:30") && has(replied, "已联系镇政府，本月内修复。") && has(replied, "邵阳市委组织部"));
        assertTrue(has(row(list, last), "建议多开展远程教育培训。"));
        assertEquals(View.GONE, row(list, last).findViewById(R.id.reply_linear).getVisibility());
    }

    private static Fragment openShaoyang(Main main) throws Exception {
        main.findViewById(R.id.tv_shi_zhou).performClick();
        AppTestSupport.idle(50);
        AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        AppTestSupport.click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "民情调研"));
        return shown(main);
    }

    /** Taps the SY menu cell that shows this name. */
    private static void tapMenu(Fragment city, String name) {
        View cell = find(city.getView(), name);
        ((View) cell.getParent()).performClick();
        AppTestSupport.idle(50);
    }

    private static Intent started(Class<? extends Activity> type) {
        Intent next = awaitStarted(WAIT);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Picks the option (its radio button's id), submits and confirms. */
    private static void vote(Activity info, int option) {
        info.findViewById(option).performClick();
        info.findViewById(R.id.surveyinfo_submit).performClick();
        confirm();
    }

    /** The latest dialog's positive button, whose listener runs from the main looper. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(50);
    }

    private static Activity surveyInfo(int id) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), SurveyInfoActivity.class).putExtra("id", id));
    }

    /** Row i of a list's own adapter (without headers and footers). */
    private static View row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(i, null, list);
    }

    /** The two texts of each survey row, joined by '|'. */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            rows.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }
}
