/*
 * Shows a web page in a full-screen WebView, taking the address, a layout type and a cache flag
 * from the launching intent's extras. onCreate reads those extras, wires the back button and then
 * calls openBrowser, which installs the chrome and page clients, the JavaScript bridge and the
 * cache mode before loading the address. Each page start opens a progress dialog that the page
 * finish, or a delayed handler task, closes again. The shared handler carries that delayed task
 * and the bridge's calls onto the main thread, and onDestroy destroys the WebView and drops the
 * handler.
 */
package cn.com.midelia.dangyuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@SuppressLint("JavascriptInterface")
public class BrowserActivity extends BaseActivity{

	private WebView webView;
	private String url;
	public static String Tag ="BrowserActivity";
	/**
	 * When 0, openBrowser switches the page to single-column layout; onDestroy resets it to -1.
	 */
	private int type;
	private boolean isCache=false;
	/**
	 * Created with the activity on the main thread, so runnables posted here from the bridge or
	 * the page callbacks run on the UI thread.
	 */
	private Handler handler=new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Extras are required: getExtras returns null when the launching intent carries none, and
		// the getString below would then throw.
		Bundle bundle=getIntent().getExtras();
		url=bundle.getString("url");
		type=bundle.getInt("type");
		isCache=bundle.getBoolean("cache");
		// Layout and view ids are looked up by resource name at run time rather than through
		// generated R constants.
		setContentView(VersionTools.getIdByName(this, "brower", "layout"));
		webView=(WebView)findViewById(VersionTools.getIdByName(this, "web_view", "id"));
		Button _backButton=(Button)findViewById(VersionTools.getIdByName(this, "browser_backButton", "id"));
		_backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish runs in finally, so the back button always closes the screen even if
				// stopping the load throws.
				try {
					if(webView!=null)
						webView.stopLoading();
				} catch (Exception e) {} finally{
					finish();
				}
			}
		});
		openBrowser();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only when there is none does a first,
		// non-repeated back press reset ANDROID_STATUS to 0 and finish, and every key that is not
		// a history step is still passed to the superclass.
		boolean next = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				ManageConfig.getInstance().ANDROID_STATUS=0;
				finish();
			}
			next = super.onKeyDown(keyCode, event);
		}
		return next;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is hidden and destroyed, then it and the handler are nulled; exceptions are
		// swallowed so the gc request in finally always runs.
		try {
			url="";
			type=-1;
			if (webView != null){
				webView.setVisibility(View.GONE);
				webView.destroy();
			}
			webView = null;
			if(handler!=null)
				handler=null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
	
	private void openBrowser(){
		WebSettings webSettings = webView.getSettings();
		// Enable javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		if(type==0){
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕宽度
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Util.SystemToPrintln(Tag, "onJSAlert:" + message, 2);
				Toast.makeText(BrowserActivity.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
			
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				Util.SystemToPrintln(Tag, "onCloseWindow", 2);
			}
		});

		// Open links inside this WebView; tel: and mailto: go to the system apps
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
										.parse(url)));
				} else if (url.startsWith("mailto:")) {
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri
										.parse(url)));
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				try {
					Util.closeProgressDialog();
				} catch (Exception e) { 
				}
			} 
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start opens a progress dialog and schedules a close 5555 ms later, so
				// the dialog cannot stay up if onPageFinished never fires.
				Util.startProgressDialog(BrowserActivity.this, false, true, null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {Util.closeProgressDialog();} catch (Exception e) { }
					}
				}, 5555);
			}
			 
		});
		
		// The bridge is exposed to page script as window.android only on API 17 and above, where
		// only methods marked @JavascriptInterface are reachable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new AndroidBridge(), "android");
		}
		// With a network, normal cache-control rules apply; offline, cached copies are used even
		// if stale.
		if(Network.checkNetWork(this)) 
		{ 
		    /*根据cache-control决定是否从网络上取数据*/ 
		    webSettings.setCacheMode(WebSettings.LOAD_NORMAL); 
		}
		else 
		{ 
		    /*没网，则从本地获取，即离线加载*/ 
		    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
		} 
		
		webView.loadUrl(url);
	}
	
	/**
	 * 清空缓存目录
	 * @param dir 目录
	 * @param numDays 时间阈值，早于此时间修改的文件会被删除
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// Walks dir depth-first and deletes every entry whose lastModified, in epoch milliseconds,
		// is below numDays; a subdirectory is emptied before its own check, so it can then be
		// deleted as well. With numDays set to the current time, as the bridge passes, every file
		// older than now is removed and counted.
		int deletedFiles=0;
		if (dir!= null && dir.isDirectory()) {
		    try {
		        // If listFiles returns null, the resulting exception is caught and the count so
		        // far is returned.
		        for (File child:dir.listFiles()) {
		            if (child.isDirectory()) {
		                deletedFiles += clearCacheFolder(child, numDays);
		            }
		            if (child.lastModified() < numDays) {
		                if (child.delete()) 
		                    deletedFiles++;
		            }
		        }
		    } catch(Exception e) {
		       e.printStackTrace(); 
		    }
		}
		return deletedFiles;
	}
	
	private void openBrowser2(){
		String result=getURLData(url);
		webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
	}
	
	/**
	 * Returns the body decoded as UTF-8 only for a 200 response; any other status aborts the
	 * request and any exception is printed, both leaving null. The connection manager is shut down
	 * in every case.
	 */
	private String getURLData(String url){
		String result=null;
		HttpClient httpClient=new DefaultHttpClient();
		HttpContext localContent=new BasicHttpContext();
		HttpGet httpGet=new HttpGet(url);
		try {
			HttpResponse httpResponse=httpClient.execute(httpGet, localContent);
			if(httpResponse.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
				httpGet.abort();
			}else{
				 result=EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Util.SystemToPrintln(Tag, "browser--onConfigurationChanged", 2);
	}

	private class AndroidBridge {   
		@JavascriptInterface
		public void callAndroid(final String arg) {
			handler.post(new Runnable() {   
				@Override
				public void run() {
					Util.SystemToPrintln(Tag, arg, 2);
					if(arg.equals("close")){
						Util.SystemToPrintln(Tag, "clearnumberAndroidBridge="+clearCacheFolder(getCacheDir(), System.currentTimeMillis()), 2);
						finish();
					}
				}
			});  
		}  
	} 
}
