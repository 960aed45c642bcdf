package com.syrozo.adapter;

import java.text.DecimalFormat;

public class FileSizeFormatter {

	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

	/**
	 * A byte count as a short size, e.g. 1572864 gives "1.5 MB".
	 */
	public static String formatFileSize(long size) {
		int unit = 0;
		double value = size;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#,##0.#").format(value) + " " + UNITS[unit];
	}
}
