/*
 * Lists the user's saved collection entries read from DB, reloading them on every onResume and
 * whenever a "cn.com.midelia.collect.change" broadcast arrives. Two receivers are registered in
 * onCreate and unregistered in onDestroy. Both replace the shared arrayList field and hide the
 * ListView when the list is empty.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.adapter.CollectAdapter;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.util.ArrayList;

/**
 * 我的收藏
 * 
 */
public class CollectionActivity extends Activity {

    /**
     * 上下文对象
     */
    private Context context;

    /** 信息列表 */
    private ListView listView;

    /** 信息集合 */
    private ArrayList<CollectItemProtocol> arrayList;

    /** 信息适配器 */
    private CollectAdapter adapter;

    /**
     * One of the views shown for an empty collection. Their image and texts are set once in
     * onCreate and never changed afterwards.
     */
    private TextView no_text1 = null;

    private TextView no_text2 = null;
    
    private ImageView no_image = null;

    

    /**
     * Created with the activity so that the same instances go to both registerReceiver and
     * unregisterReceiver.
     */
    private CollectReceiver collectReceiver=new CollectReceiver();
    
    private CollectChangeReceiver collectChangeReceiver=new CollectChangeReceiver();
    /** 收藏信息改变接收器 */
    private class CollectChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// A new adapter is built on the fresh list so the ListView shows the changed
        	// collection. An empty list hides the ListView entirely.
        	arrayList = DB.getInstance().getCollectList();
            adapter = new CollectAdapter(context, arrayList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            
            if(arrayList.size()<=0){
            	listView.setVisibility(View.GONE);
            }
            else{
            	listView.setVisibility(View.VISIBLE);
            }

        }

    }

    /** 收藏返回接收器 */
    private class CollectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the change receiver, this only reloads arrayList and sets visibility. The
            // adapter and the rows shown stay as they were until the next onResume or change
            // broadcast.
            arrayList = DB.getInstance().getCollectList();
            if(arrayList.size()<=0){
            	listView.setVisibility(View.GONE);
            }
            else{
            	listView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is resolved by name through VersionTools rather than R.layout, while the
        // views inside it are still found by R ids.
        setContentView(VersionTools.getIdByName(this, "fragment_collection", "layout"));

        View backView = findViewById(R.id.backButton);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CollectionActivity.this.finish();
                }
            });
        }

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        if (titleTextView != null) {
            titleTextView.setText("我的收藏");
        }
        
       
        no_text1 = (TextView) findViewById(R.id.no_textView1);
        
        no_image = (ImageView) findViewById(R.id.no_imageView1);
        
        no_text2 = (TextView) findViewById(R.id.no_textView2);

        // These three views are used without null checks, so the layout must contain
        // no_imageView1, no_textView1 and no_textView2.
        no_image.setBackgroundResource(R.drawable.no_context);
        
        no_text1.setText("你暂时没有收藏信息···");
        
        no_text2.setText("快点收藏信息吧···");
        

        listView = (ListView) findViewById(R.id.mycollect_listview);

        // Registering here and unregistering in onDestroy keeps both receivers active for the
        // activity's whole lifetime, including while it is paused.
        registerCollectReceiver();

        registerCollectChangeReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up collection changes made while another screen was in
        // front.
        arrayList = DB.getInstance().getCollectList();
        adapter = new CollectAdapter(this, arrayList);

        listView.setAdapter(adapter);

        if (arrayList.size() <= 0) {
        	listView.setVisibility(View.GONE);
        }
        else{
        	listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception during cleanup, including one from unregistering, is caught and ignored. A
        // garbage collection is requested either way.
        try {
			if (adapter != null) {
				adapter = null;
			}
			if (arrayList != null) {
				arrayList = null;
			}
			listView = null;
			releaseRegisterCollectReceiver();
			releaseRegisterCollectChangeReceiver();

		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();
		}
    }

    /** 注册收藏返回接收器 */
    private void registerCollectReceiver() {

        IntentFilter filter = new IntentFilter();

        filter.addAction("cn.com.midelia.collect." + "result");

        registerReceiver(collectReceiver, filter);

    }

    /** 释放注册收藏返回接收器 */
    private void releaseRegisterCollectReceiver() {

        unregisterReceiver(collectReceiver);
    }

    /** 注册收藏信息改变 */
    private void registerCollectChangeReceiver() {

        IntentFilter filter = new IntentFilter();

        filter.addAction("cn.com.midelia.collect." + "change");

        registerReceiver(collectChangeReceiver, filter);

    }

    /** 释放注册收藏信息改变 */
    private void releaseRegisterCollectChangeReceiver() {

        unregisterReceiver(collectChangeReceiver);
    }
}
