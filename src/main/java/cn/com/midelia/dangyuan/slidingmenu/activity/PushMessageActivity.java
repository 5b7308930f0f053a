package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.MessageInfoActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.push.PushDeleteProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushItemProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushListResultProtocol;
import cn.com.midelia.dangyuan.server.MessageService;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class PushMessageActivity extends Activity{

	private Activity context;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(VersionTools.getIdByName(this, "fragment_pushmessage", "layout"));
		sharedPreferences = getSharedPreferences("loginFile",
				Context.MODE_PRIVATE);
		initUI();
		pushAdapter = new PushAdapter(showData, context);
		_DataListView.setAdapter(pushAdapter);

		// Both receivers are registered before the lists are requested, so the replies arriving on
		// the result action are caught.
		registerPushListReceiver();
		registerPushListRefreshReceiver();

		// -1 selects the unread tab. Both lists are fetched so switching to the read tab can show
		// cached data without a new request.
		selectIndex = -1;
		PushList(-1);
		PushList(1);

	}

	/**
	 * 初始化UI
	 */
	public void initUI() {
		_ReadOperationView = findViewById(R.id.read_operation);
		_ReadOperationView.setVisibility(View.GONE);
	
		View _SelectAll = findViewById(ResourceUtils.getId(context, "selectall_linearlayout"));
		if (_SelectAll != null)
			_SelectAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pushAdapter.selectAll();
					pushAdapter.notifyDataSetChanged();
				}
			});
		View _Delete = findViewById(ResourceUtils.getId(context, "delete_linearlayout"));
		if (_Delete != null)
			_Delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pushAdapter != null) {
						if (pushAdapter.getCheckSet().size() > 0) {
							Util.startProgressDialog(context, false, true, null);
							// The next list result sees this flag and resets the selection and the
							// dialog.
							isDel = true;
							PushDeleteProtocol requestProtocol = new PushDeleteProtocol();
							// The delete targets the tab shown: -1 for unread, 1 for read.
							requestProtocol.setType(selectIndex);
							Integer[] ids = new Integer[0];
							ids = pushAdapter.getCheckSet().toArray(ids);
							requestProtocol.setIds(ids);
							ManageConfig.getInstance().client.sendPushDelete(requestProtocol);
						} else
							Toast.makeText(context, "选择您要删除的数据.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		View _RemoveAll = findViewById(ResourceUtils.getId(context, "removeall_linearlayout"));
		if (_RemoveAll != null)
			_RemoveAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_ReadOperationView.setVisibility(View.GONE);
					pushAdapter.setShowBox(false);
					pushAdapter.clearAll();
					pushAdapter.notifyDataSetChanged();
				}
			});

		backButton_ = (Button) findViewById(R.id.backButton_);
		backButton_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_EditPush = (Button) findViewById(ResourceUtils.getId(context, "editpush_button"));
		if (_EditPush != null) {
			_EditPush.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pushAdapter != null) {
						boolean isCheck = pushAdapter.isShowBox();
						int count = pushAdapter.getCount();
						// The operation bar only opens when entering edit mode on a non-empty
						// list; leaving edit mode also drops the selection.
						_ReadOperationView.setVisibility(isCheck || count < 1 ? View.GONE : View.VISIBLE);
						if (isCheck)
							pushAdapter.clearAll();
						pushAdapter.setShowBox(!isCheck);
						pushAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		_DataListView = (ListView) findViewById(R.id.pushdata_listview);
		yesButton = (Button) findViewById(R.id.message_yesread_button);
		noButton = (Button) findViewById(R.id.message_noread_button);
		type = getIntent().getIntExtra("type", 0);
		// 如果没有新推送消息，便判断是否需要提醒。
		if (getIntent().getIntExtra("message", 0) != 1) {
			// 每1秒广播一次未读消息数
			new Thread(new MyThread()).start();
		}
		Util.releaseNoti(this, MessageService.MESSAGEID);

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectIndex = 1;
				yesButton.setBackgroundResource(R.drawable.sonfontbg1);
				noButton.setBackgroundResource(0);
				_ReadOperationView.setVisibility(View.GONE);
				showData.clear();
				// The read tab shows the cached read list without asking the server again.
				showData.addAll(readDate);
				pushAdapter.setShowBox(false);
				pushAdapter.clearAll();
				pushAdapter.notifyDataSetChanged();
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The unread tab asks for a fresh list and shows the cached one until the reply
				// arrives.
				selectIndex = -1;
				PushList(-1);
				yesButton.setBackgroundResource(0);
				noButton.setBackgroundResource(R.drawable.sonfontbg1);
				_ReadOperationView.setVisibility(View.GONE);
				showData.clear();
				showData.addAll(unreadData);
				pushAdapter.clearAll();
				pushAdapter.setShowBox(false);
				pushAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 消息列表
	 * 
	 * @param type
	 */
	public synchronized void PushList(int type) {
		PushListProtocol pushListProtocol = new PushListProtocol();
		pushListProtocol.setPushType(type);
		// Request failures are dropped, so the screen keeps its current lists.
		try {
			ManageConfig.getInstance().client.getPushList(pushListProtocol);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the broadcast loop and makes the list receiver ignore late results.
		isExit = true;
		try {
			releasePushListReceiver();
			releasePushListRefreshReceiver();
		} catch (Exception e) {
		}
		try {
			ManageConfig.getInstance().client.sendEmpDateChange();
			yesButton = null;
			noButton = null;
			sharedPreferences = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
		PushList(-1);
	}

	/**
	 * 注册推送消息接收广播
	 */
	private void registerPushListReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.pushlist.result");
		registerAppReceiver(pushListReceiver, intentFilter);
	}

	/**
	 * 注册仅接收本应用内广播的接收器
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		// From API 33 the receiver is registered not exported, so broadcasts from other apps
		// cannot reach it; older releases have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * 释放推送接收广播
	 */
	private void releasePushListReceiver() {
		unregisterReceiver(pushListReceiver);
	}

	/**
	 * 注册获取不同界面上消息接收广播
	 */
	private void registerPushListRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// 用户在某些列表上点入获取详情后回来接收的广播
		intentFilter.addAction("cn.com.midelia.play.result");
		registerAppReceiver(pushListRefreshReceiver, intentFilter);
	}

	/**
	 * 释放获取不同界面上消息广播
	 */
	private void releasePushListRefreshReceiver() {
		unregisterReceiver(pushListRefreshReceiver);
	}

	private int type = 0;
	private Button backButton_, _EditPush;
	private ArrayList<PushItemProtocol> unreadData = new ArrayList<PushItemProtocol>();
	private ArrayList<PushItemProtocol> readDate = new ArrayList<PushItemProtocol>();
	private ArrayList<PushItemProtocol> showData = new ArrayList<PushItemProtocol>();
	private boolean isExit = false;
	private PushAdapter pushAdapter;
	private Button yesButton, noButton;
	private boolean isDel = false;
	private int selectIndex = -1;
	private ListView _DataListView;
	private PushListReceiver pushListReceiver = new PushListReceiver();
	// 请求数据集合大小
	private int isplay = 0;
	private PushListRefreshReceiver pushListRefreshReceiver = new PushListRefreshReceiver();
	private SharedPreferences sharedPreferences;
	private View _ReadOperationView;

	/**
	 * 消息提示适配器
	 * 
	 * @ClassName: PushAdapter
	 */
	private class PushAdapter extends BaseAdapter {
		private volatile boolean ShowBox = false;
		private ArrayList<PushItemProtocol> itemProtocols;
		private Context context;
		private LayoutInflater layoutInflater;
		private HashSet<Integer> checkSet;

		public PushAdapter(ArrayList<PushItemProtocol> itemProtocols, Context context) {
			this.itemProtocols = itemProtocols;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.checkSet = new HashSet<Integer>();
		}

		@Override
		public int getCount() {
			return itemProtocols.size();
		}

		@Override
		public Object getItem(int position) {
			return itemProtocols.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			PushItemProtocol itemProtocol = itemProtocols.get(position);
			ViewHolder holder;
			if (itemView != null && itemView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) itemView.getTag();
			} else {
				itemView = layoutInflater.inflate(R.layout.item_push, null);
				holder = new ViewHolder();
				holder._CheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
				holder._Content = (TextView) itemView.findViewById(R.id.content);
				itemView.setTag(itemView);
			}
			holder._Content.setText(itemProtocol.getDetailedName());

			holder._CheckBox.setTag(itemProtocol.getDetailedId());
			holder._CheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read from the view's tag, set just above to the item's detailed
					// id.
					Integer id = (Integer) v.getTag();
					boolean isChecked = holder._CheckBox.isChecked();
					if (isChecked)
						checkSet.add(id);
					else
						checkSet.remove(id);

				}
			});
			// 设置删除框默认隐藏
			holder._CheckBox.setVisibility(View.GONE);
			// The checkbox is hidden on every bind and only shown, with its state taken from
			// checkSet, in edit mode.
			if (ShowBox) {
				holder._CheckBox.setVisibility(View.VISIBLE);
				holder._CheckBox.setChecked(checkSet.contains(itemProtocol.getDetailedId()));
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode a row tap toggles the checkbox, whose listener then updates
					// checkSet.
					if (ShowBox)
						holder._CheckBox.performClick();
					else {
						// The detail screen is only opened when a network is available.
						if (!Network.checkNetWork(context)) {
							ToastUtils.showShortToast(PushAdapter.this.context, R.string.network_not_hint);
						} else {
							Intent intent = new Intent(context, MessageInfoActivity.class);
							intent.putExtra("detailedid", itemProtocol.getDetailedId());
							context.startActivity(intent);
						}
					}
				}
			});

			return itemView;
		}

		/**
		 * 设置ListView 是否可操作 全选删除功能
		 * 
		 * @param showBox
		 */
		public void setShowBox(boolean showBox) {
			// The handler switches the edit button text between cancel and edit to match this
			// state.
			ShowBox = showBox;
			if (handler != null)
				handler.obtainMessage(2, showBox).sendToTarget();
		}

		public boolean isShowBox() {
			return ShowBox;
		}

		public HashSet<Integer> getCheckSet() {
			return checkSet;
		}

		public void selectAll() {
			// Clearing first leaves the set equal to the ids of the current list; duplicate ids
			// collapse into one entry.
			clearAll();
			for (int i = 0; i < itemProtocols.size(); i++)
				checkSet.add(itemProtocols.get(i).getDetailedId());
		}

		public void clearAll() {
			checkSet.clear();
		}

		private class ViewHolder {
			CheckBox _CheckBox;
			TextView _Content;
		}

	}

	/**
	 * 当前时程消息提醒
	 * 
	 * @ClassName: PushListReceiver
	 */
	private class PushListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Results that arrive after onDestroy are ignored.
			if (isExit)
				return;
			// A list arriving after a delete request closes the progress dialog and leaves edit
			// mode with an empty selection.
			if (isDel) {
				if (_ReadOperationView != null && _ReadOperationView.getVisibility() != View.GONE)
					_ReadOperationView.setVisibility(View.GONE);
				if (pushAdapter != null)
					pushAdapter.clearAll();
				pushAdapter.setShowBox(false);
				Util.closeProgressDialog();
			}
			PushListResultProtocol pushListResultProtocol = (PushListResultProtocol) intent
					.getSerializableExtra("pushlist");
			if (pushListResultProtocol != null) {

				PushItemProtocol[] pushItemProtocols = pushListResultProtocol.getPushItemProtocols();
				int type = pushListResultProtocol.getPushType();
				// Type 1 is the read list; any other type is treated as the unread list. Each list
				// only replaces showData when its tab is the selected one.
				switch (type) {
				case 1:
					readDate.clear();
					int size = pushItemProtocols.length;
					PushItemProtocol pushItemProtocol = null;
					for (int i = 0; i < size; i++) {
						pushItemProtocol = pushItemProtocols[i];
						pushItemProtocol.setDetailedIcon(UrlUtil.checkUrl(pushItemProtocol.getDetailedIcon()));
						readDate.add(i, pushItemProtocol);
					}
					if (selectIndex == 1) {
						showData.clear();
						showData.addAll(readDate);
						pushAdapter.setShowBox(false);
					}
					break;
				default:
					unreadData.clear();
					// isplay holds the unread count that the handler broadcasts every second, so
					// it must follow the unread list.
					isplay = pushItemProtocols.length;
					for (int i = 0; i < isplay; i++) {
						pushItemProtocol = pushItemProtocols[i];
						pushItemProtocol.setDetailedIcon(UrlUtil.checkUrl(pushItemProtocol.getDetailedIcon()));
						unreadData.add(i, pushItemProtocol);
					}

					if (isplay > 0) {
						int pushId = sharedPreferences.getInt("pushid", 0);
						int msgId = sharedPreferences.getInt("msgid", 0);

						PushItemProtocol pushItemProtocol2 = pushItemProtocols[0];
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// The newest unread item's id is kept under two keys; the alert below
						// fires only when the head item differs from the stored "msgid", so a
						// repeated list with the same newest item stays silent.
						if (pushId != pushItemProtocol2.getDetailedId()) {
							editor.putInt("pushid", pushItemProtocol2.getDetailedId());
							editor.commit();
						}
						if (msgId != pushItemProtocol2.getDetailedId()) {
							editor.putInt("msgid", pushItemProtocol2.getDetailedId());
							editor.commit();
							AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
							switch (audioManager.getRingerMode()) {
							case AudioManager.RINGER_MODE_VIBRATE:
								Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
								// Wait 100 ms, vibrate 400 ms, pause 100 ms, vibrate 400 ms; the
								// -1 repeat index plays the pattern once.
								long[] pattern = { 100, 400, 100, 400 };
								vibrator.vibrate(pattern, -1);
								break;
							case AudioManager.RINGER_MODE_NORMAL:
								// 系统正常播放通知声音
								try {
									MediaPlayer player = new MediaPlayer();
									player.reset();
									player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
									player.prepare();
									player.start();
								} catch (IllegalArgumentException   e) {
								} catch (SecurityException   e) {
								} catch (IllegalStateException   e) {
								} catch (IOException   e) {
								}
								break;
							case AudioManager.RINGER_MODE_SILENT:
								break;
							}

						}
					}
					if (selectIndex == -1) {
						showData.clear();
						showData.addAll(unreadData);
						pushAdapter.setShowBox(false);
					}
					break;
				}
				pushAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 消息提醒
	 * 
	 * @ClassName: MyThread
	 */
	private class MyThread implements Runnable {
		@Override
		public void run() {
			while (!isExit) {
				if (handler != null)
					handler.obtainMessage(1).sendToTarget();
				try {
					Thread.sleep((long) 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 广播未读消息数
				Intent intent = new Intent();
				intent.setAction("cn.com.midelia.messagenumber.result");
				intent.putExtra("number", isplay);
				sendBroadcast(intent);
				break;
			case 2:
				// msg.obj carries the Boolean passed by setShowBox.
				boolean isCheck = Boolean.parseBoolean(msg.obj.toString());
				if (_EditPush != null)
					_EditPush.setText(isCheck ? android.R.string.cancel : R.string.edit);
				break;
			}
		}
	};

	/**
	 * 刷新消息推送适配器更新消息提醒
	 * 
	 * @ClassName: PushListRefreshReceiver
	 */
	private class PushListRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int detailedId = intent.getIntExtra("detailedid", -1);
				boolean isRefresh = false;
				// -1 means the detail screen sent no id. Only the first matching unread item is
				// removed, and the read list is requested again because that item now counts as
				// read.
				if (detailedId != -1 && unreadData != null) {
					for (int i = 0; i < unreadData.size(); i++) {
						if (unreadData.get(i).getDetailedId() == detailedId) {
							PushList(1);
							unreadData.remove(i);
							isRefresh = true;
							break;
						}
					}
				}
				if (isRefresh) {
					if (selectIndex == -1) {
						showData.clear();
						showData.addAll(unreadData);
						pushAdapter.setShowBox(false);
						pushAdapter.notifyDataSetChanged();
						// The count is updated and broadcast at once instead of waiting for the
						// next one-second tick.
						isplay = unreadData.size();
						if (handler != null) {
							handler.obtainMessage(1).sendToTarget();
						}
					}
				}
			}
		}
	}
}
