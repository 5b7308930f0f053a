/*
 * Shows a refreshable list of video items for one menu, under a horizontal strip of category tabs
 * read from the local DB. onCreate registers two broadcast receivers before the view is built;
 * initUI then builds the tabs, fills the list from cached rows for the first category and asks the
 * client for fresh videos. Replies come back as broadcasts: VideoReceiver merges items for the
 * selected category (checkId) into the shared list `data`, and PlayNumberReceiver raises one
 * item's count. The adapter and the list view hold the same `data` object, so every change is
 * followed by notifyDataSetChanged on the main thread.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyVideoAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频
 */
@SuppressLint({ "ValidFragment", "ValidFragment" })
public class VideosFragment extends BaseFragment {

    private MyVideoAdapter adapter;

    // One list object shared by the adapter, the list view and both receivers; it is cleared and
    // refilled in place and never replaced.
    private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();

    // Stays -1 unless set by the three-argument constructor or restored from saved state; it is
    // sent with every DB read and request.
    private int menuId = -1;

    private Activity context;
    // False right after cached rows are shown; the next matching reply then clears them before
    // adding its own items and sets this back to true.
    private boolean isboolean = true;
    private boolean showSearch = false;
    private String title = "";

    public VideosFragment() {
    }

    // Only menuId of these three arguments is written to the saved state, so showSearch and title
    // keep their field defaults when the fragment is rebuilt through the empty constructor.
    public VideosFragment(int menuId, boolean showSearch, String title) {
    	this.menuId = menuId;
    	this.showSearch = showSearch;
    	this.title = title;
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params are not taken from
        // the container.
        View contentView = inflater.inflate(R.layout.fragment_videos, null);
        initUI(contentView);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("menuId", menuId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved value wins over the constructor argument, with the current field as
            // fallback when the key is absent.
            menuId = savedInstanceState.getInt("menuId", menuId);
        }
        // onCreate runs before onCreateView, so context is set before initUI hands it to the
        // adapter and inflates tab views with it.
        context = getActivity();
        // The receivers stay registered until onDestroy, across view rebuilds.
        registerVideoReceiver();
        registerPlayNumberReceiver();
    }

    private Handler listviewHandler;
    private MyListView listView;

    private void initUI(View v) {
    	View relativeLayout = v.findViewById(R.id.titleRelativeLayout);
    	// The title bar of this layout is always hidden here.
    	if(relativeLayout != null && relativeLayout.getVisibility() != View.GONE){
    		relativeLayout.setVisibility(View.GONE);
    	}
    	
        // Built on the main thread; the refresh and load-more tasks post to it so that `data` and
        // `type` are only touched on that thread.
        listviewHandler = new Handler();
        adapter = new MyVideoAdapter(context,
                data);
        listView = (MyListView) v
                .findViewById(R.id.listview_video);
        // The list view gets the same handler and list as the adapter.
        listView.setAdapterVideo(adapter, listviewHandler,data);
        listView.setonRefreshListener(new MyOnRefreshListener());

        horizontalScrollView = (HorizontalScrollView) v
                .findViewById(R.id.horizontalScrollView1);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.scrollTo(0, 0);
        LinearLayout horizontalLinerLayout = (LinearLayout) v
                .findViewById(R.id.yjvideo_linearlayout);
        // The categories are looked up by data source and menu; a null result leaves the strip
        // empty and starts no request.
        ClassificationDataDictionaryResultProtocol protocol = DB.getInstance()
                .getMenuSification(ManageConfig.getInstance().dataSourceId,
                        menuId);
        getButton(horizontalLinerLayout, protocol);
    }

    // Holds the tab views in the same order as the categories, so index 0 is the first category.
    private TextView[] textViews;
    // ScrollView
    private HorizontalScrollView horizontalScrollView;

    // Computes a horizontal offset for the tapped tab from its visible part and screen position,
    // then posts it to horizontalHandler. If the tab is cut off on the left (r.left > 0), the
    // offset is negative and the strip scrolls left; if it is fully visible or cut off only on the
    // right, the offset centres the tab.
    private void scroll(View v) {
        Rect r = new Rect();
        v.getLocalVisibleRect(r);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // 屏幕宽度
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int viewX = location[0];
        int viewW = v.getWidth();
        int scroll = 0;

        if (r.left > 0 && r.right == viewW) {
            scroll = -((screenW - viewW) / 2 + r.left);
        } else if (r.left == 0 && r.right == viewW || (r.left == 0)
                && (r.right < viewW)) {
            // With screenW 1080, viewW 200 and viewX 900 this gives 900 + 100 - 540 = 460, moving
            // the tab to the middle.
            scroll = viewX + viewW / 2 - screenW / 2;
        }
        // The offset is carried as a string in obj and parsed back by case 1 of horizontalHandler
        // after 300 ms.
        Message message = new Message();
        message.what = 1;
        message.obj = String.valueOf(scroll);
        horizontalHandler.sendMessageDelayed(message, 300);

        horizontalHandler.sendEmptyMessageDelayed(0, 500); // 重新设置

    }

    // Installed only from the default branch of getButton, that is for zero or more than three
    // categories.
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (v != null) {
                    horizontalHandler.sendEmptyMessageDelayed(0, 500); // 重新设置
                }
                break;
            }
            // Returning false leaves the touch to the scroll view, so it still scrolls by finger.
            return false;
        }
    };

    // Created with the no-argument Handler constructor during field setup, so it runs on the
    // looper of the thread that builds the fragment.
    private Handler horizontalHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Reads the strip's visible rect into a local and stops there.
            case 0:
                Rect r = new Rect();
                horizontalScrollView.getLocalVisibleRect(r);
                break;
            // Scrolls by the offset that scroll or getButton stored in obj.
            case 1:
                horizontalScrollView.smoothScrollBy(
                        Integer.parseInt(msg.obj.toString()), 0);
                break;
            }
            super.handleMessage(msg);
        }
    };

    // Builds one tab per category, loads cached videos for the first one, requests fresh videos,
    // and wires each tab to switch category. Nothing happens when protocol1 is null.
    private void getButton(LinearLayout layout,
            ClassificationDataDictionaryResultProtocol protocol1) {
        if (protocol1 != null) {
            ClassificationDataDictionaryProtocol[] protocols = protocol1
                    .getClassificationDataDictionary();

            final int length = protocols.length;
            int fz = 0;
            LinearLayout.LayoutParams params = null;
            int screenW = getResources().getDisplayMetrics().widthPixels;

            // Tab width: for one or three categories it is a third of the screen, for two it is
            // half (screenW >> 1), otherwise a fixed dimension with a scrollable strip. With
            // screenW 1080 that is 360 or 540.
            switch (length) {
            case 1:
            case 3:
                fz = screenW / 3;
                break;
            case 2:
                fz = screenW >> 1;
                break;
            default:
                fz = (int) getResources().getDimension(
                        R.dimen.fragment_textview_width);
                horizontalScrollView.setOnTouchListener(onTouchListener);
                break;
            }

            textViews = new TextView[length];

            int selectionIndex = 0;

            // Category 0 is selected first; with no categories no list data is loaded and no
            // request is sent.
            if (length > 0) {
                pageIndex = 1;
                checkId = protocols[0].getId();
                if (data != null) {
                    data.clear();
                }
                // Reads up to pageNumber (20) cached rows, with the string "0,20" as the last
                // argument.
                ArrayList<VideoItemProtocol> protocols2 = DB
                        .getInstance().getVideoList(
                                ManageConfig.getInstance().cityId, menuId,
                                checkId, "0,"+pageNumber);
                if (protocols2.size() > 0) {
                    int videoid = protocols2.get(protocols2.size() - 1)
                            .getDetailedId();
                    // Passes the id of the last cached row to deleteVideo for this city and
                    // category, before the rows are shown.
                    DB.getInstance().deleteVideo(
                            ManageConfig.getInstance().cityId, checkId, videoid);
                    for (int i = 0; i < protocols2.size(); i++) {
                        VideoItemProtocol protocol2 = protocols2.get(i);
                        protocol2.setDetailedIcon(UrlUtil.checkUrl(protocol2
                                .getDetailedIcon()));
                        protocol2.setVideoUrl(UrlUtil.checkUrl(protocol2
                                .getVideoUrl()));
                        NewsVideoItem item = new NewsVideoItem(
                                protocol2.getDetailedIcon(),
                                protocol2.getDetailedName(),
                                protocol2.getDetailedContent(),
                                protocol2.getVideoPlayNumber(),
                                protocol2.getVideoSource(),
                                protocol2.getDetailedId(),
                                protocol2.getVideoUrl(), 4, 2,
                                protocol2.getVersion());
                        item.setUserIds(protocol2.getCorpUserIds());
                        // `data` was just cleared, so inserting at i keeps the cached order.
                        data.add(i, item);
                    }
                    listView.setInt(1);
                    isboolean = false;
                }

                // Sent even when the cache was empty; the reply arrives in VideoReceiver.
                LoadVideo(1);
            }

            // One params object is reused for every tab; the margins and gravity set in the loop
            // are the same each time.
            params = new LinearLayout.LayoutParams(fz, LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < length; i++) {
                TextView textView = (TextView) context
                        .getLayoutInflater().inflate(
                                R.layout.fragment_textview, null);
                textView.setTag(protocols[i]);
                textView.setText(protocols[i].getClassification());
                textView.setPadding(5, 5, 5, 5);
                textViews[i] = textView;
                // selectionIndex is 0, so only the first tab gets the selected background and
                // light text.
                if (i == selectionIndex) {
                    textViews[0].setBackgroundResource(R.drawable.sonfontbg1);
                    textViews[0].setTextColor(Color.parseColor("#F8F9FA")); // 将文字颜色修改为：
                                                                            // F8F9FA
                }

                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClassificationDataDictionaryProtocol tag = (ClassificationDataDictionaryProtocol) v
                                .getTag();
                        int id = tag.getId();
                        // Tapping the tab that is already selected does nothing.
                        if (checkId != id) {
                            pageIndex = 1;
                            checkId = id;
                            // The list is cleared and the adapter told at once, so old rows vanish
                            // before the cache read and the request.
                            if (data != null) {
                                data.clear();
                                adapter.notifyDataSetChanged();
                            }
                            ArrayList<VideoItemProtocol> protocols2 = DB
                                    .getInstance().getVideoList(
                                            ManageConfig.getInstance().cityId,
                                            menuId, checkId, "0,"+pageNumber);
                            if (protocols2.size() > 0) {
                                int videoid = protocols2
                                        .get(protocols2.size() - 1)
                                        .getDetailedId();
                                DB.getInstance().deleteVideo(
                                        ManageConfig.getInstance().cityId,
                                        checkId, videoid);

                                for (int i = 0; i < protocols2.size(); i++) {
                                    VideoItemProtocol protocol2 = protocols2
                                            .get(i);
                                    NewsVideoItem item = new NewsVideoItem(
                                            UrlUtil.checkUrl(protocol2
                                                    .getDetailedIcon()),
                                            protocol2.getDetailedName(),
                                            protocol2.getDetailedContent(),
                                            protocol2.getVideoPlayNumber(),
                                            protocol2.getVideoSource(),
                                            protocol2.getDetailedId(),
                                            UrlUtil.checkUrl(protocol2
                                                    .getVideoUrl()), 4, 2,
                                            protocol2.getVersion());
                                    item.setUserIds(protocol2.getCorpUserIds());

                                    data.add(i, item);
                                }
                                adapter.notifyDataSetChanged();

                                listView.setInt(1);
                                isboolean = false;
                            }
                            LoadVideo(1);
                            // Every tab is reset to the unselected look before the tapped one is
                            // marked, so only one tab is ever highlighted.
                            for (int j = 0; j < textViews.length; j++) {
                                textViews[j].setBackgroundResource(0);
                                textViews[j].setTextColor(Color
                                        .parseColor("#666666"));
                            }
                            ((TextView) v)
                                    .setBackgroundResource(R.drawable.sonfontbg1);
                            ((TextView) v).setTextColor(Color
                                    .parseColor("#F8F9FA")); // 将文字颜色修改为：
                                                             // F8F9FA
                            if (length > 3) {
                                // With three or fewer categories all tabs fit on screen, so the
                                // strip is not scrolled.
                                scroll(v);
                            }
                        }
                    }
                });

                params.setMargins(5, 0, 5, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                layout.addView(textView, params);
            }

            layout.invalidate();

            // Aims to centre the selected tab. For a tab width of 200 and screenW 1080, v = 0.5 *
            // 200 - 540 = -440, a leftward scroll that leaves a strip already at its start where
            // it is.
            if (length > 3) {
                int v = (int) ((selectionIndex + 0.5) * fz) - screenW / 2;
                Message message = new Message();
                message.what = 1;
                message.obj = String.valueOf(v);
                horizontalHandler.sendMessageDelayed(message, 300);
            }

        }

    }

    // Asks the client for the first page of up to 20 videos of the selected category, with
    // detailedId -1 and detailedType 1; the result comes back through VideoReceiver.
    private void LoadVideo(int type) {
        int lastInfoId = -1;
        switch (type) {
        case 1:
            if (data != null && data.size() > 0) {
                lastInfoId = data.get(0).getId();
            }
            break;
        case 2:
            if (data != null && data.size() > 0) {
                lastInfoId = data.get(data.size() - 1).getId();
            }
            break;
        }
        MenuDetailedProtocol protocol = new MenuDetailedProtocol();
        protocol.setCityId(ManageConfig.getInstance().dataSourceId);
        protocol.setMenuId(menuId);
        protocol.setDetailedId(-1);
        protocol.setDetailedType(1);
        protocol.setGenreId(checkId);
        protocol.setPageIndex(1);
        // Resets the page counter that loadMoreDate advances, so the next load-more asks for page
        // 2.
        pagenumber = 1;
        protocol.setPageNumber(20);

        ManageConfig.getInstance().client.getVideos(protocol);
    }

    // Page counter for load-more requests, distinct from pageNumber, which is the page size for
    // cache reads.
    private int pagenumber = 0;
    // Created with the fragment so it exists before registerVideoReceiver runs in onCreate.
    private VideoReceiver videoReceiver = new VideoReceiver();
    // Id of the selected category; replies whose genre id differs are dropped.
    private int checkId;
    // 1为下拉刷新，-1为加载更多
    private int type = -1;
    private int pageIndex = 0;
    private int pageNumber = 20;

    // Shows the short "no more data" toast when a reply carries no items; it is skipped once
    // context is null.
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (context != null) {
                ToastUtils.showShortToast(context,"暂无更多数据");
            }
        };
    };

    // Both callbacks do their work on the main thread through listviewHandler; the background part
    // only waits or posts.
    private class MyOnRefreshListener implements
            MyListView.OnUpdateListListener {

        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Holds the pull-down indicator for about one second before the request is
                        // posted.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The list and type are shared with the result receiver, so they are read and
                    // set on the main thread.
                    listviewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            type = 1;
                            pageIndex = 0;
                            MenuDetailedProtocol protocol = new MenuDetailedProtocol();
                            protocol.setCityId(ManageConfig.getInstance().dataSourceId);
                            protocol.setMenuId(menuId);
                            protocol.setGenreId(checkId);
                            if (data != null && data.size() > 0) {
                                protocol.setDetailedId(data.get(0).getId());
                            } else {
                                protocol.setDetailedId(-1);
                            }
                            protocol.setDetailedType(1);
                            protocol.setPageIndex(1);
                            protocol.setPageNumber(20);
                            ManageConfig.getInstance().client.getVideos(protocol);
                        }
                    });

                    return null;
                }

                // Runs after doInBackground returns, without waiting for the posted request or its
                // reply; VideoReceiver notifies the adapter again when the reply arrives.
                @Override
                protected void onPostExecute(Void result) {
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute();
        }

        @Override
        public void onLoadMore() {

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // loadMoreDate reads `data` and advances pagenumber, so it is posted to the
                    // main thread instead of running here.
                    listviewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreDate();
                            pageIndex++;
                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    adapter.notifyDataSetChanged();
                }
            }.execute();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is caught and ignored, so onDestroy still completes.
        try {
            releaseRegisterVideoReceiver();
            releaseRegisterPlayNumberReceiver();
        } catch (Exception e) {
        }

        finally {
            // Asks the runtime for a garbage collection once the receivers are released.
            Runtime.getRuntime().gc();
        }
    }

    // Registers on the activity, so onDestroy must unregister on the same context.
    private void registerVideoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.dangyuan.video.result");
        context.registerReceiver(videoReceiver, filter);
    }

    private void releaseRegisterVideoReceiver() {
        context.unregisterReceiver(videoReceiver);
    }

    // Requests the page after the last one asked for, anchored on the id of the last item in the
    // list, with detailedType 2. After LoadVideo set pagenumber to 1, successive calls ask for
    // pages 2, 3 and so on.
    public void loadMoreDate() {
        pagenumber++;
        MenuDetailedProtocol protocol = new MenuDetailedProtocol();
        protocol.setCityId(ManageConfig.getInstance().dataSourceId);
        protocol.setMenuId(menuId);
        protocol.setGenreId(checkId);
        if (data != null && data.size() > 0) {
            protocol.setDetailedId(data.get(data.size() - 1).getId());
        } else {
            protocol.setDetailedId(-1);
        }
        protocol.setDetailedType(2);
        protocol.setPageIndex(pagenumber);
        protocol.setPageNumber(20);
        ManageConfig.getInstance().client.getVideos(protocol);
    }

    private class VideoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is hidden leave the list untouched.
            if(!isHidden()){
				VideoResultProtocol protocol = (VideoResultProtocol) intent
						.getSerializableExtra("videoresult");
				// A reply for a category that is no longer selected is dropped.
				if (protocol != null && protocol.getGenreId() == checkId) {
					// First reply after cached rows were shown: the cached rows are replaced, not
					// merged.
					if (!isboolean) {
						data.clear();
						isboolean = true;
						listView.setInt(1);
					}
					VideoItemProtocol[] protocols = protocol
							.getVideoItemProtocols();
					// An empty reply only shows the toast; the loop below then adds nothing.
					if (protocols.length == 0) {
						handler.obtainMessage().sendToTarget();
						listView.setInt(1);
					}
					// type is 1 only for a pull-to-refresh request, whose items go to the top of
					// the list.
					boolean flag = false;
					if (type == 1) {
						flag = true;
					}

					// When flag is set, inserting at i keeps reply order ahead of older rows: [A,
					// B] with reply [X, Y] becomes [X, Y, A, B]; otherwise it becomes [A, B, X,
					// Y].
					for (int i = 0; i < protocols.length; i++) {
						VideoItemProtocol video = protocols[i];
						NewsVideoItem item = new NewsVideoItem(
								UrlUtil.checkUrl(video.getDetailedIcon()),
								video.getDetailedName(),
								video.getDetailedContent(),
								video.getVideoPlayNumber(),
								video.getVideoSource(), video.getDetailedId(),
								UrlUtil.checkUrl(video.getVideoUrl()), 4, 2,
								video.getVersion());
						item.setUserIds(video.getCorpUserIds());
						item.setPraise(video.getVideoPraiseNumber());

						if (flag) {
							data.add(i, item);
						} else {
							data.add(item);
						}
					}
					// Reset after each handled reply, so a following load-more reply is appended.
					type = -1;
					listView.setInt(1);
				}
				// Called even when the reply was null or for another category.
				adapter.notifyDataSetChanged();
			}
        }
    }

    private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

    private void registerPlayNumberReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.playnumber.result");
        context.registerReceiver(playNumberReceiver, filter);
    }

    private void releaseRegisterPlayNumberReceiver() {
        context.unregisterReceiver(playNumberReceiver);
    }

    // Updates the count shown for one video when a play-number broadcast succeeds.
    private class PlayNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isHidden()){
				PlayNumberResultProtocol protocol = (PlayNumberResultProtocol) intent
						.getSerializableExtra("playnumberresultprotocol");
				if (protocol != null) {
					int errorId = protocol.getErrorId();
					if (errorId == 0) {
						// This local type shadows the field of the same name, which is left
						// unchanged here; type 1 replies are ignored.
						int type = protocol.getPlayNumberType();
						if (type == 1) {
						} else {
							// 浏览数
							int detailedId = protocol.getPlayNumberId();
							int detailedCount = protocol.getPlayNumberCount();
							// Adds one to the first item whose id matches and stops; no match
							// leaves the list as it is.
							for (int i = 0; data != null && i < data.size(); i++) {
								if (data.get(i).getId() == detailedId) {
									data.get(i).setPutnum(
											data.get(i).getPutnum() + 1);
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
        }
    }
}
