/*
 * ResourceCursorAdapter inflates the given layout for each row and calls bindView with the cursor
 * on that row. bindView fills the name and length text views from MediaStore audio columns.
 */
package com.weldatec.lazylist;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.syrozo.utils.Util;
import com.syrozo.videotophotocreator.R;

/**
 * One row per track of an audio cursor, showing its title and length.
 */
public class VideoCursorAdapter extends ResourceCursorAdapter {

	public VideoCursorAdapter(Context context, Activity activity, int layout, Cursor cursor, boolean autoRequery) {
		super(context, layout, cursor, autoRequery);
	}

	/**
	 * DURATION is in milliseconds and integer division truncates, so 12900 becomes 12 before
	 * Util.convertTime formats it. A cursor lacking either column throws.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.textView_name)).setText(
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		((TextView) view.findViewById(R.id.textView_total)).setText(
				Util.convertTime(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) / 1000));
	}
}
