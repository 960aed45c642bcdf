/*
 * Builds a VideoView with a centered ProgressBar inside the given panel. When the type is 0, it
 * plays the local path, hiding the progress bar and starting on prepare, with looping taken from
 * the saved "loop" setting. In preview mode no views are created, and pause, resume, refresh and
 * cleanup do nothing because each checks mVideoView for null. A playback error hides the progress
 * bar and shows a dialog that can't be canceled. Its Close button deletes the file only if it is
 * empty, then finishes the host, so the context must be an Activity.
 */
package com.syrozo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import java.io.File;

public class CustomVideoView {

    private VideoView mVideoView = null;
    private Context mContext;
    private ProgressBar mProgressBar;
    private String mVideoUrl;
    private OnNotifyDownloadUrl mNotifyDownloadUrl = null;
    /**
     * The constructor overwrites this with videoType; only 0 leads to setting a path and a prepare
     * listener.
     */
    int qType = 17;

    /**
     * For a non-zero videoType the views are added and the error listener is set, but no path is
     * given, so nothing plays.
     */
    public CustomVideoView(Context context, String objLink,
                           RelativeLayout videoPanel, int videoType, boolean isPreview) {
        mVideoUrl = objLink;
        mContext = context;
        qType = videoType;
        if (!isPreview) {

            mVideoView = new VideoView(context);
            mVideoView
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT));
            // For type 0 this controller is replaced below by one bound to the view as its media
            // player.
            MediaController mMc = new MediaController(context);
            mVideoView.setMediaController(mMc);
            videoPanel.setVisibility(View.VISIBLE);
            videoPanel.addView(mVideoView);
            mProgressBar = new ProgressBar(context);
            videoPanel.addView(mProgressBar);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProgressBar.setLayoutParams(param);
        }
        // In preview mode no VideoView is made, so there is nothing to play.
        if (videoType == 0 && !isPreview) {
            mVideoView.setVideoPath(mVideoUrl);
            final MediaController mc = new MediaController(mContext);
            mc.setMediaPlayer(mVideoView);
            mVideoView.setMediaController(mc);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    showBufferingDialog(false);
                    mVideoView.start();
                    // Looping is set on the prepared MediaPlayer after start, from the "loop"
                    // setting, which defaults to false.
                    mediaPlayer.setLooping(PMSharedPrefUtil.getBooleanSetting(mContext, "loop", false));
                }
            });
        }
        if (!isPreview) {
            mVideoView.setOnErrorListener(mOnErrorListener);
        }
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it. Returning true tells VideoView the error is handled, and removing
     * the completion listener keeps completion handling from running after the error.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mProgressBar.setVisibility(View.GONE);
            mVideoView.setOnCompletionListener(null);
            errorAlertDialog();
            return true;
        }
    };

    public void setCancel() {
    }

    /**
     * Back and outside touches can't close the dialog, so Close is the only way out, and it always
     * ends the Activity.
     */
    private void errorAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
        builder.setCancelable(false);
        builder.setTitle("Error");
        builder.setMessage(
                "Sorry, Audio File is not supported or File corrupted.");


        builder.setPositiveButton("Close",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Only an empty file, which holds no video, is removed; a video that
                            // fails to play here stays the user's.
                            File ff = new File(mVideoUrl);
                            if (ff.exists() && ff.length() == 0)
                                ff.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((Activity) mContext).finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void PauseVideo() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void refreshVideoViews() {
        if (mVideoView != null)
            mVideoView.invalidate();
    }

    private void showBufferingDialog(boolean show) {
        if (mVideoView != null) {
            if (!show) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The progress bar is hidden only if the view already reports playing right after start().
     */
    public void resumeVideo() {
        if (mVideoView != null) {
            mVideoView.start();
            if (mVideoView.isPlaying())
                showBufferingDialog(false);
        }
    }


    /**
     * After this call every other method does nothing, because each checks mVideoView for null.
     */
    public void cleanAll() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    public OnNotifyDownloadUrl getmNotifyDownloadUrl() {
        return mNotifyDownloadUrl;
    }

    public void setmNotifyDownloadUrl(
            OnNotifyDownloadUrl mNotifyDownloadUrl) {
        this.mNotifyDownloadUrl = mNotifyDownloadUrl;
    }

    interface OnNotifyDownloadUrl {
        void onUrlRetrieve(String filePath);
    }

}
