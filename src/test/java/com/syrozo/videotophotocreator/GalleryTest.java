/*
 * Drives the photo-picking screens under Robolectric against three solid-colour 40x40 PNGs in one
 * Trip folder. setUp resets the media store and the static Constants state through Host and adds
 * the photos. It then runs the splash scan, so Constants.mapFolder holds the folder before any
 * screen is built. The selection lives in Constants.selectedData and Constants.mapFolderCount,
 * which outlive any one activity, so the tests read it back from there.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.utils.Constants;
import com.syrozo.utils.ItemHolder;
import com.syrozo.videotophotocreator.activity.GalleryListActivity;
import com.syrozo.videotophotocreator.activity.GalleryListImageActivity;
import com.syrozo.videotophotocreator.activity.GalleryListSelectedImageActivity;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    Context app = RuntimeEnvironment.getApplication();
    /**
     * Absolute path of the Trip directory; it is both the "sel" extra the grid screen takes and
     * the key into the Constants maps.
     */
    String folder;

    @Before
    public void setUp() throws Exception {
        Host.registerMedia();
        // The folder row's thumbnail is expected to be red, that is, drawn from a.png.
        folder = new File(Host.addPhoto("Trip", "a.png", Color.RED, 40, 40)).getParent();
        Host.addPhoto("Trip", "b.png", Color.GREEN, 40, 40);
        Host.addPhoto("Trip", "c.png", Color.BLUE, 40, 40);
        // The scan runs only after all three files are in the media store, so the folder's total
        // reads 3.
        Host.scan();
    }

    @Test
    public void folderListShowsThumbnailCountsAndNextNeedsASelection() throws Exception {
        GalleryListActivity list = Robolectric.buildActivity(GalleryListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView_gallery_list);
        // Thumbnails load off the main thread; waitFor keeps idling the looper until the first row
        // holds a decoded bitmap.
        Host.waitFor(() -> rows.getChildAt(0) != null
                && ((ImageView) rows.getChildAt(0).findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
        ImageView thumb = rows.getChildAt(0).findViewById(R.id.imageView1);
        // Each photo is one colour throughout, so a single pixel is enough to tell which file the
        // thumbnail was made from.
        assertEquals(Color.RED, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals("Trip", ((TextView) rows.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
        assertEquals("( 3 )", ((TextView) rows.getChildAt(0).findViewById(R.id.textView_total)).getText().toString());
        assertEquals("( 0 )", ((TextView) rows.getChildAt(0).findViewById(R.id.textView_sel_count)).getText().toString());
        assertFalse(list.findViewById(R.id.button_bottom).isEnabled());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(folder, open.getStringExtra("sel"));
        // Selects position 1 and presses Next in a separate grid; the choice is kept in static
        // Constants, so a newly built list sees it.
        Host.select(folder, 1).get();
        list = Robolectric.buildActivity(GalleryListActivity.class).setup().get();
        ListView again = list.findViewById(R.id.listView_gallery_list);
        Host.idle();
        assertEquals("( 1 )", ((TextView) again.getChildAt(0).findViewById(R.id.textView_sel_count)).getText().toString());
        assertTrue(list.findViewById(R.id.button_bottom).isEnabled());
        list.findViewById(R.id.button_bottom).performClick();
        assertEquals(GalleryListSelectedImageActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the grid for the Trip folder and idles the main looper, so its cells exist before
     * tap() looks them up by position.
     */
    GalleryListImageActivity grid() {
        GalleryListImageActivity grid = Robolectric.buildActivity(GalleryListImageActivity.class,
                new Intent().putExtra("sel", folder)).setup().get();
        Host.idle();
        return grid;
    }

    void tap(GalleryListImageActivity grid, int position) {
        ((GridView) grid.findViewById(R.id.galleryView_gallery_list)).getChildAt(position).findViewById(R.id.imageView_preview).performClick();
    }

    @Test
    public void tappingPhotosSelectsAndDeselectsThem() {
        GalleryListImageActivity grid = grid();
        tap(grid, 0);
        tap(grid, 2);
        // Taps on 0 then 2 leave selectedData in tap order, so its second entry is the folder's
        // third photo.
        assertEquals(Constants.mapFolder.get(folder).get(2), Constants.selectedData.get(1));
        assertEquals(2, (int) Constants.mapFolderCount.get(folder));
        assertEquals("Add Moments(2/30)", grid.getActionBar().getTitle());
        // A second tap on a selected photo removes it from selectedData and lowers the folder's
        // count from 2 to 1.
        tap(grid, 0);
        assertEquals(1, Constants.selectedData.size());
        assertEquals(1, (int) Constants.mapFolderCount.get(folder));
    }

    @Test
    public void theLimitRefusesOnlyAboveThirtyOrOnceRated() {
        // With max_images 1 and no rating yet, taps 0 and 1 are both accepted; once rate_done is
        // set, tap 2 is refused and the Max Photos Used dialog shows.
        PMSharedPrefUtil.setSetting(app, "max_images", 1);
        GalleryListImageActivity grid = grid();
        tap(grid, 0);
        tap(grid, 1);
        assertEquals("a limit up to 30 lets one more through before rating", 2, Constants.selectedData.size());
        PMSharedPrefUtil.setSetting(app, "rate_done", true);
        tap(grid, 2);
        assertEquals(2, Constants.selectedData.size());
        assertEquals("Max Photos Used", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        PMSharedPrefUtil.setSetting(app, "rate_done", false);
        PMSharedPrefUtil.setSetting(app, "max_images", 31);
        // Pads selectedData straight to 31 entries, adding other2 to other30 after the two real
        // ones, without going through the grid.
        while (Constants.selectedData.size() < 31)
            Constants.selectedData.add(new ItemHolder(folder, "other" + Constants.selectedData.size()));
        tap(grid, 2);
        // At 31 selected, with max_images 31 and rate_done false, the tap on position 2 adds
        // nothing.
        assertEquals(31, Constants.selectedData.size());
    }
}
