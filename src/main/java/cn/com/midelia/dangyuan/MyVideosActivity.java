/*
 * Shows a scrolling list of videos for one menu and genre: requests go out through the shared
 * ManageConfig client, and results come back by broadcast. onCreate reads the intent extras,
 * builds the views, registers two receivers and then calls loadData. VideoReceiver turns each
 * result into NewsVideoItem entries in the data list, which the adapter and MyListView share. The
 * static Hotvideo flag picks between a single recommended-videos request with paging switched off
 * and a paged latest-videos request. PlayNumberReceiver adds one to the play count of a matching
 * item in place, and onDestroy unregisters both receivers.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.MyVideoAdapter;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.RecommendVideoProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述 视频列表
 *
 */
public class MyVideosActivity extends Activity {

	//判断是否是最热视频(相互切换 Hot和最新)
	public static boolean Hotvideo = false;            
	
	private MyListView listView;
	private MyVideoAdapter adapter;
	private VideoResultProtocol videoResultProtocol;
	/**
	 * Created once in the constructor and handed to both the adapter and the list view in
	 * initView, so items are added and cleared in place; assigning a new list here would leave
	 * both still showing the old one.
	 */
	private List<NewsVideoItem> data;
	private int menuId;
	private boolean isExit = false;
	/**
	 * Set by onLoadMore just before a next-page request, then read and reset by VideoReceiver to
	 * decide whether the reply is appended or replaces the list.
	 */
	private boolean isLoadMore = false;

	private int genreId;
	private int cityId;

	private Handler listviewHandler;
	private VideoReceiver videoReceiver = new VideoReceiver();
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	private ImageView iv_image_two;
	public MyVideosActivity() {
		data = new ArrayList<NewsVideoItem>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos_snd);
		Log.i("itssss", "onCreate=======");
		initView();
		Intent intent = getIntent();
		cityId = ManageConfig.getInstance().cityId;
		// The starting intent must carry extras; getInt yields 0 for a missing key, which is then
		// sent as the menu or genre id.
		menuId = intent.getExtras().getInt("menuid");
		genreId = intent.getExtras().getInt("genreid");
		String title = intent.getExtras().getString("genre_title");
		Button back = (Button) findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.titleTextView);
		textView.setText(title);//下面显示的 标题 # 视频
		// Both receivers are registered before loadData sends its request, so the reply broadcast
		// always has a receiver to reach.
		registerVideoReceiver();
		registerPlayNumberReceiver();
		loadData();
	}

	/**
	 * Must run after setContentView, so that findViewById works, and before loadData, which uses
	 * listView.
	 */
	private void initView() {
		listviewHandler = new Handler();
		adapter = new MyVideoAdapter(this, data);
		Log.i("myvideo", "获取到Data"+"的个数" + data.size());
		listView = (MyListView) findViewById(R.id.listview_video);
		iv_image_two = (ImageView) findViewById(R.id.iv_image_two);
		// The list view gets the same data instance as the adapter, so it sees every change
		// VideoReceiver makes.
		listView.setAdapterVideo(adapter, listviewHandler, data);
		listView.setonRefreshListener(new MyOnRefreshListener());
	}

	/**
	 * 注册 视频Receiver后台广播，以获取 视频信息
	 */
	private void registerVideoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(VideoReceiver.VideoResult_Action);
		registerAppReceiver(videoReceiver, filter);
		Log.i("itssss", "VideoReceiver--->registerVideoReceiver 注册  ");
	}

	/**
	 * 注销 视频Receiver后台广播
	 */
	private void releaseRegisterVideoReceiver() {
		unregisterReceiver(videoReceiver);
		Log.i("itssss", "VideoReceiver--->registerVideoReceiver 销毁  ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed, so onDestroy always reaches the GC
		// request and the log line.
		try {
			isExit = true;
			releaseRegisterPlayNumberReceiver();
			releaseRegisterVideoReceiver();
		} catch (Exception e) {
		} finally {
			// 请求进行 GC(即垃圾回收)
			Runtime.getRuntime().gc();
		}
		Log.i("itssss", "VideoReceiver--->onDestroy   ");
	}

	/**
	 * 初始化 数据
	 */
	public void initText() {
		SendReceiver.broadcastVideoResult();
		Log.i("itssss", "initText======>>>>SendReceiver.broadcastVideoResult(videoResultProtocol)");
	}

	private void registerPlayNumberReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayNumberReceiver.PlayNumberResult_Acction);
		registerAppReceiver(playNumberReceiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the flagged overload is used; RECEIVER_NOT_EXPORTED stops broadcasts sent by
		// other apps from reaching these receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void releaseRegisterPlayNumberReceiver() {
		unregisterReceiver(playNumberReceiver);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		
		if(Hotvideo){
			RecommendVideoProtocol recommendVideoProtocol = new RecommendVideoProtocol();
			recommendVideoProtocol.setOrderType(1);
			recommendVideoProtocol.setType(menuId);
			// In hot mode the refresh listener set in initView is replaced, so a pull-to-refresh
			// only closes the header and sends no request, and the load-more footer is hidden.
			ManageConfig.getInstance().client.sendMenuDetailedProtocol(recommendVideoProtocol);
			//最热视频使用不重新获取数据的刷新监听
			listView.setonRefreshListener(new MyNewOnRefreshListener());
			 //设置加载更多为消失状态
			listView.loadMoreView.setVisibility(View.GONE);
		}else{
			//最新视频
			MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
			menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
			menuDetailedProtocol.setMenuId(menuId);
			// -1 is the same value onLoadMore sends when the list is empty, in place of the id of
			// the last item shown; type 1 with page index 1 asks for the first 20 items.
			menuDetailedProtocol.setDetailedId(-1);
			menuDetailedProtocol.setDetailedType(1); // 设置请求数据 的类型  1 为刷新  2为   加载
			menuDetailedProtocol.setGenreId(genreId);
			menuDetailedProtocol.setPageIndex(1);
			menuDetailedProtocol.setPageNumber(20);
			ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
		}
	}

	/**
	 * Both callbacks do nothing in the background; onPostExecute runs on the UI thread and only
	 * closes the refresh or loading indicator.
	 */
	private class MyNewOnRefreshListener implements  MyListView.OnUpdateListListener {
		
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {		
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					listView.onRefreshComplete();
				}
			}.execute();

		}

		@Override
		public void onLoadMore() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {		
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					listView.onRefreshComplete();
				}
			}.execute();
		}

		
	}
	
	/**
	 * Used for latest videos: refresh sends the first-page request again, and load-more asks for
	 * the items after the last one shown.
	 */
	private class MyOnRefreshListener implements MyListView.OnUpdateListListener {

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The one-second pause keeps the refresh header visible before the request
						// goes out.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					loadData();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// This runs before the reply arrives; VideoReceiver calls notifyDataSetChanged
					// again once the new items are in the list.
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();// 刷新完毕回调方法
				}
			}.execute();

		}

		@Override
		public void onLoadMore() {
			// Hot mode has no further pages, so a message is shown and no request is made.
			if(Hotvideo){ //最热视频 直接返回,没有多余数据 加载
				Toast.makeText(MyVideosActivity.this, "没有更多数据了", 2000).show();
				return;
			}
			// Set before the task starts, so the reply to this request is appended instead of
			// replacing the list.
			isLoadMore = true;
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
					menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
					menuDetailedProtocol.setMenuId(menuId);
					menuDetailedProtocol.setGenreId(genreId);
					if (data != null && data.size() > 0){
						// With 20 items shown, the 20th item's id is sent with type 2 to ask for
						// the 20 items that follow it; no page index is set on this path.
						menuDetailedProtocol.setDetailedId(data.get(data.size() - 1).getId());
					}else{
						menuDetailedProtocol.setDetailedId(-1);
					}
					menuDetailedProtocol.setDetailedType(2);
					menuDetailedProtocol.setPageNumber(20);
					ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}

			}.execute();
		}

	}

	private class VideoReceiver extends BroadcastReceiver {

		/**
		 * The action that registerVideoReceiver filters on; the sending side must use the same
		 * string for results to reach this receiver.
		 */
		public final static String VideoResult_Action = "cn.com.midelia.dangyuan.video.result";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("itssss", "VideoReceiver--->onReceive  ");
			// The list is cleared before the null check, so a broadcast without "videoresult"
			// leaves it empty. A first page or a refresh replaces the shown items; a load-more
			// result is appended to them.
			if (!isLoadMore && data != null && data.size() > 0)
				data.clear();
			// Reset at once, so the next broadcast, for example after a refresh, replaces the list
			// again unless another load-more sets the flag.
			isLoadMore = false;

			videoResultProtocol = (VideoResultProtocol) intent.getSerializableExtra("videoresult");
			Log.i("itssss", "videoResultProtocol====>[" + videoResultProtocol + "]");
			if (videoResultProtocol == null) {
				adapter.notifyDataSetChanged();
				return;
			}

			VideoItemProtocol[] videoItemProtocols = videoResultProtocol.getVideoItemProtocols();
			Log.i("itssss", "videoItemProtocols----->[" + videoItemProtocols.length + "]");

			for (int i = 0; i < videoItemProtocols.length; i++) {
				VideoItemProtocol videoItemProtocol = videoItemProtocols[i];
				// Each item's icon and video URLs go through UrlUtil.checkUrl before the item is
				// built; the id given here is what PlayNumberReceiver and onLoadMore later match
				// on.
				NewsVideoItem newsVideoItem = new NewsVideoItem(UrlUtil.checkUrl(videoItemProtocol.getDetailedIcon()),
						videoItemProtocol.getDetailedName(), videoItemProtocol.getDetailedContent(),
						videoItemProtocol.getVideoPlayNumber(), videoItemProtocol.getVideoSource(),
						videoItemProtocol.getDetailedId(), UrlUtil.checkUrl(videoItemProtocol.getVideoUrl()), 4, 2, videoItemProtocol.getVersion());
				newsVideoItem.setPraise(videoItemProtocol.getVideoPraiseNumber());
				newsVideoItem.setUserIds(videoItemProtocol.getCorpUserIds());
				
				Log.i("itssss","videoItem.getUserIds().size()======>"+ newsVideoItem.getUserIds().size());
				data.add(newsVideoItem);
			}
			// The placeholder background is set only when the list is still empty after adding,
			// which covers an empty first page or refresh but not an empty load-more onto existing
			// items.
			if(data.size() <= 0){
				listView.setBackgroundResource(R.drawable.testviewsp);
			} 
			listView.setInt(1);
			adapter.notifyDataSetChanged();
		}
	}

	private class PlayNumberReceiver extends BroadcastReceiver {

		public final static String PlayNumberResult_Acction = "cn.com.midelia.playnumber.result";

		@Override
		public void onReceive(Context context, Intent intent) {
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent.getSerializableExtra("playnumberresultprotocol");
			if (playNumberResultProtocol == null)
				return;

			int errorId = playNumberResultProtocol.getErrorId();

			// Only results with errorId 0 and a play-number type other than 1 change a count.
			if (errorId == 0 && playNumberResultProtocol.getPlayNumberType() != 1) {
				int playNumberId = playNumberResultProtocol.getPlayNumberId();
				playNumberResultProtocol.getPlayNumberCount();
				// The first item whose id matches has its local count raised by one; for example,
				// an item with id 57 and putnum 10 shows 11. If no item matches, nothing changes
				// except a redraw.
				for (int i = 0; data != null && i < data.size(); i++) {
					if (data.get(i).getId() == playNumberId) {
						data.get(i).setPutnum(data.get(i).getPutnum() + 1);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
