/*
 * Exercises the home menu and the screens it starts. setUp builds MenuScreenActivity on a fresh
 * media store and sorts the intents it starts at once into a permission request and a tutorial.
 * The tests then feed results back, drive PermissionDialogActivity and TutorialActivity on their
 * own, and press the menu's buttons and options, reading each started intent off the shadow
 * activity.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.syrozo.adapter.PermissionDialogActivity;
import com.syrozo.utils.Constants;
import com.syrozo.videotophotocreator.activity.AppSettingActivity;
import com.syrozo.videotophotocreator.activity.GalleryListActivity;
import com.syrozo.videotophotocreator.activity.MenuScreenActivity;
import com.syrozo.videotophotocreator.activity.SplashScreen;
import com.syrozo.videotophotocreator.activity.TutorialActivity;
import com.syrozo.videotophotocreator.activity.VideoList;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;
import com.syrozo.videotophotocreator.util.TutorialPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * deny() answers the dialog's request with results laid out in this order.
     */
    static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    Context app = RuntimeEnvironment.getApplication();
    MenuScreenActivity menu;
    Intent askPermissions, tutorial;

    @Before
    public void setUp() {
        Host.registerMedia();
        menu = Robolectric.buildActivity(MenuScreenActivity.class).setup().get();
        // Drains every intent started during setup: the tutorial is picked out by class and any
        // other is taken as the permission request, the last one winning if there are several.
        for (Intent started; (started = shadowOf(menu).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(TutorialActivity.class.getName()))
                tutorial = started;
            else
                askPermissions = started;
        }
    }

    /**
     * Pops the next started intent's class name; a NullPointerException results if nothing more
     * was started.
     */
    String next() {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void permissionsAreAskedBeforeTheScan() throws Exception {
        // The photo exists before permission is granted, yet mapFolder stays empty, because the
        // scan waits for the permission result.
        Host.addPhoto("DCIM", "a.png", Color.RED, 10, 10);
        assertEquals(PermissionDialogActivity.class.getName(), askPermissions.getComponent().getClassName());
        assertTrue(Constants.mapFolder.isEmpty());
        // Granting everything first lets the dialog finish with RESULT_OK as soon as it is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        PermissionDialogActivity ask = Robolectric.buildActivity(PermissionDialogActivity.class, askPermissions).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

        // Hands the dialog's result back to the menu as an activity result; this starts the scan
        // that waitFor then awaits.
        shadowOf(menu).receiveResult(askPermissions, shadowOf(ask).getResultCode(), null);
        Host.waitFor(() -> MenuScreenActivity.isScanningCompleted);
        assertEquals(View.GONE, menu.findViewById(R.id.progressBar_loading).getVisibility());
        assertEquals(1, Constants.mapFolder.size());
        // The scan also fills allColorEffectIndex with 22 entries.
        assertEquals(22, Constants.allColorEffectIndex.size());
    }

    @Test
    public void refusedPermissionsCloseTheMenu() {
        // A cancelled permission request finishes the menu before any scan.
        shadowOf(menu).receiveResult(askPermissions, Activity.RESULT_CANCELED, null);
        assertTrue(menu.isFinishing());
        assertTrue(Constants.mapFolder.isEmpty());
    }

    /**
     * Builds the dialog with all three permissions needed but only WRITE_EXTERNAL_STORAGE major.
     * It answers the dialog's request with -1 (PERMISSION_DENIED) for the named permission and 0
     * (PERMISSION_GRANTED) for the others, and grants those others in the shadow app so a later
     * check agrees with the results.
     */
    PermissionDialogActivity deny(String permission) {
        Intent intent = new Intent(app, PermissionDialogActivity.class).putExtra("permission_needed", ALL)
                .putExtra("permission_major", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        PermissionDialogActivity ask = Robolectric.buildActivity(PermissionDialogActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        int[] results = new int[ALL.length];
        for (int i = 0; i < ALL.length; i++) {
            results[i] = ALL[i].equals(permission) ? -1 : 0;
            if (results[i] == 0)
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL[i]);
        }
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(ask.isFinishing());
        return ask;
    }

    @Test
    public void onlyARefusedMajorPermissionCancels() {
        // Refusing the major write permission cancels; refusing phone state, which is not major,
        // still returns RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(deny(Manifest.permission.WRITE_EXTERNAL_STORAGE)).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(deny(Manifest.permission.READ_PHONE_STATE)).getResultCode());
    }

    /** x of the filled dot: the middle of the longest drawn run along the indicator's middle row. */
    static int filledDot(TutorialPageIndicator indicator) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int best = 0, bestX = -1, run = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // A pixel counts as drawn when its alpha is over 128, and any gap resets the run. A
            // run of 6 ending at x = 20 sets bestX to 20 - 3 = 17, and a later run replaces it
            // only if strictly longer. With nothing drawn the result stays -1.
            run = Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2)) > 128 ? run + 1 : 0;
            if (run > best) {
                best = run;
                bestX = x - run / 2;
            }
        }
        return bestX;
    }

    @Test
    public void tutorialTapAdvancesTheIndicatorFollowsAndTheLastSlideCloses() throws Exception {
        // Building the menu in setUp has already recorded the tutorial as shown.
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "tutorial_slide_shown", false));
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, this.tutorial).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        TutorialPageIndicator indicator = tutorial.findViewById(R.id.tutorialIndicator);
        int first = filledDot(indicator);
        // On the first two slides the close button is hidden, and tapping the slide image moves
        // the pager one page on.
        for (int page = 0; page < 2; page++) {
            View slide = pager.getChildAt(page);
            assertEquals(View.INVISIBLE, slide.findViewById(R.id.closeButton).getVisibility());
            slide.findViewById(R.id.imageViewPager).performClick();
            Host.idle();
            assertEquals(page + 1, pager.getCurrentItem());
        }
        // After two advances the filled dot has moved right of where it started.
        assertTrue(filledDot(indicator) > first);
        View last = null;
        // Takes the pager child whose close button is visible; if none is, last stays null and the
        // click below throws.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.closeButton).getVisibility() == View.VISIBLE)
                last = pager.getChildAt(i);
        last.findViewById(R.id.closeButton).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
    }

    @Test
    public void homeMenuButtonsAndOptions() {
        menu.findViewById(R.id.btn_list).performClick();
        assertEquals(VideoList.class.getName(), next());
        menu.findViewById(R.id.rate_us).performClick();
        // Rate us and more apps each start an intent whose data is a market search URI.
        assertEquals("market://search?q=com.syrozo.videotophotocreator", shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.more_app).performClick();
        assertEquals("market://search?id=devbd", shadowOf(menu).getNextStartedActivity().getDataString());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.item_setting));
        assertEquals(AppSettingActivity.class.getName(), next());
        // The acknowledgement option opens the same settings screen as the settings option.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.item_ack));
        assertEquals(AppSettingActivity.class.getName(), next());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.item_short));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut option sends a broadcast; the last one recorded is the install request,
        // whose embedded intent targets SplashScreen.
        Intent install = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Video Maker", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(SplashScreen.class.getName(),
                ((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.item_feedback));
        // Feedback starts a chooser; the mail intent sits in its EXTRA_INTENT, and the body begins
        // with the device maker and model.
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith(Build.MANUFACTURER + " " + Build.MODEL + "\nOS version: "));
        assertTrue(body, body.contains("Video Maker\nVersion: 1.0\n"));
    }

    @Test
    public void adsNeverLoadSoStartGoesOnAtOnceUnderAnEmptyBanner() {
        // The banner stays visible with an AdView as its first child though no ad loads, and Start
        // opens the gallery list straight away.
        ViewGroup banner = menu.findViewById(R.id.ad_panel);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        menu.findViewById(R.id.btn_start).performClick();
        assertEquals(GalleryListActivity.class.getName(), next());
    }
}
