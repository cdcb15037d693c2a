package ctrip.launcher;

import android.content.Context;

import com.ctrip.ubt.mobile.common.DispatcherContext;

import ctrip.business.ipstrategy.AwsManager;
import ctrip.stub.server.HttpStubServer;
import ctrip.stub.server.SotpStubServer;
import ctrip.stub.server.UbtCollectorStubServer;

import ctrip.foundation.FoundationContextHolder;

/**
 * Starts the server stand-in on 127.0.0.1 and points the app at it through the app's own manual
 * server override (the developer switch, then AwsManager's "TCP_AWS" setting) and, for its HTTP
 * side, the "test_soa_base_url" setting, and for its UBT collector, the UBT agent's config
 * (IP_LIST, and TCP_HOST, the collector's host name). StandInApplication runs it before the app
 * starts, so that the app never reaches the fixed addresses in its code.
 */
public class StandInServer {
    private static int port;
    private static Context pointed;

    /** Returns the stand-in's port; a started stand-in stays as it is, and the app is pointed at it once. */
    public static synchronized int start() throws Exception {
        if (port == 0) {
            port = SotpStubServer.start();
        }
        Context app = FoundationContextHolder.getContext();
        if (pointed == app) {
            return port;
        }
        pointed = app;
        app.getSharedPreferences("ctrip_common_sp", Context.MODE_PRIVATE).edit().putBoolean("xlg_enabled", true)
                .putString("test_soa_base_url", HttpStubServer.baseUrl()).commit();
        AwsManager.enableAws(true, "127.0.0.1:" + port);
        DispatcherContext.getInstance().updateConfig("IP_LIST", "127.0.0.1:" + UbtCollectorStubServer.port());
        DispatcherContext.getInstance().updateConfig("TCP_HOST", "127.0.0.1");
        Host.stopAppProcess();
        Host.startAppProcess();
        return port;
    }

    public static synchronized void stop() {
        port = 0;
        pointed = null;
        Host.stopAppProcess();
        SotpStubServer.stop();
    }
}
