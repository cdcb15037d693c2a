/*
 * Runs the app from its splash screen against StandInServer, which is started before each test and
 * stopped after it. It taps 同意, then polls the collector's records for the agree action and
 * finally checks for the launch trace.
 */
package com.ctrip.ubt.mobile;

import ctrip.base.SplashActivity;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.UbtCollectorStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UBTMobileAgentTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void theAgreeTapThatTheAppLogsReachesTheCollector() throws Exception {
        Screen screen = new Screen(SplashActivity.class);
        screen.tap("同意");
        screen.waitFor(3000);

        // Records arrive asynchronously, so the loop polls every 50 ms for up to 15 s. The first
        // assertion's message prints all records if the action never came.
        long end = System.currentTimeMillis() + 15000;
        while (!UbtCollectorStubServer.records().contains("action c_private_agree_continue")
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(UbtCollectorStubServer.records().toString(),
                UbtCollectorStubServer.records().contains("action c_private_agree_continue"));
        // The launch trace is not polled for; it must already be there once the agree action has
        // arrived.
        assertTrue(UbtCollectorStubServer.records().contains("trace $app.launch"));
    }
}
