/*
 * Shows a paged list of either market quotations or commodity supply and demand items, switched by
 * a row of category buttons. onCreate reads the menu extras, registers two broadcast receivers and
 * calls initUI, which loads the categories from DB and either requests the only category directly
 * or builds the buttons and requests the first one. requestData sends a request through the shared
 * client, and the reply comes back as a broadcast. The receivers drop replies for any other
 * category, then clear, prepend or append items according to isClear and isRefresh. The receivers
 * stay registered from onCreate until onDestroy.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.CommodityItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityProtocol;
import cn.com.midelia.dangyuan.protocol.business.CommodityResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationProtocol;
import cn.com.midelia.dangyuan.protocol.business.QuotationResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.sy.adapter.SYBusinessPriceAdapter;
import cn.com.midelia.dangyuan.sy.adapter.SYCommodityAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 乡村企业
 * */
public class SYCountrysideBusiness extends SyBaseActivity implements XListView.IXListViewListener {
    /**
     * Tag passed to the log call in onCreate.
     */
    public static final String TAG = "SYCountrysideBusiness";
    /**
     * Pull-to-load stays disabled until a non-refresh reply brings a full page.
     */
    private XListView _DataListView;
    /**
     * Holds a SYCommodityAdapter or a SYBusinessPriceAdapter, whichever the last clearing reply
     * created; later replies only call notifyDataSetChanged on it.
     */
    private BaseAdapter dataAdapter;
    /**
     * Backing list for the 市场行情 tab; its first and last item ids are the anchors for refresh and
     * load more.
     */
    private List<QuotationItemProtocol> quotationList = new ArrayList<QuotationItemProtocol>();
    /**
     * Shared by both the 最新供应 and 最新求购 tabs; a category switch clears it before the new items are
     * added.
     */
    private List<CommodityItemProtocol> commodityList = new ArrayList<CommodityItemProtocol>();

    private Activity context;

    /**
     * The next matching reply resets this to false, empties the list and builds a new adapter.
     */
    private boolean isClear = false; // 点击切换分类时判断是否清空原来的数据

    /**
     * A non-refresh reply sets this to true only when it holds exactly pageNumber (20) items;
     * while false, onLoadMore only shows a toast.
     */
    private boolean isLoadMore = true; // 是否加载更多

    /**
     * True after a pull refresh, until the next load more or category switch. Decides whether reply items are
     * inserted at the top or appended.
     */
    private boolean isRefresh = false; // 是否刷新

    private boolean isExit = false;

    /**
     * Reset to 1 on refresh or switch and raised on load more; requestData does not read it, since
     * paging goes by the anchor ids.
     */
    private int pageIndex = 0;

    /**
     * Sent as the page size and compared with each reply's length to decide isLoadMore.
     */
    private static final int pageNumber = 20;

    /**
     * Defaults to 1; used for the DB category lookup and in the preferences key "news" + menuId
     * that stores the last refresh time.
     */
    private int menuId; // 当前栏目的id

    private boolean showSearch = false; // 是否显示搜索

    private String title = "";

    /**
     * Sent as the genre id, and both receivers ignore replies whose genre id differs, so a late
     * reply for a previous category is dropped.
     */
    private int checkGenreId; // 分类的id

    /**
     * Chooses the request branch; it must equal one of the three tab names checked in requestData
     * or nothing is requested.
     */
    private String checkName;

    private HorizontalScrollView horizontalScrollView;

    /**
     * One button per category, in the order of the classification array.
     */
    private Button[] buttons;

    // the width of the screen
    private int mScreenW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy_business_countryside);
        Util.SystemToPrintln(TAG, "onCreate", 2);
        context = this;
        menuId = 1;
        // Any missing extra keeps menuId at 1 and showSearch at false.
        if (getIntent() != null) {
            menuId = getIntent().getIntExtra("menuid", menuId);
            showSearch = getIntent().getBooleanExtra("showsearch", false);
            title = getIntent().getStringExtra("menuname");
        }
        // Both receivers are registered before initUI issues the first request, so its reply has a
        // listener.
        registerQuotationReceiver(); // 注册大众行情的广播
        registerCommodityReceiver(); // 注册农产品供求的广播
        Button btnback = (Button) findViewById(R.id.backButton);
        btnback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        initUI();
    }

    public void initUI() {
        // The list view is looked up by name through ResourceUtils rather than by a generated id.
        _DataListView = (XListView) findViewById(ResourceUtils.getId(context, "news_xlistview"));
        _DataListView.setXListViewListener(this);
        _DataListView.setPullLoadEnable(false);
        _DataListView.setPullRefreshEnable(true);
        // Shows the time saved by the previous onRefresh for this menu.
        _DataListView.setRefreshTime(PreferencesUtils.getString(context, "news" + menuId));
        // The list stays empty until the first reply creates an adapter.
        _DataListView.setAdapter(null);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
        horizontalScrollView.setVisibility(View.VISIBLE);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.scrollTo(0, 0);
        LinearLayout _LinearLayout = (LinearLayout) findViewById(R.id.newconsu_linearlayout);
        // 获取分类的名字
        ClassificationDataDictionaryResultProtocol _fenlei = DB.getInstance().getMenuSification(274, menuId);
        // With exactly one category there is nothing to switch, so the tab row and its layout are
        // hidden and that category is loaded at once.
        if (_fenlei != null && _fenlei.getClassificationDataDictionary().length == 1) {
            int genrenId = _fenlei.getClassificationDataDictionary()[0].getId();
            horizontalScrollView.setVisibility(View.GONE);
            _LinearLayout.setVisibility(View.GONE);
            pageIndex = 1;
            checkGenreId = genrenId;
            checkName = _fenlei.getClassificationDataDictionary()[0].getClassification();
            isClear = true;
            // detailedType 1 with detailedId -1: any id other than -99 leaves tempId at -1, so the
            // request carries no anchor.
            requestData(checkName, 1, -1);
        } else {
            // Null results and results with zero or several categories all go to getButton, which
            // does nothing for null.
            getButton(_fenlei, _LinearLayout);
        }
    }

    /**
     * Sets isRefresh so the reply's items are inserted at the top; detailedType 1 with -99 uses
     * the current first item's id as the anchor.
     */
    public void onRefresh() {
        _DataListView.setRefreshTime("刚刚");
        // Saves the current time under this menu's key so the next launch can show it.
        PreferencesUtils.putString(context, "news" + menuId, TimeDateUtil.getDate());
        isRefresh = true;
        pageIndex = 1;
        requestData(checkName, 1, -99);
    }

    public void onLoadMore() {
        isRefresh = false;
        if (!isLoadMore) {
            // No more pages: the handler only shows the "no more data" toast.
            handler.sendEmptyMessage(0);
        } else {
            // detailedType 2 with -99 anchors on the id of the last item in the list.
            pageIndex++;
            requestData(checkName, 2, -99);
        }
    }

    /**
     * Ends both the refresh and the load-more indicators; each receiver calls it after handling a
     * matching reply.
     */
    private void onLoad() {
        _DataListView.stopRefresh();
        _DataListView.stopLoadMore();
    }

    /**
     * 自动滑动
     * 
     * @param view the clicked category button to scroll towards the center
     * */
    private void scroll(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int[] hScreen = new int[2];
        view.getLocationOnScreen(hScreen);
        int temScreenW = getResources().getDisplayMetrics().widthPixels;
        int viewW = view.getWidth();
        int scrollValue = 0;
        // Left edge clipped: scroll left to center it, e.g. screen 1080, width 200, rect.left 50
        // gives -((1080-200)/2+50) = -490. Left edge visible: move its center to the screen
        // center, e.g. screen x 900 gives 900+100-540 = 460. Any other rect leaves scrollValue at
        // 0.
        if (rect.left > 0 && rect.right == viewW) {
            scrollValue = -((temScreenW - viewW) / 2 + rect.left);
        } else if ((rect.left == 0 && rect.right == viewW) || (rect.left == 0 && rect.right < viewW)) {
            scrollValue = hScreen[0] + viewW / 2 - temScreenW / 2;
        }
        // The offset travels as a string in message 1, which horizontalHandler parses 300 ms
        // later; message 0 follows at 500 ms.
        Message message = new Message();
        message.what = 1;
        message.obj = String.valueOf(scrollValue);
        horizontalHandler.sendMessageDelayed(message, 300);
        horizontalHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * detailedType 1 anchors on the first list item and 2 on the last, and only when detailedId is
     * -99. Tab names other than the three below send nothing.
     */
    private void requestData(String tabName, int detailedType, int detailedId) {
        if ("市场行情".equals(tabName)) {
            int tempId = -1;
            if (detailedId == -99) {
                switch (detailedType) {
                case 1:
                    if (quotationList != null && quotationList.size() > 0) {
                        tempId = quotationList.get(0).getDataId();
                    }

                    break;
                case 2:
                    if (quotationList != null && quotationList.size() > 0) {
                        tempId = quotationList.get(quotationList.size() - 1).getDataId();
                    }

                    break;
                }
            }
            // Quotation request for the current category, anchored by tempId and limited to
            // pageNumber items.
            QuotationProtocol requestProtocol = new QuotationProtocol();
            requestProtocol.setGenreId(checkGenreId);
            requestProtocol.setDetailedType(detailedType);
            requestProtocol.setDetailedId(tempId);
            requestProtocol.setPageNumber(pageNumber);
            ManageConfig.getInstance().client.getQuotationList(requestProtocol);
        } else if ("最新供应".equals(tabName)) {
            int tempId = -1;
            if (detailedId == -99) {
                switch (detailedType) {
                case 1:
                    if (commodityList != null && commodityList.size() > 0) {
                        tempId = commodityList.get(0).getDataId();
                    }

                    break;
                case 2:
                    if (commodityList != null && commodityList.size() > 0) {
                        tempId = commodityList.get(commodityList.size() - 1).getDataId();
                    }

                    break;
                }
            }
            CommodityProtocol requestProtocol = new CommodityProtocol();
            requestProtocol.setGenreId(checkGenreId);
            // Supply requests send data type -1 and the 最新求购 branch sends 1; the two commodity
            // branches differ in nothing else.
            requestProtocol.setDataType(-1);
            requestProtocol.setDetailedType(detailedType);
            requestProtocol.setDetailedId(tempId);
            requestProtocol.setPageNumber(pageNumber);
            ManageConfig.getInstance().client.getCommodityList(requestProtocol);
        } else if ("最新求购".equals(tabName)) {
            int tempId = -1;
            if (detailedId == -99) {
                switch (detailedType) {
                case 1:
                    if (commodityList != null && commodityList.size() > 0) {
                        tempId = commodityList.get(0).getDataId();
                    }

                    break;
                case 2:
                    if (commodityList != null && commodityList.size() > 0) {
                        tempId = commodityList.get(commodityList.size() - 1).getDataId();
                    }

                    break;
                }
            }
            CommodityProtocol requestProtocol = new CommodityProtocol();
            requestProtocol.setGenreId(checkGenreId);
            // Same as the supply branch except for data type 1; the reply also goes to
            // commodityList.
            requestProtocol.setDataType(1);
            requestProtocol.setDetailedType(detailedType);
            requestProtocol.setDetailedId(tempId);
            requestProtocol.setPageNumber(pageNumber);
            ManageConfig.getInstance().client.getCommodityList(requestProtocol);
        }
    }

    /**
     * 分类button
     * */
    private void getButton(ClassificationDataDictionaryResultProtocol _fenlei, LinearLayout _LinearLayout) {
        if (_fenlei != null) {
            ClassificationDataDictionaryProtocol[] classProtocol = _fenlei.getClassificationDataDictionary();
            LinearLayout.LayoutParams _LayoutParams;
            int currentButtonWidth = 0;
            int selectPosition = 0; // 当前被选中的分类
            mScreenW = getResources().getDisplayMetrics().widthPixels;
            // Screen 1080: three categories give 360 px each and two give 540. Four or more use
            // the fixed dimen width and the touch listener, since they may overflow the row.
            switch (classProtocol.length) {
            case 1:
            case 3:
                currentButtonWidth = mScreenW / 3;
                break;
            case 2:
                currentButtonWidth = mScreenW >> 1;
                break;
            default:
                currentButtonWidth = (int) getResources().getDimension(R.dimen.button_width);
                horizontalScrollView.setOnTouchListener(onTouchListener);
                break;
            }
            // All buttons share this one LayoutParams object; the margins and gravity set in the
            // loop apply to each of them.
            _LayoutParams = new LinearLayout.LayoutParams(currentButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 分类的button集合
            buttons = new Button[classProtocol.length];
            // The first category is requested before its button exists; the reply comes later by
            // broadcast.
            if (classProtocol.length > 0) {
                pageIndex = 1;
                checkGenreId = classProtocol[0].getId();
                checkName = classProtocol[0].getClassification();
                isClear = true;
                requestData(checkName, 1, -1);
            }
            for (int i = 0; i < classProtocol.length; i++) {
                Button button = new Button(this);
                // The tag stores the category id, and the click handler casts it back to Integer
                // to compare it with checkGenreId.
                button.setTag(classProtocol[i].getId());
                button.setText(classProtocol[i].getClassification());
                button.setTextColor(Color.parseColor("#666666"));
                button.setBackgroundColor(Color.parseColor("#00000000"));
                button.setPadding(5, 5, 5, 5);
                buttons[i] = button;
                // The first button starts highlighted, matching the category requested above and
                // selectPosition 0.
                if (i == 0) {
                    buttons[0].setBackgroundResource(R.drawable.sonfontbg1);
                    buttons[0].setTextColor(Color.parseColor("#F8F9FA"));
                }
                button.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        int dataId = (Integer) v.getTag();
                        String dataName = (String) ((Button) v).getText();
                        // Clicking the category already shown does nothing.
                        if (checkGenreId != dataId) {
                            // Load more is disabled and the adapter removed until the new
                            // category's reply arrives and clears the list through isClear.
                            _DataListView.setPullLoadEnable(false);
                            pageIndex = 1;
                            checkGenreId = dataId;
                            checkName = dataName;
                            isClear = true;
                            isRefresh = false;
                            _DataListView.setAdapter(null);
                            requestData(checkName, 1, -1);
                            // Every button gets its plain style back before the clicked one is
                            // highlighted.
                            for (int j = 0; j < buttons.length; j++) {
                                buttons[j].setBackgroundResource(0);
                                buttons[j].setTextColor(Color.parseColor("#666666"));
                            }
                            ((Button) v).setBackgroundResource(R.drawable.sonfontbg1);
                            ((Button) v).setTextColor(Color.parseColor("#F8F9FA"));
                            // Only rows with more than three buttons use the fixed width that may
                            // overflow the screen, so only they are scrolled.
                            if (classProtocol.length > 3) {
                                scroll(v);
                            }
                            return;
                        }
                    }
                });
                _LayoutParams.setMargins(5, 0, 5, 0);
                _LayoutParams.gravity = Gravity.CENTER_VERTICAL;
                _LinearLayout.addView(button, _LayoutParams);
            }
            _LinearLayout.invalidate();

            // Initial offset centers the selected button: with width 200 on a 1080 screen,
            // position 0 gives 100 - 540 = -440, which leaves the row at its start.
            if (classProtocol.length > 3) {
                int templnitScrollValue = (int) ((selectPosition + 0.5) * currentButtonWidth) - mScreenW / 2;
                Message message = new Message();
                message.what = 1;
                message.obj = String.valueOf(templnitScrollValue);
                horizontalHandler.sendMessageDelayed(message, 300);
            }
        }
    }

    /**
     * After the finger lifts, message 0 is posted after 500 ms. Returning false lets the scroll
     * view still handle the touch.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (v != null) {
                    horizontalHandler.sendEmptyMessageDelayed(0, 500);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Message 1 parses the string offset and smooth-scrolls by it; message 0 only reads the
     * visible rect.
     */
    private Handler horizontalHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
                Rect localRect = new Rect();
                horizontalScrollView.getLocalVisibleRect(localRect);
                break;
            case 1:
                horizontalScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
                break;
            }
            super.handleMessage(msg);
        }

    };

    private CommodityReceiver commodityReceiver = new CommodityReceiver();

    private QuotationReceiver quotationReceiver = new QuotationReceiver();

    /**
     * Receives commodity list replies for both commodity tabs and merges them into commodityList.
     */
    private class CommodityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Serializable serializable = intent.getSerializableExtra("commodityresultprotocol");
                if (serializable != null && serializable instanceof CommodityResultProtocol) {
                    CommodityResultProtocol resultProtocol = (CommodityResultProtocol) serializable;
                    // Drops replies for a category other than the selected one.
                    if (resultProtocol.getGenreId() != checkGenreId) {
                        return;
                    }
                    CommodityItemProtocol[] itemProtocols = resultProtocol.getItemProtocols();
                    // Takes a copy of isRefresh: refresh replies leave isLoadMore and pull-to-load
                    // unchanged.
                    boolean isFrist = isRefresh;
                    if (!isFrist) {
                        isLoadMore = (itemProtocols.length == pageNumber);
                        _DataListView.setPullLoadEnable(isLoadMore);
                    }

                    boolean flag = false;
                    if (isClear) {
                        isClear = !isClear;
                        commodityList.clear();
                        flag = true;
                    }
                    if (itemProtocols.length > 0) {
                        // Refresh inserts at index i, which keeps the reply's order at the top:
                        // list [a,b] plus reply [x,y] gives [x,y,a,b]. Otherwise items are
                        // appended.
                        for (int i = 0; i < itemProtocols.length; i++) {
                            if (isFrist)
                                commodityList.add(i, itemProtocols[i]);
                            else
                                commodityList.add(itemProtocols[i]);
                        }
                    } else {
                        // An empty reply shows the "no more data" toast through handler.
                        handler.obtainMessage().sendToTarget();
                    }
                    // A reply that cleared the list gets a new adapter; any other reply redraws
                    // the adapter already set.
                    if (flag) {
                        dataAdapter = new SYCommodityAdapter(SYCountrysideBusiness.this, commodityList);
                        _DataListView.setAdapter(dataAdapter);
                    } else {
                        dataAdapter.notifyDataSetChanged();
                    }
                    onLoad();
                }
            }
        }
    };

    /**
     * Works like CommodityReceiver but fills quotationList and shows it with
     * SYBusinessPriceAdapter.
     */
    private class QuotationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Serializable serializable = intent.getSerializableExtra("quotationresultprotocol");
                if (serializable != null && serializable instanceof QuotationResultProtocol) {
                    QuotationResultProtocol resultProtocol = (QuotationResultProtocol) serializable;
                    if (resultProtocol.getGenreId() != checkGenreId) {
                        return;
                    }
                    QuotationItemProtocol[] itemProtocols = resultProtocol.getItemProtocols();
                    boolean isFrist = isRefresh;
                    if (!isFrist) {
                        isLoadMore = (itemProtocols.length == pageNumber);
                        _DataListView.setPullLoadEnable(isLoadMore);
                    }

                    boolean flag = false;
                    if (isClear) {
                        isClear = !isClear;
                        quotationList.clear();
                        flag = true;
                    }
                    if (itemProtocols.length > 0) {
                        for (int i = 0; i < itemProtocols.length; i++) {
                            if (isFrist)
                                quotationList.add(i, itemProtocols[i]);
                            else
                                quotationList.add(itemProtocols[i]);
                        }
                    } else {
                        handler.obtainMessage().sendToTarget();
                    }
                    if (flag) {
                        // context here is the onReceive parameter, which hides the activity field
                        // of the same name.
                        dataAdapter = new SYBusinessPriceAdapter(context, quotationList);
                        _DataListView.setAdapter(dataAdapter);
                    } else {
                        dataAdapter.notifyDataSetChanged();
                    }
                    onLoad();
                }
            }
        }
    }

    /**
     * Any exception during registration is ignored.
     */
    private void registerCommodityReceiver() {
        try {
            registerAppReceiver(commodityReceiver, new IntentFilter("cn.com.midelia.commoditylist.result"));
        } catch (Exception ex) {
        }
    }

    private void unregisterCommodityReceiver() {
        try {
            unregisterReceiver(commodityReceiver);
        } catch (Exception ex) {
        }
    }

    private void registerQuotationReceiver() {
        try {
            registerAppReceiver(quotationReceiver, new IntentFilter("cn.com.midelia.quotationlist.result"));
        } catch (Exception ex) {
        }
    }

    /**
     * From API 33 on, the receiver is registered as not exported, so only broadcasts sent from
     * within the app reach it.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterQuotationReceiver() {
        try {
            unregisterReceiver(quotationReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the "no more data" toast for every message, whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context != null) {
                ToastUtils.showShortToast(context, "暂无更多数据");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered after the activity is destroyed, and errors from
        // unregistering are ignored.
        isExit = true;
        unregisterQuotationReceiver();
        unregisterCommodityReceiver();
    }
}
