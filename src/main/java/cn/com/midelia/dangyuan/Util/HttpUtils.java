/*
 * Fetches one book's detail record on a background thread and passes it on without returning
 * anything to the caller. requestData starts a thread that sends an HTTP GET for the given book
 * id. It parses the JSON reply into a BookDetailEntity, taking the chapter fields from the first
 * entry of the group array, and hands the entity to SendReceiver.BroadBookDetail. Non-200 replies
 * and exceptions are only logged, so the caller gets nothing in those cases.
 */
package cn.com.midelia.dangyuan.Util;

import android.util.Log;

import cn.com.midelia.dangyuan.base.ApplicationEx;
import cn.com.midelia.dangyuan.entity.BookDetailEntity;
import cn.com.midelia.dangyuan.receiver.SendReceiver;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtils {
	//获取Bookdetail数据
	public static void requestData(final String requestid) {
		// Each call starts its own thread, so the method returns at once and several calls can run
		// at the same time.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpClient httpClient=new DefaultHttpClient();
					// The id is appended to the query string as given, and whatever
					// ApplicationEx.local returns is used as the request URL.
					String url=ApplicationEx.local("http://wap.tyread.com/alading/bookinfo.action?bookId="+requestid);
					Log.i("bookdetail","访问地址为"+url);
					HttpGet httpGet=new HttpGet(url);
					HttpResponse httpResponse=httpClient.execute(httpGet);
					Log.i("bookdetail", "http请求中返回的状态码为：["+httpResponse.getStatusLine().getStatusCode()+"]");
					// Only a 200 status reaches parsing; any other status just logs and ends the
					// thread with no entity handed on.
					if(httpResponse.getStatusLine().getStatusCode()==200){
						String result = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonobject = new JSONObject(result);
						BookDetailEntity bookdetail=new BookDetailEntity();
						bookdetail.setBookId(jsonobject.getInt("book_id"));
						bookdetail.setBookname(jsonobject.getString("book_name"));
						bookdetail.setBookstatus(jsonobject.getString("book_status"));
						bookdetail.setAuthor(jsonobject.getString("author"));
						bookdetail.setChannel(jsonobject.getString("channel"));
						bookdetail.setDescription(jsonobject.getString("description"));
						bookdetail.setChapternumber(jsonobject.getInt("chapter_number"));
						// Only the first element of group fills the chapter fields; a missing key
						// or an empty array throws JSONException, which the catch below absorbs,
						// so nothing is delivered.
						JSONObject jsons=jsonobject.getJSONArray("group").getJSONObject(0);
						bookdetail.setChapterindex(jsons.getInt("chapter_index"));
						bookdetail.setChaptertitle(jsons.getString("chapter_title"));
						bookdetail.setChapterurl(jsons.getString("chapter_url"));
						Log.i("bookdetail", "从返回的json 数据中得到的数据名称为："+bookdetail.getBookname());
						Log.i("bookdetail", "从返回的json 数据中得到的数据个数为："+bookdetail.getChapternumber());
						Log.i("bookdetail", "从返回的json 数据中得到的title为："+bookdetail.getChaptertitle());
						Log.i("bookdetail", "从返回的json 数据中得到的地址为："+bookdetail.getChapterurl());
						// The entity reaches the rest of the app only through this call, and it
						// runs on the worker thread, not the UI thread.
						SendReceiver.BroadBookDetail(bookdetail);
					}else{
						Log.i("bookdetail", "网络出现异常错误");
					};
				} catch (Exception e) {
					// Any exception from the network, the JSON parsing or the receiver call is
					// printed and dropped, and the caller is never told.
					e.printStackTrace();
				}
				
			}
		}).start();
	}
}
