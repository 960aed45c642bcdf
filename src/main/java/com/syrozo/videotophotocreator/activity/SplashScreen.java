/*
 * Entry screen. It first resets the shared caches in Constants, then shows a license dialog or,
 * once the license is stored as accepted, runs RetreiveVideoList. That task fills
 * Constants.mapFolder with every MediaStore image grouped by parent folder and
 * Constants.allColorEffectIndex with one preview per filter, reporting progress in a horizontal
 * dialog. When memory_check is on and the launch lacks noti=true, low free space posts a
 * notification and cancels the task. A cancelled run opens FullAppCloserActivity and a finished
 * one opens MenuScreenActivity, both in a new cleared task, and this screen finishes.
 */
package com.syrozo.videotophotocreator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.TextView;

import com.syrozo.screencapture.ScreenCaptureLibrary;
import com.syrozo.utils.Constants;
import com.syrozo.utils.ImageFilters;
import com.syrozo.utils.ItemHolder;
import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import java.io.File;
import java.util.ArrayList;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Resets the static caches before the scan below tests whether mapFolder is empty.
        Constants.cleanAllData(true);

        // license is written only by the OK button in LicenseDialog, so the dialog keeps appearing
        // on each launch until it is accepted once.
        if (PMSharedPrefUtil.getBooleanSetting(getApplicationContext(), "license", false)) {

            new RetreiveVideoList().execute(new String[]{""});
        } else
            LicenseDialog();
    }

    /**
     * Free external storage as a whole percentage of capacity, rounded down. Long arithmetic keeps
     * the block products from overflowing int.
     */
    private long memoryPercentAvailable() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        // Free space as a share of the whole volume, e.g. 10 free of 1000 blocks gives 1.
        long percentAvailable = bytesAvailable * 100 / ((long) stat.getBlockSize() * (long) stat.getBlockCount());
        return percentAvailable;
    }

    /*
     * ==============================================================================================
     * ====== Retrieve Album Folder list
     * ============================================================================
     */

    class RetreiveVideoList extends AsyncTask<String, Integer, String> {
        ProgressDialog mProgressDialog;
        Cursor actualimagecursor;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(new ContextThemeWrapper(SplashScreen.this, R.style.AlertDialogCustom));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle("Please wait...");
            mProgressDialog.setMessage("Image Populating for " + getString(R.string.app_name) + "....");
            // The scale runs 0 to 100. The image scan reports up to 80, and each filter preview
            // adds one more.
            mProgressDialog.setMax(100);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    RetreiveVideoList.this.cancel(true);
                    SplashScreen.this.finish();
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the value passed to publishProgress.
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... urls) {

            // The check runs only when memory_check is enabled. A launch whose intent carries
            // noti=true skips it and scans anyway.
            if (!getIntent().getBooleanExtra("noti", false) && PMSharedPrefUtil.getBooleanSetting(getApplicationContext(), "memory_check", false)) {

                int perMemory = (int) memoryPercentAvailable();

                // Below the threshold, a notification reports the free percentage and the task
                // cancels itself. onCancelled then sends it down the closer branch of
                // onPostExecute.
                if (perMemory < 100) {
                    Util.showNotification(getApplicationContext(), "Memory is Running Low,(" + perMemory + "% Free)",
                            "If you want to run forcly click here or clean some data from sdcard.");
                    cancel(true);
                    return null;
                }
            }

            // This scan tests only mapFolder, not the filter list.
            if (Constants.mapFolder.size() <= 0) {

                ScreenCaptureLibrary.deleteTempRecursive(ScreenCaptureLibrary.TEMPFOLDER);

                String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                actualimagecursor = SplashScreen.this.managedQuery(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                int actual_image_column_path;

                // Same 1-based progress as the menu scan: j*80/total ends at exactly 80. For
                // example, 200 images report 0, 0, 1, ... 80. An empty cursor skips the loop and
                // its division.
                int j = 1;
                String path;
                int total = actualimagecursor.getCount();
                while (actualimagecursor.moveToNext()) {
                    // Checked on every row, so a cancel stops the scan early and the cancel path
                    // then calls cleanAllData.
                    if (isCancelled())
                        return null;
                    actual_image_column_path = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = actualimagecursor.getString(actual_image_column_path);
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
                Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.bm_filter);
                Constants.allColorEffectIndex.clear();

                for (int i = 0; i < ImageFilters.FILTER_COUNT; i++) {
                    Constants.allColorEffectIndex.add(ImageFilters.processFilter(bit, i));
                    // Each filter adds one to the dialog's current value. For example, with 20
                    // filters the bar would go from 80 to 100.
                    publishProgress(mProgressDialog.getProgress() + 1);
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(String feed) {
            // The dialog may no longer be attached, so any failure while cancelling it is ignored.
            try {
                mProgressDialog.cancel();
            } catch (Exception e) {
            }
            // NEW_TASK together with CLEAR_TASK replaces the whole task, so back from the next
            // screen cannot return here.
            if (isCancelled()) {
                Constants.cleanAllData(true);
                Intent intent = new Intent(getApplicationContext(), FullAppCloserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), MenuScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Non-cancelable dialog showing the license string as HTML with clickable links. Cancel
     * finishes this screen without storing anything. OK stores license=true and starts the scan.
     */
    public void LicenseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SplashScreen.this, R.style.AlertDialogCustom));
        builder.setTitle("User License");

        TextView textView = new TextView(this);
        textView.setTextSize(18);
        textView.setPadding(15, 5, 5, 5);
        textView.setTextColor(Color.WHITE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(this.getString(R.string.license)));

        builder.setCancelable(false);
        builder.setView(textView);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PMSharedPrefUtil.setSetting(SplashScreen.this, "license", true);
                new RetreiveVideoList().execute(new String[]{""});
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
