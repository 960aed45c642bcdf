package com.syrozo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The 22 colour effects. Index 0, and any index outside 1 to 21, leaves the picture as it is.
 */
public class ImageFilters {

	public static final int FILTER_COUNT = 22;

	/**
	 * Returns a new bitmap with the effect applied; the input is left untouched.
	 */
	public static Bitmap processFilter(Bitmap src, int index) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		if (index > 0 && index < FILTER_COUNT)
			paint.setColorFilter(new ColorMatrixColorFilter(effect(index)));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	private static ColorMatrix effect(int index) {
		ColorMatrix m = new ColorMatrix();
		switch (index) {
			case 1: // grey
				m.setSaturation(0);
				break;
			case 2: // sepia
				m.setSaturation(0);
				m.postConcat(scale(1f, 0.85f, 0.65f));
				break;
			case 3: // invert
				m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
				break;
			case 4: // brighter
				m.set(shift(60));
				break;
			case 5: // darker
				m.set(shift(-60));
				break;
			case 6: // more contrast
				m.set(contrast(1.6f));
				break;
			case 7: // less contrast
				m.set(contrast(0.5f));
				break;
			case 8: // red tint
				m.setScale(1.3f, 0.7f, 0.7f, 1);
				break;
			case 9: // green tint
				m.setScale(0.7f, 1.3f, 0.7f, 1);
				break;
			case 10: // blue tint
				m.setScale(0.7f, 0.7f, 1.3f, 1);
				break;
			case 11: // vivid
				m.setSaturation(2);
				break;
			case 12: // faded
				m.setSaturation(0.4f);
				break;
			case 13: // red and blue swapped
				m.set(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
				break;
			case 14: // channels rotated
				m.set(new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
				break;
			case 15: // warm
				m.setScale(1.2f, 1.05f, 0.8f, 1);
				break;
			case 16: // cool
				m.setScale(0.85f, 1f, 1.25f, 1);
				break;
			case 17: // hue turned
				m.setRotate(0, 90);
				break;
			case 18: // cyanotype
				m.setSaturation(0);
				m.postConcat(scale(0.6f, 0.9f, 1.2f));
				break;
			case 19: // night vision
				m.setSaturation(0);
				m.postConcat(scale(0.3f, 1.2f, 0.3f));
				break;
			case 20: // vintage
				m.setSaturation(0.3f);
				m.postConcat(scale(1.1f, 0.95f, 0.7f));
				m.postConcat(new ColorMatrix(contrast(0.8f)));
				break;
			case 21: // purple
				m.setScale(1.1f, 0.75f, 1.2f, 1);
				break;
		}
		return m;
	}

	private static ColorMatrix scale(float r, float g, float b) {
		ColorMatrix m = new ColorMatrix();
		m.setScale(r, g, b, 1);
		return m;
	}

	private static float[] shift(float v) {
		return new float[]{1, 0, 0, 0, v, 0, 1, 0, 0, v, 0, 0, 1, 0, v, 0, 0, 0, 1, 0};
	}

	private static float[] contrast(float c) {
		float t = 128 * (1 - c);
		return new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0};
	}
}
