/*
 * Turns on the developer switch, starts UiWatchSetup, opens MainActivity and runs the main looper
 * for a second. It then expects the latest toast to report the page's display time in decimal
 * seconds and an integer count of checks.
 */
package com.ctrip.uiwatch;

import android.app.Application;

import ctrip.base.MainActivity;
import ctrip.common.UiWatchSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiWatchSetupTest {

    @Test
    public void shownPageToastsItsDisplayTimeWhenTheDeveloperSwitchIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so xlg_enabled is stored before init and the activity
        // start.
        app.getSharedPreferences("ctrip_common_sp", 0).edit().putBoolean("xlg_enabled", true).commit();
        UiWatchSetup.init(app);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Advancing the paused main looper by 1 s runs posts delayed up to then, including the one
        // that shows the toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        String toast = ShadowToast.getTextOfLatestToast();
        // The failure message shows the actual toast text, or "null" when none was shown.
        assertTrue(String.valueOf(toast), toast != null && toast.matches("Native页面显示时间：[0-9.]+秒,检测了\\d+次"));
    }
}
