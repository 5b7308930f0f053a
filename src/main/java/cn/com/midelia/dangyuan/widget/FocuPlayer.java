package cn.com.midelia.dangyuan.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Plays one voice clip from a URL or file path and moves the given SeekBar along with it.
 * stop() releases the player; the next playUrl creates a new one.
 */
public class FocuPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private Handler handler = new Handler();

	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					seekBar.setProgress((int) ((long) seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration));
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public FocuPlayer(SeekBar seekBar) {
		this.seekBar = seekBar;
		createPlayer();
	}

	private void createPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public void playUrl(String url) throws IOException, IllegalAccessException, IllegalStateException {
		if (mediaPlayer == null) {
			createPlayer();
		}
		handler.removeCallbacks(updateProgress);
		mediaPlayer.reset();
		mediaPlayer.setDataSource(url);
		mediaPlayer.prepareAsync();
	}

	public void stop() {
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		seekBar.setProgress(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		handler.post(updateProgress);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(updateProgress);
		seekBar.setProgress(seekBar.getMax());
	}
}
