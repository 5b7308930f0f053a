/*
 * Shows a paged list of expert replies to questions, filtered by expert category, region and an
 * optional keyword. view3 builds the region and category choices from the local DB, wires the list
 * and the filter buttons, and fires the first request. QuestionList sends each request through the
 * shared client, using the last loaded item as the cursor. Results come back asynchronously as a
 * broadcast that ExpertsReplyReceiver appends to the list. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it lives as long as the fragment, not the view. The filter
 * dialogs and search panel clear the list and start a fresh first-page request.
 */
package cn.com.midelia.dangyuan.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyArrayAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.listener.ListViewListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.sy.adapter.SYExpertsReplyAdapter;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps two filter sets: the main one (expertsTypeCheck, cityCheck) behind the list header, and a
 * pending search one (searchExpertsTypeCheck, searchCityCheck, keywords) edited in the search
 * panel and copied into the main set when the search runs.
 */
public class SYExpertThreeFragment extends BaseFragmentSnd {
    // =============================================================================
    // 成员与初始化
    // =============================================================================
    private Context context;

    /**
     * Delegates with no context and menuId -1; a menuId saved in onSaveInstanceState replaces it
     * when the fragment is recreated.
     */
    public SYExpertThreeFragment() {
        this(null, -1);
    }

    public SYExpertThreeFragment(Context cxt, int menuId) {
        // Handler() binds to the Looper of the thread that builds the fragment; it only shows the
        // "no more data" toast and skips it while context is null.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (context != null) {
                    ToastUtils.showShortToast(context, "暂无更多数据");
                }
            }
        };
        context = cxt;
        this.menuId = menuId;
    }

    /**
     * Used both as the page size sent to the server and as the full-page test in the receiver, so
     * the two must stay equal for load-more to work.
     */
    private static final int PAGE_NUMBER = 20; // 每页20条
    private int menuId = -1;

    // 问题回复
    private XListView _QuestionList;
    /**
     * Backs the reply adapter; its last element also supplies the paging cursor in QuestionList,
     * so clearing it restarts paging from the first page.
     */
    private List<QuestionItemProtocol> questionDatas = new ArrayList<QuestionItemProtocol>();
    private SYExpertsReplyAdapter expertsReplyAdapter;
    private boolean isLoadMoreQuestion = true;
    /**
     * While false, every non-self reply is appended even when empty; when true, an empty reply
     * posts the toast through messageHandler instead.
     */
    private boolean isQuestionCheck = false;
    private LinearLayout _QuestionLayout;
    private Button _QuestionMoreSearch;
    private RelativeLayout _QuestionCityCheckLayout;
    private RelativeLayout _QuestionExpertsTypeCheckLayout;
    // 问题回复搜索
    private LinearLayout _QuestionSearchLayout;
    private RelativeLayout _QuestionSearchCityCheckLayout;
    private RelativeLayout _QuestionSearchExpertsTypeCheckLayout;
    private Button _QuestionSearchButton;
    private EditText _QuestionSearchKeywordsEdit;
    private Button _Back;
    private TextView _QuestionCityCheck;
    private TextView _QuestionExpertsTypeCheck;
    private TextView _QuestionSearchCityCheck;
    private TextView _QuestionSearchExpertsTypeCheck;

    // 我的问题
    private XListView _MyquestionList;
    /**
     * The my-question list, adapter and load-more flag are only touched by the receiver, and the
     * view updates are guarded by null checks so self results still land in myquestionDatas
     * without them.
     */
    private SYExpertsReplyAdapter myquestionListAdapter;
    private List<QuestionItemProtocol> myquestionDatas = new ArrayList<QuestionItemProtocol>();
    private boolean isLoadMoreMyquestion = true;

    /**
     * Set to -1 ("all") whenever the search panel opens or closes; the -99 start value only lasts
     * until then.
     */
    private int searchExpertsTypeCheck = -1;
    private int searchCityCheck = -99;
    private String keywords = "";

    /**
     * Main filters sent with normal and load-more requests; -1 is the id of the "所有" entry added
     * to both choice lists.
     */
    private int expertsTypeCheck = -1;
    private int cityCheck = -99;
    private ArrayList<DataItem> cityNameList = new ArrayList<DataItem>();
    private MyArrayAdapter expertTypeAdapter;
    private ArrayAdapter<DataItem> cityAdapter;
    private final int item_simple = android.R.layout.simple_list_item_1;
    private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item;
    private final int pressedColor = Color.parseColor("#F8F9FA");
    private final int normalColor = Color.parseColor("#666666");

    private Handler messageHandler;
    private List<DataItem> expertsTypeList1 = new ArrayList<DataItem>();
    private List<String> expertsTypeList2 = new ArrayList<String>();
    /**
     * Name-to-id lookup for categories, seeded with "所有" mapped to -1 like the list entry.
     */
    private Map<String, Integer> expertsMap = new HashMap<String, Integer>();
    /**
     * Set in onDestroy so a broadcast that arrives during teardown is dropped before it touches
     * views.
     */
    private boolean isExit = false;
    private boolean isTest = false;
    /**
     * True after a keyword search, so load-more keeps using the search filters and keywords;
     * choosing a main filter resets it to false, which drops the keywords.
     */
    private boolean moreSearch = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // menuId picks the category set read from the DB, so it is saved for restoring in
        // onCreate.
        outState.putInt("menuId", menuId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            // Covers the no-argument constructor, which leaves context null.
            context = getActivity();
        }
        if (savedInstanceState != null) {
            menuId = savedInstanceState.getInt("menuId", menuId);
        }
        // Registered here rather than in onCreateView, so it keeps receiving for the whole
        // fragment life.
        registerExpertReplyReceiver(); // 注册专家回复
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = view3(inflater);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag first, so any late delivery is ignored even if unregistering fails.
        isExit = true;
        unregisterExpertReplyReceiver(); // 取消注册
    }

    private View view3(LayoutInflater inflater) {
        questionDatas.clear();
        // The request is sent before the list view exists; this is fine because onReceive runs on
        // the main thread, which is busy in this method until the view and adapter are set.
        QuestionList(false, expertsTypeCheck, cityCheck, -1, "", -1);
        View v3 = inflater.inflate(R.layout.expertsconsult_reply, null);
        _QuestionList = (XListView) v3.findViewById(R.id.listview_experts_reply);
        // Both pulls start off; the receiver turns load-more on only after a full page arrives.
        _QuestionList.setPullRefreshEnable(false);
        _QuestionList.setPullLoadEnable(false);
        TextView tv = (TextView) v3.findViewById(R.id.tv_version_title_);
        tv.setText("专家回复");

        // 地区
        cityNameList.clear();
        // Id -1 marks "所有" (all), matching the -1 the filters use.
        cityNameList.add(new DataItem(-1, "所有"));
        // A null result leaves only the "所有" entry.
        CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);
        if (cityResultProtocol != null) {
            CityItemProtocol[] cityItemProtocols = cityResultProtocol.getCityItemProtocols();
            for (int i = 0; i < cityItemProtocols.length; i++) {
                cityNameList.add(new DataItem(cityItemProtocols[i].getCityId(), cityItemProtocols[i].getCityName()));
            }
        }
        cityAdapter = new MyArrayAdapter(context, item_simple, cityNameList);
        cityAdapter.setDropDownViewResource(dropdown_simple);

        // 专家类型
        expertsTypeList1.clear();
        expertsMap.clear();
        expertsTypeList2.clear();
        // Categories depend on the configured city and this fragment's menuId; a null result is
        // treated as an empty array so only "所有" remains.
        ClassificationDataDictionaryResultProtocol resultProtocl = DB.getInstance().getMenuSification(ManageConfig.getInstance().cityId, menuId);
        ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol;
        if (resultProtocl != null) {
            classificationDataDictionaryProtocol = resultProtocl.getClassificationDataDictionary();
        } else {
            classificationDataDictionaryProtocol = new ClassificationDataDictionaryProtocol[0];
        }
        expertsTypeList1.add(new DataItem(-1, "所有"));
        expertsMap.put("所有", -1);
        for (int i = 0; i < classificationDataDictionaryProtocol.length; i++) {
            int id = classificationDataDictionaryProtocol[i].getId();
            String name = classificationDataDictionaryProtocol[i].getClassification();
            expertsTypeList1.add(new DataItem(id, name));
            expertsTypeList2.add(name);
            expertsMap.put(name, id);
        }
        expertTypeAdapter = new MyArrayAdapter(context, item_simple, expertsTypeList1);
        expertTypeAdapter.setDropDownViewResource(dropdown_simple);

        // *************** 问题回复初始 ***************
        expertsReplyAdapter = new SYExpertsReplyAdapter(context, questionDatas, false, false);
        _QuestionList.setAdapter(expertsReplyAdapter);
        // Load-more repeats the current filter mode with detailed type 2, while first-page
        // requests pass -1; the cursor comes from the list, so the local start value does not
        // change the page.
        _QuestionList.setXListViewListener(new ListViewListener() {

            @Override
            public void onLoadMore() {
                int start = -1;
                if (moreSearch)
                    QuestionList(false, searchExpertsTypeCheck, searchCityCheck, start, keywords, 2);
                else
                    QuestionList(false, expertsTypeCheck, cityCheck, start, "", 2);
            }
        });

        _QuestionExpertsTypeCheckLayout = ((RelativeLayout) v3.findViewById(R.id.expentsconsult_reply_genre));
        _QuestionCityCheckLayout = ((RelativeLayout) v3.findViewById(R.id.expentsconsult_reply_region));
        _QuestionExpertsTypeCheck = (TextView) v3.findViewById(R.id.expentsconsult_reply_genre1);
        _QuestionCityCheck = (TextView) v3.findViewById(R.id.expentsconsult_reply_region1);
        _QuestionMoreSearch = ((Button) v3.findViewById(R.id.expentsconsult_reply_search));
        // Only changes the region label to the client's city; cityCheck stays as it is, so the
        // first request is unaffected. Any exception while reading it leaves the label as laid
        // out.
        try {
            int cityid = ManageConfig.getInstance().client.cityId;
            if(cityid!=-1) {
                for (int i = 0; i < cityNameList.size(); i++) {
                    DataItem item = cityNameList.get(i);
                    if (item.id == cityid) {
                        _QuestionCityCheck.setText(item.name);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        // *************** 问题回复搜索 ***************
        _QuestionLayout = ((LinearLayout) v3.findViewById(R.id.expentsconsult_reply_linear));
        _QuestionSearchLayout = ((LinearLayout) v3.findViewById(R.id.expentsconsult_reply_search_linear));
        // Starts in list mode with the search panel hidden; the search and back buttons swap the
        // two.
        _QuestionLayout.setVisibility(View.VISIBLE);
        _QuestionSearchLayout.setVisibility(View.GONE);

        _QuestionSearchCityCheckLayout = ((RelativeLayout) v3.findViewById(R.id.expentsconsult_reply_search_xian));
        _QuestionSearchExpertsTypeCheckLayout = ((RelativeLayout) v3.findViewById(R.id.expentsconsult_reply_search_genre));
        _QuestionSearchButton = ((Button) v3.findViewById(R.id.expentsconsult_reply_search_search));
        _QuestionSearchKeywordsEdit = ((EditText) v3.findViewById(R.id.expentsconsult_reply_search_guanjian));
        _Back = (Button) v3.findViewById(R.id.expentsconsult_reply_back);
        _QuestionSearchExpertsTypeCheck = (TextView) v3.findViewById(R.id.expentsconsult_reply_search_genre_text);
        _QuestionSearchCityCheck = (TextView) v3.findViewById(R.id.expentsconsult_reply_search_xian_text);

        // One listener serves all seven buttons and dispatches on view id.
        QuestionOnClickListener expertsBntClickListener = new QuestionOnClickListener();
        _QuestionMoreSearch.setOnClickListener(expertsBntClickListener);
        _QuestionExpertsTypeCheckLayout.setOnClickListener(expertsBntClickListener);
        _QuestionSearchExpertsTypeCheckLayout.setOnClickListener(expertsBntClickListener);
        _QuestionSearchButton.setOnClickListener(expertsBntClickListener);
        _QuestionSearchCityCheckLayout.setOnClickListener(expertsBntClickListener);
        _Back.setOnClickListener(expertsBntClickListener);
        _QuestionCityCheckLayout.setOnClickListener(expertsBntClickListener);

        return v3;
    }

    /**
     * 请求问题列表（我的问题或问题回复）
     * **/
    private synchronized void QuestionList(boolean isSelf, int genreId, int cityId, int countrysideId, String keywords, int type) {
        // Builds one page request; isSelf chooses which list gives the cursor, and the reply comes
        // back as a broadcast, not as a return value.
        QuestionListProtocol myQuestionListProtocol = new QuestionListProtocol();
        myQuestionListProtocol.setSelf(isSelf);
        myQuestionListProtocol.setPageNumber(PAGE_NUMBER);
        myQuestionListProtocol.setDetailedType(type);
        // Cursor is the detailedId of the last loaded item, or -1 for an empty list. Example: with
        // 20 items whose last has detailedId 57, the next request asks from 57.
        int id = -1;
        if (isSelf) {
            if (myquestionDatas.size() > 0) {
                id = myquestionDatas.get(myquestionDatas.size() - 1).getDetailedId();
            }
        } else {
            if (questionDatas.size() > 0) {
                id = questionDatas.get(questionDatas.size() - 1).getDetailedId();
            }
        }
        myQuestionListProtocol.setDetailedId(id);
        myQuestionListProtocol.setQuestionType(genreId);
        myQuestionListProtocol.setCityId(cityId);
        myQuestionListProtocol.setKeywords(keywords);

        ManageConfig.getInstance().client.getQuestion(myQuestionListProtocol);
    }

    private class QuestionOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Main-filter dialogs clear the list and request page one immediately; the
            // search-panel dialogs only record a choice until the search button is pressed.
            switch (v.getId()) { // 专家类型
                case R.id.expentsconsult_reply_genre:
                    // The negative button has empty text and a null listener, so it only dismisses
                    // the dialog.
                    new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared before requesting, so the cursor resets to -1 and old rows
                            // do not mix with the new filter.
                            clearQuestion();
                            moreSearch = false;
                            DataItem item = expertTypeAdapter.getItem(which);
                            _QuestionExpertsTypeCheck.setText(item.name);
                            expertsTypeCheck = item.id;
                            QuestionList(false, expertsTypeCheck, cityCheck, -1, "", -1);
                        }
                    }).setNegativeButton("", null).show();
                    break;

                case R.id.expentsconsult_reply_region: // 地区
                    new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            clearQuestion();
                            moreSearch = false;
                            DataItem item = (DataItem) cityAdapter.getItem(which);
                            _QuestionCityCheck.setText(item.name);
                            cityCheck = item.id;
                            QuestionList(false, expertsTypeCheck, cityCheck, -1, "", -1);
                        }
                    }).setNegativeButton("", null).show();
                    break;
                case R.id.expentsconsult_reply_search: // 问题回复搜索
                    // Opening the search panel resets the pending filters to "all" but keeps the
                    // current list on screen.
                    _QuestionLayout.setVisibility(View.GONE);
                    _QuestionSearchLayout.setVisibility(View.VISIBLE);
                    searchCityCheck = -1;
                    searchExpertsTypeCheck = -1;
                    break;
                // Leaving search without searching discards the pending choices and keyword; the
                // main filters and list stay unchanged.
                case R.id.expentsconsult_reply_back: // 问题回复搜索
                    _QuestionLayout.setVisibility(View.VISIBLE);
                    _QuestionSearchLayout.setVisibility(View.GONE);
                    searchExpertsTypeCheck = -1;
                    searchCityCheck = -1;
                    _QuestionSearchExpertsTypeCheck.setText("不限");
                    _QuestionSearchCityCheck.setText("不限");
                    _QuestionSearchKeywordsEdit.setText("");
                    break;
                case R.id.expentsconsult_reply_search_genre: // 问题回复搜索专家类型
                    new AlertDialog.Builder(context).setTitle("请选择专家类别").setAdapter(expertTypeAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DataItem item = expertTypeAdapter.getItem(which);
                            _QuestionSearchExpertsTypeCheck.setText(item.name);
                            searchExpertsTypeCheck = item.id;
                        }
                    }).setNegativeButton("", null).show();
                    break;
                case R.id.expentsconsult_reply_search_xian: // 问题回复搜索地区
                    new AlertDialog.Builder(context).setTitle("请选择地区").setAdapter(cityAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads cityNameList directly, the same list the city adapter was
                            // built from, so the index matches.
                            DataItem item = cityNameList.get(which);
                            _QuestionSearchCityCheck.setText(item.name);
                            searchCityCheck = item.id;
                        }
                    }).setNegativeButton("", null).show();
                    break;
                case R.id.expentsconsult_reply_search_search: // 问题回复搜索确定
                    // No request is sent and nothing is cleared when offline.
                    if (!Network.checkNetWork(context)) {
                        Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    clearQuestion();
                    moreSearch = true;
                    _QuestionLayout.setVisibility(View.VISIBLE);
                    _QuestionSearchLayout.setVisibility(View.GONE);
                    keywords = _QuestionSearchKeywordsEdit.getText().toString();
                    QuestionList(false, searchExpertsTypeCheck, searchCityCheck, -1, keywords, -1);

                    // Copies the chosen labels to the header; "不限" maps to "所有" for region and to
                    // the "专家类别" placeholder for category.
                    String searchCity = _QuestionSearchCityCheck.getText().toString();
                    if ("不限".equals(searchCity))
                        _QuestionCityCheck.setText("所有");
                    else
                        _QuestionCityCheck.setText(searchCity);

                    String searchExpertsType = _QuestionSearchExpertsTypeCheck.getText().toString();
                    if ("不限".equals(searchExpertsType))
                        _QuestionExpertsTypeCheck.setText("专家类别");
                    else
                        _QuestionExpertsTypeCheck.setText(searchExpertsType);

                    _QuestionSearchExpertsTypeCheck.setText("不限");
                    _QuestionSearchCityCheck.setText("不限");
                    _QuestionSearchKeywordsEdit.setText("");

                    // The search filters become the main filters, so a later main-filter dialog
                    // changes one field while keeping the other.
                    expertsTypeCheck = searchExpertsTypeCheck;
                    cityCheck = searchCityCheck;
                    break;
            }
        }
    }

    /**
     * 清除问题回复
     */
    private void clearQuestion() {
        // Also disables load-more so a stale pull cannot fire with an empty cursor before the next
        // reply.
        if (questionDatas != null)
            questionDatas.clear();
        if (expertsReplyAdapter != null) // 清空
            expertsReplyAdapter.notifyDataSetChanged();

        if (_QuestionList != null) {
            _QuestionList.setPullLoadEnable(false);
        }
    }

    private void registerExpertReplyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.expertreply.result"); // 专家回复结果通知
        // On API 33 and up the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(expertsReplyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(expertsReplyReceiver, filter);
        }
    }

    private void unregisterExpertReplyReceiver() {
        // Uses getActivity(), so this must run while the fragment is still attached.
        getActivity().unregisterReceiver(expertsReplyReceiver);
    }

    /**
     * 专家回复的广播
     */
    private ExpertsReplyReceiver expertsReplyReceiver = new ExpertsReplyReceiver();

    private class ExpertsReplyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context2, Intent intent) {
            // A null intent or an extra that is not a QuestionListResultProtocol is ignored.
            if (isExit || intent == null)
                return;
            Serializable seri = intent.getSerializableExtra("expertresultsult");
            if (seri == null || !(seri instanceof QuestionListResultProtocol))
                return;
            QuestionListResultProtocol resultProtocol = (QuestionListResultProtocol) seri;
            if (resultProtocol == null)
                return;
            QuestionItemProtocol[] itemProtocols = resultProtocol.getQuestionItemProtocols();
            // A null item array counts as zero rows.
            int listCount = itemProtocols == null ? 0 : itemProtocols.length;
            if (resultProtocol.isSelf()) { // 我的问题
                if (_MyquestionList != null) {
                    // Load-more stays on only for exactly a full page: 20 rows turn it on, 7 or 0
                    // turn it off.
                    isLoadMoreMyquestion = listCount == PAGE_NUMBER;
                    _MyquestionList.setPullLoadEnable(isLoadMoreMyquestion);
                }
                for (int i = 0; i < listCount; i++) {
                    myquestionDatas.add(itemProtocols[i]);
                    // Self results are tagged 2, and list results below are tagged 1, before the
                    // adapter draws them.
                    itemProtocols[i].setQuestionTypeId(2);
                }
                if (myquestionListAdapter != null) // 更新
                    myquestionListAdapter.notifyDataSetChanged();
                if (_MyquestionList != null) {
                    if (myquestionDatas.size() <= 0) {
                        _MyquestionList.setVisibility(View.GONE);
                    } else {
                        _MyquestionList.setVisibility(View.VISIBLE);
                    }
                }
                onloadMyquestion();
            } else { // 问题回复
                // The reply list is assumed to exist here; the same full-page rule as above
                // applies.
                isLoadMoreQuestion = listCount == PAGE_NUMBER;
                _QuestionList.setPullLoadEnable(isLoadMoreQuestion);
                // Rows are appended after the existing ones, so each load-more page extends the
                // list and moves the cursor to its last row.
                if (listCount != 0 || isQuestionCheck == false) {
                    List<QuestionItemProtocol> question = new ArrayList<QuestionItemProtocol>();
                    for (int i = 0; i < listCount; i++) {
                        question.add(itemProtocols[i]);
                        question.get(i).setQuestionTypeId(1);
                    }
                    questionDatas.addAll(question);
                    expertsReplyAdapter.notifyDataSetChanged();
                } else {
                    // Runs only for an empty page while isQuestionCheck is true, and shows the
                    // no-more-data toast.
                    messageHandler.obtainMessage().sendToTarget();
                }
                // Called on every reply path so the list's loading indicator always stops.
                onloadQuestion();
            }
        }
    }

    /**
     * Null-safe, since the my-question list may never have been set.
     */
    private void onloadMyquestion() {
        if (_MyquestionList != null) {
            _MyquestionList.stopRefresh();
            _MyquestionList.stopLoadMore();
        }
    }

    /**
     * Stops both the refresh and load-more indicators; it is harmless when neither is running.
     */
    private void onloadQuestion() {
        if (_QuestionList != null) {
            _QuestionList.stopRefresh();
            _QuestionList.stopLoadMore();
        }
    }

}
