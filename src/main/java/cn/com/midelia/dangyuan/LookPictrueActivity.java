/*
 * Shows one image full-screen in a DragImageView and closes when the activity itself receives a
 * touch. The bitmap comes from DB.getIndusHeadPortraitUrl using the id, type and location extras;
 * if it is null, a toast is shown and the activity finishes. After layout, the status bar height
 * is measured and the usable screen size is passed to the view. onDestroy recycles the bitmap.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.widget.DragImageView;

public class LookPictrueActivity extends Activity {
	//点击事件的图片
	private Bitmap bitmap = null; 
	private int window_width,window_height;
	private int id = -1;
	private int location = 0;
	private int type = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_pictrue);
		WindowManager manager = this.getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth(); 
		window_height = manager.getDefaultDisplay().getHeight();
		// Without extras the bitmap stays null, and initView then toasts and finishes.
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			Bundle bundle = this.getIntent().getExtras();
			// Bundle.getInt returns 0 for a missing key, so an absent id overwrites the -1 default
			// with 0.
			location = bundle.getInt("location");
			id = bundle.getInt("id");
			type = bundle.getInt("type");
			bitmap = DB.getInstance().getIndusHeadPortraitUrl(id,type,location);
			
		}
		initView();
	}
    
	
	/**
	 * 初始化View
	 */
	private void initView(){
		final DragImageView dragImageView = (DragImageView) this.findViewById(R.id.look_prictrue_image);
		if (bitmap != null) {
			dragImageView.setImageBitmap(bitmap); 
			dragImageView.setmActivity(this);
			ViewTreeObserver observer = dragImageView.getViewTreeObserver(); 
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					// state_height makes the sizes be set only once, on the first layout pass
					// where frame.top is non-zero. For example, a 1280-pixel-high display with a
					// 50-pixel status bar gives setScreen_H(1230). While top stays 0, this repeats
					// on every layout, because the listener is never removed.
					if (state_height == 0) {
			             //获取状况栏高度  
			             Rect frame = new Rect();  
			             getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
			             state_height = frame.top;  
			             dragImageView.setScreen_H(window_height -state_height);
			             dragImageView.setScreen_W(window_width);
					}
				}});  
		} else {
			Toast.makeText(this, "图片被损坏", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	/**
	 * 状态栏高度
	 */
	private int state_height = 0;
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			this.window_width = 0;
			this.window_height = 0;
			if (bitmap != null) {
				// The bitmap must not be drawn after recycle, so this happens only in onDestroy,
				// once the view is going away.
				bitmap.recycle();
				bitmap = null;
			}
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so touches
		// DragImageView handles itself do not close the screen.
		this.finish();
		return true;
	}
}
