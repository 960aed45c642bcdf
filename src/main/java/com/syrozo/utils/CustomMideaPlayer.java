/*
 * Plays one audio source at a time through a single shared instance. getInstance tears down any
 * earlier player, and the constructor registers the new one and starts asynchronous preparation
 * behind a cancelable progress dialog. Once prepared, playback starts and a handler loop running
 * every 300 ms copies the position onto the seek bar. destroyObj is the common teardown for
 * cancel, error and replacement: it releases the MediaPlayer, stops the loop, resets the seek bar
 * and play icon, and clears the shared instance so that getInstance() then returns null.
 */
package com.syrozo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

public class CustomMideaPlayer {
	private static CustomMideaPlayer mCustomMideaPlayer = null;
	ImageView mPlayPause;
	MediaPlayer mPlayer;
	SeekBar mSeekBar;
	ImageView mStopPlayer;
	Context mContext = null;
	String mMusicUrl;
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	/**
	 * Set in onPrepared to the duration in tenths of a second; for example, 95000 ms gives 950.
	 */
	long selectedaudiolength;

	public static CustomMideaPlayer getInstance(long selectedaudiolength, Context context, SeekBar audioDurationSeekBar, ImageView playAudioButton, ImageView mStopPlayer, String docPath) {
		if (mCustomMideaPlayer != null) {
			mCustomMideaPlayer.destroyObj();
		}
		// The new player registers itself, and is gone again when its source can't be set.
		new CustomMideaPlayer(context, audioDurationSeekBar, playAudioButton, mStopPlayer, docPath);
		return mCustomMideaPlayer;
	}

	public static CustomMideaPlayer getInstance() {
		return mCustomMideaPlayer;
	}

	public MediaPlayer getMedia() {
		return mPlayer;
	}

	private CustomMideaPlayer(Context context, SeekBar audioDurationSeekBar, ImageView playAudioButton, ImageView stopPlayer, String docPath) {
		super();
		if (audioDurationSeekBar != null) {
			mSeekBar = audioDurationSeekBar;
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
			mSeekBar.setEnabled(false);
		}
		mContext = context;
		mPlayPause = playAudioButton;
		mStopPlayer = stopPlayer;
		mMusicUrl = docPath;
		mCustomMideaPlayer = this;
		try {
			startPlayer(context);
		} catch (Exception e) {
			e.printStackTrace();
			destroyObj();
		}
	}

	/**
	 * Gives the duration in whole seconds, for example 95400 ms gives 95, or 0 once the shared
	 * instance has been cleared.
	 */
	public long getduration() {
		if (mCustomMideaPlayer != null)
			return mPlayer.getDuration() / 1000;
		return 0;
	}

	public void destroyObj() {
		if (mCustomMideaPlayer != null) {
			if (mPlayer != null) {
				mPlayer.setOnPreparedListener(null);
				mPlayer.setOnBufferingUpdateListener(null);
				// stop() is invalid on a player that failed or was never prepared; release() is not.
				try {
					mPlayer.stop();
				} catch (IllegalStateException e) {
				}
				mPlayer.release();
				mPlayer = null;
			}
			if (handler != null) {
				handler.removeCallbacks(mRunnable);
			}
			if (mSeekBar != null) {
				mSeekBar.setOnSeekBarChangeListener(null);
				mSeekBar.setProgress(0);
				mSeekBar.setSecondaryProgress(0);
			}
			// mPlayPause is used without a null check, so every instance needs a play button.
			mPlayPause.setImageResource(android.R.drawable.ic_media_play);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// The shared reference is cleared last, so a second call, for example from both the
			// error listener and a dialog cancel, stops at the first check.
			mCustomMideaPlayer = null;
		}
	}

	/**
	 * Throws if the data source can't be set, and the constructor then tears down. Preparation is
	 * asynchronous, so starting playback, wiring the seek bar and handling clicks all wait until
	 * onPrepared runs.
	 */
	private void startPlayer(Context context) throws Exception {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				destroyObj();
			}
		});
		progressDialog.setMessage("Fetching data...");
		progressDialog.show();
		mPlayer = new MediaPlayer();
		mPlayer.setDataSource(mMusicUrl);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(PMSharedPrefUtil.getBooleanSetting(mContext, "loop", false));
				progressDialog.dismiss();
				selectedaudiolength = mp.getDuration() / 100;
				onprepareMediaCompleted();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayPause.setImageResource(android.R.drawable.ic_media_play);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				destroyObj();
				if (progressDialog != null) {
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				}
				// Returning false means MediaPlayer also calls the completion listener, which
				// resets the icon.
				return false;
			}
		});
		mPlayer.prepareAsync();
	}

	private void onprepareMediaCompleted() {
		mPlayer.start();
		if (mSeekBar != null) {
			mSeekBar.setEnabled(true);
		}
		mPlayPause.setImageResource(android.R.drawable.ic_media_pause);
		updateProgress();
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mSeekBar != null) {
					mSeekBar.setSecondaryProgress(percent);
				}

			}
		});
		if (mSeekBar != null && mCustomMideaPlayer != null) {
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress is treated as a percent and mapped back to milliseconds; for
					// example, 40 on a 200000 ms track seeks to 80000.
					mPlayer.seekTo((mPlayer.getDuration() * seekBar.getProgress()) / 100);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
		}
		mPlayPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playPause();
			}
		});
	}

	/**
	 * Pausing removes the pending progress update so the loop stops. Resuming posts it again
	 * before start(). Does nothing after teardown has set mPlayer to null.
	 */
	public void playPause() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				if (handler != null) {
					handler.removeCallbacks(mRunnable);
				}
				mPlayer.pause();
				mPlayPause.setImageResource(android.R.drawable.ic_media_play);
			} else {
				updateProgress();
				mPlayPause.setImageResource(android.R.drawable.ic_media_pause);
				mPlayer.start();
			}
		}
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mSeekBar != null) {
				// Position as a percent of duration; for example, 30000 of 120000 ms gives 25.
				// updateProgress then posts this runnable again, so the loop runs until
				// removeCallbacks is called.
				mSeekBar.setProgress(mPlayer.getCurrentPosition() * 100 / mPlayer.getDuration());
			}
			updateProgress();
		}
	};

	private void updateProgress() {
		handler.postDelayed(mRunnable, 300);
	}
}
