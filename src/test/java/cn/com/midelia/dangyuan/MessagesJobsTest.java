package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.context.Contexts;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushCountProtocol;
import cn.com.midelia.dangyuan.server.MessageService;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsInfoActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.PushMessageActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, their detail and attachments, the download manager, favourites and the unread poller. */
public class MessagesJobsTest extends JobsTestBase {

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Activities with threads of their own (PushMessageActivity's count loop) are ended with the test. */
    @After
    public void tearDown() {
        // PushMessageActivity asks for the unread list as it closes: its reply is awaited here.
        AtomicBoolean replied = new AtomicBoolean();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replied.set(true);
            }
        }, new IntentFilter("cn.com.midelia.pushlist.result"));
        boolean asks = false;
        for (ActivityController<?> controller : started) {
            asks |= controller.get() instanceof PushMessageActivity;
            controller.pause().stop().destroy();
        }
        AppTestSupport.until(() -> replied.get(), asks ? WAIT : 0);
        AppTestSupport.idle(200);
    }

    /** Main's 消息: the unread tab lists the user's new pushes, the read tab the ones already read. */
    @Test
    public void messagesShowUnreadAndReadTabs() throws Exception {
        Main main = AppTestSupport.loginToMain("lisi", "654321");
        await(() -> main.findViewById(R.id.message_imageview_main).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.main_message).performClick();
        PushMessageActivity messages = (PushMessageActivity) start(awaitStarted(WAIT));
        ListView list = messages.findViewById(R.id.pushdata_listview);
        await(() -> titles(list).contains("支部会议通知"));
        assertTrue(titles(list).contains("系统通知"));
        assertFalse(titles(list).contains("党课学习提醒"));

        messages.findViewById(R.id.message_yesread_button).performClick();
        await(() -> titles(list).contains("党课学习提醒"));
        assertFalse(titles(list).contains("支部会议通知"));
    }

    /**
     * Main's 关注 lists what other screens collected; a row opens its detail or player, and a long
     * press removes it after confirmation.
     */
    @Test
    public void favouritesOpenTheirDetailAndLongPressRemoves() throws Exception {
        Main main = AppTestSupport.loginToMain("lisi", "654321");
        CollectItemProtocol news = new CollectItemProtocol();
        news.setNewsItemProtocol(new NewsItemProtocol());
        news.getNewsItemProtocol().fromJson(new JSONObject("{detailedid:98201,detailedname:'党员冬训工作安排',newssource:'组织部'}"));
        DB.getInstance().saveCollect(news);
        CollectItemProtocol video = new CollectItemProtocol();
        video.setVideoItemProtocol(new VideoItemProtocol());
        video.getVideoItemProtocol().fromJson(new JSONObject("{detailedid:98202,detailedname:'水稻病虫害防治',videourl:'upload/video/98202.mp4'}"));
        DB.getInstance().saveCollect(video);

        main.findViewById(R.id.main_follow).performClick();
        Activity favourites = start(awaitStarted(WAIT));
        ListView list = favourites.findViewById(R.id.mycollect_listview);
        assertTrue(has(list.getAdapter().getView(0, null, list), "党员冬训工作安排"));
        assertTrue(has(list.getAdapter().getView(1, null, list), "水稻病虫害防治"));

        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = awaitStarted(WAIT);
        assertEquals(NewsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(98201, detail.getIntExtra("id", -1));
        list.getAdapter().getView(1, null, list).performClick();
        Intent player = awaitStarted(WAIT);
        assertEquals(VideoPlay.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("video_url").endsWith("upload/video/98202.mp4"));

        View row = list.getChildAt(0); // held down: the removal dialog, and no detail screen on release
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        AppTestSupport.idle(50);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertTrue(has(list.getAdapter().getView(0, null, list), "水稻病虫害防治"));
        assertFalse(DB.getInstance().existsCollect(98201, 1));
    }

    /**
     * The classic favourites tab and NewMainActivity's favourites page show the collected rows, and
     * its download manager (SYMySetDownload) the files of a message that was opened.
     */
    @Test
    public void otherGenerationsShowTheSameFavouritesAndFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.loginToMain("lisi", "654321");
        CollectItemProtocol news = new CollectItemProtocol();
        news.setNewsItemProtocol(new NewsItemProtocol());
        news.getNewsItemProtocol().fromJson(new JSONObject("{detailedid:98203,detailedname:'村级组织换届'}"));
        DB.getInstance().saveCollect(news);
        ListView classic = start(new Intent(app, MyCollectActivity.class)).findViewById(R.id.mycollect_listview);
        assertTrue(has(classic.getAdapter().getView(0, null, classic), "村级组织换届"));
        Activity info = start(new Intent(app, MessageInfoActivity.class).putExtra("detailedid", 98004));
        await(() -> has(info.findViewById(R.id.push_title), "远教站点检查通知"));

        Activity home = start(new Intent(app, NewMainActivity.class));
        home.findViewById(R.id.new_main_sharefriends).performClick();
        AppTestSupport.idle(50);
        ListView favourites = home.findViewById(R.id.new_mycollect_listview);
        assertTrue(has(favourites.getAdapter().getView(0, null, favourites), "村级组织换届"));
        home.findViewById(R.id.new_main_myset).performClick();
        AppTestSupport.idle(50);
        home.findViewById(R.id.new_myset_download_manager).performClick();
        ListView files = start(awaitStarted(WAIT)).findViewById(R.id.listview_download_is);
        await(() -> names(files, R.id.tv_resouce_name).contains("检查表.txt"));
    }

    /** A message opens with its title and HTML body; having been read, it moves to the read tab. */
    @Test
    public void openedMessageShowsItsBodyAndMovesToReadTab() throws Exception {
        PushMessageActivity messages = messages("lisi", "654321");
        ListView list = messages.findViewById(R.id.pushdata_listview);
        await(() -> titles(list).contains("党费缴纳通知"));
        MessageInfoActivity info = open(list, "党费缴纳通知");

        await(() -> "党费缴纳通知".equals(((TextView) info.findViewById(R.id.push_title)).getText().toString()));
        String html = shadowOf((WebView) info.findViewById(R.id.push_info)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>本月底</b>"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.file_download).getVisibility());

        await(() -> !titles(list).contains("党费缴纳通知"));
        messages.findViewById(R.id.message_yesread_button).performClick();
        await(() -> titles(list).contains("党费缴纳通知"));
    }

    /**
     * The attachment button lists the message's files; a 4-thread download that is paused keeps its
     * part, resumes to the whole file, and the done tab opens or deletes it.
     */
    @Test
    public void attachmentDownloadPausesResumesOpensAndDeletes() throws Exception {
        AppTestSupport.loginToMain("lisi", "654321");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class);
        MessageInfoActivity info = (MessageInfoActivity) start(detail.putExtra("detailedid", 98001));
        await(() -> has(info.findViewById(R.id.push_title), "党费缴纳通知"));
        info.findViewById(R.id.file_download).performClick();
        MessageDownloadActivity downloads = (MessageDownloadActivity) start(awaitStarted(WAIT));
        ListView loading = downloads.findViewById(R.id.listview_download_is);
        await(() -> names(loading, R.id.tv_resouce_name).contains("学习资料.txt"));
        assertTrue(names(loading, R.id.tv_resouce_name).contains("缴纳办法.txt"));

        View row = row(loading, R.id.tv_resouce_name, "学习资料.txt");
        TextView percent = row.findViewById(R.id.proportion);
        row.findViewById(R.id.btn_start).performClick();
        await(() -> percent.getText().length() > 0 && !"0%".equals(percent.getText().toString()));
        row.findViewById(R.id.btn_pause).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "DangYuanRes/download/学习资料.txt");
        byte[] served = Files.readAllBytes(Paths.get("stubs/app-server/download/push/98102.txt"));
        AppTestSupport.idle(300);
        assertFalse(Arrays.equals(served, Files.readAllBytes(file.toPath())));

        View again = row(loading, R.id.tv_resouce_name, "学习资料.txt");
        again.findViewById(R.id.btn_start).performClick();
        ListView done = downloads.findViewById(R.id.listview_download_complete);
        await(() -> names(done, R.id.file_name).contains("学习资料.txt"));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        downloads.findViewById(R.id.download_complete_button).performClick();
        row(done, R.id.file_name, "学习资料.txt").performClick();
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        Intent view = awaitStarted(WAIT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());

        row(done, R.id.file_name, "学习资料.txt").performClick();
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !names(done, R.id.file_name).contains("学习资料.txt"));
        assertFalse(file.exists());
    }

    /** Edit mode: select all and delete empties the tab, and the server keeps the deletion. */
    @Test
    public void editModeDeletesSelectedMessages() throws Exception {
        PushMessageActivity messages = messages("wangwu", "112233");
        ListView list = messages.findViewById(R.id.pushdata_listview);
        await(() -> titles(list).contains("信息完善提醒"));
        Button edit = messages.findViewById(R.id.editpush_button);
        edit.performClick();
        AppTestSupport.idle(50);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.read_operation).getVisibility());
        assertEquals(messages.getString(android.R.string.cancel), edit.getText().toString());

        messages.findViewById(R.id.removeall_linearlayout).performClick();
        assertEquals(View.GONE, messages.findViewById(R.id.read_operation).getVisibility());
        edit.performClick();
        messages.findViewById(R.id.selectall_linearlayout).performClick();
        messages.findViewById(R.id.delete_linearlayout).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.GONE, messages.findViewById(R.id.read_operation).getVisibility());

        messages.findViewById(R.id.message_noread_button).performClick();
        AppTestSupport.idle(500);
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Leaving the app broadcasts push.message.receiver, which starts MessageService; its unread
     * count request (700070, as its poll sends it) answers the count, and the service vibrates in
     * vibrate mode and posts a notification that opens the messages.
     */
    @Test
    public void unreadCountWhileRunningVibratesAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Contexts.PUSH_MESSAGE_RECEIVER));
        AppTestSupport.idle(50);
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AppTestSupport.loginToMain("lisi", "654321");
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        PushCountProtocol poll = new PushCountProtocol();
        poll.setPushId(app.getSharedPreferences("loginFile", 0).getInt("pushid", 0));
        ManageConfig.getInstance().client.getPushCount(poll);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification posted = shadowOf(notifications).getNotification(MessageService.MESSAGEID);
        assertTrue(posted.tickerText.toString().matches("发来[1-9]条信息"));
        assertEquals(PushMessageActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertArrayEquals(new long[] {100, 400, 100, 400}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        service.onDestroy();
    }

    // ---------------------------------------------------------------------------------------

    private MessageInfoActivity open(ListView list, String title) throws Exception {
        list.getAdapter().getView(titles(list).indexOf(title), null, list).performClick();
        return (MessageInfoActivity) start(awaitStarted(WAIT));
    }

    private static View row(ListView list, int id, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (has(row.findViewById(id), name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static List<String> names(ListView list, int id) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return names;
    }

    private static void clickItem(AlertDialog dialog, int item) {
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        AppTestSupport.idle(50);
    }

    // ---------------------------------------------------------------------------------------

    private PushMessageActivity messages(String name, String password) throws Exception {
        Main main = AppTestSupport.loginToMain(name, password);
        main.findViewById(R.id.main_message).performClick();
        return (PushMessageActivity) start(awaitStarted(WAIT));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.content)).getText().toString());
        }
        return titles;
    }
}
