/*
 * An activity that shows a news list for one menu, filtered by a row of category tabs built from
 * the classification data that DB returns for the current city and menu. Building the tabs selects
 * the first category and sends the first news request through the shared client. NewsReceiver
 * merges reply broadcasts into the data list behind MyNewsAdapter, prepending on pull-to-refresh
 * and appending on load-more. pageIndex, checkId, isRefresh and isLoadMore carry paging state from
 * request to reply. A second receiver updates play counts of listed items, and horizontalHandler
 * scrolls the tab bar when there are more than three tabs.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.MyNewsAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.MenuDetailedProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.PlayNumberResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SYCommunist extends SyBaseActivity
{
	public static final String TAG = "CommunistpartyActivity";

	/**
	 * Read from the launching intent's "menuid" extra, -1 when the extra is missing; used for the
	 * category lookup and sent with every news request.
	 */
	private int menuId;
	private Activity context;
	private ArrayAdapter<String> adpterexpentsList;

	/**
	 * Id of the selected category, sent as the genre id of each news request; it starts as the
	 * first category's id.
	 */
	private int checkId;
	private LinearLayout _LinearLayout;
	private ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocols;
	/**
	 * Tab buttons in category order, each tagged with its ClassificationDataDictionaryProtocol so
	 * the click handler can read the category id back.
	 */
	private Button[] buttons;

	private HorizontalScrollView horizontalScrollView;
	private MyListView listView;
	private List<NewsVideoItem> data;
	private Handler listviewHandler;
	private MyNewsAdapter adapter;

	/**
	 * Stays true while load-more replies come back as full pages; once false, loadMoreDate stops
	 * requesting and shows a toast instead.
	 */
	private boolean isLoadMore = true;
	/**
	 * Set only by pull-to-refresh; NewsReceiver reads it to choose prepend or append, then clears
	 * it.
	 */
	private boolean isRefresh = false;
	/**
	 * Set to 1 by the first tab load, tab switches and refreshes, and incremented by each
	 * load-more.
	 */
	private int pageIndex = 0;
	/**
	 * Page size sent with each request; a non-refresh reply with exactly this many items counts as
	 * a full page.
	 */
	private static final int pageNumber = 20;
	

	// After the finger is lifted, re-check the visible area of the tab bar
	private View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				if (v != null)
				{
					horizontalHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the scroll view still handles its
			// own scrolling.
			return false;
		}
	};


	// what 0: read the visible area; what 1: scroll horizontally by msg.obj pixels
	private Handler horizontalHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				Rect localRect = new Rect();
				horizontalScrollView.getLocalVisibleRect(localRect);
				break;

			case 1:
				// The offset is parsed through toString, so both the String from scroll() and the
				// Integer from getButton() work here.
				horizontalScrollView.smoothScrollBy(
						Integer.parseInt(msg.obj.toString()), 0);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	public int isLastisNext = 0;
	private NewsReceiver newsReceiver = new NewsReceiver();
	/**
	 * Used by loadMoreDate when no more pages remain: it calls setInt(1) on the list, as
	 * NewsReceiver does after each reply, and shows a short toast.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (listView != null)
			{
				listView.setInt(1);
			}

			if (context != null)
			{
				ToastUtils.showShortToast(context, "\u6682\u65e0\u66f4\u591a\u6570\u636e");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.sy_communist);

		
		if (getIntent() != null)
		{
			menuId = getIntent().getIntExtra("menuid", -1);
		}

		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});


		// Registered first: initial() already sends the first request.
		registerNewsReceiver();
		registerPlayNumberReceiver();
		// initial() looks up listView, so the adapter can only be attached after it. The first
		// request is sent while data is still null, so that request carries detailed id -1.
		initial();

		listviewHandler = new Handler();
		data = new ArrayList<NewsVideoItem>();
		adapter = new MyNewsAdapter(this, data);
		listView.setAdapterNew(adapter, listviewHandler);
		listView.setonRefreshListener(new MyOnRefreshListener());
	}

	public void initial()
	{
		ClassificationDataDictionaryResultProtocol resultProtocol = DB
				.getInstance().getMenuSification(
						ManageConfig.getInstance().cityId, menuId);

		ClassificationDataDictionaryProtocol[] classificationProtocols = resultProtocol
				.getClassificationDataDictionary();

		String[] names = new String[0];
		// A null classification array counts as zero categories, which leaves the adapter empty
		// and builds no tabs.
		int length = classificationProtocols == null ? 0
				: classificationProtocols.length;
		if (length > 0)
		{
			names = new String[length];
			for (int i = 0; i < length; i++)
			{
				names[i] = classificationProtocols[i].getClassification();
			}
		}

		adpterexpentsList = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, names);
		adpterexpentsList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		listView = (MyListView) findViewById(R.id.listview_new);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_new);
		horizontalScrollView.setVerticalScrollBarEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.scrollTo(0, 0);
		// The tab bar and its container are both hidden, though getButton still fills them.
		horizontalScrollView.setVisibility(View.GONE);

		_LinearLayout = (LinearLayout) findViewById(R.id.newconsu_linearlayout);
		_LinearLayout.setVisibility(View.GONE);
		getButton(_LinearLayout, classificationProtocols);
	}

	// Scrolls the tab bar so that the given button moves toward the screen center
	private void scroll(View view)
	{
		Rect rect = new Rect();
		view.getLocalVisibleRect(rect);

		int[] hScreen = new int[2];
		view.getLocationOnScreen(hScreen);

		int tempScreenW = this.getResources().getDisplayMetrics().widthPixels;
		int viewW = view.getWidth();

		int scrollValue = 0;

		// Left edge clipped: scroll back left. With screen 1080, view 200 and rect.left 50, the
		// value is -((1080-200)/2+50) = -490.
		if (rect.left > 0 && rect.right == viewW)
		{
			scrollValue = -((tempScreenW - viewW) / 2 + rect.left);
		} else if ((rect.left == 0 && rect.right == viewW)
				|| (rect.left == 0 && rect.right < viewW))
		{
			// Fully visible or clipped on the right: move the view's center to the screen center.
			// With the view at x 900, 900+100-540 = 460. In any other case the value stays 0.
			scrollValue = hScreen[0] + (viewW / 2) - (tempScreenW / 2);
		}
		Message message = new Message();
		message.what = 1;
		message.obj = String.valueOf(scrollValue);
		horizontalHandler.sendMessageDelayed(message, 300);

		// Read the visible area again after the 300 ms scroll has started.
		horizontalHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Builds one tab per category, selects the first and requests its news; with a null array
	 * nothing is built and no request is sent.
	 */
	private void getButton(LinearLayout _LinearLayout,
			ClassificationDataDictionaryProtocol[] classificationProtocl)
	{
		if (classificationProtocl != null)
		{
			final int length = classificationProtocl.length;

			int selectPosition = 0;
			int mScreenW = this.getResources().getDisplayMetrics().widthPixels;
			int buttonWidth;
			// With a 1080-pixel screen, one or three tabs get 360 pixels each and two tabs get
			// 540; four or more use the fixed dimension and a scrollable bar.
			switch (length)
			{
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
				// More than three tabs: fixed width, the bar becomes scrollable
				buttonWidth = (int) getResources().getDimension(
						R.dimen.button_width);

				horizontalScrollView.setOnTouchListener(onTouchListener);
				break;
			}

			LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
					buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttons = new Button[length];
			if (length > 0)
			{
				// Selecting the first category comes before building the buttons, so button 0 is
				// highlighted to match checkId.
				pageIndex = 1;
				checkId = classificationProtocl[0].getId();
				if (data != null)
				{
					data.clear();
				}
				LoadNews(1);
			}
			for (int i = 0; i < length; i++)
			{
				Button button = new Button(this);
				button.setTag(classificationProtocl[i]);
				button.setText(classificationProtocl[i].getClassification());
				button.setTextColor(Color.parseColor("#666666"));
				button.setBackgroundColor(Color.parseColor("#00000000"));
				button.setPadding(5, 5, 5, 5);
				buttons[i] = button;

				if (i == 0)
				{
					buttons[0].setBackgroundResource(R.drawable.sonfontbg1);
					buttons[0].setTextColor(Color.parseColor("#F8F9FA"));
				}

				// Switching category reloads the list and highlights the chosen tab
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ClassificationDataDictionaryProtocol dataDictionaryProtocol = (ClassificationDataDictionaryProtocol) v
								.getTag();
						int newId = dataDictionaryProtocol.getId();
						// Clicking the already selected tab does nothing, so the list is not
						// reloaded twice.
						if (checkId != newId)
						{
							pageIndex = 1;
							checkId = newId;
							if (data != null)
							{
								data.clear();
							}
							LoadNews(1);

							// Every tab is reset before the clicked one is highlighted, so exactly
							// one tab shows as selected.
							for (int j = 0; j < buttons.length; j++)
							{
								buttons[j].setBackgroundResource(0);
								buttons[j].setTextColor(Color
										.parseColor("#666666"));
							}

							((Button) v).setBackgroundResource(R.drawable.sonfontbg1);
							((Button) v).setTextColor(Color
									.parseColor("#F8F9FA"));
							
							// Only bars with more than three tabs have fixed-width buttons that
							// can overflow the screen, so only they are scrolled.
							if (length > 3)
							{
								scroll(v);
							}
						}
					}
				});

				// One LayoutParams instance is shared by all buttons, so all tabs get the same
				// width and margins.
				_LayoutParams.setMargins(5, 0, 5, 0);
				_LinearLayout.addView(button, _LayoutParams);
			}
			_LinearLayout.invalidate();

			if (length > 3)
			{
				// With selectPosition 0, width 240 and screen 1080, the value is 120-540 = -420.
				// HorizontalScrollView limits scrolling to its range, so the bar stays at its left
				// edge.
				int templnitScrollValue = (int) ((selectPosition + 0.5) * buttonWidth)
						- mScreenW / 2;
				Message message = horizontalHandler.obtainMessage(1,
						templnitScrollValue);
				horizontalHandler.sendMessageDelayed(message, 300);
			}
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		releaseRegisterNewsReceiver();
		releaseRegisterPlayNumberReceiver();
		// Pending scroll messages are dropped so they cannot run after horizontalScrollView is set
		// to null below.
		horizontalHandler.removeCallbacksAndMessages(null);
		try
		{
			horizontalScrollView = null;
			listView = null;
			buttons = null;
			_LinearLayout = null;
			classificationDataDictionaryProtocols = null;
			data = null;
			listviewHandler = null;
			adapter = null;
			handler = null;
			adpterexpentsList = null;
		} catch (Exception e)
		{
			return;
		} finally
		{
			Runtime.getRuntime().gc();
		}
	}

	class MyOnRefreshListener implements MyListView.OnUpdateListListener
	{

		@Override
		public void onRefresh()
		{
			// The one-second sleep runs off the main thread before the refresh request is sent.
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					try
					{
						Thread.sleep(1000);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// isRefresh must be set before the request so the reply is prepended;
					// LoadNews(1) sends the first item's id to ask for newer news.
					isRefresh = true;
					pageIndex = 1;
					LoadNews(1);
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					// The activity may be destroyed during the sleep, which sets these fields to
					// null.
					if (adapter == null || listView == null)
					{
						return;
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}.execute();
		}

		@Override
		public void onLoadMore()
		{
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					loadMoreDate();
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					adapter.notifyDataSetChanged();
				}
			}.execute();
		}
	}

	/**
	 * Called on a background thread by onLoadMore; it either signals the end of the list or
	 * requests the next older page.
	 */
	public void loadMoreDate()
	{
		isRefresh = false;
		if (!isLoadMore)
		{
			handler.sendEmptyMessage(0);
		} else
		{
			pageIndex++;
			LoadNews(2);
		}
	}

	// newsType 1: newer than the first item; 2: older than the last item
	private void LoadNews(int newsType)
	{
		// Stays -1 when the list is empty, as on the first load or after a tab switch clears data.
		int detailedId = -1;
		switch (newsType)
		{
		case 1:
			if (data != null && data.size() > 0)
			{
				detailedId = data.get(0).getId();
			}

			break;

		case 2:
			if (data != null && data.size() > 0)
			{
				detailedId = data.get(data.size() - 1).getId();
			}
			break;

		default:
			break;
		}
		MenuDetailedProtocol menuDetailedProtocol = new MenuDetailedProtocol();
		menuDetailedProtocol.setCityId(ManageConfig.getInstance().cityId);
		menuDetailedProtocol.setMenuId(menuId);
		menuDetailedProtocol.setGenreId(checkId);
		menuDetailedProtocol.setDetailedId(detailedId);
		menuDetailedProtocol.setDetailedType(newsType);
		menuDetailedProtocol.setPageIndex(pageIndex);
		menuDetailedProtocol.setPageNumber(pageNumber);

		ManageConfig.getInstance().client.getNews(menuDetailedProtocol);
	}

	private class NewsReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			NewsResultProtocol newsResultProtocol = (NewsResultProtocol) intent
					.getSerializableExtra("newsresult");
			if (newsResultProtocol != null)
			{
				NewsItemProtocol[] newsItemProtocols = newsResultProtocol
						.getNewsItemProtocols();
				if (!isRefresh)
				{
					// For example, 20 items keep load-more enabled, while 13 mark the end. Refresh
					// replies leave the flag unchanged.
					isLoadMore = newsItemProtocols.length == pageNumber;
				}

				// On refresh, new items go to the top of the list
				boolean flag = isRefresh;
				for (int i = 0; i < newsItemProtocols.length; i++)
				{
					NewsItemProtocol itemProtocol = newsItemProtocols[i];
					itemProtocol.setDetailedIcon(UrlUtil
							.checkUrl(itemProtocol.getDetailedIcon()));
					NewsVideoItem newsVideoItem = new NewsVideoItem(
							itemProtocol.getDetailedIcon(),
							itemProtocol.getDetailedName(),
							itemProtocol.getDetailedContent(),
							itemProtocol.getNewsPlayNumber(),
							itemProtocol.getNewsSource(),
							itemProtocol.getDetailedId(), "", 3, 1, itemProtocol.getVersion());

					// Inserting at index i keeps the server's order at the top: A, B added to [X,
					// Y] give [A, B, X, Y].
					if (flag)
					{
						data.add(i, newsVideoItem);
					} else
					{
						data.add(newsVideoItem);
					}
				}

				// Cleared after the loop, which is why the loop uses the flag copy.
				isRefresh = false;
				listView.setInt(1);
			}
			// Runs even when the broadcast has no result extra.
			adapter.notifyDataSetChanged();
		}
	}

	private void registerNewsReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.news.list");
		registerAppReceiver(newsReceiver, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter)
	{
		// From Android 13 the receiver takes only the app's own broadcasts; on older versions
		// senders must hold the permission named after the package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			registerReceiver(receiver, filter, getPackageName()
					+ ".permission.INTERNAL", null);
		}
	}

	private void releaseRegisterNewsReceiver()
	{
		unregisterReceiver(newsReceiver);
	}

	private PlayNumberReceiver playNumberReceiver = new PlayNumberReceiver();

	private class PlayNumberReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			PlayNumberResultProtocol playNumberResultProtocol = (PlayNumberResultProtocol) intent
					.getSerializableExtra("playnumberresultprotocol");
			if (playNumberResultProtocol != null)
			{

				int errorid = playNumberResultProtocol.getErrorId();
				// Only successful replies whose play-number type is not 2 change the list.
				if (errorid == 0
						&& playNumberResultProtocol.getPlayNumberType() != 2)
				{
					int id = playNumberResultProtocol.getPlayNumberId();
					int count = playNumberResultProtocol.getPlayNumberCount();
					// Only the first item with the matching id is updated, and the list is
					// notified even when no item matches.
					for (int i = 0; data != null && i < data.size(); i++)
					{
						if (data.get(i).getId() == id)
						{
							NewsVideoItem item = data.get(i);
							// Without a count from the server, bump the local one
							if (count < 1)
							{
								// For example, a local count of 7 with no server count (0) becomes
								// 8.
								count = data.get(i).getPutnum() + 1;
							}
							item.setPutnum(count);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void registerPlayNumberReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.playnumber.result");
		registerAppReceiver(playNumberReceiver, filter);
	}

	private void releaseRegisterPlayNumberReceiver()
	{
		unregisterReceiver(playNumberReceiver);
	}
}
