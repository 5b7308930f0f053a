/*
 * Shows one news article by its id. The article comes from the local database or, when the stored
 * copy is missing or older, from a fresh server request. onCreate reads the intent extras, builds
 * the views, registers two broadcast receivers and asks the client for the article's version
 * number. The version receiver then either renders the stored record or requests the full article.
 * The info receiver renders it once that request's result broadcast arrives. Both receivers fill
 * resultProtocol, which the favourite button needs before it can save anything, and both check
 * isExit so nothing is drawn after onDestroy.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsVersionResultProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;
import cn.com.midelia.im.FocuClientHttp;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.Serializable;

/**
 * 新闻详情界面 activity
 */
public class NewsInfoActivity extends Activity {
	/**
	 * tvnumber is written only through mainHandler's REFRESH_PLAYNUMBER message, never set
	 * directly.
	 */
	private TextView tvnumber,titleTextView;
	//  刷新访问量的消息
	private static final int REFRESH_PLAYNUMBER = 1;
	private TextView title_top;
	private TextView titleTV, timeTV, sourceTV;
	private WebView webView;
	private Activity context;
	private PopupWindow popup;
	private String info;
	// 收藏按钮
	private ImageButton collection;
	/**
	 * Stays null until one of the receivers renders an article, and the favourite button refuses
	 * to save while it is null.
	 */
	private NewsInfoResultProtocol resultProtocol;
	/**
	 * Optional list item passed in by the caller. When present, its putnum seeds the visit count
	 * and its id takes priority for the share link.
	 */
	private NewsVideoItem newViewoItem;

	String sss = "标题太帅,无法显示";
	
	//获取弹出框中的控件id
	private RelativeLayout popupwindow_ne;
	//判断外部传进来的值，用来决定是否显示对应按钮
	public int panduan=0;
	private AlertDialog fontsetDialog;
	private AlertDialog.Builder fontBuilder;
	private static final String[] fonts = new String[] { "大", "中", "小" };
	private WebSettings webSettings;
	/**
	 * Set in onDestroy; both receivers return at once when it is true, so a late broadcast cannot
	 * touch views of a destroyed activity.
	 */
	private boolean isExit = false;
	
	private NewInfoReceiver newInfoReceiver = new NewInfoReceiver();
	private NewsVersionReceiver newsVersionReceiver = new NewsVersionReceiver();

	/**
	 * Falls back to 1 when the intent has no "id" extra. It keys every database lookup, the
	 * favourite record and the server requests.
	 */
	public int newId;//接受传来的id信息
	
	/**
	 * initial() sets both of these static colours on every creation; Color.alpha(191) takes the
	 * top byte of 191, which is 0.
	 */
	public static int TopBackGroundColorDay;
	public static int TopBackGroundColorNight;

	
	
	/**
	 * Handles REFRESH_PLAYNUMBER by writing msg.arg1 into the visit counter. The callers pass the
	 * same count as both arg1 and arg2.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PLAYNUMBER:
			    tvnumber.setText("访问量："+msg.arg1);
				break;
			}
		};
	};
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(VersionTools.getIdByName(this, "fragment_news_info", "layout"));
		Log.i("newsInfo", "开始了startService");
		System.out.println("===============webView001=================");
		//设置接受传来的id信息
		if(getIntent()!=null){
			// A missing "panduan" extra defaults to 1, which keeps the favourite and font buttons
			// visible; only 11 hides them.
			newId = getIntent().getIntExtra("id",1);
			panduan=getIntent().getIntExtra("panduan",1);
			newViewoItem = (NewsVideoItem) getIntent().getSerializableExtra("newsitemprotocol");
			if(newViewoItem == null) {
				Log.i("mynewinfo", "在newsInfoActvity中的Oncreate方法中没有获取对应的newViewoItem消息");
			}else {
				Log.i("mynewinfo", "我的详细信息wei0获取的点播数为"+newViewoItem.getPutnum()+
						"获取的判断值为"+panduan+"穿过来的newId为"+newId);
			}
			
			}
		// initial() must run before the receivers are registered and the version request is sent,
		// because the receivers write into views that initial() looks up.
		initial();
		initPopupWindow();
		//注册信息接收器
		registerNewInfoReceiver();	
	    registerNewsVersionReceiver();
	    
	  //请求版本信息
		NewsVersionProtocol requestProtocol = new NewsVersionProtocol();
 	    requestProtocol.setId(newId);
		Log.i("mynewinfo", "准备请求新版本");

		// The reply is expected as the "cn.com.midelia.newsversion.result" broadcast handled by
		// NewsVersionReceiver, registered just above.
		ManageConfig.getInstance().client.getNewsVersion(requestProtocol);
		
		// Whichever receiver finally renders the article closes this dialog; with no network the
		// activity finishes instead.
		Util.startProgressDialog(context, false, true, null);
	}
	protected void onStart() {
		super.onStart();
	};
	
	
	@Override
	public void onPause() {
		
		
		super.onPause();
	}


	@Override
	protected void onStop() {
		
		super.onStop();
	}


	@Override
	protected void onResume() {
		
		super.onResume();
	}
	



	/**
	 * 界面初始化
	 */
	public void initial() {
		
		TopBackGroundColorDay = 0;
		TopBackGroundColorNight =Color.alpha(191);

		title_top = (TextView) findViewById(R.id.titleTextView);
		title_top.setText(getIntent().getStringExtra("title")+"");
		
		titleTV = (TextView) findViewById(R.id.new_body_title);
		sourceTV = (TextView) findViewById(R.id.new_body_source);
		timeTV = (TextView) findViewById(R.id.new_body_time);
		webView = (WebView) findViewById(R.id.new_info);
		tvnumber = (TextView) findViewById(R.id.new_body_number);


		if(newViewoItem != null) {
			// Shows the passed count plus one for this view, e.g. putnum 41 displays "访问量：42",
			// until a stored or fetched record replaces it.
			int size = newViewoItem.getPutnum()+1;
			mainHandler.obtainMessage(REFRESH_PLAYNUMBER, size,size)
			.sendToTarget();
		}
		
		
		
		webSettings = webView.getSettings();

		
		// SINGLE_COLUMN fits the article HTML to the screen width, and NORMAL is the starting size
		// that showDialog maps to the middle choice.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		// 收藏按钮
		collection = (ImageButton) findViewById(R.id.pop_collection);
		//文字大小
		ImageButton textsize = (ImageButton) findViewById(R.id.pop_textsize);
		//分享
		Button sharettile = (Button) findViewById(R.id.sharetitle);
		sharettile.setVisibility(View.VISIBLE);
		
		sharettile.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//分享文章链接
				int shareId = newViewoItem != null ? newViewoItem.getId() : newId;
				Log.i("weihu", "分享的newId=={"+shareId+"}");
				
				// Host and port come from the client's static connection settings, so the shared
				// page is served by the same backend the app talks to.
				String url ="http://"+FocuClientHttp.host+":"+FocuClientHttp.port+"/dyext-mng/viewArticle.jsp?newsId="+shareId;
				showShare(url);
				
			}
		});
		
		// 返回
		Button btnback = (Button) findViewById(R.id.backButton);
		btnback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取点击布局
		popupwindow_ne = (RelativeLayout) findViewById(R.id.popupwindow_ne);
		
		 // A value of 11 hides the favourite and font buttons and the popup bar; any other value
		 // keeps them shown.
		 if(panduan==11){   // panduan为11时隐藏收藏、字体按钮
			
			collection.setVisibility(View.GONE);
			textsize.setVisibility(View.GONE);
			popupwindow_ne.setVisibility(View.GONE);
		}
		 //判断是否收藏
		if(DB.getInstance().existsCollect(newId, 1)){
			// The favourite icon reflects whether a record with key (newId, 1) already exists, so
			// a reopened article shows its saved state.
			collection.setBackgroundResource(R.drawable.shoucang2);
		}else{
			collection.setBackgroundResource(R.drawable.shoucang1);
		} 	
		// 设置监听
		BntClickListenerCity bnt = new BntClickListenerCity();
		collection.setOnClickListener(bnt);
		textsize.setOnClickListener(bnt);
		
		
	}
	/**
	 * 字体大小设置对话框
	 */
	public void showDialog() {
		// 用于调整字体的对话框
		if (fontsetDialog == null || !fontsetDialog.isShowing()) {
			// Maps the current WebView size to the dialog's choice index in the order of fonts:
			// LARGER→0, NORMAL→1, SMALLER→2. Any other size keeps 0, so "大" is preselected.
			WebSettings.TextSize textSize = webSettings.getTextSize();
			int fontSize = 0;
			if (textSize == WebSettings.TextSize.SMALLER) {
				fontSize = 2;
			} else if (textSize == WebSettings.TextSize.NORMAL) {
				fontSize = 1;
			} else if (textSize == WebSettings.TextSize.LARGER) {
				fontSize = 0;
			}
			// The builder is created once and reused, but a new dialog is created on each call so
			// the preselected item follows the current size.
			if (fontBuilder == null) {
				fontBuilder = new AlertDialog.Builder(this)
						.setTitle("字体大小")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setNegativeButton("取消", null);
			}
			fontBuilder.setSingleChoiceItems(fonts, fontSize, fontListener);
			fontsetDialog = fontBuilder.create();
			fontsetDialog.show();
		}
	}

	/**
	 * 字体大小监听类
	 */
	private DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (webSettings != null) {
				// The reverse of the mapping in showDialog: index 0 is LARGER, 1 NORMAL and 2
				// SMALLER; other indexes change nothing.
				switch (which) {
				case 0:// 大
					webSettings.setTextSize(WebSettings.TextSize.LARGER);
					break;
				case 1:// 中
					webSettings.setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case 2:// 小
					webSettings.setTextSize(WebSettings.TextSize.SMALLER);
					break;
				default:
					break;
				}
			}

			if (webView != null) {
				webView.invalidate();
			}

			// The dialog closes on the first choice, so picking a size applies and closes it in
			// one tap.
			dialog.dismiss();
		}
	};

	/**
	 * 初始化弹出
	 */
	private void initPopupWindow() {
		View popupWin = LayoutInflater.from(context).inflate(R.layout.news_popup_dn, null);
		
		// Full width, height wrapped to its content; the outside-touch and focus settings below
		// make a tap outside dismiss it.
		popup = new PopupWindow(popupWin, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWin.setFocusableInTouchMode(true);

		// 点击窗口外面则取消显示
		popup.setOutsideTouchable(true);
		// 设置动画效果
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.update();
		popup.setTouchable(true);
		popup.setFocusable(true);
	}
	
	/** 注册新闻资讯信息接收器 */
	private void registerNewInfoReceiver() {
		IntentFilter filter = new IntentFilter();
		// NewInfoReceiver listens on this action for the reply to the detail request sent from
		// NewsVersionReceiver.
		filter.addAction("cn.com.midelia.dangyuan.newsinfo.result");
		registerReceiver(newInfoReceiver, filter);
	}
	
	/** 注销资讯信息接收器 */
	private void releaseRegisterNewInfoReceiver() {
		unregisterReceiver(newInfoReceiver);
	}
	
	/** 注册版本信息接收器 */
	private void registerNewsVersionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.newsversion.result");
		registerReceiver(newsVersionReceiver, filter);
	}
	
	/** 注销版本接收器 */
	private void releaseRegisterNewsVersionReceiver() {
		unregisterReceiver(newsVersionReceiver);
	}
	
	/**
	 * super.onDestroy runs first. Any exception from unregistering is swallowed so that the gc
	 * request in finally still runs.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			isExit=true;
			releaseRegisterNewInfoReceiver();
			releaseRegisterNewsVersionReceiver();
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * Shared click handler for the favourite and font buttons, dispatched on the clicked view's
	 * id.
	 */
	private class BntClickListenerCity implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			System.out.println("resultProtocol ========>" + String.valueOf(resultProtocol));
			
			switch (id) {
			//收藏
			case R.id.pop_collection:
				// Toggles the favourite. An existing (newId, 1) record is deleted; otherwise a new
				// one is built from the loaded article's icon, id, content and name.
				if(DB.getInstance().existsCollect(newId, 1)){
					DB.getInstance().deleteCollect(newId, 1);
					collection.setBackgroundResource(R.drawable.shoucang1);
					Toast.makeText(context, "收藏已取消！", Toast.LENGTH_SHORT).show();
				}else{
					// Nothing is saved before a receiver has filled resultProtocol, which covers
					// the case where the article has not loaded yet.
					if(resultProtocol!=null){
						CollectItemProtocol collectItemProtocol =new CollectItemProtocol();
						NewsItemProtocol protocol = new NewsItemProtocol();
						protocol.setDetailedIcon(resultProtocol.getDetailedIcon());
						protocol.setDetailedId(resultProtocol.getDetailedId());
						protocol.setDetailedContent(resultProtocol.getDetailedContent());
						protocol.setDetailedName(resultProtocol.getDetailedName());
						collectItemProtocol.setNewsItemProtocol(protocol);
						DB.getInstance().saveCollect(collectItemProtocol);
						ToastUtils.showShortToast(context, "已添加到收藏列表！");
						collection.setBackgroundResource(R.drawable.shoucang2);
					}else{
						ToastUtils.showShortToast(context, "未获取到数据..");
					}
				}
				break;
			//字体
			case R.id.pop_textsize:
				showDialog();
				break;
			}

		}
	}

	/**
	 * 新闻详情信息接收器
	 */
	private class NewInfoReceiver extends BroadcastReceiver {
		
		/**
		 * Reads the article for newId from the database rather than from the intent, then
		 * refreshes the visit count, the text fields and the WebView.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("mynewinfo", "在newsINfoActivity信息中接收到newInfo广播");

			if(isExit){
				return ;
			}
			// Closes the progress dialog before the lookup, so it also closes when no record is
			// found.
			Util.closeProgressDialog();
			//从数据库中读取信息
			NewsInfoResultProtocol newsInfoResultProtocol = DB.getInstance().getNewsInfo(newId);

			 //设置播放的点播数目
			if(newsInfoResultProtocol!=null){
				int newsPlayNumber =newsInfoResultProtocol.getNewsPlayNumber();
				Log.i("mynewinfo", "在newsINfoActivity中的NewINfoReceiver广播中接收到的数据为"+newsPlayNumber);
				mainHandler.obtainMessage(REFRESH_PLAYNUMBER, newsPlayNumber,newsPlayNumber)
				.sendToTarget();
				
				resultProtocol = newsInfoResultProtocol;
                //设置显示数据
				titleTV.setText(newsInfoResultProtocol.getDetailedName());
				timeTV.setText(newsInfoResultProtocol.getNewsData());
				sourceTV.setText(newsInfoResultProtocol.getNewsSource());
				// The stored HTML gets a trailing "<br>". With a null base URL, relative links in
				// the content have no base to resolve against.
				String info =newsInfoResultProtocol.getDetailedContent()+"<br>";
                webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
				webView.invalidate();
			}
		}
	}
	
	
	/**
	 * 版本信息接收器
	 */
	private class NewsVersionReceiver extends BroadcastReceiver {
		
		/**
		 * Compares the local copy's version with the server's. An equal or newer local copy is
		 * shown straight away; otherwise the full article is requested.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("mynewinfo", "在newsINfoActivity中信息中接收到NewVersion广播");
			if(intent == null || isExit){
				return ;
			}
			
			// Anything other than a NewsVersionResultProtocol under "resultprotocol" is ignored,
			// which leaves the progress dialog open.
			Serializable result = intent.getSerializableExtra("resultprotocol");
			if (result != null && result instanceof NewsVersionResultProtocol
					&& !isExit) {
				NewsVersionResultProtocol tempResultProtocol = (NewsVersionResultProtocol) result;
				Log.i("mynewinfo", "在NewInfoActivity中的版本广播中请求网络获取到的版本号为："+tempResultProtocol.getVersion());
 
				//从数据库中获取本地存储的版本信息
			    NewsInfoResultProtocol newsInfoResultProtocol = 	DB.getInstance().getNewsInfo(newId);
			    Log.i("mynewinfo", "在NewInfoActivity中的版本广播中在本地获取到的版本号为："+tempResultProtocol.getVersion());
			    // A local version of 3 against a server version of 3 counts as current and is
			    // rendered; a server version of 4 triggers the network path.
			    if(newsInfoResultProtocol != null && newsInfoResultProtocol.getVersion() >= tempResultProtocol.getVersion()) {
			    	int newsPlayNumber =newsInfoResultProtocol.getNewsPlayNumber();
					Log.i("mynewinfo", "在newsINfoActivity的NewsVersionReceiver广播中获取到的newsplaynumber为"+newsPlayNumber);
					resultProtocol = newsInfoResultProtocol;
					//设置显示数据
					titleTV.setText(newsInfoResultProtocol.getDetailedName());
					timeTV.setText(newsInfoResultProtocol.getNewsData());
					sourceTV.setText(newsInfoResultProtocol.getNewsSource());
					info =newsInfoResultProtocol.getDetailedContent()+"<br>";
					
					
					webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
					webView.invalidate();
					// Unlike NewInfoReceiver, this path does not post the visit count, so the
					// counter keeps whatever initial() set.
					Util.closeProgressDialog();
			    }else {
				    	//检查网络状态
						if (!Network.checkNetWork(context)) {
							// 提示网络无链接
							ToastUtils.showShortToast(context, R.string.network_not_hint);
	                        // With no network and no usable local copy there is nothing to show,
	                        // so the activity closes right after the toast.
	                        finish();
							return;
						}

						// 请求详情数据
						DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
						detailedInfoProtocol.setDetailedId(newId);
						Log.i("mynewinfo", "在NewsinfoActivity中的newVersion广播中发起对详细信息请求");
						// The reply arrives as the "cn.com.midelia.dangyuan.newsinfo.result"
						// broadcast, handled by NewInfoReceiver.
						ManageConfig.getInstance().client.getNewsInfo(detailedInfoProtocol);

		    }
			}
	}
}
	
	/**
	 * Opens the share sheet with the article link as the text, a bundled asset as the image and a
	 * fixed URL field.
	 */
	private void showShare(String content) {
		// The SDK is initialised on every share, just before the share sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 标题
		oks.setTitle(getString(R.string.share));
		// 分享文本
		oks.setText(content);
		// 图片路径
		oks.setImagePath("file:///android_asset/icon.png");
		oks.setUrl("http://sharesdk.cn");
		
		// 启动分享GUI
		oks.show(this);
		
		}
	
}
