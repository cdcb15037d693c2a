package ctrip.launcher;

import android.content.Context;

import ctrip.business.ipstrategy.AwsManager;
import ctrip.stub.server.HttpStubServer;
import ctrip.stub.server.SotpStubServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in on 127.0.0.1 and points the app at it through the app's own manual
 * server override (the developer switch, then AwsManager's "TCP_AWS" setting) and, for its HTTP
 * side, the "test_soa_base_url" setting. It must run before
 * MainApplication.doInit, so that the app never reaches the fixed addresses in its code.
 */
public class StandInServer {

    /** Returns the stand-in's port. */
    public static int start() throws Exception {
        int port = SotpStubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ctrip_common_sp", Context.MODE_PRIVATE).edit().putBoolean("xlg_enabled", true)
                .putString("test_soa_base_url", HttpStubServer.baseUrl()).commit();
        AwsManager.enableAws(true, "127.0.0.1:" + port);
        return port;
    }

    public static void stop() {
        SotpStubServer.stop();
    }
}
