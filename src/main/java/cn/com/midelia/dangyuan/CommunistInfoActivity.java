/*
 * Shows one news item, chosen by the id extra, as a title plus an HTML body in a WebView. onCreate
 * builds the views and shows any copy already in the DB, registers a receiver for the news-info
 * result broadcast, then asks the shared client to fetch the item and opens a progress dialog.
 * When the broadcast arrives, the receiver reads the same id from the DB again, closes the dialog
 * and redraws. onDestroy unregisters the receiver and destroys the WebView.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsInfoResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

public class CommunistInfoActivity extends BaseActivity {
	private static String TAG = "CommunistInfoActivity";
	private WebView webView;
	private WebSettings webSettings;	

	// 宣传信息id号
	public int newId;
	// 信息内容
	private String info;
	
	private TextView titleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(VersionTools.getIdByName(this, "message_info","layout"));

		// Defaults to 1 when the intent carries no id.
		newId = getIntent().getIntExtra("id", 1);
		initial();
		// The receiver is registered before the request goes out, so the result broadcast cannot
		// arrive unheard.
		registerNewInfoReceiver();
		DetailedInfoProtocol detailedInfoProtocol=new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(newId);
		ManageConfig.getInstance().client.getNewsInfo(detailedInfoProtocol);
		Util.startProgressDialog(CommunistInfoActivity.this, false,
				true, null);
	}

	public static int TopBackGroundColorDay;
	
	public static int TopBackGroundColorNight;
	
	
	/**
	 * Must run after setContentView, since it looks up the views; with no stored copy and no
	 * network it shows a toast and finishes.
	 */
	public void initial() {
		
		TopBackGroundColorDay = 0x00000000;
		TopBackGroundColorNight = Color.alpha(191);
		
		
		titleTV = (TextView) findViewById(R.id.push_title);
		
		webView = (WebView) findViewById(R.id.push_info);
		
		webSettings = webView.getSettings();
		
	
		// 设置是否支持页间缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 自适应屏幕宽度
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置文字大小
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			
		NewsInfoResultProtocol newsInfoResultProtocol=DB.getInstance().getNewsInfo(newId);
		if(newsInfoResultProtocol !=null){
			titleTV.setText(newsInfoResultProtocol.getDetailedName());
			// String.valueOf turns null content into the text null rather than throwing, and a
			// trailing <br> is appended.
			info=new StringBuilder(String.valueOf(newsInfoResultProtocol.getDetailedContent())).append("<br>").toString();
			webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
		}else{
			if(!Network.checkNetWork(this)){
				Toast.makeText(this, "网络已断开,请检查网络连接！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}	
	
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	private NewInfoReceiver newInfoReceiver = new NewInfoReceiver();
	private void registerNewInfoReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.midelia.dangyuan.newsinfo.result");
		registerReceiver(newInfoReceiver, intentFilter);
	}

	private void releaseRegisterNewInfoReceiver() {
		unregisterReceiver(newInfoReceiver);
	}
	
	private class NewInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NewsInfoResultProtocol newsInfoResultProtocol=DB.getInstance().getNewsInfo(newId);
			Util.closeProgressDialog();
			if(newsInfoResultProtocol !=null){
				titleTV.setText(newsInfoResultProtocol.getDetailedName());
				info=new StringBuilder(String.valueOf(newsInfoResultProtocol.getDetailedContent())).append("<br>").toString();
				webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is released before the views are cleared, so no later broadcast touches
		// them.
		releaseRegisterNewInfoReceiver();
		try {
			if(webView !=null)
				webView.setVisibility(View.GONE);
			info="";
			newId=-1;
			titleTV=null;
			if (webView != null)
				webView.destroy();
			webView = null;
			webSettings = null;
		} catch (Exception e) {
		} finally {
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
