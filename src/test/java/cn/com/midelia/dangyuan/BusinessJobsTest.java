package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.com.midelia.appserver.AppServer;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.commonfragment.TempRuralFragment;
import cn.com.midelia.dangyuan.fragment.MarketPriceFragement;
import cn.com.midelia.dangyuan.fragment.SYCityFragment;
import cn.com.midelia.dangyuan.fragment.SYCountrysideBusinessFragment;
import cn.com.midelia.dangyuan.slidingmenu.RuralBusinessFragment;
import cn.com.midelia.dangyuan.server.upLoadService;
import cn.com.midelia.dangyuan.sy.SYAppCountrySide;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYBusinessEnterprise;
import cn.com.midelia.dangyuan.sy.SYBusinessInfo;
import cn.com.midelia.dangyuan.sy.SYCountrySideBusinessDetail;
import cn.com.midelia.dangyuan.sy.SYCountrysideBusiness;
import cn.com.midelia.dangyuan.sy.adapter.SYBusinessPriceAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.com.midelia.dangyuan.AppTestSupport.WAIT;
import static cn.com.midelia.dangyuan.AppTestSupport.await;
import static cn.com.midelia.dangyuan.AppTestSupport.has;
import static cn.com.midelia.dangyuan.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rural business from the Shaoyang page: posts, release, mine, enterprises, market, commodities, app services. */
public class BusinessJobsTest extends JobsTestBase {

    /** 农村商机: the public list shows the city's posts, newest first; the genre, city and category filters ask again; a full page loads more. */
    @Test
    public void browsePostsWithTheFilterBar() throws Exception {
        Activity business = openMenu("zhangsan", "123456", "农村商机");
        assertTrue(business instanceof SYBusiness);
        AdapterView<?> list = business.findViewById(R.id.listview_affairs_supplyrequest);
        await(() -> rows(list).size() >= 3);
        assertNotNull(find(rows(list), "出售土鸡蛋|13900000001|时间:2015-05-10|大祥区蔬菜...|联系人:张三"));

        pick(business.findViewById(R.id.info_genre), 1); // 求购
        await(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("求购新鲜柑橘"));
        pick(business.findViewById(R.id.info_city), 0); // 所有
        await(() -> rows(list).size() == 2 && rows(list).get(0).startsWith("求购优质稻谷"));
        pick(business.findViewById(R.id.info_class), 2); // 果蔬
        await(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("求购新鲜柑橘"));

        // A full page of 20 offers more: 湘潭市 has 21 supply posts.
        pick(business.findViewById(R.id.info_class), 0); // 所有
        pick(business.findViewById(R.id.info_genre), 2); // 所有
        pick(business.findViewById(R.id.info_city), 4); // 湘潭市
        await(() -> rows(list).size() == 20 && rows(list).get(19).startsWith("湘潭湘莲2号"));
        list.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> rows(list).size() == 21 && rows(list).get(20).startsWith("湘潭湘莲1号"));
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    /** 更多: genre, address and keywords in the panel; the back key closes it. */
    @Test
    public void advancedSearch() throws Exception {
        Activity business = openMenu("zhangsan", "123456", "农村商机");
        AdapterView<?> list = business.findViewById(R.id.listview_affairs_supplyrequest);
        await(() -> rows(list).size() >= 3);
        View panel = business.findViewById(R.id.info_search);
        business.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        business.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(business.isFinishing());
        business.findViewById(R.id.search).performClick();
        business.findViewById(R.id.back).performClick(); // 返回
        assertEquals(View.GONE, panel.getVisibility());

        business.findViewById(R.id.search).performClick();
        pick(business.findViewById(R.id.info_search_genre), 0); // 供应
        ((EditText) business.findViewById(R.id.address_editText)).setText("邵阳");
        ((EditText) business.findViewById(R.id.info_search_guanjian)).setText("蔬菜");
        business.findViewById(R.id.info_search_search).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        await(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("供应有机蔬菜"));
    }

    /** 发布信息: a camera and a gallery picture are uploaded, the form is sent; the post shows in 我的信息 and the public list. */
    @Test
    public void releasePostWithPictures() throws Exception {
        Activity business = openMenu("zhangsan", "123456", "农村商机");
        business.findViewById(R.id.button12).performClick();
        AppTestSupport.idle(50);
        AdapterView<?> gallery = business.findViewById(R.id.business_myGallery);
        List<String> uploaded = new ArrayList<String>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                uploaded.add(intent.getStringExtra("resulturl"));
            }
        }, new IntentFilter("cn.com.midelia.upfile.result"));
        camera(business);
        business.findViewById(R.id.local).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = AppTestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"));
        AppTestSupport.Gallery.picture = picture;
        Robolectric.setupContentProvider(AppTestSupport.Gallery.class, "pictures");
        shadowOf(business).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        AppTestSupport.idle(50);
        assertEquals(3, gallery.getAdapter().getCount());
        Intent upload;
        while ((upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (upload.getComponent().getClassName().equals(upLoadService.class.getName())) {
                Robolectric.buildService(upLoadService.class, upload).create().startCommand(0, 1);
            }
        }
        await(() -> uploaded.size() == 2);

        ((EditText) business.findViewById(R.id.release_name)).setText("出售新鲜竹笋");
        ((EditText) business.findViewById(R.id.release_description)).setText("冬笋两百斤，当天挖。");
        ((EditText) business.findViewById(R.id.release_linkman)).setText("张三");
        ((EditText) business.findViewById(R.id.release_linkman_number)).setText("13900000001");
        pick(business.findViewById(R.id.release_class), 1); // 果蔬
        business.findViewById(R.id.submit).performClick();
        await(() -> "供求发布成功，等待审核！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) business.findViewById(R.id.release_name)).getText().toString());

        AdapterView<?> mine = business.findViewById(R.id.listview_affairs_business);
        AdapterView<?> list = business.findViewById(R.id.listview_affairs_supplyrequest);
        await(() -> String.valueOf(rows(mine)).startsWith("[出售新鲜竹笋") && String.valueOf(rows(list)).startsWith("[出售新鲜竹笋"));
        pick(business.findViewById(R.id.info_city), 2); // 邵阳市: the city that the form showed
        await(() -> rows(list).size() == 4 && rows(list).get(0).startsWith("出售新鲜竹笋"));

        // Its details show the uploaded picture, which the picture viewer opens.
        Activity info = openRow(mine, 0);
        await(() -> texts(info).contains("标题： 出售新鲜竹笋|") && texts(info).contains("类别：果蔬"));
        ViewGroup strip = info.findViewById(R.id.content_image1);
        assertEquals(2, strip.getChildCount());
        await(() -> DB.getInstance().getIndusHeadPortraitUrl(dataId(info), 10, 0) != null);
        strip.getChildAt(0).performClick();
        Activity viewer = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        assertTrue(viewer instanceof LookPictrueActivity && !viewer.isFinishing());
    }

    /** At most six pictures: with six taken, a tap on the gallery only says so. */
    @Test
    public void releaseTakesAtMostSixPictures() throws Exception {
        Activity business = openMenu("zhangsan", "123456", "农村商机");
        AdapterView<?> gallery = business.findViewById(R.id.business_myGallery);
        for (int i = 0; i < 6; i++) {
            camera(business);
        }
        assertEquals(7, gallery.getAdapter().getCount());
        Dialog before = ShadowDialog.getLatestDialog();
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        AppTestSupport.idle(50);
        assertEquals("您最多可上传六张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    /** The form's own checks: each bad field gets an error in turn and nothing is sent. */
    @Test
    public void releaseFormRefusesBadFields() throws Exception {
        Activity business = openMenu("zhangsan", "123456", "农村商机");
        int sent = AppServer.requests(700039);
        EditText title = business.findViewById(R.id.release_name);
        EditText content = business.findViewById(R.id.release_description);
        EditText contact = business.findViewById(R.id.release_linkman);
        EditText phone = business.findViewById(R.id.release_linkman_number);
        title.setText("笋");
        business.findViewById(R.id.submit).performClick();
        assertEquals("3-15字", String.valueOf(title.getError()));
        title.setText("出售新鲜竹笋");
        business.findViewById(R.id.submit).performClick();
        assertEquals("请填写您发布的详细信息", String.valueOf(content.getError()));
        content.setText("冬笋两百斤");
        contact.setText("张三丰李四王五");
        business.findViewById(R.id.submit).performClick();
        assertEquals("2-6字，只能填写汉字或字母", String.valueOf(contact.getError()));
        contact.setText("张三");
        business.findViewById(R.id.submit).performClick();
        assertEquals("请输入联系电话", String.valueOf(phone.getError()));
        AppTestSupport.idle(200);
        assertEquals(sent, AppServer.requests(700039));
    }

    /** 我的信息 → details: phone, SMS, collect and the enterprise row are for others' posts; one's own is edited, then deleted. */
    @Test
    public void postDetailsThenEditAndDeleteMyPost() throws Exception {
        Activity business = openMenu("zhangsan", "123456", "农村商机");
        AdapterView<?> list = business.findViewById(R.id.listview_affairs_supplyrequest);
        await(() -> rows(list).size() >= 3);
        int views = AppServer.requests(700041);
        Activity info = openRow(list, rows(list).indexOf(find(rows(list), "求购新鲜柑橘")));
        assertEquals(views + 1, AppServer.requests(700041));
        await(() -> texts(info).contains("|标题： 求购新鲜柑橘|"));
        assertTrue(texts(info).contains("|详细介绍: 收购邵东脐橙二十吨。|")
                && texts(info).contains("|联系人：王五|") && texts(info).contains("|联系电话：13900000004|"));
        assertEquals(View.GONE, info.findViewById(R.id.popupwindow_isself).getVisibility());
        info.findViewById(R.id.rural_phone_imageView).performClick();
        assertEquals("tel:13900000004", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.rural_sms_imageView).performClick();
        assertEquals("smsto:13900000004", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.rural_collect_imageView).performClick();
        assertEquals("此信息已收藏! ", ShadowToast.getTextOfLatestToast());
        assertTrue(DB.getInstance().existsCollect(96102, 5));

        // Enterprise row of another post → EnterpriseInfoActivity (J8, classic).
        Activity egg = openRow(list, rows(list).indexOf(find(rows(list), "出售土鸡蛋")));
        await(() -> texts(egg).contains("|所属企业或组织|") && texts(egg).contains("|大祥区蔬菜合作社|"));
        // Its second picture, as the server holds it, opens full screen.
        await(() -> DB.getInstance().getIndusHeadPortraitUrl(96103, 10, 1) != null);
        ((ViewGroup) egg.findViewById(R.id.content_image1)).getChildAt(1).performClick();
        assertFalse(AppTestSupport.open(AppTestSupport.awaitStarted(WAIT)).isFinishing());
        find(egg.findViewById(R.id.LinearLayout_rural_area), R.id.area_button).performClick();
        Activity enterprise = AppTestSupport.open(AppTestSupport.awaitStarted(WAIT));
        await(() -> texts(enterprise).contains("种植无公害蔬菜三百亩。"));

        business.findViewById(R.id.button13).performClick();
        AdapterView<?> mine = business.findViewById(R.id.listview_affairs_business);
        await(() -> find(rows(mine), "出售菜籽油") != null);
        Activity own = openRow(mine, rows(mine).indexOf(find(rows(mine), "出售菜籽油")));
        await(() -> own.findViewById(R.id.popupwindow_isself).getVisibility() == View.VISIBLE);
        own.findViewById(R.id.rural_update_button).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.rural_business_edittext)).setText("压榨菜籽油一百桶。");
        edit.findViewById(R.id.rural_business_buttonok).performClick();
        await(() -> own.isFinishing());
        assertEquals("重新发布成功..", ShadowToast.getTextOfLatestToast());
        await(() -> find(rows(mine), "压榨菜籽油一百桶。") != null);

        Activity again = openRow(mine, rows(mine).indexOf(find(rows(mine), "出售菜籽油")));
        await(() -> again.findViewById(R.id.popupwindow_isself).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.rural_delete_button).performClick();
        AppTestSupport.idle(50);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> again.isFinishing());
        assertEquals("取消发布成功..", ShadowToast.getTextOfLatestToast());
        await(() -> find(rows(mine), "出售菜籽油") == null);
    }

    /** Someone else's post can't be changed: the delete is refused and the post stays. */
    @Test
    public void anotherUsersPostCannotBeDeleted() throws Exception {
        AppTestSupport.loginToMain("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SYBusinessInfo.class);
        intent.putExtra("businessid", 96104).putExtra("isself", true);
        Activity info = AppTestSupport.open(intent);
        await(() -> info.findViewById(R.id.popupwindow_isself).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.rural_delete_button).performClick();
        AppTestSupport.idle(50);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> info.isFinishing());
        assertEquals("删除发布失败, 请稍候再试", ShadowToast.getTextOfLatestToast());
        Activity still = AppTestSupport.open(intent);
        await(() -> texts(still).contains("标题： 求购优质稻谷|"));
    }

    /** The trial user sees no 发布信息 and 我的信息 tabs. */
    @Test
    public void trialUserHasNoReleaseOrMyPosts() throws Exception {
        Activity business = openMenu("10000", "10000", "农村商机");
        assertEquals(View.GONE, business.findViewById(R.id.button12).getVisibility());
        assertEquals(View.GONE, business.findViewById(R.id.button13).getVisibility());
        assertEquals(null, business.findViewById(R.id.release_name));
    }

    /** 企业风采: the city's enterprises, filtered by county; one opens its details. */
    @Test
    public void enterprisesByCountyAndDetails() throws Exception {
        Activity business = openMenu("zhangsan", "123456", "农村商机");
        business.findViewById(R.id.button14).performClick();
        AppTestSupport.idle(50);
        AdapterView<?> list = business.findViewById(R.id.listview_enterprise_style);
        await(() -> rows(list).equals(Arrays.asList("大祥区蔬菜合作社|", "邵东廉桥药材公司|")));
        pick(business.findViewById(R.id.experts_enterprise_county), 1); // 邵东县
        await(() -> rows(list).equals(Arrays.asList("邵东廉桥药材公司|")));
        Activity enterprise = openRow(list, 0);
        assertTrue(enterprise instanceof SYBusinessEnterprise);
        await(() -> texts(enterprise).contains("中药材收购与加工。"));
        assertTrue(texts(enterprise).contains("13900000007"));
    }

    /** 特价 (city 278 only, as its city page sets): the price quotations; a pull refresh finds nothing newer. */
    @Test
    public void priceTabOfCity278() throws Exception {
        AppTestSupport.loginToMain("zhangsan", "123456");
        DB.getInstance().saveMenuSification(278, 2743, new JSONObject().put("cityid", 278).put("menuid", 2743)
                .put("classificationdatadictionary", new JSONArray()).toString());
        SYBusiness.temp_CityId = 278;
        Activity business = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SYBusiness.class)
                .putExtra("menuid", 2743).putExtra("menuname", "农村商机"));
        business.findViewById(R.id.button15).performClick();
        AppTestSupport.idle(50);
        ViewGroup pages = business.findViewById(R.id.tabpager);
        AdapterView<?> found = null;
        for (int i = 0; i < pages.getChildCount(); i++) { // the 特价 page reuses 我的信息's layout
            AdapterView<?> page = pages.getChildAt(i).findViewById(R.id.listview_affairs_business);
            if (page != null && wrapped(page) instanceof SYBusinessPriceAdapter) {
                found = page;
            }
        }
        AdapterView<?> list = found;
        await(() -> rows(list).size() == 2 && rows(list).get(0).startsWith("特价化肥|120元/袋|永州农资市场"));
        pullDown(list);
        await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list).size());
    }

    /** The classic screens (menu type 4 of the classic menus): the list, a post's details and its enterprise. */
    @Test
    public void classicBusinessScreens() throws Exception {
        Main main = shaoyang("zhangsan", "123456");
        Activity business = AppTestSupport.open(new Intent(main, RuralBusinessActivity.class)
                .putExtra("menuid", 2743).putExtra("menuname", "农村商机"));
        AdapterView<?> list = business.findViewById(R.id.listview_affairs_supplyrequest);
        await(() -> find(rows(list), "出售土鸡蛋") != null);
        Activity info = openRow(list, rows(list).indexOf(find(rows(list), "出售土鸡蛋")));
        assertTrue(info instanceof RuralBusinessInfoActivity);
        await(() -> texts(info).contains("|大祥区蔬菜合作社|") && texts(info).contains("|联系人：张三|"));
    }

    /** The fragments that nothing starts, shown in Main: the countryside grid → 市场行情, the app services, the posts. */
    @Test
    public void fragmentScreensThatNothingStarts() throws Exception {
        Main main = shaoyang("zhangsan", "123456");
        SYCountrysideBusinessFragment countryside = new SYCountrysideBusinessFragment(main, 9601, "乡村企业");
        host(main, countryside);
        View grid = AppTestSupport.recreate(main, countryside, new SYCountrysideBusinessFragment()).getView();
        assertTrue(has(grid, "乡村企业"));
        AppTestSupport.click((AdapterView<?>) grid.findViewById(R.id.gridview_province_center), 0);
        await(() -> shown(main) instanceof MarketPriceFragement);
        MarketPriceFragement market = AppTestSupport.recreate(main, (MarketPriceFragement) shown(main), new MarketPriceFragement());
        AdapterView<?> prices = market.getView().findViewById(R.id.news_xlistview);
        await(() -> rows(prices).size() == 3 && rows(prices).get(0).startsWith("生猪|13.2元/公斤"));
        pullDown(prices);
        await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));

        TempRuralFragment.cityId = 274;
        View services = host(main, new TempRuralFragment(9602, "应用下乡"));
        AdapterView<?> apps = services.findViewById(R.id.listview_resources);
        await(() -> rows(apps).size() == 2);
        View again = AppTestSupport.recreate(main, shown(main), new TempRuralFragment()).getView();
        assertTrue(has(again, "应用下乡"));
        await(() -> rows((AdapterView<?>) again.findViewById(R.id.listview_resources)).size() == 2);

        View posts = host(main, new RuralBusinessFragment(2743));
        AdapterView<?> list = posts.findViewById(R.id.listview_affairs_supplyrequest);
        await(() -> find(rows(list), "出售土鸡蛋") != null);
        View panel = posts.findViewById(R.id.info_search);
        posts.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.back).performClick(); // 返回
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** 乡村企业: 市场行情 lists quotations; 最新供应 lists commodities, one opens its details. */
    @Test
    public void countrysideMarketAndCommodityDetails() throws Exception {
        Activity market = openMenu("zhangsan", "123456", "乡村企业");
        assertTrue(market instanceof SYCountrysideBusiness);
        AdapterView<?> list = market.findViewById(R.id.news_xlistview);
        await(() -> rows(list).size() == 3 && rows(list).get(0).startsWith("生猪|13.2元/公斤|邵阳市场"));
        AppTestSupport.find(market.getWindow().getDecorView(), "最新供应").performClick();
        await(() -> rows(list).size() == 2 && rows(list).get(0).contains("供应黄花菜"));
        Activity detail = openRow(list, 0);
        assertTrue(detail instanceof SYCountrySideBusinessDetail);
        await(() -> texts(detail).contains("今年新采摘的黄花菜。"));
        assertTrue(texts(detail).contains("13900000001"));
    }

    /** 应用下乡: the app services of the menu. */
    @Test
    public void appServices() throws Exception {
        Activity services = openMenu("zhangsan", "123456", "应用下乡");
        assertTrue(services instanceof SYAppCountrySide);
        AdapterView<?> list = services.findViewById(R.id.listview_resources);
        await(() -> rows(list).size() == 2 && rows(list).get(0).startsWith("农技服务|农业技术在线咨询"));
    }

    /** Logs in, opens the Shaoyang page and taps its menu item with this name; returns the screen it starts. */
    private static Activity openMenu(String name, String password, String menu) throws Exception {
        Main main = shaoyang(name, password);
        View item = AppTestSupport.find(shown(main).getView(), menu);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = AppTestSupport.awaitStarted(WAIT);
        assertNotNull(next);
        return AppTestSupport.open(next);
    }

    /** Logs in and opens the Shaoyang page (city 274) once its business and countryside categories are stored. */
    private static Main shaoyang(String name, String password) throws Exception {
        Main main = AppTestSupport.loginToMain(name, password);
        main.findViewById(R.id.tv_shi_zhou).performClick();
        AppTestSupport.idle(50);
        AdapterView<?> cities = main.findViewById(R.id.gv_other_city_menu);
        await(() -> cities.getAdapter() != null);
        AppTestSupport.click(cities, 0);
        await(() -> shown(main) instanceof SYCityFragment && has(shown(main).getView(), "乡村企业")
                && DB.getInstance().getMenuSification(274, 2743) != null && DB.getInstance().getMenuSification(274, 9601) != null);
        return main;
    }

    /** Shows the fragment in Main's frame as the app's fragments do. */
    private static View host(Main main, Fragment fragment) throws Exception {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).addToBackStack(null).commit();
        await(() -> shown(main) == fragment && fragment.getView() != null);
        return fragment.getView();
    }

    private static View find(View view, int id) {
        return view.findViewById(id);
    }

    private static String find(List<String> rows, String start) {
        for (String row : rows) {
            if (row.startsWith(start) || row.contains(start)) {
                return row;
            }
        }
        return null;
    }

    private static Adapter wrapped(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Each row of a list, as its texts each followed by '|' (list headers and footers left out). */
    private static List<String> rows(AdapterView<?> list) {
        Adapter adapter = wrapped(list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(adapter.getView(i, null, list), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps a row as the user does and opens the screen that it starts. */
    private static Activity openRow(AdapterView<?> list, int index) throws Exception {
        Adapter adapter = wrapped(list);
        adapter.getView(index, null, list).performClick();
        Intent next = AppTestSupport.awaitStarted(WAIT);
        assertNotNull(next);
        return AppTestSupport.open(next);
    }

    /** Taps the gallery's add picture, picks 拍照上传 and answers as the camera does, with a photo in its output file. */
    private static void camera(Activity business) throws Exception {
        AdapterView<?> gallery = business.findViewById(R.id.business_myGallery);
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        AppTestSupport.idle(50);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照上传
        ShadowActivity.IntentForResult camera = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        AppTestSupport.picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(business).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppTestSupport.idle(50);
    }

    /** Pulls the list down past its header and lets go, as the user asks for a refresh. */
    private static void pullDown(View list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 900, 0));
        AppTestSupport.idle(50);
    }

    /** Taps a filter or form row and picks the dialog's item at this position. */
    private static void pick(View row, int item) {
        row.performClick();
        AppTestSupport.idle(50);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppTestSupport.idle(50);
    }

    private static String texts(Activity activity) {
        return AppTestSupport.texts(activity);
    }

    private static int dataId(Activity info) throws Exception {
        java.lang.reflect.Field field = info.getClass().getDeclaredField("dataId");
        field.setAccessible(true);
        return field.getInt(info);
    }
}
