/*
 * Shows one pushed message and lets the user open its attachments. onCreate reads the message id,
 * cancels the notification posted under that id, registers PushInfoReceiver, shows a progress
 * dialog and asks the shared client for the message detail. The reply comes back as a
 * "cn.com.midelia.pushinfo.result" broadcast, and the receiver fills the title, HTML body and
 * download button. The receiver is a single field instance, registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushInfoResultProtocol;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

public class MessageInfoActivity extends BaseActivity{
	
	private TextView titleTV;
	private WebView webView;
	private WebSettings webSettings;
	private ImageButton file_download;
	
	/**
	 * Message id used four ways: as the notification id to cancel, as the detail request id,
	 * echoed in the play-result broadcast and passed to the download screen.
	 */
	private int detailedId;
	/**背景色 白天*/
	public static int TopBackGroundColorDay;
	/**背景色 黑夜*/
	public static int TopBackGroundColorNight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(VersionTools.getIdByName(this, "message_info", "layout"));
		// When the extra is absent the id falls back to 1.
		detailedId = getIntent().getIntExtra("detailedid", 1);
		//取消通知条
		try{
			NotificationManager notificationManager=
					(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification was posted with the message id as its id; any failure here is
			// swallowed so the screen still opens.
			notificationManager.cancel(detailedId);
		}catch (Exception e) {}
		
		initial();
		// Registration happens before the request below is sent, so the result broadcast cannot
		// arrive while no receiver is listening.
		registerPushInfoReceiver();
		// This dialog is closed only in PushInfoReceiver.onReceive.
		Util.startProgressDialog(this, false, true, null);
		DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(detailedId);
		ManageConfig.getInstance().client.getPushInfo(detailedInfoProtocol);
	}
	
	/**
	 * Binds the views and settings that the receiver later writes to, so it must run before the
	 * request is sent.
	 */
	public void initial() {
		titleTV = (TextView)findViewById(R.id.push_title);
		webView = (WebView)findViewById(R.id.push_info);
		file_download = (ImageButton)findViewById(R.id.file_download);
		
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		// The download screen gets the same id under the different key "messageid".
		file_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				intent.setClass(MessageInfoActivity.this, MessageDownloadActivity.class);
				intent.putExtra("messageid", detailedId);
				startActivity(intent);
			}
		});
	}
	
    private class PushInfoReceiver extends BroadcastReceiver
    {

		@Override
		public void onReceive(Context context, Intent intent) {
	        //发送播放结果
			Intent resultIntent = new Intent("cn.com.midelia.play.result");
	        resultIntent.putExtra("detailedid", detailedId);
	        sendBroadcast(resultIntent);
	        
			PushInfoResultProtocol resultProtocol = (PushInfoResultProtocol)
			intent.getSerializableExtra("pushinfo");
			// The dialog closes even when the payload is missing, and in that case the views keep
			// their empty state.
			Util.closeProgressDialog();
			if(resultProtocol!=null){
				
				// With 2 attached files the length is 2, so the button is VISIBLE; with 0 files it
				// is GONE.
				int flag = resultProtocol.getPushFileListProtocols().length>0 ? View.VISIBLE : View.GONE;
				file_download.setVisibility(flag);
				
				titleTV.setText(resultProtocol.getDetailedName());
				String contentStr = 
						resultProtocol.getDetailedContent()+"<br>";
					webView.loadDataWithBaseURL(null,contentStr,"text/html","utf-8",null);
              webView.invalidate();
			}
		}
    	
    }
    
    
    /**
     * A single instance, so register and unregister act on the same object.
     */
    private PushInfoReceiver pushInfoReceiver = new PushInfoReceiver();
    
    private void registerPushInfoReceiver() {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("cn.com.midelia.pushinfo.result");
        registerReceiver(pushInfoReceiver, filter);
    }
    
    private void releaseRegisterPushInfoReceiver() {
        unregisterReceiver(pushInfoReceiver);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregisters the receiver registered in onCreate, then drops the view references and
    	// requests a garbage collection.
    	releaseRegisterPushInfoReceiver();
    	try{
    	if(webView != null){
    		webView = null;
    	}
        titleTV = null;
        file_download = null;
        webSettings = null;
    	}catch (Exception e) {
		}finally{
			Runtime.getRuntime().gc();
		}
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
