/*
 * Shows a list of videos for one menu, split into genres that appear as a row of buttons built
 * from a classification dictionary kept in the local database. On creation it registers two
 * broadcast receivers and builds the UI. For the first genre it fills the list from the local
 * cache and then sends a request through the shared client. Replies arrive as broadcasts.
 * VideoReceiver merges them into the list that the adapter and MyListView share, and
 * PlayNumberReceiver bumps play counts in the same list. Pull-to-refresh, load-more and genre
 * clicks all go through the same request and receive path, coordinated by the fields checkGenreId,
 * type, isboolean and pagenumber.
 */
package cn.com.midelia.dangyuan;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyVideoAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 视频
 * 
 */
public class YJVideoActivity extends BaseActivity {
	private Activity context;
	/**
	 * Genre whose videos are listed; VideoReceiver drops any reply whose genre id differs, so a
	 * late reply for a previously selected genre cannot leak into the list.
	 */
	private int checkGenreId;
	/**
	 * The same list instance is handed to the adapter and to MyListView, so every change to it
	 * must be followed by notifyDataSetChanged.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();  //视频集合
	private MyVideoAdapter adapter;
	private MyListView listView;
	private TextView messageTextView;
	private int menuId = -1;

	/**
	 * Set to false after the list is filled from the local cache; the next matching server reply
	 * then clears the list before adding its items and sets this back to true, so cached rows are
	 * replaced rather than duplicated.
	 */
	private boolean isboolean = true;
	private boolean showSearch = false;
	private String title = "";
	/**
	 * Page counter for load-more; LoadVideo resets it to 1 and loadMoreDate increments it before
	 * each request, so the first load-more asks for page 2.
	 */
	private int pagenumber = 0;
	private Handler listviewHandler;
	private Button[] buttons;
	/**
	 * Attached only when there are more than three genres, i.e. when the button strip can scroll;
	 * returning false leaves the scroll view's own touch handling intact.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_UP:
				if (v != null) {
					horizontalHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			}
			return false;
		}
	};
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Message 1 scrolls the genre strip horizontally by the pixel amount carried as a string in
	 * msg.obj, which scroll and getButton post with a 300 ms delay.
	 */
	private Handler horizontalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Rect rect = new Rect();
				horizontalScrollView.getLocalVisibleRect(rect);
				break;
			case 1:
				horizontalScrollView.smoothScrollBy(
						Integer.parseInt(msg.obj.toString()), 0);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private VideoReceiver videoReceiver = new VideoReceiver();
	/**
	 * Set to 1 by pull-to-refresh so that the next matching reply is prepended; VideoReceiver
	 * resets it to -1, so every other reply is appended.
	 */
	private int type = -1;
	private int pageIndex = 0;
	/**
	 * Row count for the local cache query, passed as the limit part of "0,20".
	 */
	private int pageNumber = 20;
	/**
	 * Posted to by VideoReceiver when a matching reply carries no items, to show a "no more data"
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ToastUtils.showShortToast(YJVideoActivity.this, "暂无更多数据");
		}
	};
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VersionTools.getIdByName(this, "yjvideo", "layout"));
		context = this;
		if (getIntent() != null) {
			// Without the extras, menuId stays -1, search stays off and title may be null, which
			// the isNotBlank check in initUI tolerates.
			menuId = getIntent().getIntExtra("menuid", -1);
			showSearch = getIntent().getBooleanExtra("showsearch", false);
			title = getIntent().getStringExtra("menuname");

		}

		// Listening before initUI sends the first request, so its reply is not missed.
		registerVideoReceiver();
		registerPlayNumberReceiver();
		initUI();

		// Both the radio button and the second view share one listener, and each is wired only if
		// the layout contains it.
		BackMainListener backMainListener = new BackMainListener(context);
		RadioButton backMain = (RadioButton) findViewById(R.id.message);
		if (backMain != null) {
			backMain.setOnClickListener(backMainListener);
		}
		View backMain2 = findViewById(R.id.message_radioButton);
		if (backMain2 != null) {
			backMain2.setOnClickListener(backMainListener);
		}

	}

	private void initUI() {

		View titleView = findViewById(ResourceUtils.getId(context,
				"include_title"));
		View vediosView = findViewById(ResourceUtils.getId(context,
				"yjvideo_title"));
		// With search enabled, the plain title bar is hidden; otherwise, including when titleView
		// is missing, the video title bar with the search button is hidden.
		if (showSearch && titleView != null) {
			titleView.setVisibility(View.GONE);
		} else if (vediosView != null) {
			vediosView.setVisibility(View.GONE);
		}
		TextView tv = (TextView) findViewById(ResourceUtils.getId(context,
				"title_text"));
		if (tv != null) {
			if (StringUtils.isNotBlank(title)) {
				tv.setText(title);
			}
		}
		Button searchView = (Button) findViewById(ResourceUtils.getId(context,
				"search_button"));
		if (searchView != null) {
			searchView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, KeywordsActivity.class);
					// Opens the keyword search screen with type 2 and a fixed heading.
					intent.putExtra("type", 2);
					intent.putExtra("menuname", "视频搜索");
					YJVideoActivity.this.startActivity(intent);
				}
			});
		}
		OnCheckedChange onCheckedChangeListener = new OnCheckedChange(context);
		RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
		rg.setOnCheckedChangeListener(onCheckedChangeListener);
		messageTextView = (TextView) findViewById(R.id.message_number);
		// The badge shows the count held statically by MainActivity and is hidden when that count
		// is zero.
		messageTextView.setText(MainActivity.count + "");
		messageTextView.setBackgroundResource(R.drawable.message_number);
		if (MainActivity.count == 0) {
			messageTextView.setVisibility(View.GONE);
		}
		listviewHandler = new Handler();

		adapter = new MyVideoAdapter(this, data);
		listView = (MyListView) findViewById(R.id.listview_video);
		listView.setAdapterVideo(adapter, listviewHandler, data);
		listView.setonRefreshListener(new MyOnRefreshListener());
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.scrollTo(0, 0);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.yjvideo_linearlayout);
		// The genre list comes from the local database for the current data source and menu; when
		// it is null, getButton returns at once and no buttons or requests are made.
		ClassificationDataDictionaryResultProtocol resultProtocol = DB
				.getInstance().getMenuSification(
						ManageConfig.getInstance().dataSourceId, menuId);
		getButton(linearLayout, resultProtocol);
	}

	/**
	 * Computes how far to scroll the strip so the tapped button moves toward the screen centre. If
	 * the button is clipped on its left (rect.left > 0), the value is negative. For example, with
	 * a 1080 px screen, a 200 px button and rect.left 50, the value is -(440 + 50) = -490. If the
	 * button's left edge is visible, the value is the button's centre minus the screen centre. For
	 * example, at x = 900 it is 900 + 100 - 540 = 460. Any other case yields 0.
	 */
	private void scroll(View v) {

		Rect rect = new Rect();
		v.getLocalVisibleRect(rect);
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		int tempScreenW = getResources().getDisplayMetrics().widthPixels;
		int width = v.getWidth();
		int latInitScrollValue = 0;
		if (rect.left > 0 && rect.right == width) {
			latInitScrollValue = -((tempScreenW - width) / 2 + rect.left);
		} else if (rect.left == 0 && rect.right == width
				|| rect.left == 0 && rect.right < width) {
			latInitScrollValue = location[0] + width / 2 - tempScreenW / 2;
		}
		Message localMessage = new Message();
		localMessage.what = 1;
		localMessage.obj = String.valueOf(latInitScrollValue);
		horizontalHandler.sendMessageDelayed(localMessage, 300);
		horizontalHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Button width depends on the genre count. On a 1080 px screen, one or three genres get 360 px
	 * each and two get 540 px. Four or more use a fixed dimension and make the strip scrollable.
	 */
	private void getButton(LinearLayout linearLayout,
			ClassificationDataDictionaryResultProtocol classificationDataDictionaryResultProtocol) {
		if (classificationDataDictionaryResultProtocol == null) {

			return;
		}
		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocols = classificationDataDictionaryResultProtocol
				.getClassificationDataDictionary();
		int mScreenW = 0;
		int selectPosition = 0;
		int lnitScrollValue = 0;
		mScreenW = getResources().getDisplayMetrics().widthPixels;
		int buttonWidth = 0;
		switch (classificationDataDictionaryProtocols.length) {
		case 1:
			buttonWidth = mScreenW / 3;
			break;
		case 2:
			buttonWidth = mScreenW >> 1;
			break;
		case 3:
			buttonWidth = mScreenW / 3;
			break;
		default:
			buttonWidth = (int) getResources().getDimension(
					R.dimen.button_width);
			horizontalScrollView.setOnTouchListener(onTouchListener);
			break;
		}

		int count = classificationDataDictionaryProtocols.length;
		buttons = new Button[count];
		// Selects the first genre and shows its cached videos immediately, before the server
		// request made by LoadVideo(1) below.
		if (count > 0) {
			pageIndex=1;
			checkGenreId = classificationDataDictionaryProtocols[0].getId();
			if(data!=null){
				data.clear();
			}
			ArrayList<VideoItemProtocol> videoItemProtocols = DB.getInstance()
					.getVideoList(ManageConfig.getInstance().cityId, menuId,
							checkGenreId, "0,"+pageNumber);
			if (videoItemProtocols.size() > 0) {
				int videoid = videoItemProtocols.get(
						videoItemProtocols.size() - 1).getDetailedId();
				// After reading, the id of the last cached row is passed to deleteVideo for this
				// city and genre.
				DB.getInstance().deleteVideo(
						ManageConfig.getInstance().cityId, checkGenreId, videoid);
				for (int i = 0; i < videoItemProtocols.size(); i++) {
					VideoItemProtocol protocol = videoItemProtocols.get(i);
					protocol.setDetailedIcon(UrlUtil
							.checkUrl(protocol.getDetailedIcon()));
					protocol.setVideoUrl(UrlUtil.checkUrl(protocol.getVideoUrl()));
					NewsVideoItem newsVideoItem = new NewsVideoItem(
							protocol.getDetailedIcon(),
							protocol.getDetailedName(),
							protocol.getDetailedContent(),
							protocol.getVideoPlayNumber(),
							protocol.getVideoSource(), protocol.getDetailedId(),
							protocol.getVideoUrl(),
							4,
							2,
							protocol.getVersion());
					newsVideoItem.setUserIds(protocol.getCorpUserIds());
					// The list was just cleared, so inserting at index i keeps the cache order.
					data.add(i, newsVideoItem);
				}
				listView.setInt(1);
				isboolean = false;
			}
			// The server request is sent whether or not anything was cached.
			LoadVideo(1);
		}
		// One LayoutParams object is shared by every button, so all buttons get the same width,
		// margins and gravity.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(buttonWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < count; i++) {
			Button button = new Button(this);
			// The genre id is stored as the tag and read back as an Integer in the click handler.
			button.setTag(classificationDataDictionaryProtocols[i].getId());
			button.setText(classificationDataDictionaryProtocols[i].getClassification());
			button.setTextColor(Color.parseColor("#666666"));
			button.setBackgroundColor(Color.parseColor("#00000000"));
			button.setPadding(5, 5, 5, 5);
			buttons[i] = button;
			// The first button starts highlighted to match checkGenreId, which was set to the
			// first genre above.
			if (i == 0) {
				buttons[0].setBackgroundResource(R.drawable.sonfontbg1);
				buttons[0].setTextColor(Color.parseColor("#F8F9FA"));
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int dataId = (Integer) v.getTag();
					// Tapping the already selected genre does nothing.
					if (checkGenreId != dataId) {
						pageIndex=1;
						checkGenreId = dataId;
						
						if(data!=null){
							data.clear();
						}
						ArrayList<VideoItemProtocol> videoItemProtocols = DB.getInstance()
								.getVideoList(ManageConfig.getInstance().cityId, menuId,
										checkGenreId, "0,"+pageNumber);
						if (videoItemProtocols.size() > 0) {
							int videoid = videoItemProtocols.get(videoItemProtocols.size() - 1).getDetailedId();
							DB.getInstance().deleteVideo(ManageConfig.getInstance().cityId, checkGenreId, videoid);
							for(int i=0;i<videoItemProtocols.size();i++){
								VideoItemProtocol videoItemProtocol = videoItemProtocols.get(i);
								NewsVideoItem newsVideoItem = new NewsVideoItem(
										UrlUtil.checkUrl(videoItemProtocol.getDetailedIcon()),
										videoItemProtocol.getDetailedName(),
										videoItemProtocol.getDetailedContent(),
										videoItemProtocol.getVideoPlayNumber(),
										videoItemProtocol.getVideoSource(),
										videoItemProtocol.getDetailedId(),
										UrlUtil.checkUrl(videoItemProtocol.getVideoUrl()),
										4,
										2,
										videoItemProtocol.getVersion());
								data.add(i,newsVideoItem);
							}
							
						}
						// Notifying here shows the cleared or cached list straight away, before
						// the server reply arrives.
						adapter.notifyDataSetChanged();
						listView.setInt(1);
						isboolean = false;
						LoadVideo(1);

						// All buttons are reset to the plain style, and then only the tapped one
						// is highlighted.
						for (int j = 0; j < buttons.length; j++) {
							buttons[j].setBackgroundResource(0);
							buttons[j].setTextColor(Color.parseColor("#666666"));
						}
						((Button) v).setBackgroundResource(R.drawable.sonfontbg1);
						((Button) v).setTextColor(Color.parseColor("#F8F9FA"));
						// Scrolling is needed only when the strip can scroll, which is when there
						// are more than three genres.
						if (count > 3) {
							scroll(v);
						}
					}
				}
			});
			linearLayoutParams.setMargins(5, 0, 5, 0);
			linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			linearLayout.addView(button, linearLayoutParams);

		}
		linearLayout.invalidate();
		// selectPosition is never changed from 0, so with a 200 px button on a 1080 px screen the
		// value is 0.5 × 200 - 540 = -440.
		if (count > 3) {
			// centre the selected button on screen
			lnitScrollValue = (int) ((selectPosition + 0.5) * buttonWidth)
					- mScreenW / 2;
			Message localMessage = new Message();
			localMessage.what = 1;
			localMessage.obj = String.valueOf(lnitScrollValue);
			horizontalHandler.sendMessageDelayed(localMessage, 300);
		}
	}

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
		}
		// Requests the first page (page 1, 20 items, detail id -1, detailed type 1) for the
		// current genre and resets pagenumber to 1. The reply comes back as a broadcast handled by
		// VideoReceiver.
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedId(-1);
		menuDetailedProtocol.setDetailedType(1);
		menuDetailedProtocol.setGenreId(checkGenreId);
		menuDetailedProtocol.setPageIndex(1);
		pagenumber = 1;
		menuDetailedProtocol.setPageNumber(20);
		ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are ignored, and a garbage collection is requested either
		// way.
		try {
			releaseRegisterVideoReceiver();
			releaseRegisterPlayNumberReceiver();
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private void registerVideoReceiver() {
		IntentFilter filter = new IntentFilter();
		// Replies from the client arrive under this action, with the result under the
		// "videoresult" extra.
		filter.addAction("cn.com.midelia.dangyuan.video.result");
		registerReceiver(videoReceiver, filter);
	}

	private void releaseRegisterVideoReceiver() {
		unregisterReceiver(videoReceiver);
	}

	/**
	 * Callbacks from MyListView for pull-to-refresh and load-more. Both only send a request; the
	 * new items are added later by VideoReceiver when the reply broadcast arrives.
	 */
	private class MyOnRefreshListener implements MyListView.OnUpdateListListener {

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The list and type are shared with the result receiver, so they are read and
					// set on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// type 1 makes the reply be prepended. The request carries the id of
							// the newest item, or -1 when the list is empty.
							type = 1;
							pageIndex = 0;
							MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
							menuDetailedProtocol
									.setCityId(ManageConfig.getInstance().dataSourceId);
							menuDetailedProtocol.setMenuId(menuId);
							menuDetailedProtocol.setGenreId(checkGenreId);
							if (data != null && data.size() > 0) {
								menuDetailedProtocol.setDetailedId(data.get(0).getId());
							} else {
								menuDetailedProtocol.setDetailedId(-1);
							}
							menuDetailedProtocol.setDetailedType(1); // 下拉
							menuDetailedProtocol.setPageIndex(1);
							menuDetailedProtocol.setPageNumber(20);
							ManageConfig.getInstance().client
									.getVideos(menuDetailedProtocol);
						}
					});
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
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// loadMoreDate runs on the main thread because it reads the shared
							// list.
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

	private class VideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			VideoResultProtocol videoResultProtocol = (VideoResultProtocol) intent
					.getSerializableExtra("videoresult");

			if (videoResultProtocol != null) {
				// If the cached rows have not yet been replaced, they are cleared first, so the
				// first server reply after a genre change or start-up replaces the cache.
				if (checkGenreId == videoResultProtocol.getGenreId()) {
					if (!isboolean) {
						data.clear();
						isboolean = true;
						listView.setInt(1);
					}
					VideoItemProtocol[] videoItemProtocols = videoResultProtocol
							.getVideoItemProtocols();
					// An empty reply still clears the cache if isboolean was false, and it
					// triggers the "no more data" toast.
					if (videoItemProtocols.length == 0) {
						handler.obtainMessage().sendToTarget();
						listView.setInt(1);
					}

					boolean isdown = true;
					if (type == 1) {
						isdown = true;
					} else {
						isdown = false;
					}
					for (int i = 0; i < videoItemProtocols.length; i++) {
						VideoItemProtocol videoItemProtocol = videoItemProtocols[i];
						NewsVideoItem newsVideoItem = new NewsVideoItem(
								UrlUtil.checkUrl(videoItemProtocol.getDetailedIcon()),
								videoItemProtocol.getDetailedName(),
								videoItemProtocol.getDetailedContent(),
								videoItemProtocol.getVideoPlayNumber(),
								videoItemProtocol.getVideoSource(),
								videoItemProtocol.getDetailedId(),
								UrlUtil.checkUrl(videoItemProtocol.getVideoUrl()),   
								4,
								2,
								videoItemProtocol.getVersion());
						newsVideoItem.setUserIds(videoItemProtocol
								.getCorpUserIds());
						newsVideoItem.setPraise(videoItemProtocol
								.getVideoPraiseNumber());

						// Prepending at index i keeps the server order at the top. For example, a
						// reply [A, B] on a list [C, D] gives [A, B, C, D]. Appending is used for
						// load-more and first-page replies.
						if (isdown) {
							data.add(i, newsVideoItem);
						} else {
							data.add(newsVideoItem);
						}
					}
					// Resetting type means only the reply to one refresh is prepended.
					type = -1;
					listView.setInt(1);
				}
			}
			// The adapter is notified even when the reply was dropped.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the next page after the oldest item shown, with detailed type 2 as opposed to 1 for
	 * refresh. type is left as it is, so the reply is appended unless a refresh is pending.
	 */
	public void loadMoreDate() {
		pagenumber++;
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().dataSourceId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setGenreId(checkGenreId);
		if (data != null && data.size() > 0) {
			menuDetailedProtocol
					.setDetailedId(data.get(data.size() - 1).getId());
		} else {
			menuDetailedProtocol.setDetailedId(-1);
		}
		menuDetailedProtocol.setDetailedType(2);
		// pagenumber was already incremented, so calls following LoadVideo send pages 2, 3, and so
		// on.
		menuDetailedProtocol.setPageIndex(pagenumber);
		menuDetailedProtocol.setPageNumber(20);
		ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
	}

	/**
	 * Bumps the play count of a listed video when the server confirms a play. Replies with a
	 * nonzero error id, or with play-number type 1, are ignored.
	 */
	private class PlayNumberReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent
					.getSerializableExtra("playnumberresultprotocol");
			if (playNumberResultProtocol != null) {
				int errorid = playNumberResultProtocol.getErrorId();
				if (errorid != 0
						|| playNumberResultProtocol.getPlayNumberType() == 1) {
					return;
				}
				int id = playNumberResultProtocol.getPlayNumberId();
				int putnum = playNumberResultProtocol.getPlayNumberCount();
				// The flag limits the increment to the first item with a matching id, even if the
				// list holds duplicates. The count is raised by exactly one each time.
				boolean flag = true;
				for (int i = 0; data != null && i < data.size(); i++) {
					if (data.get(i).getId() == id && flag) {
						data.get(i).setPutnum(data.get(i).getPutnum() + 1);
						flag = false;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	

	/**
	 * Play-count replies arrive under this action, with the result under the
	 * "playnumberresultprotocol" extra.
	 */
	private void registerPlayNumberReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerReceiver(playNumberReceiver, filter);
	}

	private void releaseRegisterPlayNumberReceiver() {
		unregisterReceiver(playNumberReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
