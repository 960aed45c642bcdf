/*
 * Covers playing, sharing, listing and deleting the app's saved videos. setUp points the "folder"
 * setting at a Videos directory on external storage. video() fills that directory with files that
 * have only a size, set through setLength, and no real video data. The player is built with the
 * file's path in its "path" extra, the list is read back through its adapter and row views, and
 * dialog buttons are pressed through Host.press.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrozo.adapter.RootDataobj;
import com.syrozo.utils.CustomVideoView;
import com.syrozo.videotophotocreator.activity.GalleryListActivity;
import com.syrozo.videotophotocreator.activity.VideoList;
import com.syrozo.videotophotocreator.activity.VideoPlayerActivity;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The directory named by the "folder" setting; the list test expects VideoList to read its
     * files from here.
     */
    File folder = new File(Environment.getExternalStorageDirectory(), "Videos");

    @Before
    public void setUp() {
        Host.registerMedia();
        folder.mkdirs();
        PMSharedPrefUtil.setSetting(RuntimeEnvironment.getApplication(), "folder", folder.getPath());
    }

    /**
     * Creates or resizes a file to exactly size bytes; only the length matters here, since the
     * list shows it as a size.
     */
    File video(String name, long size) throws Exception {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    VideoPlayerActivity play(File file) {
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("path", file.getPath())).setup().get();
    }

    @Test
    public void playsTheVideoAndSharesItThroughAChooser() throws Exception {
        File clip = video("clip.mp4", 10);
        VideoPlayerActivity player = play(clip);
        assertEquals("clip.mp4", player.getActionBar().getTitle());
        // The VideoView is the holder's first child; its shadow records the path the player gave
        // it.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(R.id.video_view_holder)).getChildAt(0);
        assertEquals(clip.getPath(), shadowOf(view).getVideoPath());

        // Without the sharefb setting, the bottom button wraps an ACTION_SEND carrying the file's
        // URI in a chooser.
        player.findViewById(R.id.button_bottom).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPlaybackErrorClosesThePlayerAndKeepsTheVideoAndAPreviewPlaysNothing() throws Exception {
        File clip = video("clip.mp4", 10);
        VideoPlayerActivity player = play(clip);
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(R.id.video_view_holder)).getChildAt(0);
        // Calls the error listener directly, with no MediaPlayer; the error dialog's positive
        // button then closes the player, and the file stays on disk.
        shadowOf(view).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
        assertTrue(clip.exists());

        RelativeLayout panel = new RelativeLayout(player);
        // A CustomVideoView built with 0 and true adds no child to the panel.
        new CustomVideoView(player, clip.getPath(), panel, 0, true);
        assertEquals(0, panel.getChildCount());
    }

    @Test
    public void shareToFacebookGoesToItsAppOrOffersTheInstall() throws Exception {
        PMSharedPrefUtil.setSetting(RuntimeEnvironment.getApplication(), "sharefb", true);
        VideoPlayerActivity player = play(video("clip.mp4", 10));
        player.findViewById(R.id.button_bottom).performClick();
        // With sharefb on and com.facebook.katana not installed, sharing shows a dialog whose
        // positive button opens the store's details page for that package.
        assertEquals("Application is not installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.facebook.katana", shadowOf(player).getNextStartedActivity().getDataString());

        // Registers the package, with its ApplicationInfo, in the shadow PackageManager; the same
        // tap then sends ACTION_SEND straight to that package.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        player.findViewById(R.id.button_bottom).performClick();
        Intent send = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
    }

    @Test
    public void myVideosListsMp4FilesPlaysAndDeletesThem() throws Exception {
        // 2048 bytes shows as "2 KB" and 1536 * 1024 = 1,572,864 bytes as "1.5 MB"; notes.txt is
        // not an .mp4, so the list holds 2 rows.
        video("a.mp4", 2048);
        File b = video("b.mp4", 1536 * 1024);
        video("notes.txt", 10);
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        ListView rows = list.findViewById(R.id.listView_gallery_list);
        Host.idle();
        assertEquals(2, rows.getCount());
        // The test does not fix the row order, so at finds the b.mp4 row and 1 - at the other.
        int at = ((RootDataobj) rows.getAdapter().getItem(0)).name.equals("b.mp4") ? 0 : 1;
        assertEquals("1.5 MB", ((TextView) rows.getChildAt(at).findViewById(R.id.textView_info)).getText().toString());
        assertEquals("2 KB", ((TextView) rows.getChildAt(1 - at).findViewById(R.id.textView_info)).getText().toString());

        rows.performItemClick(rows.getChildAt(at), at, at);
        // The item dialog's neutral button plays the video; its negative button, used below,
        // deletes the file and its row.
        Host.press(DialogInterface.BUTTON_NEUTRAL);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(b.getPath(), player.getStringExtra("path"));

        rows.performItemClick(rows.getChildAt(at), at, at);
        Host.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(b.exists());
        // Looks the list view up again after the deletion before counting rows.
        rows = list.findViewById(R.id.listView_gallery_list);
        assertEquals(1, rows.getCount());
        assertEquals("a.mp4", ((RootDataobj) rows.getAdapter().getItem(0)).name);
    }

    @Test
    public void emptyListLeadsToCreatingASlide() {
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        TextView empty = list.findViewById(R.id.no_data);
        // An empty folder shows the no-data text; tapping it opens the gallery list and finishes
        // this screen.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("NO DATA FOUND\nCreate a Slide..", empty.getText().toString());
        empty.performClick();
        assertEquals(GalleryListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
