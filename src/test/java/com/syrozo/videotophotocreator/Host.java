package com.syrozo.videotophotocreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.syrozo.utils.Constants;
import com.syrozo.videotophotocreator.activity.GalleryListImageActivity;
import com.syrozo.videotophotocreator.activity.SplashScreen;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Plays the host's part: the device's media store, its photos, and starting the next screen. */
public class Host {

    static {
        // The native graphics runtime looks up its NIO classes on first use; do it here, on the test's
        // thread, and not first on a thread that ImageLoader's shutdownNow() may interrupt.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** A fresh start: the media store registered, and the app's static state as a new process has it. */
    public static void registerMedia() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Constants.mapFolder.clear();
        Constants.cleanAllData(true);
    }

    /** A real PNG of one colour on external storage, added to the media store. */
    public static String addPhoto(String folder, String name, int color, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addToMediaStore(file);
        return file.getPath();
    }

    /** Adds an image file to the media store, as the media scanner would. */
    public static void addToMediaStore(File image) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, image.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Runs a command of the machine's (ffmpeg, ffprobe) and gives its output. */
    public static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** A real tone of that many seconds made by ffmpeg, added to the media store as music; its item URI. */
    public static Uri addMusic(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Runs the main looper, with background work going on, until cond holds. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen that from started last, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Launches with the licence accepted and lets the scan fill Constants; returns the screen it opens. */
    public static Intent scan() throws Exception {
        PMSharedPrefUtil.setSetting(RuntimeEnvironment.getApplication(), "license", true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Taps the photos at positions in a folder's grid, then Next: the screen that opens. */
    public static <T extends Activity> ActivityController<T> select(String folder, int... positions) throws Exception {
        GalleryListImageActivity grid = Robolectric.buildActivity(GalleryListImageActivity.class,
                new Intent().putExtra("sel", folder)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView view = grid.findViewById(R.id.galleryView_gallery_list);
        for (int p : positions)
            view.getChildAt(p).findViewById(R.id.imageView_preview).performClick();
        grid.findViewById(R.id.button_bottom).performClick();
        return next(grid);
    }
}
