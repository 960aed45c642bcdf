/*
 * Plays the video whose file path arrives in the "path" intent extra and lets the user share it.
 * onCreate titles the action bar with the file name, builds the layout, places a CustomVideoView
 * in the holder view and wires the bottom button to pause playback and then call shareVideo.
 * shareVideo opens a system chooser, or sends straight to the Facebook app when the "sharefb"
 * setting is on. If that app is missing, appIsnotPresent offers a store link instead.
 */
package com.syrozo.videotophotocreator.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrozo.utils.CustomVideoView;
import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import java.io.File;

public class VideoPlayerActivity extends FullscreenActivity {
	CustomVideoView mCustomVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra("path");
		mActionBar.setTitle(Util.getFileName(path));
		setLayouts(R.layout.video_layout, "SHARE");
		// This listener is replaced by the one set below, because a view keeps only its last click
		// listener.
		findViewById(R.id.button_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mCustomVideoView = new CustomVideoView(VideoPlayerActivity.this,path,(RelativeLayout)findViewById(R.id.video_view_holder),0,false);
		findViewById(R.id.button_bottom).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Pauses first so playback does not continue behind the share target.
						mCustomVideoView.PauseVideo();
						shareVideo(path);
					}
				});
	}

	private void shareVideo(String path) {

		String application = "com.facebook.katana";

		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("video/*");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video");
		sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.parse("" + Uri.fromFile(new File(path))));
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Enjoy the Video");
		// When the setting is absent it defaults to false, so the chooser is the normal path.
		if (!PMSharedPrefUtil.getBooleanSetting(VideoPlayerActivity.this, "sharefb", false)) {
			startActivity(Intent.createChooser(
					sendIntent, "Share With:"));

		} else {
			// See if the official Facebook app is installed
			boolean installed = Util.isPackageExisted(
					VideoPlayerActivity.this, application);

			if (installed) {
				// setPackage restricts the intent to that one app, so no chooser appears.
				sendIntent.setPackage(application);
				startActivity(sendIntent);

			} else {
				appIsnotPresent("Application is not installed.", application);
			}

		}
	}
	
	private void appIsnotPresent(String msg, final String Application) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(VideoPlayerActivity.this,
						R.style.AlertDialogCustom));
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setTitle(msg);
		builder.setPositiveButton("Install Now",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri uri = Uri.parse("market://details?id="
								+ Application);
						Intent goToMarket = new Intent(
								Intent.ACTION_VIEW, uri);
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}

				});
		builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
