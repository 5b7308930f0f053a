/*
 * Shows a video list for one menu, split into genre tabs built from a classification dictionary
 * stored in the local DB. On creation it reads the menu id, search flag and title from the intent,
 * registers two broadcast receivers, and builds the tab row. Selecting a tab fills the list from
 * cached DB rows and then asks the network client for fresh data. Replies arrive as broadcasts:
 * VideoReceiver replaces or extends the shared data list for the selected genre and stops the
 * list's spinners, while PlayNumberReceiver bumps one item's play count. The request methods and
 * the receivers share the fields data, checkGenreId, isboolean, isLoadMore, type and pagenumber.
 */
package cn.com.midelia.dangyuan.sy;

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
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.TimeDateUtil;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.MyListView;
import cn.com.midelia.dangyuan.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as its own XListView listener, so the list's pull gestures call onRefresh and onLoadMore
 * below.
 */
public class SYVideoActivity extends SyBaseActivity implements XListView.IXListViewListener{

	private Activity context;
	private Handler listviewHandler;
	/**
	 * The adapter is built on this same list instance, so every clear or add here followed by
	 * notifyDataSetChanged is what the screen shows.
	 */
	private List<NewsVideoItem> data = new ArrayList<NewsVideoItem>();
	private MyVideoAdapter adapter;
	/**
	 * Stays -1 when the intent has no "menuid" extra; it is also part of the preferences key
	 * "videos"+menuId for the last refresh time.
	 */
	private int menuId = -1;
	/**
	 * Set to false by loadVideo; the next matching reply then clears the list before adding items
	 * and sets it back to true. Later replies, such as those for load-more, append instead.
	 */
	private boolean isboolean=true;
	private boolean showSearch=false;
	private boolean isRefresh=false;//是否刷新
	/**
	 * Set by VideoReceiver to true only when the last reply held exactly pageNumber items;
	 * onLoadMore requests another page only while it is true.
	 */
	private boolean isLoadMore=false;//是否加载更多
	private XListView _DataListView;
	private HorizontalScrollView horizontalScrollView;
	private Button[] buttons;
	/**
	 * Id of the selected tab, sent with every request and compared with each reply's genre id so
	 * that replies for other tabs are ignored.
	 */
	private int checkGenreId;
	private String title = "";
    /**
     * Page number sent by loadMoreDate; loadVideo resets it to 1 and loadMoreDate increments it
     * before sending, so the first load-more asks for page 2.
     */
    private int pagenumber = 0;
    
	/**
	 * Attached only when there are more than three tabs; on finger lift it queues message 0 after
	 * 500 ms and returns false, so the scroll view still handles the touch itself.
	 */
	private View.OnTouchListener onTouchListener =
			new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if(v != null)
							horizontalHandler.sendEmptyMessageDelayed(0, 500);
						return false;
					}
					return false;
				}
			};

	/**
	 * Message 1 scrolls the tab row horizontally by the pixel offset carried in obj; message 0
	 * reads the row's visible rectangle into a local Rect.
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
				// obj must hold a decimal integer string; scroll() and getButton build it with
				// String.valueOf, and negative values scroll left.
				horizontalScrollView.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private VideoReceiver videoReceiver = new VideoReceiver();
	/**
	 * When 1, VideoReceiver inserts reply items at the front instead of appending; it is set back
	 * to -1 after each reply for the selected genre.
	 */
	private int type = -1;
    private int pageIndex = 0;
    /**
     * Page size that a reply's item count is compared against to decide whether more pages may
     * exist.
     */
    private int pageNumber = 20;
    
    /**
     * Any message sent here shows the "no more data" toast; it is used by onLoadMore and by
     * VideoReceiver when a reply has no items.
     */
    private Handler handler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		ToastUtils.showShortToast(SYVideoActivity.this, "暂无更多数据");
		};
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_video);
		context = this;
		if (getIntent() != null) {
			menuId = getIntent().getIntExtra("menuid", -1);
			showSearch = getIntent().getBooleanExtra("showsearch", false);
			// The title may be null; initUI only applies it when it is not blank.
			title = getIntent().getStringExtra("menuname");
		}
		Button btn1 = (Button) findViewById(R.id.backButton);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Listening before initUI sends the first request, so its reply is not missed.
		registerVideoReceiver();
		registerPlayNumberReceiver();
		initUI();
	}
	
	private void initUI() {
		
		// The title view is looked up by resource name, and its layout text is kept when no usable
		// title was passed.
		TextView _TitleTextView = (TextView) findViewById(ResourceUtils.getId(context, "new_main_weather_myhome_city"));
		if(_TitleTextView != null && StringUtils.isNotBlank(title)) {
			_TitleTextView.setText(title);
		}
		
		View _WeatherView = findViewById(R.id.new_main_weather_linearlayout);
		Button _SearchButton = (Button) findViewById(ResourceUtils.getId(context, "search_button"));
		
		// In search mode the weather block is hidden and the search button opens the keyword
		// screen with type 2; otherwise the search button is hidden.
		if(showSearch) {
			
			if(_WeatherView != null) {
				_WeatherView.setVisibility(View.GONE);
			}
			
			if(_SearchButton != null) {
				_SearchButton.setVisibility(View.VISIBLE);
				_SearchButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 搜索
						Intent intent = new Intent(SYVideoActivity.this.context, SYKeywordsActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("menuname", "视频搜索");
						SYVideoActivity.this.startActivity(intent);
					}
				});
			}
			
		} else {
			
			if(_SearchButton != null) {
				
				_SearchButton.setVisibility(View.GONE);
			}
		}
		
		
		listviewHandler = new Handler();
		adapter = new MyVideoAdapter(this, data);		
		_DataListView = (XListView) findViewById(R.id.listview_video);
		_DataListView.setXListViewListener(this);
		// Only pull-to-refresh is enabled here; pull-up loading starts disabled.
		_DataListView.setPullLoadEnable(false);
		_DataListView.setPullRefreshEnable(true);
		// Shows the refresh time that onRefresh stored for this menu.
		_DataListView.setRefreshTime(PreferencesUtils.getString(context, "videos"+menuId));
		_DataListView.setAdapter(adapter);
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.scrollTo(0, 0);
		
		LinearLayout _LinearLayout = (LinearLayout) findViewById(R.id.yjvideo_linearlayout);
		// Reads the genre list for this menu; with exactly one genre the tab row is hidden, though
		// the single tab is still built and selected below.
		ClassificationDataDictionaryResultProtocol result = DB.getInstance().getMenuSification(ManageConfig.getInstance().cityId, menuId);
		if (result != null && result.getClassificationDataDictionary().length == 1) {
			horizontalScrollView.setVisibility(View.GONE);
			_LinearLayout.setVisibility(View.GONE);
		}
		// When result is null getButton does nothing, so no tabs are built and no request is sent.
		getButton(_LinearLayout, result);
	};
	
	@Override
	public void onRefresh() {
		_DataListView.setRefreshTime("刚刚");
		// Stores the refresh time under the same per-menu key that initUI reads back.
		PreferencesUtils.putString(context, "videos"+menuId, TimeDateUtil.getDate());
		isRefresh=true;
		pageIndex=1;
		// The list is emptied before the request; loadVideo also sets isboolean to false, so the
		// reply clears it again before adding items.
		data.clear();
		loadVideo(2);
	}

	@Override
	public void onLoadMore() {
		isRefresh=false;
    	// If the last reply was shorter than a full page, only the toast is shown and no request
    	// is sent.
    	if(!isLoadMore) {
    		handler.sendEmptyMessage(0);
    	} else {
	    	pageIndex++;
	        loadMoreDate();
    	}
	}
	
	/**
	 * Stops both the refresh and the load-more indicators; VideoReceiver calls it after every
	 * broadcast it receives.
	 */
	private void onLoad() {
        
        _DataListView.stopRefresh();
        _DataListView.stopLoadMore();
    }
	
	/**
	 * 水平滚动
	 */
	private void scroll(View view) {
		
		// Computes the offset that centres the tapped tab. Fully visible tab, 1080 px screen, 200
		// px wide at screen x 900: 900 + 100 - 540 = 460, scrolling right.
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);

		int hScreen[] = new int[2];
		view.getLocationOnScreen(hScreen);
		int tempScreenW = getResources().getDisplayMetrics().widthPixels;
		int viewW = view.getWidth();

		int scrollValue = 0;
		// Tab clipped on its left side (left 50, width 200, screen 1080): -((1080 - 200) / 2 + 50)
		// = -490. A tab clipped on both sides leaves scrollValue at 0.
		if(rect.left > 0 && rect.right == viewW)
			scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
		else if(rect.left==0 && rect.right==viewW || rect.left==0 && rect.right < viewW)
			scrollValue = hScreen[0] + viewW / 2 - tempScreenW / 2;

		Message message = new Message();
		message.what = 1;
		message.obj = String.valueOf(scrollValue);
		// The scroll runs 300 ms after the tap, then the visible-rectangle read follows at 500 ms.
		horizontalHandler.sendMessageDelayed(message, 300);
		horizontalHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * 获取分类
	 * @param _LinearLayout
	 * @param resultProtocol
	 */
	private void getButton(LinearLayout _LinearLayout, ClassificationDataDictionaryResultProtocol resultProtocol) {
		
		if(resultProtocol != null) {
			
			ClassificationDataDictionaryProtocol[] classProtocol = resultProtocol.getClassificationDataDictionary();
			int selectPosition = 0;
			int mScreenW = getResources().getDisplayMetrics().widthPixels;
			int buttonWidth;

			// Button widths: one or three tabs get a third of the screen and two get half (1080 px
			// gives 540). Any other count uses a fixed dimension and makes the row scrollable.
			switch (classProtocol.length) {
			case 1:
			case 3:
				buttonWidth = mScreenW/3;
				break;
			case 2:
				buttonWidth = mScreenW >> 1;
				break;
			default:
				buttonWidth = (int) (getResources().getDimension(R.dimen.button_width));
				horizontalScrollView.setOnTouchListener(onTouchListener);
				break;
			}

			final int count = classProtocol.length;
			buttons = new Button[count];
			
			// The first tab is selected by default, and its cached rows are loaded before the
			// network request.
			if (count > 0) {
				pageIndex=1;
				checkGenreId = classProtocol[0].getId();
				if(data != null) {
					data.clear();
				}
				// City id 274 is fixed here, in deleteVideo and in every request below.
				ArrayList<VideoItemProtocol> videoItemProtocols = DB.getInstance().getVideoList(274, menuId, checkGenreId, "0,20");
				if(videoItemProtocols.size() > 0) {
					int videoid = videoItemProtocols.get(videoItemProtocols.size() - 1).getDetailedId();
					// The detailed id of the last cached row is passed to deleteVideo for this
					// genre after all the rows have been read into memory.
					DB.getInstance().deleteVideo(274, checkGenreId, videoid);
					for(int i=0; i < videoItemProtocols.size(); i++) {
						VideoItemProtocol videoItemProtocol = videoItemProtocols.get(i);
						//视频缩略图地址、源地址
						videoItemProtocol.setDetailedIcon(UrlUtil.checkUrl(videoItemProtocol.getDetailedIcon()));
						videoItemProtocol.setVideoUrl(UrlUtil.checkUrl(videoItemProtocol.getVideoUrl()));
						NewsVideoItem videoItem=new NewsVideoItem(videoItemProtocol.getDetailedIcon(), videoItemProtocol.getDetailedName(),
								videoItemProtocol.getDetailedContent(), videoItemProtocol.getVideoPlayNumber(), videoItemProtocol.getVideoSource(),
								videoItemProtocol.getDetailedId(), videoItemProtocol.getVideoUrl(), 4, 2, videoItemProtocol.getVersion());
						videoItem.setUserIds(videoItemProtocol.getCorpUserIds());
						// Because data was just cleared, inserting at index i keeps the cached
						// order.
						data.add(i, videoItem);
					}
					adapter.notifyDataSetChanged();
				}
				// The request is sent even when the cache is empty; its reply replaces the cached
				// rows because loadVideo sets isboolean to false.
				loadVideo(1);
			}

			// One LayoutParams instance is shared by all buttons; the loop sets the same margins
			// and gravity on it each time.
			LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(buttonWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < count; i++) {

				Button button = new Button(this);
				// The tag holds the genre id as an Integer, which the click handler unboxes to
				// compare with checkGenreId.
				button.setTag(classProtocol[i].getId());
				button.setText(classProtocol[i].getClassification());
				button.setTextColor(Color.parseColor("#666666"));
				button.setBackgroundColor(Color.parseColor("#00000000"));
				button.setPadding(5, 5, 5, 5);
				buttons[i] = button;

				if (i == 0) {
					buttons[0].setBackgroundResource(R.drawable.sonfontbg1);
					buttons[0].setTextColor(Color.parseColor("#F8F9FA"));
				}

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int dataId = (Integer) v.getTag();
						// Tapping the tab that is already selected does nothing.
						if (checkGenreId != dataId) {
							pageIndex=1;
							checkGenreId = dataId;
							if(data != null) {
								data.clear();
							}
							ArrayList<VideoItemProtocol> videoItemProtocols = DB.getInstance().getVideoList(274, menuId, checkGenreId, "0,20");
							if(videoItemProtocols.size() > 0) {
								int videoid = videoItemProtocols.get(videoItemProtocols.size() - 1).getDetailedId();
								DB.getInstance().deleteVideo(274, checkGenreId, videoid);
								for(int i=0; i < videoItemProtocols.size(); i++) {
									VideoItemProtocol videoItemProtocol = videoItemProtocols.get(i);
									NewsVideoItem videoItem=new NewsVideoItem(UrlUtil.checkUrl(videoItemProtocol.getDetailedIcon()), videoItemProtocol.getDetailedName(),
											videoItemProtocol.getDetailedContent(), videoItemProtocol.getVideoPlayNumber(), videoItemProtocol.getVideoSource(),
											videoItemProtocol.getDetailedId(), UrlUtil.checkUrl(videoItemProtocol.getVideoUrl()), 4, 2, videoItemProtocol.getVersion());
									data.add(i, videoItem);
								}
							}							
							adapter.notifyDataSetChanged();
							loadVideo(1);
							// Every tab is reset to the unselected style before the tapped one is
							// highlighted, so exactly one tab looks selected.
							for (int i = 0; i < buttons.length; i++) {
								buttons[i].setBackgroundResource(0);
								buttons[i].setTextColor(Color.parseColor("#666666"));
							}
							((Button) v).setBackgroundResource(R.drawable.sonfontbg1);
							((Button) v).setTextColor(Color.parseColor("#F8F9FA"));

							// With three or fewer tabs the buttons share the screen width, so no
							// centring scroll is needed.
							if (count > 3)
								scroll(v);
							return;
						}
					}
				});

				_LayoutParams.setMargins(5, 0, 5, 0);
				_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
				_LinearLayout.addView(button, _LayoutParams);
			}
			
			_LinearLayout.invalidate();
			
			if (count > 3) {
				// selectPosition is always 0 here, so this centres the first tab. With a 200 px
				// tab on a 1080 px screen it gives 100 - 540 = -440, a left scroll that keeps the
				// row at its start.
				int templnitScrollValue = (int) ((selectPosition + 0.5) * buttonWidth) - mScreenW / 2;
				Message message = new Message();
				message.what = 1;
				message.obj = String.valueOf(templnitScrollValue);
				horizontalHandler.sendMessageDelayed(message, 300);
			}
		}
	}

	/**
	 * Sends the first-page request for the current genre and marks the next matching reply as a
	 * replacement by setting isboolean to false.
	 */
	private void loadVideo(int newsType) {
		isboolean = false;
		int id = -1;
		switch (newsType) {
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
		
		final MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(274);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setDetailedId(-1);
		menuDetailedProtocol.setDetailedType(1);
		menuDetailedProtocol.setGenreId(checkGenreId);
		// The request always asks for page 1 of 20 with detailed id -1 and detailed type 1, and
		// pagenumber is reset so load-more continues from page 2.
		menuDetailedProtocol.setPageIndex(1);
		pagenumber = 1;
		menuDetailedProtocol.setPageNumber(20);
		// The result is not returned here; it arrives later as a broadcast that VideoReceiver
		// handles.
		ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If unregistering throws, the catch returns, but the finally block still requests a
		// garbage collection.
		try{
			releaseRegisterVideoReceiver();
			releaseRegisterPlayNumberReceiver();
	    } catch (Exception e) {
	    	return;
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private void registerVideoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.video.result");
		registerReceiver(videoReceiver, filter);
	}
    
    private void releaseRegisterVideoReceiver() {
    	unregisterReceiver(videoReceiver);
    }
    
    /**
     * Handles video list replies on the main thread and merges them into data.
     */
    private class VideoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			VideoResultProtocol videoResultProtocol = (VideoResultProtocol) intent
					.getSerializableExtra("videoresult");
			// Replies for a genre other than the selected tab are ignored, but the adapter refresh
			// and onLoad below still run.
			if (videoResultProtocol != null && checkGenreId == videoResultProtocol.getGenreId()) {
				if(!isboolean){
					data.clear();
					isboolean = true;
				}
				
				VideoItemProtocol[] itemProtocols = videoResultProtocol
						.getVideoItemProtocols();
				// An empty reply shows the "no more data" toast and leaves isLoadMore false.
				if(itemProtocols.length == 0) {
					handler.obtainMessage().sendToTarget();
				}
		        // For example, a reply of 20 items allows load-more, while 13 items turns it off.
		        isLoadMore = itemProtocols.length == pageNumber;
				boolean flag = false;
				if (type == 1) {
					flag = true;
				}
				for (int i = 0; i < itemProtocols.length; i++) {
					VideoItemProtocol itemProtocol = itemProtocols[i];
					//视频缩略图地址、源地址
					NewsVideoItem videoItem=new NewsVideoItem(UrlUtil.checkUrl(itemProtocol.getDetailedIcon()), itemProtocol.getDetailedName(),
							itemProtocol.getDetailedContent(), itemProtocol.getVideoPlayNumber(), itemProtocol.getVideoSource(),
							itemProtocol.getDetailedId(), UrlUtil.checkUrl(itemProtocol.getVideoUrl()), 4, 2, itemProtocol.getVersion());
					videoItem.setUserIds(itemProtocol.getCorpUserIds());
					videoItem.setPraise(itemProtocol.getVideoPraiseNumber());
					// With type 1 the items take indices 0..n-1, so they stay in reply order ahead
					// of the existing items; otherwise they are appended.
					if(flag)
						data.add(i, videoItem);
					else
						data.add(videoItem);
				}
				type = -1;
			}
			// This runs for every broadcast, even null or ignored ones, so the list's spinners
			// always stop.
			adapter.notifyDataSetChanged();
			onLoad();
		}
		
	}

    
    /**
     * Listener for MyListView gestures, sending the same video requests through AsyncTask and the
     * UI thread.
     */
    private class MyOnRefreshListener implements MyListView.OnUpdateListListener {

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Waits one second on the background thread before the refresh request is
						// built.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The list and type are shared with the result receiver, so they are read and
					// set on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							type = 1;
							pageIndex = 0;
							final MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
					        menuDetailedProtocol.setCityId(274);
					        menuDetailedProtocol.setMenuId(menuId);
					        menuDetailedProtocol.setGenreId(checkGenreId);
					        if((data != null) && (data.size() > 0)) {
					            // The newest item's id is sent as the detailed id, and type 1
					            // makes the receiver put the reply items at the top.
					            menuDetailedProtocol.setDetailedId(data.get(0).getId());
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
					adapter.notifyDataSetChanged();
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
							// loadMoreDate runs before pageIndex is increased; the page it
							// requests comes from pagenumber.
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
    
    /**
     * Requests the next page after the last shown item, with detailed type 2. isboolean is not
     * reset, so the reply is appended unless type is 1. After loadVideo, calls ask for pages 2, 3
     * and so on.
     */
    public void loadMoreDate() {
        pagenumber++;
        final MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
        menuDetailedProtocol.setCityId(274);
        menuDetailedProtocol.setMenuId(menuId);
        menuDetailedProtocol.setGenreId(checkGenreId);
        
        if((data != null) && (data.size() > 0)) {
            menuDetailedProtocol.setDetailedId(data.get(data.size() - 1).getId());
        } else {
            menuDetailedProtocol.setDetailedId(-1);
        }
        
        menuDetailedProtocol.setDetailedType(2);
        menuDetailedProtocol.setPageIndex(pagenumber);
        menuDetailedProtocol.setPageNumber(20);
        ManageConfig.getInstance().client.getVideos(menuDetailedProtocol);
    }
    
    /** 播放数*/
	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();
	
	/**
	 * Play-count results arrive as broadcasts on this action and are handled by
	 * PlayNumberReceiver.
	 */
	private void registerPlayNumberReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.midelia.playnumber.result");
        registerReceiver(playNumberReceiver, filter);
    }
    
    private void releaseRegisterPlayNumberReceiver() {
    	unregisterReceiver(playNumberReceiver);
    }
	
    /**
     * On a result with error id 0 and a play-number type other than 1, adds one to the displayed
     * count of the first item whose id matches. Results that match no item change nothing, though
     * the adapter is still refreshed.
     */
    private class PlayNumberReceiver extends BroadcastReceiver{
        
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent.getSerializableExtra("playnumberresultprotocol");
            if(playNumberResultProtocol != null) {
            	int errorid = playNumberResultProtocol.getErrorId();
            	if(errorid == 0 && playNumberResultProtocol.getPlayNumberType() != 1) {
            		int id = playNumberResultProtocol.getPlayNumberId();
                    int count = playNumberResultProtocol.getPlayNumberCount();
                    for(int i = 0; data != null && i < data.size(); i++) {
                    	if(data.get(i).getId() == id) {
                    		data.get(i).setPutnum(data.get(i).getPutnum() + 1);
                    		break;
                    	}
                    }
                    adapter.notifyDataSetChanged();
            	}
            }
        }
    }
    
	/**
	 * Only delegates to the superclass; the receivers stay registered until onDestroy.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
