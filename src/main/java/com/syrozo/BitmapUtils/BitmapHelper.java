package com.syrozo.BitmapUtils;

import android.graphics.Bitmap;

import com.syrozo.utils.ExifUtils;

public class BitmapHelper {

	/**
	 * The file decoded and scaled to fit inside width by height, keeping its aspect ratio.
	 */
	public static Bitmap scaleBitmap(String path, int width, int height) {
		Bitmap decoded = ExifUtils.decodeFile(path, Math.max(width, height));
		float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
		return Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
				Math.max(1, Math.round(decoded.getHeight() * scale)), true);
	}
}
