/*
 * Robolectric tests of video creation from the review screen. setUp stores two photos and opens
 * GalleryListSelectedImageActivity with both selected. Helpers set per-photo lengths, pick music
 * and press the bottom button. Each test checks files under PMSharedPrefUtil.DEFAULT_PATH and
 * ScreenCaptureLibrary.TEMPFOLDER, or the intent that starts VideoPlayerActivity, and inspects
 * video output with ffprobe and ffmpeg through Host.run.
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
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.devsmart.android.ui.HorizontalListView;
import com.syrozo.screencapture.ScreenCaptureLibrary;
import com.syrozo.utils.Constants;
import com.syrozo.utils.CustomMideaPlayer;
import com.syrozo.utils.ItemHolder;
import com.syrozo.videotophotocreator.activity.GalleryListSelectedImageActivity;
import com.syrozo.videotophotocreator.activity.VideoPlayerActivity;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoTest {

    GalleryListSelectedImageActivity review;
    String red;

    /** A red PNG, and a JPEG whose top half is green and bottom half blue, saved as turned 90° (EXIF 6). */
    @Before
    public void setUp() throws Exception {
        Host.registerMedia();
        red = Host.addPhoto("DCIM", "a.png", Color.RED, 100, 100);
        // The second photo is built pixel by pixel so its halves are known: rows 0–49 are green
        // and rows 50–99 are blue.
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.GREEN);
        for (int y = 50; y < 100; y++)
            for (int x = 0; x < 100; x++)
                halves.setPixel(x, y, Color.BLUE);
        File turned = new File(new File(red).getParent(), "b.jpg");
        try (FileOutputStream out = new FileOutputStream(turned)) {
            halves.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(turned.getPath());
        // Tagged ORIENTATION_ROTATE_90, the photo should be turned clockwise, which puts the green
        // top on the right and the blue bottom on the left; the main test checks exactly that.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        Host.addToMediaStore(turned);
        Host.scan();
        review = Host.<GalleryListSelectedImageActivity>select(new File(red).getParent(), 0, 1).get();
        Host.idle();
    }

    /**
     * Sets each photo's length in seconds through its editor dialog. The spinner row for n seconds
     * is n − 1, so lengths(2, 3) picks rows 1 and 2. The listener is invoked directly, then Done
     * commits the edit.
     */
    void lengths(int... seconds) {
        GridView grid = review.findViewById(R.id.galleryView_gallery_list);
        for (int i = 0; i < seconds.length; i++) {
            grid.getChildAt(i).findViewById(R.id.imageView_preview).performClick();
            Dialog editor = ShadowDialog.getLatestDialog();
            Spinner length = editor.findViewById(R.id.spn_lnth);
            length.getOnItemSelectedListener().onItemSelected(length, null, seconds[i] - 1, seconds[i] - 1);
            editor.findViewById(R.id.edit_done).performClick();
        }
    }

    /**
     * Types the name, presses the bottom button and waits until an activity start is queued. That
     * intent must target VideoPlayerActivity and carry the output file in its "path" extra.
     */
    String create(String name) throws Exception {
        ((EditText) review.findViewById(R.id.file_name)).setText(name);
        review.findViewById(R.id.button_bottom).performClick();
        Host.waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        Intent player = shadowOf(review).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        return player.getStringExtra("path");
    }

    /** A track picked in MusicList, handed back as MusicList does. */
    void pickMusic(String name, int seconds) throws Exception {
        Host.addMusic(name, seconds);
        String path = new File(Environment.getExternalStorageDirectory(), "Music/" + name).getPath();
        // Request code 1415 and the "aupath" extra match what MusicList returns, so the screen
        // handles this like a pick from that list.
        shadowOf(review).callOnActivityResult(1415, Activity.RESULT_OK, new Intent().putExtra("aupath", path));
        Host.idle();
    }

    static Bitmap frame(String video, double second) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // -ss before -i seeks to the given time; one frame is then written as PNG and decoded.
        Host.run("ffmpeg", "-y", "-ss", "" + second, "-i", video, "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /**
     * Each channel may differ by up to 49 to absorb compression; for example, cyan 0xff00ffff
     * passes against 0xff10f0f8, which is off by 16, 15 and 7.
     */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 50
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 50
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 50);
    }

    @Test
    public void createsTheVideoFromFilteredTurnedCaptionedFramesAndOpensThePlayer() throws Exception {
        // Two seconds for the first photo and three for the second give the 5 s duration checked
        // below. A frame at 1 s falls in the first photo and one at 3.5 s in the second.
        lengths(2, 3);
        ItemHolder first = Constants.selectedData.get(0);
        first.textData = "HELLO";
        first.textSize = 60;
        first.textColor = Color.BLACK;
        first.textFont = "fonts/DejaVuSans.ttf";
        // filter 3 inverts the photos, not the caption drawn over them
        HorizontalListView strip = review.findViewById(R.id.gallery_secon_bottom);
        ((LinearLayout) strip.getChildAt(0)).getChildAt(3).performClick();

        String video = create("our holiday");
        assertEquals(PMSharedPrefUtil.DEFAULT_PATH + "/our holiday.mp4", video);
        assertEquals("320,240\n5.000000\n", Host.run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=width,height", "-of", "csv=p=0", video));
        // Filter 3 turns red to cyan, blue to yellow and green to magenta, so the turned second
        // photo shows yellow on the left and magenta on the right of the 320 by 240 frame.
        Bitmap one = frame(video, 1), two = frame(video, 3.5);
        assertNear(Color.CYAN, one.getPixel(20, 20));
        // Cyan has red plus green of 255, so pixels under 200 on the middle row can only come from
        // the black caption, which is not inverted.
        int dark = 0;
        for (int x = 0; x < 320; x++)
            if (Color.red(one.getPixel(x, 120)) + Color.green(one.getPixel(x, 120)) < 200)
                dark++;
        assertTrue("caption drawn across the middle: " + dark, dark > 10);
        assertNear(Color.YELLOW, two.getPixel(40, 120));
        assertNear(Color.MAGENTA, two.getPixel(280, 120));
        // The frame folder must be gone once the video is made.
        assertFalse(new File(ScreenCaptureLibrary.TEMPFOLDER).exists());
    }

    @Test
    public void musicIsTrimmedAndMuxedIntoTheAudioVersion() throws Exception {
        pickMusic("tune.mp3", 12);
        String video = create("withmusic");
        // With music the output takes the _au suffix, and the silent withmusic.mp4 is not left
        // behind.
        assertEquals(PMSharedPrefUtil.DEFAULT_PATH + "/withmusic_au.mp4", video);
        assertEquals("video\naudio\n", Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video));
        assertFalse(new File(PMSharedPrefUtil.DEFAULT_PATH + "/withmusic.mp4").exists());
    }

    @Test
    public void aFailedMusicMergeKeepsTheSilentVideo() throws Exception {
        // a song cut short: the player takes it for 30 s, the file holds 2 s; the music starts at 10 s
        Host.addMusic("cut.mp3", 2);
        String path = new File(Environment.getExternalStorageDirectory(), "Music/cut.mp3").getPath();
        // The shadow player reports 30 s for a file holding 2 s, and the start is moved to 10 s,
        // past the file's real end. The test expects the merge to fail and the silent cut.mp4 to
        // be kept and handed to the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        shadowOf(review).callOnActivityResult(1415, Activity.RESULT_OK, new Intent().putExtra("aupath", path));
        Host.idle();
        CustomMideaPlayer.getInstance().getMedia().seekTo(10_000);
        Host.idle();
        String video = create("cut");
        assertEquals(PMSharedPrefUtil.DEFAULT_PATH + "/cut.mp4", video);
        assertTrue(new File(video).exists());
    }

    @Test
    public void cancelStopsTheRenderAfterThePhotoInHand() throws Exception {
        // Cancel lands while the first photo's ten (large) frames are written; the second's never are
        lengths(10, 10);
        // Quality 0 gives the largest frames, 500 px square per the last test, so ten of them give
        // Cancel time to land mid-photo.
        PMSharedPrefUtil.setSetting(review, "quality", 0);
        Host.idle();
        Thread[] worker = new Thread[1];
        // The render task runs on a real thread, so this thread can watch the frame folder and
        // press Cancel while the task works; worker[0] holds the thread for join.
        ShadowPausedAsyncTask.overrideExecutor(task -> (worker[0] = new Thread(task)).start());
        ((EditText) review.findViewById(R.id.file_name)).setText("stopped");
        File frames = new File(ScreenCaptureLibrary.TEMPFOLDER);
        assertFalse(frames.exists());
        review.findViewById(R.id.button_bottom).performClick();
        // Polls every 0.1 ms (100,000 ns) until the frame folder appears.
        while (!frames.exists())
            Thread.sleep(0, 100_000);
        Host.press(DialogInterface.BUTTON_NEGATIVE);
        worker[0].join();
        Host.idle();
        // Only the first photo's ten frames remain, no video is written and no player is started.
        assertEquals(10, frames.list().length);
        assertFalse(new File(PMSharedPrefUtil.DEFAULT_PATH + "/stopped.mp4").exists());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void createChecksTheNameAndTheMusicLength() throws Exception {
        EditText name = review.findViewById(R.id.file_name);
        new File(PMSharedPrefUtil.DEFAULT_PATH).mkdirs();
        new File(PMSharedPrefUtil.DEFAULT_PATH + "/taken.mp4").createNewFile();
        name.setText("taken");
        review.findViewById(R.id.button_bottom).performClick();
        assertEquals("Already exist", name.getError().toString());
        // A name also counts as taken when only its _au version exists.
        new File(PMSharedPrefUtil.DEFAULT_PATH + "/earlier_au.mp4").createNewFile();
        name.setText("earlier");
        // Clears the previous error so the next assertion sees a freshly set one.
        name.setError(null);
        review.findViewById(R.id.button_bottom).performClick();
        assertEquals("Already exist", name.getError().toString());
        name.setText("  ");
        review.findViewById(R.id.button_bottom).performClick();
        assertEquals("Insert a file name", name.getError().toString());

        // A 3 s track against 4 s of photos must raise the Error alert. The sleep and idle let
        // late work run before the test checks that nothing was started or written.
        pickMusic("short.mp3", 3);
        lengths(2, 2);
        name.setText("toolong");
        review.findViewById(R.id.button_bottom).performClick();
        Host.idle();
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Thread.sleep(200);
        Host.idle();
        assertNull(shadowOf(review).getNextStartedActivity());
        assertFalse(new File(PMSharedPrefUtil.DEFAULT_PATH + "/toolong.mp4").exists());
    }

    @Test
    public void qualitySettingPicksTheFrameSizeAndACaptionNeedsNoFont() {
        // Pairs of quality setting and expected square frame size in pixels: 0 gives 500, 1 gives
        // 300 and 2 gives 200.
        int[][] cases = {{0, 500}, {1, 300}, {2, 200}};
        ItemHolder captioned = new ItemHolder("", red);
        captioned.textData = "no font picked";
        for (int[] c : cases) {
            PMSharedPrefUtil.setSetting(review, "quality", c[0]);
            ScreenCaptureLibrary library = new ScreenCaptureLibrary(300, 300, null, review, "", "", "q", null, "0/0", 0, false);
            // The caption has no font set, so a pass shows that a caption draws without one. The
            // written frame is read back from img_00000.png in TEMPFOLDER.
            library.createImageFromBitmap(red, 1, captioned);
            Bitmap saved = BitmapFactory.decodeFile(ScreenCaptureLibrary.TEMPFOLDER + "img_00000.png");
            assertEquals(c[1], saved.getWidth());
            assertEquals(c[1], saved.getHeight());
        }
    }
}
