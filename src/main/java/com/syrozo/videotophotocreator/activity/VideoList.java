/*
 * Lists the .mp4 files found directly in the folder stored under the "folder" setting and lets the
 * user play or delete each one from a dialog. onCreate builds the screen and calls
 * refreshListViewDownLoadList, which rescans the folder through getListFiles, replaces the allData
 * field and binds a fresh adapter. The Delete button calls the same refresh, so the list is
 * rebuilt from disk after each removal. The item click handler and the dialog both index allData
 * by position, so they rely on the adapter having been built from that same list.
 */
package com.syrozo.videotophotocreator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.adapter.FileSizeFormatter;
import com.syrozo.adapter.RootDataobj;
import com.syrozo.adapter.SmsListAdepter;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoList extends FullscreenActivity {
	/**
	 * Replaced as a whole on each refresh; list positions from the click handler index into it.
	 */
	ArrayList<RootDataobj> allData = new ArrayList<RootDataobj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayouts(R.layout.gallery_list, "<< BACK");
		mActionBar.setTitle("Created Slides");
		refreshListViewDownLoadList();
		findViewById(R.id.button_bottom).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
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
	 * Can run more than once: at start-up and again after each delete. It rebinds a new adapter
	 * and a new click listener every time.
	 */
	private void refreshListViewDownLoadList() {
		allData = getListFiles();
		ListView listView = (ListView) findViewById(R.id.listView_gallery_list);
		// getListFiles always returns a list, so in practice this branch fires when the folder
		// holds no .mp4 file or cannot be read.
		if (allData == null || allData.size() == 0) {
			((TextView) findViewById(R.id.no_data)).setText("NO DATA FOUND\nCreate a Slide..");
			listView.setEmptyView(findViewById(R.id.no_data));
			// Tapping the empty message opens GalleryListActivity and closes this screen.
			findViewById(R.id.no_data).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(),GalleryListActivity.class));
					finish();
				}
			});
		}
		listView.setAdapter(new SmsListAdepter(getApplicationContext(),allData));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Reads the field at click time, so the entry matches whatever the current adapter
				// was built from.
				showUpdateDialog(allData.get(pos).name, allData.get(pos).url,pos);
			}
		});
	}
	
	/**
	 * Scans one level only, skipping directories, and matches the ".mp4" suffix case-sensitively.
	 * For a folder holding "a.mp4", "b.MP4" and "clips/", only "a.mp4" is returned. listFiles
	 * gives null for a missing or unreadable folder, which yields an empty list.
	 */
	private ArrayList<RootDataobj> getListFiles() {
		File parentDir = new File(PMSharedPrefUtil.getSetting(this, "folder", PMSharedPrefUtil.DEFAULT_PATH) + "/");
		ArrayList<RootDataobj> allData = new ArrayList<RootDataobj>();
		File[] files = parentDir.listFiles();
		if(files != null) {
			for (File file : files) {
				if (!file.isDirectory()) {
					if (file.getName().endsWith(".mp4")) {
						allData.add(new RootDataobj(file.getName(),
								parentDir.getAbsolutePath() + "/" + file.getName(), true, FileSizeFormatter.formatFileSize(file.length())));
					}
				}
			}
		}
		return allData;
	}

	/**
	 * cat becomes the dialog title, path is used by Delete and Play, and pos picks the entry whose
	 * file is used for the thumbnail.
	 */
	private void showUpdateDialog(String cat, final String path, int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AlertDialogCustom));

		builder.setTitle(cat);
		try{
			// Any exception while building the thumbnail is logged, and the dialog is still shown,
			// just without an icon.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(allData.get(pos).url, MediaStore.Images.Thumbnails.MINI_KIND);
			builder.setIcon(new BitmapDrawable(bitmap));
		}catch (Exception e){
			e.printStackTrace();
		}
		builder.setMessage("Delete or play.\nVideo File Will Be Deleted from your Device permenently.\nAre you sure want to delete?");
		// The positive slot is labelled Cancel and only dismisses; the negative slot performs the
		// delete.
		builder.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.setNegativeButton("Delete",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list is rebuilt from disk afterwards, so it shows whatever files
						// remain, whether or not the delete took effect.
						File ff = new File(path);
						if (ff.exists()) {
							ff.delete();
						}
						refreshListViewDownLoadList();
						dialog.dismiss();
					}
				});
		builder.setNeutralButton("Play",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The path travels in the "path" extra, which VideoPlayerActivity reads in
						// its onCreate.
						startActivity(new Intent(getApplicationContext(),VideoPlayerActivity.class).putExtra("path", path));

					}
				});
		AlertDialog alert = builder.create();

		alert.show();
	}
}
