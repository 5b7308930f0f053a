package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

/**
 * 视频播放: 播放 extras 中的 video_url (点播数已由调用方发送)
 */
public class VideoPlay extends Activity {

	private VideoView videoView;
	private String videoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_videoplay);
		videoUrl = getIntent().getExtras().getString("video_url");
		videoView = (VideoView) findViewById(R.id.videoplay_videoview);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Util.closeProgressDialog();
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Util.closeProgressDialog();
				Toast.makeText(VideoPlay.this, "视频无法播放", Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		});
		Util.startProgressDialog(this, false, true, null);
		// The recommended list passes the server's relative address as it came.
		videoView.setVideoURI(Uri.parse(UrlUtil.checkUrl(videoUrl)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.closeProgressDialog();
		videoView.stopPlayback();
	}

}
