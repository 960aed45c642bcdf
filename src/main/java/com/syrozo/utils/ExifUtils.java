/*
 * Two static helpers for loading photos. decodeFile reads a file at reduced resolution, and
 * rotateBitmap applies that path's EXIF orientation to an already decoded bitmap, so a caller
 * decodes first and rotates second.
 */
package com.syrozo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {

	/**
	 * The file decoded down-sampled to about size by size.
	 */
	public static Bitmap decodeFile(String path, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight and decodes no pixels, so the sample size is
		// chosen before memory goes to the full image.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = Util.calculateInSampleSize(o, size, size);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}

	/**
	 * The bitmap turned and mirrored as the file's EXIF orientation says; unchanged when the file
	 * has none or can't be read.
	 */
	public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				// postScale mirrors after the 90° turn, so a transposed image is turned and then
				// flipped.
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			default:
				// ORIENTATION_NORMAL, an undefined tag and any unknown value return the input
				// bitmap itself.
				return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
