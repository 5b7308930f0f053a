package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.fragment.SYExpertFragment;
import cn.com.midelia.dangyuan.server.upLoadService;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYExpertsDetail;
import cn.com.midelia.dangyuan.sy.SYExpertsPolicy;
import cn.com.midelia.dangyuan.sy.SYExpertsReply;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.idle;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static cn.com.midelia.dangyuan.AppTestSupport.tap;
import static cn.com.midelia.dangyuan.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expert consultation: experts, a profile, asking with text, photo and voice, the question lists, replies, policies. */
public class ExpertsJobsTest extends JobsTestBase {

    /** 专家简介 lists the experts of 700024; a category and a city narrow it; the classic screen lists them too. */
    @Test
    public void browseExpertsByCategoryAndCity() throws Exception {
        SYExperts experts = openExperts("zhangsan", "123456").get();
        ListView list = experts.findViewById(R.id.listview_experts_introduction);
        await(() -> rows(list).size() == 3);
        assertEquals(Arrays.asList("李四(省中心)", "赵六(邵阳市)", "孙七(邵阳市)"), texts(list, R.id.experts_name));

        experts.findViewById(R.id.experts_genre_relative).performClick();
        choose("农业专家");
        await(() -> texts(list, R.id.experts_name).equals(Arrays.asList("李四(省中心)")));
        experts.findViewById(R.id.experts_genre_relative).performClick();
        choose("所有");
        experts.findViewById(R.id.experts_city).performClick();
        choose("邵阳市");
        await(() -> texts(list, R.id.experts_name).equals(Arrays.asList("赵六(邵阳市)", "孙七(邵阳市)")));
    }

    /** The classic screen (menu type 3 of the classic home) lists experts and policies, opens them, takes a question. */
    @Test
    public void classicScreenListsExpertsAndPolicies() throws Exception {
        shaoyang("zhangsan", "123456");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExpertsConsultActivity.class)
                .putExtra("menuid", 9500).putExtra("menuname", "专家咨询");
        Activity classic = Robolectric.buildActivity(ExpertsConsultActivity.class, start).setup().get();
        ListView experts = classic.findViewById(R.id.listview_experts_introduction);
        ListView policies = tab(classic, "专家政策发布", R.id.policylistview);
        await(() -> rows(experts).size() == 3 && rows(policies).size() == 2);

        rows(experts).get(0).performClick();
        Activity profile = AppTestSupport.open(awaitStarted(WAIT));
        ListView related = profile.findViewById(R.id.policylistview);
        await(() -> rows(related).size() == 1 && has(profile.getWindow().getDecorView(), "水稻、柑橘栽培与病虫害防治"));

        rows(policies).get(0).performClick();
        Activity policy = AppTestSupport.open(awaitStarted(WAIT));
        await(() -> has(policy.getWindow().getDecorView(), "农机购置补贴政策"));
        policy.findViewById(R.id.pop_collection).performClick();
        assertTrue(DB.getInstance().existsCollect(601, 6));

        tab(classic, "我要咨询", R.id.genre).performClick();
        choose("农业专家");
        ((EditText) classic.findViewById(R.id.problem_name)).setText("稻田养鱼可行吗");
        ((EditText) classic.findViewById(R.id.problem)).setText("想在稻田里养禾花鱼。");
        classic.findViewById(R.id.submit).performClick();
        await(() -> "提交咨询成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView mine = tab(classic, "我的提问", R.id.my_listview_experts_list);
        await(() -> texts(mine, R.id.reply_problem).contains("稻田养鱼可行吗"));
    }

    /** A profile shows the expert's policies and answered questions; "ask this expert" preselects them in the form. */
    @Test
    public void profileAsksThisExpert() throws Exception {
        ActivityController<SYExperts> controller = openExperts("zhangsan", "123456");
        ListView list = controller.get().findViewById(R.id.listview_experts_introduction);
        await(() -> rows(list).size() == 3);
        rows(list).get(1).performClick();
        Activity detail = Robolectric.buildActivity(SYExpertsDetail.class, awaitStarted(WAIT)).setup().get();
        ListView questions = detail.findViewById(R.id.lv_issue_lsiting_);
        ListView policies = detail.findViewById(R.id.policylistview);
        await(() -> rows(policies).size() == 1 && texts(questions, R.id.reply_problem).equals(Arrays.asList("生猪腹泻怎么治")));
        assertEquals("生猪养殖与疫病防控", ((TextView) detail.findViewById(R.id.experts_info)).getText().toString());

        detail.findViewById(R.id.iv_zi_xun_).performClick();
        Intent again = awaitStarted(WAIT);
        assertEquals(SYExperts.class.getName(), again.getComponent().getClassName());
        // SYExperts is singleTask: the running one comes back to the front.
        controller.pause().stop().newIntent(again).restart().resume();
        assertEquals("畜牧专家", text(controller.get(), R.id.genre));
        assertEquals("赵六", text(controller.get(), R.id.genre_two));
        // Closed, it leaves no home-key receiver behind.
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(homeKey).size();
        controller.pause().stop().destroy();
        assertEquals(listening - 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(homeKey).size());
    }

    /** 我要咨询 with text, a camera photo and a gallery one: they go up to the stub, the question lists with them. */
    @Test
    public void askWithTextAndPhoto() throws Exception {
        SYExperts experts = openExperts("zhangsan", "123456").get();
        AtomicInteger uploads = count("cn.com.midelia.upfile.result");
        form(experts, "法律专家", "承包地能否转租");
        ((EditText) experts.findViewById(R.id.problem)).setText("承包的地想转给邻居种。");
        experts.findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(experts).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        AppTestSupport.picture(new File(photo.getPath()));
        shadowOf(experts).receiveResult(camera, Activity.RESULT_OK, null);
        runUploads();
        experts.findViewById(R.id.local).performClick();
        Intent pick = shadowOf(experts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        AppTestSupport.Gallery.picture = AppTestSupport.picture(new File(Environment.getExternalStorageDirectory(), "gallery.png"));
        Robolectric.setupContentProvider(AppTestSupport.Gallery.class, "gallery");
        shadowOf(experts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        runUploads();
        await(() -> uploads.get() == 2);
        experts.findViewById(R.id.submit).performClick();
        await(() -> "提交咨询成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView mine = tab(experts, "我的提问", R.id.my_listview_experts_list);
        await(() -> texts(mine, R.id.reply_problem).contains("承包地能否转租"));
        rows(mine).get(0).performClick();
        Activity detail = AppTestSupport.open(awaitStarted(WAIT));
        await(() -> text(detail, R.id.context).contains("承包的地想转给邻居种。"));
        ViewGroup pictures = detail.findViewById(R.id.content_image1);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        assertEquals(LookPictrueActivity.class.getName(), awaitStarted(WAIT).getComponent().getClassName());

        // The form is reset: without a category it is refused on the screen.
        ((EditText) experts.findViewById(R.id.problem_name)).setText("再问一个问题");
        experts.findViewById(R.id.submit).performClick();
        assertEquals("请选择 问题所属类别！", ShadowToast.getTextOfLatestToast());
    }

    /** 我要咨询 by voice: hold 按住说话 for 3 s, the recording goes up, the question's detail plays it. */
    @Test
    public void askByVoiceAndPlayIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SYExperts experts = openExperts("zhangsan", "123456").get();
        form(experts, "畜牧专家", "鸡瘟怎么预防");
        experts.findViewById(R.id.textView3).performClick();
        View speak = experts.findViewById(R.id.speek);
        touch(speak, MotionEvent.ACTION_DOWN);
        Thread.sleep(3100);
        touch(speak, MotionEvent.ACTION_UP);
        experts.findViewById(R.id.submit).performClick();
        runUploads();
        await(() -> "提交咨询成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView mine = tab(experts, "我的提问", R.id.my_listview_experts_list);
        await(() -> texts(mine, R.id.reply_problem).contains("鸡瘟怎么预防"));
        List<android.media.MediaPlayer> players = new ArrayList<android.media.MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        rows(mine).get(0).performClick();
        Activity detail = AppTestSupport.open(awaitStarted(WAIT));
        await(() -> detail.findViewById(R.id.seekBar1) != null);
        String url = (String) detail.findViewById(R.id.seekBar1).getTag();
        assertTrue(url.contains("io/files/question-audio/"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        detail.findViewById(R.id.button1).performClick();
        await(() -> players.get(players.size() - 1).isPlaying());
        detail.findViewById(R.id.button2).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    /** 专家回复 (filter bar and 更多查询), 我的提问, and for an expert 与我有关 instead of 我的提问. */
    @Test
    public void theThreeQuestionLists() throws Exception {
        SYExperts experts = openExperts("zhangsan", "123456").get();
        ListView answered = tab(experts, "专家回复", R.id.listview_experts_reply);
        ListView mine = tab(experts, "我的提问", R.id.my_listview_experts_list);
        await(() -> texts(answered, R.id.reply_problem).containsAll(Arrays.asList("水稻叶子发黄", "生猪腹泻怎么治"))
                && texts(mine, R.id.reply_problem).containsAll(Arrays.asList("水稻叶子发黄", "柑橘怎样修剪")));
        assertFalse(texts(mine, R.id.reply_problem).contains("生猪腹泻怎么治"));
        tab(experts, "专家回复", R.id.listview_experts_reply);
        experts.findViewById(R.id.expentsconsult_reply_genre).performClick();
        choose("畜牧专家");
        await(() -> texts(answered, R.id.reply_problem).equals(Arrays.asList("生猪腹泻怎么治")));
        experts.findViewById(R.id.expentsconsult_reply_search).performClick();
        ((EditText) experts.findViewById(R.id.expentsconsult_reply_search_guanjian)).setText("水稻");
        experts.findViewById(R.id.expentsconsult_reply_search_search).performClick();
        await(() -> texts(answered, R.id.reply_problem).equals(Arrays.asList("水稻叶子发黄")));

        SYExperts expert = openExperts("lisi", "654321").get();
        assertFalse(AppTestSupport.texts(expert).contains("我的提问|"));
        ListView relevant = tab(expert, "与我有关", R.id.relevant_listview);
        await(() -> texts(relevant, R.id.reply_problem).containsAll(Arrays.asList("水稻叶子发黄", "柑橘怎样修剪")));
        assertFalse(texts(relevant, R.id.reply_problem).contains("生猪腹泻怎么治"));
    }

    /** An expert opens a question concerning them and replies; the detail then shows the reply. */
    @Test
    public void expertRepliesToAQuestion() throws Exception {
        SYExperts expert = openExperts("lisi", "654321").get();
        ListView relevant = tab(expert, "与我有关", R.id.relevant_listview);
        await(() -> texts(relevant, R.id.reply_problem).contains("柑橘怎样修剪"));
        rows(relevant).get(texts(relevant, R.id.reply_problem).indexOf("柑橘怎样修剪")).performClick();
        Activity detail = AppTestSupport.open(awaitStarted(WAIT));
        ListView replies = detail.findViewById(R.id.reply_listview);
        await(() -> replies.getAdapter() != null);
        int before = replies.getAdapter().getCount();

        reply(detail, "春季剪去徒长枝和病虫枝。");
        await(() -> "回复成功...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, replies.getAdapter().getCount());
        assertTrue(AppTestSupport.texts(detail).contains("春季剪去徒长枝和病虫枝。"));
    }

    /** 专家政策发布 lists the city's policies; the detail shows one, is collected and takes a smaller font. */
    @Test
    public void policiesListAndDetail() throws Exception {
        SYExperts experts = openExperts("zhangsan", "123456").get();
        ListView list = tab(experts, "专家政策发布", R.id.policylistview);
        await(() -> rows(list).size() == 2);
        rows(list).get(1).performClick();
        Activity policy = Robolectric.buildActivity(SYExpertsPolicy.class, awaitStarted(WAIT)).setup().get();
        await(() -> has(policy.getWindow().getDecorView(), "生猪调出大县奖励"));
        policy.findViewById(R.id.pop_collection).performClick();
        assertTrue(DB.getInstance().existsCollect(602, 6));
        ((SYExpertsPolicy) policy).onclick_fontset(null);
        choose("小");
        assertEquals(android.webkit.WebSettings.TextSize.SMALLER,
                ((android.webkit.WebView) policy.findViewById(R.id.contentwebview)).getSettings().getTextSize());
    }

    /** The grid variant (SYExpertFragment in Main's frame, as SYCityView opens it): each tile opens its part. */
    @Test
    public void expertGridFragmentsShowTheirParts() throws Exception {
        Main main = shaoyang("zhangsan", "123456");
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, new SYExpertFragment(main, 9500, "专家咨询")).commit();
        idle(50);
        Object[][] tiles = {{"专家简介", R.id.listview_experts_introduction, R.id.experts_name, "孙七(邵阳市)"},
                {"专家回复", R.id.listview_experts_reply, R.id.reply_problem, "水稻叶子发黄"},
                {"我的提问", R.id.my_listview_experts_list, R.id.reply_problem, "柑橘怎样修剪"},
                {"专家政策发布", R.id.policylistview, R.id.titletextview, "农机购置补贴政策"}};
        for (Object[] tile : tiles) {
            tile(main, (String) tile[0]);
            ListView list = shown(main).getView().findViewById((Integer) tile[1]);
            await(() -> texts(list, (Integer) tile[2]).contains(tile[3]));
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        tile(main, "我的提问"); // kept on the back stack while the grid is opened again and 专家回复 lists
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, new SYExpertFragment(main, 9500, "专家咨询")).addToBackStack(null).commit();
        idle(50);
        tile(main, "专家回复");
        ListView answered = shown(main).getView().findViewById(R.id.listview_experts_reply);
        await(() -> texts(answered, R.id.reply_problem).contains("水稻叶子发黄"));
        main.getSupportFragmentManager().popBackStackImmediate();
        tile(main, "我要咨询");
        View form = shown(main).getView();
        form.findViewById(R.id.genre).performClick();
        choose("农业专家");
        ((EditText) form.findViewById(R.id.problem_name)).setText("油菜何时播种");
        ((EditText) form.findViewById(R.id.problem)).setText("湘中地区油菜播种期？");
        form.findViewById(R.id.submit).performClick();
        await(() -> "提交咨询成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The title must have 3 to 15 characters, a recording 3 s, and only an expert's reply is taken. */
    @Test
    public void titleLengthRecordingLengthAndReplyRules() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SYExperts experts = openExperts("zhangsan", "123456").get();
        int sent = AppServer.requests(700025);
        for (String title : new String[] {"水稻", "一二三四五六七八九十一二三四五六"}) {
            form(experts, "农业专家", title);
            ((EditText) experts.findViewById(R.id.problem)).setText("内容");
            experts.findViewById(R.id.submit).performClick();
            assertEquals("3-15字", ((EditText) experts.findViewById(R.id.problem_name)).getError().toString());
        }
        assertEquals(sent, AppServer.requests(700025));

        experts.findViewById(R.id.textView3).performClick();
        touch(experts.findViewById(R.id.speek), MotionEvent.ACTION_DOWN);
        touch(experts.findViewById(R.id.speek), MotionEvent.ACTION_UP);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

        ListView answered = tab(experts, "专家回复", R.id.listview_experts_reply);
        await(() -> rows(answered).size() > 0);
        rows(answered).get(0).performClick();
        Activity detail = Robolectric.buildActivity(SYExpertsReply.class, awaitStarted(WAIT)).setup().get();
        await(() -> !text(detail, R.id.title).isEmpty());
        reply(detail, "我来回答");
        await(() -> "提交回复失败,请稍后重新尝试...".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** Taps the tab with this title and returns the view of its page that has this id. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T tab(Activity activity, String title, int id) {
        tap(activity.findViewById(R.id.tablinearlayout), title);
        return (T) activity.findViewById(id);
    }

    /** Taps the tile with this title in SYExpertFragment's grid. */
    private static void tile(Main main, String title) {
        android.widget.GridView grid = shown(main).getView().findViewById(R.id.gridview_province_center);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (find(cell, title) != null) {
                cell.performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError(title + " is not a tile");
    }

    /** Opens 我要咨询 and fills in the category and the title. */
    private static void form(SYExperts experts, String category, String title) {
        tab(experts, "我要咨询", R.id.genre);
        experts.findViewById(R.id.genre).performClick();
        choose(category);
        ((EditText) experts.findViewById(R.id.problem_name)).setText(title);
    }

    /** Writes a reply in the popup of the detail's reply button and sends it. */
    private static void reply(Activity detail, String content) {
        detail.findViewById(R.id.reply_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.content_edit)).setText(content);
        popup.getContentView().findViewById(R.id.ok_button).performClick();
    }

    /** The platform's part: starts the upload services that the app asked for. */
    private static void runUploads() {
        idle(50);
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (upLoadService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(upLoadService.class, service).create().startCommand(0, 1);
            }
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        idle(20);
    }

    private static AtomicInteger count(String action) {
        AtomicInteger count = new AtomicInteger();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter(action));
        return count;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in, opens 其它市州 → 邵阳市 and taps its 专家咨询 menu: SYExperts as the app starts it. */
    private static ActivityController<SYExperts> openExperts(String name, String password) throws Exception {
        Main main = shaoyang(name, password);
        tap(shown(main).getView(), "专家咨询");
        Intent next = awaitStarted(WAIT);
        assertEquals(SYExperts.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SYExperts.class, next).setup();
    }

    /** Logs in and opens 其它市州 → 邵阳市, whose categories of experts are loaded. */
    private static Main shaoyang(String name, String password) throws Exception {
        Main main = AppTestSupport.loginToMain(name, password);
        main.findViewById(R.id.tv_shi_zhou).performClick();
        idle(50);
        android.widget.AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        AppTestSupport.click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "专家咨询")
                && DB.getInstance().getMenuSification(274, 9500) != null);
        return main;
    }

    /** Picks the entry with this text in the picker dialog that is showing. */
    private static void choose(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                idle(50);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** The rows of a list (without an XListView's header and footer), each as its adapter draws it. */
    private static List<View> rows(ListView list) {
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
