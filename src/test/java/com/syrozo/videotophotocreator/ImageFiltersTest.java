/*
 * Checks ImageFilters.processFilter on a 6x1 bitmap of distinct colours. Indices 0, -1 and 22 each
 * return a new bitmap equal to the source. Each index from 1 to 21 alters the picture and gives a
 * result unlike every other index, and the source itself is left unchanged.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syrozo.utils.ImageFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    @Test
    public void zeroAndOutOfRangeKeepThePictureAndEveryEffectDiffers() {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.GRAY, 0xFFFF8800, 0xFF204060};
        Bitmap src = Bitmap.createBitmap(colours.length, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < colours.length; i++)
            src.setPixel(i, 0, colours[i]);
        // Read-only snapshot for the final check that no filter wrote into src.
        Bitmap before = src.copy(Bitmap.Config.ARGB_8888, false);

        for (int index : new int[]{0, -1, 22}) {
            Bitmap same = ImageFilters.processFilter(src, index);
            assertNotSame(src, same);
            assertTrue("filter " + index, same.sameAs(src));
        }
        // Sized 22 so that effects[i] holds filter i; slot 0 stays null and is never compared.
        Bitmap[] effects = new Bitmap[22];
        for (int i = 1; i < 22; i++) {
            effects[i] = ImageFilters.processFilter(src, i);
            assertFalse("filter " + i + " changes the picture", effects[i].sameAs(src));
            for (int j = 1; j < i; j++)
                assertFalse("filters " + j + " and " + i + " differ", effects[i].sameAs(effects[j]));
        }
        assertTrue(src.sameAs(before));
    }
}
