/*
 * Checks that the app settings screen writes each of its six checkboxes to shared preferences and
 * reads them back when the screen is opened again. Each test starts from empty preferences,
 * because Robolectric resets them between tests, so the first launch shows the defaults. The
 * helper shown() opens a fresh screen and turns the box states into a string of 0s and 1s. That
 * lets one assertion compare what was stored with what is displayed.
 */
package com.syrozo.videotophotocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.syrozo.videotophotocreator.activity.AppSettingActivity;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The order here fixes the digit order of every string built by shown(), so reordering it
     * changes all the expected strings.
     */
    static final int[] BOXES = {R.id.checkBox_img_q, R.id.checkBox_memo, R.id.checkBox_noti, R.id.checkBox_loop,
            R.id.checkBox_sug, R.id.checkBox_share};
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new activity rather than reading the one a test clicked, so the result reflects
     * only what was persisted.
     */
    String shown() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        StringBuilder checked = new StringBuilder();
        for (int box : BOXES)
            checked.append(((CheckBox) settings.findViewById(box)).isChecked() ? 1 : 0);
        return checked.toString();
    }

    @Test
    public void sixCheckboxesAreStoredAndShownAgain() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        for (int box : BOXES)
            settings.findViewById(box).performClick();
        assertEquals(0, PMSharedPrefUtil.getIntSetting(app, "quality", 1));
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "memory_check", false));
        assertEquals(false, PMSharedPrefUtil.getBooleanSetting(app, "notif", true));
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "loop", false));
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "dont", false));
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "sharefb", false));
        assertEquals("110101", shown());
        settings.findViewById(R.id.button_bottom).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void qualityAndSuggestionsAreStoredInverted() {
        assertEquals("fresh settings: quality off, suggestions on", "001010", shown());
        PMSharedPrefUtil.setSetting(app, "quality", 2);
        PMSharedPrefUtil.setSetting(app, "dont", true);
        assertEquals("any quality but 1 is high; dont hides suggestions", "101000", shown());
    }
}
