/*
 * Main menu screen. On creation it launches PermissionDialogActivity for storage and phone-state
 * permissions, and only a RESULT_OK reply starts RetreiveVideoList. That task groups every
 * MediaStore image by parent folder into Constants.mapFolder and renders one preview per filter
 * into Constants.allColorEffectIndex. The public static isScanningCompleted flag is false from the
 * scan's start until its onPostExecute hides the progress bar. First-run preferences decide
 * whether the tutorial opens and whether the image limit is raised. The start and list buttons
 * show a loaded interstitial first and open their screen when it closes, and the options menu
 * opens settings, a shortcut or a feedback email.
 */
package com.syrozo.videotophotocreator.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syrozo.adapter.PermissionDialogActivity;
import com.syrozo.screencapture.ScreenCaptureLibrary;
import com.syrozo.utils.Constants;
import com.syrozo.utils.ImageFilters;
import com.syrozo.utils.ItemHolder;
import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import java.io.File;
import java.util.ArrayList;

public class MenuScreenActivity extends FullscreenActivity {

	/**
	 * Static, so it is shared by every instance. It starts true, is set false in onPreExecute and
	 * is set back to true in onPostExecute.
	 */
	public static boolean isScanningCompleted = true;
	/**
	 * Request code used when launching the tutorial from onCreate. onActivityResult only branches
	 * on the permission request code.
	 */
	private final static int REQ_TUTORIAL = 100;
	// The request code must be 0 or greater.
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds an ACTION_SEND text/plain intent with a fixed recipient and subject. The body holds
	 * the device name, SDK level, app name and version. It is opened through a chooser, and if no
	 * app can take it a toast is shown instead of an exception escaping.
	 */
	protected void sendEmail() {

		String[] TO = { "feedback@example.com" };
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Video Maker]Feedback");

		StringBuilder builder = new StringBuilder();

		// The device lookup has its own guard, so a failure there only drops the device lines and
		// the app and version lines are still added.
		try {
			String deviceInfo = Util.getDeviceName() + "\nOS version: "
					+ Build.VERSION.SDK_INT + "\nI am using : ";

			builder.append(deviceInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}

		String appinfo = getString(R.string.app_name) + "\nVersion: ";
		builder.append(appinfo);
		builder.append(Util.getAppVersion(this) + "\n");
		builder.append("Write your feedback details below: \n" + "I like this app.");
		emailIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());

		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ============================================================= Optins menu
	 * implemantation
	 * ============================================================
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every branch, and any unmatched id, ends at return true, so each selection is reported
		// as handled.
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		case R.id.item_setting:
			startActivity(new Intent(getApplicationContext(), AppSettingActivity.class));
			break;

		case R.id.item_short:
			Util.createShortcut(this);
			break;

		case R.id.item_feedback:
			// Any exception from building or launching the email is swallowed, so this menu tap
			// cannot crash the screen.
			try {
				sendEmail();
			} catch (Exception e) {
			}
			break;

		// Opens the same settings screen as item_setting.
		case R.id.item_ack:
			try {
				startActivity(new Intent(getApplicationContext(), AppSettingActivity.class));
			} catch (Exception e) {
			}
			break;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result from PermissionDialogActivity other than RESULT_OK closes this screen, so the
		// image scan starts only after the permissions are granted.
		if(requestCode == PermissionDialogActivity.TAG_REQUEST_CODE)
		{
			if(resultCode != RESULT_OK)
			{
				finish();
			}
			else
			{	
				// The single empty-string argument is not read by doInBackground.
				new RetreiveVideoList().execute(new String[] { "" });
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayouts(R.layout.menu_layout, "");

		// Both arrays hold the same three permissions. They go to PermissionDialogActivity under
		// the TAG_PERMISSION and TAG_MAJOR_PERMISSION extras.
		String[] mPermissions = { 
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, 
				Manifest.permission.READ_EXTERNAL_STORAGE };
		
		String[] mMajorPermissions = { 
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, 
				Manifest.permission.READ_EXTERNAL_STORAGE };
		
		// startActivityForResult returns at once, so the rest of onCreate runs before the
		// permission reply arrives in onActivityResult.
		startActivityForResult(
				new Intent(getApplicationContext(),
						PermissionDialogActivity.class)
						.putExtra(PermissionDialogActivity.TAG_PERMISSION, mPermissions)
						.putExtra(PermissionDialogActivity.TAG_MAJOR_PERMISSION, mMajorPermissions), PermissionDialogActivity.TAG_REQUEST_CODE);

		findViewById(R.id.fullscreen_content_controls).setVisibility(View.INVISIBLE);

		// One-time bonus. The first time a certain other package is found installed, max_images
		// (default 30) goes up by 5, for example from 30 to 35. app_install is then stored as
		// true, so this block is skipped while that flag stays set.
		boolean isAppInstalled = PMSharedPrefUtil.getBooleanSetting(this, "app_install", false);

		if (!isAppInstalled) {
			if (Util.isPackageExisted(getApplicationContext(), "com.cynocraft.mp3extractor")) {
				int totalImage = PMSharedPrefUtil.getIntSetting(getApplicationContext(), "max_images", 30);
				PMSharedPrefUtil.setSetting(this, "app_install", true);
				PMSharedPrefUtil.setSetting(getApplicationContext(), "max_images", totalImage + 5);
			}
		}

		// The flag is written right after the launch, not on close, so the tutorial opens only
		// once even if the user leaves it some other way.
		Boolean isTutorialSlideShown = PMSharedPrefUtil.getBooleanSetting(this, "tutorial_slide_shown", false);

		if (!isTutorialSlideShown) {
			startActivityForResult(new Intent(getApplicationContext(), TutorialActivity.class), REQ_TUTORIAL);
			PMSharedPrefUtil.setSetting(getApplicationContext(), "tutorial_slide_shown", true);
		}

		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With an ad loaded, the gallery opens only from onAdClosed, after
				// showFullScreenAdd. The listener is attached after show(). Without an ad, the
				// gallery opens at once.
				if (interstitial.isLoaded()) {

					interstitial.show();

					interstitial.setAdListener(new AdControllerPanel.CAdListener() {

						@Override
						public void onAdClosed() {
							showFullScreenAdd();
							startActivity(new Intent(getApplicationContext(), GalleryListActivity.class));
						}
					});

				} else {
					startActivity(new Intent(getApplicationContext(), GalleryListActivity.class));
					// The explicit garbage-collection request happens only on the no-ad path.
					System.gc();
				}
			}
		});

		findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a store search for this app's package name. Any failure, such as no app
				// handling the market scheme, is ignored.
				try {
					Intent rateme = new Intent(Intent.ACTION_VIEW);
					rateme.setData(Uri
							.parse("market://search?q=" + getApplication().getPackageName()));
					startActivity(rateme);
				} catch (Exception e) {

				}
			}
		});

		findViewById(R.id.more_app).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same pattern with a fixed store search query, and failures are ignored.
				try {
					Intent rateme = new Intent(Intent.ACTION_VIEW);
					rateme.setData(Uri.parse("market://search?id=devbd"));
					startActivity(rateme);
				} catch (Exception e) {

				}
			}
		});

		findViewById(R.id.btn_list).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same ad-then-open flow as btn_start, but it targets VideoList and skips the gc
				// call.
				if (interstitial.isLoaded()) {
					interstitial.show();
					interstitial.setAdListener(new AdControllerPanel.CAdListener() {

						@Override
						public void onAdClosed() {
							showFullScreenAdd();
							startActivity(new Intent(getApplicationContext(), VideoList.class));
						}
					});
				} else
					startActivity(new Intent(getApplicationContext(), VideoList.class));
			}
		});

		// an_alert defaults to true, so googleAnalytic runs on the first launch only. The flag is
		// cleared before the call.
		if (PMSharedPrefUtil.getBooleanSetting(
				getApplicationContext(), "an_alert", true)) {
			PMSharedPrefUtil.setSetting(getApplicationContext(),
					"an_alert", false);
			googleAnalytic();
		}
	}

	private void googleAnalytic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setIcon(android.R.drawable.ic_menu_info_details);
	}

	/*
	 * ==============================================================================================
	 * ====== Retrieve Album Folder list
	 * ============================================================================
	 */

	class RetreiveVideoList extends AsyncTask<String, Integer, String> {
		/**
		 * Cursor over the DATA and _ID columns of external images, sorted by bucket display name.
		 * It comes from managedQuery, so the activity manages its lifecycle.
		 */
		Cursor	actualimagecursor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the flag is already false when the
			// scan begins.
			isScanningCompleted = false;
		}

		@Override
		protected String doInBackground(String... urls) {
			// Scans only when either shared static cache is empty. When both are already filled,
			// the task does no work and goes straight to onPostExecute.
			if (Constants.mapFolder.size() <= 0 || Constants.allColorEffectIndex.size() <= 0) {

				// Clears the temp folder before the caches are rebuilt.
				ScreenCaptureLibrary.deleteTempRecursive(ScreenCaptureLibrary.TEMPFOLDER);

				String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
				actualimagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
						null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

				int actual_image_column_path;
				// j counts rows from 1, so the last image reports exactly 80. For example, 40
				// images report 2, 4, ... 80. With an empty cursor the loop never runs, so the
				// division by total is never reached.
				int j = 1;

				String path;
				int total = actualimagecursor.getCount();
				while (actualimagecursor.moveToNext()) {
					actual_image_column_path = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					path = actualimagecursor.getString(actual_image_column_path);
					// Images are keyed by parent directory. Each folder maps to a list of
					// ItemHolder entries in cursor order, and a new list is created on the
					// folder's first image.
					String parent = new File(path).getParent();

					if (Constants.mapFolder.containsKey(parent)) {
						Constants.mapFolder.get(parent).add(new ItemHolder(parent, path));
					} else {
						ArrayList<ItemHolder> data = new ArrayList<ItemHolder>();
						data.add(new ItemHolder(parent, path));
						Constants.mapFolder.put(parent, data);
					}
					publishProgress(j * 80 / total);
					j++;
				}
				// Decodes one sample drawable and adds one filtered bitmap for each index 0 to
				// FILTER_COUNT-1. The list is cleared first, so each list position equals its
				// filter index.
				Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.bm_filter);
				Constants.allColorEffectIndex.clear();
				for (int i = 0; i < ImageFilters.FILTER_COUNT; i++) {
					Constants.allColorEffectIndex.add(ImageFilters.processFilter(bit, i));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			super.onPostExecute(feed);
			// Runs on the UI thread, where the view can be touched. isScanningCompleted turns true
			// only after the progress bar is gone.
			findViewById(R.id.progressBar_loading).setVisibility(View.GONE);
			isScanningCompleted = true;
		}
	}

	/**
	 * Integer division rounds the percentage down. The operands are cast to long before
	 * multiplying, so large volumes do not overflow int.
	 */
	private long memoryPercentAvailable() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		// Free space as a share of the whole volume, e.g. 10 free of 1000 blocks gives 1.
		long percentAvailable = bytesAvailable * 100 / ((long) stat.getBlockSize() * (long) stat.getBlockCount());
		return percentAvailable;
	}
}
