/*
 * Shows one expert question with its replies and lets the user post a new reply. onCreate reads
 * the reply id and role flags from the intent and the expert's identity from preferences, builds
 * the views and registers two broadcast receivers. It then asks the shared client to fetch the
 * question. Each receiver closes the progress dialog and passes a QuestionInfoResultProtocol to
 * showResultProtocol, which fills the text fields, the reply list and the picture strip, and adds
 * an audio player for data type 2. The isExit flag, set in onDestroy, makes late broadcasts do
 * nothing.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.LookPictrueActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.PictureItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionReplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ReplyItemProtocol;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.FocuPlayer;
import cn.com.midelia.dangyuan.widget.QuestionPopupWindow;

import java.io.IOException;
import java.io.Serializable;

public class SYExpertsReply extends SyBaseActivity {

	/**
	 * Read from the "replyid" extra, which defaults to -1 when it is absent. It is sent as the
	 * detail id in requestData and also serves as the key for the picture cache lookups and async
	 * image loads.
	 */
	private int replyId ;
	private Activity context;
	/**
	 * Each receiver checks this flag first, so a result that arrives after onDestroy leaves the
	 * released views alone.
	 */
	private boolean isExit = false;
	private boolean isSelf = false;
	private boolean isExperts = false;
	private int expertsTypeId = -1;
	/**
	 * Read from preferences with -1 as the default, and handed to the reply popup together with
	 * expertsAccount.
	 */
	private int expertsId = -1;
	/**
	 * Stays 0 until the first result arrives, so the reply button refuses to open the popup until
	 * a question has loaded. Picture clicks also pass this id to the viewer.
	 */
	private int questionId;
	private String expertsAccount = "";

	private TextView _TitleTextView;
	private TextView _ContentTextView;
	private TextView _NoreplyHintText;
	private TextView _GenreTextView;
	private TextView _TimeTextView;
	private TextView _ReadCountTextView;
	private QuestionPopupWindow questionPop;
	
	private View _IncludeView;
	private View _ReplyInfoTitleView;
	private ListView _ReplyListView;
	private ExpertsReplyReceiver expertsReplyReceiver = new ExpertsReplyReceiver();
	private ExpertsReplyInfoReceiver expertsReplyInfoReceiver = new ExpertsReplyInfoReceiver();
	private LinearLayout _PicturesLayout;
	private LinearLayout _AudioLayout;
	/**
	 * A new player is built each time an audio result is shown. It is also rebuilt whenever a seek
	 * or a play throws IllegalStateException, and onDestroy stops and clears it.
	 */
	private FocuPlayer focuPlayer;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.sy_experts_reply);
		if (getIntent() != null) {
			replyId = getIntent().getIntExtra("replyid", -1);
			isSelf = getIntent().getBooleanExtra("isself", false);
			isExperts = getIntent().getBooleanExtra("isexperts", false);
		}
		expertsTypeId = PreferencesUtils.getInt(context, "user_expertstypeid", -1);
		expertsId = PreferencesUtils.getInt(context, "user_expertsid", -1);
		expertsAccount = PreferencesUtils.getString(context, "user_expertsaccount");
		// initUI must run before any result can arrive, because showResultProtocol writes to the
		// views it assigns. The receivers are registered before requestData so that a fast answer
		// is not lost.
		initUI();
		registerExpertsReplyReceiver();
		registerExpertReplyInfoReceiver();
		requestData();
	}
	
	private void requestData() {
		// The dialog stays open until one of the two receivers closes it.
		Util.startProgressDialog(this, false, true, null);
		DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(replyId);
		ManageConfig.getInstance().client.getMyQuestionInfo(detailedInfoProtocol);
	}
	
	public void initUI(){
		Button btn1 = (Button) findViewById(R.id.backButton);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView _title = (TextView) findViewById(R.id.new_main_weather_myhome_city);
		if (_title != null) {
			_title.setText("专家回复");
			if (isSelf) {
				// Opening the screen on the user's own question replaces the default title.
				_title.setText("我的提问");
			}
		}
		HorizontalScrollView _HorizontalScrollView = (HorizontalScrollView) findViewById(R.id.myscrollview03);
		_HorizontalScrollView.setVerticalScrollBarEnabled(false);
		_HorizontalScrollView.setHorizontalScrollBarEnabled(false);
		_PicturesLayout = (LinearLayout) findViewById(R.id.LinearLayout_gallery);
		_AudioLayout = (LinearLayout) findViewById(R.id.linearlayout1);
		_TitleTextView = (TextView) findViewById(R.id.title);
		_ContentTextView = (TextView) findViewById(R.id.context);
		_NoreplyHintText = (TextView) findViewById(R.id.experts_textview);
		
		_GenreTextView = (TextView) findViewById(R.id.reply_listinfo_genre);
		_TimeTextView = (TextView) findViewById(R.id.reply_listinfo_time);
		_ReadCountTextView = (TextView) findViewById(R.id.reply_listinfo_num);
		_ReplyListView = (ListView) findViewById(R.id.reply_listview);
		Button _ReplyButton = (Button) findViewById(R.id.reply_button);
		// The button is looked up and bound only if the layout provides it.
		if (_ReplyButton != null ) {
			_ReplyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Blocks posting a reply before the question id is known from a loaded result.
					if (questionId > 0) {
						questionPop = new QuestionPopupWindow(context, expertsId, questionId, expertsAccount);
						questionPop.showAtLocation(arg0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						Toast.makeText(context, "获取数据出错..", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	private void registerExpertsReplyReceiver() {
		IntentFilter filter = new IntentFilter();
		// The action string must match the one used by the sender of reply results, or this
		// receiver never fires.
		filter.addAction("cn.com.midelia.questionreply.result");
		registerReceiver(expertsReplyReceiver, filter);
	}
	
	private void unregisterExpertsReplyReceiver() {
		unregisterReceiver(expertsReplyReceiver);
	}
	
	private class ExpertsReplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Util.closeProgressDialog();
				Serializable objects = intent.getSerializableExtra("resultprotocol");
				// When the extra is missing or has another type, nothing happens, not even a
				// toast; the progress dialog has still been closed above.
				if (objects != null && objects instanceof QuestionReplyResultProtocol) {
					QuestionReplyResultProtocol resultProtocol = (QuestionReplyResultProtocol) objects;
					boolean issuccess = resultProtocol.isSuccess();
					if (issuccess) {
					    Toast.makeText(context, "回复成功...", Toast.LENGTH_SHORT).show();
						if (questionPop != null && questionPop.isShowing()) {
							questionPop.dismiss();
						}
						// On success, the page is redrawn from the question info carried inside
						// the reply result, so the new answer shows up without a separate fetch.
						showResultProtocol(context, resultProtocol.getInfoResultProtocol());
					} else {
						Toast.makeText(context, "提交回复失败,请稍后重新尝试...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	private void registerExpertReplyInfoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.expertreplyinfo.result");
		registerReceiver(expertsReplyInfoReceiver, filter);
	}
	
	private void releaseExpertReplyInfoReceiver() {
		unregisterReceiver(expertsReplyInfoReceiver);
	}
	
	private class ExpertsReplyInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Util.closeProgressDialog();
				// A missing extra yields null, and showResultProtocol then skips all rendering.
				QuestionInfoResultProtocol resultProtocol = (QuestionInfoResultProtocol) intent.getSerializableExtra("expertReplyInfo");
				showResultProtocol(context, resultProtocol);
			}
		}
	}
	
	/**
	 * Fills every part of the screen from one result, and can be called again later. The pictures
	 * and audio containers are cleared before they are refilled, so calling it twice does not
	 * stack rows.
	 */
	private void showResultProtocol(Context context, QuestionInfoResultProtocol resultProtocol) {
		if (resultProtocol != null) {
			ReplyItemProtocol[] replyItemProtocols = resultProtocol.getQuestionReplyItemProtocols();
			// The "no reply" hint is hidden first and shown again only when the reply array is
			// empty.
			_NoreplyHintText.setVisibility(View.GONE);
			if (replyItemProtocols.length == 0) {
				_NoreplyHintText.setVisibility(View.VISIBLE);
			}
			questionId = resultProtocol.getDetailedId();
			if (isExperts) {
				if (_IncludeView != null) {
					_IncludeView.setVisibility(View.GONE);
				}
				if (_ReplyInfoTitleView != null) {
					_ReplyInfoTitleView.setVisibility(View.VISIBLE);
				}
			}
			String title = resultProtocol.getDetailedName();
			_TitleTextView.setText(getString(ResourceUtils.getStringId(context, "experts_questiontitle_hint"), title));
			// Data type 2 marks a spoken question: its text view is hidden, and the audio player
			// below is built instead.
			if (resultProtocol.getDataType() != 2) {
				if (_ContentTextView.getVisibility() != View.VISIBLE) {
					_ContentTextView.setVisibility(View.VISIBLE);
				}
			String content = resultProtocol.getDetailedContent();
			_ContentTextView.setText(getString(ResourceUtils.getStringId(context, "experts_questioncontent_hint"), content));
			} else {
				_ContentTextView.setVisibility(View.GONE);
			}
			String type = resultProtocol.getQuestionTypeName();
			_GenreTextView.setText(getString(ResourceUtils.getStringId(context, "experts_questiontype_hint"), type));
			int replynum = resultProtocol.getQuestionReplyNumber();
			_ReadCountTextView.setText(getString(ResourceUtils.getStringId(context, "experts_replynumber_hint"), replynum));
			String date = resultProtocol.getQuestionDate();
			// Keeps at most the first 10 characters of the date. A 19-character value keeps its
			// first 10 characters, and an 8-character value is shown whole.
			int count = date.length();
			int end = 0;
			if (count > 10) {
				end = 10;
			} else {
				end = count;
			}
			_TimeTextView.setText(date.substring(0, end));
			ReplyAdapter reply = new ReplyAdapter(context, replyItemProtocols);
			_ReplyListView.setAdapter(reply);
			
			// A fresh row is inflated on each call, and at the removeAllViews step below it
			// replaces whatever the picture layout held before.
			View viewItem = View.inflate(context, R.layout.image_item, null);
			LinearLayout view =(LinearLayout)viewItem.findViewById(R.id.content_image1);
			String[] pictures = resultProtocol.getQuestionPictures();
			for(int i=0;i<pictures.length;i++){
   				String iconpath = UrlUtil.checkUrl(pictures[i]);
   				ImageView img = new ImageView(this);
   				// These 200 by 200 params are overwritten by the 96 by 96 ones passed to addView
   				// further down.
   				img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
   				img.setScaleType(ImageView.ScaleType.FIT_XY);
   				img.setImageResource(R.drawable.noimg);
   				Bitmap bitmap = null;
   				// Category 7 is used for the cache check. A cached bitmap is used only when the
   				// stored URL equals this picture's path.
   				if (DB.getInstance().existIndusHeadPortraiturl(iconpath,7)) {
   					PictureItem pictureItem = DB.getInstance().getIndusHeadPortraitById(replyId,7);
   					if (pictureItem.pictureUrl.equals(iconpath)) {
   						bitmap = pictureItem.picture;
   					}
   				}
   				if (bitmap == null) {
   					// The async load starts only for a non-blank path that is not just the server
   					// base URL. Any other path keeps the placeholder.
   					if (iconpath != null && iconpath.trim().length() >0  && (!iconpath.trim().equals(ManageConfig.getInstance().httpUrl))) {
   	   					ManageConfig.getInstance().asynImageLoader.showImageAsyn(img,iconpath,R.drawable.noimg,replyId,7);
   	   				}else {
   	   					img.setImageResource(R.drawable.noimg);
   	   				}
   				} else {
   					img.setImageBitmap(bitmap);
   				}
   				// Each listener keeps the picture's index so the viewer can open at that position.
   				img.setOnClickListener(new ImageClick(i));
   				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(96,96);
   				layoutParams.setMargins(5, 0, 5, 0);
   				view.addView(img,layoutParams);
			}
			_PicturesLayout.removeAllViews();
			_PicturesLayout.addView(viewItem);
			_PicturesLayout.setPadding(5, 5, 5, 5);
			
			if (resultProtocol.getDataType() == 2) {
				final String audioUrl = UrlUtil.checkUrl(resultProtocol.getAudioRecordUrl());
				// Cleared so that redrawing never shows two player rows.
				_AudioLayout.removeAllViews();
				View _AudioItem = LayoutInflater.from(this).inflate(R.layout.item_aduio, null);
				Button _Button1 = (Button) _AudioItem.findViewById(R.id.button1);
				Button _Button2 = (Button) _AudioItem.findViewById(R.id.button2);
				final SeekBar _SeekBar = (SeekBar) _AudioItem.findViewById(R.id.seekBar1);
				_SeekBar.setTag(audioUrl);
				focuPlayer = new FocuPlayer(_SeekBar);
				_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Holds the target position computed in onProgressChanged; the seek is applied
					// only when the user lets go of the bar.
					int progress ;
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						try {
							if (focuPlayer != null && focuPlayer.mediaPlayer != null) {
								focuPlayer.mediaPlayer.seekTo(progress);
							}
						} catch (IllegalStateException ex) {
							ToastUtils.showShortToast(context, "进度跳转失败..");
							if (focuPlayer != null) {
								focuPlayer.stop();
								focuPlayer = null;
							}
							focuPlayer = new FocuPlayer(_SeekBar);
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						try {
							if (focuPlayer != null && focuPlayer.mediaPlayer != null) {
								// Maps the bar position onto the track's duration. With a duration
								// of 60000, a max of 100 and the bar at 25, this gives
								// 60000*25/100 = 15000. If the call fails, the previous target is
								// kept.
								this.progress = focuPlayer.mediaPlayer.getDuration() * progress / seekBar.getMax();
							}
						} catch (Exception exception) {
						}
					}
				});
				_Button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Any failure shows a toast. An IllegalStateException also swaps in a
							// new player so that a later press can retry.
							focuPlayer.playUrl(audioUrl);
						} catch (IOException e) {
							ToastUtils.showShortToast(context, "播放失败..");
						} catch (IllegalAccessException e) {
							ToastUtils.showShortToast(context, "播放失败...");
						} catch (IllegalStateException ex) {
							ToastUtils.showShortToast(context, "播放失败...");
							if (focuPlayer!= null) {
								focuPlayer.stop();
								focuPlayer = null;
							}
							focuPlayer = new FocuPlayer(_SeekBar);
						}
					}
				});
				
				_Button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stops playback if a player exists.
						if (focuPlayer != null) {
							focuPlayer.stop();
						}
					}
				});
				_AudioLayout.addView(_AudioItem);
			}
		}
	}
	
	/**
	 * Opens the picture viewer at the clicked index.
	 */
	private class ImageClick implements View.OnClickListener{
		int i = 0;
		public ImageClick(int i){
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("id", questionId);
			bundle.putInt("location", i);
			// Type 7 matches the cache category used when the thumbnails were loaded.
			bundle.putInt("type",7);
			intent.putExtras(bundle);
			intent.setClass(SYExpertsReply.this, LookPictrueActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Shows one row per reply item. The array is held as given, so it must not be null.
	 */
	private class ReplyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private ReplyItemProtocol[] replyItemProtocols;
		public ReplyAdapter(Context context, ReplyItemProtocol[] replyItemProtocols) {
			this.context = context;
			this.replyItemProtocols = replyItemProtocols;
			layoutInflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return replyItemProtocols.length;
		}

		@Override
		public Object getItem(int position) {
			return replyItemProtocols[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ReplyItemProtocol itemProtocol = replyItemProtocols[position];
			// Recycled rows reuse the holder kept in their tag, which avoids repeated findViewById
			// calls while scrolling.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_expertreply, null);
				holder._NameText = (TextView) convertView.findViewById(R.id.reply_list_name);
				holder._DateText = (TextView) convertView.findViewById(R.id.reply_list_time);
				holder._ContentText = (TextView) convertView.findViewById(R.id.reply_list_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder._NameText.setText(itemProtocol.getReplyName());
			holder._DateText.setText(itemProtocol.getReplyDate());
			holder._ContentText.setText(itemProtocol.getReplyContent());
			return convertView;
		}
		
		private class ViewHolder {
			public TextView _NameText;
			public TextView _DateText;
			public TextView _ContentText;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before teardown so that any broadcast still queued does nothing.
		isExit = true;
		try {
			if (focuPlayer != null) {
				focuPlayer.stop();
				focuPlayer = null;
			}
			// Both receivers registered in onCreate are unregistered here. Any exception during
			// teardown is swallowed, and the gc request below runs regardless.
			releaseExpertReplyInfoReceiver();
			unregisterExpertsReplyReceiver();
			_TitleTextView = null;
			_ContentTextView = null;
			_NoreplyHintText = null;
			_GenreTextView = null;
			_TimeTextView = null;
			_ReadCountTextView = null;
			_ReplyListView = null;
			_ReplyListView = null;
			_PicturesLayout = null;
		} catch (Exception ex) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
}
