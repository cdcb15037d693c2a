package ctrip.base;

import android.widget.TextView;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.common.privacy.BootAgreementManager;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void firstRunAsksForTheAgreementThenOpensTheHomeBundleAndTheSecondRunGoesStraightThrough() {
        Screen first = new Screen(SplashActivity.class);
        // Before the agreement, the agreement's positive button is on the screen.
        assertNotNull(first.find("common_boot_permission_positive_btn"));
        first.tap("同意");
        assertTrue(BootAgreementManager.getInstance().isAgreed());
        first.waitFor(3000);
        assertEquals(CRNBaseActivity.class, first.activity().getClass());
        // The bundle URL names the home module, so the right bundle was opened.
        assertTrue(((TextView) first.find("crn_bundle_url")).getText().toString().startsWith("/rn_izuche/index.android.js?CRNModuleName=rn_izuche"));

        // The agreement stored by the first launch carries over to this second launch.
        Screen second = new Screen(SplashActivity.class);
        assertNull(second.find("common_boot_permission_positive_btn"));
        second.waitFor(3000);
        assertEquals(CRNBaseActivity.class, second.activity().getClass());
    }
}
