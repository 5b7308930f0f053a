/*
 * Shows one news article. onCreate reads the article id, a "panduan" mode flag and a serialized
 * list item from the intent, builds the views and the bottom button bar, registers two broadcast
 * receivers, then asks the shared client for the article's version behind a progress dialog.
 * NewsVersionReceiver compares that version with the copy stored in DB: if the stored copy is
 * current it renders it, otherwise it requests the full article, and NewInfoReceiver renders it
 * from DB once that broadcast arrives. Both receivers write resultProtocol, which the collect
 * button saves, and both stop reacting once onDestroy sets isExit.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.BaseActivity;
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
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.Serializable;

public class SYNewHardInfoActivity extends BaseActivity {

	private static final String Tag = "NewHardInfoActivity";
	
	private TextView titleTV;
	private TextView sourceTV;
	private TextView timeTV;
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * Defaults to 1 when the intent has no "id" extra; it keys both the stored article and its
	 * collect entry.
	 */
	public int newId;
	/**
	 * A value of 11 hides every bar button except back; any other value, including the default 1,
	 * leaves the bar whole.
	 */
	public int panduan = 0;
	/**
	 * Set only in onDestroy; both receivers check it so that a late broadcast does not touch a
	 * closed screen.
	 */
	private boolean isExit = false;
	
	private NewInfoReceiver newInfoReceiver = new NewInfoReceiver();
	private NewsVersionReceiver newsVersionReceiver = new NewsVersionReceiver();
	/**
	 * Stays null until a receiver has rendered the article, and while null the collect button only
	 * shows a "no data" toast.
	 */
	private NewsInfoResultProtocol resultProtocol; //用于新闻收藏时的数据提取
	
	//顶部标题处背景色
	public static int TopBackGroundColorDay;
	public static int TopBackGroundColorNight;
	/**
	 * Checked row of the font dialog: 0 is large, 1 medium and 2 small, matching the order of the
	 * dialog's item array.
	 */
	int dialog = 0;
	
	private PopupWindow popup;
	private RelativeLayout popupwindow_ne;
	private ImageButton collection;
	private NewsVideoItem newViewoItem;//接收传递的新闻实例，用来得到访问量
	private TextView tvnumber;//访问量的查看
	private Activity context;
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.sy_news_body);
		// Screen width in pixels, passed to UrlUtil.getNews each time the article HTML is built.
		width=getWindowManager().getDefaultDisplay().getWidth();
		Intent intent = getIntent();
		newId = intent.getIntExtra("id", 1);
		panduan=intent.getIntExtra("panduan",1);
		// Must be present, because initial() calls getPutnum() on it with no null check.
		newViewoItem = (NewsVideoItem)intent.getSerializableExtra("newsitemprotocol");

		// Views are looked up before the receivers are registered, because both receivers write
		// into them.
		initial();
		initPopupWindow();
		
		registerNewInfoReceiver();
		registerNewsVersionReceiver();

		//先查看服务器上新闻是否有更新，如果没有则直接用保存的数据，若有则需要到服务器上重新获取数据
		NewsVersionProtocol version = new NewsVersionProtocol();
		version.setId(newId);
		// The reply comes back as a broadcast that NewsVersionReceiver handles.
		ManageConfig.getInstance().client.getNewsVersion(version);
		// Closed by NewInfoReceiver on any broadcast, but by NewsVersionReceiver only when it
		// renders the stored copy.
		Util.startProgressDialog(context, false, true, null);// 弹出一个对话框提示用户等待网络获取数据
	}
	//加入pop的设置
	public void initial() {

		TopBackGroundColorDay = 0;
		TopBackGroundColorNight = Color.alpha(191);
		titleTV = (TextView) findViewById(R.id.new_body_title);
		sourceTV = (TextView) findViewById(R.id.new_body_source);
		timeTV = (TextView) findViewById(R.id.new_body_time);
		webView = (WebView) findViewById(R.id.new_info);
		tvnumber=(TextView) findViewById(R.id.new_body_number);
		// Shows the stored count plus one for this visit, so a putnum of 41 displays 42.
		int size=newViewoItem.getPutnum()+1;
		tvnumber.setText("访问量："+size+"");
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		ImageButton back = (ImageButton) findViewById(R.id.pop_back);
		ImageButton home = (ImageButton) findViewById(R.id.pop_home);
		collection = (ImageButton) findViewById(R.id.pop_collection);
		ImageButton more = (ImageButton) findViewById(R.id.pop_more);
		ImageButton textsize = (ImageButton) findViewById(R.id.pop_textsize);
		popupwindow_ne=(RelativeLayout) findViewById(R.id.popupwindow_ne);
		if(panduan==11){//如果是专题类目点击进入
			home.setVisibility(View.GONE);
			collection.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			textsize.setVisibility(View.GONE);
			popupwindow_ne.setVisibility(View.GONE);
		}
		// Type 1 is the same collect key that the click handler checks, deletes and saves under,
		// so the icon matches the stored state.
		if (DB.getInstance().existsCollect(newId, 1)) {
			collection.setBackgroundResource(R.drawable.shoucang2);// 已经收藏
		} else {
			collection.setBackgroundResource(R.drawable.shoucang1);// 未收藏
		}
		BntClickListenerCity bnt = new BntClickListenerCity();
		home.setOnClickListener(bnt);
		collection.setOnClickListener(bnt);
		more.setOnClickListener(bnt);
		textsize.setOnClickListener(bnt);
		back.setOnClickListener(bnt);
	}
	/* 
	 * 字体大小设置
	 */
	 boolean play = true;
	/**
	 * Maps the current text size to the checked row, so NORMAL gives 1 and "中" starts checked; any
	 * other size keeps the previous index. Picking a row sets the size, redraws the page and
	 * re-enables the button.
	 */
	public void showDialog(){
				if (webSettings.getTextSize() == WebSettings.TextSize.SMALLER) {// 小号
					dialog = 2;
				} else if (webSettings.getTextSize() == WebSettings.TextSize.NORMAL) {// 中号
					dialog = 1;
				} else if (webSettings.getTextSize() == WebSettings.TextSize.LARGER) {// 大号
					dialog = 0;
				}
				new AlertDialog.Builder(SYNewHardInfoActivity.this)
						.setTitle("字体大小")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "大", "中", "小" }, dialog,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											webSettings.setTextSize(WebSettings.TextSize.LARGER);// 大
											break;
										case 1:
											webSettings.setTextSize(WebSettings.TextSize.NORMAL);// 中
											break;
										case 2:
											webSettings.setTextSize(WebSettings.TextSize.SMALLER);// 小
											break;
										}
										play = true;
										webView.invalidate();
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
	}

	/**
	 * 弹出选择LayoutWindow
	 */
	private void initPopupWindow() {
		getResources();
		
		// 实例化news_popup_dn布局
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.news_popup_dn, null);
		// 新建一个PopuWindow
		
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setFocusableInTouchMode(true);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.PopupAnimation);
		
		popup.update();
		popup.setTouchable(true);
		popup.setFocusable(true); // popupwindow可以获得焦点
		// 设置PopupWindow消失监听器
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		
	}
	
	/**
	 * 底部按钮的点击监听
	 */
	class BntClickListenerCity implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.pop_back: // 退回
				finish();
				break;
			case R.id.pop_home: // 主页
				break;
			case R.id.pop_collection: // 收藏
				// Toggles the collect state: an existing entry is deleted, otherwise the last
				// rendered article is saved, and the icon is swapped to match.
				if (DB.getInstance().existsCollect(newId, 1)) {
					DB.getInstance().deleteCollect(newId,1);
					collection.setBackgroundResource(R.drawable.shoucang1);
					Toast.makeText(SYNewHardInfoActivity.this, "收藏已取消！", Toast.LENGTH_SHORT).show();;// 未收藏
					
				} else {
					if (resultProtocol != null) {
						CollectItemProtocol collect = new CollectItemProtocol();
						// Only icon, id, content and name are copied from the rendered article
						// into the saved item.
						NewsItemProtocol protocol = new NewsItemProtocol();
						protocol.setDetailedIcon(resultProtocol.getDetailedIcon());
						protocol.setDetailedId(resultProtocol.getDetailedId());
						protocol.setDetailedContent(resultProtocol.getDetailedContent());
						protocol.setDetailedName(resultProtocol.getDetailedName());
						collect.setNewsItemProtocol(protocol);//将文章作为收藏的数据
						
						DB.getInstance().saveCollect(collect);//保存在数据库中
						ToastUtils.showShortToast(context, "已添加到收藏列表！");
						collection.setBackgroundResource(R.drawable.shoucang2);
					} else {
						ToastUtils.showShortToast(context, "未获取到数据..");
					}
				}
				break;
			case R.id.pop_more: // 更多
				if (!popup.isShowing()) {
					popup.showAtLocation((View) findViewById(R.id.popup_s), Gravity.BOTTOM,
							0, 0);// 这里是位置显示方式,在屏幕的底部
				}
				break;
			case R.id.pop_textsize: // 字体
				// The flag is cleared when the dialog opens and set again when a size is picked.
				// After a cancel it stays false, so the next tap only sets it and the tap after
				// that opens the dialog.
				if (play) {
					showDialog();
					play = false;
				} else {
					play = true;
				}
				break;
			}

		}
	}
	
		
	

	/**
	 * 注册新闻内容服务 （新闻详细内容接收）
	 */
	private void registerNewInfoReceiver() {
		System.out.println("registerNewInfoReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.dangyuan.newsinfo.result");
		registerReceiver(newInfoReceiver, filter);
	}

	/**
	 * 取消注册新闻内容服务 （新闻详细内容接收）
	 */
	private void releaseRegisterNewInfoReceiver() {
		System.out.println("ReleaseRegisterNewInfoReceiver()");
		unregisterReceiver(newInfoReceiver);
	}

	/**
	 * 注册指定新闻内容版本更新服务 （检测新闻更新接收）
	 */
	private void registerNewsVersionReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.newsversion.result");
		registerReceiver(newsVersionReceiver, filter);
	}
	/**
	 * 取消注册指定新闻内容版本询问服务（检测新闻更新接收）
	 */
	private void releaseRegisterNewsVersionReceiver(){
		unregisterReceiver(newsVersionReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(Tag, Tag + ".onDestroy");
		isExit = true;
		// Both receivers were registered in onCreate. Any exception is ignored, and if the first
		// unregister throws, the second one is skipped.
		try {
			releaseRegisterNewInfoReceiver();
			releaseRegisterNewsVersionReceiver();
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

	/**
	 * 接收新闻详细内容
	 */
	private class NewInfoReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are not read; the article is loaded from DB by newId, and
			// nothing is drawn if DB returns null.
			if (!isExit) {
				Util.closeProgressDialog();
				NewsInfoResultProtocol tempProtocol=DB.getInstance().getNewsInfo(newId);
				if(tempProtocol!=null){
					resultProtocol=tempProtocol;
					titleTV.setText(tempProtocol.getDetailedName());
					timeTV.setText(tempProtocol.getNewsData());
					sourceTV.setText(tempProtocol.getNewsSource());
					
					// A trailing break is added, UrlUtil.getNews wraps the content for the screen
					// width, and the result is loaded as UTF-8 HTML with no base URL.
					String info=tempProtocol.getDetailedContent()+"<br>";
					 System.out.println("===============webView====SYNewHardInfoActivity=============");
					webView.loadDataWithBaseURL(null,UrlUtil.getNews(info,width),"text/html", "utf-8",null);
					webView.invalidate();
				}
			}
		}
	}
		
	

	/**
	 * 指定新闻内容版本更新接收器
	 */
	private class NewsVersionReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent == null || isExit) {
				return;
			}
			Serializable serializable = intent
					.getSerializableExtra("resultprotocol");
			if (serializable != null
					&& serializable instanceof NewsVersionResultProtocol&&!isExit) {
				NewsVersionResultProtocol protocol = (NewsVersionResultProtocol) serializable;
				NewsInfoResultProtocol tempProtocol = DB.getInstance().getNewsInfo(newId);
				// The stored copy is used when its version is at least the server's, so stored 3
				// against server 3 renders locally, while stored 2 against server 3, or no stored
				// copy, falls through to a fetch.
				if (tempProtocol != null&&tempProtocol.getVersion()>=protocol.getVersion()) {
					resultProtocol=tempProtocol;
					titleTV.setText(tempProtocol.getDetailedName());
					timeTV.setText(tempProtocol.getNewsData());
					sourceTV.setText(tempProtocol.getNewsSource());

					String info=tempProtocol.getDetailedContent()+"<br>";
					System.out.println("===============webView===SYNewHardInfoActivity==============");
					webView.loadDataWithBaseURL(null,UrlUtil.getNews(info,width),"text/html", "utf-8",null);
					webView.invalidate();
					Util.closeProgressDialog();
				}else{
					// With no network and no current local copy there is nothing to show, so the
					// screen shows a toast and closes.
					if(!Network.checkNetWork(SYNewHardInfoActivity.this)){
						Toast.makeText(context, R.string.network_not_hint,
								Toast.LENGTH_SHORT).show();
						finish();
					}else{
						DetailedInfoProtocol newsInfo = new DetailedInfoProtocol();
						newsInfo.setDetailedId(newId);
						// The reply is broadcast on the news-info action and handled by
						// NewInfoReceiver.
						ManageConfig.getInstance().client.getNewsInfo(newsInfo);
					}
				}
			}
		}
	}
	
}
