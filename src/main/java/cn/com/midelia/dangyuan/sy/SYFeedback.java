/*
 * Lets the user type feedback or a message for one menu, send it through the shared client and see
 * the outcome in a toast. onCreate reads the menu id, title and showlist flag from the intent;
 * showList then picks the hint, error and toast wording. Submitting checks that the text is not
 * blank and that the network is available, opens a progress dialog and fires sendFeedBack. The
 * result comes back as a broadcast to FeedBackResultReceiver, which closes the dialog, empties the
 * input on success and hands the message to _Handler for the toast; the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackProtocol;
import cn.com.midelia.dangyuan.protocol.feedback.FeedBackResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;

import org.apache.commons.lang.StringUtils;

public class SYFeedback extends SyBaseActivity{
	private Activity context;
	
	private EditText _Content;
	private TextView	mTitle	= null;
	private int menuId = -1;
	private String title = "标题";
	/**
	 * Chooses between the two wording sets used for the hint, the blank-input error and the result
	 * toast.
	 */
	private boolean showList = false;//是否需要显示列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_feedback);
		this.context = this;
		
		if(getIntent()!=null){
			menuId = getIntent().getIntExtra("menuid", -1);
			title = getIntent().getStringExtra("title");
			showList = getIntent().getBooleanExtra("showlist", false);
		}
		
		//接收返回事件
		Button btn = (Button) this.findViewById(R.id.backButton);
		btn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		initUI();
		
		registerFeedBackResultReceiver();
	}
	
	//初始化事件
	public void initUI(){
		_Content = (EditText)findViewById(R.id.feedback_edit);
		// The hint is only replaced when showList is true; otherwise the layout's hint stays.
		if(showList){
			_Content.setHint(R.string.feedback_content_hint2);
		}
		Button submitButton = (Button)findViewById(R.id.submit);
		if(submitButton!=null){
			submitButton.setOnClickListener(new SubmitFeedBack());
		}
	}
	
	private class SubmitFeedBack implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//于输入提交
			if(addUser()){
				// Returns before the progress dialog opens, so no dialog is left on screen while
				// offline.
				if(!Network.checkNetWork(context)){
					Toast.makeText(context, R.string.network_not_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				// Closed only in FeedBackResultReceiver, so the dialog stays up until a result
				// broadcast arrives.
				Util.startProgressDialog(context, false, true, null);
				FeedBackProtocol feedBackProtocol = new FeedBackProtocol();
				feedBackProtocol.setMenuId(menuId);
				String feedBackContent = _Content.getText().toString();
				feedBackProtocol.setFeedBackContent(feedBackContent);
				ManageConfig.getInstance().client.sendFeedBack(feedBackProtocol);
			}
		}
		
	}
	
	//验证用户提交
	public boolean addUser(){
		// Returns true for any non-blank text; empty or whitespace-only input puts a red error on
		// the field and returns false.
		boolean bool = true;
		
		String content = _Content.getText().toString();
		if(StringUtils.isBlank(content)){
			ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
			String editString = "";
			if(showList){
				editString = getString(R.string.feedback_content_hint2);
			}else{
				editString = getString(R.string.feedback_content_hint1);
			}
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(editString);
			// The span covers the whole message, from 0 to its length, so the entire error text is
			// red.
			ssbuilder.setSpan(fcsRed, 0, editString.length(), 0);
			_Content.setError(ssbuilder);
			bool = false;
		}
		
		return bool;
	}
	
	
	/**
	 * Shows each message's obj as a short toast; the receiver posts its result text here.
	 */
	private Handler _Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(SYFeedback.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
		
	};
	
	
	private class FeedBackResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Util.closeProgressDialog();
			// The result object is read from the "errorid" extra; an errorId of 0 counts as
			// success and any other value as failure.
			FeedBackResultProtocol feedBackResultProtocol = (FeedBackResultProtocol)intent.getSerializableExtra("errorid");
			int errorId = feedBackResultProtocol.getErrorId();
			String message = "";
			if(errorId==0){//成功
				if(showList){
					message = "留言成功.";
				}else{
					message = "发送意见成功";
				}
				//清空输入的数据
				_Content.setText("");
			}else{
				if(showList){
					message = "留言失败,请稍后重试";
				}else{
					message = "发送意见失败,请稍后重试";
				}
			}
			// The message text travels as the Message obj and is shown by _Handler's
			// handleMessage.
			_Handler.obtainMessage(0, message).sendToTarget();
		}
		
	}
	
	private FeedBackResultReceiver feedBackResultReceiver = new FeedBackResultReceiver();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Inside try so an exception from unregistering still reaches the finally block.
			relaseRegisterFeedBackResultReceiver();
			
			if(_Handler!=null){
				_Handler = null;
			}
			_Content = null;
			
		} catch (Exception e) {
		}finally{
			Runtime.getRuntime().gc();
		}
		
	}
	
	private void registerFeedBackResultReceiver(){
		IntentFilter	filter	= new IntentFilter();
		// Only this action reaches FeedBackResultReceiver.
		filter.addAction("cn.com.midelia.feedback.result");
		registerReceiver(feedBackResultReceiver, filter);
	}
	
	private void relaseRegisterFeedBackResultReceiver(){
		unregisterReceiver(feedBackResultReceiver);
	}

}
