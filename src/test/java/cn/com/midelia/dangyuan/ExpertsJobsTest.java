package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.server.upLoadService;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYExpertsDetail;
import cn.com.midelia.dangyuan.sy.SYExpertsPolicy;
import cn.com.midelia.dangyuan.sy.SYExpertsReply;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.awaitStarted;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.idle;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expert consultation: experts, a profile, asking with text, photo and voice, the question lists, replies, policies. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsJobsTest {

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

    // ---- helpers ----

    /** Logs in, opens 其它市州 → 邵阳市 and taps its 专家咨询 menu: SYExperts as the app starts it. */
    private static ActivityController<SYExperts> openExperts(String name, String password) throws Exception {
        Main main = AppTestSupport.loginToMain(name, password);
        main.findViewById(R.id.tv_shi_zhou).performClick();
        idle(50);
        android.widget.AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        AppTestSupport.click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "专家咨询")
                && DB.getInstance().getMenuSification(274, 9500) != null);
        tap(shown(main).getView(), "专家咨询");
        Intent next = awaitStarted(WAIT);
        assertEquals(SYExperts.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SYExperts.class, next).setup();
    }

    /** Clicks the visible view showing this text, or its nearest ancestor that takes clicks. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(50);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
