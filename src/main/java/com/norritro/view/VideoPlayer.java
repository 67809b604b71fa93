package com.norritro.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * 视频播放: plays a URL with Android's MediaPlayer into a SurfaceView. While it plays, the SeekBar
 * follows the position once a second (unless the user holds it), and its secondary progress shows
 * how much is buffered. mediaPlayer exists from the start, for the SeekBar's listener.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		SurfaceHolder.Callback {

	public MediaPlayer mediaPlayer;
	private final SeekBar skbProgress;
	private SurfaceHolder surfaceHolder;
	private final Handler handler = new Handler();

	private final Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (!mediaPlayer.isPlaying()) {
				return;
			}
			int duration = mediaPlayer.getDuration();
			if (duration > 0 && !skbProgress.isPressed()) {
				skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration));
			}
			handler.postDelayed(this, 1000);
		}
	};

	public VideoPlayer(SurfaceView surfaceView, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		surfaceView.getHolder().addCallback(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	/** 播放网络视频: prepared in the background, started when ready. */
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		handler.removeCallbacks(updateProgress);
		handler.postDelayed(updateProgress, 1000);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}
}
