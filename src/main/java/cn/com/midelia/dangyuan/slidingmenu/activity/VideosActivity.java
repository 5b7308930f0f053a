/*
 * Shows the videos of one menu, split into categories that appear as a row of tabs built from the
 * local database. Choosing a tab resets paging, fills the list with rows cached for that category,
 * and asks the server client for the category's first page of 20. Replies arrive as a video result
 * broadcast, which VideoReceiver turns into list rows. The list, the selected category id, the
 * cache flag, the request type and the page counter are shared by the tab handlers, the refresh
 * listener and both receivers, and they change them only on the main thread. Both receivers are
 * registered in onCreate before the first request and unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

import org.apache.commons.lang.StringUtils;

public class VideosActivity extends Activity {
	/**
	 * The same list object is handed to the adapter and the list view, so rows are changed in
	 * place and shown with notifyDataSetChanged.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	private MyListView listView;
	/**
	 * Menu whose categories and videos are loaded; it stays -1 when the starting intent carries no
	 * "menuid".
	 */
	private int menuId = -1;
	/**
	 * Starts true; getButton and the tab handler set it false only when they added cached rows.
	 */
	private boolean isboolean = true;
	private MyVideoAdapter adapter;
	private Handler listviewHandler;
	private boolean showSearch = false;
	private String title = "";
	private Activity context;
	private HorizontalScrollView horizontalScrollView;
	private TextView[] textViews;
	/**
	 * Id of the selected category; requests carry it as the genre id, and VideoReceiver drops
	 * replies whose genre id differs.
	 */
	private int checkId;
	private VideoReceiver videoReceiver = new VideoReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.fragment_videos);

		if (getIntent() != null) {
			this.menuId = getIntent().getIntExtra("menuid", -1);
			this.showSearch = getIntent().getBooleanExtra("showsearch", false);
			this.title = getIntent().getStringExtra("menuname");
		}
		// Listening before initUI sends the first request, so its reply is not missed.
		this.registerVideoReceiver();
		this.registerPlayNumberReceiver();
		this.initUI();
	}

	/**
	 * UI初始化
	 */
	private void initUI() {
		// The back button and title view are null-checked, unlike the list and tab views below.
		View backView = findViewById(R.id.backButton);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideosActivity.this.finish();
				}
			});
		}
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		if (titleTextView != null && StringUtils.isNotBlank(this.title))
			titleTextView.setText(this.title);
		this.listviewHandler = new Handler();
		this.adapter = new MyVideoAdapter(this.context, this.data);

		this.listView = (MyListView) findViewById(R.id.listview_video);
		this.listView.setAdapterVideo(this.adapter, listviewHandler, this.data);
		this.listView.setonRefreshListener(new MyOnRefreshListener());
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.scrollTo(0, 0);
		// Categories for the current data source and menu come from the local DB; when none are
		// stored (null), getButton returns at once, leaving the tabs and list empty.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.yjvideo_linearlayout);
		ClassificationDataDictionaryResultProtocol categories = DB
				.getInstance().getMenuSification(
						ManageConfig.getInstance().dataSourceId, menuId);
		getButton(linearLayout, categories);
	}

	/**
	 * Computes a horizontal offset for a tapped tab and posts it to horizontalHandler, which
	 * smooth-scrolls the tab row by it after 300 ms; a tab whose visible rectangle fits neither
	 * case gets an offset of 0.
	 */
	private void scroll(View v) {
		Rect localRect = new Rect();
		v.getLocalVisibleRect(localRect);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int mScreenW = this.getResources().getDisplayMetrics().widthPixels;
		int width = v.getWidth();
		int x = 0;
		// 满足此条件证明该按钮显示了一部分，单击之后使其居中显示
		if (localRect.left > 0 && localRect.right == width) {
			// Example: screen 1080, tab 200 wide, visible rectangle left 50: x = -((1080 - 200) /
			// 2 + 50) = -490, a scroll to the left.
			x = -((mScreenW - width) / 2 + localRect.left);
		}
		// 满足此条件证明该按钮显示全了，单击之后使其居中显示
		else if (localRect.left == 0 && localRect.right == width
				|| localRect.left == 0 && localRect.right < width) {
			// Example: screen 1080, tab 200 wide at screen x 800: x = 800 + 100 - 540 = 360, which
			// brings the tab's centre to the screen's centre when the row starts at screen x 0.
			x = location[0] + width / 2 - mScreenW / 2;
		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = String.valueOf(x);
		horizontalHandler.sendMessageDelayed(msg, 300);
		horizontalHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Message 1 carries a pixel offset as a string in obj and scrolls the tab row by it; message 0
	 * is posted by scroll and by the touch listener.
	 */
	private Handler horizontalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Rect localRect = new Rect();
				horizontalScrollView.getLocalVisibleRect(localRect);
				break;
			case 1:
				horizontalScrollView.smoothScrollBy(
						Integer.parseInt(msg.obj.toString()), 0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds one tab per category, selects the first one and loads its cached and server videos.
	 * Tab widths are chosen so that up to three tabs fill the screen width.
	 */
	private void getButton(LinearLayout parent,
			ClassificationDataDictionaryResultProtocol data) {
		if (data == null)
			return;
		ClassificationDataDictionaryProtocol[] models = data
				.getClassificationDataDictionary();
		int buttonWidth = 0;
		int selectPosition = 0;
		int mScreenW = this.getResources().getDisplayMetrics().widthPixels;
		// Example on a 1080-pixel screen: 3 categories give 360-pixel tabs, 2 give 540 and 1 gives
		// 360. Zero or four and more use the fixed button_width dimension and attach the touch
		// listener.
		switch (models.length) {
		case 1:
		case 3:
			buttonWidth = mScreenW / 3;
			break;
		case 2:
			buttonWidth = mScreenW >> 1;
			break;
		default:
			buttonWidth = (int) this.getResources().getDimension(
					R.dimen.button_width);
			horizontalScrollView.setOnTouchListener(onTouchListener);
			break;
		}
		int count = models.length;
		this.textViews = new TextView[count];
		if (count > 0) {
			// The first category starts selected, so its cache and first server page are loaded
			// here without a click.
			this.pageIndex = 1;
			checkId = models[0].getId();
			if (this.data != null) {
				this.data.clear();
			}
			ArrayList<VideoItemProtocol> videoItemProtocols = DB
					.getInstance().getVideoList(
							ManageConfig.getInstance().cityId, this.menuId,
							checkId, "0,20");
			// Cached rows for the city, menu and category are read with the range "0,20";
			// deleteVideo is then called with the detailed id of the last of them.
			if (videoItemProtocols.size() > 0) {
				int videoid = videoItemProtocols.get(
						videoItemProtocols.size() - 1).getDetailedId();
				DB.getInstance().deleteVideo(
						ManageConfig.getInstance().cityId, this.checkId,
						videoid);
				// Adding at increasing index i keeps the DB order; icon and video URLs go through
				// UrlUtil.checkUrl before the row is built.
				for (int i = 0; i < videoItemProtocols.size(); i++) {
					VideoItemProtocol videoItemProtocol = videoItemProtocols
							.get(i);
					videoItemProtocol.setDetailedIcon(UrlUtil
							.checkUrl(videoItemProtocol.getDetailedIcon()));
					videoItemProtocol.setVideoUrl(UrlUtil
							.checkUrl(videoItemProtocol.getVideoUrl()));
					NewsVideoItem videoItem = new NewsVideoItem(
							videoItemProtocol.getDetailedIcon(),
							videoItemProtocol.getDetailedName(),
							videoItemProtocol.getDetailedContent(),
							videoItemProtocol.getVideoPlayNumber(),
							videoItemProtocol.getVideoSource(),
							videoItemProtocol.getDetailedId(),
							videoItemProtocol.getVideoUrl(),
							4, 2,
							videoItemProtocol.getVersion());
					videoItem.setUserIds(videoItemProtocol.getCorpUserIds());
					this.data.add(i, videoItem);
				}
				// Marking the list as cache-only makes VideoReceiver clear it on the first
				// matching server reply.
				this.listView.setInt(1);
				this.isboolean = false;
			}
			// LoadVideo runs even with an empty cache, so the server is asked for the category
			// either way.
			LoadVideo(1);
		}
		// One LayoutParams object is shared by every tab, so all tabs get the same width, margins
		// and gravity.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) this.context.getLayoutInflater()
					.inflate(R.layout.fragment_textview, null);
			textView.setTag(models[i]);
			textView.setText(models[i].getClassification());
			textView.setPadding(5, 5, 5, 5);
			this.textViews[i] = textView;
			// Only the first tab starts with the selected background and light text, matching the
			// checkId set above.
			if (i == 0) {
				this.textViews[0].setBackgroundResource(R.drawable.sonfontbg1);
				this.textViews[0].setTextColor(Color.parseColor("#F8F9FA"));
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 选中后改变背景
					ClassificationDataDictionaryProtocol dataDictionaryProtocol = (ClassificationDataDictionaryProtocol) v
							.getTag();
					int newId = dataDictionaryProtocol.getId();
					// Tapping the selected tab does nothing. Another tab repeats the
					// first-category load for its id: reset paging, clear the list, show cached
					// rows, then request the server page.
					if (checkId != newId) {
						pageIndex = 1;
						checkId = newId;
						if (VideosActivity.this.data != null) {
							VideosActivity.this.data.clear();
							// Notifying right after the clear empties the screen before the cache
							// is read, so rows of the old category are not left showing.
							adapter.notifyDataSetChanged();
						}
						ArrayList<VideoItemProtocol> videoItemProtocols = DB
								.getInstance().getVideoList(
										ManageConfig.getInstance().cityId,
										menuId, checkId, "0,20");
						if (videoItemProtocols.size() > 0) {
							int videoid = videoItemProtocols.get(
									videoItemProtocols.size() - 1)
									.getDetailedId();
							DB.getInstance().deleteVideo(
									ManageConfig.getInstance().cityId,
									checkId, videoid);
							for (int i = 0; i < videoItemProtocols.size(); i++) {
								VideoItemProtocol videoItemProtocol = videoItemProtocols
										.get(i);
								NewsVideoItem videoItem = new NewsVideoItem(
										UrlUtil.checkUrl(videoItemProtocol
												.getDetailedIcon()),
										videoItemProtocol.getDetailedName(),
										videoItemProtocol.getDetailedContent(),
										videoItemProtocol
												.getVideoPlayNumber(),
										videoItemProtocol.getVideoSource(),
										videoItemProtocol.getDetailedId(),
										UrlUtil.checkUrl(videoItemProtocol
												.getVideoUrl()),
										4,
										2,
										videoItemProtocol.getVersion());
								VideosActivity.this.data.add(i, videoItem);
							}
							adapter.notifyDataSetChanged();
							listView.setInt(1);
							isboolean = false;
						}
						LoadVideo(1);
						// Every tab is reset to no background and gray text, then only the tapped
						// one is highlighted.
						for (int j = 0; j < textViews.length; j++) {
							textViews[j].setBackgroundResource(0);
							textViews[j].setTextColor(Color
									.parseColor("#666666"));
						}
						((TextView) v)
								.setBackgroundResource(R.drawable.sonfontbg1);
						((TextView) v).setTextColor(Color
								.parseColor("#F8F9FA"));
						// Tabs are centred only when there are more than three, the case where
						// they use the fixed width.
						if (count > 3) {
							scroll(v);
						}
					}
				}
			});
			layoutParams.setMargins(5, 0, 5, 0);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			parent.addView(textView, layoutParams);
		}
		parent.invalidate();
		// Example: selectPosition is 0, so with 200-pixel tabs on a 1080-pixel screen x = 0.5 *
		// 200 - 540 = -440, a scroll toward the start of the row.
		if (count > 3) {
			int x = (int) ((selectPosition + 0.5) * buttonWidth) - mScreenW / 2;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = String.valueOf(x);
			horizontalHandler.sendMessageDelayed(msg, 300);
		}
	}

	/**
	 * When the finger lifts, a measuring message is posted after 500 ms. Returning false leaves
	 * the touch to the scroll view, so dragging still works.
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

	/**
	 * Requests the first page of 20 videos of the selected category with detailed id -1 and
	 * detailed type 1; the reply comes back through the video result broadcast.
	 */
	private void LoadVideo(int type) {
		int id = -1;
		switch (type) {
		case 1:
			if (data != null && data.size() > 0) {
				id = data.get(0).getId();
			}
			break;
		case 2:
			if (data != null && data.size() > 0) {
				id = data.get(data.size() - 1).getId();
			}
			break;
		default:
			break;
		}
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
		menuDetailedProtocol.setMenuId(this.menuId);
		menuDetailedProtocol.setDetailedId(-1);
		menuDetailedProtocol.setDetailedType(1);
		menuDetailedProtocol.setGenreId(checkId);
		menuDetailedProtocol.setPageIndex(1);
		// Resetting the load-more counter here makes the next loadMoreDate ask for page 2.
		pagenumber = 1;
		menuDetailedProtocol.setPageNumber(20);
		ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations made in onCreate; exceptions from unregistering are caught
		// and ignored.
		try {
			this.releaseRegisterVideoReceiver();
			this.releaseRegisterPlayNumberReceiver();
		} catch (Exception ex) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private void registerVideoReceiver() {
		IntentFilter videoResultFilter = new IntentFilter();
		videoResultFilter.addAction("cn.com.midelia.dangyuan.video.result");
		this.registerAppReceiver(this.videoReceiver, videoResultFilter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// On Android 13 (TIRAMISU) and later the receiver is registered as not exported, so
		// broadcasts from other apps are not delivered; older versions have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(receiver, filter);
		}
	}

	private void releaseRegisterVideoReceiver() {
		this.context.unregisterReceiver(this.videoReceiver);
	}

	/**
	 * Turns a video result for the selected category into list rows. The adapter is notified for
	 * every broadcast, whether it matches or not.
	 */
	private class VideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			VideoResultProtocol result = (VideoResultProtocol) intent
					.getSerializableExtra("videoresult");
			// A reply for a category that is no longer selected is dropped.
			if (result != null && result.getGenreId() == checkId) {
				// isboolean is false while the list holds rows read from the local DB. The first
				// server result of the selected category clears them, so server rows replace the
				// cache instead of following it.
				if (!isboolean) {
					data.clear();
					isboolean = true;
					listView.setInt(1);
				}
				VideoItemProtocol[] models = result.getVideoItemProtocols();
				// An empty reply shows the "no more data" toast through handler; the loop below
				// then adds nothing.
				if (models.length == 0) {
					handler.obtainMessage().sendToTarget();
					listView.setInt(1);
				}
				boolean flag = false;
				// type 1 is set only by pull-to-refresh; its rows are inserted at the top, while
				// all other rows are appended.
				if (type == 1) {
					flag = true;
				}
				for (int i = 0; i < models.length; i++) {
					VideoItemProtocol model = models[i];
					NewsVideoItem item = new NewsVideoItem(
							UrlUtil.checkUrl(model.getDetailedIcon()), model.getDetailedName(),
							model.getDetailedContent(),
							model.getVideoPlayNumber(),
							model.getVideoSource(), model.getDetailedId(),
							UrlUtil.checkUrl(model.getVideoUrl()),
							4, 2,
							model.getVersion());
					item.setUserIds(model.getCorpUserIds());
					item.setPraise(model.getVideoPraiseNumber());
					if (flag) {
						// Inserting at i keeps the reply's order above the existing rows: list [A,
						// B] and reply [X, Y] give [X, Y, A, B].
						data.add(i, item);
					} else {
						data.add(item);
					}
				}
				// The refresh mode lasts for one matching reply; later replies are appended again.
				type = -1;
				listView.setInt(1);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Request mode for the next matching reply: 1 after pull-to-refresh, -1 otherwise.
	 */
	private int type = -1;

	/**
	 * Pull-to-refresh and load-more callbacks of MyListView; each sends one server request on the
	 * main thread.
	 */
	private class MyOnRefreshListener implements MyListView.OnUpdateListListener {
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// After a one-second pause, a request for rows newer than the first one is
						// sent, keyed on that row's id with detailed type 1 and page 1.
						Thread.sleep(1000);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The list and type are shared with the result receiver, so they are read and
					// set on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							type = 1;
							pageIndex = 0;
							MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
							menuDetailedProtocol
									.setCityId(ManageConfig.getInstance().dataSourceId);
							menuDetailedProtocol.setMenuId(menuId);
							menuDetailedProtocol.setGenreId(checkId);
							if (data != null && data.size() > 0) {
								menuDetailedProtocol
										.setDetailedId(data.get(0).getId());
							} else {
								menuDetailedProtocol.setDetailedId(-1);
							}
							menuDetailedProtocol.setDetailedType(1);
							menuDetailedProtocol.setPageIndex(1);
							menuDetailedProtocol.setPageNumber(20);
							ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
						}
					});
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The refresh indicator closes once the request has been sent, without waiting
					// for the reply, which VideoReceiver handles later.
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
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The page number actually sent comes from pagenumber inside
							// loadMoreDate; pageIndex is advanced separately.
							loadMoreDate();
							pageIndex = pageIndex + 1;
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

	private int pageIndex = 0;
	private int pageNumber = 20;
	/**
	 * Page number sent by loadMoreDate; LoadVideo sets it to 1, and pull-to-refresh leaves it
	 * unchanged.
	 */
	private int pagenumber = 0;

	/**
	 * Asks for the rows after the last one shown, using detailed type 2 keyed on the last row's
	 * id, or -1 on an empty list. Example: after LoadVideo sets pagenumber to 1, successive calls
	 * send pages 2, 3 and 4. Their replies keep type -1 and are appended.
	 */
	public void loadMoreDate() {
		pagenumber = pagenumber + 1;
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setGenreId(checkId);
		if (data != null && data.size() > 0) {
			int id = data.get(data.size() - 1).getId();
			menuDetailedProtocol.setDetailedId(id);
		} else {
			menuDetailedProtocol.setDetailedId(-1);
		}
		menuDetailedProtocol.setDetailedType(2);
		menuDetailedProtocol.setPageIndex(pagenumber);
		menuDetailedProtocol.setPageNumber(20);
		ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
	}

	/**
	 * Shows the toast 暂无更多数据 ("no more data for now") when VideoReceiver gets an empty reply.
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

	private void registerPlayNumberReceiver() {
		IntentFilter playNumberResultFilter = new IntentFilter();
		playNumberResultFilter
				.addAction("cn.com.midelia.playnumber.result");
		registerAppReceiver(playNumberReceiver, playNumberResultFilter);
	}

	private void releaseRegisterPlayNumberReceiver() {
		context.unregisterReceiver(playNumberReceiver);
	}

	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

	/**
	 * Adds one to the play count of the list row whose id matches a successful play-number reply.
	 * Replies with a nonzero error id or with play number type 1 change nothing.
	 */
	private class PlayNumberReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent
					.getSerializableExtra("playnumberresultprotocol");
			if (playNumberResultProtocol != null) {
				int errorid = playNumberResultProtocol.getErrorId();
				if (errorid == 0) {
					if (playNumberResultProtocol.getPlayNumberType() == 1) {
						return;
					}
					int id = playNumberResultProtocol.getPlayNumberId();
					int count = playNumberResultProtocol.getPlayNumberCount();
					// Only the first row with the matching id is raised, and only by exactly one.
					for (int i = 0; data != null && i < data.size(); i++) {
						if (data.get(i).getId() == id) {
							data.get(i).setPutnum(data.get(i).getPutnum() + 1);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
