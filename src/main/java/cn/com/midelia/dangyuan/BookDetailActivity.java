/*
 * Shows the details of one book. onCreate registers a receiver for
 * "cn.com.midelia.bookDetail.result", asks HttpUtils for the book id from the intent, shows a
 * spinner, and loads the cover from the intent's URL. When the broadcast arrives, the receiver
 * dismisses the spinner, fills the text views, and stores the chapter URL. Tapping the cover opens
 * BrowserActivity with that URL if a network is available; otherwise it shows a toast.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.Util.HttpUtils;
import cn.com.midelia.dangyuan.entity.BookDetailEntity;
import cn.com.midelia.dangyuan.utils.Network;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BookDetailActivity extends Activity{
	
	private TextView tvname;
	private TextView tvauthor;
	private TextView tvstatus;
	private TextView tvdescription;
	private TextView tvchannel;
	private TextView tvnumber;
	private ProgressDialog dialog;
	private ImageView conver;
	/**
	 * Replaced by the book's chapter URL when the detail broadcast arrives. A tap before then
	 * passes the initial value.
	 */
	private String url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("bookdetail", "注册广播");
		// Registered before the request so the reply cannot be missed. The receiver touches views
		// assigned later in this method, but onReceive is dispatched on the main thread after
		// onCreate returns.
		registerBookDetailReceiver();
		HttpUtils.requestData(getIntent().getStringExtra("bookid"));
		setContentView(R.layout.bookdetail);
		Log.i("bookdetail", "准备初始化控件");
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载中");
		dialog.setIndeterminate(true);
		// The user can dismiss the spinner; otherwise the receiver cancels it when data arrives.
		dialog.setCancelable(true);
      dialog.show();
      String iamgeURl=this.getIntent().getStringExtra("bookurl");
      conver=(ImageView) this.findViewById(R.id.booktail_conver);
      tvname=(TextView) this.findViewById(R.id.bookdtail_name);
      tvauthor=(TextView) this.findViewById(R.id.bookdtail_author);
      tvdescription=(TextView) this.findViewById(R.id.bookdtail_description);
      tvstatus=(TextView) this.findViewById(R.id.bookdtail_status);
      tvchannel=(TextView) this.findViewById(R.id.bookdtail_channel);
      tvnumber=(TextView) this.findViewById(R.id.bookdtail_chapternumber);
      ImageLoader.getInstance().displayImage(iamgeURl,conver);
      conver.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Network state is checked on every tap rather than once.
			if(Network.checkNetWork(BookDetailActivity.this)){
				Log.i("bookdetail", "图片的点击事件");
			Intent intent = new Intent(BookDetailActivity.this, BrowserActivity.class);
			Log.i("bookdetail", "将要传输数据的URl为"+url);
			intent.putExtra("url", url);
			startActivity(intent);
			}
			else{
				Toast.makeText(BookDetailActivity.this, "当前无网络连接，请检查网络！", 3000).show();
			}
		}
	});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBookDetailReceiver();
	}
	
	// 注册广播
	private void registerBookDetailReceiver() {
		// Failures are swallowed so a registration problem does not stop the activity from
		// starting.
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.com.midelia.bookDetail.result");
			registerReceiver(bookDetailReceiver, intentFilter);
		} catch (Exception e) {
		}
	}
	
	// 销毁广播
	private void unregisterBookDetailReceiver() {
		// Swallows the exception unregisterReceiver throws for a receiver that is not registered,
		// so destruction always completes.
		try {
			unregisterReceiver(bookDetailReceiver);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Created as a field initializer, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver bookDetailReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			BookDetailEntity book=(BookDetailEntity)intent.getSerializableExtra("bookdetail");
			dialog.cancel();
			tvname.setText(book.getBookname());
			tvstatus.setText(book.getBookstatus());
			tvauthor.setText(book.getAuthor());
			tvdescription.setText(book.getDescription());
			tvchannel.setText(book.getChannel());
			// Concatenating with "" passes a string to setText, so a numeric value is shown as
			// text rather than being taken as a resource id.
			tvnumber.setText(book.getChapternumber()+"");
			url=book.getChapterurl();
			
		}
	};
}
