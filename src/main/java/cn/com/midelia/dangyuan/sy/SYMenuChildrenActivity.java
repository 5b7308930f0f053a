package cn.com.midelia.dangyuan.sy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.sy.adapter.SYChildrenAdapter;
import cn.com.midelia.dangyuan.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 子栏目界面 (SY): 与 MenuChildrenActivity 相同的 extras, 子栏目由 SYChildrenAdapter 打开 SY 界面
 */
public class SYMenuChildrenActivity extends SyBaseActivity {

	private boolean isExit = false;
	private View backgroundView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_menuchildren);
		backgroundView = findViewById(R.id.children_gridview);
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (getIntent() != null) {
			String bgUrl = getIntent().getStringExtra("bgurl");
			ArrayList<DirectoryItem> items = (ArrayList<DirectoryItem>) getIntent().getSerializableExtra("items");
			ArrayList<DirectoryItem> childrenItems = (ArrayList<DirectoryItem>) getIntent().getSerializableExtra("childrenitems");
			if (bgUrl != null) {
				ImageLoader.getInstance().loadImage(bgUrl, new BgLoading());
			}
			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			MyGridView gridView = (MyGridView) findViewById(R.id.children_gridview);
			gridView.setColumnWidth(width / (childrenItems.size() > 3 ? 5 : 4));
			SYChildrenAdapter childrenAdapter = new SYChildrenAdapter(items, childrenItems, this);
			gridView.setAdapter(childrenAdapter);
		}
	}

	private class BgLoading implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}

		@Override
		@SuppressWarnings("deprecation")
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			if (!isExit) {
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
	protected void onDestroy() {
		super.onDestroy();
		isExit = true;
	}

}
