/*
 * Displays one expert question with its replies, and lets an expert answer it. onCreate reads the
 * user's flags from preferences and the intent, builds the views, registers two broadcast
 * receivers, and only then sends the detail request through the shared ManageConfig client. Both
 * the initial detail broadcast and a successful reply broadcast end in showResultProtocol. That
 * method fills the text fields, the reply list and the picture strip, and for data type 2 builds
 * an audio player. onDestroy sets isExit, which the receivers check before touching views, and
 * unregisters them.
 */
package cn.com.midelia.dangyuan;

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

import cn.com.midelia.dangyuan.base.BaseActivity;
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
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.dangyuan.widget.FocuPlayer;
import cn.com.midelia.dangyuan.widget.QuestionPopupWindow;

import java.io.IOException;
import java.io.Serializable;

public class ExpertsReplyInfoActivity extends BaseActivity {
	//页面控制参数
	private boolean isExit = false;
	//用户身份判断
	private boolean isSelf = false;
	/**
	 * Read from preferences before initUI, because initUI uses it to pick the title text and show
	 * the reply button.
	 */
	private boolean isExperts = false;
	// 页面对象参数
	private View includeView, replyInfoTitleView;
	private TextView titleTextView, contentTextView, noreplyHintText,
			genreTextView, timeTextView, readCountTextView;
	private ListView replyListView;
	/**
	 * Holds this activity; it is passed to the reply popup, the toasts and the inflaters.
	 */
	private Activity context;
	private LinearLayout picturesLayout, audioLayout;
	// 接收器参数
	private ExpertsReplyReceiver expertsReplyReceiver = new ExpertsReplyReceiver();
	private ExpertsReplyInfoReceiver expertsReplyInfoReceiver = new ExpertsReplyInfoReceiver();
	/**
	 * Replaced whenever an audio result is shown. The listeners read this field rather than a
	 * captured copy, so they always act on the current player.
	 */
	private FocuPlayer focuPlayer;
	// 数据对象参数
	private int replyId;
	/**
	 * Stays 0 until a result arrives. The reply button refuses to open the popup, and the picture
	 * viewer gets this id, until it is set.
	 */
	private int questionId;
	private int expertsTypeId = -1;
	/**
	 * Both values default to -1 and "" when preferences lack them, and are handed to
	 * QuestionPopupWindow when replying.
	 */
	private int expertsId = -1;
	private String expertsAccount = "";
	// popupwindow参数
	private QuestionPopupWindow questionPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(VersionTools.getIdByName(context, "info_expertreply",
				"layout"));
		// This has to be read before initUI, which depends on it.
		isExperts = PreferencesUtils.getBoolean(context, "user_isexperts");
		System.out.println("isExperts=========================>>"
				+ isExperts);
		if (getIntent() != null) {
			// A missing extra leaves -1, which is then sent as the detailed id.
			replyId = getIntent().getIntExtra("replyid", -1);
			isSelf = getIntent().getBooleanExtra("isself", false);
		}
		expertsTypeId = PreferencesUtils.getInt(context, "user_expertstypeid",
				-1);
		expertsId = PreferencesUtils.getInt(context, "user_expertsid", -1);
		expertsAccount = PreferencesUtils.getString(context, "user_expertsaccount");
		// Views must exist before results can be shown. The receivers are registered before
		// requestData so the response broadcast is not missed.
		initUI();
		registerExpertsReplyReceiver();
		registerExpertReplyInfoReceiver();
		requestData();
	}

	private void requestData() {
		// Either receiver closes this dialog when its broadcast arrives.
		Util.startProgressDialog(this, false, true, null);
		DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(replyId);
		// The result is expected back on the "cn.com.midelia.expertreplyinfo.result" action
		// handled by ExpertsReplyInfoReceiver.
		ManageConfig.getInstance().client.getMyQuestionInfo(detailedInfoProtocol);
	}

	/*
	 * 初始化界面
	 */
	public void initUI() {
		// The layout may have either of two title bars; each branch below runs only if its view
		// exists.
		includeView = findViewById(ResourceUtils.getId(this, "include_title"));
		replyInfoTitleView = findViewById(ResourceUtils.getId(this,
				"replyinfo_title"));
		if (includeView != null) {
			includeView.setVisibility(View.VISIBLE);
			// 得到文本控件
			TextView titleTextView = (TextView) findViewById(R.id.title_text);
			// Experts see the shorter title; isSelf then overrides both choices.
			if (!isExperts) {
				titleTextView.setText("专家回复详情");
			}else{
				titleTextView.setText("专家回复");
			}
			if (isSelf) {
				titleTextView.setText("我的提问");
			}
		}
		if (replyInfoTitleView != null) {
			// This bar starts hidden; showResultProtocol swaps it in for experts once data
			// arrives.
			replyInfoTitleView.setVisibility(View.GONE);
			TextView titleNameText = (TextView) findViewById(R.id.weather_title_name);
			if (!isExperts) {
				titleNameText.setText("专家回复详情");
			}else{
				titleNameText.setText("专家回复");
			}
			if (isSelf) {
				titleNameText.setText("我的提问");
			}
		}
		HorizontalScrollView hsv01 = (HorizontalScrollView) findViewById(R.id.myscrollview03);
		hsv01.setVerticalScrollBarEnabled(false);
		hsv01.setHorizontalScrollBarEnabled(false);
		picturesLayout = (LinearLayout) findViewById(R.id.LinearLayout_gallery);
		audioLayout=(LinearLayout)findViewById(R.id.linearlayout1);
		titleTextView = (TextView) findViewById(R.id.title);
		contentTextView = (TextView) findViewById(R.id.context);
		noreplyHintText = (TextView) findViewById(R.id.experts_textview);
		genreTextView = (TextView) findViewById(R.id.reply_listinfo_genre);
		timeTextView = (TextView) findViewById(R.id.reply_listinfo_time);
		readCountTextView = (TextView) findViewById(R.id.reply_listinfo_num);
		replyListView = (ListView) findViewById(R.id.reply_listview);
		Button replyButton = (Button) findViewById(R.id.reply_button);
		// Only experts get the button made visible; for others it keeps the layout's visibility.
		if (isExperts) {
			replyButton.setVisibility(View.VISIBLE);
		}
		if (replyButton != null) {
			replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A positive id proves a result has loaded, so the popup can target a real
					// question.
					if (questionId > 0) {
						questionPop = new QuestionPopupWindow(context,
								expertsId, questionId, expertsAccount);
						questionPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						Toast.makeText(context, "获取数据出错..", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}
	}

	/*
	 * 注册回复接收器
	 */
	private void registerExpertsReplyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Carries the outcome of a reply submitted from the popup, handled by
		// ExpertsReplyReceiver.
		intentFilter.addAction("cn.com.midelia.questionreply.result");
		registerReceiver(expertsReplyReceiver, intentFilter);
	}

	private void unregisterExpertsReplyReceiver() {
		unregisterReceiver(expertsReplyReceiver);
	}

	/*
	 * 注册专家回复详情接收器
	 */
	private void registerExpertReplyInfoReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.expertreplyinfo.result");
		registerReceiver(expertsReplyInfoReceiver, intentFilter);
	}

	private void releaseExpertReplyInfoReceiver() {
		unregisterReceiver(expertsReplyInfoReceiver);
	}

	/**
	 * Runs on the first load and again after a successful reply with the refreshed info, so every
	 * part it fills must tolerate being rebuilt; a null result changes nothing.
	 */
	private void showResultProtocol(Context context,
			QuestionInfoResultProtocol resultProtocol) {
		if (resultProtocol != null) {
			ReplyItemProtocol[] replyItemProtocols = resultProtocol
					.getQuestionReplyItemProtocols();
			// The hint is reset to hidden first, so a refresh that brings replies removes an
			// earlier "no reply" hint.
			noreplyHintText.setVisibility(View.GONE);
			if (replyItemProtocols.length == 0) {
				noreplyHintText.setVisibility(View.VISIBLE);
			}
			questionId = resultProtocol.getDetailedId();
			if (isExperts) {
				if (includeView != null) {
					includeView.setVisibility(View.GONE);
				}
				if (replyInfoTitleView != null) {
					replyInfoTitleView.setVisibility(View.VISIBLE);
				}
			}
			String title = resultProtocol.getDetailedName();
			titleTextView
					.setText(getString(ResourceUtils.getStringId(context,
							"experts_questiontitle_hint"), title));
			// Data type 2 hides the text content and builds the audio player further down instead.
			if(resultProtocol.getDataType()!=2){
				if(contentTextView.getVisibility()!=View.VISIBLE){
					contentTextView.setVisibility(View.VISIBLE);
				}
				String content = resultProtocol.getDetailedContent();
				contentTextView.setText(getString(ResourceUtils.getStringId(
						context, "experts_questioncontent_hint"), content));
			}
			else{
				contentTextView.setVisibility(View.GONE);
			}
			String type = resultProtocol.getQuestionTypeName();
			genreTextView.setText(getString(ResourceUtils.getStringId(context,
					"experts_questiontype_hint"), type));
			int replynum = resultProtocol.getQuestionReplyNumber();
			readCountTextView.setText(getString(ResourceUtils.getStringId(
					context, "experts_replynumber_hint"), replynum));
			String date = resultProtocol.getQuestionDate();
			// Keeps at most the first 10 characters: a 19-character timestamp keeps characters 0
			// to 9, and a 6-character string is shown whole.
			int count = date.length();
			count = count > 10 ? 10 : count;
			timeTextView.setText(date.substring(0, count));
			ReplyAdapter reply= new ReplyAdapter(context, replyItemProtocols);
			replyListView.setAdapter(reply);
			// A fresh row is inflated on every call and picturesLayout is cleared before adding
			// it, so repeated results do not stack pictures.
			View viewItem = View.inflate(context, R.layout.image_item, null);
			LinearLayout view = (LinearLayout) viewItem
					.findViewById(R.id.content_image1);
			String[] pictures = resultProtocol.getQuestionPictures();
			ImageView img;
			for (int i = 0; i < pictures.length; i++) {
				String iconpath = UrlUtil.checkUrl(pictures[i]);
				img = new ImageView(this);
				// These 200x200 params are replaced by the 96x96 params passed to addView below.
				img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
				img.setScaleType(ImageView.ScaleType.FIT_XY);// 设置这个属性可以让图片填充.
				img.setImageResource(R.drawable.noimg);
				Bitmap bitmap = null;
				// Cache lookup: if the URL is stored with type 7, the record is fetched by
				// replyId, and its bitmap is used only when its stored URL equals this picture's
				// path.
				if (DB.getInstance().existIndusHeadPortraiturl(iconpath, 7)) {
					PictureItem mPictureItem = DB.getInstance()
							.getIndusHeadPortraitById(replyId,
									7);
					if (mPictureItem.pictureUrl.equals(iconpath)) {
						bitmap = mPictureItem.picture;
					}
				}
				if (bitmap == null) {
					// An empty path, or one equal to the bare base httpUrl, gets the placeholder;
					// any other path goes to the async loader with the same replyId and type 7
					// key.
					if (iconpath == null || iconpath.trim().length() <= 0
							|| iconpath.trim().equals(ManageConfig.getInstance().httpUrl)) {
						img.setImageResource(R.drawable.noimg);
					} else {
						ManageConfig.getInstance().asynImageLoader.showImageAsyn(img,
								iconpath, R.drawable.noimg, replyId, 7);
					}
				} else {
					img.setImageBitmap(bitmap);
				}
				// The listener keeps the picture's index so the viewer opens at that picture.
				img.setOnClickListener(new ImageClick(i));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						96, 96);
				layoutParams.setMargins(5, 0, 5, 0);
				view.addView(img, layoutParams);
			}
			picturesLayout.removeAllViews();
			picturesLayout.addView(viewItem);
			picturesLayout.setPadding(5, 5, 5, 5);
			if(resultProtocol.getDataType()==2){
				final String audioUrl=UrlUtil.checkUrl(resultProtocol.getAudioRecordUrl());
				audioLayout.removeAllViews();
				View audioItem=LayoutInflater.from(this).inflate(R.layout.item_aduio, null);
				Button button1=(Button)audioItem.findViewById(R.id.button1);
				Button button2=(Button)audioItem.findViewById(R.id.button2);
				final SeekBar seekBar=(SeekBar)audioItem.findViewById(R.id.seekBar1);
				seekBar.setTag(audioUrl);
				// The old player is stopped before being replaced, so a refresh cannot leave two
				// players running.
				if(focuPlayer!=null)
				{
					focuPlayer.stop();
				}
				focuPlayer=new FocuPlayer(seekBar);
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Holds the seek target computed in onProgressChanged; onStopTrackingTouch
					// seeks to it when the drag ends.
					int progress;
					
					public void onStopTrackingTouch(SeekBar seekBar) {
						try
						{
							if(focuPlayer!=null)
							{
								if(focuPlayer.mediaPlayer!=null)
								{
									focuPlayer.mediaPlayer.seekTo(progress);
								}
							}
						}
						catch(IllegalStateException e){
							ToastUtils.showShortToast(context, "进度跳转失败..");
							if(focuPlayer!=null)
							{
								focuPlayer.stop();
								focuPlayer=null;
							}
							focuPlayer=new FocuPlayer(seekBar);
						}
						
						
					}
					
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						
						    try
						    {
						    	if(focuPlayer!=null)
						    	{
						    		if(focuPlayer.mediaPlayer!=null)
						    		{
								    // this.progress is the listener's field, not the parameter.
								    // With duration 60000, max 100 and progress 25, it becomes
								    // 15000; any exception leaves the previous value.
								    this.progress = focuPlayer.mediaPlayer.getDuration() * progress / seekBar.getMax();
						    		}
						    	}
						    }
						    catch(Exception e)
						    {
						    	
						    }
					}
				});
				
				button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// Starts playing the question's recording. Each failure shows a toast,
							// and an IllegalStateException also rebuilds the player as in the seek
							// handler.
							focuPlayer.playUrl(audioUrl);
						} catch (IOException e) {
							ToastUtils.showShortToast(context, "播放失败..");
						} catch (IllegalAccessException e) {
							ToastUtils.showShortToast(context, "播放失败...");
						} catch (IllegalStateException e) {
							ToastUtils.showShortToast(context, "播放失败...");
							if(focuPlayer!=null)
							{
								focuPlayer.stop();
								focuPlayer=null;
							}
							focuPlayer=new FocuPlayer(seekBar);
						}
					}
				});
				button2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stops playback without discarding the player, so button1 can replay with
						// it.
						if(focuPlayer!=null)
						{
							focuPlayer.stop();
						}
						
					}
				});
				audioLayout.addView(audioItem);
			}
		}
	}

	/**
	 * Shows the replies as rows of name, date and content; item ids are just positions.
	 */
	private class ReplyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		private ReplyItemProtocol[] replyItemProtocols;

		public ReplyAdapter(Context context,
				ReplyItemProtocol[] replyItemProtocols) {
			this.context = context;
			this.replyItemProtocols = replyItemProtocols;
			this.layoutInflater = LayoutInflater.from(this.context);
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
			ReplyItemProtocol replyItemProtocol = replyItemProtocols[position];
			ViewHolder viewHolder = null;
			// Row views are recycled: the holder is built once per inflated row and fetched from
			// the tag afterwards.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_expertreply, null);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.reply_list_name);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.reply_list_time);
				viewHolder.contentText = (TextView) convertView
						.findViewById(R.id.reply_list_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText(replyItemProtocol.getReplyName());
			viewHolder.dateText.setText(replyItemProtocol.getReplyDate());
			viewHolder.contentText
					.setText(replyItemProtocol.getReplyContent());
			return convertView;
		}

		private class ViewHolder {
			public TextView nameText;
			public TextView dateText;
			public TextView contentText;
		}
	}

	/*
	 * 专家回复接收器
	 */
	private class ExpertsReplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closing the dialog here also covers a reply submitted while the page is open.
			if (!isExit) {
				Util.closeProgressDialog();
				Serializable object = intent.getSerializableExtra("resultprotocol");
				// Only a QuestionReplyResultProtocol is handled. On success the popup is dismissed
				// and the page is redrawn from the info embedded in the reply result.
				if (object != null
						&& object instanceof QuestionReplyResultProtocol) {
					QuestionReplyResultProtocol resultProtocol = (QuestionReplyResultProtocol) object;
					if (resultProtocol.isSuccess()) {
						Toast.makeText(context, "回复成功...", Toast.LENGTH_SHORT)
								.show();
						if (questionPop != null && questionPop.isShowing()) {
							questionPop.dismiss();
						}
						showResultProtocol(context,
								resultProtocol.getInfoResultProtocol());
					} else {
						Toast.makeText(context, "提交回复失败,请稍后重新尝试...",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/*
	 * 专家回复详情
	 */
	private class ExpertsReplyInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isExit) {
				Util.closeProgressDialog();
				// A missing extra reaches showResultProtocol as null, which ignores it.
				QuestionInfoResultProtocol resultProtocol = (QuestionInfoResultProtocol) intent
						.getSerializableExtra("expertReplyInfo");
				showResultProtocol(context, resultProtocol);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This is set before unregistering, so a broadcast already being delivered is ignored.
		isExit = true;
		try{
			releaseExpertReplyInfoReceiver();
			unregisterExpertsReplyReceiver();
			// Stopping the player here ends any audio that is still playing once the screen
			// closes.
			if(focuPlayer!=null)
			{
				focuPlayer.stop();
				focuPlayer=null;
			}
			titleTextView=null;contentTextView=null;noreplyHintText=null;
			genreTextView=null;timeTextView=null;readCountTextView=null;
			replyListView=null;replyListView=null;picturesLayout=null;
		}catch(Exception e)
		{
			
		}
		finally
		{
			// This runs whether or not the cleanup above threw.
			Runtime.getRuntime().gc();
		}
	}
	/*
	 * 查看大图
	 */
	private class ImageClick implements View.OnClickListener {
		int i;
		public ImageClick(int i) {
			this.i = i;
		}
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			// The viewer gets the question id, the clicked index and type 7, the same type used
			// for the picture cache above.
			mBundle.putInt("id", questionId);
			mBundle.putInt("location", i);
			mBundle.putInt("type", 7);
			mIntent.putExtras(mBundle);
			mIntent.setClass(ExpertsReplyInfoActivity.this,
					LookPictrueActivity.class);
			startActivity(mIntent);
		}
	}

}
