/*
 * Robolectric tests of the per-photo editor dialog, the filter strip and music handling on the
 * review screen, plus MusicList's preview and pick. setUp stores a red and a blue 40 px photo in
 * one folder and opens the screen with both selected. Each test drives views by clicks and reads
 * the result from the shared Constants.selectedData holders, the views, the started intents and
 * CustomMideaPlayer's single instance.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.syrozo.utils.Constants;
import com.syrozo.utils.CustomMideaPlayer;
import com.syrozo.utils.ImageFilters;
import com.syrozo.utils.ItemHolder;
import com.syrozo.videotophotocreator.activity.GalleryListSelectedImageActivity;
import com.syrozo.videotophotocreator.activity.MusicList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    GalleryListSelectedImageActivity review;
    String folder;

    @Before
    public void setUp() throws Exception {
        Host.registerMedia();
        folder = new File(Host.addPhoto("DCIM", "a.png", Color.RED, 40, 40)).getParent();
        Host.addPhoto("DCIM", "b.png", Color.BLUE, 40, 40);
        Host.scan();
        review = Host.<GalleryListSelectedImageActivity>select(folder, 0, 1).get();
        Host.idle();
    }

    /**
     * Clicking a grid cell's preview opens that photo's editor, and the newest dialog is returned.
     */
    Dialog edit(int position) {
        ((GridView) review.findViewById(R.id.galleryView_gallery_list)).getChildAt(position).findViewById(R.id.imageView_preview).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void pickFromList(int position) {
        // Idling lets the dialog's list lay out its rows, so getChildAt returns a view to click.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_gallery_list);
        Host.idle();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void editorSetsTextSizeColourFontAlignmentAndLength() {
        ItemHolder photo = Constants.selectedData.get(0);
        Dialog editor = edit(0);
        TextView preview = editor.findViewById(R.id.text_preview);

        editor.findViewById(R.id.text_text).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Hello");
        // The typed text reaches the preview at once but reaches photo.textData only on Done, as
        // checked at the end.
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hello", preview.getText().toString());

        editor.findViewById(R.id.text_size).performClick();
        // Row 10 of the size list maps to size 30.
        pickFromList(10);
        assertEquals(30, photo.textSize);

        editor.findViewById(R.id.text_color).performClick();
        ListView colours = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Row 5 yields Color.BLUE, which is both stored and applied to the preview.
        colours.performItemClick(null, 5, 5);
        assertEquals(Color.BLUE, photo.textColor);
        assertEquals(Color.BLUE, preview.getCurrentTextColor());

        editor.findViewById(R.id.text_font).performClick();
        pickFromList(0);
        assertEquals("fonts/DejaVuSans.ttf", photo.textFont);

        editor.findViewById(R.id.text_align).performClick();
        // The first click sets textGravity to 2, which shows as right alignment.
        assertEquals(2, photo.textGravity);
        assertEquals(Gravity.RIGHT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        Spinner length = editor.findViewById(R.id.spn_lnth);
        // Spinner row 4 means 5 seconds, and the action bar title sums the lengths of all selected
        // photos.
        length.getOnItemSelectedListener().onItemSelected(length, null, 4, 4);
        assertEquals(5, photo.frm);
        assertEquals("Total Video : " + (5 + Constants.selectedData.get(1).frm) + " sec", review.getActionBar().getTitle());

        assertEquals("", photo.textData);
        editor.findViewById(R.id.edit_done).performClick();
        assertEquals("Hello", photo.textData);
    }

    @Test
    public void alignmentCyclesAndClearResets() {
        ItemHolder photo = Constants.selectedData.get(0);
        Dialog editor = edit(0);
        ImageView align = editor.findViewById(R.id.text_align);
        TextView preview = editor.findViewById(R.id.text_preview);
        // Each click advances textGravity by one modulo 3, giving 2, 0 and 1, that is right, left
        // and centre, each with its own icon.
        int[] expected = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        int[] icons = {R.drawable.align_right, R.drawable.align_left, R.drawable.align_center};
        for (int i = 0; i < 3; i++) {
            align.performClick();
            assertEquals((2 + i) % 3, photo.textGravity);
            assertEquals(expected[i], preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(icons[i], shadowOf(align.getDrawable()).getCreatedFromResId());
        }
        // A fourth click leaves textGravity at 2, so the reset to 1 below can be seen.
        align.performClick();
        photo.textSize = 30;
        photo.textColor = Color.BLUE;
        preview.setText("Hello");
        // Clear empties the preview and resets size to 16, colour to red and alignment to 1.
        editor.findViewById(R.id.text_delete).performClick();
        assertEquals("", preview.getText().toString());
        assertEquals(16, photo.textSize);
        assertEquals(Color.RED, photo.textColor);
        assertEquals(1, photo.textGravity);
    }

    @Test
    public void deleteRemovesThePhotoFromTheSelection() {
        ItemHolder second = Constants.selectedData.get(1);
        edit(0).findViewById(R.id.img_delete).performClick();
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Constants.selectedData.size());
        assertEquals(second, Constants.selectedData.get(0));
        // The folder's selected count drops to 1 as well.
        assertEquals(1, (int) Constants.mapFolderCount.get(folder));
    }

    @Test
    public void pickedFilterIsPreviewedOnTheStrip() {
        HorizontalListView strip = review.findViewById(R.id.gallery_secon_bottom);
        assertEquals(review.getResources().getColor(R.color.primary), ((ColorDrawable) strip.getBackground()).getColor());
        LinearLayout row = (LinearLayout) strip.getChildAt(0);
        // One thumbnail per effect, matching ImageFilters.FILTER_COUNT.
        assertEquals(22, row.getChildCount());
        row.getChildAt(5).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) review.findViewById(R.id.selected_effect)).getDrawable()).getBitmap();
        // The preview must equal filter 5, darker, applied to the bm_filter sample, pixel for
        // pixel, which sameAs checks.
        Bitmap expected = ImageFilters.processFilter(BitmapFactory.decodeResource(review.getResources(), R.drawable.bm_filter), 5);
        assertTrue(expected.sameAs(shown));
    }

    @Test
    public void musicFromTheSystemPickerIsAddedThenRemoved() throws Exception {
        Uri song = Host.addMusic("song.mp3", 12);
        Button music = review.findViewById(R.id.button_music);
        music.performClick();
        Host.press(DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(review).getNextStartedActivity();
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Returning the song's content URI names the track on screen, shows the music row and
        // starts playback.
        shadowOf(review).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(song));
        Host.idle();
        assertEquals("Remove Music", music.getText().toString());
        assertEquals("song.mp3", ((TextView) review.findViewById(R.id.music_sel)).getText().toString());
        assertEquals(View.VISIBLE, review.findViewById(R.id.music_layout).getVisibility());
        assertTrue(CustomMideaPlayer.getInstance().getMedia().isPlaying());

        // A second click removes the music and leaves no shared player instance.
        music.performClick();
        assertEquals("Add Music", music.getText().toString());
        assertEquals(View.GONE, review.findViewById(R.id.music_sel).getVisibility());
        assertNull(CustomMideaPlayer.getInstance());

        // a picked row that has no file path adds no music
        Uri noPath = Uri.parse("content://com.android.externalstorage.documents/document/7");
        // A fake one-row cursor whose path column reads null; after that pick the screen must keep
        // Add Music and start no player.
        shadowOf(review.getContentResolver()).setCursor(noPath, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return null; }
            public void close() { }
        });
        music.performClick();
        Host.press(DialogInterface.BUTTON_NEUTRAL);
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(noPath));
        assertEquals("Add Music", music.getText().toString());
        assertNull(CustomMideaPlayer.getInstance());
    }

    @Test
    public void musicListPreviewsLongTracksAndHandsBackThePick() throws Exception {
        Host.addMusic("jingle.mp3", 5);
        Uri song = Host.addMusic("song.mp3", 12);
        MusicList list = Robolectric.buildActivity(MusicList.class).setup().get();
        // The list only becomes visible once tracks are loaded, so the test waits for that before
        // reading rows.
        Host.waitFor(() -> list.findViewById(R.id.listView_music_list).getVisibility() == View.VISIBLE);
        ListView tracks = list.findViewById(R.id.listView_music_list);
        Host.idle();
        // Only song.mp3 is listed: the 5 s jingle is left out, and the title shows without its
        // extension.
        assertEquals(1, tracks.getCount());
        assertEquals("song", ((TextView) tracks.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        Host.idle();
        assertTrue(CustomMideaPlayer.getInstance().getMedia().isPlaying());
        list.findViewById(R.id.button_bottom).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        String path = shadowOf(list).getResultIntent().getStringExtra("aupath");
        assertTrue(path.endsWith("Music/song.mp3"));

        // The returned intent goes to the review screen under code 1415, the same route pickMusic
        // uses in CreateVideoTest.
        shadowOf(review).callOnActivityResult(1415, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Host.idle();
        assertEquals("song.mp3", ((TextView) review.findViewById(R.id.music_sel)).getText().toString());
    }

    @Test
    public void musicListLeavesNoPlayerForAnUnreadableTrackAndBackStopsThePreview() throws Exception {
        Host.addMusic("song.mp3", 12);
        Host.addMusic("broken.mp3", 20);
        // Setting broken.mp3 as data source throws IOException on the shadow player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3").getPath()),
                new IOException("unreadable"));
        MusicList list = Robolectric.buildActivity(MusicList.class).setup().get();
        Host.waitFor(() -> list.findViewById(R.id.listView_music_list).getVisibility() == View.VISIBLE);
        ListView tracks = list.findViewById(R.id.listView_music_list);
        Host.idle();
        // Row 0 is the broken track here: the click must leave no shared player and no dialog
        // showing.
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        assertNull(CustomMideaPlayer.getInstance());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tracks.performItemClick(tracks.getChildAt(1), 1, 1);
        Host.idle();
        MediaPlayer preview = CustomMideaPlayer.getInstance().getMedia();
        assertTrue(preview.isPlaying());
        // Back must finish the activity, drop the shared player and release the preview, which
        // puts that MediaPlayer in its END state.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertNull(CustomMideaPlayer.getInstance());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }
}
