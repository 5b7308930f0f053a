/*
 * Shows one menu's news as a pull-to-refresh list, with an optional row of category tabs above it.
 * On view creation it reads the menu's categories from the local DB. With exactly one category it
 * hides the tab row, seeds the list from cached rows and requests page 1; otherwise getButton
 * builds the tabs and loads the first category the same way. Requests go out through
 * ManageConfig's client, and NewsReceiver merges each news-list broadcast into the shared data
 * list, steered by the isClear, isRefresh and isLoadMore flags. Both receivers are registered in
 * onCreate and released in onDestroy, and isExit makes late deliveries do nothing.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyCommunistAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.adapter.NewsAdapter;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：播报模块
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView dataListView;
    /**
     * Used as the DB menu key and in the preference key "news" + menuId that stores the last
     * refresh time; stays 1 when the no-argument constructor is used.
     */
    private int menuId = 1;
    private BaseAdapter dataAdapter;
    /**
     * Backs whichever adapter initUI installs; initUI, requestData, the tab clicks and both
     * receivers all change this same list in place, so the adapter must be notified after each
     * change.
     */
    private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
    private Activity context;
    /**
     * True while the list holds rows read from the DB cache, so the next network result replaces
     * them instead of being added after them.
     */
    private boolean isClear = false;
    /**
     * One-based page number sent to the server: reset to 1 on refresh, first load and tab switch,
     * and raised by one for each load-more.
     */
    private int pageIndex = 0;
    /**
     * Turns false once a non-refresh result comes back with fewer than pageNumber items;
     * onLoadMore then only shows a toast.
     */
    private boolean isLoadMore = true;
    private static final int pageNumber = 20; // 每页大小

    /**
     * Category (genre) id of the selected tab, sent as genreId and used to read the cache.
     */
    private int checkId; // 选中的Id
    private int mScreenW;
    private HorizontalScrollView horizontalScrollView;

    /**
     * Set by onRefresh so that NewsReceiver puts the next result at the top of the list; cleared
     * once a result is handled.
     */
    private boolean isRefresh = false;
    private boolean isExit = false;

    /**
     * On finger lift this queues message 0 after 500 ms; returning false lets the scroll view
     * still handle the touch itself.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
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
    private Handler horizontalHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 水平滚动条
                    Rect localRect = new Rect();// 之定界矩形
                    horizontalScrollView.getLocalVisibleRect(localRect);
                    break;
                // obj must hold the decimal string of an int pixel offset, as built by scroll and
                // getButton; a positive value moves the tab row right and a negative value moves
                // it left.
                case 1:
                    horizontalScrollView.smoothScrollBy(
                            Integer.parseInt(msg.obj.toString()), 0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private boolean showSearch;
    private String title;

    /**
     * The no-argument constructor leaves menuId at 1, showSearch false and title null.
     */
    public NewsFragment() {

    }

    public NewsFragment(int menuId, boolean showSearch, String title) {
        this.menuId = menuId;
        this.showSearch = showSearch;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not tied to
        // the container.
        View contentView = inflater
                .inflate(R.layout.fragment_news, null);
        initUI(contentView);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initUI runs, since the fragment's onCreate comes before onCreateView and
        // initUI and the receivers need an Activity.
        context = getActivity();
        registerNewsReceiver();
        registerPlayNumberReceiver();// 注册播放数
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initUI(View contentView) {
        View includeView = contentView.findViewById(R.id.titleRelativeLayout);
        if (includeView != null) {
            if (includeView.getVisibility() != View.GONE) {
                includeView.setVisibility(View.GONE);
            }
        }


        // The view is found by resource name through ResourceUtils rather than by an R.id
        // constant.
        dataListView = (XListView) contentView.findViewById(ResourceUtils.getId(context, "news_xlistview"));
        dataListView.setXListViewListener(this);
        // Loading more stays off until a first non-refresh result shows a full page.
        dataListView.setPullLoadEnable(false);
        dataListView.setPullRefreshEnable(true);
        // Shows the last refresh time saved by onRefresh for this menu.
        dataListView.setRefreshTime(PreferencesUtils.getString(context,
                "news" + menuId));

        // 水平滚动条
        horizontalScrollView = (HorizontalScrollView) contentView
                .findViewById(R.id.horizontalScrollView_new);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.scrollTo(0, 0);

        LinearLayout buttonLayout = (LinearLayout) contentView
                .findViewById(R.id.newconsu_linearlayout);
        // 使用子菜单的上级菜单标识读数据
        ClassificationDataDictionaryResultProtocol classificationResult = DB
                .getInstance().getMenuSification(
                        ManageConfig.getInstance().dataSourceId, menuId);
        // 子菜单只有一个时的处理
        if (classificationResult != null
                && classificationResult.getClassificationDataDictionary().length == 1) {
            // With a single category, its id becomes checkId and the tab row is hidden, since
            // there is nothing to choose.
            int genrenId = classificationResult
                    .getClassificationDataDictionary()[0].getId();
            horizontalScrollView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);

            checkId = genrenId;
            // 本地读最新播报数据
            ArrayList<NewsItemProtocol> newsItems = DB.getInstance().getNewsList(
                    -1, menuId, genrenId, "0,20");
            if (newsItems.size() > 0) {
                // 根据Id，删除历史数据
                int newsid = newsItems.get(newsItems.size() - 1).getDetailedId();
                DB.getInstance().deleteNews(ManageConfig.getInstance().cityId,
                        genrenId, newsid);

                for (int i = 0; i < newsItems.size(); i++) {
                    NewsItemProtocol itemProtocol = newsItems.get(i);
                    NewsVideoItem newsVideoItem = new NewsVideoItem(
                            UrlUtil.checkUrl( itemProtocol.getDetailedIcon()),
                            itemProtocol.getDetailedName(),
                            itemProtocol.getDetailedContent(),
                            itemProtocol.getNewsPlayNumber(),
                            itemProtocol.getNewsSource(),
                            itemProtocol.getDetailedId(), "",
                            3, 1,
                            itemProtocol.getVersion());
                    // data is empty at this point, so inserting at index i keeps the cache order.
                    data.add(i, newsVideoItem);
                }
                // Marks the cache rows for replacement when the first server result arrives.
                isClear = true;
            }
            dataAdapter = new MyCommunistAdapter(context, data);
            dataListView.setAdapter(dataAdapter);

            // This builds the same request as LoadNews(3): page 1, detailedId -1 and type 3.
            pageIndex = 1;
            MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
            menuDetailedProtocol
                    .setCityId(ManageConfig.getInstance().dataSourceId);
            menuDetailedProtocol.setMenuId(menuId);
            menuDetailedProtocol.setDetailedId(-1);
            menuDetailedProtocol.setDetailedType(3);
            menuDetailedProtocol.setPageIndex(pageIndex);
            menuDetailedProtocol.setPageNumber(pageNumber);
            menuDetailedProtocol.setGenreId(genrenId);
            ManageConfig.getInstance().client.getNews(menuDetailedProtocol);// 请求数据
        } else {
            // A null classification result returns early inside getButton, leaving an empty list
            // and sending no request.
            getButton(classificationResult, buttonLayout);

            dataAdapter = new NewsAdapter(context, data, title);
            dataListView.setAdapter(dataAdapter);
        }

    }

    @Override
    public void onRefresh() {
        // Before loading, the label shows "just now" and the current date is stored for the next
        // launch.
        dataListView.setRefreshTime("刚刚");
        PreferencesUtils.putString(context, "news" + menuId,
                TimeDateUtil.getDate());
        isRefresh = true;
        pageIndex = 1;
        // Refresh asks for items relative to the first item in the list (see LoadNews).
        LoadNews(1);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // When the last page was short, a message triggers the toast and no request is sent.
        if (!isLoadMore) {
            handler.sendEmptyMessage(0);
        } else {
            pageIndex += 1;
            LoadNews(2);
        }
    }

    /**
     * Any message shows the "no more data" toast; the context check avoids a toast after the
     * fragment has lost its Activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context != null)
                ToastUtils.showShortToast(context, "暂无更多数据");
        }
    };

    /**
     * Called after every handled news broadcast to hide both the pull-down and the load-more
     * indicators.
     */
    private void onLoad() {
        dataListView.stopRefresh();
        dataListView.stopLoadMore();
    }

    /**
     * Works out a horizontal offset that moves the tapped tab toward the screen center, then sends
     * it to horizontalHandler. Example with a 1080 px screen and a 300 px tab: if it is fully
     * visible (rect 0..300) at screen x 900, the offset is 900 + 150 - 540 = 510; if it is cut by
     * 100 px on the left (rect 100..300), the offset is -((1080 - 300) / 2 + 100) = -490; any
     * other rect gives 0.
     */
    private void scroll(View view) {
        Rect rect = new Rect();// 之定界矩形
        int screenLocation[] = new int[2];
        view.getLocalVisibleRect(rect);
        view.getLocationOnScreen(screenLocation);
        int tempScreenW = getResources().getDisplayMetrics().widthPixels;
        int viewW = view.getWidth();
        int scrollValue = 0;
        if (rect.left > 0 && rect.right == viewW) {
            scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
        } else if ((rect.left == 0 && rect.right == viewW)
                || (rect.left == 0 && rect.right < viewW)) { // 初始化第一个
            scrollValue = screenLocation[0] + viewW / 2 - tempScreenW / 2;
        }
        Message message = new Message();
        message.what = 1;
        message.obj = String.valueOf(scrollValue);
        // The scroll runs after 300 ms and message 0 follows at 500 ms.
        horizontalHandler.sendMessageDelayed(message, 300);
        horizontalHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Inserts the cached rows for checkId at the front of data and returns true if there were any.
     * Callers clear data first, so the rows end up in cache order, and set isClear so the server
     * result replaces them.
     */
    private boolean requestData() {
        boolean flag = false;
        ArrayList<NewsItemProtocol> newsItemProtocols = DB.getInstance()
                .getNewsList(ManageConfig.getInstance().cityId, menuId, checkId,
                        "0,20");
        if (newsItemProtocols.size() > 0) {
            // 根据Id，删除历史数据
            int newsid = newsItemProtocols.get(newsItemProtocols.size() - 1)
                    .getDetailedId();
            DB.getInstance().deleteNews(ManageConfig.getInstance().cityId,
                    checkId, newsid);

            for (int i = 0; i < newsItemProtocols.size(); i++) {
                NewsItemProtocol newsItemProtocol = newsItemProtocols.get(i);

                NewsVideoItem newsVideoItem = new NewsVideoItem(
                        UrlUtil.checkUrl(newsItemProtocol.getDetailedIcon()),
                        newsItemProtocol.getDetailedName(),
                        newsItemProtocol.getDetailedContent(),
                        newsItemProtocol.getNewsPlayNumber(),
                        newsItemProtocol.getNewsSource(),
                        newsItemProtocol.getDetailedId(), "",
                        3, 1,
                        newsItemProtocol.getVersion());
                data.add(i, newsVideoItem);
            }
            isClear = true;
            flag = true;
        }
        return flag;
    }

    /**
     * One view per category, at the same index as the category array; click handling uses them to
     * reset every tab's highlight.
     */
    private TextView[] textViews;

    /**
     * Builds one tab per category, selects and loads the first one, and installs click handlers
     * that switch category. Tab width depends on count: with a 1080 px screen, 3 tabs get 360 px
     * and 2 get 540 px, while 4 or more use the fixed button_width dimension and the row scrolls.
     */
    private void getButton(
            ClassificationDataDictionaryResultProtocol classificationResult,
            LinearLayout buttonLayout) {
        if (classificationResult == null)
            return;
        ClassificationDataDictionaryProtocol[] classProtocol = classificationResult
                .getClassificationDataDictionary();
        int selectPosition = 0;
        // 加载顶部按钮
        mScreenW = getResources().getDisplayMetrics().widthPixels;
        int buttonWidth;
        switch (classProtocol.length) {
            case 1:// 1个按钮
            case 3:
                buttonWidth = mScreenW / 3;
                break;
            case 2:// 2个按钮
                buttonWidth = mScreenW >> 1;
                break;
            default:
                buttonWidth = (int) getResources().getDimension(
                        R.dimen.button_width);
                // 触摸事件
                horizontalScrollView.setOnTouchListener(onTouchListener);
                break;
        }
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViews = new TextView[classProtocol.length];
        // Loading the first category shows its cached rows at once, then asks the server for page
        // 1.
        if (classProtocol.length > 0) {
            pageIndex = 1;
            // 加载新闻数据
            checkId = classProtocol[0].getId();
            if (data != null) {
                data.clear();
            }
            requestData();
            LoadNews(3);
        }
        for (int i = 0; i < classProtocol.length; i++) {
            TextView textView = (TextView) context.getLayoutInflater().inflate(
                    R.layout.fragment_textview, null);
            // 添加内容
            textView.setTag(classProtocol[i]);
            textView.setText(classProtocol[i].getClassification());
            textView.setPadding(5, 5, 5, 5);

            textViews[i] = textView;
            // The first tab starts highlighted because checkId was set to its id above.
            if (i == 0) {
                textViews[0].setBackgroundResource(R.drawable.sonfontbg1);
                textViews[0].setTextColor(Color.parseColor("#F8F9FA"));
            }

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClassificationDataDictionaryProtocol dataDictionaryProtocol = (ClassificationDataDictionaryProtocol) v
                            .getTag();
                    int newId = dataDictionaryProtocol.getId();
                    // Tapping the tab that is already selected does nothing.
                    if (checkId != newId) {
                        // Load-more is turned off until the new category's first result decides it
                        // again.
                        dataListView.setPullLoadEnable(false);
                        pageIndex = 1;
                        checkId = newId;
                        if (data != null) {
                            data.clear();
                        }
                        // The return value is not used; the list is redrawn either way, with
                        // cached rows or empty.
                        boolean flag = requestData();
                        dataAdapter.notifyDataSetChanged();
                        LoadNews(3);
                        for (int j = 0; j < textViews.length; j++) {
                            textViews[j].setBackgroundResource(0);
                            textViews[j].setTextColor(Color
                                    .parseColor("#666666"));
                        }
                        ((TextView) v)
                                .setBackgroundResource(R.drawable.sonfontbg1);
                        ((TextView) v).setTextColor(Color.parseColor("#F8F9FA"));
                        // Centering only applies when more than three tabs exist, which is when
                        // the row can be wider than the screen.
                        if (classProtocol.length > 3) {
                            scroll(v); // 执行滚动条
                        }
                    }
                }
            });
            // The same params object is reused for every tab, so all tabs get the same width,
            // margins and gravity.
            buttonParams.setMargins(5, 0, 5, 0);
            buttonParams.gravity = Gravity.CENTER_VERTICAL;
            buttonLayout.addView(textView, buttonParams);
        }
        buttonLayout.invalidate();

        if (classProtocol.length > 3) {
            // With selectPosition 0 and, for example, 200 px tabs on a 1080 px screen, this is 100
            // - 540 = -440, a leftward scroll that has no effect while the row is already at its
            // start.
            int initScrollValue = (int) ((0.5 + selectPosition) * buttonWidth)
                    - mScreenW / 2;
            Message message = new Message();
            message.what = 1;
            message.obj = String.valueOf(initScrollValue);
            horizontalHandler.sendMessageDelayed(message, 300);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before unregistering so that a broadcast handled in between changes nothing.
        isExit = true;
        releaseRegisterNewsReceiver();
        releaseRegisterPlayNumberReceiver();
    }

    // =============================================新闻列表专题开始===========================================================
    private NewsReceiver newsReceiver = new NewsReceiver();

    /**
     * Handles news results: cached rows are dropped when isClear is set, refresh results go at the
     * top, and other results go at the end.
     */
    private class NewsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Results that arrive while the fragment is hidden or destroyed are dropped and the
            // indicators are left as they are.
            if (isHidden() || isExit)
                return;

            NewsResultProtocol resultProtocol = (NewsResultProtocol) intent
                    .getSerializableExtra("newsresult");
            // 更新适配器
            if (resultProtocol != null) {
                if (isClear) {
                    data.clear();
                    isClear = !isClear;
                }
                NewsItemProtocol[] itemProtocols = resultProtocol
                        .getNewsItemProtocols();
                // Only first-load and load-more results decide whether more pages exist: exactly
                // 20 items keeps load-more on, and fewer turns it off.
                if (!isRefresh) {
                    isLoadMore = itemProtocols.length == pageNumber;
                    dataListView.setPullLoadEnable(isLoadMore);
                }

                // For a refresh, item i goes to index i, so new items A, B, C before an existing X
                // give A, B, C, X in server order.
                boolean isFrist = isRefresh;
                for (int i = 0; i < itemProtocols.length; i++) {
                    NewsItemProtocol itemProtocol = itemProtocols[i];
                    NewsVideoItem newsVideoItem = new NewsVideoItem(
                            UrlUtil.checkUrl(itemProtocol.getDetailedIcon()),
                            itemProtocol.getDetailedName(),
                            itemProtocol.getDetailedContent(),
                            itemProtocol.getNewsPlayNumber(),
                            itemProtocol.getNewsSource(),
                            itemProtocol.getDetailedId(), "",
                            3, 1,
                            itemProtocol.getVersion());
                    if (isFrist) {
                        data.add(i, newsVideoItem);
                    } else {
                        data.add(newsVideoItem);
                    }

                }
                // The flag is cleared only when a result was present; a null extra leaves a
                // pending refresh marked.
                isRefresh = false;
            }
            // The adapter is notified and the indicators are stopped even when the extra is null.
            dataAdapter.notifyDataSetChanged();
            onLoad();
        }
    }

    private void registerNewsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.dangyuan.news.list");
        registerAppReceiver(newsReceiver, filter);
    }

    /**
     * On API 33 and later, registration has to state whether the receiver is exported;
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void releaseRegisterNewsReceiver() {
        context.unregisterReceiver(newsReceiver);
    }

    /**
     * Asks the server for news in the current category. Refresh passes the first item's id and
     * load-more the last item's id, while the first load passes -1, which the comment below
     * describes as fetching in time order. newsType itself is sent as detailedType. Example: with
     * items whose ids run from 50 down to 31, a refresh sends 50 and a load-more sends 31.
     */
    private void LoadNews(final int newsType) {// newsType : 1.下拉刷新； 2.加载更多； 3.第一次
        // 走网络
        int detailedId = -1; // -1:代表根据时间顺序取，除此之外，可以根据Id取
        switch (newsType) {
            case 1:
                // With an empty list, refresh and load-more fall back to -1, the same as a first
                // load.
                if (data != null && data.size() > 0) {
                    detailedId = data.get(0).getId();
                }
                break;

            case 2:
                if (data != null && data.size() > 0) {
                    detailedId = data.get(data.size() - 1).getId();
                }
                break;
            case 3:
                detailedId = -1;
                break;
        }

        MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
        menuDetailedProtocol
                .setCityId(ManageConfig.getInstance().dataSourceId);
        menuDetailedProtocol.setMenuId(menuId);
        menuDetailedProtocol.setGenreId(checkId);
        menuDetailedProtocol.setDetailedId(detailedId);
        menuDetailedProtocol.setDetailedType(newsType);
        menuDetailedProtocol.setPageIndex(pageIndex);
        menuDetailedProtocol.setPageNumber(pageNumber);
        ManageConfig.getInstance().client.getNews(menuDetailedProtocol);// 请求数据
    }

    // ============================================ 播一播 ===================================
    // 获得观看数
    private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

    /**
     * Updates the play count of the matching visible item after a successful result; results of
     * play-number type 2 are ignored.
     */
    private class PlayNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isHidden() || isExit)
                return;

            PlayNumberResultProtocol resultProtocol = (PlayNumberResultProtocol) intent
                    .getSerializableExtra("playnumberresultprotocol");
            if (resultProtocol != null) {
                int errorid = resultProtocol.getErrorId();
                if (errorid == 0) {
                    if (resultProtocol.getPlayNumberType() == 2) {
                        return;
                    }
                    int id = resultProtocol.getPlayNumberId();
                    int count = resultProtocol.getPlayNumberCount();
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            NewsVideoItem item = data.get(i);
                            if (item.getId() == id) {
                                // A count below 1 means no server total, so the local count goes
                                // up by one: an item at 7 becomes 8.
                                if (count < 1) {
                                    count = item.getPutnum() + 1;
                                }
                                item.setPutnum(count);
                                // Only the first item with a matching id is updated.
                                break;
                            }
                        }
                    }
                    // The adapter is notified even when no item matched.
                    dataAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void registerPlayNumberReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.playnumber.result");
        registerAppReceiver(playNumberReceiver, filter);
    }

    private void releaseRegisterPlayNumberReceiver() {
        context.unregisterReceiver(playNumberReceiver);
    }
}
