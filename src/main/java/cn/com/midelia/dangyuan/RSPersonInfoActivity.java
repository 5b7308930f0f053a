/*
 * Shows the logged-in user's remote-education site account and address, read from the cached login
 * result, with a back button that closes the screen and a button that opens DiyuSetActivity.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.im.data.CacheData;

/**
 * 远教个人信息
 */
public class RSPersonInfoActivity extends Activity {
	private TextView title;
	private Button mBack;
	private TextView rs_username;
	private TextView rs_dizhi;
	private Button set_btn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rspersion_info);
		init();
	}

	private void init() {
		title = (TextView) this.findViewById(R.id.titleTextView);
		title.setText("远教站点信息");
		rs_username=(TextView) findViewById(R.id.rs_username);
		rs_dizhi=(TextView) findViewById(R.id.rs_dizhi);
		// The login result comes from CacheData and is used without a null check, so this screen
		// expects a completed login.
		LoginResultProtocol loginResultProtocol=CacheData.getInstance(this).getLoginResultProtocol();
		rs_username.setText(loginResultProtocol.getRsAccount());
		
		// The address is the city, district, town and village names joined with no separator.
		rs_dizhi.setText(loginResultProtocol.getRsCityName()+loginResultProtocol.getRsDdistrictName()+loginResultProtocol.getRsTownName()+loginResultProtocol.getRsVillageName());
		mBack = (Button) this.findViewById(R.id.backButton);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RSPersonInfoActivity.this.finish();
			}
		});
		
		set_btn=(Button) findViewById(R.id.set_btn);
		set_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DiyuSetActivity is started on top without finishing this screen, so pressing
				// back returns here.
				Intent intent=new Intent(RSPersonInfoActivity.this,DiyuSetActivity.class);
				startActivity(intent);
			}
		});
	}


}
