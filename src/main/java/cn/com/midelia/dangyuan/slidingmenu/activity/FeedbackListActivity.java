/*
 * Shows a paged list of feedback entries and any replies to them. onResume marks a refresh and
 * asks the shared client for page 1, and onLoadMore asks for the next page. Results are not
 * returned by the request call. They come back as a broadcast to FeedBackReceiver, which is
 * registered in onCreate and unregistered in onDestroy. The receiver writes into the same list
 * object the adapter reads, then calls notifyDataSetChanged so the rows are drawn again.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.FeedBackItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackItemProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackListResultProtocol;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class FeedbackListActivity extends Activity implements XListView.IXListViewListener{

    private Activity context;

    private XListView _XListView;
    private FeedBackAdapter resourceAdapter;
    /**
     * The adapter keeps a reference to this exact list and the receiver fills it, so replacing the
     * list with a new object would leave the adapter showing stale rows.
     */
    private ArrayList<FeedBackItem> resourceList = new ArrayList<FeedBackItem>();
    private int menuId = -1;
    private String title;
    /**
     * Pages count from 1. pageNumber is both the requested page size and the count that decides
     * whether more pages may exist.
     */
    private int selectPage = 1;
    private int pageNumber = 20;
    /**
     * Set in onResume so that the next result replaces the list instead of being appended to it.
     */
    private boolean isRefresh = false;

    private FeedBackReceiver feedBackReceiver = new FeedBackReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_base);
        if(getIntent() != null){
            // menuId stays -1 when the extra is absent.
            menuId = getIntent().getIntExtra("menuid",-1);
            title = getIntent().getStringExtra("menuname");
        }
        initUI();
        // Registered after initUI because the receiver uses _XListView and resourceAdapter, which
        // must already exist when a result arrives.
        registerFeedBackReceiver();
    }

    private void initUI(){
    	View _BackView = findViewById(R.id.backButton);
    	if(_BackView != null)
    		_BackView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
    	
        TextView _TitleTextView = (TextView) findViewById(R.id.titleTextView);
        if(_TitleTextView != null && StringUtils.isNotBlank(title)){
            _TitleTextView.setText(title);
        }
        resourceAdapter = new FeedBackAdapter(context,resourceList);
        _XListView = (XListView) findViewById(R.id.base_resources);
        _XListView.setAdapter(resourceAdapter);
        // Both pull gestures start disabled. The receiver turns load-more on once a page comes
        // back full.
        _XListView.setPullLoadEnable(false);
        _XListView.setPullRefreshEnable(false);
        _XListView.setXListViewListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // onResume also runs right after onCreate, so the first load and every return to this
        // screen reload from page 1.
        isRefresh = true;
        selectPage = 1;
        requestData();
    }

    private void requestData(){
        final MenuDetailedProtocol requestProtocol = new MenuDetailedProtocol();
        requestProtocol.setCityId(ManageConfig.getInstance().cityId);
        requestProtocol.setMenuId(menuId);
        requestProtocol.setPageIndex(selectPage);
        requestProtocol.setPageNumber(pageNumber);
        requestProtocol.setDetailedType(1);
        // No result comes back here. The answer is handled when FeedBackReceiver gets its
        // broadcast.
        ManageConfig.getInstance().client.getFeedBackList(requestProtocol);
    }

    /**
     * Pull-to-refresh is never enabled in this file, so reloading happens only through onResume.
     */
    public void onRefresh(){
    }

    public void onLoadMore(){
        // The page is advanced before the request. For example, after page 1 this asks for page 2,
        // and because isRefresh is false the receiver appends those rows.
        selectPage++;
        requestData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Any exception from unregistering is swallowed, so onDestroy still finishes normally.
        try{
            unregisterFeedBackReceiver();
        }catch(Exception e){
        }finally{
            Runtime.getRuntime().gc();
        }
    }

    private class FeedBackAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<FeedBackItem> resourceList;
        private LayoutInflater layoutInflater;

        public FeedBackAdapter(Context context,ArrayList<FeedBackItem> resourceList){
            this.context = context;
            this.resourceList = resourceList;
            this.layoutInflater = LayoutInflater.from(this.context);
        }

        private boolean resourceNull(){
            return this.resourceList == null;
        }


        @Override
        public int getCount() {
            return resourceNull() ? 0 : this.resourceList.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end gives null instead of throwing. For example, with 3 items,
            // position 3 returns null.
            return (!resourceNull() && this.getCount() > position) ? this.resourceList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedBackItem resource = (FeedBackItem) this.getItem(position);
            // Even rows get the solid tint and odd rows get the drawable, which gives alternating
            // stripes: row 0 is tinted, row 1 uses the drawable.
            boolean back = position % 2 == 0;
            if(resource != null){
                View view = convertView;
                ViewHolder viewHolder = null;
                // A recycled view is reused only if its tag holds a ViewHolder. Otherwise a new
                // row is inflated and its child views are looked up once and cached in the tag.
                if(view != null && view.getTag() instanceof ViewHolder){
                    viewHolder = (ViewHolder) view.getTag();
                }else{
                	int layoutId = ResourceUtils.getLayoutId(context, "item_feedback");
                    view = layoutInflater.inflate(layoutId, null);
                    viewHolder = new ViewHolder();
                    viewHolder._content = (TextView) view.findViewById(R.id.content_text);
                    viewHolder._city = (TextView) view.findViewById(R.id.city_text);
                    viewHolder._name = (TextView) view.findViewById(R.id.name_text);
                    viewHolder._createDate = (TextView) view.findViewById(R.id.createdate_text);
                    viewHolder._replyContent = (TextView) view.findViewById(R.id.replycontent_text);
                    viewHolder._replyUserName = (TextView) view.findViewById(R.id.replyusername_text);
                    viewHolder._replyLinear = view.findViewById(R.id.reply_linear);
                    view.setTag(viewHolder);
                }
                // The background is set on every bind because a recycled row may still carry the
                // other parity's background.
                if(back){
                    view.setBackgroundColor(Color.parseColor("#F5F2EB"));
                }else{
                    view.setBackgroundResource(R.drawable.listview_bg);
                }
                viewHolder._city.setText(resource.city);
                viewHolder._content.setText(resource.content);
                viewHolder._name.setText(resource.name);
                viewHolder._createDate.setText(resource.createDate);
                // Both reply views have their visibility set on every bind, because a recycled row
                // keeps whatever visibility it had for its previous item.
                if(StringUtils.isNotBlank(resource.replyContent)){
                    viewHolder._replyContent.setVisibility(View.VISIBLE);
                    viewHolder._replyLinear.setVisibility(View.VISIBLE);
                    viewHolder._replyContent.setText(resource.replyContent);
                    viewHolder._replyUserName.setText(resource.replyUserName);
                }else{
                    viewHolder._replyContent.setVisibility(View.GONE);
                    viewHolder._replyLinear.setVisibility(View.GONE);
                }
                return view;
            }else {
                return null;
            }
        }

        private class ViewHolder{
            public TextView _content;
            public TextView _city;
            public TextView _name;
            public TextView _createDate;
            public TextView _replyContent;
            public TextView _replyUserName;
            public View _replyLinear;
        }
    }

    private class FeedBackReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                // If the extra is missing or is not set, the broadcast is ignored and the list
                // stays unchanged.
                FeedBackListResultProtocol feedBackListResultProtocol = (FeedBackListResultProtocol) intent.getSerializableExtra("feedbacklistresultprotocol");
                if(feedBackListResultProtocol != null){
                    FeedBackItemProtocol[] feedBackItemProtocols = feedBackListResultProtocol.getFeedBackItemProtocols();
                    // Only the first result after a resume clears the list. Resetting the flag
                    // makes every later page append.
                    if(isRefresh){
                        resourceList.clear();
                        isRefresh = false;
                    }
                    FeedBackItemProtocol feedbackItem = null;
                    FeedBackItem feedBackItem = null;
                    int dataCount = feedBackItemProtocols.length;
                    // a full page means more pages may follow
                    _XListView.stopLoadMore();
                    // stopLoadMore runs first to end the footer's loading state. For example, 20
                    // items enable load-more, while 7 items disable it.
                    _XListView.setPullLoadEnable(dataCount == pageNumber);
                    if(dataCount == 0){
                        // notifyDataSetChanged still runs after an empty page. So a refresh that
                        // returns nothing leaves the list visibly empty, with the toast shown.
                        ToastUtils.showShortToast(context,"暂无更多数据");
                    }else{
                        for(int i=0; i<dataCount; i++){
                            feedbackItem = feedBackItemProtocols[i];
                            feedBackItem = new FeedBackItem(feedbackItem.getId(),feedbackItem.getContent(),feedbackItem.getUserName(),feedbackItem.getAddress(),feedbackItem.getReply(),feedbackItem.getReplyUserName(),feedbackItem.getCreateDate());
                            resourceList.add(feedBackItem);
                        }
                    }
                    resourceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void registerFeedBackReceiver(){
        // Only broadcasts with this exact action string reach the receiver, so the sender must use
        // the same string.
        context.registerReceiver(feedBackReceiver,new IntentFilter("cn.com.midelia.feedbacklist.result"));
    }

    private void unregisterFeedBackReceiver(){
        context.unregisterReceiver(feedBackReceiver);
    }
}
