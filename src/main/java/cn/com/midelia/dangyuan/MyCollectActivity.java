/*
 * Lists the user's saved items read from DB and offers two ways to quit the whole app. onResume
 * rebuilds the adapter from DB each time the screen returns. Two receivers refresh the list when
 * "collect.result" or "collect.change" is broadcast. Both a double back press and the confirmed
 * popup menu run the same exit steps: mark "ispush", stop UpdataVersionService, cancel a
 * notification, notify the client, then finish and end the process.
 */
package cn.com.midelia.dangyuan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.MyCollectAdapter;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.server.UpdataVersionService;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.util.ArrayList;

/**
 * 收藏
 */
public class MyCollectActivity extends BaseActivity{
	private ListView listView;
	private ArrayList<CollectItemProtocol> arrayList;
	private MyCollectAdapter adapter;
	private TextView no_text1 = null;
	private TextView no_text2 = null;
	private ImageView no_image = null;
	
	/**
	 * Opens the "loginFile" preferences; the editor is kept so the exit paths can write "ispush".
	 */
	private SharedPreferences preferences ;
	private SharedPreferences.Editor editor;
	
	private static final String Tag = "MyCollectActivity";
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long exitTime = 0;
	
	/**
	 * Field instances, so onDestroy unregisters the same objects that onCreate registered.
	 */
	private CollectReceiver collectReceiver = new CollectReceiver();
	private CollectChangeReceiver collectChangeReceiver = new CollectChangeReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(VersionTools.getIdByName(this, "activity_mycollect", "layout"));
		preferences = getSharedPreferences("loginFile",MODE_PRIVATE);
		editor = preferences.edit();
		
		((TextView)findViewById(R.id.weather_title_name)).setText("我的收藏");
		
		no_text1 = (TextView)findViewById(R.id.no_textView1);
		no_image = (ImageView)findViewById(R.id.no_imageView1);
		no_text2 = (TextView)findViewById(R.id.no_textView2);
		listView = (ListView)findViewById(R.id.mycollect_listview);
		no_image.setBackgroundResource(R.drawable.no_context);
		no_text1.setText("你暂时没有收藏信息···");
		no_text2.setText("快点收藏信息吧···");
		
		initPopupWindow();
		registerCollectReceiver();
		registerCollectChangeReceiver();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so changes made on other screens appear when the user returns.
		arrayList = DB.getInstance().getCollectList();
		adapter = new MyCollectAdapter(this, arrayList);
		listView.setAdapter(adapter);
		// An empty list hides the ListView; otherwise it is shown.
		if(arrayList.size()>0){
			listView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered here, matching their registration in onCreate.
		releaseRegisterCollectReceiver();
		releaseRegisterCollectChangeReceiver();
		try{
			if(adapter != null) adapter = null;
			if(arrayList !=null) arrayList = null;
			listView = null;
		}catch (Exception e) {
		}finally{
			Runtime.getRuntime().gc();
		}
	}
		
		 @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean isStop = true;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// Example: a press at t=10000 with exitTime 0 gives 10000 > 2000, so the toast
					// shows and exitTime becomes 10000. A second press at 11500 gives 1500, so the
					// app exits. A press at 12500 instead would show the toast again.
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						// Only a stored 0 (or an absent key) is changed to 1; any other value is
						// left as it is.
						int flag = preferences.getInt("ispush", 0);
						if (flag == 0) {
							editor.putInt("ispush", 1).commit();
						}
						//结束后台Service
						stopService(new Intent(MyCollectActivity.this, UpdataVersionService.class));
						//取消通知栏通知
						Util.releaseNoti(MyCollectActivity.this, 1234);
						// A client failure is only logged, so the exit still goes ahead.
						try {
							ManageConfig.getInstance().client.sendEmpDateChange();
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
						// finish alone would only close this screen; System.exit ends the whole
						// process.
						System.exit(0);
					}

				} else {
					// Other keys, and back key-up events, keep the default handling.
					isStop = super.onKeyDown(keyCode, event);
				}

				return isStop;
			
		 }
		 
		 private void registerCollectReceiver(){
				IntentFilter filter = new IntentFilter();
		    	filter.addAction("cn.com.midelia.collect.result");
		        registerReceiver(collectReceiver, filter);
		 }
		 private void releaseRegisterCollectReceiver(){
				unregisterReceiver(collectReceiver);
		 }
		 private void registerCollectChangeReceiver(){
				IntentFilter filter = new IntentFilter();
		    	filter.addAction("cn.com.midelia.collect.change");
		        registerReceiver(collectChangeReceiver, filter);
		 }
		 private void releaseRegisterCollectChangeReceiver(){
				unregisterReceiver(collectChangeReceiver);
		 }
		 
		 private class CollectReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("CollectReceiver.onReceive");
				// Only rereads arrayList and toggles the ListView's visibility; the adapter is not
				// rebuilt here.
				arrayList = DB.getInstance().getCollectList();
				if(arrayList.size()>0){
					listView.setVisibility(View.VISIBLE);
				}else{
					
					listView.setVisibility(View.GONE);
				}
			}
		 }
		 private class CollectChangeReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("CollectChangeReceiver.onReceive");
				// The list is reread only when an adapter already exists; otherwise the current
				// arrayList is reused for the new adapter.
				if(adapter != null){
					arrayList = DB.getInstance().getCollectList();
				}
				adapter = new MyCollectAdapter(MyCollectActivity.this, arrayList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if(arrayList.size()>0){
					listView.setVisibility(View.VISIBLE);
				}else{
					
					listView.setVisibility(View.GONE);
				}
			}
		 }
		 
		//-----------------------------------Menu处理开始---------------------------------------//
			PopupWindow mPopup;
			@Override
			public boolean onPrepareOptionsMenu(Menu menu) {
				// Adds a placeholder item so the menu has content and onMenuOpened gets called.
				menu.add("menu");
				return super.onPrepareOptionsMenu(menu);
			}

			@Override
			public boolean onMenuOpened(int featureId, Menu menu) {
				// Shows the popup at the bottom of the "mycollect_lin" view instead; returning
				// false keeps the system menu from opening.
				if (mPopup != null && !mPopup.isShowing())  
				    mPopup.showAtLocation((View) findViewById(R.id.mycollect_lin), Gravity.BOTTOM, 0, 0);
				return false;
			}

			/**
			 * 弹出菜单初始化
			 */
			private void initPopupWindow() {
				getResources();
				LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View menuView = 
						mLayoutInflater.inflate(R.layout.menu_popup, null);
				mPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Focus lets the inflated view receive the MENU key handled below.
				menuView.setFocusableInTouchMode(true);
				// A background drawable is set together with outside-touch, so a tap outside the
				// popup dismisses it.
				mPopup.setBackgroundDrawable(new BitmapDrawable());
				mPopup.setOutsideTouchable(true);
				mPopup.setAnimationStyle(R.style.PopupAnimation);
				mPopup.update();
				mPopup.setFocusable(true);
				menuView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Pressing MENU while the popup is open closes it, so the MENU key toggles
						// the popup.
						if (keyCode == KeyEvent.KEYCODE_MENU) {
							if (mPopup.isShowing()) {
								mPopup.dismiss();
								return true;
							}
						}
					    return false;
					}
				});
				
				// Any tap on the popup opens the exit confirmation.
				menuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopup.dismiss();
						new AlertDialog.Builder(MyCollectActivity.this).setTitle("提示").setMessage("您确定退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs the same exit steps as the double back press, and also
								// broadcasts "cn.com.midelia.time.receiver" and sets
								// ANDROID_STATUS to 0 before ending the process.
								int flag = preferences.getInt("ispush", 0);
								if (flag == 0) {
									editor.putInt("ispush", 1).commit();
								}
								//结束后台Service
								stopService(new Intent(MyCollectActivity.this, UpdataVersionService.class));
								//取消通知栏通知
								Util.releaseNoti(MyCollectActivity.this, 1234);
								try {
									ManageConfig.getInstance().client.sendEmpDateChange();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent inte = new Intent();
								inte.setAction("cn.com.midelia.time.receiver");
								sendBroadcast(inte);
								//正常退出
								ManageConfig.getInstance().ANDROID_STATUS = 0;
								finish();
								System.exit(0);
							}
						
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel only closes the dialog; the popup is already dismissed.
								dialog.dismiss();
							}
						}).show();
					}
				});
				// The dismiss listener does nothing.
				mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
			}

			@Override
			public void onPause() {
				super.onPause();
			}
		//-----------------------------------Menu处理结束---------------------------------------//
}
