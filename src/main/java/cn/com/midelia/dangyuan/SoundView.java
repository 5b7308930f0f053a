/*
 * Draws a vertical volume meter of 15 stacked bar bitmaps and lets a touch set its level. The
 * level lives in index (0..15). The constructor seeds it from the music stream's maximum volume,
 * and onTouchEvent converts a touch's y position into a level. setIndex stores the level, reports
 * a change to the OnStreamVolumeListener and requests a redraw, so onDraw paints the new split.
 */
package cn.com.midelia.dangyuan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SoundView extends View {
	public static final int MY_HEIGHT = 165;
	public static final int MY_WIDTH = 44;
	private int mHeight, mWidth;
	OnStreamVolumeListener onStreamVolumeListener;
	private Context mContext;
	/**
	 * Vertical stride between bar rows in pixels; 15 rows times 11 gives 165, the same as
	 * MY_HEIGHT.
	 */
	private static final int height = 11;
	private int index;
	private Bitmap bmA, bmB;

	public SoundView(Context context) {
		super(context);
		this.mContext = context;
		initialWidget();
	}

	public void setOnStreamVolumeListener(
			OnStreamVolumeListener onStreamVolumeListener) {
		this.onStreamVolumeListener = onStreamVolumeListener;
	}

	private void initialWidget() {
		bmA = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.sound_line);
		bmB = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.sound_line1);
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		// Runs before any listener can be set, so this first level is never reported; a maximum
		// above 15 is dropped by setIndex and index stays 0.
		setIndex(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		Log.i("SoundView__getStreamMaxVolume",am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+"");
		mWidth = bmA.getWidth();
		mHeight = bmA.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Top rows use bmB and the lowest index rows use bmA; for index 10, rows 0–4 are bmB and
		// rows 5–14 are bmA. The != loops rely on setIndex keeping index within 0..15.
		int showRow = 15 - index;
		for (int i = 0; i != showRow; i++) {
			canvas.drawBitmap(bmB, new Rect(0, 0, mWidth, mHeight), new Rect(0, i * height, mWidth,
					i * height + mHeight), null);
		}
		for (int j = showRow; j != 15; j++) {
			canvas.drawBitmap(bmA, new Rect(0, 0, mWidth, mHeight), new Rect(0, j * height, mWidth,
					j * height + mHeight), null);
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getY();
		// map the touch height onto 15 steps, rounding up
		int index = x * 15 / MY_HEIGHT;
		if(x * 15 % MY_HEIGHT!=0){
			index++;
		}
		Log.i("SoundView", index+"");
		// For y = 30: 450 / 165 is 2 with remainder 120, so the step is 3 and the level is 12; y =
		// 0 gives level 15, so the top of the view is loudest.
		setIndex(15 - index);
		return true;
	}

	private void setIndex(int i) {
		// An out-of-range level is dropped but the view still redraws, and the listener fires only
		// on an actual change.
		if (i <= 15 && i >= 0) {
			if (i != index) {
				index = i;
				if (onStreamVolumeListener != null) {

					onStreamVolumeListener.setStreamVolume(index);
				}
			}
		}
		invalidate();
	}

	public interface OnStreamVolumeListener {
		public void setStreamVolume(int index);
	}
}
