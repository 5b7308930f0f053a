/*
 * Shows a pull-to-refresh list of videos for one menu and genre, or for a hot feed when isHot is
 * set. Requests go out through ManageConfig's client, and replies come back later as broadcasts.
 * VideoReceiver turns each reply into NewsVideoItem rows in the data list, which the adapter and
 * the list view also hold. A refresh asks for rows newer than the first one and sets type to 1 so
 * they land on top; load more asks for rows after the last one and appends them. Two more
 * receivers update the play and praise counts of matching rows, and all three are registered in
 * onCreateView and unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyVideoAdapter;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PraiseNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.RecommendVideoProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyVideoListFragment extends BaseFragmentSnd {
    private MyListView listView;
    private MyVideoAdapter adapter;
    private Handler listviewHandler;
    private boolean isExit = false;
    /**
     * The same list instance goes to the adapter and to listView in initView, so it must be
     * changed in place and never reassigned, or the views stop seeing updates.
     */
    private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
    private View mView;
    private VideoReceiver videoReceiver = new VideoReceiver();
    private int cityId;
    /**
     * When true, loadData sends a RecommendVideoProtocol, every reply replaces the list instead of
     * extending it, and load more is refused.
     */
    private boolean isHot = false; // 标记是否是拉取的热点数据

    private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
    private PraiseNumberReceiver praiseNumberReceiver = new PraiseNumberReceiver();
    private int menuId;
    private int genreId;
    private String mTitle;

    /**
     * Fields are set only through these constructors, so a fragment built through the empty one
     * keeps menuId and genreId at 0, mTitle at null and isHot at false.
     */
    public MyVideoListFragment() {
    }

    public MyVideoListFragment(int id) {
        menuId = id;
    }

    public MyVideoListFragment(int id, int fenleiid, String title) {
        menuId = id;
        genreId = fenleiid;
        mTitle = title;
    }

    public MyVideoListFragment(int id, int fenleiid, String title, boolean ishot) {
        menuId = id;
        genreId = fenleiid;
        mTitle = title;
        isHot = ishot;
    }

    public MyVideoListFragment(int id, String title) {
        menuId = id;
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_videos_snd, null);

        // Must follow the inflate, because initView looks up listview_video inside mView.
        initView();

        getActivity().getIntent();

        cityId = ManageConfig.getInstance().cityId;

        Button back = (Button) mView.findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        TextView textView = (TextView) mView.findViewById(R.id.titleTextView);
        textView.setText(mTitle);

        // The receivers are registered before loadData sends the first request, so the reply has a
        // listener when it arrives.
        registerVideoReceiver();
        registerPlayNumberReceiver();
        registerPraiseNumberReceiver();

        // The dialog stays up until VideoReceiver gets a reply and closes it.
        Util.startProgressDialog(getActivity(), false, false, null);
        // An id of -1 asks for the first page; onLoadMore sends the same value when the list is
        // empty.
        loadData(-1);
        return mView;
    }

    private void initView() {
        listviewHandler = new Handler();
        adapter = new MyVideoAdapter(getActivity(), data);
        Log.i("myvideo", "获取到Data的个数" + data.size());
        listView = (MyListView) mView.findViewById(R.id.listview_video);
        listView.setAdapterVideo(adapter, listviewHandler, data);
        listView.setonRefreshListener(new OnRefreshListener());
    }

    private void registerVideoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.dangyuan.video.result");
        getActivity().registerReceiver(videoReceiver, filter);
    }

    private void releaseRegisterVideoReceiver() {
        getActivity().unregisterReceiver(videoReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three unregister calls run in order, and an exception from one skips the ones after
        // it and is swallowed.
        try {
            isExit = true;
            releaseRegisterPlayNumberReceiver();
            releaseRegisterVideoReceiver();
            releaseRegisterPraiseNumberReceiver();
        } catch (Exception e) {
        } finally {
            Runtime.getRuntime().gc();
        }
    }

    private class VideoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies arrive as the Serializable extra "videoresult"; an intent without a
            // VideoResultProtocol there is ignored and leaves the dialog open.
            Object extra = intent.getSerializableExtra("videoresult");
            if (!(extra instanceof VideoResultProtocol)) {
                return;
            }
            VideoResultProtocol videoResultProtocol = (VideoResultProtocol) extra;
            if (videoResultProtocol != null) {
                Util.closeProgressDialog();
                // 判断是否是热点，如果是，每次添加之前清空数据
                if (isHot) {
                    data.clear();
                }
                VideoItemProtocol[] videoItemProtocols = videoResultProtocol
                        .getVideoItemProtocols();
                // A null item array adds no rows, but the code below still resets type and
                // redraws.
                for (int i = 0; videoItemProtocols != null && i < videoItemProtocols.length; i++) {
                    VideoItemProtocol itemProtocol = videoItemProtocols[i];

                    // The icon and video URLs both pass through UrlUtil.checkUrl before they are
                    // stored.
                    NewsVideoItem videoItem = new NewsVideoItem(
                            UrlUtil.checkUrl(itemProtocol.getDetailedIcon()),
                            itemProtocol.getDetailedName(),
                            itemProtocol.getDetailedContent(),
                            itemProtocol.getVideoPlayNumber(),
                            itemProtocol.getVideoSource(),
                            itemProtocol.getDetailedId(),
                            UrlUtil.checkUrl(itemProtocol.getVideoUrl()),
                            4,
                            2,
                            itemProtocol.getVersion());

                    // 这里获取到了所有的参与人的Id
                    videoItem.setUserIds(itemProtocol.getCorpUserIds());
                    videoItem.setPraise(itemProtocol.getVideoPraiseNumber());
                    // A refresh brings the rows above the first one: they go on top, in order.
                    if (type == 1) {
                        // Example: with data [A, B] and a refresh reply [X, Y], add(0, X) then
                        // add(1, Y) gives [X, Y, A, B], keeping the reply's order.
                        data.add(i, videoItem);
                    } else {
                        data.add(videoItem);
                    }
                }
                // Resetting here means only the first reply after a refresh is inserted at the
                // top; later replies, such as load more pages, are appended.
                type = -1;

                // An empty result after loading shows the placeholder background.
                if (data.size() <= 0) {
                    listView.setBackgroundResource(R.drawable.testviewsp);
                }
                listView.setInt(1);
                adapter.notifyDataSetChanged();
            }

        }
    }

    private void registerPlayNumberReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.playnumber.result");
        getActivity().registerReceiver(playNumberReceiver, filter);
    }

    private void releaseRegisterPlayNumberReceiver() {
        getActivity().unregisterReceiver(playNumberReceiver);
    }

    private void registerPraiseNumberReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.praise.result");
        getActivity().registerReceiver(praiseNumberReceiver, filter);
    }

    private void releaseRegisterPraiseNumberReceiver() {
        getActivity().unregisterReceiver(praiseNumberReceiver);
    }

    private class PlayNumberReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies are ignored when the extra is missing, the error id is non-zero or the play
            // number type is 1.
            Object extra = intent.getSerializableExtra("playnumberresultprotocol");
            if (!(extra instanceof PlayNumberResultProtocol)) {
                return;
            }
            PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) extra;
            if (playNumberResultProtocol != null) {
                int errorid = playNumberResultProtocol.getErrorId();
                if (errorid != 0) {
                    return;
                }
                if (playNumberResultProtocol.getPlayNumberType() == 1) {
                    return;
                }
                int id = playNumberResultProtocol.getPlayNumberId();
                playNumberResultProtocol.getPlayNumberCount();
                // Only the first row with a matching id is changed, and its count goes up by one
                // locally rather than being taken from the reply.
                for (int i = 0; data != null && i < data.size(); i++) {
                    if (data.get(i).getId() == id) {
                        data.get(i).setPutnum(data.get(i).getPutnum() + 1);
                        break;
                    }
                }
                // Redraws even when no row matched.
                adapter.notifyDataSetChanged();

            }

        }

    }

    /*
     * 点赞数据广播的接收器
     */
    private class PraiseNumberReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Unlike the play count, the praise count is copied from the reply's count instead of
            // being incremented.
            Object extra = intent.getSerializableExtra("praiseResultProtocol");
            if (!(extra instanceof PraiseNumberResultProtocol)) {
                return;
            }
            PraiseNumberResultProtocol praiseresult = (PraiseNumberResultProtocol) extra;
            // 如果errorID不为0的话表示有错误产生
            int errorid = praiseresult.getErrorId();
            Log.i("praise", "当前获取的点赞数的errorID为" + errorid);
            if (errorid == 0) {
                // 类型为1时不需要重新渲染
                int type = praiseresult.getPraiseNumberType();
                Log.i("praise", "当前获取的点赞数的数据类型为" + type);
                if (type == 1) {
                    return;
                }
                int id = praiseresult.getPraiseNumberId();
                Log.i("praise", "当前获取的点赞数的ID为" + id);
                for (int i = 0; data != null && i < data.size(); i++) {
                    if (data.get(i).getId() == id) {
                        data.get(i).setPraise(praiseresult.getPraiseNumberCount());
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shared between the refresh task, which sets it to 1 before sending, and VideoReceiver, which
     * reads it to choose insert or append and then puts it back to -1.
     */
    private int type = -1;

    private class OnRefreshListener implements
            MyListView.OnUpdateListListener {

        @Override
        public void onRefresh() {
            // The task only sends the request; the new rows arrive later through VideoReceiver, so
            // onPostExecute ends the refresh animation before the data may be there.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Waits one second before sending the request.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("onRefresh", "===onRefresh》》》================");

                    // The id of the current first row is the cursor for newer rows; -1 is sent
                    // when the list is empty.
                    int firstId = -1;
                    if (data != null && data.size() > 0) {
                        firstId = data.get(0).getId();
                    }
                    // Set before the request goes out, so the reply is already marked for
                    // insertion at the top when it arrives.
                    type = 1;
                    loadData(firstId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute();
        }

        @Override
        public void onLoadMore() {
            // The hot feed has no further pages, so load more only shows a toast.
            if (isHot) {
                Toast.makeText(getActivity(), "没有更多数据了", 2000).show();
                return;
            }
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
                    menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
                    menuDetailedProtocol.setMenuId(menuId);
                    menuDetailedProtocol.setGenreId(genreId);
                    // The id of the last row is the cursor for the next page, or -1 when the list
                    // is empty; this request uses detailed type 2 and a page size of 20, with no
                    // page index.
                    if (data != null && data.size() > 0) {
                        menuDetailedProtocol.setDetailedId(data.get(data.size() - 1).getId());
                    } else {
                        menuDetailedProtocol.setDetailedId(-1);
                    }
                    menuDetailedProtocol.setDetailedType(2);
                    menuDetailedProtocol.setPageNumber(20);
                    ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Only redraws and stops the loading footer; the appended rows come through
                    // VideoReceiver.
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute();
        }

    }

    /**
     * In hot mode detaileId is ignored and menuId is sent as the type with order type 1. Otherwise
     * it asks for page 1 of 20 rows with detailed type 1, and uses ManageConfig's dataSourceId as
     * the city id, not the cityId field.
     */
    private void loadData(int detaileId) {
        if (isHot) {
            RecommendVideoProtocol protocol = new RecommendVideoProtocol();
            protocol.setOrderType(1);
            protocol.setType(menuId);
            ManageConfig.getInstance().client.sendMenuDetailedProtocol(protocol);
        } else {
            MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
            menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
            menuDetailedProtocol.setMenuId(menuId);
            menuDetailedProtocol.setDetailedId(detaileId);
            menuDetailedProtocol.setDetailedType(1);
            menuDetailedProtocol.setGenreId(genreId);
            menuDetailedProtocol.setPageIndex(1);
            menuDetailedProtocol.setPageNumber(20);
            ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
