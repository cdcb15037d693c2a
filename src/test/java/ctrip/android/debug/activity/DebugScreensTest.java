/*
 * Before each test, marks the boot agreement as given and runs the base init, as on a later
 * launch. The first test opens the Debug screen, types a CRN url and checks that the CRN container
 * shows it unchanged. The second goes from the floating view to the log switch screen, adds the
 * tag crn, switches it off, then reopens the screen to see that it is still off.
 */
package ctrip.android.debug.activity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.ctrip.log.library.LogControllerActvity;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.base.MainActivity;
import ctrip.common.MainApplication;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * The url carries the module name and CRNType as query parameters. The container must show it
     * exactly as typed.
     */
    private static final String CRN_URL = "/rn_test/index.android.js?CRNModuleName=rn_test&CRNType=1";

    @Before
    public void startApp() throws Exception {
        // A later run: the agreement was given, so the app starts its base libraries.
        StandInServer.start();
        MainApplication app = MainApplication.getInstance();
        // commit writes at once, so the flag is stored before doBaseInitIfNeed runs.
        app.getSharedPreferences("global_app_boot", 0).edit().putBoolean("checkAppBootAgreement", true).commit();
        app.doBaseInitIfNeed();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void debugModuleOpensATypedCRNUrlInTheCRNContainer() {
        Screen screen = new Screen(MainActivity.class);
        screen.tap("Debug");
        assertEquals(DebugCRNActivity.class, screen.activity().getClass());

        screen.type("debug_crn_url", CRN_URL);
        screen.tap("debug_crn_open");
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(CRN_URL, ((TextView) screen.find("crn_bundle_url")).getText().toString());
    }

    @Test
    public void floatingViewOpensTheLogSwitcherWhereATagSwitchedOffStaysOff() {
        Screen screen = new Screen(MainActivity.class);
        screen.tap("debug_float_view");
        assertEquals(DebugEnterActivity.class, screen.activity().getClass());
        screen.tap("日志开关");
        assertEquals(LogControllerActvity.class, screen.activity().getClass());

        screen.type("tag", "crn");
        screen.tap("添加");
        // A tap on the tag's label switches it, and the check expects it off afterwards.
        screen.tap("crn");
        assertFalse(checkBoxOf(screen, "crn").isChecked());

        // The screen starts again: the tag is still listed, still off.
        screen.back();
        screen.tap("日志开关");
        assertFalse(checkBoxOf(screen, "crn").isChecked());
    }

    /** The checkbox of the tag's row (child 0 of the row that shows the tag). */
    private static CheckBox checkBoxOf(Screen screen, String tag) {
        // The row is found by its label text. assertNotNull gives a readable failure instead of a
        // ClassCastException or NullPointerException further on.
        TextView label = (TextView) screen.find(tag);
        assertNotNull("no row for " + tag, label);
        return (CheckBox) ((android.view.ViewGroup) label.getParent()).getChildAt(0);
    }
}
