/*
 * Drives the splash screen through Robolectric along three routes: the licence dialog, the photo
 * scan and the low-storage exit. State passes between steps through shared preferences, namely the
 * licence and memory-check flags. It also passes through static collections in Constants, which
 * the scan fills. Several routes finish the activity asynchronously, so tests wait for isFinishing
 * before reading the next started activity, while the cancel route finishes at once.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.syrozo.utils.Constants;
import com.syrozo.videotophotocreator.activity.FullAppCloserActivity;
import com.syrozo.videotophotocreator.activity.MenuScreenActivity;
import com.syrozo.videotophotocreator.activity.SplashScreen;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.registerMedia();
    }

    SplashScreen launch(Intent intent) {
        return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
    }

    @Test
    public void licenceOkIsStoredAndLaterLaunchesSkipIt() throws Exception {
        SplashScreen splash = launch(null);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "license", false));
        // Accepting stores the flag immediately, but the move to the menu happens later, hence the
        // wait before checking the next activity.
        Host.waitFor(splash::isFinishing);
        assertEquals(MenuScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // No button is pressed here: with the flag already stored, the dialog is skipped and the
        // screen goes straight to the menu.
        SplashScreen again = launch(null);
        Host.waitFor(again::isFinishing);
        assertEquals(MenuScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licenceCancelClosesWithoutStoring() {
        SplashScreen splash = launch(null);
        Host.press(DialogInterface.BUTTON_NEGATIVE);
        // Unlike accepting, cancelling is asserted without waiting, so the screen must already be
        // finishing when the button handler returns.
        assertTrue(splash.isFinishing());
        assertFalse(PMSharedPrefUtil.getBooleanSetting(app, "license", false));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void scanGroupsEveryPhotoByFolderAndBuildsPreviews() throws Exception {
        // Three photos in two folders: the map is keyed by each photo's parent directory, so
        // Camera holds two entries and Pictures one, whose thumb is the photo's own path.
        String a = Host.addPhoto("DCIM/Camera", "a.png", Color.RED, 10, 10);
        Host.addPhoto("DCIM/Camera", "b.png", Color.GREEN, 10, 10);
        String c = Host.addPhoto("Pictures", "c.png", Color.BLUE, 10, 10);
        Host.scan();
        assertEquals(2, Constants.mapFolder.size());
        assertEquals(2, Constants.mapFolder.get(new File(a).getParent()).size());
        assertEquals(c, Constants.mapFolder.get(new File(c).getParent()).get(0).thumb);
        assertEquals(22, Constants.allColorEffectIndex.size());
    }

    @Test
    public void lowMemoryNotifiesAndClosesThenTheNotificationRelaunchesPastTheCheck() throws Exception {
        PMSharedPrefUtil.setSetting(app, "license", true);
        PMSharedPrefUtil.setSetting(app, "memory_check", true);
        // A total of 1000 blocks, with 10 free and 10 available, gives 10/1000 = 1%, the figure
        // expected in the notification title.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        SplashScreen splash = launch(null);
        Host.waitFor(splash::isFinishing);
        assertEquals(FullAppCloserActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Constants.mapFolder.isEmpty());

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Memory is Running Low,(1% Free)", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent relaunch = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), relaunch.getComponent().getClassName());
        // The storage stats registered above still apply, so reaching the menu shows that the
        // notification's intent makes the splash screen skip the memory check.
        SplashScreen again = launch(relaunch);
        Host.waitFor(again::isFinishing);
        assertEquals(MenuScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
