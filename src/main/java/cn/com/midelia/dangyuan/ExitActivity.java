package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.os.Bundle;

// 退出标签页的占位界面, 退出由MainActivity的对话框完成
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
