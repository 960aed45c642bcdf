/*
 * Starts from an empty media store with three photos in two directories, two in DCIM/Camera and
 * one in Pictures. It then goes through the splash screen to the menu and prints each folder the
 * scan found with its photo count.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;

import com.syrozo.utils.Constants;
import com.syrozo.videotophotocreator.activity.MenuScreenActivity;
import com.syrozo.videotophotocreator.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the launcher intent opens SplashScreen; the licence is accepted and the scan lands on the menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launch() throws Exception {
        Host.registerMedia();
        Host.addPhoto("DCIM/Camera", "beach.png", Color.BLUE, 120, 80);
        Host.addPhoto("DCIM/Camera", "forest.png", Color.GREEN, 80, 120);
        Host.addPhoto("Pictures", "sunset.png", Color.RED, 100, 100);

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // SplashScreen shows its licence dialog while being set up; pressing the dialog's positive
        // button accepts it and lets the scan start.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The scan finishes off the main thread; polling stops once the splash has started its
        // next screen.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        MenuScreenActivity menu = Host.<MenuScreenActivity>next(splash).get();
        System.out.println("Screen reached: " + menu.getClass().getSimpleName());
        for (String folder : Constants.mapFolder.keySet())
            System.out.println("Folder: " + folder + " (" + Constants.mapFolder.get(folder).size() + " photos)");
        // One entry per directory: DCIM/Camera and Pictures give 2.
        assertEquals(2, Constants.mapFolder.size());
    }
}
