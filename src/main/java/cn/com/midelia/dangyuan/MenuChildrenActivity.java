package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.base.ChildrenAdapter;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.listener.BackMainListener;
import cn.com.midelia.dangyuan.utils.OnCheckedChange;
import cn.com.midelia.dangyuan.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class MenuChildrenActivity extends BaseActivity {

	private boolean isExit = false;
	private Activity context;
	private View backgroundView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menuchildren);
		context = this;
		// The grid itself receives the downloaded background image.
		backgroundView = findViewById(R.id.children_gridview);
		TextView messageTextView = (TextView)findViewById(R.id.message_number);
		messageTextView.setText(MainActivity.count + "");
		messageTextView.setBackgroundResource(R.drawable.message_number);
		// A zero count hides the badge, though its text is still set.
		if(MainActivity.count == 0){
			messageTextView.setVisibility(View.GONE);
		}
		if(getIntent() != null){
			String bgUrl = getIntent().getStringExtra("bgurl");
			ArrayList<DirectoryItem> items = (ArrayList<DirectoryItem>)getIntent().getSerializableExtra("items");
			// The caller must supply "childrenitems", because its size sets the column width
			// below.
			ArrayList<DirectoryItem> childrenItems = (ArrayList<DirectoryItem>)getIntent().getSerializableExtra("childrenitems");
			if(bgUrl != null){
				ImageLoader.getInstance().loadImage(bgUrl, new BgLoading());
			}
			// For example, a width of 1080 gives 216-pixel columns with four children, or 270 with
			// three.
			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			MyGridView microblogGridView = (MyGridView) findViewById(R.id.children_gridview);
			// more than three children: five columns per screen width, otherwise four
			microblogGridView
					.setColumnWidth(width / (childrenItems.size() > 3 ? 5 : 4));
			ChildrenAdapter childrenAdapter = new ChildrenAdapter(items,childrenItems,context);
			microblogGridView.setAdapter(childrenAdapter);
			
		}
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		OnCheckedChange onCheckedChange = new OnCheckedChange(context);
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(onCheckedChange);
		}
		// The message button and its surrounding view share one listener.
		BackMainListener backMain = new BackMainListener(context);
		RadioButton radioButtonMessage = (RadioButton)findViewById(R.id.message);
		if(radioButtonMessage != null){
			radioButtonMessage.setOnClickListener(backMain);
		}
		View messageRadioView = findViewById(R.id.message_radioButton);
		if(messageRadioView != null){
			messageRadioView.setOnClickListener(backMain);
		}
	}
	
	/**
	 * Only a completed load changes the screen; a cancelled or failed load leaves the layout's own
	 * background.
	 */
	private class BgLoading implements ImageLoadingListener{

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// Image loads finish asynchronously, so this callback can arrive after onDestroy; the
			// flag stops it from touching the views of a finished activity.
			if(!isExit){
				backgroundView.setBackgroundDrawable(new BitmapDrawable(arg2));
			}
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after the superclass call; any background load still pending will see it and skip
		// its update.
		isExit = true;
		Runtime.getRuntime().gc();
	}

}
