/*
 * Shows a grid of link entries that arrive by broadcast, not as a return value. onCreate registers
 * ApplyReceiver for the "cn.com.midelia.apply.result" action, and onDestroy unregisters it.
 * onActivityCreated sends the request through the shared client, then builds the GridView and its
 * adapter. When the reply broadcast arrives, the receiver rebuilds the shared data list and tells
 * the adapter to redraw, and GridViewAdapter reads that same list for each cell. The applyItem
 * field is a scratch slot written both by the receiver loop and by getView.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.ApplyItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendshipLinkFragment extends BaseFragmentSnd {

    /**
     * Root inflated in onCreateView; init looks up its views from it, so init must run after
     * onCreateView.
     */
    private View view;
    private TextView tv_version_title;
    private String menuName;


    //GridView
    private GridView gv_other_city_menu;
    private GridViewAdapter adapter;

    //数组
    private ArrayList<ApplyItem> data = new ArrayList<ApplyItem>();
    private ApplyItem applyItem;

    //Apply广播接收者
    private ApplyReceiver recommendApplyReceiver = new ApplyReceiver();

    public FriendshipLinkFragment() {
    }

    /**
     * menuName is only used for the title in onCreateView; the no-argument constructor leaves it
     * null.
     */
    public FriendshipLinkFragment(String str) {
        this.menuName = str;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        registerApplyReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        view = inflater.inflate(R.layout.version_other_city_fragment, null);
        TextView title = (TextView) view.findViewById(R.id.tv_version_title);
        // This title is replaced by the fixed text that init writes into the same view during
        // onActivityCreated.
        title.setText(menuName);
        TextView textView = (TextView) view.findViewById(R.id.back);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top entry of the host activity's support FragmentManager back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //4.向服务器发送请求
        requsetData();

        //2.初始化控件
        init();

        //3.监听处理事件
        monitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销Apply广播
        releaseRegisterApplyReceiver();
    }

    private void requsetData() {
        Log.i("testuser——", "准备向服务器发送通知！");
        // Trace: with these values the protocol gets detailedType 1 and detailedId -1, while
        // requestServices sets both its cityId and its menuId to -10000.
        int menuId = 1;
        int cityId = -1;
        requestServices(menuId, cityId);
    }

    private void requestServices(int menuId, int cityId) {
        Log.i("testuser——", "向服务器发送通知！");

        MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
        menuDetailedProtocol.setCityId(-10000);
        menuDetailedProtocol.setMenuId(-10000);
        menuDetailedProtocol.setDetailedType(menuId);
        menuDetailedProtocol.setDetailedId(cityId);
        // Nothing is returned here; the reply is consumed only by ApplyReceiver through the
        // apply-result broadcast.
        ManageConfig.getInstance().client.getApply(menuDetailedProtocol);


    }

    //2.初始化控件
    private void init() {
        Log.i("testuser——", "初始化控件！");
        tv_version_title = (TextView) view.findViewById(R.id.tv_version_title);
        // Overwrites the menuName title set in onCreateView.
        tv_version_title.setText("党建网站联盟");
        //初始化GridView
        Log.i("testuser——", "初始化GridView！");
        gv_other_city_menu = (GridView) view.findViewById(R.id.gv_other_city_menu);
        Log.i("Friendship_imageurl_textname","运行到准备——————GridView加载适配器");
        //加载适配器
        adapter = new GridViewAdapter();
        gv_other_city_menu.setAdapter(adapter);
        Log.i("Friendship_imageurl_textname","GridView以加载适配器。。。");
    }

    //3.监听处理事件
    private void monitor() {
        Log.i("testuser——", "运行到监听");
        gv_other_city_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {

                }
            }
        });
        Log.i("testuser——", "监听运行结束");
    }

    //-------------------------方法----------------------------

    /**
     * 5.注册Apply广播Receiver
     */

    private void registerApplyReceiver() {

        //注册广播1
        Log.i("Friendship", "注册registerApplyReceiver--------------------");
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.apply.result");
        // Registered on the activity, not the fragment; the matching unregister call is in
        // releaseRegisterApplyReceiver.
        getActivity().registerReceiver(recommendApplyReceiver, filter);
    }

    private class ApplyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Friendship", "开始广播的onReceive----------正在接收数据中----------");
            // A missing extra, or a reply whose item array is null, leaves the current grid
            // unchanged.
            Serializable serializable = intent.getSerializableExtra("applyresult");
            if (serializable != null) {
                ApplyResultProtocol applyResultProtocol = (ApplyResultProtocol) serializable;

                ApplyItemProtocol[] applyItems = applyResultProtocol.getApplyItemProtocols();
                if (applyItems != null) {

                    //对于GridView适配器
                    applyItem = null;
                    // Old entries are dropped only once a non-null item array is present, so an
                    // empty array clears the grid.
                    data.clear();
                    for (int i = 0; i < applyItems.length; i++) {
                        ApplyItemProtocol applyItemProtocol = applyItems[i];

                        String iconUrl = (applyItemProtocol.getDetailedIcon());

                        // The checked icon URL is written back into the protocol item before the
                        // copy, so the ApplyItem's icon is the value returned by UrlUtil.checkUrl.
                        applyItemProtocol.setDetailedIcon(UrlUtil.checkUrl(iconUrl));
                        applyItem = new ApplyItem(applyItemProtocol.getApplyType(),
                                applyItemProtocol.getApplyPackage(),
                                applyItemProtocol.getApplyUrl(),
                                applyItemProtocol.getDetailedIcon(),
                                applyItemProtocol.getDetailedName(),
                                applyItemProtocol.getDetailedContent(),
                                applyItemProtocol.getDetailedId(),
                                applyItemProtocol.isCache()
                        );

                        //填充数据
                        data.add(applyItem);
                        Log.i("Friendship_for", "接收到的数据个数为:" + data.size());

                    }

                    //刷新适配器
                    adapter.notifyDataSetChanged();


                }
            }


        }
    }

    /**
     * GridView适配器
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int size = 0;
            // data is initialised at declaration and never reassigned, so this check always passes
            // and the count is the list size.
            if (data != null) {
                Log.i("Friendship_imageurl_textname", "运行到getCount()");
                size = data.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (data != null) {
                Log.i("Friendship_imageurl_textname", "运行到getItem()");
                item = data.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            Log.i("Friendship_imageurl_textname", "运行到getItemId()");
            // The position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("Friendship_imageurl_textname", "运行到getview");

            // Reuses a recycled cell when the GridView hands one back and inflates only new cells;
            // child views are still looked up on every call.
            if (convertView == null) {
                Log.i("Friendship_imageurl_textname", "运行到convertView==null");
                //加载布局
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.version_city_menu_item, null);
            }
            //显示布局内容
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_city_image);
            TextView text = (TextView) convertView.findViewById(R.id.tv_city_name);
            //获取数据
            applyItem = data.get(position);
            Log.i("Friendship_imageurl_textname", "图片地址[" + applyItem.getIcon() + "]");
            Log.i("Friendship_imageurl_textname", "text名称["+applyItem.getTitle()+"]");
            //填充数据
            ImageLoader.getInstance().displayImage(applyItem.getIcon(), image);
            text.setText(applyItem.getTitle());
            Log.i("Friendship_imageurl_textname", "运行到convertView不等于null");
            return convertView;
        }

    }

    /**
     * 4.注销Apply广播Receiver
     */
    private void releaseRegisterApplyReceiver() {
        Log.i("Friendship", "注销releaseRegisterApplyReceiver--------------------");
        // Must pair with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(recommendApplyReceiver);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
