package ctrip.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.ipstrategy.AwsManager;
import ctrip.stub.server.SotpStubServer;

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

    private int port;

    @Before
    public void startServer() throws Exception {
        port = SotpStubServer.start();
    }

    @After
    public void stopServer() {
        SotpStubServer.stop();
    }

    /** Points the app at the stand-in: developer switch on, then the manual server override. */
    public static void pointAppAt(int port) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ctrip_common_sp", Context.MODE_PRIVATE).edit().putBoolean("xlg_enabled", true).commit();
        AwsManager.enableAws(true, "127.0.0.1:" + port);
    }

    @Test
    public void doInitStoresTheClientIdTheServerCreates() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        pointAppAt(port);
        app.getSharedPreferences("global_app_boot", 0).edit().putBoolean("checkAppBootAgreement", true).commit();

        // What the splash does once the user agrees.
        app.doInit();
        for (int i = 0; i < 200 && ClientID.getClientID().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        String clientId = ClientID.getClientID();
        assertTrue(clientId, clientId.startsWith("5010"));
        assertEquals(20, clientId.length());
    }
}
