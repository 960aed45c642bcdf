/*
 * Builds a single-choice AlertDialog in the constructor, then shows it only on show(). The rows
 * come from NAMES, and the colour handed back is the COLORS entry at the clicked row.
 */
package com.syrozo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * The caption colour picker: a list of named colours, the current one checked; picking one hands
 * it to the listener.
 */
public class ColorPickerDialog {

	/**
	 * NAMES and COLORS are parallel: row i shows NAMES[i] and yields COLORS[i], so both arrays
	 * must keep the same length and order.
	 */
	static final String[] NAMES = {"Red", "Orange", "Yellow", "Green", "Cyan", "Blue", "Magenta", "White", "Grey", "Black"};
	static final int[] COLORS = {Color.RED, 0xFFFF8800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK};

	private final AlertDialog.Builder builder;

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
		// Stays -1 when initialColor matches none of COLORS, which leaves no row checked.
		int checked = -1;
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i] == initialColor)
				checked = i;
		}
		builder = new AlertDialog.Builder(context).setTitle("Text colour")
				.setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onColorSelected(COLORS[which]);
						dialog.dismiss();
					}
				});
	}

	public void show() {
		builder.show();
	}
}
