/*
 * Robolectric test, pinned to SDK level 35, that MainApplication.doInit run with the boot
 * agreement already stored ends with a client ID obtained from StandInServer, which is started
 * before the test and stopped after it.
 */
package ctrip.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartServicesTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void doInitStoresTheClientIdTheServerCreates() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The agreement flag is stored first, as the splash would have done.
        app.getSharedPreferences("global_app_boot", 0).edit().putBoolean("checkAppBootAgreement", true).commit();

        // What the splash does once the user agrees.
        app.doInit();
        // Makes up to 200 passes, each advancing main looper time by 50 ms and sleeping 50 ms of
        // real time, so both background work and posted callbacks progress; about 10 s at most.
        for (int i = 0; i < 200 && ClientID.getClientID().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        String clientId = ClientID.getClientID();
        // A valid ID here has 20 characters and begins with 5010.
        assertTrue(clientId, clientId.startsWith("5010"));
        assertEquals(20, clientId.length());
    }
}
